/*
 * Keeps each connected wearable's notification app list in step with apps installed, removed,
 * enabled or disabled on the phone, and with watch apps announced by broadcast. A static receiver
 * for user 0 is registered for package, user-change, Knox and watch-app broadcasts, and on Samsung
 * devices running Lollipop or later an extra receiver is made for each other profile, so that
 * profile's package changes reach an instance holding its user id. onReceive sends user changes to
 * a delayed manager rebuild and re-registration. For any other action it loops over the wearables,
 * storing each one's notification manager in mNotificationManager before calling the handler for
 * the action, and the handlers read that field. Package install and removal also write or delete a
 * history row keyed by user and virtual package name.
 */
package com.samsung.android.hostmanager.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.context.ContextFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.INotificationManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.notification.database.NotificationHistoryDbManager;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.service.ICHostManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationPackageReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationPackageReceiver.class.getSimpleName();
    /**
     * Added to a filter only on eng builds, so other builds never reach CMD_DUMP_NOTI.
     */
    private static final String ACTION_DUMP_NOTI = "com.samsung.android.hostmanager.notification.ACTION_DUMP_NOTI";
    private static final String KNOX_SETUP_COMPLETE = "com.sec.knox.SETUP_COMPLETE";
    private static final String SECURE_FOLDER_SETUP_COMPLETE = "com.samsung.knox.securefolder.SETUP_COMPLETE";
    private static final String ACTION_USER_ADDED = "android.intent.action.USER_ADDED";
    private static final String ACTION_USER_REMOVED = "android.intent.action.USER_REMOVED";

    // Command ids used to dispatch received actions
    private static final int CMD_PACKAGE_CHANGED = 0;
    private static final int CMD_PACKAGE_ADDED = 1;
    private static final int CMD_GEAR_APP_ADDED = 2;
    private static final int CMD_PACKAGE_REMOVED = 3;
    private static final int CMD_GEAR_APP_REMOVED = 4;
    private static final int CMD_DUMP_NOTI = 5;

    /**
     * Reassigned for each wearable inside the onReceive loop; the private handlers read this field
     * instead of taking the manager as a parameter, so they must only run after that assignment
     * for the current device.
     */
    private INotificationManager mNotificationManager;
    private static final int NORMAL_USER = 0;
    /**
     * Shared instance for user 0; each registerReceiver call with this object adds one more
     * filter, and a single unregisterReceiver call removes all of them.
     */
    private static final NotificationPackageReceiver mPackageReceiver = new NotificationPackageReceiver(NORMAL_USER);
    /**
     * Receivers for non-zero profiles, filled by registerReceivers and emptied by
     * unregisterReceivers so a re-registration does not stack duplicates.
     */
    private static ArrayList<NotificationPackageReceiver> mPackageReceiverForMultiUser = new ArrayList<NotificationPackageReceiver>();
    /**
     * Profile whose packages this instance looks up and whose notification apps and history rows
     * it changes.
     */
    private int mUserId = NORMAL_USER;
    public static final String ACTION_GEAR_APP_ADDED = "android.intent.action.GEAR_APP_ADDED";
    public static final String ACTION_GEAR_APP_REMOVED = "android.intent.action.GEAR_APP_REMOVED";


    public NotificationPackageReceiver(int userId) {
        super();
        mUserId = userId;
    }

    /**
     * Calling this twice without unregisterReceivers in between would register the per-profile
     * receivers again, which is why onUserUpdate unregisters first.
     */
    public static void registerReceivers(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        intentFilter.addDataScheme("package");
        context.registerReceiver(mPackageReceiver, intentFilter);
        // Outside Samsung devices on Lollipop or later, package broadcasts are received only for
        // user 0.
        if (Utils.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            List<UserHandle> users = um.getUserProfiles();
            if (users != null) {
                for (UserHandle userHandle : users) {
                    if (userHandle == null) {
                        continue;
                    }

                    int userId = UserHandleFactory.get().getIdentifier(userHandle);
                    // User 0 is skipped because the static receiver already covers it.
                    if (userId == NORMAL_USER) {
                        NSLog.d(TAG, "registerReceivers", "NORMAL_USER(" + NORMAL_USER + ") already registered");
                        continue;
                    }
                    NSLog.d(TAG, "registerReceivers", "registerReceivers for User : " + userHandle + " / " + userId);
                    NotificationPackageReceiver receiver = new NotificationPackageReceiver(userId);

                    try {
                        // Each profile receiver gets two registrations: package broadcasts for its
                        // user, then ACTION_USER_UNLOCKED. If the first throws, the receiver is
                        // never listed; if the second throws, it stays listed with only its
                        // package filter.
                        ContextFactory.get().registerReceiverAsUser(context, receiver, userHandle, intentFilter, null, null);
                        mPackageReceiverForMultiUser.add(receiver);
                        NSLog.d(TAG, "registerReceivers", "Call registerReceiverAsUser - for packages");

                        IntentFilter userFilter = new IntentFilter();
                        userFilter.addAction(Intent.ACTION_USER_UNLOCKED);
                        ContextFactory.get().registerReceiverAsUser(context, receiver, userHandle, userFilter, null, null);
                        NSLog.d(TAG, "registerReceivers", "Call registerReceiverAsUser - for user");
                    } catch (Exception ex) {
                        NSLog.e(TAG, "registerReceivers", ex.getMessage());
                    }
                }
            }
        }

        // Knox, secure folder and user add or remove broadcasts go to the user 0 receiver and are
        // handled before the wearable loop in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(KNOX_SETUP_COMPLETE);
        filter.addAction(SECURE_FOLDER_SETUP_COMPLETE);
        filter.addAction(ACTION_USER_REMOVED);
        filter.addAction(ACTION_USER_ADDED);

        if (Build.TYPE.equals("eng")) {
            filter.addAction(ACTION_DUMP_NOTI);
        }
        context.registerReceiver(mPackageReceiver, filter);

        IntentFilter gearAppFilter = new IntentFilter();
        gearAppFilter.addAction(ACTION_GEAR_APP_ADDED);
        gearAppFilter.addAction(ACTION_GEAR_APP_REMOVED);
        // Only senders holding this permission can deliver watch-app added or removed broadcasts.
        context.registerReceiver(mPackageReceiver, gearAppFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    public static void unregisterReceivers(Context context) {
        // Drops all three filters registered on the static receiver, then each profile receiver in
        // turn.
        context.unregisterReceiver(mPackageReceiver);

        for (BroadcastReceiver receiver : mPackageReceiverForMultiUser) {
            context.unregisterReceiver(receiver);
        }
        mPackageReceiverForMultiUser.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            NSLog.e(TAG, "onReceive", "Action is null");
            return;
        }

        NSLog.d(TAG, "onReceive", "action:" + action + " mUserId" + mUserId);

        // User changes return before the wearable lookup, so they are handled even when no
        // wearable is connected.
        if (action.equals(KNOX_SETUP_COMPLETE)
                || action.equals(SECURE_FOLDER_SETUP_COMPLETE)
                || action.equals(ACTION_USER_REMOVED)
                || action.equals(ACTION_USER_ADDED)
                || action.equals(Intent.ACTION_USER_UNLOCKED)) {
            onUserUpdate(context);
            return;
        }
        ArrayList<DeviceInfo> mList = null;
        if (ICHostManager.getInstance() != null) {
            mList = ICHostManager.getInstance().getAllWearableStatus();
        }

        if (mList == null || mList.size() == 0) {
            return;
        }

        // Each wearable with notifications and a built list is handled separately; with two such
        // wearables one PACKAGE_ADDED adds the app to both managers and inserts the history row
        // twice.
        for (DeviceInfo info : mList) {

            if (info.getNotification() == null) {
                NSLog.e(TAG, "onReceive", "getNotification is null");
                continue;
            }

            // A device whose manager type is unsupported is skipped rather than aborting the
            // remaining devices.
            try {
                mNotificationManager = ManagerUtils.getNotificationManager(info.getDeviceID());
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
                continue;
            }

            if (mNotificationManager == null) {
                NSLog.e(TAG, "onReceive", "mNotificationManager is null.");
                continue;
            }

            // Skipping here means a package change that arrives before the list is built is not
            // applied to that device.
            if (!mNotificationManager.isListCreated()) {
                NSLog.e(TAG, "onReceive", "List is not created yet.");
                continue;
            }

            // Starts at -1 because CMD_PACKAGE_CHANGED is 0; an action with no case keeps -1,
            // which no case of the second switch matches, so nothing runs.
            int cmdId = -1;
            switch(action) {
                case Intent.ACTION_PACKAGE_ADDED:
                    cmdId = CMD_PACKAGE_ADDED;
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    cmdId = CMD_PACKAGE_REMOVED;
                    break;
                case Intent.ACTION_PACKAGE_CHANGED:
                    cmdId = CMD_PACKAGE_CHANGED;
                    break;
                case ACTION_DUMP_NOTI:
                    cmdId = CMD_DUMP_NOTI;
                    break;
                case ACTION_GEAR_APP_ADDED:
                    cmdId = CMD_GEAR_APP_ADDED;
                    break;
                case ACTION_GEAR_APP_REMOVED:
                    cmdId = CMD_GEAR_APP_REMOVED;
                    break;
            }
            switch (cmdId) {
                case CMD_PACKAGE_CHANGED: {
                    onPackageChanged(context, intent);
                    break;
                }
                case CMD_PACKAGE_ADDED: {
                    // Direct installs pass appType 2, while onPackageChanged passes 3 for the same
                    // add path.
                    onPackageAdded(context, intent, 2);
                    break;
                }
                case CMD_PACKAGE_REMOVED: {
                    onPackageRemoved(context, intent);
                    break;
                }
                case CMD_DUMP_NOTI: {
                    onDumpNotification();
                    break;
                }
                case CMD_GEAR_APP_ADDED: {
                    onGearPackageAdded(intent);
                    break;
                }
                case CMD_GEAR_APP_REMOVED: {
                    onGearPackageRemoved(intent);
                    break;
                }
            }
        }
    }

    private void onUserUpdate(final Context context) {
        NSLog.d(TAG, "onUserUpdate", ">>> Enter <<<");
        // A Handler built with no looper uses the calling thread's looper, here the thread
        // delivering the broadcast; the work runs 500 ms later.
        Handler userHandler = new Handler();
        userHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Destroys each connected device's notification manager and then asks
                    // ManagerUtils for it again; a null ICHostManager throws here and is caught,
                    // skipping straight to re-registration.
                    List<String> connectedDevicesIds = ICHostManager.getInstance().getConnectedWearableDeviceID();
                    if (connectedDevicesIds != null) {
                        for (String deviceId : connectedDevicesIds) {
                            if (ManagerUtils.getNotificationManager(deviceId) != null) {
                                ManagerUtils.getNotificationManager(deviceId).destroy();
                            }
                            ManagerUtils.getNotificationManager(deviceId);
                        }
                    }
                } catch (Exception e) {
                    NSLog.e(TAG, "onUserUpdate", e.getMessage());
                    e.printStackTrace();
                }
                // Re-registration runs even when the rebuild threw, so profiles added or removed
                // since the last registration get their receivers refreshed.
                unregisterReceivers(context);
                registerReceivers(context);
            }
        }, 500);
    }

    private void onPackageChanged(Context context, Intent intent) {
        // Package broadcasts carry a URI such as package:com.example.app, and
        // getSchemeSpecificPart yields com.example.app.
        Uri data = intent.getData();
        if (data != null) {
            String packageName = data.getSchemeSpecificPart();
            NSLog.d(TAG, "onPackageChanged", "packageName: " + packageName);
            // A null result means the package is not found for this instance's user, so nothing
            // changes.
            ApplicationInfo appInfo = PackageUtil.getApplicationInfo(context, packageName, mUserId);
            if (appInfo == null) {
                NSLog.e(TAG, "onPackageChanged", "AppInfo is null");
                return;
            }

            // Enabled apps take the add path with appType 3 and disabled ones the remove path;
            // since the action is PACKAGE_CHANGED, neither path writes or deletes history.
            if (appInfo.enabled) {
                onPackageAdded(context, intent, 3);
            } else {
                onPackageRemoved(context, intent);
            }
        }
    }

    private void onDumpNotification() {
        // Runs once per loop iteration, dumping the data of the manager set for that wearable.
        mNotificationManager.dumpNotificationData(null);
    }

    private void onGearPackageRemoved(Intent intent) {
        // The removal broadcast carries only the package name in the "package" extra, so a
        // placeholder app with user 0 is built to identify the entry, and checkAndRemoveApp gets
        // type 8.
        String packageName = intent.getStringExtra("package");
        NSLog.d(TAG, "onGearPackageRemoved", "packageName: " + packageName);
        NotificationApp tempApp = new NotificationApp();
        tempApp.setPackageName(packageName);
        tempApp.setUserId(0);
        mNotificationManager.checkAndRemoveApp(tempApp, 8);
    }

    private void onGearPackageAdded(Intent intent) {
        // The added broadcast carries a whole NotificationApp parcel under "notiapp"; a missing
        // extra is only logged.
        NotificationApp tempApp = intent.getParcelableExtra("notiapp");
        if (tempApp != null) {
            NSLog.d(TAG, "onGearPackageAdded", tempApp.getLabel() + ", " + tempApp.getPackageName() + ", " + tempApp.getGearIconImageFileName());
            mNotificationManager.checkAndAddWatchApp(tempApp, 2);
        } else {
            NSLog.d(TAG, "onGearPackageAdded", "gearApp is null");
        }
    }

    private void onPackageRemoved(Context context, Intent intent) {
        // When Utils.isAppUpdating reports the intent as an update, the list and history are left
        // unchanged.
        if (Utils.isAppUpdating(intent)) {
            NSLog.e(TAG, "onPackageRemoved", "App is updating, dont alter notiList");
            return;
        }

        Uri data = intent.getData();
        if (data != null) {
            String packageName = data.getSchemeSpecificPart();
            NSLog.d(TAG, "onPackageRemoved", "packageName: " + packageName);

            // Looks up by the real package name first; only on Samsung devices, and only when that
            // misses, is the mapped virtual name tried.
            NotificationApp removedApp = mNotificationManager.getNotificationApp(packageName, mUserId);
            if (removedApp == null) {
                if (Utils.isSamsungDevice()) {
                    String virtualPackageName = PredefineAppUtil.convertToVirtualPackageName(context, packageName);
                    // An empty or null mapping means no virtual entry exists, so the app is left
                    // as not found.
                    if (!TextUtils.isEmpty(virtualPackageName)) {
                        removedApp = mNotificationManager.getNotificationApp(virtualPackageName, mUserId);
                    }
                }
            }

            if (removedApp != null) {
                // Removal uses the type stored on the found app, not a fixed type as the add path
                // does.
                mNotificationManager.checkAndRemoveApp(removedApp, removedApp.getAppType());
                // History is deleted only for a real removal, using the stored entry's package
                // name, which is the virtual name when the fallback matched; a disable through
                // PACKAGE_CHANGED keeps the row.
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    removeInstalledAppHistoryData(context, mUserId, removedApp.getPackageName());
                }
            }
        }
    }

    private void onPackageAdded(Context context, Intent intent, int appType) {
        if (Utils.isAppUpdating(intent)) {
            NSLog.e(TAG, "onPackageAdded", "App is updating, dont alter notiList");
            return;
        }

        Uri data = intent.getData();
        if (data != null) {
            String packageName = data.getSchemeSpecificPart();
            // Package info is read for mUserId so a profile receiver resolves the app in its own
            // user.
            ApplicationInfo appInfo = PackageUtil.getApplicationInfo(context, packageName, mUserId);
            if (appInfo != null) {
                // The name from ApplicationInfo replaces the one parsed from the URI before the
                // label is loaded.
                packageName = appInfo.packageName;
                String label = appInfo.loadLabel(context.getPackageManager()).toString();
                NSLog.d(TAG, "onPackageAdded", "packageName: " + packageName +
                        ", label: " + label);
                // Apps flagged by PackageUtil.isExcludeApp never enter the list or history.
                if (!PackageUtil.isExcludeApp(packageName)) {
                    NotificationApp addedApp = new NotificationApp(mUserId, packageName, label, 25);
                    mNotificationManager.checkAndAddApp(addedApp, appType);

                    if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                        // Only a real install records history, stamped with the current wall-clock
                        // time in milliseconds.
                        insertInstalledAppHistoryData(context, mUserId, packageName, System.currentTimeMillis());
                    }
                } else {
                    NSLog.w(TAG, "onPackageAdded", "This is exclude app");
                }
            } else {
                NSLog.e(TAG, "onPackageAdded", "AppInfo is null");
            }
        } else {
            NSLog.e(TAG, "onPackageAdded", "Intent is null");
        }
    }

    /**
     * Stores one install-history row for the user; a package with a virtual-name mapping is stored
     * under that name, and a null mapping keeps the real name.
     */
    public static void insertInstalledAppHistoryData(Context context, int userId, String packageName, long installedTime) {
        NSLog.i(TAG, "insertInstalledAppHistoryData: " + packageName);
        NotificationHistoryDbManager dbManager = NotificationHistoryDbManager.getInstance(context);
        // Convert to virtual package name
        String virtualPackageName = PredefineAppUtil.convertToVirtualPackageName(context, packageName);
        if (virtualPackageName == null) {
            virtualPackageName = packageName;
        }
        NotificationHistory notificationHistory = new NotificationHistory(userId, virtualPackageName, false, "", installedTime);
        dbManager.insertInstalledAppHistoryData(notificationHistory);
    }

    /**
     * Maps the name exactly as insertInstalledAppHistoryData does, so the delete uses the same
     * user and package key the insert wrote.
     */
    public static void removeInstalledAppHistoryData(Context context, int userId, String packageName) {
        NSLog.i(TAG, "removeInstalledAppHistoryData: " + packageName);
        NotificationHistoryDbManager dbManager = NotificationHistoryDbManager.getInstance(context);
        // Convert to virtual package name
        String virtualPackageName = PredefineAppUtil.convertToVirtualPackageName(context, packageName);
        if (virtualPackageName == null) {
            virtualPackageName = packageName;
        }
        dbManager.removeInstalledAppHistoryData(userId, virtualPackageName);

    }
}
