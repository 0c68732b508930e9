package com.samsung.android.app.watchmanager.plugin.libfactory.emergencymode;

import com.samsung.android.app.watchmanager.plugin.libinterface.emergencymode.EmergencyInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.emergencymode.EmergencyManager;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class EmergencyFactory {
    private static EmergencyInterface mInterface = null;

    public static EmergencyInterface get() {
        if (mInterface == null) {
            mInterface = new EmergencyManager();
        }
        return mInterface;
    }
}
