package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.sendnotification;

import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestAction;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.android.fotaprovider.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Mirrors an update prompt of the phone on the watch: "download", "install", or "clear" to take
 * it away.
 */
public class RequestActionSendNotification extends RequestAction {
    static final String REQ_SEND_NOTIFICATION = "fota-sendnotification-req";
    static final String RSP_SEND_NOTIFICATION = "fota-sendnotification-rsp";

    private final String mNotificationType;

    public RequestActionSendNotification(String notificationType) {
        mNotificationType = notificationType;
    }

    @Override
    public int getType() {
        return TYPE_COMMAND;
    }

    @Override
    public String getSocketName() {
        return REQ_SEND_NOTIFICATION;
    }

    @Override
    public byte[] getRequestData() {
        JSONObject requestObj = new JSONObject();
        String jsonStr = "";
        try {
            requestObj.put("msgId", REQ_SEND_NOTIFICATION);
            requestObj.put("from", FotaProviderCaller.getInstance().getProviderDeviceId());
            requestObj.put("notificationType", mNotificationType);
            jsonStr = requestObj.toString();
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }
        return jsonStr.getBytes(Charset.defaultCharset());
    }

    @Override
    public RequestResult getCmdResult(String jsonStr, String remoteDeviceName) {
        RequestResultSendNotification requestResult = new RequestResultSendNotification();
        requestResult.setContent(jsonStr);
        return requestResult;
    }

    @Override
    public RequestResult getFilTransResult(boolean success) {
        return null;
    }

    @Override
    public String getRequestFilePath() {
        return null;
    }
}
