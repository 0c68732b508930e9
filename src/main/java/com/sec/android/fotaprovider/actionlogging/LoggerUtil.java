/*
 * Reports feature-usage events by broadcasting them to the context provider package, and offers
 * device-model checks. The shorter insertLog overloads pass null for the missing extra and value.
 * Every call first asks getVersionOfContextProviders for the installed provider's version code and
 * sends nothing unless it is 2 or more. isSamsungDevice compares Build.MANUFACTURER ignoring case,
 * but returns false whenever isSamsungGEDModel matched one of its two model strings first.
 */
package com.sec.android.fotaprovider.actionlogging;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class LoggerUtil {
    private static final String TAG = LoggerUtil.class.getSimpleName();
    private static final String LOGGER_PACKAGE = "com.samsung.android.providers.context";

    public static void insertLog(Context context, String feature) {
        insertLog(context, feature, null, null);
    }

    public static void insertLog(Context context, String feature, String extra) {
        insertLog(context, feature, extra, null);
    }

    public static void insertLog(Context context, String feature, String extra, String value) {
        // When the provider package is missing, the version is -1, so no event is sent.
        if (getVersionOfContextProviders(context) >= 2) {
            try {
                ContentValues data = new ContentValues();
                data.put("app_id", context.getPackageName());
                data.put("feature", feature);
                // "extra" is always put, even as null, while "value" is added only when it is
                // non-null.
                data.put("extra", extra);

                if (value != null) {
                    data.put("value", value);
                }

                Intent intent = new Intent(ACTION_LOGGING);
                // setPackage limits delivery of the broadcast to receivers in the provider
                // package.
                intent.setPackage(LOGGER_PACKAGE);
                intent.putExtra(EXTRA_DATA, data);
                context.sendBroadcast(intent);

            } catch (Exception e) {
                // Exceptions thrown while the event is built or sent are only logged and never
                // reach the caller.
                Log.e(TAG, "Error while using insertLog");
                Log.e(TAG, e.toString());
            }
        }
    }

    private static final String ACTION_LOGGING = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
    private static final String EXTRA_DATA = "data";

    /**
     * Returns the provider's versionCode, or -1 when the package is not installed.
     */
    public static int getVersionOfContextProviders(Context ctx) {
        int version = -1;
        PackageManager pm = ctx.getPackageManager();

        try {
            PackageInfo pInfo = pm.getPackageInfo(LOGGER_PACKAGE, PackageManager.GET_META_DATA);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Could not find ContextProvider");
        }
        return version;
    }

    public static boolean isSamsungGEDModel() {
        boolean isModelG = false;

        String mModel = Build.MODEL;

        // The check uses contains rather than equals, so any model string that includes either
        // value also matches.
        if ((mModel != null) && (mModel.contains("SM-G900FG")
                || mModel.contains("GT-I9505G"))) {
            Log.d("DEVLOG", "SamsungGEDModel : " + mModel);
            isModelG = true;
        } else {
            isModelG = false;
        }

        return isModelG;
    }

    public static boolean isSamsungDevice() {
        boolean isSamsung = false;

        // A model matched above counts as false here, whatever the manufacturer string says.
        if(isSamsungGEDModel()) {
            return false;
        }

        String manufacturer = Build.MANUFACTURER;
        isSamsung = manufacturer.equalsIgnoreCase("SAMSUNG");
        return isSamsung;
    }
}
