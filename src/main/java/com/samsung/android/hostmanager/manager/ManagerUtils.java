/*
 * Static lookups that fetch a device's DeviceManager from WearableDeviceFactory by id and return
 * one of its managers. They log and return null when the factory yields no DeviceManager. Only the
 * package manager is obtained through CommonUtils instead of the factory.
 */
package com.samsung.android.hostmanager.manager;

import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

public class ManagerUtils {

    private static final String TAG = ManagerUtils.class.getSimpleName();

    public static INotificationManager getNotificationManager(String deviceId)
            throws DeviceNotSupportedException {
        INotificationManager manager = null;
        // getNotificationManager may create the manager, and it can still return null for an
        // invalid id.
        DeviceManager mDeviceMgr = WearableDeviceFactory.getInstance().getDeviceManager(deviceId);
        if (mDeviceMgr != null) {
            manager = mDeviceMgr.getNotificationManager();
        } else {
            Log.e(TAG, "DeviceManager is null");
        }

        return manager;
    }

    /**
     * Returns true when no DeviceManager is found, so a missing device reads as having a
     * notification manager.
     */
    public static boolean isExistNotificationManager(String deviceId)
            throws DeviceNotSupportedException {
        boolean result = true;

        DeviceManager mDeviceMgr = WearableDeviceFactory.getInstance().getDeviceManager(deviceId);
        if (mDeviceMgr != null) {
            result = mDeviceMgr.isExistNotificationManager();
        } else {
            Log.e(TAG, "DeviceManager is null");
        }

        return result;
    }

    public static IStatusManager getStatusManager(String deviceId)
            throws DeviceNotSupportedException {
        IStatusManager manager = null;

        DeviceManager mDeviceMgr = WearableDeviceFactory.getInstance().getDeviceManager(deviceId);
        if (mDeviceMgr != null) {
            manager = mDeviceMgr.getStatusManager();
        } else {
            Log.e(TAG, "DeviceManager is null");
        }
        return manager;
    }

    /**
     * Uses deviceType as the factory key and swallows DeviceNotSupportedException, returning null
     * instead of throwing like the other lookups. The cast requires the device's setup manager to
     * be a SetupManager.
     */
    public static SetupManager getSetupMgr(String deviceType) {
        SetupManager setup = null;
        DeviceManager mDeviceMgr;
        try {
            mDeviceMgr = WearableDeviceFactory.getInstance().getDeviceManager(deviceType);

            if (mDeviceMgr != null) {
                setup = (SetupManager) mDeviceMgr.getSetupManager();
            } else {
                Log.e(TAG, "DeviceManager is null");
            }

        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        return setup;
    }

    /**
     * May create the backup/restore manager on first call, as GearDeviceManager does.
     */
    public static IBackupRestoreManager getBackupRestoreManager(String deviceId)
            throws DeviceNotSupportedException {
        IBackupRestoreManager backupRestore = null;
        DeviceManager mDeviceMgr = WearableDeviceFactory.getInstance().getDeviceManager(deviceId);
        if (mDeviceMgr != null) {
            backupRestore = mDeviceMgr.getBackupRestoreManager();
        } else {
            Log.e(TAG, "DeviceManager is null");
        }
        return backupRestore;
    }
    
    /**
     * Bypasses WearableDeviceFactory but keeps the DeviceNotSupportedException throws clause for
     * callers.
     */
    public static IPackageManager getPackageManager(String deviceId) throws DeviceNotSupportedException {
    	return CommonUtils.getPackageManager(deviceId);        
    } 
}
