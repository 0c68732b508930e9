/*
 * Specializes BackupRestoreManager only by adding logging. Each override writes its own method
 * name at error level and then calls the superclass method with the same arguments, returning
 * whatever the superclass returns. getConnectedDeviceType is the one override that delegates
 * without logging. All behavior, state and call order therefore live in BackupRestoreManager, and
 * any change there changes this class too.
 */
package com.samsung.android.hostmanager.br;

import android.os.Handler;
import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.log.Log;

import java.util.List;

public class GearBnRManager extends BackupRestoreManager {
    /**
     * An instance field, so it is assigned only after super(deviceId) returns; if the superclass
     * constructor calls one of these overrides, Log.e receives a null tag.
     */
    private final String TAG = GearBnRManager.class.getSimpleName();

    /**
     * The device id goes straight to BackupRestoreManager; this constructor adds only a log line.
     */
    public GearBnRManager(String deviceId) {
        super(deviceId);
        Log.e(this.TAG, "GearBnRManager()");
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public void onBackupRequest(int backupType) {
        Log.e(this.TAG, "onBackupRequest()");
        // The backup type is forwarded unchanged, and any work it triggers is done by the
        // superclass.
        super.onBackupRequest(backupType);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public String getConnectedDeviceType() {
        return super.getConnectedDeviceType();
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public boolean backupWearable(String macAddress, String path, int backupType) {
        Log.e(this.TAG, "backupWearable()");
        // Returns the superclass result unchanged; no check on macAddress, path or backupType
        // happens in this layer.
        return super.backupWearable(macAddress, path, backupType);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public boolean restoreWearable(BackupInfo bi, String macAddress, String path, String gearId) {
        Log.e(this.TAG, "restoreWearable()");
        // The restore arguments, including the BackupInfo and gearId, pass through untouched, and
        // the superclass result is the return value.
        return super.restoreWearable(bi, macAddress, path, gearId);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public void setWearableBackupAppList(String macAddress) {
        Log.e(this.TAG, "setWearableBackupAppList()");
        super.setWearableBackupAppList(macAddress);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public List<BackupInfo> getBackupList(String macAddress) throws RemoteException {
        Log.e(this.TAG, "getBackupList()");
        // A RemoteException from the superclass propagates to the caller, as the throws clause
        // allows, and the list is returned as it comes.
        return super.getBackupList(macAddress);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public boolean validateMacAddress(String address) {
        Log.e(this.TAG, "validateMacAddress()");
        // Validation belongs entirely to the superclass; this layer neither normalizes nor rejects
        // the address.
        return super.validateMacAddress(address);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public void setDeviceModelNumber(String modelNumber) {
        Log.e(this.TAG, "setDeviceModelNumber()");
        super.setDeviceModelNumber(modelNumber);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public void appDataBackup(String deviceId, int type) {
        Log.e(this.TAG, "appDataBackup()");
        super.appDataBackup(deviceId, type);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public boolean isBackupAvailable() {
        Log.e(this.TAG, "isBackupAvailable()");
        return super.isBackupAvailable();
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public void readBackupTimePref() {
        Log.e(this.TAG, "readBackupTimePref()");
        super.readBackupTimePref();
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public List<HistoryInfo> requestDBQuery(String type, int len) {
        Log.e(this.TAG, "requestDBQuery()");
        // Forwards the query type and length as given, with no bounds check on len.
        return super.requestDBQuery(type, len);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public void setListener(Handler handler) {
        Log.e(this.TAG, "setListener()");
        // The Handler is passed on unchanged after the log line.
        super.setListener(handler);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public boolean removeBackupData(String macAddress, BackupInfo bi) {
        Log.e(this.TAG, "removeBackupData()");
        return super.removeBackupData(macAddress, bi);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public void startReset() {
        Log.e(this.TAG, "startReset()");
        // The reset is started by the superclass; this override only logs before delegating.
        super.startReset();
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public void onReadyRestore(int restore) {
        Log.e(this.TAG, "onReadyRestore()");
        super.onReadyRestore(restore);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public void onSystemBackupRequest(int newCount) {
        Log.e(this.TAG, "onSystemBackupRequest()");
        // newCount is forwarded as is.
        super.onSystemBackupRequest(newCount);
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public void unregisterReceiver() {
        Log.e(this.TAG, "unregisterReceiver()");
        super.unregisterReceiver();
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreManager
    public void stopSystemRestore() {
        Log.e(this.TAG, "stopSystemRestore()");
        super.stopSystemRestore();
    }
}
