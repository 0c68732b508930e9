package com.samsung.android.gearoplugin.activity.mirroring.displaysetting;

import com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment;

/**
 * Base of the display setting screens; the finish message of the category "display" closes them.
 */
public class DisplayFragment extends SettingFragment {
}
