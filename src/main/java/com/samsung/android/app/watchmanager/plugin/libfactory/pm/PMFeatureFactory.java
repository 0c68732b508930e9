package com.samsung.android.app.watchmanager.plugin.libfactory.pm;

import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PMFeatureInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.pm.PMFeature;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class PMFeatureFactory {
    private static PMFeatureInterface mInterface = null;

    public static PMFeatureInterface get() {
        if (mInterface == null) {
            mInterface = new PMFeature();
        }
        return mInterface;
    }
}
