/*
 * Forwards Wi-Fi Direct, proxy and hotspot requests to methods reached by name through
 * ReflectUtil. Each method is a thin wrapper that passes its arguments on and casts the reflective
 * result to the declared type. No state is kept between calls, so the methods may be called in any
 * order.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.wifi;

import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.wifi.WifiP2pManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class WifiP2pManager implements WifiP2pManagerInterface {

    @Override
    public void enableP2p(android.net.wifi.p2p.WifiP2pManager wifiP2pMgr, android.net.wifi.p2p.WifiP2pManager.Channel channel){

        // Only enableP2p checks its manager up front, turning a missing manager into an
        // IllegalArgumentException before any reflective call.
        if (wifiP2pMgr == null) {
            throw new IllegalArgumentException("WifiP2pManager is NULL");
        }

        ReflectUtil.callMethod(wifiP2pMgr, "semEnableP2p", channel);
    }

    @Override
    public void discoverPeers(android.net.wifi.p2p.WifiP2pManager manager,
            android.net.wifi.p2p.WifiP2pManager.Channel channel,
            android.net.wifi.p2p.WifiP2pManager.ActionListener listener){

        // The channel, the fixed values 30000, 0 and false, and the listener are passed to
        // semDiscoverPeers in this order. Discovery outcomes reach the caller only through the
        // listener.
        ReflectUtil.callMethod(manager, "semDiscoverPeers", channel,
                30000,
                0,
                false,
                listener);
    }

    @Override
    public void disableWifiP2p(android.net.wifi.p2p.WifiP2pManager wifip2pManager, android.net.wifi.p2p.WifiP2pManager.Channel channel) {
        ReflectUtil.callMethod(wifip2pManager, "semDisableP2p", channel);
    }

    @Override
    public String getProxyUsername(ProxyInfo proxyInfo) {
        return (String) ReflectUtil.callMethod(proxyInfo, "getUsername");
    }

    @Override
    public String getProxyPassword(ProxyInfo proxyInfo) {
        return (String) ReflectUtil.callMethod(proxyInfo, "getPassword");
    }

    @Override
    public ProxyInfo getHttpProxy(WifiConfiguration config) {
        ProxyInfo proxyInfo = null;
        // Only NoClassDefFoundError is caught, so a class missing at runtime yields a null proxy;
        // any other throwable still propagates.
        try {
            proxyInfo = (ProxyInfo) ReflectUtil.callMethod(config, "getHttpProxy");
        } catch (NoClassDefFoundError e){
        }
        return proxyInfo;
    }

    @Override
    public boolean isWifiAPEnabled(WifiManager wifiManager) {
        Integer onOff = (Integer) ReflectUtil.callMethod(wifiManager, "semGetWifiApState");
        // A null state becomes -1, so the method returns true for every value except exactly 11.
        // For example, 13 gives true, null gives true, and 11 gives false.
        return (onOff != null ? onOff : -1) != 11;
    }
}
