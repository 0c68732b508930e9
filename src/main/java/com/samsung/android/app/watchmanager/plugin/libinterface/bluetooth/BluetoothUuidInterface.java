package com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth;

import android.os.ParcelUuid;

public interface BluetoothUuidInterface {
    boolean isUuidPresent(ParcelUuid[] uuids, ParcelUuid uuid);
    ParcelUuid getHandFree();
}
