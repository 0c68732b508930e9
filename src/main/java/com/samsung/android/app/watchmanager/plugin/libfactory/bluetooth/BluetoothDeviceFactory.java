package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothDeviceInterface;

/**
 * Created on the first call and reused afterwards. Only the sdllibrary backend exists.
 */
public class BluetoothDeviceFactory {
    private static BluetoothDeviceInterface mInterface = null;

    public static BluetoothDeviceInterface get() {
        if (mInterface == null) {
            mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth.BluetoothDeviceManager();
        }
        return mInterface;
    }
}
