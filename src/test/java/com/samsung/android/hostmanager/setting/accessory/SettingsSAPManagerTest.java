package com.samsung.android.hostmanager.setting.accessory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

/** The keyboard and text-to-speech agents find the watch's service and send it their settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSAPManagerTest {

    private final int[] found = new int[2];

    @Before
    public void setUp() {
        WatchLink.reset();
    }

    private void request(Context context, int serviceId) {
        final int index = serviceId == SettingsSAPManager.SETTINGS_SERVICE_ID_IME ? 0 : 1;
        SettingsSAPManager.getInstance().requestAgent(context, new SettingsSAPManager.SAPConnectionListener() {
            @Override
            public void onSuccess() {
                found[index]++;
            }

            @Override
            public void onError(int code, String message) {
                found[index] = -code;
            }
        }, serviceId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keyboardAndTtsSettingsReachTheWatch() {
        Context context = HMApplication.getAppContext();
        WatchLink.attachPeer("AA:BB:CC:DD:EE:FF", "SM-R760", "watch");
        request(context, SettingsSAPManager.SETTINGS_SERVICE_ID_IME);
        request(context, SettingsSAPManager.SETTINGS_SERVICE_ID_TTS);
        assertEquals(1, found[0]);
        assertEquals(1, found[1]);

        SettingsSAPManager.getInstance().send("{\"ime\":\"on\"}", SettingsSAPManager.SETTINGS_SERVICE_ID_IME);
        SettingsSAPManager.getInstance().send("{\"tts\":\"en_US\"}", SettingsSAPManager.SETTINGS_SERVICE_ID_TTS);
        assertArrayEquals("{\"ime\":\"on\"}".getBytes(Charset.defaultCharset()),
                WatchLink.pollMessage(WatchLink.agent(context, IMEAgentService.class)));
        assertArrayEquals("{\"tts\":\"en_US\"}".getBytes(Charset.defaultCharset()),
                WatchLink.pollMessage(WatchLink.agent(context, TTSAgentService.class)));
    }

    @Test
    public void withoutAWatchNothingIsFoundOrSent() {
        Context context = HMApplication.getAppContext();
        request(context, SettingsSAPManager.SETTINGS_SERVICE_ID_IME);
        assertTrue(found[0] < 0);
        assertTrue(!WatchLink.agent(context, IMEAgentService.class).sendData("{}"));
    }
}
