package com.samsung.android.hostmanager.pushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsoncontroller.PushJSONReceiver;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.pushHandler.RegistrationIntentService;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The push token that the registration service obtains is delivered to the connected watch.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private static final String DEVICE = "AA:BB:CC:DD:EE:01";
    private static final String PERMISSION = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = HMApplication.getAppContext();
        // a phone outside China with the push services of Google
        PushServicePrefUtil.setPrefGenericValue(mContext, PushServicePrefUtil.KEY_COUNTRY_CODE, "us");
        freshPushService(mContext);
        freshControllerAndLink();
    }

    /** A JSON controller an earlier test created holds receivers registered with that test's context. */
    public static void freshControllerAndLink() throws Exception {
        java.lang.reflect.Field controller = JSONController.class.getDeclaredField("instance");
        controller.setAccessible(true);
        controller.set(null, null);
        WatchLink.reset();
        HMSAPProviderServiceTest.resetJsonSender();
    }

    /**
     * The watch connects and goes, the agent that served it is torn down with the JSON
     * controller, and the watch connects again: its new socket.
     */
    public static HMSAPSASocket reconnectedWatch(Context context) throws Exception {
        HMSAPSASocket socket = HMSAPProviderServiceTest.connectWatch(context, "Gear S3 (1A2B)");
        WatchLink.disconnect(socket, SASocket.CONNECTION_LOST_PEER_DISCONNECTED);
        WatchLink.agent(context, HMSAPProviderService.class).onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        return HMSAPProviderServiceTest.connectWatch(context, "Gear S3 (1A2B)");
    }

    /**
     * The push service object is chosen once per process: an earlier test may have left one for
     * another country, or with a registration that never got its token. Drop it; the JSON
     * receivers, created once, gave their callbacks to the old object, so hand them to the new
     * one as their onCreate does. Set the country first.
     */
    public static void freshPushService(Context context) throws Exception {
        java.lang.reflect.Field service = PushService.class.getDeclaredField("mServiceObject");
        service.setAccessible(true);
        if (service.get(null) == null) {
            return;
        }
        service.set(null, null);
        java.lang.reflect.Field created = JSONController.class.getDeclaredField("created");
        created.setAccessible(true);
        if (!created.getBoolean(JSONController.getInstance())) {
            return;
        }
        java.lang.reflect.Field callbacks = PushJSONReceiver.class.getDeclaredField("mPushCallbacks");
        callbacks.setAccessible(true);
        PushServiceCallbacks own = (PushServiceCallbacks) callbacks.get(PushJSONReceiver.getInstance());
        if (own != null) {
            PushService.getServiceObject().registerCallbacks(context, own);
        }
    }

    @Test
    public void tokenOfTheRegistrationServiceIsSentToTheWatch() throws Exception {
        FirebaseInstanceId.setToken("token-of-this-phone");
        SentToWatch watch = SentToWatch.connect(DEVICE);
        JSONController.getInstance().onCreate();
        JSONController.getInstance().onWearableConnected(DEVICE);

        PushService.getServiceObject().registerAtPushService(mContext, DEVICE, false, false);
        Intent started = shadowOf((Application) mContext).getNextStartedService();
        while (started.getComponent() == null
                || !RegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf((Application) mContext).getNextStartedService();
        }
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);

        JSONObject regId = watch.next("mgr_push_gm_reg_id_req");
        assertNotNull(regId);
        assertEquals("token-of-this-phone", regId.getString("gmRegistrationId"));
        assertEquals("token-of-this-phone", PushService.getRegistrationId());
    }

    /** After the JSON controller was torn down and the watch connects again, the stored token reaches it. */
    @Test
    public void tokenReachesTheWatchAfterItReconnects() throws Exception {
        HMSAPSASocket socket = reconnectedWatch(mContext);
        PushServicePrefUtil.setPrefGenericValue(mContext, PushServicePrefUtil.KEY_REG_ID, "stored-token");
        PushService.sendRegIDIfExists(mContext);

        String regId = HMSAPProviderServiceTest.pollSent(socket, "mgr_push_gm_reg_id_req");
        assertNotNull(regId);
        assertEquals("stored-token", new JSONObject(regId).getString("gmRegistrationId"));
    }

    @Test
    public void callbacksSetAgainAfterUnregisteringAreCalledOnce() {
        GCMPush push = new GCMPush();
        CountingCallbacks first = new CountingCallbacks();
        CountingCallbacks second = new CountingCallbacks();
        push.registerCallbacks(mContext, first);
        push.unregisterCallbacks(mContext);
        push.registerCallbacks(mContext, second);

        Intent complete = new Intent("REGISTRATION_COMPLETE").putExtra("TOKEN_EXTRA", "t1");
        BroadcastHelper.sendBroadcast(mContext, complete, PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, first.completed);
        assertEquals(1, second.completed);
        push.unregisterCallbacks(mContext);
    }

    @Test
    public void emptyTokenWithoutRetriesEndsTheAttemptWithAnEmptyId() {
        GCMPush push = new GCMPush();
        CountingCallbacks callbacks = new CountingCallbacks();
        push.registerCallbacks(mContext, callbacks);
        push.registerAtPushService(mContext, DEVICE, false, false);

        BroadcastHelper.sendBroadcast(mContext, new Intent("REGISTRATION_COMPLETE"), PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, callbacks.completed);
        assertEquals("", callbacks.lastId);
        push.unregisterCallbacks(mContext);
    }

    private static class CountingCallbacks implements PushServiceCallbacks {
        int completed;
        String lastId;

        @Override
        public void onRegisterationComplete(String regId) {
            completed++;
            lastId = regId;
        }

        @Override
        public void onUnregisterationComplete(boolean success) {
        }

        @Override
        public void onTokenChanged(String token) {
        }

        @Override
        public void onMessage(String data) {
        }
    }
}
