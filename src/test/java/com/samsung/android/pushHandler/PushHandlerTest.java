package com.samsung.android.pushHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The push handler's services, started by the intents that the push stand-ins dispatch on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushHandlerTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        FirebaseInstanceId.setToken(null);
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void registrationBroadcastsTheTokenThePushServerGave() {
        FirebaseInstanceId.setToken("token-1");
        Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());

        assertEquals("token-1", lastBroadcast("REGISTRATION_COMPLETE").getStringExtra("TOKEN_EXTRA"));
    }

    @Test
    public void registrationWithoutPushServerBroadcastsNoToken() {
        Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());

        Intent result = lastBroadcast("REGISTRATION_COMPLETE");
        assertNull(result.getStringExtra("TOKEN_EXTRA"));
    }

    @Test
    public void fcmDataMessageIsBroadcastAsJsonWithItsSender() throws Exception {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "sender-7").putExtra("type", "update");
        Robolectric.buildService(FCMListenerService.class, message).create().startCommand(0, 1);

        Intent broadcast = lastBroadcast("MESSAGE_RECEIVED");
        assertEquals("sender-7", broadcast.getStringExtra("SENDERID_EXTRA"));
        JSONObject data = new JSONObject(broadcast.getStringExtra("DATA_EXTRA"));
        assertEquals("update", data.getString("type"));
        assertEquals(1, data.length());
    }

    @Test
    public void fcmNewTokenIsReportedWithTheRefreshAction() {
        FirebaseInstanceId.setToken("token-2");
        Intent newToken = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-2");
        Robolectric.buildService(FCMListenerService.class, newToken).create().startCommand(0, 1);

        assertEquals("token-2", lastBroadcast("REGISTRATION_COMPLETE").getStringExtra("TOKEN_EXTRA"));
        assertEquals("com.samsung.android.hostmanager.ALL_PUSH_TOKEN_REFRESH",
                lastBroadcast("com.samsung.android.hostmanager.ALL_PUSH_TOKEN_REFRESH").getAction());
    }

    @Test
    public void fcmNewTokenIsReportedAsGiven() {
        Intent newToken = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-3");
        Robolectric.buildService(FCMListenerService.class, newToken).create().startCommand(0, 1);

        assertEquals("token-3", lastBroadcast("REGISTRATION_COMPLETE").getStringExtra("TOKEN_EXTRA"));
    }

    @Test
    public void gcmMessageKeepsOnlyStringValues() throws Exception {
        Intent message = new Intent(GcmListenerService.ACTION_RECEIVE)
                .putExtra("from", "sender-9").putExtra("msg", "hello").putExtra("count", 3);
        Robolectric.buildService(GCMListenerService.class, message).create().startCommand(0, 1);

        JSONObject data = new JSONObject(lastBroadcast("MESSAGE_RECEIVED").getStringExtra("DATA_EXTRA"));
        assertEquals("hello", data.getString("msg"));
        assertEquals(1, data.length());
    }

    @Test
    public void tokenRefreshStartsRegistration() {
        Robolectric.buildService(MyInstanceIDListenerService.class,
                new Intent(InstanceIDListenerService.ACTION_INSTANCE_ID)).create().startCommand(0, 1);

        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }
}
