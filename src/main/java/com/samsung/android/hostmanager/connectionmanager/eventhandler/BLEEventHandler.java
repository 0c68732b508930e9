/*
 * Supplies the LE scan callback and the GATT callback used during auto connection, and forwards
 * what they report to the connection controller. Most reports go out as message 545, and RSSI
 * monitoring goes out as 546. Each bundle carries the device plus an AUTO_CONNECTION_STRING_STEP
 * value naming the step. Scan results are filtered by manufacturer data, mapped from the LE device
 * to its BR device through the shared WearableState, and checked against that device's
 * AutoConnectSet before a found or stop message is sent. EventHandler hands both callbacks out
 * through getScanCallback and getGattCallback.
 */
package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.List;

public class BLEEventHandler extends BaseEventHandler {

    private static String TAG = "BleEventHandler";
    /**
     * 0x75 and 0x7500 are the same manufacturer id with its two bytes swapped; onScanResult tries
     * 0x7500 first and falls back to 0x75.
     */
    private static int SAMSUNG_MANUFACTURE_DATA            = 0x75;    // little endian
    private static int SAMSUNG_MANUFACTURE_DATA_REVERSE = 0x7500;  // big endian

    public BLEEventHandler(){
        DLog.d(TAG, "initialize");
    }

    GearScanCallback mScanCallback = new GearScanCallback() {
        private static final int RESET_MODE = 0x01;
        private static final int PRPOSE_DATA = 0x05;
        // Null until setTargetAddress is called; onScanFailed uses it because a scan failure
        // carries no device of its own.
        private BluetoothDevice mTargetDevice = null;

        @Override
        public BluetoothDevice getTargetDevice() {
            return mTargetDevice;
        }

        @Override
        public void setTargetAddress(BluetoothDevice targetDevice) {
            mTargetDevice = targetDevice;
        }

        private void sendStopAutoConnectionMessage(BluetoothDevice device) {
            Bundle data = new Bundle();
            data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(device));
            data.putString("AUTO_CONNECTION_STRING_STEP", "STOP_AUTO_CONNECTION");

            notifyEvent("CONNECTIONCONTROLLER",
                    545, data, null);

        }

        private void sendFoundMessage(BluetoothDevice device, int rssi) {
            Bundle data = new Bundle();
            data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(device));
            data.putString("AUTO_CONNECTION_STRING_STEP", "MSG_FOUND_DEVICE");
            data.putInt("AUTO_CONNECTION_INT_MONITOR_RSSI", rssi);

            notifyEvent("CONNECTIONCONTROLLER",
                    545, data, null);
        }

        // Returns false only when the byte at index 5 equals 1 or the payload is too short to hold
        // it. For example, a 6-byte payload with payload[5] = 0x02 gives true, while a 5-byte
        // payload gives false. The caller must pass a non-null array.
        public boolean IsAutoConnectionMode(byte[] payload) {
            // A payload too short to carry the purpose byte is treated as reset mode
            byte sid = RESET_MODE;
            // The length must be at least 6 for index 5 to exist.
            if (payload.length > PRPOSE_DATA )
                sid = payload[PRPOSE_DATA];

            if(sid == RESET_MODE) {
                return false;
            }

            return true;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            DLog.d(TAG, "[BLE] onScanResult");
            BluetoothDevice mDevice = result.getDevice();

            if (result == null) {
                DLog.w(TAG, "onScanResult - result is null");
                return;
            }

            if ((mDevice!= null) && (mDevice.getAddress() != null)) {
                // A result with no manufacturer data under either byte order is ignored, so no
                // message is sent for it.
                byte[] manufacture_data = result.getScanRecord().getManufacturerSpecificData(SAMSUNG_MANUFACTURE_DATA_REVERSE);
                if (manufacture_data == null) {
                    DLog.d(TAG, "onScanResult - manufacture_data is null - get again");
                    manufacture_data = result.getScanRecord().getManufacturerSpecificData(SAMSUNG_MANUFACTURE_DATA);
                    if (manufacture_data == null) {
                        DLog.w(TAG, "onScanResult - manufacture_data is null");
                        return;
                    }
                }

                if (mWearableState == null) {
                    DLog.w(TAG, "mWearableState is null");
                    return;
                }
                // The AutoConnectSet is keyed by the BR address, so the LE device from the scan is
                // converted before the lookup.
                BluetoothDevice bRdevice = mWearableState.convertBRdeviceFromLEdevice(mDevice);
                AutoConnectSet deviceSet = mWearableState.getACDeviceSet(bRdevice.getAddress());

                boolean IsAutoConnectionModeGear = IsAutoConnectionMode(manufacture_data);

                DLog.d(TAG, "onScanResult - IsAutoConnectionMode(Gear) : " + IsAutoConnectionModeGear);

                if (deviceSet == null) {
                    DLog.w(TAG, "onScanResult - deviceSet is null.");
                    return;
                }
                // Results that arrive after auto connection was turned off for this device are
                // dropped, so a cancel is not followed by a found or stop message.
                if (deviceSet.getAutoConnectionFlag() == false) {
                    DLog.w(TAG, "On the case of cancel AC during wait response, stop this logic.");
                    return;
                }

                // A device that is advertising without auto-connection mode ends the attempt;
                // otherwise the scan RSSI travels with the found message for the controller to act
                // on.
                if (IsAutoConnectionModeGear == false) {
                    DLog.d(TAG, "onScanResult - it is not auto connection mode. stop AC.");
                    sendStopAutoConnectionMessage(bRdevice);
                } else {
                    int rssi = result.getRssi();
                    DLog.d(TAG, "[BLE] onScanResult - " +  mDevice.getAddress() + "'s rssi : " + rssi);
                    sendFoundMessage(bRdevice, rssi);
                }
            }else {
                DLog.w(TAG, "onScanResult - device object or address was null. return");
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            DLog.d(TAG, "[BLE] onScanFailed");

            // The switch only logs; every error code, known or not, still leads to the failure
            // message below once a target device is set.
            switch (errorCode) {
                case SCAN_FAILED_ALREADY_STARTED:
                    DLog.w(TAG, "SCAN_FAILED_ALREADY_STARTED");
                    break;
                case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                    DLog.w(TAG, "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED");
                    break;
                // In the Android scan API, error code 3 is SCAN_FAILED_INTERNAL_ERROR.
                case 3:
                    DLog.w(TAG, "SCAN_FAILED_INTERNAL_ERROR");
                    break;
                case SCAN_FAILED_FEATURE_UNSUPPORTED:
                    DLog.w(TAG, "SCAN_FAILED_FEATURE_UNSUPPORTED");
                    break;
                default:
                    DLog.i(TAG, "onScanFailed : errorCode : " + errorCode);
                    break;
            }

            Bundle data = new Bundle();

            if (mScanCallback == null) {
                DLog.d(TAG, "mScanCallbacks is null. so return.");
                return;
            }

            // With no target device there is nothing to put in the bundle, so the failure is only
            // logged.
            BluetoothDevice targetDevice = mScanCallback.getTargetDevice();
            if (targetDevice == null) {
                DLog.d(TAG, "device is null. so return.");
                return;
            }

            data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(targetDevice));
            data.putString("AUTO_CONNECTION_STRING_STEP", "MSG_LE_SCAN_FAIL_CALLBACK");
            // The raw error code is passed on so the controller can decide how to react to it.
            data.putInt("BUNDLE_CMKEY_STRING_ERRORCODE", errorCode);

            notifyEvent("CONNECTIONCONTROLLER",
                    545, data, null);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results are only logged and never produce an event.
            DLog.i(TAG, "onBatchScanResults");
        }

    };

    public BluetoothGattCallback getGattCallback() {
        if (mGattCallbacks == null) {
            DLog.w(TAG, "mGattCallbacks is null");
            return null;
        }
        return mGattCallbacks;
    }

    public GearScanCallback getScanCallback() {
        if (mScanCallback == null) {
            DLog.w(TAG, "mScanCallback is null");
            return null;
        }
        return mScanCallback;
    }

    private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Every state change is forwarded without filtering, with both the status and the new
            // state in the bundle.
            Bundle data = new Bundle();
            BluetoothDevice device = gatt.getDevice();

            DLog.d(TAG, "[BLE] onConnectionStateChange device is " + device + ", " + status + ", " + newState);

            if (mWearableState == null) {
                DLog.w(TAG, "mWearableState is null");
                return;
            }
            BluetoothDevice bRdevice = mWearableState.convertBRdeviceFromLEdevice(device);
            data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(bRdevice));
            data.putString("AUTO_CONNECTION_STRING_STEP", "MSG_GATT_CONNECTION_STATE_CHANGE");
            data.putInt("AUTO_CONNECTION_INT_GATT_STATE", status);
            data.putInt("AUTO_CONNECTION_INT_GATT_NEWSTATE", newState);
            notifyEvent("CONNECTIONCONTROLLER",
                    545, data, null);
        }

        // Sends 546, not 545, so RSSI monitoring goes to the controller under its own message id.
        public void onMonitorRssi(BluetoothGatt gatt, int rssi) {

            BluetoothDevice device = gatt.getDevice();
            DLog.d(TAG, "[BLE] onMonitorRssi rssi value is " + rssi + " and device is " + device);

            if (mWearableState == null) {
                DLog.w(TAG, "mWearableState is null");
                return;
            }
            BluetoothDevice bRdevice = mWearableState.convertBRdeviceFromLEdevice(device);

            Bundle data = new Bundle();
            data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(bRdevice));
            data.putString("AUTO_CONNECTION_STRING_STEP", "MSG_MONITOR_RSSI");
            data.putInt("AUTO_CONNECTION_INT_MONITOR_RSSI", rssi);
            notifyEvent("CONNECTIONCONTROLLER",
                    546, data, null);
        }

        // Routes this callback name into onMonitorRssi, so both names produce the same 546
        // message.
        public void semOnMonitorLeRssi(BluetoothGatt gatt, int rssi) {
            DLog.d(TAG, "semOnMonitorLeRssi called. transfer legacy callbacks");
            onMonitorRssi(gatt, rssi);
        }
    };
}
