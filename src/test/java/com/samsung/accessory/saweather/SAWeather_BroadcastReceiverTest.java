package com.samsung.accessory.saweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.samsung.accessory.saweather.backend.SAWeather_BackService;
import com.samsung.accessory.saweather.backend.SAWeather_Service;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.accessory.saweather.search.WeatherSearchActivity;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The weather receiver, by the actions it is registered for: send to the watch, errors, refresh
 * (auto, by the watch, locale change) and the setting launch.
 */
@RunWith(RobolectricTestRunner.class)
public class SAWeather_BroadcastReceiverTest {
    private static final int CHANNEL = 109;
    private static final Uri WEATHER = Uri.parse("content://com.sec.android.daemonapp.ap.accuweather.provider/weatherinfo");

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
        SAWeather_Util.setIsRunningSAP(false);
        WatchLink.reset();
    }

    private void broadcast(String action) {
        mContext.sendBroadcast(new Intent(action).setPackage(mContext.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] awaitSent(SASocket socket) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            byte[] data = WatchLink.pollSent(socket, CHANNEL);
            if (data != null) {
                return data;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private String storedCurrentTemp(String key) {
        try (Cursor c = mContext.getContentResolver().query(WEATHER, null, "COL_WEATHER_KEY = ?",
                new String[] {key}, null)) {
            return c != null && c.moveToFirst()
                    ? c.getString(c.getColumnIndexOrThrow("COL_WEATHER_CURRENT_TEMP")) : null;
        }
    }

    @Test
    public void sendToClockStartsTheBackServiceThatConnectsTheWatchAndSendsTheCities() throws Exception {
        WatchLink.attachPeer("00:00:00:00:00:01", "watch", "weather");
        SAWeather_Service agent = WatchLink.agent(mContext, SAWeather_Service.class);
        // Android binds the agent service for the back service.
        shadowOf(mContext).setComponentNameAndServiceForBindService(
                new ComponentName(mContext, SAWeather_Service.class), agent.onBind(new Intent()));

        shadowOf(mContext).clearStartedServices();
        broadcast("com.samsung.accessory.saweather.SEND_INFO_TO_CLOCK");
        Intent started = shadowOf(mContext).getNextStartedService();
        // ServiceHelper may first start the host manager's foreground service.
        while (started != null && !started.getComponent().getClassName().contains("saweather")) {
            started = shadowOf(mContext).getNextStartedService();
        }
        assertEquals(SAWeather_BackService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("sendtoconsumer", false));

        Robolectric.buildService(SAWeather_BackService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(agent);
        assertNotNull(socket);

        JSONObject sent = new JSONObject(new String(awaitSent(socket)));
        assertEquals(0, sent.getJSONArray("WEATHER_INFO").length());
        assertEquals(1, sent.getJSONObject("SETTING_INFO").getInt("SETTING_TEMP_SCALE"));
    }

    @Test
    public void errorWhileTheWatchIsConnectedSendsTheErrorState() throws Exception {
        SAWeather_Service agent = WatchLink.agent(mContext, SAWeather_Service.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(agent);
        SAWeather_Util.setIsRunningSAP(true);

        broadcast("com.samsung.accessory.saweather.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK");

        assertEquals("ERROR_STATE", new JSONObject(new String(WatchLink.pollSent(socket, CHANNEL)))
                .getString("ERROR_STATE"));
    }

    @Test
    public void autoRefreshFetchesTheCitiesAndStoresTheirWeather() throws Exception {
        ContentProviderFactory.getProvider(mContext).addCity(WeatherTestServer.city("226081", "Seoul"));

        broadcast("com.samsung.accessory.saweather.action.SAWEATHER_AUTO_REFRESH");
        for (int i = 0; i < 300 && storedCurrentTemp("226081") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        for (int i = 0; i < 300 && !"21.5".equals(storedCurrentTemp("226081")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertEquals("21.5", storedCurrentTemp("226081"));
        assertEquals(1, mServer.count("/localweather/v1/226081?"));
    }

    @Test
    public void localeChangeOnAnAccuWeatherPhoneRefreshes() throws Exception {
        ContentProviderFactory.getProvider(mContext).addCity(WeatherTestServer.city("226081", "Seoul"));

        broadcast(Intent.ACTION_LOCALE_CHANGED);
        for (int i = 0; i < 300 && mServer.count("/forecasts/") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertEquals(1, mServer.count("/localweather/v1/226081?language=")
                + mServer.count("/localweather/v1/226081?apikey="));
    }

    @Test
    public void weatherSettingLaunchOpensTheSearchAsTheWatchAsked() {
        broadcast("com.samsung.accessory.saweather.launch.weathersetting");

        Intent started = shadowOf(mContext).getNextStartedActivity();
        assertEquals(WeatherSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2999, started.getIntExtra("flags", 0));
    }

    @Test
    public void weatherNotificationShownOnTheWatchIsReportedOnce() throws Exception {
        SAWeather_Service agent = WatchLink.agent(mContext, SAWeather_Service.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(agent);
        SAWeather_Util.setIsRunningSAP(true);

        mContext.sendBroadcast(new Intent("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM")
                .setPackage(mContext.getPackageName())
                .putExtra("NOTIFICATION_PACKAGE_NAME", "com.sec.android.daemonapp"));
        broadcast("com.samsung.accessory.saweather.SEND_INFO_TO_CLOCK");
        broadcast("com.samsung.accessory.saweather.SEND_INFO_TO_CLOCK");

        assertEquals(1, new JSONObject(new String(WatchLink.pollSent(socket, CHANNEL)))
                .getJSONObject("SETTING_INFO").getInt("SETTING_NOTIFICATION_POPUP"));
        assertEquals(0, new JSONObject(new String(WatchLink.pollSent(socket, CHANNEL)))
                .getJSONObject("SETTING_INFO").getInt("SETTING_NOTIFICATION_POPUP"));
    }
}
