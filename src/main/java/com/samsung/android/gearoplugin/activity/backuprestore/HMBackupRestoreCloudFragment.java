package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.constant.Constants;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The backup and restore menu of watches whose backups go to the cloud through the watch itself
 * (phase 2 and later): back up data, restore data and manage the cloud storage, each its own
 * screen. The last backup time comes from the host manager's preference. Started with the extra
 * "launch_flag" = "backup_data" (the drawer's backup reminder) or "isBackupOrRestore" (a backup or
 * restore notification), it opens the backup or restore screen at once.
 */
public class HMBackupRestoreCloudFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = HMBackupRestoreCloudFragment.class.getSimpleName();

    private String mDeviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_hm_backup_restore, container, false);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        initActionBar(getString(R.string.bnr_backup_and_restore_title));
        setUpButtonListener();

        view.findViewById(R.id.backup_button).setOnClickListener(this);
        view.findViewById(R.id.restore_button).setOnClickListener(this);
        view.findViewById(R.id.manage_storage_button).setOnClickListener(this);
        ((ProgressBar) view.findViewById(R.id.progress_bar)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.status_text)).setVisibility(View.GONE);
        showLastBackupTime((TextView) view.findViewById(R.id.last_backup_text));

        if (savedInstanceState == null) {
            openRequestedScreen(getActivity().getIntent());
        }
        return view;
    }

    private void showLastBackupTime(TextView textView) {
        String time = HostManagerInterface.getInstance().getPreference(mDeviceId, Constants.SHARED_PREF_BACKUP_TIME);
        long lastBackup = 0;
        if (!TextUtils.isEmpty(time)) {
            try {
                lastBackup = Long.parseLong(time);
            } catch (NumberFormatException e) {
                Log.e(TAG, "last_backup_time is not a number : " + time);
            }
        }
        if (lastBackup > 0) {
            textView.setText(getString(R.string.bnr_last_backup_text, HostManagerUtils.getStringTime(getActivity(), lastBackup)));
        } else {
            textView.setText(R.string.no_backup_history);
        }
    }

    private void openRequestedScreen(Intent intent) {
        if (intent == null) {
            return;
        }
        String launchFlag = intent.getStringExtra("launch_flag");
        String backupOrRestore = intent.getStringExtra("isBackupOrRestore");
        Log.d(TAG, "openRequestedScreen() launch_flag : " + launchFlag + " isBackupOrRestore : " + backupOrRestore);
        if ("backup_data".equals(launchFlag) || "backup".equalsIgnoreCase(backupOrRestore)) {
            Navigator.startSecondLvlFragment(getActivity(), HMBackupCloudActivity.class);
        } else if ("restore".equalsIgnoreCase(backupOrRestore)) {
            Navigator.startSecondLvlFragment(getActivity(), HMRestoreCloudActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backup_button) {
            Navigator.startSecondLvlFragment(getActivity(), HMBackupCloudActivity.class);
        } else if (v.getId() == R.id.restore_button) {
            Navigator.startSecondLvlFragment(getActivity(), HMRestoreCloudActivity.class);
        } else if (v.getId() == R.id.manage_storage_button) {
            Navigator.startSecondLvlFragment(getActivity(), HMManageCloudStorageActivity.class);
        }
    }
}
