package com.samsung.android.gearoplugin.activity.backuprestore;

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
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Fragment, despite the name, for watches whose backups the host manager itself keeps in the
 * cloud (phase 1). It asks the host manager for the cloud backups (answer: what 4100 with the list
 * and the most recent one), backs the watch up, and restores the most recent backup; what 4098
 * reports restore progress, 4099 and 2 the end.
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
                    mRecentBackup = data.getParcelable("backupToRestore");
                    updateBackupInfo();
                    break;
                case MSG_RESTORE_PROGRESS:
                    int progress = msg.getData().getInt("progress");
                    mProgressBar.setIndeterminate(false);
                    mProgressBar.setProgress(progress);
                    mStatusText.setText(getString(R.string.bnr_restoring_progress_text, progress));
                    break;
                case MSG_RESTORE_COMPLETE:
                case MSG_CLOUD_BNR_FINISHED:
                    mProgressBar.setVisibility(View.GONE);
                    mStatusText.setText(R.string.bnr_finished_text);
                    HostManagerInterface.getInstance().getCloudBNRInfo();
                    break;
                default:
                    break;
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
        return view;
    }

    @Override
    public void onDestroy() {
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
}
