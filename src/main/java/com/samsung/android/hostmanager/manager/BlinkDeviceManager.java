/*
 * Manages a single Blink device. The constructor stores the device ID and calls initManagers,
 * which creates a status manager and a setup manager for that ID in the inherited fields. Those
 * two are the only managers the getters return. The backup/restore, package and notification
 * getters, and restoreNotificationManager, all return null, so callers must null-check before
 * using them.
 */
package com.samsung.android.hostmanager.manager;

import android.util.Log;

import com.samsung.android.hostmanager.setup.BlinkSetupManager;
import com.samsung.android.hostmanager.status.BlinkStatusManager;

/**
 * This class is only for Blink devices.
 */
public class BlinkDeviceManager extends DeviceManager {
    private static final String TAG = BlinkDeviceManager.class.getSimpleName();
    private String mDeviceID = null;
    public BlinkDeviceManager(String deviceID) {
        super();
        mDeviceID = deviceID;
        // Runs after super() has returned and after mDeviceID is set, so both managers are built
        // with the ID passed to this constructor.
        initManagers(mDeviceID);
    }

    @Override
    public void initManagers(String deviceID) {
        Log.d(TAG, "initManagers");
        // Each call replaces both manager instances, so any earlier status or setup manager is
        // dropped.
        mIStatusManager = new BlinkStatusManager(deviceID);
        mISetupManager = new BlinkSetupManager(deviceID);
    }

    @Override
    public ISetupManager getSetupManager() {
        return mISetupManager;
    }

    @Override
    public IStatusManager getStatusManager() {
        return mIStatusManager;
    }

    @Override
    public IBackupRestoreManager getBackupRestoreManager() {
        return null;
    }

    @Override
    public IPackageManager getPackageManager() {
        return null;
    }

    @Override
    public INotificationManager getNotificationManager() {
        return null;
    }

    @Override
    public INotificationManager restoreNotificationManager() {
        return null;
    }

    /** A Blink device has no notification manager. */
    @Override
    public boolean isExistNotificationManager() {
        return false;
    }

    @Override
    public String getDeviceManagerType() {
        return "Blink";
    }
}
