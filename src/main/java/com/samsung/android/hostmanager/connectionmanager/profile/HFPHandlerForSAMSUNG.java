/*
 * Keeps the hands-free (HFP) profile link to a wearable in step with the shared wearable state. It
 * binds the BluetoothHeadset proxy, copies links that already exist into the wearable state, and
 * sends connect and disconnect requests through BluetoothHeadsetFactory. A connect request creates
 * a retry task and a ConnectionTask for each address. The ConnectionTask runs hfpConnect on the
 * looper handler and posts itself again while the adapter is off. Profile state events then drive
 * the retry task until it ends in a recovery task. Most entry points call initialize again and
 * return false while the proxy is still unbound.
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
import com.samsung.android.hostmanager.connectionmanager.wakelock.WakeLockManager;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HFPHandlerForSAMSUNG extends HFPHandler {

    /**
     * Passed to setHeadsetSetting once a device reports CONNECTED on API M or later.
     */
    private static final int DISABLE_INBANDRING = 0;
    /**
     * The only priority value for which isPriorityOn returns false.
     */
    private static final int PRIORITY_OFF = 0;
    /**
     * The value hfpConnect writes before connecting; a device that already has it is left alone.
     */
    private static final int PRIORITY_ON = 100;

    private static String TAG = "HFPHandlerForSAMSUNG";

    /**
     * Milliseconds before StartRecoveryTask runs after the retry task gives up.
     */
    private static final int START_RECOVERY_DELAY_TIME = 1;
    /**
     * Run budget of one ConnectionTask; run decrements before calling hfpConnect, so hfpConnect
     * sees 1 and then 0, and 0 marks the last attempt.
     */
    private static final int HFP_INTERNAL_RETRY_COUNT = 2;
    /**
     * Used both as the constructor argument and as the setMode value of each
     * HFPConnectionRetryTask.
     */
    private static final int HFP_RETRY_COUNT = 1;
    /**
     * Milliseconds to wait before posting the retry task again after a CONNECTING to DISCONNECTED
     * event.
     */
    private static final int HFP_RETRY_DELAY_TIME = 1000;

    /**
     * Both handlers are built on the looper given to the constructor, so every ConnectionTask,
     * retry and recovery runnable executes on that looper's thread.
     */
    private Handler mHandler;
    private Handler mStartRecoverHandler;
    private WakeLockManager mWakeLockManager;

    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; it stays null until the
     * asynchronous binding from initialize completes, which is why callers check it and bind
     * again.
     */
    private BluetoothHeadset mBluetoothHeadset = null;
    private BluetoothProfile.ServiceListener mServiceListener = new BluetoothProfile.ServiceListener() {

        // Only the HEADSET proxy is kept, and links that already exist are copied into the
        // wearable state as soon as it arrives.
        public void onServiceConnected(int paramInt, BluetoothProfile paramBluetoothProfile) {
            if (BluetoothProfile.HEADSET == paramInt) {
                mBluetoothHeadset = (BluetoothHeadset) paramBluetoothProfile;
                updateConnectedAllState(mBluetoothHeadset);
            }
        }

        @Override
        public void onServiceDisconnected(int paramInt) {
            if (BluetoothProfile.HEADSET == paramInt) {
                mBluetoothHeadset = null;
            }
        }

    };

    /**
     * Keyed by device address; an entry lives from onConnectRequested until a cancel or
     * disconnect, a CONNECTED event, a stop condition in onConnectionEventReceived, or the end of
     * the retries.
     */
    private HashMap<String, ConnectionRetryTask> mConnectionRetryTaskMap = new HashMap<>();
    /**
     * One ConnectionTask per address, reused on every connect so that removeCallbacks can find and
     * drop a run that is still pending.
     */
    private HashMap<String, ConnectionTask> mConnectionTaskMap = new HashMap<>();

    public HFPHandlerForSAMSUNG(ConnectionManager connectionManager, Looper looper) {
        super(connectionManager);
        mHandler = new Handler(looper);
        mStartRecoverHandler = new Handler(looper);
        mWakeLockManager = WakeLockManager.getInstance(connectionManager.getApplicationContext());
    }

    /**
     * Binding is asynchronous: the proxy arrives later through mServiceListener, so callers that
     * trigger this return false instead of waiting. Without a default adapter nothing is bound and
     * the proxy stays null.
     */
    @Override
    public void initialize() {
        DLog.d(TAG, "initialize");

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.getProfileProxy(getContext(), mServiceListener, BluetoothProfile.HEADSET);
        }
    }

    /**
     * Returns null instead of throwing when the query fails, including the NullPointerException
     * raised while the proxy is null; callers treat null the same as an empty list.
     */
    private List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> devices = null;
        try {
            devices = mBluetoothHeadset.getConnectedDevices();
        } catch (Exception e) {
            DLog.w(TAG, "getConnectedDevices() : " + e);
        }
        return devices;
    }

    /**
     * Marks only devices that are connected at the Bluetooth level and also in the last-connected
     * set. For example, with A and B connected and a last-connected set of {B}, only B is added to
     * the requested list and set to HFP CONNECTED.
     */
    private void updateConnectedAllState(BluetoothHeadset headset) {

        DLog.v(TAG, "init Wearable State (HFP)");

        List<BluetoothDevice> connectedDevices = getConnectedDevices();

        if (connectedDevices == null || connectedDevices.isEmpty()) {
            DLog.w(TAG, "No HFP connected device");
            return;
        }
        DLog.v(TAG, "get AC device list for HFP");

        Set<String> connectedHfpDeviceList = mWearableState.getLastConnectedDevices();

        if (connectedHfpDeviceList == null || connectedHfpDeviceList.isEmpty()) {
            return;
        }

        for (BluetoothDevice connectedDevice : connectedDevices) {
            if (connectedDevice == null) {
                continue;
            }

            DLog.v(TAG, "Adapter connected device address: " + connectedDevice.getAddress());
            if (connectedHfpDeviceList.contains(connectedDevice.getAddress())) {
                mWearableState.putRequestedDeviceList(connectedDevice.getAddress());
                DLog.d(TAG, "Set already HFP connected device to Wearable State : " +
                        connectedDevice.getAddress());
                mWearableState.setConnectedState(
                        connectedDevice, Event.ServiceType.HFP, Event.ServiceState.CONNECTED);
                // The controller's overall status is set only once every profile for this device
                // is connected, not HFP alone.
                if (mWearableState.isConnected(connectedDevice, Event.ServiceType.ALL)) {
                    DLog.d(TAG, "All profiles are connected, update state map to CONNECTED");
                    getConnectionManager().getServiceController().setConnectedStatus(
                            connectedDevice);
                }
            }
        }
    }

    /**
     * Clears both task maps, then releases the binding made in initialize.
     */
    @Override
    public void terminate() {
        DLog.v(TAG, "terminate");

        mConnectionRetryTaskMap.clear();
        mConnectionTaskMap.clear();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
        }
    }

    /**
     * Marks btDevice HFP CONNECTED only if the proxy lists its address; a device that is not
     * listed keeps its current wearable state.
     */
    @Override
    public void updateConnectedState(BluetoothDevice btDevice) {

        final String device_hfp = "HFP";

        DLog.d(TAG, "update Connected State (" + device_hfp + ")");
        if (btDevice == null) {
            DLog.w(TAG, "device is null, return");
            return;
        }

        // While unbound, this returns without updating; once bound, updateConnectedAllState copies
        // only those connected devices that are in the last-connected set.
        if (mBluetoothHeadset == null) {
            DLog.w(TAG, "BluetoothHeadset is null - request to get service again to bluetooth");
            initialize();
            return;
        }

        List<BluetoothDevice> deviceList = getConnectedDevices();

        if (deviceList == null || deviceList.isEmpty()) {
            DLog.w(TAG, "No HFP connected device");
            return;
        }

        for (BluetoothDevice device : deviceList) {
            String deviceCheck = device.getAddress();
            String deviceConnected = btDevice.getAddress();
            // A null address on either side ends the whole scan, not just this entry.
            if ((deviceCheck == null) || (deviceConnected == null)) {
                break;
            }
            if (deviceCheck.equals(deviceConnected)) {
                DLog.d(TAG, "Set HFP connected device to Wearable State : " + deviceConnected);
                mWearableState.setConnectedState(btDevice, Event.ServiceType.HFP,
                        Event.ServiceState.CONNECTED);
            }
        }
        return;
    }

    /**
     * The retry task is created once per address and then reset with the same mode on every
     * request, so repeated requests restart its budget instead of adding tasks. The result is
     * connect's, meaning an attempt was queued, not that HFP is connected.
     */
    @Override
    public boolean onConnectRequested(BluetoothDevice btDevice, Bundle data) {
        DLog.d(TAG, "onConnectRequested");

        if (btDevice == null) {
            DLog.w(TAG, "device is null!!");
            return false;
        }

        ConnectionManager connectionManager = getConnectionManager();
        connectionManager.getServiceController().removeSCSWaitingConnectionInfo(
                btDevice.getAddress());

        if (!mConnectionRetryTaskMap.containsKey(btDevice.getAddress())) {
            ConnectionRetryTask task = new HFPConnectionRetryTask(btDevice, HFP_RETRY_COUNT);
            mConnectionRetryTaskMap.put(btDevice.getAddress(), task);
        }

        ConnectionRetryTask task = mConnectionRetryTaskMap.get(btDevice.getAddress());
        task.reset();
        task.setMode(HFP_RETRY_COUNT);

        return connect(btDevice);
    }

    /**
     * Asks the proxy directly and ignores the cached wearable state.
     */
    @Override
    public boolean isHfpConnected(BluetoothDevice device) {

        if (mBluetoothHeadset == null) {
            return false;
        }

        // If the query throws, the state stays STATE_DISCONNECTED, so the device reports as not
        // connected.
        int hfpState = BluetoothHeadset.STATE_DISCONNECTED;
        try {
            hfpState = mBluetoothHeadset.getConnectionState(device);
        } catch (Exception e) {
            DLog.w(TAG, "isHfpConnected() : " + e);
        }
        if (hfpState == BluetoothHeadset.STATE_CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Defaults to true: only an explicit PRIORITY_OFF returns false, so a missing proxy or a
     * failing query counts as on.
     */
    public boolean isPriorityOn(BluetoothDevice btDevice) {
        try {
            if (mBluetoothHeadset != null) {
                int priority = BluetoothHeadsetFactory.get().getPriority(mBluetoothHeadset,
                        btDevice);
                DLog.d(TAG, "isPriorityOn - " + priority);
                if (priority == PRIORITY_OFF) {
                    return false;
                }
            }
        } catch (Exception e) {
            DLog.d(TAG, "Catched *" + e.getMessage());
        }
        return true;
    }

    /**
     * Reports whether any device has an HFP link, not one device in particular.
     */
    @Override
    public boolean isConnectedHeadsetDevice() {
        if (mBluetoothHeadset == null) {
            initialize();
            return false;
        }

        List<BluetoothDevice> deviceList = getConnectedDevices();

        if (deviceList == null || deviceList.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true as soon as a ConnectionTask is posted; the actual request happens later in
     * hfpConnect. A device that is not bonded, an unbound proxy or running auto connection rejects
     * the call first.
     */
    private boolean connect(BluetoothDevice btDevice) {

        DLog.d(TAG, "Connect");

        if (btDevice == null) {
            DLog.w(TAG, "Device is null");
            return false;
        }

        if (!mWearableState.isBonded(btDevice)) {
            DLog.w(TAG, "Device is unBonded");
            return false;
        }

        if (mBluetoothHeadset == null) {
            DLog.w(TAG, "BluetoothHeadset is null - request to get service again to bluetooth");
            initialize();
            return false;
        }

        String deviceStr = btDevice.getAddress();
        if (isAutoConnectionRunning(deviceStr)) {
            DLog.w(TAG, "Stop HFP connection, because Auto Connection is running");
            return false;
        }

        if (!mConnectionTaskMap.containsKey(deviceStr)) {
            ConnectionTask task = new ConnectionTask(btDevice);
            mConnectionTaskMap.put(deviceStr, task);
        }

        ConnectionTask task = mConnectionTaskMap.get(deviceStr);
        // Resetting the count and removing any pending run before posting leaves one queued run
        // per device, with a fresh budget of HFP_INTERNAL_RETRY_COUNT.
        task.initRetryCount();
        mHandler.removeCallbacks(task);
        mHandler.post(task);

        return true;
    }

    /**
     * Example of the budget: starting at 2, the first run passes 1. If the adapter is off,
     * hfpConnect posts the task again, and the second run passes 0 for the last attempt. Later
     * runs do nothing until initRetryCount.
     */
    class ConnectionTask implements Runnable {

        private BluetoothDevice mDevice;
        private int mAdapterCheckRetryCount;

        ConnectionTask(BluetoothDevice device) {
            mDevice = device;
            mAdapterCheckRetryCount = HFP_INTERNAL_RETRY_COUNT;
        }

        private void initRetryCount() {
            mAdapterCheckRetryCount = HFP_INTERNAL_RETRY_COUNT;
            DLog.d(TAG, "BT Adapter retry count initialized");
        }

        @Override
        public void run() {
            if (mAdapterCheckRetryCount > 0) {
                mAdapterCheckRetryCount--;
                // Releases the "BR/EDR" wake lock before each counted attempt.
                mWakeLockManager.releaseWakeLock("BR/EDR");

                hfpConnect(mDevice, mAdapterCheckRetryCount);
            }
        }

    }

    /**
     * Connects only devices that are still in the controller's waiting map, then removes this
     * device's HFP entry. A second run therefore goes ahead only if the map still holds the
     * address. Any Exception or Error is logged and falls through to the last-attempt check below.
     */
    private void hfpConnect(BluetoothDevice device, int retryCount) {

        if (device == null) {
            return;
        }

        HashMap<String, String> waitingConnectionMap = getConnectionManager()
                .getServiceController().getWaitingConnectionInfo();

        String address = device.getAddress();

        // With a null address the waiting-map check is skipped entirely.
        if (address != null) {
            if (!waitingConnectionMap.containsKey(address)) {
                DLog.w(TAG, "hfpConnect: device is not in waiting connection map, do not connect hfp " +
                        address);
                return;
            }
            getConnectionManager().getServiceController().removeWaitingConnectionInfo(
                    address, Event.ServiceType.HFP.name());
        }

        boolean hfpRequestResult = false;

        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A missing default adapter throws here and is caught below, which leaves
            // hfpRequestResult false.
            if (adapter.isEnabled()) {
                DLog.d(TAG, "BT Adapter enabled, reTryCount " + retryCount);

                Event.ServiceState hfpState = mWearableState.getServiceState(device,
                        Event.ServiceType.HFP);
                DLog.d(TAG, "Current Connection State(HFP): " + hfpState.name() + " Device:" + address);

                if (hfpState == Event.ServiceState.CONNECTED) {
                    DLog.w(TAG, "Already connected(HFP): " + address);
                    hfpRequestResult = false;
                } else {
                    // Returns before the last-attempt block, so an unbound proxy does not set the
                    // state to DISCONNECTED.
                    if (mBluetoothHeadset == null) {
                        DLog.w(TAG, "BluetoothHeadset is null - request to get service again to bluetooth");
                        initialize();
                        return;
                    }

                    List<BluetoothDevice> deviceList = getConnectedDevices();

                    boolean isAlreadyConnected = false;
                    if (deviceList == null || deviceList.isEmpty()) {
                        DLog.d(TAG, "No HFP connected device, proceed with connecting");
                    } else {
                        // If the proxy already lists the device, no new request is sent; the
                        // cached state is set to CONNECTED and the call counts as a success.
                        for (BluetoothDevice deviceIndex : deviceList) {
                            DLog.v(TAG, "HFP Connected device :" + deviceIndex.getAddress());
                            if (deviceIndex.getAddress().equals(address)) {
                                DLog.d(TAG, "HFP Connected already for the same device :" +
                                        address);
                                isAlreadyConnected = true;
                            }
                        }
                    }

                    if (!isAlreadyConnected) {

                        int priority = BluetoothHeadsetFactory.get().getPriority(mBluetoothHeadset,
                                device);
                        // Priority is written only when HFP is not optional and the value is not
                        // already PRIORITY_ON. For example, a priority of 0 with HFP required
                        // becomes 100.
                        if (mWearableState.getIsHfpOptional() || priority == PRIORITY_ON) {
                            DLog.d(TAG, "HFP is optional. So, blocking set priority " +
                                    "- current priority : " + priority);
                        } else {
                            BluetoothHeadsetFactory.get().setPriority(mBluetoothHeadset, device,
                                    PRIORITY_ON);
                        }

                        // State moves to CONNECTING before the request. If the request returns
                        // false, it is reverted to DISCONNECTED here or, on the last attempt, by
                        // the block after the try.
                        mWearableState.setConnectedState(device, Event.ServiceType.HFP,
                                Event.ServiceState.CONNECTING);

                        hfpRequestResult = BluetoothHeadsetFactory.get().connect(mBluetoothHeadset,
                                device);
                        if (!hfpRequestResult && retryCount > 0) {
                            mWearableState.setConnectedState(device, Event.ServiceType.HFP,
                                    Event.ServiceState.DISCONNECTED);
                        }
                        DLog.d(TAG, "[HFP] HFP connect requested" + " and state changed to CONNECTING");
                    } else {
                        DLog.d(TAG, "HFP Connected already for this device. " +
                                "Set wearable state to Connected");
                        mWearableState.setConnectedState(device, Event.ServiceType.HFP,
                                Event.ServiceState.CONNECTED);
                        hfpRequestResult = true;
                    }
                }
            } else {
                // The same task is posted again after 200 ms; since run decrements first, this
                // gives at most one more attempt per initRetryCount.
                DLog.d(TAG, "BT Adapter disabled, scheduling retry " + retryCount);

                ConnectionTask task = mConnectionTaskMap.get(address);
                if (task != null) {
                    mHandler.removeCallbacks(task);
                    mHandler.postDelayed(task, 200);
                } else {
                    DLog.w(TAG, "task is null. No more retry..");
                }
            }
        } catch (Exception e) {
            DLog.w(TAG, "Exception: HFP connect " + e);
        } catch (Error e) {
            DLog.w(TAG, "Error: HFP connect " + e);
        }

        // The last internal attempt (retryCount 0) marks HFP as DISCONNECTED on failure.
        // Earlier adapter-disabled failures keep the current state so the reposted task can still try.
        if (!hfpRequestResult && retryCount == 0) {
            DLog.w(TAG, "Bluetooth Headset connect request : FALSE");
            DLog.v(TAG, "Connection HFP state changed to DISCONNECTED");
            mWearableState.setConnectedState(device, Event.ServiceType.HFP,
                    Event.ServiceState.DISCONNECTED);
        }
    }

    /**
     * Cancel and disconnect share one path.
     */
    @Override
    public boolean onCancelRequested(BluetoothDevice btDevice, Bundle data) {
        DLog.d(TAG, "onCancelRequested");
        return disconnectRequested(btDevice, data);
    }

    @Override
    public boolean onDisconnectRequested(BluetoothDevice btDevice, Bundle data) {
        DLog.d(TAG, "onDisconnectRequested");
        return disconnectRequested(btDevice, data);
    }

    /**
     * Drops pending runs of both tasks and their map entries before disconnecting. A later state
     * event then finds no retry task, and a later connect request starts fresh tasks. The wake
     * lock is released only if a ConnectionTask existed.
     */
    private boolean disconnectRequested(BluetoothDevice btDevice, Bundle data) {

        if (btDevice == null) {
            DLog.w(TAG, "device is null!!");
            return false;
        }

        ConnectionRetryTask retryTask = mConnectionRetryTaskMap.get(btDevice.getAddress());
        if (retryTask != null) {
            mHandler.removeCallbacks(retryTask);
        }

        mConnectionRetryTaskMap.remove(btDevice.getAddress());

        ConnectionTask connectionTask = mConnectionTaskMap.get(btDevice.getAddress());
        if (connectionTask != null) {
            mHandler.removeCallbacks(connectionTask);
            mWakeLockManager.releaseWakeLock("BR/EDR");
        }

        mConnectionTaskMap.remove(btDevice.getAddress());
        return Disconnect(btDevice);
    }

    /**
     * Returns true only when the proxy accepts the request; a cached DISCONNECTED state returns
     * false without sending a request.
     */
    private boolean Disconnect(BluetoothDevice btDevice) {

        DLog.d(TAG, "Disconnect");

        if (btDevice == null) {
            return false;
        }

        if (mBluetoothHeadset == null) {
            DLog.w(TAG, "BluetoothHeadset is null - request to get service again to bluetooth");
            initialize();
            return false;
        }

        boolean requestResult = false;

        try {
            Event.ServiceState hfpState = mWearableState.getServiceState(btDevice,
                    Event.ServiceType.HFP);
            DLog.v(TAG, "Current Connection State(HFP): " + hfpState.name());

            if (hfpState == Event.ServiceState.DISCONNECTED) {
                DLog.d(TAG, "Aleady disconnected(HFP): " + btDevice.getAddress());
                requestResult = false;
            } else {
                // The cached state moves to DISCONNECTING before the request is sent.
                mWearableState.setConnectedState(btDevice, Event.ServiceType.HFP,
                        Event.ServiceState.DISCONNECTING);
                DLog.d(TAG, "Connection HFP state changed to DISCONNECTING");
                requestResult = BluetoothHeadsetFactory.get().disconnect(mBluetoothHeadset,
                        btDevice);
                DLog.d(TAG, "[HFP] HFP disconnect requested");
            }
        } catch (Exception e) {
            DLog.w(TAG, "Exception");
        } catch (Error e) {
            DLog.w(TAG, "Error");
        }
        return requestResult;
    }

    /**
     * Reads the previous and current state names from the bundle and uses them to drive this
     * device's retry task. It returns true when there is no retry task or the event was handled.
     * It returns false for missing input, an unbound proxy, or a retry that was abandoned.
     */
    @Override
    public boolean onConnectionEventReceived(BluetoothDevice btDevice, Bundle data) {
        DLog.d(TAG, "onConnectionEventReceived");

        if (btDevice == null) {
            DLog.w(TAG, "device is null!!");
            return false;
        }

        if (data == null) {
            DLog.w(TAG, "data is null!!");
            return false;
        }

        if (mBluetoothHeadset == null) {
            DLog.w(TAG, "BluetoothHeadset is null - request to get service again to bluetooth");
            initialize();
            return false;
        }

        String prevState = data.getString("BUNDLE_CMKEY_STRING_PREVIOUS_SERVICESTATE");
        String currentState = data.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");

        //Disable InbandRing when android version M, after checking the connected state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Event.ServiceState.CONNECTED.name().equals(currentState)) {
                DLog.d(TAG, "After checking the connected state, call the setHeadsetSetting method");
                BluetoothHeadsetFactory.get().setHeadsetSetting(mBluetoothHeadset, btDevice,
                        DISABLE_INBANDRING);
            }
        }

        // Events for devices without a retry task are accepted, but no retry follows.
        if (!mConnectionRetryTaskMap.containsKey(btDevice.getAddress())) {
            return true;
        }

        ConnectionRetryTask retryTask = mConnectionRetryTaskMap.get(btDevice.getAddress());
        if (retryTask == null) {
            return false;
        }

        // Running auto connection, or a disabled adapter below, drops the retry task, so no
        // further retry happens until the next connect request.
        if (isAutoConnectionRunning(btDevice.getAddress())) {
            DLog.w(TAG, "retry stop!! auto connection is running!!");
            mConnectionRetryTaskMap.remove(btDevice.getAddress());
            return false;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            DLog.w(TAG, "retry stop!! BT adapter is disabled!!");
            mConnectionRetryTaskMap.remove(btDevice.getAddress());
            return false;
        }

        // Only a failed attempt, CONNECTING to DISCONNECTED, posts the retry again. For example,
        // that event makes the task run connect again after 1000 ms. CONNECTED ends retrying, and
        // any other transition leaves the task waiting in the map.
        if (Event.ServiceState.CONNECTING.name().equals(prevState)
                && Event.ServiceState.DISCONNECTED.name().equals(currentState)) {
            mHandler.removeCallbacks(retryTask);
            mHandler.postDelayed(retryTask, HFP_RETRY_DELAY_TIME);
        } else if (Event.ServiceState.CONNECTED.name().equals(currentState)) {
            DLog.d(TAG, "retry stop : " + currentState);
            mConnectionRetryTaskMap.remove(btDevice.getAddress());
        }

        return true;
    }

    class HFPConnectionRetryTask extends ConnectionRetryTask {

        HFPConnectionRetryTask(BluetoothDevice device, int mode) {
            super(device, mode);
        }

        /**
         * Each retry goes through connect, so it repeats connect's checks and gives the
         * ConnectionTask a fresh budget.
         */
        @Override
        public void task(BluetoothDevice device) {
            DLog.d(TAG, "retry count : " + getRetryCount());
            connect(device);
        }

        @Override
        public void endOfMaxRetryTask(BluetoothDevice device) {
            DLog.d(TAG, "end of max retry task");

            if (device == null) {
                return;
            }

            // Once the entry is gone, onConnectionEventReceived ignores this device's events until
            // a new connect request.
            mConnectionRetryTaskMap.remove(device.getAddress());
            mWearableState.setBREDRConnectingFlag(device, false);

            StartRecoveryTask startRecoveryTask = new StartRecoveryTask(device);
            // Recovery runs on its own handler after START_RECOVERY_DELAY_TIME.
            mStartRecoverHandler.postDelayed(startRecoveryTask, START_RECOVERY_DELAY_TIME);
        }
    }

    /**
     * Picks the recovery path from the SPP state. With SPP connected it sends command 37 with an
     * empty bundle. Otherwise it sends command 23 with the device bundle and the step
     * REQUEST_RECOVERY.
     */
    class StartRecoveryTask implements Runnable {

        BluetoothDevice btDevice;

        StartRecoveryTask(BluetoothDevice btDevice) {
            this.btDevice = btDevice;
        }

        private void startRecovery(BluetoothDevice device) {

            if (device == null) {
                return;
            }

            // Both branches stop without a request when the adapter is missing or off.
            if (mWearableState.isConnected(device, Event.ServiceType.SPP)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    DLog.w(TAG, "BT OFF - Recovery will not be started");
                    return;
                }

                DLog.v(TAG, "startRecovery: unset BR/EDR Connecting Flag");

                mWearableState.setBREDRConnectingFlag(device, false);

                DLog.d(TAG, "request BT Shutdown by Dana!! (in HFPConnectionRetryTask)");
                // 37: restart Bluetooth
                getConnectionManager().requestCommand(37, new Bundle());
            } else {
                DLog.v(TAG, "SPP is not connected..start Auto Connection (Android v4.4)");

                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    DLog.w(TAG, "BT OFF - Recovery will not be started");
                    return;
                }
                DLog.v(TAG, " startRecovery: unset BR/EDR Connecting Flag");

                mWearableState.setBREDRConnectingFlag(device, false);

                DLog.d(TAG, "start Auto Connection!! (in HFPConnectionRetryTask)");
                Bundle data = new Bundle();
                data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(
                        device));
                data.putString("AUTO_CONNECTION_STRING_STEP", "REQUEST_RECOVERY");
                // 23: start auto connection
                getConnectionManager().requestCommand(23,
                        data);
            }
        }

        @Override
        public void run() {
            startRecovery(btDevice);
        }

    }
}
