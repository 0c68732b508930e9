package com.samsung.android.app.watchmanager.plugin.libfactory.util;

import android.content.Context;
import android.util.Log;

/**
 * Tells the factories which platform library the phone runs: the maker's SEM framework
 * (selibrary) or the older SDL one (sdllibrary). init() must run once, at start, before any
 * factory hands out a backend; until then SEM counts as absent.
 */
public final class FeatureUtil {
    private static final String TAG = "FeatureUtil";
    private static final String FEATURE_SEM = "com.samsung.feature.samsung_experience_mobile";
    private static final String FEATURE_SEM_LITE = "com.samsung.feature.samsung_experience_mobile_lite";

    private static boolean sSupportSem = false;

    private FeatureUtil() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        android.content.pm.PackageManager pm = context.getPackageManager();
        sSupportSem = pm.hasSystemFeature(FEATURE_SEM) || pm.hasSystemFeature(FEATURE_SEM_LITE);
        Log.d(TAG, "init() supportSem : " + sSupportSem);
    }

    public static boolean supportSem() {
        return sSupportSem;
    }
}
