/*
 * Builds the install-package request and parses its reply. The request JSON holds only msgId and
 * the provider's device id. The msgId appears as a literal here and in the result class, with no
 * constants interface, so a rename must change the socket name, this payload and the response
 * check together.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.installpackage;

import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestAction;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.android.fotaprovider.log.Log;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestActionInstallPackage extends RequestAction {

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String getSocketName() {
        return "fota-installpackage-req";
    }

    @Override
    public byte[] getRequestData() {
        JSONObject requestObj = new JSONObject();
        String jsonStr = "";
        try {
            requestObj.put("msgId", "fota-installpackage-req");
            requestObj.put("from", FotaProviderCaller.getInstance().getProviderDeviceId());
            jsonStr = requestObj.toString();
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }
        return jsonStr.getBytes(Charset.defaultCharset());
    }

    @Override
    public RequestResult getCmdResult(String jsonStr, String remoteDeviceName) {
        RequestResultInstallPackage requestResult = new RequestResultInstallPackage();
        // Calls the one-argument setContent overload, so the remote device name is not passed on;
        // only status is taken from the reply.
        requestResult.setContent(jsonStr);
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
