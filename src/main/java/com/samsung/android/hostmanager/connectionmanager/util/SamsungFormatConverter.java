package com.samsung.android.hostmanager.connectionmanager.util;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;

/**
 * Reads the Samsung manufacturer data of a device: byte 0 the manufacturer type, bytes 1-2 the
 * device ID (see ManufacturerData).
 */
public class SamsungFormatConverter {
    private static final String TAG = "SamsungFormatConverter";
    private static final int MIN_LENGTH = 3;

    /**
     * Null when the platform gives no manufacturer data for the device.
     */
    public static ManufacturerData getManufacturerData(BluetoothDevice device) {
        return getManufacturerData(BluetoothDeviceFactory.get().getManufacturerData(device));
    }

    /**
     * Null for data shorter than the type and device ID.
     */
    public static ManufacturerData getManufacturerData(byte[] rawData) {
        if (rawData == null || rawData.length < MIN_LENGTH) {
            return null;
        }
        return new ManufacturerData(rawData, rawData[0] & 0xff, new byte[]{rawData[1], rawData[2]});
    }

    public static void printRawdataByte(byte[] rawData) {
        StringBuilder sb = new StringBuilder();
        for (byte b : rawData) {
            sb.append(String.format("%02X ", b));
        }
        DLog.d(TAG, "manufacturer data : " + sb.toString().trim());
    }
}
