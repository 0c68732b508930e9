/*
 * Restores a paired wearable after a backup: it pushes backed-up app data one app at a time, then
 * replays device settings, then reports progress and completion. startRestoreTask builds two
 * main-looper handlers and registers one with PMJSONReceiver. initAppDataRestore applies the idle
 * clock and setup info, then schedules the settings stage. BnRHandler walks mAppList from
 * appListIndex, skipping apps absent from the backed-up wapplist.xml, and after the last app
 * schedules the same settings stage. RestoreHandler then runs restoreSettings, reports 99 and, 3 s
 * later, 100 through mHandler, and 3 s after that records restore times and broadcasts completion.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.br.scloud.util.LifetimeLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SettingsJSONReceiver;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateControllerFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.utils.ProviderUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppDataRestoreManager implements BackupRestoreListener {

    private final static String TAG = AppDataRestoreManager.class.getSimpleName();
    /**
     * Created in startRestoreTask; drives the RESTORE_SETTINGS, RESTORE_PROGRESS_UPDATE,
     * RESTORE_COMPLETE chain, each step posting the next one.
     */
    private RestoreHandler mRestoreHandler;
    private List<BackupInfo> mAppList;
    /**
     * Position of the next app in mAppList to restore. Only BnRHandler moves it, and only forward.
     */
    private int appListIndex = 0;

    /**
     * Receives what 6004 progress messages and the what 6002 completion message. When it is null,
     * both are silently skipped.
     */
    private Handler mHandler;
    private String backupIdleClockPackage;
    /**
     * Static so the static RestoreHandler can reach it; each new instance overwrites it for all
     * instances.
     */
    static Context mContext;
    private final IBackupRestoreManager mIBackupRestoreManager;
    private BackupRestoreListener mListener;
    /**
     * Recomputed from the wearable's "support.scloudbackup.phase1" feature each time
     * restoreSettings runs; decides whether app settings are restored too.
     */
    private boolean mSCloudBNRPHS1Supported = true;

    private static final int RESTORE_SETTINGS = 1;
    private static final int RESTORE_COMPLETE = 2;
    private static final int RESTORE_PROGRESS_UPDATE = 3;
    /**
     * Static and shared by all instances; -1 until set. The instance setter below writes this same
     * static value, and RESTORE_COMPLETE copies it into the completion broadcast.
     */
    private static int mInstallFailureType = -1;
    public static int getInstallFailureType() {
        return mInstallFailureType;
    }

    public void setInstallFailureType(int installFailureType) {
        this.mInstallFailureType = installFailureType;
    }

    public AppDataRestoreManager(Context context, IBackupRestoreManager ibackupRestoreManager) {
        mContext = context;
        mIBackupRestoreManager = ibackupRestoreManager;
    }

    public void setIdleClock(String pkgName) {
        backupIdleClockPackage = pkgName;
    }

    public void setListenter(BackupRestoreListener listener) {
        mListener = listener;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Checks whether the package at the current restore index is in the backed up app list
     */
    public boolean bPkgPresent() {
        // Rebuilds the backed-up list from wapplist.xml on every call. A missing or unreadable
        // file gives an empty list, so the result is false. Example: backup [a, b, c] and
        // mAppList[appListIndex] is b: count 0 misses, count 1 matches, true. With an empty
        // mAppList, or appListIndex past its end, the loop exits at once with false.
        boolean bPkgPresent = false;
        String connectedDevice = WearableDeviceFactory.getInstance()
                .getConnectedDeviceIdByType("Gear");
        // Model name of the connected "Gear" device; it prefixes the encrypted preference file
        // read inside the loop.
        String fName = PrefUtils.getPreferenceWithFilename(mContext, connectedDevice, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        int fCount = 0, count = 0;
        String deviceDirPath = BackupRestoreUtils.getInternalPathForDeviceType(mContext, mIBackupRestoreManager);
        String filePath = deviceDirPath + File.separator + "wapplist.xml";
        final ArrayList<WatchAppsInfo> mBackedUpAppList = new ArrayList<WatchAppsInfo>();
        try {
            readWappListXML(filePath, mBackedUpAppList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fCount = mBackedUpAppList.size();
        Log.i(TAG, "FileName: " + "wapplist.xml" + " filePath: " + filePath + " count:" + fCount);

        while (count < fCount) {
            if(mAppList.size() <= 0){
                Log.i(TAG,"Exit 1");
                break;
            }
            if(mAppList.size() <= appListIndex){
                Log.i(TAG,"Exit 2");
                break;
            }
            String hPkg;
            String bPkg = mBackedUpAppList.get(count).getPackageName();

            // hPkg is read from the installed-app preferences only for the log line below; the
            // match decision uses the package name alone.
            Context mEncryptionContext = FileEncryptionUtils.getEncryptionContext(mContext);
            SharedPreferences iBnRshare = mEncryptionContext.getSharedPreferences(fName + "_bnr_installed_wapp_app", 0);
            hPkg = iBnRshare.getString(bPkg, "empty");

            Log.i(TAG, " bPkg: " + bPkg + " hPkg:" + hPkg
                    + " value of array: " + mAppList.get(appListIndex));
            // Compares against the app at the current restore index, not at count; count only
            // moves through the backed-up entries.
            if (mAppList.get(appListIndex).getPkgName().equals(bPkg)) {
                bPkgPresent = true;
                Log.i(TAG,"Exit 3  -->"+bPkg);
                break;
            }
            Log.i(TAG,"Count++  -->"+bPkg);
            count++;
        }
        return bPkgPresent;
    }

    /**
     * Entry point for a run. It must come before initAppDataRestore, which posts to
     * mRestoreHandler. Both handlers use the main looper, so all restore steps run on the UI
     * thread.
     */
    public void startRestoreTask() {
        Log.i(TAG, "startRestoreTask");
        BnRHandler handler = new BnRHandler(Looper.getMainLooper());
        mRestoreHandler = new RestoreHandler(this, Looper.getMainLooper());
        PMJSONReceiver.getInstance().setRestoreAppDataHandler(handler);
        try {
            // A RemoteException from the setup steps is only printed, and RESTORE_SETTINGS is then
            // never scheduled.
            initAppDataRestore();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void initAppDataRestore() throws RemoteException {

        // Clears the app-data handler on PMJSONReceiver before the idle clock and setup info are
        // applied.
        RestoreStop();
        String deviceID = mIBackupRestoreManager.mDeviceId;
        Log.i(TAG, "NewDeviceIdAPI:initAutomaticBackup deviceID=" + deviceID);
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        // Applies the idle clock package given to setIdleClock; with no earlier call, null is
        // passed.
        setupMgr.changeIdleClock(backupIdleClockPackage,
                false);

        // Calls manageSetupInfo with each value from 1 to 6 in order. BnRHandler's completion path
        // repeats the same sequence.
        for (int a = 1; a <= 6; a++) {
            setupMgr.manageSetupInfo(a);
        }
        // The 500 ms delay puts restoreSettings on a later main-loop pass, after these setup calls
        // return.
        mRestoreHandler.sendEmptyMessageDelayed(RESTORE_SETTINGS, 500);

    }

    /**
     * Each null dependency ends the method before any onUpdate, so the listener gets no "Sync"
     * steps. RestoreHandler still sends 99 and 100 afterwards. When all checks pass, the steps run
     * in a fixed order, reporting "Sync" progress 1, 2, 4, 5, 6, 7, 8 and 9 between them.
     */
    public void restoreSettings() {

        String deviceID = null;
        SetupManager mSetupMgr = null;
        SettingsSetup ss = null;
        IUHostManager mIUHostManager = null;

        deviceID = mIBackupRestoreManager.mDeviceId;
        String smartRelay = "true";
        String smartReply = "true";

        if (null == deviceID) {
            Log.e(TAG, "restoreSettings() deviceID is null");
            return;
        }

        mSetupMgr = ManagerUtils.getSetupMgr(deviceID);
        if (mSetupMgr == null) {
            Log.e(TAG, "restoreSettings() setupMgr is null");
            return;
        }

        ss = mSetupMgr.getSettingsSetup();
        if (ss == null) {
            Log.e(TAG, "restoreSettings() settingsSetup is null");
            return;
        }

        mIUHostManager = IUHostManager.getInstance();
        if (mIUHostManager == null) {
            Log.e(TAG, "restoreSettings() mIUHostManager is null");
            return;
        }

        onUpdate("Sync", 1);
        LifetimeLog.i(TAG, "restoreSettings() deviceID: " + deviceID);
        Log.i(TAG, "restore Settings result");
        // Setup item 5 is always applied; item 6 only when the wearable reports the "support.font"
        // feature.
        mSetupMgr.setDeviceSetupFromXML(5);
        if (StatusUtils.isSupportFeatureWearable(deviceID, "support.font")) {
            Log.i(TAG, "restore Font");
            mSetupMgr.setDeviceSetupFromXML(6);
        }

        onUpdate("Sync", 2);
        // Smart relay comes from the backed-up SettingsSetup. A RemoteException here is printed,
        // and the remaining steps still run.
        smartRelay = (ss.getSmart() ? "true" : "false");
        try {
            Log.i(TAG, "restore Smart Relay : " + smartRelay);
            mIUHostManager.setSettingsSetup(deviceID, "smartrelay", smartRelay);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        onUpdate("Sync", 4);
        Log.i(TAG, "Restore SOS Contact and Agreement Status");
        Context mEncryptionContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences iBnRshare = mEncryptionContext.getSharedPreferences("bnr_hm_shared_preference", 0);

        String SOSContacts = iBnRshare.getString("pref_sos_contact_infos", null);
        Log.i(TAG, "Restore SOS Contact :" + SOSContacts);
        Type type = new TypeToken<List<SOSUtil.ContactInfo>>() {}.getType();
        // Gson returns null for a null JSON string, so with no saved contacts a null list goes to
        // restoreSOSContacts.
        List<SOSUtil.ContactInfo> restoreList = new Gson().fromJson(SOSContacts, type);
        SOSUtil.restoreSOSContacts(HMApplication.getAppNormalContext(), restoreList);

        SettingsJSONReceiver.getInstance().sendPrimaryContactsToGear(deviceID, false);

        int agreeDialogDoNotShow = iBnRshare.getInt("PrefSafetyAgreementsDoNotAgain", 0);
        ProviderUtils.putDBInt(HMApplication.getAppContext(), "PrefSafetyAgreementsDoNotAgain", agreeDialogDoNotShow);
        Log.i(TAG, "Restore SOS Agreement Status agreeDialogDoNotShow:" + agreeDialogDoNotShow);

        onUpdate("Sync", 5);
        Log.i(TAG, "Restore SOS Status");
        String delayTimeStr = iBnRshare.getString("send_help_delay_timer_pref", "0");
        int delayTimer = 0;
        // Only "1", in any case, maps to 1; the default "0" and any other stored value write 0.
        if ("1".equalsIgnoreCase(delayTimeStr)) {
            delayTimer = 1;
        }
        ProviderUtils.putDBInt(HMApplication.getAppContext(), "send_help_delay_timer_pref", delayTimer);
        String SOSSilentCall = iBnRshare.getString("send_help_silent_call_pref", "none");
        ProviderUtils.putDBString(HMApplication.getAppContext(), "send_help_silent_call_pref", SOSSilentCall);
        Log.i(TAG, "Restore SOS delayTimeStr:" + delayTimeStr + " SOSSilentCall:" + SOSSilentCall);

        // One stored flag sets three provider keys together: safety_enable, location-service
        // consent and emergency-message sending.
        int enable = iBnRshare.getInt("safety_enable", 0);

        Log.i(TAG, "Restore SOS Status Soser status :" + enable);

        ProviderUtils.putDBInt(HMApplication.getAppContext(), "safety_enable", enable);
        ProviderUtils.putDBInt(HMApplication.getAppContext(), "user_agree_to_use_location_service", enable);
        ProviderUtils.putDBInt(HMApplication.getAppContext(), "send_b_emergency_message", enable);

        String emergencyCallNumber = iBnRshare.getString("send_help_emergency_contact_number_pref", "none");
        ProviderUtils.putDBString(HMApplication.getAppContext(), "send_help_emergency_contact_number_pref", emergencyCallNumber);

        String emergencyCallName= iBnRshare.getString("send_help_emergency_contact_name_pref", null);
        ProviderUtils.putDBString(HMApplication.getAppContext(), "send_help_emergency_contact_name_pref", emergencyCallName);
        Log.i(TAG, "Restore SOS Status emergencyCallName:" + emergencyCallName);

        int sosFunVocrec = ProviderUtils.getDBInt(HMApplication.getAppContext(), "send_vocrec", 0);
        // Sends "1" unless the provider's send_vocrec value is 1, in which case it sends "0".
        // Example: send_vocrec 0 sends "1".
        SettingsJSONReceiver.getInstance().jsonSendSafetyOnOff(sosFunVocrec != 1 ? "1" : "0", deviceID, true);

        onUpdate("Sync", 6);
        String mPreference = mIUHostManager.getPreference(deviceID, "setting_smart_reply_pref");
        // TextUtils.isEmpty covers both null and "", and either keeps the default "true".
        smartReply = TextUtils.isEmpty(mPreference)?smartReply:mPreference;
        Log.i(TAG, "restore Smart Reply : " + smartReply);
        SettingsJSONReceiver.getInstance().sendJsonSettingSmartReply(deviceID, smartReply);
        onUpdate("Sync", 7);

        mSCloudBNRPHS1Supported = StatusUtils.isSupportFeatureWearable(mIBackupRestoreManager.mDeviceId, "support.scloudbackup.phase1");
        Log.i(TAG, "restoreSettings mSCloudBNRPHS1Supported = "+mSCloudBNRPHS1Supported);

        if (mSCloudBNRPHS1Supported) {
            // Restores per-app settings only on wearables with the phase-1 cloud backup feature;
            // other devices skip it.
            mSetupMgr.startRestoreAppSettings(mIBackupRestoreManager.mDeviceId);
        } else {
            Log.i(TAG, "CDR Case: startRestoreAppSettings is not needed");
        }
        onUpdate("Sync", 8);

        if (mIUHostManager != null) {
            try {
                Log.i(TAG, "restore Text Template and Call Reject message");
                mIUHostManager.sendMessageListToWMS(deviceID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        onUpdate("Sync", 9);

        // Runs last; restoreNotifications catches its own exceptions, so the auto-update
        // notification below still happens.
        restoreNotifications(deviceID);
        AutoUpdateControllerFactory.getInstance().notifyAutoUpdateSettingChanged();
    }

    /**
     * Static nested class with an explicit reference to its manager, so it touches instance state
     * only through that reference. The three messages form a timed chain: settings, then 99 at
     * once, 100 after 3 s, completion after 3 s more.
     */
    private static class RestoreHandler extends Handler {
        private final AppDataRestoreManager mAppDataRestoreManager;

        public RestoreHandler(AppDataRestoreManager appDataRestoreManager, Looper looper) {
            super(looper);
            this.mAppDataRestoreManager = appDataRestoreManager;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Message msgToSend;

            // Any exception from restoreSettings is caught here, so the progress and completion
            // chain still runs after a partial settings restore.
            if (msg.what == RESTORE_SETTINGS) {
                try {
                    Log.i(TAG, "entered in the try of RESTORE_SETTINGS");
					if (null != mAppDataRestoreManager) {
						mAppDataRestoreManager.restoreSettings();
					} else {
						Log.i(TAG, "mAppDataRestoreManager is null!!!");
					}
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mAppDataRestoreManager != null) {
                    mAppDataRestoreManager.sendProgressUpdate(99);
                } else {
                    Log.i(TAG, "mAppDataRestoreManager is null!!!");
                }
                sendEmptyMessageDelayed(RESTORE_PROGRESS_UPDATE, 3000);
            } else if (msg.what == RESTORE_COMPLETE) {
                if (mAppDataRestoreManager != null) {

                    // One timestamp is stored under "<device type>_restore_time" and as the
                    // device's last_restore_time, so both records match.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    Log.i(TAG,
                             "createRestoreTimePreference2"+
                            mAppDataRestoreManager.mIBackupRestoreManager.getConnectedDeviceType());
                    BackupManager.createRestoreTimePreference(mContext,mAppDataRestoreManager.mIBackupRestoreManager
                                .getConnectedDeviceType()+"_restore_time", timeStamp);
                    PrefUtils.updatePreference(mContext, mAppDataRestoreManager.mIBackupRestoreManager.mDeviceId, "last_restore_time", timeStamp);

                    if (mAppDataRestoreManager.mHandler != null) {
                        msgToSend = Message.obtain(mAppDataRestoreManager.mHandler, 6002);
                        msgToSend.sendToTarget();
                    }
                    Intent intentForScloud = new Intent("com.samsung.android.hostmanager.SYSTEM_RESTORE_FOR_SCLOUD_COMPLETE");
                    intentForScloud.putExtra("IsSuccess", true);
                    // IsSuccess is always true here; installFailureType carries the shared static
                    // value, -1 unless set.
                    intentForScloud.putExtra("installFailureType", getInstallFailureType());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentForScloud);
                    Log.i(TAG, "RESTORE_COMPLETE: TIME: " + timeStamp);
                } else {
                    Log.i(TAG, "mAppDataRestoreManager is null!!!");
                }
            } else if (msg.what == RESTORE_PROGRESS_UPDATE) {
                if (mAppDataRestoreManager != null) {
                    mAppDataRestoreManager.sendProgressUpdate(100);
                } else {
                    Log.i(TAG, "mAppDataRestoreManager is null!!!");
                }
                sendEmptyMessageDelayed(RESTORE_COMPLETE, 3000);
            }
        }
    }

    /**
     * Inner, not static, class: it reads and advances the outer mAppList and appListIndex
     * directly. Each message it receives restores at most one app, so the app-data stage moves one
     * step per message.
     */
    private class BnRHandler extends Handler {

        public BnRHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent;
            Log.i(TAG, "handleMessage msg:"+msg.what);
            String deviceId = mIBackupRestoreManager.mDeviceId;
            Log.i(TAG, "NewDeviceIdAPI:handleMessage macid=" + deviceId);
            int count = mAppList.size();

            // Skips entries with no match in the backed-up list. Example: mAppList [x, y, z] with
            // y and z backed up and index 0: x is skipped, y is restored and reported as
            // onUpdate("y", 1), and the index becomes 2. An empty list goes straight to the
            // completion branch.
            while (count > 0 && (count > appListIndex) && !bPkgPresent()) {
                appListIndex++;
            }

            if (count > appListIndex) {
                Log.i(TAG, "Value of appListIndex: " + appListIndex);
                // Restores the chosen app with fixed "1", "1" arguments; the index advances only
                // after the call and the progress report.
                mIBackupRestoreManager.restoreWearable(
                        mAppList.get(appListIndex), deviceId, "1", "1");
                Log.i(TAG, "name: " + (mAppList.get(appListIndex)).getPkgName());
                // The progress value passed is the list index, not a percentage.
                onUpdate((mAppList.get(appListIndex)).getPkgName(), appListIndex);
                appListIndex++;
            } else {
                // Reached once the index passes the last entry: it broadcasts completion with its
                // timestamp under the host-manager permission, then runs the same setup sequence
                // as initAppDataRestore.
                Log.i(TAG, "App Data Restore Completed");
                intent = new Intent("com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE");
                String timeStamp = String.valueOf(System.currentTimeMillis());

                Log.i(TAG,
                        "createRestoreTimePreference1"+
                        mIBackupRestoreManager.getConnectedDeviceType());
                BackupManager.createRestoreTimePreference(mContext,mIBackupRestoreManager
                            .getConnectedDeviceType()+"_restore_time", timeStamp);

                intent.putExtra("LAST_RESTORE_TIME", timeStamp);
                BroadcastHelper.sendBroadcast(mContext, intent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");

                // Unregisters this handler from PMJSONReceiver, so later messages no longer drive
                // the app-data stage.
                RestoreStop();
                Log.i(TAG, "sendRestoreCompleteIntent: TIME: " + timeStamp);
                SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
                setupMgr.changeIdleClock(backupIdleClockPackage, false);
                for (int a = 1; a <= 6; a++) {
                    setupMgr.manageSetupInfo(a);
                }
                // Starts the same RESTORE_SETTINGS chain that initAppDataRestore schedules.
                mRestoreHandler.sendEmptyMessageDelayed(RESTORE_SETTINGS, 500);
            }
        }
    }

    public void RestoreStop() {
        PMJSONReceiver.getInstance().setRestoreAppDataHandler(null);
    }

    /**
     * A missing file leaves the list untouched and throws nothing. Each "item" must have AppName,
     * ClassName, PackageName, ImageFileName, SettingFileName, PreLoad, Version, IsAppWidget and
     * IsRemovable children. If one is absent, item(0) is null and the NullPointerException is
     * caught and logged, and parsing stops; items added before it stay in the list.
     */
    private void readWappListXML(String filePath, ArrayList<WatchAppsInfo> arrayList) throws Exception{
        File xmlfile = new File(filePath);
        Log.i(TAG, "readXML file = " + xmlfile);
        if (xmlfile.exists()) {
            InputStream xmlfileInputStream = null;
            try {
                DocumentBuilderFactory factory = null;
                DocumentBuilder builder = null;
                Document document = null;
                xmlfileInputStream = new BufferedInputStream(
                        new FileInputStream(xmlfile));
                factory = DocumentBuilderFactory.newInstance();
                builder = factory.newDocumentBuilder();
                document = builder.parse(xmlfileInputStream);

                NodeList nl = document.getElementsByTagName("item");
                Element node;
                Log.i(TAG, "nodelist size = " + nl.getLength());
                for (int i = 0, n = nl.getLength(); i < n; i++) {
                    node = (Element) nl.item(i);

                    String appName = node.getElementsByTagName("AppName")
                            .item(0).getTextContent();
                    String className = node.getElementsByTagName("ClassName")
                            .item(0).getTextContent();
                    String packageName = node.getElementsByTagName("PackageName")
                            .item(0).getTextContent();
                    String imgFileName = node
                            .getElementsByTagName("ImageFileName").item(0)
                            .getTextContent();
                    String settingFileName = node.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    String preLoadTmp = node.getElementsByTagName("PreLoad")
                            .item(0).getTextContent();
                    String version = node.getElementsByTagName("Version")
                            .item(0).getTextContent();

                    // Boolean fields are true only for a case-insensitive "true"; any other text
                    // gives false.
                    boolean mpreLoad = preLoadTmp.equalsIgnoreCase("true");
                    boolean isAppWidget = node
                            .getElementsByTagName("IsAppWidget").item(0)
                            .getTextContent().equalsIgnoreCase("true");

                    // PreCheckSettingsCondition and AppCategory are optional and default to false
                    // and "unused".
                    boolean preCheckSettingConditionState = false;
                    NodeList nodeList = node.getElementsByTagName("PreCheckSettingsCondition");
                    if (nodeList.getLength() > 0) {
                        preCheckSettingConditionState = "true"
                                .equalsIgnoreCase(nodeList.item(0)
                                        .getTextContent());
                        Log.i(TAG, "preCheckSettingConditionState"
                                + preCheckSettingConditionState);
                    }
                    String appCategory = "unused";
                    NodeList appCategoryList = node
                            .getElementsByTagName("AppCategory");
                    if (appCategoryList != null && appCategoryList.getLength() > 0
                            && appCategoryList.item(0) != null) {
                        appCategory = node
                                .getElementsByTagName("AppCategory")
                                .item(0).getTextContent();
                    }
                    String isRemovableStr = node.getElementsByTagName("IsRemovable").item(0).getTextContent();

                    final boolean isRemovable = isRemovableStr.equalsIgnoreCase("true");
                    arrayList.add(new WatchAppsInfo(appName, packageName, className,
                            imgFileName, settingFileName, isAppWidget, mpreLoad,
                            preCheckSettingConditionState, version, appCategory, isRemovable));
                }
                Log.i(TAG, "readXML() installedClockList size = " + arrayList.size());
                xmlfileInputStream.close();
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
                if (xmlfileInputStream != null) {
                    xmlfileInputStream.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
                if (xmlfileInputStream != null) {
                    xmlfileInputStream.close();
                }
            } finally {
                // Closing in the finally block covers every path. Repeating close after a catch
                // does nothing more, since Closeable.close has no effect on an already closed
                // stream.
                if (xmlfileInputStream != null) {
                    xmlfileInputStream.close();
                }
            }
        }
    }

    @Override
    public void onUpdate(String desc, int progress) {
        if (mListener != null) {
            Log.i(TAG, "mListener is  NOT NULL");
            mListener.onUpdate(desc, progress);
        } else {
            Log.i(TAG, "mListener is NULL");
        }
    }

    /**
     * Only onUpdate is acted on; cancel, complete, error and retry callbacks are ignored.
     */
    @Override
    public void onProgressCancel(int i) {

    }

    @Override
    public void onProgressComplete(int i, ArrayList<String> arrayList) {

    }

    @Override
    public void onProgressError(int i, int i1) {

    }

    @Override
    public void onProgressRetry(int i) {

    }

    /**
     * Sends what 6004 with an empty desc, the given percentage and stage 2. It is used only by
     * RestoreHandler for its 99 and 100 steps.
     */
    private void sendProgressUpdate(int progressPercentage) {
        Message msg;
        if (mHandler != null) {
            msg = Message.obtain(mHandler, 6004);
            Bundle bundle = new Bundle();
            bundle.putString("desc", "");
            bundle.putInt("progress", progressPercentage);
            Log.i(TAG, "sendProgressUpdate : " + progressPercentage);
            bundle.putInt("stage", 2);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    private void restoreNotifications(String deviceId){
        LifetimeLog.i(TAG, "restoring notifications...");
        try {
            // Any exception, including one from a missing device manager, is logged and swallowed,
            // so the settings restore still finishes.
            WearableDeviceFactory.getInstance().getDeviceManager(deviceId).restoreNotificationManager();
        } catch (Exception e) {
            com.samsung.android.hostmanager.log.Log.e(TAG, "exception restoring notifications" + e.getMessage());
            e.printStackTrace();
        }
    }
}
