/*
 * Forwards package requests to the wearable through one shared ICHostManager: run an app, install
 * or uninstall an APK, force a Wi-Fi Direct install, send permissions, track web store app names
 * and read device status. The single instance is created when the class loads, and its constructor
 * caches ICHostManager.getInstance(). Every method logs its call and passes its arguments to that
 * cached object unchanged. Only getWearableStatus checks the object for null first.
 */
package com.samsung.android.hostmanager.pm;

import android.util.Log;

import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.service.ICHostManager;

public class AppInstaller {
    private static final String TAG = "PM:" + AppInstaller.class.getSimpleName();
    private final static String PM_TAG = GearPackageManager.class.getSimpleName();
    /**
     * Eager singleton: built once at class initialisation, and getInstance always returns this
     * same object.
     */
    private static AppInstaller mAppInstaller = new AppInstaller();
    private ICHostManager mICHostManager = null;

    private AppInstaller() {
        // Cached once; later changes to what ICHostManager.getInstance returns are not seen here.
        mICHostManager = ICHostManager.getInstance();
    }

    public static AppInstaller getInstance() {
        return mAppInstaller;
    }

    /**
     * Returns the int produced by executeAppInwearable unchanged, and adds no interpretation of
     * its meaning.
     */
    public int executeAppRequest(String packageName, String deviceId, String className) {
        Log.d(PM_TAG, TAG + ": executeAppRequest()");

        return mICHostManager.executeAppInwearable(packageName, deviceId, className);
    }

    /**
     * The caller's requestId and from values are passed through as given and are not checked here.
     */
    public void installAppRequest(String requestId, String deviceID, String apkPath, String consumerAppPackageName, int from) {
        Log.d(PM_TAG, TAG + ": installAppRequest()");

        mICHostManager.installApkToWearable(requestId, deviceID, apkPath, consumerAppPackageName, from);
    }

    public void uninstallAppRequest(String deviceID, String packageName, int from, boolean isFromAppStore) {
        Log.d(PM_TAG, TAG + ": uninstallAppRequest(), packageName [" +packageName+ "], from [" + from + "], isFromAppStore [" + isFromAppStore + "]");

        mICHostManager.uninstallAppToWearable(deviceID, packageName, from, isFromAppStore);
    }

    public void installAppViaForceWifiDirect(String deviceID, String appPath, String consumerAppPackageName, int from){
        Log.d(TAG, "installAppViaForceWifiDirect()");
        mICHostManager.installAppViaForceWifiDirect(deviceID, appPath, consumerAppPackageName, from);
    }

    public void sendPermissionForJSONRequest(String deviceID, String permissionString, String CID,
            boolean loginRequired) {
        Log.d(TAG, "permissionString()");
        mICHostManager.sendPermissionForJSONRequest(deviceID,permissionString,CID,loginRequired);

    }

    public void setAppnameForWebstore(String appName) {
        Log.d(TAG, "setAppnameForWebstore() appName="+appName);
        mICHostManager.setAppnameForWebstore(appName);
    }

    public void clearWebStoreInstalledAppNames(){
        Log.d(TAG, "clearWebStoreInstalledAppNames");
        mICHostManager.clearWebStoreInstalledAppNames();
    }

    /**
     * Returns null when the cached manager is null, after logging an error. Otherwise it returns
     * whatever the manager reports for deviceId.
     */
    public DeviceInfo getWearableStatus(String deviceId){
        Log.d(TAG, "clearWebStoreInstalledAppNames");
        DeviceInfo status = null;
        if(mICHostManager != null){
            status = mICHostManager.getWearableStatus(deviceId);
        } else {
            Log.e(TAG, "ST::startGetWearableStatus()::mICHostManager is null");
        }
        return status;
    }

}
