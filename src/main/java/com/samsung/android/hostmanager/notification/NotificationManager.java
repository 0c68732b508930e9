/*
 * Coordinates notification handling for one connected wearable, keyed by device id. The
 * constructor builds a settings manager and an app-list manager. init then resolves the device
 * type, registers a broadcast receiver, starts a background handler thread and gives its handler
 * to both managers before migration checks and the first load of settings and app list. Most
 * public methods pass straight through to one of the two managers. getNotificationInfo combines
 * the app list, settings and each connected wearable's reported attributes into per-device
 * delivery records. Backup, restore and migration steps are queued on the shared handler, so they
 * need a successful init, which is what creates it.
 */
package com.samsung.android.hostmanager.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.ReceivedNotificationCountByPackage;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.manager.INotificationManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.notification.database.DbToXmlConverter;
import com.samsung.android.hostmanager.notification.database.NotificationDbManager;
import com.samsung.android.hostmanager.notification.database.NotificationHistoryDbManager;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.DebugUtil;
import com.samsung.android.hostmanager.notification.util.DumpUtils;
import com.samsung.android.hostmanager.notification.util.MessageHandlerUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Passes itself to NotificationAppListManager as the callback interface, so the app-list manager
 * can call back into this instance.
 */
public abstract class NotificationManager implements INotificationManager, NotificationAppListManagerInterface {
    private static final String TAG = "NotificationManager";
    private HandlerThread mHandlerThread = null;
    private NotificationHandler mNotificationHandler = null;
    private boolean mIsInitialized = false;
    private boolean mIsRegisteredBR = false;
    /**
     * Set when the app list was first built before the user unlocked the device. The next
     * ACTION_BOOT_COMPLETED then rebuilds the list once and clears the flag.
     */
    private boolean mIsInitAppListOnLocked = false;
    /**
     * Handles four actions: watch app icon results, watch app locale updates, boot completion and
     * power connection. The last is only registered on engineering builds with logging mode on.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws NullPointerException, so a missing action is turned
            // into an empty string and falls through to default.
            String action = Utils.emptyIfNull(intent.getAction());
            NSLog.i(TAG, "BroadcastReceiver", "action: " + action);
            switch (action) {
                case "MGR_APPS_ICON_RES":

                    try {
                        // Reloads the watch app setup for this device, then rebuilds the watch app
                        // list. If IUHostManager.getInstance() returns null or the remote call
                        // fails, the exception is caught here and the refresh is skipped.
                        mNotificationAppListManager.setMyAppsSetupWatchAppList(IUHostManager.getInstance().getMyAppsSetup(mDeviceId));
                        mNotificationAppListManager.prepareWatchAppList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "android.intent.watchmanager.wapplist_locale_update_finished":
                    try {
                        // Same refresh as the icon case, but only re-reads app names for the new
                        // locale instead of preparing the whole list.
                        mNotificationAppListManager.setMyAppsSetupWatchAppList(IUHostManager.getInstance().getMyAppsSetup(mDeviceId));
                        mNotificationAppListManager.updateAppName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Intent.ACTION_BOOT_COMPLETED:
                    // Runs only when an earlier initAppList happened while the user was still
                    // locked. The flag is cleared after the retry, so later boot broadcasts do not
                    // rebuild again.
                    if (mIsInitAppListOnLocked) {
                        initAppList();
                        mIsInitAppListOnLocked = false;
                    }
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    // A dump is queued on the handler only once the app list exists. Otherwise
                    // there would be nothing to write.
                    if (isListCreated()) {
                        MessageHandlerUtil.sendMessageDump(mNotificationHandler);
                    } else {
                        NSLog.i(TAG, action + " - isListCreated : false");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private NotificationSettingsManager mNotificationSettingsManager;
    private NotificationAppListManager mNotificationAppListManager;
    /**
     * Connection type read from IUHostManager in setWatchAppList and passed to both managers' init
     * calls. It stays 0 until the first successful read.
     */
    private int mConnectedType;
    private String mDeviceId;
    private String mDeviceType;
    /**
     * Field initializers run before the constructor body, so this is already set when the null
     * check in the constructor runs.
     */
    private Context mContext = HMApplication.getAppContext();

    /**
     * If the application context is missing, the constructor returns early. Both managers then
     * stay null, the handler is never created and isInitialized stays false.
     */
    public NotificationManager(String deviceId) {
        if (mContext == null) {
            NSLog.e(TAG, "NotificationManager - Context is null");
            return;
        }
        // Normalized to an empty string so later lookups and the empty check in getPackageName
        // never see null from this field.
        mDeviceId = Utils.emptyIfNull(deviceId);
        // Called only to create the shared history database singleton early. Its return value is
        // not kept.
        NotificationHistoryDbManager.getInstance(mContext);
        mNotificationSettingsManager = new NotificationSettingsManager(mContext, getDeviceId());
        mNotificationAppListManager = new NotificationAppListManager(mContext, getDeviceId(), this);
        init();
    }

    @Override
    public void checkRestoreDataFromSmartSwitch() {
        NSLog.d(TAG, "checkRestoreDataFromSmartSwitch", ">>> Enter <<<");
        mNotificationAppListManager.checkRestoreDataFromSmartSwitch();
    }

    @Override
    public void startNotificationInit() {
        NSLog.d(TAG, "startNotificationInit", ">>> Enter <<<");
        initSettings();
        initAppList();
    }

    private void registerReceiver() {
        NSLog.d(TAG, "registerReceiver", ">>> Enter <<<");
        // The guard stops the same receiver from being registered twice. destroy clears it again
        // after unregistering.
        if (mIsRegisteredBR) {
            NSLog.w(TAG, "registerReceiver", "already registered");
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MGR_APPS_ICON_RES");
        intentFilter.addAction("android.intent.watchmanager.wapplist_locale_update_finished");
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        if (Utils.isEngBin() && DebugUtil.isLoggingMode4NS()) {
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        }
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        mIsRegisteredBR = true;
    }

    /**
     * The flag is set before the device type lookup and reset if the type is empty. In that case
     * no receiver, thread or handler is created and isInitialized reports false.
     */
    private void init() {
        if (mIsInitialized) {
            NSLog.w(TAG, "init", "already initialized");
            return;
        }
        mIsInitialized = true;
        mDeviceType = StatusUtils.getDeviceType(getDeviceId());
        if (TextUtils.isEmpty(mDeviceType)) {
            mIsInitialized = false;
            NSLog.e(TAG, "init", "deviceType is null... cannot get deviceType!!");
            return;
        }
        NSLog.d(TAG, "init", "deviceType: " + mDeviceType);
        registerReceiver();
        // The handler must exist before the managers receive it and before checkMigrateXmlData.
        // Migration and restore work is sent as messages to this handler, so it runs on the
        // NMHandlerThread.
        mHandlerThread = new HandlerThread("NMHandlerThread");
        mHandlerThread.start();
        mNotificationHandler = new NotificationHandler(mHandlerThread.getLooper(), mContext, this, getDeviceId(), mDeviceType);
        mNotificationAppListManager.setNotificationHandler(mNotificationHandler);
        mNotificationSettingsManager.setNotificationHandler(mNotificationHandler);
        // Migration is checked before settings and the app list are loaded. Its messages are
        // queued on the handler ahead of whatever the load steps send.
        checkMigrateXmlData();
        startNotificationInit();
    }

    /**
     * Migrate data from file-based storage(xml file) to Database(SQLite)
     */
    private void checkMigrateXmlData() {
        // When migration is needed, both migration messages are queued and then the
        // restore-finished broadcast is posted to the same handler behind them. When it is not
        // needed, leftover backup files for this device are deleted instead.
        NotificationDbManager notificationDbManager = NotificationDbManager.getInstance(mContext, mDeviceId, mDeviceType);
        if (notificationDbManager != null && notificationDbManager.isNeedMigration()) {
            MessageHandlerUtil.sendMessageMigrateAppListData(mNotificationHandler);
            MessageHandlerUtil.sendMessageMigrateSettingsData(mNotificationHandler);
            notifyRestoreFinished();
        } else {
            BackUpAndRestoreUtil.removeBackUpFiles(mContext, mDeviceId, mDeviceType);
        }
    }

    /**
     * Building the list still goes ahead while the user is locked. The flag only arranges one more
     * rebuild on ACTION_BOOT_COMPLETED, when encrypted storage is available.
     */
    private void initAppList() {
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            mIsInitAppListOnLocked = true;
        }
        // Must run before initAppList on the manager, because it refreshes mConnectedType and the
        // watch app setup that the list build uses.
        setWatchAppList();
        mNotificationAppListManager.initAppList(mConnectedType);
    }

    /**
     * Does nothing when the host manager instance is null. A RemoteException leaves mConnectedType
     * and the watch app list at their previous values.
     */
    private void setWatchAppList() {
        if (IUHostManager.getInstance() != null) {
            try {
                mConnectedType = IUHostManager.getInstance().getConnectedType(mDeviceId);
                mNotificationAppListManager.setMyAppsSetupWatchAppList(IUHostManager.getInstance().getMyAppsSetup(mDeviceId));
            } catch (RemoteException e) {
                NSLog.e(TAG, "RemoteException on getMyAppsSetup, " + e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroy() {
        // destroy is the reverse of init. It clears the flag, tears down the app-list manager,
        // stops the thread, drops the handler and unregisters the receiver.
        mIsInitialized = false;
        mNotificationAppListManager.destroy();
        if (mHandlerThread != null) {
            // quitSafely lets messages that are already due finish before the looper stops.
            // Messages scheduled for later are dropped.
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        if (mNotificationHandler != null) {
            mNotificationHandler = null;
        }
        if (mIsRegisteredBR) {
            NSLog.d(TAG, "destroy - unregisterReceiver");
            try {
                // Unregistering can throw if the receiver is no longer registered. The exception
                // is logged and the flag is cleared anyway.
                mContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                NSLog.w(TAG, e.toString());
                e.printStackTrace();
            }
            mIsRegisteredBR = false;
        }
        NSLog.i(TAG, "instance is destroyed");
    }

    /**
     * Matches the package name case-insensitively against the predefined always-allowed list. On a
     * match it builds a fresh NotificationApp carrying the predefined app id, so these packages
     * pass without being in the user's marked list.
     */
    private NotificationApp getNotificationAppIfAlwaysAllowed(String packageName) {
        for (String app : PredefineAppList.ALWAYS_ALLOWED_APP_LIST) {
            if (app.equalsIgnoreCase(packageName)) {
                NotificationApp result = new NotificationApp(app, null, 25);
                int appId = Utils.getPredefinedAppId(packageName);
                result.setAppId(appId);
                return result;
            }
        }
        return null;
    }

    public void setNotificationAppList(int pkg, ArrayList<NotificationApp> allApps) {
        mNotificationAppListManager.setNotificationAppList(pkg, allApps);
    }

    @Override
    public NotificationSettings getNotificationSettings() {
        return mNotificationSettingsManager.getNotificationSettings();
    }

    public boolean isListCreated() {
        return mNotificationAppListManager.isListCreated();
    }

    public boolean setGearAppMarked(String gearId, boolean isMarked) {
        return mNotificationAppListManager.setWatchAppMarked(gearId, isMarked);
    }

    public void markAll(boolean mark, String type) {
        mNotificationAppListManager.setMarkedAll(mark, type);
    }

    /**
     * Adds the global notification on/off setting, so the app-list manager can account for the
     * master switch when deciding if the package is present and marked.
     */
    public NotificationApp isExistAndMarked(int userId, String packageName, int pkg) {
        return mNotificationAppListManager.isExistAndMarked(getNotificationSettings().isOn(), userId, packageName, pkg);
    }


    /**
     * The always-allowed list is checked first. Otherwise the incoming-call package is looked up
     * as the call package, so both share one marked entry. The result is true whenever either step
     * yields an app.
     */
    public boolean isNotificationEnabled(String deviceType, int userId, String packageName, int pkg) {
        NotificationApp app = getNotificationAppIfAlwaysAllowed(packageName);
        if (app == null) {
            String notiPkgName = NotificationSharedUtil.isMatchedPackage(PackageName.Google.INCOMING_CALL, packageName)
                    ? PackageName.Google.CALL : packageName;
            app = isExistAndMarked(userId, notiPkgName, pkg);
        }
        return app != null;
    }

    /**
     * With an empty device id, the first wearable that reports notification attributes is chosen.
     * That id only decides whether a lookup happens, because the lookup itself uses this
     * instance's app list.
     */
    public String getPackageName(String deviceId, int appID) {
        NSLog.d(TAG, "getPackageName deviceId : " + deviceId + " AppId : " + appID);
        if ((deviceId == null || deviceId.isEmpty())) {
            ICHostManager hostmanager = ICHostManager.getInstance();
            if (hostmanager != null) {
                ArrayList<DeviceInfo> deviceInfoList = hostmanager.getAllWearableStatus();
                if (deviceInfoList != null && deviceInfoList.size() > 0) {
                    for (DeviceInfo deviceInfo : deviceInfoList) {
                        if (deviceInfo == null || deviceInfo.getNotification() == null) {
                            continue;
                        }
                        deviceId = deviceInfo.getDeviceID();
                        break;
                    }
                }
            }
        }
        String packageName = null;
        if (deviceId != null && !deviceId.isEmpty()) {
            packageName = getPackageNameByAppId(appID);
        } else {
            NSLog.e(TAG, "deviceId is still null!");
        }
        if (packageName == null) {
            NSLog.e(TAG, "Notification for appid [" + appID + "] is not found");
        }
        return packageName;
    }

    public void updateGreyOutApps() {
        mNotificationAppListManager.updateGreyOutApps();
    }

    /**
     * Builds one NotificationInfo for each connected wearable that reports notification attributes
     * and allows this package. It returns null when no wearables are connected, and may return an
     * empty list when some are connected but none qualify.
     */
    public List<NotificationInfo> getNotificationInfo(int userId, String packageName, int pkg) {
        NSLog.d(TAG, "getNotificationInfo [" + packageName + "] usrerId : " + userId + " notiType : " + pkg);
        ICHostManager hostManager = ICHostManager.getInstance();
        List<DeviceInfo> deviceInfoList = hostManager.getAllWearableStatus();
        List<NotificationInfo> notificationInfoList = null;
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            notificationInfoList = new ArrayList<NotificationInfo>();
            for (DeviceInfo deviceInfo : deviceInfoList) {
                if (deviceInfo != null && deviceInfo.getNotification() != null) {
                    NotificationApp app = null;
                    // pkg is treated as a bit mask. If bit 4 or bit 2 is set, the always-allowed
                    // list is consulted; both checks yield the same result. With neither bit set,
                    // only the marked list is used.
                    if ((pkg & 4) == 4) {
                        app = getNotificationAppIfAlwaysAllowed(packageName);
                    }
                    if ((pkg & 2) == 2) {
                        app = getNotificationAppIfAlwaysAllowed(packageName);
                    }
                    if (app == null) {
                        // The rewrite to the call package changes packageName itself. It therefore
                        // carries over to later devices in the loop and to the final log line.
                        if (NotificationSharedUtil.isMatchedPackage(PackageName.Google.INCOMING_CALL, packageName)) {
                            packageName = PackageName.Google.CALL;
                        }
                        app = isExistAndMarked(userId, packageName, pkg);
                    }
                    if (app != null) {
                        int[] transPriority = Utils.parseComponents(
                                (String) deviceInfo.getNotification().get("DeviceBTNotificationAttributePriority"));
                        if (transPriority == null || transPriority.length == 0) {
                            // Default order used when the device reports no priority attribute or
                            // the parse yields nothing.
                            transPriority = new int[]{0, 2, 3, 1};
                        }
                        // The device's reported size is the default. It is replaced by the app's
                        // own getMaxByte whenever that differs from 25. For example, with a device
                        // size of "100", an app value of 25 gives 100 and an app value of 50 gives
                        // 50.
                        int maxNumber = Integer.valueOf((String) deviceInfo.getNotification().get("DeviceBTNotificationSize"));
                        if (app.getMaxByte() != 25) {
                            maxNumber = app.getMaxByte();
                        }
                        NotificationSettings settings = getNotificationSettings();
                        if (settings == null) {
                            NSLog.e(TAG, "getNotificationInfo :: getNotificationSettings is null");
                            continue;
                        }

                        String gearCSCcode = PrefUtils.getPreferenceWithFilename(mContext,
                                deviceInfo.getDeviceID(), "bnr_wearableinfoforsamsungapps", "CSC");
                        NSLog.d(TAG, "gearCSCcode : " + gearCSCcode);
                        // Applies only to third-party MMS apps on a non-Samsung phone whose
                        // wearable CSC code is ATT. For those, the device is skipped when number
                        // sync is registered and either off, or on with the wearable modem on.
                        if (!Utils.isSamsungDevice() && PackageUtil.isThirdMmsApp(app) && "ATT".equalsIgnoreCase(gearCSCcode)) {
                            if (hostManager.getNumberSyncRegister(deviceInfo.getDeviceID())) {
                                if (!hostManager.getNumberSyncOnOff(deviceInfo.getDeviceID())) {
                                    NSLog.d(TAG, "Number Sync Off & Package is " + app.getPackageName() + " = Noti discarded");
                                    continue;
                                } else if (hostManager.getGearModemOnOff(deviceInfo.getDeviceID())) {
                                    NSLog.d(TAG, "Number Sync on, modem on Noti discarded");
                                    continue;
                                } else {
                                    NSLog.d(TAG, "Number Sync on but modem off, Noti send");
                                }
                            } else {
                                NSLog.d(TAG, "Number Sync not registered, noti needa go");
                            }
                        }
                        // Always false for the smart assistant package. Otherwise it needs ultra
                        // power saving mode off and the show-while-using-phone setting on.
                        boolean showWhileUsingPhone = NotificationSharedUtil.isMatchedPackage(PackageName.Samsung.Application.SMART_ASSISTANT, packageName)
                                ? false
                                : !CommonUtils.isUltraPowerSavingMode() && settings.getShowWhileUsingPhone();
                        boolean isGearWear = true;

                        // getSettingsSetup is called directly on the result, so a wearable without
                        // a setup manager would throw here instead of being skipped.
                        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceInfo.getDeviceID());
                        SettingsSetup settingsSetup = setupMgr.getSettingsSetup();
                        if (settingsSetup != null) {
                            int isGear = settingsSetup.getGearWearOnOff();
                            // Values 1 and 0 both count as wearing. Any other value, such as 2 or
                            // -1, gives false, and a missing setup keeps the default true.
                            if (isGear == 1 || isGear == 0) {
                                isGearWear = true;
                            } else {
                                isGearWear = false;
                            }
                            NSLog.d(TAG, "[HM_STATUS] isGearWear = " + isGear);
                        } else {
                            NSLog.d(TAG, "[HM_STATUS] isGearWear = settingsSetup is null");
                        }

                        notificationInfoList.add(new NotificationInfo(deviceInfo.getDeviceID(), deviceInfo.getDeviceType(),
                                app.getAppId(), maxNumber, transPriority, showWhileUsingPhone, isGearWear));
                        NSLog.d(TAG, "[" + packageName + "] for Device(" + deviceInfo.getDeviceID() + ") is allowed");
                    }
                } else {
                    NSLog.e(TAG, "deviceInfo.getNotification() is null");
                }
            }
        } else {
            NSLog.e(TAG, "we do not have connected devices");
        }
        if (notificationInfoList == null || notificationInfoList.isEmpty()) {
            NSLog.e(TAG, "Notification for application [" + packageName + "] is not found");
        }
        return notificationInfoList;
    }

    public void setTurnOnScreen(String deviceId, boolean enable) {
        mNotificationSettingsManager.setTurnOnScreen(enable);
    }

    public void setAutoShowDetails(String deviceId, boolean enable) {
        mNotificationSettingsManager.setAutoShowDetails(enable);
    }

    public void setNotificationIndication(String deviceId, boolean enable) {
        mNotificationSettingsManager.setNotificationIndication(enable);
    }

    public void setNotificationOnOff(String deviceId, boolean enable) {
        mNotificationSettingsManager.setNotificationOnOff(enable);
    }

    /**
     * Returns true when the device id is null, ultra power saving mode is on, or settings are
     * missing. Only otherwise is the stored show-only-while-wearing setting returned.
     */
    public boolean getShowWhileWearingGear(String deviceId) {
        if (deviceId == null) {
            NSLog.d(TAG, "getShowOnlyWhileWearing() : deviceId null");
            return true;
        }

        if (CommonUtils.isUltraPowerSavingMode()) {
            NSLog.d(TAG, "getShowOnlyWhileWearing(): PSM on, returning true");
            return true;
        }

        NotificationSettings settings = getNotificationSettings();
        if (settings == null) {
            NSLog.d(TAG, "getShowOnlyWhileWearing() : NotiSettings null");
            return true;
        }
        return settings.getShowOnlyWhileWearing();
    }

    public void setShowOnlyWhileWearing(String deviceId, boolean enable) {
        mNotificationSettingsManager.setShowOnlyWhileWearing(enable);
    }

    public void setSmartRelay(String deviceId, boolean enable) {
        mNotificationSettingsManager.setSmartRelay(enable);
    }

    public void setShowWhileUsingPhone(String deviceId, boolean enable) {
        mNotificationSettingsManager.setShowWhileUsingPhone(enable);
    }

    public void setMuteConnectedPhone(String deviceId, boolean enable) {
        mNotificationSettingsManager.setMuteConnectedPhone(enable);
    }

    public boolean getAppsInstalledInTheFutureSetting() {
        // The settings are used without a null check, unlike in getShowWhileWearingGear.
        return getNotificationSettings().getAppsInstalledInTheFuture();
    }

    public void setAppsInstalledInTheFuture(String deviceId, boolean enable) {
        mNotificationSettingsManager.setAppsInstalledInTheFuture(enable);
    }

    public String getMccOnFirstConnection() {
        return mNotificationSettingsManager.getMccOnFirstConnection();
    }

    public String getPackageNameByAppId(int appId) {
        return mNotificationAppListManager.getPackageNameByAppId(appId);
    }

    public NotificationApp getNotificationAppByAppId(int appId) {
        return mNotificationAppListManager.getNotificationAppByAppId(appId);
    }

    @Override
    public NotificationApp getNotificationApp(String packageName, int userId) {
        return mNotificationAppListManager.getNotificationApp(packageName, userId);
    }

    @Override
    public boolean isInitialized() {
        return mIsInitialized;
    }

    @Override
    public void initSettings() {
        NSLog.i(TAG, "initSettings", ">>> Enter <<<");
        mNotificationSettingsManager.initSettings(mConnectedType);
    }

    /**
     * Deletes both stores: the app-list database and the settings preferences. caller is used only
     * in the log line.
     */
    @Override
    public void removeNotificationUserData(String caller) {
        NSLog.w(TAG, "removeNotificationUserData", "called by " + caller);
        mNotificationAppListManager.removeDb();
        mNotificationSettingsManager.removeSettingsPreference();
    }

    /**
     * Check the application info and add to the application list.
     *
     * @param app the application info
     */
    @Override
    public void checkAndAddApp(NotificationApp app, int notificationType) {
        mNotificationAppListManager.checkAndAddApp(app, notificationType);
    }

    @Override
    public void checkAndAddWatchApp(NotificationApp app, int notificationType) {
        mNotificationAppListManager.checkAndAddWatchApp(app, notificationType);
    }

    /**
     * Check the application info and remove the application from the application list.
     *
     * @param app the application info
     */
    @Override
    public void checkAndRemoveApp(NotificationApp app, int notificationType) {
        mNotificationAppListManager.checkAndRemoveApp(app, notificationType);
    }

    public int getMarkedAppsCount() {
        // Counts the list returned by the app-list manager, so each call builds that list again.
        return mNotificationAppListManager.getMarkedAppList().size();
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    public void setAppMarked(int alertType, int which, boolean isChecked, int selectedType) {
        mNotificationAppListManager.setAppMarked(alertType, which, isChecked, selectedType);
    }

    public ArrayList<NotificationApp> getNotificationList(int type, boolean unmarkedAppsList) {
        return mNotificationAppListManager.getNotificationList(type, unmarkedAppsList);
    }

    /**
     * Writes the four app lists, for types 1, 4, 2 and 8, to a text file under the external
     * storage GearLog folder. The file is named from the current date and the upper-cased last
     * segment of the package string, giving yyyyMMdd_GEAROPLUGIN.txt. A second dump on the same
     * day overwrites the earlier file, because FileOutputStream opens without append.
     */
    void dumpNotificationFile2GearLog() {
        NSLog.i(TAG, "dumpNotificationFile2GearLog");
        final String NS_FOLDER_NAME = "/log/GearLog/NSList/";
        String directory = Environment.getExternalStorageDirectory().toString() + NS_FOLDER_NAME;
        File location = new File(directory);
        location.mkdirs();

        String applicationName = "com.samsung.android.gearoplugin";
        StringBuffer bufferPKG = new StringBuffer();

        String[] appStrs = applicationName.split("\\.");
        if (appStrs == null || appStrs.length < 1) {
            NSLog.i(TAG, "dumpNotificationFile2GearNSLog.- null && length < 1");
            return;
        }

        // Keeps only the last dot-separated segment. "com.samsung.android.gearoplugin" splits into
        // four parts and only "gearoplugin" is appended.
        for (int i = 0; i < appStrs.length; i++) {
            if (i == appStrs.length - 1) {
                bufferPKG.append(appStrs[i]);
            }
        }
        String serviceName = bufferPKG.toString();

        if (serviceName != null) {
            serviceName = serviceName.toUpperCase();
        }

        long timeMillis = System.currentTimeMillis();
        Date now = new Date(timeMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        String dateValues = dateFormat.format(now);

        String fileName = dateValues + "_" + serviceName + ".txt";
        String savePath = directory + fileName;
        File file = new File(savePath);

        boolean isSuccess = true;
        FileOutputStream file_outputStream = null;

        try {
            file_outputStream = new FileOutputStream(file);
            DumpUtils.dumpAppList(file_outputStream,
                    getNotificationList(1, true),
                    getNotificationList(4, true),
                    getNotificationList(2, true),
                    getNotificationList(8, true));
            file_outputStream.flush();
            file_outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        NSLog.d(TAG, "dumpNotificationFile2GearNSLog", "isSuccess : " + isSuccess);
    }

    /**
     * Exports notification history first, then writes the four app lists and the enabled
     * notification listeners from secure settings. The settings are printed only when a setup
     * manager exists for this device. Any exception ends the dump early with a log line.
     */
    @Override
    public void dumpNotificationData(PrintWriter pw) {
        NSLog.i(TAG, "dumpNotificationData - Start");
        Utils.exportNotificationHistory(mContext);
        try {
            SetupManager setupManager = ManagerUtils.getSetupMgr(mDeviceId);
            DumpUtils.dumpAppList(pw,
                    getNotificationList(1, true),
                    getNotificationList(4, true),
                    getNotificationList(2, true),
                    getNotificationList(8, true));
            // enabled application list.
            DumpUtils.dumpListeners(pw, Settings.Secure.getString(Utils.getEncryptionContext(mContext).getContentResolver(),
                    SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS()));
            if (setupManager != null) {
                // print all settings.
                DumpUtils.printSettings(pw, getNotificationSettings(), setupManager);
            }
        } catch (Exception e) {
            NSLog.i(TAG, "dump notification is error " + e);
        }
        NSLog.i(TAG, "dumpNotificationData - End");
    }

    /**
     * Runs on the handler thread, so it is ordered after any queued migration or restore messages.
     * For each notification type, it first writes the app list and then the settings to XML. After
     * that it copies the database and preference files. An exception stops the remaining steps.
     */
    @Override
    public void prepareForBackup() {
        NSLog.d(TAG, "prepareForBackup", ">>> Enter <<<");
        // mNotificationHandler is only created by a successful init, so this needs init to have
        // succeeded first.
        mNotificationHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DbToXmlConverter dbToXmlConverter = new DbToXmlConverter(mContext, mDeviceId, mDeviceType);
                    for (int notiType : NSConstants.NotificationTypes) {
                        ArrayList<NotificationApp> notificationApps = mNotificationAppListManager.getNotificationList(notiType, false);
                        dbToXmlConverter.saveAppListToXml(notiType, notificationApps);
                    }
                    dbToXmlConverter.saveSettingsToXML(getNotificationSettings());
                    BackUpAndRestoreUtil.backUpDatabaseFile(mContext, mDeviceId);
                    BackUpAndRestoreUtil.backUpPreferenceFile(mContext, mDeviceId);
                } catch (Exception e) {
                    NSLog.e(TAG, "prepareForBackup", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For the database and for preferences alike, a backed-up file is restored when one exists and
     * XML migration is used otherwise. The backup files are removed only after both of those
     * messages are queued. Settings and the app list are then reloaded, and the restore-finished
     * broadcast is posted last.
     */
    @Override
    public void restore() {
        NSLog.i(TAG, "restore", ">>> Enter <<<");
        if (BackUpAndRestoreUtil.isExistBackUpDatabaseFile(mContext)) {
            MessageHandlerUtil.sendMessageRestoreDatabaseFile(mNotificationHandler);
        } else {
            MessageHandlerUtil.sendMessageMigrateAppListData(mNotificationHandler);
        }
        if (BackUpAndRestoreUtil.isExistBackUpPreferenceFile(mContext)) {
            MessageHandlerUtil.sendMessageRestorePreferenceFile(mNotificationHandler);
        } else {
            MessageHandlerUtil.sendMessageMigrateSettingsData(mNotificationHandler);
        }
        MessageHandlerUtil.sendMessageRemoveBackupFiles(mNotificationHandler);
        startNotificationInit();
        notifyRestoreFinished();
    }

    /**
     * Skipped when the handler is null, that is, after a failed init or after destroy. Posting
     * through the handler keeps the broadcast behind work already queued.
     */
    private void notifyRestoreFinished() {
        if (mNotificationHandler != null) {
            mNotificationHandler.post(new Runnable() {
                @Override
                public void run() {
                    BroadcastUtil.notifyRestoreFinished(mContext);
                }
            });
        }
    }

    @Override
    public ArrayList<NotificationHistory> getAllNotificationHistory() {
        // History queries go to the process-wide history database singleton and are not limited to
        // this device.
        return NotificationHistoryDbManager.getInstance(mContext).getNotificationHistoryAllData();
    }

    @Override
    public ArrayList<NotificationHistory> getAllNotificationHistorySortByApps() {
        return NotificationHistoryDbManager.getInstance(mContext).getNotificationHistoryAllDataSortByApps();
    }

    @Override
    public ArrayList<NotificationHistory> getNotificationHistoryByPackage(int appId, String packageName) {
        return NotificationHistoryDbManager.getInstance(mContext).getNotificationHistoryByPackage(appId, packageName);
    }

    @Override
    public ArrayList<NotificationHistory> getMostRecentAppList() {
        // Recent, frequent and recently installed app lists come from the app-list manager rather
        // than straight from the history database.
        return mNotificationAppListManager.getMostRecentAppList();
    }

    @Override
    public ArrayList<ReceivedNotificationCountByPackage> getMostFrequentAppList() {
        return mNotificationAppListManager.getMostFrequentAppList();
    }

    @Override
    public ArrayList<NotificationHistory> getInstalledAppListForLast7Days() {
        return mNotificationAppListManager.getInstalledAppListForLast7Days();
    }
}
