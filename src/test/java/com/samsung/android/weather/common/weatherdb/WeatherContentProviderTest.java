package com.samsung.android.weather.common.weatherdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.samsung.accessory.saweather.WeatherTestServer;
import com.samsung.android.weather.common.features.WeatherCscFeature;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The weather library's two providers, reached by their authorities through the ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherContentProviderTest {
    private static final String AUTHORITY = "content://com.sec.android.daemonapp.ap.accuweather.provider/";

    private Application mContext;
    private ContentResolver mResolver;
    private WeatherTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        WeatherTestServer.clearWeatherData(mContext);
        WeatherTestServer.bindHostManager(mContext);
        mResolver = mContext.getContentResolver();
        WeatherCscFeature.setFakeCP("ACC");
        mServer = new WeatherTestServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
        WeatherCscFeature.setFakeCP(null);
    }

    private String stored(String key, String column) {
        try (Cursor c = mResolver.query(Uri.parse(AUTHORITY + "weatherinfo"), new String[] {column},
                "COL_WEATHER_KEY = ?", new String[] {key}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void insertingACityForRefreshFetchesAndStoresItsWeather() throws Exception {
        ContentValues city = new ContentValues();
        city.put("COL_WEATHER_KEY", "226081");
        city.put("COL_WEATHER_LOCATION", "226081");
        city.put("COL_WEATHER_NAME", "Seoul");
        assertNotNull(mResolver.insert(Uri.parse(AUTHORITY + "refresh_weatherinfo"), city));

        for (int i = 0; i < 300 && !"21.5".equals(stored("226081", "COL_WEATHER_CURRENT_TEMP")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertEquals("21.5", stored("226081", "COL_WEATHER_CURRENT_TEMP"));
        assertEquals("Partly sunny", stored("226081", "COL_WEATHER_WEATHER_TEXT"));
        assertEquals(1, mServer.count("/localweather/v1/226081?"));
    }

    @Test
    public void refreshWithoutAKeyStoresAndFetchesNothing() {
        ContentValues city = new ContentValues();
        city.put("COL_WEATHER_NAME", "Nowhere");

        assertNull(mResolver.insert(Uri.parse(AUTHORITY + "refresh_weatherinfo"), city));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mServer.requests.size());
    }

    @Test
    public void checkCpTypeAnswersTheSettingsWithTheProvidersType() {
        try (Cursor c = mResolver.query(Uri.parse(AUTHORITY + "checkcptype"), null, null, null, null)) {
            assertEquals("ACC", c.getExtras().getString("CPTYPE"));
        }
    }

    @Test
    public void citySearchOfTheCityProviderServesOnlyCmaPhones() {
        assertNull(mResolver.query(Uri.parse("content://com.sec.android.daemonapp.cities.provider/search"),
                null, null, null, null));
    }
}
