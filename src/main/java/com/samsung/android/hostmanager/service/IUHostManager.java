/*
 * Serves the IUHostManagerInterface binder calls that client apps make into the host manager
 * process. Incoming calls are passed to the HostManager given through setHostManager, to other
 * singletons such as WallpaperManager, SCloudBNRManager or ConnectionExchangeJSONReceiver, or to
 * PrefUtils preference files. Events go the other way through the send/on methods: they fan out to
 * the IHostManagerListener map, which getListenerByBTAddress often filters per device, and in some
 * cases also to the external-app listener map or to permission-guarded broadcasts. Wi-Fi Direct
 * connect requests park their ConnectListener in a static per-device queue until
 * sendConnectSuccessResult or sendConnectFailResult removes the queue and answers it.
 */
package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.AppsSetting;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.BatteryCardBatteryInformation;
import com.samsung.android.hostmanager.aidl.ChangeSubscriptionResponse;
import com.samsung.android.hostmanager.aidl.CheckEligibleOnlyResponse;
import com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.HideAppsSetup;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.aidl.IAPPHostManagerListener;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;
import com.samsung.android.hostmanager.aidl.RefreshPushTokenResponse;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.aidl.StartSubscriptionResponse;
import com.samsung.android.hostmanager.aidl.TTSSettings;
import com.samsung.android.hostmanager.aidl.TTSSetup;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import com.samsung.android.hostmanager.aidl.WebviewDataHeaders;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableConnectInfo;
import com.samsung.android.hostmanager.aidl.WearableRamCleanedInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.hostmanager.br.scloud.SCloudBNRManager;
import com.samsung.android.hostmanager.br.scloud.SCloudBNRManagerThroughGear;
import com.samsung.android.hostmanager.br.scloud.autobackup.AutoBackupTriggerService;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.callforward.CallForwardManager;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.log.LongLifeLogger;
import com.samsung.android.hostmanager.manager.DeviceManager;
import com.samsung.android.hostmanager.manager.INotificationManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.wallpaper.WallpaperManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * getInstance hands out a shared instance. Its state is the two listener maps, the static
 * connect-listener queues and the injected HostManager, which does the real work for most
 * requests.
 */
public class IUHostManager extends IUHostManagerInterface.Stub {
    private static final String TAG = IUHostManager.class.getSimpleName();
    /**
     * Separate log tag, so the package install, update and uninstall paths can be picked out of
     * the log apart from the rest of this class.
     */
    private static final String PM_TAG = "HMPackageManager";
    /**
     * Set through setHostManager. Many methods use it without a null check and throw
     * NullPointerException back to the caller until it is set. Others test for null and return a
     * fallback such as false, null, -1, -3 or an empty list.
     */
    private HostManager mHostManager;
    /**
     * Client listeners keyed by the string passed to registerListener. A later registration under
     * the same key replaces the earlier listener. ConcurrentHashMap lets the fan-out loops iterate
     * while other binder threads register or unregister, without ConcurrentModificationException,
     * and it rejects null keys and values.
     */
    private ConcurrentHashMap<String, IHostManagerListener> mIHostManagerListener = new ConcurrentHashMap<String, IHostManagerListener>();
    /**
     * Listeners added through registerEXAPPListener, with the same keying and replacement rules.
     * Events reach this map only from the SOS, status, battery, RAM, RAM-cleaned, smart-manager
     * and bond-state delivery methods.
     */
    private ConcurrentHashMap<String, IAPPHostManagerListener> mIEXAPPHostManagerListener = new ConcurrentHashMap<String, IAPPHostManagerListener>();
    /**
     * Instance returned by getInstance. It is volatile, so a thread that reads it as non-null also
     * sees a fully constructed object.
     */
    private static volatile IUHostManager mIUHostManager = null;
    /**
     * Per-device queues of Wi-Fi Direct callbacks, keyed by the deviceId passed to
     * connectWifiDirect. It is a plain HashMap, so every access goes through
     * mConnectListenerMapListLock. Because it is static, the queues are shared by every instance
     * of this class.
     */
    private static HashMap<String, ArrayList<ConnectListener>> mConnectListenerMapList = new HashMap<String, ArrayList<ConnectListener>>();
    /**
     * Guards mConnectListenerMapList. It is held while a queue is extended and while a removed
     * queue's listeners are answered.
     */
    private static Object mConnectListenerMapListLock = new Object();

    /**
     * Creates the instance on the first call and returns the same object afterwards. No
     * HostManager is attached here, so a caller has to follow up with setHostManager before using
     * the forwarding methods.
     */
    public static IUHostManager getInstance() {
        if (mIUHostManager == null)
            mIUHostManager = new IUHostManager();
        Log.d(TAG, "value mIUHostManager:  " + mIUHostManager);
        return mIUHostManager;
    }

    /**
     * Injects the HostManager that the forwarding methods call. Passing null makes isValid false
     * and sends the guarded methods back to their fallbacks.
     */
    public void setHostManager(HostManager hostManager) {
        Log.d(TAG, "setHostManager() - hostmanager = " + hostManager);
        this.mHostManager = hostManager;
    }

    /**
     * True once a non-null HostManager is set. A caller can test this before calling methods that
     * use mHostManager without a guard.
     */
    public boolean isValid() {
        return this.mHostManager != null;
    }

    /**
     * Forwards directly. With no HostManager set, the caller gets a NullPointerException.
     */
    @Override
    public boolean syncWearableStatus(String deviceId) throws RemoteException {
        return mHostManager.startSyncWearableStatus(deviceId);
    }

    /**
     * Every exception from the backup start is caught and printed, including the
     * NullPointerException from a missing HostManager. The caller then gets false, the same answer
     * as for a refused backup.
     */
    @Override
    public boolean backupWearable(String appId, String deviceId, int maxTime) throws RemoteException {
        try {
            Log.d(TAG, "backupWearable  " + maxTime);
            return mHostManager.startBackupWearable(appId, deviceId, maxTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes all four arguments to HostManager unchanged, with no null guard, as do the backup
     * queries that follow.
     */
    @Override
    public boolean restoreWearable(BackupInfo backupInfo, String deviceId, String packageName, String appType)
            throws RemoteException {
        return mHostManager.startRestoreWearable(backupInfo, deviceId, packageName, appType);
    }

    @Override
    public boolean isBackupAvailable(String deviceID) throws RemoteException {
        return mHostManager.isBackupAvailable(deviceID);
    }

    @Override
    public boolean removeBackupData(String deviceID, BackupInfo backupInfo) throws RemoteException {
        return mHostManager.startRemoveBackupData(deviceID, backupInfo);
    }

    /**
     * HostManager is asked twice, once for the log line and once for the return value. The check's
     * cost, and any side effect it has, therefore happen twice per call.
     */
    @Override
    public boolean checkClockPackageExistInSetup(String deviceID, String clockPackage) throws RemoteException {
        Log.d(TAG, "checkClockPackgeExistInSetup :" + mHostManager.checkClockPackageExistInSetup(deviceID, clockPackage));
        return mHostManager.checkClockPackageExistInSetup(deviceID, clockPackage);
    }

    /**
     * Returns false and does nothing when HostManager is missing. Otherwise the INSTALL_PACKAGES
     * check runs before startInstallApp, so if the check throws for this binder caller the install
     * never starts and the exception goes back to the caller.
     */
    @Override
    public boolean installApp(String hPackageName, String apkFilePath, int installType) throws RemoteException {
        Log.d(PM_TAG,  TAG + ": installApp() called");
        boolean ret = false;
        if(mHostManager != null) {
            mHostManager.enforceCallingPermission("android.permission.INSTALL_PACKAGES", null);
            mHostManager.enforceCallingPermission("android.permission.INSTALL_PACKAGES", null);
            ret = mHostManager.startInstallApp(hPackageName, apkFilePath, installType);
        } else {
            Log.d(PM_TAG, TAG + ": Host Manager instance null");
        }

        return ret;
    }

   /**
    * Sends an install result to the listeners that getListenerByBTAddress keeps for deviceId. A
    * RemoteException from one listener is printed and the loop moves on, so one dead client does
    * not block delivery to the others.
    */
   public void sendStubAppInstallResult(String deviceId, String hPackageName, int result, int isReinstall, int installType) {
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);
        if (localListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                if (entry == null) {
                    continue;
                }
                try {
                    entry.getValue().sendStubAppInstallResult(hPackageName, result, isReinstall, installType);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same filtered fan-out as sendStubAppInstallResult. Both arrays go to every listener
     * exactly as received, with no length or alignment check.
     */
    public void sendMultipleUninstallResult(String deviceId, String[] appNames, String[] packageNames) {
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);
        if (localListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                if (entry == null) {
                    continue;
                }
                try {
                    entry.getValue().sendMultipleUninstallResult(appNames, packageNames);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With no HostManager the request is only logged. The method returns void, so the caller gets
     * no sign that nothing was installed.
     */
    @Override
    public void installTizenApp(String hPackageName, int installType) throws RemoteException {
        Log.d(PM_TAG,  TAG + ": installTizenApp() called");
        if(mHostManager != null) {
            mHostManager.startInstallTizenApp(hPackageName, installType);
        } else {
            Log.d(PM_TAG, TAG + ": Host Manager instance null");
        }
    }

    /**
     * Passes a content Uri to the matching startInstallTizenApp overload. Null handling is the
     * same as in installTizenApp.
     */
    public void installTizenAppFromIssueTracker(Uri path , int installType){
        Log.d(PM_TAG,  TAG + ": installTizenApp() called");
        if(mHostManager != null) {
            mHostManager.startInstallTizenApp(path, installType);
        } else {
            Log.d(PM_TAG, TAG + ": Host Manager instance null");
        }
    }

    /**
     * DELETE_PACKAGES is enforced only when SharedCommonUtils.isSamsungDevice() returns true. On
     * other devices the uninstall goes ahead without that check. Returns false when HostManager is
     * missing.
     */
    @Override
    public boolean uninstallWatchFace(String deviceId, String packageName, String category) throws RemoteException {
        Log.d(PM_TAG,  TAG + ": uninstallWatchFace() called");
        boolean ret = false;
        if(mHostManager != null) {
            if (SharedCommonUtils.isSamsungDevice()) {
                mHostManager.enforceCallingPermission("android.permission.DELETE_PACKAGES", null);
            } else {
                Log.d(TAG, "No need to enforce delete permission for non-samsung devices.");
            }
            ret = mHostManager.startUninstallWatchFace(deviceId, packageName, category);
        } else {
            Log.d(PM_TAG, TAG + ": Host Manager instance null");
        }

        return ret;
    }

    /**
     * Uses the same permission rule and missing-HostManager result as uninstallWatchFace.
     * calentCode is passed to startUninstallApp unchanged.
     */
    @Override
    public boolean uninstallApp(String packageName, String appName, int calentCode) throws RemoteException {
        Log.d(PM_TAG,  TAG + ": uninstallApp() called");
        boolean ret = false;
        if(mHostManager != null) {
            if (SharedCommonUtils.isSamsungDevice()) {
                mHostManager.enforceCallingPermission("android.permission.DELETE_PACKAGES", null);
            } else {
                Log.d(TAG, "No need to enforce delete permission for non-samsung devices.");
            }
            ret = mHostManager.startUninstallApp(packageName, appName, calentCode);
        } else {
            Log.d(PM_TAG, TAG + ": Host Manager instance null");
        }

        return ret;
    }

    /**
     * INSTALL_PACKAGES is checked on every device before startUpdateApp. If the check throws, no
     * update starts. Returns false when HostManager is missing.
     */
    @Override
    public boolean updateApp(int launchPath, int type) throws RemoteException {
        Log.d(PM_TAG,  TAG + ": updateApp() called");
        boolean ret = false;
        if(mHostManager != null) {
            mHostManager.enforceCallingPermission("android.permission.INSTALL_PACKAGES", null);
            ret = mHostManager.startUpdateApp(launchPath,type);
        } else {
            Log.d(PM_TAG, TAG + ": Host Manager instance null");
        }
        return ret;
    }

    /**
     * Result codes: -2 when deviceId is null, -3 when HostManager is missing, otherwise whatever
     * HostManager.turnOffACMode returns. The null-id test comes first, so a null id with no
     * HostManager returns -2, not -3.
     */
    @Override
    public int turnOffACMode(String deviceId, boolean success) throws RemoteException {

        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::turnOffACMode deviceID = " + deviceId + ", value = " + success);
        if (deviceId == null) {
            return -2;
        }
        // -1 is only a starting value, because one of the two branches below always overwrites it.
        int ret = -1;
        if(mHostManager != null) {
            ret = mHostManager.turnOffACMode(deviceId, success);
        } else if ( mHostManager == null) {
            ret = -3;
        }

        Log.d(TAG, "CM::turnOffACMode resut = " + ret);
        return ret;
    }

    /**
     * Does nothing, and reports nothing, when HostManager is missing.
     */
    @Override
    public void setAutoSwitchOffOn(String isAutoSwitch, boolean on) {
        if (mHostManager != null) {
            mHostManager.setAutoSwitchOffOn(isAutoSwitch, on);
        }
    }

    /**
     * Uses the same -2 and -3 codes as turnOffACMode. connectWifiDirect and disconnectWifiDirect
     * call this and treat only 0 as success, so -2, -3 and any other value count as failure there.
     */
    @Override
    public int manageConnectionInfo(String deviceId, int type) throws RemoteException {

        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::manageConnectionInfo deviceID = " + deviceId + ", connType = " + type);
        if (deviceId == null) {
            return -2;
        }
        int ret = -1;
        if (mHostManager != null) {
            ret = mHostManager.startManageConnectionInfo(deviceId, type);
        } else if ( mHostManager == null) {
            ret = -3;
        }

        Log.d(TAG, "CM::manageConnectionInfo resut = " + ret);
        return ret;
    }

    @Override
    public boolean manageSetupInfo(int type, String category) throws RemoteException {
        return mHostManager.startManageSetupInfo(type, category);
    }

    /**
     * A null key is refused with false. The map is logged before the put, so the log shows any
     * listener the new one may replace. put overwrites an existing listener under the same key,
     * and ConcurrentHashMap throws NullPointerException for a null listener.
     */
    @Override
    public boolean registerListener(String btAddress, IHostManagerListener listener) throws RemoteException {
        Log.d(TAG, "Listener::IU:: HostManager listener(add) = " + btAddress);
        if (btAddress == null)
            return false;
        Log.d(TAG, "Listener::IU:: ======================= registerListener =====================");
        for (Map.Entry<String, IHostManagerListener> temp : mIHostManagerListener.entrySet()) {
            Log.d(TAG, "Listener::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "Listener::IU:: HostManager listener.getValue() = " + temp.getValue());
        }
        Log.d(TAG, "Listener::IU:: ==============================================================");

        mIHostManagerListener.put(btAddress, listener);

        Log.d(TAG, "Listener::IU:: Size of ArrayList: " + mIHostManagerListener.size());
        return true;
    }

    /**
     * Returns true only when a listener was actually stored under btAddress. An empty map or an
     * unknown key returns false, and the map is then left unchanged.
     */
    @Override
    public boolean unRegisterListener(String btAddress) throws RemoteException {
        Log.d(TAG, "Listener::IU:: HostManager listener(remove) = " + btAddress);
        boolean ret = false;
        if ((mIHostManagerListener != null) && (mIHostManagerListener.size() > 0)) {
            Log.d(TAG, "Listener::IU:: ======================= unRegisterListener =====================");
            for (Map.Entry<String, IHostManagerListener> temp : mIHostManagerListener.entrySet()) {
                Log.d(TAG, "Listener::IU:: HostManager listener.getKey() = " + temp.getKey());
                Log.d(TAG, "Listener::IU:: HostManager listener.getValue() = " + temp.getValue());
            }
            Log.d(TAG, "Listener::IU:: ==============================================================");

            IHostManagerListener listener = mIHostManagerListener.remove(btAddress);
            Log.d(TAG, "IU:: Size of ArrayList: " + mIHostManagerListener.size());
            if (listener != null) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Picks the listeners that per-device events go to. A null btAddress returns the live map
     * itself, unfiltered. Any other value returns a copy with every dotted key removed, unless the
     * key equals this app's package name or HMApplication.getTuhmPackageName(). The btAddress
     * value does not otherwise select entries. Example: keys "AA:BB:CC:DD:EE:FF",
     * "com.example.plugin" and this app's package keep the first and the last.
     */
    public ConcurrentHashMap<String, IHostManagerListener> getListenerByBTAddress(String btAddress) {
        Log.d(TAG, "Listener::IU:: getListenerByBTAddress() btAddress = " + btAddress);
        if(btAddress == null) {
            return mIHostManagerListener;
        }

        // Works on a copy, so the removals below never touch the registrations in
        // mIHostManagerListener. Listeners registered after this point are not in the result.
        ConcurrentHashMap<String, IHostManagerListener> listener = new ConcurrentHashMap<String, IHostManagerListener>();
        listener.putAll(mIHostManagerListener);
        String packageName = HMApplication.getAppContext().getPackageName();
        Log.d(TAG, "Listener::IU:: getListenerByBTAddress() packageName = " + packageName);
        // ConcurrentHashMap allows removal while its entry set is being iterated, so this loop
        // needs no separate delete list.
        for (Iterator<Map.Entry<String, IHostManagerListener>> it = listener.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, IHostManagerListener> entry  = it.next();
            // Keys without a dot, such as Bluetooth addresses, always stay. Dotted keys stay only
            // when they equal one of the two package names.
            if(entry.getKey().contains(".") &&
                    (!entry.getKey().equals(packageName)) &&
                    (!(entry.getKey().equals(HMApplication.getTuhmPackageName())))) {
                Log.d(TAG, "Listener::IU:: getListenerByBTAddress() removed listener packageName = " + packageName);
                listener.remove(entry.getKey());
            }
        }
        return listener;
    }

    /**
     * Returns null, not an empty list, when HostManager is missing. getNotificationMaxByte,
     * getDevicesToSend, getNotificationInfo and the setting readers treat null as no devices.
     */
    @Override
    public ArrayList<DeviceInfo> getAllWearableStatus() {
        Log.i(TAG, "IU::ST::getAllWearableStatus()");

        if (mHostManager != null) {
            return mHostManager.startGetAllWearableStatus();
        } else {
            Log.d(TAG, "IU::ST::getAllWearableStatus : mHostManager is null");
        }

        return null;
    }

    /**
     * Returns null when HostManager is missing. Otherwise it returns HostManager's status for that
     * id.
     */
    @Override
    public DeviceInfo getWearableStatus(String deviceId) {
        Log.i(TAG, "IU::ST::getWearableStatus()::deviceID=" + deviceId);

        if (mHostManager != null) {
            return mHostManager.startGetWearableStatus(deviceId);
        } else {
            Log.d(TAG, "IU::ST::getWearableStatus : mHostManager is null");
        }

        return null;
    }

    /**
     * Returns null when HostManager is missing, like the other status getters.
     */
    @Override
    public DeviceInfo getHostStatus() {
        Log.i(TAG, "IU::ST::getHostStatus()");

        if (mHostManager != null) {
            return mHostManager.startGetHostStatus();
        } else {
            Log.d(TAG, "IU::ST::getHostStatus : mHostManager is null");
        }

        return null;
    }

    /**
     * The history, backup-list and settings-setup queries forward unchanged and need HostManager
     * to be set.
     */
    @Override
    public List<HistoryInfo> requestDBQuery(String appId, int type) throws RemoteException{
        return mHostManager.requestDBQuery(appId, type);
    }


    @Override
    public List<BackupInfo> getBackupList(String appId) throws RemoteException {
        return mHostManager.getBackupList(appId);
    }

    @Override
    public SettingsSetup getSettingsSetup(String deviceID) throws RemoteException {

        return mHostManager.startGetSettingsSetup(deviceID);
    }

    /**
     * Goes to every registered listener, without the getListenerByBTAddress filter, so
     * package-keyed listeners receive it too. The method is package-private, so only code in this
     * package calls it.
     */
    void setFileTransferId(String hPackageName, int fileTransferID) {

        if (null != mIHostManagerListener) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: setFileTransferId Listener: " + entry);
                    entry.getValue().setFileTransferId(hPackageName, fileTransferID);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at setFileTransferId()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the finished transfer id to every listener, unfiltered. A listener that throws
     * RemoteException is logged and skipped.
     */
    public void handleFileTransferComplete(int fileTransferID) {
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: handleFileTransferComplete Listener: " + entry);
                    entry.getValue().handleFileTransferComplete(fileTransferID);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at handleFileTransferComplete()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a new install's package name and APK path to every listener, unfiltered. A
     * RemoteException from one listener is logged and the loop continues.
     */
    public void createInstallStateObject(String hPackageName, String apkFilePath) {
        Log.d(TAG, "createInstallStateObject(packageName, apkFilePath) called");

        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: createInstallStateObject Listener: " + entry);
                    entry.getValue().createInstallStateObject(hPackageName, apkFilePath);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at createInstallStateobject()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }

    }

    /**
     * Sends the install status to every listener, unfiltered, with the same per-listener error
     * handling.
     */
    public void packageInstalled(String hPackageName, int installStatus) {
        Log.d(TAG, "packageInstalled(" + hPackageName + "," + installStatus + ")called");
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: packageInstalled Listener: " + entry);
                    entry.getValue().packageInstalled(hPackageName, installStatus);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at packageInstalled()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }

    /**
     * Ignored when HostManager is missing.
     */
    @Override
    public void onSystemBackupRequest(String deviceId, int type) {
        Log.d(TAG, "onSystemBackupRequest: mode="+type);
        if(mHostManager != null) {
            Log.d(TAG, "onSystemBackupRequest1, mode=" + type);
            mHostManager.onSystemBackupRequest(deviceId, type);
        }
    }
    /**
     * Logged and dropped when HostManager is missing. The caller sees no error.
     */
    @Override
    public void cancelFileonSending(int fileTransferID, String hPackageName) throws RemoteException {
        Log.d(TAG, "cancelFileonSending(transferID, hPackageName) called");
        if (mHostManager != null) {
            mHostManager.cancelFileonSending(fileTransferID, hPackageName);
        } else {
            Log.d(TAG, "mHostManager is null, can't call cancelFileonSending()");
        }
    }

    /**
     * Sends the installing state to every listener, unfiltered.
     */
    public void setInstallingState(String hPackageName, int installState) {
        Log.d(TAG, "setInstallingState(packageName, state) called");

        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: setInstallingState Listener: " + entry);
                    entry.getValue().setInstallingState(hPackageName, installState);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at setInstallingState()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }

    }

    /**
     * Sends the connected state to every listener, unfiltered, whichever device it refers to.
     */
    public void setConnectedState(int connectedState) {
        Log.d(TAG, "setConnecedState(connectedState) called");


        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: setConnectedState Listener: " + entry);
                    entry.getValue().setConnectedState(connectedState);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at setConnectedState()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }

    /**
     * Calls a static HostManager method, so this works even before setHostManager.
     */
    @Override
    public ArrayList<ClocksSetup> getClocksSetup(String categorytype) throws RemoteException {

        return HostManager.startGetClockSetup(categorytype);
    }

    /**
     * The clock-order, hidden-clock-order and auto-connection queries forward without a
     * HostManager guard.
     */
    @Override
    public ArrayList<ClocksOrderSetup> getClocksOrderSetup(String deviceId) throws RemoteException {

        return mHostManager.startGetClockOrderSetup(deviceId);
    }

    @Override
    public ArrayList<ClocksOrderSetup> getHiddenClocksOrderSetup(String deviceId) throws RemoteException {

        return mHostManager.startGetHiddenClockOrderSetup(deviceId);
    }

    @Override
    public boolean getAutoConnectionMode(String deviceId) throws RemoteException {

        return mHostManager.getAutoConnectionMode(deviceId);
    }

    /**
     * Forwards the three strings unchanged. There is no HostManager guard.
     */
    @Override
    public void setSettingsSetup(String settingsSetup, String categoryType, String appId) throws RemoteException {
        mHostManager.startSetSettingsSetup(settingsSetup, categoryType, appId);
    }

    /**
     * Guarded: with no HostManager the error is logged and an empty list is returned, so callers
     * of this getter and the two below never get null from the missing-manager case.
     */
    @Override
    public ArrayList<MyWidgetsSetup> getMyWidgetsSetup(String deviceID) throws RemoteException {
        if(mHostManager == null) {
            Log.e(TAG, "(HM)HostManagerInterface.java::getMyWidgetsSetup() mHostManager is NULL");
        }
        return (mHostManager != null)?(mHostManager.getMyWidgetsSetup(deviceID)):(new ArrayList<MyWidgetsSetup>());
    }

    @Override
    public ArrayList<WidgetOrderList> getMyWidgetOrder(String deviceID) throws RemoteException {
        if(mHostManager == null) {
            Log.e(TAG, "(HM)HostManagerInterface.java::getMyWidgetOrder() mHostManager is NULL");
        }
        return (mHostManager != null)?(mHostManager.getMyWidgetOrder(deviceID)):(new ArrayList<WidgetOrderList>());
    }

    @Override
    public ArrayList<MyAppsSetup> getMyAppsSetup(String deviceID) throws RemoteException {
        if(mHostManager == null) {
            Log.e(TAG, "(HM)HostManagerInterface.java::getMyAppsSetup() mHostManager is NULL");
        }
        return (mHostManager != null)?(mHostManager.startGetMyAppsSetup(deviceID)):(new ArrayList<MyAppsSetup>());
    }

    /**
     * Unlike the widget and my-apps getters above, this one has no guard and throws when
     * HostManager is missing.
     */
    @Override
    public ArrayList<AppsOrderSetup> getAppsOrderSetup(String deviceID) throws RemoteException {
        return mHostManager.startGetAppsOrderSetup(deviceID);
    }

    /**
     * The generated stub unmarshals binder-delivered lists as ArrayList, so this cast holds for
     * remote callers. A caller in the same process that passes another List type gets a
     * ClassCastException.
     */
    @Override
    public void setClocksSetup(String status, List<ClocksSetup> clockSetupList,String categorytype) throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::setClocksSetup()");
        mHostManager.startSetClocksSetup(status, (ArrayList<ClocksSetup>)clockSetupList,categorytype);
    }

    /**
     * Uses the same ArrayList cast rule as setClocksSetup.
     */
    @Override
    public void setMyAppsSetup(String status, List<MyAppsSetup> myAppsSetupList) throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::setMyAppsSetup()");
        mHostManager.startSetMyAppsSetup(status, (ArrayList<MyAppsSetup>)myAppsSetupList);
    }


    /**
     * Per-device event: it goes to the listeners that getListenerByBTAddress keeps for btAddress,
     * with btAddress and msgId passed on. DeadObjectException, the RemoteException subclass thrown
     * when the client process has died, is caught first but handled the same way.
     */
    public void sendWearableRequestToApp(String btAddress, int msgId) {

        com.samsung.android.hostmanager.log.Log.d(TAG, "IU:: sendWearableRequestToApp() deviceId = " + btAddress + ", messageID = " + msgId);
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(btAddress);
        Log.d(TAG, "IU:: localListener = " + localListener);
        if (localListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                if (entry == null) {
                    Log.d(TAG, "IU: sendWearableRequestToApp Listener is null");
                    continue;
                }
                try {
                    Log.d(TAG, "IU: sendWearableRequestToApp Listener: " + entry);
                    entry.getValue().sendWearableRequestToApp(btAddress, msgId);
                } catch (DeadObjectException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Same filtered delivery as sendWearableRequestToApp, plus an int. A DeadObjectException is
     * only logged, with no stack trace. Other RemoteExceptions are printed in full.
     */
    public void sendWearableRequestToAppWithIntData(String btAddress, int msgId, int returnCode) {
        Log.d(TAG, "sendWearableRequestToAppWithIntData() deviceId = " + btAddress + ", messageID = " + msgId + ", data = " + returnCode);
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(btAddress);
        Log.d(TAG, "sendWearableRequestToAppWithIntData() localListener = " + localListener);
        if (localListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                if (entry == null) {
                    Log.d(TAG, "IU: sendWearableRequestToAppWithIntData Listener is null");
                    continue;
                }
                try {
                    Log.d(TAG, "IU: sendWearableRequestToAppWithIntData Listener: " + entry);
                    Log.d(TAG, " returnCode = " + returnCode);
                    entry.getValue().sendWearableRequestToAppWithIntData(btAddress, msgId, returnCode);
                } catch (DeadObjectException e) {
                    Log.d(TAG, "DeadObjectException at sendWearableRequestToAppWithIntData()");
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at sendWearableRequestToAppWithIntData()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Polls every registered listener and keeps the last answer. -5 remains when there are no
     * listeners or every call throws. ConcurrentHashMap iteration order is unspecified, so if two
     * listeners answer 1 and 0 the result can be either.
     */
    public int getUsingModileNetworkStatus() {
        int usingMobileNetworkStatus = -5;
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                try {
                    usingMobileNetworkStatus = entry.getValue().getUsingModileNetworkStatus();
                    Log.d(TAG, "IU: getUsingModileNetworkStatus result: " + usingMobileNetworkStatus);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at getUsingModileNetworkStatus()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
        return usingMobileNetworkStatus;
    }

    /**
     * Same filtered delivery as sendWearableRequestToAppWithIntData, with a String payload that is
     * logged in full before it is sent.
     */
    public void sendWearableRequestToAppWithStringData(String btAddress, int msgId, String data) {
        Log.d(TAG, "sendWearableRequestToAppWithStringData() deviceId = " + btAddress + ", messageID = " + msgId + ", data = " + data);
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(btAddress);
        Log.d(TAG, "sendWearableRequestToAppWithStringData() localListener = " + localListener);
        if (localListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                if (entry == null) {
                    Log.d(TAG, "IU: sendWearableRequestToAppWithStringData Listener is null");
                    continue;
                }
                try {
                    Log.d(TAG, "IU: sendWearableRequestToAppWithStringData Listener: " + entry);
                    Log.d(TAG, " returnCode = " + data);
                    entry.getValue().sendWearableRequestToAppWithStringData(btAddress, msgId, data);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at setClockChangedInWatch()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scan results go to every listener, unfiltered, with the four strings passed through
     * unchanged.
     */
    void sendCMDeviceScanResultToApp(String deviceName, String BTAddress, String isPaired, String option) {
        Log.d(TAG, "sendCMDeviceScanResultToApp() deviceName = " + deviceName + " btMac = " + BTAddress + " pairedState = " + isPaired +
                " extra = " + option);
        Log.d(TAG, "sendWearableRequestToApp() mIHostManagerListener = " + mIHostManagerListener);
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                try {
                    Log.d(TAG, "IU: sendCMDeviceScanResultToApp Listener: " + entry);
                    entry.getValue().sendCMDeviceScanResultToApp(deviceName, BTAddress, isPaired, option);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at sendCMDeviceScanResultToApp()");
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Delivers through the listeners' sendCMDeviceScanResultToApp callback with the same four
     * strings, to every listener, unfiltered. A receiving client sees this call as a scan result.
     */
    void sendWearableLocationResultToApp(String deviceName, String BTAddress, String isPaired, String option) {
        Log.d(TAG, "sendCMDeviceScanResultToApp() deviceName = " + deviceName + " btMac = " + BTAddress + " pairedState = " + isPaired +
                " extra = " + option);
        Log.d(TAG, "sendWearableRequestToApp() mIHostManagerListener = " + mIHostManagerListener);
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                try {
                    Log.d(TAG, "IU: sendCMDeviceScanResultToApp Listener: " + entry);
                    entry.getValue().sendCMDeviceScanResultToApp(deviceName, BTAddress, isPaired, option);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at sendCMDeviceScanResultToApp()");
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * A bond-state change is reported three ways, in this order: to the filtered
     * IHostManagerListener set, as an ACTION_HM_CM_BONDSTATE_CHANGE broadcast that only holders of
     * ACCESS_UNIFIED_HOST_MANAGER receive, and to the external-app listeners through
     * sendCMBondStateChangedToEXApp. A listener that fails does not stop the broadcast or the
     * external delivery.
     */
    public void sendCMBondStateChangedToApp(String btAddress, int transport, int bonding) {

        Log.d(TAG, "CMListener::sendCMBondStateChangedToApp() BTAddress = " + btAddress + "type = " + transport + " state = " + bonding);
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(btAddress);
        Log.d(TAG, "sendCMBondStateChangedToApp() localListener = " + localListener);
        if (localListener != null) {
            Log.d(TAG, "IU: mIHostManagerListener size is " + localListener.size());
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                if (entry == null) {
                    Log.d(TAG, "IU: sendCMBondStateChangedToApp Listener is null");
                    continue;
                }

                try {
                    Log.d(TAG, "IU: sendCMBondStateChangedToApp Listener: " + entry);
                    entry.getValue().sendCMBondStateChangedToApp(btAddress, transport, bonding);
                } catch (DeadObjectException e) {
                    Log.d(TAG, "DeadObjectException at sendCMBondStateChangedToApp()");
                } catch (RemoteException e) {
                    Log.d(TAG, "RemoteException at sendCMBondStateChangedToApp()");
                }
            }
        }

        // The broadcast extras btAddress, serviceType and state carry the same three values the
        // listeners receive, so receivers of either channel see matching data.
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.watchmanager.ACTION_HM_CM_BONDSTATE_CHANGE");
        intent.putExtra("btAddress", btAddress);
        intent.putExtra("serviceType", transport);
        intent.putExtra("state", bonding);
        Log.d(TAG, "IU: intent " + intent);
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");

        sendCMBondStateChangedToEXApp(btAddress, transport, bonding);
    }

    /**
     * Filtered per device. All eight values are passed through unchanged. Remote failures are
     * logged without a stack trace.
     */
    void sendConnectionMessageToApp(String clientName, String btAddress, int transport, int result, int reason,
                                    String keyData1, String keyData2, String extraMsg) {

        Log.d(TAG, "CMListener::sendConnectionMessageToApp() MessageType = " + clientName + "BTAddress = " + btAddress);
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(btAddress);
        Log.d(TAG, "sendCMMessageToApp() mIHostManagerListener = " + localListener);
        if (localListener != null) {
            Log.d(TAG, "IU: mIHostManagerListener size is " + localListener.size());
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                if (entry == null) {
                    Log.d(TAG, "IU: sendCMMessageToApp Listener is null");
                    continue;
                }

                try {
                    Log.d(TAG, "IU: sendCMMessageToApp Listener: " + entry);
                    entry.getValue().sendConnectionMessageToApp(clientName, btAddress, transport, result, reason, keyData1, keyData2, extraMsg);
                } catch (DeadObjectException e) {
                    Log.d(TAG, "DeadObjectException at sendCMMessageToApp()");
                } catch (RemoteException e) {
                    Log.d(TAG, "RemoteException at sendCMMessageToApp()");
                }
            }
        }
    }

    /**
     * Goes to every listener, unfiltered, as scan results do.
     */
    void sendCMScanFinishedToApp(String option) {
        Log.d(TAG, "sendCMScanFinishedToApp() extra = " + option);
        Log.d(TAG, "sendCMScanFinishedToApp() mIHostManagerListener = " + mIHostManagerListener);
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                try {
                    Log.d(TAG, "IU: sendCMScanFinishedToApp Listener: " + entry);
                    entry.getValue().sendCMScanFinishedToApp(option);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at sendCMScanFinishedToApp()");
                    e.printStackTrace();
                }
            }
        }

    }

    public void requestAppinfoAgain(String deviceId, int flags) {
        Log.d(TAG, "(HM)IUHostManager.java::sendJSONDataFromApp() deviceID = " + deviceId + " messageID = " + flags);
        if (mHostManager == null) {
            Log.d(TAG, "requestAppinfoAgain : mHostManager is null");
        }
    }

    /**
     * Dropped with a log line when HostManager is missing. The caller gets no error.
     */
    @Override
    public void sendJSONDataFromApp(String deviceId, int flags, String jsonStr) {
        Log.d(TAG, "(HM)IUHostManager.java::sendJSONDataFromApp() deviceID = " + deviceId + " messageID = " + flags + " data = " + jsonStr);
        if (mHostManager == null) {
            Log.d(TAG, "sendJSONDataFromApp : mHostManager is null");
        } else {
            mHostManager.sendJSONDataFromApp(deviceId, flags, jsonStr);
        }
    }

    /**
     * HostManager only gates this call. The data itself, with the caller's id, goes to
     * SCloudBNRManagerThroughGear.
     */
    @Override
    public void sendJSONDataFromAppWithId(int id,String deviceId, int flags, String jsonStr) {
        Log.d(TAG, "sendJSONDataFromAppWithId  (HM)IUHostManager.java::sendJSONDataFromApp() deviceID = " + deviceId + " messageID = " + flags + " data = " + jsonStr);
        if (mHostManager == null) {
            Log.d(TAG, "sendJSONDataFromApp : mHostManager is null");
        } else {
            SCloudBNRManagerThroughGear.getInstance().sendJSONDataFromAppWithId(id,deviceId, flags, jsonStr);
        }
    }

    /**
     * Returns -1 when HostManager is missing. Otherwise it returns the status
     * SCloudBNRManagerThroughGear reports, which this class passes on without interpreting.
     */
    @Override
    public int getCurrentBNRStatus(){
        int returnState = -1;
        Log.d(TAG, "getCurrentBNRStatus ");
        if (mHostManager == null) {
            Log.d(TAG, "getCurrentBNRStatus : mHostManager is null");
        } else {
            returnState = SCloudBNRManagerThroughGear.getInstance().getCurrentStatus();
        }

        return returnState;
    }

    /**
     * Uses the same -1 fallback. The state comes from SCloudBNRManager, not from the ThroughGear
     * manager.
     */
    @Override
    public int getCurrentBNRPhs1State(){
        int returnState = -1;
        Log.d(TAG, "getCurrentBNRPhs1State ");
        if (mHostManager == null) {
            Log.d(TAG, "getCurrentBNRStatus : mHostManager is null");
        } else {
            returnState = SCloudBNRManager.getInstance().getCurrentState();
        }

        return returnState;
    }

    /**
     * Passes the six values to HostManager unchanged. The call is dropped with a log line when
     * HostManager is missing.
     */
    @Override
    public void sendSettingResultJSONDataFromAppForInstall(
            String deviceId, int flags, String clockappid, String clockpkgname,
            String clockpkglabel, String fileID) {
        Log.d(TAG,
                "(HM)IUHostManager.java::sendSettingResultJSONDataFromAppForInstall() deviceID = "
                        + deviceId + " messageID = " + flags + " clockType = "
                        + clockappid + " packageName = " + clockpkgname
                        + " label = " + clockpkglabel + " fileName = " + fileID);
        if (mHostManager == null) {
            Log.d(TAG,
                    "sendSettingResultJSONDataFromAppForInstall : mHostManager is null");
        } else {
            mHostManager.sendSettingResultJSONDataFromAppForInstall(deviceId,
                    flags, clockappid, clockpkgname, clockpkglabel, fileID);
        }
    }

    /**
     * Same pass-through and missing-manager handling as the install variant above, for a modify
     * result.
     */
    @Override
    public void sendSettingResultJSONDataFromAppForModify(
            String deviceId, int flags, String clockappid, String clockpkgname,
            String clockpkglabel, String fileID) {
        Log.d(TAG,
                "(HM)IUHostManager.java::sendSettingResultJSONDataFromAppForModify() deviceID = "
                        + deviceId + " messageID = " + flags + " clockType = "
                        + clockappid + " packageName = " + clockpkgname
                        + " label = " + clockpkglabel + " fileName = " + fileID);
        if (mHostManager == null) {
            Log.d(TAG,
                    "sendSettingResultJSONDataFromAppForModify : mHostManager is null");
        } else {
            mHostManager.sendSettingResultJSONDataFromAppForModify(deviceId,
                    flags, clockappid, clockpkgname, clockpkglabel, fileID);
        }
    }


    /**
     * No guard: the scan request needs HostManager to be set.
     */
    @Override
    public void startScan(String type) throws RemoteException {
        Log.d(TAG, "(HM)IUHostManager.java::startScan()");
        mHostManager.startScan(type);
    }

    /**
     * Finds the device in getAllWearableStatus by case-insensitive id and parses its
     * "DeviceBTNotificationSize" entry. Returns 0 when the id is null, no device matches or the
     * matching device has no notification map. If several entries match, the last one wins.
     */
    @Override
    public int getNotificationMaxByte(String deviceID) throws RemoteException {
        ArrayList<DeviceInfo> deviceInfoList = getAllWearableStatus();
        int maxByte = 0;
        if(deviceInfoList != null) {
            for(DeviceInfo deviceInfo : deviceInfoList) {
                if(deviceInfo.getNotification() != null &&
                        deviceID != null &&
                        deviceID.equalsIgnoreCase(deviceInfo.getDeviceID())) {
                    // The entry must be a String holding a decimal integer. "1024" gives 1024. A
                    // value of another type throws ClassCastException and text such as "abc"
                    // throws NumberFormatException, and either reaches the caller.
                    maxByte = Integer.valueOf((String)deviceInfo.getNotification().get("DeviceBTNotificationSize"));
                }
            }
        }
        Log.d(TAG, "(HM)IUHostManager.java::getNotificationMaxByte()  " +
                "maxByte : " + maxByte);
        return maxByte;
    }

    /**
     * The cloud backup and restore requests forward unchanged, with no HostManager guard.
     */
    @Override
    public void cloudBackup(String deviceID, int repeatFlag, String pkgApp,
                            String email) throws RemoteException {
        mHostManager.cloudBackup(deviceID, repeatFlag, pkgApp, email);
    }

    @Override
    public void cloudRestore(String deviceID, int repeatFlag, String pkgApp,
                             String email, String option) throws RemoteException {
        mHostManager.cloudRestore(deviceID, repeatFlag, pkgApp, email, option);
    }

    /**
     * Every exception is caught and printed, including a NullPointerException from a missing
     * HostManager. The caller cannot tell that the restore did not start.
     */
    @Override
    public void startSytemRestore(String deviceId, int restoreWearableOnly) throws RemoteException {
        Log.d(TAG, "(HM)IUHostManager.java::startSytemRestore()");
        try {
            mHostManager.startSystemRestore(deviceId, restoreWearableOnly);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are swallowed the same way as in startSytemRestore, so a failed reset is visible
     * only in the log.
     */
    @Override
    public void startReset(String deviceId) throws RemoteException {
        Log.i(TAG, "startReset() deviceID: " + deviceId);
        try {
            mHostManager.startReset(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Exceptions are printed and swallowed, so the caller never learns whether registration
     * succeeded.
     */
    @Override
    public void registerGearLogs(String deviceId){
        Log.d(TAG, "(HM)IUHostManager.java::registerGearLogs()");
        try {
            mHostManager.registerGearLogs(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same swallow-and-print handling as registerGearLogs.
     */
    @Override
    public void registerITEventForTpkInstallation(String deviceId){
        Log.d(TAG, "(HM)IUHostManager.java::registerITEventForTpkInstallation()");
        try {
            mHostManager.registerITEventForTpkInstallation(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Goes to every listener, unfiltered. The method is package-private, so only code in this
     * package raises it.
     */
    void onSystemRestoreReady() {
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: onSystemRestoreReady Listener: " + entry);
                    entry.getValue().onSystemRestoreReady();
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onSystemRestoreReady()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unfiltered delivery to every listener, the counterpart of onSystemRestoreReady.
     */
    void onSystemRestoreComplete() {
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: onSystemRestoreComplete Listener: " + entry);
                    entry.getValue().onSystemRestoreComplete();
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onSystemRestoreComplete()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends progress to every listener, unfiltered. completionRatio and the three result values
     * are passed through unchanged. A listener's RemoteException is logged without a stack trace.
     */
    void onRestoreProgressUpdate(String result, int completionRatio, int notificationResult, int widgetResult, int skippedApp) {
        Log.d(TAG, "onRestoreProgressUpdate desc:" + result + ", progress:" + completionRatio);
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: onRestoreProgressUpdate Listener: " + entry);
                    entry.getValue().onRestoreProgressUpdate(result, completionRatio, notificationResult, widgetResult, skippedApp);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onRestoreProgressUpdate()");
                }
            }
        }
    }

    /**
     * Collects the ids of wearables whose notification manager finds packageName through
     * isExistAndMarked(0, packageName, 7). Returns null, not an empty list, when no device
     * qualifies, including when getAllWearableStatus is null or empty. Devices with no
     * notification map are skipped. A DeviceNotSupportedException for one device only skips that
     * device.
     */
    @Override
    public List<String> getDevicesToSend(String packageName) {
        Log.e(TAG,"getDevicesToSend [" + packageName + "]");
        List<String> deviceList = null;
        List<DeviceInfo> deviceInfoList = getAllWearableStatus();
        if(deviceInfoList != null && deviceInfoList.size() > 0) {
            for(DeviceInfo deviceInfo : deviceInfoList) {
                if(deviceInfo != null && deviceInfo.getNotification() != null) {
                    NotificationApp app = null;
                    try {
                        // getNotificationManager is called twice, once to test for null and once
                        // to use the result.
                        if(ManagerUtils.getNotificationManager(deviceInfo.getDeviceID()) != null) {
                            app = ManagerUtils.getNotificationManager(deviceInfo.getDeviceID()).isExistAndMarked(0, packageName, 7);
                        }
                    } catch (DeviceNotSupportedException e) {
                        e.printStackTrace();
                    }
                    if(app != null) {
                        Log.e(TAG, packageName + " is allowed for device(" + deviceInfo.getDeviceID() + ")");
                        // The list is created on the first match, which is what keeps the no-match
                        // result null.
                        if(deviceList == null) {
                            deviceList = new ArrayList<String>();
                        }
                        deviceList.add(deviceInfo.getDeviceID());
                    } else {
                        Log.e(TAG, "there is no [" + packageName + "] in the device(" + deviceInfo.getDeviceID() + ")");
                    }
                } else {
                    Log.e(TAG, "deviceInfo.getNotification() == NULL");
                }
            }
        } else {
            Log.e(TAG, "we do not have connected devices");
        }
        if(deviceList == null) {
            Log.e(TAG, "Notification for application [" + packageName + "] is not found");
        }
        return deviceList;
    }

    /**
     * Returns exactly what getLimitNotificationSetting returns for the same id.
     */
    @Override
    public boolean getShowWhileUsingPhoneSetting(String deviceId) throws RemoteException {
        return getLimitNotificationSetting(deviceId);
    }

    /**
     * Starts at true and stays true if anything fails, including an id with no notification
     * manager. A null deviceID is replaced by the first device in getAllWearableStatus that has a
     * notification map. The result is false when ultra power saving mode is on or
     * showWhileUsingPhone is off, and true otherwise. Example: power saving off and the setting on
     * gives true. Power saving on gives false whatever the setting.
     */
    @Override
    public boolean getLimitNotificationSetting(String deviceID) throws RemoteException {
        boolean limitNotification = true;
        try {
            if (deviceID == null) {
                ArrayList<DeviceInfo> deviceInfoList = getAllWearableStatus();
                if (deviceInfoList != null && deviceInfoList.size() > 0) {
                    for (DeviceInfo deviceInfo : deviceInfoList) {
                        if (deviceInfo != null && deviceInfo.getNotification() != null) {
                            deviceID = deviceInfo.getDeviceID();
                            break;
                        }
                    }
                }
            }
            NotificationSettings notificationSettings = ManagerUtils.getNotificationManager(deviceID).getNotificationSettings();
            if (notificationSettings != null) {
                limitNotification = (CommonUtils.isUltraPowerSavingMode() || !notificationSettings.getShowWhileUsingPhone()) ? false : true;
            }
            Log.d(TAG, "getShowWhileUsingPhoneSetting() deviceId : " + deviceID+ "  ret : " + limitNotification);
        } catch (Exception exception) {
            Log.e(TAG, "Exception while getNotificationSettings");
        }
        return limitNotification;
    }

    /**
     * Filtered per device. Each listener receives the id, the package and the result code.
     */
    public void onWatchFacesUninstallResultReceived(String deviceId, String bPackageName, int watchFaceUninstallResult) {
        Log.d(TAG, "onWatchFacesUninstallResultReceived(deviceId, bPackageName, reason) called");
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);
        if (localListener != null) {

            Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                try {
                    Log.d(TAG, "IU: onWatchFacesUninstallResultReceived Listener: " + entry);
                    entry.getValue().onWatchFacesUninstallResultReceived(deviceId, bPackageName,watchFaceUninstallResult);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onClockUninstallResultReceived()");
                    e.printStackTrace();
                }
            }

        } else {
            Log.d(TAG, "localListener is null");
        }
    }

    /**
     * Filtered per device. The reason code is passed through unchanged.
     */
    public void onClockUninstallResultReceived(String deviceId, String bPackageName, int reason) {
        Log.d(TAG, "onClockUninstallResultReceived(deviceId, bPackageName, reason) called");
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);
        if (localListener != null) {

            Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                try {
                    Log.d(TAG, "IU: onClockUninstallResultReceived Listener: " + entry);
                    entry.getValue().onClockUninstallResultReceived(deviceId, bPackageName, reason);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onClockUninstallResultReceived()");
                    e.printStackTrace();
                }
            }

        } else {
            Log.d(TAG, "localListener is null");
        }
    }

    /**
     * Filtered per device. The reason code is passed through unchanged, unlike
     * onWearableAppUninstallResultReceived.
     */
    public void onWappUninstallResultReceived(String deviceId, String bPackageName, int reason) {
        Log.d(TAG, "onWappUninstallResultReceived(deviceId, bPackageName, reason) called");
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);
        if (localListener != null) {

            Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                try {
                    Log.d(TAG, "IU: onWappUninstallResultReceived Listener: " + entry);
                    entry.getValue().onWappUninstallResultReceived(deviceId, bPackageName, reason);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onWappUninstallResultReceived()");
                    e.printStackTrace();
                }
            }

        } else {
            Log.d(TAG, "localListener is null");
        }
    }

    /**
     * Filtered per device. A reason of 0 is rewritten to 1 before delivery, so listeners never
     * receive 0. Other values, negative ones included, pass through unchanged.
     */
    public void onWearableAppUninstallResultReceived(String deviceId, String bPackageName, int resultType, int reason) {
        Log.d(TAG, "onWearableAppUninstallResultReceived(deviceId, bPackageName, uninstallRequestType, reason) called");
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);
        if (reason == 0) {
            reason = 1;
        }

        if (localListener != null) {

            Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                try {
                    Log.d(TAG, "IU: onWappUninstallResultReceived Listener: " + entry);
                    entry.getValue().onWearableAppUninstallResultReceived(deviceId, bPackageName, resultType, reason);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onWappUninstallResultReceived()");
                    e.printStackTrace();
                }
            }

        } else {
            Log.d(TAG, "localListener is null");
        }
    }

    /**
     * Coordinates and timestamp go unchanged to the filtered listeners. No range check is made on
     * latitude or longitude.
     */
    public void onWearableLocationResultReceived(int resultType, double latiTude, double longTude, long locationUpdatedTime, String deviceId) {
        Log.d(TAG, "onWearableLocationResultReceived called");
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);
        if (localListener != null) {

            Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                try {
                    Log.d(TAG, "IU: onWearableLocationResultReceived Listener: " + entry);
                    entry.getValue().onWearableLocationResultReceived(resultType, latiTude, longTude, locationUpdatedTime, deviceId);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onWearableLocationResultReceived()");
                    e.printStackTrace();
                }
            }

        } else {
            Log.d(TAG, "localListener is null");
        }
    }

    /**
     * Logged and dropped when HostManager is missing.
     */
    @Override
    public void sendMessageListToWMS(String deviceID) throws RemoteException {
        if (mHostManager != null) {
            mHostManager.sendMessageListToWMS(deviceID);
        } else {
            Log.d(TAG, " sendMessageListToWMS() mHostManager is null");
        }
    }

    /**
     * Does not use HostManager. The call goes straight to the ConnectionExchangeJSONReceiver
     * singleton, so it works before setHostManager.
     */
    @Override
    public void resumeConnect(String deviceID) throws RemoteException {
        Log.d(TAG, "resumeConnect()");
        ConnectionExchangeJSONReceiver.getInstance().startResumeConnect(deviceID);
    }


    /**
     * Returns false when HostManager is missing, so a missing manager reads the same as a EULA
     * that has not been passed.
     */
    @Override
    public boolean getIsEulaPassed() {
        boolean returnBoolean = false;
        if(mHostManager!=null){
            returnBoolean = mHostManager.getIsEulaPassed();
        }else{
            Log.d(TAG, "getIsEulaPassed : mHostManager is null");
        }
        return returnBoolean;
    }

    /**
     * No guard: throws when HostManager is missing.
     */
    @Override
    public void stopRestore() throws RemoteException {
        mHostManager.stopRestore();
    }

    /**
     * Reads the flag from the global "HOSTMANAGER_GLOBAL_PREFERENCE" file that
     * setIsFirstConnection writes. A missing key returns whatever PrefUtils.getPreferenceBoolean
     * uses as its default.
     */
    @Override
    public boolean getIsfirstConnection() throws RemoteException {
        boolean ret = PrefUtils.getPreferenceBoolean(
            HMApplication.getAppContext(),
            "HOSTMANAGER_GLOBAL_PREFERENCE",
            "isFirstConnection");
        com.samsung.android.hostmanager.log.Log.d(TAG, "getIsfirstConnection() = " + ret);
        return ret;
    }

    /**
     * Writes the flag to the same file and key that getIsfirstConnection reads.
     */
    @Override
    public void setIsFirstConnection(boolean isFirstConnection) throws RemoteException {
        com.samsung.android.hostmanager.log.Log.d(TAG, "setIsFirstConnection() = " + isFirstConnection);
        PrefUtils.updatePreferenceBoolean(
            HMApplication.getAppContext(),
            "HOSTMANAGER_GLOBAL_PREFERENCE",
            "isFirstConnection",
            isFirstConnection);
    }

    /**
     * Reads the reset flag that setIsGearResetNeeded writes to the global preference file. No
     * HostManager is involved.
     */
    @Override
    public boolean getIsGearResetNeeded() throws RemoteException {
        boolean ret = PrefUtils.getPreferenceBoolean(
            HMApplication.getAppContext(),
            "HOSTMANAGER_GLOBAL_PREFERENCE",
            "isGearResetNeeded");
        Log.d(TAG, "CM::RESET::getIsGearResetNeeded() = " + ret);
        return ret;
    }

    /**
     * Writes the flag that getIsGearResetNeeded reads.
     */
    @Override
    public void setIsGearResetNeeded(boolean isGearResetNeeded) throws RemoteException {
        Log.d(TAG, "CM::RESET::setIsGearResetNeeded() = " + isGearResetNeeded);
        PrefUtils.updatePreferenceBoolean(
            HMApplication.getAppContext(),
            "HOSTMANAGER_GLOBAL_PREFERENCE",
            "isGearResetNeeded",
            isGearResetNeeded);
    }

    /**
     * Does nothing when HostManager is missing.
     */
    @Override
    public void initConnType() {
        Log.d(TAG, "initConnType()");
        if(mHostManager!=null){
            mHostManager.initConnType();
        }
    }

    /**
     * No guard: HostManager returns the array for the given package names.
     */
    @Override
    public String[] getAppsData(String pkgNames) throws RemoteException {

        return mHostManager.startGetAppsData(pkgNames);
    }

    /**
     * Returns null when HostManager is missing.
     */
    @Override
    public String getDefaultPDClassName() {
        String value = null;
        if(mHostManager!=null){
            value = mHostManager.getDefaultPDClassName();
        }else{
            Log.d(TAG, "getDefaultPDClassName : mHostManager is null");
        }
        return value;
    }

    /**
     * Returns null when HostManager is missing. Otherwise it returns HostManager's default clock
     * package for the device.
     */
    @Override
    public String getDefaultClockPkgName(String deviceId) {
        String value = null;
        if(mHostManager!=null){
            value = mHostManager.getDefaultClockPkgName(deviceId);
        }else{
            Log.d(TAG, "getDefaultClockPkgName : mHostManager is null");
        }
        return value;
    }

    /**
     * Returns null when HostManager is missing, the same as when HostManager finds no image.
     */
    @Override
    public byte[] getImageByteArray(String deviceId, String iconPath) throws RemoteException {
        byte[] imageArray = null;
        if (mHostManager != null) {
            imageArray = mHostManager.startGetImageByteArray(deviceId, iconPath);
        }
        return imageArray;
    }

    /**
     * Returns false when HostManager is missing.
     */
    @Override
    public boolean isConnected(String deviceId) throws RemoteException {
        boolean isConnected = false;
        if (mHostManager != null) {
            isConnected = mHostManager.isConnected(deviceId);
        }
        return isConnected;
    }

    /**
     * Answers with HostManager.isConnectedWithCM, the same query isConnectedWithCM makes. Returns
     * false when HostManager is missing.
     */
    @Override
    public boolean isConnectedWithBT(String deviceId) throws RemoteException {
        boolean isConnected = false;
        Log.d(TAG, "CM::mHostManager = " + mHostManager);
        if (mHostManager != null) {
            isConnected = mHostManager.isConnectedWithCM(deviceId);
        }
        return isConnected;
    }

    /**
     * Does the same check as isConnectedWithBT. doGSIMStatusLog uses it in this class.
     */
    public boolean isConnectedWithCM(String deviceId) {
        Log.d(TAG, "CM::mHostManager = " + mHostManager);
        boolean isConnected = false;
        if (mHostManager != null) {
            isConnected = mHostManager.isConnectedWithCM(deviceId);
        }
        return isConnected;
    }

    @Override
    public String getAppSettingString(String appId, String deviceId) throws RemoteException{
        return mHostManager.startGetAppSettingString(appId, deviceId);
    }

    @Override
    public void pushResultFileToHM(String filePath, String appID, String device) throws RemoteException{
        mHostManager.startPushResultFileToHM(filePath, appID, device);
    }

    /**
     * The wallpaper and gallery calls go to the WallpaperManager singleton and work without a
     * HostManager.
     */
    @Override
    public String[] getHomeBGImageNames(String appID, String deviceID) throws RemoteException {
        return  WallpaperManager.getInstance().getHomeBGImageNames(appID, deviceID);
    }

    @Override
    public void setAddGalleryImage(String addGalleryImage, String imageList, String backgroundImage, String categoryType) throws RemoteException {
        WallpaperManager.getInstance().setAddGalleryImage(addGalleryImage, imageList, backgroundImage, categoryType);
    }

    @Override
    public void setDeleteGalleryImage(String deviceId, String categoryType, List<String> selectedImageList) throws RemoteException {
        WallpaperManager.getInstance().setDeleteGalleryImage(deviceId, categoryType, selectedImageList);
    }

    @Override
    public boolean isExistedFile(String fileName,String homeBackgroundImage) throws RemoteException {
        return WallpaperManager.getInstance().isExistedFile(fileName,homeBackgroundImage);
    }

    /**
     * The text-input accessors forward device, name, type, index and body to HostManager
     * unchanged, with no guard. No range check is made here on index.
     */
    @Override
    public ArrayList<String> getTextinputNames(String device, int type) throws RemoteException {
        return mHostManager.getTextinputNames(device, type);
    }

    @Override
    public String getTextinputString(String device, String name, int type) throws RemoteException {
        return mHostManager.getTextinputString(device, name, type);
    }

    @Override
    public String getTextinputStringCheckedValue(String device, String name, int type, int index) throws RemoteException {
        return mHostManager.getTextinputStringCheckedValue(device, name, type, index);
    }

    @Override
    public int getTextupdateCount(String device, int type) throws RemoteException {
        return mHostManager.getTextupdateCount(device, type);
    }

    @Override
    public int getTextinputCheckedIndex(String device, int type, int index) throws RemoteException {
        return mHostManager.getTextinputCheckedIndex(device, type, index);
    }

    @Override
    public String getTextinputBody(String device, int type, int index) throws RemoteException {
        return mHostManager.getTextinputBody(device, type, index);
    }

    @Override
    public void getTextinputDelete(String device, int type, int index) throws RemoteException {
        mHostManager.getTextinputDelete(device, type, index);
    }

    @Override
    public void getTextinputUpdate(String device, int type, String body, int index) throws RemoteException {
        mHostManager.getTextinputUpdate(device, type, body, index);
    }

    /**
     * The flag is stored as text in the per-device "PrefSettings" file. Only a case-insensitive
     * "true" counts, so a missing value (null) or "1" gives false.
     */
    @Override
    public boolean getNumberSyncRegister(String deviceId) {
        String ret = PrefUtils.getPreferenceWithFilename(
                HMApplication.getAppContext(), deviceId, "PrefSettings",
                "number_sync_register");

        boolean state = "true".equalsIgnoreCase(ret);
        Log.d(TAG, "getNumberSyncRegister() - state: " + state);
        return state;
    }

    /**
     * Uses the same text-flag rule as getNumberSyncRegister for the number_sync_state key.
     */
    @Override
    public boolean getNumberSyncOnOff(String deviceId) {
        String ret = PrefUtils.getPreferenceWithFilename(
                HMApplication.getAppContext(), deviceId, "PrefSettings",
                "number_sync_state");

        boolean state = "true".equalsIgnoreCase(ret);
        Log.d(TAG, "getNumberSyncOnOff() - state: " + state);
        return state;
    }

    /**
     * First refreshes the notification manager's greyed-out app list for the device, then
     * broadcasts ACTION_NUMBERSYNC_REGISTER to holders of ACCESS_UNIFIED_HOST_MANAGER. An
     * unsupported device only skips the refresh. The broadcast is still sent.
     */
    public void sendNumberSyncRegister(String deviceId, boolean state) {
        Log.d(TAG, "sendNumberSyncRegister() - state: " + state);
        try {
            if(ManagerUtils.getNotificationManager(deviceId) != null) {
                ManagerUtils.getNotificationManager(deviceId).updateGreyOutApps();
            }
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction("com.samsung.android.watchmanager.ACTION_NUMBERSYNC_REGISTER");
        intent.putExtra("numbersync_register", state);
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }

    /**
     * Same two steps as sendNumberSyncRegister, with the ACTION_NUMBERSYNC_STATE action and
     * numbersync_onoff extra.
     */
    public void sendNumberSyncOnOff(String deviceId, boolean state) {
        Log.d(TAG, "sendNumberSyncOnOff() - state: " + state);
        try {
            if(ManagerUtils.getNotificationManager(deviceId) != null) {
                ManagerUtils.getNotificationManager(deviceId).updateGreyOutApps();
            }
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction("com.samsung.android.watchmanager.ACTION_NUMBERSYNC_STATE");
        intent.putExtra("numbersync_onoff", state);
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }

    /**
     * The carrier is looked up from mcc and mnc only. deviceId is not used in the lookup.
     */
    @Override
    public String getSIMCarrier(String deviceId, String mcc, String mnc) {
        String sims = CallForwardManager.getSIMCarrier(mcc, mnc);
        return sims;
    }

    @Override
    public void getUpdateBageCount() {
       Log.d(TAG, "getUpdateBageCount");

    }

    /**
     * The cloud backup and restore calls in this group run in SCloudBNRManager with the
     * application context and need no HostManager.
     */
    @Override
    public void getCloudBNRInfo() {
        Log.d(TAG, "getCloudBNRInfo");
        SCloudBNRManager.getInstance().getBackupData(HMApplication.getAppContext());

    }

    @Override
    public void doCloudBNRBackup() {
        Log.d(TAG, "doCloudBNRBackup()");
        SCloudBNRManager.getInstance().doBackup(HMApplication.getAppContext());
    }

    @Override
    public void doCloudBNRRestore(String deviceId, boolean isBNRProgressNoti) {
        Log.d(TAG, "doCloudBNRRestore() " + deviceId);
        SCloudBNRManager.getInstance().doRestore(HMApplication.getAppContext(), deviceId, isBNRProgressNoti);

    }

    /**
     * true starts the auto-backup trigger service and false disables it, both with the application
     * context.
     */
    @Override
    public void setCloudBNRAutobackup(boolean autoBackupFlag) {
        Log.d(TAG, "setCloudBNRAutobackup() " + autoBackupFlag);
        if (autoBackupFlag) {
            AutoBackupTriggerService.initService(HMApplication.getAppContext());
        }
        else{
            AutoBackupTriggerService.disableService(HMApplication.getAppContext());
        }
    }

    /**
     * category is used both as the logging category and as the device id for the isConnectedWithCM
     * check. The HostManager call itself has no guard.
     */
    @Override
    public void doGSIMStatusLog(String category) {
        mHostManager.startGSIMStatusLogging(category,
                isConnectedWithCM(category));
    }

    /**
     * No guard: the five intent-result values go to HostManager unchanged.
     */
    @Override
    public void  sendIntentRes(String packageName, String intentAction, String dataUri, String extras, int resultState) {
        Log.d(TAG, "sendIntentRes()::");
        mHostManager.sendIntentRes(packageName, intentAction, dataUri,  extras, resultState);
    }

    @Override
    public void procHandleReactivationLock(int state, String category) {
        Log.d(TAG, "sendReactivationLockSetMessage()::");
        mHostManager.procHandleReactivationLock(state, category);
    }

    @Override
    public void procHandleGearAuthCode(int state, String category) {
        Log.d(TAG, "sendGearAuthCodeMessage()::");
        mHostManager.procHandleGearAuthCode(state, category);
    }

    @Override
    public void notifyWatchFaceSetting(String deviceID) throws RemoteException {
        mHostManager.notifyWatchFaceSetting(deviceID);
    }

    /**
     * Uses the same device fallback as getLimitNotificationSetting. Starts at true and stays true
     * on any exception or when there is no settings setup. Otherwise it is true only for a wear
     * on/off value of 0 or 1. Example: 1 or 0 gives true, 2 or -1 gives false.
     */
    @Override
    public boolean getGearWearOnOffSetting(String deviceId) throws RemoteException {
        boolean wearOnOff = true;
        try {
            if (deviceId == null) {
                ArrayList<DeviceInfo> deviceInfoList = getAllWearableStatus();
                if (deviceInfoList != null && deviceInfoList.size() > 0) {
                    for (DeviceInfo deviceInfo : deviceInfoList) {
                        if (deviceInfo != null && deviceInfo.getNotification() != null) {
                            deviceId = deviceInfo.getDeviceID();
                            break;
                        }
                    }
                }
            }
            SettingsSetup settingsSetup = ManagerUtils.getSetupMgr(deviceId).getSettingsSetup();
            if(settingsSetup != null) {
                int gsi = settingsSetup.getGearWearOnOff();
                wearOnOff = ((gsi == 1) || (gsi == 0))?true:false;
            }
            Log.d(TAG, "getGearWearOnOffSetting() deviceId : " + deviceId + "  ret : " + wearOnOff);
        } catch (Exception exception) {
            Log.e(TAG, "Exception while getGearWearOnOffSetting");
        }
        return wearOnOff;
    }

    /**
     * The recovery, version and package-size calls forward unchanged, with no guard.
     */
    @Override
    public void recoveryClocksSetupList(String category) throws RemoteException {
        mHostManager.startRecoveryClocksSetupList(category);

    }

    @Override
    public String checkInstalledGearAppVersion(String packageName) {
        return mHostManager.checkInstalledGearAppVersion(packageName);
    }

    @Override
    public boolean getWearableAppPackageSize(String packageName) throws RemoteException {
        return mHostManager.getWearableAppPackageSize(packageName);
    }



    /**
     * Clears every pending install record whose id starts with hPackageName, then builds a request
     * id of the form package_millis. For "com.example.app" at 12345 ms that gives
     * "com.example.app_12345", the form getInstallingTizenTimeStamp parses. Old records are
     * cleared even when HostManager is missing and no install starts.
     */
    @Override
    public void installTizenAppWithId(String hPackageName, String path, int installType) throws RemoteException {
        Log.d(PM_TAG,  TAG + ": installTizenAppWithId() called");

        removeInstallingTizenApp(hPackageName);
        String identifier = hPackageName+"_"+System.currentTimeMillis();
        Log.d(PM_TAG,  TAG + ": ID "+identifier);
        if(mHostManager != null) {
            mHostManager.startInstallTizenApp(identifier, path, installType);
        } else {
            Log.d(PM_TAG, TAG + ": Host Manager instance null");
        }
    }

    /**
     * Scans the "requestId" set in the encrypted "dummy_apk_installed" preferences for an entry
     * that starts with appPkg, and returns the number after its first underscore. Example:
     * "com.example.app_12345" gives 12345. Matching is by prefix, so "com.example" also matches
     * "com.example.app_12345". Set order is unspecified, so with several matches any of them may
     * be returned. Returns 0 when nothing matches or parses.
     */
    @Override
    public long getInstallingTizenTimeStamp(String appPkg) throws RemoteException {
        Log.d(PM_TAG,  TAG + ": getInstallingTizenTimeStamp() called with "+appPkg);

        Context context= HMApplication.getAppContext();
        Context encryptContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences dfuSharedPreference = encryptContext.getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);

        Set<String> strSet = dfuSharedPreference.getStringSet("requestId", new HashSet<String>());
        for(String temp :strSet){
            if(temp.startsWith(appPkg)) {
                // split gives the text between the first and second underscore, so an entry such
                // as "my_app_12345" yields "app". That fails to parse, the exception is printed
                // and the scan continues.
                String[] temp2 = temp.split("_");
                if(temp2.length > 1) {
                    try {
                        return Long.parseLong(temp2[1]);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Deletes every pending install record whose id starts with appPkg, along with the keys
     * attached to it. Matches are collected first and removed afterwards, so the loop never
     * changes the set it is iterating. Nothing is written when no id matches.
     */
    @Override
    public void removeInstallingTizenApp(String appPkg) throws RemoteException {
        Log.d(PM_TAG,  TAG + ": removeInstallingTizenApp() called");

        Context context= HMApplication.getAppContext();
        Context encryptContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences dfuSharedPreference = encryptContext.getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);

        Set<String> strSet = dfuSharedPreference.getStringSet("requestId", new HashSet<String>());
        Set<String> deleteSet = new HashSet<String>();
        for(String temp :strSet){
            if(temp.startsWith(appPkg)) {
                deleteSet.add(temp);
            }
        }
        if(deleteSet.size()>0) {
            SharedPreferences.Editor editor = dfuSharedPreference.edit();
            for (String toDeleteSet : deleteSet) {
                strSet.remove(toDeleteSet);

                // Each id's stored value names a second key, which is removed together with the
                // id.
                String identifier = dfuSharedPreference.getString(toDeleteSet, "");
                editor.remove(toDeleteSet);
                editor.remove(identifier);

                // Per-request attributes are stored under the id plus a fixed suffix. Each is
                // removed with its id, so no orphaned attribute keys remain.
                editor.remove(toDeleteSet + "_from");
                editor.remove(toDeleteSet + "_isNew");
                editor.remove(toDeleteSet + "_master_app_name");
                editor.remove(toDeleteSet + "_master_app_packagename");
                editor.remove(toDeleteSet + "_master_app_deeplink");
                editor.remove(toDeleteSet + "_filepath");

                // getString with the default "empty" tells whether a signature path was stored.
                // The key is removed only when one was.
                if (!dfuSharedPreference.getString(toDeleteSet + "_signature_filepath", "empty").equals("empty")) {
                    editor.remove(toDeleteSet + "_signature_filepath");
                }

                // The backup path is handled the same way as the signature path: it is removed
                // only when it was stored.
                if (!dfuSharedPreference.getString(toDeleteSet + "_backup_filepath", "empty").equals("empty")) {
                    editor.remove(toDeleteSet + "_backup_filepath");
                }
            }
            // The pruned set is written back and committed with apply(), which updates the
            // in-memory preferences at once and the file asynchronously.
            editor.putStringSet("requestId", strSet);
            editor.apply();
        }
    }
    /**
     * Delivered only while a device of type "Gear" is connected. That device's id selects the
     * filtered listener set. With no such device the count is logged and dropped.
     */
    public void onUpdateFOTABadgeCount(int fotaupdateCount){
        Log.d(TAG, "onUpdateFOTABadgeCount: [count:" +fotaupdateCount+"]");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        if (deviceId != null) {
            ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);
            if (localListener != null) {
                for (Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet()
                        .iterator(); it.hasNext();) {
                    Map.Entry<String, IHostManagerListener> entry = it.next();
                    try {
                        Log.d(TAG, "IU: onUpdateFOTABadgeCount Listener: " + entry);
                        entry.getValue().onUpdateFOTABadgeCount(fotaupdateCount);
                    } catch (DeadObjectException e) {
                        Log.d(TAG, "DeadObjectException at onUpdateFOTABadgeCount()");
                    } catch (RemoteException e) {
                        Log.d(TAG, "Remote Exception at onUpdateFOTABadgeCount()");
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d(TAG, "localListener is null");
            }
        }else {
            Log.d(TAG, "onUpdateFOTABadgeCount deviceId is null");
        }
    }

    /**
     * No guard: throws when HostManager is missing.
     */
    public void shownUnknownSourcePopupForApk(String appId, String deviceId, String installedPkgName) {
        mHostManager.shownUnknownSourcePopupForApk(appId, deviceId, installedPkgName);
    }

    @Override
    public void saveUnknownSourcesPermission(boolean permit) throws RemoteException {
        Log.d(TAG, "saveUnknownSourcePermission() called, isPermit=" + permit);
    }

    /**
     * Filtered per device. The app name and device id are passed to every selected listener.
     */
    public void showUnknownSourceInstallDialog(String appName, String deviceId) {
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);
        if (localListener != null) {

            Iterator<Map.Entry<String, IHostManagerListener>> it = localListener .entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                try {
                    Log.d(TAG, "IU: showUnknownSourceInstallDialog() Listener: "
                            + entry);
                    entry.getValue().showUnknownSourceInstallDialog(appName,
                            deviceId);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at showUnknownSourceInstallDialog()");
                    e.printStackTrace();
                }
            }

        } else {
            Log.d(TAG, "localListener is null");
        }
    }

    /**
     * Writes the caller's message through the package-manager log class, under a category the
     * caller chooses.
     */
    @Override
    public void PMlogging(String category, String message) throws RemoteException {
        com.samsung.android.hostmanager.pm.log.Log.d(category, message);
    }

    /**
     * The next-watchface calls forward with no guard. The idle variant casts the list to ArrayList
     * under the same rule as setClocksSetup.
     */
    @Override
    public void setNextWatchface(String appID, String deviceId) throws RemoteException{
        mHostManager.setNextWatchface(appID, deviceId);
    }

    @Override
    public void setNextIdleWatchface(List<String> packageNameid, String category) {
        mHostManager.setNextIdleWatchface((ArrayList<String>) packageNameid, category);
    }

    /**
     * These preference calls pass their arguments unchanged, in order, to PrefUtils with the
     * application context. No HostManager is needed.
     */
    @Override
    public void updatePreference(String packageName, String status, String timestamp) {
        PrefUtils.updatePreference(HMApplication.getAppContext(), packageName, status, timestamp);
    }

   @Override
   public String getPreference(String key, String defaultTime) {
       return PrefUtils.getPreference(HMApplication.getAppContext(), key, defaultTime);
   }

    /**
     * Reads NUMBER_OF_CONTACTS from "bnr_deviceinfo". deviceId is not used in the lookup.
     */
    @Override
    public int getNumberOfGearContacts(String deviceId) {
        return PrefUtils.getPreferenceInt(HMApplication.getAppContext(), "bnr_deviceinfo", "NUMBER_OF_CONTACTS");
    }

    /**
     * No guard: throws when HostManager is missing.
     */
    @Override
    public boolean getConnectedCMProxyState() throws RemoteException {
        return mHostManager.startGetConnectdCMProxyState();
    }

    /**
     * Logged and skipped when HostManager is missing.
     */
    @Override
    public void clearPreference(String packageName) {
        if(mHostManager == null) {
            Log.e(TAG, "(HM)HostManagerInterface.java::clearPreference() mHostManager is NULL");
        } else {
            mHostManager.clearPreference(packageName);
        }
    }

    /**
     * Same guard as clearPreference. The clearing is done by HostManager.clearPreferenceFromCe.
     */
    @Override
    public void clearPreferenceFromCe(String packageName) {
        if(mHostManager == null) {
            Log.e(TAG, "(HM)HostManagerInterface.java::clearPreference() mHostManager is NULL");
        } else {
            mHostManager.clearPreferenceFromCe(packageName);
        }
    }

    /**
     * The sync, removal and launch calls below forward unchanged, with no guard.
     */
    @Override
    public void settingFullSync(String packageName) {
        mHostManager.settingFullSync(packageName);
    }

    @Override
    public boolean getPreferenceBoolean(String key) {
        return PrefUtils.getPreferenceBoolean(HMApplication.getAppContext(), key);
    }

    @Override
    public boolean isRemovable(String packageName) {
        return mHostManager.isRemovable(packageName);
    }

    @Override
    public void executeApp(String packageName) {
        mHostManager.executeApp(packageName);
    }

    /**
     * The boolean result comes straight from HostManager. A missing HostManager throws rather than
     * returning false.
     */
    @Override
    public boolean settingSync(int actionType, String deviceId, String category, String jsonString) {
        return mHostManager.settingSync(actionType, deviceId, category, jsonString);
    }

    @Override
    public boolean settingSyncWithAttribute(int actionType, String deviceId, String category, String attribute, String jsonString) {
        return mHostManager.settingSyncWithAttribute(actionType, deviceId, category, attribute, jsonString);
    }

    /**
     * Goes to the ArrayList overload of HostManager.settingSync, under the same cast rule as
     * setClocksSetup.
     */
    @Override
    public boolean settingSyncList(int actionType, String deviceId, String category, List<String> jsonList) {
        return mHostManager.settingSync(actionType, deviceId, category, (ArrayList<String>) jsonList);
    }

    /**
     * The settings-object getters below return HostManager's objects as they are, with no guard.
     */
    @Override
    public SoundSetting getSoundSetting() {
        return mHostManager.getSoundSetting();
    }

    @Override
    public DisplaySetting getDisplaySetting() {
        return mHostManager.getDisplaySetting();
    }

    @Override
    public AdvancedFeatures getAdvancedFeatures() {
        return mHostManager.getAdvancedFeatures();
    }

    @Override
    public Accessibility getAccessibility() {
        return mHostManager.getAccessibility();
    }

    /**
     * Pushes the SOS solution state to listeners instead of returning anything: first to every
     * IHostManagerListener, then to every external-app listener, both unfiltered.
     */
    public void getSOSSolutionInstallstate(String solutionName, String appId, int color , int available) {
        for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearableStatusInfo::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearableStatusInfo::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "solution name : " + solutionName + "app id : " + appId + "install : " + color+"available : "+available);
                temp.getValue().getSOSSolutionInstallstate(solutionName, appId, color, available);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        for (Iterator<Map.Entry<String, IAPPHostManagerListener>> it = mIEXAPPHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IAPPHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearableStatusInfo::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearableStatusInfo::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "solution name : " + solutionName + "app id : " + appId + "install : " + color+"available : "+available);
                temp.getValue().getSOSSolutionInstallstate(solutionName, appId, color, available);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Status snapshots reach both maps, binder listeners first and external-app listeners second,
     * unfiltered. A null wearableStatusInfo throws NullPointerException at the getAppSize log
     * line, and only RemoteException is caught, so nothing is delivered.
     */
    @Override
    public void onWearableStatusInfo(WearableStatusInfo wearableStatusInfo) {
        for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearableStatusInfo::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearableStatusInfo::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "wearableStatusInfo.getAppSize()"+wearableStatusInfo.getAppSize());
                temp.getValue().onWearableStatusInfo(wearableStatusInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        for (Iterator<Map.Entry<String, IAPPHostManagerListener>> it = mIEXAPPHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IAPPHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearableStatusInfo::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearableStatusInfo::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "wearableStatusInfo.getAppSize()"+wearableStatusInfo.getAppSize());
                temp.getValue().onWearableStatusInfo(wearableStatusInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when HostManager is missing. Otherwise it returns HostManager's answer for the
     * request.
     */
    @Override
    public boolean getBatteryInfoForCard(String deviceId) throws RemoteException{
        Log.d(TAG, "getbatteryInfoForCard() called to get the battery information");
        if (mHostManager != null) {
            return mHostManager.getBatteryInfoForCard(deviceId);
        }
        return false;
    }

    /**
     * Delivers to the filtered listener set for the connected "Gear" device. Nothing is sent when
     * no such device is connected. It is reached through onBatteryCardBatteryUsageInfo.
     */
    private void sendBatteryCardInformationToPlugin(BatteryCardBatteryInformation bcbi) {
        Log.d(TAG, "sendBatteryCardInformationToPlugin: ");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        if (deviceId != null) {
            ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);

            if (localListener != null) {

                Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, IHostManagerListener> entry = it.next();

                    try {
                        Log.d(TAG, "IU: onWappUninstallResultReceived Listener: " + entry);
                        entry.getValue().onBatteryCardBatteryUsageInfo(bcbi);
                    } catch (RemoteException e) {
                        Log.d(TAG, "Remote Exception at onWappUninstallResultReceived()");
                        e.printStackTrace();
                    }
                }

            } else {
                Log.d(TAG, "localListener is null");
            }
        }else {
            Log.d(TAG, "sendUpdateBadgeresToPlugin deviceId is null");
        }
    }

    public void onBatteryCardBatteryUsageInfo(BatteryCardBatteryInformation bcbi){
        sendBatteryCardInformationToPlugin(bcbi);
    }

    /**
     * Uses the same two-map, unfiltered fan-out as onWearableStatusInfo, for battery usage.
     */
    @Override
    public void onWearableBatteryUsageInfo(WearableBatteryUsageInfo wearableBatteryUsageInfo) {
        for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearableBatteryUsageInfo::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearableBatteryUsageInfo::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "onWearableBatteryUsageInfo");
                temp.getValue().onWearableBatteryUsageInfo(wearableBatteryUsageInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        for (Iterator<Map.Entry<String, IAPPHostManagerListener>> it = mIEXAPPHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IAPPHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearableBatteryUsageInfo::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearableBatteryUsageInfo::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "onWearableBatteryUsageInfo");
                temp.getValue().onWearableBatteryUsageInfo(wearableBatteryUsageInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same two-map fan-out as onWearableStatusInfo, for RAM usage.
     */
    @Override
    public void onWearableRamUsageInfo(WearableRamUsageInfo wearableRamUsageInfo) {
        for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearableRamUsageInfo::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearableRamUsageInfo::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "onWearableRamUsageInfo");
                temp.getValue().onWearableRamUsageInfo(wearableRamUsageInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        for (Iterator<Map.Entry<String, IAPPHostManagerListener>> it = mIEXAPPHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IAPPHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearableRamUsageInfo::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearableRamUsageInfo::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "onWearableRamUsageInfo");
                temp.getValue().onWearableRamUsageInfo(wearableRamUsageInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same two-map fan-out as onWearableStatusInfo, for a completed RAM clean.
     */
    @Override
    public void onWearableRamCleanedInfo(WearableRamCleanedInfo wearableRamCleanedInfo) {
        for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearableRamCleanedInfo::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearableRamCleanedInfo::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "onWearableRamUsageInfo");
                temp.getValue().onWearableRamCleanedInfo(wearableRamCleanedInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        for (Iterator<Map.Entry<String, IAPPHostManagerListener>> it = mIEXAPPHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IAPPHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearableRamCleanedInfo::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearableRamCleanedInfo::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "onWearableRamCleanedInfo");
                temp.getValue().onWearableRamCleanedInfo(wearableRamCleanedInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same two-map fan-out as onWearableStatusInfo, for smart-manager data.
     */
    @Override
    public void onWearableSmartManagerInfo(WearableSmartManagerInfo wearableSmartManagerInfo) {
        for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearableSmartManagerInfo::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearableSmartManagerInfo::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "onWearableSmartManagerInfo");
                temp.getValue().onWearableSmartManagerInfo(wearableSmartManagerInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        for (Iterator<Map.Entry<String, IAPPHostManagerListener>> it = mIEXAPPHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IAPPHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearableSmartManagerInfo::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearableSmartManagerInfo::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "onWearableSmartManagerInfo");
                temp.getValue().onWearableSmartManagerInfo(wearableSmartManagerInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when HostManager is missing.
     */
    @Override
    public String getSmartManagerCardInfoFromSP(String deviceId) {

        String sharedPrefString = null;
        if ( mHostManager != null ) {
            sharedPrefString =  mHostManager.getSmartManagerCardInfoFromSP(deviceId);
        }
        return sharedPrefString;
    }

    /**
     * External-app listeners hear about only two cases. Transport 6 or 0 with bonding 1 calls
     * onReceiveDeviceConnected, and with bonding 3 calls onReceiveDeviceDisconnected. Any other
     * transport or bonding value, or an empty map, sends nothing. Example: transport 0 with
     * bonding 3 tells every external listener that btAddress disconnected. Transport 2 sends
     * nothing.
     */
    private void sendCMBondStateChangedToEXApp(String btAddress, int tranportType, int bonding) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "sendCMBondStateChangedToEXApp() BTAddress = " + btAddress + "type = " + tranportType + "state = " + bonding);

        if ((mIEXAPPHostManagerListener != null) && (mIEXAPPHostManagerListener.size() > 0)) {
            if ((tranportType == 6) || (tranportType == 0)) {
                if (bonding == 1) {
                    for (Iterator<Map.Entry<String, IAPPHostManagerListener>> it = mIEXAPPHostManagerListener.entrySet().iterator(); it.hasNext();) {
                        try {
                            Map.Entry<String, IAPPHostManagerListener> temp = it.next();
                            temp.getValue().onReceiveDeviceConnected(btAddress);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (bonding == 3) {
                    for (Iterator<Map.Entry<String, IAPPHostManagerListener>> it = mIEXAPPHostManagerListener.entrySet().iterator(); it.hasNext();) {
                        try {
                            Map.Entry<String, IAPPHostManagerListener> temp = it.next();
                            temp.getValue().onReceiveDeviceDisconnected(btAddress);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else{
            if(mIEXAPPHostManagerListener == null){
                Log.d(TAG, "mIAPPHostManagerListener is null");
            }else if(mIEXAPPHostManagerListener.size() == 0){
                Log.d(TAG, "mIAPPHostManagerListener is zero");

            }
        }
    }

    /**
     * Queues connListener under deviceId, then requests connection type 7 through
     * manageConnectionInfo. Only a 0 result returns true, and the queued listener then waits for
     * sendConnectSuccessResult or sendConnectFailResult. Any other result fails at once with
     * reason 6 through sendConnectFailResult, which answers every listener queued for the device,
     * including earlier callers. A null connListener is not queued.
     */
    @Override
    public boolean connectWifiDirect(String deviceId, ConnectListener connListener) throws RemoteException {
        if(connListener != null) {
            synchronized(mConnectListenerMapListLock) {
                ArrayList<ConnectListener> connectListenerList = mConnectListenerMapList.get(deviceId);
                //connectListenerList should be created before manageConnectionInfo is called.
                if(connectListenerList == null) {
                    connectListenerList = new ArrayList<ConnectListener>();
                }
                // The listener is appended, so concurrent requests for one device share a queue
                // and are answered together.
                connectListenerList.add(connListener);
                mConnectListenerMapList.put(deviceId, connectListenerList);
            }
        }

        // Called outside the lock, so another thread can deliver a result and answer the queue
        // while this request is still being made.
        int result = manageConnectionInfo(deviceId, 7);
        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::connectWifiP2p  CallingUid : " + getCallingUid() + " listener : "+connListener+" result : "+result);
        if (result == 0) {
            return true;
        }
        Log.e(TAG, "CM::manageConnectionInfo for WIFI_P2P failed.");
        sendConnectFailResult(deviceId, 6);
        return false;
    }

    /**
     * Requests connection type 8 and returns true only for result 0. No listener is queued or
     * answered here.
     */
    @Override
    public boolean disconnectWifiDirect(String deviceId) throws RemoteException {
        int result = manageConnectionInfo(deviceId, 8);
        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::disconnectWifiP2p  CallingUid : " + getCallingUid() + " result : "+result);
        if (result == 0) {
            return true;
        }
        return false;
    }

    /**
     * Removes the device's queue and calls onFailure(reason) on each listener in arrival order,
     * while holding the lock, so each queued listener is answered at most once. A device with no
     * queue is a no-op. A slow listener delays other connect requests waiting for the lock. One
     * listener's RemoteException does not stop the rest.
     */
    public void sendConnectFailResult(String btAddress,  int reason) {
        Log.d(TAG, "sendConnectFailResult  btAddress : " + btAddress + "  errorCode : " + reason);

        synchronized(mConnectListenerMapListLock) {
            ArrayList<ConnectListener> connectListenerList = mConnectListenerMapList.remove(btAddress);
            if (connectListenerList != null) {
                for(ConnectListener connectListener :connectListenerList){
                    Log.d(TAG, "sendConnectFailResult to listener : " +connectListener );
                    try {
                        connectListener.onFailure(reason);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                connectListenerList.clear();
            }
        }
    }

    /**
     * The success counterpart of sendConnectFailResult: same removal, ordering and locking,
     * calling onSuccess instead.
     */
    public void sendConnectSuccessResult(String btAddress) {
        Log.d(TAG, "sendConnectSuccessResult  btAddress : " + btAddress);
        synchronized(mConnectListenerMapListLock) {
            ArrayList<ConnectListener> connectListenerList = mConnectListenerMapList.remove(btAddress);
            if (connectListenerList != null) {
                for(ConnectListener connectListener :connectListenerList){
                    Log.d(TAG, "sendConnectSuccessResult to listener : " +connectListener );
                    try {
                        connectListener.onSuccess();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                connectListenerList.clear();
            }
        }
    }

    /**
     * Builds one NotificationInfo for each device that allows packageName. Each carries the device
     * id and type, the app id, a byte limit, the attribute priority and two display flags. Returns
     * null when no device qualifies. Devices with no notification map, without the app, or with
     * null notification settings are skipped.
     */
    @Override
    public List<NotificationInfo> getNotificationInfo(String packageName) {
        Log.e(TAG, "getNotificationInfo [" + packageName + "]");
        List<NotificationInfo> notificationInfoList = null;
        ArrayList<DeviceInfo> deviceInfoList = getAllWearableStatus();
        if(deviceInfoList != null && deviceInfoList.size() > 0) {
            for(DeviceInfo deviceInfo : deviceInfoList) {
                if(deviceInfo != null && deviceInfo.getNotification() != null) {
                    NotificationApp app = null;
                    try {
                        if(ManagerUtils.getNotificationManager(deviceInfo.getDeviceID()) != null) {
                            app = ManagerUtils.getNotificationManager(deviceInfo.getDeviceID()).isExistAndMarked(0, packageName, 7);
                        }
                    } catch (DeviceNotSupportedException e) {
                        e.printStackTrace();
                    }
                    if(app != null) {
                        // Uses the device's attribute-priority string. A null or empty parse
                        // result falls back to {0, 2, 3, 1}.
                        int[] attributePriority = Utils.parseComponents(
                                (String) deviceInfo.getNotification().get("DeviceBTNotificationAttributePriority"));
                        if(attributePriority == null || attributePriority.length == 0) {
                            attributePriority = new int[]{0, 2, 3, 1};
                        }
                        // The device's size limit is used unless the app's own getMaxByte is not
                        // 25, in which case the app value wins. Example: device "1024" with app 25
                        // gives 1024, and app 100 gives 100. The device entry is parsed even when
                        // the app value replaces it, so a malformed entry still throws.
                        int maxByte = Integer.valueOf((String) deviceInfo.getNotification().get("DeviceBTNotificationSize"));
                        if(app.getMaxByte() != 25) {
                            maxByte = app.getMaxByte();
                        }
                        NotificationSettings notificationSettings = null;
                        try {
                            notificationSettings = ManagerUtils.getNotificationManager(deviceInfo.getDeviceID()).getNotificationSettings();
                        } catch (DeviceNotSupportedException e) {
                            e.printStackTrace();
                        }
                        if(notificationSettings == null) {
                            Log.e(TAG, "getNotificationInfo :: getNotificationSettings is null");
                            // The device is skipped before the list is created, so a device that
                            // fails here cannot turn a null result into an empty list.
                            continue;
                        }
                        if(notificationInfoList == null) {
                            notificationInfoList = new ArrayList<NotificationInfo>();
                        }
                        // True when ultra power saving mode is on or the setting is on. This
                        // differs from getLimitNotificationSetting, which returns false when power
                        // saving is on.
                        boolean showWhileUsingPhone = CommonUtils.isUltraPowerSavingMode()
                                || notificationSettings.getShowWhileUsingPhone();
                        // Starts as false. It becomes true for a wear on/off value of 0 or 1, or
                        // when there is no settings setup at all, so a missing setup counts as on.
                        boolean wearOnOff = false;
                        SettingsSetup settingsSetup = ManagerUtils.getSetupMgr(deviceInfo.getDeviceID()).getSettingsSetup();
                        if(settingsSetup != null) {
                            int gsi = settingsSetup.getGearWearOnOff();
                            if((gsi == 1) || (gsi == 0)) {
                                wearOnOff = true;
                            }
                        } else {
                            wearOnOff = true;
                        }
                        notificationInfoList.add(new NotificationInfo(deviceInfo.getDeviceID(), deviceInfo.getDeviceType(),
                                app.getAppId(), maxByte, attributePriority, showWhileUsingPhone, wearOnOff));
                        Log.d(TAG, "[" + packageName + "] for Device(" + deviceInfo.getDeviceID() + ") is allowed");
                    }
                } else {
                    Log.e(TAG, "deviceInfo.getNotification() is null");
                }
            }
        } else {
            Log.e(TAG, "we do not have connected devices");
        }
        if(notificationInfoList == null) {
            Log.e(TAG, "Notification for application [" + packageName + "] is not found");
        }
        return notificationInfoList;
    }

    /**
     * Worked out locally by PMUtils from the package name. deviceId is not used.
     */
    @Override
    public int getinstalledAppType(String deviceId, String packageName) throws RemoteException {
        Log.d(TAG, "getinstalledAppType(), packageName: " + packageName);
        int appCategory =  PMUtils.getAppType(packageName);
        return appCategory;
    }

    /**
     * Returns false when HostManager is missing.
     */
    @Override
    public boolean isConnecting() throws RemoteException {
        boolean isConnecting = false;
        if(mHostManager != null) {
            isConnecting = mHostManager.isConnecting();
        } else {
            Log.d(TAG, " isConnecting() mHostManager is null");
        }

        return isConnecting;
    }

    @Override
    public List<String> getAllInstalledGearPackages(String pkgName) throws RemoteException {
        Log.d(TAG," getAllInstalledGearPackages() AppsForYou");
        return null;
    }

    /**
     * The app-sync triggers below forward with no guard. They report results later through
     * onAppSyncInfo, onGearAppsForYouInfo and the related callbacks.
     */
    @Override
    public void syncGearAppsForYouInfo() throws RemoteException {

        Log.d(TAG," syncGearAppsForYouInfo");

        mHostManager.syncGearAppsForYouInfo();
    }

    @Override
    public void syncAppsyncCompleted() throws RemoteException {

        Log.d(TAG," syncAppsyncCompleted");

        mHostManager.syncAppsyncCompleted();
    }
    @Override
    public void syncAppInstallInfo() throws RemoteException {

        Log.d(TAG," syncGearAppsForYouInfo");

        mHostManager.syncAppInstallInfo();
    }

    /**
     * Sends the result to every listener, unfiltered.
     */
    public void onAppSyncInfo(boolean mResult){

        Log.d(TAG," onAppSyncInfo ");
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: onAppSyncInfo Listener: " + entry);
                    entry.getValue().onAppSyncInfo(mResult);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onAppSyncInfo()");
                    e.printStackTrace();
                }
            }
        }else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }

    /**
     * Unfiltered fan-out of the result to every listener.
     */
    public void onGearAppsForYouInfo(boolean mResult) {

        Log.d(TAG, " onGearAppsForYouInfo ");
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: onGearAppsForYouInfo Listener: " + entry);
                    entry.getValue().onGearAppsForYouInfo(mResult);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onGearAppsForYouInfo()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }

    /**
     * Sends the result string unchanged to every listener, unfiltered.
     */
    public void onGearAppsInstall(String mResult) {

        Log.d(TAG, " onGearAppsInstall ");
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: onGearAppsInstall Listener: " + entry);
                    entry.getValue().onGearAppsInstall(mResult);

                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onGearAppsInstall()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }

    /**
     * Unfiltered fan-out, with the same per-listener error handling as the app-sync callbacks.
     */
    public void onGearWatchFaceInfo(boolean mResult) {

        Log.d(TAG, " onGearWatchFaceInfo ");
        if (mIHostManagerListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();
                try {
                    Log.d(TAG, "IU: onGearWatchFaceInfo Listener: " + entry);
                    entry.getValue().onGearWatchFaceInfo(mResult);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onGearWatchFaceInfo()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }
    /**
     * Reports whether ConnectionExchangeJSONReceiver still needs app info. No HostManager is
     * involved.
     */
    @Override
    public boolean isDataExchanging(){
        boolean ret  = ConnectionExchangeJSONReceiver.getInstance().getIsNeedToGetAppInfo();
        Log.d(TAG,"isDataExchanging()::returnValue = "+ret);
        return  ret;
    }

    /**
     * This entry point always passes false as the third argument to HostManager.
     */
    @Override
    public void sendPermissionForJSONRequest(String msg,String category) {
        Log.d(TAG,"inside sendPermissionForJSONRequest() String:: "+msg);
        mHostManager.sendPermissionForJSONRequest(msg,category, false);
    }
    /**
     * The promotion getters return HostManager's lists as they are, with no guard.
     */
    @Override
    public ArrayList<AppInfoPromotion> getParseInfo(String category){
        Log.d(TAG,"getParseInfo");
        return mHostManager.getParseInfo(category);
    }

    @Override
    public ArrayList<WatchFacePromotion> getWatchFaceParseInfo(String category){
        Log.d(TAG,"getParseInfo");
        return mHostManager.getWatchFaceParseInfo(category);
    }
    /**
     * The forced fetches forward with no guard.
     */
    @Override
    public void fetchAppsForYouFromVolleyForcefully(){
        Log.d(TAG,"fetchAppsForYouFromVolleyForcefully");
        mHostManager.fetchAppsForYouFromVolleyForcefully();
    }

    @Override
    public void fetchWatchFaceFromVolleyForcefully(){
        Log.d(TAG,"fetchWatchFaceFromVolleyForcefully");
        mHostManager.fetchWatchFaceFromVolleyForcefully();
    }

    /**
     * Any exception, including a missing HostManager, gives false, the same answer as for an app
     * that is not installed.
     */
    @Override
    public boolean isappInstalled(String hPackageName){
        boolean returnBoolean = false;
        try{
            returnBoolean= mHostManager.isappInstalled(hPackageName);

        }catch (Exception e){
            e.printStackTrace();
        }
        return returnBoolean;
    }

    @Override
    public void clearWebStoreInstalledAppNames() throws RemoteException {

        Log.d(TAG,"fetchAppsForYouFromVolleyForcefully");

    }
    /**
     * The order and hide setters below cast their lists to ArrayList under the same rule as
     * setClocksSetup, and have no HostManager guard.
     */
    @Override
    public void setClocksOrderSetup(String deviceID, List<ClocksOrderSetup> listClocksOrder) throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::setClocksOrderSetup()");
        mHostManager.startSetClocksOrderSetup(deviceID,(ArrayList<ClocksOrderSetup>)listClocksOrder);
    }

    @Override
    public void setClocksOrderSetup2(String deviceID, List<ClocksOrderSetup> listClocksOrder, List<ClocksOrderSetup> listHiddenClocksOrder) throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::setClocksOrderSetup()");
        mHostManager.startSetClocksOrderSetup(deviceID,(ArrayList<ClocksOrderSetup>)listClocksOrder, (ArrayList<ClocksOrderSetup>)listHiddenClocksOrder);
    }
    @Override
    public void setAppsOrderSetup(String deviceID, List<AppsOrderSetup> appsOrderSetupList) throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::setAppsOrderSetup()");
        mHostManager.startSetAppsOrderSetup(deviceID,(ArrayList<AppsOrderSetup>)appsOrderSetupList);
    }

    @Override
    public void setHideAppsInMyAppSetup(String deviceID, List<HideAppsSetup> hideAppsSetupArrayList) throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::setAppsOrderSetup()");
        mHostManager.startSetHideAppsInMyAppSetup(deviceID,(ArrayList<HideAppsSetup>)hideAppsSetupArrayList);
    }

    @Override
    public void orderMyAppsSetupData(String deviceID, boolean isApps) throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::orderMyAppsSetupData()");
        mHostManager.startOrderMyAppsSetupData(deviceID, isApps);
    }

    @Override
    public void setWidgetsOrderSetup(String deviceID, List<WidgetOrderList> listSetupList) throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::setWidgetsOrderSetup()");
        mHostManager.startSetWidgetsOrderSetup(deviceID,(ArrayList<WidgetOrderList>)listSetupList);
    }

    /**
     * Returns false when HostManager is missing.
     */
    @Override
    public boolean getSOSInfo(String pkgName, String deviceId) throws RemoteException {
        Log.d(TAG, "getSOSInfo() called");
        if(mHostManager != null) {
            return mHostManager.getSOSInfo(pkgName, deviceId);
        }

        return false;
    }
    /**
     * Logs each registered device's fields, then returns the list unchanged. HostManager must be
     * set and must return a non-null list, because the loop reads from it.
     */
    @Override
    public List<WearableConnectInfo> getWearableList() throws RemoteException {
        Log.d(TAG, "getWearableList() called");

        List<WearableConnectInfo> deviceList = mHostManager.getListOfRegisteredDevices();

        for(WearableConnectInfo device : deviceList) {
            Log.d(TAG, "status:: device.getPackageName() = " + device.getPackageName());
            Log.d(TAG, "status:: device.getConnectStatus() = " + device.getConnectStatus()  );
            Log.d(TAG, "status:: device.getDeviceId() = " + device.getDeviceId()  );
            Log.d(TAG, "status:: device.getBtName() = " + device.getBtName()  );
            Log.d(TAG, "status:: device.isSupportWearableStatus() = " + device.isSupportWearableStatus()  );

        }
        return deviceList;
    }

    /**
     * Each status request below returns false when HostManager is missing and otherwise returns
     * HostManager's answer. Each ByDeviceId variant calls the overload that takes the id.
     */
    @Override
    public boolean getWearableInfo() throws RemoteException {
        Log.d(TAG, "getWearableInfo() called");
        if(mHostManager != null) {
            return mHostManager.getWearableInfo();
        }

        return false;
    }

    @Override
    public boolean getWearableInfoByDeviceId(String deviceId) throws RemoteException {
        Log.d(TAG, "getWearableInfo(String deviceId) called");
        if(mHostManager != null) {
            return mHostManager.getWearableInfo(deviceId);
        }

        return false;
    }
    @Override
    public boolean getWearableBatteryUsageInfo() throws RemoteException {
        Log.d(TAG, "getWearableBatteryUsageInfo() called");
        if(mHostManager != null) {
            return mHostManager.getWearableBatteryUsageInfo();
        }

        return false;
    }

    @Override
    public boolean getWearableBatteryUsageInfoByDeviceId(String deviceId) throws RemoteException {
        Log.d(TAG, "getWearableBatteryUsageInfo(String deviceId) called");
        if(mHostManager != null) {
            return mHostManager.getWearableBatteryUsageInfo(deviceId);
        }

        return false;
    }
    @Override
    public boolean getWearableRamUsageInfo() throws RemoteException {
        Log.d(TAG, "getWearableRamUsageInfo() called");
        if(mHostManager != null) {
            return mHostManager.getWearableRamUsageInfo();
        }

        return false;
    }

    @Override
    public boolean getWearableRamUsageInfoByDeviceId(String deviceId) throws RemoteException {
        Log.d(TAG, "getWearableRamUsageInfo(String deviceId) called");
        if(mHostManager != null) {
            return mHostManager.getWearableRamUsageInfo(deviceId);
        }

        return false;
    }
    @Override
    public boolean getWearableSmartManagerInfo() throws RemoteException {
        Log.d(TAG, "getWearableSmartManagerInfo() called");
        if(mHostManager != null) {
            return mHostManager.getWearableSmartManagerInfo();
        }

        return false;
    }

    @Override
    public boolean getWearableSmartManagerInfoByDeviceId(String deviceId) throws RemoteException {
        Log.d(TAG, "getWearableSmartManagerInfo(String deviceId) called");
        if(mHostManager != null) {
            return mHostManager.getWearableSmartManagerInfo(deviceId);
        }

        return false;
    }
    /**
     * The clean-now requests follow the same false fallback. The package list is passed on without
     * a copy or a null check.
     */
    @Override
    public boolean sendWearableStorageCleanNow() throws RemoteException {
        Log.d(TAG, "sendWearableStorageCleanNow() called");
        if(mHostManager != null) {
            return mHostManager.sendWearableStorageCleanNow();
        }

        return false;
    }

    @Override
    public boolean sendWearableStorageCleanNowInfoByDeviceId(String deviceId) throws RemoteException {
        Log.d(TAG, "sendWearableStorageCleanNow(String deviceId) called");
        if(mHostManager != null) {
            return mHostManager.sendWearableStorageCleanNow(deviceId);
        }

        return false;
    }
    @Override
    public boolean sendWearableRamCleanNow(List<String> packageList) throws RemoteException {
        Log.d(TAG, "sendWearableRamCleanNow() called");
        if(mHostManager != null) {
            return mHostManager.sendWearableRamCleanNow(packageList);
        }

        return false;
    }

    @Override
    public boolean sendWearableRamCleanNowInfoByDeviceId(String deviceId, List<String> packageList) throws RemoteException {
        Log.d(TAG, "sendWearableRamCleanNow(String deviceId) called");
        if(mHostManager != null) {
            return mHostManager.sendWearableRamCleanNow(deviceId,packageList);
        }

        return false;
    }
    /**
     * Same rules as registerListener, applied to the external-app map: a null key returns false
     * and a repeated key replaces the listener.
     */
    @Override
    public boolean registerEXAPPListener(String btAddress, IAPPHostManagerListener listener) throws RemoteException {
        Log.d(TAG, "Listener:: HostManager registerAPPListener(add) = " + btAddress);
        if (btAddress == null)
            return false;
        Log.d(TAG, "Listener:: ======================= registerListener =====================");
        for (Map.Entry<String, IAPPHostManagerListener> temp : mIEXAPPHostManagerListener.entrySet()) {
            Log.d(TAG, "Listener::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "Listener::IU:: HostManager listener.getValue() = " + temp.getValue());
        }
        Log.d(TAG, "Listener:: ==============================================================");

        mIEXAPPHostManagerListener.put(btAddress, listener);

        Log.d(TAG, "Listener:: Size of ArrayList: " + mIEXAPPHostManagerListener.size());
        return true;
    }

    /**
     * Same rules as unRegisterListener for the external-app map: true only when a listener was
     * removed.
     */
    @Override
    public boolean unRegisterEXAPPListener(String btaddress) throws RemoteException {
        Log.d(TAG, "Listener:: HostManager unRegisterAPPListener(remove) = " + btaddress);
        boolean ret = false;
        if ((mIEXAPPHostManagerListener != null) && (mIEXAPPHostManagerListener.size() > 0)) {
            Log.d(TAG, "Listener::IU:: ======================= unRegisterListener =====================");
            for (Map.Entry<String, IAPPHostManagerListener> temp : mIEXAPPHostManagerListener.entrySet()) {
                Log.d(TAG, "Listener::IU:: HostManager listener.getKey() = " + temp.getKey());
                Log.d(TAG, "Listener::IU:: HostManager listener.getValue() = " + temp.getValue());
            }
            Log.d(TAG, "Listener::IU:: ==============================================================");

            IAPPHostManagerListener listener = mIEXAPPHostManagerListener.remove(btaddress);
            Log.d(TAG, "IU:: Size of ArrayList: " + mIEXAPPHostManagerListener.size());
            if (listener != null) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The CE variants read and write the named preference file through PrefUtils with the
     * application context. No HostManager is involved.
     */
    @Override
    public String getPreferenceStringFromCe(String filePath, String key) {
        return PrefUtils.getPreferenceStringFromCe(HMApplication.getAppContext(), filePath, key);
    }

    @Override
    public boolean getPreferenceBooleanFromCe(String filePath, String key) {
        return PrefUtils.getPreferenceBooleanFromCe(HMApplication.getAppContext(), filePath, key);
    }

    @Override
    public void setPreferenceStringToCe(String filePath, String key, String value) {
        PrefUtils.setPreferenceToCe(HMApplication.getAppContext(), filePath, key, value);
    }

    @Override
    public void setPreferenceBooleanToCe(String filePath, String key, boolean value) {
        PrefUtils.setPreferenceToCe(HMApplication.getAppContext(), filePath, key, value);
    }

    /**
     * Returns -1 when HostManager is missing. Otherwise it returns HostManager's connected-type
     * value.
     */
    @Override
    public int getConnectedType(String deviceID) throws RemoteException {
        int ret = -1;
        if(mHostManager != null) {
            ret = mHostManager.startGetConnectedWearableType(deviceID);
        } else {
            Log.d(TAG, "getConnectedType()::mHostManager is null.");
        }
        return ret;
    }

    /**
     * Worked out by StatusUtils from the id alone.
     */
    @Override
    public String getDeviceType(String deviceId) {
        String deviceType = StatusUtils.getDeviceType(deviceId);
        Log.d(TAG, "getDeviceType()::deviceType is " + deviceType);
        return deviceType;
    }

    /**
     * Sends the flag to every listener, unfiltered.
     */
    public void showNotiTickerToApp(boolean mResult) {

        Log.d(TAG, "showNotiTickerToApp() mIHostManagerListener = " + mIHostManagerListener);

        if (mIHostManagerListener != null) {

            for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet().iterator(); it.hasNext();) {

                Map.Entry<String, IHostManagerListener> entry = it.next();

                if(entry == null) {

                    Log.d(TAG, "IU: showNotiTickerToApp Listener is null");

                    continue;

                }

                try {

                    Log.d(TAG, "IU: v Listener: " + entry);

                    Log.d(TAG, "returnCode = " + mResult);

                    entry.getValue().showNotiTickerToApp(mResult);

                } catch (RemoteException e) {

                    Log.d(TAG, "Remote Exception at showNotiTickerToApp()");

                    e.printStackTrace();

                }

            }

        }

    }

    /**
     * The font, TTS and IME getters and setters forward with no guard. The setters cast under the
     * same rule as setClocksSetup.
     */
    @Override
    public ArrayList<FontsSetup> getFontsSetup(String deviceID) throws RemoteException {
        return mHostManager.startGetFontsSetup(deviceID);
    }

    @Override
    public void setFontsSetup(String deviceID, List<FontsSetup> fontsSetupList) throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::setFontsSetup()");
        mHostManager.startSetFontsSetup(deviceID, (ArrayList<FontsSetup>) fontsSetupList);
    }

    @Override
    public ArrayList<TTSSetup> getTTSSetup(String deviceID) throws RemoteException {
        return mHostManager.startGetTTSSetup(deviceID);
    }

    @Override
    public void setTTSSetup(String deviceID, List<TTSSetup> ttsSetupList) throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::setTTSSetup()");
        mHostManager.startSetTTSSetup(deviceID, (ArrayList<TTSSetup>) ttsSetupList);
    }

    @Override
    public ArrayList<IMESetup> getIMESetup(String deviceID) throws RemoteException {
        return mHostManager.startGetIMESetup(deviceID);
    }

    @Override
    public void setIMESetup(String deviceID, List<IMESetup> imeSetupList) throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::setIMESetup()");
        mHostManager.startSetIMESetup(deviceID, (ArrayList<IMESetup>) imeSetupList);
    }

    /**
     * Returns early, logging through EsimLog, when no "Gear" device is connected. Otherwise it
     * delivers to that device's filtered listener set.
     */
    public void setWidgetStressValue(String stressValue){
        EsimLog.d(TAG, "setWidgetStressValue()");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        if (deviceId == null) {
            EsimLog.e(TAG, "setWidgetStressValue() - deviceId is null");
            return;
        }

        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);
        if (localListener == null) {
            EsimLog.e(TAG, "setWidgetStressValue() - localListener is null");
            return;
        }

        Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, IHostManagerListener> entry  = it.next();
            try {
                Log.d(TAG,"IU:setWidgetStressValue() - Listener: "+entry);
                entry.getValue().setWidgetStressValue(stressValue);
            } catch (RemoteException e) {
                Log.d(TAG,"Remote Exception at setWidgetStressValue()");
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty deviceId is replaced by the connected "Gear" device id, which may itself be
     * null, before the request goes to HostManager.
     */
    @Override
    public void requestAppsIcon(String deviceId) {
        if (mHostManager != null) {
            if(TextUtils.isEmpty(deviceId)) {
                deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            }
            mHostManager.startRequestAppsIcon(deviceId);
        } else {
            Log.d(TAG, "request3GConnectionSettings()::mHostManager is null.");
        }
    }

    /**
     * Static call, so it works without HostManager.
     */
    @Override
    public void initObserver() throws RemoteException {
        //init Observer
        HMApplication.initObserver();
    }

    @Override
    public void syncAppsInfoFromPlugin(String deviceId, int syncRequired) {
        //update sync required in shared preference.
        Context context= HMApplication.getAppContext();
        // Stores syncRequired as sync_required in the encrypted "bnr_deviceinfo" preferences, then
        // asks ConnectionExchangeJSONReceiver to request initial data with the same value. apply()
        // updates the in-memory preferences before it returns, so code that reads sync_required
        // during the request already sees the new value.
        Context encryptContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences bnrSharedPreference = encryptContext.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bnrSharedPreference.edit();
        editor = bnrSharedPreference.edit();
        editor.putInt("sync_required",syncRequired);
        editor.apply();
        ConnectionExchangeJSONReceiver.getInstance().sendGetInitialDataRequest(deviceId,syncRequired);
    }
    /**
     * Uses the same connected-device lookup and early returns as setWidgetStressValue, then sends
     * the flag to the filtered set.
     */
    public void sendUpdateForWidgetsMenu(boolean mResult) {
        EsimLog.d(TAG, "sendUpdateForWidgetsMenu()");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        if (deviceId == null) {
            EsimLog.e(TAG, "sendUpdateForWidgetsMenu() - deviceId is null");
            return;
        }

        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);
        if (localListener == null) {
            EsimLog.e(TAG, "sendUpdateForWidgetsMenu() - localListener is null");
            return;
        }

        Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, IHostManagerListener> entry  = it.next();
            try {
                Log.d(TAG,"IU:sendUpdateForWidgetsMenu() - Listener: "+entry);
                entry.getValue().sendUpdateForWidgetsMenu(mResult);
            } catch (RemoteException e) {
                Log.d(TAG,"Remote Exception at sendUpdateForWidgetsMenu()");
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions are printed and swallowed, so a failed stop is visible only in the log.
     */
    @Override
    public void stopSystemRestore(String deviceId) throws RemoteException {
        Log.d(TAG, "(HM)IUHostManager.java::stopSystemRestore()");
        try {
            mHostManager.stopSystemRestore(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  /**
   * Exceptions are printed and swallowed, including a missing HostManager.
   */
  @Override
  public void cmdSATokenTestMode(String deviceID, int mVal) {
      try {
          mHostManager.startCmdSATokenTestMode(deviceID, mVal);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  /**
   * No guard: returns HostManager's list as it is.
   */
  @Override
  public List<QuickSettingItem> getQuickSetting() throws RemoteException {
      return mHostManager.getQuickSetting();
  }

    /**
     * Filtered per device. Both exception kinds are printed, and delivery continues to the other
     * listeners.
     */
    public void sendSimChangeEventToApp(String deviceId) {
        EsimLog.d(TAG, "IU:: sendSimChangeEventToApp() deviceId = " + deviceId);
        ConcurrentHashMap<String, IHostManagerListener> localListener = getListenerByBTAddress(deviceId);
        Log.d(TAG, "IU:: localListener = " + localListener);
        if (localListener != null) {
            for (Iterator<Map.Entry<String, IHostManagerListener>> it = localListener.entrySet()
                    .iterator(); it.hasNext(); ) {
                Map.Entry<String, IHostManagerListener> entry = it.next();

                if (entry == null) {
                    Log.d(TAG, "IU: sendSimChangeEventToApp Listener is null");
                    continue;
                }
                try {
                    Log.d(TAG, "IU: sendSimChangeEventToApp Listener: " + entry);
                    entry.getValue().sendSimChangeEventToApp();
                } catch (DeadObjectException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any failure, including an unsupported device, is printed and swallowed.
     */
    @Override
    public void prepareNotificationBackup(String deviceID) {
        try {
            INotificationManager iNotificationManager = ManagerUtils.getNotificationManager(deviceID);
            if (iNotificationManager != null) {
                iNotificationManager.prepareForBackup();
            } else {
                Log.e(TAG, "prepareNotificationBackup() - notificationManager == null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No guard: the answer comes from HostManager.
     */
    @Override
    public boolean isSupport2X3Type() throws RemoteException{
        return mHostManager.isSupport2X3Type();
    }

    @Override
    public void installStubApp(String appId, String filePath, int reInstall) throws RemoteException {
        mHostManager.installStubApp(appId,filePath,reInstall);
    }

    /**
     * Logs every package name first, so packageList must be non-null. The list and type then go to
     * HostManager unchanged.
     */
    @Override
    public void uninstallApps(String deviceID, List<String> packageList, int type) throws RemoteException {
        Log.d(TAG,"uninstallApps");
        for (String packageName : packageList) {
            Log.d(TAG,"uninstallApps : "+packageName);
        }
        mHostManager.uninstallApps(deviceID, packageList, type);
    }

    @Override
    public WatchfaceSetting getWatchfaceSetting() throws RemoteException {
        return mHostManager.getWatchfaceSetting();
    }

    /**
     * These preference calls pass their arguments unchanged, in order, to the matching PrefUtils
     * method with the application context. No HostManager is needed.
     */
    @Override
    public void setPreferenceIntWithFilename(String filePath, String key, String defaultTime, int sleepHour) throws RemoteException {
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), filePath, key, defaultTime, sleepHour);
    }

    @Override
    public void setPreferenceWithFilename(String filePath, String key, String defaultTime, String timestamp) {
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), filePath, key, defaultTime, timestamp);
    }

    @Override
    public void setPreferenceBooleanWithFilename(String filePath, String key, String defaultTime, boolean state) {
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), filePath, key, defaultTime, state);
    }

    @Override
    public boolean setPreference(String timeStamp, String key, String errorCode, String time, String timestamp) {
        return PrefUtils.setPreference(HMApplication.getAppContext(), timeStamp, key, errorCode, time, timestamp);
    }

    @Override
    public String getPreferenceWithFilename(String filePath, String key, String defaultTime) {
        return PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), filePath, key, defaultTime);
    }

    @Override
    public int getPreferenceIntWithFilename(String filePath, String key, String defaultTime) throws RemoteException {
        return PrefUtils.getPrefIntWithFilename(HMApplication.getAppContext(), filePath, key);
    }
    @Override
    public boolean getPreBooleanWithFilename(String filePath, String key, String defaultTime) {
        return PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), filePath, key, defaultTime);
    }

    @Override
    public void removeValueToPref(String filePath, String key) throws RemoteException {
        PrefUtils.removePref(HMApplication.getAppContext(), filePath, key);
    }

    @Override
    public boolean getHMPrefBoolean(String filename, String key, boolean defaultValue) {
        return PrefUtils.getHMPrefBoolean(HMApplication.getAppContext(), filename, key, defaultValue);
    }

    /**
     * No guard: returns HostManager's object as it is.
     */
    @Override
    public AppsSetting getAppsSetting() throws RemoteException {
        return mHostManager.getAppsSetting();
    }

    @Override
    public void initSmp(boolean isFromHM) throws RemoteException {
        mHostManager.initSmp(isFromHM);
    }

    /**
     * HostManager only gates this call. The work goes to SCloudBNRManagerThroughGear.
     */
    @Override
    public void setSelectedList(String deviceId, int action) {
        Log.d(TAG, "setSelectedList!!");
        if (mHostManager != null) {
            SCloudBNRManagerThroughGear.getInstance().setSelectedList(deviceId, action);
        } else {
            Log.d(TAG, "sendJSONDataFromApp : mHostManager is null");
        }
    }

    /**
     * Writes the caller's tag and message through this app's log class.
     */
    @Override
    public void logging(String Tag, String message) throws RemoteException {
        com.samsung.android.hostmanager.log.Log.d(Tag, message);
    }

    /**
     * Tag picks the level by exact, case-sensitive match on "debug", "error" or "info". Tag must
     * be non-null, because equals is called on it. "Error" with a capital E falls through to the
     * default branch.
     */
    @Override
    public void eSIMlogging(String Tag, String SubTag, String message) throws RemoteException {
        if(Tag.equals("debug")){
            EsimLog.d(SubTag, message);
        }else if(Tag.equals("error")){
            EsimLog.e(SubTag, message);
        }else if(Tag.equals("info")){
            EsimLog.i(SubTag, message);
        }else{
            // Debug level will be added as default.
            EsimLog.d(SubTag, message);
        }
    }

    /**
     * Uses the same level selection as eSIMlogging, written through FileDeleteLog.
     */
    @Override
    public void fileDeletelogging(String Tag, String SubTag, String message) throws RemoteException {
        if (Tag.equals("debug")) {
            FileDeleteLog.d(SubTag, message);
        } else if (Tag.equals("error")) {
            FileDeleteLog.e(SubTag, message);
        } else if (Tag.equals("info")) {
            FileDeleteLog.i(SubTag, message);
        } else {
            // Debug level will be added as default.
            FileDeleteLog.d(SubTag, message);
        }
    }

    /**
     * The keyboard and TTS settings getters return HostManager's objects, with no guard.
     */
    @Override
    public SamsungKeyboard getSamsungKeyboard() throws RemoteException {
        return mHostManager.getSamsungKeyboard();
    }

    @Override
    public TTSSettings getTTSSettings() throws RemoteException {
        return mHostManager.getTTSSettings();
    }

    @Override
    public void requestToken(String packageName, String fileName) throws RemoteException {
    }

    /**
     * The token, auth-code and connection-setting requests below are logged and dropped when
     * HostManager is missing.
     */
    @Override
    public void requestTokenWithReqCode(int reqCode, String packageName) throws RemoteException {
        if(mHostManager != null) {
            mHostManager.startRequestToken(reqCode, packageName);
        } else {
            Log.d(TAG, "requestToken()::mHostManager is null.");
        }
    }
    @Override
    public void requestWearableToken(String pkgname) throws RemoteException {
    }
    @Override
    public void requestTokenFromUI(String pkgname, boolean isWearable) throws RemoteException {
    }
    @Override
    public void requestAuthCode(String pkgName) throws RemoteException {
        if(mHostManager != null) {
            mHostManager.startRequestAuthCode(pkgName);
        } else {
            Log.d(TAG, "requestAuthCode()::mHostManager is null.");
        }
    }

    @Override
    public void requestAuthCodeWithReqCode(int reqCode, String packageName,String fileName) throws RemoteException {
        if(mHostManager != null) {
            mHostManager.startRequestAuthCodeWithReqCode(reqCode,packageName, fileName);
        } else {
            Log.d(TAG, "requestAuthCode()::mHostManager is null.");
        }
    }

    @Override
    public void request3GConnectionSettings(boolean isEnable) throws RemoteException {
        if(mHostManager != null) {
            mHostManager.startRequest3GConnectionSettings(isEnable);
        } else {
            Log.d(TAG, "request3GConnectionSettings()::mHostManager is null.");
        }
    }

    @Override
    public void requestGearAsThingSettings(boolean isEnable) throws RemoteException {
        if(mHostManager != null) {
            mHostManager.startRequestGearAsThingSettings(isEnable);
        } else {
            Log.d(TAG, "request3GConnectionSettings()::mHostManager is null.");
        }
    }

    @Override
    public void requestTrackerSettings(boolean isEnable) throws RemoteException {
        if(mHostManager != null) {
            mHostManager.startRequestTrackerSettings(isEnable);
        } else {
            Log.d(TAG, "request3GConnectionSettings()::mHostManager is null.");
        }
    }

    /**
     * Returns null when HostManager is missing.
     */
    @Override
    public String getConnectedDeviceId() throws RemoteException {
        String ret = null;
        if(mHostManager != null) {
            ret = mHostManager.getConnectedDeviceId();
        } else {
            Log.d(TAG, "getConnectedDeviceId()::mHostManager is null.");
        }
        return ret;
    }
    /**
     * Returns null when HostManager is missing. Otherwise it returns HostManager's value for the
     * property.
     */
    @Override
    public String getConnectedDeviceInfo(String deviceId, String property) throws RemoteException {
        String ret = null;
        if(mHostManager != null) {
            ret = mHostManager.getConnectedDeviceInfo(deviceId, property);
        } else {
            Log.d(TAG, "getConnectedDeviceId()::mHostManager is null.");
        }
        return ret;
    }

    /**
     * Handled by the IUHostManagerCMCImpl singleton. HostManager is not consulted.
     */
    @Override
    public void requestWatchCMCSetting(String devId, int actionType, String jsonSetting) {
        IUHostManagerCMCImpl.getInstance().requestWatchCMCSetting(devId, actionType, jsonSetting);
    }

    /**
     * Sends to binder listeners only, unfiltered. External-app listeners do not receive package
     * sizes.
     */
    public void onWearablePackageSizeApp(String packageName, String pkgSize) {
        for (Iterator<Map.Entry<String, IHostManagerListener>> it = mIHostManagerListener.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, IHostManagerListener> temp =it.next();
            Log.d(TAG, "status::onWearablePackageSizeApp::IU:: HostManager listener.getKey() = " + temp.getKey());
            Log.d(TAG, "status::onWearablePackageSizeApp::IU:: HostManager listener.getValue() = " + temp.getValue());
            try {
                Log.d(TAG, "onWearableBatteryUsageInfo");
                temp.getValue().onWearablePackageSizeApp(packageName,pkgSize);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When isSamsungDevice() is false, a long-life log is generated first. It then sets
     * FROM_HIDDEN true in the encrypted "bnr_hm_shared_preference" file and sends a dump-file
     * request for the connected "Gear" device through JSONSender.sendNotSecureMessage. The request
     * is built even when no such device is connected, with a null device id.
     */
    @Override
    public void requestGearLog() throws RemoteException {
        if(!SharedCommonUtils.isSamsungDevice()) {
            LongLifeLogger.generateLongLifeLog(HMApplication.getAppContext());
        }
        Context context= HMApplication.getAppContext();
        Context encryptcontext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences hmPreference = encryptcontext.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = hmPreference.edit();
        editor.putBoolean("FROM_HIDDEN", true);
        editor.apply();

        Log.i(TAG ," Send LogRequest to Gear");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        JSONObject jsonObject = JSONUtil.toJSON(
                JSONUtil.HMMessage.MGR_SAMSUNGMEMBERS_DUMPFILE_REQ, deviceId);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Clears account data for the connected "Gear" device id, which may be null.
     */
    @Override
    public void clearSAPrefData(){
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        SamsungAccountController.getInstance().clearDataAfterSASignOut(HMApplication.getAppContext(),deviceId);

    }

    @Override
    public void sendSALoginInfo() {
        SamsungAccountController.getInstance().sendSAloginInfo("", JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ);
    }

    /**
     * Does the same clean-up and builds the same package_millis id as installTizenAppWithId, keyed
     * by appId and installing from the given Uri.
     */
    @Override
    public void installTizenAppFromExternalApp(String appId, Uri tpkUri, int installType) throws RemoteException {
        Log.i(PM_TAG,  TAG + ": installTizenAppFromExternalApp() called");

        removeInstallingTizenApp(appId);
        String identifier = appId+"_"+System.currentTimeMillis();
        Log.i(PM_TAG,  TAG + ": ID "+identifier);
        if(mHostManager != null) {
            mHostManager.startInstallTizenApp(identifier, tpkUri, installType);
        } else {
            Log.i(PM_TAG, TAG + ": Host Manager instance null");
        }
    }

    @Override
    public Bundle getSHealthSupportInfo() throws RemoteException {

        return null;
    }

    @Override
    public void syncSHealthSupportInfo() throws RemoteException {

    }

    /**
     * Logged and dropped when HostManager is missing.
     */
    @Override
    public void sendEULAFinishMessage(String deviceID) {
        Log.d(TAG, "sendEULAFinishMessage(deviceId)");
        if (mHostManager != null) {
            mHostManager.sendEULAFinishMessage(deviceID);
        } else {
            Log.d(TAG, "sendEULAFinishMessage : mHostManager is null");
        }
    }

    @Override
    public boolean installSpecialAppViaStub(String deviceID, String pkgurl, boolean wearOnly, String deviceType) throws RemoteException {

        return false;
    }

    /**
     * Logged and dropped when HostManager is missing.
     */
    public void sendTShareCFDResMessage(String deviceID, String resCode) {
        Log.d(TAG, "sendTShareCFDResMessage(deviceId)");
        if (mHostManager == null) {
            Log.d(TAG, "sendTShareCFDResMessage : mHostManager is null");
        } else {
            mHostManager.sendTShareCFDResMessage(deviceID, resCode);
        }
    }

    @Override
    public boolean reinstallApp(int launchpath, final String appName) throws RemoteException {
        return false;
    }

    @Override
    public boolean isDownloadInProgress(final String pkgName) throws RemoteException {
        return false;
    }

    @Override
    public boolean parseValidationFromXML(String pkgname){
        return false;
    }

    @Override
    public void registerPushService(boolean isRegister) {
    }

    @Override
    public void unregisterPushService() {
    }

    /**
     * Packs the response into the webview bundle and sends it to the listener set for the
     * connected "Gear" device. With no such device the id is null, so getListenerByBTAddress
     * returns the whole unfiltered map and every listener receives it.
     */
    public void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) {
        Bundle bundle = getWebviewBundle(response.getResult(), response.getResultCode(), response.getMethodtype(), response.getURL(), response.getHeaders(), response.getBody());
        for (IHostManagerListener listener : getListenerByBTAddress(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear")).values()) {
            try {
                listener.sendChangeSubscriptionToApp(bundle);
            } catch (RemoteException e) {
                Log.d(TAG, "Remote Exception at sendChangeSubscriptionToApp()");
            }
        }
    }

    public void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) {
    }

    /**
     * Uses the same bundle and listener selection as sendChangeSubscriptionToApp, including the
     * unfiltered case when no "Gear" device is connected.
     */
    public void sendStartSubscriptionToApp(StartSubscriptionResponse response) {
        Bundle bundle = getWebviewBundle(response.getResult(), response.getResultCode(), response.getMethodtype(), response.getURL(), response.getHeaders(), response.getBody());
        for (IHostManagerListener listener : getListenerByBTAddress(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear")).values()) {
            try {
                listener.sendStartSubscriptionToApp(bundle);
            } catch (RemoteException e) {
                Log.d(TAG, "Remote Exception at sendStartSubscriptionToApp()");
            }
        }
    }

    /**
     * Builds a smaller bundle with only result, result_code and supported_gear. Listeners are
     * selected as in sendChangeSubscriptionToApp.
     */
    public void sendOperatorInfoToApp(SetOperatorInfoResponse response, int supportedGear) {
        Bundle bundle = new Bundle();
        bundle.putString("result", response.getResult());
        bundle.putInt("result_code", response.getResultCode());
        bundle.putInt("supported_gear", supportedGear);
        for (IHostManagerListener listener : getListenerByBTAddress(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear")).values()) {
            try {
                listener.sendOperatorInfoToApp(bundle);
            } catch (RemoteException e) {
                Log.d(TAG, "Remote Exception at sendOperatorInfoToApp()");
            }
        }
    }

    /**
     * Sends the webview bundle plus the service data list under check_service_data.
     */
    public void sendServiceStatusToApp(CheckServiceStatusResponse response) {
        Bundle bundle = getWebviewBundle(response.getResult(), response.getResultCode(), response.getMethodtype(), response.getURL(), response.getHeaders(), response.getBody());
        bundle.putParcelableArrayList("check_service_data", response.getCheckServiceDataList());
        for (IHostManagerListener listener : getListenerByBTAddress(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear")).values()) {
            try {
                listener.sendServiceStatusToApp(bundle);
            } catch (RemoteException e) {
                Log.d(TAG, "Remote Exception at sendServiceStatusToApp()");
            }
        }
    }

    // the eSIM manager's answer with the operator's page that a screen opens (6103, 6105)
    private static Bundle getWebviewBundle(String result, int resultCode, String methodType, String url, ArrayList<WebviewDataHeaders> headers, String body) {
        // Receivers read these six keys by name, so renaming one here breaks any listener that
        // reads the old name.
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putInt("result_code", resultCode);
        bundle.putString("methodType", methodType);
        bundle.putString("url", url);
        bundle.putParcelableArrayList("headers", headers);
        bundle.putString("body", body);
        return bundle;
    }

    public void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) {
    }

    @Override
    public void removeEmergencyContactsPreference() {
    }

    @Override
    public void saveEmergencyContactsPreference(String key, String allContacts,
            boolean isEmailExceeded) {
    }

    @Override
    public void sendReactivationLockMessage(int appType, String deviceId, String state) {
    }

    @Override
    public void sendGearAuthCodeMessage(final String deviceId) {
    }

    /**
     * Asks HostManager only when WearableDeviceFactory has a DeviceManager for deviceId. An
     * unsupported or unknown device gives false.
     */
    @Override
    public boolean getIsRestoreEulaPassNeededDevice(String deviceId) throws RemoteException {
        DeviceManager deviceManager = null;
        try {
           deviceManager= WearableDeviceFactory.getInstance().getDeviceManager(deviceId);
           Log.d(TAG, "getIsRestoreEulaPassNeededDevice deviceManager = " + deviceManager);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        boolean needRestoreEulaUI = false;
        if (deviceManager != null) {
           return mHostManager.getIsRestoreEulaPassNeededDevice(deviceId);
        } else {
            return needRestoreEulaUI;
        }
    }

    /**
     * On IOException the caller gets back the path it passed in, unchanged. A failed lookup then
     * looks the same as a result equal to the input.
     */
    @Override
    public String getWappListPackageName(String deviceId, String path) {
        try {
            path = mHostManager.getWappListPackageName(deviceId, path);
        } catch (IOException e) {
           e.printStackTrace();
        }
        return path;
    }

    // CM
    @Override
    public ArrayList<ConnectionManagerDeviceInfo> getConnectedWearableDevices() throws RemoteException {
        // No guard: the log shows whether HostManager was set just before the call that needs it.
        Log.d(TAG, "getConnectedWearableDevices()::mHostManager = " + mHostManager);
        return mHostManager.startGetConnectedWearableDevices();
    }

    @Override
    public ArrayList<ConnectionManagerDeviceInfo> getAllBondedWearableDevices() throws RemoteException {
        Log.d(TAG, "getAllBondedWearableDevices()::mHostManager = " + mHostManager);
        return mHostManager.startGetAllBondedWearableDevices();
    }

    /**
     * Returns false when HostManager is missing.
     */
    @Override
    public boolean getThreeGSettingValue(String deviceId) throws RemoteException {
        if (mHostManager != null) {
            return mHostManager.startGetThreeGSettingValue(deviceId);
        } else {
            Log.d(TAG, "getThreeGSettingValue()::mHostManager is null.");
        }
        return false;
    }

    @Override
    public void forceConnectWifiDirect(final String BTAddress, final ConnectListener connListener) throws RemoteException {
        // Removes any current Wi-Fi P2P group first. Whether removal succeeds or fails, it then
        // waits one second and runs the normal connectWifiDirect flow with the same address and
        // listener. That call's boolean is discarded, so the outcome reaches the caller only
        // through connListener. The method returns before the removal finishes.
        Log.d(TAG, "CM::forceConnectWifiDirect  CallingUid : " + getCallingUid());
        WifiP2pManager manager = (WifiP2pManager)HMApplication.getAppContext().getSystemService(Context.WIFI_P2P_SERVICE);
        // The channel is bound to the main looper, so the removeGroup callbacks, and the Handler
        // created inside them, run on the main thread.
        WifiP2pManager.Channel channel = manager.initialize(HMApplication.getAppContext(), HMApplication.getAppContext().getMainLooper(), null);
        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Success removeGroup");
                waitAndConnectWifiDirect();
            }

            @Override
            public void onFailure(int reason) {
                Log.d(TAG, "Failed removeGroup");
                // A failed removal continues exactly like a successful one, so a removal error
                // never stops the connect attempt.
                waitAndConnectWifiDirect();
            }

            private void waitAndConnectWifiDirect() {
                // new Handler() takes the current thread's looper, which here is the main looper.
                // The connect runs 1000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            connectWifiDirect(BTAddress, connListener);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        });
    }

    public void reserved01() {}

    @Override
    public void reserved02() {}

    @Override
    public void reserved03() throws RemoteException {}

    @Override
    public void reserved06() throws RemoteException {}

    @Override
    public void reserved07() throws RemoteException {}

    @Override
    public void reserved08() throws RemoteException {}

    @Override
    public void reserved09() throws RemoteException {}

    @Override
    public void reserved10() throws RemoteException {}

    @Override
    public void reserved11() throws RemoteException {}

    @Override
    public void reserved12() throws RemoteException {}

    @Override
    public void reserved13() {}

    @Override
    public void reserved14() {}

    @Override
    public void reserved15() throws RemoteException {}

    @Override
    public void reserved16() throws RemoteException {}

    @Override
    public void reserved17() throws RemoteException {}

    @Override
    public void reserved18() throws RemoteException {}

    @Override
    public void reserved19() throws RemoteException {}

    @Override
    public void reservedBnR02() throws RemoteException {}

    @Override
    public void reservedESIM1() {}

    @Override
    public void reservedESIM2() {}

    @Override
    public void reservedESIM3() throws RemoteException {}

    @Override
    public void reservedESIM4() {}

    @Override
    public void reservedESIM5() {}

    @Override
    public void reservedESIM6() {}

    @Override
    public void reservedESIM7() throws RemoteException {}

    @Override
    public void reservedESIM8() throws RemoteException {}

    @Override
    public void reservedESIM9() throws RemoteException {}

    @Override
    public void reservedTEMPLATE01() {}

    @Override
    public void reservedTEMPLATE02() {}

    @Override
    public void reservedTEMPLATE03() {}

    @Override
    public void reservedTEMPLATE04() {}

    @Override
    public void reservedTEMPLATE05() {}

    @Override
    public void reservedTEMPLATE06() {}

    @Override
    public void reservedTEMPLATE07() {}

    @Override
    public void reservedTEMPLATE08() {}

    @Override
    public void reservedTEMPLATE09() {}

    @Override
    public void reservedTEMPLATE10() {}

    @Override
    public void reservedTEMPLATE11() {}

    @Override
    public void reservedTEMPLATE12() {}

    @Override
    public void reservedTEMPLATE13() {}

    @Override
    public void reservedTEMPLATE14() {}

    @Override
    public void reservedTEMPLATE15() {}

    @Override
    public void reservedTEMPLATE16() {}

    @Override
    public void reservedTEMPLATE17() {}

    @Override
    public void reservedTEMPLATE18() {}

    @Override
    public void reservedTEMPLATE19() {}

    @Override
    public void reservedTEMPLATE20() {}

    @Override
    public void reservedTEMPLATE21() {}

    @Override
    public void reservedTEMPLATE22() {}

    @Override
    public void reservedTEMPLATE23() {}

    @Override
    public void reservedTEMPLATE24() {}

    @Override
    public void reservedTEMPLATE25() {}

    @Override
    public void reservedTEMPLATE26() {}

    @Override
    public void reservedTEMPLATE27() {}
}
