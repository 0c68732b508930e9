package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

/**
 * Water lock mode of the watch: one switch showing the watch's value; a change is sent to the watch.
 */
public class HMWaterLockFragment extends AdvancedFragment {
    private SettingSingleTextWithSwitchItem mSwitch;
    private AdvancedFeatures mSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_switch_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mSwitch = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.detail_switch);
        ((TextView) getActivity().findViewById(R.id.detail_description)).setText(R.string.water_lock_mode_description);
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
                mSetting.setWaterLockMode(String.valueOf(isChecked));
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, "waterLockMode", "advancedFeatures", String.valueOf(isChecked));
                }
                updateUI();
            }
        });
        initActionBar(getString(R.string.water_lock_mode_title));
        setUpButtonListener();
        addSettingHandler("advancedfeatures");
    }

    @Override
    protected void updateSettingValue() {
        mSetting = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (mSetting != null && getActivity() != null) {
            updateUI();
        } else if (mSetting == null) {
            HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        boolean on = Boolean.parseBoolean(mSetting.isWaterLockMode());
        if (mSwitch.isChecked() != on) {
            mSwitch.setChecked(on);
        }
        mSwitch.setText(on ? R.string.on_text : R.string.off_text);
    }
}
