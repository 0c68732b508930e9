/*
 * Calls framework methods by name through ReflectUtil on the object passed in. It covers peer
 * discovery and disabling on WifiP2pManager, proxy credentials, the HTTP proxy of a configuration,
 * and the access-point state. Results come back as Object and are cast to the expected type, so a
 * null result passes through as null.
 */
package com.samsung.android.reflectwrapper;

import android.net.ProxyInfo;

import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;

public class WifiWrap {
    // android.net.wifi.p2p.WifiP2pManager class
    public static void discoverPeers(WifiP2pManager manager, Channel channel, ActionListener listener) {
        // The explicit parameter types pick the three-argument discoverPeers rather than the
        // public two-argument one; the int passed is 1.
        ReflectUtil.callMethod(manager, "discoverPeers", new Class<?>[] {Channel.class, int.class, ActionListener.class}, new Object[] {channel, 1, listener});
    }

    public static void disableWifiP2p(WifiP2pManager manager, Channel channel){
        ReflectUtil.callMethod(manager, "disableP2p", channel);
    }

    // android.net.ProxyInfo class
    public static String getProxyUsername(ProxyInfo pi){
        return (String)ReflectUtil.callMethod(pi, "getUsername");
    }
    public static String getProxyPassword(ProxyInfo pi){
        return (String)ReflectUtil.callMethod(pi, "getPassword");
    }

    // android.net.wifi.WifiConfiguration class
    public static ProxyInfo getHttpProxy(WifiConfiguration wc){
        ProxyInfo res = null;
        // On a platform without ProxyInfo the call fails with NoClassDefFoundError, and null is
        // returned.
        try {
            res = (ProxyInfo)ReflectUtil.callMethod(wc, "getHttpProxy");
        } catch (NoClassDefFoundError e){
            // android.net.ProxyInfo does not exist
        }
        return res;
    }

    // android.net.wifi.WifiManager class
    public static boolean isWifiAPEnabled(WifiManager manager) {
        Integer ret = (Integer)ReflectUtil.callMethod(manager, "getWifiApState");
        // A null state is treated as -1, which also reports enabled.
        return ((ret != null ? ret : -1) != 11);    // true unless the AP state is 11
    }
}
