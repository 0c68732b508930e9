/*
 * Static helpers that report connectivity state: whether Wi-Fi or mobile data is up, via the
 * system ConnectivityManager, and whether the connected Gear device has a Bluetooth connection,
 * according to SAPHolder.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.service.SAPHolder;

/**
 * Holds only static methods; being abstract, it cannot be instantiated directly.
 */
public abstract class Utils {

    private static final String TAG = "PM:AutoUpdateUtils";

    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean res = false;
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A network that is still connecting counts as connected, and missing network info for the
        // type yields false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            res = true;
        }

        Log.i(TAG, "isWiFiConnected, res [" + res + "]");
        return res;
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean res = false;
        // Same check as isWiFiConnected, applied to the mobile network type.
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            res = true;
        }

        Log.i(TAG, "isMobileConnected, res [" + res + "]");
        return res;
    }

    public static boolean isGearConnected() {
        // Looks up the connected device of type "Gear"; only its id is passed to the Bluetooth
        // check below.
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType(
                "Gear");
        Log.i(TAG, "isGearConnected, deviceId [" + deviceId + "]");
        boolean res = SAPHolder.isBTConnection(deviceId);

        Log.i(TAG, "isGearConnected, res [" + res + "]");
        return res;
    }
}
