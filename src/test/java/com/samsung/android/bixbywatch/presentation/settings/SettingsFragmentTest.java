package com.samsung.android.bixbywatch.presentation.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import androidx.lifecycle.MutableLiveData;

import com.samsung.android.bixbywatch.DetailActivity;
import com.samsung.android.bixbywatch.Injection;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.sap.SAPConnectionManager;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

/**
 * The settings screen writes the user's changes to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The shared repository keeps the last settings it read; forget them so the screen asks the watch. */
    private static void forgetSettings() {
        MutableLiveData<?> settings = ReflectionHelpers.getField(Injection.provideBixbyConfigRepository(), "settingValueLiveData");
        settings.setValue(null);
    }

    @Before
    public void setUp() {
        forgetSettings();
        SAPConnectionManager.getInstance().removeConnection();
        WatchLink.reset();
        WatchLink.attachPeer("00:11:22:33:44:55", "watch", "bixby");
    }

    @After
    public void tearDown() {
        forgetSettings();
        SAPConnectionManager.getInstance().removeConnection();
        WatchLink.reset();
    }

    private SASocket socket() {
        return WatchLink.socketOf(WatchLink.agent(context, SAPConnectionManager.BixbySAPAgent.class));
    }

    private JSONObject awaitRequest() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SASocket socket = socket();
            byte[] sent = socket == null ? null : WatchLink.pollSent(socket, SAPConnectionManager.CHANNEL_ID);
            if (sent != null) {
                return new JSONObject(new String(sent, StandardCharsets.UTF_8));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the phone sent nothing to the watch");
    }

    private void answer(JSONObject request, JSONObject data) throws Exception {
        JSONObject answer = new JSONObject().put("request_id", request.getString("request_id"))
                .put("result", "success").put("data", data);
        WatchLink.deliver(socket(), SAPConnectionManager.CHANNEL_ID, answer.toString().getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingVoiceWakeUpTurnsItOffOnTheWatch() throws Exception {
        SAPConnectionManager.getInstance().requestAgent(context, new SAPConnectionManager.SAPConnectionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(context, DetailActivity.class).putExtra("VIEW_ID", "ID_SETTINGS_VIEW");
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        answer(awaitRequest(), new JSONObject().put("languageCode", "en-US").put("isVoiceWokeUp", true));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        controller.get().findViewById(R.id.voice_wake_up_view).performClick();

        Switch wakeUp = controller.get().findViewById(R.id.voice_wake_up_view).findViewById(R.id.item_switch);
        assertFalse(wakeUp.isChecked());
        JSONObject set = awaitRequest();
        assertEquals("SET", set.getString("request_type"));
        assertEquals("/settings/value", set.getString("request_uri"));
        assertFalse(set.getJSONObject("attributes").getBoolean("isVoiceWokeUp"));
    }
}
