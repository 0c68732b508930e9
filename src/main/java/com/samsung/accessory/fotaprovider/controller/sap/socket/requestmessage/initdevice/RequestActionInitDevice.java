/*
 * Builds the init-device request, whose JSON holds only msgId and the provider's device id, and
 * parses the reply through RequestResultInitDevice. A JSONException leaves the payload empty, so a
 * zero-length byte array is sent rather than null. Both file-transfer hooks return null.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.initdevice;

import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestAction;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.android.fotaprovider.log.Log;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestActionInitDevice extends RequestAction {
    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String getSocketName() {
        return SAMessageInitDevice.REQ_INIT_DEVICE;
    }

    @Override
    public byte[] getRequestData() {
        JSONObject requestObj = new JSONObject();
        String jsonStr = "";
        try {
            requestObj.put("msgId", SAMessageInitDevice.REQ_INIT_DEVICE);
            requestObj.put("from", FotaProviderCaller.getInstance().getProviderDeviceId());
            jsonStr = requestObj.toString();
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }
        return jsonStr.getBytes(Charset.defaultCharset());
    }

    @Override
    public RequestResult getCmdResult(String jsonStr, String remoteDeviceName) {
        // All parsing and error mapping happen in setContent. The object is returned even when it
        // failed.
        RequestResult requestResult = new RequestResultInitDevice();
        requestResult.setContent(jsonStr, remoteDeviceName);
        return requestResult;
    }

    @Override
    public RequestResult getFilTransResult(boolean isNameMatch) {
        return null;
    }

    @Override
    public String getRequestFilePath() {
        return null;
    }
}
