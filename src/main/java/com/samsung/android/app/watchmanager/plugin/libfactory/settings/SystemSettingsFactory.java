package com.samsung.android.app.watchmanager.plugin.libfactory.settings;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.settings.SystemSettingsInterface;

/**
 * Created on the first call and reused afterwards: the selibrary backend on phones with SEM
 * (FeatureUtil.supportSem()), the sdllibrary one otherwise.
 */
public class SystemSettingsFactory {
    private static SystemSettingsInterface mInterface = null;

    public static SystemSettingsInterface get() {
        if (mInterface == null) {
            if (FeatureUtil.supportSem()) {
                mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.settings.SystemSettings();
            } else {
                mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.settings.SystemSettings();
            }
        }
        return mInterface;
    }
}
