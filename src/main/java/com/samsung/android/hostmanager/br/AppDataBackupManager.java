/*
 * Runs a wearable app-data backup step and reports it to a listener, either at once or after a
 * message arrives. initAppBackup records the type, installs its main-thread Handler with
 * PMJSONReceiver and reads the device's backup_restore_mode preference; unless that mode is 1, it
 * calls doBackup immediately. When the mode is 1, the Handler's message later rechecks the
 * preference and runs doBackup if the backup is still active. Type 3 also sends a
 * permission-guarded completion broadcast. setListenter must be called first, because doBackup
 * calls the listener directly.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.ArrayList;

public class AppDataBackupManager implements BackupRestoreListener {
    private static final String TAG = AppDataBackupManager.class.getSimpleName();
    /**
     * Static, so it is shared by all instances; unlike mBackupType it is never reset to -1, so the
     * Handler can still pass the original type to doBackup.
     */
    public static int BACKUP_TYPE;
    private Context mContext;
    private BackupRestoreListener mListener;
    private IBackupRestoreManager mIBackupRestoreManager;
    private int mAppListIndex = 0;
    private int mBackupType = -1;
    /**
     * Set by initAppBackup and cleared once doBackup has run, so the Handler calls doBackup only
     * while a backup started there is still pending.
     */
    public boolean mIsBackupActive = false;
    private Handler mHMHandlerBR = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(AppDataBackupManager.TAG, "handleMessage msg:" + msg.what);
            // Passes null to the same setListenerBR call that initAppBackup used to install this
            // Handler.
            PMJSONReceiver.getInstance().setListenerBR(null);
            AppDataBackupManager.this.mAppListIndex = 0;
            // Reads the mode for the device id held by mIBackupRestoreManager, whereas
            // initAppBackup reads it for its deviceId argument; a missing or empty value counts as
            // -1, which is handled as "not 1".
            String strBackupType = PrefUtils.getPreference(AppDataBackupManager.this.mContext, AppDataBackupManager.this.mIBackupRestoreManager.mDeviceId, "backup_restore_mode");
            int backupType = (strBackupType == null || strBackupType.length() == 0) ? -1 : Integer.valueOf(strBackupType).intValue();
            if (backupType != 1) {
                Log.i(AppDataBackupManager.TAG, "No more apps to back up " + AppDataBackupManager.this.mAppListIndex);
                try {
                    if (AppDataBackupManager.this.mIsBackupActive) {
                        Log.i(AppDataBackupManager.TAG, "Invoke System backup");
                        AppDataBackupManager.this.doBackup(false, AppDataBackupManager.BACKUP_TYPE);
                    }
                } catch (Exception e) {
                    Log.e(AppDataBackupManager.TAG, "Error: " + e);
                } finally {
                    // The finally block clears the flag even when doBackup throws, so a second
                    // message does not run the backup again.
                    AppDataBackupManager.this.mIsBackupActive = false;
                }
            }
            if (AppDataBackupManager.this.mBackupType == 3) {
                Intent in = new Intent("com.samsung.android.app.watchmanager_BACKUP_COMPLETE");
                Log.i(AppDataBackupManager.TAG, "SCloud backup, sending broadcast");
                BroadcastHelper.sendBroadcast(AppDataBackupManager.this.mContext, in, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
                AppDataBackupManager.this.mBackupType = -1;
            }
        }
    };

    /**
     * The listener callbacks are no-ops here; progress goes out through mListener instead.
     */
    @Override // com.samsung.android.hostmanager.br.BackupRestoreListener
    public void onProgressError(int progress, int errorCode) {
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreListener
    public void onProgressComplete(int progress, ArrayList<String> arrayList) {
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreListener
    public void onProgressCancel(int progress) {
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreListener
    public void onUpdate(String packageName, int progress) {
    }

    @Override // com.samsung.android.hostmanager.br.BackupRestoreListener
    public void onProgressRetry(int progress) {
    }

    public AppDataBackupManager(Context context, IBackupRestoreManager iBackupRestoreManager) {
        this.mContext = context;
        this.mIBackupRestoreManager = iBackupRestoreManager;
    }

    public void setListenter(BackupRestoreListener listener) {
        this.mListener = listener;
    }

    /**
     * A non-numeric backup_restore_mode makes Integer.valueOf throw NumberFormatException to the
     * caller, after the Handler has already been installed.
     */
    public void initAppBackup(String deviceId, int type) throws RemoteException {
        this.mIsBackupActive = true;
        BACKUP_TYPE = type;
        this.mBackupType = type;
        this.mAppListIndex = 0;
        PMJSONReceiver.getInstance().setListenerBR(this.mHMHandlerBR);
        String newDeviceId = this.mIBackupRestoreManager.mDeviceId;
        Log.i(TAG, "NewDeviceIdAPI:initAppBackup macid = " + newDeviceId);
        String strBackupType = PrefUtils.getPreference(this.mContext, deviceId, "backup_restore_mode");
        int backupType = (strBackupType == null || strBackupType.length() == 0) ? -1 : Integer.valueOf(strBackupType).intValue();
        if (backupType != 1) {
            doBackup(false, type);
            this.mIsBackupActive = false;
        }
        if (this.mBackupType == 3) {
            Intent in = new Intent("com.samsung.android.app.watchmanager_BACKUP_COMPLETE");
            Log.i(TAG, "SCloud backup, sending broadcast");
            BroadcastHelper.sendBroadcast(this.mContext, in, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
            // Reset to -1 so the Handler does not send the completion broadcast a second time for
            // this request.
            this.mBackupType = -1;
        }
    }

    /**
     * Wraps the type in a one-item string list, for example type 3 becomes ["3"], and reports it
     * to mListener as progress 5.
     */
    void doBackup(boolean pause, int type) {
        ArrayList<String> apps = new ArrayList<>(1);
        apps.add(String.valueOf(type));
        this.mListener.onProgressComplete(5, apps);
    }
}
