package com.samsung.android.hostmanager.connectionmanager.util;

/**
 * The Samsung manufacturer data of a device (company 0x0075), as SamsungFormatConverter reads it:
 * byte 0 is the manufacturer type and bytes 1-2 the device ID.
 */
public class ManufacturerData {
    private final byte[] mRawData;
    private final int mManufacturerType;
    private final byte[] mDeviceId;

    ManufacturerData(byte[] rawData, int manufacturerType, byte[] deviceId) {
        mRawData = rawData;
        mManufacturerType = manufacturerType;
        mDeviceId = deviceId;
    }

    public byte[] getManufacturerRawData() {
        return mRawData;
    }

    public int getManufacturerType() {
        return mManufacturerType;
    }

    public byte[] getDeviceId() {
        return mDeviceId;
    }
}
