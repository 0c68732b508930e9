/*
 * Wraps Wi-Fi Direct, proxy and hotspot calls for the interface. Members not reachable by direct
 * call (enableP2p, disableP2p, the proxy user name and password, the hotspot state) are invoked by
 * name through ReflectUtil, while public methods such as discoverPeers and getHttpProxy are called
 * directly. The class keeps no state.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.wifi;

import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.wifi.WifiP2pManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class WifiP2pManager implements WifiP2pManagerInterface {
    @Override
    public void enableP2p(android.net.wifi.p2p.WifiP2pManager wifiP2pManager, android.net.wifi.p2p.WifiP2pManager.Channel c) {
        ReflectUtil.callMethod(wifiP2pManager, "enableP2p", c);
    }

    @Override
    public void discoverPeers(android.net.wifi.p2p.WifiP2pManager manager,
            android.net.wifi.p2p.WifiP2pManager.Channel channel,
            android.net.wifi.p2p.WifiP2pManager.ActionListener listener) {
        manager.discoverPeers(channel, listener);
    }

    @Override
    public void disableWifiP2p(android.net.wifi.p2p.WifiP2pManager wifiP2pManager,
            android.net.wifi.p2p.WifiP2pManager.Channel channel) {
        // The interface's disableWifiP2p maps to the method named disableP2p, not to a name with
        // Wifi in it.
        ReflectUtil.callMethod(wifiP2pManager, "disableP2p", channel);
    }

    @Override
    public String getProxyUsername(ProxyInfo proxyInfo) {
        // The reflective result is cast to String; a null result passes through the cast as null.
        return (String) ReflectUtil.callMethod(proxyInfo, "getUsername");
    }

    @Override
    public String getProxyPassword(ProxyInfo proxyInfo) {
        return (String) ReflectUtil.callMethod(proxyInfo, "getPassword");
    }

    @Override
    public ProxyInfo getHttpProxy(WifiConfiguration config) {
        return config.getHttpProxy();
    }

    /** The hotspot state 13 is WIFI_AP_STATE_ENABLED. */
    @Override
    public boolean isWifiAPEnabled(WifiManager wifiManager) {
        Object state = ReflectUtil.callMethod(wifiManager, "getWifiApState");
        // The null check comes first so that unboxing never meets null; a null state gives false.
        return state != null && (Integer) state == 13;
    }
}
