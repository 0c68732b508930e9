package com.samsung.accessory.saweather.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.accessory.saweather.WeatherTestServer;
import com.samsung.accessory.saweather.citylist.CityListActivity;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The weather settings screen: its rows change the stored settings or open the city list.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsActivityTest {
    private Application mContext;
    private Activity mActivity;
    private ListView mRows;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        WeatherTestServer.clearWeatherData(mContext);
        WeatherTestServer.bindHostManager(mContext);
        mActivity = Robolectric.buildActivity(WeatherSettingsActivity.class,
                new Intent(mContext, WeatherSettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        mRows = mActivity.findViewById(android.R.id.list);
    }

    private void clickRow(int position) {
        mRows.performItemClick(mRows.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingFahrenheitStoresTheScale() {
        assertEquals(1, ContentProviderFactory.getProvider(mContext).getSettingInfo().getTempScale());

        clickRow(0);
        AlertDialog units = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(units).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ContentProviderFactory.getProvider(mContext).getSettingInfo().getTempScale());
    }

    @Test
    public void currentLocationRowOpensItsScreenOnce() {
        clickRow(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WeatherSettingsUseCurrentLocation.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void citiesRowOpensTheCityList() {
        clickRow(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), started.getComponent().getClassName());
    }
}
