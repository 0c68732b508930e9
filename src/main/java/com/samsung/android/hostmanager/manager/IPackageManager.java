/*
 * Contract for a device's app package handling: install and uninstall requests, wgt file,
 * signature and version bookkeeping, setup-list retrieval, store connection callbacks and the
 * handlers involved. GearDeviceManager creates the implementation in its constructor, while
 * ManagerUtils.getPackageManager obtains one through CommonUtils instead.
 */
package com.samsung.android.hostmanager.manager;

import android.os.Handler;

import com.samsung.android.hostmanager.pm.appinfopromotion.FeaturedAppManager;
import com.samsung.android.hostmanager.pm.core.InstalledWGTParser;
import com.samsung.android.hostmanager.pm.core.PMInstallRequestManager;
import com.samsung.android.hostmanager.pm.core.UninstallQueue;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.service.HMSamsungAppStoreService;
import com.samsung.android.hostmanager.service.HMSetupHandler;

import java.util.List;

public interface IPackageManager {

    /**
     * Install and uninstall both report their outcome as a boolean; the uninstall call also
     * carries a request id and a showUI flag.
     */
    public boolean uninstallApp(String packageName, String deviceId, int requestId, boolean showUI);

    public boolean installAppInternal(String packageName, String name, String deviceId, String signature, int apiVersion);

    public void addApplicationsToInstallQueue(IWearableAppsCollection wearableAppsCollection);

    public void autoUpdateInstallResponse(String wgtPackageName, int wgtVersion, int wgtStatus);

    public void setUninstallListener(UninstallQueue.IUninstallListener ouListener);

    public void sendFTCallback(int reqId, int msg);

    public void sendConnectionStatusToGalaxyStore(int connectionType,
            int connectionStatus, int connectionStatusMsg);

    public boolean isWgtOnlyApp(String PackageName);

    /**
     * The update and remove calls for wgt data return booleans that callers should check.
     */
    public boolean updateWgtFilePath(String packageName, String wgtName,
            String devicetype);

    public String getWGTOnlyVersion(String packageName);

    public boolean removeWgtFromTizenData(String reqPackageName);

    public boolean removeSignFromTizenData(String reqPackageName);

    public boolean removeWgtOnlyAppData(String reqPackageName);

    public void sendPermissionForJSONRequest(String packageName,
            String wgtPackageName, String wappPackageName, boolean grant);

    public InstalledWGTParser getInstalledWGTParser();

    /**
     * Setup lists are requested per source here and by getClocksSetupList, cleared by the matching
     * ToNull methods, and queried by device id and app name through the check methods.
     */
    public void getWappsSetUpList(String from);

    public String getWgtFilePath(String deviceId, String packageName);

    public String getSignatureFilePath(String deviceId, String packageName);

    public void setFromAppStore(boolean fromAppStore);

    /**
     * setListener takes the setup handler, while setCheckInstallStatusHandler and
     * setUninstallListener register other callbacks; getInstallHandler and getSetupHandler return
     * android.os.Handler objects.
     */
    public void setListener(HMSetupHandler setupHandler);

    public void onDisconnected();

    public Handler getInstallHandler();

    public Handler getSetupHandler();

    public void setWappsSetUpListToNull(String from);

    public void setClocksSetupListToNull(String deviceId);

    public boolean isWgtOnlyAppInstalled(String packageName);

    /**
     * Returns an int result rather than a boolean.
     */
    public int executeApp(String appName);

    public String getAppIcon(String appIcon, String mPackageName);

    public String getInstallingPackageName();

    public void setInstallingPackageName(String mPackageName);

    public int checkGMState();

    public String getWGTOnlyVersionName(String packageName);

    public String checkWappVersionExistInSetup(String deviceID, String appName);

    public boolean checkWappPackageExistInSetup(String deviceID, String appName);

    public void getClocksSetupList(String from);

    public boolean checkClockPackageExistInSetup(String deviceID, String appName);

    public String getAppNameFromPackageName(String PackageName);

    public String getDeviceType(String deviceID);
    
    public String getTemporaryPath(String deviceID, String packageName, String selectedFolder);

    /**
     * Icon data comes in two forms: getAppIcon returns a String and getImageByteArray returns raw
     * bytes, both from the same icon and package name.
     */
    public byte[] getImageByteArray(String appIcon,String mPackageName);

    public FeaturedAppManager getFeaturedAppManager(String deviceId);

    public UninstallQueue.IUninstallListener getUninstallHandler();

    public void setCheckInstallStatusHandler(HMSamsungAppStoreService.HMInstallStateHandler mHandler);

    public void skipCompanionDeepLinkPopup(String packageName, boolean skipPopup);
    
    /**
     * Takes both a package name and a device, unlike most single-package queries here.
     */
    public boolean isRemovable(String packageName, String device);

    public PMInstallRequestManager getInstallRequestManager();

    public List<String> getInstalledWGTPackageInfo();

    public boolean isFromAppStore();
}
