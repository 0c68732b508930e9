/*
 * Keeps the per-device lists of apps whose notifications may be forwarded to a watch, in four
 * in-memory maps keyed by package name and user id, one per list type (1, 2, 4 and 8, dispatched
 * by getMapByType). initAppList empties the maps and queues database reads to refill them. It then
 * posts a runnable on the notification handler that rebuilds the lists from installed packages,
 * applies number-sync grey-out and pushes mark state, and finally posts the step that sets the
 * created flag and broadcasts. Every map change is mirrored to the database through messages sent
 * to the same handler, so setNotificationHandler has to be called before initAppList. Lookups such
 * as isExistAndMarked return null until the created flag is set.
 */
package com.samsung.android.hostmanager.notification;

import static com.samsung.android.hostmanager.notification.define.NSConstants.NotificationTypes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationApp.Key;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.ReceivedNotificationCountByPackage;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.notification.database.NotificationHistoryDbManager;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.CscUtil;
import com.samsung.android.hostmanager.notification.util.HistoryTimeStampComparator;
import com.samsung.android.hostmanager.notification.util.MessageHandlerUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.NotificationAppListUtil;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NotificationAppListManager {
    private static final String TAG = NotificationAppListManager.class.getSimpleName();
    private Context mContext = null;
    private String mDeviceId = null;

    private NotificationHandler mNotificationHandler = null;
    private NotificationAppListManagerInterface mManagerInterface = null;
    /**
     * Packages that addToMap always marks on and flags as managed in the white list; rebuilt from
     * the first-connection MCC and the watch CSC on each initAppList, and null before the first
     * call.
     */
    private ArrayList<String> mDefaultOnList = null;
    /**
     * Private copy of the watch's app setup list, set by setMyAppsSetupWatchAppList;
     * createWatchAppList returns early while it is null, and updateAppName reads it for watch
     * labels.
     */
    private ArrayList<MyAppsSetup> mMyAppsSetupWatchAppList = null;

    // DB MAP
    private HashMap<Key, NotificationApp> mAlertAppMap = new HashMap<>();
    /**
     * Together with the alert map above, these are the lists for types 1 (alert), 4 (normal), 2
     * (more) and 8 (watch). Each is keyed by Key(packageName, userId), so one package can appear
     * once per user in a map.
     */
    private HashMap<Key, NotificationApp> mNormalAppMap = new HashMap<>();
    private HashMap<Key, NotificationApp> mMoreAppMap = new HashMap<>();
    private HashMap<Key, NotificationApp> mWatchAppMap = new HashMap<>();

    /**
     * Maps a permission string read from an app's metadata to the more-list candidate that
     * declared it. isInstalledWatchApp fills it, replacePermissionApp reads it to move that app in
     * or out of the more list as a matching watch app comes and goes, and createAppList clears it.
     */
    private HashMap<String, NotificationApp> mMetaDataMap = new HashMap<>();

    /**
     * Set at the end of createAppList; handlePrepareAppList only sets mIsListCreated when this is
     * true, and destroy resets both flags.
     */
    private boolean mIsListInitialized = false;
    private boolean mIsListCreated = false;

    /**
     * One shared instance handed along with save and mark-update messages. When run it calls the
     * Smart Switch backup with true, whereas handlePrepareAppList calls it directly with false.
     */
    private BackupRunnableForSmartSwitch backupRunnableForSmartSwitch = new BackupRunnableForSmartSwitch();

    class BackupRunnableForSmartSwitch implements Runnable {
        @Override
        public void run() {
            BackUpAndRestoreUtil.appListBackupForSmartSwitch(mContext, mDeviceId, true);
        }

    }

    /**
     * Wraps handlePrepareAppList so it can be posted and run on the notification handler after the
     * work already queued there.
     */
    class PrepareAppListRunnable implements Runnable {
        @Override
        public void run() {
            handlePrepareAppList();
        }
    }

    /**
     * Wraps handlePrepareWatchAppList for posting on the notification handler.
     */
    class PrepareWatchAppListRunnable implements Runnable {
        @Override
        public void run() {
            handlePrepareWatchAppList();
        }
    }

    /**
     * Only stores its arguments; the maps stay empty until initAppList, and the handler comes
     * later through setNotificationHandler.
     */
    NotificationAppListManager(Context context, String deviceId, NotificationAppListManagerInterface managerInterface) {
        mContext = context;
        mDeviceId = deviceId;
        mManagerInterface = managerInterface;
    }

    void setNotificationHandler(NotificationHandler handler) {
        mNotificationHandler = handler;
    }

    boolean isListCreated() {
        return mIsListCreated;
    }

    /**
     * Empties each map named in NotificationTypes; the null check skips any type that getMapByType
     * does not know.
     */
    private void clearMap() {
        for (int type : NotificationTypes) {
            HashMap<Key, NotificationApp> appMap = getMapByType(type);
            if (appMap != null) {
                appMap.clear();
            }
        }
    }

    /**
     * The in-memory maps are emptied at once, while the database file is deleted later, when the
     * handler processes the message.
     */
    void removeDb() {
        clearMap();
        MessageHandlerUtil.sendMessageDeleteDbFile(mNotificationHandler);
    }

    /**
     * Drops normal-list entries, as loaded from the database, whose package
     * PackageUtil.isNormalApp no longer accepts. Removal goes through the iterator because
     * removing from the map during the loop would throw ConcurrentModificationException. Any
     * exception ends the pass and the entries not yet visited are kept.
     */
    private void reorganizeNormalApp() {
        NSLog.d(TAG, "reorganizeNormalApp", ">>> Enter <<<");
        HashMap<Key, NotificationApp> appMap = getMapByType(4);
        if (appMap != null) {
            try {
                Iterator<NotificationApp> itr = appMap.values().iterator();
                while (itr.hasNext()) {
                    NotificationApp app = itr.next();
                    String removeResult = app.getPackageName();
                    NSLog.i(TAG, "packageName = " + removeResult);
                    if (!PackageUtil.isNormalApp(app.getPackageName())) {
                        NSLog.w(TAG, "reorganizeNormalApp", "app is not exist: " + removeResult);
                        itr.remove();
                    }
                }
            } catch (Exception e) {
                NSLog.e(TAG, "reorganizeNormalApp", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the restore check on the handler thread, behind any work already queued there; an
     * exception from posting is only logged.
     */
    void checkRestoreDataFromSmartSwitch() {
        try {
            mNotificationHandler.post(new Runnable() {
                @Override
                public void run() {
                    NSLog.d(TAG, "checkRestoreDataFromSmartSwitch", "Start Restore runnable!");
                    BackUpAndRestoreUtil.checkRestoreDataFromSmartSwitch(mContext, mDeviceId);
                }
            });
        } catch (Exception e) {
            NSLog.e(TAG, "initAppList", e.getMessage());
        }

    }

    /**
     * The read requests are queued on the handler before the runnable is posted, so on a single
     * queue the maps are filled before createAppList runs and it can merge installed packages into
     * what was stored. Alert and more reads get the connection mode; normal and watch reads do
     * not. Any exception from the sending steps is logged and the list build is then not
     * scheduled.
     */
    void initAppList(final int conMode) {
        NSLog.i(TAG, "initAppList() is called.");
        mDefaultOnList = NotificationAppListUtil.getDefaultOnPackageList(mContext, mManagerInterface.getMccOnFirstConnection(), CscUtil.getGearCSC(mContext));
        initNumberSyncOnlyATT();

        try {
            // Maps are emptied before the reads so entries from an earlier initialisation cannot
            // survive into the new lists.
            clearMap();

            NotificationSharedUtil.clearPackageNameHashMap();

            MessageHandlerUtil.sendCheckDbVersion(mNotificationHandler);
            MessageHandlerUtil.sendMessageReadAppData(mNotificationHandler, 1, conMode, mAlertAppMap);
            MessageHandlerUtil.sendMessageReadAppData(mNotificationHandler, 4, mNormalAppMap);
            MessageHandlerUtil.sendMessageReadAppData(mNotificationHandler, 2, conMode, mMoreAppMap);
            MessageHandlerUtil.sendMessageReadAppData(mNotificationHandler, 8, mWatchAppMap);

            mNotificationHandler.post(new Runnable() {
                @Override
                public void run() {

                    NSLog.d(TAG, "initAppList", "Start CreateAppList runnable!");

                    NSLog.d(TAG, "initAppList", "alert size: " + mAlertAppMap.size());
                    NSLog.d(TAG, "initAppList", "normal size: " + mNormalAppMap.size());
                    NSLog.d(TAG, "initAppList", "more size: " + mMoreAppMap.size());
                    NSLog.d(TAG, "initAppList", "watch size: " + mWatchAppMap.size());

                    // reorganize normal app
                    reorganizeNormalApp();
                    createAppList(conMode);

                    // update number sync apps
                    updateGreyOutApps();
                    // Sent again after updateGreyOutApps so that marks changed by the grey-out
                    // rules reach the watch; createAppList has already sent the state once before
                    // grey-out.
                    sendAppMarkedStatusWithJsonAll();

                    // Posted rather than called directly, so the created flag and the list-created
                    // broadcast come after the build steps above.
                    prepareAppList();
                }
            });

        } catch (Exception e) {
            NSLog.e(TAG, "initAppList", e.getMessage());
        }
    }

    /**
     * Only on an ATT sales code, listens to the PrefSettings preferences. When
     * number_sync_register changes to "false", the number-sync grey-out is cleared. A removed key
     * also reads as the default "false" and clears it.
     */
    private void initNumberSyncOnlyATT() {
        String salesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
        if (salesCode.equalsIgnoreCase("ATT")) {
            final SharedPreferences settingsPref = Utils.getEncryptionContext(mContext).getSharedPreferences(
                    "PrefSettings", Context.MODE_PRIVATE);
            settingsPref.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    NSLog.i(TAG, "onSharedPreferenceChanged key " + key);
                    if (key.equals("number_sync_register")) {
                        String value = sharedPreferences.getString(key, "false");
                        NSLog.d(TAG, "OnSharedPreferenceChangeListener", "value: " + value);
                        if (value.equals("false")) {
                            // reset grey out apps
                            workGreyOutApp(false, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the watch list first because createMoreAppList, via isInstalledWatchApp, skips any
     * more-list candidate whose metadata permission names an app already in the watch map. The
     * watch list is only built when watch app icons are saved for this device. Normal apps, the
     * call app and virtual names come before the more list, and the mark state is pushed once at
     * the end.
     */
    private void createAppList(int connectedStatus) {
        NSLog.i(TAG, "createAppList", ">>> Enter <<<");

        // Cleared so that permission links recorded by an earlier build do not move apps during
        // this one.
        mMetaDataMap.clear();
        if (Utils.isWatchAppIconSaved(mContext, mDeviceId)) {
            createWatchAppList();
        }
        createNormalAppList();
        checkCallApps();
        updateVirtualAppName();
        createMoreAppList(connectedStatus);
        mIsListInitialized = true;
        sendAppMarkedStatusWithJsonAll();
    }

    /**
     * Adds each watch app from the setup list that has notification privilege and is not already
     * in the watch map. The list is copied to an array first, so the loop works on a snapshot.
     * Each new app gets Integer.MAX_VALUE as its max byte, which getAppId uses to pick the watch
     * app id generator.
     */
    private void createWatchAppList() {
        if (mMyAppsSetupWatchAppList == null) {
            NSLog.e(TAG, "createWatchAppList", "mMyAppsSetupWatchAppList is null");
            return;
        }
        NSLog.i(TAG, "createWatchAppList is called");
        int listSize = mMyAppsSetupWatchAppList.size();
        MyAppsSetup appSetup[] = new MyAppsSetup[listSize];
        mMyAppsSetupWatchAppList.toArray(appSetup);

        for (int i = 0; i < listSize; i++) {
            MyAppsSetup setupApp = appSetup[i];
            if (setupApp != null && setupApp.getNotiPrivilege()) {
                NotificationSharedUtil.setRealPackageName(setupApp.getPackageName());
                String appname = setupApp.getPackageName();
                NSLog.i(TAG, "createMoreAppList():: app package name length is:  " + appname.length());
                // A package already in the watch map is left untouched, so a rebuild keeps the
                // stored mark.
                if (NotificationAppListUtil.isExistApp(mWatchAppMap, setupApp.getPackageName()) == null) {
                    NSLog.d(TAG, "createWatchAppList", "add " + setupApp.getName());

                    NotificationApp newApp = new NotificationApp(setupApp.getPackageName(), setupApp.getName(), Integer.MAX_VALUE, setupApp.getImageName());

                    // replace permission app
                    replacePermissionApp(newApp.getPackageName(), true);
                    addToMap(8, newApp, false);

                    // Sends the watch app's current mark, which addToMap may have set from the
                    // default-on list.
                    BroadcastUtil.notifyGearAppMarkStateUpdated(mContext, newApp.getPackageName(), newApp.getMark());
                }
            }
        }

        NSLog.d(TAG, "WatchAppList size: " + mWatchAppMap.size());
    }

    /**
     * Records the app under its metadata permission even when it returns false, so a watch app
     * installed later can still move it out of the more list. Returns true only when the watch map
     * already has an entry for that permission and the app's user id, and callers then skip adding
     * it. An app with no such metadata always gives false.
     */
    private boolean isInstalledWatchApp(NotificationApp gearApp) {
        String permission = PackageUtil.getPermissionFromMetaData(mContext, gearApp.getPackageName());
        if (permission != null) {
            mMetaDataMap.put(permission, gearApp);
            if (NotificationAppListUtil.isExistApp(mWatchAppMap, permission, gearApp.getUserId()) != null) {
                NSLog.e(TAG, "isInstalledWatchApp", "have perm & wapp - do not add to more");
                return true;
            } else {
                NSLog.d(TAG, "isInstalledWatchApp", "have permission & but don't have wapp");
            }
        }
        return false;
    }

    /**
     * With isInstalled true, removes the linked more-list app and returns whether removal
     * succeeded. With false, adds it back to the more list, taking its mark from the
     * future-install setting unless it is default-on, and returns true. Returns false when no app
     * is linked to the permission or the linked app is not installed.
     */
    private boolean replacePermissionApp(String permission, boolean isInstalled) {
        if (mMetaDataMap != null) {
            NotificationApp app = mMetaDataMap.get(permission);
            if (app != null) {
                if (PackageUtil.isInstalledApp(mContext, app.getPackageName(), 0)) {
                    if (isInstalled) {
                        NSLog.w(TAG, "replacePermissionApp", "remove from more app : " + app.getPackageName());
                        return removeApp(app, 2);
                    } else {
                        NSLog.w(TAG, "replacePermissionApp", "add to more app : " + app.getPackageName());
                        addToMap(2, app, true);
                        return true;
                    }
                } else {
                    NSLog.w(TAG, "replacePermissionApp", "more app is not installed : " + app.getPackageName());
                }
            }
        }
        return false;
    }

    /**
     * Runs only on Samsung devices; elsewhere the normal list keeps what was read from the
     * database. Each installed package that PackageUtil.isNormalApp accepts is wrapped with its
     * label and passed through checkNormalApp against the current map. A null result adds nothing.
     * A package that vanishes mid-loop (NameNotFoundException) is skipped without stopping the
     * loop.
     */
    private void createNormalAppList() {
        NSLog.i(TAG, "createNormalAppList() is called.");

        if (Utils.isSamsungDevice()) {
            for (PackageInfo packageInfo : PackageUtil.getInstalledPackages(mContext)) {
                try {
                    String packageName = packageInfo.packageName;
                    NotificationSharedUtil.setRealPackageName(packageName);
                    NSLog.i(TAG, "createNormalAppList():: app package name length is:  " + packageName.length());
                    if (PackageUtil.isNormalApp(packageName)) {
                        NSLog.d(TAG, "createNormalAppList", "packageName: " + packageName);
                        ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(packageName, 0);
                        String label = mContext.getPackageManager().getApplicationLabel(applicationInfo).toString();
                        NotificationApp app = new NotificationApp(packageName, label, 25);
                        app = NotificationAppListUtil.checkNormalApp(mContext, mNormalAppMap, app);
                        if (app != null) {
                            addToMap(4, app, false);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        NSLog.d(TAG, "createNormalAppList", "Complete size: " + mNormalAppMap.size());
    }

    /**
     * Walks the apps PackageUtil reports as applicable and takes package and label from the
     * activity or, failing that, the service info. When neither is present, both stay empty
     * strings and still go through the checks. Excluded and virtual packages are skipped, as are
     * apps shadowed by an installed watch app. Existing entries are updated in place and new ones
     * added, then the CMAS, multi-user and non-Samsung passes follow.
     */
    private void createMoreAppList(int conMode) {
        NSLog.i(TAG, "createMoreAppList", ">>> Enter <<<");
        List<ResolveInfo> resolveInfos = PackageUtil.getListOfApplicableApps(mContext);
        if (resolveInfos != null) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName = "";
                String label = "";
                if (resolveInfo.activityInfo != null) {
                    packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                    label = resolveInfo.activityInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                } else if (resolveInfo.serviceInfo != null) {
                    packageName = resolveInfo.serviceInfo.applicationInfo.packageName;
                    label = resolveInfo.serviceInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                }
                NotificationSharedUtil.setRealPackageName(packageName);
                NSLog.i(TAG, "createMoreAppList():: app package name length is:  " + packageName.length());
                if (PackageUtil.isExcludeApp(packageName)) {
                    NSLog.w(TAG, "createMoreAppList", packageName + " is exclude app.");
                } else if (PackageUtil.isVirtualApp(mContext, packageName)) {
                    NSLog.w(TAG, "createMoreAppList", packageName + " is normal app.");
                } else {
                    NotificationApp app = new NotificationApp(packageName, label, 25);
                    if (isInstalledWatchApp(app)) {
                        NSLog.w(TAG, "createMoreAppList", "have meta & installed wapp. so ignore to add!!");
                    } else {
                        // Mode 2 is the remote connection mode, in which SCS-excluded packages are
                        // left out of the more list.
                        if (conMode == 2) {
                            if (PackageUtil.isSCSExcludeApp(app.getPackageName())) {
                                NSLog.d(TAG, "createMoreAppList", "Skip SCS excluded app : " + app.getPackageName());
                                continue;
                            }
                        }

                        // updateAppIfExists returning false means the package is not in the more
                        // map yet, so it is added without taking the future-install mark.
                        if (!NotificationAppListUtil.updateAppIfExists(mContext, app, mMoreAppMap)) {
                            addToMap(2, app, false);
                        }
                    }
                }
            }
        }
        checkCmasPackage();
        updateMoreAppListForMultiUsers();
        updateMoreAppListForNonSamsung(conMode);
    }

    /**
     * Adds or refreshes the CMAS app in the more list when PackageUtil reports one; with none,
     * nothing changes.
     */
    private void checkCmasPackage() {
        NotificationApp cmasApp = PackageUtil.getCmasApp(mContext);
        if (cmasApp != null) {
            if (!NotificationAppListUtil.updateAppIfExists(mContext, cmasApp, mMoreAppMap)) {
                addToMap(2, cmasApp, false);
            }
        }
    }

    /**
     * Without a handler the prepare step is only logged, so mIsListCreated stays false and lookups
     * keep returning null.
     */
    private void prepareAppList() {
        NSLog.i(TAG, "PrepareAppList is called.");
        if (mNotificationHandler != null) {
            mNotificationHandler.post(new PrepareAppListRunnable());
        } else {
            NSLog.e(TAG, "mNotificationHandler null");
        }
    }

    /**
     * Does nothing unless createAppList has finished; otherwise marks the list as created, tells
     * listeners, and runs the Smart Switch backup with false.
     */
    private void handlePrepareAppList() {
        NSLog.d(TAG, "handlePrepareAppList", "mIsListInitialized: " + mIsListInitialized);
        if (mIsListInitialized) {
            NSLog.d(TAG, "handlePrepareAppList", "Completed create app list");

            mIsListCreated = true;
            BroadcastUtil.notifyListCreated(mContext);
            BackUpAndRestoreUtil.appListBackupForSmartSwitch(mContext, mDeviceId, false);
        }
    }

    /**
     * Queues a rebuild of the watch list, meant to follow setMyAppsSetupWatchAppList with a new
     * setup list; the rebuild only adds apps not yet present.
     */
    void prepareWatchAppList() {
        if (mNotificationHandler != null) {
            mNotificationHandler.post(new PrepareWatchAppListRunnable());
        } else {
            NSLog.e(TAG, "mNotificationHandler null");
        }
    }

    private void handlePrepareWatchAppList() {
        NSLog.i(TAG, "handlePrepareWatchAppList", ">>> Enter <<<");
        createWatchAppList();
        BroadcastUtil.notifyListUpdated(mContext);
    }

    /**
     * Concatenates the marked apps of each type in NotificationTypes order into a new list.
     */
    ArrayList<NotificationApp> getMarkedAppList() {
        ArrayList<NotificationApp> markedList = new ArrayList<>();
        for (int type : NotificationTypes) {
            markedList.addAll(NotificationAppListUtil.getMarkedAppList(getMapByType(type)));
        }

        return markedList;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach this manager; a null
     * argument throws from the ArrayList constructor.
     */
    void setMyAppsSetupWatchAppList(ArrayList<MyAppsSetup> myAppsSetupWatchAppList) {
        mMyAppsSetupWatchAppList = new ArrayList<>(myAppsSetupWatchAppList);
    }

    /**
     * Adds only when no entry exists for the package and user, so a duplicate keeps the stored
     * entry unchanged. Default-on packages are always marked on and flagged as white-list managed.
     * Otherwise, with checkMark the mark comes from the future-install setting, and without it the
     * app keeps the mark it came with. If a ConcurrentModificationException occurs it is logged,
     * and the add and its database message are skipped.
     */
    private void addToMap(int type, NotificationApp app, boolean checkMark) {
        try {
            HashMap<Key, NotificationApp> hashMap = getMapByType(type);

            if (hashMap != null) {
                Key key = new Key(app.getPackageName(), app.getUserId());
                if (hashMap.get(key) == null) {
                    if (NotificationAppListUtil.isDefaultOnApp(mDefaultOnList, app.getPackageName())) {
                        app.setMark(true);
                        app.setIsManagedInWhiteList(true);
                    } else {
                        if (checkMark) {
                            app.setMark(mManagerInterface.getAppsInstalledInTheFutureSetting());
                        }
                        app.setIsManagedInWhiteList(false);
                    }
                    app.setAppType(type);
                    // Type is set first and the id is then derived from the app's max byte, user
                    // id and package name; see getAppId.
                    app.setAppId(getAppId(app));

                    hashMap.put(key, app);

                    MessageHandlerUtil.sendMessageAddAppData(mNotificationHandler, type, app);
                    NSLog.d(TAG, "addToMap", "added: [" + app.getPackageName() + "  /  " + app.getUserId() + "] to: " + NSConstants.getTypeString(type));
                }
            }
        } catch (ConcurrentModificationException e) {
            NSLog.w(TAG, "addToMap", "fail: " + app.getPackageName() + ", Exception" + e.toString());
        }
    }

    /**
     * A max byte of Integer.MAX_VALUE, as set in createWatchAppList, selects the watch id
     * generator. For user 0 a predefined id is tried first, and -1 from that lookup, or any other
     * user, falls back to generateAppID.
     */
    private int getAppId(NotificationApp app) {
        if (app.getMaxByte() == Integer.MAX_VALUE) {
            return Utils.generateWatchAppID(app);
        }
        int appId = -1;
        if (app.getUserId() == 0) {
            appId = Utils.getPredefinedAppId(app.getPackageName());
        }
        if (appId == -1) {
            appId = generateAppID(app);
        }
        return appId;
    }

    /**
     * Derives an id from the package name hash, adding the user id to the hashed text for users
     * other than 0. The id is then moved forward until no alert, normal or more entry already uses
     * it; watch entries are not checked.
     */
    private int generateAppID(NotificationApp app) {
        int appHash = 0;
        if (app.getUserId() == 0) { // for root user
            appHash = app.getPackageName().hashCode();
        } else { // for non-root user
            appHash = (app.getPackageName() + app.getUserId()).hashCode();
        }

        // Java's % keeps the sign of the hash, so hash % 32517 lies in -32516..32516 and the start
        // id lies in 501..65533. For example, a hash of 0 gives 33017 and a hash of -32516 gives
        // 501.
        int appID = 32767 + (appHash % 32517) + 250;

        while (NotificationAppListUtil.isExistAppId(mAlertAppMap, app, appID) || NotificationAppListUtil.isExistAppId(mNormalAppMap, app, appID) || NotificationAppListUtil.isExistAppId(mMoreAppMap, app, appID)) {
            // Probing climbs by one up to 0xffff (65535) and wraps to 250, so a probed id always
            // stays within 250..65535.
            if (appID < 0xffff) {
                appID++;
            } else {
                appID = 250;
            }
        }

        return appID;
    }

    /**
     * Only on Samsung devices. With CMC enabled, a virtual call app is added to the alert list
     * when it has no "call" entry. Missed call and voicemail are then merged into call whether or
     * not CMC is enabled.
     */
    private void checkCallApps() {
        NSLog.i(TAG, "checkCallApps", ">>> Enter <<<");

        if (Utils.isSamsungDevice()) {
            NSLog.i(TAG, "checkCallApps: samsung device");
            if (Utils.isCMCEnabled(mContext)) {
                NSLog.i(TAG, "checkCallApps: samsung device: cmc enabled");

                if (!PackageUtil.isContainsPackage(mAlertAppMap, "call")) {
                    NSLog.i(TAG, "checkCallApps", "Call is not exist.");
                    NotificationApp app = NotificationAppListUtil.createVirtualApp(mContext, PackageName.Samsung.Application.CALL, "call");
                    addToMap(1, app, false);
                }
            }

            combineMissedCallAndVoiceMailToCall();
        }
    }

    /**
     * Removes the "missedcall" and "voicemail" virtual entries from the normal list, found through
     * getNotificationApp for user 0, so those notifications fall under the call entry.
     */
    private void combineMissedCallAndVoiceMailToCall() {
        NSLog.i(TAG, "combineMissedCallAndVoiceMailToCall() is called.");
        List<String> packageNameList = Arrays.asList("missedcall", "voicemail");
        for (String packageName : packageNameList) {
            if (PackageUtil.isContainsPackage(mNormalAppMap, packageName)) {
                NSLog.w(TAG, "combineMissedCallAndVoiceMailToCall", packageName + " have to be removed");
                removeApp(getNotificationApp(packageName, 0), 4);
            }
        }
    }

    /**
     * Samsung only: for each user id from Utils.getUserIds, lists that user's applicable apps and
     * skips Knox-excluded ones. The label comes from the locale label of the virtual package name,
     * or from the package manager when that is empty. An existing more entry for the package and
     * user only has its label refreshed; otherwise a new entry carrying the user id is added.
     */
    private void updateMoreAppListForMultiUsers() {
        if (Utils.isSamsungDevice()) {
            ArrayList<Integer> userIds = Utils.getUserIds(mContext);
            NSLog.d(TAG, "updateMoreAppListForMultiUsers", "number of users : " + userIds.size());

            for (Integer userId : userIds) {
                int id = userId;
                NSLog.d(TAG, "updateMoreAppListForMultiUsers", "Get applications for user : " + id);
                List<ResolveInfo> resolveInfoList = PackageUtil.getListOfApplicableApps(mContext, id);
                NSLog.d(TAG, "updateMoreAppListForMultiUsers", "packages : " + resolveInfoList.size());

                if (resolveInfoList != null) {
                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                        NSLog.d(TAG, "updateMoreAppListForMultiUsers", "packageName : " + packageName);

                        if (!PackageUtil.isKnoxExcludeApp(packageName)) {

                            String virtualPackageName = PredefineAppUtil.convertToVirtualPackageName(mContext, packageName);
                            String label = Utils.getLocaleApplicationLabel(mContext, virtualPackageName);

                            if (TextUtils.isEmpty(label)) {
                                label = resolveInfo.activityInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                            }
                            NotificationApp more = NotificationAppListUtil.isExistApp(mMoreAppMap, packageName, id);
                            if (more != null) {
                                more.setLabel(label);
                            } else {
                                more = new NotificationApp(id, packageName, label, 25);
                                addToMap(2, more, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Non-Samsung only: adds the phone call app to the more list, or on vivo the vivo message app
     * instead. The call package is looked up first, so if it is missing the NameNotFoundException
     * skips the vivo case too. An existing entry is updated; a new one is not added in remote
     * connection mode 2.
     */
    private void updateMoreAppListForNonSamsung(int conMode) {
        NSLog.d(TAG, "updateMoreAppListForNonSamsung");

        if (!Utils.isSamsungDevice()) {
            PackageManager packageManager = mContext.getPackageManager();
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(NotificationSharedUtil.getRealPackageName(PackageName.Samsung.Application.CALL), 0);

                String label = null;
                NotificationApp callApp = null;
                if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                    NSLog.d(TAG, "[vivo] detected - add mms service app to list");
                    ApplicationInfo vInfo = packageManager.getApplicationInfo(NotificationSharedUtil.getRealPackageName(PackageName.Vivo.MESSAGE), 0);
                    String vLabel = packageManager.getApplicationLabel(vInfo).toString();
                    callApp = new NotificationApp(NotificationSharedUtil.getRealPackageName(PackageName.Vivo.MESSAGE), vLabel, 25);
                } else {
                    label = packageManager.getApplicationLabel(info).toString();
                    callApp = new NotificationApp(NotificationSharedUtil.getRealPackageName(PackageName.Samsung.Application.CALL), label, 25);
                }
                if (!NotificationAppListUtil.updateAppIfExists(mContext, callApp, mMoreAppMap)) {
                    if (conMode != 2) // REMOTE_CONNECTION
                        addToMap(2, callApp, false);
                    else
                        NSLog.d(TAG, "updateMoreAppListForNonSamsung", "remote connection mode, no need to update call app");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless the device has the number-sync feature. Registered and on: incoming call
     * apps are greyed out and marked, while the normal and third-party message apps are not greyed
     * out. Registered but off: all three groups are greyed out with mark false. Not registered:
     * all are set not greyed out, with null passed for the mark.
     */
    void updateGreyOutApps() {

        if (!CallforwardingUtil.hasNumberSyncFeature(mContext, mDeviceId))
            return;

        boolean registered = Utils.isNumberSyncRegistered(mDeviceId);
        boolean onOff = Utils.isNumberSyncOnOff(mDeviceId);
        NSLog.i(TAG, "updateGreyOutApps", "NumberSyncRegister : " + registered + ", NumberSyncOnOff : " + onOff);

        if (registered) {
            if (onOff) {
                greyOutAndMarkOnlyIncomingCallApps();
            } else {
                workGreyOutApp(true, false);
            }
        } else {
            workGreyOutApp(false, null);
        }
    }

    /**
     * Each incoming call package is tried in the alert list first, and the more list is only tried
     * when the alert update returns false.
     */
    private void greyOutAndMarkOnlyIncomingCallApps() {
        for (String packageName : PredefineAppList.INCOMING_CALL_PACKAGES) {
            if (!NotificationAppListUtil.setGreyOutApp(mAlertAppMap, packageName, true, true, mDeviceId)) {
                NotificationAppListUtil.setGreyOutApp(mMoreAppMap, packageName, true, true, mDeviceId);
            }
        }

        for (String packageName : PredefineAppList.NUMBER_SYNC_NORMAL_PACKAGE) {
            NotificationAppListUtil.setGreyOutApp(mNormalAppMap, packageName, false, null, mDeviceId);
        }

        for (String packageName : PredefineAppList.getThirdPartyMessagePackages()) {
            NotificationAppListUtil.setGreyOutApp(mMoreAppMap, packageName, false, null, mDeviceId);
        }
    }

    /**
     * Applies one grey-out state and mark to the incoming call packages (alert first, then more),
     * the number-sync normal packages and the third-party message packages.
     */
    private void workGreyOutApp(boolean isGreyOut, Boolean isMark) {
        for (String packageName : PredefineAppList.INCOMING_CALL_PACKAGES) {
            if (!NotificationAppListUtil.setGreyOutApp(mAlertAppMap, packageName, isGreyOut, isMark, mDeviceId)) {
                NotificationAppListUtil.setGreyOutApp(mMoreAppMap, packageName, isGreyOut, isMark, mDeviceId);
            }
        }

        for (String packageName : PredefineAppList.NUMBER_SYNC_NORMAL_PACKAGE) {
            NotificationAppListUtil.setGreyOutApp(mNormalAppMap, packageName, isGreyOut, isMark, mDeviceId);
        }

        for (String packageName : PredefineAppList.getThirdPartyMessagePackages()) {
            NotificationAppListUtil.setGreyOutApp(mMoreAppMap, packageName, isGreyOut, isMark, mDeviceId);
        }
    }

    /**
     * Alert and normal apps go out through checkAndSendJson for this device and watch apps through
     * sendMarkedWatchApp; more-list apps are not sent here. The map values are copied into lists
     * before the loops.
     */
    private void sendAppMarkedStatusWithJsonAll() {
        ArrayList<NotificationApp> appArray = new ArrayList<>();
        appArray.addAll(mAlertAppMap.values());
        appArray.addAll(mNormalAppMap.values());
        for (NotificationApp app : appArray) {
            NotificationAppListUtil.checkAndSendJson(app, mDeviceId);
        }

        ArrayList<NotificationApp> appArrayList = new ArrayList<>(mWatchAppMap.values());
        for (NotificationApp app : appArrayList) {
            NotificationAppListUtil.sendMarkedWatchApp(mContext, app);
        }
    }

    /**
     * Returns null until the list is created, for an empty package, when notifications are
     * disabled, or when the package's block status is checked. Otherwise it searches the lists
     * allowed by the bitmask in the order normal, more, alert, watch and returns the first hit
     * only if it is marked. A hit that is unmarked returns null without trying later lists.
     */
    NotificationApp isExistAndMarked(boolean enabled, int userId, String packageName, int allowedListType) {
        if (!isListCreated()) {
            return null;
        }

        if (TextUtils.isEmpty(packageName)) {
            NSLog.e(TAG, "isExistAndMarked", "packageName is null");
            return null;
        } else if (!enabled) {
            NSLog.w(TAG, "isExistAndMarked", "Notifications are disabled");
            return null;
        }

        if (NotificationAppListUtil.isCheckedBlockStatus(mContext, packageName)) {
            return null;
        }

        NotificationApp targetApp = null;

        // Example: allowedListType 6 (4 | 2) searches normal, then more, and never alert or watch.
        if ((allowedListType & 4) == 4) {
            targetApp = NotificationAppListUtil.isExistApp(mNormalAppMap, packageName, 0);
        }

        if (targetApp == null && (allowedListType & 2) == 2) {
            // Only the more-list lookup uses the caller's userId; the other lists are searched for
            // user 0.
            targetApp = NotificationAppListUtil.isExistApp(mMoreAppMap, packageName, userId);
        }

        if (targetApp == null && (allowedListType & 1) == 1) {
            targetApp = NotificationAppListUtil.isExistApp(mAlertAppMap, packageName, 0);
        }


        if (targetApp == null && (allowedListType & 8) == 8) {
            targetApp = NotificationAppListUtil.isExistApp(mWatchAppMap, packageName, 0);
        }

        if (targetApp != null) {
            if (targetApp.getMark()) {
                return targetApp;
            }
        }

        return null;
    }

    /**
     * Replaces a whole list: empties the map, queues the delete message, refills the map keyed by
     * package and user, then saves it. Later entries with the same key overwrite earlier ones.
     * Apps are stored as given, without addToMap's mark, type or id handling. An unknown type does
     * nothing.
     */
    void setNotificationAppList(int type, ArrayList<NotificationApp> list) {
        NSLog.d(TAG, "setNotificationAppList " + NSConstants.getTypeString(type));
        HashMap<Key, NotificationApp> hashMap = getMapByType(type);

        if (hashMap != null) {
            hashMap.clear();
            MessageHandlerUtil.sendMessageDeleteAppList(mNotificationHandler);
            for (NotificationApp app : list) {
                Key key = new Key(app.getPackageName(), app.getUserId());
                hashMap.put(key, app);
            }
            MessageHandlerUtil.sendMessageSaveAllAppList(mNotificationHandler, backupRunnableForSmartSwitch, type, hashMap);
        }
    }

    /**
     * Compares trimmed package names, updates only the first match and returns true; returns false
     * when no watch app matches. The broadcast uses the name as passed in, untrimmed.
     */
    boolean setWatchAppMarked(String packageName, boolean mark) {
        HashMap<Key, NotificationApp> hashMap = getMapByType(8);
        if (hashMap != null) {
            String trimmedPackageName = packageName.trim();
            for (NotificationApp app : hashMap.values()) {
                if (app.getPackageName().trim().equals(trimmedPackageName)) {
                    NSLog.i(TAG, "setWatchAppMarked", "app :" + app.getLabel() + "packageName: " + app.getPackageName() + ", marked: " + mark + ", old mark: " + app.getMark());
                    app.setMark(mark);
                    BroadcastUtil.notifyGearAppMarkStateUpdated(mContext, packageName, mark);
                    MessageHandlerUtil.sendMessageUpdateAppMarked(mNotificationHandler, backupRunnableForSmartSwitch, app);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The type values are single bits, which is why callers can combine them in allowedListType
     * masks; any other value gives null.
     */
    private HashMap<Key, NotificationApp> getMapByType(int type) {
        switch (type) {
        case 1:
            return mAlertAppMap;
        case 4:
            return mNormalAppMap;
        case 2:
            return mMoreAppMap;
        case 8:
            return mWatchAppMap;
        default:
            return null;
        }
    }

    /**
     * Marks all non-empty non-watch lists through setMarkedAll and the watch list through
     * setMarkedAllWatchApps. A single database message then records the new mark as 1 or 0.
     */
    void setMarkedAll(boolean mark, String who) {
        NSLog.d(TAG, "setMarkedAll", ">>> Enter <<<");
        for (int type : NotificationTypes) {
            if (type != 8) {
                HashMap<Key, NotificationApp> hashMap = getMapByType(type);
                if (hashMap != null && hashMap.size() > 0) {
                    NotificationAppListUtil.setMarkedAll(hashMap, mDeviceId, mark, who);
                }
            }
        }
        NotificationAppListUtil.setMarkedAllWatchApps(mContext, mWatchAppMap, mark, who);
        MessageHandlerUtil.sendMessageUpdateMarkForAll(mNotificationHandler, backupRunnableForSmartSwitch, mark ? 1 : 0, who);
    }

    /**
     * Any id PackageUtil treats as a call app id is folded into id 10 first. Type -1, a block
     * request from the watch, applies the mark to the matching apps in every list.
     */
    void setAppMarked(int type, int appId, boolean mark, int whoInt) {
        NSLog.d(TAG, "setAppMarked", "type: " + type + ", appId: " + appId + ", marked: " + mark + ", fromWhere: " + whoInt);

        if (PackageUtil.isCallAppId(appId)) {
            NSLog.w(TAG, "setAppMarked", "change to Call appId");
            appId = 10;
        }

        if (type == -1) {
            NSLog.d(TAG, "setAppMarked", "requested to block the notification from watch.");
            for (int radioType : NSConstants.NotificationTypes) {
                actionSetAppMarked(radioType, appId, mark, whoInt);
            }
        } else {
            actionSetAppMarked(type, appId, mark, whoInt);
        }
    }

    /**
     * Updates every app in the list with the given id, not just the first. For each one it sends
     * the JSON state, broadcasts the item change and queues a database update.
     */
    private void actionSetAppMarked(int type, int appId, boolean mark, int whoInt) {
        HashMap<Key, NotificationApp> hashMap = getMapByType(type);
        if (hashMap != null) {
            for (NotificationApp app : hashMap.values()) {
                if (app.getAppId() == appId) {
                    NSLog.d(TAG, "actionSetAppMarked", app.getLabel() + " / " + app.getPackageName() + " / " + mark + " / " + whoInt + " / oldMark: " + app.getMark());
                    app.setMarkFromWhere(mark, whoInt);
                    NotificationAppListUtil.checkAndSendJson(app, mDeviceId);
                    BroadcastUtil.notifyListItemUpdated(mContext, appId, mark, whoInt);
                    MessageHandlerUtil.sendMessageUpdateAppMarked(mNotificationHandler, backupRunnableForSmartSwitch, app);
                }
            }
        }
    }

    /**
     * Called during list creation, and only for the alert and normal lists.
     */
    private void updateVirtualAppName() {
        NSLog.d(TAG, "updateVirtualAppName", ">>> Enter <<<");

        // for virtual apps only
        NotificationAppListUtil.updateAppName(mContext, getMapByType(1));
        NotificationAppListUtil.updateAppName(mContext, getMapByType(4));
    }

    /**
     * Refreshes labels in every list, with watch names taken from the stored setup list. It then
     * queues saves of all lists and broadcasts that names changed.
     */
    void updateAppName() {
        NSLog.d(TAG, "updateAppName", ">>> Enter <<<");
        for (int type : NotificationTypes) {
            if (type == 8) {
                NotificationAppListUtil.updateWatchAppName(getMapByType(type), mMyAppsSetupWatchAppList);
            } else {
                NotificationAppListUtil.updateAppName(mContext, getMapByType(type));
            }
        }
        saveAllAppList();

        BroadcastUtil.notifyAppNameUpdated(mContext);
    }

    /**
     * Queues one save message per type; each one also carries the Smart Switch backup runnable.
     */
    private void saveAllAppList() {
        // save database
        for (int type : NotificationTypes) {
            MessageHandlerUtil.sendMessageSaveAllAppList(mNotificationHandler, backupRunnableForSmartSwitch, type, getMapByType(type));
        }
    }

    /**
     * Handles a package that has just become available. If checkNormalApp returns an app, it goes
     * into the normal list with the future-install mark and is removed from the more list.
     * Otherwise, a package with a launcher intent or the CMAS app not yet in the more list is
     * added there and removed from the normal list, unless an installed watch app shadows it. A
     * broadcast is sent only on the branches that changed a list.
     */
    void checkAndAddApp(NotificationApp app, int userId) {
        NSLog.d(TAG, "checkAndAddApp", "packageName: " + app.getPackageName() + ", userId: " + app.getUserId());
        NotificationApp normalApp = NotificationAppListUtil.checkNormalApp(mContext, mNormalAppMap, app);
        if (normalApp != null) {
            addToMap(4, normalApp, true);
            removeApp(app, 2);
            BroadcastUtil.notifyListUpdated(mContext);
        }
        // try to find it on more app list
        else if (PackageUtil.hasLauncherIntent(mContext, app.getPackageName(), app.getUserId()) || PackageUtil.isCmasApp(mContext, app.getPackageName())) {
            if (NotificationAppListUtil.isExistApp(mMoreAppMap, app.getPackageName(), app.getUserId()) == null) {
                NSLog.d(TAG, "checkAndAddApp", "Added to more list");

                if (isInstalledWatchApp(app)) {
                    NSLog.w(TAG, "checkAndAddApp", "have meta & installed wapp. so ignore to add!!");
                } else {
                    addToMap(2, app, true);
                    removeApp(app, 4);
                    BroadcastUtil.notifyListUpdated(mContext);
                    NSLog.d(TAG, "checkAndAddApp", "Added to more list");
                }
            }
        }
    }

    /**
     * Ignores packages already in the watch list. setMarkFromWhere sets the mark to true, but
     * addToMap with checkMark then replaces it with the future-install setting unless the package
     * is default-on. The linked more-list app is removed, the whole watch list is saved, and a
     * broadcast carries the watch icon file name.
     */
    void checkAndAddWatchApp(NotificationApp app, int fromWhere) {
        NSLog.d(TAG, "checkAndAddWatchApp", "packageName: " + app.getPackageName() + ", userId: " + app.getUserId());

        if (NotificationAppListUtil.isExistApp(mWatchAppMap, app.getPackageName()) == null) {
            app.setMarkFromWhere(true, fromWhere);
            addToMap(8, app, true);
            replacePermissionApp(app.getPackageName(), true); // add function for permission watchapp
            MessageHandlerUtil.sendMessageSaveAllAppList(mNotificationHandler, backupRunnableForSmartSwitch, 8, mWatchAppMap);
            BroadcastUtil.notifyGearAppListUpdated(mContext, app.getPackageName(), app.getGearIconImageFileName());
        }
    }

    /**
     * For a watch app, the more-list app linked to it by metadata is put back first. Removal is
     * only tried when the list holds the package, and the list-updated broadcast goes out only
     * when it succeeds.
     */
    void checkAndRemoveApp(NotificationApp app, int type) {
        NSLog.d(TAG, "checkAndRemoveApp", "type: " + NSConstants.getTypeString(type) + ", packageName: " + app.getPackageName() + ", userId: " + app.getUserId());
        boolean result = false;

        if (type == 8) {
            // add function for permission watchapp
            replacePermissionApp(app.getPackageName(), false);
        }
        HashMap<Key, NotificationApp> appMap = getMapByType(type);
        if (PackageUtil.isContainsPackage(appMap, app.getPackageName())) {
            result = removeApp(app, type);
        }

        if (result) {
            BroadcastUtil.notifyListUpdated(mContext);
        }
        NSLog.d(TAG, "checkAndRemoveApp", "remove " + ((result) ? "success" : "fail"));
    }

    /**
     * The database delete is queued only when the in-memory removal succeeded, so both stay in
     * step.
     */
    private boolean removeApp(NotificationApp deletedApp, int type) {
        NSLog.d(TAG, "removeApp", deletedApp.getLabel() + " , " + deletedApp.getPackageName());
        HashMap<Key, NotificationApp> hashMap = getMapByType(type);

        if (NotificationAppListUtil.removeAppOnMap(hashMap, deletedApp)) {
            MessageHandlerUtil.sendMessageDeleteApp(mNotificationHandler, deletedApp);
            return true;
        }
        return false;
    }

    /**
     * Unsorted, the result holds alert, normal, watch, then more apps, each in hash map order.
     */
    ArrayList<NotificationApp> getNotificationList(int allowedListType, boolean needToSort) {
        ArrayList<NotificationApp> appList = new ArrayList<>();

        if ((allowedListType & 1) == 1) {
            appList.addAll(mAlertAppMap.values());
        }
        if ((allowedListType & 4) == 4) {
            appList.addAll(mNormalAppMap.values());
        }
        if ((allowedListType & 8) == 8) {
            appList.addAll(mWatchAppMap.values());
        }
        if ((allowedListType & 2) == 2) {
            appList.addAll(mMoreAppMap.values());
        }
        if (needToSort) {
            return NotificationAppListUtil.sortingAppList(appList);
        } else {
            return appList;
        }
    }

    /**
     * The geo lookout package and this app's own package get fresh objects with predefined ids
     * that are not stored in any list. Any other package is looked up in the first list holding it
     * for that user. If that fails and the package is the Google incoming-call package, the lookup
     * is retried with the real Google call package name.
     */
    NotificationApp getNotificationApp(String originPackageName, int userId) {
        NotificationApp app = null;
        String packageName = originPackageName;
        String myPackageName = mContext.getPackageName();

        if (NotificationSharedUtil.isMatchedPackage(packageName, PackageName.Samsung.Application.GEO_LOOKOUT)) {
            app = new NotificationApp();
            app.setPackageName(PackageName.Samsung.Application.GEO_LOOKOUT);
            app.setUserId(0);
            app.setAppId(Utils.getPredefinedAppId(PackageName.Samsung.Application.GEO_LOOKOUT));
        } else if (NotificationSharedUtil.isMatchedPackage(packageName, myPackageName)) {
            app = new NotificationApp();
            app.setPackageName(myPackageName);
            app.setUserId(0);
            app.setAppId(Utils.getPredefinedAppId(myPackageName));
        } else {
            int type = getNotificationType(packageName, userId);
            // getNotificationType returns -1 when no list holds the package, and the check skips
            // the lookup in that case.
            if (type > 0) {
                app = NotificationAppListUtil.getNotificationApp(getMapByType(type), packageName, userId);
            }

            if (app == null) {
                if (NotificationSharedUtil.isMatchedPackage(PackageName.Google.INCOMING_CALL, packageName)) {
                    packageName = NotificationSharedUtil.getRealPackageName(PackageName.Google.CALL);
                    type = getNotificationType(packageName, userId);
                    if (type > 0) {
                        app = NotificationAppListUtil.getNotificationApp(getMapByType(type), packageName, userId);
                    }

                }
            }
        }

        return app;
    }

    /**
     * Predefined ids for the geo lookout package and this app are answered first; after that, the
     * first list that holds the id supplies the package name, and null means no match.
     */
    String getPackageNameByAppId(int appId) {
        NSLog.d(TAG, "getPackageNameByAppId", "appId: " + appId);

        String myPackageName = mContext.getPackageName();
        if (appId == Utils.getPredefinedAppId(PackageName.Samsung.Application.GEO_LOOKOUT)) {
            return PackageName.Samsung.Application.GEO_LOOKOUT;
        } else if (appId == Utils.getPredefinedAppId(myPackageName)) {
            return myPackageName;
        }

        for (int type : NotificationTypes) {
            HashMap<Key, NotificationApp> hashMap = getMapByType(type);
            if (NotificationAppListUtil.isExistApp(hashMap, appId) != null) {
                NotificationApp app = NotificationAppListUtil.getPackageNameByAppId(hashMap, appId);
                if (app != null) {
                    return app.getPackageName();
                }
            }
        }

        return null;
    }

    /**
     * Call app ids are folded into 10 before lookup. The predefined ids return fresh objects;
     * otherwise the result comes from the first list where the id exists and can be null if the
     * second lookup fails.
     */
    NotificationApp getNotificationAppByAppId(int appId) {
        NSLog.d(TAG, "getNotificationAppByAppId", "appId: " + appId);

        NotificationApp app = null;
        String myPackageName = mContext.getPackageName();

        if (PackageUtil.isCallAppId(appId)) {
            NSLog.w(TAG, "setAppMarked", "change to Call appId");
            appId = 10;
        }

        if (appId == Utils.getPredefinedAppId(PackageName.Samsung.Application.GEO_LOOKOUT)) {
            app = new NotificationApp();
            app.setPackageName(PackageName.Samsung.Application.GEO_LOOKOUT);
            app.setUserId(0);
            app.setAppId(appId);
            return app;
        } else if (appId == Utils.getPredefinedAppId(myPackageName)) {
            app = new NotificationApp();
            app.setPackageName(myPackageName);
            app.setUserId(0);
            app.setAppId(appId);
            return app;
        }

        for (int type : NotificationTypes) {
            HashMap<Key, NotificationApp> hashMap = getMapByType(type);
            if (NotificationAppListUtil.isExistApp(hashMap, appId) != null) {
                app = NotificationAppListUtil.getPackageNameByAppId(hashMap, appId);
                return app;
            }
        }

        return null;
    }

    /**
     * Returns the first type in NotificationTypes order whose list holds the package for that
     * user, or -1 when none does.
     */
    private int getNotificationType(String packageName, int userId) {
        for (int type : NotificationTypes) {
            HashMap<Key, NotificationApp> hashMap = getMapByType(type);
            if (NotificationAppListUtil.isExistApp(hashMap, packageName, userId) != null) {
                return type;
            }
        }

        return -1;
    }

    /**
     * Keeps, per package name, the newest history entry whose package still resolves to a listed
     * app. For example, entries at 100 and 200 for one package leave only 200. The user id is used
     * for the lookup but not as the key, so entries from two users of one package collapse into
     * one. The result is sorted with HistoryTimeStampComparator.
     */
    ArrayList<NotificationHistory> getMostRecentAppList() {
        String packageName;
        HashMap<String, NotificationHistory> recentAppsTemp = new HashMap<>();
        ArrayList<NotificationHistory> recentList = NotificationHistoryDbManager.getInstance(mContext).getRecentNotificationAppList();

        if (recentList != null && recentList.size() > 0) {
            for (NotificationHistory recentNotification : recentList) {
                packageName = recentNotification.getPackageName();
                int userId = recentNotification.getUserId();
                NotificationApp notificationApp = getNotificationApp(packageName, userId);

                if (notificationApp != null) {
                    if (recentAppsTemp.containsKey(packageName)) {
                        NotificationHistory notificationOfSamePackage = recentAppsTemp.get(packageName);
                        if (notificationOfSamePackage != null) {
                            if (recentNotification.getTimestamp() > notificationOfSamePackage.getTimestamp()) {
                                recentAppsTemp.remove(packageName);
                                recentAppsTemp.put(packageName, recentNotification);
                            }
                        }
                    } else {
                        recentAppsTemp.put(packageName, recentNotification);
                    }
                }

            }
        }

        ArrayList<NotificationHistory> returnList = new ArrayList<>(recentAppsTemp.values());
        Collections.sort(returnList, new HistoryTimeStampComparator());

        return returnList;
    }

    /**
     * Keeps the database order and only drops packages that no longer resolve to a listed app.
     */
    ArrayList<ReceivedNotificationCountByPackage> getMostFrequentAppList() {
        int userId;
        String packageName;
        ArrayList<ReceivedNotificationCountByPackage> returnList = new ArrayList<>();
        ArrayList<ReceivedNotificationCountByPackage> mostFrequentList = NotificationHistoryDbManager.getInstance(mContext).getReceivedNotificationCountByPackage();

        if (mostFrequentList != null && mostFrequentList.size() > 0) {
            for (ReceivedNotificationCountByPackage frequentApp : mostFrequentList) {
                packageName = frequentApp.getPackageName();
                userId = frequentApp.getUserId();
                NotificationApp notificationApp = getNotificationApp(packageName, userId);
                if (notificationApp != null) {
                    returnList.add(frequentApp);
                }
            }
        }

        return returnList;
    }

    /**
     * Keeps install history entries less than 604800000 ms (7 × 24 × 3600 × 1000) old. An entry
     * exactly seven days old is dropped, and one with a future timestamp gives a negative duration
     * and is kept.
     */
    ArrayList<NotificationHistory> getInstalledAppListForLast7Days() {
        ArrayList<NotificationHistory> returnList = new ArrayList<>();
        ArrayList<NotificationHistory> notificationHistoryList = NotificationHistoryDbManager.getInstance(mContext).getInstalledAppAllData();
        long currentTime = System.currentTimeMillis();
        if (notificationHistoryList != null && notificationHistoryList.size() > 0) {
            for (NotificationHistory history : notificationHistoryList) {
                long duration = currentTime - history.getTimestamp();

                // 7 days in milliseconds
                if (duration < 604800000L) {
                    returnList.add(history);
                }
            }
        }

        NSLog.d(TAG, "getInstalledAppListForLast7Days", "size: " + returnList.size());
        return returnList;
    }

    /**
     * Only resets the two flags; the maps keep their contents, but isExistAndMarked returns null
     * until a new prepare step runs.
     */
    public void destroy() {
        mIsListInitialized = false;
        mIsListCreated = false;
    }
}
