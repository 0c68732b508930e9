package com.samsung.android.app.watchmanager.plugin.selibrary.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * On SEM the in-band ringing setting has the sem name; the other calls are the framework's own.
 */
public class BluetoothHeadsetManager extends com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth.BluetoothHeadsetManager {
    @Override
    public boolean setHeadsetSetting(BluetoothHeadset headset, BluetoothDevice device, int setting) {
        return Boolean.TRUE.equals(ReflectUtil.callMethod(headset, "semSetHeadsetSetting", device, setting));
    }
}
