/*
 * Finishes the status exchange with a connected wearable. It refreshes its status, records device
 * type, feature support and transport type in preferences, and broadcasts device info. It then
 * picks a path from the message's "result" and the connection kind. Non-"connect" results and SCS
 * connections stop early once the timestamp is stored. Otherwise it clears stale per-device data
 * when isGearInitialed is true, starts account, Wi-Fi and auto-backup work, and uses the stored
 * sync_required value to queue a GetInitialDataRequest or send a ready-for-restore message. With
 * no current data files and an uninitialised wearable, it flags a reset instead.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.br.scloud.autobackup.AutoBackupTriggerService;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.IConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.JSONControllerUtils;
import com.samsung.android.hostmanager.jsoncontroller.commands.CommandQueue;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.DeviceManager;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.service.wifiapcollector.WifiAPCollectorFactory;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.wallpaper.WallpaperManager;

import java.io.File;

import org.json.JSONObject;

/**
 * One instance handles one message: it keeps the device id and payload, a CommandQueue so
 * follow-up commands run after it, and a receiver used only to re-request app icons.
 */
public class StatusExchangeDone extends JSONCommand {
    private static final String TAG = StatusExchangeDone.class.getSimpleName();
    /**
     * Key in the "bnr_deviceinfo" preferences, set to false whenever a sync flow (value 1 or 2)
     * starts.
     */
    private static final String IS_DATASYNC_COMPLETED = "is_data_sync_completed";
    /**
     * Values of "sync_required" in "bnr_deviceinfo". This one is also the default when the key is
     * absent, so a missing value takes the CONNECTION_FLOW_PREVIOUS branch.
     */
    private static final int CONNECTION_FLOW_PREVIOUS = -1;
    private static final int CONNECTION_FLOW_NORMAL = 0;
    private static final int CONNECTION_FLOW_SYNC_FULL_DATA = 1;
    private static final int CONNECTION_FLOW_SYNC_INFO_ONLY = 2;

    private final String mDeviceId;
    /**
     * Payload of the done message; only its "result" field is read, to choose between the connect
     * path and the early return.
     */
    private final JSONObject mData;
    private final CommandQueue mCommandQueue;
    private final IConnectionExchangeJSONReceiver mConnectionExchangeJSONReceiver;

    public StatusExchangeDone(String deviceId, JSONObject data, CommandQueue commandQueue,
                              IConnectionExchangeJSONReceiver connectionExchangeJSONReceiver) {
        mDeviceId = deviceId;
        mData = data;
        mCommandQueue = commandQueue;
        mConnectionExchangeJSONReceiver = connectionExchangeJSONReceiver;
    }

    @Override
    public boolean execute() {
        // A failed lookup is only logged; statusMgr stays null, so timeStamp stays null and that
        // null is still what gets stored later.
        IStatusManager statusMgr = null;
        try {
            statusMgr = ManagerUtils.getStatusManager(mDeviceId);
        } catch (DeviceNotSupportedException ex) {
            ex.printStackTrace();
        }
        String timeStamp = null;
        if (statusMgr != null) {
            // Refreshed before reading, so the stored timestamp reflects the devices as refreshed.
            statusMgr.refreshWearableDevices();
            timeStamp = statusMgr.getTimeStamp();
        }
        // write deviceType in SharedPreference of each peerAgent
        String deviceType = null;
        // When no DeviceInfo exists, every preference write, the setup-manager update and both
        // broadcasts below are skipped, and deviceType is filled in later from StatusUtils.
        DeviceInfo info = StatusUtils.getDeviceInfo(mDeviceId);
        if (info != null) {
            deviceType = info.getDeviceType();
            boolean isSupportWearableStatus = StatusUtils.isSupportFeatureWearable(mDeviceId,
                    "support.devicestatus");
            // Key is the device type plus a suffix: type "X" gives "X_SupportWearableStatus",
            // stored under this device id.
            PrefUtils.updatePreferenceBoolean(HMApplication.getAppContext(), mDeviceId,
                    deviceType + "_SupportWearableStatus",
                    isSupportWearableStatus);
            Log.i(TAG, "status::handleStatusExchangeDone() save devicetype = "
                    + deviceType + " isSupportWearableStatus = " + isSupportWearableStatus);
            // Save transport type for each device
            int transportType = ICHostManager.getInstance().getTransportType(mDeviceId);
            Log.i(TAG, "status::handleStatusExchangeDone() save transportType = " + transportType);

            // Unlike the support flag above, this call takes no device id, so the value sits under
            // the type-prefixed key alone.
            PrefUtils.updatePreferenceInt(HMApplication.getAppContext(),
                    deviceType + "_TransportType", transportType);
            SetupManager aSetupMgr = ManagerUtils.getSetupMgr(mDeviceId);
            if (aSetupMgr != null) {
                aSetupMgr.setDeviceType(deviceType);
            }
            // Broadcast goes out only when DeviceInfo is present, before any connect-type check,
            // so listeners get it on every path.
            sendBroadCastDeviceInfoConnected(info);
            saveSettingsDB_SpecificAppInstalled(mDeviceId);
        }
        // A missing "result" counts as "connect", so messages without the field go on to the full
        // connection handling.
        String type = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_STATUS_EXCHANGE_DONE, mData,
                "result");
        if (type == null) {
            type = "connect";
        }
        Log.i(TAG, "handleStatusExchangeDone() type : " + type);
        // Any value other than "connect" ends here with only the timestamp stored, and returns
        // true.
        if (!"connect".equals(type)) {
            Log.d(TAG, "handleStatusExchangeDone() this is not bluetooth connection case");
            StatusUtils.putTimeStampFromPref(mDeviceId, timeStamp);
            return true;
        }


        // SCS connections refresh all setup-manager data, store the timestamp, queue the init-sync
        // command with true and return false, skipping the reset and sync-flow logic below.
        if (ICHostManager.getInstance().isSCSConnection(mDeviceId)) {
            JSONControllerUtils.refreshSetupManagerAllData(false, mDeviceId);
            StatusUtils.putTimeStampFromPref(mDeviceId, timeStamp);
            jsonSendInitSyncSettingValue(true, mDeviceId);
            return false;
        }

        // Clears app-clock results, dual-clock city preferences and wallpaper history folders
        // ahead of the later steps for an initialised wearable.
        if (ICHostManager.getInstance().isGearInitialed(mDeviceId)) {
            JSONControllerUtils.clearAppClockResultData(mDeviceId);
            clearDualClockCityPref();
            WallpaperManager.getInstance().clearAllHistoryBGFolder(mDeviceId, false);
        }

        // Requested on every connect-path call, before the signed-in check below.
        SamsungAccountController.getInstance().requestTokenFromHM(mDeviceId);

        // The logout message is sent only when the platform check passes and no account is signed
        // in on this phone.
        if (SharedCommonUtils.isSamsungDevice() && !SamsungAccountUtils.isSignedIn(HMApplication.getAppContext())) {
            SamsungAccountController.getInstance().sendSALogOutMessageToWMS(mDeviceId, "sa_is_send_logout_msg");
        }

        // Checked before the isGearInitialed test; when that test is true the clock list is
        // deleted and this flag is forced to false, whatever the files said.
        boolean isGearCurrentDataAvailable = hasCurrentDeviceDataFiles(mDeviceId);

        if (ICHostManager.getInstance().isGearInitialed(mDeviceId)) {
            clearDataFolder(mDeviceId);
            isGearCurrentDataAvailable = false;
        }

        // Fallback for the case where DeviceInfo was missing above; it is used as the key in the
        // restore-EULA preferences.
        if (deviceType == null) {
            deviceType = StatusUtils.getDeviceType(mDeviceId);
        }

        // Stored before the branch, so both the sync path and the reset path keep the new
        // timestamp.
        StatusUtils.putTimeStampFromPref(mDeviceId, timeStamp);
        // With no data files and an uninitialised wearable this is false, and the else branch
        // flags a reset; otherwise the sync flow runs.
        if (isGearCurrentDataAvailable || ICHostManager.getInstance().isGearInitialed(mDeviceId)) {
            PrefUtils.updatePreferenceBoolean(HMApplication.getAppContext(),
                    "HOSTMANAGER_GLOBAL_PREFERENCE", "isGearResetNeeded",
                    false);
            Log.d(TAG, "handleStatusExchangeDone() RestoreEulaPassNeededDevicesByType saving <" +
                    deviceType + ">" + mDeviceId + "</" + deviceType);
            final String RESTORE_EULA = "bnr_RestoreEulaPassNeededDevicesByType";

            // Preferences from the encryption context, keyed by device type rather than device id.
            SharedPreferences.Editor editor =
                    FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                            .getSharedPreferences(RESTORE_EULA, 0).edit();

            // True only when data files exist and the wearable is not initialised; an initialised
            // wearable always writes false because of the forced flag above.
            editor.putBoolean(deviceType,
                    isGearCurrentDataAvailable && !ICHostManager.getInstance()
                            .isGearInitialed(mDeviceId));
            editor.apply();

            // Auto Backup
            if (ICHostManager.getInstance().isBTConnection(mDeviceId)) {
                ICHostManager.getInstance().isGearInitialed(mDeviceId);
                Context ctx = HMApplication.getAppContext();

                // Preference file name is the device id prefixed to the global preference name, so
                // each device keeps its own first-connection flag.
                boolean isFirstConnection = PrefUtils.getPreferenceBoolean(
                        HMApplication.getAppContext(),
                        mDeviceId + "HOSTMANAGER_GLOBAL_PREFERENCE",
                        "isFirstConnection");

                if (isFirstConnection) {
                    Log.d(TAG,
                            "handleStatusExchangeDone() MGR_STATUS_EXCHANGE_DONE. Send JSON Wifi data "
                                    + isFirstConnection);

                    // Wi-Fi data is sent only when the first-connection flag is true; the same
                    // flag is passed on.
                    WifiAPCollectorFactory.getWiFiCollectorInstance(ctx)
                            .sendWifiData(mDeviceId, isFirstConnection);
                } else {
                    Log.d(TAG, "wifi profile sync has Offed, do not Exchange Data");
                }

                boolean isSupportCloudFeaturePhase1 = StatusUtils.isSupportFeatureWearable(
                        mDeviceId, "support.scloudbackup.phase1");
                boolean isSupportCloudFeaturePhase2 = StatusUtils.isSupportFeatureWearable(
                        mDeviceId, "support.scloudbackup.phase2");

                // Cloud backup counts as supported when either phase feature is reported.
                boolean isSupportCloudFeature = false;
                if (isSupportCloudFeaturePhase1 || isSupportCloudFeaturePhase2) {
                    isSupportCloudFeature = true;
                }

                // With phase 2 and the region sales-code check true, auto backup is stored as
                // "false" and the service is not started, even if phase 1 is also supported.
                if (StatusUtils.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2")
                        && CommonUtils.isKoreaGearSalesCode(ctx)) {
                    Log.d(TAG, "Auto backup set to false for korean model");
                    PrefUtils.updatePreference(ctx, mDeviceId, "auto_cloud_backup", String.valueOf(false));
                } else if (isSupportCloudFeature) {
                    // Stored as a string; Boolean.valueOf gives true only for "true" (any case),
                    // so a missing value leaves the service unstarted.
                    if (Boolean.valueOf(PrefUtils.getPreference(ctx, mDeviceId, "auto_cloud_backup"))) {
                        AutoBackupTriggerService.initService(ctx);
                    }
                }
            }
            // End of Auto Backup.

            DeviceManager manager = null;
            try {
                // A lookup failure is only logged; a null manager skips the whole sync-flow switch
                // and leaves "bnr_deviceinfo" unchanged.
                manager = WearableDeviceFactory.getInstance().getDeviceManager(mDeviceId);
            } catch (DeviceNotSupportedException ex) {
                ex.printStackTrace();
            }
            if (manager != null) {
                SharedPreferences prefe = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                        .getSharedPreferences("bnr_deviceinfo", 0);

                // Read without a device id, so it is the value last stored in this file; -1 when
                // never written.
                int gearSyncSetting = prefe.getInt("sync_required", -1);

                Log.d(TAG, "NCM::handleStatusExchangeDone()...sync_required = " + gearSyncSetting);
                // Edits are applied once after the switch; only the sync-data cases put anything
                // into this editor.
                SharedPreferences.Editor editorPref = prefe.edit();
                SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                        .getSharedPreferences("bnr_hm_shared_preference", 0);

                // Read here but used only in the CONNECTION_FLOW_PREVIOUS case.
                boolean isFullSyncNeeded = preferences
                        .getBoolean("NEXT_CONNECTION_FULLSYNC", false);

                // Read once so every case below tests the same value.
                final boolean mIsInitialedGear = ICHostManager.getInstance().isGearInitialed(mDeviceId);
                /**
                 *	Check sync_required flag for connection flow
                 **/
                switch (gearSyncSetting) {
                    // Normal flow sets both preference flags, then re-requests app icons when the
                    // per-device "pref_app_icon_msg" value is not "done" and the wearable is not
                    // initialised; otherwise it sends the ready-for-restore message.
                    case CONNECTION_FLOW_NORMAL: {
                        JSONControllerUtils.writePrefNeedToGetAppInfo(true);
                        JSONControllerUtils.writePrefIsSendedReadyForRestoreReq(true);
                        String appIconExchanged = PrefUtils.getPreferenceWithFilename(
                                HMApplication.getAppContext(), mDeviceId,
                                "pref_app_icon_msg",
                                mDeviceId + "_status");
                        if (!TextUtils.equals("done", appIconExchanged)
                                && !mIsInitialedGear) {
                            mConnectionExchangeJSONReceiver.requestAppsIconRequest(mDeviceId,
                                    IConnectionExchangeJSONReceiver.AppsIconReqType.RE_SYNC_AFTER_OOBE_FAILED);
                        }else {
                            JSONSender.getInstance().sendNotSecureMessage(JSONUtil.toJSON(
                                    JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_REQ, mDeviceId)
                                    .toString());
                        }
                        break;
                    }
                    // Both sync values mark data sync as not completed. An uninitialised wearable
                    // gets a GetInitialDataRequest carrying the sync value; an initialised one is
                    // treated like the normal ready case.
                    case CONNECTION_FLOW_SYNC_FULL_DATA:
                    case CONNECTION_FLOW_SYNC_INFO_ONLY: {
                        Log.d(TAG, "CM::sync_required = " + gearSyncSetting
                                + ", mIsInitialedGear = " + mIsInitialedGear);
                        editorPref.putBoolean(IS_DATASYNC_COMPLETED, false);
                        if (!mIsInitialedGear) {
                            mCommandQueue.queueCommand(new GetInitialDataRequest(mDeviceId, gearSyncSetting));
                        } else {
                            JSONControllerUtils.writePrefNeedToGetAppInfo(true);
                            JSONControllerUtils.writePrefIsSendedReadyForRestoreReq(true);
                            JSONSender.getInstance().sendNotSecureMessage(JSONUtil.toJSON(
                                    JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_REQ,
                                    mDeviceId).toString());
                        }
                        break;
                    }
                    // With data files present and the full-sync flag set, the ready message is
                    // sent; with data present and the flag unset, a GetInitialDataRequest is
                    // queued with -1; with no data files, the ready message is sent.
                    case CONNECTION_FLOW_PREVIOUS: {
                        if (isGearCurrentDataAvailable) {
                            Log.d(TAG, "handleStatusExchangeDone()  MGR_STATUS_EXCHANGE_DONE.. NEXT_CONNECTION_FULLSYNC isLocaleSyncFailedBefore = "
                                    + isFullSyncNeeded);
                            if (isFullSyncNeeded) {
                                JSONControllerUtils.writePrefNeedToGetAppInfo(true);
                                JSONControllerUtils.writePrefIsSendedReadyForRestoreReq(true);
                                JSONSender.getInstance().sendNotSecureMessage(JSONUtil.toJSON(
                                        JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_REQ,
                                        mDeviceId).toString());
                            } else {
                                mCommandQueue.queueCommand(new GetInitialDataRequest(mDeviceId, gearSyncSetting));
                            }
                        } else {
                            JSONControllerUtils.writePrefNeedToGetAppInfo(true);
                            JSONControllerUtils.writePrefIsSendedReadyForRestoreReq(true);
                            JSONSender.getInstance().sendNotSecureMessage(JSONUtil.toJSON(
                                    JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_REQ,
                                    mDeviceId).toString());
                        }
                        break;
                    }
                    // Any other stored value does nothing; the editor below is still applied with
                    // no changes.
                    default: {
                        break;
                    }
                }
                // Applied asynchronously, so the is_data_sync_completed write may land after
                // queued commands start.
                editorPref.apply();
            }
        } else {
            // Reset path: no current data and an uninitialised wearable.
            com.samsung.android.hostmanager.log.Log.e(TAG,
                    "CM::handleStatusExchangeDone() sendBroadcast to RESET GEAR");
            SharedPreferences.Editor editor = FileEncryptionUtils
                    .getEncryptionContext(HMApplication.getAppContext())
                    .getSharedPreferences("bnr_deviceinfo", 0).edit();
            // Stored as the string "false", not a boolean, so readers must read it as a string.
            editor.putString("is_fullsync_needed", "false");
            editor.apply();
            // Timer reset for this device before the reset flag is raised.
            ICHostManager.getInstance().resetReadyForRestoreTimer(mDeviceId);
            // Same global key that the sync path sets to false, so it reflects the outcome of the
            // latest exchange.
            PrefUtils.updatePreferenceBoolean(HMApplication.getAppContext(),
                    "HOSTMANAGER_GLOBAL_PREFERENCE",
                    "isGearResetNeeded", true);
            // If GearManager is a topActivity, i.e. onStart() has been called,
			/*
			 * send HM broadcast to WClockSetting to make EasySetup launch again.
			 * Otherwise, nothing to do.
			 */
            if (CommonUtils.isTopActivity(HMApplication.getAppContext(), "HMLaunchActivity")
                    || CommonUtils.isTopActivity(HMApplication.getAppContext(), "HMRootActivity")
                    || CommonUtils.isTopActivity(HMApplication.getAppContext(), "HMSecondFragmentActivity")) {
                // Only while one of the three activities is on top is the reset intent broadcast,
                // with the device id as an extra.
                Log.d(TAG, "CM::GearManager is a topActivity, send broadcast");
                Intent intent = new Intent("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
                intent.putExtra("deviceId", mDeviceId);
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            } else {
                Log.d(TAG, "CM::handleStatusExchangeDone() GearManager is not a topActivity, nothing to do");
            }
            // Returns false here, as on the SCS path; the other paths return true.
            return false;
        }

        return true;
    }

    /**
     * HM shall make DB with specific App installed in Gear
     */
    private void saveSettingsDB_SpecificAppInstalled(String deviceId) {
        // Only whether the wearable reports this app package decides the stored value, written as
        // "true" or "false".
        boolean isSupportedDevice = StatusUtils.isSupportAppPackageWearable(deviceId, "com.samsung.w-find-my-car");
        Log.d(TAG, "saveSettingsDB_SpecificAppInstalled::" + isSupportedDevice);

        // On M and later the value goes through the app's own Settings class; on older releases it
        // is written straight to the platform system settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putString(HMApplication.getAppContext(), "wmanager_find-my-car_installed",
                    String.valueOf(isSupportedDevice));
        } else {
            android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                    "wmanager_find-my-car_installed",
                    String.valueOf(isSupportedDevice));
        }
    }

    private void jsonSendInitSyncSettingValue(boolean initSync, String deviceId) {
        // Queued rather than sent, so it runs after this command in the same CommandQueue.
        mCommandQueue.queueCommand(new SendInitSyncSettingValue(deviceId, initSync));
    }

    private void sendBroadCastDeviceInfoConnected(DeviceInfo info) {
        // Carries model number, software version, platform and the "camera" feature value for
        // listeners of this action.
        Intent intent = new Intent("com.samsung.android.hostmanager.DEVICEINFO_CONNECTED");
        intent.putExtra("modelNumber", info.getModelNumber());
        intent.putExtra("swVersion", info.getSwVersion());
        intent.putExtra("devicePlatform",
                info.getDevicePlatform());
        intent.putExtra("camera",
                (String) info.getDeviceFeature().get("camera"));
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
    }

    private void clearDualClockCityPref() {
                // Removes every key in the dual-clock city preferences, not only those for this
                // device.
                SharedPreferences.Editor editor = FileEncryptionUtils
                .getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_dual_clock_city_pref", 0)
                .edit();
        editor.clear();
        editor.apply();

    }

    /**
     * True only when both the per-device type folder and its settings_result.xml exist, e.g.
     * files/<deviceId>/<deviceType>/settings_result.xml under the encryption context.
     */
    private boolean hasCurrentDeviceDataFiles(String deviceId) {
        boolean isPathExists;
        boolean isSettinExists;
        String deviceType = StatusUtils.getDeviceType(deviceId);
        File dataPath = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir()
                .getAbsolutePath()
                + File.separator
                + deviceId
                + File.separator
                + deviceType);
        File dataFileSetting = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir()
                .getAbsolutePath()
                + File.separator
                + deviceId
                + File.separator
                + deviceType
                + File.separator
                + "settings_result.xml");

        Log.d(TAG, "hasCurrentDeviceDataFiles()  deviceID = " + deviceId +
                ", deviceType = " + deviceType + ", dataPath = " + dataPath +
                ", dataFileSetting = " + dataFileSetting);
        isPathExists = dataPath.exists();
        isSettinExists = dataFileSetting.exists();

        Log.d(TAG, "hasCurrentDeviceDataFiles()  isPathExists = " + isPathExists +
                ", isSettinExists = " + isSettinExists);
        return isPathExists && isSettinExists;
    }

    private void clearDataFolder(String deviceId) {
        Log.d(TAG, "clearDataFolder(" + deviceId + ") ");
        String deviceType = StatusUtils.getDeviceType(deviceId);

        // Folder from the address path and device type; only when it exists is clocklist.xml found
        // through getDataFileDirAsType and deleted.
        File dataFileList = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir()
                .getAbsolutePath()
                + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true)
                + deviceType);

        if (dataFileList.exists()) {
            String filename = "clocklist.xml";
            String path =
                    StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), filename, deviceId);
            File clocklistFile = new File(path);
            if (clocklistFile.exists()) {
                // A failed delete is only logged; the caller still treats the data as unavailable.
                boolean deleted = clocklistFile.delete();

                Log.d(TAG, "clearDataFolder() clocklistFile.delete() success = " + deleted);
                FileDeleteLog.d(TAG, "clearDataFolder() clocklistFile delete:" + path);
            }
        }
    }
}
