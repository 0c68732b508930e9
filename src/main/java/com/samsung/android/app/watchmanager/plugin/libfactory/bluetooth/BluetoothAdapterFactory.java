package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothAdapterInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth.BluetoothAdapterManager;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class BluetoothAdapterFactory {
    private static BluetoothAdapterInterface mInterface = null;

    public static BluetoothAdapterInterface get() {
        if (mInterface == null) {
            mInterface = new BluetoothAdapterManager();
        }
        return mInterface;
    }
}
