/*
 * Good night mode settings screen: it shows one on/off switch and a two-part description, copies
 * the switch state into the shared AdvancedFeatures object and, when FROM_WHERE is 0, sends each
 * change to the host through settingSync. onStart finds the views and installs the listeners.
 * updateSettingValue fetches AdvancedFeatures and calls updateUI to load the saved state, or asks
 * for a full sync when none is available yet.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

public class HMGoodnightMode extends AdvancedFragment {
    private static final String TAG = HMGoodnightMode.class.getSimpleName();
    private boolean mIsChek;

    private SettingSingleTextWithSwitchItem mTextView;
    private FrameLayout mSwitchLayout;
    private CustomSwitch mMasterSwitch;
    private TextView mDescriptionTextView;
    private AdvancedFeatures mAdvancedFeatures = null;
    private String mScreenId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.goodnight_mode, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The lookups go through getActivity(), so the fragment must be attached, and each id must
        // be unique in the whole activity hierarchy for the right view to be found.
        mTextView = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.select_switch);
        mSwitchLayout = (FrameLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (CustomSwitch) getActivity().findViewById(R.id.switch_btn);
        mDescriptionTextView = (TextView) getActivity().findViewById(R.id.description);

        // Tapping anywhere in the frame flips the switch, which then runs the checked-change
        // listener below, so taps and direct toggles share one update path.
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });

        mMasterSwitch.setClickable(true);

        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The listener reads the switch itself rather than the argument; both hold the new
                // state. The sync sends key "goodNightMode" in group "advancedFeatures" with the
                // value "true" or "false".
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(
                            21,
                            "goodNightMode",
                            "advancedFeatures", String.valueOf(mMasterSwitch.isChecked()));
                }

                // Skipped while updateSettingValue has not yet set mAdvancedFeatures.
                if (mAdvancedFeatures != null) {
                    mAdvancedFeatures.setIsGoodNightMode(String.valueOf(mMasterSwitch.isChecked()));
                }
                // The logged event describes the transition: a switch that is now checked logs
                // "Off->On".
                SALogUtil.insertSALog("236", 2196L,
                        "Good night_Switch", mMasterSwitch.isChecked() ? "Off->On"
                                : "On->Off");
                if (mMasterSwitch.isChecked()) {
                    mTextView.setText(R.string.on_text);
                } else {
                    mTextView.setText(R.string.off_text);
                }
            }
        });
        String title = getString(R.string.goodnight_mode_title_text);

        mScreenId = "236";
        initActionBar(title);
        setUpButtonListener(mScreenId);
        addSettingHandler("advancedfeatures");

    }

    @Override
    protected void updateSettingValue() {
        // AdvancedFeatures may be null until the host has data. In that case a full sync request
        // (code 25) is sent instead of drawing, and the UI is left as it is. The getActivity check
        // skips drawing once the fragment is detached.
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();

        if (mAdvancedFeatures != null && getActivity() != null) {
            updateUI();
        } else if (mAdvancedFeatures == null) {
            HostManagerInterface.getInstance().settingSync(
                    25, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        String goodnightModeInformation1 = getString(R.string.goodnight_mode_description_text_1);
        String goodnightModeInformation2 = getString(R.string.goodnight_mode_description_text_2);

        mDescriptionTextView.setText(goodnightModeInformation1 + "\n" + goodnightModeInformation2);

        // Boolean.parseBoolean gives true only for "true" in any letter case, so a null or any
        // other stored value shows the switch off.
        mIsChek = Boolean.parseBoolean(mAdvancedFeatures.getIsGoodNightMode());
        mMasterSwitch.setChecked(mIsChek);

        // The label is set here as well because setChecked notifies the listener only when the
        // state actually changes. If the saved value matches the current switch, the listener's
        // label update would not run.
        if (mMasterSwitch.isChecked()) {
            mTextView.setText(R.string.on_text);
        } else {
            mTextView.setText(R.string.off_text);
        }
    }
}
