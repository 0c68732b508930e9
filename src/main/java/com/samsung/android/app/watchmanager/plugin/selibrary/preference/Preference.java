/*
 * Applies the summary-color option to a platform Preference by reflectively invoking
 * semSetSummaryColorToColorPrimaryDark with the given flag, and drops whatever that call returns.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.preference;

import com.samsung.android.app.watchmanager.plugin.libinterface.preference.IPreferenceInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class Preference implements IPreferenceInterface {

    @Override
    public void setSummaryColorToColorPrimaryDark(android.preference.Preference preference, boolean color) {
        ReflectUtil.callMethod(preference, "semSetSummaryColorToColorPrimaryDark", color);
    }
}
