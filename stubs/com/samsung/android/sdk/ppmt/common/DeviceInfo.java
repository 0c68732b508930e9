// Stand-in for the marketing SDK's device facts (outside code that is not served): read from the
// platform.
package com.samsung.android.sdk.ppmt.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    private static final String SDK_VERSION = "stand-in";

    private static String mnc(String operator) {
        return operator != null && operator.length() > 3 ? operator.substring(3) : "";
    }

    public static String getSimMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : mnc(tm.getSimOperator());
    }

    public static String getNetMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : mnc(tm.getNetworkOperator());
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
