/*
 * Abstract contract for a device's backup and restore work: backing up and restoring the wearable,
 * listing and removing backups, history queries and the request callbacks. Each instance is tied
 * to the device id given to its constructor.
 */
package com.samsung.android.hostmanager.manager;

import android.os.Handler;
import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.br.RestoreManager;

import java.util.List;

public abstract class IBackupRestoreManager {

    /**
     * Public and set only by the constructor here; GearDeviceManager passes its own device id when
     * it lazily creates the instance.
     */
    public String mDeviceId;

    public IBackupRestoreManager(String device) {
        mDeviceId = device;
    }

    public abstract boolean backupWearable(String deviceId, String password, int requestFrom);

    public abstract boolean restoreWearable(BackupInfo bckInfo, String deviceId, String password, String key);

    /**
     * Unlike the other queries, this one declares RemoteException, so callers must handle it.
     */
    public abstract List<BackupInfo> getBackupList(String deviceId) throws RemoteException;

    public abstract boolean removeBackupData(String deviceId, BackupInfo backupInfo);

    public abstract RestoreManager getRestoreManager();

    public abstract List<HistoryInfo> requestDBQuery(String deviceId, int type);

    public abstract String getConnectedDeviceType();

    public abstract boolean validateMacAddress(String deviceBSiD);

    public abstract void readBackupTimePref();

    public abstract void setListener(Handler managerHandler);

    public abstract void startReset();

    public abstract void unregisterReceiver();

    public abstract void appDataBackup(String deviceId, int requestFrom);

    public abstract void stopSystemRestore();

    public abstract void onReadyRestore(int restoreFrom);

    public abstract void onBackupRequest(int requestBackupFrom);

    public abstract void onSystemBackupRequest(int setupSource);

    public abstract void setDeviceModelNumber(String modelNumber);

    public abstract void setWearableBackupAppList(String fromDevice);

    public abstract boolean isBackupAvailable();
}
