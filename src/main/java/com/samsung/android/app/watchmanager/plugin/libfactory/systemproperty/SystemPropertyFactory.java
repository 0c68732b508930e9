package com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty;

import com.samsung.android.app.watchmanager.plugin.libinterface.systemproperty.AndroidSystemInterface;

/**
 * Created on the first call and reused afterwards. Only the sdllibrary backend exists.
 */
public class SystemPropertyFactory {
    private static AndroidSystemInterface mInterface = null;

    public static AndroidSystemInterface getAndroidSystemProperty() {
        if (mInterface == null) {
            mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.systemproperty.AndroidSystemProperties();
        }
        return mInterface;
    }
}
