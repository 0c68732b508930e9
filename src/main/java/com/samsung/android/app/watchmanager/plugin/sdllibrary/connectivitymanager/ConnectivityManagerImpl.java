package com.samsung.android.app.watchmanager.plugin.sdllibrary.connectivitymanager;

import android.net.ConnectivityManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.connectivitymanager.ConnectivityManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * Whether the phone has a network of the type (mobile data on a Wi-Fi only tablet: no), through
 * the framework's hidden call; supported where it has none.
 */
public class ConnectivityManagerImpl implements ConnectivityManagerInterface {
    @Override
    public boolean isNetworkSupported(ConnectivityManager connectivityManager, int networkType) {
        Object supported = ReflectUtil.callMethod(connectivityManager, "isNetworkSupported", networkType);
        return supported == null || (Boolean) supported;
    }
}
