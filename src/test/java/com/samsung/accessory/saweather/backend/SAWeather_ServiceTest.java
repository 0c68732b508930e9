package com.samsung.accessory.saweather.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.accessory.saweather.WeatherTestServer;
import com.samsung.accessory.saweather.common.SAWeather_DeviceCheck;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The watch's weather agent: a watch that asks for weather gets the forecast of its cities,
 * fetched from the provider's host (here a server on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class SAWeather_ServiceTest {
    private static final int CHANNEL = 109;

    private Application mContext;
    private WeatherTestServer mServer;

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        mContext = RuntimeEnvironment.getApplication();
        WeatherTestServer.clearWeatherData(mContext);
        WeatherTestServer.bindHostManager(mContext);
        // As on Android, unbinding calls no onServiceDisconnected.
        shadowOf(mContext).setUnbindServiceCallsOnServiceDisconnected(false);
        WeatherCscFeature.setFakeCP("ACC");
        mServer = new WeatherTestServer();
        SAWeather_Util.setIsRunningSAP(false);
    }

    @After
    public void tearDown() {
        mServer.stop();
        WeatherCscFeature.setFakeCP(null);
        WatchLink.reset();
    }

    private SASocket connectWatch() {
        SAWeather_Service agent = WatchLink.agent(mContext, SAWeather_Service.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        return WatchLink.socketOf(agent);
    }

    // Runs the main looper, with its clock, until the phone has sent something on the channel.
    static JSONObject awaitSent(SASocket socket) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            byte[] data = WatchLink.pollSent(socket, CHANNEL);
            if (data != null) {
                return new JSONObject(new String(data));
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void watchAsksForWeatherAndGetsTheForecastOfItsCities() throws Exception {
        ContentProviderFactory.getProvider(mContext).addCity(WeatherTestServer.city("226081", "Seoul"));
        SASocket socket = connectWatch();
        assertNotNull(socket);

        WatchLink.deliver(socket, CHANNEL,
                "{\"WEATHER_ACK_SEQ\":7,\"WEATHER_REQUEST\":{\"UPDATED_BY_GEAR\":1}}".getBytes());
        assertEquals(7, awaitSent(socket).getLong("WEATHER_ACK_SEQ"));

        JSONObject weather = awaitSent(socket);
        assertNotNull(weather);
        JSONArray cities = weather.getJSONArray("WEATHER_INFO");
        assertEquals(1, cities.length());
        JSONObject seoul = cities.getJSONObject(0);
        assertEquals("Seoul", seoul.getString("CITY_NAME"));
        assertEquals("226081", seoul.getString("CITY_LOC"));
        assertEquals(22, seoul.getInt("CITY_TODAY_TEMP"));
        assertEquals("25", seoul.getString("CITY_ONEDAY_HIGH_TEMP"));
        assertEquals("Partly sunny", seoul.getString("CITY_TODAY_WEATHER_TEXT"));
        assertEquals(1, seoul.getInt("HOUR_INFO_SIZE"));
        assertEquals("ACCU_WEATHER", weather.getJSONObject("SETTING_INFO").getString("SETTING_CP_TYPE"));
        assertEquals(1, mServer.count("/localweather/v1/226081?"));
        assertEquals(1, mServer.count("/forecasts/v1/hourly/24hour/226081?"));
    }

    @Test
    public void fetchRequestSendsTheStoredCitiesWithoutAskingTheHost() throws Exception {
        SASocket socket = connectWatch();

        WatchLink.deliver(socket, CHANNEL,
                "{\"WEATHER_ACK_SEQ\":8,\"WEATHER_REQUEST\":{\"FETCH_REQ\":1}}".getBytes());
        assertEquals(8, awaitSent(socket).getLong("WEATHER_ACK_SEQ"));

        JSONObject weather = awaitSent(socket);
        assertEquals(0, weather.getJSONArray("WEATHER_INFO").length());
        assertNotNull(weather.getJSONObject("SETTING_INFO"));
        assertEquals(0, mServer.requests.size());
    }

    @Test
    public void hostFailureSendsNoForecast() throws Exception {
        mServer.status = 500;
        ContentProviderFactory.getProvider(mContext).addCity(WeatherTestServer.city("226081", "Seoul"));
        SASocket socket = connectWatch();

        WatchLink.deliver(socket, CHANNEL,
                "{\"WEATHER_ACK_SEQ\":9,\"WEATHER_REQUEST\":{\"UPDATED_BY_GEAR\":1}}".getBytes());
        assertEquals(9, awaitSent(socket).getLong("WEATHER_ACK_SEQ"));
        for (int i = 0; i < 30 && mServer.requests.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(mServer.count("/localweather/v1/226081?") > 0);
        assertNull(WatchLink.pollSent(socket, CHANNEL));
    }

    @Test
    public void ackOfTheLastMessageClosesTheConnection() throws Exception {
        SASocket socket = connectWatch();
        WatchLink.deliver(socket, CHANNEL,
                ("{\"WEATHER_ACK_SEQ\":" + SAWeather_ConnectionManager.getTimeStamp(true) + "}").getBytes());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(false, socket.isConnected());
    }

    @Test
    public void unbindAfterTheHostManagerAnsweredReleasesIt() throws Exception {
        for (String name : new String[] {"instance", "mIUHostManager"}) {
            Field f = SAWeather_DeviceCheck.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        SAWeather_DeviceCheck check = SAWeather_DeviceCheck.getInstance(mContext);
        check.getAppFeatureWearable(null, false);
        shadowOf(Looper.getMainLooper()).idle();

        check.doUnbindService();
        assertEquals(1, shadowOf(mContext).getUnboundServiceConnections().size());
    }
}
