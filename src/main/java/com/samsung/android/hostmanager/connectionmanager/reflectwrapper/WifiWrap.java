/*
 * Calls WifiP2pManager, ProxyInfo, WifiConfiguration and WifiManager methods by name through
 * ReflectUtil, so each method is looked up at run time instead of being linked at compile time.
 * The casts on results assume each reflected method returns the named type.
 */
package com.samsung.android.hostmanager.connectionmanager.reflectwrapper;

import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class WifiWrap {
    public static void discoverPeers(WifiP2pManager wmgr, WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        // The int parameter is filled with the fixed value 1, between channel and listener.
        ReflectUtil.callMethod(wmgr, "discoverPeers", new Class[] {WifiP2pManager.Channel.class, int.class, WifiP2pManager.ActionListener.class}, new Object[] {channel, 1, listener});
    }

    public static void disableWifiP2p(WifiP2pManager wmgr, WifiP2pManager.Channel channel) {
        ReflectUtil.callMethod(wmgr, "disableP2p", channel);
    }

    public static String getProxyUsername(ProxyInfo pi) {
        return (String) ReflectUtil.callMethod(pi, "getUsername");
    }

    public static String getProxyPassword(ProxyInfo pi) {
        return (String) ReflectUtil.callMethod(pi, "getPassword");
    }

    public static ProxyInfo getHttpProxy(WifiConfiguration wc) {
        ProxyInfo res = null;
        try {
            res = (ProxyInfo) ReflectUtil.callMethod(wc, "getHttpProxy");
        } catch (NoClassDefFoundError e) {

        }
        return res;
    }

    public static boolean isWifiAPEnabled(WifiManager manager) {
        Integer wifiApState = (Integer) ReflectUtil.callMethod(manager, "getWifiApState");
        // A null state becomes -1; the method returns true for every value except 11, so a null
        // state also gives true.
        return (wifiApState != null ? wifiApState : -1) != 11;
    }
}
