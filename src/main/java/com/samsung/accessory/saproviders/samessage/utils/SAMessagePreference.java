/*
 * Reads messaging preferences from a content provider. getValue runs one query per key and
 * converts column 0 to the requested type. The typed getters wrap it with defaults: true for the
 * three boolean settings and null for the ringtone. Any query failure falls back to the given
 * default, so callers never see an exception.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class SAMessagePreference {
    private static final String TAG = "GM/MessagePreference";

    /**
     * Provider URI queried by getValue. The selection carries the value type and the selection
     * argument carries the key.
     */
    private static Uri MSG_PREFERENCE = Uri
            .parse("content://com.android.mms.csc.PreferenceProvider/key");

    // Preference Key define
    private static String KEY_AUTO_RETREIVE = "pref_key_mms_auto_retrieval";
    private static String KEY_NOTIFICATION_STATUS = "pref_key_enable_notifications";
    private static String KEY_VIBRATE_STATUS = "pref_key_vibrateWhen_checkbox";
    private static String KEY_RINGTONE = "pref_key_ringtone";

    /**
     * getValue returns the default true when no row exists or the query fails, so the result is
     * true unless the provider reports a value other than 1.
     */
    public static boolean getAutoRetreive(Context context) {
        Object result = getValue(context, KEY_AUTO_RETREIVE, "BOOLEAN", true);
        boolean bResult = true;

        if (result == null) {
            Log.v(TAG, "getAutoRetreive(): result == null, return true");
        } else {
            bResult = result.equals(true);
        }

        return bResult;
    }

    public static boolean getNotificationStatus(Context context) {
        Object result = getValue(context, KEY_NOTIFICATION_STATUS, "BOOLEAN", true);
        boolean bResult = true;

        if (result == null) {
            Log.v(TAG, "getNotificationStatus(): result == null, return true");
        } else {
            bResult = result.equals(true);
        }

        return bResult;
    }

    public static boolean getVibrateStatus(Context context) {
        Object result = getValue(context, KEY_VIBRATE_STATUS, "BOOLEAN", true);
        boolean bResult = true;

        if (result == null) {
            Log.v(TAG, "getVibrateStatus(): result == null, return true");
        } else {
            bResult = result.equals(true);
        }

        return bResult;
    }

    /**
     * Returns null when there is no row, when the query fails, or when the provider stores a null
     * string.
     */
    public static String getRingtoneValue(Context context) {
        Object result = getValue(context, KEY_RINGTONE, "STRING", null);

        if (result == null) {
            Log.v(TAG, "getRingtoneValue(): result == null, return null");
            result = null;
        } else {
            result = (String) result;
        }

        return (String) result;
    }

    /**
     * The type string is both the query selection and the rule for reading column 0: STRING, INT
     * and LONG are read directly, and BOOLEAN maps 1 to true and any other int (for example 0 or
     * 2) to false. Matching is case-insensitive, and an unknown type leaves defaultvalue in place.
     * Any exception, even one thrown after a partial read, resets the result to defaultvalue, and
     * the cursor is closed in finally either way.
     */
    public static Object getValue(Context context, String key, String type, Object defaultvalue) {
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        Object value = defaultvalue;
        String keyname = null;

        try {
            cursor = cr.query(MSG_PREFERENCE, null, type, new String[] {
                key
            }, null);

            if (cursor != null && cursor.moveToFirst()) {
                if ("STRING".equalsIgnoreCase(type)) {
                    value = cursor.getString(0);
                } else if ("INT".equalsIgnoreCase(type)) {
                    value = cursor.getInt(0);
                } else if ("BOOLEAN".equalsIgnoreCase(type)) {
                    int data = cursor.getInt(0);
                    if (1 == data) {
                        value = true;
                    } else {
                        value = false;
                    }
                } else if ("LONG".equalsIgnoreCase(type)) {
                    value = cursor.getLong(0);
                }
                // The key name in column 1 is used only for the log line below and stays null when
                // no row is found.
                keyname = cursor.getString(1);
            }
        } catch (Exception ex) {
            Log.v(TAG, "It doesn't support PreferenceProvider");
            value = defaultvalue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.v(TAG, keyname + " = " + value);
        return value;
    }
}
