/*
 * Handles a show-on-phone request by checking the JSON text passed to the constructor and, if it
 * is valid, asking the provider to show on the phone. The reply is built separately and does not
 * depend on whether the check passed.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.showonphone;

import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.ReceiveAction;
import com.samsung.android.fotaprovider.log.Log;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveActionShowOnPhone extends ReceiveAction {
    public ReceiveActionShowOnPhone(String data) {
        mRequestData = data;
    }

    @Override
    protected void handleRequest() {
        if (getContent()) {
            showOnPhone();
        }
    }

    @Override
    protected byte[] setResponseData() {
        JSONObject jsonObject = new JSONObject();
        // Stays empty if a put throws, so the bytes sent are then zero-length.
        String responseMessage = "";
        try {
            jsonObject.put("msgId",      "fota-showonphone-rsp");
            jsonObject.put("from",       FotaProviderCaller.getInstance().getProviderDeviceId());
            jsonObject.put("resultCode", 200);

            responseMessage = jsonObject.toString();
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }

        return responseMessage.getBytes(Charset.defaultCharset());

    }

    @Override
    protected String getSocketName() {
        return "fota-showonphone-rsp";
    }

    /**
     * Returns true only when msgId is the show-on-phone request ID and from equals this consumer's
     * device ID. Malformed JSON or a missing key throws JSONException and yields false.
     */
    private boolean getContent() {
        try {
            JSONObject jsonObject = new JSONObject(mRequestData);

            if (!"fota-showonphone-req".equals(jsonObject.getString("msgId"))) {
                Log.W("receive wrong message ID:" + jsonObject.getString("msgId"));
                return false;
            }

            // Requests from another device are rejected, so nothing is shown for them, though the
            // response is still sent.
            if (!mConsumerInfo.getDeviceId().equals(jsonObject.getString("from"))) {
                Log.W("receive different device");
                Log.H("device id:" + jsonObject.getString("from"));
                return false;
            }

            Log.I("Success to get content of request");
            return true;
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
            return false;
        }
    }

    private void showOnPhone() {
        Log.I("Show on phone");

        FotaProviderCaller.getInstance().showOnPhoneIfAvailable();
    }

}
