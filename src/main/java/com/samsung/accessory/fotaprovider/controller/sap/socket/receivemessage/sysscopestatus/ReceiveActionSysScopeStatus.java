/*
 * Handles a SysScope status request: handleRequest parses the JSON given to the constructor, keeps
 * its sysscopeStatus value and passes it with the consumer's status to the provider. The status
 * field is written only by getContent and read only by updateSysScopeStatus, which runs only after
 * getContent returns true. The response is the same fixed acknowledgment with resultCode 200
 * whatever the request held.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.sysscopestatus;

import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.ReceiveAction;
import com.samsung.android.fotaprovider.log.Log;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveActionSysScopeStatus extends ReceiveAction {
    /**
     * Holds the parsed sysscopeStatus and is meaningful only after a successful getContent.
     */
    private int mSysScopeStatus;

    public ReceiveActionSysScopeStatus(String data) {
        mRequestData = data;
    }

    @Override
    protected void handleRequest() {
        if (getContent()) {
            updateSysScopeStatus();
        }
    }

    @Override
    protected byte[] setResponseData() {
        JSONObject  jsonObject = new JSONObject();
        // Left empty if a put throws, giving an empty byte array.
        String responseMessage = "";
        try {
            jsonObject.put("msgId",          "fota-sysscopestatus-rsp");
            jsonObject.put("from",           FotaProviderCaller.getInstance().getProviderDeviceId());
            jsonObject.put("resultCode",     200);

            responseMessage = jsonObject.toString();
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }

        return responseMessage.getBytes(Charset.defaultCharset());
    }

    @Override
    protected String getSocketName() {
        return "fota-sysscopestatus-rsp";
    }

    /**
     * Checks run in order: msgId, then sender device ID, then sysscopeStatus. A missing or
     * non-integer sysscopeStatus throws, returns false and leaves the field unchanged.
     */
    private boolean getContent() {
        try {
            JSONObject jsonObject = new JSONObject(mRequestData);
            if (!"fota-sysscopestatus-req".equals(jsonObject.getString("msgId"))) {
                Log.W("receive wrong message ID:" + jsonObject.getString("msgId"));
                return false;
            }

            if (!mConsumerInfo.getDeviceId().equals(jsonObject.getString("from"))) {
                Log.W("receive different device");
                Log.H("device id:" + jsonObject.getString("from"));
                return false;
            }

            mSysScopeStatus     = jsonObject.getInt("sysscopeStatus");

            Log.I("Success to get content of request");
            return true;
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
            return false;
        }
    }

    /****************************************************************************
        private functions for Update SysScope Status
     ****************************************************************************/
    private void updateSysScopeStatus() {
        Log.I("Update SysScope status");

        // The second argument is the consumer's stored status, not a value taken from this
        // request.
        FotaProviderCaller.getInstance().updateSysScopeStatus(mSysScopeStatus, mConsumerInfo.getStatus());
    }
}
