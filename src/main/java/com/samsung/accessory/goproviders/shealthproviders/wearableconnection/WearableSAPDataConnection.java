package com.samsung.accessory.goproviders.shealthproviders.wearableconnection;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket of the health agents (HealthSAgent, SAPService) to the watch. Messages go out as UTF-8
 * JSON strings; what the watch sends is handed to the attached listener (the SyncManager).
 */
public class WearableSAPDataConnection extends SASocket {
    private static final String TAG = "SHealth_Provider - " + WearableSAPDataConnection.class.getSimpleName();

    /**
     * Receives the strings the watch sends on this connection.
     */
    public interface WearableSAPDataListener {
        void onDataReceived(String data);
    }

    private int mConnectionId;
    /**
     * Channel used by sendMsg until the first onReceive replaces it.
     */
    private int mChannelId = 104;
    private WearableSAPDataListener mListener = null;

    public WearableSAPDataConnection() {
        super(WearableSAPDataConnection.class.getName());
    }

    public int getConnectionId() {
        return mConnectionId;
    }

    public void setConnectionId(int connectionId) {
        mConnectionId = connectionId;
    }

    public WearableSAPDataListener getWearableSAPDataListener() {
        return mListener;
    }

    public void setWearableSAPDataListener(WearableSAPDataListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        WLOG.i(TAG, "onReceive() : ChannelId = " + channelId);
        // Replies go out on the channel data was last received on.
        mChannelId = channelId;
        String message = new String(data, StandardCharsets.UTF_8);
        if (mListener != null) {
            mListener.onDataReceived(message);
        } else {
            WLOG.w(TAG, "onReceive() : no listener, dropped " + message);
        }
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        WLOG.e(TAG, "onError() : " + errorMessage + " ChannelId = " + channelId + " ErrorCode = " + errorCode);
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        WLOG.e(TAG, "onServiceConnectionLost() : Reason = " + reason);
    }

    /**
     * Send failures are logged; callers get no sign that a send failed.
     */
    public void sendMsg(String msg) {
        try {
            send(mChannelId, msg.getBytes(StandardCharsets.UTF_8));
            WLOG.i(TAG, "sendMsg() : " + msg);
        } catch (IOException e) {
            WLOG.e(TAG, "sendMsg() : " + e.toString());
        }
    }

    /**
     * Asks the watch for all its data since time, with the phone's health version, device and
     * the time slots of the last sync.
     */
    public void sendMsgFromSHealthAllSyncForGear(long time, Double versionName, String deviceName, int deviceType,
            long lastReceiveTime, int pedotimeslot, int sleeptimeslot) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("request", "com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC");
            msg.put("EXTRA_START_TIME", time);
            msg.put("VERSION", versionName);
            msg.put("DEVICE", deviceName);
            msg.put("DEVICETYPE", deviceType);
            msg.put("EXTRA_LASTRECEIVE_TIME", lastReceiveTime);
            msg.put("PEDO_TIMESLOT", pedotimeslot);
            msg.put("SLEEP_TIMESLOT", sleeptimeslot);
            sendMsg(msg.toString());
        } catch (JSONException e) {
            WLOG.e(TAG, "sendMsgFromSHealthAllSyncForGear() : " + e.toString());
        }
    }

    public void sendMsgFromSHealthAllSync(long time) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("request", "com.samsung.android.shealth.ACTION_REQUEST_SYNC");
            msg.put("EXTRA_START_TIME", time);
            sendMsg(msg.toString());
        } catch (JSONException e) {
            WLOG.e(TAG, "sendMsgFromSHealthAllSync() : " + e.toString());
        }
    }

    public void sendMsgFromDashBoard() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("request", "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC");
            sendMsg(msg.toString());
        } catch (JSONException e) {
            WLOG.e(TAG, "sendMsgFromDashBoard() : " + e.toString());
        }
    }
}
