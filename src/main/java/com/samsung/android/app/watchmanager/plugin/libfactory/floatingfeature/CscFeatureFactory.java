package com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.CscFeatureInterface;

/**
 * Created on the first call and reused afterwards: the selibrary backend on phones with SEM
 * (FeatureUtil.supportSem()), the sdllibrary one otherwise.
 */
public class CscFeatureFactory {
    private static CscFeatureInterface mInterface = null;

    public static CscFeatureInterface get() {
        if (mInterface == null) {
            if (FeatureUtil.supportSem()) {
                mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.floatingfeature.CscFeature();
            } else {
                mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.floatingfeature.CscFeature();
            }
        }
        return mInterface;
    }
}
