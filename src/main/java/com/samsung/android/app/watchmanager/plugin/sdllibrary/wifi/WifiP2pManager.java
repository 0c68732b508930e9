package com.samsung.android.app.watchmanager.plugin.sdllibrary.wifi;

import com.samsung.android.app.watchmanager.plugin.libinterface.wifi.WifiP2pManagerInterface;

public class WifiP2pManager implements WifiP2pManagerInterface {
    @Override
    public void enableP2p(android.net.wifi.p2p.WifiP2pManager wifiP2pManager, android.net.wifi.p2p.WifiP2pManager.Channel c) {
        // Forwards to enableP2p on the platform manager, outside the public SDK. A null manager
        // throws NullPointerException.
        wifiP2pManager.enableP2p(c);
    }
}
