package com.samsung.android.hostmanager.pm.core;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageInstallerFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageInstallerInterface;
import com.samsung.android.gearoplugin.esim.android.packagemanager.OnstatusReturned;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone-side (companion) apps of the watch apps: their download and install, their status sent
 * to the watch, and the store pages ("deep links") opened when the watch asks for one.
 */
public class CompanionAppManager {
    private static final String TAG = "PM::" + CompanionAppManager.class.getSimpleName();

    private static final String COMPANION_DOWNLOAD_FOLDER = "CompanionDownload";
    private static final String TEMP_FILE_PREF = "tempFileForGearCompanionApp";
    private static final int COMPANNION_NOTI_PANNEL_SUCCESS = 5570;
    private static final int COMPANNION_NOTI_PANNEL_FAILED = 5571;
    private static final int INSTALL_FROM_OTHER = 2;
    private static final int COMPANION_APP_RETRY_COUNT = 5;

    private static CompanionAppManager sInstance;

    private boolean mInstalling = false;
    private boolean mRetailModeNotification = true;
    private boolean mSkipDeepLink = false;
    private CompanionApplication mLastSentApp;
    private int mRetryCount = COMPANION_APP_RETRY_COUNT;

    private CompanionAppManager() {
    }

    public static synchronized CompanionAppManager getInstance() {
        if (sInstance == null) {
            sInstance = new CompanionAppManager();
        }
        return sInstance;
    }

    private Context getContext() {
        return HMApplication.getAppContext();
    }

    private String getConnectedDeviceId() {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    }

    public void setInstalling(boolean installing) {
        Log.i(TAG, "setInstalling(" + installing + ")");
        mInstalling = installing;
    }

    public boolean isInstalling() {
        return mInstalling;
    }

    public void setRetailModeNotification(boolean show) {
        mRetailModeNotification = show;
    }

    /**
     * The next master-app deep link is not opened (an app installed by auto update).
     */
    public void setSkipDeepLink(boolean skip) {
        mSkipDeepLink = skip;
    }

    /**
     * The deep link of this package's master app was offered once; it is not offered again.
     */
    public void setSkipDeepLink(String packageName) {
        mSkipDeepLink = false;
        if (packageName == null) {
            return;
        }
        String modelName = PrefUtils.getPreferenceWithFilename(getContext(), getConnectedDeviceId(),
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences skipDeepLinkPref = getContext().getSharedPreferences(modelName + "_bnr_installed_wgt_only_app",
                Context.MODE_PRIVATE);
        // The key is the package name plus a suffix, so "a.b" is stored as "a.b_skipDeepLink".
        skipDeepLinkPref.edit().putBoolean(packageName + "_skipDeepLink", true).apply();
    }

    private boolean isDeepLinkSkipped(String packageName) {
        String modelName = PrefUtils.getPreferenceWithFilename(getContext(), getConnectedDeviceId(),
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        return getContext().getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE)
                .getBoolean(packageName + "_skipDeepLink", false);
    }

    /********************** Download and install of a companion apk **************************/

    public String getDownloadPath(Context context) {
        Log.i(TAG, "getDownloadPath()");
        String path = null;
        if (context != null) {
            File mydir = context.getDir(COMPANION_DOWNLOAD_FOLDER, Context.MODE_PRIVATE);
            path = mydir.getAbsolutePath();
            try {
                // Permission change failures are only printed, so the path is still returned.
                CommonUtils.changeFilePermission(path, 509);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            Log.i(TAG, "context is null, can't get path for storing providers.");
        }
        return path;
    }

    /**
     * The url carries the size of the apk as its "bsize" query parameter.
     */
    public void downloadGStoreCompanionAPK(String downloadUrl, String appName, String packageName) {
        Log.i(TAG, "downloadGStoreCompanionAPK : URL : " + downloadUrl);
        try {
            String sizeOfApp = Uri.parse(downloadUrl).getQueryParameter("bsize");
            DownloadCompanionAppTask task = new DownloadCompanionAppTask(getContext(), downloadUrl,
                    Integer.parseInt(sizeOfApp), appName, packageName);
            if (!task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                mInstalling = true;
                task.execute(new Boolean[0]);
            }
        } catch (Exception ex) {
            Log.e(TAG, "downloadGStoreCompanionAPK : abnormal Exception : " + ex);
        }
    }

    /**
     * Installs a downloaded companion APK when resultValue is true; when it is false the download
     * is reported as failed through the notification.
     */
    public void installCompanionApp(final String filePath, boolean resultValue, final String appName,
            final String packageName) {
        final Context context = getContext();
        if (!resultValue) {
            Log.i(TAG, "installCompanionApp : download failed");
            mInstalling = false;
            setNotificationForApkInstallResult(appName, false);
            return;
        }
        CommonUtils.changeFilePermission(filePath, 0775);
        if (CommonUtils.isSamsungDevice()) {
            try {
                final PackageInstallerInterface controller = PackageInstallerFactory.get(context);
                controller.SetOnStatusReturned(new OnstatusReturned() {
                    @Override
                    public void packageInstalled(String packagename, int returnCode) {
                        Log.i(TAG, "installCompanionApp : packageInstalled - " + returnCode);
                        mInstalling = false;
                        setNotificationForApkInstallResult(appName, packageName.equals(packagename) && returnCode == 1);
                        File file = new File(filePath);
                        if (file.exists() && !file.delete()) {
                            Log.e(TAG, "installCompanionApp : cannot delete " + filePath);
                        }
                    }

                    @Override
                    public void packageUninstalled(String packageName, int returnCode) {
                        Log.i(TAG, "Companion apk uninstalled : " + returnCode);
                    }
                });
                controller.installPackage(filePath, context.getPackageName(), packageName);
            } catch (Exception e) {
                Log.e(TAG, "installCompanionApp : install exception " + e);
                mInstalling = false;
                setNotificationForApkInstallResult(appName, false);
            }
        } else {
            // With unknown sources disabled the user is asked first, and nothing is installed now.
            if (!checkUnknownSourceInDevice(context)) {
                Log.i(TAG, "installCompanionApp : unknown source is disabled. shown alarm pop up.");
                IUHostManager.getInstance().shownUnknownSourcePopupForApk(filePath, packageName, appName);
                return;
            }
            installProviderApk(filePath);
            PrefUtils.setPreferenceWithFilename(context, getConnectedDeviceId(), TEMP_FILE_PREF, packageName, appName);
        }
    }

    private boolean checkUnknownSourceInDevice(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
        } catch (Settings.SettingNotFoundException e) {
            Log.i(TAG, "checkUnknownSourceInDevice(" + e + ")");
            return false;
        }
    }

    /**
     * Opens the package installer for the apk file; true means the installer screen was launched.
     */
    private boolean installProviderApk(String apkPath) {
        File apkFile = new File(apkPath);
        if (!apkFile.isFile()) {
            Log.i(TAG, "installProviderApk : no file " + apkPath);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "installProviderApk : " + e);
            return false;
        }
    }

    private void setNotificationForApkInstallResult(String appName, boolean resultValue) {
        Context context = getContext();
        // Only Samsung devices show a success; every device shows a failure.
        if (!CommonUtils.isSamsungDevice() && resultValue) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "hm_companion_app")
                .setContentTitle(appName)
                .setContentText(context.getString(resultValue ? R.string.Install_Completed : R.string.Install_Failed))
                .setSmallIcon(R.drawable.stat_sys_download_anim0)
                .setOngoing(false).setAutoCancel(false).setShowWhen(true).setWhen(System.currentTimeMillis());
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.notify(CommonUtils.isSamsungDevice() ? COMPANNION_NOTI_PANNEL_SUCCESS : COMPANNION_NOTI_PANNEL_FAILED,
                builder.build());
    }

    /**
     * The downloaded apk of the package is "<download folder>/<package>.apk".
     */
    public void removeApkFile(Context context, String hPackageName) {
        Log.i(TAG, "removeApkFile(" + hPackageName + ")");
        SharedPreferences prefs = context.getSharedPreferences(TEMP_FILE_PREF, Context.MODE_PRIVATE);
        if (prefs.getString(hPackageName, null) != null) {
            prefs.edit().remove(hPackageName).commit();
        }
        File downloadfile = new File(getDownloadPath(context) + File.separator + hPackageName + ".apk");
        if (downloadfile.exists() && !downloadfile.delete()) {
            Log.e(TAG, "removeApkFile() : Unable to delete previously downloaded file");
        }
    }

    /**
     * Removes every temporary download file.
     */
    public void clearCompanionApkFile(Context context) {
        Log.i(TAG, "clearCompanionApkFile");
        File[] childFileList = new File(getDownloadPath(context)).listFiles();
        if (childFileList != null) {
            for (File childFile : childFileList) {
                if (!childFile.delete()) {
                    Log.e(TAG, "clearCompanionApkFile() : cannot delete " + childFile);
                }
            }
        }
    }

    /********************** Companion app status on the watch **************************/

    public void sendCompanionAppInfoToWearable(CompanionApplication app) {
        if (app == null) {
            return;
        }
        String deviceId = getConnectedDeviceId();
        if (deviceId == null) {
            Log.i(TAG, "sendCompanionAppInfoToWearable : no connected device");
            return;
        }
        mLastSentApp = app;
        PMJSONSender.getInstance().sendCompanionAppInfoToWearable(deviceId, app);
    }

    public void doVersionSync(CompanionApplication app) {
        Log.i(TAG, "doVersionSync(" + (app == null ? null : app.getHPackageName()) + ")");
        mRetryCount = COMPANION_APP_RETRY_COUNT;
        sendCompanionAppInfoToWearable(app);
    }

    public void doVersionSync(List<CompanionApplication> apps) {
        String deviceId = getConnectedDeviceId();
        if (apps == null || deviceId == null) {
            Log.i(TAG, "doVersionSync : nothing to send");
            return;
        }
        PMJSONSender.getInstance().sendCompanionAppInfoToWearable(deviceId, new ArrayList<CompanionApplication>(apps));
    }

    /**
     * The watch's answer to the last status sent: a failure sends it again, up to five times.
     */
    public void handleCompanionAppInfoResult(String result) {
        Log.i(TAG, "handleCompanionAppInfoResult: result = " + result);
        if ("failure".equalsIgnoreCase(result) && mLastSentApp != null && mRetryCount > 0) {
            mRetryCount--;
            sendCompanionAppInfoToWearable(mLastSentApp);
        } else {
            mLastSentApp = null;
            mRetryCount = COMPANION_APP_RETRY_COUNT;
        }
    }

    public void handleCompanionAppConnectionReset(boolean isConnected) {
        Log.i(TAG, "handleCompanionAppConnectionReset: isConnected = " + isConnected);
        mRetryCount = COMPANION_APP_RETRY_COUNT;
        if (!isConnected) {
            mLastSentApp = null;
            mInstalling = false;
        }
    }

    /********************** Requests of the watch **************************/

    /**
     * The watch asks for the phone app of one of its apps: already installed, or its store page
     * (deeplink_url) is opened.
     */
    public void handleInstallHostAppRequest(JSONObject msg, String deviceId) {
        String packageName = (String) MsgUtil.fromJSON(PMMessage.MGR_INSTALL_HOST_APP_REQ, msg, "pkg_name");
        String deepLink = (String) MsgUtil.fromJSON(PMMessage.MGR_INSTALL_HOST_APP_REQ, msg, "deeplink_url");
        Log.i(TAG, "handleInstallHostAppRequest(" + packageName + ")");
        String result;
        if (packageName != null && CommonUtils.isInstalledApplication(getContext(), packageName)) {
            result = "installed";
        } else {
            result = openDeepLink(deepLink) ? "success" : "failure";
        }
        JSONSender.getInstance().sendNotSecureMessage(
                MsgUtil.toJSON(PMMessage.MGR_INSTALL_HOST_APP_RES, deviceId, result).toString());
    }

    /**
     * The watch asks for the master (phone) app of a watch app: its Galaxy Store page on a
     * Samsung phone, else its Play Store page, else the third-party url.
     */
    public void handleDeepLinkAppRequest(JSONObject msg, String deviceId) {
        String packageName = (String) MsgUtil.fromJSON(PMMessage.MGR_MASTER_APP_DEEPLINK_REQ, msg, "packageName");
        String samsungApps = (String) MsgUtil.fromJSON(PMMessage.MGR_MASTER_APP_DEEPLINK_REQ, msg, "samsungapps_deeplink");
        String playStore = (String) MsgUtil.fromJSON(PMMessage.MGR_MASTER_APP_DEEPLINK_REQ, msg, "playstore_deeplink");
        String thirdUrl = (String) MsgUtil.fromJSON(PMMessage.MGR_MASTER_APP_DEEPLINK_REQ, msg, "3rd_url_deeplink");
        Log.i(TAG, "handleDeepLinkAppRequest(" + packageName + ")");
        String result;
        if (packageName != null && CommonUtils.isInstalledApplication(getContext(), packageName)) {
            result = "installed";
        } else if (mSkipDeepLink || (packageName != null && isDeepLinkSkipped(packageName))) {
            mSkipDeepLink = false;
            result = "skipped";
        } else {
            result = openDeepLink(pickDeepLink(samsungApps, playStore, thirdUrl)) ? "success" : "failure";
        }
        JSONSender.getInstance().sendNotSecureMessage(
                MsgUtil.toJSON(PMMessage.MGR_MASTER_APP_DEEPLINK_RES, deviceId, result).toString());
    }

    /**
     * After a watch app is installed: when its phone apk names a master app that is missing, the
     * master app's store page is opened, once.
     */
    public void handleMasterApp(JSONObject msg, SharedPreferences pref) {
        String requestId = (String) MsgUtil.fromJSON(PMMessage.MGR_WAPPS_INSTALL_RES, msg, "reqId");
        String hostPackageName = requestId == null ? null : pref.getString(requestId, null);
        if (hostPackageName == null || mSkipDeepLink || isDeepLinkSkipped(hostPackageName)) {
            return;
        }
        Bundle metaData;
        try {
            ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(hostPackageName,
                    android.content.pm.PackageManager.GET_META_DATA);
            metaData = ai.metaData;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return;
        }
        if (metaData == null) {
            return;
        }
        String masterPackage = metaData.getString(PMConstant.META_MASTER_APP_PACKAGENAME);
        if (TextUtils.isEmpty(masterPackage) || CommonUtils.isInstalledApplication(getContext(), masterPackage)) {
            return;
        }
        Log.i(TAG, "handleMasterApp : master app " + masterPackage + " of " + hostPackageName + " is missing");
        openDeepLink(pickDeepLink(metaData.getString(PMConstant.META_MASTER_APP_SAMSUNGAPPS_DEEPLINK),
                metaData.getString(PMConstant.META_MASTER_APP_PLAYSTORE_DEEPLINK),
                metaData.getString(PMConstant.META_MASTER_APP_3RD_URL_DEEPLINK)));
    }

    private String pickDeepLink(String samsungApps, String playStore, String thirdUrl) {
        if (CommonUtils.isSamsungDevice() && !TextUtils.isEmpty(samsungApps)) {
            return samsungApps;
        }
        if (!TextUtils.isEmpty(playStore)) {
            return playStore;
        }
        return thirdUrl;
    }

    private boolean openDeepLink(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openDeepLink : " + e);
            return false;
        }
    }

    /**
     * The retail mode app asks for its watch app to be installed on the watch.
     */
    public void installRetailMode(String deviceId, String appId) {
        Log.i(TAG, "installRetailMode(" + appId + ")");
        if (mInstalling) {
            Log.i(TAG, "installRetailMode : an install is running");
            return;
        }
        IPackageManager pm = PMUtils.getPMInstance(deviceId);
        if (pm == null) {
            return;
        }
        mInstalling = true;
        mRetailModeNotification = false;
        PMInstallRequestManager.getInstance(pm).installWearableConsumerApp(deviceId, appId, INSTALL_FROM_OTHER, null, null, null);
    }
}
