/*
 * Screen capture settings screen: one on/off switch whose state is stored in the shared
 * AdvancedFeatures object and, when FROM_WHERE is 0, sent to the host with settingSync. After each
 * change the listener calls updateSettingValue, which fetches AdvancedFeatures again and redraws
 * through updateUI, or requests a full sync if nothing is available.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

public class HMScreenCaptureFragment extends AdvancedFragment {
    private static final String TAG = HMScreenCaptureFragment.class.getSimpleName();

    private SettingSingleTextWithSwitchItem mScreenCapture;
    private FrameLayout mSwitchLayout;
    private CustomSwitch mMasterSwitch;
    private AdvancedFeatures mAdvancedFeatures = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_capture, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        mScreenCapture = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.screen_capture_switch);
        mSwitchLayout = (FrameLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (CustomSwitch) getActivity().findViewById(R.id.switch_btn);

        // Tapping the surrounding frame flips the switch, so taps go through the same
        // checked-change listener.
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });

        mMasterSwitch.setClickable(true);

        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before AdvancedFeatures has been loaded, a toggle only moves the switch: nothing
                // is stored, synced or logged, and the label is not updated.
                if (mAdvancedFeatures == null) {
                    return;
                }
                // The stored and synced value is read from mScreenCapture, not from the isChecked
                // argument or from mMasterSwitch.
                mAdvancedFeatures.setScreenCapture(String.valueOf(mScreenCapture.isChecked()));
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(
                            21,
                            "screenCapture",
                            "advancedFeatures", String.valueOf(mScreenCapture.isChecked()));
                }
                SALogUtil.insertSALog("235", 2195L,
                        "Screen capture_Switch", mScreenCapture.isChecked() ?
                                "Off->On" : "On->Off");
                // Re-reading here makes the switch and label show whatever AdvancedFeatures holds
                // after the change.
                updateSettingValue();
            }
        });
        initActionBar(getString(R.string.screen_capture_title_text));
        setUpButtonListener("235");
        addSettingHandler("advancedfeatures");

    }

    @Override
    protected void updateSettingValue() {
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        // A null result triggers a full sync request (code 25) instead of drawing; when there is
        // data but the fragment is detached, both steps are skipped.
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
        // parseBoolean gives true only for "true" in any letter case, so null or any other value
        // shows the switch off. The label is set afterwards because setChecked calls the listener
        // only when the state changes.
        mMasterSwitch.setChecked(Boolean.parseBoolean(mAdvancedFeatures.isScreenCapture()));

        if (mMasterSwitch.isChecked()) {
            mScreenCapture.setText(R.string.on_text);
        } else {
            mScreenCapture.setText(R.string.off_text);
        }
    }
}
