package com.samsung.android.app.watchmanager.plugin.libfactory.connectivitymanager;

import com.samsung.android.app.watchmanager.plugin.libinterface.connectivitymanager.ConnectivityManagerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.connectivitymanager.ConnectivityManagerImpl;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class ConnectivityManagerFactory {
    private static ConnectivityManagerInterface mInterface = null;

    public static ConnectivityManagerInterface get() {
        if (mInterface == null) {
            mInterface = new ConnectivityManagerImpl();
        }
        return mInterface;
    }
}
