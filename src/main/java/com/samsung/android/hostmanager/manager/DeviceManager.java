/*
 * Abstract base for per-device managers: subclasses build and hand out the setup, status, package,
 * backup/restore and notification managers for one device, storing them in the shared fields
 * below.
 */
package com.samsung.android.hostmanager.manager;

public abstract class DeviceManager {

    /**
     * Volatile so a manager assigned on one thread is visible to getters running on others.
     */
    protected volatile ISetupManager mISetupManager = null;
    protected volatile IStatusManager mIStatusManager = null;
    protected volatile IPackageManager mIPackageManager = null;
    protected volatile IBackupRestoreManager mIBackupRestoreManager = null;

    protected volatile INotificationManager mINotificationManager = null;

    public abstract void initManagers(String mDevice);

    public abstract ISetupManager getSetupManager();

    public abstract IStatusManager getStatusManager();

    public abstract IBackupRestoreManager getBackupRestoreManager();

    public abstract IPackageManager getPackageManager();

    public abstract INotificationManager getNotificationManager();

    public abstract INotificationManager restoreNotificationManager();

    public abstract boolean isExistNotificationManager();

    public abstract String getDeviceManagerType();

}
