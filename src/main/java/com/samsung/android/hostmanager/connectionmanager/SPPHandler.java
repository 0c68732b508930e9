/*
 * Manages SPP (SAP) accessory connections to wearable devices through a SamAccessoryManager that
 * is fetched on a background thread by initialize(). A connect request goes through
 * onConnectRequested and connect. connect first stops auto connection and tears down SCS if
 * needed; otherwise it posts a per-address ConnectionTask, whose sapConnect marks the device
 * CONNECTING, arms a 70-second ConnectionStateCheck and calls the accessory manager on a new
 * thread. Disconnects mark DISCONNECTING and arm the same check. Accessory events arrive through
 * onConnectionEventReceived, which cancels the check and either reposts the per-address retry task
 * or drops it; when retries run out, a recovery command is posted. Three maps keyed by Bluetooth
 * address hold the retry tasks, connection tasks and state checks, shared by the request methods
 * and the Handler callbacks.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.hostmanager.connectionmanager.Event.ServiceState;
import com.samsung.android.hostmanager.connectionmanager.Event.ServiceType;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.connectionmanager.wakelock.WakeLockManager;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;
import com.samsung.android.sdk.accessorymanager.SamDevice;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SPPHandler extends ProfileHandler {

    private static String TAG = "SPPHandler";

    /**
     * Passed as the max count to every SPPConnectionRetryTask created in onConnectRequested.
     */
    static final private int SPP_RETRY_COUNT = 2;
    /**
     * Milliseconds before a retry task is reposted after a DISCONNECTED event.
     */
    static final private int SPP_RETRY_DELAY_TIME = 1000;
    /**
     * Milliseconds after a connect or disconnect starts before ConnectionStateCheck reverts a
     * state that is still CONNECTING or DISCONNECTING.
     */
    static final private int SPP_STATECHECK_TIME = 70000;
    /**
     * One millisecond, so recovery runs as its own message on StartRecoverHandler's looper instead
     * of inside endOfMaxRetryTask.
     */
    static final private int START_RECOVERY_DELAY_TIME = 1;
    /**
     * Milliseconds stopAutoConnection sleeps after asking auto connection to stop.
     */
    static final private int WAITTING_TINE_FOR_LE_DISCONNECTED = 500;

    /**
     * Fetched from the event handler on the init thread and handed to getInstance, so accessory
     * events come back through the connection manager.
     */
    private SamAccessoryManager.AccessoryEventListener mEsapEventCallback = null;

    /**
     * Null until the init thread's getInstance succeeds, and set back to null when a connect
     * throws IOException; every use below checks it for null first.
     */
    private SamAccessoryManager mAccessoryManager = null;

    /**
     * Runs retry, connection and state-check tasks. Each post is preceded by removeCallbacks on
     * the same object, so each task object has at most one pending run.
     */
    private Handler mHandler = null;

    /**
     * True while the init thread is inside its getInstance attempt; retryGetDefaultInstance reads
     * it to avoid scheduling a second initialize.
     */
    private boolean isdefaultInstanceProgress = false;

    /**
     * Used only for the delayed SppInitTask posted by retryGetDefaultInstance.
     */
    private Handler mInitHandler = null;

    private WakeLockManager mWakeLockManager = null;

    /**
     * Each of these three maps holds one reusable task object per device address, so later calls
     * can cancel a pending post by looking up the same reference.
     */
    private HashMap<String, ConnectionRetryTask> mConnectionRetryTaskMap = null;
    private HashMap<String, ConnectionStateCheck> mConnectionStateCheckMap = null;
    private HashMap<String, ConnectionTask> mConnectionTaskMap = null;

    /**
     * Java runs this field initializer after super(manager, ServiceType.SPP) returns and before
     * the constructor body, so getConnectionManager() is callable here.
     */
    private Handler StartRecoverHandler = new Handler(getConnectionManager().getMainLooper());

    public SPPHandler(ConnectionManager manager) {
        super(manager, ServiceType.SPP);
        mConnectionRetryTaskMap = new HashMap<String, ConnectionRetryTask>();
        mConnectionTaskMap = new HashMap<String, ConnectionTask>();
        mConnectionStateCheckMap = new HashMap<String, ConnectionStateCheck>();
        mHandler = new Handler(ConnectionManager.getCMMainLooper());
        isdefaultInstanceProgress = false;
        mInitHandler = new Handler(ConnectionManager.getCMMainLooper());
        mWakeLockManager = WakeLockManager.getInstance(manager.getApplicationContext());
    }

    /**
     * Does the getInstance call on a named thread. If it succeeds, handlePendingSPPConnection
     * replays waiting SPP requests first, and initWearableState then pushes the already connected
     * devices. A failure only logs, leaving mAccessoryManager null.
     */
    @Override
    public void initialize() {
        DLog.k_service(TAG, "initialize");
        new Thread(new Runnable() {
            public void run() {
                // The flag is set inside the thread, so between start() and this line it still
                // reads false.
                isdefaultInstanceProgress = true;
                DLog.v_service(TAG, "initialize as part of new thread - start");
                mEsapEventCallback = getConnectionManager().getEventHandler().getAccessoryEventCallback();

                try {
                    mAccessoryManager = SamAccessoryManager.getInstance(
                            getConnectionManager().getApplicationContext(), mEsapEventCallback);
                    // Reached only when getInstance returned without throwing.
                    handlePendingSPPConnection();
                } catch (SsdkUnsupportedException e) {
                    DLog.w_service(TAG, "SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
                } catch(Exception e) {
                    DLog.w_service(TAG, "Exception: SamAccessoryManager.getDefaultInstance");
                }

                // Cleared on success and failure alike, so a later retryGetDefaultInstance can
                // schedule another attempt.
                isdefaultInstanceProgress = false;
                if ( mAccessoryManager != null) {
                    DLog.k_service(TAG, "getinstance mAccessoryManager success!!");
                    initWearableState(mAccessoryManager);
                }
                DLog.v_service(TAG, "initialize as part of new thread - End");
            }
        }, "THR:SPPHandler").start();
    }

    @Override
    public void terminate() {
        DLog.d_service(TAG, "terminate");
        // Only the retry and connection task maps are cleared here; mConnectionStateCheckMap and
        // anything already posted on the handlers are not touched.
        mConnectionRetryTaskMap.clear();
        mConnectionTaskMap.clear();
    }

    private void initWearableState(SamAccessoryManager accessoryManager) {
        DLog.d_service(TAG, "init Wearable State (SAP)");
        getConnectionManager().getServiceController().updateSPPConnectedDevices(accessoryManager);
    }

    /**
     * Looks up the accessory manager's connected list on a separate thread. If the manager is not
     * ready yet, it only logs, and the device's SPP state is left as it is.
     */
    public void updateConnectedState(BluetoothDevice device) {
        DLog.d_service(TAG, "update Connected State (SAP)");
        if( mAccessoryManager == null) {
            DLog.w_service(TAG, "AccessoryManager is null");
        }
        else {
            SAPConnectedDeviceListTask uTask = new SAPConnectedDeviceListTask(mAccessoryManager,device);
            Thread thread = new Thread(uTask, "THR:SPPHandler3");
            thread.start();
        }
    }

    /**
     * Walks the accessory manager's connected accessories and marks btDevice SPP CONNECTED when
     * one has the same address string.
     */
    class SAPConnectedDeviceListTask implements Runnable {

        SamAccessoryManager accessoryManager = null;
        BluetoothDevice btDevice = null;

        public SAPConnectedDeviceListTask(SamAccessoryManager manager, BluetoothDevice device) {
            accessoryManager = manager;
            btDevice = device;
        }

        public void run() {
            if( accessoryManager == null)
            {
                DLog.w_service(TAG, "accessoryManager is null!");
                return;
            }
            else
            {
                DLog.d_service(TAG, "Run SAP Connected Device List Task");
                List<SamDevice> devicelist = accessoryManager.getConnectedAccessories();
                if(devicelist != null){
                    for(SamDevice accessory : devicelist) {
                        String accessoryDeviceAddress = accessory.getAddress();
                        String bleutoothDeviceAddress = btDevice.getAddress();
                        // A null address on either side ends the whole scan, not just this entry,
                        // so later accessories in the list are never compared.
                        if( accessoryDeviceAddress == null || bleutoothDeviceAddress == null)
                            return;
                        else
                        {
                            // String.equals is case-sensitive, so the two addresses must match
                            // letter for letter, including hex case.
                            if( accessoryDeviceAddress.equals(bleutoothDeviceAddress) == true)
                            {
                                DLog.d_service(TAG, "Set already connected device to Wearable State : " + bleutoothDeviceAddress);
                                getConnectionManager().getWearableState().setConnectedState(btDevice, ServiceType.SPP, ServiceState.CONNECTED);
                            }
                        }
                    }
                }
                else {
                    DLog.w_service(TAG, "No SAP connected device");
                    return;
                }
            }
        }
    }

    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle data) {
        DLog.d_service(TAG, "onConnectRequested");
        boolean result = false;
        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
        } else {
            getConnectionManager().getServiceController().removeSCSWaitingConnectionInfo(device.getAddress());

            if (getConnectionManager().getWearableState().isConnected(device, ServiceType.SPP)) {
                DLog.w_service(TAG, "Already Connected!!");
            } else {
                // The retry task is created once per address and reused, so disconnectRequested
                // can cancel a pending post through the same reference.
                if (!mConnectionRetryTaskMap.containsKey(device.getAddress())) {
                    ConnectionRetryTask temp = new SPPConnectionRetryTask(device, SPP_RETRY_COUNT);
                    mConnectionRetryTaskMap.put(device.getAddress(), temp);
                }
                ConnectionRetryTask task = mConnectionRetryTaskMap.get(device.getAddress());
                // Reset and mode 1 are applied on every request, not only when the task is new, so
                // a repeated request restarts the retry cycle.
                task.reset();
                task.setMode(1);
                result = connect(device);
            }
        }
        return result;
    }

    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle data) {
        DLog.d_service(TAG, "onCancelRequested");
        return disconnectRequested(device, data, true);
    }

    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle data) {
        DLog.d_service(TAG, "onDisconnectRequested");
        return disconnectRequested(device, data, false);
    }

    /**
     * Shared by cancel and disconnect. It cancels any pending retry and connection task for the
     * address, clears the BR/EDR connecting flag, and releases the wake lock unless recovery is
     * running. It then disconnects. With isCancel true, the already-disconnected check is skipped,
     * so a cancel always reaches disconnect.
     */
    private boolean disconnectRequested(BluetoothDevice device, Bundle data, boolean isCancel) {
        boolean result = false;
        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
        } else {
            ConnectionRetryTask task = mConnectionRetryTaskMap.get(device.getAddress());
            if (task != null) {
                mHandler.removeCallbacks(task);
            }
            // Removed from the map as well as the handler, so a later connection event finds no
            // retry task and cannot repost it.
            mConnectionRetryTaskMap.remove(device.getAddress());

            ConnectionTask cTask = mConnectionTaskMap.get(device.getAddress());
            if(cTask != null) {
                DLog.k_service(TAG, "unset BREDR flag & remove pending SPP Connection task for address: !!" + device.getAddress());
                mHandler.removeCallbacks(cTask);
                // The flag is cleared only when a connection task existed, meaning a BR/EDR
                // connect had been queued for this address.
                getConnectionManager().getWearableState().setBREDRConnectingFlag(device, false);

                boolean recoveryFlag = getConnectionManager().getConnectionController().isSetRecoveryFlag();

                if (recoveryFlag == false) {
                    DLog.d_service(TAG, "RecoveryFlag is unset(false). release wake lock as recovery not in process.");
                    // The BR/EDR wake lock taken in stopAutoConnection is normally released by
                    // ConnectionTask.run; since that task is cancelled here, it is released
                    // directly.
                    mWakeLockManager.releaseWakeLock("BR/EDR");
                }
            }

            mConnectionTaskMap.remove(device.getAddress());

            if (isCancel == false && getConnectionManager().getWearableState().isDisconnected(device, ServiceType.SPP)) {
                DLog.w_service(TAG, "Already Disconnected!!");
            } else {
                result = disconnect(device);
            }
        }
        return result;
    }

    /**
     * Returns true when an SCS teardown was requested and the device's auto-connect set exists, or
     * when a ConnectionTask was posted. Returns false for a null or unbonded device, while the
     * recovery flag is set, or when SCS teardown is pending but no auto-connect set is found.
     */
    private boolean connect(BluetoothDevice device) {
        boolean result = false;
        DLog.k_service(TAG, "SPPHandler.Connect called");

        if (device == null) {
            DLog.w_service(TAG, "devcice is null!!");
        }
        else
        {
            boolean isBonded = getConnectionManager().getWearableState().isBonded(device);
            if (isBonded == false) {
                DLog.w_service(TAG, "devcice is unbonded");
                return result;
            }

            boolean recoveryFlag = getConnectionManager().getConnectionController().isSetRecoveryFlag();

            if (true == recoveryFlag) {
                DLog.w_service(TAG, "RecoveryFlag is set(true). Cancel BR/EDR Connection");
            }
            else{
                // May block this thread for WAITTING_TINE_FOR_LE_DISCONNECTED ms while auto
                // connection is asked to stop.
                stopAutoConnection(device);

                // True means SCS is being or already was asked to disconnect. In that case no SPP
                // connection is posted on this call.
                boolean scsDisconnectReq = disconnectSCS(device);

                if(scsDisconnectReq == true) {
                    AutoConnectSet deviceSet = getConnectionManager().getWearableState().getACDeviceSet(device.getAddress());
                    if (deviceSet == null) {
                        DLog.w_service(TAG, "connect : deviceSet is null");
                    } else {
                        DLog.d_service(TAG, "connect : SCS disconnect requested");
                        // The remote flag is set on the device's auto-connect set and written
                        // back; the SPP connect itself is not started on this path.
                        deviceSet.setRemoteFlag(true);
                        getConnectionManager().getWearableState().updateACdeviceSet(device.getAddress(), deviceSet);
                        result = true;
                    }
                }
                else {
                    String address = device.getAddress();
                    if(!mConnectionTaskMap.containsKey(address))
                    {
                        ConnectionTask temp = new ConnectionTask(address);
                        mConnectionTaskMap.put(address, temp);
                    }

                    ConnectionTask task = mConnectionTaskMap.get(address);
                    // Remove-then-post keeps a single pending run, even when connect is called
                    // again before the previous post has run.
                    mHandler.removeCallbacks(task);
                    mHandler.post(task);
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Runs on mHandler's looper: it releases the BR/EDR wake lock taken by stopAutoConnection,
     * then hands the address to sapConnect.
     */
    class ConnectionTask implements Runnable {
        private String mAddress = null;

        public ConnectionTask(String address) {
            mAddress = address;
        }

        public void run() {
            mWakeLockManager.releaseWakeLock("BR/EDR");
            sapConnect(mAddress);
        }
    }

    /**
     * Returns false for an empty address, for an address missing from the waiting connection map,
     * or while auto connection is flagged. It returns true if SPP is already CONNECTED or once the
     * connect thread is started, so true does not mean connected. Example: state DISCONNECTED
     * becomes CONNECTING; if no event arrives within 70000 ms, the check sets it back to
     * DISCONNECTED.
     */
    private boolean sapConnect(final String address) {
        boolean result = false;

        if (address == null || address.isEmpty()) {
            return result;
        }

        HashMap<String, String> WaitingConnectionMap = getConnectionManager().getServiceController().getWaitingConnectionInfo();
        // The waiting entry is consumed here, so a second run of the same ConnectionTask for this
        // address finds it gone and returns false.
        if (!WaitingConnectionMap.containsKey(address)) {
            DLog.w_service(TAG, "sapConnect: device is not in waiting connection map, do not connect spp " + address);
            return result;
        }
        getConnectionManager().getServiceController().removeWaitingConnectionInfo(address, ServiceType.SPP.name());

        AutoConnectSet deviceSet = getConnectionManager().getWearableState().getACDeviceSet(address);
        // Returns false without touching the SPP state when the auto-connect set says auto
        // connection is running.
        if (deviceSet != null && deviceSet.getAutoConnectionFlag() == true) {
            return result;
        }

        ServiceState curState = getConnectionManager().getWearableState().getServiceState(DeviceConverter.getBluetoothDevice(address), ServiceType.SPP);
        DLog.v_service(TAG, "Current Connection State(SPP): " + curState.name());
        if (curState == ServiceState.CONNECTED) {
            DLog.w_service(TAG, "Aleady connected(SPP): " + address);
            result = true;
            return result;
        } else {
            getConnectionManager().getWearableState().setConnectedState(DeviceConverter.getBluetoothDevice(address), ServiceType.SPP, ServiceState.CONNECTING);
            DLog.k_service(TAG, "Connection state changed to CONNECTING");
        }

        if (!mConnectionStateCheckMap.containsKey(address)) {
            ConnectionStateCheck temp = new ConnectionStateCheck(address);
            mConnectionStateCheckMap.put(address, temp);
        }
        ConnectionStateCheck checkTask = mConnectionStateCheckMap.get(address);
        // The pre-connect state is what the check restores if the connect never completes.
        checkTask.resetInitialState(curState);
        mHandler.removeCallbacks(checkTask);
        mHandler.postDelayed(checkTask, SPP_STATECHECK_TIME);

        // Runs the accessory connect on its own thread. The outcome is reported later through
        // onConnectionEventReceived, not through sapConnect's return value.
        class ConnectTask implements Runnable {
            String address;

            ConnectTask(String _address) { address = _address; }

            public void run() {
                BluetoothDevice device = DeviceConverter.getBluetoothDevice(address);
                try {
                    if (address != null && device != null) {
                        // On API 18 or lower with HFP supported, SAP connect proceeds only when
                        // HFP is CONNECTED. With HFP CONNECTING, SPP is set to DISCONNECTED before
                        // returning. Any other HFP state returns with SPP still CONNECTING, and
                        // the state check later reverts it.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2
                                && getConnectionManager().getWearableState().isHFPSupported(address)) {
                            DLog.d_service(TAG, "call AccessoryManager.connect for android 4.3");
                            ServiceState curState = getConnectionManager().getWearableState().getServiceState(device, ServiceType.HFP);
                            if(curState == ServiceState.CONNECTING) {
                                DLog.d_service(TAG, "Cancel SPP connection : SPP State CONNECTING -> DISCONNECTED");
                                getConnectionManager().getWearableState().setConnectedState(device, ServiceType.SPP, ServiceState.DISCONNECTED);
                            }
                            if (curState == ServiceState.CONNECTED) {
                                // DO NOTHING
                            } else {
                                DLog.d_service(TAG, "HFP not connected -> Skip AccessoryManager.connect for android 4.3");
                                return;
                            }
                        }

                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        // With the adapter off, this only logs; SPP stays CONNECTING until the
                        // state check reverts it.
                        if (adapter.isEnabled()) {
                            DLog.v_service(TAG, "BluetoothAdapter enabled...calling SAP connect");
                            boolean isBonded = getConnectionManager().getWearableState().isBonded(device);
                            // Bonding is checked again because the device can be unbonded between
                            // connect() and this thread running.
                            if (isBonded == false) {
                                DLog.w_service(TAG, "devcice is unbonded, do not call SAP connect");
                                return;
                            }

                            if(mAccessoryManager != null) {
                                DLog.k_service(TAG, "[SAP] SamAccessoryManager.connect - TRANSPORT_BT : " + address);
                                mAccessoryManager.connect(address, 2);
                                // The SPP waiting entry is removed only after connect returns
                                // without throwing.
                                getConnectionManager().getServiceController().removeSPPWaitingConnectionInfo(device.getAddress());
                            } else {
                                // The SPP waiting entry is recorded so that
                                // handlePendingSPPConnection replays this request once a later
                                // initialize succeeds.
                                getConnectionManager().getWearableState().setConnectedState(DeviceConverter.getBluetoothDevice(address), ServiceType.SPP, ServiceState.DISCONNECTED);
                                DLog.w_service(TAG, "mAccessoryManager is null, state change CONNECTING to DISCONNECT");

                                DLog.w_service(TAG, "CM will request connect again after get mAccessoryManager");
                                getConnectionManager().getServiceController().setSPPSWaitingConnectionInfo(device.getAddress(), ServiceType.SPP.name());
                                retryGetDefaultInstance(device);
                            }
                        }
                        else {
                            DLog.w_service(TAG, "BluetoothAdapter not enabled...exiting");
                        }
                    }
                } catch(IOException e) {
                    // The manager is dropped so that SppInitTask, which only runs initialize while
                    // it is null, fetches a new instance; the request is parked in SPP waiting
                    // info the same way as the null case.
                    mAccessoryManager = null;
                    DLog.w_service(TAG, "mAccessoryManager is crashed. must retry get object again!!");
                    getConnectionManager().getServiceController().setSPPSWaitingConnectionInfo(device.getAddress(), ServiceType.SPP.name());
                    retryGetDefaultInstance(device);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    DLog.w_service(TAG, "SecurityException: connect request failed : " + e.toString());
                } catch(Exception e) {
                    e.printStackTrace();
                    DLog.w_service(TAG, "Exception: connect request failed : " + e.toString());
                }
            }
        }

        // The caller gets true as soon as the thread starts.
        Thread thread = new Thread(new ConnectTask(address), "THR:SPPHandler2");
        thread.start();
        result = true;

        return result;
    }

    /**
     * Posted by retryGetDefaultInstance; if the manager appeared in the meantime, it does nothing.
     */
    class SppInitTask implements Runnable {

        public SppInitTask() {
        }

        public void run() {
            DLog.d_service(TAG, "SppInitTask start initilize task");
            if (mAccessoryManager == null) {
                initialize();
            } else {
                DLog.w_service(TAG, "SppInitTask : mAccessoryManager is not null, ignore ");
            }
        }
    }

    /**
     * If no init is running, it moves SPP from CONNECTING to DISCONNECTED and schedules
     * SppInitTask after 2000 ms. If init is running, it does nothing more: that run's
     * handlePendingSPPConnection picks up the SPP waiting entry both callers set before calling
     * here.
     */
    private void retryGetDefaultInstance(BluetoothDevice device) {
        if(isdefaultInstanceProgress == false) {
            DLog.d_service(TAG, "initialize once again for getDefaultInstance after 2 sec as mAccessoryManager is null");
            ServiceState curState = getConnectionManager().getWearableState().getServiceState(device, ServiceType.SPP);
            DLog.v_service(TAG, "Current Connection State(SPP): " + curState.name());
            if(curState == ServiceState.CONNECTING) {
                DLog.d_service(TAG, "change state Connecting => Disconnected");
                getConnectionManager().getWearableState().setConnectedState(device, ServiceType.SPP, ServiceState.DISCONNECTED);
            }
            SppInitTask task = new SppInitTask();
            mInitHandler.postDelayed(task,2000);
        }
        else
            DLog.d_service(TAG, "getDefaultInstance is in progress, connect SPP after success");
    }

    /**
     * Returns false for an empty address or a missing auto-connect set, so an unknown device never
     * counts as auto connecting.
     */
    private boolean isAutoConnectionRunning(String address) {
        boolean flag = false;

        if (address == null || address.isEmpty()) {
            DLog.w_service(TAG, "address is null!!");
        } else {
            AutoConnectSet deviceSet = getConnectionManager().getWearableState().getACDeviceSet(address);
            if (deviceSet == null) {
                DLog.w_service(TAG, "deviceSet is null!!");
            } else {
                flag = deviceSet.getAutoConnectionFlag();
                DLog.d_service(TAG, "isAutoConnectionRunning : " + flag);
            }
        }
        return flag;
    }

    /**
     * Runs on the init thread after getInstance succeeds. For each requested device that has an
     * SPP waiting entry, it removes the entry and sends command 21 with service type ALL. With the
     * adapter off, nothing is replayed and the entries stay.
     */
    private void handlePendingSPPConnection() {
        DLog.v_service(TAG, "handlePendingSPPConnection entry");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            DLog.w_service(TAG, "handlePendingSPPConnection: BluetoothAdapter not enabled...");
        } else {
            Set<String> devAddrList = getConnectionManager().getWearableState().getRequestedDeviceList();

            for (String devAddress : devAddrList) {
                // The map is fetched again on each pass, because entries are removed inside the
                // loop.
                HashMap<String, String> SPPWaitingConnectionMap = getConnectionManager().getServiceController().getSPPWaitingConnectionInfo();
                if (SPPWaitingConnectionMap.containsKey(devAddress)) {

                    DLog.d_service(TAG, "SPP connection is waiting for device address " + devAddress);
                    getConnectionManager().getServiceController().removeSPPWaitingConnectionInfo(devAddress);
                    Bundle bundle = new Bundle();
                    Bundle itemBundle = DeviceConverter.convertToItemBundle(devAddress);
                    bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
                    bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.ALL.name());
                    DLog.v_service(TAG, "connection with SPP");
                    getConnectionManager().requestCommand(21, bundle);
                } else {
                    DLog.w_service(TAG, "SPP connection is not waiting for device address " + devAddress);
                }
            }
        }
    }

    /**
     * Returns true when SPP must wait for SCS. For CONNECTED, CONNECTING or LOGGED_OUT, command 36
     * is sent to disconnect SCS; DISCONNECTING only waits. Any other SCS state returns false, so
     * connect goes ahead with SPP.
     */
    private boolean disconnectSCS(BluetoothDevice device) {
        boolean result = false;

        if (device == null) {
            DLog.w_service(TAG, "disconnect SCS device is null");
        } else {
            ServiceState state = getConnectionManager().getWearableState().getServiceState(device, ServiceType.SCS);
            if ((state.equals(ServiceState.CONNECTED)) || (state.equals(ServiceState.CONNECTING)) || (state.equals(ServiceState.LOGGED_OUT))) {
                DLog.d_service(TAG, "SCS Service State is " + state + " disconnection with SCS");
                Bundle bundle = new Bundle();
                Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
                bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
                bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.SCS.name());
                getConnectionManager().requestCommand(36, bundle);
                result = true;
            } else if( state.equals(ServiceState.DISCONNECTING) ) { // SCS still disconnecting
                DLog.w_service(TAG, "SCS still disconnecting. Wait for SCS disconnection");
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true with no action when SPP is already DISCONNECTED. Otherwise it sets
     * DISCONNECTING, arms the state check with the prior state and asks the accessory manager to
     * disconnect. Example: CONNECTED becomes DISCONNECTING; with no event for 70000 ms, the check
     * restores CONNECTED. Only a thrown exception gives false.
     */
    private boolean disconnect(BluetoothDevice device) {
        boolean result = false;

        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
        } else {
            DLog.v_service(TAG, "accessoryManager disconnect: " + device.getAddress());
            try {

                ServiceState curState = getConnectionManager().getWearableState().getServiceState(device, ServiceType.SPP);
                DLog.v_service(TAG, "Current Connection State(SAP): " + curState.name());
                if( curState == ServiceState.DISCONNECTED ) {
                    DLog.k_service(TAG, "Aleady disconnected(SAP): " + device.getAddress());
                }
                else {
                    DLog.d_service(TAG, "Connection state changed to DISCONNECTING");
                    getConnectionManager().getWearableState().setConnectedState(device, ServiceType.SPP, ServiceState.DISCONNECTING);

                    String address = device.getAddress();
                    if (!mConnectionStateCheckMap.containsKey(address)) {
                        ConnectionStateCheck temp = new ConnectionStateCheck(address);
                        mConnectionStateCheckMap.put(address, temp);
                    }
                    ConnectionStateCheck checkTask = mConnectionStateCheckMap.get(address);
                    checkTask.resetInitialState(curState);
                    mHandler.removeCallbacks(checkTask);
                    mHandler.postDelayed(checkTask, SPP_STATECHECK_TIME);
                    // With a null manager, the state still becomes DISCONNECTING and only the
                    // state check will revert it.
                    if(mAccessoryManager != null) {
                        DLog.k_service(TAG, "[SAP] SamAccessoryManager.disconnect - TRANSPORT_BT : " + address);
                        mAccessoryManager.disconnect(device.getAddress(), 2);
                    }
                }
                result = true;
            } catch (SecurityException e) {
                e.printStackTrace();
                DLog.w_service(TAG, "SecurityException: connect request failed : " + e.toString());
            } catch(Exception e) {
                e.printStackTrace();
                DLog.w_service(TAG, "Exception: connect request failed : " + e.toString());
            }
        }
        return result;
    }

    /**
     * One per address, posted SPP_STATECHECK_TIME after a connect or disconnect starts. It acts
     * only if SPP is still CONNECTING or DISCONNECTING, then restores the state recorded before
     * the attempt. onConnectionEventReceived cancels it as soon as an event arrives.
     */
    class ConnectionStateCheck implements Runnable {
        private String mAddress = null;
        /**
         * Both posting sites call resetInitialState before posting, so UNKNOWN is only the value
         * before first use.
         */
        private ServiceState mInitialState = ServiceState.UNKNOWN;

        public ConnectionStateCheck(String address) {
            mAddress = address;
        }

        void resetInitialState(ServiceState state) {
            mInitialState = state;
        }

        public void run() {
            DLog.v_service(TAG, "Check for state change");
            WearableState serviceState = getConnectionManager().getWearableState();
            BluetoothDevice btDevice = DeviceConverter.getBluetoothDevice(mAddress);
            ServiceState curState = serviceState.getServiceState(btDevice, ServiceType.SPP);
            if( curState == ServiceState.CONNECTING || curState == ServiceState.DISCONNECTING ) {
                DLog.d_service(TAG, "ConnectionStateCheck: State is still " + curState + ", reverting to " + mInitialState);
                serviceState.setConnectedState(btDevice, ServiceType.SPP, mInitialState);
            }
        }
    }

    /**
     * Cancels a pending state check without changing the SPP state; nothing happens if no check is
     * stored for the address.
     */
    public void removeSPPStateCheckTaskOnUnknwonError(BluetoothDevice device) {
        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
        } else {
            DLog.v_service(TAG, "removeSPPStateCheckTeskOnUnknwonError");

            ConnectionStateCheck stateCheck = mConnectionStateCheckMap.get(device.getAddress());
            if (stateCheck != null) {
                DLog.d_service(TAG, "removeSPPStateCheckTeskOnUnknwonError: Stop connecting/disconnecting state check");
                mConnectionStateCheckMap.remove(device.getAddress());
                mHandler.removeCallbacks(stateCheck);
            }
        }
    }

    /**
     * Returns true with no work when the device has neither a retry task nor a state check.
     * Otherwise it cancels the check and then handles the retry task. The result is false when the
     * retry task is dropped because of auto connection or Bluetooth off, and also when only a
     * state check existed.
     */
    @Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle data) {
        boolean result = false;
        DLog.v_service(TAG, "onConnectionEventReceived");
        if (device == null) {
            DLog.w_service(TAG, "onConnectionEventReceived: device is null!!");
        } else {
            if(mConnectionRetryTaskMap.containsKey(device.getAddress()) == false && mConnectionStateCheckMap.containsKey(device.getAddress()) == false ) {
                result = true;
            } else {
                ConnectionStateCheck stateCheck = mConnectionStateCheckMap.get(device.getAddress());
                if (stateCheck != null) {
                    DLog.d_service(TAG, "Stop connecting/disconnecting state check");
                    mConnectionStateCheckMap.remove(device.getAddress());
                    mHandler.removeCallbacks(stateCheck);
                }

                ConnectionRetryTask task = mConnectionRetryTaskMap.get(device.getAddress());
                if (task != null) {
                    boolean isRunning = isAutoConnectionRunning(device.getAddress());
                    if (isRunning) {
                        DLog.w_service(TAG, "retry stop!! auto connection is running!!");
                        mConnectionRetryTaskMap.remove(device.getAddress());
                        result = false;
                    } else {
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        if (!adapter.isEnabled()) {
                            DLog.w_service(TAG, "retry stop!! BT adapter is disabled!!");
                            mConnectionRetryTaskMap.remove(device.getAddress());
                            result = false;
                        } else {
                            // data is read only on this branch, so here it must be non-null.
                            String state = data.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");
                            if (ServiceState.DISCONNECTED.name().equals(state)) {
                                int disconnect_reason = data.getInt("BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON", 0);
                                // A reason of 256 leaves the retry task in the map but not posted;
                                // any other reason, or a missing value read as 0, reposts it after
                                // SPP_RETRY_DELAY_TIME ms.
                                if(disconnect_reason != 256) {
                                    mHandler.removeCallbacks(task);
                                    mHandler.postDelayed(task, SPP_RETRY_DELAY_TIME);
                                }
                            } else if (ServiceState.CONNECTED.name().equals(state)) {
                                DLog.d_service(TAG, "retry stop : " + state);
                                mConnectionRetryTaskMap.remove(device.getAddress());
                            }
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Retry callbacks run on mHandler. task() re-enters connect(); endOfMaxRetryTask drops the
     * task and schedules recovery. ConnectionRetryTask, given the max from SPP_RETRY_COUNT,
     * chooses which of the two runs.
     */
    class SPPConnectionRetryTask extends ConnectionRetryTask {
        public SPPConnectionRetryTask(BluetoothDevice device, int max) {
            super(device, max);
        }

        public void task(BluetoothDevice device) {
            DLog.d_service(TAG, "retry count : " + getRetryCount());
            connect(device);
        }

        public void endOfMaxRetryTask(BluetoothDevice device) {
            DLog.d_service(TAG, "end of max retry task");
            if (device != null) {
                mConnectionRetryTaskMap.remove(device.getAddress());
                // The BR/EDR connecting flag is cleared here and again when recovery starts.
                getConnectionManager().getWearableState().setBREDRConnectingFlag(device, false);
                StartRecoveryTask recoveryTask = new StartRecoveryTask(device);

                StartRecoverHandler.postDelayed(recoveryTask, START_RECOVERY_DELAY_TIME);
            }
        }
    }

    /**
     * Sends command 23 with step REQUEST_RECOVERY for the device. When the adapter is missing or
     * off, it does nothing and no recovery is requested.
     */
    class StartRecoveryTask implements Runnable {
        BluetoothDevice btDevice = null;

        public StartRecoveryTask(BluetoothDevice device) {
            btDevice = device;
        }

        private void startRecovery(BluetoothDevice device) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                DLog.w_service(TAG, "BT OFF - Recovery will not be started");
            } else if (btDevice != null) {
                getConnectionManager().getWearableState().setBREDRConnectingFlag(btDevice, false);
                DLog.v_service(TAG, "startRecovery: start Auto Connection!! (in SPPConnectionRetryTask)");
                Bundle bundle = new Bundle();
                Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
                bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
                bundle.putString("AUTO_CONNECTION_STRING_STEP", "REQUEST_RECOVERY");
                getConnectionManager().requestCommand(23, bundle);
            }
        }

        public void run() {
            startRecovery(btDevice);
        }
    }

    /**
     * Always cancels the auto-connection runner. If the auto-connect flag is still set, it also
     * sends command 23 with step STOP_AUTO_CONNECTION, holds the BR/EDR wake lock for 500 ms and
     * sleeps the calling thread for the same time. ConnectionTask.run or disconnectRequested
     * releases that wake lock.
     */
    private void stopAutoConnection(BluetoothDevice device) {

        if (device == null) {
            DLog.w_service(TAG, "stopAutoConnection : device is null");
            return;
        }

        getConnectionManager().getConnectionController().cancelAutoConnectionRunner(device);

        if(isAutoConnectionRunning(device.getAddress()) == true) {
            DLog.d_service(TAG, "stopAutoConnection requst");
            Bundle request = new Bundle();
            Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
            request.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
            request.putString("AUTO_CONNECTION_STRING_STEP", "STOP_AUTO_CONNECTION");
            getConnectionManager().requestCommand(23, request);
            try {
                DLog.d_service(TAG, "need to wait for LE disconnect");
                mWakeLockManager.acquireWakeLock("BR/EDR", 500L);
                Thread.sleep(WAITTING_TINE_FOR_LE_DISCONNECTED);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the accessory disconnect directly, with no state change and no state check; it does
     * nothing when the manager is null.
     */
    public void forceDisconnect(BluetoothDevice device) {
        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
        } else {
            try {
                if(mAccessoryManager != null) {
                    DLog.k_service(TAG, "[SAP] SamAccessoryManager.disconnect - TRANSPORT_BT : " + device.getAddress());
                    mAccessoryManager.disconnect(device.getAddress(), 2);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                DLog.w_service(TAG, "SecurityException: connect request failed : " + e.toString());
            } catch(Exception e) {
                e.printStackTrace();
                DLog.w_service(TAG, "Exception: connect request failed : " + e.toString());
            }
        }
    }

}
