/*
 * Sends a usage log entry as a broadcast. The app's package name and a feature code, plus optional
 * extra and value strings, are packed into ContentValues. These are delivered under the data
 * extra, with the survey action, to the logger package. The shorter overloads pass null for the
 * arguments they omit, and a null argument leaves its key out of the entry.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils.log;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.provider.Settings;

public class FeatureLogger {
    private static final String LOGGER_PACKAGE = "com.samsung.android.providers.context";
    private static final String ACTION_LOGGING = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
    private static final String EXTRA_DATA = "data";

    public static void insertLog(Context context, String feature) {
        insertLog(context, feature, null, null);
    }

    public static void insertLog(Context context, String feature, String extra) {
        insertLog(context, feature, extra, null);
    }

    public static void insertLog(Context context, String feature, String extra, String value) {
        ContentValues param = new ContentValues();
        String packageName = context.getPackageName().toString();

        param.put("app_id", packageName);
        param.put("feature", feature);

        // When an extra is given, the last connected device type is read from the host manager
        // settings, with an empty string as the default.
        if (extra != null) {
            String device_type = "";
            device_type = Settings.System.getString(context.getContentResolver(), "last_connnected_device_type", device_type);

            if ("Gear C".equals(device_type) || "Gear S3".equals(device_type)) {
                param.put("extra", "S3/" + extra);
            } else if ("Gear S2".equals(device_type)) {
                param.put("extra", "S2/" + extra);
            } else {
                param.put("extra", extra);
            }

            param.put("extra", extra);
        }
        if (value != null) {
            param.put("value", value);
        }

        /* Broadcast the log entry to the context provider package. */
        Intent intent = new Intent(ACTION_LOGGING);
        // Setting the package limits the broadcast to receivers in that package.
        intent.setPackage(LOGGER_PACKAGE);
        intent.putExtra(EXTRA_DATA, param);
        context.sendBroadcast(intent);
    }
}
