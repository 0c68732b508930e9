package com.samsung.android.app.watchmanager.plugin.libfactory.settings;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.settings.LockPatternInterface;

/**
 * Created on the first call and reused afterwards: the selibrary backend on phones with SEM
 * (FeatureUtil.supportSem()), the sdllibrary one otherwise.
 */
public class LockPatternFactory {
    private static LockPatternInterface mInterface = null;

    public static LockPatternInterface get() {
        if (mInterface == null) {
            if (FeatureUtil.supportSem()) {
                mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.settings.LockPattern();
            } else {
                mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.settings.LockPattern();
            }
        }
        return mInterface;
    }
}
