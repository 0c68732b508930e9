/*
 * Handles pairing, unpairing, feature exchange, peer lookup, adapter shutdown, reconnect and
 * auto-connect commands for wearable devices, and reacts to Bluetooth adapter, bond, link,
 * connectivity, screen and plugin-update events. Commands arrive as messages to a worker that
 * moves them onto ConnectionManager's executor. Events arrive through the EventHandler callback
 * onReceivedEvent, which republishes events for requested devices and then dispatches them by
 * type. Most handlers end by building a Bundle around the device's item bundle and sending a
 * numbered command back through ConnectionManager.requestCommand. Per-device state lives in the
 * shared mWearableState, and deferred work is posted on a Handler bound to the looper given at
 * construction, so pending tasks can be cancelled with removeCallbacks.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.EventHandler;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.profile.HFPHandler;
import com.samsung.android.hostmanager.connectionmanager.profile.SPPHandler;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.recovery.ReConnectHandler;
import com.samsung.android.hostmanager.connectionmanager.recovery.RecoveryHandler;
import com.samsung.android.hostmanager.connectionmanager.recovery.SCSLEAutoConnectHandler;
import com.samsung.android.hostmanager.connectionmanager.recovery.SCSLEV2AutoConnectHandler;
import com.samsung.android.hostmanager.connectionmanager.recovery.StandardAutoConnectHandler;
import com.samsung.android.hostmanager.connectionmanager.sap.DataExchangeController;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.database.DatabaseUtils;
import com.samsung.android.hostmanager.location.LocationController;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Extends ControlMessageHandler, whose createWorker hook supplies the ConnectionControlWorker that
 * runs commands. Implements ControlCallback so that the EventHandler it registers with in the
 * constructor can deliver events to onReceivedEvent.
 */
public class ConnectionController extends ControlMessageHandler implements ControlCallback {

    private static String TAG = ConnectionController.class.getSimpleName();

    /**
     * Compared with the link-type extra of an ACL disconnection: disconnections on this link type
     * get no disconnected notification from handleEventLinkStateChanged.
     */
    protected static final int LE_LINK_TYPE = 2;
    /**
     * Only disconnections with this link type are written to the basic connection database in
     * handleEventLinkStateChanged.
     */
    private static final int BR_LINK_TYPE = 1;
    /**
     * Delay in milliseconds (20 s) before mConnectAfterUpdateRunnable runs. Event 770 cancels it,
     * so the plugin-update finish is handled once, either from the intent or from this fallback.
     */
    private static final int CONNECT_AFTER_UPDATE_TIMER = 20000;

    /**
     * Both scan defaults are 0xFFFF (65535) and go to setConnectionScanParameter whenever
     * removeAutoConnecter finds a device set, whether or not a connector exists.
     */
    private static final int DEFAULT_LE_SCAN_INTERVAL = 0xFFFF;
    private static final int DEFAULT_LE_SCAN_WINDOW = 0xFFFF;

    /**
     * Used together with mLocationController only to record BR link disconnections through
     * DatabaseUtils.writeBasicConnectionDb.
     */
    private BasicConnectionDbManager mDBManager = null;
    private LocationController mLocationController = null;
    private EventHandler mEventHandler = null;
    /**
     * Set to true on adapter STATE_OFF and back to false on STATE_ON, so isSetRecoveryFlag reports
     * true between those two events.
     */
    private boolean RecoveryFlag = false;
    /**
     * Set by btShutdown and read by autoConnectRunnable after STATE_OFF, which then re-enables the
     * adapter instead of sending auto-connect commands. btEnable clears it.
     */
    private boolean mBtShutDownFlag = false;

    private Looper mCmLooper;
    /**
     * Every delayed task in this class is posted here: connection request tasks, auto-connect
     * runners and the post-update fallback. Because they share one handler, removeCallbacks on it
     * can cancel them.
     */
    private Handler mInnerHandler;


    /**
     * The ReConnectHandler instance bound to this manager and looper. Reconnect commands (24) and
     * the SPP/SCS retry queries go to it.
     */
    private RecoveryHandler mRecoveryHandler = null;

    private ConnectionManager mConntionManager = null;

    private boolean mIsPrevBleACServiceAvailable = false;
    /**
     * Keyed by device address, with one reusable ConnectionRequestTask per address, so a new
     * request replaces a pending one for that device instead of stacking a second run.
     */
    private HashMap<String, ConnectionRequestTask> mConnectionRequestTaskMap = null;
    /**
     * Address to flag. True means the next unbonding of that address is part of a forced re-pair,
     * so handleBondNoneState requests a connection again instead of discarding the waiting info.
     */
    private HashMap<String, Boolean> mForcePairingFlagMap = new HashMap<>();
    /**
     * showToast shows anything only when this is true and the build type is "eng".
     */
    private boolean mIsDebugMode = false;
    /**
     * Address to flag. True marks a bond started by this controller's pairing command, so only
     * those bonds trigger a waiting connection once BONDED arrives.
     */
    private HashMap<String, Boolean> mCreateBondFlag = new HashMap<>();


    /**
     * Order matters here: the event handler and recovery handler are obtained and mInnerHandler is
     * created before initialize(), because initialize may post the fallback runnable on
     * mInnerHandler.
     */
    ConnectionController(ConnectionManager connectionManager, Looper looper) {
        super(connectionManager);

        mConntionManager = connectionManager;
        mCmLooper = looper;

        mEventHandler = getConnectionManager().getEventHandler();
        // Registers under the name "CONNECTIONCONTROLLER" so the event handler calls
        // onReceivedEvent for this instance.
        mEventHandler.registerCallback(this, "CONNECTIONCONTROLLER");
        mRecoveryHandler = ReConnectHandler.getInstance(mConntionManager, mCmLooper);
        mInnerHandler = new Handler(mCmLooper);

        mConnectionRequestTaskMap = new HashMap<>();
        mDBManager = new BasicConnectionDbManager(connectionManager.getApplicationContext());
        mLocationController = new LocationController(connectionManager.getApplicationContext());
        initialize();
    }

    /**
     * Registers the data-exchange listener. If an address was stored before a plugin update, it
     * schedules the 20 s fallback that restarts auto connection for that address unless event 770
     * arrives first.
     */
    private void initialize() {
        getConnectionManager().getDataExchangeController().addEventListener(mDataExchangeEventListener);

        if (null != mWearableState.getConnectedDeviceBeforeUpdate()) {
            mInnerHandler.postDelayed(mConnectAfterUpdateRunnable, CONNECT_AFTER_UPDATE_TIMER);
        }
    }

    public boolean isRunningBleAutoConnectService() {
        return mIsPrevBleACServiceAvailable;
    }

    /**
     * Runnable that holds the most recent bundle for one device and hands it to
     * ServiceController.requestWaitingConnection when run. requestWaitingConnectionTask swaps the
     * bundle before each repost, so a run always uses the latest request.
     */
    class ConnectionRequestTask implements Runnable {
        private Bundle bundle;

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void run() {
            getConnectionManager().getServiceController().requestWaitingConnection(bundle);
        }
    }

    /**
     * work returns at once: each command is parsed and executed on ConnectionManager.excutor, not
     * on the thread that delivered the message.
     */
    private class ConnectionControlWorker extends Worker {
        @Override
        public void work(final CVMessage message) {
            ConnectionManager.excutor.execute(new Runnable() {
                @Override
                public void run() {
                    DLog.d(TAG, "BluetoothDevice work : " + message.getCmdID());

                    Bundle bundle = message.getBundle();

                    // Every command, including shutdown, needs the wearable item bundle. Without
                    // it, or when it cannot be turned into a BluetoothDevice, the command is
                    // dropped and no response is sent.
                    Bundle itemBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                    if (itemBundle == null) {
                        DLog.w(TAG, "itembundle is null. so can't make device instance!!");
                        return;
                    }

                    BluetoothDevice device = DeviceConverter.convertToBluetoothDevice(itemBundle);
                    if (device == null) {
                        DLog.w(TAG, "device is null. so return");
                        return;
                    }

                    // The current SPP state is read once here for logging and is passed on to the
                    // pairing and unpairing helpers.
                    Event.ServiceState spp_state = mWearableState.getServiceState(device, Event.ServiceType.SPP);
                    DLog.d(TAG, "Current State: " + spp_state.toString());

                    switch (message.getCmdID()) {
                        // The create-bond flag is set before createBond is called, so the BONDED
                        // event handled in handleBondState can tell that this pairing started
                        // here. When the device already counts as bonded, the waiting connection
                        // is requested right away instead.
                        case 19:
                            DLog.d(TAG, "CMD_PAIRING");
                            setCreateBondFlag(device.getAddress());

                            requestPairing(device, spp_state, itemBundle);
                            if (mWearableState.isBonded(device)) {
                                DLog.w(TAG, "CMD_PAIRING: the device already bonded!");
                                requestWaitingConnectionTask(bundle);
                            }

                            break;

                        // Unpairing always sends exactly one response, SUCCESS or FAIL, through
                        // requestUnpairing.
                        case 20:
                            DLog.d(TAG, "CMD_UNPAIRING");
                            requestUnpairing(device, spp_state, itemBundle);
                            break;

                        // Feature exchange and peer lookup both need a non-null address and are
                        // handed to DataExchangeController.
                        case 34:
                            DLog.d(TAG, "CMD_FEATURE_EXCHANGE");
                            if (device.getAddress() != null) {
                                doFeatureExchange(device.getAddress());
                            } else {
                                DLog.w(TAG, "CMD_FEATURE_EXCHANGE, device address is null");
                            }
                            break;

                        // Shutdown ignores the device, but the command still reaches here only if
                        // an item bundle and device could be built.
                        case 37:
                            DLog.d(TAG, "CMD_BT_SHUTDOWN");
                            btShutdown();
                            break;
                        case 33:
                            DLog.d(TAG, "CMD_FIND_PEER");
                            if (device.getAddress() != null) {
                                DLog.d(TAG, "CMD_FIND_PEER, device address : " + device.getAddress());
                                doFindPeer(device.getAddress());
                            } else {
                                DLog.w(TAG, "CMD_FIND_PEER, device address is null");
                            }
                            break;
                        // Reconnect forwards the whole bundle, including any step keys, to the
                        // shared recovery handler.
                        case 24:
                            DLog.d(TAG, "CMD_RECONNECT");
                            if (mRecoveryHandler != null) {
                                mRecoveryHandler.sendCommandMessage(device, bundle);
                            } else {
                                DLog.w(TAG, "mRecoveryHandler is null");
                            }
                            break;

                        // Auto connect makes sure an auto-connect set and handler exist for the
                        // device, then forwards the bundle to that handler.
                        case 23:
                            DLog.d(TAG, "CMD_AUTO_CONNECT, we should is AutoConnection instance created??");
                            triggerAutoConnection(device, bundle);
                            break;

                        default:
                            DLog.w(TAG, "Invalid command ID! Should NOT enter here.");
                            break;
                    }
                }

                // Builds a response carrying the original item bundle and an error type. A null
                // device or a failed removeBond both give "FAIL".
                private void requestUnpairing(BluetoothDevice device,
                                              Event.ServiceState state, Bundle itemBundle) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);

                    if (device == null) {
                        DLog.w(TAG, "Bluetooth Device is null");
                        bundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
                        response(bundle);
                        return;
                    }
                    if (removeBond(device)) {
                        bundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
                    } else {
                        bundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
                    }

                    response(bundle);
                }

                // Sends one response: "SUCCESS" when createBond reports true. Otherwise it
                // refreshes the bonded-device cache in mWearableState and then sends "FAIL".
                private boolean requestPairing(BluetoothDevice device,
                                               Event.ServiceState state, Bundle itemBundle) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);

                    if (device == null) {
                        DLog.w(TAG, "Bluetooth Device is null");
                        bundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
                        response(bundle);
                        return false;
                    }
                    if (createBond(device)) {
                        bundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
                        response(bundle);
                        return true;
                    } else {
                        DLog.w(TAG, "create bond fail!! -> update bonded devices");
                        mWearableState.updateBondedDevices();
                    }

                    bundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
                    response(bundle);
                    return false;
                }

                // The set is created on demand so getDeviceSet returns one.
                // setAutoConnectionHandler then picks or keeps the handler, and the bundle, with
                // its AUTO_CONNECTION_STRING_STEP, goes to that handler.
                private void triggerAutoConnection(BluetoothDevice device, Bundle bundle) {
                    if (device == null) {
                        DLog.w(TAG, "CMD_AUTO_CONNECT : device is null");
                        return;
                    }
                    if (mWearableState == null)
                        return;

                    if (!mWearableState.isContainDeviceSet(device.getAddress())) {
                        DLog.d(TAG, "putDeviceMacForACDeviceSet for CMD_AUTO_CONNECT");
                        mWearableState.putDeviceMacForACDeviceSet(device.getAddress());
                    }
                    AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
                    if (deviceSet == null) {
                        DLog.w(TAG, "CMD_AUTO_CONNECT : deviceSet is null");
                        return;
                    }

                    // The handler is replaced only when the request carries
                    // AUTO_CONNECTION_BOOL_CHANGE_AC_HANDLER set to true; missing means false.
                    boolean isChangeHandler = bundle.getBoolean("AUTO_CONNECTION_BOOL_CHANGE_AC_HANDLER", false);
                    DLog.d(TAG, "request to create AC instance - isChangeACHandler " + isChangeHandler);
                    setAutoConnectionHandler(device, isChangeHandler);

                    // The connector can still be null here if setAutoConnectionHandler returned
                    // early because no device set was found.
                    RecoveryHandler mAutoConnecter = deviceSet.getAutoConnector();
                    if (mAutoConnecter != null) {
                        mAutoConnecter.sendCommandMessage(device, bundle);
                    } else {
                        DLog.w(TAG, "AutoConnection instance is not created...please check Android ver or BT ver");
                    }
                }
            });
        }
    }

    @Override
    protected Worker createWorker() {
        return new ConnectionControlWorker();
    }

    /**
     * A null address is ignored. The map is recreated if it was cleared, so the put cannot hit a
     * null map.
     */
    private void setCreateBondFlag(String address) {
        if (null == address) {
            return;
        }
        if (null == mCreateBondFlag) {
            mCreateBondFlag = new HashMap<>();
        }
        DLog.d(TAG, "set Create Bond Flag");
        mCreateBondFlag.put(address, true);
    }

    /**
     * Stores false rather than removing the key, so later lookups read false and not a missing
     * entry.
     */
    private void unsetCreateBondFlag(String address) {
        if (null == address) {
            return;
        }
        if (null == mCreateBondFlag) {
            mCreateBondFlag = new HashMap<>();
        }
        DLog.d(TAG, "unset Create Bond Flag");
        mCreateBondFlag.put(address, false);
    }

    /**
     * A missing entry and a null address both count as false. Example: an address never passed to
     * setCreateBondFlag returns false and logs "false(null)".
     */
    private boolean isCreateBondFlag(String address) {
        if (null == address) {
            return false;
        }

        if (null == mCreateBondFlag) {
            mCreateBondFlag = new HashMap<>();
        }

        Boolean flag = mCreateBondFlag.get(address);

        if (flag == null) {
            DLog.w(TAG, "CreateBond flag: false(null)");
            return false;
        }

        DLog.d(TAG, "CreateBond flag: " + flag.toString());
        return flag;
    }

    private void doFeatureExchange(String address) {
        getConnectionManager().getDataExchangeController().doFeatureExchange(address);
    }

    private void doFindPeer(String address) {
        getConnectionManager().getDataExchangeController().doFindPeer(address);
    }

    /**
     * Wraps BluetoothDevice.createBond. A null device returns false, and any exception is logged
     * and mapped to false, so callers only ever see true or false.
     */
    private boolean createBond(BluetoothDevice device) {
        try {
            DLog.d(TAG, "Create Bond...");

            if (device == null) {
                DLog.w(TAG, "device is null!!");
                return false;
            }

            Boolean ret = device.createBond();

            if (ret == null) {
                DLog.w(TAG, "createBond() returns null!!");
                return false;
            }

            DLog.d(TAG, "createBond success");
            return ret;
        } catch (Exception e) {
            DLog.w(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Removes the bond through the platform factory's removeBond. A null result or any exception
     * gives false, which requestUnpairing reports as FAIL.
     */
    private boolean removeBond(BluetoothDevice device) {
        try {
            DLog.d(TAG, "Remove Bond...");

            Boolean ret = BluetoothDeviceFactory.get().removeBond(device);

            if (ret == null) {
                DLog.w(TAG, "removeBond() returns null!!");
                return false;
            }

            DLog.d(TAG, "removeBond success");

            return ret;
        } catch (Exception e) {
            DLog.w(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Added to DataExchangeController in initialize. Events are only logged, and only the error
     * event also logs its error code.
     */
    private DataExchangeController.IDataExchangeEventListener mDataExchangeEventListener = new DataExchangeController.IDataExchangeEventListener() {
        @Override
        public void onEvent(int eventType, Bundle extras) {
            DLog.d(TAG, "ConnectionController, onEvent() eventType: " + eventType);
            // 256: error event
            if (eventType == 256) {
                int errorCode = extras.getInt("BUNDLE_CMKEY_INT_ERRORCODE");
                DLog.w(TAG, "onEvent(), errorCode = " + errorCode);
            }
        }
    };


    /**
     * Republishes an event to ConnectionManager subscribers with the same type and extras.
     */
    private void notify2Subscriber(int eventType, Bundle bundle) {
        getConnectionManager().publishEvent(eventType, bundle);
    }

    /**
     * Debounces connection requests per device. Only addresses in the requested-device list are
     * accepted, and any pending task for the address is removed before the new one is posted 500
     * ms later. Example: calls at t=0 ms and t=200 ms lead to one request at t=700 ms carrying the
     * second bundle.
     */
    private void requestWaitingConnectionTask(Bundle bundle) {
        DLog.d(TAG, "requestWaitingConnectionTask()");
        Bundle itemBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
        BluetoothDevice device = DeviceConverter.convertToBluetoothDevice(itemBundle);

        if (device == null) {
            DLog.w(TAG, "wDevice is null");
            return;
        }

        if (!mWearableState.isRequestedDeviceList(device.getAddress())) {
            DLog.w(TAG, "No requested device by HM");
            return;
        }

        ConnectionRequestTask task = null;
        // The task is created lazily on first use and then reused for every later request for that
        // address.
        if (mConnectionRequestTaskMap.get(device.getAddress()) == null) {
            task = new ConnectionRequestTask();
            task.setBundle(bundle);
            mConnectionRequestTaskMap.put(device.getAddress(), task);
        }
        task = mConnectionRequestTaskMap.get(device.getAddress());
        // Removing before posting ensures the shared task is queued at most once.
        mInnerHandler.removeCallbacks(task);
        task.setBundle(bundle);
        mInnerHandler.postDelayed(task, 500);
    }

    /**
     * True for CONNECTED, CONNECTING and LOGGED_OUT. The bond handlers use it to decide whether to
     * send command 36 for SCS, and handleEventConnectivityActionStateChanged uses it to skip
     * connectSCS.
     */
    private boolean isEnableSCSServiceState(BluetoothDevice device) {
        Event.ServiceState scsCurrentState = mWearableState.getServiceState(device, Event.ServiceType.SCS);
        DLog.d(TAG, "SCS Service State is " + scsCurrentState);

        if (scsCurrentState.equals(Event.ServiceState.CONNECTED)
                || scsCurrentState.equals(Event.ServiceState.CONNECTING)
                || scsCurrentState.equals(Event.ServiceState.LOGGED_OUT)) {
            return true;
        }

        return false;
    }

    /**
     * Handles a device that has just become BONDED. It may cancel an active SCS service, records
     * the bond in mWearableState, refreshes the HFP/SPP connected state, and requests the waiting
     * connection only when the pairing began with this controller's pairing command.
     */
    private void handleBondState(Bundle extras, Intent intent, Bundle itemBundle, BluetoothDevice device) {
        DLog.d(TAG, "handleBondState - BOND_STATE");

        if (device == null) {
            DLog.w(TAG, "disconnect SCS device is null");
            return;
        }

        // Defaults to Integer.MIN_VALUE, so an intent without the previous-state extra never
        // matches BOND_BONDING.
        int prev_bond_state = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, Integer.MIN_VALUE);

        // Only a BONDING to BONDED change cancels SCS, and only when isEnableSCSServiceState is
        // true; it does so with command 36 for the SCS service type.
        if (prev_bond_state == BluetoothDevice.BOND_BONDING) {

            Bundle devideBundle = DeviceConverter.convertToItemBundle(device);
            DLog.v(TAG, "disconnection with SCS by BT bonded");

            if (isEnableSCSServiceState(device)) {
                DLog.d(TAG, "SCS connection state is Connected/Connecting. cancel it");
                requestCommandWithBundleAndString(36, devideBundle,
                        "BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
            } else {
                DLog.d(TAG, "SCS connection state is not Connected/Connecting. ignore it");
            }
        }

        // The adapter-bonded list gains this address, and used-device-set entries that are no
        // longer bonded are pruned.
        mWearableState.addAdapterBondedDevice(device.getAddress());
        mWearableState.removeUnbondedDeviceFromUsedDeviceSet();

        DLog.v(TAG, "setServiceDiscovery after BONDING");
        DLog.d(TAG, "intent action: " + intent.getAction());

        updateReversedState(device);

        // The flag is cleared after the request, so a later re-bond of the same device that was
        // not started by CMD_PAIRING does not request a connection. The event extras are passed on
        // as the request bundle.
        if (isCreateBondFlag(device.getAddress())) {
            DLog.d(TAG, "Request Connection after Bonding");
            requestWaitingConnectionTask(extras);
            unsetCreateBondFlag(device.getAddress());
        }
    }

    /**
     * Handles a device whose bond was removed. It stops auto connection with delayed messages
     * cancelled, cancels an active SCS service, removes the address from the bonded and
     * last-connected lists, then either requests connection again for a forced re-pair or drops
     * the waiting connection info.
     */
    private void handleBondNoneState(Bundle extras, Intent intent, Bundle itemBundle, BluetoothDevice device) {
        DLog.d(TAG, "handleBondNoneState - BOND_NONE_STATE");

        if (device == null) {
            DLog.w(TAG, "device is null, return");
            return;
        }

        DLog.d(TAG, "Remove Auto Connection List for Unpaired");

        stopAutoConnection(device);

        if (device != null) {

            // Defaults to BOND_NONE, so a missing extra is treated as not coming from BONDING.
            int prev_bond_state = intent.getIntExtra(
                    BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);

            // A BONDING to NONE change, meaning the bond attempt ended without bonding, marks in
            // ServiceController that this address needs a response.
            if (prev_bond_state == BluetoothDevice.BOND_BONDING) {
                DLog.d(TAG, "prev status : BOND_BONDING. need to send disconnect all");
                getConnectionManager().getServiceController().setNeedResponse2HM(device.getAddress(), true);
            }

            if (isEnableSCSServiceState(device)) {

                Bundle devideBundle = DeviceConverter.convertToItemBundle(device);
                DLog.v(TAG, "disconnection with SCS by BT unbonded");

                DLog.d(TAG, "SCS connection state is Connected/Connecting. cancel it");
                requestCommandWithBundleAndString(36, devideBundle,
                        "BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
            } else {
                DLog.d(TAG, "SCS connection state is not Connected/Connecting. ignore it");
            }

            // Removing the address from the last-connected list keeps postedAutoConnection,
            // stopAutoConnectionAll and autoConnectRunnable from targeting the unpaired device.
            mWearableState.removeAdapterBondedDevice(device.getAddress());
            mWearableState.removeLastConnectedDeviceAddr(device.getAddress());

            // With the force-pairing flag set, the unbonding is followed by a new connection
            // request and the flag is stored as false. Without it, ServiceController forgets any
            // waiting connection for the address.
            if (isForcePairing(device.getAddress())) {
                DLog.d(TAG, "Request Connection after Unbonding");
                requestWaitingConnectionTask(extras);
                getConnectionManager().getConnectionController().unsetForcePairingFlag(device.getAddress());
            } else {
                getConnectionManager().getServiceController().removeWaitingConnectionInfo(device.getAddress());
            }
        }
    }

    /**
     * Every bond-change event with a device first drops the feature-exchange item and marks all
     * services DISCONNECTED. Only then does it branch on the BONDSTATE string: "NONE" and "BONDED"
     * have handlers, and any other value or null gets only the reset.
     */
    private void handleBondStateChange(Bundle extras, Intent intent, Bundle itemBundle, BluetoothDevice device) {
        if (extras != null) {
            String bondedState = extras.getString("BUNDLE_CMKEY_STRING_BONDSTATE");

            DLog.d(TAG, "handleBondStateChange state:" + bondedState);

            if (device != null) {
                if (mWearableState.removeFeatureExchangeItem(device.getAddress())) {
                    DLog.d(TAG, "FeatureExchangeItem removed!");
                } else {
                    DLog.w(TAG, "removeFeatureExchangeItem() - FAIL");
                }

                DLog.d(TAG, "Connection all event: BONDED -> Device state initialized to DISCONNECTED ");
                mWearableState.setConnectedState(device, Event.ServiceType.ALL, Event.ServiceState.DISCONNECTED);

                if (bondedState != null && bondedState.equals("NONE")) {

                    handleBondNoneState(extras, intent, itemBundle, device);

                } else if (bondedState != null && bondedState.equals("BONDED")) {

                    handleBondState(extras, intent, itemBundle, device);

                }
            }
        }
    }

    /**
     * Builds the device from the item bundle when one is present. Events for devices outside the
     * requested-device list are dropped entirely, except bond changes (534). Events with no device
     * skip the filter, are not republished, and go straight to the switch.
     */
    @Override
    public void onReceivedEvent(int eventType, Bundle extras, Intent intent) {
        DLog.v(TAG, "onReceivedEvent()");
        BluetoothDevice device = null;

        Bundle itemBundle = null;

        if (extras != null) {
            itemBundle = extras.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
        }

        if (itemBundle != null) {
            device = DeviceConverter.convertToBluetoothDevice(itemBundle);
        }

        // Example: event 531 for an unrequested address returns here, while event 534 for the same
        // address is still published and handled by handleBondStateChange.
        if (device != null) {
            if ((eventType != 534)
                    && !mWearableState.isRequestedDeviceList(device.getAddress())) {
                DLog.w(TAG, "(Unknown device) Not notified to subscriber");
                return;
            } else {
                DLog.d(TAG, "Bond state change event notified to subscriber");
                notify2Subscriber(eventType, extras);
            }
        }

        switch (eventType) {
            // Profile state changes are only logged, with STATE_DISCONNECTED as the default when
            // the extra is missing.
            case 544:
                DLog.d(TAG, "[INTENT] profile state change, state is " +
                        intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
                break;

            case 560:
                handleEventConnectivityActionStateChanged();
                break;

            // Cancels the 20 s fallback before handling the update finish from the intent, so the
            // restart does not run twice.
            case 770:
                mInnerHandler.removeCallbacks(mConnectAfterUpdateRunnable);
                handleEventPluginUpdateFinish(intent);
                break;

            case 537:
                handleEventBTAdapterActionStateChanged(intent);
                break;

            case 531:
                handleEventLinkStateChanged(intent, extras, itemBundle);
                break;

            case 534:
                handleBondStateChange(extras, intent, itemBundle, device);
                break;

            case 772:
                handleEventScreenStateChanged();
                break;

            // Restarts auto connection, one second later through restartAutoConnection, only when
            // the phone reports FBE and the wearable does not support it; in any other case this
            // event does nothing.
            case 769:
                if (FileEncryptionUtils.isFBEDevice(mConntionManager.getApplicationContext())
                    && !FileEncryptionUtils.isWearableSupportFBE(mConntionManager.getApplicationContext())) {
                    DLog.d(TAG, "[FBE] device should restart AC after user unlock");
                    restartAutoConnection();
                }
                break;

            // Events 545 and 546 both forward their extras unchanged as command 23, the
            // auto-connect command handled by the worker. Null extras are ignored.
            case 545:
                if (extras != null) {
                    getConnectionManager().requestCommand(23, extras);
                }
                break;
            case 546:
                if (extras != null) {
                    getConnectionManager().requestCommand(23, extras);
                }
                break;
            default:
                DLog.w(TAG, "onReceivedEvent: Invalid event! Should NOT enter here.");
                break;
        }
    }

    // Request CMD_AUTO_CONNECT
    public void stopAutoConnection(BluetoothDevice device) {
        // The one-argument form always asks the auto-connector to remove its delayed messages.
        stopAutoConnection(device, true);
    }

    /**
     * The pending mAutoConnectionRunner is removed first, even when the device is null or has no
     * set. A stop step is then sent as command 23 only when the device's auto-connector reports it
     * is running. cancelDelayed becomes the REMOVEDELAYMESSAGE flag in that bundle.
     */
    public void stopAutoConnection(BluetoothDevice device, boolean cancelDelayed) {
        mInnerHandler.removeCallbacks(mAutoConnectionRunner);
        if (device == null) {
            DLog.w(TAG, "stopAutoConnection : device is null");
            return;
        }

        AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
        if (deviceSet == null) {
            DLog.w(TAG, "stopAutoConnection : deviceSet is null");
            return;
        }

        if (deviceSet.getAutoConnector() == null) {
            DLog.w(TAG, "stopAutoConnection - mAutoConnecter is null");
            return;
        }

        if (isAutoConnectionRunning(device)) {
            Bundle itemBundle = DeviceConverter.convertToItemBundle(device);

            Bundle bundle = new Bundle();
            bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);

            if (cancelDelayed) {
                DLog.d(TAG, "when bt status set into 'off', request to remove delayed AC handler. ");
                bundle.putBoolean("BUNDLE_CMKEY_BUNDLE_REMOVEDELAYMESSAGE", true);
            } else {
                DLog.d(TAG, "Don't request to remove delayed AC handler. ");
                bundle.putBoolean("BUNDLE_CMKEY_BUNDLE_REMOVEDELAYMESSAGE", false);
            }
            bundle.putString("AUTO_CONNECTION_STRING_STEP", "STOP_AUTO_CONNECTION");
            getConnectionManager().requestCommand(23, bundle);
        }
    }

    public void cancelAutoConnectionRunner() {
        if (mInnerHandler != null) {
            DLog.d(TAG, "cancel AutoConnectionRunner call...");
            mInnerHandler.removeCallbacks(mAutoConnectionRunner);
        }
    }

    /**
     * Stops auto connection for each last-connected address, resolving each through the default
     * adapter. An empty set returns early and sends nothing.
     */
    public void stopAutoConnectionAll() {
        Set<String> addrSet = mWearableState.getLastConnectedDevices();
        Iterator<String> itr = addrSet.iterator();

        if (addrSet.isEmpty()) {
            DLog.w(TAG, "stopAutoConnectionAll - addrSet is Empty");
            return;
        }
        if (itr != null) {

            while (itr.hasNext()) {
                String peerAddress = itr.next();
                BluetoothDevice peerDevice;
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                peerDevice = adapter.getRemoteDevice(peerAddress);

                if (peerDevice != null) {
                    DLog.d(TAG, "stopAutoConnectionAll - send message for stop auto connect (bt off)");
                    stopAutoConnection(peerDevice);
                }
            }
        }
    }

    /**
     * Clears the remote flag on each last-connected device whose flag is currently true.
     * setRemoteflag writes the changed set back to mWearableState.
     */
    public void resetRemoteFlagtoAll() {
        Set<String> addrSet = mWearableState.getLastConnectedDevices();
        Iterator<String> itr = addrSet.iterator();

        if (addrSet.isEmpty()) {
            DLog.w(TAG, "resetRemoteFlagtoAll - addrSet is Empty");
            return;
        }
        if (itr != null) {
            while (itr.hasNext()) {
                String peerAddress = itr.next();
                if (peerAddress != null) {
                    DLog.v(TAG, "resetRemoteFlagtoAll. Set flag false for device:" + peerAddress);
                    BluetoothDevice wDevice = DeviceConverter.getBluetoothDevice(peerAddress);
                    if (wDevice != null && isRemoteflagEnable(wDevice)) {
                        DLog.d(TAG, " remote flag is true, set to false for a device: " + peerAddress);
                        setRemoteflag(wDevice, false);
                    }
                }
            }
        }
    }

    /**
     * The device must not be null, because its address is read at once. It returns false when
     * there is no auto-connect set or no connector; otherwise the connector decides.
     */
    public boolean isAutoConnectionRunning(BluetoothDevice device) {

        AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
        if (deviceSet == null) {
            DLog.w(TAG, "CMD_AUTO_CONNECT : deviceSet is null");
            return false;
        }

        RecoveryHandler mReconnecter = deviceSet.getAutoConnector();
        if (mReconnecter == null) {
            DLog.w(TAG, "isAutoConnectionRunning : mAutoConnecter is null");
            return false;
        } else {
            return mReconnecter.isAutoConnectionRunning(device);
        }
    }

    public boolean isSetRecoveryFlag() {
        DLog.d(TAG, "getChangedBTStateFlag : " + RecoveryFlag);
        return RecoveryFlag;
    }

    private void setRecoveryFlag(boolean state) {
        DLog.d(TAG, "setChangedBTStateFlag : " + state);
        RecoveryFlag = state;
    }

    /**
     * Both retry queries return false when there is no recovery handler and otherwise delegate to
     * it by address.
     */
    public boolean isSppRetryRecoveried(String peerAddress) {
        if (mRecoveryHandler == null) {
            DLog.w(TAG, "isAutoConnectionRunning : mRecoveryHandler is null");
            return false;
        } else {
            return mRecoveryHandler.isSppRetryRecoveried(peerAddress);
        }
    }

    public boolean isScsRetryRecoveried(String peerAddress) {
        if (mRecoveryHandler == null) {
            DLog.w(TAG, "isAutoConnectionRunning : mRecoveryHandler is null");
            return false;
        } else {
            return mRecoveryHandler.isScsRetryRecoveried(peerAddress);
        }
    }

    //mRemoteFlag
    public boolean isRemoteflagEnable(BluetoothDevice device) {
        if (device == null) {
            DLog.w(TAG, "IsRemoteflagEnable - device is null");
            return false;
        }

        AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
        if (deviceSet == null) {
            DLog.w(TAG, "IsRemoteflagEnable : deviceSet is null");
            return false;
        }

        return deviceSet.getRemoteFlag();
    }

    /**
     * The flag lives in the AutoConnectSet, so it is written back with updateACdeviceSet for the
     * change to reach mWearableState's stored set.
     */
    public void setRemoteflag(BluetoothDevice device, boolean enable) {
        if (device == null) {
            DLog.w(TAG, "setRemoteflag - device is null");
            return;
        }
        AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
        if (deviceSet == null) {
            DLog.w(TAG, "setRemoteflag : deviceSet is null");
            return;
        }
        deviceSet.setRemoteFlag(enable);
        mWearableState.updateACdeviceSet(device.getAddress(), deviceSet);
    }

    /**
     * Posted by restartAutoConnection. stopAutoConnection and cancelAutoConnectionRunner remove it
     * before it can run.
     */
    private Runnable mAutoConnectionRunner = new Runnable() {
        @Override
        public void run() {
            postedAutoConnection();
        }
    };

    /**
     * For each last-connected address this makes sure an auto-connect set exists. With the adapter
     * disabled it requests only an SCS connection (command 21), and only when the device supports
     * SCS. With the adapter enabled, adapterEnabledAction chooses which profile to request.
     */
    private void postedAutoConnection() {
        Set<String> addrSet = mWearableState.getLastConnectedDevices();

        if (addrSet == null || addrSet.isEmpty()) {
            DLog.w(TAG, "restartAutoConnection - addrSet is null or Empty");
            return;
        }

        BluetoothDevice peerDevice = null;
        Iterator<String> itrAddress = addrSet.iterator();
        if (itrAddress != null) {
            while (itrAddress.hasNext()) {
                String peerAddress = itrAddress.next();
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                peerDevice = adapter.getRemoteDevice(peerAddress);
                if (peerDevice != null) {
                    mWearableState.putDeviceMacForACDeviceSet(peerDevice.getAddress());
                    if (!adapter.isEnabled()) {
                        if (mWearableState.isScsSupported(peerDevice.getAddress())) {
                            Bundle devideBundle = DeviceConverter.convertToItemBundle(peerDevice);
                            DLog.v(TAG, "Request SCS Connection");
                            requestCommandWithBundleAndString(21, devideBundle,
                                    "BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
                        } else {
                            DLog.w(TAG, "Do not Request SCS Connection as wearable not support wifi or cellular");
                        }
                    } else { // check SPP first and then send the proper function for current connection state
                        DLog.v(TAG, "--check whether device is already connected hfp or not " + peerDevice.getAddress());
                        adapterEnabledAction(peerDevice);
                    }
                }
            }
        }
    }

    /**
     * Asks the HFP and then the SPP profile handler to refresh the connected state of a newly
     * bonded device. Handlers missing from ServiceController are skipped.
     */
    private void updateReversedState(BluetoothDevice device) {
        DLog.v(TAG, "update reversed state after bonding");

        if (device == null)
            return;

        SPPHandler spp_handler = (SPPHandler) getConnectionManager().getServiceController().getProfileHandler(Event.ServiceType.SPP.name());
        HFPHandler hfp_handler = (HFPHandler) getConnectionManager().getServiceController().getProfileHandler(Event.ServiceType.HFP.name());

        if (hfp_handler != null) {
            hfp_handler.updateConnectedState(device);
        }

        if (spp_handler != null) {
            spp_handler.updateConnectedState(device);
        }
    }

    /**
     * Runs postedAutoConnection one second later on the inner handler.
     */
    public void restartAutoConnection() {
        mInnerHandler.postDelayed(mAutoConnectionRunner, 1000);
    }

    /**
     * Resets the connection scan parameters to the 0xFFFF defaults as soon as a set exists. If a
     * connector is present, it is closed, its reference in the set is cleared, and the set is
     * written back.
     */
    public void removeAutoConnecter(BluetoothDevice device) {

        if (device == null) {
            DLog.w(TAG, "removeAutoConnecter : device is empty");
            return;
        }

        AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
        if (deviceSet == null) {
            DLog.w(TAG, "removeAutoConnecter : deviceSet is empty");
            return;
        }

        DLog.v(TAG, "removeAutoConnecter : set connection scan parameter values to default!");
        mWearableState.setConnectionScanParameter(DEFAULT_LE_SCAN_INTERVAL, DEFAULT_LE_SCAN_WINDOW);

        RecoveryHandler mAutoConnecter = deviceSet.getAutoConnector();
        if (mAutoConnecter != null) {
            mAutoConnecter.close();
            deviceSet.setAutoConnector(null);
            updateDataSet(device.getAddress(), deviceSet);
            DLog.d(TAG, "mAutoConnecter is successfully finished!");
        }
    }

    /**
     * Picks a connector only when the set has none. On BLE-capable phones, a device whose LE
     * address is separate from BR, with no LE scan filter support, gets
     * StandardAutoConnectHandler; otherwise SDK above 28 gets SCSLEV2 and older SDKs get SCSLE,
     * both with the event handler's GATT and scan callbacks. Other phones get Standard. Example:
     * BLE-capable, address not separate, SDK 29, so SCSLEV2 is chosen.
     */
    private void setAutoConnectionHandler(BluetoothDevice device, boolean isChangeHandler) {
        DLog.d(TAG, "setAutoConnectionHandler");
        AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
        if (deviceSet == null) {
            DLog.w(TAG, "CMD_AUTO_CONNECT : deviceSet is null");
            return;
        }

        DLog.d(TAG, "AutoConnection instance will be created.. mIsAC is true");
        if (deviceSet.getAutoConnector() == null) {
            if (BluetoothUtil.isSupportBLEDevice()) {
                if (mWearableState.isSeparatedLEaddrFromBR(device.getAddress())
                        && !BluetoothUtil.isBleScanFilterSupported()) {

                    DLog.d(TAG, "upper 5.0 + static but not support LE scan filter = StandardAutoConnectHandler");
                    deviceSet.setAutoConnector(StandardAutoConnectHandler.getInstance(mConntionManager, mCmLooper));
                } else {
                    DLog.d(TAG, "setAutoConnectionHandler - IS_SUPPORT_SCSLEV2 : false");
                    if (Build.VERSION.SDK_INT > 28) {
                        DLog.d(TAG, "setAutoConnectionHandler - SCSLEV2AutoConnectHandler");
                        deviceSet.setAutoConnector(SCSLEV2AutoConnectHandler.getInstance(mConntionManager, mCmLooper,
                                mEventHandler.getGattCallback(), mEventHandler.getScanCallback()));
                    } else {
                        DLog.d(TAG, "setAutoConnectionHandler - SCSLEAutoConnectHandler");
                        deviceSet.setAutoConnector(SCSLEAutoConnectHandler.getInstance(mConntionManager, mCmLooper,
                                mEventHandler.getGattCallback(), mEventHandler.getScanCallback()));
                    }
                }
            } else {
                DLog.d(TAG, "setAutoConnectionHandler - StandardAutoConnectHandler");
                deviceSet.setAutoConnector(StandardAutoConnectHandler.getInstance(mConntionManager, mCmLooper));
            }
        } else if (isChangeHandler) {
            DLog.d(TAG, "isChangeHandler is boolean");
            deviceSet.setAutoConnector(StandardAutoConnectHandler.getInstance(mConntionManager, mCmLooper));
        }
        // Runs whether or not the connector changed, so each auto-connect command restarts the
        // RSSI step of a V2 handler, and the set is always written back.
        clearRssiStep(deviceSet);
        updateDataSet(device.getAddress(), deviceSet);
    }

    /**
     * Only SCSLEV2AutoConnectHandler keeps an RSSI step; other connectors and a null connector are
     * left alone.
     */
    private void clearRssiStep(AutoConnectSet autoConnectSet){
        RecoveryHandler handler = autoConnectSet.getAutoConnector();
        if(handler instanceof SCSLEV2AutoConnectHandler) {
            DLog.d(TAG, "It must be clear RSSI step on SCSLEV2AutoConnectHandler");
            ((SCSLEV2AutoConnectHandler)handler).clearRSSIStep();
        }
    }

    /**
     * Forgets a device for auto connection. It removes the address from the last-connected list,
     * removes its auto-connect set if present, removes its random-LE flag on BLE-capable phones,
     * and clears its notify task. Each failed removal is only logged, and later steps still run.
     */
    public void removeACAddress(String macAddr) {
        if (macAddr == null) {
            DLog.w(TAG, "removeACAddress - Addr is null");
            return;
        }

        DLog.d(TAG, "removeACAddress : removeACDeviceSet and removeLastConnectedDeviceAddr & removeWearableProfileVersion");
        if (!mWearableState.removeLastConnectedDeviceAddr(macAddr)) {
            DLog.w(TAG, "FAIL: removeLastConnectedDeviceAddr: " + macAddr);
        }
        if (mWearableState.isContainDeviceSet(macAddr)) {
            mWearableState.removeACDeviceSet(macAddr);
        } else {
            DLog.w(TAG, "FAIL: removeACDeviceSet: " + macAddr);
        }
        if (BluetoothUtil.isSupportBLEDevice()) {
            if (mWearableState.removeIsGearNotifiedRandomLeTrueFlag(macAddr)) {
                DLog.d(TAG, "SUCCESS: removeIsGearNotifiedRandomLeTrueFlag");
            } else {
                DLog.w(TAG, "FAIL: removeIsGearNotifiedRandomLeTrueFlag");
            }
        }

        mConntionManager.getServiceController().clearNotifyEventTask(macAddr);

    }

    /**
     * A null address gives null without reaching mWearableState.
     */
    private AutoConnectSet getDeviceSet(String macAddr) {
        if (macAddr == null) {
            DLog.d(TAG, "macAddr is null");
            return null;
        }

        return mWearableState.getACDeviceSet(macAddr);
    }

    private void updateDataSet(String macAddr, AutoConnectSet deviceSet) {
        DLog.d(TAG, "updateDataSet : Address is " + macAddr);
        if (macAddr == null)
            return;
        mWearableState.updateACdeviceSet(macAddr, deviceSet);
    }

    /**
     * Requests every service type (ALL) with command 21 for the device.
     */
    public void connectAllBTProfile(BluetoothDevice device) {

        if (device == null) {
            DLog.w(TAG, "connectAllBTProfile device is null");
            return;
        }

        Bundle devideBundle = DeviceConverter.convertToItemBundle(device);
        DLog.d(TAG, "establish connection with BT Profile(SPP & HFP) after SCS is Disconnected");
        requestCommandWithBundleAndString(21, devideBundle,
                "BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
    }

    /**
     * Requests an SCS-only connection with command 21. A null device sends nothing.
     */
    private void connectSCS(BluetoothDevice device) {
        if (device == null) {
            DLog.w(TAG, "connect SCS device is null");
            return;
        }
        Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
        DLog.d(TAG, "connection with SCS");
        requestCommandWithBundleAndString(21, itemBundle,
                "BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
    }


    public void setForcePairingFlag(String address) {
        DLog.d(TAG, "set Force paring flag : " + address);
        mForcePairingFlagMap.put(address, true);
    }

    /**
     * Stores false instead of removing the key, and isForcePairing treats false and missing the
     * same way.
     */
    public void unsetForcePairingFlag(String address) {
        DLog.d(TAG, "unset Force paring flag : " + address);
        mForcePairingFlagMap.put(address, false);
    }

    /**
     * A missing entry returns false. The explicit null check keeps a missing key from being
     * unboxed.
     */
    public boolean isForcePairing(String address) {
        if (mForcePairingFlagMap == null)
            return false;
        if (mForcePairingFlagMap.get(address) == null)
            return false;
        return mForcePairingFlagMap.get(address);
    }

    private void setBtShutdownFlag() {
        DLog.d(TAG, "set BT Shut down flag");
        mBtShutDownFlag = true;
    }

    private void unsetBtShutdownFlag() {
        DLog.d(TAG, "unset BT Shut down flag");
        mBtShutDownFlag = false;
    }

    private boolean isSetBtShutdownFlag() {
        return mBtShutDownFlag;
    }

    /**
     * The flag is set before the shutdown attempt, so the STATE_OFF handling that follows turns
     * the adapter back on. If the factory shutdown throws, adapter.disable is tried, and a second
     * failure is only logged. With no default adapter, nothing happens and the flag stays unset.
     */
    private void btShutdown() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) {
            return;
        }

        setBtShutdownFlag();

        try {
            DLog.d(TAG, "BT shutdown - BluetoothAdapter");
            BluetoothAdapterFactory.get().shutdown(adapter);
        } catch (Exception e) {
            DLog.w(TAG, "BT disable - BluetoothAdapter");
            try {
                adapter.disable();
            } catch (Exception e2) {
                DLog.w(TAG, "BT disable - " + e2);
            }
        }
    }

    /**
     * The flag is cleared first, even when there is no adapter, so autoConnectRunnable stops
     * calling this method after the first time.
     */
    private void btEnable() {
        unsetBtShutdownFlag();

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) {
            return;
        }

        DLog.d(TAG, "BT enable - BluetoothAdapter");

        try {
            adapter.enable();
        } catch (Exception e) {
            DLog.w(TAG, "BT enable - " + e);
        }
    }

    /**
     * The toast is posted to the main looper because showing one needs a thread with a Looper, and
     * this method may be called from the executor.
     */
    public void showToast(final String msg) {
        if (Build.TYPE.equals("eng") && mIsDebugMode) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mConntionManager.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shared helper behind most requests here: it wraps the item bundle under the wearable-device
     * key, adds one string key/value pair, and sends the numbered command.
     */
    private void requestCommandWithBundleAndString(int cmd, Bundle item, String key, String value) {
        Bundle request = new Bundle();
        request.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", item);
        request.putString(key, value);
        getConnectionManager().requestCommand(cmd, request);
    }

    /**
     * Missing state extras default to Integer.MIN_VALUE. Only OFF, ON and TURNING_OFF are handled;
     * any other state, such as TURNING_ON, is only logged.
     */
    private void handleEventBTAdapterActionStateChanged(Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
        int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);

        DLog.d(TAG, "[INTENT] BluetoothAdapter.ACTION_STATE_CHANGED - state : " + state);

        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                handleAdapterStateOff();
                break;

            case BluetoothAdapter.STATE_ON:
                handleAdapterStateOn(prevState, state);
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                handleAdapterStateTurningOff(state);
                break;
            default:
                DLog.w(TAG, "handleEventBTAdapterActionStateChanged: Invalid state! Should NOT enter here.");
                break;
        }
    }

    /**
     * Marks every bonded device DISCONNECTED, clears waiting connection info, resets remote flags,
     * stops auto connection, and records the state. getReasonFromBtStatus later reads that
     * recorded TURNING_OFF to label BR disconnections as BT_OFF.
     */
    private void handleAdapterStateTurningOff(int state) {
        DLog.v(TAG, "resetWearableState()...");
        for (BluetoothDevice device : mWearableState.getBondedDevices()) {
            DLog.v(TAG, "Reset Wearable State(DISCONNECTED) - " + device.getAddress());
            mWearableState.setConnectedState(device, Event.ServiceType.ALL, Event.ServiceState.DISCONNECTED);
        }

        getConnectionManager().getServiceController().clearWaitingConnectionInfo();
        DLog.d(TAG, "recevie BluetoothAdapter.STATE_TURNING_OFF");
        resetRemoteFlagtoAll();
        stopAutoConnectionAll();
        mWearableState.setLatestBtState(state);
    }

    /**
     * Stops auto connection, sets the recovery flag, and on BLE-capable phones sends command 24
     * (reconnect) to reset the SPP retry count of each requested device whose SPP retry has been
     * recovered. It then notifies disconnections and, 500 ms later, runs autoConnectRunnable.
     */
    private void handleAdapterStateOff() {
        DLog.d(TAG, "recevie BluetoothAdapter.STATE_OFF");

        long delayTime = 500;

        DLog.v(TAG, "wait for " + delayTime + "ms");
        stopAutoConnectionAll();
        setRecoveryFlag(true);

        if (BluetoothUtil.isSupportBLEDevice()) {
            DLog.v(TAG, "this device is made by our company");
            Set<String> addrSet = mWearableState.getRequestedDeviceList();
            for (String addr : addrSet) {
                if (addr != null) {
                    DLog.d(TAG, "it is not put Last Connected Device - INIT_RECOVERY_RETRY_CNT_SPP");
                    if (getConnectionManager().getConnectionController().isSppRetryRecoveried(addr)) {
                        requestCommandWithBundleAndString(24, DeviceConverter.convertToItemBundle(addr),
                                "RECONNECTION_STRING_STEP", "INIT_RECOVERY_RETRY_CNT_SPP");
                    }
                }
            }
        }

        notifyDisconnectedALL2HM();

        mInnerHandler.postDelayed(autoConnectRunnable, delayTime);
    }

    /**
     * For each requested device whose state reports all services disconnected, it sets
     * DISCONNECTED again and posts that device's notify task from ServiceController with reason
     * BT_ERROR. Devices that are still connected are skipped.
     */
    private void notifyDisconnectedALL2HM() {
        Set<String> addrSet = mWearableState.getRequestedDeviceList();
        DLog.d(TAG, "notifyDisconnectedALL2HM - notify disconnected event");
        for (String addr : addrSet) {
            BluetoothDevice device = DeviceConverter.getBluetoothDevice(addr);
            if (device != null) {
                if (mWearableState.isDisconnected(device, Event.ServiceType.ALL)) {
                    Bundle bundle = DeviceConverter.convertToItemBundle(device);
                    mWearableState.setConnectedState(device, Event.ServiceType.ALL, Event.ServiceState.DISCONNECTED);
                    ServiceController.NotifyEvent notifyEventTask = getConnectionManager().getServiceController().getNotifyEventTask(device);
                    notifyEventTask.setEventData(bundle, Event.ServiceState.DISCONNECTED.name(), Event.ReasonType.BT_ERROR.name());
                    mInnerHandler.post(notifyEventTask);
                }
            }
        }
    }

    /**
     * Runs 500 ms after STATE_OFF. For each last-connected device it sends command 23 with step
     * ACTION_STATE_CHANGED and adapter state STATE_OFF, unless the shutdown flag is set, in which
     * case the adapter is turned on instead. An address that gives no device ends the whole run,
     * including the final check.
     */
    private Runnable autoConnectRunnable = new Runnable() {
        public void run() {
            Set<String> addrSet = mWearableState.getLastConnectedDevices();
            Iterator<String> itr = addrSet.iterator();
            if (itr != null) {
                while (itr.hasNext()) {
                    BluetoothDevice device = DeviceConverter.getBluetoothDevice(itr.next());
                    if (device == null) {
                        DLog.v(TAG, "device is null.");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(device));
                    bundle.putString("AUTO_CONNECTION_STRING_STEP", "ACTION_STATE_CHANGED");
                    bundle.putInt("BUNDLE_CMKEY_INT_BLUETOOTHADAPTER_STATE", BluetoothAdapter.STATE_OFF);

                    // btEnable clears the flag, so only the first device triggers it. Example:
                    // flag set and two addresses, so the first iteration enables the adapter and
                    // the second sends command 23.
                    if (isSetBtShutdownFlag()) {
                        btEnable();
                    } else {
                        getConnectionManager().requestCommand(23, bundle);
                    }
                }
            }

            // Covers an empty last-connected set, where the loop never calls btEnable but a
            // shutdown still has to be undone.
            if (isSetBtShutdownFlag()) {
                btEnable();
            }
        }
    };


    /**
     * Fallback posted by initialize. It passes a null intent, so handleEventPluginUpdateFinish
     * uses the address saved before the update.
     */
    private Runnable mConnectAfterUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            DLog.v(TAG,"If intent did not received until 20s from tUHM after plugin update, " +
                    "it must request connection.");
            handleEventPluginUpdateFinish(null);
        }
    };

    /**
     * Takes the address from the intent's device_id, or from the stored pre-update address when
     * the intent is null. An intent without device_id never falls back to the stored address. With
     * an address, the stored one is removed, the address becomes last-connected, the requested
     * devices are reinitialised, and auto connection restarts after one second.
     */
    private void handleEventPluginUpdateFinish(Intent intent) {
        String macAddr = null;
        String message = "";
        if (null != intent) {
            String device_id = intent.getStringExtra("device_id");
            if (device_id == null) {
                message = "device_id from tUHM is null";
            } else {
                macAddr = device_id;
            }
        } else {
            macAddr = mWearableState.getConnectedDeviceBeforeUpdate();

            if (macAddr == null) {
                message = "address before update is null";
            }
        }

        if (null != macAddr) {
            DLog.d(TAG, "[HM] restart auto connection after plugin update finish");
            mWearableState.removeConnectedDeviceBeforeUpdate();
            mWearableState.putLastConnectedDeviceAddr(macAddr);
            mWearableState.initRequestedDevices();
            restartAutoConnection();
        } else {
            DLog.w(TAG, "handleEventPluginUpdateFinish() : connection FAIL - " + message);
        }
    }

    /**
     * Records the state, reports disconnections when the previous state was also ON, refreshes an
     * empty bonded cache, and clears the recovery flag. A pending manual-connection address is
     * sent command 25 (CMD_CONNECTALL); otherwise each last-connected device gets command 23 with
     * STATE_ON. restartAutoSwitch runs in both branches unless a manual address yields no device
     * or set.
     */
    private void handleAdapterStateOn(int prevState, int state) {
        DLog.d(TAG, "received BluetoothAdapter.STATE_ON");

        mWearableState.setLatestBtState(state);

        if ((state == BluetoothAdapter.STATE_ON && prevState == BluetoothAdapter.STATE_ON)
                || (state == BluetoothAdapter.STATE_TURNING_ON && prevState == BluetoothAdapter.STATE_ON)) {
            DLog.d(TAG, "BT chipset is abnormal status. ");
            notifyDisconnectedALL2HM();
        }
        if (mWearableState.getBondedDevices().isEmpty()) {
            mWearableState.updateBondedDevices();
        }
        setRecoveryFlag(false);
        String addr = mWearableState.getManualConnectionAddr();

        if (addr != null) {
            DLog.d(TAG, "handleAdapterStateOn - send a CMD_CONNECTALL from manual connection");
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr);
            if (device == null) {
                DLog.d(TAG, "device is null. so return.");
                return;
            }

            if (!mWearableState.isContainDeviceSet(device.getAddress())) {
                DLog.d(TAG, "putDeviceMacForACDeviceSet for CMD_CONNECTALL");
                mWearableState.putDeviceMacForACDeviceSet(device.getAddress());
            }
            AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
            if (deviceSet == null) {
                DLog.w(TAG, "connectAll : deviceSet is null. ");
                return;
            }

            // Resets the set's check count and connection step before connecting, the same reset
            // that an ACL disconnect applies. The manual address is cleared so the next STATE_ON
            // uses auto connection.
            deviceSet.setCheckPassed(0);
            mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.CURRENT_STATUS_INIT);
            mWearableState.setManualConnectionAddr(null);
            Bundle bundle = new Bundle();
            bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(device));
            getConnectionManager().requestCommand(25, bundle);
        } else {
            Set<String> lastConnectedDevices = mWearableState.getLastConnectedDevices();
            Iterator<String> itr = lastConnectedDevices.iterator();
            if (itr != null) {
                while (itr.hasNext()) {
                    DLog.d(TAG, "handleAdapterStateOn - send a CMD_AUTO_CONNECT from auto connection");
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(itr.next());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(device));
                    bundle.putString("AUTO_CONNECTION_STRING_STEP", "ACTION_STATE_CHANGED");
                    bundle.putInt("BUNDLE_CMKEY_INT_BLUETOOTHADAPTER_STATE", BluetoothAdapter.STATE_ON);


                    getConnectionManager().requestCommand(23, bundle);
                }
            }
        }
        getConnectionManager().getServiceController().restartAutoSwitch();
    }

    /**
     * Acts only when Wi-Fi or mobile data is connected. For each requested address with SCS
     * waiting info, the entry is removed and, if the SCS preference is true and SCS is not already
     * enabling, connectSCS is called. The entry is removed even when the preference is false.
     */
    private void handleEventConnectivityActionStateChanged() {
        DLog.v(TAG, "notification received for connectivity state changed ");

        if (getConnectionManager().isWifiOr3GConnected()) {
            DLog.d(TAG, "connectivity state changed - Available");
            Set<String> addrSet = mWearableState.getRequestedDeviceList();
            BluetoothDevice device = null;
            for (String address : addrSet) {
                if (getConnectionManager().getServiceController().getSCSWaitingConnectionInfo().containsKey(address)) {
                    DLog.d(TAG, "SCS connection is waiting for device address " + address);
                    device = DeviceConverter.getBluetoothDevice(address);
                    getConnectionManager().getServiceController().removeSCSWaitingConnectionInfo(address);
                    if (mWearableState.isScsPreference(address)) {
                        DLog.d(TAG, "SCS preference is true. try to Connect SCS for device  " + address);
                        if (!isEnableSCSServiceState(device)) {
                            connectSCS(device);
                        } else {
                            DLog.v(TAG, "SCS is in enabling state already.   " + address);
                        }
                    } else {
                        DLog.d(TAG, "SCS preference is false. Dont Connect SCS for device  " + address);
                    }
                } else {
                    DLog.d(TAG, "SCS connection is not waiting for device address " + address);
                }
            }
        } else {
            DLog.d(TAG, "connectivity state changed - wait for SAP event");
        }
    }

    /**
     * Only DISCONNECTED link events with both extras and an item bundle are handled. Command 23
     * with step ACTION_ACL_DISCONNECTED, reason and link type is posted, delayed 500 ms when the
     * reason matches RecoveryHandler's remote-disconnect code and immediate otherwise. All
     * services are then marked DISCONNECTED and the device's set is reset.
     */
    private void handleEventLinkStateChanged(Intent intent, Bundle extras, Bundle itemBundle) {
        if ((extras != null) && (itemBundle != null)
                && extras.getString("BUNDLE_CMKEY_STRING_LINKSTATE").equals("DISCONNECTED")) {

            final Bundle bundle = new Bundle();
            bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
            bundle.putString("AUTO_CONNECTION_STRING_STEP", "ACTION_ACL_DISCONNECTED");

            // Extra keys come from the platform factory, and a missing extra reads as 0 for both
            // reason and link type.
            int reason = intent.getIntExtra(BluetoothDeviceFactory.get().getExtraDisconnectionReason(), 0);
            int linktype = intent.getIntExtra(BluetoothDeviceFactory.get().getExtraLinkType(), 0);

            bundle.putInt(BluetoothDeviceFactory.get().getExtraDisconnectionReason(), reason);
            bundle.putInt(BluetoothDeviceFactory.get().getExtraLinkType(), linktype);

            DLog.d(TAG, "received link state changed event BluetoothDevice.ACTION_ACL_DISCONNECTED, reason is "
                    + reason + " linktype is " + linktype);

            long delayTime = 0;

            if (reason == RecoveryHandler.getRemoteDisconnectReasonCode()) {
                delayTime = 500;
                DLog.v(TAG, "delayTime is " + delayTime + "ms");
            }

            // Posted before the device check below, so the auto-connect command is queued even if
            // the item bundle cannot be converted.
            mInnerHandler.postDelayed(new Runnable() {
                public void run() {
                    getConnectionManager().requestCommand(23, bundle);
                }
            }, delayTime);

            DLog.d(TAG, "Connection all event: ACL_DISCONNECTED -> Device state initialized to DISCONNECTED ");

            BluetoothDevice device = DeviceConverter.convertToBluetoothDevice(itemBundle);

            if (device == null) {
                DLog.d(TAG, "device is null. so return. ");
                return;
            }
            mWearableState.setConnectedState(device, Event.ServiceType.ALL, Event.ServiceState.DISCONNECTED);

            // Example: link type 1 writes the database and posts the notify task; link type 2 does
            // neither; a missing type (0) skips the database but still notifies.
            if (BR_LINK_TYPE == linktype) {
                DatabaseUtils.writeBasicConnectionDb(mDBManager, mLocationController, device.getAddress(), Event.ServiceState.DISCONNECTED.name(),
                        getReasonFromBtStatus(String.valueOf(reason)));
            }
            AutoConnectSet deviceSet = getDeviceSet(device.getAddress());
            if (deviceSet == null) {
                DLog.w(TAG, "connectAll : deviceSet is null. ");
                return;
            }

            deviceSet.setCheckPassed(0);
            mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.CURRENT_STATUS_INIT);

            if (LE_LINK_TYPE == linktype) {
                DLog.i(TAG, "LINK State changed, le link type. Ignore");
            } else {
                ServiceController.NotifyEvent notifyEventTask = getConnectionManager().getServiceController().getNotifyEventTask(device);
                notifyEventTask.setEventData(itemBundle, Event.ServiceState.DISCONNECTED.name(), String.valueOf(reason));
                mInnerHandler.post(notifyEventTask);
            }
        }
    }

    /**
     * Returns the reason unchanged unless the last recorded adapter state is TURNING_OFF, which
     * gives BT_OFF. A reason equal to BT_ON's name becomes NORMAL; that check runs second, so it
     * wins over BT_OFF.
     */
    private String getReasonFromBtStatus(String reason) {
        String rtReason = reason;

        if (mWearableState.getLatestBtState() == BluetoothAdapter.STATE_TURNING_OFF) {
            DLog.d(TAG, "Disconnected form BT off");
            rtReason = Event.ReasonType.BT_OFF.name();
        }
        // Abnormal reason. So, change NORMAL reason.
        if (Event.ReasonType.BT_ON.name().equals(reason)) {
            DLog.d(TAG, "This is abnormal reason. So, change NORMAL reason.");
            rtReason = Event.ReasonType.NORMAL.name();
        }

        return rtReason;
    }

    /**
     * Clears the BR/EDR connecting flag. HFP connected without SPP requests SPP, and both
     * connected requests nothing. With HFP down, SPP down requests SCS if supported and restarts
     * auto connection (command 23, RESTART_AUTO_CONNECT), while SPP up requests HFP if supported.
     */
    private void adapterEnabledAction(BluetoothDevice device) {
        boolean isSPPConnected = mWearableState.isConnected(device, Event.ServiceType.SPP);
        boolean isHFPConnected = mWearableState.isConnected(device, Event.ServiceType.HFP);
        DLog.v(TAG, "unset BR/EDR Connecting Flag..");
        mWearableState.setBREDRConnectingFlag(device, false);

        if (isHFPConnected) {
            if (!isSPPConnected) {
                Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
                DLog.d(TAG, "Request SPP Connectoin for HFP is already connected state");
                requestCommandWithBundleAndString(21, itemBundle,
                        "BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SPP.name());
            } else {
                DLog.d(TAG, "SPP already connected for old AC");
            }
        } else {

            Bundle itemBundle = DeviceConverter.convertToItemBundle(device);

            if (!isSPPConnected) {
                if (mWearableState.isScsSupported(device.getAddress())) { // wifi / Cellular
                    DLog.v(TAG, "Request SCS Connection");
                    requestCommandWithBundleAndString(21, itemBundle,
                            "BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
                }
            }

            if (isSPPConnected) {
                if (mWearableState.isHFPSupported(device.getAddress())) {
                    DLog.d(TAG, "Request HFP Connection as SPP is already connected state, if HFP is supported");
                    requestCommandWithBundleAndString(21, itemBundle, "BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.HFP.name());
                }
            } else {
                DLog.d(TAG, "requestCommand re start" + device.getAddress());
                requestCommandWithBundleAndString(23, itemBundle, "AUTO_CONNECTION_STRING_STEP", "RESTART_AUTO_CONNECT");
            }
        }
    }

    /**
     * Acts only for the last-connected device and only while its auto connection is running. It
     * then sends command 23 with step SCREEN_STATE_OFF_ON; a missing address or device stops
     * early.
     */
    private void handleEventScreenStateChanged() {

        String macAddr = mWearableState.getLastConnectedDevice();
        BluetoothDevice device;

        if (macAddr == null) {
            DLog.w(TAG, "handleEventScreenStateChanged() : last connected device is null");
            return;
        } else {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddr);
            if (device == null) {
                DLog.w(TAG, "handleEventScreenStateChanged() : device is null");
                return;
            }
        }

        if (!isAutoConnectionRunning(device)) {
            DLog.w(TAG, "handleEventScreenStateChanged() : device is not AC mode");
            return;
        }

        Bundle bundle = new Bundle();
        Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
        requestCommandWithBundleAndString(23, itemBundle,
                "AUTO_CONNECTION_STRING_STEP", "SCREEN_STATE_OFF_ON");
    }

    public void terminate() {
    }
}
