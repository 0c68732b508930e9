package com.samsung.android.hostmanager.pm;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Package manager for Gear watches. It keeps per-model SharedPreferences records of watch apps and
 * backup paths, and restores apps from them.
 */
public class GearPackageManager extends PackageManager {

    private static final String TAG = "PM:" + GearPackageManager.class.getSimpleName();

    /**
     * This is filled from HMApplication.getAppContext() the first time a method finds it null.
     */
    private Context mContext;

    @Override
    public boolean updateWgtFilePath(String packageName, String deviceType, String path) {
        // Records or clears the stored wgt backup path for a wgtOnly app. The deviceType argument
        // is not read.
        Log.d(TAG, "updateWgtFilePath(" + packageName + ", " + deviceType + "), " + path);
        boolean result = false;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            if (packageName != null) {
                packageName = packageName.trim();

                if (isWgtOnlyApp(packageName)) {
                    // Wgt paths live in a prefs file separate from the
                    // "_bnr_installed_wgt_only_app" file that holds the app records, and both are
                    // named by the watch model.
                    SharedPreferences preferences = mContext.getSharedPreferences(modelname + "_bnr_installed_wgt_sign_data", Context.MODE_PRIVATE);

                    // "empty" marks a package with no stored path, and it is also what the
                    // null-path branch compares against.
                    String oldPath = preferences.getString(packageName + "_wgt_path", "empty").trim();
                    boolean isSaved = false;
                    boolean isFileDeleted = false;
                    SharedPreferences.Editor editor = preferences.edit();

                    if (path != null) {
                        path = path.trim();
                        File f, oF;
                        // The stored file is deleted before the new path is checked, so passing a
                        // path that does not exist still removes the old file and drops the entry.
                        if (!path.equals(oldPath)) {
                            oF = new File(oldPath);
                            if (oF.exists()) {
                                isFileDeleted = oF.delete();
                                if (!isFileDeleted) {
                                    Log.d(TAG, "Unable to delete previously saved wgtOnly file at: " + oldPath);
                                }
                            }
                        }
                        f = new File(path);
                        // True is returned only when the new file exists. A path equal to the
                        // stored one keeps its file and is written again.
                        isSaved = f.exists();

                        if (isSaved) {
                            editor.putString(packageName + "_wgt_path", path);
                            result = true;
                        } else {
                            Log.d(TAG, "packageName: " + packageName + "-->wgtOnly file path is invalid.");
                            editor.remove(packageName + "_wgt_path");
                        }
                    } else {
                        if (!oldPath.equals("empty")) {
                            editor.remove(packageName + "_wgt_path");

                            File oF = new File(oldPath);
                            if (oF.exists()) {
                                isFileDeleted = oF.delete();
                                if (!isFileDeleted) {
                                    Log.d(TAG, "Unable to delete wgtOnly file at: " + oldPath);
                                }
                            }
                        }
                        // Clearing a path always returns true, even when nothing was stored or the
                        // old file could not be deleted.
                        result = true;
                    }
                    editor.commit();
                } else {
                    Log.d(TAG, "wgtOnly file is not applicable for other than wgtOnly app; get it from provider.");
                }
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return result;
    }

    @Override
    public boolean isEligibleForRestore(String hPackageName, String bPackageName) {
        Log.d(TAG, "isEligibleForRestore(" + hPackageName + ", " + bPackageName + ")");
        boolean result = false;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            SharedPreferences preferences = mContext.getSharedPreferences(modelname + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            try {
                boolean isInstalledInWatch = false;
                if (hPackageName != null) {
                    result = CommonUtils.isInstalledApplication(mContext, hPackageName);
                }
                // Once the host package is installed on the phone, the watch-side record is not
                // consulted.
                if (!result) {
                    isInstalledInWatch = !"empty".equals(preferences.getString(bPackageName + "_appId", "empty"));
                    if (isInstalledInWatch) {
                        int preloadStatus = preferences.getInt(bPackageName + "_preload", -1);
                        if (preloadStatus == 2 || preloadStatus == 5 ||
                                preloadStatus == 3 || preloadStatus == 0 || preloadStatus == 4 || preloadStatus == 6) {
                            result = true;
                        }
                    }
                }
            } catch (ClassCastException cce) {
                cce.printStackTrace();
            }
        } else {
            Log.d(TAG, "isEligibleForRestore(), mContext is null.");
        }
        return result;
    }

    @Override
    public int restoreTizenApp(String hPackageName, String bPackageName) {
        Log.d(TAG, "restoreTizenApp(" + hPackageName + ", " + bPackageName + ")");
        // Return codes: 1 means nothing was installed, 2 means it was installed from the stored
        // backup, and 3 means it was installed without a signature backup.
        int requestStatus = 1;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            // The value from getConnectedMACAddress is passed as the device id to getDeviceType.
            String androidDeviceModelNumber = getConnectedMACAddress();
            String tizenDeviceModelNumber = getDeviceType(androidDeviceModelNumber);

            SharedPreferences preferences = mContext.getSharedPreferences(modelname + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            int preloadStatus = preferences.getInt(bPackageName + "_preload", -1);
            // This preload set differs from the one in isEligibleForRestore. Status 7 restores
            // from a wgt here but is not eligible there, while 3, 5 and 6 are eligible but only
            // restore through the host package.
            if ((preloadStatus == 2 || preloadStatus == 0 || preloadStatus == 4 || preloadStatus == 7)
                    && !CommonUtils.isInstalledApplication(mContext, hPackageName)) {
                Log.d(TAG, "wgtOnly app restore request.");
                String wgtFilePath = getWgtFilePath(bPackageName, tizenDeviceModelNumber);
                if (wgtFilePath != null) {
                    wgtFilePath = wgtFilePath.trim();
                    File file = new File(wgtFilePath);
                    if (file.exists()) {
                        installWGT(wgtFilePath, 4);
                        requestStatus = 2;
                    } else {
                        Log.d(TAG, "Invalid backup for wgt file to restore app: " + bPackageName);
                        // A missing wgt file clears its stored path, and the status stays 1.
                        updateWgtFilePath(bPackageName, tizenDeviceModelNumber, null);
                    }
                } else {
                    Log.d(TAG, "Unable to get backup for wgt file to restore app: " + bPackageName);
                }
            } else if (CommonUtils.isInstalledApplication(mContext, hPackageName)) {
                Log.d(TAG, "wgtInApk app restore request.");
                String signatureFilePath = getSignatureFilePath(hPackageName, tizenDeviceModelNumber);
                if (signatureFilePath != null) {
                    signatureFilePath = signatureFilePath.trim();
                    // An empty stored signature path installs without a signature and still
                    // reports 2. A path whose file is gone reports 3 after the stale entry is
                    // cleared.
                    if (signatureFilePath.isEmpty()) {
                        installApp(getConnectedMACAddress(), hPackageName, 4);
                        requestStatus = 2;
                    } else {
                        File file = new File(signatureFilePath);
                        if (file.exists()) {
                            String temporaryPath = getTemporaryPath(tizenDeviceModelNumber, signatureFilePath, "signature.zip");
                            installAppWithSignature(getConnectedMACAddress(), hPackageName, 4, temporaryPath);
                            requestStatus = 2;
                        } else {
                            Log.d(TAG, "Invalid backup for signature file to restore app: " + hPackageName);
                            updateSignatureFilePath(hPackageName, tizenDeviceModelNumber, null);
                            installApp(getConnectedMACAddress(), hPackageName, 4);
                            requestStatus = 3;
                        }
                    }
                } else {
                    Log.d(TAG, "Unable to get backup for signature file to restore app: " + hPackageName);
                    installApp(getConnectedMACAddress(), hPackageName, 4);
                    requestStatus = 3;
                }
            } else {
                Log.d(TAG, "restoreTizenApp(), Invalid restore request.");
            }
        } else {
            Log.d(TAG, "restoreTizenApp(), mContext is null.");
        }
        return requestStatus;
    }

    @Override
    public boolean removeWgtOnlyAppData(String bPackageName) {
        Log.d(TAG, "removeWgtOnlyAppData(" + bPackageName + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        boolean isDataDeleted = false;
        // Non-wgtOnly packages are left alone and false is returned.
        if (isWgtOnlyApp(bPackageName)) {
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }

            if (mContext != null) {
                // These keys must match those written by addEntriesInInstalledWgtOnly and read
                // elsewhere. _previous_preload, _packageType and the update keys are removed even
                // though this class never writes them.
                SharedPreferences settings = mContext.getSharedPreferences(modelname + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                SharedPreferences.Editor preload_editor = settings.edit();
                preload_editor.remove(bPackageName + "_appId");
                preload_editor.remove(bPackageName + "_isNew");
                preload_editor.remove(bPackageName + "_appVersion");
                preload_editor.remove(bPackageName + "_appVersionName");
                preload_editor.remove(bPackageName + "_installedAppName");
                preload_editor.remove(bPackageName + "_preload");
                preload_editor.remove(bPackageName + "_previous_preload");
                preload_editor.remove(bPackageName + "_appUpdateVersion");
                preload_editor.remove(bPackageName + "_appUpdateVersionName");
                preload_editor.remove(bPackageName + "_packageType");
                preload_editor.commit();
                // True reflects that the removal was attempted. The commit result is not checked.
                isDataDeleted = true;
            } else {
                Log.d(TAG, "HMApplication context is null");
            }
        } else {
            Log.d(TAG, "Application: " + bPackageName + " is not the wgtOnly app; can't remove the wgt file data.");
        }
        return isDataDeleted;
    }

    @Override
    public boolean removeWgtFromTizenData(String bPackageName) {
        Log.d(TAG, "removeWgtFromTizenData(" + bPackageName + ")");
        boolean isRemoved = false;
        if (isWgtOnlyApp(bPackageName)) {
            String androidDeviceModelNumber = getConnectedMACAddress();
            String tizenDeviceModelNumber = getDeviceType(androidDeviceModelNumber);
            // The result is that of updateWgtFilePath with a null path, which is true whenever the
            // prefs are reachable.
            isRemoved = updateWgtFilePath(bPackageName, tizenDeviceModelNumber, null);
        } else {
            Log.d(TAG, "Application: " + bPackageName + " is not the wgtOnly app; can't remove the wgt file.");
        }
        return isRemoved;
    }

    @Override
    public boolean removeSignFromTizenData(String hPackageName) {
        Log.d(TAG, "removeSignFromTizenData(" + hPackageName + ")");
        boolean isRemoved = false;
        // Signatures apply only to packages that are not wgtOnly, the reverse of
        // removeWgtFromTizenData.
        if (!isWgtOnlyApp(hPackageName)) {
            String androidDeviceModelNumber = getConnectedMACAddress();
            String tizenDeviceModelNumber = getDeviceType(androidDeviceModelNumber);
            isRemoved = updateSignatureFilePath(hPackageName, tizenDeviceModelNumber, null);
        } else {
            Log.d(TAG, "Application: " + hPackageName + " is wgtOnly app; no signature file is applicable.");
        }
        return isRemoved;
    }

    @Override
    public String getDeviceType(String deviceId) {
        Log.d(TAG, "getDeviceType(" + deviceId + ")");
        String deviceType = StatusUtils.getDeviceType(deviceId);
        // Never returns null. An unknown device yields "", which callers pass on as the device
        // type.
        if (deviceType == null) {
            deviceType = "";
        } else {
            deviceType = deviceType.trim();
        }
        Log.d(TAG, "getDeviceType()-->" + deviceType);
        return deviceType;
    }

    @Override
    public List<String> getInstalledWGTPackageInfo() {
        Log.d(TAG, "Read packages info from installed_wgt_only_app prefs");

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        long sTime = System.currentTimeMillis();
        List<String> packagesInfo = new ArrayList<>();

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            SharedPreferences settings = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);

            Map<String, ?> wgt_apps = settings.getAll();
            Set<String> InstalledAppSet = wgt_apps.keySet();
            // An empty file is filled once from the installed app info and read again. If that
            // finds nothing, an empty list is returned.
            if (wgt_apps.size() == 0) {
                Log.d(TAG, "wgt only app size(1) : " + wgt_apps.size());
                // No entries stored yet; fill the prefs from the installed app info.
                addEntriesInInstalledWgtOnly(false);

                wgt_apps = settings.getAll();
                InstalledAppSet = wgt_apps.keySet();
            }
            Iterator<String> InstalledAppIterate = InstalledAppSet.iterator();
            Log.d(TAG, "wgt only app size(2) : " + wgt_apps.size());
            String wgt_appId;
            ArrayList<String> packages = new ArrayList<>();
            while (InstalledAppIterate.hasNext()) {
                wgt_appId = InstalledAppIterate.next();
                // A package is listed only if it has an _appId key. Its other keys are looked up
                // from that name.
                if (wgt_appId.contains("_appId")) {
                    wgt_appId = wgt_appId.replace("_appId", "").trim();
                    packages.add(wgt_appId);
                    Log.d(TAG, "Adding package: " + wgt_appId + " to packages list.");
                }
            }

            String appVersion;
            String appVUnversion;
            String bPackageName;
            for (String bPackageName_temp : packages) {
                bPackageName = bPackageName_temp;
                String appName = settings.getString(bPackageName + "_installedAppName", null);

                String appUpdateVersion = settings.getString(bPackageName + "_appUpdateVersion", null);
                String appUpdateVersionNameUnivers = settings.getString(bPackageName + "_appUpdateVersionName", null);

                appVersion = settings.getString(bPackageName + "_appVersion", null);
                appVUnversion = settings.getString(bPackageName + "_appVersionName", null);
                StringBuilder packageInfo = new StringBuilder();

                // A stored update version wins over the installed version. A pair with either half
                // missing falls through to the default "00000000001" / "0.0.1".
                if (appUpdateVersion != null && appUpdateVersionNameUnivers != null) {//updated version
                    Log.d(TAG, "checkfor updatebadge :: Upackage Added: " + bPackageName + " : " + appUpdateVersion);
                    packageInfo.append(bPackageName).append("||").append(appUpdateVersion).append("||")
                            .append(appUpdateVersionNameUnivers);
                } else if (appVersion != null && appVUnversion != null) { // install version new or previous
                    Log.d(TAG, "checkfor updatebadge :: package Added: " + bPackageName + " : " + appUpdateVersion);
                    packageInfo.append(bPackageName).append("||").append(appVersion).append("||")
                            .append(appVUnversion);
                } else { //for default value
                    packageInfo.append(bPackageName).append("||").append("00000000001").append("||")
                            .append("0.0.1");
                }

                String removable = String.valueOf(isRemovable(deviceId, bPackageName));
                // String.valueOf never returns null. The comparison with the text "null" is what
                // drops the field when isRemovable yields null. When it is dropped, the app name
                // moves up to the fourth field.
                if (removable != null && !removable.equals("null")) {
                    packageInfo.append("||").append(removable);
                }
                if (appName != null) {
                    packageInfo.append("||").append(appName);
                }
                Log.d(TAG, "Adding " + packageInfo.toString() + " to packages info list.");
                // Each entry has the form "pkg||version||versionName[||removable][||appName]".
                packagesInfo.add(packageInfo.toString());
            }
        } else {
            Log.d(TAG, "HMApplication context is null");
        }
        Log.d(TAG, "WGT only package count: " + packagesInfo.size());
        long eTime = System.currentTimeMillis();
        // Milliseconds become seconds, so 1530 ms logs as 1.53.
        Log.d(TAG, "processing time : " + (eTime - sTime) / 1000.0);
        return packagesInfo;
    }

    @Override
    public void addEntriesInInstalledWgtOnly(boolean isReset) {
        Log.d(TAG, "addEntriesInInstalledWgtOnly(" + isReset + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            HashMap<String, WatchAppInfo> appInfoMap = getInstalledAppInfo();
            // A null or empty app map leaves the stored records untouched.
            if (appInfoMap != null && !appInfoMap.isEmpty()) {
                SharedPreferences settings = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                SharedPreferences.Editor preload_editor = settings.edit();
                // All existing records for this model are wiped and committed before rewriting.
                // With isReset, only preloaded apps come back.
                preload_editor.clear();
                preload_editor.commit();

                Set<Map.Entry<String, WatchAppInfo>> appInfoSet = appInfoMap.entrySet();
                for (Map.Entry<String, WatchAppInfo> appInfoEntry : appInfoSet) {
                    if (appInfoEntry == null) {
                        continue;
                    }

                    String bPackageName = appInfoEntry.getKey();
                    if (TextUtils.isEmpty(bPackageName)) {
                        continue;
                    }
                    WatchAppInfo w_installedAppInfo = appInfoEntry.getValue();
                    Log.d(TAG, w_installedAppInfo + "");
                    if (w_installedAppInfo == null) {
                        continue;
                    }

                    String appName = w_installedAppInfo.getAppName();
                    String appId;
                    if(appName == null)
                    {
                        appId = "http://yourdomain/" + bPackageName;
                    }
                    else
                    {
                        // Spaces are stripped from the name, so "My Face" yields the fixed prefix
                        // plus "MyFace". Without a name, the package name is used instead.
                        appId = "http://yourdomain/" + appName.replaceAll(" ", "");
                    }
                    String appVersionName = w_installedAppInfo.getVersionName();
                    String appVersion = changeWGTVersionFormat(appVersionName);
                    boolean preloadStatus = w_installedAppInfo.getPreloadStatus();
                    if(isReset){
                        if (preloadStatus) {
                            preload_editor.putString(bPackageName + "_appId", appId);
                            preload_editor.putBoolean(bPackageName + "_isNew", false);
                            preload_editor.putString(bPackageName + "_appVersionName", appVersionName);
                            preload_editor.putString(bPackageName + "_appVersion", appVersion);
                            preload_editor.putString(bPackageName + "_installedAppName", appName);
                            preload_editor.putInt(bPackageName + "_preload", 1);
                        }
                        else {
                            Log.d(TAG, "Skipped downloaded app: " + bPackageName);
                        }
                    }else {
                        preload_editor.putString(bPackageName + "_appId", appId);
                        // _isNew is written here and then overwritten by the preload branch below.
                        // Preloaded apps end up false and downloaded apps true.
                        preload_editor.putBoolean(bPackageName + "_isNew", true);
                        preload_editor.putString(bPackageName + "_appVersionName", appVersionName);
                        preload_editor.putString(bPackageName + "_appVersion", appVersion);
                        preload_editor.putString(bPackageName + "_installedAppName", appName);
                        if (preloadStatus) {
                            preload_editor.putBoolean(bPackageName + "_isNew", false);
                            // Preloaded apps get preload 1, which neither the restore check nor
                            // the eligibility check accepts. Downloaded apps get 0, which both
                            // accept.
                            preload_editor.putInt(bPackageName + "_preload", 1);
                        } else {
                            preload_editor.putBoolean(bPackageName + "_isNew", true);
                            preload_editor.putInt(bPackageName + "_preload", 0);
                        }
                    }
                }
                preload_editor.commit();
            } else {
                Log.d(TAG, "addEntriesInInstalledWgtOnly(), Unable to get installed app info or, empty list.");
            }
        } else {
            Log.d(TAG, "addEntriesInInstalledWgtOnly(), HMApplication context is null.");
        }
    }
}
