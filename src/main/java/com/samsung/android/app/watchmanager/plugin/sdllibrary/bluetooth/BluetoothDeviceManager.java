/*
 * Implements BluetoothDeviceInterface on top of the public BluetoothDevice. Hidden methods are
 * called by name through ReflectUtil, fixed broadcast action and extra strings are returned, and
 * placeholder results are given for operations with no backing here. The class keeps no per-device
 * state, so one instance can serve any number of devices. The boolean-returning calls unbox the
 * reflected result, so they depend on the target method returning a Boolean.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothDeviceInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class BluetoothDeviceManager implements BluetoothDeviceInterface {

    public static String TAG = "BluetoothDeviceManager";

    /**
     * These four action strings are instance fields, reachable only through their getters. The two
     * extras below are public static constants that callers can also read directly.
     */
    String RSSI_OUT_OF_RANGE_ALERT = "android.bluetooth.device.action.RSSI_OUT_OF_RANGE_ALERT";
    String RSSI_IN_RANGE_ALERT = "android.bluetooth.device.action.RSSI_IN_RANGE_ALERT";
    String ACTION_OUT_OF_RANGE_ALERT = "android.bluetooth.device.action.ACTION_OUT_OF_RANGE_ALERT";
    String ACTION_IN_RANGE_ALERT = "android.bluetooth.device.action.ACTION_IN_RANGE_ALERT";
    String ACTION_AUTO_LOCK_SERVICE = "android.bluetooth.device.action.AUTO_LOCK_SERVICE";
    public static final String EXTRA_DISCONNECTION_REASON = "android.bluetooth.device.extra.DISCONNECTION_REASON";
    public static final String EXTRA_LINKTYPE = "android.bluetooth.device.extra.LINKTYPE";

    @Override
    public byte[] getManufacturerData(BluetoothDevice device) {
        // Placeholder: no manufacturer data is read, and callers get null.
        Log.d(TAG, "[SDL_BT]Unused API");
        return null;
    }

    @Override
    public String getAliasName(BluetoothDevice device) {
        // Calls the hidden getAlias method by name and casts its result to String.
        return (String) ReflectUtil.callMethod(device, "getAlias");
    }

    @Override
    public boolean setManufacturerData(BluetoothDevice device, byte[] data) {
        // Placeholder: nothing is written, and the call reports failure.
        Log.d(TAG, "[SDL_BT]Unused API");
        return false;
    }

    @Override
    public boolean setAlias(BluetoothDevice device, String name) {
        // The reflected result is unboxed to boolean.
        return (boolean) ReflectUtil.callMethod(device, "setAlias", name);
    }

    @Override
    public boolean removeBond(BluetoothDevice device) {
        // Calls the hidden removeBond method by name, and its result is unboxed.
        return (boolean) ReflectUtil.callMethod(device, "removeBond");
    }

    @Override
    public boolean monitorRawRssi(BluetoothDevice btDevice, int inRange, int outOfRange, int rssiRefreshDuration) {
        // The arguments are passed in the order inRange, outOfRange, rssiRefreshDuration, which
        // must match the hidden method's parameter order.
        return (boolean) ReflectUtil.callMethod(btDevice, "monitorRawRssi",
                inRange, outOfRange, rssiRefreshDuration);
    }

    @Override
    public boolean setBluetoothClass(BluetoothDevice btDevice, int bluetoothClass) {
        // Placeholder: the class is never changed, and the call returns false.
        Log.d(TAG, "[SDL_BT]Unused API");
        return false;
    }

    @Override
    public boolean setDeviceTypeAndDmtSupport(BluetoothDevice btDevice, int deviceType, boolean isDmtSupport) throws NoSuchMethodException {
        // Uses the throwing ReflectUtil variant, so a missing method reaches the caller as
        // NoSuchMethodException instead of being absorbed.
        return (boolean) ReflectUtil.callMethodThrowsException(btDevice, "setDeviceTypeAndDmtSupport", deviceType, isDmtSupport);
    }

    @Override
    public BluetoothGatt connectGattUsePublicAddr(BluetoothDevice btDevice, Context context, BluetoothGattCallback gattCallback) throws NoSuchMethodException {
        // The parameter types are given explicitly, so the lookup matches the (Context,
        // BluetoothGattCallback) signature whatever the runtime classes of the arguments are.
        // NoSuchMethodException propagates to the caller.
        return (BluetoothGatt) ReflectUtil.callMethodThrowsException(btDevice, "connectGattUsePubilcAddr", new Class[]{Context.class, BluetoothGattCallback.class}, new Object[]{context, gattCallback});
    }

    @Override
    public String getRssiOutOfRangeAlert() {
        return RSSI_OUT_OF_RANGE_ALERT;
    }

    @Override
    public String getRssiInRangeAlert() {
        return RSSI_IN_RANGE_ALERT;
    }

    @Override
    public String getActionOutOfRangeAlert() {
        return ACTION_OUT_OF_RANGE_ALERT;
    }

    @Override
    public String getActionInRangeAlert() {
        return ACTION_IN_RANGE_ALERT;
    }

    @Override
    public String getActionAutoLockService() {
        return ACTION_AUTO_LOCK_SERVICE;
    }

    @Override
    public String getExtraDisconnectionReason() {
        return EXTRA_DISCONNECTION_REASON;
    }

    @Override
    public String getExtraLinkType() {
        return EXTRA_LINKTYPE;
    }

    /** The model's RSSI thresholds are not known here: -1, which callers read as not set. */
    @Override
    public int getModelHighRssi() {
        Log.d(TAG, "[SDL_BT]Unused API");
        return -1;
    }

    @Override
    public int getModelMidRssi() {
        // Returns the same -1 placeholder as getModelHighRssi.
        Log.d(TAG, "[SDL_BT]Unused API");
        return -1;
    }

    @Override
    public int getModelLowRssi() {
        // Returns the same -1 placeholder as getModelHighRssi.
        Log.d(TAG, "[SDL_BT]Unused API");
        return -1;
    }
}
