/*
 * Parses the init-device reply. On resultCode 200 it builds a new ConsumerInfo holding identity,
 * versions, serial and unique numbers, status, MCC and push type, then sets bSuccess. Unlike the
 * device-info result, it does no comparison with values already reported and has no optional keys,
 * so every field it reads is required.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.initdevice;

import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestResultInitDevice extends RequestResult {
    @Override
    public void setContent(String jsonStr, String remoteDeviceName) {
        try {
            JSONObject resultObj = new JSONObject(jsonStr);
            // A wrong msgId stops parsing before resultCode is examined.
            if (!SAMessageInitDevice.RSP_INIT_DEVICE.equals(resultObj.getString("msgId"))) {
                Log.W("receive wrong message ID:" + resultObj.getString("msgId"));
                mRequestError = RequestError.ERROR_WRONG_MSGID;
                return;
            }
            if (200 == resultObj.getInt("resultCode")) {
                Log.I("[GEARINFO]" + remoteDeviceName + "/" + resultObj.getString("modelName") + "/" + resultObj.getString("customerCode"));
                Log.I("[GEARINFO]" + resultObj.getString("firmwareVersion"));
                Log.H("[GEARINFO]" + resultObj.getString("from"));
                mConsumerInfo = new ConsumerInfo();
                mConsumerInfo.setDeviceId(resultObj.getString("from"));
                mConsumerInfo.setModelNumber(resultObj.getString("modelName"));
                mConsumerInfo.setSalesCode(resultObj.getString("customerCode"));
                mConsumerInfo.setFirmwareVersion(resultObj.getString("firmwareVersion"));
                // If any of these keys is missing, a JSONException is thrown partway through, so
                // mConsumerInfo can be left partly filled while bSuccess stays unset.
                mConsumerInfo.setHardwareVersion(resultObj.getString(SAMessageInitDevice.HW_REVISION));
                mConsumerInfo.setSerialNumber(resultObj.getString(SAMessageInitDevice.SERIAL_NUMBER));
                mConsumerInfo.setUniqueNumber(resultObj.getString(SAMessageInitDevice.UNIQUE_NUMBER));
                mConsumerInfo.setStatus(resultObj.getInt("status"));
                mConsumerInfo.setMCC(resultObj.getString(SAMessageInitDevice.MCC));
                mConsumerInfo.setPushType(resultObj.getString(SAMessageInitDevice.PUSH_TYPE));
                mConsumerInfo.setDeviceName(remoteDeviceName);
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
