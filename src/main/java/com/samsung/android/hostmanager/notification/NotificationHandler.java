/*
 * Runs notification database work for one watch device on the looper it is given, choosing the
 * operation from msg.what. msg.arg1 carries the app list type, and msg.arg2 and msg.obj carry
 * per-operation data. The operations cover app lists and marks, deleting or rebuilding the
 * database file, migration, backup restore and a log dump. Case 100 is the read path: it loads the
 * stored apps for a type, filters and annotates them, then fills the map the sender passed in. Any
 * exception from an operation is logged and swallowed, so later messages are still handled.
 */
package com.samsung.android.hostmanager.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.database.NotificationDbManager;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.notification.util.CscUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.NotificationAppListUtil;
import com.samsung.android.hostmanager.notification.util.NotificationDbUtil;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.PathUtil;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every database, backup and file operation here uses the device id and type given at
 * construction, so one instance serves one device.
 */
public class NotificationHandler extends Handler {
    private static final String TAG = NotificationHandler.class.getSimpleName();
    private Context mContext = null;
    private NotificationManager mNotificationManager = null;

    private String mDeviceId = null;
    private String mDeviceType = null;

    /**
     * Messages are dispatched on the thread of the looper passed in, so all database work runs
     * there rather than on the sender's thread.
     */
    NotificationHandler(Looper looper, Context context, NotificationManager notificationManager, String deviceId, String deviceType) {
        super(looper);

        mContext = context;
        mNotificationManager = notificationManager;
        mDeviceId = deviceId;
        mDeviceType = deviceType;

        NSLog.d(TAG, "init NotificationHandler");
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (null == msg) {
            NSLog.e(TAG, "msg is null");
            return;
        }

        // The manager is looked up anew for each message. If the lookup yields null, the whole
        // message is dropped and its what code logged.
        NotificationDbManager mDbManager = getDbManager();
        if (null == mDbManager) {
            NSLog.e(TAG, "mDBManager is null, operation: " + msg.what + " failed");
            return;
        }

        // Only the cases that take a list type use this, and the others ignore it.
        final int type = msg.arg1;

        NSLog.d(TAG, "handleMessage", "what: " + msg.what + ", type: " + NSConstants.getTypeString(type));

        try {
            switch (msg.what) {
                case 100: {
                    HashMap<NotificationApp.Key, NotificationApp> appList = (HashMap<NotificationApp.Key, NotificationApp>) msg.obj;
                    // Stays -1 unless the type is 1, where it takes arg2, or the type is 2 with
                    // arg2 equal to 2 on a non-Samsung device. For example, type 2 with arg2 of 2
                    // on a Samsung device stays -1. Only the value 2 later enables the SCS
                    // exclusion check.
                    int connectedType = -1;
                    if (type == 1) {
                        connectedType = msg.arg2;
                    } else if (type == 2) {
                        if (Utils.isSamsungDevice() == false && msg.arg2 == 2){
                            connectedType = msg.arg2;
                        }
                    }
                    NSLog.d(TAG, "handleMessage", "list type: " + type + ",  connectedType: " + connectedType);
                    // Results go into the map carried in msg.obj, so the sender must keep that
                    // reference to see them.
                    readAppListFromDb(connectedType, type, appList);
                } break;
                case 101: {
                    HashMap<NotificationApp.Key, NotificationApp> appList = (HashMap<NotificationApp.Key, NotificationApp>) msg.obj;
                    mDbManager.replaceAllAppList(type, appList);
                } break;
                case 102: {
                    NotificationApp appInfo = (NotificationApp) msg.obj;
                    mDbManager.replaceApp(type, appInfo);
                } break;
                case 103: {
                    NotificationApp appInfo = (NotificationApp) msg.obj;
                    mDbManager.updateAppMark(appInfo);
                } break;
                case 104: {
                    int updateType = msg.arg2;
                    // String.valueOf turns a null obj into the text "null" rather than failing.
                    String mark = String.valueOf(msg.obj);
                    mDbManager.updateMarkForAll(updateType, mark);
                } break;
                case 105: {
                    mDbManager.deleteAppListByType(type);
                } break;
                case 106: {
                    NotificationApp appInfo = (NotificationApp) msg.obj;
                    mDbManager.deleteApp(appInfo);
                } break;
                case 107: {
                    // Deletes the database file by its name, device id plus "_notiAppData.db",
                    // straight through the context.
                    removeCurrentAppListDb();
                } break;
                case 108: {
                    String dbPath = PathUtil.getAppListDatabaseFilePath(mContext, mDeviceId);
                    // The file is removed only when its version check reports it invalid.
                    // Otherwise it is kept as is.
                    if (NotificationDbUtil.checkInvalidDatabaseVersion(dbPath)) {
                        removeCurrentAppListDb();
                    }
                } break;
                case 110: {
                    mDbManager.migrateXmlToDb();
                } break;
                case 111: {
                    mDbManager.migrateNotificationSettings();
                } break;
                case 112: {
                    BackUpAndRestoreUtil.restoreDatabaseFile(mContext, mDeviceId);
                } break;
                case 113: {
                    BackUpAndRestoreUtil.restorePreferenceFile(mContext, mDeviceId);
                } break;
                case 114: {
                    BackUpAndRestoreUtil.removeBackUpFiles(mContext, mDeviceId, mDeviceType);
                } break;
                // Writes the notification dump through the owning manager.
                case 120: {
                    dumpNotification();
                } break;
            }
        } catch (Exception e) {
            NSLog.e(TAG, "handleMessage", e.getMessage());
        }
    }

    private NotificationDbManager getDbManager() {
        return NotificationDbManager.getInstance(mContext, mDeviceId, mDeviceType);
    }

    private void removeCurrentAppListDb() {
        NSLog.d(TAG, "removeCurrentAppListDb", ">>> Hit <<<");
        // The file name here must match the one the database manager uses for this device.
        mContext.deleteDatabase(mDeviceId + "_notiAppData.db");
    }


    private void dumpNotification() {
        mNotificationManager.dumpNotificationFile2GearLog();
    }

    /**
     * The map is cleared only when the database returns a list, so on a null result the caller's
     * map keeps its old contents. Each stored app is dropped if excluded. Otherwise a virtual
     * package may get its real default name, and the app is kept only if the type is 8 or its
     * default app is installed. Kept apps are keyed by package name and user id, so one package
     * under two users gives two entries, and a repeated pair overwrites the earlier one.
     */
    private void readAppListFromDb(final int connectedType, final int type, HashMap<NotificationApp.Key, NotificationApp> list) {
        ArrayList<NotificationApp> appList = getDbManager().getAppListByType(type);
        NSLog.i(TAG, "readAppListFromDb() is called.");
        if (appList != null) {
            list.clear();

            // Computed once before the loop from the first-connection MCC and the gear CSC, then
            // used to flag each kept app.
            ArrayList<String> defaultOnPackageList = NotificationAppListUtil.getDefaultOnPackageList(mContext, mNotificationManager.getMccOnFirstConnection(), CscUtil.getGearCSC(mContext));

            for (NotificationApp app : appList) {
                NSLog.i(TAG, "readAppListFromDb():: app package name length is:  " + app.getPackageName().length());
                if (checkedExcludeApp(connectedType, type, app) == false) {
                    // The real package name is set only when the lookup returns non-empty text.
                    // Otherwise the app keeps only its virtual name.
                    if (PredefineAppUtil.isVirtualPackageName(app.getPackageName())) {
                        String defaultPackageName = PredefineAppUtil.getDefaultPackageNameByVirtualApp(mContext, app.getPackageName());
                        NSLog.i(TAG, "readAppListFromDb: defaultPackageName: " + defaultPackageName + " for " + app.getPackageName());
                        if (TextUtils.isEmpty(defaultPackageName) == false) {
                            app.setRealPackageName(defaultPackageName);
                        }
                    }

                    // Type 8 skips the installed-app check, so its entries are kept even when that
                    // check would fail.
                    if (type == 8 || PackageUtil.isInstalledDefaultApp(mContext, app)) {
                        if (NotificationAppListUtil.isDefaultOnApp(defaultOnPackageList, app.getPackageName())) {
                            app.setIsManagedInWhiteList(true);
                        }
                        NSLog.v(TAG, "readAppListFromDb", app.toString());
                        list.put(new NotificationApp.Key(app.getPackageName(),app.getUserId()), app);
                        NotificationSharedUtil.setRealPackageName(app.getPackageName());
                    }
                } else {
                    NSLog.w(TAG, "readAppListFromDb", app.getPackageName() + " is exclude app" + " (userId: " + app.getUserId() + ")");
                }
            }

            NSLog.d(TAG, "readAppListFromDb", "type: " + type + ", size: " + list.size());
        }
    }

    /**
     * Checks the rules in order and returns true at the first that matches. These are: a type 1
     * list with a non-zero user, the exclude list, a user 0 virtual app in a type 2 list,
     * messaging or call apps the phone cannot support, the SCS list when connected type is 2, and
     * email on mass models.
     */
    private boolean checkedExcludeApp(final int connectedType, final int type, NotificationApp app) {
        NSLog.i(TAG, "checkedExcludeApp() is called.");
        if (type == 1 && app.getUserId() != 0) {
            return true;
        }

        String packageName = app.getPackageName();
        if(PackageUtil.isExcludeApp(app.getPackageName()))
            return true;

        if (app.getUserId() == 0 && type == 2) {
            if (PackageUtil.isVirtualApp(mContext, packageName)) {
                return true;
            }
        }

        if (checkedExcludeMessage(packageName) || checkedExcludeCall(packageName)) {
            return true;
        }

        if(connectedType == 2) {
            if(PackageUtil.isSCSExcludeApp(packageName)) {
                return true;
            }
        }

        // The wearable's "support.mass" feature picks which mass-model test decides the email
        // rule. If it is present, Utils.isMassModelEmail is used; otherwise
        // CommonUtils.isMassModelforPlugin is.
        boolean isMassMode = StatusUtils.isSupportFeatureWearable(mDeviceId, "support.mass");
        if (NotificationSharedUtil.isMatchedPackage("email", packageName) == true &&
                    (isMassMode? Utils.isMassModelEmail(): CommonUtils.isMassModelforPlugin())) {
            // email is excluded on mass models
            NSLog.d(TAG, "checkedExcludeApp", "Email as panel noti for mass model");
            return true;
        }

        return false;
    }

    /**
     * True only when the phone lacks messaging support and the package matches the "messages"
     * group.
     */
    private boolean checkedExcludeMessage(final String packageName) {
        NSLog.i(TAG, "checkedExcludeMessage() is called.");
        // support: true: messaging, false: not_messaging
        if (StatusUtils.supportMessaging(mContext) == false &&
                NotificationSharedUtil.isMatchedPackage("messages", packageName)) {
            return true;
        }

        return false;
    }

    /**
     * True only when the phone lacks telephony support and the package matches the "call" group.
     */
    private boolean checkedExcludeCall(final String packageName) {
        NSLog.i(TAG, "checkedExcludeCall() is called.");
        // support: true: voice, false: not_voice
        if (StatusUtils.supportTelephony(mContext) == false &&
                NotificationSharedUtil.isMatchedPackage("call", packageName)) {
            return true;
        }

        return false;
    }
}
