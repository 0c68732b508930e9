package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothUuidInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth.BluetoothUuidManager;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class BluetoothUuidFactory {
    private static BluetoothUuidInterface mInterface = null;

    public static BluetoothUuidInterface get() {
        if (mInterface == null) {
            mInterface = new BluetoothUuidManager();
        }
        return mInterface;
    }
}
