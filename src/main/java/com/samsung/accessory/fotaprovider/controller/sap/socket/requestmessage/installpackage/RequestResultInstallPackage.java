/*
 * Checks the install-package reply's msgId and then its resultCode. On 200 it stores only status
 * in a new ConsumerInfo and sets bSuccess. Otherwise it records ERROR_WRONG_MSGID,
 * ERROR_CONSUMER_RESULT or ERROR_JSON_EXCEPTION.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.installpackage;

import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestResultInstallPackage extends RequestResult {

    @Override
    public void setContent(String jsonStr) {
        try {
            JSONObject resultObj = new JSONObject(jsonStr);
            if (!"fota-installpackage-rsp".equals(resultObj.getString("msgId"))) {
                Log.W("receive wrong message ID:" + resultObj.getString("msgId"));
                mRequestError = RequestError.ERROR_WRONG_MSGID;
                return;
            }
            if (200 == resultObj.getInt("resultCode")) {
                mConsumerInfo = new ConsumerInfo();
                // A missing status key throws after mConsumerInfo has been created, so
                // mConsumerInfo is non-null while bSuccess stays unset.
                mConsumerInfo.setStatus(resultObj.getInt("status"));
                bSuccess = true;
            } else {
                Log.W("receive fail result :" + resultObj.getInt("resultCode"));
                mRequestError = RequestError.ERROR_CONSUMER_RESULT;
            }
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
            mRequestError = RequestError.ERROR_JSON_EXCEPTION;
        }
    }
}
