package com.samsung.accessory.goproviders.safindmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SAFindMyPhoneProviderServiceImplTest {
    private static final int CHANNEL = 103;

    private Application mContext;
    private SAFindMyPhoneProviderServiceImpl mAgent;
    private SASocket mSocket;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        mAgent = WatchLink.agent(mContext, SAFindMyPhoneProviderServiceImpl.class);
        WatchLink.connect(mAgent);
        idle();
        mSocket = WatchLink.socketOf(mAgent);
        assertNotNull(mSocket);
        while (shadowOf(mContext).getNextStartedActivity() != null) { } // the app's own starts
    }

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void startAlertFromTheWatchRingsUntilTheWatchStopsIt() throws Exception {
        watchSends("{\"msgId\":\"fmp-startalert-req\",\"msgCallState\":0,\"msgAlertTime\":180}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        JSONObject rsp = nextSent();
        assertEquals("fmp-startalert-rsp", rsp.getString("msgId"));
        assertEquals(0, rsp.getInt("msgResult"));
        Intent started = shadowOf(mContext).getNextStartedActivity();
        assertEquals(SAFindMyPhoneProviderActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<SAFindMyPhoneProviderActivity> screen =
                Robolectric.buildActivity(SAFindMyPhoneProviderActivity.class, started).setup();
        idle();
        assertEquals(SAFindMyPhoneProviderServiceImpl.STATE_ALERTING, (int) org.robolectric.util.ReflectionHelpers.getField(mAgent, "mState"));
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());

        watchSends("{\"msgId\":\"fmp-stopalert-req\"}");
        assertEquals("fmp-stopalert-rsp", nextSent().getString("msgId"));
        assertTrue(screen.get().isFinishing());
        assertEquals(SAFindMyPhoneProviderServiceImpl.STATE_IDLE, (int) org.robolectric.util.ReflectionHelpers.getField(mAgent, "mState"));
    }

    @Test
    public void alertWithoutAudioFocusLeavesTheRingerModeAsItWas() throws Exception {
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);

        Robolectric.buildActivity(SAFindMyPhoneProviderActivity.class, alertScreenFromTheWatch()).setup();
        idle();

        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void closedAlertScreenStopsAskingForAudioFocus() throws Exception {
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        ActivityController<SAFindMyPhoneProviderActivity> screen =
                Robolectric.buildActivity(SAFindMyPhoneProviderActivity.class, alertScreenFromTheWatch()).create();
        idle(); // the agent is attached and the alert starts
        screen.start().resume();
        idle(); // focus is denied, so the alert pauses
        screen.pause().resume(); // back on the screen, the alert asks for focus every 500 ms
        screen.pause().stop().destroy();

        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(shadowOf((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void startAlertDuringACallIsRefused() throws Exception {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        watchSends("{\"msgId\":\"fmp-startalert-req\",\"msgCallState\":0,\"msgAlertTime\":180}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        JSONObject rsp = nextSent();
        assertEquals("fmp-startalert-rsp", rsp.getString("msgId"));
        assertEquals(1, rsp.getInt("msgResult"));
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, rsp.getInt("msgReason"));
        assertNull(shadowOf(mContext).getNextStartedActivity());
    }

    @Test
    public void stopAlertWithoutAnAlertIsIgnored() {
        watchSends("{\"msgId\":\"fmp-stopalert-req\"}");
        assertNull(WatchLink.pollSent(mSocket, CHANNEL));
    }

    @Test
    public void locationRequestAnswersWithThePhoneLocationSetting() throws Exception {
        watchSends("{\"msgId\":\"mgr_host_location_req\"}");
        JSONObject rsp = nextSent();
        assertEquals("mgr_host_location_res", rsp.getString("msgId"));
        // the phone's location is no longer handed out (the service ended 15/03/2021)
        assertEquals(1, rsp.getInt("msgResult"));
        assertEquals(-1, rsp.getDouble("latitude"), 0);
    }

    @Test
    public void locationShareSettingFollowsTheHostManagerSetting() throws Exception {
        watchSends("{\"msgId\":\"mgr_location_share_setting_req\"}");
        assertEquals(0, nextSent().getInt("msgHMLocSetting"));

        android.provider.Settings.System.putString(mContext.getContentResolver(), "cmw_location_share_info", "true");
        watchSends("{\"msgId\":\"mgr_location_share_setting_req\"}");
        assertEquals(1, nextSent().getInt("msgHMLocSetting"));
    }

    private Intent alertScreenFromTheWatch() {
        watchSends("{\"msgId\":\"fmp-startalert-req\",\"msgCallState\":0,\"msgAlertTime\":180}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(mContext).getNextStartedActivity();
    }

    private void watchSends(String json) {
        WatchLink.deliver(mSocket, CHANNEL, json.getBytes());
        idle();
    }

    private JSONObject nextSent() throws Exception {
        long end = System.currentTimeMillis() + 3000;
        byte[] sent;
        while ((sent = WatchLink.pollSent(mSocket, CHANNEL)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(sent);
        return new JSONObject(new String(sent));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
