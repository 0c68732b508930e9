package com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothHeadsetInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * Calls the framework's hidden headset methods by name; a framework without one gives false (or
 * priority -1).
 */
public class BluetoothHeadsetManager implements BluetoothHeadsetInterface {
    @Override
    public boolean connect(BluetoothHeadset headset, BluetoothDevice device) {
        return Boolean.TRUE.equals(ReflectUtil.callMethod(headset, "connect", device));
    }

    @Override
    public boolean disconnect(BluetoothHeadset headset, BluetoothDevice device) {
        return Boolean.TRUE.equals(ReflectUtil.callMethod(headset, "disconnect", device));
    }

    @Override
    public int getPriority(BluetoothHeadset headset, BluetoothDevice device) {
        Object priority = ReflectUtil.callMethod(headset, "getPriority", device);
        return priority == null ? -1 : (Integer) priority;
    }

    @Override
    public boolean setPriority(BluetoothHeadset headset, BluetoothDevice device, int priority) {
        return Boolean.TRUE.equals(ReflectUtil.callMethod(headset, "setPriority", device, priority));
    }

    @Override
    public boolean setHeadsetSetting(BluetoothHeadset headset, BluetoothDevice device, int setting) {
        return Boolean.TRUE.equals(ReflectUtil.callMethod(headset, "setHeadsetSetting", device, setting));
    }
}
