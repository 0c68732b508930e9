package com.samsung.android.app.watchmanager.plugin.libfactory.wifi;

import com.samsung.android.app.watchmanager.plugin.libinterface.wifi.WifiAPDataInterface;

/**
 * Created on the first call and reused afterwards. Only the selibrary backend exists; it calls
 * the SEM members by name, so it also runs where they are missing.
 */
public class WifiAPDataFactory {
    private static WifiAPDataInterface mInterface = null;

    public static WifiAPDataInterface get() {
        if (mInterface == null) {
            mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.wifi.WifiApData();
        }
        return mInterface;
    }
}
