package com.samsung.android.app.watchmanager.plugin.libfactory.preference;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.preference.IPreferenceInterface;

/**
 * Created on the first call and reused afterwards: the selibrary backend on phones with SEM
 * (FeatureUtil.supportSem()), the sdllibrary one otherwise.
 */
public class PreferenceFactory {
    private static IPreferenceInterface mInterface = null;

    public static IPreferenceInterface get() {
        if (mInterface == null) {
            if (FeatureUtil.supportSem()) {
                mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.preference.Preference();
            } else {
                mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.preference.Preference();
            }
        }
        return mInterface;
    }
}
