package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment;

/**
 * Base of the accessibility setting screens; the finish message of the category "accessibility" closes them.
 */
public class AccessibilityFragment extends SettingFragment {
}
