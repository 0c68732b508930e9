/*
 * Tracks the Bluetooth headset (HFP) profile proxy and turns HFP state changes into slot
 * notifications for the SPP-connected wearable, but only when the HFP event comes from a different
 * device. initialize requests the proxy; the service listener stores it in mBluetoothHeadset,
 * which the query methods read and terminate closes. onConnectionEventReceived resolves the target
 * wearable through getConnectedGearDevice. On DISCONNECTED it schedules a SendingMessageTask on
 * the main-looper handler after ten seconds. On CONNECTED it cancels that pending task and sends
 * the unavailable notification at once. Connect, disconnect and cancel requests are only logged
 * and return true.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles the HFP state reported by headset devices.
 */
public class HFPHandlerForOC extends HFPHandler {
    /** log tag */
    private static String TAG = "HFPHandlerForOC";
    /**
     * Delay in milliseconds before an available-slot notification goes out after an HFP
     * disconnect; a CONNECTED event inside this window cancels it.
     */
    private static final int HFP_SLOT_CONNECTION_WAITING_TIME = 10 * 1000; // 10 sec

    /**
     * Null until onServiceConnected delivers the proxy and again after onServiceDisconnected, so
     * every reader checks it before use.
     */
    private BluetoothHeadset mBluetoothHeadset = null;
    /**
     * Bound to the connection manager's main looper, so the delayed SendingMessageTask runs on
     * that thread.
     */
    private Handler mSendingMessageHandler = null;
    /**
     * Last posted slot task, kept so the next event can remove it from the handler before posting
     * or sending anything else.
     */
    private SendingMessageTask mSendingTask = null;

    /**
     * ctor
     * @param manager reference of connection manager
     */
    public HFPHandlerForOC(ConnectionManager manager) {
        super(manager);
        mSendingMessageHandler = new Handler(ConnectionManager.getCMMainLooper());
    }


    @Override
    public void initialize() {
        DLog.d_service(TAG, "initialize");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null) {
            // The proxy arrives later through mServiceListener, so mBluetoothHeadset stays null
            // until that callback runs.
            adapter.getProfileProxy(getContext(), mServiceListener, BluetoothProfile.HEADSET);
        }
    }


    /** BluetoothProfile.ServiceListener */
    private BluetoothProfile.ServiceListener mServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (BluetoothProfile.HEADSET == profile) {
                mBluetoothHeadset = (BluetoothHeadset)proxy;
                initWearableState(mBluetoothHeadset);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (BluetoothProfile.HEADSET == profile) {
                mBluetoothHeadset = null;
            }
        }
    };


    /**
     * init HFP state.
     * @param headset BluetoothHeadset
     */
    private void initWearableState(BluetoothHeadset headset) {
        DLog.d_service(TAG, "init Wearable State (HFP)");

        // The list is only checked for logging; no state is updated from it.
        List<BluetoothDevice> devicelist = headset.getConnectedDevices();
        if (devicelist == null || devicelist.isEmpty()) {
            DLog.w_service(TAG, "No HFP connected device");
        }

    }


    @Override
    public void terminate() {
        DLog.d_service(TAG, "terminate");

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null) {
            // mBluetoothHeadset itself is not cleared here.
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
        }

    }


    @Override
    public void updateConnectedState(BluetoothDevice device) {
        DLog.v_service(TAG, "update Connected State (HFP)");
    }


    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle data) {
        DLog.d_service(TAG, "onConnectRequested - this is ignore why device is not samsung's");
        // Reports the request as handled although this handler takes no action.
        return true;
    }


    @Override
    public boolean isHfpConnected(BluetoothDevice device) {
        // False whenever no proxy is bound, whatever the device.
        return mBluetoothHeadset != null && mBluetoothHeadset.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public boolean isConnectedHeadsetDevice() {
        boolean isConnectedheadset = false;

        if (mBluetoothHeadset == null) {
            return isConnectedheadset;
        }

        // True as soon as the proxy lists at least one connected headset device, whichever device
        // that is.
        List<BluetoothDevice> headsetlist = mBluetoothHeadset.getConnectedDevices();
        if(headsetlist != null && !headsetlist.isEmpty()) {
            isConnectedheadset = true;
        }

        return isConnectedheadset;
    }


    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle data) {
        DLog.v_service(TAG, "onCancelRequested - this is ignore why device is not samsung's");
        return true;
    }


    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle data) {
        DLog.v_service(TAG, "onDisconnectRequested - this is ignore why device is not samsung's");

        return true;
    }


    @Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle data) {
        DLog.v_service(TAG, "onConnectionEventReceived");

        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
            // Returns false only for a null device or a user-cancelled state; every other path
            // returns true, even when nothing is sent.
            return false;
        } else {
            // Compared below against the DISCONNECTED and CONNECTED names; any other value sends
            // nothing.
            String state = data.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");

            // Slot notifications target the connected gear device looked up from the bundle, not
            // the device argument.
            BluetoothDevice gear_device = getConnectedGearDevice(data);

            // Null when no SPP device is connected or when the HFP event came from that SPP device
            // itself.
            if (gear_device != null) {
                /**
                 * The user cancelled the connection, so HFP state notifications are skipped.
                 */
                boolean isUserCancel = getConnectionManager().getWearableState().getUserCancelStatus();
                // getConnectedGearDevice clears this flag when the HFP event comes from the SPP
                // device itself, so a cancel stays in force only while events come from other
                // devices.
                if (isUserCancel == true) {
                    DLog.w_service(TAG, "isUserCancel = true. User don't want to receive HFP state notification.");
                    return false;
                } else {
                    /**
                     *  headset event receive
                     */
                    if (Event.ServiceState.DISCONNECTED.name().equals(state)) {

                        /**
                         * sending message for a slot after HFP_SLOT_CONNECTION_WAITING_TIME
                         */
                        mSendingMessageHandler.removeCallbacks(mSendingTask);
                        // Together with the removal above, at most one available notification is
                        // pending: two disconnects 4 s apart yield a single notification 10 s
                        // after the second.
                        mSendingTask = new SendingMessageTask(gear_device);
                        mSendingMessageHandler.postDelayed(mSendingTask, HFP_SLOT_CONNECTION_WAITING_TIME);

                        DLog.d_service(TAG, "sendAvailableHFPSlotNotification MSG - HFP_SLOT_CONNECTION_WAITING_TIME");

                    } else if (Event.ServiceState.CONNECTED.name().equals(state)) {

                        DLog.d_service(TAG, "sendUnavailableHFPSlotNotification");

                        /**
                         * sending disable message for a slot immediately
                         */
                        mSendingMessageHandler.removeCallbacks(mSendingTask);

                        // Because the pending task was removed first, a disconnect followed by a
                        // reconnect within 10 s produces only this unavailable notification.
                        getConnectionManager().getDataExchangeController().sendUnavailableHFPSlotNotification(gear_device.getAddress(), gear_device);
                    }
                }

            } else {
                DLog.w_service(TAG, "device name contain Gear so ignore it.");
            }

            return true;
        }
    }

    /**
     * Returns the first SPP-connected device when its address differs from the HFP event device's.
     * Returns null when no SPP device is connected, or when the addresses match; in that case it
     * also clears the user-cancel flag.
     */
    BluetoothDevice getConnectedGearDevice(Bundle data) {
        BluetoothDevice SPPConnectedDevice = null;
        Bundle itemBundle = data.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");

        BluetoothDevice HFPEventDevice = DeviceConverter.convertToBluetoothDevice(itemBundle);
        DLog.v_service(TAG, "HFPEventDeviceAddress : " + HFPEventDevice.getAddress());

        CopyOnWriteArrayList<BluetoothDevice> devices = getConnectionManager().getWearableState().getConnectedDevices(Event.ServiceType.SPP);

        if(!devices.isEmpty()) {
            SPPConnectedDevice = devices.get(0);  // only the first SPP device is used
            DLog.d_service(TAG, "SPPConnectedDevice.getAddress() : " + SPPConnectedDevice.getAddress());

            // Devices are matched by address string, not by object identity.
            if (SPPConnectedDevice.getAddress().equals(HFPEventDevice.getAddress())) {
                DLog.v_service(TAG, "Same device!!");
                getConnectionManager().getWearableState().setUserCancelStatus(false);
                return null;
            } else {
                DLog.d_service(TAG, "Other device HFP state was changed");
                return SPPConnectedDevice;
            }
        }

        return SPPConnectedDevice;
    }



    /**
     * Runnable to send message
     */
    class SendingMessageTask implements Runnable {

        /**
         * Captured when the task is posted, so the notification targets the device resolved for
         * that disconnect even if the SPP list changes before it runs.
         */
        private BluetoothDevice mDevice = null;

        /**
         * ctor
         */
        public SendingMessageTask(BluetoothDevice device) {
            mDevice = device;
        }

        @Override
        public void run() {
            DLog.d_service(TAG, "sendAvailableHFPSlotNotification complete");
            // Runs HFP_SLOT_CONNECTION_WAITING_TIME after posting unless a later event removed
            // this task first.
            getConnectionManager().getDataExchangeController().sendAvailableHFPSlotNotification(mDevice.getAddress(), mDevice);
        }
    }
}
