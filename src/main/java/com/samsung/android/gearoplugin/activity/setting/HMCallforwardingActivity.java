package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Call forwarding screen: the phone's and the watch's numbers, the automatic call forwarding
 * switch (when the watch supports it; a change goes to the watch) and, for a carrier with
 * number sync, the link to its number sync page.
 */
public class HMCallforwardingActivity extends BaseFragment {
    private static final String TAG = HMCallforwardingActivity.class.getSimpleName();

    private String mDeviceId;
    private TextView mPhoneNumber;
    private TextView mGearNumber;
    private SettingSingleTextWithSwitchItem mAutoCallForwarding;
    private SettingSingleTextItem mNumberSync;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_callforwarding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        initActionBar(getString(R.string.call_forwarding_title));
        setUpButtonListener();

        mPhoneNumber = (TextView) view.findViewById(R.id.callforwarding_phone_number);
        mGearNumber = (TextView) view.findViewById(R.id.callforwarding_gear_number);
        mAutoCallForwarding = (SettingSingleTextWithSwitchItem) view.findViewById(R.id.callforwarding_auto);
        mNumberSync = (SettingSingleTextItem) view.findViewById(R.id.callforwarding_number_sync);

        mAutoCallForwarding.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "auto call forwarding " + isChecked);
                if (isChecked != CallforwardingUtil.isCheckedAutoCallForward(mDeviceId)) {
                    CallforwardingUtil.sendAutoCallForward(getActivity(), mDeviceId, isChecked);
                }
            }
        });
        mAutoCallForwarding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAutoCallForwarding.setChecked(!mAutoCallForwarding.isChecked());
            }
        });
        mNumberSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallforwardingUtil.openNumberSyncBrowser(getActivity(), CallforwardingUtil.ATT_WEBSITE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    private void updateUI() {
        String phoneNumber = CallforwardingUtil.getPhoneNumber(getActivity());
        mPhoneNumber.setText(CallforwardingUtil.getFormatGearPhoneNumber(getActivity(), phoneNumber));
        mGearNumber.setText(CallforwardingUtil.getFormatGearPhoneNumber(getActivity(),
                CallforwardingUtil.getWearableNumber(mDeviceId)));
        if (CallforwardingUtil.isSupportAutoCallForward(mDeviceId)) {
            mAutoCallForwarding.setVisibility(View.VISIBLE);
            mAutoCallForwarding.setChecked(CallforwardingUtil.isCheckedAutoCallForward(mDeviceId));
        } else {
            mAutoCallForwarding.setVisibility(View.GONE);
        }
        mNumberSync.setVisibility(CallforwardingUtil.hasNumberSyncFeature(mDeviceId) ? View.VISIBLE : View.GONE);
    }
}
