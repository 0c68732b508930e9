/*
 * Manages watch-side packages for one connected device. It passes install, uninstall and launch
 * requests to the shared AppInstaller, answers queries about installed watch apps, and keeps
 * per-package records in encrypted shared preferences. An app counts as WGT-only when the
 * bnr_installed_wgt_only_app preference holds an _appId for it. That flag decides whether the
 * app's stored file path is a _wgt_path or a _sign_path entry in bnr_installed_wgt_sign_data. App
 * and clock setup lists are fetched from IUHostManager into two fields, and the lookup methods
 * read only those cached lists, so callers must fetch before checking. Results and connection
 * errors go back as messages on the registered install-state handler.
 */
package com.samsung.android.hostmanager.pm.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.appinfopromotion.FeaturedAppManager;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.pm.model.WatchAppInfo;
import com.samsung.android.hostmanager.service.HMSamsungAppStoreService;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Overrides the PackageManager operations for watch packages. All shared state lives in the
 * instance fields below, which the methods read and write directly.
 */
public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();
    /**
     * Built in the constructor or later in getFeaturedAppManager, and only while an application
     * context exists.
     */
    private FeaturedAppManager mFeaturedAppManager;
    private InstalledWGTParser mInstalledWGTParser;
    /**
     * The device id given at construction. It is used for the featured-app manager, the WGT parser
     * and the clock-change setup manager, while most other methods look up the connected device
     * afresh.
     */
    private String mDeviceId = null;
    private String mInstallingPackageName;
    /**
     * Set by setListener and handed out by getSetupHandler; nothing in this class sends to it.
     */
    private Handler mHMSetupHandler = null;
    /**
     * Target of every status message from the two sending methods near the end of the class. While
     * it is null, those messages are dropped without error.
     */
    private Handler mInstallHandler = null;
    private UninstallQueue.IUninstallListener mUninstallListener;
    /**
     * Package-private flag. Each uninstallApp call overwrites it, and setFromAppStore can also
     * change it. It chooses which store-only branches uninstallApp takes.
     */
    boolean mIsFromAppStore = false;
    /**
     * Cache filled by getWappsSetUpList or checkWappVersionExistInSetup. Null means not fetched or
     * cleared, and lookups then report the package as absent.
     */
    private ArrayList<MyAppsSetup> wappsSetupList = null;
    /**
     * Cache filled by getClocksSetupList. isRemovable, isIdleClock and the clock checks read only
     * this field, so a stale or null value changes their answers.
     */
    private ArrayList<ClocksSetup> clocksSetupList = null;
    /**
     * Obtained lazily from InstallationQueue.getInstance on first use by either queue method.
     */
    private InstallationQueue mInstallationQueue;

    /**
     * Singleton captured when the instance is created. uninstallApp calls getInstance again if
     * this is null.
     */
    private AppInstaller mAppInstaller = AppInstaller.getInstance();

    /**
     * Builds the featured-app manager only when an application context exists; otherwise
     * getFeaturedAppManager creates it later. The WGT parser is always built here for the given
     * device id.
     */
    public GearPackageManager(String deviceId){
        mDeviceId = deviceId;
        if(HMApplication.getAppContext() != null){
            mFeaturedAppManager = new FeaturedAppManager(HMApplication.getAppContext(), deviceId);
        }
        mInstalledWGTParser = new InstalledWGTParser(deviceId);
    }

    @Override
    public boolean installAppInternal(String packageName, String filePath, String signFilePath, String appName, int result) {
        if(mAppInstaller != null){
            mAppInstaller.installAppRequest(packageName, filePath, signFilePath, appName, result);
            return true;
        }
        return false;
    }

    @Override
    public PMInstallRequestManager getInstallRequestManager(){
        return PMInstallRequestManager.getInstance(this);
    }

    @Override
    public FeaturedAppManager getFeaturedAppManager(String deviceId){
        if(mFeaturedAppManager == null) {
            if (HMApplication.getAppContext() != null) {
                mFeaturedAppManager = new FeaturedAppManager(HMApplication.getAppContext(), deviceId);
            }
        }
        return mFeaturedAppManager;
    }

    @Override
    public InstalledWGTParser getInstalledWGTParser(){
        if(mInstalledWGTParser == null){
            String deviceId = PMUtils.getConnectedMACAddress();
            mInstalledWGTParser = new InstalledWGTParser(deviceId);
        }
        return mInstalledWGTParser;
    }

    /**
     * Launches an app according to its type from PMUtils.getAppType. Type 1 is applied as the
     * watch's idle clock through the setup manager. Types 0 and 2 are looked up in the
     * installed-app map and started by class name through AppInstaller. Any other type opens the
     * launch intent of the package named by HMApplication.getTuhmPackageName. Returns the
     * installer's result on the lookup path and 0 in every other case, including a package missing
     * from the map.
     */
    private int executeAppInternal(String packageName, String deviceId) {
        Log.i(TAG, "executeAppInternal(" + deviceId + ")");
        String className=null;
        if (PMUtils.getAppType(packageName) == 1) {
            // Uses the setup manager of mDeviceId, not of the deviceId argument. The request flag
            // is raised before changeIdleClock so it is already set while the clock changes.
            ISetupManager actionMgr = ManagerUtils.getSetupMgr(mDeviceId);
            actionMgr.isAppStoreChangeClockReq(true);
            actionMgr.changeIdleClock(packageName, true);
        } else if(PMUtils.getAppType(packageName) == 2 || PMUtils.getAppType(packageName) == 0){
            // The map is keyed by package name. A null map or a missing entry falls through to
            // return 0 without launching anything.
            HashMap<String, WatchAppInfo> infoMap = getInstalledWGTParser().getInstalledAppInfo(PMConstant.TYPE.ALL);
            WatchAppInfo watchAppInfo = null;
            if (infoMap != null) {
                watchAppInfo = infoMap.get(packageName);
            }
            if (watchAppInfo != null) {
                className = watchAppInfo.getClassName();
                if(mAppInstaller != null){
                    return mAppInstaller.executeAppRequest(packageName, deviceId, className);
                }
            }
        } else {
            Intent tuhmIntent = HMApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(HMApplication.getTuhmPackageName());
            // The extras pass the literal "empty" as package name and mark the launch with
            // isFromPlugin.
            tuhmIntent.putExtra("packageName", "empty");
            tuhmIntent.putExtra("isFromPlugin", true);
            // A missing activity is only printed, and the method still returns 0.
            try {
                HMApplication.getAppContext().startActivity(tuhmIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean isRemovable(String deviceId, String packageName){
        int remove =0;
        android.util.Log.i(TAG, "isRemovable() deviceId:" + deviceId + "packageName:" +packageName);
        boolean isWappSetupAvailable = checkWappPackageExistInSetup(deviceId, packageName);
        boolean isClockSetupAvailable = false;
        // The clock list is searched only when the app list has no match, so a package listed in
        // both is treated as an app.
        if(!isWappSetupAvailable) {
            isClockSetupAvailable = checkClockPackageExistInSetup(deviceId, packageName);
        }

        if (isClockSetupAvailable) {
            return getClockIsRemovableInSetup(deviceId, packageName);
        } else if(!isWgtOnlyApp(packageName) && (getbPackageName(packageName) == null ||
                "empty".equals(getbPackageName(packageName)))){
            // Example: a package with no stored _appId, whose mapped name is the default "empty",
            // and which isWgtInApkApp accepts, returns true here. If isWgtInApkApp rejects it,
            // evaluation goes on below.
            if(CommonUtils.isWgtInApkApp(HMApplication.getAppContext(), packageName)) return true;
        }

        // A match found earlier means the loop finds that entry again and returns its own
        // removable flag.
        if(isWappSetupAvailable) {
            if (wappsSetupList != null) {
                int appSize = wappsSetupList.size();
                for (int i = 0; i < appSize; i++) {
                    MyAppsSetup appsSetup = wappsSetupList.get(i);
                    if (appsSetup.getPackageName().equals(packageName)) {
                        return appsSetup.isRemovable();
                    }
                }
            }
            return true;
        } else if(packageName != null && (isClockSetupAvailable || !StatusUtils.isPreloadedPackageWearable(deviceId, packageName) || remove ==1)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the app type to an uninstall-origin code: 1→2, 2→3, 3→4, 4→5, 5→6, and any other type,
     * including 0, →-1. Example: a type-3 app yields 4. The switch always replaces the initial 5.
     */
    private int getUninstallFromWhere(String packageName){
        int uninstallFrom = 5;
        int appType = PMUtils.getAppType(packageName);
        switch (appType) {
            case 5: {
                uninstallFrom = 6;
                break;
            }
            case 1:{
                uninstallFrom = 2;
                break;
            }
            case 2:{
                uninstallFrom = 3;
                break;
            }
            case 3:{
                uninstallFrom = 4;
                break;
            }
            case 4:{
                uninstallFrom = 5;
                break;
            }
            default:{
                uninstallFrom = -1;
                break;
            }
        }

        return uninstallFrom;
    }

    @Override
    public boolean uninstallApp(String deviceId, String packageName, int uninstallFrom, boolean isFromAppStore) {
        // Keeps the caller's name, because packageName may be swapped for the mapped bPackageName
        // below while some callbacks still report the original.
        String pkgName = packageName;
        android.util.Log.i(TAG,"uninstallApp(" + packageName + "," + uninstallFrom + ")");
        // Written on every call, store or not, so isFromAppStore reflects the latest uninstall.
        mIsFromAppStore = isFromAppStore;
        // The connection check uses the currently connected device, not the deviceId argument.
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        android.util.Log.i(TAG,"uninstallApp() isFromAppStore - " + mIsFromAppStore);
        boolean result = false;
        boolean idleclockvar = false;
        int connectionType = SAPHolder.getCMConnectType(connectedDeviceId);
        // Any connection type other than 2 aborts. The appId stored under the "empty" key is sent
        // with code 2500, then 2502 with error -1006 goes to the install handler.
        if(2 != connectionType) {
            String appId = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE)
                    .getString("empty" + "_appId", "empty");
            PMResultSender.getInstance(this).sendCallbackMessageToGalaxyStore(null, appId, null, -1, 0, 2500);
            sendConnectionStatusToGalaxyStore(2502, -1006, -1);
            return false;
        }
        if(mIsFromAppStore) {
            // True when PMUtils reports a nonzero app type. It decides, below, whether an unmapped
            // package goes through the WGT-in-APK branch.
            idleclockvar = checkInstalledAppPref(packageName);
            // Fetches a fresh clock list into the cache, because isIdleClock and the clock check
            // read only the cache.
            getClocksSetupList(connectedDeviceId);
            boolean isClocksExist = checkClockPackageExistInSetup(connectedDeviceId, packageName);
            boolean isIdelClock = isClocksExist && isIdleClock(connectedDeviceId, packageName);
            // A store request for a clock that isIdleClock reports as shown is refused. Code 2500
            // is sent, then 2502 with error -600.
            if(isClocksExist && isIdelClock) {
                String appId = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE)
                        .getString("empty" + "_appId", "empty");
                PMResultSender.getInstance(this).sendCallbackMessageToGalaxyStore(null, appId, null, -1, 0, 2500);
                sendConnectionStatusToGalaxyStore(2502, -600, -1);
                return false;
            } else {
               // Clears the clock cache again so later lookups do not reuse this fetch.
               setClocksSetupListToNull(connectedDeviceId);
            }
        }

        boolean wgtOnlyApp = isWgtOnlyApp(packageName);
        if(wgtOnlyApp) {
            if(mIsFromAppStore) {
                FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE)
                        .getInt(packageName + "_preload", -1);

                // For a WGT-only app from the store, the origin code comes from the app type.
                // Callers outside the store keep the uninstallFrom they passed in.
                uninstallFrom = getUninstallFromWhere(packageName);
            }
        } else if(mIsFromAppStore) {
                uninstallFrom = getUninstallFromWhere(packageName);
                String bPackageName = "empty";
                // The per-package preference maps the watch package to bPackageName; the default
                // "empty" means no mapping.
                SharedPreferences sp = PMUtils.getPMSharedPreference(packageName);
                if(sp != null){
                    bPackageName = sp.getString(packageName, "empty");
                }

                if(bPackageName.equals("empty") && !idleclockvar) {
                    // A WGT-in-APK app without a mapping has its provider entry removed from the
                    // uninstall response manager before the request goes out.
                    if(CommonUtils.isWgtInApkApp(HMApplication.getAppContext(), packageName)) {
                        PMUninstallResponseManager.getInstance().removeProviderApp(packageName);
                        packageName = bPackageName;
                    }
                } else {
                    // With a mapping, both the appId lookup and the uninstall request below use
                    // the mapped name instead of the caller's.
                    packageName = bPackageName;
                }
            }

        // Two callbacks go out before the uninstall is queued, codes 2500 then 2501. A WGT-only
        // app reports no package name on the first and the current packageName on the second.
        // Other apps report the caller's name on both.
        if(isFromAppStore) {
            // The appId is read under the current packageName, which may already be the mapped
            // name.
            String appId = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE)
                    .getString(packageName + "_appId", "empty");

            PMResultSender.getInstance(this).sendCallbackMessageToGalaxyStore(
                    wgtOnlyApp ? null : pkgName, appId, null, -1, 0, 2500);

            PMResultSender.getInstance(this).sendCallbackMessageToGalaxyStore(
                    wgtOnlyApp ? packageName : pkgName, appId, null, -1, 0, 2501);
        }

        // A null or blank id, or one containing the all-zero MAC text, is replaced with the
        // connected device's MAC address.
        if (deviceId == null || deviceId.trim().isEmpty() || deviceId.contains("00:00:00:00:00:00")) {
            deviceId = PMUtils.getConnectedMACAddress();
        }
        // If a store request still has no usable id, 2502 with -1002 is sent and false is returned
        // without uninstalling. A non-store request goes ahead even with a null id.
        if (mIsFromAppStore && (deviceId == null || deviceId.contains("00:00:00:00:00:00"))) {
            sendConnectionStatusToGalaxyStore(2502, -1002, -1);
        } else {
            if(mAppInstaller == null){
                // Fetches the singleton again in case it was unavailable when the instance was
                // built.
                mAppInstaller = AppInstaller.getInstance();
            }
            if(mAppInstaller != null){
                // the uninstall response managers read the origin back under the package name
                FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE)
                        .edit().putInt(packageName, uninstallFrom).apply();
                // True here means the request reached AppInstaller, not that the watch has
                // finished uninstalling.
                mAppInstaller.uninstallAppRequest(deviceId, packageName, uninstallFrom, isFromAppStore);
                result = true;
            } else {
                android.util.Log.i(TAG, "AppInstaller instance is null.");
            }
        }
        return result;
    }

    @Override
    public int executeApp(String packageName) {
        android.util.Log.i(TAG, "execApp(), PackageName:  " + packageName);
        String deviceId = PMUtils.getConnectedMACAddress();
        return this.executeAppInternal(packageName,deviceId);
    }

    @Override
    public String getWGTOnlyVersion(String packageName) {
        String version = null;
        if (packageName != null && !packageName.isEmpty()) {
            packageName = packageName.trim();
            version = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE)
                    .getString(packageName + "_appVersion", null);
            if (version != null) {
                android.util.Log.i(TAG, "getWGTOnlyVersion(" + packageName + ", version : " + version + ")");
                return version;
            }
        }
        return version;
    }

    @Override
    public String getWGTOnlyVersionName(String packageName) {
        android.util.Log.i(TAG, "getWGTOnlyVersionName(" + packageName + ")");
        String versionName = null;
        if (packageName != null && !packageName.isEmpty()) {
            packageName = packageName.trim();
            versionName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE)
                    .getString(packageName + "_appVersionName", null);
            if (versionName != null) {
                return versionName;
            }
        }
        return versionName;
    }

    @Override
    public void setCheckInstallStatusHandler(HMSamsungAppStoreService.HMInstallStateHandler pHandler) {
        mInstallHandler = pHandler;
    }

    @Override
    public void setListener(HMSetupHandler pHandler) {
        mHMSetupHandler = pHandler;
    }

    @Override
    public Handler getSetupHandler(){
        return mHMSetupHandler;
    }

    @Override
    public UninstallQueue.IUninstallListener getUninstallHandler()
    {
        return mUninstallListener;
    }

    @Override
    public void setInstallingPackageName(String packageName) {
        mInstallingPackageName = packageName;
    }

    @Override
    public String getInstallingPackageName() {
        return mInstallingPackageName;
    }

    /**
     * Builds a path of the form filesdir/PM_backup/dirPath inside the encryption context's files
     * directory. Returns null when no app context exists, and callers treat that as having no
     * destination. The directory is not created here.
     */
    private String getInternalPathToDataDir(String dirPath) {
        String targetPath = null;
        if (HMApplication.getAppContext() != null) {
            targetPath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator + "PM_backup"
                    + File.separator + dirPath;
        }
        return targetPath;
    }

    @Override
    public boolean isWgtOnlyAppInstalled(String packageName) {
        boolean isWGTOnlyInstalled = false;

        SharedPreferences sp;
        if(packageName != null && isWgtOnlyApp(packageName)) {
            sp = PMUtils.getPMSharedPreference(packageName);
            if(sp != null) {
                String bpackage = sp.getString(packageName, "empty");
                if(!"empty".equals(bpackage)) {
                    isWGTOnlyInstalled = true;
                }
            }
        }
        android.util.Log.i(TAG, "isWgtOnlyAppInstalled("+packageName+",isWGTOnlyInstalled :"+isWGTOnlyInstalled + ")");
        return isWGTOnlyInstalled;
    }

    @Override
    public boolean isWgtOnlyApp(String packageName) {
        boolean result = false;
        Context context = HMApplication.getAppContext();
        if (context != null && packageName != null) {
             packageName = packageName.trim();
            result = !(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE)
                    .getString(packageName + "_appId", "empty").equals("empty"));
        }
        android.util.Log.i(TAG, "isWgtOnlyApp result(" +result + ")");
        return result;

    }

    @Override
    public String getTemporaryPath(String pathName, String srcPath, String packageName){
        FileOutputStream fos = null;
        FileInputStream fis = null;
        FileChannel fic = null, foc = null;
        String targetPath = null;
        String dstPath = null;

        // A null pathName is treated as empty, so the copy goes straight into temp.
        if(null == pathName){
            pathName = "";
        }
        if(null != srcPath){
            pathName = pathName.trim();
            srcPath = srcPath.trim();
            if(!srcPath.isEmpty()){
                File file = new File(srcPath);
                if (file.exists()) {
                    if (pathName.isEmpty()) {
                        dstPath = getInternalPathToDataDir("temp");
                    } else {
                        dstPath = getInternalPathToDataDir("temp"
                                    + File.separator + pathName);
                    }
                    if (null != dstPath) {
                        boolean success = false;
                        File dirctory = new File(dstPath);
                        // A failed mkdirs is only logged. success stays false and the method
                        // returns null.
                        if (!dirctory.exists()) {
                            success = dirctory.mkdirs();
                            if (!success) {
                                android.util.Log.i(TAG, "Unable to create directory: " + dstPath);
                            }
                        } else {
                            success = true;
                        }
                        if (success) {
                            dirctory.setReadable(true);
                            String sourceFileName = file.getName();
                            // the target name is the part after the last underscore
                            int startIndex = sourceFileName.lastIndexOf("_") + 1;
                            int lenName = sourceFileName.length();
                            String fileName = null;
                            if (startIndex > 0 && startIndex < lenName) {
                                fileName = dstPath + File.separator + sourceFileName.substring(startIndex);
                            } else if(packageName != null){
                                fileName = dstPath + File.separator + packageName.trim();
                            } else
                                fileName = dstPath + File.separator + sourceFileName;
                            File newFile = new File(fileName);
                            newFile.setReadable(true);
                            try {
                                fis = new FileInputStream(file);
                                fos = new FileOutputStream(newFile);
                                fic = null;
                                foc = null;
                                // An empty source yields null, and the destination file opened
                                // above stays in place.
                                if (fis.available() > 0) {
                                    fic = fis.getChannel();
                                    foc = fos.getChannel();
                                    long countSource = fic.size();
                                    // Any positive transferred count marks success and sets the
                                    // returned path.
                                    long countDestination = fic.transferTo(0, countSource, foc);
                                    if (countDestination > 0) {
                                        targetPath = fileName;
                                    }
                                    fos.flush();
                                } else {
                                    targetPath = null;
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (NonReadableChannelException e) {
                                e.printStackTrace();
                            } catch (NonWritableChannelException e) {
                                e.printStackTrace();
                            } catch (ClosedChannelException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (fis != null) {
                                    try {
                                        fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (foc != null) {
                                    try {
                                        foc.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (fic != null) {
                                    try {
                                        fic.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return targetPath;
    }

    @Override
    public String getSignatureFilePath(String packageName, String deviceId) {
        android.util.Log.i(TAG, "getSignatureFilePath(" + packageName + ", " + deviceId + ")");
        String signFilePath = null;
        Context context = HMApplication.getAppContext();
        if (context != null && packageName != null) {
            packageName = packageName.trim();
            if (!isWgtOnlyApp(packageName)) {
                signFilePath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                        PMUtils.getPrefFile("bnr_installed_wgt_sign_data"), Context.MODE_PRIVATE).getString(
                        packageName + "_sign_path", "empty");
                if(signFilePath.equals("empty")) {
                    signFilePath = "";
                }
            }
        }
        return signFilePath;
    }

    @Override
    public String getWgtFilePath (String packageName, String deviceId){
        String wgtFilePath = null;
        Context context = HMApplication.getAppContext();
        if (context != null && packageName != null) {
            packageName = packageName.trim();
            if (isWgtOnlyApp(packageName)) {
                wgtFilePath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                        PMUtils.getPrefFile("bnr_installed_wgt_sign_data"), Context.MODE_PRIVATE).getString(
                        packageName + "_wgt_path", null);
                android.util.Log.i(TAG, "packageName: " + packageName + ", wgtPath: "
                        + wgtFilePath);
            }
        }
        return wgtFilePath;
    }

    /**
     * Replaces or clears the stored _sign_path of a non-WGT-only app and deletes the file it
     * pointed to when the path changes. With a non-null filePath, the old file is deleted if the
     * path differs; the key is then set (true) if the new file exists, or removed (false) if it
     * does not. With a null filePath, the key and the old file are removed and true is returned.
     * WGT-only apps, null names and a missing context return false with nothing changed.
     */
    private boolean updateSignatureFilePath(String packageName, String deviceId, String filePath) {
        boolean result = false;
        Context context = HMApplication.getAppContext();
        if (context != null && packageName != null) {
            packageName = packageName.trim();
            if (!isWgtOnlyApp(packageName)) {
                SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                        PMUtils.getPrefFile("bnr_installed_wgt_sign_data"), Context.MODE_PRIVATE);
                // The default "empty" means no record. The value is trimmed so it compares with
                // the trimmed new path.
                String previousSignPath = sp.getString(packageName + "_sign_path", "empty").trim();
                boolean deleteSuccess = false;
                SharedPreferences.Editor editor = sp.edit();
                if (filePath != null) {
                    filePath = filePath.trim();
                    // When the path is unchanged the file is kept; deleting it would remove the
                    // very file being stored.
                    if (!filePath.equals(previousSignPath)) {
                        File file = new File(previousSignPath);
                        if (file.exists()) {
                            deleteSuccess = file.delete();
                            if (!deleteSuccess) {
                                android.util.Log.i(TAG, "Unable to delete previously saved signature file at: "
                                        + previousSignPath);
                            }
                            FileDeleteLog.i(TAG, "updateSignatureFilePath - file delete: "
                                    +previousSignPath);
                        }
                    }
                    // The old file may already be deleted at this point, so a nonexistent new path
                    // leaves the package with no record at all.
                    if(!(new File(filePath).exists())){
                        android.util.Log.i(TAG, "packageName: " + packageName +
                                "-->signature file path is invalid.");
                        editor.remove(packageName + "_sign_path");
                    } else {
                        editor.putString(packageName + "_sign_path",
                                filePath);
                        result = true;
                    }
                } else {
                    if (!previousSignPath.equals("empty")) {
                        editor.remove(packageName + "_sign_path");
                        File file = new File(previousSignPath);
                        if(file.exists()) {
                            deleteSuccess = file.delete();
                            if(!deleteSuccess) {
                                android.util.Log.i(TAG, "Unable to delete signature file at: "
                                        + previousSignPath);
                            }
                            FileDeleteLog.i(TAG, "updateSignatureFilePath - file delete: " +previousSignPath);
                        }
                    }
                    result = true;
                }
                // apply() writes in the background, but readers in this process see the change at
                // once through the shared preferences instance.
                editor.apply();
            }
        }
        return result;
    }


    @Override
    public boolean updateWgtFilePath (String packageName, String deviceId,
                                      String filePath) {
        boolean result = false;
        android.util.Log.i(TAG, "updateWgtFilePath" + "(" + packageName + ", " + deviceId
                + "), " + filePath);
        Context context = HMApplication.getAppContext();
        if (context != null) {
            if (packageName != null) {
                packageName = packageName.trim();
                if (isWgtOnlyApp(packageName)) {
                    SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                            PMUtils.getPrefFile("bnr_installed_wgt_sign_data"), Context.MODE_PRIVATE);
                    String previousWgtPath = sp.getString(
                            packageName + "_wgt_path", "empty").trim();
                    SharedPreferences.Editor editor = sp.edit();
                    boolean deleteSuccess = false;
                    if (filePath != null) {
                        filePath = filePath.trim();
                        // An unchanged path keeps the file, as in the signature case.
                        if (!filePath.equals(previousWgtPath)) {
                            File f = new File(previousWgtPath);
                            if (f.exists()) {
                                deleteSuccess = f.delete();
                                FileDeleteLog.i(TAG, "updateWgtFilePath - file delete: " +previousWgtPath);
                            }
                        }
                        if(!(new File(filePath).exists())){
                            android.util.Log.i(TAG, "packageName: " + packageName +
                                    "-->wgtOnly file path is invalid.");
                            editor.remove(packageName + "_wgt_path");
                        } else {
                            editor.putString(packageName + "_wgt_path", filePath);
                            result = true;
                        }
                    } else {
                        if (!previousWgtPath.equals("empty")) {
                            editor.remove(packageName + "_wgt_path");
                            File file = new File(previousWgtPath);
                            if(file.exists()) {
                                deleteSuccess = file.delete();
                                FileDeleteLog.i(TAG, "updateWgtFilePath - file delete: " +previousWgtPath);
                            }
                        }
                        result = true;
                    }
                    editor.apply();
                } else {
                    android.util.Log.i(TAG, "wgtOnly file is not applicable for other than wgtOnly app; get it from provider.");
                }
            }
        } else {
            android.util.Log.i(TAG, "HMApplication context is null.");
        }
        return result;
    }

    @Override
    public boolean removeWgtOnlyAppData(String packageName) {
        android.util.Log.i(TAG, "removeWgtOnlyAppData(" + packageName + ")");
        boolean result = false;
        if (isWgtOnlyApp(packageName) && HMApplication.getAppContext() != null) {
            SharedPreferences applicationPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                    PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = applicationPref.edit();
            // Removing _appId ends WGT-only status. Run removeWgtFromTizenData before this method,
            // because it is guarded by the same flag and would otherwise do nothing.
            editor.remove(packageName + "_appId");
            editor.remove(packageName + "_isNew");
            editor.remove(packageName + "_appVersion");
            editor.remove(packageName + "_appVersionName");
            editor.remove(packageName + "_installedAppName");
            editor.remove(packageName + "_preload");
            editor.remove(packageName + "_previous_preload");
            editor.remove(packageName + "_appUpdateVersion");
            editor.remove(packageName + "_appUpdateVersionName");
            editor.remove(packageName + "_packageType");
            editor.apply();
            result = true;
        }
        return result;
    }

    @Override
    public boolean removeWgtFromTizenData(String packageName) {
        android.util.Log.i(TAG, "removeWgtFromTizenData(" + packageName + ")");
        boolean result = false;
        if (isWgtOnlyApp(packageName)) {
            String deviceType = getDeviceType(PMUtils.getConnectedMACAddress());
            result = updateWgtFilePath(packageName, deviceType, null);
        }
        return result;
    }

    @Override
    public boolean removeSignFromTizenData(String packageName) {
        android.util.Log.i(TAG, "removeSignFromTizenData(" + packageName + ")");
        boolean result = false;
        if (!isWgtOnlyApp(packageName)) {
            String deviceType = getDeviceType(PMUtils.getConnectedMACAddress());
            result = updateSignatureFilePath(packageName, deviceType, null);
        }
        return result;
    }

    @Override
    public String getDeviceType(String deviceId){
        String modelName = StatusUtils.getDeviceType(deviceId);
        if (modelName == null) {
            modelName = "";
        } else {
            modelName = modelName.trim();
        }
        android.util.Log.i(TAG, "getDeviceType()-->" + modelName);
        return modelName;
    }

    @Override
    public List<String> getInstalledWGTPackageInfo(){
        int count;
        String deviceID =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String pkgName, pkgPriority;
        List<String> wgtList = new ArrayList<String>();
        long start = System.currentTimeMillis();
        List<String> pkgNameList = new ArrayList<String>();
        // Both caches must be filled before the loops, because isRemovable inside them reads the
        // same fields.
        getWappsSetUpList(deviceID);
        getClocksSetupList(deviceID);
        if(wappsSetupList != null) {
            int appSize = wappsSetupList.size();
            for(int i=0; i< appSize; i++) {
                MyAppsSetup appsSetup = wappsSetupList.get(i);
                if(appsSetup != null) {
                    if(!pkgNameList.contains(appsSetup.getPackageName())){
                        StringBuilder wgtPackageList = new StringBuilder();
                        pkgName = appsSetup.getPackageName();
                        wgtPackageList.append(pkgName);
                        wgtPackageList.append("||");
                        wgtPackageList.append(PMUtils.changeWGTVersionFormat(appsSetup.getVersion()));
                        wgtPackageList.append("||");
                        wgtPackageList.append(appsSetup.getVersion());
                        // isRemovable consults both caches just filled, so it has to run here,
                        // before they are cleared at the end.
                        pkgPriority = String.valueOf(isRemovable(deviceID, appsSetup.getPackageName()));
                        if(pkgPriority != null && !"null".equals(pkgPriority)){
                            wgtPackageList.append("||");
                            wgtPackageList.append(pkgPriority);
                        }
                        wgtPackageList.append("||");
                        wgtPackageList.append(appsSetup.getName());
                        com.samsung.android.hostmanager.pm.log.Log.i  (TAG, "Adding "+ wgtPackageList.toString() + " to packages info list.");
                        wgtList.add(wgtPackageList.toString());
                        pkgNameList.add(appsSetup.getPackageName());
                    } else {
                        android.util.Log.i(TAG, "skip for duplecate : "+appsSetup.getPackageName());
                    }
                }
            }
        }
        if(clocksSetupList != null) {
            int clockSize = clocksSetupList.size();
            for(int i=0; i< clockSize; i++) {
                ClocksSetup clocksSetup = clocksSetupList.get(i);
                if(clocksSetup != null) {
                    // pkgNameList holds every name already emitted, so a clock that shares a name
                    // with an app is skipped.
                    if(!pkgNameList.contains(clocksSetup.getPackageName())){
                        StringBuilder clockPackageList = new StringBuilder();
                        pkgName = clocksSetup.getPackageName();
                        clockPackageList.append(pkgName);
                        clockPackageList.append("||");
                        clockPackageList.append(PMUtils.changeWGTVersionFormat(clocksSetup.getVersion()));
                        clockPackageList.append("||");
                        clockPackageList.append(clocksSetup.getVersion());
                        pkgPriority = String.valueOf(isRemovable(deviceID, clocksSetup.getPackageName()));
                        if(pkgPriority != null && !"null".equals(pkgPriority)){
                            clockPackageList.append("||");
                            clockPackageList.append(pkgPriority);
                        }
                        clockPackageList.append("||");
                        clockPackageList.append(clocksSetup.getClockName());
                        com.samsung.android.hostmanager.pm.log.Log.i  (TAG, "Adding "+ clockPackageList.toString()+ " to packages info list.");
                        wgtList.add(clockPackageList.toString());
                        pkgNameList.add(clocksSetup.getPackageName());
                    } else {
                        android.util.Log.i(TAG, "skip the app : "+clocksSetup.getPackageName());
                    }
                }
            }
        }
        count = wgtList.size();
        android.util.Log.i(TAG, "WGT only package count: " + count);
        long end = System.currentTimeMillis();
        // Syncs the parser with the setup manager file after the list is built. The end time was
        // taken before this call, so the logged time does not include it.
        getInstalledWGTParser().synchronizeWithSetupManagerFile(PMConstant.TYPE.ALL);
        android.util.Log.i(TAG, "processing time : " + (double) (end-start)/1000 );
        // Drops both snapshots so later check calls do not use them; callers must fetch again
        // before checking.
        wappsSetupList = null;
        clocksSetupList = null;
        return wgtList;
    }

    /**
     * True only on a device that ClockUtils.isWC1 accepts, and only when the cached clock entry
     * for the package reports itself as shown. Any other device, a null cache or no match gives
     * false. It reads only the cache, so getClocksSetupList must run first, as uninstallApp does.
     */
    public boolean isIdleClock(String deviceId, String packageName) {
        boolean showClock = false;
        SharedPreferences shared = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
        shared.getString("MODEL_NAME", "");
        if(ClockUtils.isWC1(deviceId)) {
            if(clocksSetupList != null) {
                for (ClocksSetup clocksSetup : clocksSetupList) {
                    if ((clocksSetup.getPackageName()).equals(packageName)) {
                        showClock = clocksSetup.getShownState();
                        boolean isPreload = clocksSetup.getPreloadedState();
                        android.util.Log.i(TAG, "clock is shown " +showClock + " or preloaded "+ isPreload);
                        return showClock;
                    }
                }
            }
        }
        return false;
    }


    @Override
    public boolean isFromAppStore() {
        return mIsFromAppStore;
    }

    @Override
    public void setFromAppStore(boolean isFrom) { mIsFromAppStore = isFrom; }

    @Override
    public void sendPermissionForJSONRequest(String deviceId, String packageName, String requestId, boolean isGranted) {
        if(mAppInstaller != null) {
            mAppInstaller.sendPermissionForJSONRequest(deviceId, packageName, requestId, isGranted);
        }
    }

    @Override
    public void getClocksSetupList(String deviceId) {
        IUHostManager uHostManager = IUHostManager.getInstance();
        if(uHostManager != null) {
            try {
                clocksSetupList = uHostManager.getClocksSetup(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean checkClockPackageExistInSetup(String deviceId, String packageName){
        if(clocksSetupList != null) {
            int clockSize = clocksSetupList.size();
            for (int i = 0; i < clockSize; i++) {
                ClocksSetup clocksSetup = clocksSetupList.get(i);
                if (clocksSetup.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setClocksSetupListToNull(String deviceId) {
        clocksSetupList = null;
    }

    /**
     * On a device that ClockUtils.isWC1 accepts, any listed clock is removable; elsewhere only
     * clocks that are not preloaded. Example: a preloaded clock on another device gives false. If
     * several entries share the name, any qualifying one returns true.
     */
    public boolean getClockIsRemovableInSetup(String deviceId, String packageName) {
        if(clocksSetupList != null) {
            for (ClocksSetup clocksSetup : clocksSetupList) {
                if ((clocksSetup.getPackageName()).equals(packageName)) {
                    if (ClockUtils.isWC1(deviceId)) {
                        return true;
                    } else {
                        boolean isPreload = clocksSetup.getPreloadedState();
                        if (!isPreload) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void getWappsSetUpList(String deviceId) {
        IUHostManager uHostManager = IUHostManager.getInstance();
        if(uHostManager != null) {
            try {
                wappsSetupList = uHostManager.getMyAppsSetup(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setWappsSetUpListToNull(String deviceId) {
        wappsSetupList = null;
    }

    @Override
    public boolean checkWappPackageExistInSetup(String deviceId, String packageName) {
        if(wappsSetupList != null) {
            int appSize = wappsSetupList.size();
            for(int i=0; i< appSize; i++) {
                MyAppsSetup appsSetup = wappsSetupList.get(i);
                if(appsSetup != null && appsSetup.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String checkWappVersionExistInSetup(String deviceId, String packageName) {
        IUHostManager uHostManager = IUHostManager.getInstance();
        try {
            wappsSetupList = uHostManager.getMyAppsSetup(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if(wappsSetupList != null) {
            int appSize = wappsSetupList.size();
            for(int i=0; i< appSize; i++) {
                MyAppsSetup appsSetup = wappsSetupList.get(i);
                if(appsSetup != null && appsSetup.getPackageName().equals(packageName)) {
                    return appsSetup.getVersion();
                }
            }
        }
        return null;
    }

    @Override
    public int checkGMState() {
        int radioType = 0;
        android.util.Log.i(TAG, "checkGMState()");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        try {
            IUHostManager uHostManager = IUHostManager.getInstance();
            if(uHostManager != null) {
                uHostManager.getConnectedType(deviceId);

            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1002;
        }
        // 2: connected over BT, 16: connected remotely
        if (2 == SAPHolder.getCMConnectType(deviceId)) {
            if (CommonUtils.isUltraPowerSavingMode()) {
                android.util.Log.i(TAG, "checkGMState() INSTALL_FAIL_STATUS_UPSMODE");
                radioType = -401;
            } else {
                android.util.Log.i(TAG, "checkGMState() CONNECT_TYPE_BT");
                radioType = 0;
            }
        } else if (16 == SAPHolder.getCMConnectType(deviceId)) {
            android.util.Log.i(TAG, "checkGMState() INSTALL_FAIL_STATUS_REMOTE");
            radioType = -402;
        } else {
            android.util.Log.i(TAG, "checkGMState() Not Connected via BT");
            radioType = -1002;
        }
        return radioType;

    }

    /**
     * Returns the mapped name from the per-package preference, the default "empty" when unmapped,
     * or null when no preference exists. isRemovable treats both null and "empty" as unmapped.
     */
    private String getbPackageName(String packageName) {
        String bPackageName = null;
        SharedPreferences sp = null;
        sp = PMUtils.getPMSharedPreference(packageName);
        if(sp != null){
            bPackageName = sp.getString(packageName, "empty");
        }
        return bPackageName;
    }

    /**
     * True for any nonzero app type from PMUtils.
     */
    boolean checkInstalledAppPref(String packageName){
        int appType=0;
        appType = PMUtils.getAppType(packageName);
        return appType != 0;
    }

    @Override
    public void addApplicationsToInstallQueue(IWearableAppsCollection iWearableAppsCollection) {
        if (mInstallationQueue == null) {
            mInstallationQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
        }
        mInstallationQueue.addApps(iWearableAppsCollection);
    }

    @Override
    public void autoUpdateInstallResponse(String packagename, int installStatus, int fileSize) {
        android.util.Log.i(TAG, "autoUpdateInstallResponse starts, packagename ["+packagename+"]");
        if(mInstallationQueue == null) {
            mInstallationQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
        }
        mInstallationQueue.installResponse(packagename, installStatus, fileSize);
        android.util.Log.i(TAG, "autoUpdateInstallResponse ends");

    }

    @Override
    public byte[] getImageByteArray(String deviceId, String packageName) {
        IUHostManager setupUhm = IUHostManager.getInstance();
        String imageName = getImageNameByPackageName(this, packageName);
        if(setupUhm != null) {
            try {
                return setupUhm.getImageByteArray(deviceId, imageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getAppIcon(String packageName, String deviceType) {
        String imgName = null;
        IPackageManager iPM = CommonUtils.getPackageManager(deviceType);
        imgName = getImageNameByPackageName(iPM, packageName);
        return StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), imgName, deviceType);
    }

    /**
     * iPM only gates the lookup; the map always comes from this instance's parser. For a non-null
     * name, the key scan gives the same result as hm.get(packageName).
     */
    private String getImageNameByPackageName(IPackageManager iPM, String packageName){
        HashMap<String, WatchAppInfo> hm = null;
        String key=null;
        String imageName = null;
        if(iPM != null){
            hm = getInstalledWGTParser().getInstalledAppInfo(PMConstant.TYPE.ALL);
            if (hm != null) {
                Set<String> keySet = hm.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    key = iterator.next();
                    if (key.equals(packageName)) {
                        imageName =  (hm.get(key).getImageFileName());
                        break;
                    }
                }
            }
        }

        return imageName;
    }
    @Override
    public String getAppNameFromPackageName(String packageName){
        HashMap<String, WatchAppInfo> hm = null;
        String key=null;
        String appName = null;
        hm = getInstalledWGTParser().getInstalledAppInfo(PMConstant.TYPE.ALL);
        if (hm != null) {
            Set<String> keySet = hm.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                if (key.equals(packageName)) {
                    appName = (hm.get(key).getAppName());
                    android.util.Log.i(TAG, "getAppNameFromPackageName appName:" + appName );
                    break;
                }
            }
        }

        return appName;
    }

    @Override
    public void skipCompanionDeepLinkPopup(String packageName, boolean turnOn) {
        if (HMApplication.getAppContext() != null) {
            SharedPreferences bnrPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                    PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
            SharedPreferences.Editor bnrPrefEditor = bnrPref.edit();
            bnrPrefEditor.putBoolean(packageName + "_skipDeepLink", turnOn);
            bnrPrefEditor.apply();
        }
    }

    @Override
    public void sendConnectionStatusToGalaxyStore(int msg, int error, int subError) {
        if(mInstallHandler != null){
            mInstallHandler.obtainMessage(msg, error, subError).sendToTarget();
        }
    }

    @Override
    public void sendFTCallback(int msg, int error) {
        if(mInstallHandler != null){
            mInstallHandler.obtainMessage(msg, Integer.valueOf(error)).sendToTarget();
        }
    }

    @Override
    public void setUninstallListener(UninstallQueue.IUninstallListener listener)
    {
        mUninstallListener = listener;
    }

    @Override
    public void onDisconnected()
    {
        sendConnectionStatusToGalaxyStore(2502, -1002, -1);
        if(mUninstallListener != null){
            mUninstallListener.onDisconnected();
        }
    }

    @Override
    public Handler getInstallHandler() {
        return mInstallHandler;
    }
}
