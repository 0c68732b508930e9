package com.samsung.android.hostmanager.pm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.pm.appinfopromotion.IRecommendationManager;
import com.samsung.android.hostmanager.pm.appinfopromotion.RecommendAppManager;
import com.samsung.android.hostmanager.pm.appinfopromotion.WatchFaceRecommendation;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class GearPackageManager extends PackageManager {

    public static final String RETAIL_MODE_APP = "kr.co.rightbrain.RetailModeB2Provider";
    private static final String TAG = "PM:" + GearPackageManager.class.getSimpleName();
    private static final String PATH_FOR_EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getPath() + File.separator + "Gear";
    public static final String COMPANION_DOWNLOAD_FOLDER = "CompanionDownload";
    private static LinkedList<String> sInstallPendingAppList = new LinkedList<String>();
    private static LinkedList<String> sInstallPendingAppDeviceId = new LinkedList<String>();

    public static final String BNR_INSTALLED_WAPP_APP = "bnr_installed_wapp_app";

    private static final String META_MASTER_APP_3RD_URL_DEEPLINK = "master_app_3rd_url_deeplink";
    private static final String META_MASTER_APP_NAME = "master_app_name";
    private static final String META_MASTER_APP_PACKAGENAME = "master_app_packagename";
    private static final String META_MASTER_APP_PLAYSTORE_DEEPLINK = "master_app_playstore_deeplink";
    private static final String META_MASTER_APP_SAMSUNGAPPS_DEEPLINK = "master_app_samsungapps_deeplink";

    private AppInstaller mAppInstaller;
    private IRecommendationManager mRecAppManager = null; // Recommend
    // application
    // Manager
    private WatchFaceRecommendation mWatchFaceRecommendation = null;
    private PackageManagerUIUpdate mPackageManageUIUpdate = null;
    private String mDeviceId = null;
    private Context mContext;
    public static final int INSTALL_FAIL_STATUS_UPSMODE = -401;

    public static final int INSTALL_FAIL_STATUS_REMOTE = -402;

    public static final int INSTALL_FAIL_SAP_CONNECTION = -1002;
    public static final int INSTALL_FROM_SAMSUNGAPPS = 1;
    public static final int INSTALL_FROM_AUTO_UPDATE = 6;
    public static final int INSTALL_FROM_OTHER = 2;
    public static final int INSTALL_FROM_OTHER_RESERVE = 3;
    public static final int INSTALL_FROM_RESTORE = 4;
    public static final int INSTALL_FROM_SPECIAL_REQUEST = 5;

    private Handler mHMSetupHandler;
    private Handler mInstallHandler;
    private InstallationQueue mInstallationQueue;

    public static final int REQ_RESTORE_FAIL = 1;
    public static final int REQ_RESTORE_SUCCESS = 2;
    public static final int REQ_RESTORE_WITHOUT_SIGNATURE = 3;

    private NotificationCompat.Builder mNotificationBuilder;
    public static Notification.Builder mBuilder = null;

    private NotificationManager mNotifyManager;
    public static int COMPANNION_NOTI_PANNEL = 5569;
    public static int COMPANNION_NOTI_PANNEL_SUCCESS = 5570;
    public static int COMPANNION_NOTI_PANNEL_FAILED = 5571;

    private static final String PENDING_COMPANION_APP_LIST = "PENDING_COMPANION_APP_LIST";
    private static int curIndexOfUpdateSet = 0;

    boolean isFromAppStore = false;
    private static int mCompanionAppRetryCount = 5;
    private static final int RETRY_TIMER_COMPANION_APP_03_SECONDS = 3000;
    private List<String> mAllInstalledGearPackages;
    private List<String> mAllInstalledGearHostPackages;
    private static final int SEND_COMPANION_APP_LIST_TO_WEARABLE = 1;
    private static final int RETRY_COMPANION_APP_LIST_TO_WEARABLE = 2;
    private static final int RETRY_FAILED_COMPANION_APP_LIST_TO_WEARABLE = 3;
    private static boolean mIsCompanionAppSendingInProgress = false;

    // Handles the user's answer to the unknown source dialog and the forced Wi-Fi Direct install result
    private final BroadcastReceiver mPMResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "PMResultReceiver::onReceive()-->" + intent);
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null && action.equals("com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT")) {
                String hPackageName = intent.getStringExtra("h_packageName");
                String deviceId = intent.getStringExtra("deviceID");
                Log.d(TAG, "Unknown source broadcast received  in backend, for hPackageName: " + hPackageName);
                int result = intent.getIntExtra("result", 0);
                if (hPackageName != null) {
                    if (result == 1) {
                        installWearableConsumerApp(deviceId, hPackageName, INSTALL_FROM_OTHER, null, null);
                    } else {
                        removeProviderApp(hPackageName);
                    }
                } else {
                    Log.e(TAG, "UnknownSources: Error while handling user interaction, H package name is null.");
                }
                if (sInstallPendingAppList.size() > 0) {
                    sInstallPendingAppList.removeLast();
                }
                if (sInstallPendingAppDeviceId.size() > 0) {
                    sInstallPendingAppDeviceId.removeLast();
                }
                if (sInstallPendingAppList.size() > 0) {
                    String hPackagePending = sInstallPendingAppList.peekLast();
                    String hPendingDeviceId = sInstallPendingAppDeviceId.peekLast();
                    Log.d(TAG, "UnknownSources: There's another pending install. Show dialog for " + hPackagePending);
                    showUnknownSourceDialog(hPackagePending, hPendingDeviceId);
                }
            } else if (action != null && action.equals("com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT")) {
                String packageName = intent.getStringExtra("consumer_package_name");
                String deviceId = intent.getStringExtra("force_wifi_install_deviceId");
                int result = intent.getIntExtra("result", -1);
                int from = intent.getIntExtra("from", -1);
                Log.d(TAG, "Wifi Direct result broadcast received in backend, for packageName: " + packageName
                        + ", result" + result + ", from" + from);
                if (result == 1) {
                    SharedPreferences prefs = mContext.getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
                    String filePath = prefs.getString(packageName + "_filepath", "empty");
                    mAppInstaller.installAppViaForceWifiDirect(deviceId, filePath, packageName, from);
                } else if (result == 2) {
                    handleAppInstallFailForWifiDirect(packageName, from);
                }
            } else {
                Log.d(TAG, "Invalid action received by PMResultReceiver.");
            }
        }
    };

    // Sends the pending companion app info to the wearable one package at a time
    Handler companionAppsInfoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "companionAppsInfoHandler: msg.what =  " + msg.what);
            switch (msg.what) {
                case SEND_COMPANION_APP_LIST_TO_WEARABLE: {
                    if (mIsCompanionAppSendingInProgress) {
                        Log.d(TAG, "companionAppsInfoHandler: sending in Progress");
                        break;
                    }
                    Log.d(TAG, "companionAppsInfoHandler: SEND_COMPANION_APP_LIST_TO_WEARABLE");
                    int iter = 0;
                    String packageTobeUpdated = null;
                    SharedPreferences prefs = mContext.getSharedPreferences(PENDING_COMPANION_APP_LIST,
                            Context.MODE_PRIVATE);
                    Set<String> storedPackages = prefs.getStringSet("UpdatedPackageName", new HashSet<String>());
                    Set<String> packagesToUpdate = new HashSet<String>();
                    for (String name : storedPackages) {
                        packagesToUpdate.add(name);
                    }
                    Log.d(TAG, "companionAppsInfoHandler: curIndexOfUpdateSet = " + curIndexOfUpdateSet);
                    for (String name : packagesToUpdate) {
                        Log.d(TAG, "companionAppsInfoHandler: finding suitable package...");
                        if (iter == curIndexOfUpdateSet) {
                            packageTobeUpdated = name;
                            break;
                        }
                        iter++;
                    }
                    Log.d(TAG, "companionAppsInfoHandler: packageTobeUpdated = " + packageTobeUpdated);
                    if (packageTobeUpdated != null) {
                        String appName = prefs.getString(packageTobeUpdated + "_appName", "");
                        String appVersion = prefs.getString(packageTobeUpdated + "_appVersion", "");
                        String minVersion = prefs.getString(packageTobeUpdated + "_minVersion", "");
                        String status = prefs.getString(packageTobeUpdated + "_status", "");
                        Log.d(TAG, "companionAppsInfoHandler: status = " + status);
                        boolean isPreloaded = prefs.getBoolean(packageTobeUpdated + "_isPreloaded", false);
                        mIsCompanionAppSendingInProgress = true;
                        Log.d(TAG, "companionAppsInfoHandler: sending " + packageTobeUpdated + " to Gear Side.");
                        ICHostManager.getInstance().sendCompanionAppInfoToWearable(getConnectedMACAddress(), appName,
                                packageTobeUpdated, appVersion, minVersion, status, isPreloaded);
                        Message retryMsg = companionAppsInfoHandler.obtainMessage(RETRY_COMPANION_APP_LIST_TO_WEARABLE);
                        companionAppsInfoHandler.sendMessageDelayed(retryMsg, RETRY_TIMER_COMPANION_APP_03_SECONDS);
                        Log.d(TAG, "companionAppsInfoHandler: Send delayed MSG to check NO Response from Gear");
                        break;
                    }
                    if (iter > 0 && iter == packagesToUpdate.size()) {
                        Log.d(TAG, "companionAppsInfoHandler: iteration over, reset counter?");
                    }
                    break;
                }
                case RETRY_COMPANION_APP_LIST_TO_WEARABLE: {
                    Log.d(TAG, "companionAppsInfoHandler: RETRY_COMPANION_APP_LIST_TO_WEARABLE");
                    handleCompanionAppInfoResult("failure");
                    break;
                }
                case RETRY_FAILED_COMPANION_APP_LIST_TO_WEARABLE: {
                    Log.d(TAG, "companionAppsInfoHandler: RETRY_FAILED_COMPANION_APP_LIST_TO_WEARABLE");
                    break;
                }
                default:
                    break;
            }
        }
    };

    public GearPackageManager(final String deviceId) {
        Log.d(TAG, "GearPackageManager is instanciated for device id(" + deviceId + ")");
        mAppInstaller = AppInstaller.getInstance();
        mContext = HMApplication.getAppContext();
        this.mDeviceId = deviceId;
        if (mContext != null) {
            mRecAppManager = new RecommendAppManager(mContext, deviceId);
            mWatchFaceRecommendation = new WatchFaceRecommendation(mContext, deviceId);
            mPackageManageUIUpdate = new PackageManagerUIUpdate(mContext, deviceId);
            Log.d(TAG, "Clock installed : PackageManagerUIUpdate called");
        }

        registerUnknownSourceReceiver();

    }

    @Override
    public IRecommendationManager getRecAppManager() { // Support getting App
                                                       // Recommendation Manager
        return mRecAppManager;
    }

    private boolean installAppInternal(String requestId, String deviceID, String appPath,
            final String consumerAppPackageName, int INSTALL_FROM) {
        Log.d(TAG, "installAppInternal(" + deviceID + ")");
        boolean success = false;
        if (mAppInstaller != null) {
            mAppInstaller.installAppRequest(requestId, deviceID, appPath, consumerAppPackageName,
                    INSTALL_FROM);
            success = true;
        }
        return success;
    }

    private int executeAppInternal(String clockHpackageName, String currentDeviceID) {
        Log.d(TAG, "executeAppInternal(" + currentDeviceID + ")");

        WatchAppInfo appinfo = null;
        String model = PrefUtils.getPreferenceWithFilename(mContext, currentDeviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        final SharedPreferences prefsInstalledClock = HMApplication.getAppContext().getSharedPreferences(
                model + "_" + "bnr_installed_clock_app", Context.MODE_PRIVATE);
        String clockstring = clockHpackageName;
        clockHpackageName = prefsInstalledClock.getString(clockHpackageName, "empty");
        final SharedPreferences prefsInstalledFonts = HMApplication.getAppContext().getSharedPreferences(
                model + "_" + "bnr_installed_font_app", Context.MODE_PRIVATE);
        String fontshpackageName = clockstring;
        fontshpackageName = prefsInstalledFonts.getString(fontshpackageName, "empty");
        final SharedPreferences prefsInstalledTTS = HMApplication.getAppContext().getSharedPreferences(
                model + "_" + "bnr_installed_tts_app", Context.MODE_PRIVATE);
        String ttshpackageName = clockstring;
        ttshpackageName = prefsInstalledTTS.getString(ttshpackageName, "empty");
        final SharedPreferences prefsInstalledIME = HMApplication.getAppContext().getSharedPreferences(
                model + "_" + "bnr_installed_ime_app", Context.MODE_PRIVATE);
        String IMEhpackageName = clockstring;
        IMEhpackageName = prefsInstalledIME.getString(IMEhpackageName, "empty");
        Log.d(TAG, "executeApp clockHpackageName " + clockHpackageName);
        if (checkClockPackageExistInSetup(currentDeviceID, clockstring)) {
            clockHpackageName = clockstring;
        }
        if (clockHpackageName != "empty") {
            ISetupManager setupmgr = ManagerUtils.getSetupMgr(mDeviceId);
            setupmgr.changeIdleWatchfaceandSendJson(clockstring);

        } else if ( fontshpackageName == "empty" &&
                    ttshpackageName == "empty" &&
                    IMEhpackageName == "empty") { // no clock fonts ttsand Ime
                                                  // are installed then try to
                                                  // execute app
            HashMap<String, WatchAppInfo> InfoMap = getInstalledAppInfo();
            if (InfoMap != null) {
                appinfo = InfoMap.get(clockstring);
                Log.d(TAG, " app info  = " + appinfo);
            }

            if (appinfo != null) {
                String mclassName = appinfo.getClassName();
                Log.d(TAG, " app info  = " + mclassName);
                if (mAppInstaller != null) {
                    return mAppInstaller.executeAppRequest(clockstring, currentDeviceID, mclassName);
                }
            }
        } else {

            Intent intent = HMApplication.getAppContext().getPackageManager()
                    .getLaunchIntentForPackage("com.samsung.android.app.watchmanager");
            intent.putExtra("packageName", "empty");
            intent.putExtra("isFromPlugin", true);

            try {
                HMApplication.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }



    @Override
    public boolean installApp(String deviceID, String bPackageName, int calledFrom) {
        Log.d(TAG, "installApp(), packageName: " + bPackageName);
        boolean isWearableSupported = false;
        boolean isCompanionApp = false;

        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }

        Log.d(TAG, "Device Id: " + deviceID);

        if (mInstallHandler != null) {
            if (calledFrom == INSTALL_FROM_SAMSUNGAPPS) {
                Log.d(TAG, "Creating install state object for packageName: " + bPackageName);
                final Message msg = mInstallHandler.obtainMessage(1986);

                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", bPackageName);
                bundle.putString("filePath", null);
                msg.setData(bundle);

                msg.sendToTarget();
            }

        }

        PackageInfo packageInfo = null;
        if (mContext == null)
            mContext = HMApplication.getAppContext();
        try {
            if (mContext != null) {
                packageInfo = mContext.getPackageManager().getPackageInfo(bPackageName,
                        android.content.pm.PackageManager.GET_PERMISSIONS);
            } else
                Log.d(TAG, "HMApplication context is null.");
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            // check if package is consumer app
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                for (String strPermission : requestedPermissions) {
                    if (strPermission.equals("com.samsung.wmanager.APP")) {
                        isWearableSupported = true;
                        Log.d(TAG, "installed app is a wgt-in-apk");
                    } else if (strPermission.equals("com.samsung.WATCH_APP_TYPE.Companion")) {
                        isCompanionApp = true;
                        Log.d(TAG, "installed app is a companion");
                    }
                }
            }
        }

        if (isCompanionApp) {
            return false;
        }

        if (isWearableSupported) {
            // Check for Unknown source call
            if (calledFrom == INSTALL_FROM_OTHER) {
                Log.d(TAG, "Install from unknown source, check for unknown source permission");
                if (!isGearAppExisted(deviceID, bPackageName)) {

                    Log.d(TAG, "Install from unknown source not permitted, adding hPackageName to pending list");
                    Log.d(TAG, "App doesn't have gear app. So it isVulnerable app");
                    showUnknownSourceDialog(bPackageName, deviceID, true);
                } else if (isUnknownSourcePermitted()) {
                    Log.d(TAG, "Install from unknown source permitted.");
                    installWearableConsumerApp(deviceID, bPackageName, calledFrom, null, null);
                } else {
                    Log.d(TAG, "App have gear app. So it not isVulnerable app");
                    sInstallPendingAppList.add(bPackageName);
                    sInstallPendingAppDeviceId.add(deviceID);
                    showUnknownSourceDialog(bPackageName, deviceID);
                }
            } else if (calledFrom == INSTALL_FROM_SAMSUNGAPPS || calledFrom == INSTALL_FROM_RESTORE) {
                Log.d(TAG, "Install request from Samsung App store or, Restore; no need for unknown source check");
                installWearableConsumerApp(deviceID, bPackageName, calledFrom, null, null);
            } else if (calledFrom == INSTALL_FROM_SPECIAL_REQUEST) {
                Log.d(TAG, "Install from Special Request, no need for unknown source check");
                installWearableConsumerApp(deviceID, bPackageName, INSTALL_FROM_SPECIAL_REQUEST, null, null);
            }

            return true;
        }
        Log.d(TAG, "Installed app is not a wearable supported app.");
        return false;
    }

}
