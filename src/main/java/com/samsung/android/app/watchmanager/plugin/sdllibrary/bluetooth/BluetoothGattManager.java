package com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth;

import android.bluetooth.BluetoothGatt;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothGattInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * RSSI monitoring of a GATT link with the framework's hidden call; false where it has none.
 */
public class BluetoothGattManager implements BluetoothGattInterface {
    @Override
    public boolean monitorRssi(BluetoothGatt gatt, int low, int middle, int high) {
        return Boolean.TRUE.equals(ReflectUtil.callMethod(gatt, "monitorRssi", low, middle, high));
    }
}
