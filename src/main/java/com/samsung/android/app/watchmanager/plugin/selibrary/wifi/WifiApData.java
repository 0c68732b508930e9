/*
 * Returns the privileged list of configured Wi-Fi networks by invoking
 * getPrivilegedConfiguredNetworks on the given WifiManager through ReflectUtil. Each call is
 * logged.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.wifi.WifiAPDataInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

import java.util.List;

public class WifiApData implements WifiAPDataInterface {

    public static String TAG = "WifiAPDataHandler";

    @Override
    public List<WifiConfiguration> getPrivilegedConfiguredNetworks(WifiManager wifiManager) {
        Log.d(TAG, "is SEP");
        // The reflective call yields an Object, so it is cast unchecked to a list of
        // WifiConfiguration. The element type is not checked here.
        return (List<WifiConfiguration>) ReflectUtil.callMethod(wifiManager, "getPrivilegedConfiguredNetworks");
    }

}
