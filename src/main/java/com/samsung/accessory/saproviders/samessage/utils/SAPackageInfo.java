/*
 * Works out which package is the device's message app and whether Android Messages is a system
 * app, caching both in static fields. sMessagePackageName is computed when the class loads, using
 * the context from SAProvidersApp, and is recomputed by updateMessagePackageName. sIsAmPreloaded
 * stays false until updateAmPreloaded runs on a Samsung device. The other helpers check for an
 * installed activity and a minimum message-app version, and build a filter for install or change
 * broadcasts about the current message package.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PatternMatcher;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class SAPackageInfo {
    /**
     * Version-code threshold the message package must reach for isNewMessageInstalled to return
     * true.
     */
    private static final long NEW_MESSAGE_MIN_VERSION = 500000000;
    public static final String ACTIVITY_MISSED_MESSAGE = "com.android.mms.cover.MissedMsgActivity";
    public static final String ACTIVITY_CONVERSATION_COMPOSER = "com.android.mms.ui.ConversationComposer";
    public static final String ANDROID_MESSAGE_PKG = "com.google.android.apps.messaging";
    public static final String SMART_SWITCH_MOBILE_PKG = "com.sec.android.easyMover";
    public static final String SMART_SWITCH_PC_PKG = "com.wssnps";
    public static final String DATA_CREATE_PKG = "com.sec.android.app.DataCreate";
    public static final String SCLOUD_PKG = "com.samsung.android.scloud";
    public final static String VZW_MESSAGE_PLUS_PACKAGE = "com.verizon.messaging.vzmsgs";

    private static final String TAG = "GM/PackageInfo";
    /**
     * Evaluated at class load with whatever context SAProvidersApp returns at that moment.
     */
    private static String sMessagePackageName = getMessagePackageName(SAProvidersApp.getContext());
    private static boolean sIsAmPreloaded = false;

    public static String getMessagePackageName() {
        return sMessagePackageName;
    }

    public static void updateMessagePackageName(Context context) {
        sMessagePackageName = getMessagePackageName(context);
    }

    /**
     * Non-Samsung devices always get "com.android.mms". On Samsung devices the floating-feature
     * value is used: with no context it is taken as is (or the default if it is null), and with a
     * context only when that package is installed. Example: the feature names a package that is
     * not installed, getPackageInfo throws, and the result stays "com.android.mms".
     */
    private static String getMessagePackageName(Context context) {
        String packageName = "com.android.mms";
        if (SharedCommonUtils.isSamsungDevice()) {
            String name = FloatingFeatureFactory.get()
                    .getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", "com.android.mms");
            if ("com.android.mms".equals(name)) {
                packageName = "com.android.mms";
            } else if (context == null) {
                packageName = (name != null) ? name : packageName;
            } else {
                try {
                    context.getPackageManager().getPackageInfo(name, 0);
                    packageName = name;
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        return packageName;
    }

    public static boolean isInstalledActivity(Context context, String packageName, String activityName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getActivityInfo(new ComponentName(packageName, activityName), 0);
            Log.v(TAG, activityName + " is installed");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(TAG, "NameNotFoundException " + activityName + " is not installed");
        }

        return false;
    }

    /**
     * On non-Samsung devices the cached flag is left unchanged.
     */
    public static void updateAmPreloaded(Context context) {
        if (SharedCommonUtils.isSamsungDevice()) {
            sIsAmPreloaded = checkAmPreloaded(context);
        }
    }

    private static boolean checkAmPreloaded(Context context) {
        boolean preloaded = false;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo("com.google.android.apps.messaging", 0);
            // FLAG_SYSTEM is set for apps on the system image, which is what counts as preloaded
            // here. A package that is not installed leaves the result false.
            preloaded = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAMPreloaded e : " + e.getMessage());
        }
        return preloaded;
    }

    public static boolean isAmPreloaded() {
        return sIsAmPreloaded;
    }

    /**
     * Returns false below M, when there is no PackageManager, or when any exception occurs while
     * reading the package.
     */
    public static boolean isNewMessageInstalled(Context context) {
        boolean bRet = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Log.e(TAG, "isNewMessageClientInstalled : pm = null");
            return false;
        }

        try {
            PackageInfo pi = pm.getPackageInfo(SAPackageInfo.getMessagePackageName(), 0);
            // Uses the long version code on R and later, and the int versionCode field on older
            // releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (pi != null && pi.getLongVersionCode() >= NEW_MESSAGE_MIN_VERSION) {
                    bRet = true;
                }
            } else {
                if (pi != null && pi.versionCode >= NEW_MESSAGE_MIN_VERSION) {
                    bRet = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isNewMessageClientInstalled : can't get package info of message");
        }

        Log.d(TAG, "isNewMessageClientInstalled : " + bRet);
        return bRet;
    }

    /**
     * The literal scheme-specific-part match limits the filter to the message package name read
     * now, so a later updateMessagePackageName does not change filters already built.
     */
    public static IntentFilter getMessagePackageIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addDataScheme("package");
        filter.addDataSchemeSpecificPart(SAPackageInfo.getMessagePackageName(),
                PatternMatcher.PATTERN_LITERAL);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        return filter;
    }

}
