package com.samsung.android.hostmanager.connectionmanager.util;

import android.bluetooth.BluetoothDevice;

/**
 * Checks of a remote device's cached information.
 */
public class BluetoothDeviceUtil {
    private static final String TAG = "BluetoothDeviceUtil";

    /**
     * True when the device's name and class of device are already known from the cache, so no
     * discovery is needed to read them.
     */
    public static boolean checkDeviceInfoAndFillData(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        boolean known = device.getName() != null && device.getBluetoothClass() != null;
        DLog.d(TAG, "checkDeviceInfoAndFillData : " + known);
        return known;
    }
}
