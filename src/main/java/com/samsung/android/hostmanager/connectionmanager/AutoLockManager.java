/*
 * Drives Bluetooth proximity auto-lock for a wearable: it works out RSSI thresholds, asks the
 * platform to monitor raw RSSI against them, and broadcasts enable or disable, in-range and
 * out-of-range intents that only receivers holding the SMART_UNLOCK permission get. Each public
 * method first calls isSupportAutoLock and does no further work when it returns false. Thresholds
 * come from getTunningRssiValue, which takes model values from BluetoothDeviceFactory or fixed
 * defaults, shifts the low value by a random -1, 0 or +1 and then adds any per-device offsets.
 * setManualRssi follows the same checks with caller-supplied low and mid values and shows the
 * result in a toast.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.Random;

public class AutoLockManager {
    private static String TAG = "AutoLockManager";
    private static final boolean IS_VALID = true;
    /**
     * Sent unchanged as the in-range and out-of-range margin extras, so the out-of-range alert
     * gets no margin.
     */
    private static final int OFFSET_IN_MARGIN = 3;
    private static final int OFFSET_OUT_MARGIN = 0;

    /**
     * Returns false when no ConnectionManager instance exists; otherwise BLE support, an admin
     * user and no built-in smart lock support must all hold.
     */
    private static boolean isSupportAutoLock() {
        boolean ret = false;

        ConnectionManager connectionManager = ConnectionManager.getInstance();

        if (connectionManager == null) {
            DLog.d_service(TAG, "connectionManager = " + ret);
        } else {
            if (BluetoothUtil.isSupportBLEDevice() && CommonUtils.isAdminUser(ConnectionManager.getContext())
                    && !CommonUtils.isSmartLockSupport(ConnectionManager.getContext())) {
                ret = true;
            }
            DLog.d_service(TAG, "isSupportAutoLock = " + ret);
        }
        return ret;
    }

    /**
     * Holds one threshold set: mLow becomes the out-of-range criterion, mMid the in-range
     * criterion, and mHigh is only passed to monitorRawRssi.
     */
    private static class RssiInform {
        int mHigh;
        int mMid;
        int mLow;
    }

    /**
     * Returns null only when connectionManager or device is null; any other call yields a filled
     * RssiInform.
     */
    private static RssiInform getTunningRssiValue(ConnectionManager connectionManager, BluetoothDevice device) {
        boolean isValue = false;
        RssiInform retvalue;
        int offset_low = 0;
        int offset_mid = 0;
        int offset_high = 0;
        if (connectionManager == null || device == null) {
            DLog.w_service(TAG, "getTunningRssiValue - have null param");
            retvalue = null;
        } else {
            // A null offset array leaves all three offsets at 0 and skips the later addition; a
            // non-null one is read as low, mid, high at indexes 0 to 2.
            int[] wearableRssi = connectionManager.getWearableState().getRssiOffset(device.getAddress());
            if (wearableRssi != null) {
                offset_low = wearableRssi[0];
                offset_mid = wearableRssi[1];
                offset_high = wearableRssi[2];
                DLog.d_service(TAG, "getTunningRssiValue, rssi offset: " + wearableRssi[0] + ", " + wearableRssi[1]
                        + ", " + wearableRssi[2]);
            }
            int low = -1, mid = -1, high = -1;
            // Each value stays -1 if its read fails; NoSuchMethodError is an Error, not an
            // Exception, so it needs its own catch, and a failure at mid leaves mid and high at
            // -1, which sends the code to the defaults below.
            try {
                low = BluetoothDeviceFactory.get().getModelLowRssi();
                mid = BluetoothDeviceFactory.get().getModelMidRssi();
                high = BluetoothDeviceFactory.get().getModelHighRssi();
                DLog.d_service(TAG, "read rssi value: " + low + ", " + mid + ", " + high);
            } catch (NoSuchMethodError e) {
                DLog.w_service(TAG, "NoSuchMethodError: " + e.toString());
            } catch (Exception e) {
                DLog.w_service(TAG, "Exception: " + e.toString());
            }

            Random rn = new Random();
            rn.setSeed(System.currentTimeMillis());
            // nextInt(3) yields 0 to 2, so rv is -1, 0 or +1 and only ever shifts the low
            // threshold.
            int rv = rn.nextInt(3) - 1;

            // One bad value replaces all three with defaults: with rv = -1 that gives low -71, mid
            // -63, high 127, while valid model values -75, -65, 127 with rv = +1 give low -74.
            if (low != -1 && low <= 127 && mid != -1 && mid <= 127 && high != -1 && high <= 127) {
                isValue = true;
                low = low + rv;
            } else {
                isValue = false;
                low = (-70 + rv);
                mid = -63;
                high = 127;
            }

            // Offsets apply after the default fallback too, so offsets [2, 0, 0] turn a low of -74
            // into -72.
            if (wearableRssi != null) {
                low += offset_low;
                mid += offset_mid;
                high += offset_high;
            }

            retvalue = new RssiInform();
            retvalue.mHigh = high;
            retvalue.mMid = mid;
            retvalue.mLow = low;

            DLog.d_service(TAG, "getTunningRssiValue result = " + retvalue.mLow + ", " + retvalue.mMid + ", "
                    + retvalue.mHigh + "), from device : " + isValue);
        }
        return retvalue;
    }

    /**
     * Skips the request when thresholds are null, and catches both error types so a platform
     * without monitorRawRssi does not fail the caller.
     */
    private static void requestMonitorRawRssi(ConnectionManager connectionManager, BluetoothDevice device) {

        if (isSupportAutoLock()) {
            DLog.d_service(TAG, "requestMonitorRawRssi");
            // monitor rss fixed value start
            RssiInform rssi_val = getTunningRssiValue(connectionManager, device);
            if (rssi_val != null) {
                try {
                    BluetoothDeviceFactory.get().monitorRawRssi(device, rssi_val.mLow, rssi_val.mMid, rssi_val.mHigh);
                    DLog.d_service(TAG, "monitorRawRssi is called");
                } catch (NoSuchMethodError e) {
                    DLog.w_service(TAG, "NoSuchMethodError: " + e.toString());
                } catch (Exception e) {
                    DLog.w_service(TAG, "Exception: " + e.toString());
                }
            }
        }
    }

    /**
     * Thresholds are computed and attached only when autoLockService is false; when it is true the
     * intent carries just the device and the flag, and raw RSSI monitoring starts after the
     * broadcast.
     */
    public static void SendAutoLockServiceIntent(ConnectionManager connectionManager, BluetoothDevice device,
            boolean autoLockService) {

        if (isSupportAutoLock()) {
            DLog.d_service(TAG, "SendAutoLockServiceIntent : autoLockService - " + autoLockService);
            RssiInform rssi_val = null;
            if (!autoLockService) {
                rssi_val = getTunningRssiValue(connectionManager, device);
            }

            BluetoothDeviceFactory.get();
            Intent sendIntent = new Intent("android.bluetooth.device.action.AUTO_LOCK_SERVICE"); // Enable/Disable
            sendIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            sendIntent.putExtra("com.sec.android.service.connectionmanager.extra.AUTO_LOCK_SERVICE", autoLockService);
            // rssi_val is also null when connectionManager or device was null, in which case the
            // intent goes out without the criteria and margin extras.
            if (rssi_val != null) {
                // Autolock validity extra
                sendIntent.putExtra("extra.AUTO_LOCK_SERVICE_VALID", IS_VALID);
                // Value to trigger In Range Alert
                sendIntent.putExtra("extra.AUTO_LOCK_SERVICE_IN_CRITERIA", rssi_val.mMid);
                // Value to trigger Out Of Range Alert
                sendIntent.putExtra("extra.AUTO_LOCK_SERVICE_OUT_CRITERIA", rssi_val.mLow);
                // Margin for the In Range alert
                sendIntent.putExtra("extra.AUTO_LOCK_SERVICE_IN_MARGIN", OFFSET_IN_MARGIN);
                // Margin for the Out Of Range alert
                sendIntent.putExtra("extra.AUTO_LOCK_SERVICE_OUT_MARGIN", OFFSET_OUT_MARGIN);

                DLog.d_service(TAG, "SendAutoLockServiceIntent extra Values in order (1 bolean & 4 int): " + IS_VALID
                        + "," + rssi_val.mMid + "," + rssi_val.mLow + "," + OFFSET_IN_MARGIN + "," + OFFSET_OUT_MARGIN
                        + ";");
            }
            ConnectionManager.getContext().sendBroadcast(sendIntent, "com.sec.android.permission.SMART_UNLOCK");

            // Monitoring is requested only after the enable broadcast has gone out, and gets
            // freshly computed thresholds with a new random shift.
            if (autoLockService) {
                requestMonitorRawRssi(connectionManager, device);
            }
        }
    }

    /**
     * After the out-of-range broadcast this re-arms raw RSSI monitoring with new thresholds,
     * unlike the in-range alert below.
     */
    public static void SendOutOfRangeAlert(ConnectionManager connectionManager, BluetoothDevice device) {
        if (isSupportAutoLock()) {
            if (connectionManager == null || device == null) {
                DLog.w_service(TAG, "Fail - send Weak RSSI alert - param is null");
            } else {
                DLog.d_service(TAG, "send Weak RSSI alert");
                BluetoothDeviceFactory.get();
                Intent sendIntent = new Intent("android.bluetooth.device.action.ACTION_OUT_OF_RANGE_ALERT");
                sendIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                ConnectionManager.getContext().sendBroadcast(sendIntent, "com.sec.android.permission.SMART_UNLOCK");

                // Request Monitor Raw Rssi, monitor rss fixed value start
                requestMonitorRawRssi(connectionManager, device);
            }
        }
    }

    /**
     * Needs no ConnectionManager and does not request monitoring, so it only broadcasts.
     */
    public static void SendInRangeAlert(BluetoothDevice device) {

        if (isSupportAutoLock()) {
            if (device == null) {
                DLog.w_service(TAG, "Fail - send Weak Strong alert - device is null");
            } else {
                DLog.d_service(TAG, "send Strong RSSI alert");
                BluetoothDeviceFactory.get();
                Intent sendIntent = new Intent("android.bluetooth.device.action.ACTION_IN_RANGE_ALERT");
                sendIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                ConnectionManager.getContext().sendBroadcast(sendIntent, "com.sec.android.permission.SMART_UNLOCK");
            }
        }
    }

    /**
     * Uses the caller's min and mid as low and mid and reads only high from the model; the same
     * validation as getTunningRssiValue applies, so a -1 or over-127 input, or a failed high read,
     * replaces all three with defaults, and no per-device offsets are added.
     */
    public static void setManualRssi(ConnectionManager connectionManager, BluetoothDevice device, int min_rssi,
            int mid_rssi) {
        DLog.d_service(TAG, "setManualRssi");
        int low = min_rssi;
        int mid = mid_rssi;
        int high = -1;
        if (isSupportAutoLock()) {

            try {
                high = BluetoothDeviceFactory.get().getModelHighRssi();
            } catch (NoSuchMethodError e) {
                DLog.w_service(TAG, "NoSuchMethodError: " + e.toString());
            } catch (Exception e) {
                DLog.w_service(TAG, "Exception: " + e.toString());
            }

            boolean isValue = false;
            Random rn = new Random();
            rn.setSeed(System.currentTimeMillis());
            int rv = rn.nextInt(3) - 1;

            if (low != -1 && low <= 127 && mid != -1 && mid <= 127 && high != -1 && high <= 127) {
                isValue = true;
                low = low + rv;
            } else {
                isValue = false;
                low = (-70 + rv);
                mid = -63;
                high = 127;
            }
            // The toast shows the final values before monitorRawRssi runs, so it appears even if
            // that call then fails.
            connectionManager.getConnectionController().showToast("monitorRawRssi(" + low + ", " + mid + ", " + high + ")");
            try {
                BluetoothDeviceFactory.get().monitorRawRssi(device, low, mid, high);
                DLog.d_service(TAG, "monitorRawRssi(" + low + ", " + mid + ", " + high + "), from device : " + isValue);
            } catch (NoSuchMethodError e) {
                DLog.w_service(TAG, "NoSuchMethodError: " + e.toString());
            } catch (Exception e) {
                DLog.w_service(TAG, "Exception: " + e.toString());
            }
        }
    }
}
