package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM:" + GearPackageManager.class.getSimpleName();
    // Context
    private Context mContext;

    /**
     * Stores the install information of a wgt-only app in the shared preferences.
     *
     * @param consumerPackageName from result message
     * @param appId wgt or apk package name
     * @param appVersion app version code from a wgt or apk
     * @param appVersionName version name from a wgt
     * @param installedAppName installed app name
     * @param packageType package type
     */
    @Override
    public void saveWGTOnlyInstallPreferences(String consumerPackageName, String appId, String appVersion, String appVersionName, String installedAppName, int packageType) {
        Log.d(TAG, "saveWGTOnlyInstallPreferences(" + consumerPackageName + ", " + appId + ", " + appVersion + ", " + appVersionName + ", " + installedAppName + ")");
        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences(" + consumerPackageName + ", " + appId + ", " + appVersion + ", " + appVersionName + ")");
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        String origin = "empty";

        Log.d(TAG, "saveWGTOnlyInstallPreferences:: deviceID : " + deviceID + "  / modelname : " + modelname + "origin" + origin);

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            // One preference file per watch model, so the same consumer package can be tracked
            // separately for each model.
            SharedPreferences prefs = mContext.getSharedPreferences(modelname + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            try {
                origin = prefs.getString(consumerPackageName + "_appId", "empty");
            } catch ( ClassCastException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor ed = prefs.edit();

            // The string "empty" doubles as the marker for "no entry", so an appId stored as
            // exactly "empty" is also handled as a first install.
            if(origin.equals("empty")) { // non-dup case

                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is empty start " + consumerPackageName);
                com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is empty start " + consumerPackageName);

                ed.putString(consumerPackageName + "_appId", appId);
                ed.putBoolean(consumerPackageName + "_isNew", true);

                ed.putString(consumerPackageName + "_appVersion", appVersion);
                ed.putString(consumerPackageName + "_appVersionName", appVersionName);
                ed.putString(consumerPackageName + "_installedAppName", installedAppName);

                // A first save always starts with preload 0. The else branch reads this value back
                // when the same consumer package is saved again.
                ed.putInt(consumerPackageName + "_preload", 0);
                ed.putInt(consumerPackageName + "_packageType", packageType);

                // commit() writes synchronously, so the read-back just below sees the values just
                // put. The read values are used only for logging.
                ed.commit();
                String Pname = prefs.getString(consumerPackageName + "_appId", "empty");
                Boolean PisNew = prefs.getBoolean(consumerPackageName + "_isNew", true);
                String Pappversion = prefs.getString(consumerPackageName + "_appVersion", "empty");
                String Pappversioname = prefs.getString(consumerPackageName + "_appVersionName", "empty");
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin set : appID: " + Pname + "/ isNew: " + PisNew + " / appversion: " + Pappversion + " / appversioname: " + Pappversioname);
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is empty : Packagename : " + consumerPackageName);

            } else { // in case of not-new
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is not empty start");
                com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is not empty start");

                // On a repeat save, _appVersion and _appVersionName keep the first install's
                // values, and the new version goes into the _appUpdate* keys.
                ed.putBoolean(consumerPackageName + "_isNew", false);
                ed.putString(consumerPackageName + "_appUpdateVersion", appVersion);
                ed.putString(consumerPackageName + "_appUpdateVersionName", appVersionName);

                // -1 is returned only when no _preload entry exists. The old value is kept in
                // _previous_preload before _preload is overwritten below.
                int type = prefs.getInt(consumerPackageName + "_preload", -1);
                ed.putInt(consumerPackageName + "_previous_preload", type);
                // Maps the earlier preload state to the new one. 1, 3, 5 or missing become 2, and
                // anything else (0, 2, 4, ...) becomes 4. For example, a first save writes 0, and
                // a repeat save then stores _previous_preload 0 and _preload 4.
                if (type == 1 || type == 3 || type == 5 || type == -1 ) {  // type of -1 means there was no preload entry for that particular app
                    Log.d(TAG, "Consumer app may be already present in B side.");
                    ed.putInt(consumerPackageName + "_preload", 2);
                } else {
                    ed.putInt(consumerPackageName + "_preload", 4);
                }

                ed.putInt(consumerPackageName + "_packageType", packageType);

                ed.commit();
                Log.d(TAG, "saveWGTOnlyInstallPreferences :: wgtOnly app " + consumerPackageName +
                        " was already entered into pref: installed_wgt_only_app");
            }
        } else {
            Log.d(TAG, "saveWGTOnlyInstallPreferences :: HMApplication context is null.");
            com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences :: HMApplication context is null.");
        }

    }


    /**
     * Records a dummy APK install under requestId in "dummy_apk_installed". It also stores a
     * reverse mapping from the package name back to requestId. isNew is false when the package
     * already appears in any of this model's installed clock, wapp, font, TTS or IME lists.
     */
    private void saveDummyInstallPreferences(String requestId, String installedhPackageName,
            String appFilePath, String bPackageName, String masterAppName,
            String masterAppPackageName,  String masterAppDeeplink, String absolutePathOfWGTSignatureFile,
            int from, String backupPath) {
        Log.d(TAG, "saveDummyInstallPreferences()");
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        boolean isNew = true;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_clock_app", Context.MODE_PRIVATE);
            SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_wapp_app", Context.MODE_PRIVATE);
            SharedPreferences prefsInstalledFont = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_font_app", Context.MODE_PRIVATE);
            SharedPreferences prefsInstalledTTSapp = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_tts_app", Context.MODE_PRIVATE);
            SharedPreferences prefsInstalledIMEapp = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_ime_app", Context.MODE_PRIVATE);

            // Checks stop at the first list that holds a non-"empty" value for the package.
            if (!prefsInstalledClock.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefsInstalledWapp.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefsInstalledFont.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefsInstalledTTSapp.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefsInstalledIMEapp.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            }
            Log.d(TAG, "Check pref installed_xxxx_app, (isNew: " + isNew + ")");

            // save the dummy apk information
            SharedPreferences prefs = mContext.getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
            // The set returned by getStringSet must not be modified in place, so its names are
            // copied into a new set before requestId is added.
            Set<String> set_origin = prefs.getStringSet("requestId", new HashSet<String>());
            Set<String> set_update = new HashSet<String>();
            for (String name : set_origin) {
                Log.d(TAG, "name: " + name + " in [set_origin] updating to [set_update]");
                set_update.add(name);
            }
            int count = set_update.size();
            Log.d(TAG, "PACKAGE_ADDED, dummy count = " + count);
            SharedPreferences.Editor ed = prefs.edit();
            // A duplicate requestId leaves the set unchanged, but every per-request key below is
            // overwritten with the new values.
            set_update.add(requestId);
            ed.putStringSet("requestId", set_update);
            ed.putString(requestId, installedhPackageName);
            ed.putString(installedhPackageName, requestId);

            ed.putInt(requestId + "_from", from);
            ed.putString(requestId + "_filepath", appFilePath);

            ed.putBoolean(requestId + "_isNew", isNew);
            ed.putString(requestId + "_master_app_name", masterAppName);
            ed.putString(requestId + "_master_app_packagename", masterAppPackageName);

            ed.putString(requestId + "_master_app_deeplink", masterAppDeeplink);
            Log.d(TAG, "handleWappsInstallResultResponse(), Dummy insatlledhPackageName = " + installedhPackageName);

            // The signature path is written only when given, so a value saved earlier for the same
            // requestId stays in place when null is passed.
            if (absolutePathOfWGTSignatureFile != null) {
                ed.putString(requestId + "_signature_filepath", absolutePathOfWGTSignatureFile);
            }

            // With no backup path, the app file path itself is stored as the backup location.
            if (backupPath != null) {
                ed.putString(requestId + "_backup_filepath", backupPath);
            } else {
                ed.putString(requestId + "_backup_filepath", appFilePath);
            }

            ed.commit();
            Log.d(TAG, "Dummy Pref Value = " + installedhPackageName);
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }

    }

    /**
     * Returns true only if the installed package's root assets hold a file whose extension matches
     * the connected watch platform. These are apk files for android and wgt files otherwise. A
     * missing package, a null context or an unreadable asset list all give false.
     */
    private boolean isGearAppExisted (String deviceId, String installedHPackageName) {
        Log.d(TAG, "isGearApp Existed= " + installedHPackageName);
        boolean result = false;
        String[] files = null;
        AssetManager assetManager = null;

        String platform = null;

        // A null, blank or all-zero MAC is replaced by the currently connected device's address.
        if (deviceId == null || deviceId.trim().isEmpty() || deviceId.equals("00:00:00:00:00:00")) {
            deviceId = getConnectedMACAddress();
        }

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        try {
            if (mContext != null) {
                Resources mApkResources = mContext.getPackageManager().getResourcesForApplication(installedHPackageName);
                if (mApkResources != null) {
                    assetManager = mApkResources.getAssets(); //dummy apk assetManger
                }
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (assetManager != null) { // dummy_apk
            try {
                files = assetManager.list("");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // wgt stays the default when no status manager is available or the platform is neither
            // android nor tizen.
            String appExt = "wgt";
            IStatusManager statusManager = null;
            try {
                statusManager = ManagerUtils.getStatusManager(deviceId);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

            if (statusManager != null) {
                DeviceInfo di = statusManager.getWearableStatus();
                if (di != null) {
                    platform = di.getDevicePlatform();
                }
                Log.d(TAG, "Connected platform: " + platform);
                if (platform != null) {
                    if (platform.equalsIgnoreCase("android")) {
                        Log.d(TAG, "Check for apk file.");
                        appExt = "apk";
                    } else if (platform.equalsIgnoreCase("tizen")) {
                        Log.d(TAG, "Check for wgt file.");
                        appExt = "wgt";
                    }
                } else {
                    Log.d(TAG, "Check for wgt file (unknown platform).");
                    appExt = "wgt";
                }
            }

            // Extensions are compared ignoring case, and the first matching file ends the search.
            if (files != null) {
                for (int cnt = 0; cnt < files.length; cnt++) {
                    String ext = getFileExtension(files[cnt]);
                    if (ext != null && ext.equalsIgnoreCase(appExt)) {
                        Log.d(TAG, "consumer app available.");
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /*
     * Gets the consumer app from the assets folder of the installed package and saves it
     * to the internal temp directory. Returns the saved file path, or null.
     * @params deviceId is connected device id i.e. device MAC address and
     * installedHPackageName is the installed package name.
     */
    @Override
    public String saveConsumerApp(String deviceId, String installedHPackageName) {

        Log.d(TAG, "H application installed package name = " + installedHPackageName);

        String[] files = null;
        String fileName= null;
        String appFilePath = null;
        InputStream consumerAppInputStream = null;
        AssetManager assetManager = null;
        FileOutputStream fosExternal = null;

        String platform = null;
        String deviceType = null;

        if (deviceId == null || deviceId.trim().isEmpty() || deviceId.equals("00:00:00:00:00:00")) {
            deviceId = getConnectedMACAddress();
        }

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        try {
            if (mContext != null) {
                Resources mApkResources = mContext.getPackageManager().getResourcesForApplication(installedHPackageName);
                if (mApkResources != null) {
                    assetManager = mApkResources.getAssets(); //dummy apk assetManger
                }
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (assetManager != null) { // dummy_apk
            try {
                files = assetManager.list("");
            } catch (IOException e) {
                e.printStackTrace();
            }

            String appExt = "wgt";
            IStatusManager statusManager = null;
            try {
                statusManager = ManagerUtils.getStatusManager(deviceId);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

            if (statusManager != null) {
                DeviceInfo di = statusManager.getWearableStatus();
                if (di != null) {
                    platform = di.getDevicePlatform();
                    // A non-null device type puts the copy in a per-type subdirectory of the temp
                    // dir.
                    deviceType = di.getDeviceType();
                }
                Log.d(TAG, "Connected platform: " + platform);
                if (platform != null) {
                    if (platform.equalsIgnoreCase("android")) {
                        Log.d(TAG, "Check for apk file.");
                        appExt = "apk";
                    } else if (platform.equalsIgnoreCase("tizen")) {
                        Log.d(TAG, "Check for wgt file.");
                        appExt = "wgt";
                    }
                } else {
                    Log.d(TAG, "Check for wgt file (unknown platform).");
                    appExt = "wgt";
                }
            }

            if (files != null) {
                for (int cnt = 0; cnt < files.length; cnt++) {
                    String ext = getFileExtension(files[cnt]);
                    if (ext != null && ext.equalsIgnoreCase(appExt)) {
                        fileName = files[cnt];
                        Log.d(TAG, "consumer app available.");
                        break;
                    }
                }
            }
        }

        if (fileName != null) {
            try {
                String pathToTempDir = getInternalPathToTempDir();

                if (pathToTempDir != null) {
                    String tempAppPath = pathToTempDir;

                    if (deviceType != null) {
                        tempAppPath = pathToTempDir + File.separator + deviceType;
                    }

                    Log.d(TAG, "tempAppPath for saving consumer app:"  + tempAppPath);
                    File tempApkDir = new File(tempAppPath);
                    // Stays true when the directory already exists, and otherwise takes the result
                    // of mkdirs().
                    boolean resMkdir = tempApkDir.exists();
                    if (!resMkdir) {
                        resMkdir = tempApkDir.mkdirs();
                        Log.d(TAG, "created tempApkDir for saving consumer app = " + resMkdir);
                    }

                    if (resMkdir) {
                        tempApkDir.setReadable(true);
                        final String tempAppFilePath = tempAppPath + File.separator + fileName;

                        File appFile = new File(tempAppFilePath);
                        appFile.setReadable(true);
                        fosExternal = new FileOutputStream(appFile);

                        consumerAppInputStream = assetManager.open(fileName);
                        // If available() reports 0, no bytes are copied and null is returned, even
                        // though the output file was already created.
                        if (consumerAppInputStream.available() > 0) {
                            // Copies in chunks of up to 1024 bytes. A 2500-byte asset, for
                            // example, is written as 1024 + 1024 + 452.
                            final byte[] data = new byte[1024];
                            int nbytes;
                            while ((nbytes = consumerAppInputStream.read(data)) != -1) {
                                fosExternal.write(data, 0, nbytes);
                            }
                            fosExternal.flush();
                            // The path is set only after the whole asset has been copied and
                            // flushed, so an IOException during the copy leaves the result null.
                            appFilePath = tempAppFilePath;
                            Log.d(TAG, "consumer file size: " + appFile.length());
                            Log.d(TAG, "Consumer app saved at: " + appFilePath);
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed whether or not the copy succeeded, the output stream
                // first.
                try {
                    if (fosExternal != null) {
                        fosExternal.close();
                    }
                    if (consumerAppInputStream != null) {
                        consumerAppInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (platform != null) {
            Log.d(TAG, "Consumer app is not available in assets folder.");
        } else {
            Log.d(TAG, "Unable to locate consumer app from assets folder.");
        }

        return appFilePath;
    }

}
