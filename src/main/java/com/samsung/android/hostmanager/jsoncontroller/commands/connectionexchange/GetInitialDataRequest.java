/*
 * Builds the initial app-information request for a connected watch and sends it as a non-secure
 * JSON message. The request is tagged with the device id and the phone's current locale string.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import org.json.JSONObject;

public class GetInitialDataRequest extends JSONCommand {
    private static final String TAG = GetInitialDataRequest.class.getSimpleName();
    /**
     * Only CONNECTION_FLOW_PREVIOUS is compared in execute; every other mSyncRequired value,
     * including 0, 1 and 2, leads to the same request.
     */
    private static final int CONNECTION_FLOW_PREVIOUS = -1;
    private static final int CONNECTION_FLOW_NORMAL = 0;
    private static final int CONNECTION_FLOW_SYNC_FULL_DATA = 1;
    private static final int CONNECTION_FLOW_SYNC_INFO_ONLY = 2;
    private final String mDeviceId;
    private final int mSyncRequired;

    public GetInitialDataRequest(String deviceId,
                                 int syncRequired) {
        mDeviceId = deviceId;
        mSyncRequired = syncRequired;
    }

    @Override
    public boolean execute() {
        Log.d(TAG, "executed");
        JSONObject jsonObject = null;
        String mLocale = SharedCommonUtils.handleUnsupportableLocaleUpdate(
                HMApplication.getAppContext().getResources().getConfiguration().locale).toString();
        // For example, -1 selects MGR_APPINFO_LIST_REQ, while 2 falls to the else branch and sends
        // MGR_APPS_INFO_REQ.
        if (mSyncRequired == CONNECTION_FLOW_PREVIOUS) {
            jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APPINFO_LIST_REQ, mDeviceId,
                    mLocale);
        } else {
            jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APPS_INFO_REQ, mDeviceId, mLocale);
        }
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        // Returns true once the message is handed to JSONSender; no send failure is reported back
        // from here.
        return true;
    }

}
