package com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.FloatingFeatureInterface;

/**
 * Created on the first call and reused afterwards: the selibrary backend on phones with SEM
 * (FeatureUtil.supportSem()), the sdllibrary one otherwise.
 */
public class FloatingFeatureFactory {
    private static FloatingFeatureInterface mInterface = null;

    public static FloatingFeatureInterface get() {
        if (mInterface == null) {
            if (FeatureUtil.supportSem()) {
                mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.floatingfeature.FloatingFeature();
            } else {
                mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.floatingfeature.FloatingFeature();
            }
        }
        return mInterface;
    }
}
