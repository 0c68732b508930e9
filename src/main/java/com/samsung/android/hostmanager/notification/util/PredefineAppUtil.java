package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps app package names to predefined virtual app names and back.
 * Package matching is handled in {@link NotificationSharedUtil}.
 */
public class PredefineAppUtil {

    /**
     * Virtual app names come from PredefineAppList; only the conversion between package names and
     * those virtual names lives here.
     */
    private static final String TAG = "PredefineAppUtil";

    /**
     * It returns true when app name is one of predefine virtual packages,
     * otherwise returns false.
     *
     * @param packageName packageName to check whether virtual or not
     * @return true when app name is predefined virtual package name.
     */
    public static boolean isVirtualPackageName(String packageName) {
        NSLog.i(TAG, "isVirtualPackageName: packageName: " + packageName);
        // Copies the normal list before appending the alert list, so the shared PredefineAppList
        // lists are left unchanged.
        List<String> virtualAppName = new ArrayList<>(PredefineAppList.VIRTUAL_NORMAL_PACKAGES);
        virtualAppName.addAll(PredefineAppList.VIRTUAL_ALERT_PACKAGES);
        for (String singleVirtualApp : virtualAppName) {
            NSLog.i(TAG, "isVirtualPackageName: singleVirtualApp: " + singleVirtualApp);
            // Comparison ignores case, so "Email" matches "email". A null packageName never
            // matches and ends in false.
            if (singleVirtualApp.equalsIgnoreCase(packageName)) {
                NSLog.i(TAG, "isVirtualPackageName: packageName: " + packageName + " retruning true");
                return true;
            }
        }
        NSLog.i(TAG, "isVirtualPackageName: packageName: " + packageName + " retruning false");
        return false;
    }

    /**
     * It returns predefine phone default package name by virtual name.
     *
     * @param context
     * @param packageName virtual name
     * @return phone default app name by app type, or null for an unknown virtual name.
     * @see {@link PackageUtil#getEmailPackageName(Context)}, {@link PackageUtil#getMessagePackageName(Context)}
     */
    public static String getDefaultPackageNameByVirtualApp(Context context, String packageName) {
        NSLog.i(TAG, "getDefaultPackageNameByVirtualApp: packageName: " + packageName);

        int type = -1;
        // Unlike isVirtualPackageName, this match is case-sensitive, and switching on a null
        // String throws NullPointerException.
        switch (packageName) {
            case "alarm":
                type = 0;
                break;
            case "calendar":
                type = 1;
                break;
            case "call":
                type = 2;
                break;
            case "messages":
                type = 4;
                break;
            case "email":
                type = 3;
                break;
            default:
                return null;
        }

        // The default case above has already returned, so type is always 0 to 4 here. "call" maps
        // to a fixed package and does not use the context.
        switch (type) {
            case 0:
                return PackageUtil.getClockPackageName();
            case 1:
                return PackageUtil.getCalendarPackageName(context);
            case 2:
                return PackageName.Samsung.Application.CALL;
            case 4:
                return PackageUtil.getMessagePackageName(context);
            case 3:
                return PackageUtil.getEmailPackageName(context);
        }
        return null;
    }

    /**
     * It supposes virtual app name by app package name with normal category.
     * It returns predefined virtual app name by ordered preset.
     *
     * @param context
     * @param packageName app package name
     * @return predefine normal categoty virtual app name by app type. returns null if no virtual pkg.
     * @see {@link #convertToVirtualPackageName(Context, String)}
     */
    private static String getNormalVirtualPackageName(Context context, String packageName) {
        NSLog.i(TAG, "getNormalVirtualPackageName: " + packageName);
        // Message apps are checked before email apps, so a package in both lists resolves to
        // "messages".
        List<String> messageApps = PredefineAppList.getMessagePackages(context);

        for (String app : messageApps) {
            if (NotificationSharedUtil.isMatchedPackage(app, packageName)) {
                return "messages";
            }
        }

        List<String> emailApps = PredefineAppList.getEmailPackages(context);

        for (String emailApp : emailApps) {
            NSLog.i(TAG, "getNormalVirtualPackageName: emailApp: " + emailApp + " packageName: " + packageName);
            if (NotificationSharedUtil.isMatchedPackage(emailApp, packageName)) {
                NSLog.i(TAG, "getNormalVirtualPackageName: returning virtual email name");
                return "email";
            }
        }
        NSLog.i(TAG, "getNormalVirtualPackageName: returning null");
        return null;
    }


    /**
     * It supposes virtual app name by app package name with alert category.
     * It returns predefined virtual app name by ordered preset.
     *
     * @param context
     * @param packageName app package name
     * @return predefine alert categoty virtual app name by app type. returns null if no virtual pkg.
     */
    private static String getAlertVirtualPackageName(Context context, String packageName) {

        NSLog.i(TAG, "getAlertVirtualPackageName: " + packageName);
        // Checked in the order calendar, alarm, call, and the first match wins.
        List<String> calendarApps = PredefineAppList.getCalendarPackages(context);
        for (String app : calendarApps) {
            if (NotificationSharedUtil.isMatchedPackage(app, packageName)) {
                return "calendar";
            }
        }
        List<String> alarmApps = PredefineAppList.getAlarmPackages();
        for (String app : alarmApps) {
            if (NotificationSharedUtil.isMatchedPackage(app, packageName)) {
                return "alarm";
            }
        }
        // Call is matched against one fixed package rather than a list.
        if (NotificationSharedUtil.isMatchedPackage(PackageName.Samsung.Application.CALL, packageName)) {
            return "call";
        }
        return null;
    }

    /**
     * Convert to virtual package name if the app package has virtual app name.
     * Only Samsung devices get a virtual app name.
     *
     * @param context
     * @param packageName app package name
     * @return virtual app name of the pkg. returns null if no virtual pkg.
     */
    public static String convertToVirtualPackageName(Context context, String packageName) {
        NSLog.i(TAG, "convertToVirtualPackageName: " + packageName);
        String virtualAppName = null;
        // On non-Samsung devices the result is always null.
        if (Utils.isSamsungDevice()) {
            // try to find alert virtual app
            // if no alert app then try normal
            virtualAppName = getAlertVirtualPackageName(context, packageName);
            NSLog.i(TAG, "convertToVirtualPackageName: " + packageName + " samsung device: virtaulName: " + virtualAppName);
            // TextUtils.isEmpty also covers null. Alert names take precedence, so a package
            // matching both categories gets its alert name.
            if (TextUtils.isEmpty(virtualAppName)) {
                NSLog.i(TAG, "convertToVirtualPackageName: getNormalVirtualAppName");
                virtualAppName = getNormalVirtualPackageName(context, packageName);
                NSLog.i(TAG, "convertToVirtualPackageName: getNormalVirtualAppName: virtual: " + virtualAppName);
            }
            NSLog.i(TAG, "convertToVirtualPackageName: " + packageName + " virtualName return: " + virtualAppName);
        } else {
            NSLog.i(TAG, "convertToVirtualPackageName: " + packageName + " virtualName return null");
        }

        return virtualAppName;
    }
}
