package com.samsung.android.app.watchmanager.plugin.libinterface.preference;

public interface IPreferenceInterface {
    void setSummaryColorToColorPrimaryDark(android.preference.Preference preference, boolean color);
}
