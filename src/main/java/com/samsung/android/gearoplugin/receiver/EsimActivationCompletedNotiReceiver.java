/*
 * Reacts to an eSIM status broadcast by reading the "state" extra and turning it into one UI
 * action or request for the given watch device and profile. Each recognised state has its own
 * branch, and any other value falls through to the profile information screen.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.ProfileInfoActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Listens for eSIM activation state notifications and launches the matching screen or request.
 */
public class EsimActivationCompletedNotiReceiver extends BroadcastReceiver {
    private static final String TAG = EsimActivationCompletedNotiReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");
        // Only "state" picks the branch. "deviceid" and "profile_id" are passed along unchanged,
        // and "profile_id" may be absent (null).
        Bundle bundle = intent.getExtras();
        String launchActivity = bundle.getString("state");
        String deviceID = bundle.getString("deviceid");
        String profileID = bundle.getString("profile_id");

        EsimLog.d(TAG, "EsimActivationCompletedNotiReceiver launchActivity: " + launchActivity + " deviceID: " + deviceID + " profileID: " + profileID);

        if (launchActivity.equals("sim_change")) {
            // A null profile ID is the only case that opens the chooser instead of enabling a
            // profile directly.
            if (profileID == null) {
                // No specific profile given: let the user pick one
                ActivityLauncher.launchMultiProfileSimChangeActivity(context, deviceID, true);
            } else {
                eSIMUtil.sendEnableProfileRequest(deviceID, profileID, false);
            }
        } else if (launchActivity.equals("activation_failed")) {
            // Whether the device has a phone SIM is checked here and handed to the launcher.
            boolean isPhoneActive = CallforwardingUtil.hasPhoneSIM(deviceID);
            ActivityLauncher.checkLaunchMobileNetworkActivity(context, deviceID, isPhoneActive);
        } else if (launchActivity.equals("polling_stopped")) {
            EsimLog.d(TAG, "stop showing notification for pending activation");
            // Passing false hides the pending-activation notification.
            eSIMUtil.showActivationPendingNotification(context, false);
        } else if ("turn_on_profile".equals(launchActivity)) {
            EsimLog.d(TAG, "show turn on network popup");
            // The profile ID travels in the "profile_iccid" extra of an intent whose action asks
            // the main activity to turn the network on.
            ActivityLauncher.launchMainActivity(context, new Intent().setAction("com.samsung.android.hostmanager.service.HostManager.TURN_ON_NETWORK").putExtra("profile_iccid", profileID));
        } else {
            // Every unmatched state, unknown ones included, lands here and opens profile
            // information in SETTING mode.
            ActivityLauncher.launchProfileInfoActivity(context, deviceID, "setting", profileID, ProfileInfoActivity.Mode.SETTING);
        }
    }
}
