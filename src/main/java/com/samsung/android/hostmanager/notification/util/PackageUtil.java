/*
 * Static helpers that answer package questions for notification forwarding: which package plays
 * the message, calendar, clock and email roles, and whether a package is installed or launchable
 * for a given user. They also read the notification metadata a package declares and test whether
 * it falls in predefined exclude, normal, virtual, call or cell-broadcast groups. Lookups for user
 * 0 go straight to the context's PackageManager, while other users go through
 * PackageManagerFactory's as-user queries, mostly of launcher activities. Role lookups start from
 * a built-in default and switch to a feature-configured package only when the device check passes
 * and, for message and calendar, that package is installed. No state is kept between calls.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.CscFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.DefaultOnAppList;
import com.samsung.android.hostmanager.notification.define.ExcludeAppList;
import com.samsung.android.hostmanager.notification.define.MccConstants;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PackageUtil {
    private static final String TAG = PackageUtil.class.getSimpleName();

    /**
     * Starts from PackageName.Google.MESSAGE_OLD. When Utils.isSamsungDevice() is true it reads
     * the floating-feature value, which falls back to that same default, and switches to it only
     * if it differs and is found installed. A missing package keeps the default, and any other
     * exception from the feature lookup is printed and also leaves the default in place.
     */
    public static String getMessagePackageName(Context context) {
        String packageName = PackageName.Google.MESSAGE_OLD;
        if (Utils.isSamsungDevice()) {
            try {
                String featurePackageName = FloatingFeatureFactory.get().getString(
                    "SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", packageName);
                if (!NotificationSharedUtil.isMatchedPackage(packageName, featurePackageName)) {
                    try {
                        Log.d(TAG, "getMessagePackageName N OS over");
                        // getPackageInfo serves only as an existence probe: it throws
                        // NameNotFoundException before the assignment below when the configured
                        // package is absent, so packageName is never set to an uninstalled
                        // package.
                        context.getPackageManager().getPackageInfo(featurePackageName, 0);
                        packageName = featurePackageName;
                    } catch (PackageManager.NameNotFoundException e) {
                        // not installed, keep the default package
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageName;
    }

    /**
     * Same steps as getMessagePackageName, but with the calendar feature key and default, and
     * gated by SharedCommonUtils.isSamsungDevice() rather than Utils.isSamsungDevice().
     */
    public static String getCalendarPackageName(Context context) {
        String packageName = PackageName.Google.CALENDAR_OLD;
        if (SharedCommonUtils.isSamsungDevice()) {
            try {
                String featurePackageName = FloatingFeatureFactory.get().getString(
                    "SEC_FLOATING_FEATURE_CALENDAR_CONFIG_PACKAGE_NAME", packageName);

                if (!NotificationSharedUtil.isMatchedPackage(packageName, featurePackageName)) {
                    try {
                        Log.d(TAG, "getCalendarPackageName N OS over");
                        context.getPackageManager().getPackageInfo(featurePackageName, 0);
                        packageName = featurePackageName;
                    } catch (PackageManager.NameNotFoundException e) {
                        // not installed, keep the default package
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageName;
    }

    /**
     * Unlike the message and calendar lookups, no install check is made. The floating-feature
     * value replaces the ALARM default, and a non-empty CSC replace-package value then overrides
     * both.
     */
    public static String getClockPackageName() {
        Log.d(TAG, "getClockPackageName() is called.");
        String packageName = PackageName.Samsung.Application.ALARM;
        if (SharedCommonUtils.isSamsungDevice()) {
            try {
                packageName = FloatingFeatureFactory.get().getString(
                    "SEC_FLOATING_FEATURE_CLOCK_CONFIG_PACKAGE_NAME", packageName);
                String replacePackageName = CscFeatureFactory.get().getString(
                    "CscFeature_Clock_ConfigReplacePackage", "");

                if (!TextUtils.isEmpty(replacePackageName)) {
                    packageName = replacePackageName;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in either feature read resets to the ALARM default, discarding a
                // floating-feature value that had already been read.
                packageName = PackageName.Samsung.Application.ALARM;
            }
        }
        return packageName;
    }

    /**
     * Returns the email package name.
     */
    public static String getEmailPackageName(Context context) {
        NSLog.i(TAG, "getEmailPackageName");
        String packageName;
        // On M and later the EMAIL_L_OS_MR_OR_OVER package is probed, below M the EMAIL_OLD_UI
        // package. A probe that finds the package returns it, and a NameNotFoundException from
        // either probe returns EMAIL_OLD without checking that it is installed.
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NSLog.i(TAG, "getEmailPackageName: OS SDK is greater or equal to M and returning EMAIL_L_OS_MR_OR_OVER");
                pm.getApplicationInfo(PackageName.Samsung.Application.EMAIL_L_OS_MR_OR_OVER,
                                      PackageManager.GET_META_DATA);
                packageName = PackageName.Samsung.Application.EMAIL_L_OS_MR_OR_OVER;
            } else {
                NSLog.i(TAG, "getEmailPackageName: OS SDK is below M and returning EMAIL_OLD_UI");
                pm.getApplicationInfo(PackageName.Samsung.Application.EMAIL_OLD_UI,
                                      PackageManager.GET_META_DATA);
                packageName = PackageName.Samsung.Application.EMAIL_OLD_UI;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            NSLog.i(TAG, "getEmailPackageName: NameNotFoundException: " + e.getMessage());
            NSLog.i(TAG, "getEmailPackageName: retruning: EMAIL_OLD");
            packageName = PackageName.Samsung.Application.EMAIL_OLD;
        }

        return packageName;
    }

    /**
     * Flags 0 means each PackageInfo carries only basic fields. A null result is replaced by an
     * empty list so callers can iterate without a null check.
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages == null) {
            packages = new ArrayList<PackageInfo>();
        }
        return packages;
    }

    /**
     * Builds an ACTION_MAIN intent with no data URI and the given category; every launcher and
     * info query in this class starts from it.
     */
    private static Intent getIntentWithCategory(final String category) {
        Intent intent;
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(category);
        return intent;
    }

    public static boolean hasLauncherIntent(Context context, String packageName, int userId) {
        boolean result = false;
        // User 0 relies on getLaunchIntentForPackage, which returns null when the package has no
        // launch entry.
        if (userId == 0) {
            try {
                Intent launcherIntent = context.getPackageManager().getLaunchIntentForPackage(
                    packageName);
                if (launcherIntent == null) {
                    // Throwing here routes the null case into the same catch as a missing package,
                    // so result stays false.
                    throw new PackageManager.NameNotFoundException();
                }
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                // no launcher intent
            }
        } else {
            // For other users the package counts as launchable when at least one launcher activity
            // resolves for it under that user; a null or empty list gives false.
            Intent intent = getIntentWithCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            List<ResolveInfo> resolveInfoList = PackageManagerFactory.get()
                .queryIntentActivitiesAsUser(context.getPackageManager(), intent, 0, userId);
            result = (resolveInfoList != null && !resolveInfoList.isEmpty()) ? true : false;
        }
        return result;
    }

    /**
     * Returns the int under the app_notification_maxbyte metadata key when it is above 0.
     * Otherwise it returns -1: when the package is missing, has no metadata, or the value is
     * absent or not positive (Bundle.getInt yields 0 for a missing key).
     */
    static int hasNotificationMaxByteInManifest(Context context, String packageName) {
        ApplicationInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            NSLog.d(TAG, "hasNotificationMaxByteInManifest - NameNotFound : " + packageName);
        }
        if (info != null) {
            Bundle data = info.metaData;
            if (data != null && data.getInt("app_notification_maxbyte") > 0) {
                return data.getInt("app_notification_maxbyte");
            }
        }
        return -1;
    }

    /**
     * Collapses the raw "nothing" marker to null. Callers therefore see null both when the app
     * declares no forwarding value and when the lookup could not be made, and an app whose
     * declared value is literally "nothing" is also reported as null.
     */
    public static String getPermissionFromMetaData(Context context, String pkg) {
        String permission = getPermissionFromMetaDataRaw(context, pkg);
        if ("nothing".equals(Utils.emptyIfNull(permission)))
            return null;
        return permission;
    }

    /**
     * Reads the forward-to-watch metadata string. Returns "always" or any other non-empty declared
     * value; "nothing" when the app has a metadata bundle but the key is missing or empty; null
     * when the device check fails, the package is not found, or the app has no metadata bundle.
     */
    private static String getPermissionFromMetaDataRaw(Context context,
                                                       String pkg) {
        if (Utils.isSamsungDevice()) {
            ApplicationInfo info = null;
            try {
                PackageManager pm = context.getPackageManager();
                info = pm
                    .getApplicationInfo(pkg, PackageManager.GET_META_DATA);

                if (info != null && info.metaData != null) {
                    Bundle notiMeta = info.metaData;
                    String metaData = notiMeta
                        .getString("com.samsung.accessory.wmanager.forward_notificaiton_to_watch_by_self");
                    if (metaData != null
                            && !metaData.equals("")) {
                        // This branch returns the same string as the general branch below and
                        // differs only in its log message.
                        if ("always".equals(metaData)) {
                            NSLog.d(TAG, "getPermissionFromMetaData",
                                    "add normal app : " + metaData);
                            return "always";
                        }
                        NSLog.d(TAG, "getPermissionFromMetaData",
                                "meta data  : " + metaData);
                        return metaData;
                    }
                    return "nothing";
                }
            } catch (PackageManager.NameNotFoundException e) {
                NSLog.e(TAG, "getPermissionFromMetaData",
                        "PackageManager.NameNotFoundException");
            }
        }
        return null;
    }

    /**
     * Only checked on devices passing Utils.isSamsungDevice(); elsewhere every package is reported
     * as not normal.
     */
    public static boolean isNormalApp(String pkg) {
        if (Utils.isSamsungDevice()) {
            for (String packageName : PredefineAppList.getNormalAppList()) {
                if (NotificationSharedUtil.isMatchedPackage(pkg, packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isVirtualApp(Context context, String pkg) {
        // A package is virtual when PredefineAppUtil maps it to a virtual package name. The device
        // check runs first, so on other devices the mapping is never consulted.
        return Utils.isSamsungDevice() && PredefineAppUtil.convertToVirtualPackageName(context, pkg) != null;
    }

    /**
     * Scans the map's values, not its keys, so the cost grows with the map size. A null map or
     * null package gives false.
     */
    public static boolean isContainsPackage(HashMap<NotificationApp.Key, NotificationApp> appMap,
            String pkg) {
        if (appMap == null || pkg == null) {
            return false;
        }
        for (NotificationApp app : appMap.values()) {
            if (NotificationSharedUtil.isMatchedPackage(pkg, app.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to the list returned by the launcher-activity query: first activities with
     * CATEGORY_INFO, then services matching the same CATEGORY_INFO intent, so one package can
     * appear several times. Only a null context returns null; the launcher query's list must
     * support addAll.
     */
    public static List<ResolveInfo> getListOfApplicableApps(Context context) {
        if (context == null) {
            NSLog.w(TAG, "context is null");
            return null;
        }
        Intent intent = getIntentWithCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
            .queryIntentActivities(intent, 0);

        Intent infoIntent = getIntentWithCategory(Intent.CATEGORY_INFO);
        resolveInfoList.addAll(context.getPackageManager().queryIntentActivities(
            infoIntent, 0));

        Intent serviceIntent = getIntentWithCategory(Intent.CATEGORY_INFO);
        resolveInfoList.addAll(context.getPackageManager().queryIntentServices(
            serviceIntent, 0));
        return resolveInfoList;
    }

    /**
     * Per-user variant: it returns only launcher activities under userId, with no info-category or
     * service entries and no package filter.
     */
    public static List<ResolveInfo> getListOfApplicableApps(Context context, int userId) {
        return getListOfApplicableAppsAsUser(context, userId, Intent.CATEGORY_LAUNCHER, null);
    }

    /**
     * A null targetPackageName queries all packages, otherwise the intent is limited to that
     * package. The list from PackageManagerFactory is returned unchanged and may be null.
     */
    private static List<ResolveInfo> getListOfApplicableAppsAsUser(Context context, int userId,
            String category, String targetPackageName) {
        Intent intent = getIntentWithCategory(category);
        if (targetPackageName != null) {
            intent.setPackage(targetPackageName);
        }
        List<ResolveInfo> resolveInfoList = PackageManagerFactory.get()
            .queryIntentActivitiesAsUser(context.getPackageManager(), intent, 0, userId);
        return resolveInfoList;
    }

    public static ApplicationInfo getApplicationInfo(
            Context context, String packageName, int userId) {
        ApplicationInfo appInfo = null;
        PackageManager pm = context.getPackageManager();

        // User 0 is looked up directly; a missing package is logged and the method returns null.
        if (userId == 0) {
            try {
                appInfo = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                NSLog.e(TAG, "Unable to get package Info");
                e.printStackTrace();
            }
        } else {
            // For other users the search tries launcher activities of the package, then
            // CATEGORY_INFO activities, then CATEGORY_INFO services. Each fallback runs only when
            // the previous query returned null, so an empty list ends the search with appInfo
            // still null.
            List<ResolveInfo> resolveInfoList = getListOfApplicableAppsAsUser(context,
                userId, Intent.CATEGORY_LAUNCHER, packageName);
            if (resolveInfoList == null) {
                resolveInfoList = getListOfApplicableAppsAsUser(context, userId,
                    Intent.CATEGORY_INFO, packageName);
            }

            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                // The first entry is enough, because every query was limited to this package.
                appInfo = resolveInfoList.get(0).activityInfo.applicationInfo;
            }

            if (resolveInfoList == null) {
                Intent infoIntent = getIntentWithCategory(Intent.CATEGORY_INFO);
                infoIntent.setPackage(packageName);
                List<ResolveInfo> serviceInfoList = PackageManagerFactory.get()
                    .queryIntentServicesAsUser(pm, infoIntent, 0, userId);

                if (serviceInfoList != null && serviceInfoList.size() > 0) {
                    appInfo = serviceInfoList.get(0).serviceInfo.applicationInfo;
                }
            }
        }
        return appInfo;
    }

    public static boolean isSCSExcludeApp(String pkg) {
        // The list is rebuilt on each call, so it follows the current device check; non-matching
        // devices add a second exclude list.
        ArrayList<String> excludeAppList = new ArrayList<String>();
        Collections.addAll(excludeAppList, ExcludeAppList.SCS_CONNECTION_SATE);

        if (!Utils.isSamsungDevice()) {
            Collections.addAll(excludeAppList, ExcludeAppList.SCS_CONNECTION_STATE_NON_SAMSUNG);
        }

        for (String packageName : excludeAppList) {
            if (NotificationSharedUtil.isMatchedPackage(pkg, packageName)) {
                NSLog.d(TAG, "isSCSExcludeApp", pkg + " is exclude app.");
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the app's package against the predefined third-party message packages; a null app
     * gives false.
     */
    public static boolean isThirdMmsApp(NotificationApp app) {
        if (app != null) {
            for (String pkg : PredefineAppList.getThirdPartyMessagePackages()) {
                if (NotificationSharedUtil.isMatchedPackage(pkg, app.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Union of the DEFAULT, CONTACTS and KNOX exclude lists with no device check, unlike
     * isExcludeApp, where CONTACTS depends on it. Each hit is logged as a warning.
     */
    public static boolean isKnoxExcludeApp(String pkg) {
        ArrayList<String> excludeAppList = new ArrayList<String>();
        Collections.addAll(excludeAppList, ExcludeAppList.DEFAULT);
        Collections.addAll(excludeAppList, ExcludeAppList.CONTACTS);
        Collections.addAll(excludeAppList, ExcludeAppList.KNOX);

        for (String packageName : excludeAppList) {
            if (NotificationSharedUtil.isMatchedPackage(pkg, packageName)) {
                NSLog.w(TAG, "isKnoxExcludeApp", pkg + " is exclude app");
                return true;
            }
        }
        return false;
    }

    public static boolean isInstalledApp(Context context, String packageName, int userId) {
        if (packageName != null) {
            try {
                // For user 0, getApplicationInfo throws NameNotFoundException when the package is
                // missing, and the catch below turns that into false.
                if (userId == 0) {
                    PackageManager pm = context.getPackageManager();
                    pm.getApplicationInfo(packageName,
                                          PackageManager.GET_META_DATA);
                    return true;
                } else {
                    // For other users the package counts as installed only if it has a launcher
                    // activity for that user, so an app with no launcher entry reports false here.
                    List<ResolveInfo> info = getListOfApplicableApps(context, userId);
                    if (info != null && info.size() > 0) {
                        for (ResolveInfo r : info) {
                            if (r != null) {
                                if (NotificationSharedUtil.isMatchedPackage(
                                    r.activityInfo.applicationInfo.packageName, packageName)) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        NSLog.e(TAG, "isInstalledApp", "getListOfApplicableApps is null");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isInstalledDefaultApp(Context context, NotificationApp app) {
        // Virtual apps are checked under their real package name, always with the app's own user
        // id.
        String pkg = app.isVirtualApp() ? app.getRealPackageName() : app.getPackageName();
        return isInstalledApp(context, pkg, app.getUserId());
    }

    /**
     * Returns DefaultOnAppList.SKT_2 when CscUtil.isSkt accepts the watch CSC, otherwise null,
     * which callers must treat as no CSC-specific list.
     */
    static List<String> getDefaultOnAppPackageListByWatchCsc(String watchCsc) {
        if (CscUtil.isSkt(watchCsc)) {
            return DefaultOnAppList.SKT_2;
        }
        return null;
    }

    public static boolean isExcludeApp(String pkg) {
        ArrayList<String> excludeAppList = new ArrayList<String>();
        // DEFAULT is always excluded; CONTACTS is added only when Utils.isSamsungDevice() is true.
        Collections.addAll(excludeAppList, ExcludeAppList.DEFAULT);
        if (Utils.isSamsungDevice()) {
            Collections.addAll(excludeAppList, ExcludeAppList.CONTACTS);
        }

        for (String packageName : excludeAppList) {
            if (NotificationSharedUtil.isMatchedPackage(pkg, packageName)) {
                return true;
            }
        }

        // After the list check, devices passing the check and running below Android P also exclude
        // one further email package constant; every other case returns false.
        if (Utils.isSamsungDevice()) {
            boolean isDocomoExcludeApp = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                if (NotificationSharedUtil.isMatchedPackage(PackageName.Docomo.EMAIL, pkg)) {
                    isDocomoExcludeApp = true;
                }
            }
            return isDocomoExcludeApp;
        }
        return false;
    }

    static List<String> getDefaultOnPackageListByMobileMcc(String mcc) {
        MccConstants.RegionGroup regionGroup = MccConstants.RegionGroup.findByMcc(mcc);

        // regionGroup is dereferenced for this log before its list is read, so findByMcc must
        // return a group for every mcc passed in.
        NSLog.d(TAG, "getDefaultOnPackageListByMobileMcc-region: "
                        + regionGroup.getRegionType().toString());
        return regionGroup.getDefaultOnAppList();
    }

    /**
     * Linear scan of NSConstants.CALL_APP_ID_LIST that returns true on the first equal id.
     */
    public static boolean isCallAppId(int internalAppId) {
        for (int callAppId : NSConstants.CALL_APP_ID_LIST) {
            if (callAppId == internalAppId) {
                return true;
            }
        }
        return false;
    }

    public static NotificationApp getCmasApp(Context context) {
        // A NotificationApp is built only when cell-broadcast sync is supported and its package is
        // installed for user 0. A failed label lookup gives an empty label rather than null.
        if (NotificationSharedUtil.isSupportCmasNotiSync()) {
            String cmasPackage = NotificationSharedUtil.getCellBroadCastPackage(context);
            if (isInstalledApp(context, cmasPackage, 0)) {
                return new NotificationApp(cmasPackage,
                        Utils.emptyIfNull(getPackageLabel(context, cmasPackage)),
                        25);
            }
        }
        return null;
    }

    public static boolean isCmasApp(Context context, String packageName) {
        if (NotificationSharedUtil.isSupportCmasNotiSync()) {
            // packageName must not be null, because equals is called on it; a null cell-broadcast
            // package is normalized before the comparison.
            String targetPackageName = Utils.emptyIfNull(
                    NotificationSharedUtil.getCellBroadCastPackage(context));
            return packageName.equals(targetPackageName);
        }
        return false;
    }

    /**
     * Any exception is logged and yields null.
     */
    public static String getPackageLabel(final Context context, String packageName) {
        String packageLabel = null;
        try {
            final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            // The label comes from the PackageManager for an ApplicationInfo fetched with flags 0
            // and is converted with toString.
            packageLabel = context.getPackageManager().getApplicationLabel(ai).toString();
        } catch (final Exception e) {
            NSLog.e(TAG, "getPackageLabel", e.getMessage());
        }
        return packageLabel;
    }
}
