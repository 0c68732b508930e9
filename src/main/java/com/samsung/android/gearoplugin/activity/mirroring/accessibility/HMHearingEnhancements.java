/*
 * Shows two accessibility switches, mute all sounds and mono audio, and pushes each change to the
 * connected wearable through HostManagerInterface.settingSync with 41 and the
 * "accessibilitySetting" group. onStart looks up the switches and registers this fragment as their
 * click listener. updateSettingValue pulls the Accessibility model, and when it exists updateUI
 * copies its string flags onto the switches. Turning mute on while the model reports voice
 * assistant on goes through showDialog instead. The dialog's OK, Cancel and Back paths each settle
 * the switch and sync it, and closing the dialog re-reads the model.
 */
package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.Accessibility;

public class HMHearingEnhancements extends AccessibilityFragment implements View.OnClickListener {

    private static final String TAG = HMHearingEnhancements.class.getSimpleName();
    /**
     * Snapshot fetched by updateSettingValue; it stays null until then, or when the host has none,
     * so the onClick paths check it before use.
     */
    private Accessibility mAccessibility = null;
    private SettingDoubleTextWithSwitchItem mMutesounds;
    private SettingDoubleTextWithSwitchItem mMonoAudio;
    /**
     * Dialog in use, or null; its dismiss listener clears it so the next showDialog builds a fresh
     * one.
     */
    private CommonDialog mCommonDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audio_enhancements, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up on the activity rather than the fragment's own view, so the inflated
        // layout must already be attached when onStart runs.
        mMutesounds = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.mute_all_sounds);
        mMonoAudio = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.mono_audio);
        mMutesounds.setOnClickListener(this);
        mMonoAudio.setOnClickListener(this);
        initActionBar(getString(R.string.hearing_enhancements_title));
        setUpButtonListener("855");
        addSettingHandler("accessibility");
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.mute_all_sounds) {
            // Turning mute off needs no confirmation: the switch flips to false and the local
            // model is updated. The log label is computed after the flip, so it reads "On->Off".
            if (mMutesounds.isChecked()) {
                mMutesounds.setChecked(!mMutesounds.isChecked());
                if (mAccessibility != null) {
                    mAccessibility.setMuteAllSounds(String.valueOf(false));
                }
                SALogUtil.insertSALog("855", 8523L, "Mute all sounds switch", (!mMutesounds.isChecked() ? "On->Off" : "Off->On"));
                HostManagerInterface.getInstance().settingSync(41, "muteAllSounds", "accessibilitySetting", String.valueOf(false));
            } else if (mAccessibility != null && Boolean.valueOf(mAccessibility.getVoiceAssistant())) {
                showDialog();
            } else {
                // Enabling without voice assistant syncs true at once; unlike the off path, this
                // branch neither writes to the local model nor logs.
                mMutesounds.setChecked(true);
                HostManagerInterface.getInstance().settingSync(41, "muteAllSounds", "accessibilitySetting", String.valueOf(true));
            }
        } else if (view.getId() == R.id.mono_audio) {
            // The switch flips first, so the log label and the synced value both reflect the new
            // state; for example, on to off logs "On->Off" and syncs "false".
            mMonoAudio.setChecked(!mMonoAudio.isChecked());
            SALogUtil.insertSALog("855", 8524L, "Mono audio switch", (!mMonoAudio.isChecked() ? "On->Off" : "Off->On"));
            if (mAccessibility != null) {
                mAccessibility.setMonoAudio(String.valueOf(mMonoAudio.isChecked()));
            }
            HostManagerInterface.getInstance().settingSync(41, "monoAudio", "accessibilitySetting", String.valueOf(mMonoAudio.isChecked()));
        }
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
        Log.d(TAG, "updateUI()");

        // A null value hides the row with GONE, and nothing here makes it visible again, so a
        // later non-null value only updates the hidden switch.
        if (mAccessibility.getMuteAllSounds() != null) {
            mMutesounds.setChecked(Boolean.valueOf(mAccessibility.getMuteAllSounds()));
        } else {
            mMutesounds.setVisibility(View.GONE);
        }

        if (mAccessibility.getMonoAudio() != null) {
            mMonoAudio.setChecked(Boolean.valueOf(mAccessibility.getMonoAudio()));
        } else {
            mMonoAudio.setVisibility(View.GONE);
        }
    }



    public void showDialog() {
        // A dialog that is already showing is reused and only re-populated below; otherwise a new
        // one is built.
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            mCommonDialog = new CommonDialog(getActivity(), 1, 0, 3);
            mCommonDialog.createDialog();
        }
        mCommonDialog.setTitle(getActivity().getString(R.string.mute_all_sounds_dialog_title));
        mCommonDialog.setMessage(getActivity().getString(R.string.mute_all_sounds_dialog_content));
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back counts as declining: mute is synced off and the dialog is dismissed.
                // Returning false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mMutesounds.setChecked(false);
                    HostManagerInterface.getInstance().settingSync(41, "muteAllSounds", "accessibilitySetting", String.valueOf(false));
                    mCommonDialog.dismiss();
                }
                return false;
            }
        });
        mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Re-reading the model after any close makes the switch follow the host's value,
                // and clearing the field lets the next call create a new dialog.
                updateSettingValue();
                mCommonDialog = null;
            }
        });
        mCommonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMutesounds.setChecked(true);
                HostManagerInterface.getInstance().settingSync(41, "muteAllSounds", "accessibilitySetting", String.valueOf(true));
                // Confirming also syncs voice assistant off, so this path does not leave both
                // settings on together.
                if (Boolean.valueOf(mAccessibility.getVoiceAssistant())) {
                    HostManagerInterface.getInstance().settingSync(41, "voiceAssistant", "accessibilitySetting", String.valueOf(false));
                }
                if (mCommonDialog != null) {
                    mCommonDialog.dismiss();
                }
            }
        });
        mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMutesounds.setChecked(false);
                HostManagerInterface.getInstance().settingSync(41, "muteAllSounds", "accessibilitySetting", String.valueOf(false));
                if (mCommonDialog != null) {
                    mCommonDialog.dismiss();
                }
            }
        });
    }
}
