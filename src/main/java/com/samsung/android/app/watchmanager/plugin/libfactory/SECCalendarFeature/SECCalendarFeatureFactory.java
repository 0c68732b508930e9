package com.samsung.android.app.watchmanager.plugin.libfactory.SECCalendarFeature;

import com.samsung.android.app.watchmanager.plugin.libinterface.SECCalendarFeature.SECCalendarFeatureInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.SECCalendarFeature.SECCalendarFeature;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class SECCalendarFeatureFactory {
    private static SECCalendarFeatureInterface mInterface = null;

    public static SECCalendarFeatureInterface get() {
        if (mInterface == null) {
            mInterface = new SECCalendarFeature();
        }
        return mInterface;
    }
}
