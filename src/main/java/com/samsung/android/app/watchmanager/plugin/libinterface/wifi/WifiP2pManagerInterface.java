package com.samsung.android.app.watchmanager.plugin.libinterface.wifi;

import android.net.wifi.p2p.WifiP2pManager;

public interface WifiP2pManagerInterface {
    /**
     * The channel must come from initialize() on the same wifiP2pManager.
     */
    void enableP2p(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel);
}
