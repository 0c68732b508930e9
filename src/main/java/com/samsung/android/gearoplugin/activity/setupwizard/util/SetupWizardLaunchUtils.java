/*
 * Static helpers that move the setup wizard to its next screen by calling updateFragment on the
 * hosting HMLaunchActivity with a numeric screen code and an optional Bundle. The conditional
 * helpers return true only when they switched screens, so on false a caller can go on to its next
 * step. Every helper casts the given Activity to HMLaunchActivity, so it must be of that type or a
 * ClassCastException is thrown.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class SetupWizardLaunchUtils {
    private static final String TAG = SetupWizardLaunchUtils.class.getSimpleName();

    public static void launchCompleteActivity(Activity activity) {
        ((HMLaunchActivity) activity).launchCompleteActivity();
    }

    /**
     * Opens screen 2004 with the device id, the reactivation-lock flag read as a string from the
     * "scs_pref_RL" preference file, and the legal agreement data.
     */
    public static void launchSALoginActivity(Activity activity, String deviceID, String legalAgreementData) {
        HMLaunchActivity hostManagerLaunchActivity = (HMLaunchActivity) activity;
        String pref_value = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID, "scs_pref_RL", "isReactivationlocked");
        // A null or empty preference value is replaced by "false" before it is sent.
        if (TextUtils.isEmpty(pref_value)) {
            HostManagerInterface.getInstance().logging(TAG, "RL::OnClickNextButton() pref value is invalid" + pref_value);
            pref_value = "false";
        }
        HostManagerInterface.getInstance().logging(TAG, "RL::OnClickNextButton() = " + pref_value);

        Bundle data = new Bundle();
        data.putString("deviceId", deviceID);

        // When deviceID is null or empty, this replaces the value written above with the current
        // device id.
        if (!TextUtils.isEmpty(deviceID)) {
            data.putString("deviceId", deviceID);
        } else {
            data.putString("deviceId", HostManagerUtils.getCurrentDeviceID(activity));
        }

        data.putString("isLockedGear", pref_value);
        data.putString("legal_agreement_data", legalAgreementData);
        // Always sent as false, whatever the preference value is.
        data.putBoolean("isSupportReactivationLock", false);
        hostManagerLaunchActivity.updateFragment(2004, data);
    }

    public static void launchOOBETermsAndCondition(Activity activity, String deviceID) {
        HMLaunchActivity hostManagerLaunchActivity = (HMLaunchActivity) activity;
        Bundle data = new Bundle();
        data.putString("device_address", deviceID);
        // China models get screen 2014 and all others get 2003. In both cases the id is stored
        // under "device_address".
        if (SharedCommonUtils.isChinaModel(activity)) {
            hostManagerLaunchActivity.updateFragment(2014, data);
        } else {
            hostManagerLaunchActivity.updateFragment(2003, data);
        }
    }

    public static boolean launchOOBEAccessibility(Context context, Activity activity, String preferenceKey) {
        boolean isStarting = false;
        // The preference key is passed through to the check. When it passes, screen 2011 opens
        // with no data.
        if (HostManagerUtils.shouldShowSetupWizardAccessibility(context, preferenceKey)) {
            ((HMLaunchActivity) activity).updateFragment(2011, null);
            isStarting = true;
        }
        return isStarting;
    }

    public static boolean launchOOBEBatteryOptimization(Context context, Activity activity) {
        // The battery-optimization query exists only from API 23, so older devices always return
        // false. The package checked is the fixed "com.samsung.accessory", not the caller's own.
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager powermanager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!powermanager.isIgnoringBatteryOptimizations("com.samsung.accessory")) {
                ((HMLaunchActivity) activity).updateFragment(2007, null);
                return true;
            }
        }
        return false;
    }

    public static boolean launchOOBEMoveGearContacts(Activity activity, String deviceId, int count, Bundle data) {
        // A count of zero or less opens nothing and returns false. For a positive count, data must
        // be non-null because the id and count are added to it.
        if (count > 0) {
            HMLaunchActivity hostManagerLaunchActivity = (HMLaunchActivity) activity;
            data.putString("deviceId", deviceId);
            data.putInt("number_of_contacts", count);
            hostManagerLaunchActivity.updateFragment(2005, data);
            return true;
        }
        return false;
    }

    public static boolean launchOOBECallForwarding(Context context, Activity activity, String deviceId) {
        // Screen 2008 opens only when call forwarding is not hidden for the device and automatic
        // call forwarding applies next.
        if (!CallforwardingUtil.isHiddenCallforwarding(deviceId) && CallforwardingUtil.isNextAutoCallforwarding(context, deviceId)) {
            ((HMLaunchActivity) activity).updateFragment(2008, null);
            return true;
        }
        return false;
    }
}
