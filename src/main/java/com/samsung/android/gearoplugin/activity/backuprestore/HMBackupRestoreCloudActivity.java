package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.constant.Constants;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Fragment, despite the name, for watches whose backups the host manager itself keeps in the
 * cloud (phase 1). It asks the host manager for the cloud backups (answer: what 4100 with the list
 * and the most recent one), backs the watch up, and restores the most recent backup; what 4098
 * reports restore progress, 4099 and 2 the end. A stop with an error comes as 4100 with an error
 * code, and a backup's end as ACTION_SYSTEM_SCLOUD_GM_BACKUP_COMPLETE.
 */
public class HMBackupRestoreCloudActivity extends BaseFragment implements View.OnClickListener {
    private static final String TAG = HMBackupRestoreCloudActivity.class.getSimpleName();

    private static final int MSG_RESTORE_PROGRESS = 4098;
    private static final int MSG_RESTORE_COMPLETE = 4099;
    private static final int MSG_BACKUP_INFO = 4100;
    private static final int MSG_CLOUD_BNR_FINISHED = 2;

    private String mDeviceId;
    private CloudBackupInfo mRecentBackup;
    private TextView mLastBackupText;
    private TextView mStatusText;
    private ProgressBar mProgressBar;
    private View mRestoreButton;
    private boolean mRestoring;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage() what : " + msg.what);
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_BACKUP_INFO:
                    Bundle data = msg.getData();
                    data.setClassLoader(CloudBackupInfo.class.getClassLoader());
                    CloudBackupInfo info = data.getParcelable("backupToRestore");
                    if (info != null && info.getErrorCode() != 0) {
                        // the host manager stopped: a restore ends here, a backup with its broadcast
                        Log.d(TAG, "cloud BNR error : " + info.getErrorMessage());
                        if (mRestoring) {
                            showEnd(R.string.bnr_error_occurred);
                        }
                        break;
                    }
                    mRecentBackup = info;
                    updateBackupInfo();
                    break;
                case MSG_RESTORE_PROGRESS:
                    // every request's account step reports progress 0; only a restore shows it
                    if (!mRestoring) {
                        break;
                    }
                    int progress = msg.getData().getInt("progress");
                    mProgressBar.setIndeterminate(false);
                    mProgressBar.setProgress(progress);
                    mStatusText.setText(getString(R.string.bnr_restoring_progress_text, progress));
                    break;
                case MSG_RESTORE_COMPLETE:
                case MSG_CLOUD_BNR_FINISHED:
                    showEnd(R.string.bnr_finished_text);
                    HostManagerInterface.getInstance().getCloudBNRInfo();
                    break;
                default:
                    break;
            }
        }
    };

    private final BroadcastReceiver mBackupCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean success = intent.getBooleanExtra("isSuccess", false);
            Log.d(TAG, "backup complete : " + success);
            showEnd(success ? R.string.bnr_finished_text : R.string.bnr_error_occurred);
            if (success) {
                HostManagerInterface.getInstance().getCloudBNRInfo();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_hm_backup_restore, container, false);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        initActionBar(getString(R.string.bnr_backup_and_restore_title));
        setUpButtonListener();

        mLastBackupText = (TextView) view.findViewById(R.id.last_backup_text);
        mStatusText = (TextView) view.findViewById(R.id.status_text);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mRestoreButton = view.findViewById(R.id.restore_button);
        view.findViewById(R.id.backup_button).setOnClickListener(this);
        mRestoreButton.setOnClickListener(this);
        view.findViewById(R.id.manage_storage_button).setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        updateBackupInfo();

        HostManagerInterface.getInstance().setRestoreListener(mHandler);
        HostManagerInterface.getInstance().getCloudBNRInfo();
        getActivity().registerReceiver(mBackupCompleteReceiver, new IntentFilter(Constants.ACTION_SYSTEM_SCLOUD_GM_BACKUP_COMPLETE));
        return view;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mBackupCompleteReceiver);
        HostManagerInterface.getInstance().setRestoreListener(null);
        super.onDestroy();
    }

    private void updateBackupInfo() {
        if (mRecentBackup != null && mRecentBackup.getTime() > 0) {
            mLastBackupText.setText(getString(R.string.bnr_last_backup_text,
                    HostManagerUtils.getStringTime(getActivity(), mRecentBackup.getTime())));
            mRestoreButton.setEnabled(true);
        } else {
            mLastBackupText.setText(R.string.no_backup_history);
            mRestoreButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backup_button) {
            Log.d(TAG, "backup deviceId : " + mDeviceId);
            showProgress(R.string.bnr_backing_up_text);
            HostManagerInterface.getInstance().doCloudBNRBackup();
        } else if (v.getId() == R.id.restore_button && mRecentBackup != null) {
            Log.d(TAG, "restore " + mRecentBackup.getId());
            mRestoring = true;
            showProgress(R.string.setting_restoring);
            HostManagerInterface.getInstance().doCloudBNRRestore(mRecentBackup.getId(), false);
        }
    }

    private void showProgress(int textId) {
        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(textId);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(true);
    }

    private void showEnd(int textId) {
        mRestoring = false;
        mProgressBar.setVisibility(View.GONE);
        mStatusText.setText(textId);
    }
}
