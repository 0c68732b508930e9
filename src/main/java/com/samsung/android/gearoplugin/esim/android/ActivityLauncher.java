/*
 * Static helpers that build eSIM screen intents and start them. Each launch carries the device id
 * as "deviceid", and most also carry "from", which the screens use to tell OOBE from settings.
 * Plain launches go through startActivity, which adds FLAG_ACTIVITY_NEW_TASK when the context is
 * not an Activity. The Navigator launches get the same condition as a flag. launchOOBEEsimActivity
 * and the check* methods decide from device state whether a screen opens at all.
 * launchOOBEEsimActivity also reports a skip to the watch when it opens nothing.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardCompleteActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkSetupActivity;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

public class ActivityLauncher {

    private static final String TAG = ActivityLauncher.class.getSimpleName();

    /** The request code under which the subscription web view answers its caller. */
    public static final int REQUEST_NETWORK_SUBSCRIPTION = 2001;

    /**
     * The entry screen of activation; ActivationWaitingActivity later reads "from" ("oobe" or
     * "setting") to pick its exits.
     */
    public static void launchESIMFirstActivity(Context context, String deviceId, String from) {
        EsimLog.dw(TAG, "launchESIMFirstActivity()");
        Intent intent = new Intent(context, ActivationFirstActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("deviceid", deviceId);
        startActivity(context, intent);
    }

    /**
     * Returns true only when the activation screen was started. A missing phone SIM, no activation
     * support, or one or more stored profiles each return false after the skip report. For
     * example, profile_count "1" means 1 ≥ 1, so false.
     */
    public static boolean launchOOBEEsimActivity(Context context, String deviceId) {

        // do not launch OOBE esim activation if SIM is not detected
        if (!CallforwardingUtil.hasPhoneSIM(context, deviceId)) {
            EsimLog.dw(TAG, "launchOOBEEsimActivity() - SIM not present case.");
            skipESIMActivation(deviceId);
            return false;
        }

        // getESIMProfileCount gives 0 when the stored count is empty or "null", so a device with
        // no count on record takes the launch path.
        if (!eSIMUtil.isSupportESIMActivation(deviceId) || eSIMUtil.getESIMProfileCount(deviceId) >= 1) {
            skipESIMActivation(deviceId);
            return false;
        }
        launchESIMFirstActivity(context, deviceId, "oobe");
        return true;
    }

    public static void launchCompleteActivity(Activity activity, String deviceId) {
        EsimLog.dw(TAG, "launchCompleteActivity()");
        // Finishing first takes the calling screen off the back stack, so back from the complete
        // screen doesn't return to it.
        activity.finish();
        Intent intent = new Intent();
        intent.putExtra("deviceid", deviceId);
        intent.setClass(activity, SetupWizardCompleteActivity.class);
        activity.startActivity(intent);
    }

    /** Starts the SIM selection, which then starts the mobile network setup for the chosen SIM. */
    public static void launchSelectMobileNetworkActivity(Context context, String deviceId, String from) {
        EsimLog.dw(TAG, "launchSelectMobileNetworkActivity() from : " + from);
        Intent intent = new Intent(context, MobileNetworkSimSelectActivity.class);
        intent.putExtra("deviceid", deviceId);
        intent.putExtra("from", from);
        startActivity(context, intent);
    }

    public static void launchMobileNetworkActivity(Context context, String deviceId, String from, boolean retry) {
        // No profile, step or carrier, so the shared builder leaves those extras out.
        launchMobileNetworkActivity(context, deviceId, from, retry, null, null, null);
    }

    /** Opens the mobile network setup at the given step (a UIStep name). */
    public static void launchMobileNetworkActivity(Context context, String deviceId, String from, String step,
            String carrierName) {
        // A step launch is never a retry.
        launchMobileNetworkActivity(context, deviceId, from, false, null, step, carrierName);
    }

    /**
     * Starts the mobile network setup. On retry, provisioningProfileId names the profile whose
     * provisioning is retried (null: the one stored as needing it).
     */
    public static void launchMobileNetworkActivity(Context context, String deviceId, String from, boolean retry,
            String provisioningProfileId, String step, String carrierName) {
        EsimLog.dw(TAG, "launchMobileNetworkActivity() from : " + from + ", retry : " + retry + ", step : " + step);
        Intent intent = new Intent(context, SetupWizardMobileNetworkSetupActivity.class);
        intent.putExtra("deviceid", deviceId);
        intent.putExtra("from", from);
        intent.putExtra("retry", retry);
        // The optional extras are only put when non-null, so the receiving screen sees them as
        // absent rather than as null strings.
        if (provisioningProfileId != null) {
            intent.putExtra("provisioning_needed_profile_id", provisioningProfileId);
        }
        if (step != null) {
            intent.putExtra("step", step);
        }
        if (carrierName != null) {
            intent.putExtra("carrierName", carrierName);
        }
        startActivity(context, intent);
    }

    /**
     * Opens the operator's subscription web page for the given network info. From an activity
     * it answers under REQUEST_NETWORK_SUBSCRIPTION.
     */
    public static void launchNetworkSubscriptionActivity(Context context, String deviceId, String from,
            MobileNetworksInfo mobileNetworksInfo) {
        EsimLog.dw(TAG, "launchNetworkSubscriptionActivity() from : " + from);
        Intent intent = new Intent(context, SetupWizardNetworkSubscriptionActivity.class);
        intent.putExtra("deviceid", deviceId);
        intent.putExtra("from", from);
        intent.putExtra("object", mobileNetworksInfo);
        // Only an Activity caller gets the result under REQUEST_NETWORK_SUBSCRIPTION. Any other
        // context starts a new task and receives no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_NETWORK_SUBSCRIPTION);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The subscription page, only while the calling screen is still there. */
    public static void checkLaunchNetworkSubscriptionActivity(FragmentActivity activity, String deviceId, String from,
            MobileNetworksInfo mobileNetworksInfo) {
        // Covers callbacks that arrive after the screen closed; starting from a finishing or
        // destroyed activity is skipped with a log.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            EsimLog.ew(TAG, "checkLaunchNetworkSubscriptionActivity() - activity is gone");
            return;
        }
        launchNetworkSubscriptionActivity(activity, deviceId, from, mobileNetworksInfo);
    }

    public static void launchProfileInfoActivity(Context context, final String deviceId, final String from,
            final String profileId, final ProfileInfoActivity.Mode mode) {
        EsimLog.dw(TAG, "launchProfileInfoActivity() mode : " + mode);
        // The last argument is true for non-Activity contexts, the same test startActivity uses
        // for the new-task flag.
        Navigator.startSecondLvlFragment(context, ProfileInfoActivity.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("from", from);
                intent.putExtra("profile_id", profileId);
                // The mode goes as its key string under ProfileInfoActivity.INTENT_MODE, not as
                // the enum.
                intent.putExtra(ProfileInfoActivity.INTENT_MODE, mode.key);
            }
        }, !(context instanceof Activity));
    }

    /** After a failed activation, opens the network setup again when the phone has a SIM. */
    public static void checkLaunchMobileNetworkActivity(Context context, String deviceId, boolean isPhoneActive) {
        EsimLog.dw(TAG, "checkLaunchMobileNetworkActivity() isPhoneActive : " + isPhoneActive);
        if (isPhoneActive) {
            // A retry from settings with no profile id, so the setup screen uses the profile
            // stored as needing provisioning.
            launchMobileNetworkActivity(context, deviceId, "setting", true);
        }
    }

    /** Opens the app's main screen with the action and extras of the intent. */
    public static void launchMainActivity(Context context, Intent intent) {
        EsimLog.dw(TAG, "launchMainActivity() action : " + intent.getAction());
        // Changes the caller's intent in place; its action and extras go on to HMRootActivity.
        intent.setClass(context, HMRootActivity.class);
        startActivity(context, intent);
    }

    /** The list of the watch's networks, told whether the phone's SIM changed. */
    public static void launchMultiProfileSimChangeActivity(Context context, final String deviceId,
            final boolean isSimChanged) {
        EsimLog.dw(TAG, "launchMultiProfileSimChangeActivity() isSimChanged : " + isSimChanged);
        Navigator.startSecondLvlFragment(context, MultipleProfileSimChangedActivity.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("issimchangedscenario", isSimChanged);
            }
        }, !(context instanceof Activity));
    }

    /** The watch's networks when it holds a profile, else the first eSIM setup screen. */
    public static void checkLaunchProfileExistsActivity(Context context, final String deviceId) {
        // Read from the stored profile_count. Any count above 0 lists the networks; 0, or no
        // stored value, starts activation as "setting".
        int profileCount = eSIMUtil.getESIMProfileCount(deviceId);
        EsimLog.dw(TAG, "checkLaunchProfileExistsActivity() profileCount : " + profileCount);
        if (profileCount > 0) {
            Navigator.startSecondLvlFragment(context, MultipleProfileActivity.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("deviceid", deviceId);
                }
            }, !(context instanceof Activity));
        } else {
            Intent intent = new Intent(context, ActivationFirstActivity.class);
            intent.putExtra("from", "setting");
            intent.putExtra("deviceid", deviceId);
            startActivity(context, intent);
        }
    }

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context outside any task,
     * such as a service or the application context.
     */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // tells a device that supports eSIM activation that activation was skipped
    private static void skipESIMActivation(String deviceId) {

        // Devices without activation support get no message, so a SIM-less phone paired with such
        // a watch sends nothing.
        if (eSIMUtil.isSupportESIMActivation(deviceId)) {
            eSIMUtil.sendSelectedButton(deviceId, "skip");
        }
    }
}
