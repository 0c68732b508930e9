/*
 * Shows the voice assistant options: a volume entry and two toggles, usage hints and dark screen,
 * backed by the Accessibility model from HostManagerInterface. onStart binds the views from the
 * activity and registers the "accessibility" setting handler. A toggle click flips the switch,
 * sends the new value with settingSync under the OOBE or accessibility message type, and re-reads
 * the model through updateSettingValue when the sync returns true. The volume entry opens
 * HMVolumeFragment and passes it the isOOBE flag. A null model finishes the activity.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.mirroring.soundsetting.HMVolumeFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.hostmanager.aidl.Accessibility;

public class HMVoiceAssistantSettings extends SettingFragment implements View.OnClickListener{

    private static final String TAG = HMVoiceAssistantSettings.class.getSimpleName();
    /**
     * Set by updateSettingValue before updateUI reads it; updateUI assumes it is non-null.
     */
    private Accessibility mAccessibility = null;

    private SettingSingleTextItem mVolume;
    private SettingSingleTextWithSwitchItem mUsageHints;
    private SettingDoubleTextWithSwitchItem mDarkScreen;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.voice_assistant_settings, container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Found through the activity, so the fragment layout must already be attached, which holds
        // by onStart.
        mVolume = (SettingSingleTextItem) getActivity().findViewById(R.id.voice_assistant_volume);
        mUsageHints = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.usage_hints);
        mDarkScreen = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.dark_screen);
        mVolume.setOnClickListener(this);
        mUsageHints.setOnClickListener(this);
        mDarkScreen.setOnClickListener(this);
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.app_name_settings));
        }
        getActivity().setTitle(getString(R.string.app_name_settings));
        addSettingHandler("accessibility");
    }

    @Override
    public void onClick(View v) {
        // 46: OOBE message type, 41: accessibility setting message type
        switch (v.getId()) {
            // Volume has no switch here; it opens HMVolumeFragment and carries isOOBE in the
            // intent.
            case R.id.voice_assistant_volume:
                Navigator.startActivityFromResult(getActivity(), HMVolumeFragment.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("isOOBE", isOOBE);
                    }
                });
                break;
            case R.id.usage_hints:
                // Flipping first makes isChecked() report the new state, so a switch that was on
                // sends "false". When settingSync returns false, the flipped switch is kept and no
                // refresh follows.
                mUsageHints.setChecked(!mUsageHints.isChecked());
                if(HostManagerInterface.getInstance().settingSync( isOOBE ? 46 : 41, "usageHints",
                        "accessibilitySetting", String.valueOf(mUsageHints.isChecked()))) {
                    updateSettingValue();
                }
                break;
            case R.id.dark_screen:
                mDarkScreen.setChecked(!mDarkScreen.isChecked());
                // !isOOBE ? 41 : 46 picks the same message type as isOOBE ? 46 : 41.
                if(HostManagerInterface.getInstance().settingSync( !isOOBE ? 41 : 46,
                        "darkScreen", "accessibilitySetting", String.valueOf(mDarkScreen.isChecked()))) {
                    updateSettingValue();
                }
                break;
            }
    }
    @Override
    protected void updateSettingValue() {
        // Fresh model on each call. If the fragment is detached (getActivity() null), no branch
        // runs.
        mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        if(mAccessibility != null && getActivity() != null) {
            updateUI();
        } else if (mAccessibility == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // A null value leaves the switch as it was and keeps the row visible. Otherwise
        // Boolean.valueOf maps "true" in any letter case to on and anything else to off.
        if(mAccessibility.getUsageHints() != null) {
            mUsageHints.setChecked(Boolean.valueOf(mAccessibility.getUsageHints()));
        }
        if(mAccessibility.getDarkScreen() != null) {
            mDarkScreen.setChecked(Boolean.valueOf(mAccessibility.getDarkScreen()));
        }
    }
    @Override
    public void closeScreen() {
        // Closing this screen finishes the host activity.
        getActivity().finish();
    }

}
