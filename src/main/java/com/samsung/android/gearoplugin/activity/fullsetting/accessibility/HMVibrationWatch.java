package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;

/**
 * Vibration of the watch's accessibility feedback: one switch showing the watch's value; a change is sent to the watch (with the setup's sync type during the watch's setup).
 */
public class HMVibrationWatch extends SettingFragment {
    private SettingSingleTextWithSwitchItem mSwitch;
    private Accessibility mAccessibility;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_switch_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mSwitch = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.detail_switch);
        ((TextView) getActivity().findViewById(R.id.detail_description)).setText(R.string.vibration_watch_description);
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitch.setChecked(!mSwitch.isChecked());
            }
        });
        mSwitch.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSwitch.setText(isChecked ? R.string.on_text : R.string.off_text);
                if (FROM_WHERE == 0 && mAccessibility != null) {
                    HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41, "vibrationWatch", "accessibilitySetting", String.valueOf(isChecked));
                }
            }
        });
        initActionBar(getString(R.string.vibration_watch_title));
        setUpButtonListener();
        addSettingHandler("accessibility");
    }

    @Override
    protected void updateSettingValue() {
        mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        if (mAccessibility != null && getActivity() != null) {
            updateUI();
        } else if (mAccessibility == null) {
            HostManagerInterface.getInstance().settingSync(45, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        boolean on = Boolean.parseBoolean(mAccessibility.getVibrationWatch());
        FROM_WHERE = 1;
        mSwitch.setChecked(on);
        FROM_WHERE = 0;
        mSwitch.setText(on ? R.string.on_text : R.string.off_text);
    }
}
