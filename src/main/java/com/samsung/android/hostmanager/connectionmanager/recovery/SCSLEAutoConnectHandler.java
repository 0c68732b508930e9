/*
 * Drives LE-based automatic reconnection and recovery for a paired wearable. Events arrive through
 * sendCommandMessage as a step string plus a bundle: ACL disconnects, GATT state changes, RSSI
 * reports, adapter state, scan results and failures, recovery requests. Each is routed to a
 * handler that updates the per-address AutoConnectSet and stores it back with updateDataSet. An
 * attempt either starts a filtered BLE scan and connects once the device is found, or opens a GATT
 * client directly; after connection, RSSI monitoring or a timer drops LE so the classic profiles
 * can reconnect. Delayed follow-up steps run on WorkerHandler on the supplied looper, the BLE_SCAN
 * and BLE_CONN wake locks keep the device awake across them, and getInstance creates one shared
 * instance that close clears.
 */
package com.samsung.android.hostmanager.connectionmanager.recovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothGattFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.ble.AutoConnectScanManager;
import com.samsung.android.hostmanager.connectionmanager.ble.WatchRecoveryManager;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.GearScanCallback;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.profile.HFPHandler;
import com.samsung.android.hostmanager.connectionmanager.sap.DataBuilder;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.connectionmanager.wakelock.WakeLockManager;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;
import com.samsung.android.hostmanager.utils.CommonUtils;

/**
 * Builds on RecoveryHandler, whose inherited fields (mWearableState, mGSIMManager, mContext,
 * mConnectionManager, mCmLooper, mBluetoothAdapter) hold the shared state. The RSSI checker state
 * stored in each AutoConnectSet links the GATT-connected handler to
 * handleLEConnectionBasedRecovery, which reads it to choose between a Bluetooth off/on cycle and a
 * delayed reconnection.
 */
public class SCSLEAutoConnectHandler extends RecoveryHandler {
    /**
     * Fast and slow interval/window pairs passed to setConnectionScanParameter.
     * setLEScanParameters applies the fast pair, and MSG_LE_SCAN_PARAMETER replaces it with the
     * slow pair SLOW_LE_SCAN_TIMER (60000 ms) later, unless that message is cancelled first.
     */
    protected static final int FAST_LE_SCAN_INTERVAL = 96;
    protected static final int FAST_LE_SCAN_WINDOW = 48;
    protected static final int SLOW_LE_SCAN_INTERVAL = 2048;
    protected static final int SLOW_LE_SCAN_WINDOW = 128;
    protected static final int SLOW_LE_SCAN_TIMER = 60000;

    /**
     * Default pair restored by MSG_DEFAULT_LE_SCAN_PARAMETER, by stopAutoConnection when it drops
     * LE, and by connectLEDevice when GATT creation returns null.
     */
    protected static final int DEFAULT_LE_SCAN_INTERVAL = 65535;
    protected static final int DEFAULT_LE_SCAN_WINDOW = 65535;

    /**
     * Delays in milliseconds for the delayed default-parameter restore, the post-recovery
     * reconnection and the GATT creation retry.
     */
    protected static final int DFLT_SCAN_PARAMETER_TIMER = 2000;
    protected static final int WAITTING_TINE_FOR_DISCONNECT_CALL = 10000;
    protected static final int GATT_BINDING_SERVICE_DELAY = 1000;

    /**
     * Retry limits compared with "less than": GATT creation retries while the try count is below 5
     * and scan-failure restarts while the fail count is below 5, so counts 0 through 4 queue a
     * retry and 5 ends the loop.
     */
    protected static final int LE_CONNECTION_RETRY_MAX_CNT = 5;
    protected static final int LE_DISCONNECT_TIMER = 2000;
    protected static final int LE_SCAN_FAIL_RETRY_MAX_CNT = 5;
    protected static final int LE_SCAN_DELAY_TIME = 1000;

    protected static final int LE_DISCONNECT_DELAY_TIME = 500;
    protected static final int WAITTING_TINE_FOR_BLE_SERVER_DATA_RECEIVED = 5000;

    /**
     * RSSI bands in pairs, one for SDK below 28 and a _P variant for 28 and later; only the
     * instance fields below are read by the code.
     */
    protected static final int LE_HIGH_RSSI = 127;
    protected static final int LE_LOW_RSSI = -86;
    protected static final int LE_LOW_RSSI_P = -76;
    protected static final int LE_MID_RSSI = -85;
    protected static final int LE_MID_RSSI_P = -75;
    /**
     * Bands passed to monitorRssi when monitoring starts, fixed at construction: SDK 30 gives low
     * -76 and mid -75, SDK 27 gives low -86 and mid -85. runBLEMonitorRssi labels a call START
     * only when its low argument equals mLeLowRssi.
     */
    protected int mLeLowRssi = (android.os.Build.VERSION.SDK_INT >= 28) ? -76 : -86;
    protected int mLeMidRssi = (android.os.Build.VERSION.SDK_INT >= 28) ? -75 : -85;
    protected int mLeHighRssi = 127;
    protected static final int LE_RSSI_THRESHOLD = -85;
    protected static final int LE_RSSI_THRESHOLD_P = -75;
    /**
     * checkMonitorForRssi drops LE once a reported RSSI is at or above this value. On SDK 28 and
     * later it is -75, so -70 qualifies and -80 keeps waiting; below 28 it is -85.
     */
    protected int mThreshold = (android.os.Build.VERSION.SDK_INT < 28) ? LE_RSSI_THRESHOLD : LE_RSSI_THRESHOLD_P;

    /**
     * Values stored as the AutoConnectSet RSSI checker state. checkState against 0 selects the
     * first-attempt branch in onConnectedGattCallback; 1 and 2 make recovery go straight to
     * processRecovery; 3 makes recovery cycle Bluetooth. 4 is only passed into runMonitorRssi and
     * is turned into 2 or 3 there.
     */
    protected static final int RECOVERY_MAX_RETRY_CNT = 20;
    protected static final int RECOVERY_FIRST_CONNECTION_RETRY = 0;
    protected static final int RECOVERY_FIRST_SCAN_RETRY = 0;
    protected static final int RECOVERY_CHECK_RSSI_FIRST = 2;
    protected static final int RECOVERY_CHECK_RSSI_SECOND = 3;
    protected static final int RECOVERY_CHECK_RSSI_UPPER_O_OS = 4;
    protected static final int RECOVERY_NO_CHECK_RSSI = 1;
    /**
     * runMonitorRssi picks state 3 when the GSIM SPP recovery try count is a multiple of this
     * value, so counts 0, 6 and 12 lead to 3 and every other count leads to 2.
     */
    protected static final int RECOVERY_CHECK_BT_SHUTDOWN_COUNT = 6;

    private static final String TAG = "SCSLEAutoConnectHandler";
    /**
     * Guards only the lazy creation in getInstance; the synchronized instance methods lock on the
     * handler object itself.
     */
    protected static final Object mLocker = new Object();

    protected static SCSLEAutoConnectHandler pInstance = null;
    /**
     * Set by runBluetoothStateOffOn just before the adapter is shut down. The next STATE_OFF seen
     * by processBluetoothStateChange clears it and calls enable, which completes the off/on cycle.
     */
    protected boolean mTryAutoBTEnable;

    /**
     * mTempReason holds the reason of the latest LE-link ACL disconnect, written by
     * checkLowLevelDisconnection. While that reason stays 62, onConnectedGattCallback uses
     * mTempToastFlag so that only the first LE connection shows the toast.
     */
    protected boolean mTempToastFlag = false;
    protected boolean mTempIsTargetReason = false;
    protected int mTempReason = 0;

    /**
     * Worker message codes. Every message queued by this class carries the BluetoothDevice in obj,
     * and WorkerHandler drops the message when that device is not bonded at delivery time.
     */
    protected static final int MSG_LE_DISCONNECT = 1000;
    protected static final int MSG_GATT_SERVICE_BINDING = 1001;
    protected static final int MSG_WAIT_AUTOCONNECT_SERVICE = 1002;
    protected static final int MSG_LE_SCAN_PARAMETER = 1003;
    protected static final int MSG_DEFAULT_LE_SCAN_PARAMETER = 1004;
    protected static final int MSG_FIND_GEAR_RESTART = 1005;

    /**
     * Runs all delayed steps on the looper given to the constructor; it stays null when no default
     * adapter exists.
     */
    private WorkerHandler mWorkerHandler;
    protected AutoConnectScanManager mBleScanManager = null;
    protected BluetoothGattCallback mgattCallbacks = null;
    protected GearScanCallback mScanCallbacks = null;
    protected WakeLockManager mWakeLockManager = null;
    private BasicConnectionDbManager mDBManager = null;

    /**
     * Returns null without creating anything when the connection manager or the GATT callbacks are
     * null; the looper and scan callback are not checked. Once an instance exists, later arguments
     * are ignored until close clears pInstance.
     */
    public static SCSLEAutoConnectHandler getInstance(ConnectionManager argCMI, Looper argLp, BluetoothGattCallback
                                                      argCallbacks, GearScanCallback argScanCallback) {
        if (argCMI == null) {
            DLog.w(TAG, "SCSLEAutoConnectHandler - Sorry! ConnectionManager instance is null");
            return null;
        }
        if (argCallbacks == null) {
            DLog.w(TAG, "SCSLEAutoConnectHandler - Sorry! BluetoothGattCallback instance is null");
            return null;
        }
        // Double-checked creation: the inner check under the lock keeps two threads that both saw
        // null from building two instances.
        if (pInstance == null) {
            synchronized (mLocker) {
                if (pInstance == null) {
                    pInstance = new SCSLEAutoConnectHandler(argCMI, argLp, argCallbacks, argScanCallback);
                }
            }
        }
        return pInstance;
    }

    protected SCSLEAutoConnectHandler(ConnectionManager argCMI, Looper argLp, BluetoothGattCallback argCallbacks, GearScanCallback argScanCallbacks) {
        super(argCMI);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mConnectionManager = argCMI;
        mCmLooper = argLp;
        mgattCallbacks = argCallbacks;
        mScanCallbacks = argScanCallbacks;
        mContext = mConnectionManager.getApplicationContext();

        // Without a default adapter the constructor returns here, leaving the wake lock, GSIM,
        // scan and database managers and the worker handler null.
        if (mBluetoothAdapter == null) {
            DLog.w(TAG, "Sorry! Bluetooth is not supported in this device");
            return;
        } else {
            mTryAutoBTEnable = false;
            mWakeLockManager = WakeLockManager.getInstance(mContext);
            mGSIMManager = GSIMManager.getInstance(mContext);
            mBleScanManager = new AutoConnectScanManager(mContext, mScanCallbacks, mCmLooper);
            mDBManager = new BasicConnectionDbManager(mContext);
            mWorkerHandler = new WorkerHandler(mCmLooper);
        }
    }

    /**
     * Any exception from getBondState is logged and reported as BOND_NONE, so every caller that
     * requires BOND_BONDED skips the device instead of failing.
     */
    private int getDeviceBondState(BluetoothDevice device) {
        int bondedState = BluetoothDevice.BOND_NONE;
        try {
            bondedState = device.getBondState();
        } catch (Exception e) {
            DLog.w(TAG, "getDeviceBondState: problem occurs while calling getBondState, " + e.getMessage());
            e.printStackTrace();
        }

        return bondedState;
    }

    /**
     * Returns null if getName throws or yields null; FindGearDeviceViaBLE then builds the filter
     * name "null LE" through string concatenation.
     */
    private String getDeviceName(BluetoothDevice device) {
        String deviceName = null;
        try {
            deviceName = device.getName();
        } catch (Exception e) {
            DLog.w(TAG, "getDeviceName: problem occurs while calling getName, " + e.getMessage());
            e.printStackTrace();
        }

        return deviceName;
    }

    /**
     * Registers the address in the auto-connection device set when absent (a duplicate is only
     * logged), then starts connectLEDevice for a bonded device only. An unbonded device stays
     * registered without a connection attempt.
     */
    protected void restartAutoConnection(BluetoothDevice argDevice) {
        if (argDevice == null) {
            DLog.w(TAG, "device is NULL");
            return;
        }

        if (mWearableState == null) {
            DLog.w(TAG, "restartAutoConnection - WearableState is null");
            return;
        }

        DLog.v(TAG, "start AutoConnection for service restart");
        if (mWearableState != null) {
            if (!mWearableState.isContainDeviceSet(argDevice.getAddress())) {
                DLog.d(TAG, "restartAutoConnection : putDeviceMacForACDeviceSet..");
                mWearableState.putDeviceMacForACDeviceSet(argDevice.getAddress());
            } else {
                DLog.w(TAG, "restartAutoConnection - DeviceSet is already exist");
            }

            if (BluetoothDevice.BOND_BONDED == getDeviceBondState(argDevice)) {
                connectLEDevice(argDevice);
            }
        } else {
            DLog.w(TAG, "restartAutoConnection - Auto Connection is cancel..WearableState is null");
        }
    }

    /**
     * Runs on a successful GATT connection and decides how LE is dropped again. Before O, a first
     * attempt without SCS gets a 2 s timed disconnect and checker state 1; otherwise RSSI
     * monitoring starts with state 2 or 3. On O and later runMonitorRssi is called with state 4. A
     * 2 s MSG_DEFAULT_LE_SCAN_PARAMETER is then queued to restore default scan parameters.
     */
    protected synchronized void onConnectedGattCallback(BluetoothDevice argDevice) {
        DLog.d(TAG, "connectLE History : is wearable device supported for LE random address in HostDevice : " +
                mWearableState.getWearableProfileVersion(argDevice.getAddress()).equals("2.0"));
        DLog.d(TAG, "connectLE History : is Host device supported for LE random address : " +
                mConnectionManager.isRandomLESupported());
        DLog.d(TAG, "connectLE History : HostDevice BT version is " + DataBuilder.getLocalBluetoothVersion() +
                " enum type");
        // Toast trace: the last LE disconnect had reason 62 and the flag is false, so the toast
        // shows and the flag is armed at the end. A second connection with reason still 62 skips
        // the toast. A later reason such as 22 clears the flag and the toast shows again.
        if (62 == mTempReason) {
            mTempIsTargetReason = true;
        } else {
            mTempIsTargetReason = false;
            mTempToastFlag = false;
        }

        if (!mTempToastFlag) {
            mConnectionManager.getConnectionController().showToast("LE Connected");
        } else {
            DLog.w(TAG, "Reason is 62..return toast popup running");
        }

        AutoConnectSet argDeviceSet = getDeviceSet(argDevice.getAddress());
        if (argDeviceSet == null) {
            DLog.w(TAG, "processConnectionStateChangeResponse : deviceSet is null");
        } else {
            // Before O the behaviour depends on whether SCS is already connected and on whether
            // this is the first attempt, which is checker state 0 as set by recovery.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                boolean isSCSConnected = mWearableState.isConnected(argDevice, Event.ServiceType.SCS);

                if (checkState(argDeviceSet, RECOVERY_FIRST_CONNECTION_RETRY)) {
                    DLog.d(TAG, "First Attempt is true and isSCSConnected: " + isSCSConnected);
                    Message argMessageLeDisConnect = Message.obtain();
                    argMessageLeDisConnect.obj = argDevice;
                    argMessageLeDisConnect.what = MSG_LE_DISCONNECT;
                    // Only one timed LE disconnect is kept: removeMessages without an object drops
                    // a pending MSG_LE_DISCONNECT for any device, even when SCS is connected and
                    // no new one is queued.
                    mWorkerHandler.removeMessages(MSG_LE_DISCONNECT);

                    if (!isSCSConnected) {
                        boolean result = mWorkerHandler.sendMessageDelayed(argMessageLeDisConnect, LE_DISCONNECT_TIMER);
                        if (result) {
                            DLog.d(TAG, "Sending " + LE_DISCONNECT_TIMER / 1000 + " second Delayed timer for Le disconnection");
                        } else {
                            DLog.w(TAG, "Sending " + LE_DISCONNECT_TIMER / 1000 + " second Delayed timer for Le disconnection Failed");
                        }

                        // State 1 makes a later recovery request skip the Bluetooth off/on cycle
                        // and go straight to processRecovery.
                        argDeviceSet.setRSSICheckerState(RECOVERY_NO_CHECK_RSSI);
                        updateDataSet(argDevice.getAddress(), argDeviceSet);
                    } else if (isSCSConnected) {
                        DLog.d(TAG, "Connected SCS device.  So, request runBLEMonitorRssi");
                        runMonitorRssi(argDevice, argDeviceSet, RECOVERY_CHECK_RSSI_FIRST);
                    }
                } else {
                    DLog.d(TAG, "Second LE request. So, request runMonitorRssi()");
                    runMonitorRssi(argDevice, argDeviceSet, RECOVERY_CHECK_RSSI_SECOND);
                }
            } else {
                DLog.d(TAG, "It must request runMonitorRssi() upper O OS");
                runMonitorRssi(argDevice, argDeviceSet, RECOVERY_CHECK_RSSI_UPPER_O_OS);
            }

            Message argMessageDefaultLeSPTimer = Message.obtain();
            argMessageDefaultLeSPTimer.obj = argDevice;
            argMessageDefaultLeSPTimer.what = MSG_DEFAULT_LE_SCAN_PARAMETER;
            // removeMessages with an object matches by reference, so only a pending message
            // carrying this same device instance is replaced.
            mWorkerHandler.removeMessages(MSG_DEFAULT_LE_SCAN_PARAMETER, argMessageDefaultLeSPTimer.obj);
            boolean result_default = mWorkerHandler.sendMessageDelayed(argMessageDefaultLeSPTimer, LE_DISCONNECT_TIMER);
            if (result_default) {
                DLog.v(TAG, "Sending " + DFLT_SCAN_PARAMETER_TIMER / 1000 + " second Delayed timer for set default");
            } else {
                DLog.w(TAG, "Sending " + DFLT_SCAN_PARAMETER_TIMER / 1000 + " second Delayed timer for set default failed");
            }

            // The suppression flag is armed only here, after a device set was found; a connection
            // reported while the set is missing leaves it unchanged.
            if (mTempIsTargetReason) {
                mTempToastFlag = true;
            }
        }
    }

    /**
     * Does nothing unless the address is in the connected auto-connection list; otherwise it
     * starts RSSI monitoring with the current bands and stores the checker state.
     */
    protected void runMonitorRssi(BluetoothDevice argDevice, AutoConnectSet argDeviceSet, int maximumCount) {
        if (mWearableState.isConnectedDeviceAddr(argDevice.getAddress())) {
            runBLEMonitorRssi(argDevice, mLeLowRssi, mLeMidRssi, mLeHighRssi);

            // State 4 is resolved from the GSIM SPP recovery try count. A count of 0 or 6 gives 3;
            // a count of 7 gives 2, because 7 % 6 = 1.
            if (maximumCount == RECOVERY_CHECK_RSSI_UPPER_O_OS) {
                if ((mGSIMManager.getGSIMSppRecoveryTryCnt(argDevice.getAddress()) %
                        RECOVERY_CHECK_BT_SHUTDOWN_COUNT) == 0) {
                    maximumCount = RECOVERY_CHECK_RSSI_SECOND;
                } else {
                    maximumCount = RECOVERY_CHECK_RSSI_FIRST;
                }
            }

            DLog.d(TAG, "RSSI check state - " + maximumCount);
            argDeviceSet.setRSSICheckerState(maximumCount);
            updateDataSet(argDevice.getAddress(), argDeviceSet);
        }
    }

    /**
     * Cancels the timed LE disconnect (for every device, as no object is given) and this device
     * instance's pending default-parameter message, then releases BLE_CONN. Scan parameters are
     * not reset here.
     */
    protected synchronized void onDisconnectedGattCallback(BluetoothDevice argDevice) {
        mWorkerHandler.removeMessages(MSG_LE_DISCONNECT);
        DLog.d(TAG, "Cancel LE disconnection alarm timer");
        Message argMessageLeScanProperty = Message.obtain();
        argMessageLeScanProperty.obj = argDevice;
        argMessageLeScanProperty.what = MSG_DEFAULT_LE_SCAN_PARAMETER;
        mWorkerHandler.removeMessages(MSG_DEFAULT_LE_SCAN_PARAMETER, argMessageLeScanProperty.obj);
        DLog.v(TAG, "set LE defalut scan parameter alarm timer");
        mWakeLockManager.releaseWakeLock("BLE_CONN");
    }

    /**
     * Only newState 2 with status 0 counts as connected. newState 0 counts as disconnected
     * whatever the status. Other combinations, such as newState 2 with a nonzero status, are only
     * logged.
     */
    protected synchronized void processConnectionStateChangeResponse(BluetoothDevice argDevice, int status, int newState) {
        if (argDevice == null) {
            DLog.w(TAG, "BluetoothDevice instance is NULL");
            return;
        }

        DLog.d(TAG, "onConnectionStateChange ( " + argDevice.getAddress() + " ) state is " + newState + " status is " + status);

        if (2 == newState && status == 0) {
            DLog.d(TAG, "onConnectionStateChange - LE connection successful : " + argDevice.getAddress());
            onConnectedGattCallback(argDevice);
        } else if (0 == newState) {
            DLog.d(TAG, "onConnectionStateChange - LE disconnected : " + argDevice.getAddress());
            onDisconnectedGattCallback(argDevice);
        }
    }

    /**
     * Handles an RSSI report from monitoring. Only when the address is in the connected list, a
     * device set exists, RSSI reaches mThreshold and the auto-connection flag is set does it stop
     * monitoring (bands 0, 0, 0) and disconnect LE. Weaker reports, and reports while the flag is
     * clear, change nothing.
     */
    protected void checkMonitorForRssi(BluetoothDevice device, int rssi) {
        if (device == null) {
            DLog.w(TAG, "BluetoothDevice instance is NULL");
            return;
        }

        DLog.d(TAG, "onMonitorRssi rssi value is " + rssi + " and device is " + device);

        String argAddress = device.getAddress();
        if (mWearableState.isConnectedDeviceAddr(argAddress)) {
            AutoConnectSet argDeviceSet = getDeviceSet(argAddress);
            if (argDeviceSet == null) {
                DLog.w(TAG, "checkMonitorForRssi : deviceSet is null");
            } else {
                if (rssi >= mThreshold) {
                    if (argDeviceSet.getAutoConnectionFlag()) {
                        DLog.v(TAG, "rssi value is sufficient for AG connection establishment, disconnect BLE");
                        runBLEMonitorRssi(device, 0, 0, 0);

                        try {
                            disconnectBLEDevice(device);
                        } catch (DeadObjectException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    DLog.d(TAG, "[BLE] under mThreshold. wait for strong RSSI");
                }
            }
        } else {
            DLog.w(TAG, "checkMonitorForRssi : device address is not available");
        }
    }

    /**
     * Looks up the stored GATT client for the address and passes the three bands to the factory
     * monitorRssi call. It returns false when the device or client is missing, otherwise that
     * call's result; the START/STOP label only affects the log.
     */
    protected synchronized boolean runBLEMonitorRssi(BluetoothDevice device, int low, int middle, int high) {
        boolean ret = false;
        String state = "STOP";
        if (mLeLowRssi == low) {
            state = "START";
        }

        if (device == null) {
            return false;
        }

        BluetoothGatt btGatt = getBLEGattInstance(device.getAddress());
        if (btGatt != null) {
            ret = BluetoothGattFactory.get().monitorRssi(btGatt, low, middle, high);
            DLog.d(TAG, "[BLE] runBLEMonitorRssi : " + state + " - " + device.getAddress());
        } else {
            DLog.w(TAG, "[BLE] runBLEMonitorRssi : btGatt is null");
        }

        return ret;
    }

    /**
     * Chooses how to open the GATT client for a device whose LE and BR/EDR addresses match. With
     * random LE supported, the public-address call is used unless the gear set the random-LE flag,
     * in which case plain connectGatt with autoConnect true is used. Without random LE, SDK above
     * LOLLIPOP_MR1 uses the public-address call and older SDKs use connectGatt.
     */
    protected BluetoothGatt RequestLEconnectionGearStaticType(BluetoothDevice device) {
        DLog.d(TAG, "RequestLEconnectionGearStaticType");
        boolean checkRandomLeTrueFlag = mWearableState.isGearNotifiedRandomLeTrueFlag(device.getAddress());

        if (mConnectionManager.isRandomLESupported()) {
            DLog.d(TAG, "RequestLEconnectionGearStaticType : Random LE is Supported. connect LE");

            if (!checkRandomLeTrueFlag) {
                DLog.d(TAG, "[BLE] RequestLEconnectionGearStaticType : use connectGattUsePublicAddr");
                return connectGattUsePublicAddr(device);
            }

            DLog.d(TAG, "[BLE] RequestLEconnectionGearStaticType : use connectGatt");

            // An exception from connectGatt is logged and turned into a null result, which
            // connectLEDevice treats as a failed creation and retries.
            try {
                return device.connectGatt(mContext, true, mgattCallbacks);
            } catch (Exception exception) {
                DLog.w(TAG, "RequestLEconnectionGearStaticType: problem occurs while calling connectGatt, " + exception.getMessage());
                exception.printStackTrace();
            }

            return null;
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                DLog.d(TAG, "[BLE] RequestLEconnectionGearStaticType : M OS. use connectGattUsePublicAddr");
                return connectGattUsePublicAddr(device);
            } else {
                DLog.d(TAG, "[BLE] RequestLEconnectionGearStaticType : Random LE is not Supported. use connectGatt");

                try {
                    return device.connectGatt(mContext, true, mgattCallbacks);
                } catch (Exception exception) {
                    DLog.w(TAG, "RequestLEconnectionGearStaticType: problem occurs while calling connectGatt, " + exception.getMessage());
                    exception.printStackTrace();
                }

                return null;
            }
        }
    }

    /**
     * Returns false only when no gear reset is pending and the GSIM retry maximum for the address
     * is reached. A pending reset instead prepares the reset-command BLE service and returns true,
     * whatever the retry count.
     */
    protected boolean checkGSIMCount(String address) {
        DLog.d(TAG, "checkGSIMCount : " + address);
        if (mGSIMManager.isGearResetCnt(address)) {
            DLog.d(TAG, "checkGSIMCount : Add BLEService - BT_RESET_COMMAND_MSG");
            WatchRecoveryManager.getInstance(mContext, mCmLooper).prepareResetCMDService();
        } else {
            if (mGSIMManager.isMAXGSIMRetryCnt(address)) {
                DLog.w(TAG, "checkGSIMCount : reach to MAX Count. so stop AC");
                return false;
            }
        }

        return true;
    }

    /**
     * When the LE address differs from the BR/EDR one, the device is first replaced by its LE
     * counterpart, and a null conversion aborts with null. Either way the client is opened through
     * connectGattUsePublicAddr.
     */
    protected BluetoothGatt RequestLEconnectionGearPublicType(BluetoothDevice device) {
        DLog.d(TAG, "RequestLEconnectionGearPublicType");
        if (mWearableState.isSeparatedLEaddrFromBR(device.getAddress())) {
            DLog.d(TAG, "RequestLEconnectionGearPublicType : covert device for LE type");
            device = mWearableState.convertLEdeviceFromBRdevice(device);
            if (device == null) {
                DLog.d(TAG," RequestLEconnectionGearPublicType : covert device was null. return");
                return null;
            }
        }

        DLog.d(TAG, "[BLE] RequestLEconnectionGearPublicType : use connectGattUsePublicAddr");
        return connectGattUsePublicAddr(device);
    }

    /**
     * Tries the factory public-address connect first. If the factory lacks that method
     * (NoSuchMethodError or NoSuchMethodException), it falls back to connectGatt with autoConnect
     * true; it returns null when the fallback throws too.
     */
    protected BluetoothGatt connectGattUsePublicAddr(BluetoothDevice argDevice) {
        BluetoothGatt btGatt = null;

        try {
            btGatt = BluetoothDeviceFactory.get().connectGattUsePublicAddr(argDevice, mContext, mgattCallbacks);
        } catch (NoSuchMethodError e) {
            DLog.w(TAG, "connectGattUsePublicAddr : use connectGatt instead of connectGattUsePublicAddr(NoSuchMethodError)");

            try {
                btGatt = argDevice.connectGatt(mContext, true, mgattCallbacks);
            } catch (Exception ex) {
                DLog.w(TAG, "connectGattUsePublicAddr: problem occurs while calling connectGatt, " + ex.getMessage());
                ex.printStackTrace();
            }
        } catch (NoSuchMethodException ex) {
            DLog.w(TAG, "connectGattUsePublicAddr : use connectGatt instead of connectGattUsePublicAddr(NoSuchMethodException)");

            try {
                btGatt = argDevice.connectGatt(mContext, true, mgattCallbacks);
            } catch (Exception exception) {
                DLog.w(TAG, "connectGattUsePublicAddr: problem occurs while calling connectGatt, " + exception.getMessage());
                exception.printStackTrace();
            }
        }

        return btGatt;
    }

    /**
     * Starts a filtered BLE scan for the watch's separate LE address. It gives up when no distinct
     * LE counterpart exists, outside the owner user, without a device set, or while BR/EDR is
     * connecting. On success it sets the auto-connection flag, holds BLE_SCAN for 60100 ms and
     * starts the scan; results return as MSG_FOUND_DEVICE or MSG_LE_SCAN_FAIL_CALLBACK.
     */
    protected synchronized void FindGearDeviceViaBLE(BluetoothDevice argDevice, boolean is_scanMode_fast) {
        if (mBleScanManager == null) {
            DLog.w(TAG, "FindGearDeviceViaBLE - mBleScanManager was null.return");
        } else {
            BluetoothDevice convertLeDevice = mWearableState.convertLEdeviceFromBRdevice(argDevice);
            if ((convertLeDevice == null) || (convertLeDevice.equals(argDevice))) {
                DLog.w(TAG, "FindGearDeviceViaBLE - convertLeAddr was null.return");
            } else {
                if (!CommonUtils.isProcessRunningInOwner(mContext)) {
                    DLog.d(TAG, "FindGearDeviceViaBLE : this logic must be run in owner userId(0)");
                    return;
                }

                AutoConnectSet argDeviceSet = null;
                DLog.d(TAG, "FindGearDeviceViaBLE - " + convertLeDevice.getAddress());
                // The filter (LE address plus the BR/EDR name with " LE") and the scan target (the
                // BR/EDR device) are set before the device-set and BR/EDR checks, so they change
                // even when no scan is started.
                mBleScanManager.setFilters(convertLeDevice.getAddress(), getDeviceName(argDevice) + " LE", is_scanMode_fast);
                mScanCallbacks.setTargetAddress(argDevice);

                argDeviceSet = getDeviceSet(argDevice.getAddress());
                if (argDeviceSet == null) {
                    DLog.d(TAG, "FindGearDeviceViaBLE - dataset object was null");
                    return;
                }

                // Dropping any queued MSG_FIND_GEAR_RESTART keeps a scan-failure retry from
                // restarting a scan on top of this one.
                mWorkerHandler.removeMessages(MSG_FIND_GEAR_RESTART);

                if (isBREDRConnectingState(argDevice)) {
                    DLog.w(TAG, "BR/EDR is connecting..retrun LE Connection Reqeust");
                    return;
                }

                // The flag is stored before startLEScan, so it is already set when scan callbacks
                // arrive; connectLEdeviceAfterLEScan clears it again after a find.
                DLog.d(TAG, "FindGearDeviceViaBLE - setAutoConnectionFlag set true, before startLEScan");
                argDeviceSet.setAutoConnectionFlag(true);
                updateDataSet(argDevice.getAddress(), argDeviceSet);
                mWakeLockManager.acquireWakeLock("BLE_SCAN", 60100L);
                mBleScanManager.startLEScan(is_scanMode_fast);
                DLog.d(TAG, "[BLE] FindGearDeviceViaBLE was called");
            }
        }
    }

    /**
     * Adds one to the stored recovery try count; the log prints the value before the increment, so
     * 2 is logged while 3 is saved. A missing device set is only logged.
     */
    protected void increaseRecoveryTryCnt(String address) {
        AutoConnectSet deviceSet = getDeviceSet(address);
        if (deviceSet == null) {
            DLog.w(TAG, "increaseRecoveryTryCnt - deviceSet is null");
            return;
        }

        try {
            int currentCnt = deviceSet.getRecoveryTryCnt();
            deviceSet.setRecoveryTryCnt(currentCnt + 1);
            DLog.d(TAG, "increaseRecoveryTryCnt : " + currentCnt);
            updateDataSet(address, deviceSet);
        } catch (Exception ex) {
            DLog.w(TAG, "increaseRecoveryTryCnt - exception", ex);
        }
    }

    /**
     * Same increment for the scan-failure count. The count limits restarts in
     * handleLEscanFailEvent and is set back to 0 by connectLEdeviceAfterLEScan and
     * restartAutoConnectionWithStandard.
     */
    protected void increaseBLEScanFailRetryCnt(String argAddr) {
        AutoConnectSet argDeviceSet = getDeviceSet(argAddr);
        if (argDeviceSet == null) {
            DLog.w(TAG, "increaseBLEScanFailRetryCnt - deviceSet is null");
            return;
        }

        try {
            int currentTryCnt = argDeviceSet.getBLEScanFailRetryCnt();
            argDeviceSet.setBLEScanFailRetryCnt(currentTryCnt + 1);
            DLog.d(TAG, "increaseBLEScanFailRetryCnt : " + currentTryCnt);
            updateDataSet(argAddr, argDeviceSet);
        } catch (Exception e) {
            DLog.w(TAG, "increaseBLEScanFailRetryCnt - exception", e);
        }
    }

    /**
     * Central connection attempt, reached from recovery, state changes, retries and scan results.
     * It returns early for an unbonded device, HFP or SPP connecting, a locked user without FBE
     * support, a missing set, or an auto connection already running. Scan-based devices that are
     * not yet found go to FindGearDeviceViaBLE; the find path later sets the found flag and calls
     * back here to open the GATT client.
     */
    protected synchronized void connectLEDevice(BluetoothDevice argDevice) {
        if (argDevice == null) {
            DLog.w(TAG, "connectLEDevice : Device is NULL");
            return;
        }

        if (BluetoothDevice.BOND_BONDED != getDeviceBondState(argDevice)) {
            DLog.w(TAG, "connectLEDevice : bonded state is not BONDED");
            return;
        }

        if (isConnectingServiceState(argDevice, Event.ServiceType.HFP) || isConnectingServiceState(argDevice, Event.ServiceType.SPP)) {
            DLog.w(TAG, "SPP or HFP service is connecting..retrun LE Connection Reqeust");
            return;
        }

        // Passes when either the user is unlocked or the wearable supports file-based encryption;
        // the attempt stops only when both are false.
        if (!FileEncryptionUtils.isUserUnlocked(mContext) && !FileEncryptionUtils.isWearableSupportFBE(mContext)) {
            DLog.w(TAG, "[FBE] connectLEDevice : wearable is not supported fbe.");
            return;
        }

        AutoConnectSet argDeviceSet = getDeviceSet(argDevice.getAddress());
        if (argDeviceSet == null) {
            DLog.w(TAG, "connectLEDevice : deviceSet is null");
            return;
        }

        if (isAutoConnectionRunning(argDevice)) {
            DLog.w(TAG, "connectLEDevice : LE connect request is already called..return this routine..");
            return;
        }

        boolean is_LE_connection_process = mWearableState.isSupportLEScanAC(argDevice.getAddress());
        // isFoundDevice is set by connectLEdeviceAfterLEScan and cleared below, so each scan-based
        // attempt scans once and then connects once.
        if (is_LE_connection_process && !argDeviceSet.isFoundDevice()) {
            DLog.d(TAG, "connectLEDevice - support AC from LE scan - call FindGearDeviceViaBLE");
            increaseRecoveryTryCnt(argDevice.getAddress());
            FindGearDeviceViaBLE(argDevice, true);
        } else {
            if (!is_LE_connection_process && isBREDRConnectingState(argDevice)) {
                DLog.w(TAG, "BR/EDR is connecting..retrun LE Connection Reqeust");
                return;
            }

            // The scan wake lock is released because the device was already found;
            // setLEScanParameters acquires BLE_SCAN again below for the fast-parameter minute.
            if (is_LE_connection_process) {
                mWakeLockManager.releaseWakeLock("BLE_SCAN");
            }

            // A client left from an earlier attempt is closed through closeProfileProxy and
            // cleared before a new one is created, so each set stores at most one client; with no
            // adapter the old client stays stored.
            BluetoothGatt btGatt = argDeviceSet.getBluetoothGatt();
            if (btGatt != null) {
                DLog.d(TAG, "connectLEDevice - device " + argDevice + " BluetoothGatt is " + btGatt);
                DLog.v(TAG, "connectLEDevice update mBluetoothGatt");
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.closeProfileProxy(7, btGatt);
                    DLog.d(TAG, "connectLEDevice : call closeProfileProxy for Gatt instance");
                    argDeviceSet.setBluetoothGatt(null);
                }
            } else {
                DLog.d(TAG, "connectLEDevice - device " + argDevice + " (first Auto Connection)");
            }

            DLog.v(TAG, "connectLEDevice : set device Type for android L (> KITKAT) ");
            mWearableState.setDeviceType(argDevice);
            
            setLEScanParameters(argDevice);

            // Clearing the found flag before connecting means the next call for a scan-based
            // device starts with a scan again.
            DLog.d(TAG, "connectLEDevice - setIsFoundDevice set : false");
            argDeviceSet.setIsFoundDevice(false);
            updateDataSet(argDevice.getAddress(), argDeviceSet);
            // When checkGSIMCount reports the maximum, the attempt ends with no GATT request and
            // no retry queued, though fast scan parameters were already applied.
            if (!checkGSIMCount(argDevice.getAddress())) {
                DLog.d(TAG, "[BLE] RequestLEconnectionGearStaticType : MAX count!.so stop AC ");
                return;
            } else {
                BluetoothGatt subBtGatt = null;
                // The static path is used only when LE and BR/EDR share an address and the name
                // does not mark a Gear Fit model. Otherwise the public path is used, which first
                // converts to the LE device.
                if ((!mWearableState.isSeparatedLEaddrFromBR(argDevice.getAddress())) && (!BluetoothUtil.isGearFitSeries(getDeviceName(argDevice)))) {
                    subBtGatt = RequestLEconnectionGearStaticType(argDevice);
                } else {
                    DLog.d(TAG, "connectLEDevice - address was separated or Gear fit series");
                    subBtGatt = RequestLEconnectionGearPublicType(argDevice);
                }

                // On success the client and auto-connection flag are stored, the GATT retry count
                // is reset to 0, and current status and check-passed are set to -1 in one
                // updateDataSet.
                if (subBtGatt != null) {
                    DLog.i(TAG, "Gatt instance is created and Le Autoconnection is set to true");
                    argDeviceSet.setBluetoothGatt(subBtGatt);
                    argDeviceSet.setAutoConnectionFlag(true);
                    argDeviceSet.setGattObjectTryCnt(RECOVERY_FIRST_CONNECTION_RETRY);
                    argDeviceSet.setCurrentStatus(-1);
                    argDeviceSet.setCheckPassed(-1);
                    updateDataSet(argDevice.getAddress(), argDeviceSet);
                } else {
                    // GATT creation returned null: the slow-parameter switch is cancelled, default
                    // parameters are restored and BLE_CONN is released. A MSG_GATT_SERVICE_BINDING
                    // retry is queued after 1000 ms while the count is below 5; doGattObjectTry
                    // increments the count and calls back here. Counts 0 to 4 each queue one
                    // retry, five retries in all, and at 5 the count resets to 0 and retrying
                    // stops.
                    DLog.w(TAG, "btGatt is null, retry LE Connection");
                    DLog.v(TAG, "connectLEDevice: LE Connection not requested, set Default Scan Parameters");
                    Message msgDefaultScanParameters = Message.obtain();
                    msgDefaultScanParameters.obj = argDevice;
                    mWorkerHandler.removeMessages(MSG_LE_SCAN_PARAMETER, msgDefaultScanParameters.obj);
                    mWearableState.setConnectionScanParameter(DEFAULT_LE_SCAN_INTERVAL, DEFAULT_LE_SCAN_WINDOW);
                    mWakeLockManager.releaseWakeLock("BLE_CONN");

                    int mGattObjectTryCnt = argDeviceSet.getGattObjectTryCnt();
                    if (mGattObjectTryCnt < LE_CONNECTION_RETRY_MAX_CNT) {
                        DLog.v(TAG, "Sending " + GATT_BINDING_SERVICE_DELAY / 1000 + " second Delayed intent for for gatt object binding count is " + mGattObjectTryCnt);
                        msgDefaultScanParameters.what = MSG_GATT_SERVICE_BINDING;
                        mWorkerHandler.removeMessages(MSG_GATT_SERVICE_BINDING, msgDefaultScanParameters.obj);
                        boolean resultDelayMsgSending = mWorkerHandler.sendMessageDelayed(msgDefaultScanParameters,
                                GATT_BINDING_SERVICE_DELAY);
                        if (resultDelayMsgSending) {
                            DLog.d(TAG, "Sending " + GATT_BINDING_SERVICE_DELAY / 1000 + " second Delayed timer for Gatt oject binding is ok ");
                        } else {
                            DLog.w(TAG, "Sending " + GATT_BINDING_SERVICE_DELAY / 1000 + " second Delayed timer for Gatt oject binding is Failed");
                        }
                    } else {
                        DLog.w(TAG, "LE connection retry count exceed, stop retry ");
                        argDeviceSet.setGattObjectTryCnt(RECOVERY_FIRST_CONNECTION_RETRY);
                        updateDataSet(argDevice.getAddress(), argDeviceSet);
                    }
                }
            }
        }
    }

    /**
     * Applies the fast pair now and queues MSG_LE_SCAN_PARAMETER to switch to the slow pair after
     * 60000 ms, replacing a pending switch for this same device instance. BLE_SCAN is held for the
     * same 60000 ms.
     */
    protected void setLEScanParameters(BluetoothDevice device) {
        //set LE scan parameter for AutoConnection
        Message msgLeScanProperty = Message.obtain();
        msgLeScanProperty.obj = device;
        msgLeScanProperty.what = MSG_LE_SCAN_PARAMETER;
        mWorkerHandler.removeMessages(MSG_LE_SCAN_PARAMETER, msgLeScanProperty.obj);

        DLog.d(TAG, "setLEScanParameters: setConnectionScanParameter() fast scan values");
        mWearableState.setConnectionScanParameter(FAST_LE_SCAN_INTERVAL, FAST_LE_SCAN_WINDOW);

        boolean result = mWorkerHandler.sendMessageDelayed(msgLeScanProperty, SLOW_LE_SCAN_TIMER);
        if (result) {
            DLog.d(TAG, "Sending 1 minute Delayed timer for setting slow scan parameters");
        } else {
            DLog.w(TAG, "Fail to Send 1 minute Delayed timer for setting slow scan parameters");
        }

        // Set wake lock or Wake Alarm to allow system to stay awake 
        // 1 min for intervals in fast mode.
        DLog.v(TAG, "wake start for slow le scan...");
        mWakeLockManager.acquireWakeLock("BLE_SCAN", SLOW_LE_SCAN_TIMER);
    }

    /**
     * Target of MSG_GATT_SERVICE_BINDING: the try count is incremented and stored before
     * connectLEDevice runs, so the retry limit check there sees the new value, as traced in
     * connectLEDevice.
     */
    protected void doGattObjectTry(BluetoothDevice device) {
        if (device == null) {
            DLog.w(TAG, "Device is NULL");
            return;
        }

        AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
        if (deviceSet == null) {
            DLog.w(TAG, "doGattObjectTry - deviceSet is null");
            return;
        }

        int mGattObjectTryCnt = deviceSet.getGattObjectTryCnt() + 1;
        deviceSet.setGattObjectTryCnt(mGattObjectTryCnt);
        updateDataSet(device.getAddress(), deviceSet);

        DLog.d(TAG, "Gatt object binding trial count is " + mGattObjectTryCnt);
        if (BluetoothDevice.BOND_BONDED == getDeviceBondState(device)) {
            connectLEDevice(device);
        }
    }

    /**
     * Decides what to do after a BR/EDR ACL disconnect and returns true only when an LE auto
     * connection was started. It ignores null or unpaired devices. For every other device it first
     * stops the BLE service and clears the BR/EDR connecting flag, then branches on the HCI reason
     * with deliberate fall-through from 22 into 19 into default.
     */
    protected boolean checkAutoConnectStateBREDR(int reason, BluetoothDevice device) {
        DLog.d(TAG, "checkAutoConnectStateBREDR");
        boolean result = false;

        if (device == null) {
            DLog.w(TAG, "device is null ");
            return false;
        }

        if (!BluetoothUtil.isPaired(device.getAddress())) {
            DLog.d(TAG, "it is not paired device. so return false");
            return false;
        }

        boolean isAutoConnect = mWearableState.isConnectedDeviceAddr(device.getAddress());
        boolean isSCSPreference = mWearableState.isScsPreference(device.getAddress());
        DLog.d(TAG, "SPP status : " + mWearableState.getServiceState(device, Event.ServiceType.SPP).toString());

        // For scan-based devices the recovery try count is set back to 0 on a BR/EDR disconnect.
        if (mWearableState.isSupportLEScanAC(device.getAddress())) {
            AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
            if (deviceSet != null) {
                deviceSet.setRecoveryTryCnt(RECOVERY_FIRST_CONNECTION_RETRY);
                DLog.d(TAG, "setFindLEDeviceTryCnt init ");
            }
        }

        // The BLE service is stopped and the BR/EDR connecting flag cleared before the reason is
        // examined, so this also happens for reasons 68 and 5, which otherwise do nothing.
        WatchRecoveryManager.getInstance(mContext, mCmLooper).stopBLEService(true);

        mWearableState.setBREDRConnectingFlag(device, false);
        DLog.v(TAG, "ACL_DISCONNECT, set BREDR flag to flase");

        switch (reason) {
            case 68: // USER_REMOVED_BOND
            case 5: { // AUTH_FAIL
                DLog.w(TAG, "USER_REMOVED_BOND or AUTH_FAIL - Do nothing");
                break;
            }
            // Reason 22 returns false when the address is not in the connected list; when it is,
            // control continues into the reason 19 case.
            case 22: { // LOCAL_USER_DISCONNECTION
                if (!isAutoConnect) {
                    DLog.d(TAG, "BR/EDR link Local Disconnect & HM requested.");
                    return result;
                }
                // fall through
            }
            // Reached by 19 and by 22 for a listed device. When the GSIM limit is reached, the SPP
            // recovery count is reset. On SDK above O with an auto connection running, LE is
            // disconnected and the standard handler takes over, returning false; otherwise control
            // falls through to default.
            case 19: { // REMOTE_USER_DISCONNECTION
                if (!checkGSIMCount(device.getAddress())) {
                    DLog.d(TAG, "REMOTE_USER_DISCONNECTION and MAX count. Reset spp recovery count.");
                    mGSIMManager.initGSIMSppRecoveryTryCnt(device.getAddress());
                }

                if ((android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) && (isAutoConnectionRunning(device))) {
                    try {
                        disconnectBLEDevice(device);
                    } catch (DeadObjectException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    restartAutoConnectionWithStandard(device);

                    return result;
                }
            }
            // Starts an LE auto connection only with the adapter ON, the address in the connected
            // list and the device bonded. It also connects SCS when SCS is preferred and not
            // connected, connecting or logged out; this is the only path in the method that
            // returns true.
            default: {
                if (mBluetoothAdapter == null || BluetoothAdapter.STATE_ON != mBluetoothAdapter.getState()) {
                    DLog.w(TAG, "Bluetooth OFF state or object is null ");
                    return result;
                }

                if (!isAutoConnect) {
                    DLog.d(TAG, "BR/EDR link Local Disconnect & HM requested.");
                    return result;
                }

                if (BluetoothDevice.BOND_BONDED != getDeviceBondState(device)) {
                    DLog.w(TAG, "it is not BONDED device.");
                    return result;
                }

                DLog.d(TAG, "BR/EDR disconnected & AC condition");

                //set LE connection for AutoConnection
                startAutoConnection(device);

                if (isSCSPreference && !isEnableSCSServiceState(device)) {
                    DLog.d(TAG, "SCS is also AC condition. do it");
                    connectSCS(device);
                }

                return true;
            }
        }

        return result;
    }

    /**
     * Handles an LE link that the phone side dropped. It stops the BLE service, clears the
     * auto-connection flag, and, for a listed device, adds to the first SPP retry count. Depending
     * on the SCS state it either disconnects SCS and sets the remote flag, or clears the remote
     * flag and reconnects all profiles after 500 ms.
     */
    protected void AfterDisconnectLEfromLocal(BluetoothDevice argDevice) {
        DLog.d(TAG, "AfterDisconnectLEfromLocal");
        WatchRecoveryManager.getInstance(mContext, mCmLooper).stopBLEService(true);

        if (argDevice == null) {
            DLog.w(TAG, "AfterDisconnectLEfromLocal : device is null");
            return;
        }

        AutoConnectSet argDeviceSet = getDeviceSet(argDevice.getAddress());
        if (argDeviceSet == null) {
            DLog.w(TAG, "AfterDisconnectLEfromLocal : deviceSet is null");
            return;
        }

        argDeviceSet.setAutoConnectionFlag(false);
        updateDataSet(argDevice.getAddress(), argDeviceSet);

        if (mWearableState.isConnectedDeviceAddr(argDevice.getAddress())) {
            // add local reconnection count only
            updateDataSet(argDevice.getAddress(), argDeviceSet);
            mGSIMManager.addSPPRetryFirstCntOnly(argDevice.getAddress());

            // Connected or logged-out SCS is disconnected with the remote flag set to true; a
            // connecting SCS is treated the same way below, while a disconnecting SCS only gets
            // the flag.
            if (isSCSServiceConnected(argDevice)) {
                // If state is connected or logged out, so to use 'HM requested disconnection to GM' flag
                argDeviceSet.setRemoteFlag(true);
                updateDataSet(argDevice.getAddress(), argDeviceSet);
                DLog.d(TAG, "AfterDisconnectLEfromLocal : SCS state is in Connected state. Disconnect SCS ");
                disconnectSCS(argDevice);
            } else {
                Event.ServiceState serviceState = mWearableState.getServiceState(argDevice, Event.ServiceType.SCS);
                if (serviceState.equals(Event.ServiceState.CONNECTING)) {
                    // If state is connecting or unknown(ex. GM connect SCS), so to use 'HM requested disconnection to GM' flag
                    argDeviceSet.setRemoteFlag(true);
                    updateDataSet(argDevice.getAddress(), argDeviceSet);
                    DLog.d(TAG, "AfterDisconnectLEfromLocal : SCS state is  in Connecting/Uknown state. Disconnect SCS ");
                    disconnectSCS(argDevice);
                } else if (serviceState.equals(Event.ServiceState.DISCONNECTING)) {
                    DLog.d(TAG, "AfterDisconnectLEfromLocal : SCS state is  in disConnecting. set remote flag to  true");
                    argDeviceSet.setRemoteFlag(true);
                    updateDataSet(argDevice.getAddress(), argDeviceSet);
                } else {
                    // If state is not in connected state, so to use 'remote disconnection to GM' flag.
                    argDeviceSet.setRemoteFlag(false);
                    updateDataSet(argDevice.getAddress(), argDeviceSet);
                    // For any other SCS state the remote flag is false, and all BT profiles are
                    // connected 500 ms later on the connection looper, with BLE_CONN held for
                    // those 500 ms.
                    new Handler(mCmLooper).postDelayed(new Runnable() {
                        public void run() {
                            mConnectionManager.getConnectionController().connectAllBTProfile(argDevice);
                            DLog.d(TAG, "AfterDisconnectLEfromLocal : SCS state is not in Connected state. ConnectAllBT ");
                        }
                    }, LE_DISCONNECT_DELAY_TIME);
                    mWakeLockManager.acquireWakeLock("BLE_CONN", LE_DISCONNECT_DELAY_TIME);
                }
            }
        } else {
            DLog.w(TAG, "device address is not available");
        }
    }

    /**
     * Decides what to do after an LE ACL disconnect and returns true only when a new auto
     * connection was started. Unpaired devices and an adapter that is off or turning off end with
     * false. After the optional GATT disconnect and the reset override, the reason selects
     * nothing, local-disconnect handling, a Bluetooth off/on cycle, or a fresh LE connection.
     */
    protected boolean checkAutoConnectStateLE(int reason, BluetoothDevice device) {
        DLog.d(TAG, "checkAutoConnectStateLE");
        boolean result = false;

        if (device == null) {
            DLog.w(TAG, "checkAutoConnectStateLE : device is null");
            return false;
        }

        if (!BluetoothUtil.isPaired(device.getAddress())) {
            DLog.d(TAG, "it is not paired device. so return false");
            return false;
        }

        // Reads the default adapter directly rather than mBluetoothAdapter, so the power state
        // check uses the current adapter object.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF || btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            DLog.w(TAG, "btAdapter state is STATE_TURNING_OFF or STATE_OFF. so return false.");
            return false;
        }

        // 62: CONN_FAILED_TO_BE_EASTABLISHED, 22: LOCAL_USER_DISCONNECTION
        if ((reason != 62) && (reason != 22) && (mWearableState.isSeparatedLEaddrFromBR(device.getAddress()))) {
            // With a separate LE address and any reason other than 62 or 22, the stored GATT
            // client is disconnected before the reason is handled; a missing client is skipped.
            DLog.d(TAG, " checkAutoConnectStateLE - get gatt object");
            BluetoothGatt btGatt = getBLEGattInstance(device.getAddress());

            if (btGatt != null) {
                DLog.d(TAG, " checkAutoConnectStateLE - call btGatt.disconnect()");
                try {
                    btGatt.disconnect();
                } catch (Exception ex) {
                    DLog.w(TAG, "checkAutoConnectStateLE - problem occurs while calling disconnect, " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }

        // A pending gear reset turns any reason into 22. Because this comes after the GATT
        // disconnect above, a reason such as 8 with a pending reset still disconnects GATT, and is
        // then handled by AfterDisconnectLEfromLocal.
        if (mGSIMManager.isGearResetCnt(device.getAddress())) {
            DLog.w(TAG, "GM can't expect reason. because gear do recovery when gear received reset cmd");
            reason = 22;
        }

        switch (reason) {
            case 62: { // CONN_FAILED_TO_BE_EASTABLISHED
                DLog.w(TAG, "CONN_FAILED_TO_BE_EASTABLISHED - Do nothing");
                break;
            }
            case 68: { // USER_REMOVED_BOND
                DLog.w(TAG, "USER_REMOVED_BOND - Do nothing");
                break;
            }
            case 22: { // LOCAL_USER_DISCONNECTION
                DLog.d(TAG, "LOCAL_USER_DISCONNECTION..request SPP & HFP Connection");
                AfterDisconnectLEfromLocal(device);
                break;
            }
            // Cycles Bluetooth through runBluetoothStateOffOn, which refreshes the auto connection
            // instead when another headset holds HFP.
            case 16: { // CONNECTION_ACCEPT_TIME_OUT_EXCEEDED
                DLog.w(TAG, "CONNECTION_ACCEPT_TIME_OUT_EXCEEDED = do runBluetoothStateOffOn");

                if (mBluetoothAdapter == null) {
                    DLog.w(TAG, "BluetoothAdapter instance is null..BT Off/On fail" + device);
                } else {
                    runBluetoothStateOffOn(device);
                }

                break;
            }
            // Any other reason restarts LE auto connection for a listed, bonded device with a
            // device set, but only when SPP is not connected. The auto-connection flag is cleared
            // first so connectLEDevice can start a new attempt.
            default: {
                DLog.d(TAG, "it is not expected reason  -" + reason);
                DLog.d(TAG, "we need to LE connect again");

                if ((device != null) && (mWearableState.isConnectedDeviceAddr(device.getAddress()))) {
                    if (BluetoothDevice.BOND_BONDED == getDeviceBondState(device)) {
                        AutoConnectSet argDeviceSet = getDeviceSet(device.getAddress());
                        if (argDeviceSet == null) {
                            DLog.w(TAG, "checkLowLevelDisconnection : deviceSet is null");
                        } else {
                            boolean isSPPConnected = mWearableState.isConnected(device, Event.ServiceType.SPP);
                            if (isSPPConnected) {
                                DLog.w(TAG, "BR/EDR was connected so return");
                            } else {
                                argDeviceSet.setAutoConnectionFlag(false);
                                updateDataSet(device.getAddress(), argDeviceSet);

                                startAutoConnection(device);
                                result = true;
                            }
                        }
                    } else {
                        DLog.w(TAG, "device address is not available");
                    }
                }
            }
        } //switch (reason)

        return result;
    }

    /**
     * Entry for ACTION_ACL_DISCONNECTED. An LE-link reason is stored in mTempReason even when the
     * device set is missing. BR/EDR disconnects go to checkAutoConnectStateBREDR and LE
     * disconnects to checkAutoConnectStateLE; other link types are only logged, and the boolean
     * results only decide a log line.
     */
    protected void checkLowLevelDisconnection(BluetoothDevice device, int reason, int linkType) {
        if (device == null) {
            DLog.w(TAG, "Device is NULL");
            return;
        }

        DLog.d(TAG, "ACTION_ACL_DISCONNECTED, reason is " + reason + " linktype is " + linkType);

        if (BluetoothDevice.TRANSPORT_LE == linkType) {
            mTempReason = reason;
        }

        AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
        if (deviceSet == null) {
            DLog.w(TAG, "checkLowLevelDisconnection : deviceSet is null");
            return;
        }

        if (BluetoothDevice.TRANSPORT_BREDR == linkType) {
            if (checkAutoConnectStateBREDR(reason, device)) {
                DLog.d(TAG, "AutoConnection is started (LE)");
            }
        } else if (BluetoothDevice.TRANSPORT_LE == linkType) {
            if (checkAutoConnectStateLE(reason, device)) {
                DLog.d(TAG, "AutoConnection is started (SPP)");
            }
        } else {
            DLog.w(TAG, "Auto Connection is not working as suitable ACL_DISCONNECT reason");
        }
    }

    /**
     * Cycles the adapter off so that processBluetoothStateChange can turn it back on, unless
     * another HFP headset is connected. In that case the adapter is not cycled and
     * refreshAutoConnection restarts the LE attempt with fresh counters.
     */
    protected void runBluetoothStateOffOn(BluetoothDevice argDevice) {
        if (mBluetoothAdapter == null) {
            return;
        }

        if (isOtherHFPdeviceConnected()) {
            refreshAutoConnection(argDevice);
        } else {
            mTryAutoBTEnable = true;
            DLog.d(TAG, "[RECOVERY] runBluetoothStateOffOn is running");

            try {
                DLog.d(TAG, "BT shutdown - BluetoothAdapter");
                // The factory shutdown is tried first; when the factory lacks it, disable is used.
                // mTryAutoBTEnable is already true, so the following STATE_OFF re-enables the
                // adapter either way.
                BluetoothAdapterFactory.get().shutdown(mBluetoothAdapter);
            } catch (NoSuchMethodError e) {
                DLog.w(TAG, "BT disable - BluetoothAdapter");

                try {
                    mBluetoothAdapter.disable();
                } catch (Exception ex) {
                    DLog.w(TAG, "runBluetoothStateOffOn: problem occurs while calling disable, " + ex.getMessage());
                    ex.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                DLog.w(TAG, "BT disable - BluetoothAdapter");

                try {
                    mBluetoothAdapter.disable();
                } catch (Exception ex) {
                    DLog.w(TAG, "runBluetoothStateOffOn: problem occurs while calling disable, " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the registered HFP handler whether a headset device is connected; returns false when no
     * HFP handler is registered.
     */
    protected boolean isOtherHFPdeviceConnected() {
        HFPHandler hfpHandler = (HFPHandler) mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.HFP.name());
        boolean isOtherHFPdeviceConnected = false;

        if (hfpHandler != null) {
            isOtherHFPdeviceConnected = hfpHandler.isConnectedHeadsetDevice();
        }

        DLog.d(TAG, "isOtherHFPdeviceConnected - " + isOtherHFPdeviceConnected);

        return isOtherHFPdeviceConnected;
    }

    /**
     * Restarts from a clean state for a bonded device. It resets the SPP and GSIM retry counts,
     * clears the BR/EDR connecting flag, the found flag, the checker state and the auto-connection
     * flag, then calls connectLEDevice, which begins with a scan for scan-based devices.
     */
    protected void refreshAutoConnection(BluetoothDevice argDevice) {
        if (argDevice != null) {
            if (BluetoothDevice.BOND_BONDED == getDeviceBondState(argDevice)) {
                initRetryCnt(argDevice);
                initGSIMRetryCnt(argDevice);

                DLog.v(TAG, "unset BR/EDR and AC flag ");
                mWearableState.setBREDRConnectingFlag(argDevice, false);

                AutoConnectSet deviceSet = getDeviceSet(argDevice.getAddress());
                if (deviceSet != null) {
                    deviceSet.setIsFoundDevice(false);
                    deviceSet.setRSSICheckerState(0);
                    deviceSet.setAutoConnectionFlag(false);
                    updateDataSet(argDevice.getAddress(), deviceSet);
                }

                DLog.d(TAG, "BluetoothStateChange - call connectLEDevice");
                connectLEDevice(argDevice);
            }
        }
    }

    /**
     * Plain entry to connectLEDevice that requires the address to be in the connected
     * auto-connection list and the device to be bonded; otherwise nothing is started.
     */
    protected void startAutoConnection(BluetoothDevice device) {
        if (device == null) {
            DLog.w(TAG, "device is NULL");
            return;
        }

        if (mWearableState == null) {
            DLog.w(TAG, "startAutoConnection - WearableState is null");
            return;
        }

        if (mWearableState.isConnectedDeviceAddr(device.getAddress())) {
            if (BluetoothDevice.BOND_BONDED == getDeviceBondState(device)) {
                connectLEDevice(device);
            }
        } else {
            DLog.w(TAG, "device address is not available");
        }
    }

    /**
     * On STATE_OFF it re-enables the adapter when this handler caused the shutdown, and for a
     * non-null device connects SCS when preferred and not already enabled. On STATE_ON it
     * refreshes the auto connection; other states are ignored.
     */
    protected void processBluetoothStateChange(BluetoothDevice device, int state) {
        if (BluetoothAdapter.STATE_OFF == state) {
            DLog.v(TAG, "BlueTooth State is set OFF : " + mTryAutoBTEnable);
            if (mTryAutoBTEnable) {
                DLog.d(TAG, "Let replace Bluetooth STATE-OFF with STATE-ON (STATE-OFF -> STATE-ON)");
                mTryAutoBTEnable = false;

                try {
                    mBluetoothAdapter.enable();
                } catch (Exception ex) {
                    DLog.w(TAG, "processBluetoothStateChange: problem occurs while calling enable, " + ex.getMessage());
                    ex.printStackTrace();
                }
            }

            // The SCS step runs on every STATE_OFF with a device, not only after a shutdown
            // started here.
            if (device != null) {
                DLog.v(TAG, "go to the SCS connection logic");
                if (mWearableState.isScsPreference(device.getAddress())) {
                    //connect SCS
                    DLog.d(TAG, "SCS preference is true. try to Connect SCS for device  " + device.getAddress());
                    if (!isEnableSCSServiceState(device)) {
                        connectSCS(device);
                    } else {
                        DLog.d(TAG, "SCS is in enabling state already.   " + device.getAddress());
                    }
                } else {
                    DLog.d(TAG, "SCS preference is false. Dont Connect SCS for device  " + device.getAddress());
                }
            }
        } else if (BluetoothAdapter.STATE_ON == state) {
            // refreshAutoConnection does nothing for a null or unbonded device, so STATE_ON
            // without a device starts no connection.
            DLog.d(TAG, "change BlueTooth State(STATE-ON)");
            refreshAutoConnection(device);
        }
    }

    /**
     * Handles a scan hit. A hit that arrives when no scan is running is dropped; because
     * connectLEdeviceAfterLEScan stops the scan first, later hits from the same scan are ignored.
     * The find and its RSSI are logged to the basic connection database before connecting.
     */
    protected void foundGearDevice(BluetoothDevice argDevice, int argRSSI) {
        if (argDevice == null) {
            DLog.w(TAG, "foundGearDevice - device instance is NULL");
            return;
        }

        if (!mBleScanManager.isLEScanRunning()) {
            DLog.w(TAG, "foundGearDevice - device already found ");
            return;
        }

        DLog.d(TAG, "foundGearDevice - " + getDeviceName(argDevice) + "'s rssi : " + argRSSI);
        writeBasicConnectionDb(argDevice.getAddress(), Event.ReasonType.FOUND_DEVICE.toString(), String.valueOf(argRSSI));

        connectLEdeviceAfterLEScan(argDevice);
    }

    /**
     * Appends one row per call and opens and closes the database around each write; nothing is
     * written when open returns null.
     */
    public void writeBasicConnectionDb(String mac, String reason_type, String extra_values) {
        DLog.d(TAG, "writeBasicConnectionDb() - FOUND_DEVICE case");

        if (mDBManager.open() != null) {
            String id = null;
            long ret = 0;
            // The id is the current row count plus one, so 4 stored rows give id "5". Both
            // trailing doubles are stored as 0.0.
            int lastId = mDBManager.fetch().getCount() + 1;
            id = String.valueOf(lastId);

            ret = mDBManager.insert(id, mac, reason_type, extra_values, 0.0, 0.0);
            DLog.d(TAG, "writeBasicConnectionDb - new id: " + ret);

            mDBManager.close();
        } else {
            DLog.d(TAG, "writeBasicConnectionDb() - can not open database");
        }
    }

    /**
     * Restarts a failed scan after 1000 ms, holding BLE_SCAN for those 1000 ms, while the fail
     * count is below 5. restartFindGearDeviceViaBLE adds one per restart, so counts 0 to 4 each
     * give one restart and the failure seen at 5 hands over to restartAutoConnectionWithStandard.
     */
    protected void handleLEscanFailEvent(BluetoothDevice argDevice, int errorCode) {
        if (argDevice == null) {
            DLog.w(TAG, "handleLEscanFailEvent - device instance is NULL");
            return;
        }

        DLog.d(TAG, "handleLEscanFailEvent - errorcode : " + errorCode + " name :" + getDeviceName(argDevice));

        AutoConnectSet argDeviceSet = getDeviceSet(argDevice.getAddress());
        if (argDeviceSet == null) {
            DLog.w(TAG, "handleLEscanFailEvent - deviceSet is null");
            return;
        }

        int retryCnt = argDeviceSet.getBLEScanFailRetryCnt();
        if (retryCnt < LE_SCAN_FAIL_RETRY_MAX_CNT) {
            DLog.d(TAG, "handleLEscanFailEvent - FindLEDeviceAfterScanFailTryCnt : " + retryCnt);
            Message msgRestart = new Message();
            msgRestart.what = MSG_FIND_GEAR_RESTART;
            msgRestart.obj = argDevice;
            mWorkerHandler.sendMessageDelayed(msgRestart, LE_SCAN_DELAY_TIME);
            mWakeLockManager.acquireWakeLock("BLE_SCAN", LE_SCAN_DELAY_TIME);
        } else {
            DLog.d(TAG, "handleLEscanFailEvent - reach the max count");
            restartAutoConnectionWithStandard(argDevice);
        }
    }

    /**
     * Abandons the scan-based path. It clears the auto-connection flag and fail count, stops the
     * scan, drops queued scan restarts, and asks the connection manager (command 23) to restart
     * auto connection with AUTO_CONNECTION_BOOL_CHANGE_AC_HANDLER set to true.
     */
    protected void restartAutoConnectionWithStandard(BluetoothDevice device) {
        AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
        if (deviceSet == null) {
            DLog.w(TAG, "restartAutoConnectionWithStandard() - deviceSet is null");
            return;
        }

        deviceSet.setAutoConnectionFlag(false);
        deviceSet.setBLEScanFailRetryCnt(0);
        updateDataSet(device.getAddress(), deviceSet);

        mBleScanManager.stopLEScan();
        mWorkerHandler.removeMessages(MSG_FIND_GEAR_RESTART);

        DLog.d(TAG, "restartAutoConnectionWithStandard() - AUTO_CONNECTION_BOOL_CHANGE_AC_HANDLER");
        Bundle bnd_device = DeviceConverter.convertToItemBundle(device);
        Bundle bnd = new Bundle();
        bnd.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", bnd_device);
        bnd.putString("AUTO_CONNECTION_STRING_STEP", "RESTART_AUTO_CONNECT");
        bnd.putBoolean("AUTO_CONNECTION_BOOL_CHANGE_AC_HANDLER", true);
        mConnectionManager.requestCommand(23, bnd);
    }

    /**
     * Counts the failure before restarting, then stops the current scan and starts a new fast scan
     * through FindGearDeviceViaBLE.
     */
    protected void restartFindGearDeviceViaBLE(BluetoothDevice device) {
        DLog.d(TAG, "restartFindGearDeviceViaBLE  - retry LE scan, because scan fail");
        increaseBLEScanFailRetryCnt(device.getAddress());
        mBleScanManager.stopLEScan();
        FindGearDeviceViaBLE(device, true);
    }

    /**
     * Stops the scan, marks the device found, clears the auto-connection flag set by
     * FindGearDeviceViaBLE and resets the scan-failure count, then calls connectLEDevice, which
     * now takes the GATT branch.
     */
    protected void connectLEdeviceAfterLEScan(BluetoothDevice device) {
        DLog.d(TAG, "connectLEdeviceAfterLEScan - start connectLEDevice");
        mBleScanManager.stopLEScan();
        AutoConnectSet deviceSet = getDeviceSet(device.getAddress());

        if (deviceSet == null) {
            DLog.w(TAG, "stopAutoConnection : deviceSet is null");
            return;
        }

        deviceSet.setIsFoundDevice(true);
        deviceSet.setAutoConnectionFlag(false);
        deviceSet.setBLEScanFailRetryCnt(0);
        updateDataSet(device.getAddress(), deviceSet);
        connectLEDevice(device);
    }

    /**
     * Disconnects the stored GATT client for the address. When the GSIM manager says a server
     * response is awaited, BLE_CONN is first held for 5000 ms and the BLE service stop is delayed
     * by the same 5000 ms. Exceptions from disconnect are logged, and a missing client is skipped.
     */
    protected synchronized void disconnectBLEDevice(BluetoothDevice argDevice) throws DeadObjectException {
        DLog.d(TAG, "disconnectBLEDevice");

        if (argDevice == null) {
            DLog.d(TAG, "device is null");
            return;
        }

        if (mGSIMManager.isNeedWait4ServerResp(argDevice.getAddress())) {
            mWakeLockManager.acquireWakeLock("BLE_CONN", WAITTING_TINE_FOR_BLE_SERVER_DATA_RECEIVED);
            WatchRecoveryManager wrm = WatchRecoveryManager.getInstance(mContext, mCmLooper);
            wrm.stopBLEServiceDelayed(WAITTING_TINE_FOR_BLE_SERVER_DATA_RECEIVED);
        }

        DLog.v(TAG, "disconnectBLEDevice to connect AG");
        BluetoothGatt btGatt = getBLEGattInstance(argDevice.getAddress());
        if (btGatt != null) {
            DLog.d(TAG, "call disconnect LE");
            try {
                btGatt.disconnect();
            } catch (Exception ex) {
                DLog.w(TAG, "disconnectBLEDevice: problem occurs while calling disconnect, " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Cancels an auto connection for a device with a set. The flag is read and cleared first; the
     * rest runs only for a used device.
     */
    protected void stopAutoConnection(BluetoothDevice device, boolean removeDelayedMessage) {
        if (device == null) {
            DLog.w(TAG, "stopAutoConnection - device is null");
            return;
        }

        final String address = device.getAddress();
        AutoConnectSet deviceSet = getDeviceSet(address);

        if (deviceSet == null) {
            DLog.w(TAG, "stopAutoConnection : deviceSet is null");
            return;
        }

        boolean isAutoConnectionRunning = deviceSet.getAutoConnectionFlag();
        deviceSet.setAutoConnectionFlag(false);
        updateDataSet(address, deviceSet);

        if (mWearableState.isUsedDevice(address)) {
            DLog.d(TAG, "stopAutoConnection - isUsedDevice : true");

            // removeDelayedMessage controls whether a pending post-recovery reconnection for this
            // device instance is also cancelled; sendCommandMessage defaults it to true.
            if (removeDelayedMessage) {
                mWorkerHandler.removeMessages(MSG_WAIT_AUTOCONNECT_SERVICE, device);
                DLog.d(TAG, "stopAutoConnection - remove delayed AC handler");
            }

            // Only an attempt that was running is torn down: a running scan for a scan-based
            // device is stopped, otherwise LE is disconnected and default scan parameters are
            // restored.
            if (isAutoConnectionRunning) {
                if (mWearableState.isSupportLEScanAC(address) && mBleScanManager.isLEScanRunning()) {
                    DLog.d(TAG, "BLE scan logic - StopLEScan");
                    mBleScanManager.stopLEScan();
                    mWakeLockManager.releaseWakeLock("BLE_SCAN");
                } else {
                    try {
                        DLog.d(TAG, "BLE connection logic - disconnectBLEDevice");
                        disconnectBLEDevice(device);
                        mWakeLockManager.releaseWakeLock("BLE_CONN");

                        DLog.v(TAG, "handleMessages: setConnectionScanParameter() defalut scan values");
                        // The message object only supplies the device reference for removeMessages
                        // and is never sent. The pending slow-parameter switch is cancelled and
                        // the default pair is applied directly.
                        Message msgLeScanProperty = Message.obtain();
                        msgLeScanProperty.obj = device;
                        msgLeScanProperty.what = MSG_DEFAULT_LE_SCAN_PARAMETER;
                        mWorkerHandler.removeMessages(MSG_LE_SCAN_PARAMETER, msgLeScanProperty.obj);
                        mWearableState.setConnectionScanParameter(DEFAULT_LE_SCAN_INTERVAL, DEFAULT_LE_SCAN_WINDOW);
                    } catch (DeadObjectException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else {
            DLog.w(TAG, "stopAutoConnection - isUsedDevice : false");
        }
    }

    /**
     * True only when the service state's string equals CONNECTING; a null device gives false.
     */
    protected boolean isConnectingServiceState(BluetoothDevice device, Event.ServiceType service) {
        if (device == null) {
            DLog.w(TAG, "isConnectingServiceState - device is null");
            return false;
        }

        boolean state = false;
        Event.ServiceState connectingService = mWearableState.getServiceState(device, service);
        DLog.d(TAG, "Current State(is connecting...?) - " + service.toString() + " : " + connectingService.toString());

        if (connectingService.toString().equals(Event.ServiceState.CONNECTING.toString())) {
            state = true;
        }

        return state;
    }

    protected boolean isBREDRConnectingState(BluetoothDevice device) {
        return mWearableState.isBREDRConnecting(device);
    }

    /**
     * Schedules a full reconnection for a device in the connected list. All profiles are
     * disconnected now, and MSG_WAIT_AUTOCONNECT_SERVICE is queued for 10000 ms later, replacing a
     * pending one for this device instance. BLE_CONN is held for those 10000 ms.
     */
    protected synchronized void processRecovery(final BluetoothDevice argDevice) {
        if (argDevice == null) {
            DLog.w(TAG, "processRecovery - device is null");
            return;
        }

        if (!mWearableState.isConnectedDeviceAddr(argDevice.getAddress())) {
            DLog.w(TAG, "processRecovery : this device is not connected previously");
            return;
        }

        disconnectAllProfile(argDevice);

        Message anotherLeConnectionrequester = Message.obtain();
        anotherLeConnectionrequester.obj = argDevice;
        anotherLeConnectionrequester.what = MSG_WAIT_AUTOCONNECT_SERVICE;
        mWorkerHandler.removeMessages(MSG_WAIT_AUTOCONNECT_SERVICE, anotherLeConnectionrequester.obj);

        boolean result = mWorkerHandler.sendMessageDelayed(anotherLeConnectionrequester, WAITTING_TINE_FOR_DISCONNECT_CALL);
        if (result) {
            DLog.d(TAG, "Sending " + WAITTING_TINE_FOR_DISCONNECT_CALL / 1000 + " second Delayed timer for LE connection");

        }

        // Set wake lock or Wake Alarm to allow system to stay awake
        // 10 sec : suppose device will be disconnect immediately.
        DLog.v(TAG, "wake start...");
        mWakeLockManager.acquireWakeLock("BLE_CONN", WAITTING_TINE_FOR_DISCONNECT_CALL);
    }

    /**
     * Sends the device bundle with the SCS service type to ConnectionManager.requestCommand using
     * code 21; disconnectSCS below builds the same bundle and uses code 36.
     */
    protected void connectSCS(BluetoothDevice device) {
        if (device == null) {
            DLog.w(TAG, "connect SCS device is null");
            return;
        }

        Bundle bundle = new Bundle();
        Bundle bnd_device = DeviceConverter.convertToItemBundle(device);
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", bnd_device);
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
        DLog.d(TAG, "connection with SCS");
        mConnectionManager.requestCommand(21, bundle);
    }

    protected void disconnectSCS(BluetoothDevice device) {
        if (device == null) {
            DLog.w(TAG, "disconnect SCS device is null");
            return;
        }

        Bundle bundle = new Bundle();
        Bundle bnd_device = DeviceConverter.convertToItemBundle(device);
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", bnd_device);
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
        DLog.d(TAG, "disconnection with SCS");
        mConnectionManager.requestCommand(36, bundle);
    }

    /**
     * Counts SCS as enabled when it is connected, connecting or logged out. Callers use this to
     * avoid a second SCS connect request.
     */
    protected boolean isEnableSCSServiceState(BluetoothDevice device) {
        boolean result = false;

        Event.ServiceState scsServiceState = mWearableState.getServiceState(device, Event.ServiceType.SCS);
        if ((scsServiceState.equals(Event.ServiceState.CONNECTED)) || (scsServiceState.equals(Event.ServiceState.CONNECTING)) || (scsServiceState.equals(Event.ServiceState.LOGGED_OUT))) {
            DLog.d(TAG, "SCS Service State is " + scsServiceState);
            result = true;
        }

        return result;
    }

    /**
     * Narrower than isEnableSCSServiceState: connecting does not count, only connected or logged
     * out.
     */
    protected boolean isSCSServiceConnected(BluetoothDevice device) {
        boolean result = false;

        Event.ServiceState scsServiceState = mWearableState.getServiceState(device, Event.ServiceType.SCS);
        if ((scsServiceState.equals(Event.ServiceState.CONNECTED)) || (scsServiceState.equals(Event.ServiceState.LOGGED_OUT))) {
            DLog.d(TAG, "SCS Service State is " + scsServiceState);
            result = true;
        }

        return result;
    }

    /**
     * Reads the set through mWearableState.getACDeviceSet rather than getDeviceSet. A null address
     * or missing set gives null, so callers skip the GATT call.
     */
    protected BluetoothGatt getBLEGattInstance(String argAddress) {
        if (argAddress == null) {
            return null;
        }
        AutoConnectSet acDeviceSet = mWearableState.getACDeviceSet(argAddress);
        if (acDeviceSet == null) {
            DLog.w(TAG, "deviceSet is null!!");
            return null;
        }

        return acDeviceSet.getBluetoothGatt();
    }

    /**
     * Dispatches one auto-connect step named by AUTO_CONNECTION_STRING_STEP to its handler,
     * reading that step's fields from the bundle. equals is called on the step string, so the
     * bundle needs that key; an unknown step does nothing.
     */
    @Override
    public void sendCommandMessage(BluetoothDevice device, Bundle commandData) {
        DLog.v(TAG, "enter sendCommandMessage working method");

        String strWorkingMethod = commandData.getString("AUTO_CONNECTION_STRING_STEP");
        if (strWorkingMethod.equals("ACTION_ACL_DISCONNECTED")) {
            DLog.d(TAG, "CMD_AUTO_CONNECT : ACTION_ACL_DISCONNECTED");

            // The reason and link-type keys come from the factory, so these two fields are read
            // under platform-specific key names rather than fixed strings.
            int reason = commandData.getInt(BluetoothDeviceFactory.get().getExtraDisconnectionReason());
            int transport = commandData.getInt(BluetoothDeviceFactory.get().getExtraLinkType());

            checkLowLevelDisconnection(device, reason, transport);
        } else if (strWorkingMethod.equals("MSG_GATT_CONNECTION_STATE_CHANGE")) {
            DLog.d(TAG, "CMD_AUTO_CONNECT : MSG_GATT_CONNECTION_STATE_CHANGE");

            int gattStatus = commandData.getInt("AUTO_CONNECTION_INT_GATT_STATE");
            int newState = commandData.getInt("AUTO_CONNECTION_INT_GATT_NEWSTATE");

            processConnectionStateChangeResponse(device, gattStatus, newState);
        } else if (strWorkingMethod.equals("MSG_MONITOR_RSSI")) {
            DLog.d(TAG, "CMD_AUTO_CONNECT : MSG_MONITOR_RSSI");

            int rssi = commandData.getInt("AUTO_CONNECTION_INT_MONITOR_RSSI");
            checkMonitorForRssi(device, rssi);
        } else if (strWorkingMethod.equals("ACTION_STATE_CHANGED")) {
            DLog.d(TAG, "CMD_AUTO_CONNECT : ACTION_STATE_CHANGED");

            int state = commandData.getInt("BUNDLE_CMKEY_INT_BLUETOOTHADAPTER_STATE");
            processBluetoothStateChange(device, state);
        } else if (strWorkingMethod.equals("MSG_FOUND_DEVICE")) {
            DLog.d(TAG, "CMD_AUTO_CONNECT : MSG_FOUND_DEVICE");

            int rssi = commandData.getInt("AUTO_CONNECTION_INT_MONITOR_RSSI");
            foundGearDevice(device, rssi);
        } else if (strWorkingMethod.equals("MSG_LE_SCAN_FAIL_CALLBACK")) {
            DLog.d(TAG, "CMD_AUTO_CONNECT : MSG_LE_SCAN_FAIL_CALLBACK");

            int errorCode = commandData.getInt("BUNDLE_CMKEY_STRING_ERRORCODE");
            handleLEscanFailEvent(device, errorCode);
        } else if (strWorkingMethod.equals("REQUEST_RECOVERY")) {
            DLog.d(TAG, "CMD_AUTO_CONNECT : REQUEST_RECOVERY");

            if (device == null) {
                DLog.w(TAG, "sendCommandMessage : Bluetooth device is null");
                return;
            }

            AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
            if (deviceSet == null) {
                DLog.w(TAG, "sendCommandMessage : deviceSet is null");
                return;
            }

            handleLEConnectionBasedRecovery(deviceSet, device);
        } else if (strWorkingMethod.equals("HFP_CONNECTION_FAIL")) {
            DLog.d(TAG, "CMD_AUTO_CONNECT : HFP_CONNECTION_FAIL");

            // After an HFP connection failure, auto connection starts 100 ms later on the
            // connection looper, through startAutoConnection's listed-and-bonded checks.
            new Handler(mCmLooper).postDelayed(new Runnable() {
                public void run() {
                    DLog.d(TAG, "CMD_AUTO_CONNECT : start auto connect after HFP Connection Fail");
                    startAutoConnection(device);
                }
            }, 100L);
        } else if (strWorkingMethod.equals("RESTART_AUTO_CONNECT")) {
            DLog.d(TAG, "CMD_AUTO_CONNECT : RESTART_AUTO_CONNECT");
            restartAutoConnection(device);
        } else if (strWorkingMethod.equals("STOP_AUTO_CONNECTION")) {
            DLog.d(TAG, "CMD_AUTO_CONNECT : STOP_AUTO_CONNECTION");
            // Stops the attempt with removeDelayedMessage defaulting to true, then removes the
            // auto flag for the device.
            stopAutoConnection(device, commandData.getBoolean("BUNDLE_CMKEY_BUNDLE_REMOVEDELAYMESSAGE", true));
            removeAutoFlag(device);
        } else if (strWorkingMethod.equals("BLUETOOTH_STATE_OFF_ON")) {
            DLog.d(TAG, "CMD_AUTO_CONNECT : BLUETOOTH_STATE_OFF_ON");
            runBluetoothStateOffOn(device);
        } else if (strWorkingMethod.equals("SCREEN_STATE_OFF_ON")) {
            DLog.d(TAG, "CMD_AUTO_CONNECT : SCREEN_STATE_OFF_ON");
            runScreenStateOffOn(device);
        }
    }

    /**
     * Acts only while a slow scan is running. It stops that scan and starts it again through
     * FindGearDeviceViaBLE with is_scanMode_fast false, so filters and scan start are applied
     * anew.
     */
    private void runScreenStateOffOn(BluetoothDevice device) {
        if (mBleScanManager.isLEScanRunning() && !mBleScanManager.isFastScanning()) {
            DLog.d(TAG, "runScreenStateOffOn : LE scan parameter should be changed");
            mBleScanManager.stopLEScan();
            FindGearDeviceViaBLE(device, false);
        }
    }

    /**
     * Compares the stored RSSI checker state with the given value; the caller must pass a non-null
     * set.
     */
    protected boolean checkState(AutoConnectSet argDeviceSet, int state) {
        return argDeviceSet.getRSSICheckerState() == state;
    }

    /**
     * Chooses the recovery step from the checker state, outside the owner user doing nothing.
     * State 3 cycles Bluetooth and counts a reset; states 1 and 2 reset SPP retries and schedule
     * processRecovery; state 0 also resets GSIM retries before processRecovery; state 4 or any
     * other value does nothing.
     */
    protected void handleLEConnectionBasedRecovery(AutoConnectSet argDeviceSet, BluetoothDevice argDevice) {
        DLog.d(TAG, "handleLEConnectionBasedRecovery");

        if (!CommonUtils.isProcessRunningInOwner(mContext)) {
            DLog.d(TAG, "Recovery : this logic must be run in owner userId(0)");
            return;
        }

        if (RECOVERY_CHECK_RSSI_SECOND == argDeviceSet.getRSSICheckerState()) {
            DLog.d(TAG, "Recovery : request to recovery (BT OFF/ON)");
            // The state returns to 0 before the off/on cycle, so a later request that finds it
            // unchanged takes the first-connection branch instead of cycling again.
            argDeviceSet.setRSSICheckerState(RECOVERY_FIRST_CONNECTION_RETRY);
            runBluetoothStateOffOn(argDevice);
            updateDataSet(argDevice.getAddress(), argDeviceSet);
            mGSIMManager.addBluetoothResetCnt(argDevice.getAddress());
        } else if (checkState(argDeviceSet, RECOVERY_NO_CHECK_RSSI) ||
                checkState(argDeviceSet, RECOVERY_CHECK_RSSI_FIRST)) {
            // The stored set is written back unchanged before the retry counts are reset.
            DLog.d(TAG, "Recovery : Skip Recovery(BT OFF/ON), Start Auto Connection ");
            updateDataSet(argDevice.getAddress(), argDeviceSet);
            initRetryCnt(argDevice);
            processRecovery(argDevice);
        } else if (checkState(argDeviceSet, RECOVERY_FIRST_CONNECTION_RETRY)) {
            DLog.d(TAG, "Recovery : recovery for first connection requestion..");
            initRetryCnt(argDevice);
            initGSIMRetryCnt(argDevice);
            processRecovery(argDevice);
        } else {
            DLog.d(TAG, "Recovery : nothing to do");
            return;
        }
    }

    /**
     * Asks the connection manager (command 24) to reset the SPP recovery retry count, but only
     * when the connection controller reports SPP retry recovery for the address; initGSIMRetryCnt
     * below does the same for the GSIM count.
     */
    protected void initRetryCnt(BluetoothDevice argDevice) {
        DLog.d(TAG, "initRetryCnt - INIT_RECOVERY_RETRY_CNT_SPP");
        if (argDevice != null) {
            if (mConnectionManager.getConnectionController().isSppRetryRecoveried(argDevice.getAddress())) {
                Bundle retryBnd = new Bundle();
                Bundle bnd_device = DeviceConverter.convertToItemBundle(argDevice);
                retryBnd.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", bnd_device);
                retryBnd.putString("RECONNECTION_STRING_STEP", "INIT_RECOVERY_RETRY_CNT_SPP");
                mConnectionManager.requestCommand(24, retryBnd);
            }
        } else {
            DLog.w(TAG, "initRetryCnt - device is null");
        }
    }

    protected void initGSIMRetryCnt(BluetoothDevice argDevice) {
        DLog.d(TAG, "initGSIMRetryCnt - INIT_RECOVERY_RETRY_CNT_GSIM_SPP");

        if (argDevice != null) {
            if (mConnectionManager.getConnectionController().isSppRetryRecoveried(argDevice.getAddress())) {
                Bundle retryBnd = new Bundle();
                Bundle bnd_device = DeviceConverter.convertToItemBundle(argDevice);
                retryBnd.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", bnd_device);
                retryBnd.putString("RECONNECTION_STRING_STEP", "INIT_RECOVERY_RETRY_CNT_GSIM_SPP");
                mConnectionManager.requestCommand(24, retryBnd);
            }
        } else {
            DLog.w(TAG, "initGSIMRetryCnt - device is null");
        }
    }

    /**
     * Executes the delayed steps on the connection looper. Each message must carry the device in
     * obj; a null device or one that is no longer bonded is dropped before the switch.
     */
    private class WorkerHandler extends Handler {
        WorkerHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            DLog.d(TAG, "mWorkerHandler : Received message");
            if (msg == null) {
                DLog.w(TAG, "msg is null");
                return;
            }

            BluetoothDevice argDevice = (BluetoothDevice) msg.obj;

            if (argDevice != null) {
                if (BluetoothDevice.BOND_BONDED != getDeviceBondState(argDevice)) {
                    return;
                }

                switch (msg.what) {
                    case MSG_LE_DISCONNECT: {
                        DLog.d(TAG, "disconnect BLE device");
                        try {
                            disconnectBLEDevice(argDevice);
                        } catch (DeadObjectException ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }
                    case MSG_GATT_SERVICE_BINDING: {
                        doGattObjectTry(argDevice);
                        break;
                    }
                    // The device may have left the connected list during the 10 s wait, in which
                    // case nothing is done. Otherwise LE auto connection starts, and SCS is
                    // connected when preferred and not already enabled.
                    case MSG_WAIT_AUTOCONNECT_SERVICE: {
                        if (!mWearableState.isConnectedDeviceAddr(argDevice.getAddress())) {
                            DLog.w(TAG, "MSG_WAIT_AUTOCONNECT_SERVICE - AC device list was removed!!");
                            break;
                        }
                        startAutoConnection(argDevice);
                        if (mWearableState.isScsPreference(argDevice.getAddress())) {
                            //connect SCS
                            DLog.d(TAG, "SCS preference is true. try to Connect SCS for device ( after 6sec case) " + argDevice.getAddress());
                            if (!isEnableSCSServiceState(argDevice)) {
                                connectSCS(argDevice);
                            } else {
                                DLog.d(TAG, "SCS is in enabling state already.   " + argDevice.getAddress());
                            }
                        } else {
                            DLog.w(TAG, "SCS preference is false. Dont Connect SCS for device  " + argDevice.getAddress());
                        }
                        break;
                    }
                    case MSG_LE_SCAN_PARAMETER: {
                        DLog.v(TAG, "handleMessages: setConnectionScanParameter() slow scan values");
                        mWearableState.setConnectionScanParameter(SLOW_LE_SCAN_INTERVAL, SLOW_LE_SCAN_WINDOW);
                        break;
                    }
                    // Restores default scan parameters and cancels the slow-parameter switch for
                    // every device, since no object is given. BLE_CONN is released here as well.
                    case MSG_DEFAULT_LE_SCAN_PARAMETER: {
                        mWakeLockManager.releaseWakeLock("BLE_CONN");//To make sure it is release
                        DLog.v(TAG, "handleMessages: setConnectionScanParameter() defalut scan values");
                        mWorkerHandler.removeMessages(MSG_LE_SCAN_PARAMETER);
                        mWearableState.setConnectionScanParameter(DEFAULT_LE_SCAN_INTERVAL, DEFAULT_LE_SCAN_WINDOW);
                        break;
                    }
                    case MSG_FIND_GEAR_RESTART: {
                        DLog.w(TAG, "MSG_RESTART_MESSAGE");
                        restartFindGearDeviceViaBLE(argDevice);
                        break;
                    }
                    default:
                        DLog.w(TAG, "it is unexpected message. error case");
                        break;
                }
            } else {
                DLog.w(TAG, "device is null");
            }
        }
    } // WorkerHandler

    /**
     * Removes five of the worker message types and releases both wake locks. Clearing pInstance
     * makes the next getInstance call build a new handler.
     */
    @Override
    public void close() {
        if ( mWorkerHandler != null ){
            mWorkerHandler.removeMessages(MSG_LE_DISCONNECT);
            mWorkerHandler.removeMessages(MSG_GATT_SERVICE_BINDING);
            mWorkerHandler.removeMessages(MSG_WAIT_AUTOCONNECT_SERVICE);
            mWorkerHandler.removeMessages(MSG_LE_SCAN_PARAMETER);
            mWorkerHandler.removeMessages(MSG_DEFAULT_LE_SCAN_PARAMETER);
        }
        DLog.v(TAG, "close - release wake Lock");
        mWakeLockManager.releaseWakeLock("BLE_CONN");
        mWakeLockManager.releaseWakeLock("BLE_SCAN");
        pInstance = null;
    }
}
