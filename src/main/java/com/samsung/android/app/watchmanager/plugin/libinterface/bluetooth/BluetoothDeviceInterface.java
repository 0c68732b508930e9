/*
 * Declares the Bluetooth device operations an implementation must supply: alias and bond handling,
 * GATT connection by public address, raw RSSI monitoring against three thresholds, and
 * manufacturer-data and device-class setters. It also provides the action strings for range and
 * auto-lock broadcasts.
 */
package com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

public interface BluetoothDeviceInterface {
    /**
     * Callers can read these constants directly or go through the getters at the end of the
     * interface, which each implementation supplies and may map to other strings.
     */
    String ACTION_AUTO_LOCK_SERVICE = "android.bluetooth.device.action.AUTO_LOCK_SERVICE";
    String RSSI_OUT_OF_RANGE_ALERT = "android.bluetooth.device.action.RSSI_OUT_OF_RANGE_ALERT";
    String RSSI_IN_RANGE_ALERT = "android.bluetooth.device.action.RSSI_IN_RANGE_ALERT";
    String ACTION_OUT_OF_RANGE_ALERT = "android.bluetooth.device.action.ACTION_OUT_OF_RANGE_ALERT";
    String ACTION_IN_RANGE_ALERT = "android.bluetooth.device.action.ACTION_IN_RANGE_ALERT";
    /**
     * These three thresholds match, by name, the highRssi, midRssi and lowRssi parameters of
     * monitorRawRssi.
     */
    int getModelHighRssi();
    int getModelMidRssi();
    int getModelLowRssi();
    /**
     * Callers must handle NoSuchMethodException, which an implementation may throw instead of
     * returning a connection.
     */
    BluetoothGatt connectGattUsePublicAddr(BluetoothDevice device, Context context, BluetoothGattCallback callback) throws NoSuchMethodException;
    String getAliasName(BluetoothDevice device);
    /**
     * The boolean results of the setters and removeBond report whether the implementation accepted
     * the request.
     */
    boolean setAlias(BluetoothDevice device, String aliasname);
    String getExtraDisconnectionReason();
    String getExtraLinkType();
    boolean removeBond(BluetoothDevice device);
    boolean monitorRawRssi(BluetoothDevice device, int highRssi, int midRssi, int lowRssi);
    /**
     * Like connectGattUsePublicAddr, this may throw NoSuchMethodException rather than return a
     * result.
     */
    boolean setDeviceTypeAndDmtSupport(BluetoothDevice device, int deviceType, boolean isDmtSupport) throws NoSuchMethodException;
    byte[] getManufacturerData(BluetoothDevice device);
    boolean setManufacturerData(BluetoothDevice device, byte[] data);
    boolean setBluetoothClass(BluetoothDevice device, int bluetoothClass);
    String getRssiOutOfRangeAlert();
    String getRssiInRangeAlert();
    String getActionOutOfRangeAlert();
    String getActionInRangeAlert();
    String getActionAutoLockService();
}
