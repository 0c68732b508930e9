/*
 * Writes and reads boolean, string and int values by key. Every call reopens the file through the
 * context that FileEncryptionUtils.getEncryptionContext returns. Writers log the key and value,
 * queue the change with apply, and log an exception thrown by apply instead of passing it on.
 * Readers fall back to fixed defaults when a key is missing: false, the empty string and -1. The
 * store classes in this package route their values through these methods with their own fixed
 * keys.
 */
package com.samsung.android.bixbywatch.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.bixbywatch.util.PLog;

/**
 * Every value lives in one private SharedPreferences file named "BixbyPreference". It is opened
 * through the context from FileEncryptionUtils.getEncryptionContext, so all stores in this package
 * share one key namespace. Two stores using the same key would overwrite each other.
 */
public class BixbyPreference {
    private static final String TAG = BixbyPreference.class.getSimpleName();

    /**
     * apply updates the in-memory copy at once and writes to disk later, so a read right after
     * this call already sees the new value.
     */
    public static void saveBooleanData(Context context, String key, boolean value) {
        PLog.d(TAG, "saveBooleanData", "key: " + key + ", value: " + value);

        Context bixbyContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences.Editor editor =
                bixbyContext.getSharedPreferences("BixbyPreference", Context.MODE_PRIVATE).edit();
        // Only apply sits inside the try, so an exception from opening the file or from putBoolean
        // reaches the caller.
        editor.putBoolean(key, value);
        try {
            editor.apply();
        } catch (Exception e) {
            PLog.e(TAG, "saveBooleanData", "Failed key: " + key + ", " + e.getMessage());
        }
    }

    public static void saveStringData(Context context, String key, String value) {
        PLog.d(TAG, "saveStringData", "key: " + key + ", value: " + value);

        Context bixbyContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences.Editor editor =
                bixbyContext.getSharedPreferences("BixbyPreference", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        try {
            editor.apply();
        } catch (Exception e) {
            PLog.e(TAG, "saveStringData", "Failed key: " + key + ", " + e.getMessage());
        }
    }

    public static void saveIntData(Context context, String key, int value) {
        PLog.d(TAG, "saveIntData", "key: " + key + ", value: " + value);

        Context bixbyContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences.Editor editor =
                bixbyContext.getSharedPreferences("BixbyPreference", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        try {
            editor.apply();
        } catch (Exception e) {
            PLog.e(TAG, "saveIntData", "Failed key: " + key + ", " + e.getMessage());
        }
    }

    public static boolean getBooleanData(Context context, String key) {
        Context bixbyContext = FileEncryptionUtils.getEncryptionContext(context);
        return bixbyContext.getSharedPreferences("BixbyPreference", Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    public static String getStringData(Context context, String key) {
        Context bixbyContext = FileEncryptionUtils.getEncryptionContext(context);
        // A missing key yields "" rather than null, so callers cannot tell an unsaved value from a
        // saved empty string. SharedPreferences treats putString with null as a removal, so saving
        // null also reads back as "".
        return bixbyContext.getSharedPreferences("BixbyPreference", Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static int getIntData(Context context, String key) {
        Context bixbyContext = FileEncryptionUtils.getEncryptionContext(context);
        // -1 is the not-found default, so a stored -1 reads the same as a missing key.
        return bixbyContext.getSharedPreferences("BixbyPreference", Context.MODE_PRIVATE)
                .getInt(key, -1);
    }

}
