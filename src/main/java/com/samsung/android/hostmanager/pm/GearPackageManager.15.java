package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateControllerFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateSettings;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Gear-side package manager that maps host package names to wearable package names through
 * per-model preference files, checks install readiness, and forwards auto-update work to the
 * shared installation queue.
 */
public class GearPackageManager extends PackageManager {

    private final static String TAG = "PM:" + GearPackageManager.class.getSimpleName();
    private Handler mInstallHandler;
    private InstallationQueue mInstallationQueue;
    private Context mContext = null;

    /**
     * @ingroup Gear_PM
     * @fn getbPackageName(define in GearPackageManager)
     * @brief get bPackagename from hPackageName
     */
    private String getbPackageName(String hPackageName) {

        Log.d(TAG, "getbPackageName hPcakageName :" + hPackageName);
        String bPackageName = null;

        // The model name picks the preference file set, so model "M" reads files such as
        // "M_bnr_installed_clock_app"; a null model name becomes the prefix "null".
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(modelName + "_bnr_installed_clock_app",
                Context.MODE_PRIVATE);

        SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(modelName + "_bnr_installed_wapp_app",
                Context.MODE_PRIVATE);

        SharedPreferences prefsInstalledFont = mContext.getSharedPreferences(modelName + "_bnr_installed_font_app",
                Context.MODE_PRIVATE);

        SharedPreferences prefsInstalledTTSapp = mContext.getSharedPreferences(modelName + "_bnr_installed_tts_app",
                Context.MODE_PRIVATE);

        SharedPreferences prefsInstalledIMEapp = mContext.getSharedPreferences(modelName + "_bnr_installed_ime_app",
                Context.MODE_PRIVATE);

        // Every file is read even after a match, and the checks below run in this order, so a
        // later category wins: IME over TTS over font over wapp over clock.
        String clockBPackageName = prefsInstalledClock.getString(hPackageName, "empty");
        String wappBPackageName = prefsInstalledWapp.getString(hPackageName, "empty");
        String fontBPackageName = prefsInstalledFont.getString(hPackageName, "empty");
        String ttsBPackageName = prefsInstalledTTSapp.getString(hPackageName, "empty");
        String IMEBPackageName = prefsInstalledIMEapp.getString(hPackageName, "empty");

        // A missing entry returns the default instance itself, so reference comparison detects it
        if (clockBPackageName != "empty") {
            bPackageName = clockBPackageName;
        }

        if (wappBPackageName != "empty") {
            bPackageName = wappBPackageName;
        }

        if (fontBPackageName != "empty") {
            bPackageName = fontBPackageName;
        }

        if (ttsBPackageName != "empty") {
            bPackageName = ttsBPackageName;
        }

        if (IMEBPackageName != "empty") {
            bPackageName = IMEBPackageName;
        }

        // Null when no category has an entry for the host package name.
        return bPackageName;
    }

    /**
     * @ingroup Gear_PM
     * @fn checkClockPackageExistInSetup(define in GearPackageManager)
     * @brief HM requests "Myclock" to the Gear for getting "installed clock data" and check update or not
     * @remark
     * @param deviceId(String): device id
     * @param bPackageName(String): package name of a clock
     * @return result
     */
    @Override
    public boolean checkClockPackageExistInSetup(String deviceId, String bPackageName) {
        Log.d(TAG, "checkClockPackageExistInSetup() deviceId:" + deviceId + "packageName:" + bPackageName);

        // A null host manager, a remote failure and a null list all give false, the same as "not
        // found".
        IUHostManager iuHostManager = IUHostManager.getInstance();
        if (iuHostManager != null) {
            ArrayList<ClocksSetup> clocksSetupList = null;
            try {
                clocksSetupList = iuHostManager.getClocksSetup(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (clocksSetupList != null) {
                int clocksSetupListSize = clocksSetupList.size();
                Log.d(TAG, "checkClockPackageExistInSetup clocksSetupListSize:" + clocksSetupListSize);
                for (int i = 0; i < clocksSetupListSize; i++) {
                    ClocksSetup clock = clocksSetupList.get(i);
                    // A null bPackageName never matches, so the result is false.
                    if (clock.getPackageName().equals(bPackageName)) {
                        Log.d(TAG, "checkClockPackageExistInSetup is existed");
                        return true;
                    }
                }
            }
        } else {
            Log.d(TAG, "clocksSetupArrayList() IUHOstManage is null");
        }
        return false;
    }

    /**
     * @ingroup Gear_PM
     * @fn checkWappPackageExistInSetup(define in GearPackageManager)
     * @brief HM requests "Myapps" to the Gear for getting "installed myapps data" and check update or not
     * @remark
     * @param deviceId(String): device id
     * @param bPackageName(String): package name of myapps
     * @return result
     */
    @Override
    public boolean checkWappPackageExistInSetup(String deviceId, String bPackageName) {
        Log.d(TAG, "checkWappPackageExistInSetup() deviceId:" + deviceId + "packageName:" + bPackageName);

        // Same lookup as the clock check, but over the MyApps setup list.
        IUHostManager iuHostManager = IUHostManager.getInstance();
        if (iuHostManager != null) {
            ArrayList<MyAppsSetup> wappsSetupList = null;
            try {
                wappsSetupList = iuHostManager.getMyAppsSetup(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (wappsSetupList != null) {
                int wappsSetupListSize = wappsSetupList.size();
                Log.d(TAG, "checkWappPackageExistInSetup wappsSetupListSize:" + wappsSetupListSize);
                for (int i = 0; i < wappsSetupListSize; i++) {
                    MyAppsSetup wapp = wappsSetupList.get(i);
                    if (wapp.getPackageName().equals(bPackageName)) {
                        Log.d(TAG, "checkWappPackageExistInSetup is existed");
                        return true;
                    }
                }
            }
        } else {
            Log.d(TAG, "clocksSetupArrayList() IUHOstManage is null");
        }
        return false;
    }

    /**
     * @ingroup Gear_PM
     * @fn checkGMState (define in GearPackageManager)
     * @brief Check whether GM is ready state or not
     * @return result ( 0 : ready, non-zero: Unable to execute at current state)
     */
    @Override
    public int checkGMState() {
        Log.d(TAG, "checkGMState()");
        // Stays 0 when the host manager is missing, so the code then falls through to the
        // remote-type and not-connected checks.
        int connectedType = 0;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        Log.d(TAG, "checkGMState() deviceID=" + deviceID);
        try {
            IUHostManager iuHostManager = IUHostManager.getInstance();
            if (iuHostManager != null) {
                connectedType = iuHostManager.getConnectedType(deviceID);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "checkGMState(), Exception in getting the connected state or deviceID.");
            e.printStackTrace();
            // A remote failure returns before the power-saving check, so -1002 can hide UPS mode.
            return -1002;
        }
        Log.d(TAG, "checkGMState() connectedType=" + connectedType);

        // Power-saving mode is checked first, so -401 is returned even when Bluetooth is
        // connected.
        if (CommonUtils.isUltraPowerSavingMode()) {
            Log.d(TAG, "checkGMState() INSTALL_FAIL_STATUS_UPSMODE");
            return -401;
        } else if (1 == connectedType) {
            Log.d(TAG, "checkGMState() CONNECT_TYPE_BT");
            return 0;
        } else if (16 == SAPHolder.getCMConnectType(deviceID)) {
            Log.d(TAG, "checkGMState() INSTALL_FAIL_STATUS_REMOTE");
            return -402;
        } else {
            Log.d(TAG, "checkGMState() Not Connected via BT");
            return -1002;
        }
    }

    /// Checks whether the host package name is recorded in any of the installed-app preferences.
    boolean checkInstalledAppPref(String hPackageName) {

        Log.d(TAG, "checkInstalledAppPref packeageName:" + hPackageName);
        boolean packageExisted = false;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences clockPref = mContext.getSharedPreferences(modelName + "_bnr_installed_clock_app",
                Context.MODE_PRIVATE);
        SharedPreferences wappPref = mContext.getSharedPreferences(modelName + "_bnr_installed_wapp_app",
                Context.MODE_PRIVATE);
        SharedPreferences fontPref = mContext.getSharedPreferences(modelName + "_bnr_installed_font_app",
                Context.MODE_PRIVATE);
        SharedPreferences TTSPref = mContext.getSharedPreferences(modelName + "_bnr_installed_tts_app",
                Context.MODE_PRIVATE);
        SharedPreferences IMEPref = mContext.getSharedPreferences(modelName + "_bnr_installed_ime_app",
                Context.MODE_PRIVATE);

        String bPackageName = null;

        // Each lookup passes the current result as its default, so a file without the key keeps
        // the value an earlier file found.
        if (clockPref != null){
            bPackageName = clockPref.getString(hPackageName, bPackageName);
        }
        if (wappPref != null) {
            bPackageName = wappPref.getString(hPackageName, bPackageName);
        }
        if (fontPref != null) {
            bPackageName = fontPref.getString(hPackageName, bPackageName);
        }
        if (TTSPref != null) {
            bPackageName = TTSPref.getString(hPackageName, bPackageName);
        }

        if (IMEPref != null) {
            bPackageName = IMEPref.getString(hPackageName, bPackageName);
        }

        // True when at least one of the five files holds the key; which file held it is not kept.
        if (null != bPackageName) {
            packageExisted = true;
        }
        return packageExisted;
    }

    /**
     * @ingroup Gear_PM
     * @fn addApplicationsToInstallQueue
     * @brief Adds the given apps to the auto update installation queue.
     * @remark None
     * @param collection apps to be installed.
     * @return None.
     */
    @Override
    public void addApplicationsToInstallQueue(IWearableAppsCollection collection) {
        Log.d(TAG, "addApplicationsToInstallQueue starts");
        // The queue is created lazily from the application context and reused by later calls on
        // this instance.
        if (mInstallationQueue == null) {
            mInstallationQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
        }
        mInstallationQueue.addApps(collection);
        Log.d(TAG, "addApplicationsToInstallQueue ends");
    }

    /**
     * @ingroup Gear_PM
     * @fn autoUpdateInstallResponse
     * @brief Passes the install response of an auto updated app to the installation queue
     * @remark Auto Update feature
     * @param packagename name of app
     * @param status install status
     * @param result install result
     * @return None.
     */
    @Override
    public void autoUpdateInstallResponse(String packagename, int status, int result) {
        Log.d(TAG, "autoUpdateInstallResponse starts, packagename [" + packagename + "]");
        if (mInstallationQueue == null) {
            mInstallationQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
        }
        // The response goes to the same queue instance that received the apps, so its install
        // bookkeeping stays together.
        mInstallationQueue.installResponse(packagename, status, result);
        Log.d(TAG, "autoUpdateInstallResponse ends");
    }

    /**
     * @ingroup Connectivity
     * @fn getImageByteArray (define in GearPackageManager)
     * @brief read the gear image file which is a byte array in deviceid.
     * @remark
     * @param strDeviceId(String): device id
     * @param installedImageFileName(String): package name used to look up the image file name
     * @return the image bytes, or null
     */
    @Override
    public byte[] getImageByteArray(String strDeviceId, String installedImageFileName) {
        Log.d(TAG, "getImageByteArray installedImageFileName:" + installedImageFileName);
        byte[] ret = null;

        IUHostManager im = IUHostManager.getInstance();
        // The argument is a package name; it is mapped to an image file name through this
        // instance's installed apps, and a null name is still passed to the host manager.
        String imgName = getImageNameByPackagename(this, installedImageFileName);

        if (im != null) {
            try {
                // Returns null when the host manager is missing or the remote call fails.
                ret = im.getImageByteArray(strDeviceId, imgName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * @ingroup Connectivity
     * @fn getAppIcon
     * @brief Get an application's icon via file path
     * @remark 
     * @param packageName(String): packagename of the application what it wants to know path
     * @param deviceId(String): device id
     * @return icon image file path
     */
    @Override
    public String getAppIcon(String packageName, String deviceId) {
        IPackageManager pm = null;
        try {
            // If the device is not supported, pm stays null, so the image name is null and only
            // the directory part depends on the device id.
            pm = WearableDeviceFactory.getInstance().getDeviceManager(deviceId).getPackageManager();
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        String imageFileName = getImageNameByPackagename(pm, packageName);
        String installedImageFileName = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), imageFileName, deviceId);
        Log.d(TAG, "getAppIcon installedImageFileName [" + installedImageFileName + "]");
        return installedImageFileName;
    }

    /**
     * @ingroup Connectivity
     * @fn getImageNameByPackagename
     * @brief Get an application's icon file name by using packagename
     * @param pm(IPackageManager): PackageManager instance for searching the information
     * @param packageName(String): Application's packagename
     * @return icon file name
     */
    private String getImageNameByPackagename(IPackageManager pm, String packageName) {
        Log.d(TAG, "getImageNameByPackagename starts, packageName [" + packageName + "]");
        // Returns null for a null manager, a null app map, or a package name that is not a key.
        if (pm != null) {
            Map<String, WatchAppInfo> applications = pm.getInstalledAppInfo();

            WatchAppInfo item;
            if (applications != null) {
                Set<String> pkgNames = applications.keySet();
                Iterator<String> iterConn = pkgNames.iterator();
                while (iterConn.hasNext()) {
                    String keyName = iterConn.next();
                    // A null packageName never matches, so the result is then null.
                    if (keyName.equals(packageName)) {
                        item = applications.get(keyName);
                        return item.getImageFileName();
                    }
                }
            } else {
                Log.e(TAG, "there is no installed apps");
            }
        } else { Log.e(TAG, "PackageManage instance is null"); }

        return null;
    }

    @Override
    public void sendDisconnectedResToAppStore(String filePath, int installType) {

        Log.d(TAG, "sendDisconnectedResToAppStore");

        // Only install type 1 is reported; any other type is logged as if the handler were null.
        if (mInstallHandler != null && installType == 1) {
            // Both messages go to one handler queue, so the file path message is handled before
            // the result message.
            Message msg = mInstallHandler.obtainMessage(1986);
            Bundle data = new Bundle();
            data.putString("hPackageName", null);
            data.putString("filePath", filePath);
            msg.setData(data);
            msg.sendToTarget();
            // -1002 is the same code checkGMState returns when the device is not connected over
            // Bluetooth.
            mInstallHandler.obtainMessage(1983, -1002, -1).sendToTarget();
        } else {
            Log.d(TAG, "MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
        }
    }

    /**
     * @ingroup Auto_Update
     * @fn restoreAutoUpdateGearAppsSetting
     * @brief Notifies that the auto update settings have changed.
     * @remark None
     * @param None
     * @return None
     */
    private void restoreAutoUpdateGearAppsSetting() {
        Log.d(TAG, "restoreAutoUpdateGearAppsSetting");
        // Only notifies; the stored settings are left as they are.
        AutoUpdateControllerFactory.getInstance().notifyAutoUpdateSettingChanged();
    }

    /**
     * @ingroup Auto_Update
     * @fn resetAutoUpdateGearAppsSetting
     * @brief Resets auto update connection and notification settings to default values.
     * @remark None
     * @param None
     * @return None
     */
    private void resetAutoUpdateGearAppsSetting() {
        Log.d(TAG, "resetAutoUpdateGearAppsSetting");
        // Both settings are written before the notification so listeners read the new pair
        // together.
        AutoUpdateSettings.changeAutoUpdateConnectionSetting(mContext, 1);
        AutoUpdateSettings.changeAutoUpdateNotificationSetting(mContext, 0);
        AutoUpdateControllerFactory.getInstance().notifyAutoUpdateSettingChanged();
    }

    @Override
    public String getAppNameFromPcakgeName(String packageName) {

        String appName = null;
        Log.d(TAG, "getAppNameFromPcakgeName packageName:" + packageName);
        // Returns null when the package is not installed or the app map is null.
        Map<String, WatchAppInfo> applications = getInstalledAppInfo();
        if (applications != null) {
            Set<String> pkgNames = applications.keySet();
            Iterator<String> iterConn = pkgNames.iterator();
            while (iterConn.hasNext()) {
                String keyName = iterConn.next();
                if (keyName.equals(packageName)) {
                    WatchAppInfo item = applications.get(keyName);
                    appName = item.getAppName();
                    Log.d(TAG, "getAppNameFromPcakgeName appName:" + appName);
                    return appName;
                }
            }
        }
        return appName;
    }

    @Override
    public void skipCompanionDeeplinkPopup(String packageName, boolean isSkip) {
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        // The model name above is read before this null check, so it already uses mContext.
        if(mContext != null) {
            SharedPreferences skipDeepLinkPref  = mContext.getSharedPreferences(modelName + "_bnr_installed_wgt_only_app",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = skipDeepLinkPref.edit();
            // The key is the package name plus a suffix, so "a.b" is stored as "a.b_skipDeepLink".
            ed.putBoolean(packageName + "_skipDeepLink", isSkip);
            // commit writes synchronously, and success is only logged; a failed write is not
            // reported to the caller.
            if (ed.commit()) {
                Log.d(TAG, "skipCompanionDeeplinkPopup : packageName<" +packageName+">, skipDeepLink<" + isSkip +"> commit is successful.");
            }
        }
    }

    private String getFileNameFromUri(Uri uri) {
        // Trailing empty pieces are dropped by split, so "/x/y/" gives "y", while "/x/y/z.wgt"
        // gives "z.wgt".
        String uriInfo[] = uri.getPath().split("/");
        String fileName = uriInfo[uriInfo.length-1];
        Log.d(TAG, "getFileNameFromUri : fileName :"+fileName);
        return fileName;
    }
}
