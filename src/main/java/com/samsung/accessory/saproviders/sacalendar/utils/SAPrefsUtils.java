package com.samsung.accessory.saproviders.sacalendar.utils;

import android.content.Context;

/**
 * The calendar agent's own preferences (how far the first sync got, the first day of the week
 * the watch has).
 */
public class SAPrefsUtils {
    private static final String PREFS = "sacalendar_prefs";

    private SAPrefsUtils() {
    }

    public static int getSharedPreference(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void setSharedPreference(Context context, String key, int value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
