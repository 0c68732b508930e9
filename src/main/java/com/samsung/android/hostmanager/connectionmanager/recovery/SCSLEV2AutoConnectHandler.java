/*
 * Single shared LE auto-connect handler built on SCSLEAutoConnectHandler, with SDK duty scanning
 * turned on in its scan manager. When a scan reports a device, it records the find, stops the
 * scan, and checks the GSIM counters. It then either stops, connects directly, or takes the
 * local-disconnect path. Recovery runs only in the owner process and picks one of three paths:
 * first-connection reset, Bluetooth off/on, or a plain retry.
 */
package com.samsung.android.hostmanager.connectionmanager.recovery;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.GearScanCallback;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;

public class SCSLEV2AutoConnectHandler extends SCSLEAutoConnectHandler {
    private static final String TAG = "SCSLEV2AutoConnectHandler";

    /**
     * Created lazily by getInstance and shared afterwards.
     */
    private static SCSLEV2AutoConnectHandler pInstance = null;

    public void clearRSSIStep() {
        mBleScanManager.clearRSSIStep();
    }

    private SCSLEV2AutoConnectHandler(ConnectionManager cm, Looper cmLooper, BluetoothGattCallback innerCallback, GearScanCallback gearsCallback) {
        super(cm, cmLooper, innerCallback, gearsCallback);
        // Set in the constructor, so the single instance always scans with SDK duty enabled.
        mBleScanManager.setIsUseSdkDuty(true);
    }

    /**
     * Returns null without creating anything when cm or innerCallback is null. Once the instance
     * exists, later calls return it and ignore their arguments. Creation is double-checked under
     * the inherited mLocker.
     */
    public static SCSLEV2AutoConnectHandler getInstance(ConnectionManager cm, Looper cmLooper, BluetoothGattCallback innerCallback, GearScanCallback gearsCallback) {
        if (cm == null) {
            DLog.w(TAG, "SCSLEV2AutoConnectHandler - Sorry! ConnectionManager instance is null");
            return null;
        }

        if (innerCallback == null) {
            DLog.w(TAG, "SCSLEV2AutoConnectHandler - Sorry! BluetoothGattCallback instance is null");
            return null;
        }

        if (pInstance == null) {
            synchronized (mLocker) {
                if (pInstance == null) {
                    pInstance = new SCSLEV2AutoConnectHandler(cm, cmLooper, innerCallback, gearsCallback);
                }
            }
        }

        return pInstance;
    }

    @Override
    protected void foundGearDevice(BluetoothDevice btDevice, int rssi) {
        if (btDevice == null) {
            DLog.w(TAG, "foundGearDevice - device instance is NULL");
            return;
        }

        // A scan that is no longer running means an earlier result was already handled, so
        // duplicate results are dropped here.
        if (!mBleScanManager.isLEScanRunning()) {
            DLog.w(TAG, "foundGearDevice - device already found ");
            return;
        }

        // getName is wrapped so that a failure only affects the log line.
        try {
            DLog.d(TAG, "foundGearDevice - " + btDevice.getName() + "'s rssi : " + rssi);
        } catch (Exception e) {
            DLog.w(TAG, "foundGearDevice: problem occurs while calling getName, " + e.getMessage());
            e.printStackTrace();
        }

        // Records the find with the RSSI converted to text.
        writeBasicConnectionDb(btDevice.getAddress(), Event.ReasonType.FOUND_DEVICE.toString(), String.valueOf(rssi));

        // Scanning stops as soon as a device is accepted, before any connection work starts.
        if (mBleScanManager.isLEScanRunning()) {
            DLog.d(TAG, "[BLE] foundGearDevice - stopLEScan");
            mBleScanManager.stopLEScan();
        }

        // At the maximum GSIM retry count the scan stays stopped and no connection is attempted.
        if (mGSIMManager.isMAXGSIMRetryCnt(btDevice.getAddress())) {
            DLog.d(TAG, "[BLE] foundGearDevice : MAX count!.so stop AC ");
            return;
        }

        AutoConnectSet deviceSet = getDeviceSet(btDevice.getAddress());
        if (deviceSet == null) {
            DLog.d(TAG, "foundGearDevice - dataset object was null");
            return;
        }
        // Moves the set's RSSI checker state to 4 before the connect path is chosen.
        deviceSet.setRSSICheckerState(4);

        // When the GSIM reset count condition holds, the device is connected right after the scan.
        // Otherwise it goes through AfterDisconnectLEfromLocal.
        if (mGSIMManager.isGearResetCnt(btDevice.getAddress())) {
            DLog.d(TAG, "[BLE] foundGearDevice : connectLEdeviceAfterLEScan - GSIM count");
            connectLEdeviceAfterLEScan(btDevice);
        } else {
            DLog.d(TAG, "[BLE] foundGearDevice : AfterDisconnectLEfromLocal");
            AfterDisconnectLEfromLocal(btDevice);
        }
    }

    @Override
    protected void handleLEConnectionBasedRecovery(AutoConnectSet deviceSet, BluetoothDevice btDevice) {
        // Processes other than the owner's return without touching any counters or state.
        if (!CommonUtils.isProcessRunningInOwner(mContext)) {
            DLog.d(TAG,"Recovery : this logic must be run in owner userId(0)");
            return ;
        }

        // State 0 is treated as a first connection request, so both the retry and GSIM counts are
        // reset before recovery.
        if (checkState(deviceSet, 0)) {
            DLog.d(TAG,"Recovery : recovery for first connection requestion.." );

            initRetryCnt(btDevice);
            initGSIMRetryCnt(btDevice);

            processRecovery(btDevice);
        } else if (mGSIMManager.isGearResetCnt(btDevice.getAddress())) {
            DLog.d(TAG,"Recovery : request to recovery (BT OFF/ON)");

            // The checker state is reset to 0 and Bluetooth is toggled before the set is saved.
            // The reset count is incremented only after the toggle request.
            deviceSet.setRSSICheckerState(0);
            runBluetoothStateOffOn(btDevice);
            updateDataSet(btDevice.getAddress(), deviceSet);

            mGSIMManager.addBluetoothResetCnt(btDevice.getAddress());
        } else {
            // The GSIM count is left alone here so it keeps accumulating. Only the normal retry
            // count is reset.
            updateDataSet(btDevice.getAddress(), deviceSet);
            initRetryCnt(btDevice);

            processRecovery(btDevice);
        }
    }

}
