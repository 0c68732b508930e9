package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.resetstatus;

import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestAction;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.android.fotaprovider.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Asks the watch to drop the state of an update that ended, so a new one can start.
 */
public class RequestActionResetStatus extends RequestAction {
    static final String REQ_RESET_STATUS = "fota-resetstatus-req";
    static final String RSP_RESET_STATUS = "fota-resetstatus-rsp";

    @Override
    public int getType() {
        return TYPE_COMMAND;
    }

    @Override
    public String getSocketName() {
        return REQ_RESET_STATUS;
    }

    @Override
    public byte[] getRequestData() {
        JSONObject requestObj = new JSONObject();
        String jsonStr = "";
        try {
            requestObj.put("msgId", REQ_RESET_STATUS);
            requestObj.put("from", FotaProviderCaller.getInstance().getProviderDeviceId());
            jsonStr = requestObj.toString();
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }
        return jsonStr.getBytes(Charset.defaultCharset());
    }

    @Override
    public RequestResult getCmdResult(String jsonStr, String remoteDeviceName) {
        RequestResultResetStatus requestResult = new RequestResultResetStatus();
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
