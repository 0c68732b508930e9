package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.resetstatus;

import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.android.fotaprovider.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Succeeds on a reset-status reply with result code 200.
 */
public class RequestResultResetStatus extends RequestResult {
    @Override
    public void setContent(String jsonStr) {
        try {
            JSONObject resultObj = new JSONObject(jsonStr);
            if (!RequestActionResetStatus.RSP_RESET_STATUS.equals(resultObj.getString("msgId"))) {
                Log.W("receive wrong message ID:" + resultObj.getString("msgId"));
                mRequestError = RequestError.ERROR_WRONG_MSGID;
                return;
            }
            if (200 == resultObj.getInt("resultCode")) {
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
