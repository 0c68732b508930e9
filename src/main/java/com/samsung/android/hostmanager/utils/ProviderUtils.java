/*
 * Reads and writes integer and string system settings, choosing the store by platform level. From
 * API 23 upward, calls go to the Settings.System class in this app's provider package, which takes
 * a Context. Below 23, they go to the platform's android.provider.Settings.System through the
 * content resolver.
 */
package com.samsung.android.hostmanager.utils;

import android.content.Context;
import android.os.Build;

import com.samsung.android.hostmanager.provider.Settings;

public class ProviderUtils {
    private static final String TAG = ProviderUtils.class.getSimpleName();

    public static void putDBInt(Context ctx, String key, int value) {
        if (Build.VERSION.SDK_INT >= 23) {
            Settings.System.putInt(ctx, key, value);
        } else {
            android.provider.Settings.System.putInt(ctx.getContentResolver(), key, value);
        }
    }

    public static int getDBInt(Context ctx, String name, int defaultVal) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.System.getInt(ctx, name, defaultVal);
        }
        return android.provider.Settings.System.getInt(ctx.getContentResolver(), name, defaultVal);
    }

    public static void putDBString(Context ctx, String key, String value) {
        if (Build.VERSION.SDK_INT >= 23) {
            Settings.System.putString(ctx, key, value);
        } else {
            android.provider.Settings.System.putString(ctx.getContentResolver(), key, value);
        }
    }

    public static String getDBString(Context ctx, String name, String defaultVal) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.System.getString(ctx, name, defaultVal);
        }
        // The platform getter returns null for a missing name, so null is swapped for defaultVal
        // here. Example: getDBString(ctx, "x", "a") returns "a" when "x" is unset.
        String value = android.provider.Settings.System.getString(ctx.getContentResolver(), name);
        return value != null ? value : defaultVal;
    }
}
