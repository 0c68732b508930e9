package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothGattInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth.BluetoothGattManager;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class BluetoothGattFactory {
    private static BluetoothGattInterface mInterface = null;

    public static BluetoothGattInterface get() {
        if (mInterface == null) {
            mInterface = new BluetoothGattManager();
        }
        return mInterface;
    }
}
