/*
 * Broadcasts auto-lock service state and in-range or out-of-range alerts for a Bluetooth device to
 * receivers holding the SMART_UNLOCK permission. It also asks the platform Bluetooth layer to
 * monitor the device's raw RSSI. Each public entry first calls isSupportAutoLock and returns
 * without effect when it is false. RSSI thresholds come from getTunningRssiValue. They go into the
 * service intent when the service flag is false, and into monitorRawRssi whenever monitoring is
 * requested.
 */
package com.samsung.android.hostmanager.connectionmanager.autolock;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.Random;

public class AutoLockManager {
    private static String TAG = "AutoLockManager";
    private static final int MODEL_RSSI_LOW = -75;
    private static final int MODEL_RSSI_MID = -65;
    private static final int MODEL_RSSI_HIGH = 127;
    private static final int WATCH_OFFSET_RSSI_LOW = -6;
    private static final int WATCH_OFFSET_RSSI_MID = -6;
    private static final int WATCH_OFFSET_RSSI_HIGH = 0;
    private static final int OFFSET_IN_MARGIN = 3;
    private static final int OFFSET_OUT_MARGIN = 0;
    private static final boolean IS_VALID = true;

    /**
     * Three RSSI thresholds: mMid is sent as the in-range criterion, mLow as the out-of-range
     * criterion, and all three are passed to monitorRawRssi.
     */
    private static class RssiInform {
        int mLow;
        int mMid;
        int mHigh;

        private RssiInform() {

        }
    }

    /**
     * All five conditions must hold: a ConnectionManager instance exists, the SDK level is below
     * 30, BLE is supported, the user is an admin, and smart lock is not supported.
     */
    private static boolean isSupportAutoLock() {

        ConnectionManager connectionManager = ConnectionManager.getInstance();
        if (connectionManager == null) {
            DLog.d(TAG, "connectionManager is null");
            return false;
        }

        if ((Build.VERSION.SDK_INT < 30) && BluetoothUtil.isSupportBLEDevice() &&
                (CommonUtils.isAdminUser(ConnectionManager.getContext())) &&
                (!CommonUtils.isSmartLockSupport(ConnectionManager.getContext()))) {
            DLog.d(TAG, "isSupportAutoLock = true");
            return true;
        }
        return false;
    }

    /**
     * Returns null when either argument is null. The jitter nextInt(3) - 1 falls in -1..1, so mLow
     * = -75 + jitter - 6 lies between -82 and -80; for example, a jitter of 0 gives -81. mMid is
     * fixed at -71 and mHigh at 127.
     */
    private static RssiInform getTunningRssiValue(ConnectionManager connectionManager, BluetoothDevice device) {

        RssiInform rssiResult = null;

        if ((connectionManager == null) || (device == null)) {
            DLog.w(TAG, "getTunningRssiValue - have null param");
            return rssiResult;
        }

        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        int randomVal = random.nextInt(3);
        randomVal -= 1;

        rssiResult = new RssiInform();
        rssiResult.mHigh = MODEL_RSSI_HIGH;
        rssiResult.mMid = -71;
        rssiResult.mLow = MODEL_RSSI_LOW + randomVal + WATCH_OFFSET_RSSI_LOW;

        DLog.d(TAG, "getTunningRssiValue result = " + rssiResult.mLow + ", " + rssiResult.mMid + ", " + rssiResult.mHigh + ")");

        return rssiResult;
    }

    /**
     * Rechecks support itself, so it is a no-op on unsupported devices. A platform without
     * monitorRawRssi raises NoSuchMethodError, which is caught and only logged, as is any other
     * exception.
     */
    private static void requestMonitorRawRssi(ConnectionManager connectionManager, BluetoothDevice device) {

        if (!isSupportAutoLock()) {
            return;
        }

        DLog.d(TAG, "requestMonitorRawRssi");

        RssiInform rssiInform = getTunningRssiValue(connectionManager, device);
        if (rssiInform != null) {
            try {
                BluetoothDeviceFactory.get().monitorRawRssi(device, rssiInform.mLow, rssiInform.mMid, rssiInform.mHigh);
                DLog.d(TAG, "monitorRawRssi is called");
            } catch (NoSuchMethodError e) {
                DLog.w(TAG, "NoSuchMethodError: " + e.toString());
            } catch (Exception e) {
                DLog.w(TAG, "Exception: " + e.toString());
            }
        }
    }

    /**
     * When autoLockService is false, the intent carries the threshold extras and margins 3 and 0.
     * When it is true, the intent carries only the device and the flag, and raw RSSI monitoring is
     * requested after the broadcast. A null device makes getTunningRssiValue return null, so no
     * threshold extras are added.
     */
    public static void SendAutoLockServiceIntent(ConnectionManager connectionManager, BluetoothDevice device, boolean autoLockService) {

        if (!isSupportAutoLock()) {
            return;
        }

        DLog.d(TAG, "SendAutoLockServiceIntent : autoLockService - " + autoLockService);

        RssiInform rssiInform = null;
        if (autoLockService == false) {
            rssiInform = getTunningRssiValue(connectionManager, device);
        }

        // This call is outside any try block, so an exception here reaches the caller, unlike in
        // the two alert methods.
        Intent intent = new Intent(BluetoothDeviceFactory.get().getActionAutoLockService());
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        intent.putExtra("com.sec.android.service.connectionmanager.extra.AUTO_LOCK_SERVICE", autoLockService);
        if (rssiInform != null) {
            intent.putExtra("extra.AUTO_LOCK_SERVICE_VALID", IS_VALID);
            intent.putExtra("extra.AUTO_LOCK_SERVICE_IN_CRITERIA", rssiInform.mMid);
            intent.putExtra("extra.AUTO_LOCK_SERVICE_OUT_CRITERIA", rssiInform.mLow);
            intent.putExtra("extra.AUTO_LOCK_SERVICE_IN_MARGIN", OFFSET_IN_MARGIN);
            intent.putExtra("extra.AUTO_LOCK_SERVICE_OUT_MARGIN", OFFSET_OUT_MARGIN);
            DLog.d(TAG, "SendAutoLockServiceIntent extra Values in order (1 bolean & 4 int): true," + rssiInform.mMid + "," + rssiInform.mLow + "," + OFFSET_IN_MARGIN + "," + OFFSET_OUT_MARGIN + ";");
        }

        BroadcastHelper.sendBroadcast(ConnectionManager.getContext(), intent, "com.sec.android.permission.SMART_UNLOCK");

        if (autoLockService == true) {
            requestMonitorRawRssi(connectionManager, device);
        }
    }

    /**
     * Needs both arguments non-null. After the alert it requests monitoring again, and it does so
     * even when the broadcast threw, because that exception is caught and logged.
     */
    public static void SendOutOfRangeAlert(ConnectionManager connectionManager, BluetoothDevice device) {

        if (!isSupportAutoLock()) {
            return;
        }

        if ((connectionManager == null) || (device == null)) {
            DLog.w(TAG, "Fail - send Weak RSSI alert - param is null");
            return;
        }

        DLog.d(TAG, "send Weak RSSI alert");

        try {
            Intent intent = new Intent(BluetoothDeviceFactory.get().getActionOutOfRangeAlert());
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            BroadcastHelper.sendBroadcast(ConnectionManager.getContext(), intent, "com.sec.android.permission.SMART_UNLOCK");
        } catch (Exception e) {
            DLog.d(TAG, "send intent fail - " + e.toString());
        }

        requestMonitorRawRssi(connectionManager, device);
    }

    /**
     * Needs only the device, and unlike the out-of-range alert it does not request monitoring
     * again after broadcasting.
     */
    public static void SendInRangeAlert(BluetoothDevice device) {

        if (!isSupportAutoLock()) {
            return;
        }

        if (device == null) {
            DLog.w(TAG, "Fail - send Weak Strong alert - device is null");
            return;
        }

        DLog.d(TAG, "send Strong RSSI alert");

        try {
            Intent intent = new Intent(BluetoothDeviceFactory.get().getActionInRangeAlert());
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            BroadcastHelper.sendBroadcast(ConnectionManager.getContext(), intent, "com.sec.android.permission.SMART_UNLOCK");
        } catch (Exception e) {
            DLog.d(TAG, "send intent fail - " + e.toString());
        }
    }
}
