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
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;

/**
 * Fragment, despite the name, for watches without cloud backup: the watch is backed up into the
 * app's own storage (backupWearable, the local backup mode 2) and restored from there
 * (startSystemRestore, restore type 99 as in the setup wizard); the backup's end comes as
 * ACTION_SYSTEM_BACKUP_COMPLETE, with the backup's location only on success; what 4098 reports
 * restore progress and 4099 its end.
 */
public class HMBackupRestoreActivity extends BaseFragment implements View.OnClickListener {
    private static final String TAG = HMBackupRestoreActivity.class.getSimpleName();

    private static final int LOCAL_BACKUP_MODE = 2;
    private static final int LOCAL_RESTORE_MODE = 99;
    private static final int MSG_RESTORE_PROGRESS = 4098;
    private static final int MSG_RESTORE_COMPLETE = 4099;

    private String mDeviceId;
    private TextView mLastBackupText;
    private TextView mStatusText;
    private ProgressBar mProgressBar;

    private final Handler mRestoreHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (msg.what == MSG_RESTORE_PROGRESS) {
                int progress = msg.getData().getInt("progress");
                mProgressBar.setIndeterminate(false);
                mProgressBar.setProgress(progress);
                mStatusText.setText(getString(R.string.bnr_restoring_progress_text, progress));
            } else if (msg.what == MSG_RESTORE_COMPLETE) {
                mProgressBar.setVisibility(View.GONE);
                mStatusText.setText(R.string.bnr_finished_text);
            }
        }
    };

    private final BroadcastReceiver mBackupCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean done = intent.hasExtra(Constants.EXTRAS_SYSTEM_BACKUP_LOCATION);
            Log.d(TAG, "backup complete : " + done);
            mStatusText.setText(done ? R.string.bnr_finished_text : R.string.bnr_error_occurred);
            updateLastBackup();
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
        view.findViewById(R.id.backup_button).setOnClickListener(this);
        view.findViewById(R.id.restore_button).setOnClickListener(this);
        view.findViewById(R.id.manage_storage_button).setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        updateLastBackup();
        getActivity().registerReceiver(mBackupCompleteReceiver, new IntentFilter(Constants.ACTION_SYSTEM_BACKUP_COMPLETE));
        return view;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mBackupCompleteReceiver);
        HostManagerInterface.getInstance().setRestoreListener(null);
        super.onDestroy();
    }

    private void updateLastBackup() {
        String time = HostManagerInterface.getInstance().getPreference(mDeviceId, Constants.SHARED_PREF_BACKUP_TIME);
        long lastBackup = 0;
        try {
            lastBackup = time != null ? Long.parseLong(time) : 0;
        } catch (NumberFormatException e) {
            Log.e(TAG, "last_backup_time is not a number : " + time);
        }
        if (lastBackup > 0) {
            mLastBackupText.setText(getString(R.string.bnr_last_backup_text, HostManagerUtils.getStringTime(getActivity(), lastBackup)));
        } else {
            mLastBackupText.setText(R.string.no_backup_history);
        }
    }

    /** The folder of this watch's backups in the app's storage. */
    private String getBackupDir() {
        File dir = new File(getActivity().getFilesDir(), "backup/" + mDeviceId);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "can't create " + dir);
        }
        return dir.getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        mStatusText.setVisibility(View.VISIBLE);
        if (v.getId() == R.id.backup_button) {
            boolean started = HostManagerInterface.getInstance().backupWearable(mDeviceId, getBackupDir(), LOCAL_BACKUP_MODE);
            Log.d(TAG, "backupWearable() started : " + started);
            mStatusText.setText(started ? R.string.bnr_backing_up_text : R.string.bnr_error_occurred);
        } else if (v.getId() == R.id.restore_button) {
            mStatusText.setText(R.string.setting_restoring);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setIndeterminate(true);
            HostManagerInterface.getInstance().setRestoreListener(mRestoreHandler);
            HostManagerInterface.getInstance().startSystemRestore(mDeviceId, LOCAL_RESTORE_MODE);
        }
    }
}
