/*
 * Tracks the Bluetooth hands-free (headset) profile for a watch and tells the connection manager's
 * data exchange controller whether the watch's HFP slot is free. initialize asks the default
 * adapter for a headset proxy. The proxy arrives later through mServiceListener, which keeps it in
 * mBluetoothHeadset for the status queries. In onConnectionEventReceived, a DISCONNECTED state
 * schedules an "available" notice on the constructor's looper after ten seconds. A CONNECTED state
 * cancels the stored pending notice and sends an "unavailable" notice at once.
 */
package com.samsung.android.hostmanager.connectionmanager.profile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothHeadsetFactory;
import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.List;

public class HFPHandlerForOC extends HFPHandler {
    private static String TAG = "HFPHandlerForOC";
    /**
     * Null until onServiceConnected delivers the headset proxy and again after
     * onServiceDisconnected, so every reader must cope with null.
     */
    private BluetoothHeadset mBluetoothHeadset = null;
    /**
     * Holds the latest delayed "available" task so the CONNECTED branch can remove it from the
     * handler before it runs.
     */
    private SendingMessageTask mSendingTask = null;
    /**
     * Delay in milliseconds for postDelayed: a DISCONNECTED event at time t sends the available
     * notice at t + 10000 ms unless a CONNECTED event removes the task first.
     */
    private static final int HFP_SLOT_CONNECTION_WAITING_TIME = 10 * 1000; // 10 sec
    /**
     * Runs each SendingMessageTask on the thread of the looper passed to the constructor.
     */
    private Handler mSendingMessageHandler;
    private static final int DISABLE_INBANDRING = 0;

    public HFPHandlerForOC(ConnectionManager aCm, Looper looper) {
        super(aCm);
        mSendingMessageHandler = new Handler(looper);
    }

    private BluetoothProfile.ServiceListener mServiceListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (BluetoothProfile.HEADSET == profile) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                // Only headset proxies are kept, and the cast is valid because the profile id was
                // checked first.
                HFPHandlerForOC.this.initWearableState(mBluetoothHeadset);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (BluetoothProfile.HEADSET == profile) {
                mBluetoothHeadset = null;
            }

        }
    };

    @Override
    public void initialize() {
        DLog.d(TAG, "initialize");
        // The proxy request returns before the proxy exists, so until the listener fires,
        // mBluetoothHeadset stays null and isHfpConnected returns false. With no adapter, no proxy
        // is ever requested.
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null)
            mAdapter.getProfileProxy(getContext(), mServiceListener, BluetoothProfile.HEADSET);
    }

    /**
     * Only logs the connected headset list; nothing is stored, so this call changes no state.
     */
    private void initWearableState(BluetoothHeadset proxy) {
        DLog.d(TAG, "init Wearable State (HFP)");

        List<BluetoothDevice> connectedDevices = null;
        try {
            connectedDevices = proxy.getConnectedDevices();
        } catch (Exception e) {
            DLog.w(TAG, "initWearableState: problem occurs while calling getConnectedDevices, " + e.getMessage());
            e.printStackTrace();
        }
        if (connectedDevices == null || connectedDevices.isEmpty()) {
            DLog.w(TAG, "No HFP connected device");
        }
    }

    @Override
    public void terminate() {
        DLog.d(TAG, "terminate");
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null)
            mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
    }

    @Override
    public void updateConnectedState(BluetoothDevice device) {
        DLog.v(TAG, "update Connected State (HFP)");

    }

    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle args) {
        DLog.d(TAG, "onConnectRequested - this is ignore why device is not samsung's");
        return true;
    }

    public boolean isHfpConnected(BluetoothDevice mDevice){
        boolean isHfpConnected = false;
        if(mBluetoothHeadset == null) {
            return isHfpConnected;
        }
        // If getConnectionState throws, this default stays and the method returns false.
        // Connecting and disconnecting states also give false, since only STATE_CONNECTED counts.
        int connectedState = BluetoothProfile.STATE_DISCONNECTED; // default : disconnected
        try {
            connectedState = mBluetoothHeadset.getConnectionState(mDevice);
        } catch (Exception e) {
            DLog.w(TAG, "isHfpConnected: problem occurs while calling getConnectionState, " + e.getMessage());
            e.printStackTrace();
        }
        if (connectedState == BluetoothProfile.STATE_CONNECTED) {
            isHfpConnected = true;
        }

        return isHfpConnected;
    }

    public boolean isConnectedHeadsetDevice() {
        List<BluetoothDevice> connectedDevices = null;
        try {
            // While the proxy is still null, this call throws NullPointerException inside the try,
            // so the method logs it and returns false.
            connectedDevices = mBluetoothHeadset.getConnectedDevices();
        } catch (Exception e) {
            DLog.w(TAG, "isConnectedHeadsetDevice: problem occurs while calling getConnectedDevices, " + e.getMessage());
            e.printStackTrace();
        }
        return (connectedDevices != null && !connectedDevices.isEmpty());
    }

    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle args) {
        DLog.v(TAG, "onCancelRequested - this is ignore why device is not samsung's");
        return true;
    }

    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle args) {
        DLog.v(TAG, "onDisconnectRequested - this is ignore why device is not samsung's");
        return true;
    }

    @Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle args) {
        DLog.v(TAG, "onConnectionEventReceived");
        // A null device or an active user cancel gives false; every other path returns true,
        // including events that are ignored.
        if (device == null) {
            DLog.w(TAG, "device is null!!");
            return false;
        }
        String state = args.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");
        // Notifications use the device converted from the bundle, not the device parameter. A null
        // result is logged as a non-watch device and skipped.
        BluetoothDevice connectedDevice = DeviceConverter.convertToBluetoothDevice(args);
        if (connectedDevice != null) {
            // While the shared wearable state reports a user cancel, no slot notification is sent
            // or scheduled for either state.
            if (mWearableState.getUserCancelStatus()) {
                DLog.w(TAG, "isUserCancel = true. User don't want to receive HFP state notification.");
                return false;
            } else {
                if (Event.ServiceState.DISCONNECTED.name().equals(state)) {
                     // Each DISCONNECTED event creates a new task that captures the converted
                     // device, and the field then refers only to this latest task.
                     mSendingTask = new SendingMessageTask(connectedDevice);
                     mSendingMessageHandler.removeCallbacks(mSendingTask);
                     mSendingMessageHandler.postDelayed(mSendingTask, HFP_SLOT_CONNECTION_WAITING_TIME);
                     DLog.d(TAG, "sendAvailableHFPSlotNotification MSG - HFP_SLOT_CONNECTION_WAITING_TIME");

                } else if (Event.ServiceState.CONNECTED.name().equals(state)) {
                    // If BT connection is established, send unavailable HFP Slot
                    DLog.d(TAG, "sendUnavailableHFPSlotNotification");
                    // Removing the pending available notice stops it from firing after the link is
                    // back and contradicting the unavailable notice sent next. For example, with
                    // DISCONNECTED at 0 s and CONNECTED at 4 s, the task due at 10 s is removed
                    // and only the unavailable notice goes out.
                    mSendingMessageHandler.removeCallbacks(mSendingTask);
                    getConnectionManager().getDataExchangeController().sendUnavailableHFPSlotNotification(connectedDevice.getAddress(), connectedDevice);

                    // Applied only on API level 23 (M) or later, on a device SharedCommonUtils
                    // reports as Samsung's, and only once the proxy is bound.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SharedCommonUtils.isSamsungDevice() && mBluetoothHeadset != null
                            ) {
                        DLog.d(TAG, "In samsung device case, In-Band should be set even if it operates like OC without haveAPInSupportBLE() support.");
                        // Targets the device parameter rather than the converted device, and
                        // passes DISABLE_INBANDRING as the setting value through the headset
                        // factory.
                        BluetoothHeadsetFactory.get().setHeadsetSetting(mBluetoothHeadset, device, DISABLE_INBANDRING);
                    }
                }
            }
        } else {
            DLog.w(TAG, "Device is not watch(or gear). So ignore it.");
        }
        return true;

    }

    /**
     * An inner, non-static class, so run can reach the enclosing handler's connection manager.
     * Each posting runs it once.
     */
    class SendingMessageTask implements Runnable {
        private BluetoothDevice mDevice;

        SendingMessageTask(BluetoothDevice device) {
            this.mDevice = device;
        }

        @Override
        public void run() {
            DLog.d(TAG, "sendAvailableHFPSlotNotification complete");
            // Sends the device captured when the task was created, so a later event for another
            // watch does not change this notice.
            getConnectionManager().getDataExchangeController().sendAvailableHFPSlotNotification(mDevice.getAddress(), mDevice);
        }
    }
}
