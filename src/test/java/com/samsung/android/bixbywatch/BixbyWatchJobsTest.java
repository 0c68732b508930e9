package com.samsung.android.bixbywatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Switch;

import com.samsung.android.bixbywatch.presentation.settings.DeveloperOptionsActivity;
import com.samsung.android.bixbywatch.sap.SAPConnectionManager;
import com.samsung.android.bixbywatch.util.preference.BixbyPreference;
import com.samsung.android.bixbywatch.util.preference.BTAliasNameStore;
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
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/**
 * The assistant settings' jobs with the accessory link playing the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class BixbyWatchJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SAPConnectionManager.getInstance().removeConnection();
        WatchLink.reset();
        WatchLink.attachPeer("00:11:22:33:44:55", "watch", "bixby");
    }

    @After
    public void tearDown() {
        SAPConnectionManager.getInstance().removeConnection();
        WatchLink.reset();
    }

    private SASocket socket() {
        return WatchLink.socketOf(WatchLink.agent(context, SAPConnectionManager.BixbySAPAgent.class));
    }

    /** Runs the main looper until the phone has sent a request to the watch (use cases run on a worker). */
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
    public void renamedAliasIsStoredAndSentToTheWatch() throws Exception {
        Intent intent = new Intent("com.samsung.android.hostmanager.action.ACTION_WEARABLE_BT_ALIAS_RES")
                .putExtra("BTALiasName", "My Watch")
                .putExtra(BixbyBroadcastReceiver.BT_ALIAS_INTENT_KEY_RENAMED, true);
        new BixbyBroadcastReceiver().onReceive(context, intent);

        assertEquals("My Watch", BTAliasNameStore.getBTAliasName(context));
        JSONObject request = awaitRequest();
        assertEquals("SET", request.getString("request_type"));
        assertEquals("My Watch", request.getJSONObject("attributes").getString("bt_alias_name"));
    }

    @Test
    public void onboardedWatchOpensTheSettingsView() throws Exception {
        ActivityController<BixbyMainActivity> controller = Robolectric.buildActivity(BixbyMainActivity.class).setup();

        JSONObject status = awaitRequest();
        assertEquals("/onboarding/status", status.getString("request_uri"));
        answer(status, new JSONObject().put("isOnBoarded", true));

        JSONObject onBoarding = awaitRequest();
        assertEquals("/onboarding", onBoarding.getString("request_uri"));
        assertEquals("00:11:22:33:44:55", onBoarding.getJSONObject("attributes").getString("account_id"));
        answer(onBoarding, new JSONObject().put("appVersion", "1.0"));

        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(controller.get()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(started);
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ID_SETTINGS_VIEW", started.getStringExtra("VIEW_ID"));
        assertTrue(controller.get().isFinishing());
        assertEquals("1.0", Injection.provideBixbyConfigRepository().getAppVersion());
    }

    @Test
    public void settingsViewShowsTheWatchSettings() throws Exception {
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

        JSONObject request = awaitRequest();
        assertEquals("/settings/value", request.getString("request_uri"));
        answer(request, new JSONObject().put("languageCode", "en-US").put("isVoiceWokeUp", true));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        Switch wakeUp = controller.get().findViewById(R.id.voice_wake_up_view).findViewById(R.id.item_switch);
        assertTrue(wakeUp.isChecked());
        assertEquals(android.view.View.VISIBLE, controller.get().findViewById(R.id.main_view_layout).getVisibility());
    }

    @Test
    public void hiddenMenuTurnsOnAndOpensDeveloperOptions() {
        Intent intent = new Intent(context, BixbyMainActivity.class)
                .putExtra("LAUNCH_SCREEN", "LAUNCH_HIDDEN_MENU")
                .putExtra("LAUNCH_FROM_APP_DETAILS", "OK");
        BixbyMainActivity activity = Robolectric.buildActivity(BixbyMainActivity.class, intent).setup().get();

        assertTrue(BixbyPreference.getBooleanData(context, "show_developer_options_menu"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeveloperOptionsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("OK", started.getStringExtra("LAUNCH_FROM_APP_DETAILS"));
    }

    @Test
    public void unlinkedErrorShowsTheDeviceAndGoesBackToTheMainScreen() {
        BTAliasNameStore.saveBTAliasName(context, "Galaxy Watch");
        Intent intent = new Intent(context, ErrorMessageActivity.class).putExtra("ERROR_CODE", "API.BXB_1016.403");
        ErrorMessageActivity activity = Robolectric.buildActivity(ErrorMessageActivity.class, intent).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.text_dialog);
        assertTrue(text.getText().toString().contains("Galaxy Watch"));
        dialog.findViewById(R.id.button_dialog).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BixbyMainActivity.class.getName(), started.getComponent().getClassName());
    }
}
