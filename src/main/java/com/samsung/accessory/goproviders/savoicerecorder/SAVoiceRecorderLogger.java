/*
 * Sends usage analytics for the voice recorder settings over two channels. The insertFeatureLog
 * and insertStatusLog overloads pack the caller's package name, a feature code, an optional extra
 * and an optional value into ContentValues. They put a tag chosen from the last connected device
 * type in front of the extra, then broadcast the record to one fixed provider package. The
 * insertSALog overloads instead hand screen-view or event records to the SamsungAnalytics
 * singleton, optionally with a "det" dimension and a numeric value. No state is kept between
 * calls.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SAVoiceRecorderLogger {

    private static final String TAG = "SAVoiceRecorderLogger";

    // Voice recorder UI track
    public static final String KEY_SA_AUTO_TRANSFER_SETTINGS_SCREEN_ID = "207";
    public static final String KEY_SA_VOICE_MEMO_SETTINGS_SCREEN_ID = "206";

    // Event Log
    public static final String EVENT_SA_AUTO_TRANSFER = "2076";
    public static final String EVENT_SA_AUTO_TRANSFER_SET = "2078";
    public static final String EVENT_SA_AUTO_TRANSFER_ALWAYS = "2079";
    public static final String EVENT_SA_AUTO_TRANSFER_CHARGING = "2080";
    public static final String EVENT_SA_TRANSFER_NOW = "2077";

    public static final String EVENT_SA_UP_BUTTON = "1000";

    // Event details
    public static final String AUTO_TRANSFER_SET_ON = "Off->On";
    public static final String AUTO_TRANSFER_SET_OFF = "On->Off";

    /**
     * This package serves both as the prefix of the two broadcast actions and as the explicit
     * broadcast target, so only that package receives the records.
     */
    private static final String LOGGER_PACKAGE = "com.samsung.android.providers.context";
    private static final String ACTION_FEATURE_LOGGING = LOGGER_PACKAGE +
            ".log.action.USE_APP_FEATURE_SURVEY";
    private static final String ACTION_STATUS_LOGGING = LOGGER_PACKAGE +
            ".log.action.REPORT_APP_STATUS_SURVEY";
    private static final String EXTRA_DATA = "data";

    /**
     * Codes meant for the feature argument of insertFeatureLog and insertStatusLog.
     */
    public static class Feature {
        public static final String SETTING_TRANSFER_NOW = "VR01";
        public static final String SETTING_AUTO_TRANSFER_ALWAYS_WHEN_CHARGING = "VR02";
        public static final String SETTING_AUTO_TRANSFER_ALWAYS_VALUE_CHANGE = "VR03";
        public static final String SETTING_AUTO_TRANSFER_ALWAYS_VALUE = "VR04";
        public static final String SETTING_AUTO_TRANSFER_ALWAYS = "VR05";
        public static final String SETTING_AUTO_TRANSFER_ALWAYS_STATUS = "VR06";
    }

    /**
     * Returns a prefix ending in "/" so the extra reads like "S3/" plus the detail. Unrecognised
     * types give "", and so does the "" default used when settings have no entry, which leaves the
     * extra unchanged. Matching is exact and case-sensitive, and because equals is called on the
     * literals a null deviceType does not throw.
     */
    private static String findGearPrefix(final String deviceType) {
        String prefix = "";
        if ("Galileo".equals(deviceType) || "Gear S4".equals(deviceType)) {
            prefix = "S4/";
        } else if ("Gear POP".equals(deviceType) || "Gear Sport".equals(deviceType)) {
            prefix = "Pop/";
        } else if ("Gear C".equals(deviceType) || "Gear S3".equals(deviceType)) {
            prefix = "S3/";
        } else if ("Gear S2".equals(deviceType)) {
            prefix = "S2/";
        }
        return prefix;
    }

    public static void insertFeatureLog(final Context ctx, final String feature) {
        // Passes null extra and value, so the record's extra is only the device prefix and it has
        // no value key.
        insertFeatureLog(ctx, feature, null, null);
    }

    public static void insertFeatureLog(final Context ctx, final String feature, final String extra) {
        insertFeatureLog(ctx, feature, extra, null);
    }

    public static void insertFeatureLog(final Context ctx, final String feature,
                                        final String extra, final String value) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("app_id", ctx.getPackageName().toString());
            cv.put("feature", feature);
            // Read on every call, so the prefix always follows whichever device connected most
            // recently.
            String lastConnectedDevice=Settings.System.getString(ctx, "last_connnected_device_type", "");
            String prefix = findGearPrefix(lastConnectedDevice);
            // TextUtils.isEmpty treats null and "" alike. Either way the extra becomes just the
            // prefix, possibly "". For example, with prefix "S2/" and extra "On->Off" the stored
            // extra is "S2/On->Off".
            if (!TextUtils.isEmpty(extra)) {
                cv.put("extra", prefix + extra);
            } else {
                cv.put("extra", prefix);
            }

            // Unlike extra, a null value drops the key entirely, so receivers see no "value" field
            // rather than an empty one.
            if (value != null) {
                cv.put("value", value);
            }
            Intent intent = new Intent(ACTION_FEATURE_LOGGING);
            // Setting the package makes this an explicit broadcast aimed at the provider rather
            // than one open to any matching receiver.
            intent.setPackage(LOGGER_PACKAGE);
            intent.putExtra(EXTRA_DATA, cv);

            ctx.sendBroadcast(intent);

        } catch (Exception e) {
            // Any exception, such as from the settings lookup or sendBroadcast, is logged and
            // swallowed, so callers never see a logging failure.
            Log.e( TAG, "Error while using insertLog");
            Log.e( TAG, e.toString());
        }
    }

    public static void insertStatusLog(final Context ctx, final String feature) {
        insertStatusLog(ctx, feature, null, null);
    }
    public static void insertStatusLog(final Context ctx, final String feature,
                                        final String extra) {
        insertStatusLog(ctx, feature, extra, null);
    }

    /**
     * Builds the same record as the four-argument insertFeatureLog but sends it under
     * ACTION_STATUS_LOGGING, which lets the receiver tell status reports from feature use.
     */
    public static void insertStatusLog(final Context ctx, final String feature,
                                       final String extra, final String value) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("app_id", ctx.getPackageName().toString());
            cv.put("feature", feature);
            String lastConnectedDevice=Settings.System.getString(ctx, "last_connnected_device_type", "");
            String prefix = findGearPrefix(lastConnectedDevice);
            if (!TextUtils.isEmpty(extra)) {
                cv.put("extra", prefix + extra);
            } else {
                cv.put("extra", prefix);
            }

            if (value != null) {
                cv.put("value", value);
            }
            Intent intent = new Intent(ACTION_STATUS_LOGGING);
            intent.setPackage(LOGGER_PACKAGE);
            intent.putExtra(EXTRA_DATA, cv);

            ctx.sendBroadcast(intent);

        } catch (Exception e) {
            Log.e( TAG, "Error while using insertLog");
            Log.e( TAG, e.toString());
        }
    }

    /**
     * Records a screen view only, for example with KEY_SA_VOICE_MEMO_SETTINGS_SCREEN_ID.
     */
    public static void insertSALog(String key) {
        Log.d(TAG, "set SALog ScreenID = " + key);
        SamsungAnalytics.getInstance().sendLog(new LogBuilders.ScreenViewBuilder().setScreenView(key).build());
    }

    /**
     * The fullest event form: screen key, event name, a "det" dimension and a numeric event value.
     */
    public static void insertSALog(String key, String eventId, String detail, long value) {
        Log.d(TAG, "set SALog ScreenID = " + key + " , event = " + eventId + " , detail = " + detail + " , value = " + value);

        Map<String, String> event = new HashMap<String, String>();
        // The detail, such as AUTO_TRANSFER_SET_ON, travels as the single dimension under the key
        // "det".
        event.put("det", detail);

        SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setScreenView(key).setEventName(eventId).setDimension(event).setEventValue(value).build());
    }

    /**
     * Like the four-argument form but without a dimension map.
     */
    public static void insertSALog(String key, String eventId, long value) {
        Log.d(TAG, "set SALog ScreenID = " + key + " , event = " + eventId + " , value = " + value);

        SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setScreenView(key).setEventName(eventId).setEventValue(value).build());
    }

    /**
     * Carries the "det" dimension but sets no event value.
     */
    public static void insertSALog(String key, String eventId, String detail) {
        Log.d(TAG, "set SALog ScreenID = " + key + " , event = " + eventId + " , detail = " + detail);

        Map<String, String> event = new HashMap<String, String>();
        event.put("det", detail);

        SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setScreenView(key).setEventName(eventId).setDimension(event).build());
    }

    /**
     * The bare event form, with only the screen key and event name.
     */
    public static void insertSALog(String key, String eventId) {
        Log.d(TAG, "set SALog ScreenID = " + key + " , event = " + eventId);

        SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setScreenView(key).setEventName(eventId).build());
    }
}
