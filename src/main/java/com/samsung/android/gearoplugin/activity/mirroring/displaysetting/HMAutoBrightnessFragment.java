package com.samsung.android.gearoplugin.activity.mirroring.displaysetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.hostmanager.aidl.DisplaySetting;

/**
 * Auto low brightness of the watch: one switch showing the watch's value; a change is sent to the watch.
 */
public class HMAutoBrightnessFragment extends DisplayFragment {
    private SettingSingleTextWithSwitchItem mSwitch;
    private DisplaySetting mSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_switch_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mSwitch = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.detail_switch);
        ((TextView) getActivity().findViewById(R.id.detail_description)).setText(R.string.auto_low_brightness_description);
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitch.setChecked(!mSwitch.isChecked());
            }
        });
        mSwitch.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSetting == null) {
                    return;
                }
                mSetting.setIsAutoLowBrightness(String.valueOf(isChecked));
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(11, "autoLowBrightness", "displaySetting", String.valueOf(isChecked));
                }
                updateUI();
            }
        });
        initActionBar(getString(R.string.auto_low_brightness_title));
        setUpButtonListener();
        addSettingHandler("display");
    }

    @Override
    protected void updateSettingValue() {
        mSetting = HostManagerInterface.getInstance().getDisplaySetting();
        if (mSetting != null && getActivity() != null) {
            updateUI();
        } else if (mSetting == null) {
            HostManagerInterface.getInstance().settingSync(15, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        boolean on = Boolean.parseBoolean(mSetting.IsAutoLowBrightness());
        if (mSwitch.isChecked() != on) {
            mSwitch.setChecked(on);
        }
        mSwitch.setText(on ? R.string.on_text : R.string.off_text);
    }
}
