package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardCompleteActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;

/**
 * Static helpers that start the eSIM setup screens.
 */
public class ActivityLauncher {

    private static final String TAG = ActivityLauncher.class.getSimpleName();

    public static void launchESIMFirstActivity(Context context, String deviceId, String from) {
        EsimLog.dw(TAG, "launchESIMFirstActivity()");
        Intent intent = new Intent(context, ActivationFirstActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("deviceid", deviceId);
        context.startActivity(intent);
    }

    /**
     * Returns true only when the eSIM screen was started. In every other case the watch is told
     * "skip" where it supports activation.
     */
    public static boolean launchOOBEEsimActivity(Context context, String deviceId) {

        // do not launch OOBE esim activation if SIM is not detected
        if (!CallforwardingUtil.hasPhoneSIM(context, deviceId)) {
            EsimLog.dw(TAG, "launchOOBEEsimActivity() - SIM not present case.");
            skipESIMActivation(deviceId);
            return false;
        }

        // OOBE activation is offered only when the feature is supported and no profile exists yet.
        // A count of 1 or more skips it.
        if (!eSIMUtil.isSupportESIMActivation(deviceId) || eSIMUtil.getESIMProfileCount(deviceId) >= 1) {
            skipESIMActivation(deviceId);
            return false;
        }
        launchESIMFirstActivity(context, deviceId, "oobe");
        return true;
    }

    public static void launchCompleteActivity(Activity activity, String deviceId) {
        EsimLog.dw(TAG, "launchCompleteActivity()");
        // The caller is finished before the complete screen starts. Only the device ID is passed
        // on.
        activity.finish();
        Intent intent = new Intent();
        intent.putExtra("deviceid", deviceId);
        intent.setClass(activity, SetupWizardCompleteActivity.class);
        activity.startActivity(intent);
    }

    // tells a device that supports eSIM activation that activation was skipped
    private static void skipESIMActivation(String deviceId) {

        if (eSIMUtil.isSupportESIMActivation(deviceId)) {
            eSIMUtil.sendSelectedButton(deviceId, "skip");
        }
    }
}
