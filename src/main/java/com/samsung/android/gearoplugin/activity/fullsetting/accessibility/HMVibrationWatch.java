package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.accessibility.AccessibilitySwitchFragment;
import com.samsung.android.hostmanager.aidl.Accessibility;

/**
 * Vibration of the watch's accessibility feedback: one switch showing the watch's value; a change is sent to the watch (with the setup's sync type during the watch's setup, intent extra "isOOBE").
 */
public class HMVibrationWatch extends AccessibilitySwitchFragment {

    public HMVibrationWatch() {
        super(R.string.vibration_watch_title, R.string.vibration_watch_description, "vibrationWatch");
    }

    @Override
    protected String getValue(Accessibility accessibility) {
        return accessibility.getVibrationWatch();
    }

    @Override
    protected int getChangeType() {
        return getActivity().getIntent().getBooleanExtra("isOOBE", false) ? 46 : 41;
    }
}
