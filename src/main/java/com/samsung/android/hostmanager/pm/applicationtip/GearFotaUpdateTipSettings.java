/*
 * Keeps one show flag for the watch firmware-update tip in the same bnr_hm_shared_preference file
 * as the app recommendation tip, under its own key. canShow reads the flag and setShow writes it.
 * Both do nothing with a null context, and a flag that has never been written reads as false.
 */
package com.samsung.android.hostmanager.pm.applicationtip;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.pm.log.Log;

/**
 * This class is settings for the Gear's fota update tip.
 */
public class GearFotaUpdateTipSettings {
    private static final String TAG = "PM:" + GearFotaUpdateTipSettings.class.getSimpleName();

    public static final String GEAR_FOTA_RECOMMENDATION_TIP_SHOW = "gear_fota_recommendation_tip_show";

    /**
     * Checks whether show tip or not.
     * @param context : without it the result is [false]
     * @return res
     */
    public static boolean canShow(Context context) {
        Log.i(TAG, "canShow, context [" + context + "]");
        boolean res = false;
        if (context != null) {     
            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences
                    ("bnr_hm_shared_preference", Context.MODE_PRIVATE);
            res = pref.getBoolean(GEAR_FOTA_RECOMMENDATION_TIP_SHOW, false);
        }
        Log.i(TAG, "canShow, res [" + res + "]");
        return res;
    }

    /**
     * Sets GEAR_FOTA_RECOMMENDATION_TIP_SHOW value.
     */
    public static void setShow(Context context, boolean show) {
        Log.i(TAG, "setShow, show [" + show + "], context [" + context + "]");
        if (context != null) {
            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences
                    ("bnr_hm_shared_preference", Context.MODE_PRIVATE);
            Editor editor = pref.edit();
            // apply writes to disk asynchronously, but the preferences in memory change at once,
            // so a following canShow sees the new value.
            editor.putBoolean(GEAR_FOTA_RECOMMENDATION_TIP_SHOW, show);
            editor.apply();
        }
    }
}
