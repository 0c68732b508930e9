/*
 * Sets a preference's summary colour by a reflective call to setTwSummaryColorToColorPrimaryDark
 * with isDisable. Whatever ReflectUtil does when that method is absent applies here.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.preference;

import com.samsung.android.app.watchmanager.plugin.libinterface.preference.IPreferenceInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class Preference implements IPreferenceInterface {
    @Override
    public void setSummaryColorToColorPrimaryDark(android.preference.Preference preference, boolean isDisable) {
        ReflectUtil.callMethod(preference, "setTwSummaryColorToColorPrimaryDark", isDisable);
    }
}
