package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;

/**
 * BLE scan callback that also holds the device an auto-connection scan is looking for.
 */
public abstract class GearScanCallback extends ScanCallback {
    public abstract BluetoothDevice getTargetDevice();

    public abstract void setTargetAddress(BluetoothDevice targetDevice);
}
