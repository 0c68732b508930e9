package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.Accessibility;

/**
 * More accessibility settings of the watch: usage hints, one switch showing the watch's value; a change is sent to the watch.
 */
public class HMAdvancedSettings extends AccessibilitySwitchFragment {

    public HMAdvancedSettings() {
        super(R.string.accessibility_advanced_settings_title, R.string.usage_hints_description, "usageHints");
    }

    @Override
    protected String getValue(Accessibility accessibility) {
        return accessibility.getUsageHints();
    }
}
