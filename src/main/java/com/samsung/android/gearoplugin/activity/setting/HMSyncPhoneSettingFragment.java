package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Settings that the watch takes from the phone: the do-not-disturb sync row shows whether the
 * phone's do not disturb is synced to the watch and opens its screen.
 */
public class HMSyncPhoneSettingFragment extends BaseFragment {
    private SettingDoubleTextItem mSyncDnD;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sync_phone_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar(getString(R.string.sync_phone_settings_title));
        setUpButtonListener();
        mSyncDnD = (SettingDoubleTextItem) view.findViewById(R.id.sync_do_not_disturb);
        mSyncDnD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startSecondLvlFragment(getActivity(), HMSyncDnDFragment.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        boolean synced = HostManagerInterface.getInstance().getHMPrefBoolean(deviceId, "sync_do_not_disturb_value", true);
        mSyncDnD.setSubText(synced ? R.string.on_text : R.string.off_text);
    }
}
