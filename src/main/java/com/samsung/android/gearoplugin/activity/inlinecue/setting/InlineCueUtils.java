/*
 * Stores per-feature tip flags in a private shared-preferences file and decides whether the device
 * can use the FMM feature. checkFmmSupported is the entry point: when the device and installed
 * package version pass the checks, it starts a service in another package and gives it a
 * ResultReceiver whose callback writes the answer back through setFlag. When either check fails,
 * the flag is written as false at once. toResultReceiverParcelable turns the callback into a form
 * that can travel in the Intent.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class InlineCueUtils {
    private static final String TAG = "GPM:" + InlineCueUtils.class.getSimpleName();
    /**
     * Name of the preferences file that holds both flags written by setFlag.
     */
    public static final String TIPS_PREFERENCE = "tips_preference";

    /**
     * The type codes passed to setFlag. Each one selects the preference key the boolean is stored
     * under.
     */
    public static final int SMART_THINGS = 8;
    public static final String SMART_THINGS_FIND = "SMART_THINGS_FIND";
    public static final int DO_NOT_SHOW_STF_INLINE_CUE_AGAIN = 9;

    public static final String DO_NOT_SHOW_STF_INLINE_CUE_AGAIN_FLAG = "do_not_show_stf_inline_cue_again";
    public static final String FME_SERVICE_COMPONENT_NAME = "com.samsung.android.oneconnect.support.fme.helper.FmeHelperService";

    public static final String SMART_THINGS_PACKAGENAME = "com.samsung.android.oneconnect";

    private static final String FLAG = "flag";
    public static final String SUPPORT_FMM = "support_fmm";
    public static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
    public static final String IS_FIRST_SYNC = "is_first_sync";
    /**
     * Lowest versionCode of the SMART_THINGS_PACKAGENAME package for which the check service is
     * started.
     */
    private static final int FMM_SUPPORT_API_AVAILABLE_VERSION = 175116000;

    /**
     * Writes one boolean under the key chosen by type. A null context makes the call a no-op.
     */
    public static void setFlag(Context context, boolean flag, int type) {
        String prefName = TIPS_PREFERENCE;
        String key = "";
        switch (type) {
            case SMART_THINGS:
                // For SMART_THINGS the key is built as "SMART_THINGS_FIND" + "_" + "flag", which
                // gives SMART_THINGS_FIND_flag.
                key = SMART_THINGS_FIND + "_" + FLAG;
                break;
            case DO_NOT_SHOW_STF_INLINE_CUE_AGAIN:
                key = DO_NOT_SHOW_STF_INLINE_CUE_AGAIN_FLAG;
                break;
            default:
                prefName = "";
        }
        if (context != null) {
            SharedPreferences.Editor tipsEditor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            tipsEditor.putBoolean(key, flag);
            // apply() commits to memory at once and writes to disk in the background, so readers
            // in this process see the new value straight away.
            tipsEditor.apply();
        }
    }

    /**
     * Writes the receiver into a Parcel, rewinds it, and reads it back through the base CREATOR.
     * The copy is a plain ResultReceiver that still forwards results to the original through its
     * binder. Because it is not the anonymous subclass, another process can unmarshal it without
     * that class.
     */
    public static ResultReceiver toResultReceiverParcelable(ResultReceiver receiver) {
        Parcel p = Parcel.obtain();
        try {
            receiver.writeToParcel(p, 0);
            // Rewinding is required; otherwise createFromParcel would start reading after the data
            // just written.
            p.setDataPosition(0);
            return ResultReceiver.CREATOR.createFromParcel(p);
        } finally {
            // Runs even if marshalling throws, so the pooled Parcel is always returned.
            p.recycle();
        }
    }

    /**
     * Returns false for a null context, a null PackageManager or a package that is not installed.
     * It returns true only when the installed versionCode is at least the threshold; for example
     * 175116000 gives true and 175115999 gives false.
     */
    public static boolean isFmmSupportedVersion(Context context) {
        if (context == null) {
            Log.d(TAG, "isFmmSupportedVersion, context is null");
            return false;
        }

        final PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                final PackageInfo info = pm
                        .getPackageInfo(SMART_THINGS_PACKAGENAME, PackageManager.GET_META_DATA);
                final int versionCode = info.versionCode;
                Log.d(TAG, "isFmmSupportedVersion, versionCode [" + versionCode + "]");
                if (versionCode >= FMM_SUPPORT_API_AVAILABLE_VERSION) {
                    return true;
                }
                return false;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Results arrive asynchronously, so the flag may be written some time after this call returns.
     */
    public static void checkFmmSupported(Context context, String accessoryId) {
        if (SharedCommonUtils.isSamsungDevice() && isFmmSupportedVersion(context)) {
            Intent intent = new Intent();
            intent.setClassName(SMART_THINGS_PACKAGENAME, FME_SERVICE_COMPONENT_NAME);
            intent.putExtra("launch_type", "SERVICE_CHECK");
            intent.putExtra("target_service", "FME");
            intent.putExtra("target_id", "SNID:" + accessoryId);
            Log.d(TAG, "intent : " + intent.toString());
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one. onReceiveResult then runs on that thread.
            intent.putExtra("receiver", toResultReceiverParcelable(new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // A missing or empty answer leaves the stored flag unchanged.
                    if (resultData == null || TextUtils.isEmpty(resultData.getString("result_response"))) {
                        return;
                    }
                    try {
                        // parseBoolean gives true only for "true", ignoring case. Any other text
                        // stores false.
                        boolean isFmmSupported = Boolean.parseBoolean(resultData.getString("result_response"));
                        InlineCueUtils.setFlag(context, isFmmSupported, InlineCueUtils.SMART_THINGS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "onReceiveResult() : resultCode=" + resultCode + ", resultData=" + resultData + ", result=" + resultData.getString("result_response"));
                }
            }));
            try {
                // A failure to start the service is only logged, so no result ever arrives and the
                // flag keeps its earlier value.
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "not supported Fmm.");
            // Either check failed, so the feature is recorded as unsupported without asking the
            // other package.
            InlineCueUtils.setFlag(context, false, InlineCueUtils.SMART_THINGS);
        }
    }
}
