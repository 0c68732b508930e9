package com.samsung.android.pushHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.pushService.PushService;
import com.samsung.android.hostmanager.pushService.PushRegistrationTest;
import com.samsung.android.hostmanager.pushService.PushServicePrefUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message for the connected watch, started by the push service's intent, reaches the watch. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageToWatchTest {

    private static final String DEVICE = "AA:BB:CC:DD:EE:02";

    @Before
    public void setUp() throws Exception {
        // a push backend an earlier test chose (for another country) would not be this phone's
        PushServicePrefUtil.setPrefGenericValue(HMApplication.getAppContext(), PushServicePrefUtil.KEY_COUNTRY_CODE, "us");
        PushRegistrationTest.freshPushService(HMApplication.getAppContext());
    }

    @After
    public void tearDown() {
        // the push backend outlives the test's application
        PushService.getServiceObject().unregisterCallbacks(HMApplication.getAppContext());
    }

    @Test
    public void fcmAndGcmMessagesForTheConnectedWatchAreSentToIt() throws Exception {
        SentToWatch watch = SentToWatch.connect(DEVICE);
        // the watch connection creates the JSON receivers; the phone is one outside China
        PushServicePrefUtil.setPrefGenericValue(HMApplication.getAppContext(), PushServicePrefUtil.KEY_COUNTRY_CODE, "us");
        JSONController.getInstance().onCreate();
        JSONController.getInstance().onWearableConnected(DEVICE);

        Intent fcm = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "server").putExtra("gearID", DEVICE).putExtra("message", "1700000000");
        Robolectric.buildService(FCMListenerService.class, fcm).create().startCommand(0, 1);
        JSONObject sent = watch.next("mgr_push_message_timestamp_req");
        assertNotNull(sent);
        assertEquals("1700000000", sent.getString("pushTimestamp"));

        Intent gcm = new Intent(GcmListenerService.ACTION_RECEIVE)
                .putExtra("from", "server").putExtra("gearID", DEVICE).putExtra("message", "1700000001");
        Robolectric.buildService(GCMListenerService.class, gcm).create().startCommand(0, 1);
        sent = watch.next("mgr_push_message_timestamp_req");
        assertNotNull(sent);
        assertEquals("1700000001", sent.getString("pushTimestamp"));
    }
}
