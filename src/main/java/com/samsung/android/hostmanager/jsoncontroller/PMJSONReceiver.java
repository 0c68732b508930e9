/*
 * Handles package-management JSON messages from a connected wearable and turns each into install,
 * uninstall, companion-app, restore or store-notification work on the phone. initMessageMap
 * registers the accepted message ids, and onDataAvailable tests the incoming id against each of
 * them in turn, running the matching block. The shared singleton keeps the state of the most
 * recent install request (request id, file path, origin, device id), which
 * requestInstallApkToWearable writes and the resend and getter methods read. A static
 * companion-app list is filled when settings are first synced and is then consumed one entry per
 * package-update response. On disconnect, pending install and uninstall records kept in encrypted
 * preferences are resolved, and the new connection state is broadcast.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.br.RestoreInstallManager;
import com.samsung.android.hostmanager.br.RestoreManager;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.pm.applicationtip.ApplicationTipSettings;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateControllerFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateNotificationUtil;
import com.samsung.android.hostmanager.pm.core.CompanionAppManager;
import com.samsung.android.hostmanager.pm.core.PMFileTransListener;
import com.samsung.android.hostmanager.pm.core.PMInstallResponseManager;
import com.samsung.android.hostmanager.pm.core.PMJSONSender;
import com.samsung.android.hostmanager.pm.core.PMResultSender;
import com.samsung.android.hostmanager.pm.core.PMUninstallResponseManager;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.pushService.PushService;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getInstance, because the constructor is private, so every field below
 * is shared by all callers and all devices.
 */
public class PMJSONReceiver extends JSONReceiver2 {

    private static final String TAG = "PM::" + PMJSONReceiver.class.getSimpleName();
    /**
     * Handler stored by setListenerBR and returned by getListenerBR.
     */
    private Handler mHMHandlerBR;
    private Handler mRestoreAppDataHandler;
    /**
     * Plain flag that only setFileTransferViaWiFi and getFileTransferViaWiFi touch.
     */
    private boolean isFileTransferViaWiFi = false;
    /**
     * Set together with mRequestedFilePath in setFileTransferForPM, so the flag and the path
     * describe the same transfer.
     */
    private boolean isFileTransferForPM = false;
    /**
     * Written by setFileTransferForPM, setRequestedFilePath and requestInstallApkToWearable;
     * sendLastFileToRemotePeer resends whatever path was written last.
     */
    private String mRequestedFilePath;
    /**
     * Set by setInstallFileTransferFlag and cleared at the start of every install result;
     * processDisconnected reads it to tell whether an interrupted install had already begun
     * sending its file.
     */
    private boolean sInstallFileTransferFlag = false;
    /**
     * Origin code of the last install request; a retry after a failed update overwrites it with 2.
     */
    private int mFromForAppInstall;
    /**
     * Stored with CID by requestSendPermissionForJSONRequest and handed on when
     * PRIVILEGE_INFO_LIST_RES arrives, so a second request sent before the first reply overwrites
     * both values.
     */
    private boolean loginRequired;
    /**
     * Handler passed to the uninstall response manager for both uninstall requests and uninstall
     * results.
     */
    private Handler mICHMHandler;
    private String mInstallationRequestId;
    private String CID;
    /**
     * Assigned only in requestInstallApkToWearable, so it is null until the first install request,
     * yet it is also used as the device key for several preference writes.
     */
    private String mDeviceId;
    /**
     * Static and shared; getCompanionInitList fills it, each package-update response removes its
     * head, and it is set to null once the sync completes. Access locks the list object itself.
     */
    private static ArrayList<CompanionApplication> companionAppList;
    private static final String COMPANION_APP_INiTIAL_SYNC = "companion_app_initial_sync";
    /**
     * Always prefixed with the wearable model name and an underscore, so the flag is kept per
     * model.
     */
    private static final String APPS_FOR_YOU_INITIAL_DONE = "apps_for_you_initial_done";

    public void setListenerICHM(Handler handler) {
        Log.i(TAG, "setListener");
        mICHMHandler = handler;
    }

    public Handler getListnerICHM() {
        return mICHMHandler;
    }

    private PMJSONReceiver() {
    }

    /**
     * The holder class is initialised on first use, so the JVM creates the single instance lazily
     * and exactly once, even when several threads call at the same time.
     */
    public static PMJSONReceiver getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private static class SingleTonHolder {
        public static final PMJSONReceiver INSTANCE = new PMJSONReceiver();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Every id tested in onDataAvailable is registered here with CURRENT_THREAD, which makes every
     * handler run on the delivering thread; the one slow path, the settings-sync response, starts
     * its own thread instead.
     */
    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        mMessageMap.put(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.PRIVILEGE_INFO_LIST_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.MGR_GEAR_PACKAGE_UPDATE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.MGR_SAP_LOG_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.MGR_MASTER_APP_DEEPLINK_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.MGR_INSTALL_HOST_APP_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.MGR_WAPPS_UNINSTALL_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.MGR_WAPPS_INSTALL_DATA_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.MGR_VALIDATE_HOST_PACKAGE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.MGR_WAPPS_INSTALL_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.MGR_COMPANION_APK_DOWNLOAD_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.MGR_GEARSTORE_PRIVILEGE_STRING_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        // Raw id with no enum constant; it must match the literal compared in onDataAvailable
        // character for character.
        mMessageMap.put("gear_bixby_voice_mirroring_sync_req", JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    /**
     * Each block below is a separate if test rather than an else-if chain, so a message runs every
     * block whose id matches; the ids differ, so in practice one block runs.
     */
    @Override
    public void onDataAvailable(final String deviceId, final String msgId, String item, final JSONObject msg) {
        Log.d(TAG, "onDataAvailable() - " + msgId);
        // The request body is forwarded unchanged for the sender to answer.
        if (msgId.equals(PMMessage.MGR_GEARSTORE_PRIVILEGE_STRING_REQ.getMsgId())) {
            PMJSONSender.getInstance().sendGearStorePrivilegeReq(msg);
        }

        if (msgId.equals(PMMessage.MGR_COMPANION_APK_DOWNLOAD_REQ.getMsgId())) {
            PMUtils.getPMInstance(deviceId);
            String download_url = (String) MsgUtil.fromJSON(PMMessage.MGR_COMPANION_APK_DOWNLOAD_REQ, msg, "download_url");
            String packageName = (String) MsgUtil.fromJSON(PMMessage.MGR_COMPANION_APK_DOWNLOAD_REQ, msg, "host_package_name");
            String appName = (String) MsgUtil.fromJSON(PMMessage.MGR_COMPANION_APK_DOWNLOAD_REQ, msg, "host_app_name");
            // A forced request downloads the companion APK even when it is already installed; an
            // unforced one downloads only when the package is missing, for example forcedState
            // false with the package installed only logs.
            Boolean forcedState = (Boolean) MsgUtil.fromJSON(PMMessage.MGR_COMPANION_APK_DOWNLOAD_REQ, msg, "forcedState");
            if (forcedState) {
                Log.d(TAG, "PM:: Download Compaanion app Req: URL for APK is " + download_url + "// is forced : " + forcedState);
                CompanionAppManager.getInstance().downloadGStoreCompanionAPK(download_url, appName, packageName);
            } else {
                boolean isAppPresent = SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), packageName);
                if (isAppPresent)
                    Log.d(TAG, "PM:: Download Compaanion app Req: is already installed  " + appName);
                else {
                    Log.d(TAG, "PM:: Download Compaanion app Req: URL for APK is " + download_url + "// is forced : " + forcedState);
                    CompanionAppManager.getInstance().downloadGStoreCompanionAPK(download_url, appName, packageName);
                }
            }
        }

        if (msgId.equals(PMMessage.MGR_WAPPS_INSTALL_RES.getMsgId())) {
            try {
                // If the result handler throws, the exception is printed here and the
                // issue-tracker report below is skipped as well.
                handleWappsInstallResultResponse(msg, deviceId);
                SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("TPK_INSTALL_ACTION", Context.MODE_PRIVATE);
                // SINGLE_ID is read from encrypted prefs; a result is reported to the issue
                // tracker only when an entry was stored and a package manager exists for the
                // device.
                String packageName = pref.getString("SINGLE_ID", "");
                if (!packageName.equals("")) {
                    final IPackageManager pmManager = PMUtils.getPMInstance(deviceId);
                    if (pmManager != null)
                        PMResultSender.getInstance(pmManager).sendResultToIssueTracker(msg, deviceId, packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Connection-ready response: runs the full reconnect routine of reserved jobs,
        // recommendation fetches, cleanup, update checks and connection broadcasts, in this order.
        if (JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId().equals(msgId)) {

            try {
                RestoreManager restoreManager = null;
                IBackupRestoreManager bnrManager = ManagerUtils.getBackupRestoreManager(deviceId);
                if (bnrManager != null)
                    restoreManager = bnrManager.getRestoreManager();

                // Reserved installs are held back while a restore is running; when no restore
                // manager can be obtained they run right away.
                if (restoreManager != null && restoreManager.isRunning()) {
                    Log.d(TAG, "onDataAvailable() Backup and restore is running");
                } else {
                    PMInstallResponseManager.getInstance().handleReservedAppInstallation(deviceId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

            // Reserved uninstalls run on every ready response, including when the restore-manager
            // lookup above threw.
            PMUninstallResponseManager.getInstance().handleReservedAppUninstallation(deviceId);

            // Reset the companion app connection state for the new connection
            handleCompanionAppConnectionReset(deviceId, true);

            // after Connection to Gear Establishes Check for AFY UI Sharedpref Data.

            String gearModelName = CommonUtils.getGearModelName();
            // Read under the model-specific key, so each wearable model tracks its own first
            // recommendation fetch.
            boolean isAppsForYouDone = PrefUtils.getPreferenceBoolean(HMApplication.getAppContext(), gearModelName + "_" + APPS_FOR_YOU_INITIAL_DONE);

            final SharedPreferences hashValuePref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(gearModelName + "_" + "Previous_hashValue", Context.MODE_PRIVATE);
            final String previousHashValue = hashValuePref.getString("hash_value", "");
            IPackageManager pmManager = PMUtils.getPMInstance(deviceId);

            // When the first fetch is done and a previous hash is stored, lists are refetched only
            // if no recommendation message is already held; otherwise, given a package manager,
            // the first fetch runs and any cached companion APK file is cleared.
            if (isAppsForYouDone && !previousHashValue.equals("")) {
                if (pmManager != null) {
                    if (!pmManager.getFeaturedAppManager(deviceId).getRecAppManager().isMessageExists()) {
                        // Starts the paging window at items 1 through 16 before the fetch reads
                        // it.
                        PrefUtils.updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_start_index", Integer.toString(1));
                        PrefUtils.updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_end_index", Integer.toString(16));

                        pmManager.getFeaturedAppManager(deviceId).startAppsForYou(false);

                        pmManager.getFeaturedAppManager(deviceId).startWatchFacesForYou(false);
                        // The flag is written under mDeviceId, the device of the last install
                        // request, rather than the deviceId argument.
                        PrefUtils.updatePreferenceBoolean(HMApplication.getAppContext(), mDeviceId, gearModelName + "_" + APPS_FOR_YOU_INITIAL_DONE, true);
                    }
                }
            } else if (pmManager != null) {
                PrefUtils.updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_start_index", Integer.toString(1));
                PrefUtils.updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_end_index", Integer.toString(16));

                // Start Fetching AFY List
                pmManager.getFeaturedAppManager(deviceId).startAppsForYou(false);

                // start fetching WF list.
                pmManager.getFeaturedAppManager(deviceId).startWatchFacesForYou(false);
                PrefUtils.updatePreferenceBoolean(HMApplication.getAppContext(), mDeviceId, gearModelName + "_" + APPS_FOR_YOU_INITIAL_DONE, true);

                CompanionAppManager.getInstance().clearCompanionApkFile(HMApplication.getAppContext());
            }

            // Delete back up folder while fresh connection happens
            String filePath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath()
                    + File.separator + "PM_backup";
            PMUtils.deleteBackupFile(filePath);

            // Runs before requestRefreshIfGearUpdated and before the OS version is saved below.
            PMUtils.checkGearManagerUpdated(deviceId);
            if (pmManager != null) {
                PMResultSender.getInstance(pmManager).requestRefreshIfGearUpdated(deviceId);
            }
            PMUtils.saveGearOSVersion(deviceId);
            AutoUpdateControllerFactory.getInstance().checkUpdateApps();
            // Both the app-store broadcast and the general broadcast carry the same "connected"
            // status.
            sendConnectionInfoToAppstore(HMApplication.getAppContext(), deviceId, "connected");
            sendConnectionInfoToExternal(HMApplication.getAppContext(), deviceId, "connected");

            // On devices where isSamsungDevice() is false, a broadcast carrying GMState "0" is
            // sent to the web-view UI plugin.
            if (!SharedCommonUtils.isSamsungDevice()) {
                Intent intent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE");
                intent.putExtra("GMState", "0");
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            }

            // A background full sync is requested from the settings manager only when this app is
            // not in the foreground.
            if (!PMUtils.isGMForegroundApp(HMApplication.getAppContext())) {
                SettingManager.getInstance().sendToWMS("all",
                        "fullsync_background", null, null, null, null);
            }
        }

        // Replies with whether the package is installed and its versionCode; for example a missing
        // package gives false and -1, and an installed package whose info lookup throws is also
        // reported as false with -1.
        if (msgId.equals(PMMessage.MGR_VALIDATE_HOST_PACKAGE_REQ.getMsgId())) {
            String packageName = (String) MsgUtil.fromJSON(PMMessage.MGR_VALIDATE_HOST_PACKAGE_REQ, msg, "packagename");

            boolean isAppPresent = SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), packageName);
            int versionCode = -1;
            if (isAppPresent) {
                try {
                    PackageInfo packageInfo = HMApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
                    versionCode = packageInfo.versionCode;
                } catch (Exception e) {
                    isAppPresent = false;
                }
            }

            JSONObject jsonObject = MsgUtil.toJSON(PMMessage.MGR_VALIDATE_HOST_PACKAGE_RES, deviceId, isAppPresent, versionCode, packageName);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        }

        // Any exception while sending the install file is printed and not reported back.
        if (msgId.equals(PMMessage.MGR_WAPPS_INSTALL_DATA_REQ.getMsgId())) {
            try {
                PMJSONSender.getInstance().sendFileForAppInstall(msg, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (msgId.equals(PMMessage.MGR_WAPPS_UNINSTALL_RES.getMsgId())) {
            try {
                HandleWappsUninstallResultResponse(msg, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On devices where isSamsungDevice() is false, the wearable OS version is saved before the
        // host-app install request is handled.
        if (msgId.equals(PMMessage.MGR_INSTALL_HOST_APP_REQ.getMsgId())) {
            if (!SharedCommonUtils.isSamsungDevice()) {
                PMUtils.saveGearOSVersion(deviceId);
            }
            CompanionAppManager.getInstance().handleInstallHostAppRequest(msg, deviceId);
        }

        // An uninstall request is passed to the uninstall manager, then parsed again as an
        // uninstall result, and finally an apps-order request is sent.
        if (msgId.equals(PMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId())) {
            PMUninstallResponseManager.getInstance().handleUninstallHostAppRequest(msg, mICHMHandler, deviceId);
            try {
                HandleWappsUninstallResultResponse(msg, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject hmToSetupWizard = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APPS_ORDER_REQ, deviceId);
            JSONSender.getInstance().sendNotSecureMessage(hmToSetupWizard.toString());
        }

        // Deep-link requests are dropped while a restore install is in progress.
        if (msgId.equals(PMMessage.MGR_MASTER_APP_DEEPLINK_REQ.getMsgId())) {
            if (!RestoreInstallManager.mRestoreInstallProgress) {
                CompanionAppManager.getInstance().handleDeepLinkAppRequest(msg, deviceId);
            }
        }

        if (msgId.equals(PMMessage.MGR_SAP_LOG_RES.getMsgId())) {
            String logdata = (String) MsgUtil.fromJSON(PMMessage.MGR_SAP_LOG_RES, msg, "logdata");
            Log.d(TAG, "handleWappsInstallResultResponse(), logdata exist :" + logdata);

            // A missing logdata field and the literal string "null" are both treated as having no
            // log; anything else is decoded and written as a log file.
            if (logdata == null || (logdata != null && logdata.equals("null"))) {
                Log.d(TAG, "onDataAvailable() MGR_SAP_LOG_RES : logdata is null. ");
            } else {
                createLogFileFromJson(logdata);
            }
        }

        // handle MGR_GEAR_PACKAGE_UPDATE_RES
        if (msgId.equals(PMMessage.MGR_GEAR_PACKAGE_UPDATE_RES.getMsgId())) {

            // Three cases: wearables supporting syncall finish the companion sync at once;
            // otherwise, while the initial sync runs, each response removes the answered head
            // entry and requests the next one; once the sync is done, the message is treated as a
            // companion-app info result.
            IPackageManager pmManager = PMUtils.getPMInstance(deviceId);
            if (pmManager != null) {
                if (StatusUtils.isSupportFeatureWearable(deviceId, "support.companionapplist.syncall")) {
                    // The syncall path sends the whole list in one request, so one response
                    // completes the sync and the list is dropped.
                    PrefUtils.updatePreferenceBoolean(HMApplication.getAppContext(), mDeviceId, COMPANION_APP_INiTIAL_SYNC, true);
                    companionAppList = null;
                } else {
                    boolean isCompanionAppSyncDone = PrefUtils.getPreferenceBoolean(HMApplication.getAppContext(), COMPANION_APP_INiTIAL_SYNC);
                    if (!isCompanionAppSyncDone) {
                        if (companionAppList != null) {
                            // Locks the same list object that doVersionSyncForInitComapnionAppLst
                            // locks, because initPM fills and reads the list on its own thread.
                            synchronized (companionAppList) {
                                // Worked example: with three entries, initPM asks for entry 0;
                                // each response removes the head and asks for the new head, and
                                // the third response empties the list.
                                if (companionAppList.size() != 0) {
                                    companionAppList.remove(0);
                                    doVersionSyncForInitComapnionAppLst(deviceId);
                                }
                                // Checked again after the removal, so the response that empties
                                // the list also marks the sync done in the same call.
                                if (companionAppList.size() == 0) {
                                    PrefUtils.updatePreferenceBoolean(HMApplication.getAppContext(), mDeviceId, COMPANION_APP_INiTIAL_SYNC, true);
                                    companionAppList = null;
                                }
                            }
                        } else {
                            // With no list loaded there is nothing to walk, so the sync is simply
                            // marked done.
                            PrefUtils.updatePreferenceBoolean(HMApplication.getAppContext(), mDeviceId, COMPANION_APP_INiTIAL_SYNC, true);
                        }
                    } else {
                        handleCompanionAppInfoResult(msg, deviceId);
                    }
                }
            }

        }

        if (msgId.equals(PMMessage.PRIVILEGE_INFO_LIST_RES.getMsgId())) {
            // Uses the CID and loginRequired stored by the most recent
            // requestSendPermissionForJSONRequest.
            PMInstallResponseManager.getInstance().handlePermissionForWebstore(msg, CID, loginRequired, deviceId);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId())) {
            // initPM sleeps and performs several syncs, so it runs on a new thread; because initPM
            // is synchronized, two such responses run one after the other.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    initPM(deviceId, msg);
                }
            });
            th.start();
        }

        if (msgId.equals("gear_bixby_voice_mirroring_sync_req")) {
            PMUtils.syncBixbyClientAppInfo(HMApplication.getAppContext(), "installed");
        }

    }

    /**
     * The order matters: prefs are restored first, then getCompanionInitList loads the list before
     * doVersionSync reads its head, and push registration follows once the device id is handed to
     * the push callback.
     */
    private synchronized void initPM(final String deviceId, final JSONObject msg) {
        Log.d(TAG, "initPM thread id :" + Thread.currentThread().getId());
        restorePMPrefsDuringSetup(deviceId);
        // companion app initial sync
        getCompanionInitList();
        doVersionSyncForInitComapnionAppLst(deviceId);

        IUHostManager.getInstance().onAppSyncInfo(true);
        PushJSONReceiver.getInstance().setDeviceIdToPushCallback(deviceId);
        PushService.RegisterAtThePushServiceIfRequired(false);
        ClockSettingsJSONReceiver.getInstance().handleClockOrderSyncInitRes(msg, deviceId);
        PMUtils.syncBixbyClientAppInfo(HMApplication.getAppContext(), "installed");
    }

    @Override
    public void onWearableConnected(String deviceId) {
    }

    /**
     * processDisconnected runs first so pending installs are resolved before the companion state
     * is reset; the reset is skipped when deviceId is null.
     */
    @Override
    public void onWearableDisconnected(String deviceId, int errorCode) {
        processDisconnected(deviceId);
        if (deviceId != null) {
            handleCompanionAppConnectionReset(deviceId, false);
        }
        AutoUpdateControllerFactory.getInstance().stopAutoUpdate();
        // save current gear manager version
        try {
            // This app's current versionName is stored in the backup/restore preferences on each
            // disconnect; if the lookup fails, the exception is printed and nothing is written.
            String versionName = HMApplication.getAppContext().getPackageManager().
                    getPackageInfo(HMApplication.getAppContext().getPackageName(), 0).versionName;
            SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_gearManager_versionInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor restoreEditor = sharedPreferences.edit();
            restoreEditor.putString("version", versionName);
            restoreEditor.apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void setRestoreAppDataHandler(Handler handler) {
        mRestoreAppDataHandler = handler;
    }

    public Handler getRestoreAppDataHandler() {
        return mRestoreAppDataHandler;
    }

    public void setListenerBR(Handler handler) {
        mHMHandlerBR = handler;
    }

    public Handler getListenerBR() {
        return mHMHandlerBR;
    }

    public String getLastDeviceId() {
        return mDeviceId;
    }

    public void sendLastFileToRemotePeer() {
        // Resends the file of the last install request using the stored request id, path, device
        // and origin, with true as the final argument.
        PMJSONSender.getInstance().sendFileToRemotePeer(mInstallationRequestId, mRequestedFilePath, mDeviceId, mFromForAppInstall, true);
    }

    public String getInstallationRequestId() {
        return mInstallationRequestId;
    }

    public int getFromForAppInstall() {
        return mFromForAppInstall;
    }

    public void setFileTransferForPM(boolean enable, String filepath) {
        isFileTransferForPM = enable;
        // Passing false still overwrites the stored path, with whatever filepath is given.
        mRequestedFilePath = filepath;
    }

    public boolean getFileTransferForPM() {
        return isFileTransferForPM;
    }

    public void setFileTransferViaWiFi(boolean enable) {
        isFileTransferViaWiFi = enable;
    }

    public boolean getFileTransferViaWiFi() {
        return isFileTransferViaWiFi;
    }

    public void setRequestedFilePath(String filePath) {
        mRequestedFilePath = filePath;
    }

    public String getRequestedFilePath() {
        return mRequestedFilePath;
    }

    public void installAppViaForceWifiDirect(String applicationPath, String packageName, String signatureFilePath, int from) {
        // Reuses the request id of the last install request, so it has to follow
        // requestInstallApkToWearable.
        PMJSONSender.getInstance().installAppViaForceWifiDirect(mInstallationRequestId, applicationPath, packageName, signatureFilePath, from);
    }

    /**
     * Decision from the parsed fields: a null or "failure" result is only logged; reason 1 or 3,
     * or errorcode 3, counts as success; any other case is a failure. For example reason 2 with
     * errorcode 3 is handled as success.
     */
    private void HandleWappsUninstallResultResponse(JSONObject msg, String deviceId) throws Exception {
        try {
            int reason = (Integer) JSONUtil.fromJSON(msg, "reason");
            String result = (String) JSONUtil.fromJSON(msg, "result");
            String companionPackageName = (String) JSONUtil.fromJSON(msg, "companion_packageName");
            int errorcode = 0;

            // errorcode is optional; if reading it throws, the exception is printed and the value
            // stays 0, so only reason decides the outcome.
            try {
                errorcode = (Integer) JSONUtil.fromJSON(msg, "errorcode");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ("failure".equals(result) || result == null) {
                Log.d(TAG, "HandleWappsUninstallResultResponse(), Response needn't to be handled or, uninstalled due to sync after gear switch.");
            } else if (reason == 1
                    || reason == 3
                    || (errorcode != 0 && errorcode == 3)) {
                PMUninstallResponseManager.getInstance().handleUninstallSuccess(mICHMHandler, result, deviceId, false, companionPackageName);
            } else {
                PMUninstallResponseManager.getInstance().handleWappsUninstallFailure(mICHMHandler, result, deviceId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestSendPermissionForJSONRequest(String deviceName, String type, String contentID, boolean loginRequired) {
        Log.d(TAG, "requestSendPermissionForJSONRequest:: " + type + " CID:: " + contentID);
        // Saved before the request is sent so the PRIVILEGE_INFO_LIST_RES handler can pass these
        // values back.
        CID = contentID;
        this.loginRequired = loginRequired;
        PMJSONSender.getInstance().requestSendPermissionForJSONRequest(deviceName, type, contentID, loginRequired);
    }

    /**
     * The package manager and most follow-up calls use the id of the connected device of type
     * "Gear" rather than the deviceId argument; a few calls still receive deviceId.
     */
    private void handleWappsInstallResultResponse(JSONObject msg, String deviceId) throws Exception {
        // Cleared first, so a disconnect after this point is treated as not being in the middle of
        // a file transfer.
        sInstallFileTransferFlag = false;
        String packageName = null;
        String requestId = null;
        String deviceType = "Gear";
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType(deviceType);

        IPackageManager packageManager = PMUtils.getPMInstance(connectedDeviceId);

        // returnCode 1 selects the success path; any other value is a failure, and 2 additionally
        // carries log data.
        int returnCode = (Integer) JSONUtil.fromJSON(msg, "returncode");
        packageName = (String) JSONUtil.fromJSON(msg, "packagename");
        requestId = (String) JSONUtil.fromJSON(msg, "reqId");
        int errorcode = PMInstallResponseManager.getInstance().getErrorCode(msg);

        // The installing state and the retail-mode notification flag are reset whatever the
        // outcome.
        CompanionAppManager.getInstance().setInstalling(false);
        CompanionAppManager.getInstance().setRetailModeNotification(true);

        if (null != packageManager) {
            packageManager.setClocksSetupListToNull(deviceId);
            packageManager.setWappsSetUpListToNull(deviceId);
        }

        // A missing or empty reqId marks an auto-update response: only the flags and setup lists
        // above are reset, and the apps-order request at the end is still sent.
        if (requestId == null || requestId.isEmpty()) {
            Log.d(TAG, "handleWappsInstallResultResponse() Skipping the one isntall response for Auto Update 2 install response case");
        } else {
            checkAppsForYouSharedPref(packageName);

            int packageType = PMUtils.getPackageType(msg);
            int from = (Integer) JSONUtil.fromJSON(msg, "from_where");

            Log.d(TAG, "handleWappsInstallResultResponse(), returnCode = " + returnCode + ", packageName = " + packageName + ", requestId = " + requestId + ", packageType = " + packageType + ", where = " + from);
            if (returnCode == 1) {

                // Push registration is retried only when the pushprivilege field is the string
                // "true" (any case) and packageType is 2.
                String pushPrivilege = (String) JSONUtil.fromJSON(msg, "pushprivilege");
                SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                        .getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
                // "empty" is the default marker for a request with no stored record and is
                // compared against below.
                String originalApplicationName = pref.getString(requestId, "empty");
                String originalApplicationfilePath = pref.getString(requestId + "_filepath", "empty");

                boolean installStatus = SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), originalApplicationName);

                if ("true".equalsIgnoreCase(pushPrivilege) && packageType == 2) {
                    Log.d("[PUSH]" + TAG, "try to register pushservice (SPP, GCM) after gear push app installed");
                    PushJSONReceiver.getInstance().setDeviceIdToPushCallback(deviceId);
                    PushService.RegisterAtThePushServiceIfRequired(true, true);
                }

                // For this fixed request id, a placeholder name made of a fixed prefix and the
                // current time in milliseconds is stored; that prefix is what later marks an app
                // as wgt-only.
                if (requestId.equals("requestId_0000000")) {
                    String id = String.valueOf(System.currentTimeMillis());
                    SharedPreferences.Editor dummyAppInstalledEditor = pref.edit();
                    dummyAppInstalledEditor.putString(requestId, "http://yourdomain/FromGear_" + id);
                    dummyAppInstalledEditor.apply();
                } else {
                    PMUtils.deleteBackupFile(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                            .getFilesDir().getAbsolutePath() + File.separator + "PM_backup");
                }

                if (packageManager != null) {
                    PMResultSender.getInstance(packageManager).refreshUpdateAppInfo(packageName);
                }

                if (from == 1) {
                    CommonUtils.increaseAppRatingCount(connectedDeviceId, 1, true);
                }

                if (packageManager != null) {
                    PMResultSender.getInstance(packageManager).sendInstallResponseToGalaxyStore(msg, pref);
                }

                // remove the update_fail_count entry
                SharedPreferences updateFailFileCountPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("update_fail_count", Context.MODE_PRIVATE);
                SharedPreferences.Editor updateFailCountEditor = updateFailFileCountPref.edit();
                if (updateFailFileCountPref.contains(packageName)) {
                    updateFailCountEditor.remove(packageName);
                    updateFailCountEditor.apply();
                }

                // The original file is deleted only when a path was recorded and the app is
                // installed on the phone.
                if (!originalApplicationfilePath.equals("empty") && installStatus) {
                    File removalFile = new File(originalApplicationfilePath);
                    if (removalFile.exists()) {
                        if (removalFile.delete())
                            FileDeleteLog.d(TAG, "file deleted:" + removalFile.getAbsolutePath());
                    }
                }

                CompanionAppManager.getInstance().handleMasterApp(msg, pref);
                PMInstallResponseManager.getInstance().handleSettingFile(msg);
                PMInstallResponseManager.getInstance().handleImageResource(msg);
                boolean updateBadge = PMInstallResponseManager.getInstance().updateSetupManagerXml(msg);
                // updatePMPref receives the badge decision made by updateSetupManagerXml, so these
                // two calls must keep this order.
                PMInstallResponseManager.getInstance().updatePMPref(msg, pref, updateBadge);
                // packageType 1 is mapped to setup type 6 on deviceId; any other type is passed
                // through unchanged with the connected device id.
                if (packageType == 1)
                    PMUtils.manageSetup(6, deviceId);
                else
                    PMUtils.manageSetup(packageType, connectedDeviceId);

                PMInstallResponseManager.getInstance().refreshUI(msg);

                if (from == 1)
                    sendInstallResultMessage(installStatus, packageName, originalApplicationName, connectedDeviceId, returnCode, packageType);

                // When a badge was updated, the badge notification is cancelled and the stored
                // update count is decremented.
                if (updateBadge) {
                    AutoUpdateNotificationUtil.cancelUpdateBadgeNotification();
                    updateUpdateBadgePref();
                }
                if (packageManager != null) {
                    packageManager.getFeaturedAppManager(connectedDeviceId).handleAppsforyouFetch();
                    packageManager.getFeaturedAppManager(connectedDeviceId).handleWatchFaceFetch();
                }
                ApplicationTipSettings.setShow(HMApplication.getAppContext(), false);

                boolean isWgtOnlyApp = originalApplicationName.startsWith("http://yourdomain/");

                if (packageManager != null) {
                    // A wgt-only app is reported by its wearable package name; any other app is
                    // reported by the original phone application name.
                    packageManager.autoUpdateInstallResponse(isWgtOnlyApp ? packageName : originalApplicationName,
                            1, 1);
                }

                // Origin 6 sets the skip flag through the boolean overload; other origins set it
                // for this package.
                if (from == 6) {
                    CompanionAppManager.getInstance().setSkipDeepLink(true);
                } else {
                    CompanionAppManager.getInstance().setSkipDeepLink(packageName);
                }

                if (from == 1 && packageName != null) {
                    IUHostManager.getInstance().onGearAppsInstall(packageName);
                }

                // remove dummyApp data after success UPDATE
                PMInstallResponseManager.getInstance().removeDummyData(requestId);
                Log.d(TAG, "handleWappsInstallResultResponse(), Installation success case over.");
            } else {
                Log.d(TAG, "handleWappsInstallResultResponse(), Installation failed.");

                // Failure path: an update (not a new install) whose fail count is 0 is retried
                // once with origin 2; any other failure is reported.
                SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                        .getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // A request with no stored record defaults to new, so it is never retried.
                boolean isNew = sp.getBoolean(requestId + "_isNew", true);

                // update_fail_count UPDATE
                SharedPreferences updateFailFileCountPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("update_fail_count", Context.MODE_PRIVATE);
                SharedPreferences.Editor updateFailCountEditor = updateFailFileCountPref.edit();
                int failCount = updateFailFileCountPref.getInt(packageName, 0);

                if (returnCode == 2) {
                    try {
                        String logData = (String) JSONUtil.fromJSON(msg, "logdata");
                        createLogFileFromJson(logData);
                    } catch (NullPointerException e) {
                        Log.e(TAG, "NullPointerException logData is null");
                    }
                }

                // Example: the first failed update has count 0, so the count becomes 1 and a retry
                // is sent; a second failure sees 1 and goes to the failure handler.
                if (!isNew && failCount < 1) {
                    updateFailCountEditor.putInt(packageName, failCount + 1);
                    String filePath = sp.getString(requestId + "_filepath", "empty");

                    editor.remove(requestId + "_from");
                    editor.putInt(requestId + "_from", 2);
                    // Restore-origin requests (4), and any request while a restore install runs,
                    // are not retried; the install-result receiver is told of the failure instead.
                    if (from != 4 && !RestoreInstallManager.mRestoreInstallProgress)
                        requestInstallApkToWearable(requestId, deviceId, filePath, packageName, 2);
                    else if (packageManager != null) {
                        if (PMResultSender.getInstance(packageManager).getWappsInstallResultReceiver() != null)
                            PMResultSender.getInstance(packageManager).getWappsInstallResultReceiver().onWappsInstallFailed(packageName, deviceId);
                    }
                } else {
                    PMInstallResponseManager.getInstance().handleWappsInstallFailure(requestId, packageName, deviceId, returnCode, from, errorcode);

                    // This particular error code additionally sends a recovery message to the
                    // device.
                    if (errorcode == 9029)
                        PMInstallResponseManager.getInstance().sendMessageForRecover(deviceId, msg);
                }
                // Both editors are applied once, after either branch, so the new origin and the
                // fail count are saved together.
                editor.apply();
                // update_fail_count UPDATE
                updateFailCountEditor.apply();
                Log.d(TAG, "handleWappsInstallResultResponse(), Installation fail case over.");
            }
        }

        // Sent at the end of every call that does not throw, including the skipped auto-update
        // case.
        JSONObject hmToSetupWizard = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APPS_ORDER_REQ, connectedDeviceId);
        JSONSender.getInstance().sendNotSecureMessage(hmToSetupWizard.toString());
    }

    /**
     * Stores the request fields before sending so sendLastFileToRemotePeer,
     * installAppViaForceWifiDirect and the getters can reuse them later.
     */
    public void requestInstallApkToWearable(String requestId, String deviceId, String apkPath, String packageName, int from) {
        mDeviceId = deviceId;
        mRequestedFilePath = apkPath;
        mInstallationRequestId = requestId;
        mFromForAppInstall = from;
        PMJSONSender.getInstance().requestInstallApkToWearable(requestId, deviceId, apkPath, packageName, from);
    }

    /**
     * Decodes the Base64 text and writes the bytes to a timestamped ErrorLog_ .tar.gz file under
     * log/GearLog on external storage; a write error is printed and the stream is still flushed
     * and closed.
     */
    private void createLogFileFromJson(String logData) {
        String fileName = Long.toString(System.currentTimeMillis());
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "log"
                + File.separator + "GearLog" + File.separator + "ErrorLog_" + fileName + ".tar.gz";

        File errorLogFile = new File(filePath);

        byte[] buffer = Base64.decode(logData, Base64.DEFAULT);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(errorLogFile);
            fos.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos!=null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decrements the stored text count by one but leaves "0" at 0; for example "3" becomes "2".
     */
    private void updateUpdateBadgePref() {
        SharedPreferences badgePref =
                FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("apps_auto_update", 0);
        String countStr = badgePref.getString("update_count", "0");
        int updateCount=0;

        if(!countStr.equals("0")){
            updateCount=Integer.valueOf(countStr)-1;
        }

        SharedPreferences.Editor edit = badgePref.edit();
        edit.putString("update_count", String.valueOf(updateCount));
        edit.apply();
    }

    /**
     * Sends two store callbacks that differ only in their final code; the name sent is the package
     * name when selfUpdate is true and the application name otherwise, and nothing is sent without
     * a package manager.
     */
    private void sendInstallResultMessage(boolean selfUpdate, String originalPackageName, String originalApplicationName,
                                          String deviceName, int returnCode, int packageType) {

        final IPackageManager pmManager = PMUtils.getPMInstance(deviceName);
        if (null != pmManager) {
            PMResultSender.getInstance(pmManager).sendCallbackMessageToGalaxyStore(selfUpdate ? originalPackageName
                    : originalApplicationName, null, null, -1, returnCode, 1982);
            PMResultSender.getInstance(pmManager).sendCallbackMessageToGalaxyStore(selfUpdate ? originalPackageName
                    : originalApplicationName, null, null, -1, returnCode, 1981);
        }
    }

    public HMSAPSASocket.FileTransfer getFileTransferListener() {
        return PMFileTransListener.getInstance();
    }

    public void setInstallFileTransferFlag(boolean startFileTransfer) {
        sInstallFileTransferFlag = startFileTransfer;
    }

    public void processDisconnected(String deviceId) {
        Log.d(TAG, "processDisconnected(" + deviceId + ")");

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
        // Ids of installs that were still pending, defaulting to an empty set so the loop below is
        // skipped.
        Set<String> requestIdSet = pref.getStringSet("requestId", new HashSet<String>());

        IPackageManager pmManager = PMUtils.getPMInstance(deviceId);

        if (requestIdSet.size() > 0) {
            // Copied into a new set before editing, because Android forbids modifying the set
            // returned by getStringSet.
            Set<String> tempPackageSet = new HashSet<String>();
            for (String requestId : requestIdSet) {
                tempPackageSet.add(requestId);
            }

            SharedPreferences.Editor dummyAppInstalledEditor = pref.edit();

            for (String requestId : requestIdSet) {
                int from = pref.getInt(requestId + "_from", 2);
                String originalApplicationName = pref.getString(requestId, "empty");
                String originalApplicationfilePath = pref.getString(requestId + "_filepath", "empty");
                String signatureFilePath = pref.getString(requestId + "_signature_filepath", "empty");
                String backupFilePath = pref.getString(requestId + "_backup_filepath", "empty");

                boolean isWgtOnlyApp = originalApplicationName.startsWith("http://yourdomain/");
                boolean installStatus = SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), originalApplicationName);
                // wgt-only and not installed: store callbacks are sent depending on whether the
                // file transfer had started, and then every record key of the request is removed.
                if (isWgtOnlyApp &&
                        !installStatus) {
                    Log.d(TAG, "wgt-only case while SAP/BT disconnected and installation request: from = " + from);

                    // When the transfer had begun, three callbacks are sent with fixed codes;
                    // otherwise a single connection-status message is sent.
                    if (sInstallFileTransferFlag) {
                        Log.d(TAG, "wgt-only case while SAP/BT disconnected after consumer was sent to B side");

                        //case : while file transfer
                        if (pmManager != null) {
                            PMResultSender.getInstance(pmManager).sendCallbackMessageToGalaxyStore(requestId, null, originalApplicationfilePath, -1, 0,
                                    1987);
                            PMResultSender.getInstance(pmManager).sendCallbackMessageToGalaxyStore(requestId, null, null, -1, 1,
                                    1982);
                            PMResultSender.getInstance(pmManager).sendCallbackMessageToGalaxyStore(requestId, null, null, -1, 1,
                                    1981);
                        }
                    } else {
                        //case : before file transfer
                        Log.d(TAG, "wgt-only case while SAP/BT disconnected before consumer was sent to B side");
                        if (pmManager != null)
                            pmManager.sendConnectionStatusToGalaxyStore(1983, -1002, -1);
                    }

                    dummyAppInstalledEditor.remove(requestId);
                    dummyAppInstalledEditor.remove(originalApplicationName);
                    dummyAppInstalledEditor.remove(requestId + "_from");
                    dummyAppInstalledEditor.remove(requestId + "_isNew");
                    dummyAppInstalledEditor.remove(requestId + "_master_app_name");
                    dummyAppInstalledEditor.remove(requestId + "_master_app_packagename");
                    dummyAppInstalledEditor.remove(requestId + "_master_app_deeplink");
                    dummyAppInstalledEditor.remove(requestId + "_filepath");
                    // The optional signature and backup keys are removed only when they were
                    // recorded.
                    if (!signatureFilePath.equals("empty"))
                        dummyAppInstalledEditor.remove(requestId + "_signature_filepath");
                    if (!backupFilePath.equals("empty"))
                        dummyAppInstalledEditor.remove(requestId + "_backup_filepath");
                    dummyAppInstalledEditor.apply();

                    // remove the skipDeepLink flag of this app
                    SharedPreferences wgtOnlyPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                            .getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
                    SharedPreferences.Editor wgtOnlyEditor = wgtOnlyPref.edit();
                    wgtOnlyEditor.remove(requestId + "_skipDeepLink");
                    wgtOnlyEditor.apply();
                } else if (installStatus) {
                    boolean needToSendErrorMessage = true;

                    if (from == 1) {
                        if (pmManager != null)
                            pmManager.sendConnectionStatusToGalaxyStore(1983, -1002, -1);
                        needToSendErrorMessage = false;
                    }
                    if (!sInstallFileTransferFlag && needToSendErrorMessage) {
                        // A missing _isNew entry counts as an install, which selects the
                        // install-failure text.
                        boolean isInstall = pref.getBoolean(requestId + "_isNew", true);
                        String notiMessage;
                        if (isInstall)
                            notiMessage = HMApplication.getAppContext().getString(R.string.install_fail_dueto_connection_lost);
                        else
                            notiMessage = HMApplication.getAppContext().getString(R.string.update_fail_dueto_connection_lost);
                        Bundle data = new Bundle();
                        data.putString("notiMessage", notiMessage);
                        Intent errorIntent = new Intent("com.samsung.android.gear2plugin.ACTION_INSTALL_FAIL_CONNECTION_LOST");
                        errorIntent.putExtras(data);
                        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), errorIntent);
                    }

                    // The app's pending file is deleted here, while its request entries stay.
                    String applicationfilePath = pref.getString(requestId + "_filepath", "empty");
                    Log.d(TAG, "Installation failed due to sap disconnected, filePath = " + applicationfilePath);
                    File removalFile = new File(applicationfilePath);
                    if (removalFile.exists()) {
                        if (removalFile.delete())
                            FileDeleteLog.d(TAG, " file deleted 2:" + applicationfilePath);
                    }
                }
                // The file path key is removed for every pending request, whichever branch ran.
                dummyAppInstalledEditor.remove(requestId + "_filepath");
            }

            // The copied id set is written under the "packageName" key, and the editor is applied
            // once more after the loop.
            dummyAppInstalledEditor.putStringSet("packageName", tempPackageSet);
            dummyAppInstalledEditor.apply();
        }
        if (pmManager != null) {
            // Reports an empty package name with codes 0 and 2 whether or not anything was
            // pending.
            pmManager.autoUpdateInstallResponse("", 0, 2);
        }

        SharedPreferences checkerPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
        Set<String> restoreUninstallItem = checkerPref.getStringSet("packageName", new HashSet<String>());

        // Pending restore uninstalls: the package manager is told of the disconnect, the thread
        // waits 500 ms, and then each provider app is offered for removal.
        if (restoreUninstallItem.size() > 0) {
            if (pmManager != null) {
                pmManager.onDisconnected();
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            SharedPreferences uninstallWherePref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
            for (String packageName : restoreUninstallItem) {
                String providerPackageName = "empty";

                int uninstallFrom = uninstallWherePref.getInt(packageName, 0);
                // The recorded uninstall origin chooses which installed-app prefs file holds the
                // provider package: 2 clock, 3 wapp, 4 font, 5 tts, 6 ime. Any other value leaves
                // "empty", and the app is skipped.
                switch (uninstallFrom) {
                    case 2:
                        SharedPreferences clockPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                                .getSharedPreferences(PMUtils.getPrefFile("bnr_installed_clock_app"), Context.MODE_PRIVATE);
                        providerPackageName = clockPref.getString(packageName, "empty");
                        break;
                    case 3:
                        SharedPreferences wappPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                                .getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wapp_app"), Context.MODE_PRIVATE);
                        providerPackageName = wappPref.getString(packageName, "empty");
                        break;
                    case 4:
                        SharedPreferences fontPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                                .getSharedPreferences(PMUtils.getPrefFile("bnr_installed_font_app"), Context.MODE_PRIVATE);
                        providerPackageName = fontPref.getString(packageName, "empty");
                        break;
                    case 5:
                        SharedPreferences ttsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                                .getSharedPreferences(PMUtils.getPrefFile("bnr_installed_tts_app"), Context.MODE_PRIVATE);
                        providerPackageName = ttsPref.getString(packageName, "empty");
                        break;
                    case 6:
                        SharedPreferences imePref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                                .getSharedPreferences(PMUtils.getPrefFile("bnr_installed_ime_app"), Context.MODE_PRIVATE);
                        providerPackageName = imePref.getString(packageName, "empty");
                        break;
                    default:
                        Log.d(TAG, "No need to find provider packageName for app " + packageName);
                        break;
                }

                SharedPreferences wgtOnlyPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                        .getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
                // An app counts as wgt-only when an _appId entry is recorded for it.
                boolean isWgtOnlyApp = !wgtOnlyPref.getString(packageName + "_appId", "empty").equals("empty");
                int preloadType = wgtOnlyPref.getInt(packageName + "_preload", -1);

                // Every non-wgt-only app qualifies, while a wgt-only app qualifies only with
                // preload type 3, 5, 6 or 7; for example preload 4 skips it.
                if ((isWgtOnlyApp && (preloadType == 6
                        || preloadType == 3
                        || preloadType == 5
                        || preloadType == 7))
                        || (!isWgtOnlyApp)) {
                    if (providerPackageName.equals("empty")) continue;
                    Intent uninstallIntent;
                    Uri packageUri;

                    packageUri = Uri.parse("package:" + providerPackageName);
                    // Launched from the application context, so FLAG_ACTIVITY_NEW_TASK is
                    // required; a missing uninstall activity is printed and ignored.
                    uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        HMApplication.getAppContext().startActivity(uninstallIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Both broadcasts carry the status "disconnected".
        sendConnectionInfoToAppstore(HMApplication.getAppContext(), deviceId, "disconnected");
        // connection info for external apps
        sendConnectionInfoToExternal(HMApplication.getAppContext(), deviceId, "disconnected");
    }

    private void handleCompanionAppInfoResult(JSONObject msg, String deviceId) {
        String result = (String) JSONUtil.fromJSON(msg, "result");
        CompanionAppManager.getInstance().handleCompanionAppInfoResult(result);
    }

    private void handleCompanionAppConnectionReset(String deviceId, boolean connected) {
        CompanionAppManager.getInstance().handleCompanionAppConnectionReset(connected);
    }

    /**
     * Clears the stored recommendation state when the installed package is the one recorded under
     * afy_wapp_id.
     */
    private void checkAppsForYouSharedPref(String pkgName) {
        boolean isSameApp = false;
        String afyWapId = PrefUtils.getLastAppForYouPreference(HMApplication.getAppContext(), "afy_wapp_id");
        if (pkgName.equals(afyWapId)) isSameApp = true;

        if (isSameApp) {
            PrefUtils.clearAppsForYouSHaredPreference();
        }
    }

    /**
     * An empty model type is only logged and the restore still goes ahead with it.
     */
    private void restorePMPrefsDuringSetup(final String deviceId) {
        String deviceModelType = StatusUtils.getDeviceType(deviceId);
        if (TextUtils.isEmpty(deviceModelType)) {
            Log.d(TAG, "setup:: Restore PM Preferences, deviceModelType is invalid.");
        }

        // When the wearable is not yet initialised, PM prefs are restored for its model type,
        // followed by a 500 ms pause.
        if (!ICHostManager.getInstance().isGearInitialed(deviceId)) {
            PMUtils.restoreSharedPrefForPM(deviceModelType);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Evaluated again after the restore, so a device that becomes initialised in between also
        // takes this branch.
        if (ICHostManager.getInstance().isGearInitialed(deviceId)) {
            boolean isBnrBackupMode = false;
            IBackupRestoreManager bnrManager = null;
            try {
                bnrManager = ManagerUtils.getBackupRestoreManager(deviceId);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }
            if (bnrManager != null) {
                if (bnrManager.isBackupAvailable())
                    isBnrBackupMode = true;
            }

            // Without a backup available, including when no backup manager could be obtained, the
            // backup/restore prefs, PM prefs and signature-path prefs are cleared.
            if (!isBnrBackupMode) {
                PMUtils.clearBnRPref();
                PMUtils.clearPMPref();
                SharedPreferences signatureFileNamePref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_gearstore_wgtinapk_signature_path"), Context.MODE_PRIVATE);
                signatureFileNamePref.edit().clear().apply();
            }
        }
    }

    public void getCompanionInitList() {
        // Replaces the shared list and marks the initial sync not done; the flag is written under
        // mDeviceId.
        companionAppList = CommonUtils.getCompanionAppInitList(HMApplication.getAppContext(), "installed");
        PrefUtils.updatePreferenceBoolean(HMApplication.getAppContext(), mDeviceId, COMPANION_APP_INiTIAL_SYNC, false);
    }

    /**
     * syncall-capable wearables get the whole list in one request; others get only the head entry,
     * and the package-update response removes it and asks for the next.
     */
    public void doVersionSyncForInitComapnionAppLst(String deviceId) {
        if (StatusUtils.isSupportFeatureWearable(deviceId, "support.companionapplist.syncall")) {
            CompanionAppManager.getInstance().doVersionSync(companionAppList);
            return;
        }
        if (companionAppList != null) {
            synchronized (companionAppList) {
                if (companionAppList.size() == 0)
                    return;
                CompanionApplication compApp = companionAppList.get(0);
                CompanionAppManager.getInstance().doVersionSync(compApp);
            }
        }
    }

    public void sendConnectionInfoToAppstore(Context context, String deviceID, String connection_info) {
        Log.d(TAG, "sendConnectionInfoToAppstore: deviceId:" + deviceID + ",connectionInfo:" + connection_info);
        if (context == null) {
            Log.d(TAG, "sendConnectionInfoToAppstore Context is null");
            return;
        }
        // Sent only when the store app meets the minimum version; the implicit intent is turned
        // into one explicit intent per receiver, and each carries the model, status, device id and
        // connection type.
        if (CommonUtils.isAvailableSamsungAppsVersion(context, 400000000)) {
            try {
                Intent intent = new Intent("com.samsung.android.pm.action.WEARABLE_DEVICE_CHANGED");
                intent.setPackage("com.sec.android.app.samsungapps");
                List<Intent> eactIntents = CommonUtils.convertImplicitToExplicitForBroadCast(HMApplication.getAppContext(), intent);
                for(Intent explicit : eactIntents){
                    explicit.putExtra("fake_model", StatusUtils.getGearFakeModel(deviceID));
                    explicit.putExtra("connect_status", connection_info);
                    explicit.putExtra("device_name", deviceID);
                    explicit.putExtra("device_connect_type", IUHostManager.getInstance().getConnectedType(deviceID));
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), explicit);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "sendConnectionInfoToAppstore: device is not samsung device or samsung appstore is old");
        }
    }

    public void sendConnectionInfoToExternal(Context context, String deviceID, String connection_info) {
        if (context == null) {
            Log.d(TAG, "sendConnectionInfoToAppstore Context is null");
            return;
        }
        try {
            Intent intent = new Intent("com.samsung.android.action.WEARABLE_CONNECTION_STATUS_CHANGED");
            List<Intent> eactIntents = CommonUtils.convertImplicitToExplicitForBroadCast(HMApplication.getAppContext(), intent);
            for(Intent explicit : eactIntents){
                explicit.putExtra("fake_model", StatusUtils.getGearFakeModel(deviceID));
                explicit.putExtra("connect_status", connection_info);
                explicit.putExtra("device_name", deviceID);
                explicit.putExtra("device_connect_type", IUHostManager.getInstance().getConnectedType(deviceID));
                // Sent with a permission, so only receivers holding it get the broadcast; no
                // store-version check is applied here.
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), explicit, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
