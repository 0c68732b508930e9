/*
 * Static helpers that work on a caller-owned map of NotificationApp entries keyed by package name
 * and user id. They look entries up by exact key, by matched package name or by app id. They mark,
 * unmark and grey out entries, refresh labels from the package manager or from watch app setup
 * data, and build the default-on package list. Mark changes are broadcast either through
 * checkAndSendJson, which sends the new state with the caller's JSON for a fixed set of packages,
 * or through sendMarkedWatchApp, which sends a block or unblock intent. The class keeps no state
 * of its own beyond its log tag.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationSentOrBlockData;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.notification.BlockingMode;
import com.samsung.android.hostmanager.notification.define.DefaultOnAppList;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NotificationAppListUtil {
    private static final String TAG = "NotificationAppListUtil";

    /**
     * Returns true at the first list entry that isMatchedPackage pairs with packageName. A null or
     * empty list, or a null name, gives false without looping.
     */
    public static boolean isDefaultOnApp(ArrayList<String> list, String packageName) {
        if (list == null || list.size() <= 0 || packageName == null)
            return false;
        for (String pkg : list) {
            if (NotificationSharedUtil.isMatchedPackage(pkg, packageName)) {
                NSLog.d(TAG, "isDefaultOnApp - pkg : defaultApp- " + pkg + " packageName- " + packageName);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the list in layers: a base set chosen by whether the device is Samsung, plus one
     * message package on non-Samsung devices whose manufacturer is "vivo" (case ignored); then the
     * cell broadcast package when CMAS sync is supported; then the sales-code packages or the
     * country packages. Duplicates are not removed.
     */
    public static ArrayList<String> getDefaultOnPackageList(Context context, String countryISO, String csc) {
        ArrayList<String> packageLists = new ArrayList<String>();

        if (Utils.isSamsungDevice()) {
            packageLists.addAll(DefaultOnAppList.SAMSUNG_DEFAULT);
        } else {
            packageLists.addAll(DefaultOnAppList.NON_SAMSUNG_DEFAULT);
            if (Build.MANUFACTURER.equalsIgnoreCase("vivo") == true) {
                packageLists.add(PackageName.Vivo.MESSAGE);
            }
        }

        if (NotificationSharedUtil.isSupportCmasNotiSync()) {
            String cmasPackage = NotificationSharedUtil.getCellBroadCastPackage(context);
            // An empty name means no cell broadcast package was returned, so nothing is added for
            // it.
            if (!cmasPackage.isEmpty()) {
                packageLists.add(cmasPackage);
            }
        }

        // The watch CSC list wins, and the countryISO list is used only when the CSC lookup
        // returns null or an empty list. Example: a CSC result of two packages adds both and skips
        // the country lookup; an empty CSC result adds whatever the country lookup gives.
        List<String> defaultOnPackageListFromSalesCode = PackageUtil.getDefaultOnAppPackageListByWatchCsc(csc);
        if (defaultOnPackageListFromSalesCode != null && defaultOnPackageListFromSalesCode.size() > 0) {
            packageLists.addAll(defaultOnPackageListFromSalesCode);
        } else {
            List<String> defaultOnPackageListFromMcc = PackageUtil.getDefaultOnPackageListByMobileMcc(countryISO);
            if (defaultOnPackageListFromMcc != null && defaultOnPackageListFromMcc.size() > 0) {
                packageLists.addAll(defaultOnPackageListFromMcc);
            }
        }

        NSLog.v(TAG, "getDefaultOnPackageList size : " + packageLists.size());
        return packageLists;
    }

    /**
     * Returns non-null only on Samsung devices, for user 0 apps that PackageUtil reports as
     * normal. If the map already holds an entry matching the package, that stored entry is
     * refreshed and returned instead of the passed app. The virtual name is set on the passed app
     * either way. The map itself is never changed here.
     */
    public static NotificationApp checkNormalApp(Context context, HashMap<NotificationApp.Key, NotificationApp> list,
            NotificationApp application) {
        NSLog.i(TAG, "checkNormalApp: package: " + application.getPackageName());
        if (Utils.isSamsungDevice()) {
            NSLog.i(TAG, "checkNormalApp: package: " + application.getPackageName() + " samsung device");
            if (application.getUserId() == 0 && PackageUtil.isNormalApp(application.getPackageName())) {
                NSLog.d(TAG, "checkNormalApp", application.getPackageName() + " is normalApp.");
                NSLog.i(TAG, "checkNormalApp: package: " + application.getPackageName() + " samsung device: userID 0 and normal app");
                String virtualPkgName = PredefineAppUtil.convertToVirtualPackageName(context, application.getPackageName());
                NSLog.i(TAG, "checkNormalApp: package: " + application.getPackageName() + " samsung device: userID 0 and normal app virtualName: " + virtualPkgName);
                if (!TextUtils.isEmpty(virtualPkgName)) {
                    NSLog.i(TAG, "checkNormalApp", "set virtual package name: " + virtualPkgName);
                    application.setVirtualPackageName(virtualPkgName);
                }
                // Uses the package-matching overload, so an existing entry is found whatever its
                // user id.
                NotificationApp preApp = isExistApp(list, application.getPackageName());
                if (preApp != null) {
                    updateAppNameForNotificationApp(context, preApp);
                }
                NotificationApp appTobeUpdated = preApp != null ? preApp : application;
                // Only a non-negative result is applied; a negative one leaves the entry's current
                // max byte as it was.
                int maxByte = PackageUtil.hasNotificationMaxByteInManifest(context, appTobeUpdated.getPackageName());
                if (maxByte >= 0) {
                    appTobeUpdated.setMaxByte(maxByte);
                }
                NSLog.i(TAG, "checkNormalApp: package: " + appTobeUpdated.getPackageName() + " retunring virtual: " + appTobeUpdated.getPackageName());
                return appTobeUpdated;
            }
        }
        NSLog.i(TAG, "checkNormalApp: package: " + application.getPackageName() + " retunring null");
        return null;
    }

    /**
     * Virtual apps other than the call entry take a locale label from Utils. Every other app,
     * including the call entry, is read from PackageManager, with the call entry first mapped to
     * the Google call package. A missing package is logged, and an empty label leaves the current
     * label in place.
     */
    private static void updateAppNameForNotificationApp(Context context, NotificationApp app) {
        PackageManager mPackageManager = context.getPackageManager();
        String packageName = app.getPackageName();
        try {
            String label = null;
            if (app.isVirtualApp() && !NotificationSharedUtil.isMatchedPackage("call", packageName)) {
                label = Utils.getLocaleApplicationLabel(context, app.getPackageName());
            } else {
                String targetPackage = packageName;
                if (NotificationSharedUtil.isMatchedPackage("call", packageName)) {
                    targetPackage = PackageName.Google.CALL;
                }
                ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(targetPackage, 0);
                label = mPackageManager.getApplicationLabel(applicationInfo).toString();
            }
            if (!TextUtils.isEmpty(label)) {
                app.setLabel(label);
            } else {
                NSLog.d(TAG, "updateAppNameForNotificationApp", "Label is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            NSLog.e(TAG, "updateAppNameForNotificationApp", "NameNotFound : " + app.getPackageName());
        }
    }

    public static boolean updateAppIfExists(Context context, NotificationApp newApp,
            HashMap<NotificationApp.Key, NotificationApp> map) {
        // Looks up the exact key with user id 0, so entries of other users are never touched here.
        // Returns true only when that entry existed and its label was refreshed.
        NotificationApp app = isExistApp(map, newApp.getPackageName(), 0);
        if (app != null) {
            updateAppNameForNotificationApp(context, app);
            return true;
        }

        return false;
    }

    /**
     * Acts on the first entry whose package matches, setting its grey-out flag and mark and then
     * broadcasting through checkAndSendJson. Returns false when the map is null or nothing
     * matches.
     */
    public static boolean setGreyOutApp(HashMap<NotificationApp.Key, NotificationApp> list, String packageName,
            boolean greyOut, Boolean shouldMark, String userAppsAsJson) {
        NSLog.d(TAG, "setGreyOutApp", "for packageName: " + packageName + ", greyOut: " + greyOut + ", mark: " + shouldMark);
        NotificationApp app = null;
        if (list != null) {
            for (NotificationApp mApp : list.values()) {
                if (NotificationSharedUtil.isMatchedPackage(mApp.getPackageName(), packageName)) {
                    app = mApp;
                    break;
                }
            }
        }
        if (app != null) {
            app.setGreyOut(greyOut);
            if (greyOut == true) {
                // The pre-grey-out mark is saved only once, so greying out twice does not
                // overwrite it with the forced value. Example: with mark true, greying out with
                // false saves true and sets false. A second grey-out keeps the saved true.
                // Ungreying restores true and clears the saved value.
                if (app.getMarkBeforeGreyOut() == null) {
                    app.setMarkBeforeGreyOut(app.getMark());
                }
                NSLog.i(TAG, "setGreyOutApp app:" + app.getPackageName() + " marked:" + shouldMark);
                app.setMark(shouldMark);
            } else {
                // disabling greyout
                if (app.getMarkBeforeGreyOut() != null) {
                    // Clearing the saved mark afterwards lets the next grey-out save a fresh
                    // value.
                    app.setMark(app.getMarkBeforeGreyOut());
                    app.setMarkBeforeGreyOut(null);
                }
            }
            checkAndSendJson(app, userAppsAsJson);
            return true;
        }
        return false;
    }

    /**
     * On non-Samsung devices, only third-party message packages (sent under their own name) and
     * incoming call packages (sent under the name "call") are broadcast. On Samsung devices, only
     * packages equal to an entry of SHOULD_SEND_ONOFF_STATUS are sent. Each loop returns at its
     * first match, so at most one package name is sent, plus "voicemail" for the call entry.
     */
    public static void checkAndSendJson(NotificationApp app, String userAppsAsJson) {
        String packageName = app.getPackageName();
        boolean mark = app.getMark();
        if (!Utils.isSamsungDevice()) {
            for (String s : PredefineAppList.getThirdPartyMessagePackages()) {
                if (NotificationSharedUtil.isMatchedPackage(s, packageName)) {
                    BroadcastUtil.sendAppMarkedStatusWithJSON(packageName, mark, userAppsAsJson);
                    return;
                }
            }
            for (String s : PredefineAppList.INCOMING_CALL_PACKAGES) {
                if (NotificationSharedUtil.isMatchedPackage(s, packageName)) {
                    BroadcastUtil.sendAppMarkedStatusWithJSON("call", mark, userAppsAsJson);
                    return;
                }
            }
            return;
        }
        for (String key : PredefineAppList.SHOULD_SEND_ONOFF_STATUS) {
            // Uses exact equality here, whereas the non-Samsung branch matches with
            // isMatchedPackage.
            if (key.equals(packageName)) {
                BroadcastUtil.sendAppMarkedStatusWithJSON(packageName, mark, userAppsAsJson);
                // The call entry also drives the voicemail state, sent with the same mark.
                if (NotificationSharedUtil.isMatchedPackage("call", packageName)) {
                    BroadcastUtil.sendAppMarkedStatusWithJSON("voicemail", mark, userAppsAsJson);
                }
                return;
            }
        }
    }

    /**
     * Collects entries whose mark is true, in the HashMap's unspecified iteration order. A null or
     * empty map gives an empty list, never null.
     */
    public static ArrayList<NotificationApp> getMarkedAppList(HashMap<NotificationApp.Key, NotificationApp> mAppList) {
        ArrayList<NotificationApp> markedList = new ArrayList<NotificationApp>();
        if (mAppList != null && mAppList.size() > 0) {
            Iterator<NotificationApp> it = mAppList.values().iterator();
            while (it.hasNext()) {
                NotificationApp app = it.next();
                if (app.getMark() == true) {
                    markedList.add(app);
                }
            }
        }
        return markedList;
    }

    /**
     * The entry is created under mappingPkg but takes its label from virtualPkg, and the virtual
     * name is recorded on it so both names travel together.
     */
    public static NotificationApp createVirtualApp(Context context, String mappingPkg, String virtualPkg) {
        NSLog.i(TAG, "createVirtualApp: " + mappingPkg + "virtual: " + virtualPkg);
        String label = Utils.getLocaleApplicationLabel(context, virtualPkg);
        NotificationApp application = new NotificationApp(mappingPkg, label, 25);
        application.setVirtualPackageName(virtualPkg);
        application.setMarkFromWhere(true, 4);
        NSLog.i(TAG, "createVirtualApp", "packageName: " + virtualPkg + ", label: " + label);
        return application;
    }

    /**
     * Only entries whose mark differs from the target are changed, broadcast and stamped with
     * updateTime. Calling it with the state every entry already has sends nothing.
     */
    public static void setMarkedAllWatchApps(Context context, HashMap<NotificationApp.Key, NotificationApp> list,
            boolean mark, String updateTime) {
        for (NotificationApp app : list.values()) {
            if (app.getMark() != mark) {
                // The intent is chosen from the mark after setMark runs, so the action matches the
                // new state.
                app.setMark(mark);
                sendMarkedWatchApp(context, app);
                app.setLastUpdateTimeDb(updateTime);
            }
        }
    }

    /**
     * The action comes from the app's current mark: true sends the unblocked action and false the
     * blocked one. Package name and label go along as extras.
     */
    public static void sendMarkedWatchApp(Context context, NotificationApp app) {
        Intent intent = null;
        if (app.getMark() == true) {
            intent = new Intent("android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM");
        } else {
            intent = new Intent("android.intent.action.GEAR_APP_BLOCKED_FROM_GM");
        }
        NSLog.d(TAG, "sendBroadcastWatchAppMarked", "send intent to watch for " + app.getPackageName() + ", " + app.getMark());
        intent.putExtra("package_name", app.getPackageName());
        intent.putExtra("application_name", app.getLabel());
        BroadcastHelper.sendBroadcast(context, intent);
    }

    /**
     * Unlike setMarkedAllWatchApps, every entry is updated, stamped and passed to
     * checkAndSendJson, even when its mark already equals the new one. The change is recorded with
     * source 1.
     */
    public static void setMarkedAll(HashMap<NotificationApp.Key, NotificationApp> list, String userAppsAsJson,
            boolean mark, String updateTime) {
        for (NotificationApp app : list.values()) {
            app.setMark(mark);
            app.setLastUpdateTimeDb(updateTime);
            app.setMarkFromWhere(mark, 1);
            checkAndSendJson(app, userAppsAsJson);
        }
    }

    /**
     * Exact-key lookup by package and user id. A null map gives null.
     */
    public static NotificationApp isExistApp(HashMap<NotificationApp.Key, NotificationApp> list,
            String packageName, int userId) {
        if (list == null)
            return null;

        // On non-Samsung devices a negative user id becomes 0, so the user 0 entry is found.
        // Example: (pkg, -1) becomes key (pkg, 0). Samsung devices keep the id as given.
        if (!Utils.isSamsungDevice() && userId <= 0) {
            userId = 0;
        }

        NotificationApp.Key key = new NotificationApp.Key(packageName, userId);
        return list.get(key);
    }

    /**
     * Linear scan that returns the first entry matched by isMatchedPackage, ignoring user id. If
     * several users hold the package, which entry is returned depends on HashMap order.
     */
    public static NotificationApp isExistApp(HashMap<NotificationApp.Key, NotificationApp> list, String packageName) {
        if (packageName == null || list == null || list.size() <= 0)
            return null;

        Iterator<NotificationApp> it = list.values().iterator();
        while (it.hasNext()) {
            NotificationApp app = it.next();
            if (NotificationSharedUtil.isMatchedPackage(app.getPackageName(), packageName)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Linear scan for the first entry with this app id. A null or empty map, or no match, gives
     * null.
     */
    public static NotificationApp isExistApp(HashMap<NotificationApp.Key, NotificationApp> list, int appId) {
        if (list != null && list.size() > 0) {
            Iterator<NotificationApp> it = list.values().iterator();
            while (it.hasNext()) {
                NotificationApp app = it.next();
                if (app.getAppId() == appId)
                    return app;
            }
        }
        return null;
    }

    /**
     * True only when the id is already used by an entry of a different package, that is, an id
     * clash. An entry with the same id and a matching package does not count.
     */
    public static boolean isExistAppId(HashMap<NotificationApp.Key, NotificationApp> list, NotificationApp newApp, int appId) {
        if (list != null && list.size() > 0) {
            for (NotificationApp app : list.values()) {
                if (app.getAppId() == appId) {
                    if (NotificationSharedUtil.isMatchedPackage(app.getPackageName(), newApp.getPackageName()) == false) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * NameNotFoundException is handled per entry inside the helper. Any other exception ends the
     * loop, leaving the remaining entries with their old labels.
     */
    public static void updateAppName(Context context, HashMap<NotificationApp.Key, NotificationApp> mAppList) {
        try {
            if (mAppList != null) {
                for (NotificationApp app : mAppList.values()) {
                    updateAppNameForNotificationApp(context, app);
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * As with updateAppName, an exception stops the loop partway and is only logged.
     */
    public static void updateWatchAppName(HashMap<NotificationApp.Key, NotificationApp> mAppList, ArrayList<MyAppsSetup> mMyAppSetup) {
        try {
            if (mAppList != null) {
                for (NotificationApp app : mAppList.values()) {
                    updateWatchAppNameForNotificationApp(mMyAppSetup, app);
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Takes the name of the first setup item that has notification privilege and a matching
     * package. Items without privilege are skipped, and with no match the label stays unchanged.
     */
    private static void updateWatchAppNameForNotificationApp(ArrayList<MyAppsSetup> mMyAppSetup, NotificationApp app) {
        if (mMyAppSetup != null && mMyAppSetup.size() > 0) {
            for (MyAppsSetup item : mMyAppSetup) {
                if (item.getNotiPrivilege() == true) {
                    if (NotificationSharedUtil.isMatchedPackage(item.getPackageName(), app.getPackageName()) == true) {
                        app.setLabel(item.getName());
                        break;
                    }
                }
            }
        }
    }


    /**
     * Removes by deleteApp's exact (package, user id) key, so an entry under another user is left
     * alone. Returns true only if something was removed.
     */
    public static boolean removeAppOnMap(HashMap<NotificationApp.Key, NotificationApp> mStorageList, NotificationApp deleteApp) {
        boolean ret = false;
        if (mStorageList != null && (mStorageList.remove(new NotificationApp.Key(deleteApp.getPackageName(), deleteApp.getUserId()))) != null) {
            ret = true;
        }
        return ret;
    }

    /**
     * Sorts a copy, so the caller's list keeps its order. A null argument throws when the copy is
     * made.
     */
    public static ArrayList<NotificationApp> sortingAppList(ArrayList<NotificationApp> mAppList) {
        ArrayList<NotificationApp> mSortingList = new ArrayList<>(mAppList);
        Collections.sort(mSortingList, new NotificationAppComparator());
        return mSortingList;
    }

    /**
     * Exact-key lookup like isExistApp, but without folding negative user ids to 0 on non-Samsung
     * devices.
     */
    public static NotificationApp getNotificationApp(HashMap<NotificationApp.Key, NotificationApp> list,
            String pkg, int userId) {
        if (list != null) {
            NotificationApp.Key key = new NotificationApp.Key(pkg, userId);
            return list.get(key);
        }
        return null;
    }

    /**
     * Linear scan returning the first entry with this app id. A null map or no match gives null.
     */
    public static NotificationApp getPackageNameByAppId(HashMap<NotificationApp.Key, NotificationApp> list, int appId) {
        if (list != null) {
            Iterator<NotificationApp> it = list.values().iterator();
            while (it.hasNext()) {
                NotificationApp app = it.next();
                if (app.getAppId() == appId) {
                    return app;
                }
            }
        }
        return null;
    }

    /**
     * Reports blocking only on SDK 23 or lower; newer versions always get false. An alarm package
     * is checked against mode 200 first, and then every package is checked against mode 100.
     */
    public static boolean isCheckedBlockStatus(Context context, String pkg) {
        if (Build.VERSION.SDK_INT <= 23) {
            if (NotificationSharedUtil.isMatchedPackage("alarm", pkg)) {
                if (BlockingMode.isBlocked(context, 200)) {
                    NSLog.e(TAG, "isCheckedBlockStatus", "BlockingMode for ALARM is turned on");
                    return true;
                }
            }
            if (BlockingMode.isBlocked(context, 100)) {
                NSLog.e(TAG, "isCheckedBlockStatus", "BlockingMode for NOTIFICATIONS is turned on");
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the JSON array stored under "listQueue" and turns each record into a
     * NotificationHistory with user id, package and timestamp.
     */
    public static ArrayList<NotificationHistory> getInstalledAppsOnPreference(Context context) {
        ArrayList<NotificationHistory> installedAppList = new ArrayList<NotificationHistory>();
        SharedPreferences mDeviceSharedPref = null;
        mDeviceSharedPref = Utils.getEncryptionContext(context).getSharedPreferences("recent_installed_app",
                Context.MODE_MULTI_PROCESS);
        String installedApps = mDeviceSharedPref.getString("listQueue", null);
        Gson gson = new Gson();
        // A missing key leaves installedApps null, which Gson turns into a null array, so the
        // method then returns an empty list.
        NotificationSentOrBlockData[] log = gson.fromJson(installedApps, NotificationSentOrBlockData[].class);
        if ((log != null) && (log.length > 0)) {
            for (NotificationSentOrBlockData appInfo : log) {
                installedAppList.add(new NotificationHistory(appInfo.getUserId(), appInfo.getPackageName(), appInfo.getTimeStamp()));
            }
        }
        return installedAppList;
    }
}
