/*
 * Stores alarm-sync bookkeeping, a running sequence number and a first-run flag, in one private
 * SharedPreferences file reached through the encryption context, and tests repeat types for the
 * weekly pattern. Each accessor reopens the preferences, and writes use apply, so they update
 * memory at once and disk in the background.
 */
package com.samsung.accessory.saproviders.saalarmsync.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

public class AlarmSyncUtil {
    static final String SHARED_PREFS_NAME = "shared_pref_alarmsync";
    static final String KEY_SEQUENCE = "Sequence";
    static final String KEY_FIRST = "isfirst";
    public static final int ALARM_AT_WEEKLY = 0x00000005;

    private static SharedPreferences getSharedPreferences(Context context) {
        Context plain = FileEncryptionUtils.getEncryptionContext(context);
        return plain.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getSequence(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Returns 0 when no sequence has been stored yet.
        Long value = prefs.getLong(KEY_SEQUENCE, 0);

        return value;
    }

    /**
     * Reads, adds one and stores, returning the new value, so the first call on empty preferences
     * returns 1.
     */
    public static Long incrementSequence(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        Long value = prefs.getLong(KEY_SEQUENCE, 0);
        SharedPreferences.Editor editor = prefs.edit();
        value++;
        editor.putLong(KEY_SEQUENCE, value).apply();
        return value;
    }

    public static void setSequence(Context context, Long value) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putLong(KEY_SEQUENCE, value).apply();
    }

    public static boolean isFirst(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);

        // Defaults to true until setisFirst stores a value.
        return prefs.getBoolean(KEY_FIRST, true);
    }

    public static void setisFirst(Context context, boolean value) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putBoolean(KEY_FIRST, value).apply();
    }

    // Weekly alarms are marked by the low four bits of the repeat type.
    public static boolean isWeeklyAlarm(int repeatType) {
        // For example 0x15 masks to 0x5 and counts as weekly, while 0x06 does not.
        if ((repeatType & 0x0000000f) == ALARM_AT_WEEKLY) {
            return true;
        }
        return false;
    }

}
