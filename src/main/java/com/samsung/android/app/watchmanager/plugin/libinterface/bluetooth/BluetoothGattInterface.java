package com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth;

import android.bluetooth.BluetoothGatt;

public interface BluetoothGattInterface {
    boolean monitorRssi(BluetoothGatt gatt, int low, int middle, int high);
}
