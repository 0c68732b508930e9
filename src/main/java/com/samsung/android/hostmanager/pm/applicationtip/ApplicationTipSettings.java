/*
 * Stores and reads the state of the app recommendation tip in the bnr_hm_shared_preference file
 * obtained through the encryption context: a show flag, and an apps count kept as a string.
 * setShow writes the flag only when canProceedWithTip allows it, and hiding the tip also resets
 * the count to "0" through setAppsForUpdate. getAppsForUpdate parses the stored string back into
 * an int. The checkers in this package write that count, and ServerChecker may write it as a
 * negative number.
 */
package com.samsung.android.hostmanager.pm.applicationtip;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

/**
 * This class keeps the settings of the app recommendation tip.
 */
public class ApplicationTipSettings {
    private static final String TAG = "PM:" + ApplicationTipSettings.class.getSimpleName();
    public static final String APP_RECOMMENDATION_TIP_SHOW = "app_recommendation_tip_show";
    private static final String APP_RECOMMENDATION_TIP_APPS_COUNT_SHOW = "app_recommendation_tip_app_count_show";
    /**
     * Kept as a string because the count is saved with putString and parsed back with
     * Integer.valueOf.
     */
    private static final String DEFAUL_APPS_COUNT = "0";

    /**
     * Checks can create tip or not.
     * False on a Samsung device without a suitable Samsung Apps version.
     */
    public static boolean canProceedWithTip(Context context) {
        Log.i(TAG, "canProceedWithTip, context [" + context + "]");
        boolean res = true;
        boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
        // The result is false only when both conditions hold: the device check returns true and
        // the version check fails. For example, a device for which isSamsungDevice is false always
        // passes, whatever the version.
        if (!CommonUtils.isAvailableSamsungAppsVersion(context, 400000000) && isSamsungDevice) {
            res = false;
        }
        Log.i(TAG, "canProceedWithTip, res [" + res + "]");
        return res;
    }

    /**
     * Returns whether the tip is to be shown; false without a context.
     * @param context
     * @return res
     */
    public static boolean canShow(Context context) {
        Log.i(TAG, "canShow, context [" + context + "]");
        boolean res = false;
        if (context != null) {     
            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences
                    ("bnr_hm_shared_preference", Context.MODE_PRIVATE);
            // Reads the same key that setShow writes as APP_RECOMMENDATION_TIP_SHOW; a key that
            // has never been written gives false.
            res = pref.getBoolean("app_recommendation_tip_show", false);
        }
        Log.i(TAG, "canShow, res [" + res + "]");
        return res;
    }
    
    /**
     * Sets APP_RECOMMENDATION_TIP_SHOW value when the tip can proceed.
     * Hiding the tip resets the apps count.
     */
    public static void setShow(Context context, boolean show) {
        Log.i(TAG, "setShow, show [" + show + "], context [" + context + "]");
        if (context != null) {
            // When the tip cannot proceed, the stored flag is left unchanged, but hiding still
            // resets the count below.
            if (canProceedWithTip(context)) {
                SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences
                        ("bnr_hm_shared_preference", Context.MODE_PRIVATE);
                Editor editor = pref.edit();
                editor.putBoolean(APP_RECOMMENDATION_TIP_SHOW, show);
                editor.apply();
            }
            // Runs regardless of canProceedWithTip, so setShow(ctx, false) with a non-null context
            // always sets the count to "0".
            if (!show) {
                setAppsForUpdate(context, DEFAUL_APPS_COUNT);
            }
        }
    }

    /**
     * Callers in this package pass String.valueOf of an int, which getAppsForUpdate parses back.
     */
    public static void setAppsForUpdate(Context context, String count) {
        Log.i(TAG, "setAppsForUpdate, count [" + count + "], context [" + context + "]");
        if (context != null) {
            // Same file as the show flag, but opened with MODE_MULTI_PROCESS, which makes Android
            // reload the file if another process has changed it.
            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences
                    ("bnr_hm_shared_preference", Context.MODE_MULTI_PROCESS);
            Editor editor = pref.edit();
            editor.putString(APP_RECOMMENDATION_TIP_APPS_COUNT_SHOW, count);
            editor.apply();
        }
    }

    public static int getAppsForUpdate(Context context) {
        Log.i(TAG, "getAppsForUpdate, context [" + context + "]");
        String res = DEFAUL_APPS_COUNT;
        if (context != null) {
            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences
                    ("bnr_hm_shared_preference", Context.MODE_MULTI_PROCESS);
            res = pref.getString(APP_RECOMMENDATION_TIP_APPS_COUNT_SHOW, DEFAUL_APPS_COUNT);
        }
        Log.i(TAG, "getAppsForUpdate, res [" + res + "]");
        // A null context or a missing key gives "0", so the result is 0. Negative values stored by
        // ServerChecker come back negative.
        return Integer.valueOf(res);
    }
}
