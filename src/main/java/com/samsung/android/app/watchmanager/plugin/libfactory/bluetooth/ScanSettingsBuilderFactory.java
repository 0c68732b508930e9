package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.ScanSettingsBuilderInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth.ScanSettingsBuilderManager;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class ScanSettingsBuilderFactory {
    private static ScanSettingsBuilderInterface mInterface = null;

    public static ScanSettingsBuilderInterface get() {
        if (mInterface == null) {
            mInterface = new ScanSettingsBuilderManager();
        }
        return mInterface;
    }
}
