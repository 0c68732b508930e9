/*
 * Declares Wi-Fi helpers that take the platform manager or object to act on. They cover enabling,
 * discovering and disabling P2P on a channel, reading a proxy's credentials and a configuration's
 * HTTP proxy, and whether the Wi-Fi access point is on.
 */
package com.samsung.android.app.watchmanager.plugin.libinterface.wifi;

import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;

public interface WifiP2pManagerInterface {
    void enableP2p(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel);
    void discoverPeers(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener);
    void disableWifiP2p(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel);
    String getProxyUsername(ProxyInfo proxyInfo);
    String getProxyPassword(ProxyInfo proxyInfo);
    ProxyInfo getHttpProxy(WifiConfiguration config);
    boolean isWifiAPEnabled(WifiManager wifiManager);
}
