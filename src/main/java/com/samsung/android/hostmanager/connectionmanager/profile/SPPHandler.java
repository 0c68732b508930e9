/*
 * Drives SPP (SAP) connections and disconnections for Bluetooth wearables through
 * SamAccessoryManager. initialize obtains the accessory manager on a background thread and then
 * replays SPP connects that were queued while it was missing. A connect request goes from
 * onConnectRequested through connect, which either waits on an SCS disconnect or posts a
 * ConnectionTask to mHandler; that task runs sapConnect, which marks the device CONNECTING, arms a
 * 70 s ConnectionStateCheck and calls the manager on its own thread. onConnectionEventReceived
 * cancels that check and either schedules a retry after 1 s or drops the retry task. The three
 * per-address task maps, mAccessoryManager and the shared looper handlers are the state that ties
 * these steps together.
 */
package com.samsung.android.hostmanager.connectionmanager.profile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event.ServiceState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event.ServiceType;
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

/**
 * Supports connection and disconnection with SPP
 */
public class SPPHandler extends ProfileHandler {
    private static String TAG = SPPHandler.class.getSimpleName();
    /**
     * Taken from the event handler during initialization and passed to
     * SamAccessoryManager.getInstance, so accessory events are delivered to the connection
     * manager's event handler.
     */
    private SamAccessoryManager.AccessoryEventListener mEsapEventCallback = null;
    /**
     * Null until the init thread succeeds, and set back to null when a connect call throws
     * IOException. It is read by the init thread, the per-connect threads and handler tasks.
     */
    private SamAccessoryManager mAccessoryManager = null;
    private Handler mHandler = null;
    /**
     * True only while the init thread is inside getInstance and the pending-connection replay.
     * retryGetDefaultInstance checks it so that a second initialization is not scheduled during
     * that time.
     */
    private boolean isdefaultInstanceProgress = false;
    /**
     * Runs the delayed SppInitTask that re-creates the accessory manager.
     */
    private Handler mInitHandler = null;

    /**
     * Delay before a retry is posted after a DISCONNECTED event.
     */
    private static final int SPP_RETRY_DELAY_TIME = 1000; // 1 sec
    /**
     * Maximum retry count given to each SPPConnectionRetryTask; endOfMaxRetryTask is reached once
     * retries are exhausted.
     */
    private static final int SPP_RETRY_COUNT = 2;
    /**
     * Recovery is posted with this 1 ms delay on its own handler, so it runs later on the looper
     * and not inside the retry task's call.
     */
    private static final int START_RECOVERY_DELAY_TIME = 1; // 1ms
    private Handler StartRecoverHandler;

    /**
     * stopAutoConnection blocks the calling thread this long, with the BR/EDR wake lock, before a
     * BR/EDR connect goes ahead.
     */
    private static final int WAITTING_TINE_FOR_LE_DISCONNECTED = 500; // 0.5sec
    private WakeLockManager mWakeLockManager = null;

    /**
     * If SPP is still CONNECTING or DISCONNECTING after this many milliseconds,
     * ConnectionStateCheck restores the state it had before.
     */
    private static final int SPP_STATECHECK_TIME = 70000; // 70 sec

    /**
     * All three maps are keyed by Bluetooth address and hold one reusable task per device, so
     * removeCallbacks on that instance cancels the copy that is already queued.
     */
    private HashMap<String, ConnectionRetryTask> mConnectionRetryTaskMap = null;
    private HashMap<String, ConnectionStateCheck> mConnectionStateCheckMap = null;
    private HashMap<String, ConnectionTask> mConnectionTaskMap = null;

    /**
     * All three handlers share the given looper, so connection tasks, state checks, retries,
     * recovery and re-initialization run one at a time on that looper's thread.
     */
    public SPPHandler(ConnectionManager connectionmanager, Looper loop) {
        super(connectionmanager, ServiceType.SPP);

        mConnectionRetryTaskMap = new HashMap<String, ProfileHandler.ConnectionRetryTask>();
        mConnectionTaskMap = new HashMap<String, SPPHandler.ConnectionTask>();
        mConnectionStateCheckMap = new HashMap<String, SPPHandler.ConnectionStateCheck>();

        mHandler = new Handler(loop);
        StartRecoverHandler = new Handler(loop);
        isdefaultInstanceProgress = false;
        mInitHandler = new Handler(loop);
        mWakeLockManager = WakeLockManager.getInstance(connectionmanager.getApplicationContext());
    }

    @Override
    public void initialize() {
        DLog.d(TAG, "initialize");
        Thread spphandlerInitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                isdefaultInstanceProgress = true;
                DLog.v(TAG, "initialize as part of new thread - start");
                mEsapEventCallback = getConnectionManager().getEventHandler().getAccessoryEventCallback();
                try {
                    mAccessoryManager = SamAccessoryManager.getInstance(
                            getConnectionManager().getApplicationContext(),
                            mEsapEventCallback);
                    // Runs only when getInstance did not throw. It turns SPP requests queued while
                    // the manager was null into fresh connection commands.
                    handlePendingSPPConnection();
                } catch (SsdkUnsupportedException e) {
                    DLog.w(TAG, "SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
                } catch (Exception e) {
                    DLog.w(TAG, "Exception: SamAccessoryManager.getDefaultInstance");
                }
                // Cleared on both success and failure, so a later retryGetDefaultInstance can
                // schedule another attempt.
                isdefaultInstanceProgress = false;
                if (mAccessoryManager != null) {
                    DLog.d(TAG, "getinstance mAccessoryManager success!!");
                    // Seeds the wearable state from the devices the accessory manager already
                    // reports as connected.
                    initWearableState(mAccessoryManager);
                }
                DLog.v(TAG, "initialize as part of new thread - End");
            }
        }, "THR:SPPHandler");
        spphandlerInitThread.start();
    }

    @Override
    public void terminate() {
        DLog.d(TAG, "terminate");
        // Drops the per-device retry and connection tasks, so later requests build fresh ones.
        mConnectionRetryTaskMap.clear();
        mConnectionTaskMap.clear();
    }

    private void initWearableState(SamAccessoryManager samAccessoryManager) {
        DLog.d(TAG, "init Wearable State (SAP)");
        getConnectionManager().getServiceController()
                .updateSPPConnectedDevices(samAccessoryManager);
    }

    /**
     * Takes a snapshot of mAccessoryManager before the null check, so a reset to null by another
     * thread cannot affect the task. The lookup runs on a new thread and only ever sets this one
     * device to CONNECTED.
     */
    public void updateConnectedState(BluetoothDevice btDevice) {
        // FOR SAP connection.
        DLog.d(TAG, "update Connected State (SAP)");
        SamAccessoryManager accessoryManager = mAccessoryManager;
        if (accessoryManager == null) {
            DLog.w(TAG, "AccessoryManager is null");
            return;
        }
        SAPConnectedDeviceListTask task = new SAPConnectedDeviceListTask(accessoryManager,
                btDevice);
        Thread th = new Thread(task, "THR:SPPHandler3");
        th.start();
    }

    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle bundle) {
        DLog.d(TAG, "onConnectRequested");
        boolean ret = false;

        if (device == null) {
            DLog.w(TAG, "device is null!!");
            return ret;
        }
        // The SCS waiting entry is cleared before the already-connected check, so it is removed
        // even when the request ends there.
        getConnectionManager().getServiceController()
                .removeSCSWaitingConnectionInfo(device.getAddress());
        if (mWearableState.isConnected(device, ServiceType.SPP)) {
            DLog.w(TAG, "Already Connected!!");
            return ret;
        }
        // Reuses the device's retry task if one exists; reset restarts its retry count for this
        // new request.
        if (!mConnectionRetryTaskMap.containsKey(device.getAddress())) {
            SPPConnectionRetryTask connRequest = new SPPConnectionRetryTask(device,
                    SPP_RETRY_COUNT);
            mConnectionRetryTaskMap.put(device.getAddress(), connRequest);
        }
        ConnectionRetryTask retryTask = mConnectionRetryTaskMap.get(device.getAddress());
        retryTask.reset();
        retryTask.setMode(1);
        // True means a connection was posted or deferred behind an SCS disconnect, not that SPP is
        // connected.
        ret = connect(device);
        return ret;
    }

    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle bundle) {
        DLog.d(TAG, "onCancelRequested");
        boolean ret = false;
        ret = disconnectRequested(device, bundle, true);
        return ret;
    }

    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle bundle) {
        DLog.d(TAG, "onDisconnectRequested");
        boolean ret = false;
        ret = disconnectRequested(device, bundle, false);
        return ret;
    }

    /**
     * Pending retries and queued ConnectionTasks are withdrawn before disconnecting, so a queued
     * attempt cannot reconnect the device afterwards.
     */
    private boolean disconnectRequested(BluetoothDevice device, Bundle bundle, boolean isCancel) {
        boolean ret = false;

        if (device == null) {
            DLog.w(TAG, "device is null!!");
            return ret;
        }
        ConnectionRetryTask retryTask = mConnectionRetryTaskMap.get(device.getAddress());
        if (retryTask != null) {
            mHandler.removeCallbacks(retryTask);
        }
        mConnectionRetryTaskMap.remove(device.getAddress());

        ConnectionTask connTask = mConnectionTaskMap.get(device.getAddress());
        if (connTask != null) {
            DLog.d(TAG, "unset BREDR flag & remove pending SPP Connection task for address: !!" + device.getAddress());
            mHandler.removeCallbacks(connTask);
            mWearableState.setBREDRConnectingFlag(device, false);
            // The BR/EDR wake lock, which stopAutoConnection acquires, is released here only when
            // the recovery flag is clear; during recovery it is left as is.
            if (!getConnectionManager().getConnectionController().isSetRecoveryFlag()) {
                DLog.d(TAG, "RecoveryFlag is unset(false). release wake lock as recovery not in process.");
                mWakeLockManager.releaseWakeLock("BR/EDR");
            }
        }

        mConnectionTaskMap.remove(device.getAddress());

        // For example, a plain disconnect on a device whose SPP state is DISCONNECTED returns
        // false after the cleanup above, while a cancel goes on to disconnect().
        if (!isCancel && mWearableState.isDisconnected(device, ServiceType.SPP)) {
            DLog.w(TAG, "Already Disconnected!!");
            return ret;
        }
        ret = disconnect(device);
        return ret;
    }

    /**
     * Returns false for a null or unbonded device or while recovery is flagged. Otherwise it stops
     * auto connection, which may block for 500 ms, and then either defers to an SCS disconnect or
     * posts the SPP connect.
     */
    private boolean connect(BluetoothDevice btDevice) {
        DLog.d(TAG, "SPPHandler.Connect called");
        if (btDevice == null) {
            DLog.w(TAG, "devcice is null!!");
            return false;
        }

        if (!mWearableState.isBonded(btDevice)) {
            DLog.w(TAG, "devcice is unbonded");
            return false;
        }

        if (getConnectionManager().getConnectionController().isSetRecoveryFlag()) {
            DLog.w(TAG, "RecoveryFlag is set(true). Cancel BR/EDR Connection");
            return false;
        } else {
            stopAutoConnection(btDevice);
            // True when SCS was CONNECTED, CONNECTING or LOGGED_OUT (a disconnect command was
            // sent) or is already DISCONNECTING. In that case no ConnectionTask is posted here;
            // only the remote flag is set on the auto-connect set.
            boolean isSCSdisconnectReqSent = disconnectSCS(btDevice);
            if (isSCSdisconnectReqSent) {
                AutoConnectSet ACdeviceSet = mWearableState.getACDeviceSet(btDevice.getAddress());
                if (ACdeviceSet == null) {
                    DLog.w(TAG, "connect : deviceSet is null");
                    return false;
                }
                DLog.d(TAG, "connect : SCS disconnect requested");
                ACdeviceSet.setRemoteFlag(true);
                mWearableState.updateACdeviceSet(btDevice.getAddress(), ACdeviceSet); // setRemoteflag to true
                return true;
            } else {
                String address = btDevice.getAddress();
                if (!mConnectionTaskMap.containsKey(address)) {
                    ConnectionTask task = new ConnectionTask(address);
                    mConnectionTaskMap.put(address, task);
                }
                ConnectionTask task = mConnectionTaskMap.get(address);
                // Removing before posting keeps at most one queued ConnectionTask per address, so
                // several connect calls in a row lead to a single sapConnect.
                mHandler.removeCallbacks(task);
                mHandler.post(task);
                return true;
            }
        }
    }

    class ConnectionTask implements Runnable {
        private String mAddress = null;

        public ConnectionTask(String addr) {
            mAddress = addr;
        }

        @Override
        public void run() {
            // Releases the BR/EDR wake lock before sapConnect, which only queues work and returns.
            mWakeLockManager.releaseWakeLock("BR/EDR");
            sapConnect(mAddress);
        }
    }

    /**
     * Watchdog armed by sapConnect and disconnect. If no connection event cancels it within
     * SPP_STATECHECK_TIME, it rolls back a state stuck in a transition.
     */
    class ConnectionStateCheck implements Runnable {
        private String mAddress = null;
        /**
         * The state the device had before it was moved to CONNECTING or DISCONNECTING; it is set
         * again each time the instance is reused.
         */
        private ServiceState mInitialState = ServiceState.UNKNOWN;

        public ConnectionStateCheck(String addr) {
            mAddress = addr;
        }

        void resetInitialState(ServiceState state) {
            mInitialState = state;
        }

        @Override
        public void run() {
            DLog.v(TAG, "Check for state change");
            BluetoothDevice btDevice = DeviceConverter.getBluetoothDevice(mAddress);
            ServiceState state = mWearableState.getServiceState(btDevice,
                    ServiceType.SPP);
            // Only states still in a transition are reverted. For example, DISCONNECTED moved to
            // CONNECTING with no event for 70 s goes back to DISCONNECTED, while a state that
            // already reached CONNECTED is left alone.
            if (state == ServiceState.CONNECTING || state == ServiceState.DISCONNECTING) {
                DLog.d(TAG, "ConnectionStateCheck: State is still " + state + ", reverting to "
                        + mInitialState);
                mWearableState.setConnectedState(btDevice, ServiceType.SPP, mInitialState);
            }
        }
    }

    /**
     * Returns false for an empty address, for an address without a waiting-connection entry, or
     * when the auto-connection flag is set. Otherwise it returns true, even when already
     * connected, because the manager call runs on a separate thread.
     */
    private boolean sapConnect(String sapdeviceAddr) {
        if (sapdeviceAddr == null || sapdeviceAddr.isEmpty()) {
            return false;
        }

        if(!getConnectionManager().getServiceController().getWaitingConnectionInfo().containsKey(sapdeviceAddr)) {
            DLog.w(TAG, "sapConnect: device is not in waiting connection map, do not connect spp " + sapdeviceAddr);
            return false;
        } else {
            // The waiting entry is used up here, so a second ConnectionTask for the same address
            // stops at the check above unless a new entry has been recorded.
            getConnectionManager().getServiceController().removeWaitingConnectionInfo(sapdeviceAddr, ServiceType.SPP.name());
        }

        AutoConnectSet ACdeviceSet = mWearableState.getACDeviceSet(sapdeviceAddr);
        // While auto connection owns the device, the BR/EDR connecting flag is cleared and no SPP
        // attempt is made.
        if (ACdeviceSet != null && ACdeviceSet.getAutoConnectionFlag()) {
            DLog.d(TAG, "sapConnect : state of AutoConnection flag is true. Stop spp connection!");
            mWearableState.setBREDRConnectingFlag(DeviceConverter.getBluetoothDevice(sapdeviceAddr), false);
            return false;
        }

        ServiceState sappState = mWearableState.getServiceState(DeviceConverter.getBluetoothDevice(sapdeviceAddr),
                ServiceType.SPP);
        DLog.v(TAG, "Current Connection State(SPP): " + sappState.name());
        // An already connected device gets no state change, no watchdog and no thread, yet the
        // method still returns true.
        if (sappState == ServiceState.CONNECTED) {
            // Aleady connected.
            DLog.w(TAG, "Aleady connected(SPP): " + sapdeviceAddr);
        } else {
            // set connection status
            mWearableState.setConnectedState(DeviceConverter.getBluetoothDevice(sapdeviceAddr),
                    ServiceType.SPP, ServiceState.CONNECTING);
            DLog.d(TAG, "Connection state changed to CONNECTING");
            if (!mConnectionStateCheckMap.containsKey(sapdeviceAddr)) {
                ConnectionStateCheck conStateChk = new ConnectionStateCheck(sapdeviceAddr);
                mConnectionStateCheckMap.put(sapdeviceAddr, conStateChk);
            }
            ConnectionStateCheck conStateChk = mConnectionStateCheckMap.get(sapdeviceAddr);
            // Stores the state from before CONNECTING, so the watchdog can restore it if no event
            // arrives.
            conStateChk.resetInitialState(sappState);
            mHandler.removeCallbacks(conStateChk);
            mHandler.postDelayed(conStateChk, SPP_STATECHECK_TIME);

            // Runs the accessory manager call on its own "THR:SPPHandler2" thread. Every exit that
            // does not call connect leaves the state CONNECTING for the watchdog, except the
            // branches that set DISCONNECTED.
            class ConnectTask implements Runnable {
               String address;
               public ConnectTask(String deviceaddress) {
                  address = deviceaddress;
               }

               @Override
               public void run() {
                  BluetoothDevice btDevice = DeviceConverter.getBluetoothDevice(address);
                  try {
                      if (address == null) {
                          return;
                      }

                      if (btDevice == null) {
                          return;
                      }
                      if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                          DLog.v(TAG, "BluetoothAdapter enabled...calling SAP connect");
                          if (!mWearableState.isBonded(btDevice)) {
                              DLog.w(TAG, "devcice is unbonded, do not call SAP connect");
                              return;
                          }

                          if (mAccessoryManager != null) {
                              DLog.d(TAG, "[SAP] SamAccessoryManager.connect - TRANSPORT_BT : " + address);
                              mAccessoryManager.connect(address, 2);
                              // Once connect returns without throwing, the device's SPP waiting
                              // entry is removed.
                              getConnectionManager().getServiceController().removeSPPWaitingConnectionInfo(btDevice.getAddress());
                          } else {
                              // With no manager, the state goes back to DISCONNECTED and an SPP
                              // waiting entry is recorded, so handlePendingSPPConnection can
                              // reissue the connect after a later initialization succeeds.
                              mWearableState.setConnectedState(DeviceConverter.getBluetoothDevice(address),
                                      ServiceType.SPP, ServiceState.DISCONNECTED);
                              DLog.w(TAG, "mAccessoryManager is null, state change CONNECTING to DISCONNECT");
                              DLog.w(TAG, "CM will request connect again after get mAccessoryManager");

                              getConnectionManager().getServiceController().setSPPSWaitingConnectionInfo(btDevice.getAddress(), ServiceType.SPP.name());
                              retryGetDefaultInstance(btDevice);
                          }
                      } else {
                          DLog.w(TAG, "BluetoothAdapter not enabled...exiting");
                      }
                  } catch (IOException e) {
                      if (mAccessoryManager != null) {
                          mAccessoryManager.release();
                      }
                      mAccessoryManager = null;
                      DLog.w(TAG, "mAccessoryManager is crashed. must retry get object again!!");

                      getConnectionManager().getServiceController().setSPPSWaitingConnectionInfo(btDevice.getAddress(), ServiceType.SPP.name());
                      retryGetDefaultInstance(btDevice);
                  } catch (SecurityException e) {
                      e.printStackTrace();
                      DLog.w(TAG, "SecurityException: connect request failed : " + e.toString());
                  } catch (Exception e) {
                      e.printStackTrace();
                      DLog.w(TAG, "Exception: connect request failed : " + e.toString());
                  }
               }
            }
            new Thread(new ConnectTask(sapdeviceAddr), "THR:SPPHandler2").start();
        }
        return true;
    }

    /**
     * Schedules initialize after 2000 ms unless an initialization is already running; a running
     * one will handle the queued SPP entries through handlePendingSPPConnection once getInstance
     * returns.
     */
    private void retryGetDefaultInstance(BluetoothDevice btDevcie) {
        if(!isdefaultInstanceProgress) {
            DLog.d(TAG, "initialize once again for getDefaultInstance after 2 sec as mAccessoryManager is null");
            ServiceState sappState = mWearableState.getServiceState(btDevcie, ServiceType.SPP);
            DLog.v(TAG, "Current Connection State(SPP): " + sappState.name());

            // Needed for the IOException path, which leaves the state CONNECTING; the null-manager
            // path has already set DISCONNECTED.
            if (sappState == ServiceState.CONNECTING) {
                DLog.d(TAG, "change state Connecting => Disconnected");
                mWearableState.setConnectedState(btDevcie, ServiceType.SPP, ServiceState.DISCONNECTED);
            }

            SppInitTask sppInitTask = new SppInitTask();
            // retry getting the accessory manager after a delay
            mInitHandler.postDelayed(sppInitTask, 2000L);
        } else {
            DLog.d(TAG, "getDefaultInstance is in progress, connect SPP after success");
        }
    }

    /**
     * Runs on the init thread right after getInstance. Only devices in the requested-device list
     * are checked, and each SPP waiting entry is removed before command 21 is sent with service
     * type ALL.
     */
    private void handlePendingSPPConnection() {
        DLog.v(TAG, "handlePendingSPPConnection entry");
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // With Bluetooth off nothing is replayed, and the SPP waiting entries stay in place.
        if(!bluetoothAdapter.isEnabled()) {
            DLog.w(TAG, "handlePendingSPPConnection: BluetoothAdapter not enabled...");
            return;
        }

        for (String deviceaddrkey : mWearableState.getRequestedDeviceList()) {
            if (getConnectionManager().getServiceController().getSPPWaitingConnectionInfo().containsKey(deviceaddrkey)) {
                DLog.d(TAG, "SPP connection is waiting for device address " + deviceaddrkey);
                getConnectionManager().getServiceController().removeSPPWaitingConnectionInfo(deviceaddrkey);
                Bundle secondaryData = null;
                secondaryData = new Bundle();
                secondaryData.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                        DeviceConverter.convertToItemBundle(deviceaddrkey));
                secondaryData.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.ALL.name());
                DLog.v(TAG, "connection with SPP");
                getConnectionManager().requestCommand(21, secondaryData);
            } else {
                DLog.w(TAG, "SPP connection is not waiting for device address " + deviceaddrkey);
            }
        }
    }

    /**
     * Mirrors sapConnect: marks DISCONNECTING, arms the 70 s watchdog with the previous state,
     * then asks the manager to disconnect. If the manager is null, only the state and watchdog
     * change, so the watchdog restores the old state after 70 s; true is returned either way.
     */
    private boolean disconnect(BluetoothDevice btDevice) {
        if (btDevice == null) {
            DLog.w(TAG, "device is null!!");
            return false;
        }
        DLog.v(TAG, "accessoryManager disconnect: " + btDevice.getAddress());
        try {
            ServiceState sapState = mWearableState.getServiceState(btDevice,
                    Event.ServiceType.SPP);
            DLog.v(TAG, "Current Connection State(SAP): " + sapState.name());

            if (sapState == ServiceState.DISCONNECTED) {
                // Aleady disconnected.
                DLog.d(TAG, "Aleady disconnected(SAP): " + btDevice.getAddress());
            } else {
                DLog.d(TAG, "Connection state changed to DISCONNECTING");
                mWearableState.setConnectedState(btDevice, ServiceType.SPP, ServiceState.DISCONNECTING);
                String address = btDevice.getAddress();
                if (!mConnectionStateCheckMap.containsKey(address)) {
                    ConnectionStateCheck st = new ConnectionStateCheck(address);
                    mConnectionStateCheckMap.put(address, st);
                }
                ConnectionStateCheck st = mConnectionStateCheckMap.get(address);
                st.resetInitialState(sapState);

                mHandler.removeCallbacks(st);
                mHandler.postDelayed(st, SPP_STATECHECK_TIME);
                if (mAccessoryManager != null) {
                    DLog.d(TAG, "[SAP] SamAccessoryManager.disconnect - TRANSPORT_BT : " + address);
                    mAccessoryManager.disconnect(btDevice.getAddress(), 2);
                }
            }
            return true;
        } catch (SecurityException e) {
            e.printStackTrace();
            DLog.w(TAG, "SecurityException: connect request failed : " + e.toString());
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            DLog.w(TAG, "Exception: connect request failed : " + e.toString());
            return false;
        }
    }

    /**
     * Cancels and forgets the device's watchdog, so the current SPP state is kept after an error
     * instead of being rolled back later.
     */
    public void removeSPPStateCheckTaskOnUnknwonError(BluetoothDevice btDevice) {
        if (btDevice == null) {
            DLog.w(TAG, "device is null!!");
            return;
        }
        DLog.v(TAG, "removeSPPStateCheckTeskOnUnknwonError");
        ConnectionStateCheck st = mConnectionStateCheckMap.get(btDevice.getAddress());
        if (st != null) {
            DLog.d(TAG, "removeSPPStateCheckTeskOnUnknwonError: Stop connecting/disconnecting state check");
            mConnectionStateCheckMap.remove(btDevice.getAddress());
            mHandler.removeCallbacks(st);
        }
    }

    @Override
    public boolean onConnectionEventReceived(BluetoothDevice btDevice, Bundle b) {
        DLog.v(TAG, "onConnectionEventReceived");
        if (btDevice == null) {
            DLog.w(TAG, "onConnectionEventReceived: device is null!!");
            return false;
        }
        if (!mConnectionRetryTaskMap.containsKey(btDevice.getAddress())
                && !mConnectionStateCheckMap.containsKey(btDevice.getAddress())) {
            return true;
        }
        ConnectionStateCheck st = mConnectionStateCheckMap.get(btDevice.getAddress());
        if (st != null) {
            DLog.d(TAG, "Stop connecting/disconnecting state check");
            mConnectionStateCheckMap.remove(btDevice.getAddress());
            mHandler.removeCallbacks(st);
        }
        ConnectionRetryTask retryRequest = mConnectionRetryTaskMap.get(btDevice.getAddress());
        // Reached when only a watchdog existed, which means no connect request is being retried.
        if (retryRequest == null) {
            return false;
        } else if(isAutoConnectionRunning(btDevice.getAddress())) {
            DLog.w(TAG, "retry stop!! auto connection is running!!");
            mConnectionRetryTaskMap.remove(btDevice.getAddress());
            return false;
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            DLog.w(TAG, "retry stop!! BT adapter is disabled!!");
            mConnectionRetryTaskMap.remove(btDevice.getAddress());
            return false;
        }
        // For a tracked device the bundle must be non-null, because it is read without a check.
        String event = b.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");
        if (ServiceState.DISCONNECTED.name().equals(event)) {
           int disReason = b.getInt("BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON", 0);
           // A reason of 256 schedules no retry but keeps the retry task in the map. Any other
           // value, including 0 when the key is missing, reposts the task after 1000 ms; for
           // example, reason 8 yields a retry one second later.
           if(disReason != 256) {
              // for other reason Retry connection
              mHandler.removeCallbacks(retryRequest);
              mHandler.postDelayed(retryRequest, SPP_RETRY_DELAY_TIME);
           }
        } else if (ServiceState.CONNECTED.name().equals(event)) {
            DLog.d(TAG, "retry stop : " + event);
            mConnectionRetryTaskMap.remove(btDevice.getAddress());
        }
        return true;
    }

    /**
     * Posted by retryGetDefaultInstance. If another initialization has already produced a manager,
     * it does nothing.
     */
    class SppInitTask implements Runnable{
        public SppInitTask() {
        }
        @Override
        public void run() {
            DLog.d(TAG, "SppInitTask start initilize task");
            if (mAccessoryManager == null) {
                initialize();
            } else {
                DLog.w(TAG, "SppInitTask : mAccessoryManager is not null, ignore ");
            }
        }
    }

    /**
     * Always cancels the auto-connection runner. When auto connection was running for this
     * address, it also sends the STOP_AUTO_CONNECTION step and sleeps 500 ms on the caller's
     * thread, holding the BR/EDR wake lock, before connect continues.
     */
    private void stopAutoConnection(BluetoothDevice btDevice) {
        if (btDevice == null) {
            DLog.w(TAG, "stopAutoConnection : device is null");
            return;
        }

        getConnectionManager().getConnectionController().cancelAutoConnectionRunner();


        if (isAutoConnectionRunning(btDevice.getAddress())) {
            DLog.d(TAG, "stopAutoConnection requst");
            Bundle data = new Bundle();
            data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(btDevice));
            data.putString("AUTO_CONNECTION_STRING_STEP", "STOP_AUTO_CONNECTION");
            getConnectionManager().requestCommand(23, data);

            try {
                DLog.d(TAG, "need to wait for LE disconnect");
                mWakeLockManager.acquireWakeLock("BR/EDR", WAITTING_TINE_FOR_LE_DISCONNECTED); // spp : 0.5 sec
                Thread.sleep(WAITTING_TINE_FOR_LE_DISCONNECTED);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when SCS is CONNECTED, CONNECTING or LOGGED_OUT (command 36 is sent) or
     * DISCONNECTING (it only waits). For DISCONNECTED or any other state it returns false, which
     * lets connect post the SPP task directly.
     */
    private boolean disconnectSCS(BluetoothDevice btDevice) {
        if (btDevice == null) {
            DLog.w(TAG, "disconnect SCS device is null");
            return false;
        }
        ServiceState scsState = mWearableState.getServiceState(btDevice,
                ServiceType.SCS);
        if (scsState.equals(ServiceState.CONNECTED) || scsState.equals(ServiceState.CONNECTING) || scsState.equals(ServiceState.LOGGED_OUT)) {
            DLog.d(TAG, "SCS Service State is " + scsState + " disconnection with SCS");
            Bundle secondaryData = null;
            secondaryData = new Bundle();
            secondaryData.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                    DeviceConverter.convertToItemBundle(btDevice));
            secondaryData.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.SCS.name());
            getConnectionManager().requestCommand(36, secondaryData);
            return true;
        } else if (scsState.equals(ServiceState.DISCONNECTING)) {
            DLog.w(TAG, "SCS still disconnecting. Wait for SCS disconnection");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Retry task for one device; it is created by onConnectRequested with SPP_RETRY_COUNT as its
     * limit and reposted by onConnectionEventReceived after a disconnect.
     */
    class SPPConnectionRetryTask extends ConnectionRetryTask {

        public SPPConnectionRetryTask(BluetoothDevice btDevice, int maxRetryCount) {
            super(btDevice, maxRetryCount);
        }

        @Override
        public void task(BluetoothDevice btDevice) {
            DLog.d(TAG, "retry count : " + getRetryCount());
            connect(btDevice);
        }

        @Override
        public void endOfMaxRetryTask(BluetoothDevice btDevice) {
            DLog.d(TAG, "end of max retry task");
            if (btDevice == null) {
                return;
            }
            // stop retry and remove task from map
            mConnectionRetryTaskMap.remove(btDevice.getAddress());
            mWearableState.setBREDRConnectingFlag(btDevice, false);
            StartRecoveryTask task = new StartRecoveryTask(btDevice);

            StartRecoverHandler.postDelayed(task, START_RECOVERY_DELAY_TIME);
        }
    }

    class StartRecoveryTask implements Runnable {
        BluetoothDevice btDevice = null;

        public StartRecoveryTask(BluetoothDevice btDevice) {
            this.btDevice = btDevice;
        }

        @Override
        public void run() {
            startRecovery(btDevice);
        }

        /**
         * Does nothing when the adapter is missing or off or the device is null. Otherwise it
         * clears the BR/EDR flag again and sends command 23 with the REQUEST_RECOVERY step.
         */
        private void startRecovery(BluetoothDevice btDevice) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                DLog.w(TAG, "BT OFF - Recovery will not be started");
                return;
            }
            if (btDevice == null) {
                return;
            }
            mWearableState.setBREDRConnectingFlag(btDevice, false);
            // attempt recovery
            DLog.v(TAG, "startRecovery: start Auto Connection!! (in SPPConnectionRetryTask)");
            Bundle data = new Bundle();
            data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(btDevice));
            data.putString("AUTO_CONNECTION_STRING_STEP",
                   "REQUEST_RECOVERY");
            getConnectionManager().requestCommand(23, data);
        }
    }

    /**
     * Compares the accessory manager's connected list with one device, on a worker thread, and
     * marks that device's SPP state CONNECTED if it is found.
     */
    class SAPConnectedDeviceListTask implements Runnable {

        SamAccessoryManager accessoryManager = null;
        BluetoothDevice btDevice = null;

        public SAPConnectedDeviceListTask(SamAccessoryManager accessoryManager,
                BluetoothDevice btDevice) {
            this.accessoryManager = accessoryManager;
            this.btDevice = btDevice;
        }

        @Override
        public void run() {
            if (accessoryManager == null) {
                DLog.w(TAG, "accessoryManager is null!");
                return;
            }
            DLog.d(TAG, "Run SAP Connected Device List Task");
            List<SamDevice> dconnectedDevice = accessoryManager.getConnectedAccessories();

            if (dconnectedDevice == null) {
                DLog.w(TAG, "No SAP connected device");
                return;
            }

            for (SamDevice deviceObj : dconnectedDevice) {
               String connectedAddress = deviceObj.getAddress();
               String deviceAddress = btDevice.getAddress();
               // A null address on either side ends the whole loop, so entries after it are not
               // checked.
               if (connectedAddress == null || deviceAddress == null) {
                   break;
               }
               if (connectedAddress.equals(deviceAddress)) {
                   DLog.d(TAG, "Set already connected device to Wearable State : " + deviceAddress);
                   mWearableState.setConnectedState(btDevice, ServiceType.SPP,
                           ServiceState.CONNECTED);
               }
            }
        }
    }

    /**
     * Unlike disconnect(), this changes no wearable state and arms no watchdog; it only asks the
     * manager to drop the link when a manager exists.
     */
    public void forceDisconnect(BluetoothDevice btDevice) {
        if (btDevice == null) {
            DLog.w(TAG, "device is null!!");
            return;
        }
        try {
            if (mAccessoryManager != null) {
                DLog.d(TAG, "[SAP] SamAccessoryManager.disconnect - TRANSPORT_BT : "
                        + btDevice.getAddress());
                mAccessoryManager.disconnect(btDevice.getAddress(),
                        2);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            DLog.w(TAG, "SecurityException: connect request failed : " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            DLog.w(TAG, "Exception: connect request failed : " + e.toString());
        }
    }
}
