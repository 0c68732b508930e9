/*
 * Provides stateless helpers for the Reminder accessory protocol, in two groups. One group parses
 * JSON message strings. It reads the spec version and message id, maps outgoing "-ind" and
 * incoming "-ack" ids onto RetryType codes, turns request ids into reply ids and decides whether a
 * reminder list needs compression. The other group queries or sets flags in the Reminder app
 * through ContentResolver.call. It returns false or does nothing when the package or provider is
 * unavailable.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.sareminder.utils.SAJsonUtils;
import com.samsung.accessory.saproviders.sareminder.utils.SALog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAReminderHelper {

    private static final String TAG = "SAReminderHelper";

    /**
     * Returns 0 when createJsonObject gives null or the object has no integer "specVersion".
     */
    public static int getSpecVersion(String msg) {
        int specVersion = 0;
        JSONObject jsonObj = SAJsonUtils.createJsonObject(msg);
        if (jsonObj != null) {
            specVersion = jsonObj.optInt("specVersion", 0);
        }

        return specVersion;
    }

    /**
     * Maps acknowledgement ids from the watch to RetryType codes. It throws JSONException when msg
     * is not a JSON object or lacks "msgId". "reminder-gear-update-ind" is the one indication here
     * and gives MSG_GEAR_UPDATE; unknown ids give 0.
     */
    public static int extractTypeFromGearMessage(String msg) throws JSONException {
        JSONObject jsonObj = new JSONObject(msg);
        String msgId = jsonObj.getString("msgId");

        int type;
        switch (msgId) {
            case "reminder-mobile-notiaction-ack":
                type = SAReminderConstants.RetryType.MSG_MOBILE_NOTIACTION;
                break;

            case "reminder-notification-ack":
                type = SAReminderConstants.RetryType.MSG_NOTIFICATION;
                break;

            case "reminder-sort-option-updated-ack":
                type = SAReminderConstants.RetryType.MSG_SORT_TYPE_UPDATE;
                break;

            case "reminder-mobile-update-ack":
                type = SAReminderConstants.RetryType.MSG_MOBILE_UPDATE;
                break;

            case "reminder-gear-update-ind":
                type = SAReminderConstants.RetryType.MSG_GEAR_UPDATE;
                break;

            case "reminder-space-category-mobile-update-ack":
                type = SAReminderConstants.RetryType.MSG_SPACE_CATEGORY_MOBILE_UPDATE;
                break;

            default:
                type = 0;
                break;
        }
        return type;
    }

    /**
     * Each "-ind" id here gets the same code as its "-ack" above. For example,
     * "reminder-notification-ind" and "reminder-notification-ack" both give MSG_NOTIFICATION. Null
     * or empty input returns 0 without parsing, while malformed JSON or a missing "msgId" still
     * throws.
     */
    public static int extractTypeFromMessageId(String msg) throws JSONException {
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }

        JSONObject jsonObj = new JSONObject(msg);
        String msgId = jsonObj.getString("msgId");

        int type;
        switch (msgId) {
            case "reminder-mobile-notiaction-ind":
                type = SAReminderConstants.RetryType.MSG_MOBILE_NOTIACTION;
                break;

            case "reminder-notification-ind":
                type = SAReminderConstants.RetryType.MSG_NOTIFICATION;
                break;

            case "reminder-sort-option-updated-ind":
                type = SAReminderConstants.RetryType.MSG_SORT_TYPE_UPDATE;
                break;

            case "reminder-mobile-update-ind":
                type = SAReminderConstants.RetryType.MSG_MOBILE_UPDATE;
                break;

            case "reminder-space-category-mobile-update-ind":
                type = SAReminderConstants.RetryType.MSG_SPACE_CATEGORY_MOBILE_UPDATE;
                break;

            default:
                type = 0;
                break;
        }

        return type;
    }

    /**
     * Turns a request id into its reply id in two steps, first to an index and then to a string.
     * "reminder-list-req" becomes 2 and then "reminder-list-rsp", and "reminder-gear-update-ind"
     * becomes "reminder-gear-update-ack". Any other id comes back unchanged. A null id throws
     * NullPointerException from the string switch.
     */
    public static String transferMessageId(String msg) {
        String ret;

        int type;
        switch (msg) {
            case "reminder-sync-supported-req":
                type = 0;
                break;

            case "reminder-synctime-req":
                type = 1;
                break;

            case "reminder-list-req":
                type = 2;
                break;

            case "reminder-gear-update-ind":
                type = 3;
                break;

            case "reminder-space-category-req":
                type = 4;
                break;

            default:
                type = -1;
                break;
        }

        switch (type) {
            case 0:
                ret = "reminder-sync-supported-rsp";
                break;

            case 1:
                ret = "reminder-synctime-rsp";
                break;

            case 2:
                ret = "reminder-list-rsp";
                break;

            case 3:
                ret = "reminder-gear-update-ack";
                break;

            case 4:
                ret = "reminder-space-category-rsp";
                break;

            default:
                ret = msg;
                break;
        }

        return ret;
    }

    public static boolean needToCompression(String message) throws JSONException {

        // A message with no "list", or an empty one, returns false before getJSONArray is reached.
        String list = SAJsonUtils.getString(message, "list");
        if (!TextUtils.isEmpty(list)) {
            JSONObject jsonObj = new JSONObject(message);
            // getJSONArray throws JSONException if "list" is present but is not an array.
            JSONArray jsonArray = jsonObj.getJSONArray("list");

            // The test is strictly greater: 100 entries give false and 101 give true.
            return jsonArray.length() > SAReminderConstants.MAX_REMINDER_COUNT;
        }

        return false;
    }

    // Returns false when the first-launch state cannot be read
    public static boolean getReminderLaunched(Context context) {
        Bundle extra;
        try {
            extra = context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER,
                    SAReminderConstants.FIRST_LAUNCH_PREF, null, null);
        } catch (IllegalArgumentException e) {
            SALog.e(TAG, "getReminderLaunched: " + e.getMessage());
            return false;
        }

        if (extra != null) {
            // The provider's flag says the first launch is still pending, so it is inverted.
            // Bundle.getBoolean gives false for a missing key, so a bundle without the key counts
            // as launched.
            return !extra.getBoolean(SAReminderConstants.FIRST_LAUNCH_VALUE);
        } else {
            SALog.e(TAG, "getReminderLaunched: bundle is null");
            return false;
        }
    }

    /**
     * Unlike the compression methods, this skips the package check and relies on the caught
     * IllegalArgumentException when the provider is absent. A bundle lacking the key reads as
     * false.
     */
    public static boolean getReminderIsSyncSupported(Context context) {
        Bundle extra;
        try {
            extra = context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER,
                    SAReminderConstants.IS_GEAR_SYNC_SUPPORTED_PREF, null, null);
        } catch (IllegalArgumentException e) {
            SALog.e(TAG, "getReminderIsSyncSupported: " + e.getMessage());
            return false;
        }

        if (extra != null) {
            return extra.getBoolean(SAReminderConstants.IS_GEAR_SYNC_SUPPORTED_VALUE);
        } else {
            SALog.e(TAG, "getReminderIsSyncSupported: bundle is null");
            return false;
        }
    }

    public static boolean getDataCompressionAvailable(Context context) {
        Bundle extra;
        PackageManager pm = context.getPackageManager();

        try {
            // When Reminder is not installed, NameNotFoundException is thrown and the catch
            // returns false.
            PackageInfo reminderInfo = pm.getPackageInfo(SAReminderConstants.REMINDER_PACKAGE, 0);
            if (reminderInfo == null) {
                SALog.e(TAG, "getDataCompressionAvailable: Reminder package not found");
                return false;
            }

            extra = context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER,
                    SAReminderConstants.IS_COMPRESSION_SYNC_AVAILABLE_PREF, null, null);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            SALog.e(TAG, "getDataCompressionAvailable: " + e.getMessage());
            return false;
        }

        if (extra != null) {
            return extra.getBoolean(SAReminderConstants.IS_COMPRESSION_SYNC_AVAILABLE_VALUE, false);
        } else {
            SALog.e(TAG, "getDataCompressionAvailable: bundle is null");
            return false;
        }
    }

    /**
     * Stores the flag in the Reminder app under KEY_IS_COMPRESSION_AVAILABLE. The call's result is
     * ignored and failures are only logged, so callers cannot tell whether the write took place.
     */
    public static void setDataCompressionAvailable(Context context, boolean isAvailable) {
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo reminderInfo = pm.getPackageInfo(SAReminderConstants.REMINDER_PACKAGE, 0);
            if (reminderInfo == null) {
                SALog.e(TAG, "setDataCompressionAvailable: Reminder package not found");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean(SAReminderConstants.KEY_IS_COMPRESSION_AVAILABLE, isAvailable);
            context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER,
                    SAReminderConstants.METHOD_SET_IS_COMPRESSION_AVAILABLE, null, bundle);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            SALog.e(TAG, "setDataCompressionAvailable: " + e.getMessage());
        }
    }

    public static String getMessageId(String message) {
        // Returns whatever SAJsonUtils.getString yields for the "msgId" field.
        return SAJsonUtils.getString(message, "msgId");
    }
}
