package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Remote connection: one switch that turns the watch's remote (server) connection on or off
 * through request3GConnectionSetting; the host manager's 4014 message gives the resulting state.
 */
public class HMAccountAndBackupRemoteFragment extends BaseFragment {
    private static final String TAG = HMAccountAndBackupRemoteFragment.class.getSimpleName();
    private static final int MSG_REMOTE_CONNECTION_SETTING = 4014;

    private SettingDoubleTextWithSwitchItem mRemoteConnLayout;
    private String mDeviceId;

    private final Handler mConnectionsGroupListener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REMOTE_CONNECTION_SETTING && getActivity() != null) {
                boolean settingValue = Boolean.valueOf(msg.getData().getString("setting_value"));
                Log.d(TAG, "remote connection " + settingValue);
                showValue(settingValue);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_remote_connection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar(getString(R.string.remote_connection_title));
        setUpButtonListener();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mRemoteConnLayout = (SettingDoubleTextWithSwitchItem) view.findViewById(R.id.RemoteConnSettingLinear);
        mRemoteConnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRemoteConnLayout.getSwitch().setChecked(!mRemoteConnLayout.isChecked());
                request();
            }
        });
        mRemoteConnLayout.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        HostManagerInterface.getInstance().setConnectionsGroupListener(mConnectionsGroupListener);
        showValue(HostManagerInterface.getInstance().getThreeGSettingValue(mDeviceId));
    }

    @Override
    public void onPause() {
        HostManagerInterface.getInstance().setConnectionsGroupListener(null);
        super.onPause();
    }

    private void request() {
        boolean value = mRemoteConnLayout.isChecked();
        Log.d(TAG, "request remote connection " + value);
        HostManagerInterface.getInstance().request3GConnectionSetting(value);
    }

    private void showValue(boolean value) {
        mRemoteConnLayout.setChecked(value);
        mRemoteConnLayout.setSubText(getString(value ? R.string.on_text : R.string.off_text));
    }
}
