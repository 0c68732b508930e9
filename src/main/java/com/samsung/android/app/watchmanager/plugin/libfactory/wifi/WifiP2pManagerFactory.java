package com.samsung.android.app.watchmanager.plugin.libfactory.wifi;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.wifi.WifiP2pManagerInterface;

/**
 * Created on the first call and reused afterwards: the selibrary backend on phones with SEM
 * (FeatureUtil.supportSem()), the sdllibrary one otherwise.
 */
public class WifiP2pManagerFactory {
    private static WifiP2pManagerInterface mInterface = null;

    public static WifiP2pManagerInterface get() {
        if (mInterface == null) {
            if (FeatureUtil.supportSem()) {
                mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.wifi.WifiP2pManager();
            } else {
                mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.wifi.WifiP2pManager();
            }
        }
        return mInterface;
    }
}
