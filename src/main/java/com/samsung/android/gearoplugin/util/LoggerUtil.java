/*
 * Reports feature usage as a broadcast carrying ContentValues to the context-provider package,
 * either through insertLog or through Builder. Both paths fill app_id, feature, an optional extra
 * and an optional value, then send with BroadcastHelper. The extra is prefixed by a short code
 * chosen from the last connected device type read through Settings.System. insertLog sends only
 * when the provider package is installed at version 2 or higher. Builder.buildAndSend sends only
 * when a device and floating-feature check, made once when Builder loads, passes.
 */
package com.samsung.android.gearoplugin.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class LoggerUtil {
    private static final String TAG = LoggerUtil.class.getSimpleName();

    private static final String LOGGER_PACKAGE = "com.samsung.android.providers.context";
    private static final String ACTION_LOGGING = LOGGER_PACKAGE +".log.action.USE_APP_FEATURE_SURVEY";
    private static final String EXTRA_DATA = "data";

    public static final boolean IS_SAMSUNG = SharedCommonUtils.isSamsungDevice();

    public static void insertLog(Context context, String feature) {
        insertLog(context, feature, null, null);
    }

    public static void insertLog(Context context, String feature, String extra) {
        insertLog(context, feature, extra, null);
    }

    /**
     * Returns without sending when the version is below 2, which includes the -1 returned for a
     * missing package. Exceptions inside the try are logged and not rethrown.
     */
    public static void insertLog(Context context, String feature, String extra, String value) {
        if (getVersionOfContextProviders(context) < 2) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("app_id", context.getPackageName());
            values.put("feature", feature);

            String deviceType = Settings.System
                    .getString(context, "last_connnected_device_type", "");
            String extraPrefix = findGearPrefix(deviceType);

            // A null or empty extra still stores the prefix alone, so "extra" is always written,
            // possibly as "". Example: a device type mapped to "Pop/" with extra "x" stores
            // "Pop/x".
            if (!TextUtils.isEmpty(extra)) {
                values.put("extra", extraPrefix + extra);
            } else {
                values.put("extra", extraPrefix);
            }
            // A null value leaves the key out instead of storing it empty.
            if (value != null) {
                values.put("value", value);
            }

            Intent intent = new Intent(ACTION_LOGGING);
            intent.setPackage(LOGGER_PACKAGE);
            intent.putExtra(EXTRA_DATA, values);
            BroadcastHelper.sendBroadcast(context, intent);
        } catch (Exception e) {
            Log.e(TAG, "Error while using insertLog");
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Uses exact, case-sensitive matches against a fixed set of device-type names, giving "S4/",
     * "Pop/", "S3/" or "S2/". Any other name, including the "" default, gives an empty prefix.
     */
    private static String findGearPrefix(String deviceType) {
        String extraPrefix = "";

        if ("Galileo".equals(deviceType)
                || "Galaxy Watch".equals(deviceType)
                || "Gear S4".equals(deviceType)) {
            extraPrefix = "S4/";
        } else if ("Gear POP".equals(deviceType)
                || "Gear Sport".equals(deviceType)) {
            extraPrefix = "Pop/";
        } else if ("Gear C".equals(deviceType)
                || "Gear S3".equals(deviceType)) {
            extraPrefix = "S3/";
        } else if ("Gear S2".equals(deviceType)) {
            extraPrefix = "S2/";
        }

        return extraPrefix;
    }

    /**
     * Returns the provider package's versionCode, or -1 when the package manager cannot find the
     * package.
     */
    public static int getVersionOfContextProviders(Context context) {
        int version = -1;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(LOGGER_PACKAGE,
                    PackageManager.GET_META_DATA);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Could not find ContextProvider");
        }

        return version;
    }

    public static class Builder {
        /**
         * Evaluated once when Builder is initialized. It gates only buildAndSend, so build still
         * returns an Intent when logging is unsupported.
         */
        private static final boolean SUPPORT_LOGGING = SharedCommonUtils.isSamsungDevice()
                && FloatingFeatureFactory.get().getEnableStatus(
                "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE");

        private static final int OFF = 0;
        private static final int ON = 1000;

        private Context mContext;
        private String mFeature;
        private String mExtra;
        /**
         * A negative value means no "value" entry; the constructor starts at -1.
         */
        private long mValue;

        public Builder(Context context, String feature) {
            mContext = context;
            mFeature = feature;
            mValue = -1;
            mExtra = null;
        }

        /**
         * Stores 1000 for on and 0 for off. Both are >= 0, so build always writes them.
         */
        public Builder setOnOffValue(boolean isOn) {
            mValue = (isOn) ? ON : OFF;
            return this;
        }

        public Builder setExtra(String extra) {
            mExtra = extra;
            return this;
        }

        public Builder setValue(long value) {
            mValue = value;
            return this;
        }

        /**
         * Only the types insertLog maps to "S3/" or "S2/" get a prefix here; other types leave
         * extra unprefixed. With no extra set, "extra" is written only for those types. Example:
         * setExtra("x") on an "S2/" type stores "S2/x", and setValue(5) adds value 5.
         */
        public Intent build() {
            Intent intent = new Intent(ACTION_LOGGING);
            intent.setPackage(LOGGER_PACKAGE);
            ContentValues values = new ContentValues();
            values.put("app_id", mContext.getPackageName());
            values.put("feature", mFeature);
            if (mExtra != null) {
                String deviceType = Settings.System
                        .getString(mContext, "last_connnected_device_type", "");
                if ("Gear C".equals(deviceType)
                        || "Gear S3".equals(deviceType)) {
                    values.put("extra", "S3/" + mExtra);
                } else if ("Gear S2".equals(deviceType)) {
                    values.put("extra", "S2/" + mExtra);
                } else {
                    values.put("extra", mExtra);
                }
            } else {
                String deviceType = Settings.System
                        .getString(mContext, "last_connnected_device_type", "");
                if ("Gear C".equals(deviceType)
                        || "Gear S3".equals(deviceType)) {
                    values.put("extra", "S3/");
                } else if ("Gear S2".equals(deviceType)) {
                    values.put("extra", "S2/");
                }
            }
            if (mValue >= 0) {
                values.put("value", mValue);
            }
            intent.putExtra(EXTRA_DATA, values);
            return intent;
        }

        /**
         * Sends nothing unless SUPPORT_LOGGING is true. Unlike insertLog, it does not check the
         * provider version.
         */
        public void buildAndSend() {
            if (!SUPPORT_LOGGING) {
                return;
            }

            Intent intent = build();
            BroadcastHelper.sendBroadcast(mContext, intent);
        }
    }
}
