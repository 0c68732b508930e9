/*
 * Manages the HFP (hands-free headset profile) Bluetooth link to wearable devices for the
 * connection manager. A headset proxy is requested in initialize and arrives later through the
 * service listener; until then, most connect, disconnect and query paths return early. A connect
 * request resets a per-address retry task, stops any running auto connection, asks for SCS to be
 * disconnected, and posts a per-address ConnectionTask that calls hfpConnect with a shrinking
 * adapter-check budget. Connection events then drive the retry task: a CONNECTING to DISCONNECTED
 * change reschedules it, CONNECTED drops it, and running out of retries posts a recovery task. The
 * per-device state lives in two address-keyed maps, which are emptied on terminate and on
 * disconnect or cancel.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothHeadsetFactory;
import com.samsung.android.hostmanager.connectionmanager.Event.ServiceState;
import com.samsung.android.hostmanager.connectionmanager.Event.ServiceType;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.connectionmanager.wakelock.WakeLockManager;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HFPHandlerForSAMSUNG extends HFPHandler {
    /**
     * Passed as the max count to each HFPConnectionRetryTask; the counting itself happens in
     * ConnectionRetryTask.
     */
    private static final int HFP_RETRY_COUNT = 1;
    private static final int HFP_RETRY_DELAY_TIME = 1000;
    /**
     * Budget of ConnectionTask runs per initRetryCount: the first run calls hfpConnect with
     * retrycount 1, the second with 0, and later runs do nothing.
     */
    private static final int HFP_INTERNAL_RETRY_COUNT = 2;
    /**
     * Delay in milliseconds before the StartRecoveryTask posted by endOfMaxRetryTask runs.
     */
    private static final int START_RECOVERY_DELAY_TIME = 1;
    private final static int CONNECT_DELAY_TIME = 500;
    /**
     * Value handed to setHeadsetSetting when an event reports CONNECTED on API level 23 or higher.
     */
    private static final int DISABLE_INBANDRING = 0;
    /**
     * Priority value that hfpConnect writes to the device before connecting, whenever getPriority
     * returns anything else.
     */
    private final static int PRIORITY_ON = 100;

    private static String TAG = "HFPHandler";

    /**
     * Null until onServiceConnected delivers the headset proxy, and null again after
     * onServiceDisconnected; the connect, disconnect and query methods check it before use.
     */
    private BluetoothHeadset mBluetoothHeadset = null;
    private WakeLockManager mWakeLockManager = null;

    /**
     * Runs ConnectionTask and the retry tasks on the connection manager's main looper. Calling
     * removeCallbacks before each post keeps at most one pending run of a given task.
     */
    private Handler mHandler = null;

    /**
     * Retry task per device address. It is created by onConnectRequested and removed on disconnect
     * or cancel, on a CONNECTED event, when auto connection is running, when the adapter is off,
     * or when retries run out.
     */
    private HashMap<String, ConnectionRetryTask> mConnectionRetryTaskMap = null;
    /**
     * ConnectionTask per device address. It is reused across connect calls, with its budget reset
     * each time, and removed by disconnectRequested.
     */
    private HashMap<String, ConnectionTask> mConnectionTaskMap= null;

    public HFPHandlerForSAMSUNG(ConnectionManager conManager ) {
        super(conManager);

        mConnectionRetryTaskMap  = new HashMap<String, ConnectionRetryTask>();
        mConnectionTaskMap = new HashMap<String, ConnectionTask>();

        mHandler = new Handler(ConnectionManager.getCMMainLooper());
        mWakeLockManager = WakeLockManager.getInstance(conManager.getApplicationContext());
    }

    /**
     * Receives the asynchronous headset proxy and ignores callbacks for other profiles.
     */
    private BluetoothProfile.ServiceListener mServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if( BluetoothProfile.HEADSET == profile ) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                // Syncs devices that were already connected over HFP before the proxy arrived into
                // the wearable state.
                initWearableState(mBluetoothHeadset);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if( BluetoothProfile.HEADSET == profile ) {
                mBluetoothHeadset = null;
            }
        }
    };

    @Override
    public void initialize() {
        DLog.d_service(TAG, "initialize");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if( adapter != null ) {
            adapter.getProfileProxy(getContext(), mServiceListener, BluetoothProfile.HEADSET);

        }
    }

    /**
     * Marks a device CONNECTED for HFP only if the headset proxy lists it as connected and its
     * address is in the last-connected set. For example, connected [A, B] with last-connected {B}
     * updates only B. Such a device is first added to the requested device list. If the wearable
     * state then reports it connected for ALL service types, the notify task's state map is also
     * set to CONNECTED.
     */
    private void initWearableState(BluetoothHeadset bluetoothHeadset)
    {
        DLog.v_service(TAG, "init Wearable State (HFP)");
        List<BluetoothDevice> devicelist = bluetoothHeadset.getConnectedDevices();

        if (devicelist == null || devicelist.isEmpty() ) {
            DLog.w_service(TAG, "No HFP connected device");
        } else {
            DLog.v_service(TAG, "get AC device list for HFP");
            Set<String> AcDevices = getConnectionManager().getWearableState().getLastConnectedDeviceAddr();

            // With no last-connected addresses, no device state is restored.
            if(AcDevices == null || AcDevices.isEmpty() ) {
            } else {
                for (BluetoothDevice device : devicelist ) {
                    if (device != null) {
                        DLog.v_service(TAG, "Adapter connected device address: " + device.getAddress());

                        if (AcDevices.contains(device.getAddress())) {
                            getConnectionManager().getWearableState().putRequestedDeviceList(device.getAddress());
                            DLog.d_service(TAG, "Set already HFP connected device to Wearable State : " + device.getAddress());
                            getConnectionManager().getWearableState().setConnectedState(device, ServiceType.HFP, ServiceState.CONNECTED);

                            boolean isConnected = getConnectionManager().getWearableState().isConnected(device, ServiceType.ALL);
                            if(true == isConnected) {
                                DLog.d_service(TAG, "All profiles are connected, update state map to CONNECTED");
                                getConnectionManager().getServiceController().getNotifyEventTask(device).setState2Map(device.getAddress(), ServiceState.CONNECTED.name());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears both task maps and then closes the headset proxy through the default adapter.
     */
    @Override
    public void terminate() {
        DLog.v_service(TAG, "terminate");
        mConnectionRetryTaskMap.clear();
        mConnectionTaskMap.clear();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if( adapter != null ) {
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
        }
    }

    /**
     * Sets HFP to CONNECTED for the given device if the proxy lists it as connected. It never sets
     * any other state. A null address on either side ends the whole scan early.
     */
    @Override
    public void updateConnectedState(BluetoothDevice device) {
        DLog.d_service(TAG, "update Connected State (HFP)");
        if(device == null) {
            DLog.w_service(TAG, "device is null, return");
            return;
        }

        if (mBluetoothHeadset == null) {
            DLog.w_service(TAG, "BluetoothHeadset is null");
            return;
        }

        List<BluetoothDevice> devicelist = mBluetoothHeadset.getConnectedDevices();
        if (devicelist == null || devicelist.isEmpty() ) {
            DLog.w_service(TAG, "No HFP connected device");
        } else {
            for (BluetoothDevice bDevice : devicelist) {
                String address = bDevice.getAddress();
                String targetAddr = device.getAddress();

                if (address == null || targetAddr == null) {
                    return;
                }

                if(address.equals(targetAddr)) {
                    DLog.d_service(TAG, "Set HFP connected device to Wearable State : " + targetAddr);
                    getConnectionManager().getWearableState().setConnectedState(device, ServiceType.HFP, ServiceState.CONNECTED);
                }
            }
        }
    }

    /**
     * Returns the result of connect, so true means a ConnectionTask was posted, not that HFP is
     * connected. The retry task is reused when it exists, then reset and set to mode 1 before each
     * request.
     */
    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle data) {
        DLog.d_service(TAG, "onConnectRequested");

        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
            return false;
        }

        // Clears any SCS waiting-connection entry for this address before HFP is attempted.
        getConnectionManager().getServiceController().removeSCSWaitingConnectionInfo(device.getAddress());
        ConnectionRetryTask task;

        if (!mConnectionRetryTaskMap.containsKey(device.getAddress())) {
            task = new HFPConnectionRetryTask(device, HFP_RETRY_COUNT);
            mConnectionRetryTaskMap.put(device.getAddress(), task);
        }

        task = mConnectionRetryTaskMap.get(device.getAddress());
        task.reset();
        task.setMode(1);

        return connect(device);
    }

    /**
     * Asks the headset proxy directly rather than the wearable state, and returns false while no
     * proxy is bound.
     */
    @Override
    public boolean isHfpConnected(BluetoothDevice device) {
        boolean result = false;
        if (mBluetoothHeadset != null) {
            result = mBluetoothHeadset.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
        }

        return result;
    }

    /**
     * True when the headset profile has any connected device at all, not only a specific wearable.
     */
    @Override
    public boolean isConnectedHeadsetDevice() {
        boolean isConnectedheadset = false;
        if (mBluetoothHeadset == null) {
            return isConnectedheadset;
        }
        List<BluetoothDevice> headsetlist = mBluetoothHeadset.getConnectedDevices();
        if(headsetlist != null && !headsetlist.isEmpty()) {
            isConnectedheadset = true;
        }
        return isConnectedheadset;
    }

    /**
     * Returns false if the device is null, unbonded or the proxy is absent. Otherwise it stops
     * auto connection, requests an SCS disconnect, restores the task's budget and posts it to run
     * immediately, returning true.
     */
    private boolean connect(BluetoothDevice device) {
        boolean result = false;
        DLog.k_service(TAG, "Connect");
        if(device == null) {
            DLog.w_service(TAG, "Devcice is null");
            return result;
        }

        boolean isBonded = getConnectionManager().getWearableState().isBonded(device);
        if( isBonded == false ) {
            DLog.w_service(TAG, "Devcice is unbonded");
            return result;
        }

        if (mBluetoothHeadset == null) {
            DLog.w_service(TAG, "BluetoothHeadset is null");
            return result;
        }

        String address = null;

        stopAutoConnection(device);
        disconnectSCS(device);

        address = device.getAddress();

        ConnectionTask task;
        if (!mConnectionTaskMap.containsKey(address)) {
            task = new ConnectionTask(device);
            mConnectionTaskMap.put(address, task);
        }
        task = mConnectionTaskMap.get(address);
        task.initRetryCount();

        // Removing first drops a delayed re-post that may still be pending from the
        // adapter-disabled path, so only one run is queued.
        mHandler.removeCallbacks(task);
        mHandler.post(task);

        result = true;

        return result;
    }

    /**
     * Each run spends one unit of the budget before calling hfpConnect, which receives the units
     * left. After initRetryCount, run one passes 1; if the adapter is off it re-posts itself, and
     * run two passes 0. Any later run does nothing.
     */
    class ConnectionTask implements Runnable {
        private BluetoothDevice mDevice = null;
        private int mAdapterCheckRetryCount;

        public ConnectionTask(BluetoothDevice device) {
            mDevice = device;
            mAdapterCheckRetryCount = HFP_INTERNAL_RETRY_COUNT;
        }

        public void initRetryCount() {
            mAdapterCheckRetryCount = HFP_INTERNAL_RETRY_COUNT;
            DLog.d_service(TAG, "BT Adapter retry count initialized");
        }

        @Override
        public void run() {
            if (mAdapterCheckRetryCount > 0) {
                mAdapterCheckRetryCount--;
                // Releases the wake lock tagged BR/EDR before each attempt.
                mWakeLockManager.releaseWakeLock("BR/EDR");
                hfpConnect(mDevice, mAdapterCheckRetryCount);
            }
        }
    }

    /**
     * Proceeds only when the address has an entry in the service controller's waiting-connection
     * map, and consumes the HFP entry there. With the adapter on and HFP not already CONNECTED, it
     * forces the priority, marks the state CONNECTING and calls the factory connect. The return
     * value is that call's result, or true when the proxy already lists the device.
     */
    private boolean hfpConnect(BluetoothDevice device,int  retrycount) {
        boolean ret = false;
        if (device == null) {
            return false;
        }

        HashMap<String,String> WaitingConnectionMap = getConnectionManager().getServiceController().getWaitingConnectionInfo();
        String address = device.getAddress();

        if (null != address) {
            // Returning here leaves the HFP state untouched, even on the last attempt, because it
            // skips the final DISCONNECTED block.
            if(!WaitingConnectionMap.containsKey(address)) {
                DLog.w_service(TAG, "hfpConnect: device is not in waiting connection map, do not connect hfp " +address);
                return ret;
            }
            else {
                getConnectionManager().getServiceController().removeWaitingConnectionInfo(address,ServiceType.HFP.name());

            }
        }

        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Any Exception or Error thrown in this block is logged by the catches below and turns
            // the result into false.
            if ( adapter.isEnabled() == true ) {
                DLog.d_service(TAG, "BT Adapter enabled, retrycount " +retrycount);

                ServiceState curState = getConnectionManager().getWearableState().getServiceState(device, ServiceType.HFP);
                DLog.k_service(TAG, "Current Connection State(HFP): " + curState.name() + " Device:" + address);
                if (curState == ServiceState.CONNECTED) {
                    DLog.w_service(TAG, "Aleady connected(HFP): " + address);
                } else {
                    boolean isDeviceConnected = false;

                    if (mBluetoothHeadset == null) {
                        return false;
                    }

                    List<BluetoothDevice> devicelist = mBluetoothHeadset.getConnectedDevices();
                    if (devicelist == null || devicelist.isEmpty() ) {
                        DLog.d_service(TAG, "No HFP connected device, proceed with connecting");
                    } else {
                        // Scans the proxy's connected list by address, to catch a link that is up
                        // but not yet reflected in the wearable state.
                        for (BluetoothDevice Connecteddevice : devicelist) {
                            DLog.v_service(TAG, "HFP Connected device :" + Connecteddevice.getAddress());
                            if (Connecteddevice.getAddress().equals(address)) {
                                DLog.d_service(TAG, "HFP Connected already for the same device :" + address);
                                isDeviceConnected = true;
                            }
                        }
                    }

                    if(!isDeviceConnected) {
                        int priority = BluetoothHeadsetFactory.get().getPriority(mBluetoothHeadset, device);

                        // The priority is raised to PRIORITY_ON only when it differs, so an
                        // unchanged value is not written again.
                        if(priority != PRIORITY_ON) {
                            BluetoothHeadsetFactory.get().setPriority(mBluetoothHeadset, device, PRIORITY_ON);
                        }

                        DLog.k_service(TAG, "Connection HFP state changed to CONNECTING");
                        // The state is set before the request is made. onConnectionEventReceived
                        // reschedules the retry task when an event reports CONNECTING followed by
                        // DISCONNECTED.
                        getConnectionManager().getWearableState().setConnectedState(device, ServiceType.HFP, ServiceState.CONNECTING);
                        ret = BluetoothHeadsetFactory.get().connect(mBluetoothHeadset, device);
                        // With attempts left, an immediate refusal rolls the state back to
                        // DISCONNECTED here. On the last attempt the block after the try does the
                        // same.
                        if (!ret && retrycount > 0) {
                            getConnectionManager().getWearableState().setConnectedState(device, ServiceType.HFP, ServiceState.DISCONNECTED);
                        }
                        DLog.k_service(TAG, "[HFP] HFP connect requested");
                    } else {  // already connected and status not updated yet
                        ret = true;
                        DLog.d_service(TAG, "HFP Connected already for this device. Set wearable state to Connected");
                        getConnectionManager().getWearableState().setConnectedState(device, ServiceType.HFP, ServiceState.CONNECTED);

                        // On API level 18 or lower, a device whose SPP is disconnected gets an SPP
                        // connection request through command 21, and the method returns before the
                        // final check.
                        if(Build.VERSION.SDK_INT <= 18)
                        {
                            if(getConnectionManager().getWearableState().isDisconnected(device, ServiceType.SPP)) {
                                Bundle bundle = new Bundle();
                                Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
                                bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
                                bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.SPP.name());

                                DLog.d_service(TAG, "Request SPP Connectoin as HFP Connected already...");
                                getConnectionManager().requestCommand(21, bundle);
                                return ret;
                            }
                        }
                    }
                }
            } else {
                    // The result stays false. Trace: with retrycount 1 the task is re-posted after
                    // 200 ms. If the adapter is still off on the next run (retrycount 0), it is
                    // re-posted again, but that run finds the budget spent and does nothing; the
                    // final block sets DISCONNECTED.
                    DLog.d_service(TAG, "BT Adapter disabled, scheduling retry " +retrycount);
                    ConnectionTask task = mConnectionTaskMap.get(address);
                    if(task != null) {
                        mHandler.removeCallbacks(task);
                        mHandler.postDelayed(task, 200L);
                    }
                    else {
                        // Without a stored ConnectionTask there is nothing to re-post, so no
                        // further attempt follows.
                        DLog.w_service(TAG, "task is null. No more retry..");
                    }
            }
        } catch (Exception e) {
            DLog.w_service(TAG, "Exception: HFP connect " +e);
            ret = false;
        } catch (Error e) {
            DLog.w_service(TAG, "Error: HFP connect " +e);
            ret = false;
        }

        // The HFP state is forced to DISCONNECTED after a failure on the last attempt (retrycount
        // 0). An earlier adapter-disabled failure leaves the state as it is, because the delayed
        // re-post may still succeed.
        if(ret == false && retrycount == 0) {
            DLog.w_service(TAG, "Bluetooth Headset connect request : FALSE");
            DLog.v_service(TAG, "Connection HFP state changed to DISCONNECTED");
            getConnectionManager().getWearableState().setConnectedState(device, ServiceType.HFP, ServiceState.DISCONNECTED);
        }
        return ret;
    }

    /**
     * Cancel and disconnect take exactly the same path.
     */
    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle data) {
        DLog.d_service(TAG, "onCancelRequested");
        return disconnectRequested(device, data);
    }

    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle data) {
        DLog.d_service(TAG, "onDisconnectRequested");
        return disconnectRequested(device, data);
    }

    /**
     * Cancels any pending retry and connection runs and removes both map entries, so the next
     * connect creates fresh tasks. The BR/EDR wake lock is released only if a connection task
     * existed, and then the HFP disconnect is attempted.
     */
    private boolean disconnectRequested(BluetoothDevice device, Bundle data) {
        boolean result = false;

        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
            return result;
        }

        ConnectionRetryTask task;
        task = mConnectionRetryTaskMap.get(device.getAddress());
        if (task != null) {
            mHandler.removeCallbacks(task);
        }
        mConnectionRetryTaskMap.remove(device.getAddress());

        ConnectionTask cTask;
        cTask = mConnectionTaskMap.get(device.getAddress());
        if(cTask != null) {
            mHandler.removeCallbacks(cTask);
            mWakeLockManager.releaseWakeLock("BR/EDR");
        }
        mConnectionTaskMap.remove(device.getAddress());

        result = Disconnect(device);

        return result;
    }

    /**
     * Returns false without acting when the wearable state is already DISCONNECTED. Otherwise it
     * marks DISCONNECTING and returns the factory disconnect result. A refused or failed request
     * leaves the state at DISCONNECTING.
     */
    private boolean Disconnect(BluetoothDevice device) {
        boolean result = false;
        DLog.d_service(TAG, "Disconnect");
        if(device == null) {
            return result;
        }

        if (mBluetoothHeadset == null) {
            return result;
        }

        try {
            ServiceState curState = getConnectionManager().getWearableState().getServiceState(device, ServiceType.HFP);
            DLog.v_service(TAG, "Current Connection State(HFP): " + curState.name());
            if (curState == ServiceState.DISCONNECTED) {
                DLog.k_service(TAG, "Aleady disconnected(HFP): " + device.getAddress());
            } else {
                getConnectionManager().getWearableState().setConnectedState(device, ServiceType.HFP, ServiceState.DISCONNECTING);

                DLog.k_service(TAG, "Connection HFP state changed to DISCONNECTING");
                result = BluetoothHeadsetFactory.get().disconnect(mBluetoothHeadset, device);
                DLog.k_service(TAG, "[HFP] HFP disconnect requested");
            }

        } catch (Exception e) {
            DLog.w_service(TAG, "Exception");
            result = false;
        } catch (Error e) {
            DLog.w_service(TAG, "Error");
            result = false;
        }

        return result;
    }

    /**
     * Each retry calls connect directly rather than onConnectRequested, so the retry task itself
     * is not reset between attempts.
     */
    class HFPConnectionRetryTask extends ConnectionRetryTask {
        public HFPConnectionRetryTask(BluetoothDevice device, int max) {
            super(device, max);
        }

        @Override
        public void task(BluetoothDevice device) {
            DLog.d_service(TAG, "retry count : " +getRetryCount());

            connect(device);
        }

        @Override
        public void endOfMaxRetryTask(BluetoothDevice device) {
            DLog.d_service(TAG, "end of max retry task");

            // Once retries are exhausted, the task is removed from the map, the BR/EDR connecting
            // flag is cleared, and recovery is posted on its own handler.
            if(device != null) {
                mConnectionRetryTaskMap.remove(device.getAddress());
                getConnectionManager().getWearableState().setBREDRConnectingFlag(device, false);
                StartRecoveryTask recoveryTask = new StartRecoveryTask(device);
                mStartRecoverHandler.postDelayed(recoveryTask, START_RECOVERY_DELAY_TIME);
            }
        }
    }

    /**
     * Java runs field initializers after the superclass constructor, so this initializer depends
     * on getConnectionManager() being ready by then. It uses getMainLooper(), unlike mHandler,
     * which uses getCMMainLooper().
     */
    private Handler mStartRecoverHandler = new Handler(getConnectionManager().getMainLooper());
    class StartRecoveryTask implements Runnable {
        BluetoothDevice btDevice = null;

        public StartRecoveryTask (BluetoothDevice device) {
            btDevice = device;
        }

        @Override
        public void run() {
            startRecovery(btDevice);
        }

        /**
         * Three cases. If SPP is connected and the adapter is on, it clears the connecting flag
         * and sends command 37. If SPP is not connected, the API level is above 18 and the adapter
         * is on, it clears the flag and sends command 23 with step REQUEST_RECOVERY. In every
         * other case it only logs.
         */
        private void startRecovery(BluetoothDevice device) {
            if(device != null){
                if(getConnectionManager().getWearableState().isConnected(device, ServiceType.SPP))
                {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if(adapter != null && adapter.isEnabled() == true) {
                        DLog.v_service(TAG, "startRecovery: unset BR/EDR Connecting Flag");
                        getConnectionManager().getWearableState().setBREDRConnectingFlag(device, false);
                        DLog.d_service(TAG, "request BT Shutdown by Robin!! (in HFPConnectionRetryTask)");
                        getConnectionManager().requestCommand(37, new Bundle());
                    } else {
                        DLog.w_service(TAG, "BT OFF - Recovery will not be started");
                    }
                }
                else if(Build.VERSION.SDK_INT > 18 ) /*check whether android version is 4.4 and above*/
                {
                    DLog.v_service(TAG, "SPP is not connected..start Auto Connection (Android v4.4)");
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if(adapter != null && adapter.isEnabled() == true) {
                        DLog.v_service(TAG, " startRecovery: unset BR/EDR Connecting Flag");
                        getConnectionManager().getWearableState().setBREDRConnectingFlag(device, false);
                        DLog.d_service(TAG, "start Auto Connection!! (in HFPConnectionRetryTask)");
                        Bundle bundle = new Bundle();
                        Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
                        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
                        bundle.putString("AUTO_CONNECTION_STRING_STEP", "REQUEST_RECOVERY");
                        getConnectionManager().requestCommand(23, bundle);
                    } else {
                        DLog.w_service(TAG, "BT OFF - Recovery will not be started");
                    }
                }
                else
                {
                    DLog.w_service(TAG, "Android version is 4.2 or 4.3)");
                }
            }
        }
    }

    /**
     * Reads the previous and current service-state names from the bundle. It returns true when no
     * retry task exists for the device or once an event has been handled. It returns false,
     * dropping the retry task, when auto connection is running or the adapter is off.
     */
    @Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle data) {
        boolean result = false;
        DLog.d_service(TAG, "onConnectionEventReceived");
        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
            return result;
        }

        if (data == null) {
            DLog.w_service(TAG, "data is null!!");
            return result;
        }

        String prevState = data.getString("BUNDLE_CMKEY_STRING_PREVIOUS_SERVICESTATE");
        String state = data.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");

        // This setting is applied on every CONNECTED event at API level 23 or higher, whether or
        // not a retry task exists.
        if(  Build.VERSION.SDK_INT >= 23 && ServiceState.CONNECTED.name().equals(state) ){
            DLog.d_service(TAG,"After checking the connected state, call the setHeadsetSetting method");
            BluetoothHeadsetFactory.get().setHeadsetSetting(mBluetoothHeadset, device, DISABLE_INBANDRING);
        }

        if (!mConnectionRetryTaskMap.containsKey(device.getAddress())) {
            result = true;
            return result;
        }

        ConnectionRetryTask task;
        task = mConnectionRetryTaskMap.get(device.getAddress());

        if (task != null) {

            boolean isRunning = isAutoConnectionRunning(device.getAddress());
            if (isRunning) {
                DLog.w_service(TAG, "retry stop!! auto connection is running!!");
                mConnectionRetryTaskMap.remove(device.getAddress());

                return result;
            }

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if(adapter.isEnabled() == false) {
                DLog.w_service(TAG, "retry stop!! BT adapter is disabled!!");
                mConnectionRetryTaskMap.remove(device.getAddress());

                return result;
            }

            // Only a CONNECTING to DISCONNECTED change reschedules, after HFP_RETRY_DELAY_TIME
            // (1000 ms). Other changes, such as DISCONNECTING to DISCONNECTED, leave the task in
            // the map but unscheduled.
            if (ServiceState.CONNECTING.name().equals(prevState)
                    && ServiceState.DISCONNECTED.name().equals(state)) {
                // retry
                mHandler.removeCallbacks(task);
                mHandler.postDelayed(task, HFP_RETRY_DELAY_TIME);
            }
            else if (ServiceState.CONNECTED.name().equals(state)) {
                // retry stop
                DLog.d_service(TAG, "retry stop : " +state);
                mConnectionRetryTaskMap.remove(device.getAddress());
            }

            result = true;
        }

        return result;
    }

    /**
     * Sends command 23 with step STOP_AUTO_CONNECTION, but only while the device's auto connection
     * flag is set.
     */
    private void stopAutoConnection(BluetoothDevice device) {
        DLog.d_service(TAG, "stopAutoConnection request");

        if (device == null) {
            DLog.w_service(TAG, "stopAutoConnection : device is null");
            return;
        }

        boolean isRunning = isAutoConnectionRunning(device.getAddress());
        if (isRunning) {
            Bundle request = new Bundle();
            Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
            request.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
            request.putString("AUTO_CONNECTION_STRING_STEP", "STOP_AUTO_CONNECTION");

            getConnectionManager().requestCommand(23, request);
        }
    }

    /**
     * Requests an SCS disconnect through command 36 when the SCS state is CONNECTED, CONNECTING or
     * LOGGED_OUT. Any other state leaves SCS alone.
     */
    private void disconnectSCS(BluetoothDevice device) {
           if(device == null) {
               DLog.w_service(TAG, "disconnect SCS device is null");
           return;
           }
           ServiceState state = getConnectionManager().getWearableState().getServiceState(device, ServiceType.SCS);
           if(state.equals(ServiceState.CONNECTED) || state.equals(ServiceState.CONNECTING) ||
               state.equals(ServiceState.LOGGED_OUT)) {
               DLog.v_service(TAG, "SCS Service State is " + state);
               Bundle bundle = new Bundle();
               Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
               bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
               bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.SCS.name());
               DLog.d_service(TAG, "disconnection with SCS as SCS state is " + state);
               getConnectionManager().requestCommand(36, bundle);
           }
    }

    /**
     * Returns false for a null or empty address or when no auto-connect set exists. Otherwise it
     * returns that set's auto connection flag.
     */
    private boolean isAutoConnectionRunning(String address) {
        boolean result = false;
        if (address == null || address.isEmpty()) {
            DLog.w_service(TAG, "address is null!!");
            return result;
        }

        AutoConnectSet deviceSet = getConnectionManager().getWearableState().getACDeviceSet(address);
        if (deviceSet == null) {
            DLog.w_service(TAG, "deviceSet is null!!");
            return result;
        }

        result = deviceSet.getAutoConnectionFlag();
        DLog.d_service(TAG, "isAutoConnectionRunning : " + result);
        return result;
    }

}
