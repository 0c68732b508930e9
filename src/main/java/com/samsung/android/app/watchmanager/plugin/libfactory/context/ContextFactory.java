package com.samsung.android.app.watchmanager.plugin.libfactory.context;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.context.ContextInterface;

/**
 * Created on the first call and reused afterwards: the selibrary backend on phones with SEM
 * (FeatureUtil.supportSem()), the sdllibrary one otherwise.
 */
public class ContextFactory {
    private static ContextInterface mInterface = null;

    public static ContextInterface get() {
        if (mInterface == null) {
            if (FeatureUtil.supportSem()) {
                mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.context.ContextManager();
            } else {
                mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.context.ContextManager();
            }
        }
        return mInterface;
    }
}
