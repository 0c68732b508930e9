/*
 * Forwards app requests for a wearable device to the ICHostManager instance obtained when the
 * singleton is built: launch, install, uninstall, forced Wi-Fi Direct install, permission replies
 * and status queries. Each method logs the call and passes its arguments through unchanged. Only
 * getWearableStatus checks for a missing manager and returns null in that case; the other methods
 * call it directly.
 */
package com.samsung.android.hostmanager.pm.core;

import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.log.Log;

public class AppInstaller {
    private final static String TAG = "PM:"+AppInstaller.class.getSimpleName();
    private final static String PM_TAG = GearPackageManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static AppInstaller mAppInstaller = new AppInstaller();
    
    /**
     * Fetched once in the constructor and never replaced, so later results of
     * ICHostManager.getInstance() are not picked up here.
     */
    private ICHostManager mICHostManager;
    
    private AppInstaller() {
        mICHostManager = ICHostManager.getInstance();
    }
   
    public static AppInstaller getInstance() {
        return mAppInstaller;
    }    
    
    /**
     * Returns the result code the host manager gives for launching className of packageName on the
     * device.
     */
    public int executeAppRequest(final String deviceId, final String packageName, final String className) {
        // Launch, install and uninstall requests log under the GearPackageManager class name, with
        // this class's tag as a prefix.
        Log.i(PM_TAG, TAG + ": executeAppRequest()");
        return mICHostManager.executeAppInwearable(deviceId, packageName, className);
    }
    
    public void installAppRequest(final String deviceId,final String packagefileLocalPath,
            final String appName, final String packageName, final int versionCode) {
        Log.i(PM_TAG, TAG + ": installAppRequest()");
        mICHostManager.installApkToWearable(deviceId, packagefileLocalPath, appName, packageName, versionCode);
    }
    
    public void uninstallAppRequest(final String deviceId, final String packageName,
            final int from, boolean isFromAppStore) {
        Log.i(PM_TAG, TAG + ": uninstallAppRequest(), packageName ["+packageName+"]"+
                ", from ["+from+"]" +
                ", isFromAppStore ["+isFromAppStore+"]");        
        mICHostManager.uninstallAppToWearable(deviceId, packageName, from,isFromAppStore);
    }    
    
    public void installAppViaForceWifiDirect(final String deviceId,final String packageName, 
            final String packagePath, final int isPartialSuccess) {
        Log.i(TAG, "installAppViaForceWifiDirect()");
        mICHostManager.installAppViaForceWifiDirect(deviceId, packageName, packagePath, isPartialSuccess);
    }
    
    public void sendPermissionForJSONRequest(final String deviceId,final String aid,
            final String version, final boolean isComplied) {
        Log.i(TAG, "permissionString()");  
        mICHostManager.sendPermissionForJSONRequest(deviceId, aid, version, isComplied);
    }

    /**
     * Returns null when mICHostManager is null, and otherwise returns whatever the host manager
     * reports for deviceID.
     */
    public DeviceInfo getWearableStatus(String deviceID) {
        Log.i(TAG, "clearWebStoreInstalledAppNames");
        DeviceInfo device = null;
        if(mICHostManager!=null)
            device = mICHostManager.getWearableStatus(deviceID);
        else
            Log.e(TAG,"ST::startGetWearableStatus()::mICHostManager is null");
        return device;
    }    
}
