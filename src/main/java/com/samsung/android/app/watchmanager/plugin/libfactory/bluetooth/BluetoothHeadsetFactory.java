/*
 * Hands out one shared headset implementation, built on the first call and then reused. It is the
 * selibrary BluetoothHeadsetManager when FeatureUtil.supportSem() is true and the sdllibrary class
 * of the same name otherwise.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothHeadsetInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.bluetooth.BluetoothHeadsetManager;

public class BluetoothHeadsetFactory {
    private static BluetoothHeadsetInterface mInterface = null;

    public static BluetoothHeadsetInterface get() {
        // The choice is made on the first call only, so later calls return the cached object even
        // if supportSem() would answer differently.
        if (mInterface == null) {
            if (FeatureUtil.supportSem()) {
                mInterface = new BluetoothHeadsetManager();
            } else {
                mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth.BluetoothHeadsetManager();
            }
        }

        return mInterface;
    }
}
