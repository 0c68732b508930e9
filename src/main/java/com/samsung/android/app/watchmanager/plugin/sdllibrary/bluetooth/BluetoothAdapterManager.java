package com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothAdapterInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * Calls the framework's hidden adapter methods by name.
 */
public class BluetoothAdapterManager implements BluetoothAdapterInterface {
    @Override
    public void clearAutoConnDevice(BluetoothAdapter adapter) {
        ReflectUtil.callMethod(adapter, "clearAutoConnDevice");
    }

    @Override
    public boolean configHciSnoopLogForExternal(BluetoothAdapter adapter, boolean enable) throws NoSuchMethodException {
        return Boolean.TRUE.equals(ReflectUtil.callMethodThrowsException(adapter, "configHciSnoopLogForExternal", enable));
    }

    @Override
    public int getConnectionState(BluetoothAdapter adapter) throws NoSuchMethodException {
        Object state = ReflectUtil.callMethodThrowsException(adapter, "getConnectionState");
        return state == null ? BluetoothAdapter.STATE_DISCONNECTED : (Integer) state;
    }

    @Override
    public String getLEAddress(BluetoothAdapter adapter) {
        return (String) ReflectUtil.callMethod(adapter, "getLEAddress");
    }

    @Override
    public boolean isBLEAutoconnectSupport(BluetoothAdapter adapter) throws NoSuchMethodException {
        return Boolean.TRUE.equals(ReflectUtil.callMethodThrowsException(adapter, "isBLEAutoconnectSupport"));
    }

    @Override
    public boolean setConnectionScanParameter(BluetoothAdapter adapter, int interval, int window)
            throws NoSuchMethodException {
        return Boolean.TRUE.equals(ReflectUtil.callMethodThrowsException(adapter, "setConnectionScanParameter",
                interval, window));
    }

    /** Turns Bluetooth off at once, without the user's confirmation. */
    @Override
    public boolean shutdown(BluetoothAdapter adapter) throws NoSuchMethodException {
        return Boolean.TRUE.equals(ReflectUtil.callMethodThrowsException(adapter, "shutdown"));
    }
}
