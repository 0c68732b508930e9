package com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth;

import android.os.ParcelUuid;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothUuidInterface;

/**
 * Service UUIDs a device reports, such as the hands-free (HFP) one.
 */
public class BluetoothUuidManager implements BluetoothUuidInterface {
    /** The Bluetooth SIG's Handsfree service class. */
    private static final ParcelUuid HANDSFREE = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");

    @Override
    public boolean isUuidPresent(ParcelUuid[] uuids, ParcelUuid uuid) {
        if (uuids == null || uuid == null) {
            return false;
        }
        for (ParcelUuid each : uuids) {
            if (uuid.equals(each)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ParcelUuid getHandFree() {
        return HANDSFREE;
    }
}
