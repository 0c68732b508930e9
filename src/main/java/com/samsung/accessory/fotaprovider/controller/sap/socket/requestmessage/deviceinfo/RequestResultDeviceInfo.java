/*
 * Parses the device-info reply. On success it fills a fresh ConsumerInfo and sets bSuccess;
 * otherwise it records exactly one RequestError without setting bSuccess. The reply must carry the
 * expected response msgId and then resultCode 200. On 200, the reported id, model and sales code
 * are compared with what a new ConsumerInfo already returns before any field is overwritten. The
 * optional keys default to 0, and the notification-sync flag is also written into static
 * SapEnvironments state that other code can read.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.deviceinfo;

import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.sap.SapEnvironments;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestResultDeviceInfo extends RequestResult {
    @Override
    public void setContent(String jsonStr, String remoteDeviceName) {
        try {
            JSONObject resultObj = new JSONObject(jsonStr);
            // Any other msgId is rejected before resultCode is read, for example the init-device
            // response. A missing msgId key throws and ends in the JSONException branch.
            if (!SAMessageDeviceInfo.RSP_GET_DEVICEINFO.equals(resultObj.getString("msgId"))) {
                Log.W("receive wrong message ID:" + resultObj.getString("msgId"));
                mRequestError = RequestError.ERROR_WRONG_MSGID;
                return;
            }
            // resultCode is read only after the msgId check passes, so a wrong-message reply never
            // reaches the result mapping.
            int resultCode = resultObj.getInt("resultCode");
            switch (resultCode) {
                case 200:
                    Log.I("[GEARINFO]" + remoteDeviceName + "/" + resultObj.getString("modelName") + "/" + resultObj.getString("customerCode"));
                    Log.I("[GEARINFO]" + resultObj.getString("firmwareVersion"));
                    Log.H("[GEARINFO]" + resultObj.getString("from"));
                    mConsumerInfo = new ConsumerInfo();
                    // The reply must match the values a freshly constructed ConsumerInfo reports.
                    // A mismatch in any one of from, modelName or customerCode rejects the reply
                    // as ERROR_DIFFERENT_DEVICE, and nothing is copied.
                    if (!mConsumerInfo.getDeviceId().equals(resultObj.getString("from"))
                            || !mConsumerInfo.getModelNumber().equals(resultObj.getString("modelName"))
                            || !mConsumerInfo.getSalesCode().equals(resultObj.getString("customerCode"))) {
                        Log.W("receive different device info");
                        mRequestError = RequestError.ERROR_DIFFERENT_DEVICE;
                        return;
                    }
                    // This is a plain substring test on the raw text. When the key is present,
                    // status 0 and status 2 each fail with their own error, while any other value,
                    // such as 1, passes through.
                    if (jsonStr.contains("sysscopeStatus")) {
                        int sysscopeStatus = resultObj.getInt("sysscopeStatus");
                        if (sysscopeStatus == 0) {
                            Log.W("not yet finish device scanning");
                            mRequestError = RequestError.ERROR_CONSUMER_SCANNING;
                            return;
                        } else if (sysscopeStatus == 2) {
                            Log.W("modified device");
                            mRequestError = RequestError.ERROR_CONSUMER_MODIFIED;
                            return;
                        }
                    }
                    // These keys are required. If status, remainedInternalMemory or batterylevel
                    // is missing, a JSONException is thrown after the identity checks have passed,
                    // which leaves mConsumerInfo partly filled and bSuccess unset.
                    mConsumerInfo.setDeviceId(resultObj.getString("from"));
                    mConsumerInfo.setModelNumber(resultObj.getString("modelName"));
                    mConsumerInfo.setSalesCode(resultObj.getString("customerCode"));
                    mConsumerInfo.setFirmwareVersion(resultObj.getString("firmwareVersion"));
                    mConsumerInfo.setStatus(resultObj.getInt("status"));
                    mConsumerInfo.setRemainedInternalMemory(resultObj.getLong(SAMessageDeviceInfo.INTERNAL_MEMORY_SIZE));
                    mConsumerInfo.setBatteryLevel(resultObj.getInt(SAMessageDeviceInfo.BATTERY_LEVEL));
                    mConsumerInfo.setDeviceName(remoteDeviceName);

                    // isNull is true both for an absent key and for a JSON null value, so either
                    // case yields 0.
                    if (!resultObj.isNull(SAMessageDeviceInfo.RUN_BG_UPDATE)) {
                        mConsumerInfo.setRunBgUpdate(resultObj.getInt(SAMessageDeviceInfo.RUN_BG_UPDATE));
                    } else {
                        mConsumerInfo.setRunBgUpdate(0);
                    }
                    Log.D("runBgUpdate: " + mConsumerInfo.getRunBgUpdate());
                    if (!resultObj.isNull(SAMessageDeviceInfo.IS_SUPPORT_NOTIFICATION_SYNC_FOR_GETDEVICEINFO)) {
                        mConsumerInfo.setSupportNotificationSync(resultObj.getInt(SAMessageDeviceInfo.IS_SUPPORT_NOTIFICATION_SYNC_FOR_GETDEVICEINFO));
                    } else {
                        mConsumerInfo.setSupportNotificationSync(0);
                    }
                    Log.D("getSupportNotificationSync: " + mConsumerInfo.getSupportNotificationSync());
                    // Stored in static state so that code outside this result can read the sync
                    // capability from the last successful reply.
                    SapEnvironments.setSupportNotificationSync(mConsumerInfo.getSupportNotificationSync());
                    bSuccess = true;
                    break;
                // 900 maps to ERROR_CONSUMER_MDM_BLOCKED. Every other code except 200, for example
                // 500, becomes ERROR_CONSUMER_RESULT.
                case 900:
                    mRequestError = RequestError.ERROR_CONSUMER_MDM_BLOCKED;
                    break;
                default:
                    mRequestError = RequestError.ERROR_CONSUMER_RESULT;
            }
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
            mRequestError = RequestError.ERROR_JSON_EXCEPTION;
        }
    }
}
