/*
 * Acts on a request from the wearable to open something on the phone. Only the ACTIVITY request
 * type does any work here. If the host package named in the request is installed, it wakes the
 * screen and starts a fixed activity in another package, passing the request's fields as extras.
 * If that package is missing, it sends a failure response and returns false. SERVICE, URL, unknown
 * or missing types, and a null parse result, do nothing and return true.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.ComponentName;
import android.content.Intent;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsoncontroller.IConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.AndroidIntent;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import org.json.JSONObject;

public class HandleRequestIntent extends JSONCommand {
    private static final String TAG = HandleRequestIntent.class.getSimpleName();
    private final JSONObject mData;
    private final String mDeviceId;

    public HandleRequestIntent(String deviceID, JSONObject jsonObject) {
        mDeviceId = deviceID;
        mData = jsonObject;
    }

    @Override
    public boolean execute() {
        AndroidIntent androidIntentInfo = AndroidIntent.fromJson(mData);
        if (androidIntentInfo == null) {
            Log.d(TAG, "CM::handleRequestIntent(), parsed data from JSON is null");
        } else if (androidIntentInfo.getRequestType() != null && "ACTIVITY".equalsIgnoreCase(androidIntentInfo.getRequestType())) {
            Intent launchIntent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setComponent(new ComponentName("com.samsung.android.gearoplugin",
                    "com.samsung.android.gearoplugin.activity.CommonSendingIntentActivity"));
            // The check is on the host package named in the request, not on the package that owns
            // the activity being launched.
            if (SharedCommonUtils.isExistPackage(HMApplication.getAppContext(), androidIntentInfo.getHostPackageName())) {
                CommonUtils.wakeUpScreen(HMApplication.getAppContext());
                launchIntent.putExtra("deviceid", mDeviceId);
                launchIntent.putExtra("host_package_name", androidIntentInfo.getHostPackageName());
                launchIntent.putExtra("host_class_name", androidIntentInfo.getHostClassName());
                launchIntent.putExtra("remote_app_id", androidIntentInfo.getRemoteAppId());
                launchIntent.putExtra("extra_data", androidIntentInfo.getExtraData());
                launchIntent.putExtra("reply_requested", androidIntentInfo.getReplyRequested());
                // A failed start is only printed: no response goes to the wearable and the method
                // still returns true.
                try {
                    HMApplication.getAppContext().startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The error code sent is the ordinal of ERROR_PACKAGE_NAME, so reordering that
                // enum changes the number the wearable receives.
                JSONObject errorRes = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ANDROID_INTENT_RES, mDeviceId, androidIntentInfo.getRemoteAppId(),
                        "", "failure", Integer.valueOf(IConnectionExchangeJSONReceiver.ERROR_CODE.ERROR_PACKAGE_NAME.ordinal()));
                JSONSender.getInstance().sendNotSecureMessage(errorRes.toString());
                return false;
            }
        } else if (androidIntentInfo.getRequestType() == null || !"SERVICE".equalsIgnoreCase(androidIntentInfo.getRequestType())) {
            if (androidIntentInfo.getRequestType() != null) {
                "URL".equalsIgnoreCase(androidIntentInfo.getRequestType());
            }
        }
        return true;
    }
}
