/*
 * Handles an update-result report. getContent checks the message ID and that the sender matches
 * the stored consumer, copies the reported result and device details into the consumer record and
 * saves it. requestReport then forwards the result code and status to the provider. The record is
 * updated before the report, so the report reads the new status, and the acknowledgment sent back
 * is fixed.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.updatereport;

import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.ReceiveAction;
import com.samsung.android.fotaprovider.log.Log;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveActionUpdateReport extends ReceiveAction {
    /**
     * Holds the request's resultCode and is set only when getContent succeeds.
     */
    private int mUpdateResult;

    public ReceiveActionUpdateReport(String data) {
        mRequestData = data;
    }

    @Override
    protected void handleRequest() {
        if (getContent()) {
            requestReport();
        }
    }

    @Override
    protected byte[] setResponseData() {
        JSONObject  jsonObject = new JSONObject();
        String responseMessage = "";
        try {
            jsonObject.put("msgId",          "fota-updateresult-rsp");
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
        return "fota-updateresult-rsp";
    }

    private boolean getContent() {
        try {
            JSONObject jsonObject = new JSONObject(mRequestData);
            if (!"fota-updateresult-req".equals(jsonObject.getString("msgId"))) {
                Log.W("receive wrong message ID:" + jsonObject.getString("msgId"));
                return false;
            }

            // Same model and sales code, but the device id switched from an IMEI to a TWID: accepted
            if (!mConsumerInfo.getDeviceId().equals(jsonObject.getString("from"))
                    && mConsumerInfo.getModelNumber().equals(jsonObject.getString("modelName"))
                    && mConsumerInfo.getSalesCode().equals(jsonObject.getString("customerCode"))
                    && mConsumerInfo.getDeviceId().contains("IMEI") && jsonObject.getString("from").contains("TWID")) {
                Log.W("receive changed device info type");
                Log.H("device id:" + jsonObject.getString("from"));
            } else if (!(mConsumerInfo.getDeviceId().equals(jsonObject.getString("from"))
                    && mConsumerInfo.getModelNumber().equals(jsonObject.getString("modelName"))
                    && mConsumerInfo.getSalesCode().equals(jsonObject.getString("customerCode")))) {
                // Reached when the device ID, model name or customer code differs, except in the
                // IMEI-to-TWID case above. Example: the stored ID and model match but the customer
                // code differs, so the request is rejected.
                Log.W("receive different device info");
                Log.H("device id:" + jsonObject.getString("from"));
                Log.H("model name:" + jsonObject.getString("modelName"));
                Log.H("custmer code:" + jsonObject.getString("customerCode"));
                return false;
            }

            // Both the exact-match case and the accepted ID-type change reach this point. The
            // stored device ID itself is not replaced; only status, model, sales code and firmware
            // version are.
            mUpdateResult = jsonObject.getInt("resultCode");

            // If a later key is missing, the JSONException returns false after earlier setters
            // have already changed the in-memory record, and updateAccessoryDB is not reached.
            mConsumerInfo.setStatus(jsonObject.getInt("status"));
            mConsumerInfo.setModelNumber(jsonObject.getString("modelName"));
            mConsumerInfo.setSalesCode(jsonObject.getString("customerCode"));
            mConsumerInfo.setFirmwareVersion(jsonObject.getString("firmwareVersion"));

            // Persists the updated record before requestReport reads getStatus from it.
            mConsumerInfo.updateAccessoryDB();

            Log.I("Success to get content of request");
            return true;
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
            return false;
        }
    }

    /****************************************************************************
        private functions for Process update
     ****************************************************************************/
    private void requestReport() {
        Log.I("Request Report");

        FotaProviderCaller.getInstance().reportUpdateResult(mUpdateResult, mConsumerInfo.getStatus());
    }

}
