package com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy;

import com.samsung.android.app.watchmanager.plugin.libinterface.devicepolicy.DevicePolicyManagerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.devicepolicy.DevicePolicyManagerImpl;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class DevicePolicyManagerFactory {
    private static DevicePolicyManagerInterface mInterface = null;

    public static DevicePolicyManagerInterface get() {
        if (mInterface == null) {
            mInterface = new DevicePolicyManagerImpl();
        }
        return mInterface;
    }
}
