package com.samsung.android.gearoplugin.pm.apprating;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.samsung.android.gearoplugin.util.Log;

/**
 * Counts the good moments of the app (a connection, a restore, a watch face applied, ...) and
 * decides when the rating popup may be asked for. An impact action (count added with impact true)
 * makes the next showDialogPopup() ask; PMGlobalReceiver then opens the popup when canShow().
 * A crash of the app since its last update, or a count gathered over more than 30 days, holds it
 * back.
 */
public class AppRatingSettings {
    private static final String TAG = AppRatingSettings.class.getSimpleName();
    private static final String PREF_NAME = "app_rating_pref";
    private static final String KEY_COUNT = "rating_count";
    private static final String KEY_FIRST_COUNT_TIME = "first_count_time";
    private static final String KEY_LAST_IMPACT = "last_impact_value";
    private static final String KEY_CRASH = "app_crash_flag";
    private static final String KEY_VERSION = "app_version_code";
    private static final String ACTION_APP_RATING_POP_UP = "com.samsung.android.gearOplugin.APP_RATING_POP_UP";
    private static final String EXTRA_IMPACT = "impact_action_value";
    private static final int COUNT_TO_SHOW = 5;
    private static final long DAYS_30_MS = 30L * 24 * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void addCount(Context context, int count, boolean isImpact) {
        SharedPreferences pref = prefs(context);
        SharedPreferences.Editor editor = pref.edit();
        int total = pref.getInt(KEY_COUNT, 0) + count;
        if (pref.getLong(KEY_FIRST_COUNT_TIME, 0) == 0) {
            editor.putLong(KEY_FIRST_COUNT_TIME, System.currentTimeMillis());
        }
        editor.putInt(KEY_COUNT, total);
        if (isImpact) {
            editor.putInt(KEY_LAST_IMPACT, 1);
        }
        editor.apply();
        Log.d(TAG, "addCount() count : " + count + " total : " + total + " impact : " + isImpact);
    }

    public static int getLastImpactValue(Context context) {
        return prefs(context).getInt(KEY_LAST_IMPACT, 0);
    }

    /** Asks PMGlobalReceiver for the popup when the last action had impact; the impact is used up. */
    public static void showDialogPopup(Context context, int impactValue) {
        Log.d(TAG, "showDialogPopup() impactValue : " + impactValue);
        if (context == null || impactValue <= 0) {
            return;
        }
        prefs(context).edit().putInt(KEY_LAST_IMPACT, 0).apply();
        Intent intent = new Intent(ACTION_APP_RATING_POP_UP);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_IMPACT, true);
        context.sendBroadcast(intent);
    }

    public static boolean canShow(Context context) {
        SharedPreferences pref = prefs(context);
        boolean can = !pref.getBoolean(KEY_CRASH, false) && pref.getInt(KEY_COUNT, 0) >= COUNT_TO_SHOW;
        Log.d(TAG, "canShow() : " + can);
        return can;
    }

    public static void setAppCrashFlag(Context context, boolean crashed) {
        prefs(context).edit().putBoolean(KEY_CRASH, crashed).apply();
    }

    /** True once after each change of the app's version; the new version is remembered. */
    public static boolean isGearManagerUpdated(Context context) {
        long current;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            current = info.getLongVersionCode();
        } catch (Exception e) {
            Log.e(TAG, "isGearManagerUpdated() " + e);
            return false;
        }
        SharedPreferences pref = prefs(context);
        long stored = pref.getLong(KEY_VERSION, -1);
        if (stored == current) {
            return false;
        }
        pref.edit().putLong(KEY_VERSION, current).apply();
        return true;
    }

    public static void deleteAppRatingCountIfOver30Days(Context context) {
        SharedPreferences pref = prefs(context);
        long first = pref.getLong(KEY_FIRST_COUNT_TIME, 0);
        if (first != 0 && System.currentTimeMillis() - first > DAYS_30_MS) {
            Log.d(TAG, "deleteAppRatingCountIfOver30Days() count is reset");
            pref.edit().remove(KEY_COUNT).remove(KEY_FIRST_COUNT_TIME).apply();
        }
    }
}
