package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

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

/**
 * An accessibility setting of the watch on a screen of its own: one switch showing the watch's
 * value (the element tag of accessibilitySetting); a change is sent to the watch.
 */
public abstract class AccessibilitySwitchFragment extends AccessibilityFragment {
    private final int mTitleId;
    private final int mDescriptionId;
    private final String mTag;
    private SettingSingleTextWithSwitchItem mSwitch;
    private Accessibility mAccessibility;

    protected AccessibilitySwitchFragment(int titleId, int descriptionId, String tag) {
        mTitleId = titleId;
        mDescriptionId = descriptionId;
        mTag = tag;
    }

    /** The switch's value in the watch's settings. */
    protected abstract String getValue(Accessibility accessibility);

    /** The settingSync type a change is sent with. */
    protected int getChangeType() {
        return 41;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_switch_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mSwitch = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.detail_switch);
        ((TextView) getActivity().findViewById(R.id.detail_description)).setText(mDescriptionId);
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
                    HostManagerInterface.getInstance().settingSync(getChangeType(), mTag, "accessibilitySetting", String.valueOf(isChecked));
                }
            }
        });
        initActionBar(getString(mTitleId));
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
        boolean on = Boolean.parseBoolean(getValue(mAccessibility));
        FROM_WHERE = 1;
        mSwitch.setChecked(on);
        FROM_WHERE = 0;
        mSwitch.setText(on ? R.string.on_text : R.string.off_text);
    }
}
