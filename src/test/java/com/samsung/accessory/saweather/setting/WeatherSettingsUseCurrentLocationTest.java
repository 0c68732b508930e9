package com.samsung.accessory.saweather.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Switch;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.WeatherTestServer;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The "use current location" setting: its switch stores the choice, and turning it off drops
 * the current-location city.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsUseCurrentLocationTest {
    private Application mContext;
    private ContentProvider mCP;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        WeatherTestServer.clearWeatherData(mContext);
        WeatherTestServer.bindHostManager(mContext);
        mCP = ContentProviderFactory.getProvider(mContext);
    }

    private Activity open() {
        Activity activity = Robolectric.buildActivity(WeatherSettingsUseCurrentLocation.class,
                new Intent(mContext, WeatherSettingsUseCurrentLocation.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tappingTheRowTurnsTheSettingOn() {
        Activity activity = open();
        assertFalse(((Switch) activity.findViewById(R.id.switchView)).isChecked());

        activity.findViewById(R.id.switchLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mCP.getSettingInfo().getShowUseLocationPopup());
        assertTrue(((Switch) activity.findViewById(R.id.switchView)).isChecked());
    }

    @Test
    public void turningItOffRemovesTheCurrentLocationCity() {
        WeatherInfo current = WeatherTestServer.city("226081", "Seoul");
        current.setKey("cityId:current");
        mCP.addCity(current);
        Activity activity = open();
        assertTrue(((Switch) activity.findViewById(R.id.switchView)).isChecked());

        // Turning off a location in use asks first.
        activity.findViewById(R.id.switchLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, mCP.getSettingInfo().getShowUseLocationPopup());
        assertFalse(mCP.isExistCity("cityId:current"));
    }

    @Test
    public void leavingWhileLocationIsOffAsksNothingOnTheClosingScreen() {
        shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Activity activity = open();

        // The user turns the setting on and leaves before the location step comes up.
        activity.findViewById(R.id.switchLayout).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
