package com.samsung.android.hostmanager.br;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.status.StatusUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Backup and restore of one watch's data on the phone. A backup runs the app data step
 * (AppDataBackupManager), then copies the files (BackupManager). A restore copies the files back
 * (RestoreManager), installs the backed-up apps (RestoreInstallManager), then restores the
 * settings (AppDataRestoreManager). Each step reports to this manager, which starts the next one
 * and hands the progress to the listener's handler (message 6004: "desc", "progress").
 */
public class BackupRestoreManager extends IBackupRestoreManager implements BackupRestoreListener {
    private static final String TAG = BackupRestoreManager.class.getSimpleName();

    /** The progress codes the steps end with. */
    private static final int STEP_RESTORE_INSTALL = 2;
    private static final int STEP_RESTORE_FILES = 3;
    private static final int STEP_APP_DATA_BACKUP = 5;
    /** The install step's end when watch faces, apps or both failed to install. */
    private static final int STEP_RESTORE_INSTALL_FAILED_WATCH_FACES = 6;
    private static final int STEP_RESTORE_INSTALL_FAILED_APPS = 7;
    private static final int STEP_RESTORE_INSTALL_FAILED_BOTH = 8;

    private final Context mContext;
    private final BackupManager mBackupManager;
    private final RestoreManager mRestoreManager;
    private RestoreInstallManager mRestoreInstallManager;
    private AppDataRestoreManager mAppDataRestoreManager;
    private Handler mHandler;
    private String mModelNumber;
    private int mRestoreMode = -1;
    private String mLastBackupTime;

    public BackupRestoreManager(String deviceId) {
        super(deviceId);
        mContext = HMApplication.getAppContext();
        mBackupManager = new BackupManager(mContext, this);
        mRestoreManager = new RestoreManager(mContext, this);
        mRestoreManager.setListenter(this);
    }

    /**
     * The watch's type as its status reports it, else the model the watch reported last.
     */
    @Override
    public String getConnectedDeviceType() {
        String type = StatusUtils.getDeviceType(mDeviceId);
        return TextUtils.isEmpty(type) ? mModelNumber : type;
    }

    @Override
    public void setDeviceModelNumber(String modelNumber) {
        Log.i(TAG, "setDeviceModelNumber(" + modelNumber + ")");
        mModelNumber = modelNumber;
    }

    @Override
    public boolean validateMacAddress(String address) {
        return address != null && BluetoothAdapter.checkBluetoothAddress(address);
    }

    @Override
    public void setListener(Handler handler) {
        mHandler = handler;
        mRestoreManager.setHandler(handler);
    }

    @Override
    public RestoreManager getRestoreManager() {
        return mRestoreManager;
    }

    /********************** Backup **************************/

    @Override
    public boolean backupWearable(String macAddress, String path, int backupType) {
        Log.i(TAG, "backupWearable(" + path + ", " + backupType + ")");
        mBackupManager.startBackupTask(backupType);
        return true;
    }

    @Override
    public void appDataBackup(String deviceId, int type) {
        Log.i(TAG, "appDataBackup(" + type + ")");
        AppDataBackupManager appDataBackupManager = new AppDataBackupManager(mContext, this);
        appDataBackupManager.setListenter(this);
        try {
            appDataBackupManager.initAppBackup(deviceId, type);
        } catch (RemoteException e) {
            Log.e(TAG, "appDataBackup() " + e);
        }
    }

    @Override
    public void onBackupRequest(int backupType) {
        appDataBackup(mDeviceId, backupType);
    }

    @Override
    public void onSystemBackupRequest(int newCount) {
        appDataBackup(mDeviceId, newCount);
    }

    /**
     * Keeps the watch's current app list with the backup.
     */
    @Override
    public void setWearableBackupAppList(String macAddress) {
        File appList = new File(BackupRestoreUtils.getInternalPathByFileName(mContext, "wapplist.xml", this));
        if (!appList.exists()) {
            Log.i(TAG, "setWearableBackupAppList() no app list");
            return;
        }
        File dest = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext, this), "wapplist.xml");
        BackupRestoreUtils.createFile(dest);
        BackupRestoreUtils.copyFileToDestination(appList, dest, "files");
    }

    @Override
    public boolean isBackupAvailable() {
        String[] files = new File(BackupRestoreUtils.getIntCardPathForLocalBR(mContext, this)).list();
        return files != null && files.length > 0;
    }

    @Override
    public void readBackupTimePref() {
        mLastBackupTime = FileEncryptionUtils.getEncryptionContext(mContext)
                .getSharedPreferences("bnr_backuprestorebackup_time", 0)
                .getString(getConnectedDeviceType() + "_backup_time", null);
        Log.i(TAG, "readBackupTimePref() " + mLastBackupTime);
    }

    /**
     * The phone keeps one local backup per watch type; its details are the cloud's (see
     * SCloudBNRManager), so there is no list here.
     */
    @Override
    public List<BackupInfo> getBackupList(String macAddress) throws RemoteException {
        return new ArrayList<BackupInfo>();
    }

    /**
     * No backup history is kept on the phone.
     */
    @Override
    public List<HistoryInfo> requestDBQuery(String type, int len) {
        return new ArrayList<HistoryInfo>();
    }

    @Override
    public boolean removeBackupData(String macAddress, BackupInfo bi) {
        File backup = new File(BackupRestoreUtils.getIntCardPathForLocalBR(mContext, this));
        BackupRestoreUtils.recursiveDelete(backup, true);
        return !backup.exists();
    }

    /********************** Restore **************************/

    @Override
    public void onReadyRestore(int restore) {
        Log.i(TAG, "onReadyRestore(" + restore + ")");
        mRestoreMode = restore;
        mRestoreManager.startRestoreTask(restore);
    }

    /**
     * Starts the restore of the local backup unless one is running.
     */
    @Override
    public boolean restoreWearable(BackupInfo bi, String macAddress, String path, String gearId) {
        if (mRestoreManager.isRunning() || RestoreInstallManager.mRestoreInstallProgress) {
            Log.i(TAG, "restoreWearable() a restore is running");
            return false;
        }
        onReadyRestore(mRestoreMode);
        return true;
    }

    @Override
    public void stopSystemRestore() {
        Log.i(TAG, "stopSystemRestore()");
        mRestoreManager.onForceStop();
        if (mRestoreInstallManager != null) {
            mRestoreInstallManager.onForceStop();
        }
        if (mAppDataRestoreManager != null) {
            mAppDataRestoreManager.RestoreStop();
        }
    }

    /**
     * The user skipped the restore: whatever restore is running stops, and the watch keeps the
     * settings it has.
     */
    @Override
    public void startReset() {
        Log.i(TAG, "startReset()");
        stopSystemRestore();
        mRestoreMode = -1;
    }

    /**
     * Nothing is registered by this manager itself.
     */
    @Override
    public void unregisterReceiver() {
        Log.i(TAG, "unregisterReceiver()");
    }

    /********************** Progress of the steps **************************/

    @Override
    public void onProgressComplete(int progress, ArrayList<String> arrayList) {
        Log.i(TAG, "onProgressComplete(" + progress + ")");
        switch (progress) {
            case STEP_APP_DATA_BACKUP:
                int type = arrayList == null || arrayList.isEmpty() ? 0 : Integer.parseInt(arrayList.get(0));
                mBackupManager.startBackupTask(type);
                break;
            case STEP_RESTORE_FILES:
                mRestoreInstallManager = new RestoreInstallManager(mContext, this);
                mRestoreInstallManager.setListener(this);
                mRestoreInstallManager.setHandler(mHandler);
                mRestoreInstallManager.setRestoreMode(mRestoreMode);
                mRestoreInstallManager.RestoreStart();
                break;
            case STEP_RESTORE_INSTALL_FAILED_WATCH_FACES:
            case STEP_RESTORE_INSTALL_FAILED_APPS:
            case STEP_RESTORE_INSTALL_FAILED_BOTH:
            case STEP_RESTORE_INSTALL:
                mAppDataRestoreManager = new AppDataRestoreManager(mContext, this);
                mAppDataRestoreManager.setInstallFailureType(progress == STEP_RESTORE_INSTALL ? -1 : progress);
                mAppDataRestoreManager.setListenter(this);
                mAppDataRestoreManager.setHandler(mHandler);
                mAppDataRestoreManager.setIdleClock(mRestoreManager.getBackUpIdleClock());
                mAppDataRestoreManager.startRestoreTask();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressError(int progress, int errorCode) {
        Log.i(TAG, "onProgressError(" + progress + ", " + errorCode + ")");
        sendProgress("Error", -1);
    }

    @Override
    public void onProgressCancel(int progress) {
        Log.i(TAG, "onProgressCancel(" + progress + ")");
    }

    @Override
    public void onProgressRetry(int progress) {
        Log.i(TAG, "onProgressRetry(" + progress + ")");
    }

    @Override
    public void onUpdate(String name, int progress) {
        sendProgress(name, progress);
    }

    private void sendProgress(String desc, int progress) {
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, 6004);
            Bundle bundle = new Bundle();
            bundle.putString("desc", desc);
            bundle.putInt("progress", progress);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }
}
