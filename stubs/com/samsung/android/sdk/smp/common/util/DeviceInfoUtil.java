// Stand-in for a part of the marketing-push SDK (outside code that is not served): facts about the phone. This
// phone is not the maker's: no push service of its own, no forced activation, not China; the
// country is the locale's.
package com.samsung.android.sdk.smp.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

public class DeviceInfoUtil {

    public static boolean isSupportCountryCode() {
        return true;
    }

    public static boolean isSamsungPushService(Context context) {
        return false;
    }

    public static boolean hasSppForceActivationFeature() {
        return false;
    }

    public static boolean isCN() {
        return "CN".equalsIgnoreCase(getCountryIsoCode());
    }

    public static String getCountryIsoCode() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isAppDisabled(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            return !info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
