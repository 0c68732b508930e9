package com.samsung.android.app.watchmanager.plugin.libfactory.content;

import com.samsung.android.app.watchmanager.plugin.libinterface.content.ConfigurationInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.content.ConfigurationManager;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class ConfigurationFactory {
    private static ConfigurationInterface mInterface = null;

    public static ConfigurationInterface get() {
        if (mInterface == null) {
            mInterface = new ConfigurationManager();
        }
        return mInterface;
    }
}
