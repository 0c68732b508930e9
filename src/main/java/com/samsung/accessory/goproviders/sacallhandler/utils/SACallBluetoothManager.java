package com.samsung.accessory.goproviders.sacallhandler.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * Connects the call handler to the phone's Bluetooth headset profile when the service starts, so
 * the headset (the watch) is known to the phone for call audio.
 */
public class SACallBluetoothManager {
    private static final String TAG = "SACallBluetoothManager";
    private static BluetoothProfile sHeadset;

    public SACallBluetoothManager(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            CSLog.i(TAG, "no Bluetooth adapter");
            return;
        }
        try {
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    sHeadset = proxy;
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    sHeadset = null;
                }
            }, BluetoothProfile.HEADSET);
        } catch (SecurityException e) {
            CSLog.e(TAG, "getProfileProxy: " + e);
        }
    }
}
