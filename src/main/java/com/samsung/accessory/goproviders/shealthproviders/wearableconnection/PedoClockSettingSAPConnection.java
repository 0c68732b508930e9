/*
 * Accessory-SDK socket for the pedometer clock settings channel. Incoming bytes are decoded as
 * UTF-8 and logged, and their channel id is remembered so later sends reply on it. sendPedoData
 * packs the stored text colour and show-date flag into JSON and sends it through sendMsg.
 */
package com.samsung.accessory.goproviders.shealthproviders.wearableconnection;

import android.widget.Toast;

import com.samsung.accessory.goproviders.shealthproviders.util.SharedPreferencesHelper;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PedoClockSettingSAPConnection extends SASocket {
    private static final String TAG = "SHealth_Provider - "
                                      + PedoClockSettingSAPConnection.class.getSimpleName();
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int mConnectionId;
    /**
     * Default channel for sends until onReceive replaces it with the channel the peer last used.
     */
    private int mChannelId = 4562;

    public PedoClockSettingSAPConnection(String name) {
        super(name);
    }

    public int getmConnectionId() {
        return mConnectionId;
    }

    public void setmConnectionId(int mConnectionId) {
        this.mConnectionId = mConnectionId;
    }

    public PedoClockSettingSAPConnection() {
        this("");
    }

    @Override
    public void onError(int channelId, String errorString, int error) {
        WLOG.e(TAG, "ERROR: " + errorString + " ChannelId: " + channelId + "ErrorCode:" + error);
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        WLOG.i(TAG, "onReceive - ChannelId : " + channelId);
        String strData = null;
        try {
            // If decoding fails, strData stays null and the log shows null.
            strData = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mChannelId = channelId;
        parseIncomingMessage(strData);
    }

    private void parseIncomingMessage(Object msg) {
        WLOG.i(TAG, "SAConnection parseIncomingMessage : " + msg);
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        WLOG.e(TAG, "Service Connection Lost, Reason: " + reason);
    }

    public void sendMsg(String msg) {
        try {
            // I/O and encoding failures are only printed, so callers get no signal that the
            // message was not sent.
            send(mChannelId, msg.getBytes("UTF-8"));// 向 SA传输字符串数据
            WLOG.i(TAG, "sent string data : " + msg);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendPedoData() {
        try {
            JSONObject requestData = new JSONObject();
            // The current time in milliseconds serves as the request code, so two calls in the
            // same millisecond share one code.
            requestData.put("requestCode", GregorianCalendar.getInstance().getTimeInMillis());
            requestData.put("requestMessage", "pedometer-remote-setting-sync");
            // Sends the raw stored index, not the swapped list position the settings screen shows.
            requestData.put("text_color",SharedPreferencesHelper.getSharedHelper().getTextColour());
            requestData.put("show_date", SharedPreferencesHelper.getSharedHelper().getShowDate());
            sendMsg(requestData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSONException reaches here. Send failures are handled inside sendMsg without a
            // toast.
            Toast.makeText(ShealthProvidersApplication.getAppContext(),
                           "Fail sendData!", Toast.LENGTH_SHORT).show();
        }
    }
}
