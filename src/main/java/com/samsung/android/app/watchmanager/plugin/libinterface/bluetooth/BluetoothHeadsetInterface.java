package com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

/**
 * The headset (HFP) profile calls that the public SDK hides: connecting the watch as the phone's
 * headset, its auto-connect priority and its in-band ringing setting.
 */
public interface BluetoothHeadsetInterface {
    boolean connect(BluetoothHeadset headset, BluetoothDevice device);
    boolean disconnect(BluetoothHeadset headset, BluetoothDevice device);
    int getPriority(BluetoothHeadset headset, BluetoothDevice device);
    boolean setPriority(BluetoothHeadset headset, BluetoothDevice device, int priority);
    boolean setHeadsetSetting(BluetoothHeadset headset, BluetoothDevice device, int setting);
}
