/*
 * Runs a Bluetooth discovery on request to find one target device, and reports back when the scan
 * ends without finding it. Commands 17 and 18 reach DiscoveryControlWorker, which runs them on
 * ConnectionManager.excutor. Command 17 stores the target address, registers the discovery
 * receiver and starts discovery. Events 529 and 530 come back through onReceivedEvent: seeing the
 * target stops discovery silently, while a scan that finishes first sends command 21 with the
 * target's bundle. mIsRequestedFromGM, mTargetAddress and mIgnoreNextScanFinished are shared
 * between the worker and the event path.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.eventhandler.EventHandler;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public class DiscoveryController extends ControlMessageHandler implements ControlCallback {
    private static String TAG = "DiscoveryController";
    private EventHandler mEventHandler;
    private String mTargetAddress = null;
    /**
     * Set just before startDiscovery in requestStartScan and cleared by a matching device, a
     * finished scan or terminate; while it is false, handleDeviceAdded and handleScanFinished do
     * nothing.
     */
    private boolean mIsRequestedFromGM = false;
    /**
     * The next call of handleScanFinished that sees it true clears it and returns without acting.
     */
    private volatile boolean mIgnoreNextScanFinished = false;
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    DiscoveryController(ConnectionManager connectionManager) {
        super(connectionManager);

        this.mEventHandler = connectionManager.getEventHandler();
        this.mEventHandler.registerCallback(this, "DISCOVERYCONTROLLER");
    }

    /**
     * Cancels discovery only when this controller started it and it is still running, so a scan
     * begun elsewhere is left alone; mTargetAddress and the receiver registration are not touched
     * here.
     */
    public void terminate() {
        if (mIsRequestedFromGM && mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
            mIsRequestedFromGM = false;
        }
    }

    protected Worker createWorker() {
        return new DiscoveryControlWorker();
    }

    public void onReceivedEvent(int cmdID, Bundle data, Intent intent) {
        switch (cmdID) {
            case 530:
                handleScanFinished();
                return;
            case 529:
                handleDeviceAdded(intent);
                return;
            default:
                DLog.w(TAG, "onReceivedEvent: Invalid event! Should NOT enter here.");
        }
    }

    /**
     * Stops the scan as soon as a discovered device's address equals mTargetAddress. Clearing
     * mIsRequestedFromGM here makes any later finished event a no-op in handleScanFinished, so no
     * command 21 is sent once the target has been seen. Devices with other addresses leave all
     * state unchanged.
     */
    private void handleDeviceAdded(Intent intent) {
        if (mIsRequestedFromGM) {
            DLog.d(TAG, "handleDeviceAdded - mIsRequestedFromGM is true");
            BluetoothDevice addedObj = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (addedObj == null) {
                DLog.w(TAG, "handleDeviceAdded: added device was null");
                return;
            } else if (mTargetAddress == null) {
                DLog.w(TAG, "handleDeviceAdded: mTargetDevice was null");
                return;
            } else if (mTargetAddress.equals(addedObj.getAddress())) {
                DLog.d(TAG, "handleDeviceAdded: Update COD success - " + mTargetAddress);
                mBluetoothAdapter.cancelDiscovery();
                mIsRequestedFromGM = false;
                mTargetAddress = null;
                mEventHandler.unregisterDiscoveryReceiver();
            }
        }
    }

    /**
     * Handles the end of a requested scan that never met the target. The flag is cleared and the
     * receiver unregistered first, so the early returns below still end the request. The target
     * address is then turned into a device, wrapped by DeviceConverter and sent as command 21
     * through the connection manager.
     */
    private void handleScanFinished() {
        if (mIgnoreNextScanFinished) {
            mIgnoreNextScanFinished = false;
            return;
        }
        if (mIsRequestedFromGM) {
            mIsRequestedFromGM = false;
            mEventHandler.unregisterDiscoveryReceiver();
            if (mTargetAddress == null) {
                DLog.w(TAG, "handleScanFinished: mTargetDevice was null");
                return;
            }
            BluetoothDevice addedObj = mBluetoothAdapter.getRemoteDevice(mTargetAddress);
            if (addedObj == null) {
                DLog.w(TAG, "handleScanFinished: added device was null");
                return;
            }
            mTargetAddress = null;
            Bundle bundle = new Bundle();
            bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(addedObj));
            getConnectionManager().requestCommand(21, bundle);
        }
    }

    private class DiscoveryControlWorker extends Worker {

        DiscoveryControlWorker() {
            super();
        }

        /**
         * The message is copied into a final local so the anonymous Runnable can read it; the
         * command runs on ConnectionManager.excutor, not on the caller's thread, and commands
         * other than 17 and 18 are dropped.
         */
        public void work(CVMessage message) {
            final CVMessage cvm = message;
            ConnectionManager.excutor.execute(new Runnable() {
                public void run() {
                    switch (cvm.getCmdID()) {
                        case 17:
                            requestStartScan();
                            return;
                        case 18:
                            requestStopScan();
                            return;
                        default:
                            return;
                    }
                }

                // Reads the target from the bundle under BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE. A
                // null device, an absent or disabled adapter, or a missing event handler each end
                // the request before any receiver is registered.
                private void requestStartScan() {
                    Bundle itemBundle = cvm.getBundle();
                    BluetoothDevice requestedDevice = DeviceConverter.convertToBluetoothDevice(
                            (Bundle) itemBundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE"));
                    if (requestedDevice == null) {
                        DLog.d(DiscoveryController.TAG, "requestStartScan() - requested device was null");
                        return;
                    }
                    mTargetAddress = requestedDevice.getAddress();
                    if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                        DLog.d(DiscoveryController.TAG, "requestStartScan() - mBluetoothAdapter is not available");
                        return;
                    }
                    if (mEventHandler == null) {
                        DLog.d(DiscoveryController.TAG, "requestStartScan() - mEventHandler is null");
                        return;
                    }
                    DLog.d(DiscoveryController.TAG, "requestStartScan() - registerDiscoveryReceiver ");
                    mEventHandler.registerDiscoveryReceiver();
                    // A running discovery is cancelled after the receiver is registered, and its
                    // finished event is skipped so it does not end the new scan.
                    if (mBluetoothAdapter.isDiscovering()) {
                        mIgnoreNextScanFinished = true;
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    DLog.d(DiscoveryController.TAG, "requestStartScan() - startDiscovery ");
                    mIsRequestedFromGM = true;
                    mBluetoothAdapter.startDiscovery();
                }

                // Only cancels discovery; mIsRequestedFromGM and mTargetAddress stay set, so if
                // the receiver reports the resulting finished event, handleScanFinished still
                // sends command 21.
                private void requestStopScan() {
                    if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                        DLog.d(DiscoveryController.TAG, "requestStopScan() - mBluetoothAdapter is not available");
                    } else {
                        DLog.d(DiscoveryController.TAG, "requestStopScan() - cancelDiscovery ");
                        mBluetoothAdapter.cancelDiscovery();
                    }
                }
            });
        }
    }
}
