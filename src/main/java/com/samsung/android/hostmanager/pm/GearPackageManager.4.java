package com.samsung.android.hostmanager.pm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateNotificationUtil;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;

public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM:" + GearPackageManager.class.getSimpleName();
    private Context mContext;
    private AppInstaller mAppInstaller;
    private NotificationCompat.Builder mNotificationBuilder;
    // Sets an ID for the notification
    public static int COMPANNION_NOTI_PANNEL_SUCCESS = 5570;
     public static int COMPANNION_NOTI_PANNEL_FAILED =5571;
    private Handler mInstallHandler;
    private NotificationManager mNotifyManager;
    boolean isFromAppStore = false;

    private void setNotificationForApkInstallResult(String appName, boolean resultValue) {
        if(CommonUtils.isSamsungDevice()){
            mNotificationBuilder = new NotificationCompat.Builder(mContext);
            mNotificationBuilder.setContentTitle(appName).setSmallIcon(R.drawable.stat_sys_download_anim0).setOngoing(false).setAutoCancel(false)
                    .setShowWhen(true).setWhen(System.currentTimeMillis()).setProgress(0, 0, false);
            if (resultValue == true) {
                mNotificationBuilder.setContentText(mContext.getResources().getString(R.string.Install_Completed));
                Log.d(TAG, "setNotificationForApkInstallResult :  Install_Completed ");
            } else {
                mNotificationBuilder.setContentText(mContext.getResources().getString(R.string.Install_Failed));
                Log.d(TAG, "setNotificationForApkInstallResult :  Install_Failed");
            }
            // The large icon is set only below API 21, and only when the drawable exceeds the
            // notification icon size.
            if (Build.VERSION.SDK_INT < 21) {
                    if (AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
                        Bitmap icon = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);
                        mNotificationBuilder.setLargeIcon(icon);
                   }
            }
            if (mNotifyManager == null) {
                mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Samsung devices post both success and failure under the same ID, so a newer result
            // replaces the older notification.
            mNotifyManager.notify(COMPANNION_NOTI_PANNEL_SUCCESS, mNotificationBuilder.build());
        }else if(!CommonUtils.isSamsungDevice() && !resultValue){

            Log.d(TAG, "setNotificationForApkInstallResult :  download failed ");
            mNotificationBuilder = new NotificationCompat.Builder(mContext);
            mNotificationBuilder.setContentTitle(appName).setContentText(mContext.getString(R.string.Install_Failed)).setSmallIcon(R.drawable.stat_sys_download_anim0).setOngoing(false).setAutoCancel(false)
                    .setShowWhen(true).setWhen(System.currentTimeMillis()).setProgress(0, 0, false);
            if (Build.VERSION.SDK_INT < 21) {

                    if (AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
                        Bitmap icon = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);
                        mNotificationBuilder.setLargeIcon(icon);
                    }
            }
            if (mNotifyManager == null) {
                mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Failures here use their own ID, so they do not replace a Samsung-branch
            // notification.
            mNotifyManager.notify(COMPANNION_NOTI_PANNEL_FAILED, mNotificationBuilder.build());
        }
    }

    /********************** Methods for Provider App Install **************************/
    @Override
    public String getDownloadPath(Context context) {
        Log.d(TAG, " getDownloadPath() ");
        String path = null;
        if (context != null) {
            File mydir = context.getDir("CompanionDownload", Context.MODE_PRIVATE);
            path = mydir.getAbsolutePath();
            try {
                // Permission change failures are only printed, so the path is still returned.
                CommonUtils.changeFilePermission(path, 509);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }else {
            // Returns null when no context is given.
            Log.d(TAG, "context is null, can't get path for storing providers.");
        }
        return path;
    }

    @Override
    public boolean installProviderApk(String apkPath) {
        Log.d(TAG, "installProviderApk(" + apkPath+ ")");
        if (apkPath != null && !apkPath.isEmpty()) {
            File apkFile = new File(apkPath);
            // A path that is missing or names a directory falls through and returns false without
            // a log entry.
            if (apkFile.exists() && apkFile.isFile()) {
                /**
                 * Opens the package installer for the apk file.
                 */
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                // NEW_TASK is needed because mContext may be the application context, which cannot
                // start an activity in an existing task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (mContext == null) {
                    mContext = HMApplication.getAppContext();
                }
                // true means the installer screen was launched, not that the package was
                // installed.
                if (mContext != null) {
                    mContext.startActivity(intent);
                    return true;
                }else {
                    Log.d(TAG, "Context is null; can't send intent to install provider apk.");
                }
            }
        } else {
            if (apkPath == null) {
                Log.d(TAG, "apk path is null.");
            } else {
                Log.d(TAG, "apk path is empty.");
            }
        }
        return false;
    }

    @Override
    public boolean checkUnknownSourceInDevice(Context context) {
        boolean isUnknownSource = false;
        // A null context falls back to the application context.
        if(context == null){
            context = HMApplication.getAppContext();
        }
        try {
            // A value of 1 means installs from unknown sources are allowed. A missing setting is
            // caught and reported as false.
            isUnknownSource = (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1);
            Log.d(TAG, "checkUnknwonSourceInDevice(" + isUnknownSource +")");
        } catch (Settings.SettingNotFoundException e) {
            Log.d(TAG, "checkUnknwonSourceInDevice(" + e.toString()+")");
            e.printStackTrace();
        }
        return isUnknownSource;
    }

    private void shownUnknownSourcePopupForApk(String filePath, String packageName, String appName) {
        Log.d(TAG, "shownUnknownSourcePopupForApk");
        try {
            IUHostManager iuHostManager = IUHostManager.getInstance();
            iuHostManager.shownUnknownSourcePopupForApk(filePath, packageName, appName);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeApkFile(Context context, String hPackageName) {
        Log.d(TAG, "removeApkFile");
        SharedPreferences prefs = context.getSharedPreferences(
                "tempFileForGearCompanionApp",
                Context.MODE_PRIVATE);
        String downloadPath = null;
        if (prefs != null) {
            // The entry is removed only when it exists. The file is deleted either way.
            String packageName = prefs.getString(hPackageName, null);
            downloadPath = getDownloadPath(context);

            if (packageName != null) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.remove(hPackageName);
                ed.commit();
            }
        }
        // The file name is the package name plus ".apk". For example, "com.example.app" maps to
        // "<downloadPath>/com.example.app.apk".
        File downloadfile = new File(downloadPath + File.separator
                + hPackageName + ".apk");
        if (downloadfile.exists()) {
            if (downloadfile.delete()) {
                Log.e(TAG, "removeApkFile() : delete downloaded file");
            } else {
                Log.e(TAG, "removeApkFile() : Unable to delete previously downloaded file");
            }
        } else {
            Log.e(TAG, "removeApkFile() : " + hPackageName + " is not existed.");
        }
    }

    @Override
    public void clearCompanionApkFile(Context context) {
        Log.d(TAG, "clearCompanionApkFile");
        
        // Remove all temporary download files
        String downloadPath = getDownloadPath(context);
        File file = new File(downloadPath);
        
        if (file.exists()) {
            File[] childFileList = file.listFiles();
        
            // Children must go first, because File.delete removes a directory only when it is
            // empty. Nested subdirectories are not walked.
            for (File childFile : childFileList) {
                childFile.delete();  //delete child file
            }

            if (file.delete()) {
                Log.e(TAG, "clearCompanionApkFile() : delete downloaded file");
            } else {
                Log.e(TAG, "clearCompanionApkFile() : Unable to delete previously downloaded file");
            }
        }
        
        // Clear temporary preference data
        SharedPreferences prefs =  context.getSharedPreferences("tempFileForGearCompanionApp",
                Context.MODE_PRIVATE);
        // The preference file is cleared even when no download directory existed.
        prefs.edit().clear().commit();
    }

    /********************** Methods for app uninstall **************************/
    @Override
    public boolean uninstallApp(String deviceID, String hPackageName, int from, boolean is_fromAppStore) {
        Log.d(TAG, "uninstallApp(" + hPackageName + "," + from + ")");
        String temp = "empty";
        String bPackageName = temp;
        boolean result = false;
        boolean isPackagePresent = false;
        // The field is overwritten on every call, so it reflects only the latest uninstall
        // request.
        isFromAppStore = is_fromAppStore;
        // deviceId is the connected Gear and only selects preferences and the connection type. The
        // uninstall request itself goes to the caller's deviceID below.
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        // Every preference file name used here is prefixed with the model name. For example, model
        // "M1" reads "M1_bnr_installed_clock_app".
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        Log.d(TAG, "uninstallApp() isFromAppStore" + isFromAppStore);
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        int connectiontype = SAPHolder.getCMConnectType(deviceId);
        // Only connection type 2 carries on with an uninstall. Any other type reports 2500
        // followed by 2502 with code -1006, and returns false.
        if (2 != connectiontype) {
            if (mInstallHandler != null) {
                SharedPreferences prefs = mContext.getSharedPreferences(modelName+"_"+
                        "bnr_installed_wgt_only_app",
                        Context.MODE_PRIVATE);
                String bnr_appId = prefs.getString(bPackageName +"_appId", temp);
                Message msg = mInstallHandler.obtainMessage(2500);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName",null);
                bundle.putString("_appId", bnr_appId);
                msg.setData(bundle);
                msg.sendToTarget();
                mInstallHandler.obtainMessage(2502,
                        -1006, -1).sendToTarget();
            }
            result = false;

        }
        else {

        // Check whether the package is present in the installed-app preference
        if(is_fromAppStore) {
            isPackagePresent =  checkInstalledAppPref(hPackageName);
            Log.d(TAG,"uninstallApp packagenmae is present is presentor not in installed Pref: " +isPackagePresent);

            // The idle clock must not be uninstalled from the phone
            if(checkClockPackageExistInSetup(deviceId,hPackageName) && isIdleClock(deviceId, hPackageName))
            {
                Log.d(TAG, "should be not uninstalled idle clock. send error message.");
                SharedPreferences prefs = mContext.getSharedPreferences(modelName+"_"+
                        "bnr_installed_wgt_only_app",
                        Context.MODE_PRIVATE);
                String bnr_appId = prefs.getString(bPackageName +"_appId", temp);
                if (mInstallHandler != null) {
                    Message msg = mInstallHandler.obtainMessage(2500);
                    Bundle bundle = new Bundle();
                    bundle.putString("hPackageName",null);
                    bundle.putString("_appId", bnr_appId);
                    msg.setData(bundle);
                    msg.sendToTarget();
                    mInstallHandler.obtainMessage(2502,
                            -600, -1).sendToTarget();
                    return false;
                }
            }
        }

        // For wgt-only apps bPackageName is always hPackageName and only the uninstall type
        // changes. For other apps the name sent may be replaced by a value stored in a category
        // preference.
        final boolean isWgtonly = isWgtOnlyApp(hPackageName);

        if (isWgtonly) {

            bPackageName = hPackageName;

            //If uninstalling from Samsung App Store, then change uninstall type
           if(is_fromAppStore) {
               Log.d(TAG, "Uninstall from Samsung App Store");
               SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(modelName+"_"+
                       "bnr_installed_clock_app",
                       Context.MODE_PRIVATE);
               SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(modelName+"_"+
                       "bnr_installed_wapp_app",
                       Context.MODE_PRIVATE);
               SharedPreferences prefsInstalledFont = mContext.getSharedPreferences(modelName+"_"+
                       "bnr_installed_font_app",
                       Context.MODE_PRIVATE);
               SharedPreferences prefsInstalledTTSapp = mContext.getSharedPreferences(modelName+"_"+
                       "bnr_installed_tts_app",
                      Context.MODE_PRIVATE);

               SharedPreferences prefsInstalledIMEapp = mContext.getSharedPreferences(modelName+"_"+
                       "bnr_installed_ime_app",
                       Context.MODE_PRIVATE);

                   /* Here check if the uninstalling app was preloaded or not */

               SharedPreferences prefsInstalledPreloadapp = mContext.getSharedPreferences(modelName+"_"+
                       "bnr_installed_wgt_only_app",
                       Context.MODE_PRIVATE);

               String bnr_appBPackageNameClock = prefsInstalledClock.getString(hPackageName, temp);
               String bnr_appBPackageNameWapp = prefsInstalledWapp.getString(hPackageName, temp);
               String bnr_appBPackageNameFont = prefsInstalledFont.getString(hPackageName, temp);
               String bnr_appBPackageNameTTSApp = prefsInstalledTTSapp.getString(hPackageName, temp);
               String bnr_appBPackageNameIMEApp = prefsInstalledIMEapp.getString(hPackageName, temp);

               // The preload flag is stored as an int under "<hPackageName>_preload". -1 means no
               // entry, and only 1 marks a preloaded app.
               int bnr_appBPackageNamePreloadApp = prefsInstalledPreloadapp.getInt(hPackageName+"_preload", -1);

               if(bnr_appBPackageNamePreloadApp==1)
               {
                 from = 8;
                   Log.d(TAG,"get in to uninstall app-> previous app " +from);
               }
               //Make necessary changes clock app uninstallation
               if (bnr_appBPackageNameClock != temp) {
                   // These checks run in a fixed order and each match overwrites from, so the last
                   // matching category wins (IME over TTS over Font over wapp over clock). A
                   // category match also replaces the preload value 8.
                   from = 2;
               }
               //Make necessary changes for wapp app uninstallation
               if (bnr_appBPackageNameWapp != temp) {
                   from = 3;
               }
               //Make necessary changes for Font app uninstallation
               if (bnr_appBPackageNameFont != temp) {
                   from = 4;
               }
               //Make necessary changes for TTS app uninstallation
               if (bnr_appBPackageNameTTSApp != temp) {
                   from = 5;
               }
               //Make necessary changes for IME app uninstallation
               if (bnr_appBPackageNameIMEApp != temp) {
                   from = 6;
               }
           }}

        if(!isWgtonly) {

            if (!is_fromAppStore) {
                bPackageName = hPackageName;
                Log.d(TAG, "Uninstall from AppSettings bPackageName:" + bPackageName);
            } else {

                Log.d(TAG, "Uninstall from Samsung App Store");
                SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(modelName + "_" +
                        "bnr_installed_clock_app",
                        Context.MODE_PRIVATE);
                SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(modelName + "_" +
                        "bnr_installed_wapp_app",
                        Context.MODE_PRIVATE);
                SharedPreferences prefsInstalledFont = mContext.getSharedPreferences(modelName + "_" +
                        "bnr_installed_font_app",
                        Context.MODE_PRIVATE);
                SharedPreferences prefsInstalledTTSapp = mContext.getSharedPreferences(modelName + "_" +
                        "bnr_installed_tts_app",
                        Context.MODE_PRIVATE);

                SharedPreferences prefsInstalledIMEapp = mContext.getSharedPreferences(modelName + "_" +
                        "bnr_installed_ime_app",
                        Context.MODE_PRIVATE);

                String bnr_appBPackageNameClock = prefsInstalledClock.getString(hPackageName, temp);
                String bnr_appBPackageNameWapp = prefsInstalledWapp.getString(hPackageName, temp);
                String bnr_appBPackageNameFont = prefsInstalledFont.getString(hPackageName, temp);
                String bnr_appBPackageNameTTSApp = prefsInstalledTTSapp.getString(hPackageName, temp);
                String bnr_appBPackageNameIMEApp = prefsInstalledIMEapp.getString(hPackageName, temp);

                // Run necessary steps for clock app uninstallation
                if (bnr_appBPackageNameClock != temp) {
                    bPackageName = bnr_appBPackageNameClock;
                    from = 2;
                }
                //Make necessary changes for wapp app uninstallation
                if (bnr_appBPackageNameWapp != temp) {
                    bPackageName = bnr_appBPackageNameWapp;
                    from = 3;
                }
                //Make necessary changes for Font app uninstallation
                if (bnr_appBPackageNameFont != temp) {
                    bPackageName = bnr_appBPackageNameFont;
                    from = 4;
                }
                //Make necessary changes for TTS app uninstallation
                if (bnr_appBPackageNameTTSApp != temp) {
                    bPackageName = bnr_appBPackageNameTTSApp;
                    from = 5;
                }
                //Make necessary changes for IME app uninstallation
                if (bnr_appBPackageNameIMEApp != temp) {
                    bPackageName = bnr_appBPackageNameIMEApp;
                    from = 6;
                }

                // bPackageName still holding the placeholder means no category file had an entry
                // for this package, and it was not in the installed-app preference either.
                if(bPackageName.equals(temp) && isPackagePresent==false){
                    if(CommonUtils.isWgtInApkApp(mContext,hPackageName)){
                        Log.d(TAG, "This is wgt in APK app but preference is crashed. " + hPackageName);
                        removeProviderApp(hPackageName);
                    }else{
                        bPackageName = hPackageName;
                    }
                }
            }


        }
        /********** Send data transaction success if package name is present in pref */
        if(isFromAppStore && isWgtonly && mInstallHandler != null)
        {
            // The wgt-only store path sends 2500 with a null package name, then 2501 carrying the
            // resolved bPackageName.
            Log.d(TAG,"package is present in installed pref case and WgtOnly case");
            SharedPreferences prefs = mContext.getSharedPreferences(modelName+"_"+
                    "bnr_installed_wgt_only_app",
                    Context.MODE_PRIVATE);
            // The app id is keyed as "<bPackageName>_appId". For example, "com.example.face" reads
            // "com.example.face_appId", and the result is "empty" when absent.
            String bnr_appId = prefs.getString(bPackageName +"_appId", temp);
            Message msg = mInstallHandler.obtainMessage(2500);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName",null);
            bundle.putString("_appId", bnr_appId);
            msg.setData(bundle);
            msg.sendToTarget();
            Message DataSucessMsg = mInstallHandler.obtainMessage(2501);
            Bundle DataSucessMsgbundle = new Bundle();
            DataSucessMsgbundle.putString("hPackageName", bPackageName);
            DataSucessMsgbundle.putString("_appId", bnr_appId);
            DataSucessMsg.setData(DataSucessMsgbundle);
            DataSucessMsg.sendToTarget();
        }

        if(isFromAppStore && !isWgtonly && mInstallHandler != null)
        {
            // The wgt-in-APK store path sends only 2500, carrying the original hPackageName.
            Log.d(TAG,"package is present in installed pref case and WgtinAPK case");
           SharedPreferences prefs = mContext.getSharedPreferences(modelName+"_"+
                    "bnr_installed_wgt_only_app",
                    Context.MODE_PRIVATE);
            String bnr_appId = prefs.getString(bPackageName +"_appId", temp);
            Message msg = mInstallHandler.obtainMessage(2500);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName",hPackageName);
            bundle.putString("_appId", bnr_appId);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        // one more check when the request is from Samsung Apps
        // and the device id is wrong
        if (null == deviceID || deviceID.trim().isEmpty()
                || deviceID.contains("00:00:00:00:00:00")) {
            //get device ID
            deviceID = getConnectedMACAddress();
        }
        // deviceID may have been replaced by the connected MAC address when it was null, blank or
        // contained the all-zero address.
        Log.d(TAG, "deviceID = " + deviceID);
        /**
         *  If the device id is still missing for a request from Samsung Apps,
         *  the transaction fails; otherwise it goes ahead.
         */

        if (isFromAppStore && (null == deviceID || deviceID.contains("00:00:00:00:00:00"))) {
            // Only store requests fail here. Other callers go on to send the request even with a
            // null deviceID.
            Log.d(TAG, "No SAP connection while installing wgtInAPK from Samsung App store.");
            if (mInstallHandler != null) {
                mInstallHandler.obtainMessage(2502,
                        -1002, -1).sendToTarget();
            } else {
                Log.d(TAG, "Install handler null, can't notify SAP disconnected to Samsung app store.");
            }
        } else {

            // AppInstaller is fetched lazily and reused on later calls.
            if (mAppInstaller == null) {
                mAppInstaller = AppInstaller.getInstance();
            }

            if (mAppInstaller != null) {
                // result becomes true once the request is handed off, not once the watch confirms
                // the uninstall.
                mAppInstaller.uninstallAppRequest(deviceID, bPackageName, from, is_fromAppStore);
                result = true;
            } else {
                Log.d(TAG, "AppInstaller instance is null.");
            }

        }

    }
        // false after a non-type-2 connection, an idle clock refusal, a missing device ID on a
        // store request, or a null AppInstaller.
        return result;
    }


    private String getAndroidPackageName(String consumerFilePath) {
        Log.d(TAG, TAG + ": getAndroidPackageName(" + consumerFilePath + ")");
        String pName = null;
        if (consumerFilePath != null) {
            File consumerFile = new File(consumerFilePath);
            if (consumerFile.exists()) {
                if (mContext == null) {
                    mContext = HMApplication.getAppContext();
                }
                if (mContext != null) {
                    android.content.pm.PackageManager pm = mContext.getPackageManager();
                    // Flags 0 asks only for basic package info. A file that does not parse as an
                    // archive yields null.
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(consumerFile.getAbsolutePath(), 0);
                    if(packageInfo != null) {
                        pName = packageInfo.packageName;
                    }
                } else {
                    Log.d(TAG, "HMApplication context is null.");
                }
            }
        }

        // null when the path is null, the file is missing, no context is available, or the archive
        // cannot be read.
        return pName;
    }
    /****************** end of methods for app uninstall **********************/
}
