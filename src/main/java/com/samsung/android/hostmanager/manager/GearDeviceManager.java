/*
 * Builds the status, setup and package managers for one device in its constructor, and creates the
 * backup/restore and notification managers on first request. The notification manager is guarded
 * by a lock on this object. It is rebuilt when the existing one reports it is not initialized.
 * restoreNotificationManager goes through the same getter before restoring, and
 * getDeviceManagerType returns a fixed string.
 */
package com.samsung.android.hostmanager.manager;

import com.samsung.android.hostmanager.br.GearBnRManager;
import com.samsung.android.hostmanager.notification.GearNotificationManager;
import com.samsung.android.hostmanager.pm.core.GearPackageManager;
import com.samsung.android.hostmanager.setup.GearSetupManager;
import com.samsung.android.hostmanager.status.GearStatusManager;
import com.samsung.android.hostmanager.log.Log;

public class GearDeviceManager extends DeviceManager {

    private static final String TAG = GearDeviceManager.class.getSimpleName();

    private String mDeviceID = null;

    /**
     * The id must be set before anything else, because the lazy getters build their managers from
     * mDeviceID rather than from the initManagers argument.
     */
    public GearDeviceManager(String device) {
        mDeviceID = device;
        initManagers(device);
    }

    @Override
    public void initManagers(String mDevice) {
        Log.d(TAG, "initManagers");
        mIStatusManager = new GearStatusManager(mDevice);
        mISetupManager = new GearSetupManager(mDevice);
        mIPackageManager = new GearPackageManager(mDevice);
    }

    @Override
    public ISetupManager getSetupManager() {
        return mISetupManager;
    }

    @Override
    public IStatusManager getStatusManager() {
        return this.mIStatusManager;
    }

    @Override
    public IBackupRestoreManager getBackupRestoreManager() {
        Log.d(TAG, "getBackupRestoreManager");

        if (mIBackupRestoreManager == null) {
            mIBackupRestoreManager = new GearBnRManager(mDeviceID);
        }

        return mIBackupRestoreManager;
    }

    @Override
    public IPackageManager getPackageManager() {
        Log.d(TAG, "getPackageManager");

        if (mIPackageManager == null) {
            mIPackageManager = new GearPackageManager(mDeviceID);
        }
        return this.mIPackageManager;
    }

    @Override
    public INotificationManager getNotificationManager() {
        Log.d(TAG,"getNotificationManager");
        synchronized(this) { // only one thread can get and make NotificationManager
            // A null or empty id returns null without creating anything, so callers must
            // null-check the result.
            if(mDeviceID == null || mDeviceID.isEmpty()) {
                Log.d(TAG, "getNotificationManager - mDevice is not valid : " + mDeviceID);
                return null;
            }
            if(mINotificationManager == null) {
                Log.d(TAG, "try to create new object");
                mINotificationManager = new GearNotificationManager(mDeviceID);
            } else if(!mINotificationManager.isInitialized()) {
                Log.d(TAG, "is not initialized. try to create new object");
                mINotificationManager.destroy();
                mINotificationManager = null;
                mINotificationManager = new GearNotificationManager(mDeviceID);
            }
        }
        return this.mINotificationManager;
    }

    @Override
    public boolean isExistNotificationManager() {
        if (mINotificationManager != null) {
            return true;
        }

        return false;
    }

    @Override
    public INotificationManager restoreNotificationManager() {
        Log.d(TAG,"restoreNotificationManager");
        // May create the manager as a side effect. restore runs only when a manager exists;
        // otherwise null is returned.
        if(getNotificationManager() != null) {
            mINotificationManager.restore();
        }
        return this.mINotificationManager;
    }

    @Override
    public String getDeviceManagerType() {
        return "Gear";
    }
}
