package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.Accessibility;

/**
 * Screen reader (voice assistant) of the watch: one switch showing the watch's value; a change is sent to the watch.
 */
public class HMScreenReader extends AccessibilitySwitchFragment {

    public HMScreenReader() {
        super(R.string.screen_reader_title, R.string.screen_reader_description, "voiceAssistant");
    }

    @Override
    protected String getValue(Accessibility accessibility) {
        return accessibility.getVoiceAssistant();
    }
}
