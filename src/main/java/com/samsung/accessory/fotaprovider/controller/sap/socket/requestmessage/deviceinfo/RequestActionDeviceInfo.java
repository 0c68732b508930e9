/*
 * Builds the JSON request that asks a connected device for its device info, and turns the reply
 * string into a RequestResultDeviceInfo. getRequestData takes the provider's device id, polling
 * URL and version file name from the FotaProviderCaller singleton, puts "Unknown" in place of
 * empty values, and encodes the JSON with the platform default charset. getCmdResult passes the
 * reply and the remote device name to the result class, which does all the validation. Both
 * file-transfer hooks return null.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.deviceinfo;

import android.text.TextUtils;

import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestAction;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.android.fotaprovider.log.Log;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestActionDeviceInfo extends RequestAction {
    @Override
    public int getType() {
        // The init-device and install-package actions also return 10.
        return 10;
    }

    @Override
    public String getSocketName() {
        return SAMessageDeviceInfo.REQ_GET_DEVICEINFO;
    }

    @Override
    public byte[] getRequestData() {
        JSONObject requestObj = new JSONObject();
        // If any put throws, this stays empty, so the method returns a zero-length array rather
        // than null.
        String jsonStr = "";
        try {
            requestObj.put("msgId", SAMessageDeviceInfo.REQ_GET_DEVICEINFO);
            requestObj.put("from", FotaProviderCaller.getInstance().getProviderDeviceId());
            String versionInfoUrl = FotaProviderCaller.getInstance().getPollingUrl();
            String versionInfoFileName = FotaProviderCaller.getInstance().getPollingVersionFilename();
            // TextUtils.isEmpty treats both null and "" as empty, so the peer always gets a
            // non-empty value for both fields.
            if (TextUtils.isEmpty(versionInfoUrl)) {
                versionInfoUrl = "Unknown";
            }
            if (TextUtils.isEmpty(versionInfoFileName)) {
                versionInfoFileName = "Unknown";
            }
            Log.H("versionInfoUrl: " + versionInfoUrl);
            Log.H("versionInfoFileName: " + versionInfoFileName);
            requestObj.put("versionInfoUrl", versionInfoUrl);
            requestObj.put("versionInfoFileName", versionInfoFileName);
            jsonStr = requestObj.toString();
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }
        return jsonStr.getBytes(Charset.defaultCharset());
    }

    @Override
    public RequestResult getCmdResult(String jsonStr, String remoteDeviceName) {
        // The result is returned whether parsing succeeded or not, so callers must check its
        // success flag or error.
        RequestResult requestResult = new RequestResultDeviceInfo();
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
