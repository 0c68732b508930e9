/*
 * Wraps Android logging behind a flag and sends feature-usage records by broadcast to a separate
 * logging package. The four Log helpers print only when DEBUG is true. The appLogging methods fix
 * a feature code and pass through to insertLog. insertLog first checks that the logging package is
 * installed at version code 2 or higher. It then builds ContentValues with the app id, the
 * feature, an extra tagged with the last connected device type and an optional value, and sends
 * them as an intent extra addressed to that package.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;

public class SAEmailNotiLogs {
    /**
     * Mirrors SAEmailConfig.isSamsungDevice and is also read by the connection receiver to decide
     * whether to request the agent, so it gates more than logging.
     */
    public static final boolean DEBUG = SAEmailConfig.isSamsungDevice;
    private static final String APP_ID = "com.samsung.android.gearoplugin";
    private static final String EDIT_SIGNATURE_FEATURE = "E003";
    private static final String ADD_EMAIL_ACCOUNT_FEATURE = "E002";
    private static final String ACCOUNT_CHANGE_FEATURE = "E004";
    private static final String LOGGER_PACKAGE = "com.samsung.android.providers.context";
    public static final String ACCOUNT_CHANGE_EXTRA_ON = "On";
    public static final String ACCOUNT_CHANGE_EXTRA_OFF = "Off";
    private static final String EXTRA_DATA = "data";
    private static final String ACTION_LOGGING = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";

    private static final String TAG = "SAEmailNotiLogs";

    /**
     * The first parameter is used as the Log tag and the second as the message.
     */
    public static void LogD (String message, String data) {
        if (DEBUG) {
            Log.d(message, data);
        }
    }
    public static void LogE (String message, String data) {
        if (DEBUG) {
            Log.e(message, data);
        }
    }

    public static void LogV (String message, String data) {
        if (DEBUG) {
            Log.v(message, data);
        }
    }

    public static void LogI (String message, String data) {
        if (DEBUG) {
            Log.i(message, data);
        }
    }

    public static void appLoggingEditSignature (Context context) {
        insertLog(context, EDIT_SIGNATURE_FEATURE, null, null, APP_ID);
    }

    public static void appLoggingAddAccount (Context context) {
        insertLog(context, ADD_EMAIL_ACCOUNT_FEATURE, null, null, APP_ID);
    }

    public static void appLoggingAccountChange (Context context, String extra) {
        insertLog(context, ACCOUNT_CHANGE_FEATURE, extra, null, APP_ID);
    }

    /**
     * Any exception while building or sending is caught and logged, so callers never see a
     * failure; a missing or too-old logging package returns silently.
     */
    public static void insertLog(Context context, String feature, String extra, String value,
            String appId) {
        int version = getVersionOfContextProviders(context);
        // getVersionOfContextProviders yields -1 when the package is absent, so this check covers
        // that case too.
        if (version < 2) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();

            contentValues.put("app_id", appId);
            contentValues.put("feature", feature);

            String deviceType = getDeviceType(context);
            // With device type S3 and extra On the value is S3/On, and with no extra it is /S3.
            // With no known device type the extra is passed alone or left out.
            if (extra != null) {
                if (deviceType != null) {
                    contentValues.put("extra", deviceType + "/" + extra);
                } else {
                    contentValues.put("extra", extra);
                }
            } else {
                if (deviceType != null) {
                    contentValues.put("extra", "/" + deviceType);
                }
            }

            if (value != null) {
                contentValues.put("value", value);
            }

            Intent intent = new Intent(ACTION_LOGGING);
            // Addressing the intent to the logger package keeps the broadcast from reaching other
            // receivers.
            intent.setPackage(LOGGER_PACKAGE);
            intent.putExtra(EXTRA_DATA, contentValues);

            BroadcastHelper.sendBroadcast(context, intent);
        } catch (Exception e) {
            Log.e(TAG, "Error while using insertLog");
            Log.e(TAG, e.toString());
        }
    }

    private static int getVersionOfContextProviders(Context context) {
        int appVersion = -1;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(LOGGER_PACKAGE,
                        PackageManager.GET_META_DATA);
                appVersion = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "Could not find ContextProvider");
            }
            return appVersion;
    }

    /**
     * Maps the stored name of the last connected device to a short model code; the empty default
     * and any unlisted name both give null.
     */
    private static String getDeviceType(Context context) {
        String deviceName = Settings.System.getString(context,
                "last_connnected_device_type", "");
        String result = null;

        if ("Galileo".equals(deviceName) || "Gear S4".equals(deviceName)
                || "Galaxy Watch".equals(deviceName)) {
            result = "S4";
        } else if ("Gear C".equals(deviceName) || "Gear S3".equals(deviceName)) {
            result = "S3";
        } else if ("Gear S2".equals(deviceName)) {
            result = "S2";
        }

        return result;
    }
}
