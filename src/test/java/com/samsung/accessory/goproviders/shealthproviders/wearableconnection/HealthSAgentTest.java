package com.samsung.accessory.goproviders.shealthproviders.wearableconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.MobileConnectionIntentService;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.MobileConnectionReceiver;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * The health bridge: what the health app hands to the provider reaches the watch through the
 * health agent, and the watch's own capability request is answered by the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthSAgentTest {
    private Application mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // one agent per test: the manager hands out the agent of the last test otherwise
        ReflectionHelpers.setField(HealthSAgentManager.getInstance(), "mSAgentV2", null);
        WatchLink.attachPeer("00:00:00:00:00:02", "watch", "health");
    }

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void capabilityFromTheHealthAppGoesToTheWatch() throws Exception {
        SASocket socket = healthAppSends(new Intent("com.samsung.shealth.REQUEST_CAPABILITY")
                .putExtra("CAPABILITY_INFO", "{\"capability_type\":\"com.samsung.shealth.REQUEST_CAPABILITY\","
                        + "\"sender\":\"shealth\"}"));
        JSONObject sent = nextSent(socket);
        assertEquals("com.samsung.shealth.REQUEST_CAPABILITY", sent.getString("capability_type"));
        assertEquals("shealth", sent.getString("sender"));
    }

    @Test
    public void theWatchAskingTheManagerGetsItsCapability() throws Exception {
        SASocket socket = healthAppSends(new Intent("com.samsung.shealth.REQUEST_CAPABILITY")
                .putExtra("CAPABILITY_INFO", "{\"capability_type\":\"com.samsung.shealth.REQUEST_CAPABILITY\"}"));
        nextSent(socket);

        WatchLink.deliver(socket, 104, ("{\"capability_type\":\"com.samsung.shealth.REQUEST_CAPABILITY\","
                + "\"sender\":\"wearable\",\"receiver\":\"wearable_manager\"}").getBytes("UTF-8"));
        JSONObject answer = nextSent(socket);
        assertEquals("com.samsung.shealth.RESPONSE_CAPABILITY", answer.getString("capability_type"));
        assertEquals("wearable_manager", answer.getString("sender"));
        assertEquals("wearable", answer.getString("receiver"));
        // no health app on this phone
        assertEquals("uninstalled", answer.getString("status"));
    }

    @Test
    public void theWatchAskingForTheBarometerHearsThePhoneHasNone() throws Exception {
        SASocket socket = healthAppSends(new Intent("com.samsung.shealth.REQUEST_CAPABILITY")
                .putExtra("CAPABILITY_INFO", "{\"capability_type\":\"com.samsung.shealth.REQUEST_CAPABILITY\"}"));
        nextSent(socket);

        WatchLink.deliver(socket, 104, "{\"requestMessage\":\"DATA_TYPE_GEAR2_TO_HOST_BAROMETER_STATUS_REQUEST\"}".getBytes("UTF-8"));
        JSONObject answer = nextSent(socket);
        assertEquals("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL", answer.getString("action"));
        assertEquals("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_FALSE", answer
                .getJSONObject("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_EXTRA_DATA").getString("responseMessage"));
    }

    @Test
    public void anUnknownActionMessageFromTheWatchIsABadRequest() throws Exception {
        SASocket socket = healthAppSends(new Intent("com.samsung.shealth.REQUEST_CAPABILITY")
                .putExtra("CAPABILITY_INFO", "{\"capability_type\":\"com.samsung.shealth.REQUEST_CAPABILITY\"}"));
        nextSent(socket);

        WatchLink.deliver(socket, 104, ("{\"action_message_type\":\"com.samsung.health.REQ_ACTION_MESSAGE\","
                + "\"action_message_feature\":\"dance\"}").getBytes("UTF-8"));
        JSONObject answer = nextSent(socket);
        assertEquals("com.samsung.health.RES_ACTION_MESSAGE", answer.getString("action"));
        JSONObject response = new JSONObject(answer.getString("RES_ACTION_DATA"));
        assertEquals("undefined", response.getString("action_message_feature"));
        assertEquals("bad_request", response.getString("action_message_result"));
    }

    @Test
    public void anActionMessageWithoutAFeatureIsABadRequest() throws Exception {
        SASocket socket = healthAppSends(new Intent("com.samsung.shealth.REQUEST_CAPABILITY")
                .putExtra("CAPABILITY_INFO", "{\"capability_type\":\"com.samsung.shealth.REQUEST_CAPABILITY\"}"));
        nextSent(socket);

        WatchLink.deliver(socket, 104, "{\"action_message_type\":\"com.samsung.health.REQ_ACTION_MESSAGE\"}".getBytes("UTF-8"));
        JSONObject answer = nextSent(socket);
        assertEquals("com.samsung.health.RES_ACTION_MESSAGE", answer.getString("action"));
        assertEquals("bad_request", new JSONObject(answer.getString("RES_ACTION_DATA")).getString("action_message_result"));
    }

    /** The health app's broadcast as the provider's receiver gets it; the agent's socket once connected. */
    private SASocket healthAppSends(Intent intent) throws Exception {
        while (shadowOf(mContext).getNextStartedService() != null) { } // the app's own starts
        new MobileConnectionReceiver().onReceive(mContext, intent);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do { // the host manager may start its foreground service first
            started = shadowOf(mContext).getNextStartedService();
            assertNotNull(started);
        } while (!MobileConnectionIntentService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildIntentService(MobileConnectionIntentService.class, started).handleIntent();
        long end = System.currentTimeMillis() + 5000;
        SASocket socket = null;
        while (socket == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            HealthSAgent agent = ReflectionHelpers.getField(HealthSAgentManager.getInstance(), "mSAgentV2");
            socket = agent == null ? null : WatchLink.socketOf(agent);
            Thread.sleep(20);
        }
        assertNotNull(socket);
        return socket;
    }

    private static JSONObject nextSent(SASocket socket) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        byte[] sent;
        while ((sent = WatchLink.pollSent(socket, 104)) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(sent);
        return new JSONObject(new String(sent, "UTF-8"));
    }
}
