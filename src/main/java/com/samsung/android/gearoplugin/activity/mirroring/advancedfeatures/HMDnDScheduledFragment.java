package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.os.Bundle;
import android.text.TextUtils;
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
 * Do not disturb as scheduled: the schedule switch of the watch with the watch's days and times;
 * a change of the switch is sent to the watch.
 */
public class HMDnDScheduledFragment extends AdvancedFragment {
    private SettingSingleTextWithSwitchItem mSwitch;
    private TextView mSchedule;
    private AdvancedFeatures mAdvancedFeatures;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_switch_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mSwitch = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.detail_switch);
        mSchedule = (TextView) getActivity().findViewById(R.id.detail_description);
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitch.setChecked(!mSwitch.isChecked());
            }
        });
        mSwitch.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mAdvancedFeatures == null) {
                    return;
                }
                mAdvancedFeatures.setIsDndScheduledEnabled(String.valueOf(isChecked));
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, "enabled", "dndScheduled", String.valueOf(isChecked));
                }
                updateUI();
            }
        });
        initActionBar(getString(R.string.turn_on_as_scheduled_title));
        setUpButtonListener();
        addSettingHandler("advancedfeatures");
    }

    @Override
    protected void updateSettingValue() {
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (mAdvancedFeatures != null && getActivity() != null) {
            updateUI();
        } else if (mAdvancedFeatures == null) {
            HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        boolean on = Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled());
        if (mSwitch.isChecked() != on) {
            mSwitch.setChecked(on);
        }
        mSwitch.setText(on ? R.string.on_text : R.string.off_text);
        String days = TextUtils.isEmpty(mAdvancedFeatures.getDnDDate()) ? "" : mAdvancedFeatures.getDnDDate();
        mSchedule.setText(getString(R.string.dnd_schedule_format, days,
                mAdvancedFeatures.getDnDStartTime(), mAdvancedFeatures.getDnDEndTime()));
    }
}
