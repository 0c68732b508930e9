package com.samsung.android.hostmanager.pm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.pushService.PushServicePrefUtil;
import com.samsung.android.hostmanager.service.JSONSender;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a connected watch's JSON socket, registered with the app's JSONSender, that keeps
 * the JSON messages the phone sends to the watch.
 */
public class SentToWatch extends HMSAPSASocket {

    private final LinkedBlockingQueue<JSONObject> mSent = new LinkedBlockingQueue<>();

    public static SentToWatch connect(String deviceId) {
        SentToWatch socket = new SentToWatch();
        JSONSender.getInstance().add(deviceId, null, socket);
        return socket;
    }

    /**
     * Creates the app's JSON receivers and tells them of the watch, as the watch connection
     * does. The phone is one outside China, so the push backend is picked without asking Play
     * services.
     */
    public static void startReceivers(String deviceId) {
        PushServicePrefUtil.setPrefGenericValue(HMApplication.getAppContext(), PushServicePrefUtil.KEY_COUNTRY_CODE, "us");
        JSONController.getInstance().onCreate();
        JSONController.getInstance().onWearableConnected(deviceId);
    }

    @Override
    public void send(int id, byte[] message) {
        record(message);
    }

    @Override
    public synchronized void secureSend(int id, byte[] message) {
        record(message);
    }

    private void record(byte[] message) {
        try {
            mSent.add(new JSONObject(new String(message)));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The next message with this msgId that the phone sent (waiting up to 5 s), or null. */
    public JSONObject next(String msgId) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject json = mSent.poll(50, TimeUnit.MILLISECONDS);
            if (json != null && msgId.equals(json.optString("msgId"))) {
                return json;
            }
        }
        return null;
    }
}
