package com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * Adapter calls that the public SDK hides; where the framework lacks one, NoSuchMethodException.
 */
public interface BluetoothAdapterInterface {
    void clearAutoConnDevice(BluetoothAdapter adapter);
    boolean configHciSnoopLogForExternal(BluetoothAdapter adapter, boolean enable) throws NoSuchMethodException;
    int getConnectionState(BluetoothAdapter adapter) throws NoSuchMethodException;
    String getLEAddress(BluetoothAdapter adapter);
    boolean isBLEAutoconnectSupport(BluetoothAdapter adapter) throws NoSuchMethodException;
    boolean setConnectionScanParameter(BluetoothAdapter adapter, int interval, int window) throws NoSuchMethodException;
    boolean shutdown(BluetoothAdapter adapter) throws NoSuchMethodException;
}
