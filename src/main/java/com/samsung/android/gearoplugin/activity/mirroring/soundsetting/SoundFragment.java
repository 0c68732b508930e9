package com.samsung.android.gearoplugin.activity.mirroring.soundsetting;

import com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment;

/**
 * Base of the sound setting screens; the finish message of the category "sound" closes them.
 */
public class SoundFragment extends SettingFragment {
}
