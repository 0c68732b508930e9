/*
 * Manages the Bluetooth profile connections (SPP, HFP, SCS, Wi-Fi P2P) of paired wearable devices.
 * It turns incoming connection-state events into wearable-state updates, recovery retries and
 * combined "ALL profiles" notifications, and it carries out connect, disconnect, cancel and
 * setting commands. Events enter through onReceivedEvent, which updates the wearable state first,
 * publishes only for devices on the requested list, and then routes state changes by service type
 * to the SPP, HFP and SCS routines. Commands arrive as CVMessage objects in ServiceControlWorker,
 * run on ConnectionManager's executor, and are answered through response(). A connection moves in
 * stages (SPP, find peer, feature exchange, HFP), and the waiting-connection map lets each
 * finished stage call requestWaitingConnection to start the next one. Delayed work is posted as
 * per-address Runnables on Handlers bound to the constructor's looper.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.autolock.AutoLockManager;
import com.samsung.android.hostmanager.connectionmanager.autoswitch.AutoSwitchManager;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.EventHandler;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.profile.HFPHandler;
import com.samsung.android.hostmanager.connectionmanager.profile.HFPHandlerForOC;
import com.samsung.android.hostmanager.connectionmanager.profile.HFPHandlerForSAMSUNG;
import com.samsung.android.hostmanager.connectionmanager.profile.ProfileHandler;
import com.samsung.android.hostmanager.connectionmanager.profile.SCSHandler;
import com.samsung.android.hostmanager.connectionmanager.profile.SPPHandler;
import com.samsung.android.hostmanager.connectionmanager.profile.WifiP2pHandler;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.recovery.StandardAutoConnectHandler;
import com.samsung.android.hostmanager.connectionmanager.sap.DataExchangeController;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothDeviceUtil;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.database.DatabaseUtils;
import com.samsung.android.hostmanager.location.LocationController;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;
import com.samsung.android.sdk.accessorymanager.SamDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements ControlCallback so the EventHandler delivers events to onReceivedEvent once the
 * constructor registers it. mWearableState is not declared here and is used through inheritance.
 * createWorker supplies the command executor.
 */
public class ServiceController extends ControlMessageHandler implements ControlCallback {

    private static String TAG = "ServiceController";
    /**
     * Delay before the single HFP reconnect attempt that handleHFPDisconnected schedules while SPP
     * is still connected.
     */
    private static final int HFP_CONNECTION_RECOVERY_WAITING_TIME = 3000;
    /**
     * Delay before SPPConnectionRetryTask runs after SPP drops while HFP is still connected.
     */
    private static final int SAP_CONNECTION_RECOVERY_WAITING_TIME = 10000;
    /**
     * Base step, ceiling and retry limit used by retryFindPeer. Attempts with counter 0 to 3 wait
     * counter × MULTIPLY_DOUBLE × 60 s, which gives 0, 120, 240 and 360 seconds. After the counter
     * passes 3, every further retry waits the 960-second ceiling.
     */
    private static final long SCS_FIND_PEER_DELAY_TIME = 60 * 1000;
    private static final long SCS_FIND_PEER_MAX_DELAY_TIME = 960 * 1000;
    private static final int SCS_FIND_PEER_MAX_RETRY_CNT = 3;
    private static final int MULTIPLY_DOUBLE = 2;
    private EventHandler mEventHandler = null;
    private Context mContext;
    private Looper mCmLooper;
    /**
     * Every Handler below is created on the looper passed to the constructor, so the Runnables
     * posted to them run on that looper's thread and not on the executor that runs commands.
     */
    private Handler mDelayedNotifyHandler = null;
    private Handler mSPPReconnectHandler = null;
    private Handler mSPPDisconnectHandler = null;
    private Handler mSPPConnectHandler = null;
    private Handler mHFPReconnectHandler = null;
    private Handler mSCSFindPeerHandler = null;
    private Handler mSPPFindPeerHandler = null;
    private AutoSwitchManager mAutoSwitchManager = null;
    /**
     * Flipped on each call of isHFPDisconnectedFromSettings that reaches one of its toggles. The
     * value carries over from call to call.
     */
    private boolean mIsPassTCR = false;
    /**
     * Maps each service type to its handler. initProfileHandler fills it for SPP, SCS, WIFIP2P and
     * HFP only, so lookups for PAN, GATT or SWITCH give null.
     */
    private HashMap<Event.ServiceType, ProfileHandler> mProfileHandlers = null;
    /**
     * Holds one NotifyEvent per device address. Reusing the same object lets removeCallbacks in
     * triggerNotifyEvent cancel a pending run before the object is posted again.
     */
    private HashMap<String, NotifyEvent> mNotifyEventTask = null;
    /**
     * Reusable SPP retry task per address, created lazily in handleSPPDisconnected.
     */
    private HashMap<String, SPPConnectionRetryTask> mSPPConnRetryTask = null;
    /**
     * Per-address find-peer retry count. retryFindPeer reads and advances it, and
     * clearRetryFindPeerTask removes it.
     */
    private HashMap<String, Integer> mRetryFindPeerCounterMap = null;
    /**
     * Per-address SCS FindPeerTask. It is created once and posted again on every retry, and
     * clearRetryFindPeerTask cancels it without removing it.
     */
    private HashMap<String, FindPeerTask> mSCSFindPeerRetryTaskMap = null;
    /**
     * Reusable HFP retry task per address, created lazily in handleHFPDisconnected.
     */
    private HashMap<String, HFPConnectionRetryTask> mHFPConnRetryTask = null;
    /**
     * True once an HFP reconnect has been scheduled for an address, so the next abnormal drop does
     * not schedule another one. A missing entry reads as false.
     */
    private HashMap<String, Boolean> mHFPRetryPerformed = new HashMap<>();
    /**
     * Set to true when a connect-all request arrives, or a Bluetooth disconnect while SCS is down.
     * While set, NotifyEvent still reports a DISCONNECTED that equals the last reported state. A
     * published DISCONNECTED clears it.
     */
    private HashMap<String, Boolean> mIsNeedResponse2HM = new HashMap<>();
    /**
     * Set by connectAllAction and cleared after a DISCONNECTED notification is published. It is
     * read through isConnectResponse.
     */
    private HashMap<String, Boolean> mConnectResponse = new HashMap<>();
    private static final String PACKAGE_ANDROID_AUTO = "com.google.android.projection.gearhead";
    private static final int SEM_PLATFORM_VERSION_81 = 80100;
    // Map used for keeping track of the connection requested for which
    // profile.
    private HashMap<String, String> mWaitingConnectionInfoMap = new HashMap<>();
    /**
     * Guards both mWaitingConnectionInfoMap and mSCSWaitingConnectionInfoMap. The SPP map has its
     * own lock.
     */
    private Object mWaitingConnectionInfoMutex = new Object();
    /**
     * Together with mLocationController, this receives the CONNECTED record written in
     * handleConnectedOrDisconnected.
     */
    private BasicConnectionDbManager mDBManager = null;

    private LocationController mLocationController = null;

    /**
     * Registers this controller with the EventHandler and with the DataExchangeController's
     * find-peer and feature-exchange events. It then creates the per-address maps and the
     * looper-bound Handlers. Profile handlers are not created here; initialize() creates them.
     */
    public ServiceController(ConnectionManager cm, Looper looper) {
        super(cm);
        mContext = cm.getApplicationContext();
        mCmLooper = looper;
        mEventHandler = getConnectionManager().getEventHandler();
        mEventHandler.registerCallback(this, "SERVICECONTROLLER");
        getConnectionManager().getDataExchangeController().addEventListener(mDataExchangeEventListener);
        mProfileHandlers = new HashMap<>();
        mDelayedNotifyHandler = new Handler(mCmLooper);
        mNotifyEventTask = new HashMap<>();
        mSPPConnRetryTask = new HashMap<>();
        mHFPConnRetryTask = new HashMap<>();
        mSCSFindPeerRetryTaskMap = new HashMap<>();
        mRetryFindPeerCounterMap = new HashMap<>();
        mSPPReconnectHandler = new Handler(mCmLooper);
        mSPPDisconnectHandler = new Handler(mCmLooper);
        mSPPConnectHandler = new Handler(mCmLooper);
        mHFPReconnectHandler = new Handler(mCmLooper);
        mSCSFindPeerHandler = new Handler(mCmLooper);
        mSPPFindPeerHandler = new Handler(mCmLooper);
        mAutoSwitchManager = new AutoSwitchManager(cm.getApplicationContext(), mCmLooper);
        mDBManager = new BasicConnectionDbManager(cm.getApplicationContext());
        mLocationController = new LocationController(cm.getApplicationContext());
    }

    /**
     * Must run before commands or events need a profile handler. Until it does, getProfileHandler
     * returns null for every type, and most callers then skip the profile step.
     */
    public void initialize() {
        DLog.d(TAG, "initialize");
        initProfileHandler();
    }

    /**
     * Terminates every registered profile handler and empties the map.
     */
    public void terminate() {
        terminateProfileHandler();
    }

    /**
     * Both HFP handlers are constructed, but only the one picked by
     * BluetoothUtil.isSupportHfpSlot() is initialized and registered. handleEventStateChange and
     * handleHFPDisconnected rely on that same check to know which HFP handler type is in the map.
     */
    private void initHFPHandler() {

        HFPHandlerForSAMSUNG samsungHandler = new HFPHandlerForSAMSUNG(getConnectionManager(), mCmLooper);
        HFPHandlerForOC ocHandler = new HFPHandlerForOC(getConnectionManager(), mCmLooper);
        if (BluetoothUtil.isSupportHfpSlot()) {
            samsungHandler.initialize();
            mProfileHandlers.put(Event.ServiceType.HFP, samsungHandler);
            DLog.v(TAG, "it is samsung device so use HFPHandlerForSAMSUNG handler");

        } else {
            ocHandler.initialize();
            mProfileHandlers.put(Event.ServiceType.HFP, ocHandler);
            DLog.v(TAG, "it is not samsung device so use HFPHandlerForOC");
        }
    }

    public void initProfileHandler() {
        SPPHandler sppHandler = new SPPHandler(getConnectionManager(), mCmLooper);
        SCSHandler scsHandler = new SCSHandler(getConnectionManager(), mCmLooper);
         WifiP2pHandler wifiP2pHandler = new WifiP2pHandler(getConnectionManager(), mCmLooper);
        sppHandler.initialize();

        scsHandler.initialize();
        wifiP2pHandler.initialize();
        initHFPHandler();

        mProfileHandlers.put(Event.ServiceType.SPP, sppHandler);
        mProfileHandlers.put(Event.ServiceType.SCS, scsHandler);
        mProfileHandlers.put(Event.ServiceType.WIFIP2P, wifiP2pHandler);
    }

    /**
     * Clearing the values() view removes every entry from mProfileHandlers itself.
     * getProfileHandler therefore returns null for all types afterwards, until initProfileHandler
     * runs again.
     */
    public void terminateProfileHandler() {

        Collection<ProfileHandler> handlers = mProfileHandlers.values();

        for (ProfileHandler handler : handlers) {
            handler.terminate();
        }
        handlers.clear();
    }

    /**
     * Records the service type requested most recently for the address. A later call for the same
     * address overwrites the earlier type, and requestWaitingConnection replays that type as
     * command 21.
     */
    public void setWaitingConnectionInfo(String address, String sProfile) {
        synchronized (mWaitingConnectionInfoMutex) {
            if (!mWaitingConnectionInfoMap.containsKey(address)) {
                DLog.v(TAG, "set Waiting Connection Info (" + address + " / " + sProfile + ")");
            } else {
                DLog.v(TAG, "update Waiting Connection Info (" + address + " / " + sProfile + ")");
            }
            mWaitingConnectionInfoMap.put(address, sProfile);
        }
    }

    /**
     * Removes whatever type is waiting for the address. The two-argument overload removes only on
     * a type match. Removing an absent address changes nothing.
     */
    public void removeWaitingConnectionInfo(String address) {
        if (address == null) {
            DLog.w(TAG, "removeWaitingConnectionInfo - invalid request (address is null)");
            return;
        }
        if (mWaitingConnectionInfoMap == null) {
            DLog.w(TAG, "removeWaitingConnectionInfo - mWaitingConnectionInfoMap is null");
            return;
        }
        synchronized (mWaitingConnectionInfoMutex) {
            DLog.d(TAG, "remove Waiting Connection Info (" + address + ")");
            mWaitingConnectionInfoMap.remove(address);
        }
    }

    /**
     * Removes the entry only when the waiting type equals serviceType. With {addr: ALL}, a call
     * with SPP keeps the entry and logs a warning, while a call with ALL removes it. serviceType
     * must be non-null because equals is called on it.
     */
    public void removeWaitingConnectionInfo(String address, String serviceType) {
        if (address == null) {
            DLog.w(TAG, "removeWaitingConnectionInfo - invalid request (address is null)");
            return;
        }
        if (mWaitingConnectionInfoMap == null) {
            DLog.w(TAG, "removeWaitingConnectionInfo - mWaitingConnectionInfoMap is null");
            return;
        }
        synchronized (mWaitingConnectionInfoMutex) {
            if (mWaitingConnectionInfoMap.containsKey(address)) {
                if (serviceType.equals(mWaitingConnectionInfoMap.get(address))) {
                    DLog.v(TAG, "remove Waiting Connection Info (" + address + " type :" + serviceType + ")");
                    mWaitingConnectionInfoMap.remove(address);
                } else {
                    DLog.w(TAG, "remove Waiting Connection Info failed as not same type (" + address + " type :" + serviceType + ")"
                            + ", Waiting type :" + mWaitingConnectionInfoMap.get(address) + ")");
                }
            }
        }
    }

    /**
     * Drops every pending waiting entry at once.
     */
    public void clearWaitingConnectionInfo() {
        synchronized (mWaitingConnectionInfoMutex) {
            mWaitingConnectionInfoMap.clear();
        }
    }

    /**
     * Returns the map itself, not a copy. The lock covers only the return, so callers such as
     * requestWaitingConnection and singleCommand4Profiles read the map outside it.
     */
    public HashMap<String, String> getWaitingConnectionInfo() {
        synchronized (mWaitingConnectionInfoMutex) {
            DLog.v(TAG, "get Waiting Connection Info");
            return mWaitingConnectionInfoMap;
        }
    }

    /**
     * Guards only mSppWaitingConnectionInfoMap. The SCS map shares mWaitingConnectionInfoMutex
     * with the general waiting map.
     */
    private final Object mSppWaitingConnectionInfoMutex = new Object();
    private HashMap<String, String> mSCSWaitingConnectionInfoMap = new HashMap<>();
    private HashMap<String, String> mSppWaitingConnectionInfoMap = new HashMap<>();

    /**
     * Unlike setWaitingConnectionInfo, the first type recorded for an address is kept, and later
     * calls are ignored until the entry is removed.
     */
    public void setSCSWaitingConnectionInfo(String address, String sProfile) {
        synchronized (mWaitingConnectionInfoMutex) {
            if (!mSCSWaitingConnectionInfoMap.containsKey(address)) {
                DLog.v(TAG, "set SCS Waiting Connection Info (" + address + " / " + sProfile + ")");
                mSCSWaitingConnectionInfoMap.put(address, sProfile);
            }
        }
    }

    /**
     * A null address is logged and ignored. Otherwise the address's entry is dropped under the
     * shared waiting-info lock.
     */
    public void removeSCSWaitingConnectionInfo(String address) {
        if (address == null) {
            DLog.v(TAG, "removeSCSWaitingConnectionInfo - invalid request (address is null)");
            return;
        }
        synchronized (mWaitingConnectionInfoMutex) {
            if (mSCSWaitingConnectionInfoMap == null) {
                DLog.v(TAG, "mSCSWaitingConnectionInfoMap is null");
                return;
            }

            DLog.v(TAG, "remove SCS Waiting Connection Info (" + address + ")");

            mSCSWaitingConnectionInfoMap.remove(address);
        }
    }

    public HashMap<String, String> getSCSWaitingConnectionInfo() {
        synchronized (mWaitingConnectionInfoMutex) {
            DLog.v(TAG, "get SCS Waiting Connection Info");
            return mSCSWaitingConnectionInfoMap;
        }
    }

    /**
     * Follows the same first-write-wins rule as the SCS variant, but under its own lock.
     */
    public void setSPPSWaitingConnectionInfo(String address, String sProfile) {
        synchronized (mSppWaitingConnectionInfoMutex) {
            if (!mSppWaitingConnectionInfoMap.containsKey(address)) {
                DLog.v(TAG, "set SPP Waiting Connection Info (" + address + " / " + sProfile + ")");
                mSppWaitingConnectionInfoMap.put(address, sProfile);
            }
        }
    }

    /**
     * A null address is logged and ignored. Removal happens under the SPP lock.
     */
    public void removeSPPWaitingConnectionInfo(String address) {
        if (address == null) {
            DLog.v(TAG, "removeSSPPWaitingConnectionInfo - invalid request (address is null)");
            return;
        }
        synchronized (mSppWaitingConnectionInfoMutex) {
            if (mSppWaitingConnectionInfoMap == null) {
                DLog.v(TAG, "mSppWaitingConnectionInfoMap is null");
                return;
            }

            DLog.v(TAG, "remove SPP Waiting Connection Info (" + address + ")");

            mSppWaitingConnectionInfoMap.remove(address);
        }
    }

    /**
     * Returns the map itself, as getWaitingConnectionInfo does.
     */
    public HashMap<String, String> getSPPWaitingConnectionInfo() {
        synchronized (mSppWaitingConnectionInfoMutex) {
            DLog.v(TAG, "get SPP Waiting Connection Info");
            return mSppWaitingConnectionInfoMap;
        }
    }

    /**
     * Adds the device to the wearable state's requested list, which controls event publishing in
     * onReceivedEvent and notifications in NotifyEvent. connectAction calls this only for ALL
     * requests, and an address already on the list is left alone.
     */
    private void setConnectionRequestedDevice(BluetoothDevice device) {
        DLog.d(TAG, "setConnectionRequestedDevice");
        if (!mWearableState.isRequestedDeviceList(device.getAddress())) {
            if (!mWearableState.putRequestedDeviceList(device.getAddress())) {
                DLog.w(TAG, "FAIL: putRequestedDeviceList: " + device.getAddress());
            } else {
                DLog.d(TAG, "SUCCESS: putRequestedDeviceList: " + device.getAddress());
            }
        } else {
            DLog.v(TAG, "Already set !! ");
        }
    }

    /**
     * Supplies the worker that executes this controller's CVMessage commands.
     */
    @Override
    protected Worker createWorker() {
        return new ServiceControlWorker();
    }

    /**
     * A name that is not an Event.ServiceType constant makes valueOf throw; the exception is
     * caught and ALL is used, which falls to default and returns null. "HFP" returns the
     * registered HFP handler. "PAN" passes the switch but still returns null, because no PAN
     * handler is registered.
     */
    public ProfileHandler getProfileHandler(String serviceTypeName) {

        ProfileHandler result = null;
        Event.ServiceType serviceType = Event.ServiceType.ALL;
        try {
            serviceType = Event.ServiceType.valueOf(serviceTypeName);
        } catch (Exception e) {
            DLog.d(TAG, "Catched *" + e.getMessage());
        }
        switch (serviceType) {
            case HFP:
            case PAN:
            case SPP:
            case SCS:
            case GATT:
            case WIFIP2P:
            case SWITCH:
                result = mProfileHandlers.get(serviceType);
                break;
            default:
                DLog.w(TAG, "getProfileHandler: Invalid service type! Should NOT enter here.");
                break;
        }

        return result;
    }

    /**
     * Forwards the event only when its service type is HFP. onReceivedEvent uses it on devices
     * without HFP slot support, for event 533 about devices not on the requested list.
     */
    private void notifyEvent2HFPHandlers(BluetoothDevice device, Bundle bundle) {
        String serviceType = bundle.getString("BUNDLE_CMKEY_STRING_SERVICETYPE");

        if (Event.ServiceType.HFP.name().equals(serviceType)) {
            ProfileHandler handler = getProfileHandler(serviceType);
            if (handler != null) {
                handler.onConnectionEventReceived(device, bundle);
            }
        }
    }

    /**
     * Error steps from the reconnection flow are kept away from profile handlers. Every other
     * event goes to the handler for its service type, if one is registered.
     */
    private void notifyEvent2ProfileHandlers(String serviceType, BluetoothDevice device, Bundle bundle) {
        String status = bundle.getString("RECONNECTION_STRING_STEP");
        if (status != null && status.equals("MSG_SAACCESSORY_ERROR")) {
            DLog.w(TAG, "Error Event is not notified to service handlers");
            return;
        }

        ProfileHandler handler = getProfileHandler(serviceType);
        if (handler != null) {
            handler.onConnectionEventReceived(device, bundle);
        }
    }

    /**
     * Returns true only for the listed SAP error reason names. Any other value, including null,
     * gives false because each literal calls equals on the argument.
     */
    private boolean isError(String reason) {
        DLog.d(TAG, "SAP Error reason: " + reason);
        if ("SOCKET_CLOSE_FAILED".equals(reason) || "SOCKET_CREATION_FAILED".equals(reason) || "SOCKET_READ_WRITE_FAILED".equals(reason)
                || "ACCESSORY_ALREADY_CONNECTED".equals(reason) || "ACCESSORY_NOT_PAIRED".equals(reason)
                || "ACCESSORY_FRAMEWORK_INCOMPATIBLE".equals(reason) || "ERROR_FATAL".equals(reason)
                || "ANOTHER_TRANSPORT_IS_ACTIVE".equals(reason)) {
            return true;
        }

        return false;
    }

    public void restartAutoSwitch()
    {
        mAutoSwitchManager.restart();
    }

    /**
     * Does anything only when the bundle carries a reconnection step. Both recognised steps
     * forward the whole event bundle as command 24. For an SPP error whose code isError accepts,
     * an aggregated notification for the event's state is triggered first. Any other step value
     * does nothing.
     */
    private void handleReconnectEvent(String serviceState, Bundle side, BluetoothDevice device, Bundle deviceBundle) {
        String serviceType = side.getString("BUNDLE_CMKEY_STRING_SERVICETYPE");
        String errorCode = side.getString("BUNDLE_CMKEY_STRING_ERRORCODE");
        String status = side.getString("RECONNECTION_STRING_STEP");

        if (status == null) {
            return;
        }

        DLog.d(TAG, "handleReconnectEvent - Status : " + status);

        if (status.equals("MSG_SAACCESSORY_DISCONNECT")) {

            getConnectionManager().requestCommand(24, side);

        } else if (status.equals("MSG_SAACCESSORY_ERROR")) {
            if (Event.ServiceType.SPP.name().equals(serviceType) && isError(errorCode)) {

                DLog.w(TAG, "SPP error : " + errorCode + "do notify disconect_all");
                triggerNotifyEvent(device.getAddress(), deviceBundle, serviceState);

            } else {
                DLog.w(TAG, "SCS error : " + errorCode + " and service type : " + serviceType);
            }

            getConnectionManager().requestCommand(24, side);
        }
    }

    /**
     * Only CONNECTED and DISCONNECTED reach an HFP routine; other states are ignored.
     */
    private void handleHFPEvent(String serviceState, Bundle serviceBundle, BluetoothDevice device, Intent intent) {

        DLog.d(TAG, "handleHFPEvent - Status : " + serviceState);

        if (Event.ServiceState.CONNECTED.name().equals(serviceState)) {
            handleHFPConnected(serviceState, serviceBundle, device, intent);
        } else if (Event.ServiceState.DISCONNECTED.name().equals(serviceState)) {
            handleHFPDisconnected(serviceState, serviceBundle, device, intent);

        }
    }

    /**
     * Only CONNECTED and DISCONNECTED reach an SPP routine. The event ID is passed down so
     * handleSPPConnected can record HFP under the same event.
     */
    private void handleSPPEvent(String serviceState, Bundle serviceBundle, BluetoothDevice device, Bundle deviceBundle, int eventID) {

        DLog.d(TAG, "handleSPPEvent - Status : " + serviceState);

        if (Event.ServiceState.CONNECTED.name().equals(serviceState)) {
            handleSPPConnected(serviceState, serviceBundle, device, deviceBundle, eventID);
        } else if (Event.ServiceState.DISCONNECTED.name().equals(serviceState)) {
            handleSPPDisconnected(serviceState, serviceBundle, device, deviceBundle, eventID);
        }
    }

    /**
     * SCS has four handled states, including LOGGED_IN and LOGGED_OUT, which the Bluetooth
     * profiles do not use.
     */
    private void handleSCSEvent(String serviceState, Bundle serviceBundle, BluetoothDevice device) {
        DLog.v(TAG, "handleSCSEvent - Status : " + serviceState);
        if (Event.ServiceState.CONNECTED.name().equals(serviceState)) {
            handleSCSConnected(serviceState, serviceBundle, device);
        } else if (Event.ServiceState.DISCONNECTED.name().equals(serviceState)) {
            handleSCSDisconnected(serviceState, serviceBundle, device);
        } else if (Event.ServiceState.LOGGED_OUT.name().equals(serviceState)) {
            handleSCSLoggedOut(serviceState, serviceBundle, device);
        } else if (Event.ServiceState.LOGGED_IN.name().equals(serviceState)) {
            handleSCSLoggedIn(serviceState, serviceBundle, device);
        }
    }

    /**
     * Steps run in a fixed order. A CONNECTED first clears the BR/EDR connecting flag. HFP events
     * are then dropped on devices without HFP slot support. Next the profile handler sees the
     * event, and only after that do the SPP, HFP or SCS routines react. SCS events never call
     * triggerNotifyEvent, so only SPP and HFP changes feed the aggregated ALL notification.
     */
    private void handleEventStateChange(int eventID, Bundle bundle, Intent intent) {

        DLog.d(TAG, "handleEventStateChange");
        BluetoothDevice device = null;
        Bundle deviceBundle = null;
        if (bundle != null) {
            deviceBundle = (Bundle) bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
        }

        if (deviceBundle != null) {
            device = DeviceConverter.convertToBluetoothDevice(deviceBundle);
        }

        if (device != null) {
            // bundle is non-null here because the device was read from its nested bundle.
            String serviceState = bundle.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");
            String serviceType = bundle.getString("BUNDLE_CMKEY_STRING_SERVICETYPE");

            if (Event.ServiceState.CONNECTED.name().equals(serviceState)) {
                DLog.d(TAG, serviceType + serviceState);
                mWearableState.setBREDRConnectingFlag(device, false);
            }

            // Matches the choice in initHFPHandler. Without HFP slot support the OC handler is
            // registered, and the HFP routines below, which cast to HFPHandlerForSAMSUNG, are
            // never reached.
            if (!BluetoothUtil.isSupportHfpSlot() && Event.ServiceType.HFP.name().equals(serviceType)) {
                DLog.w(TAG, "HFP should ignore in OC devices - ignore event");
                return;
            }

            notifyEvent2ProfileHandlers(serviceType, device, bundle);

            if (Event.ServiceType.SCS.name().equals(serviceType)) {
                handleSCSEvent(serviceState, bundle, device);
                handleReconnectEvent(serviceState, bundle, device, deviceBundle);
            } else {
                DLog.d(TAG, "Notify event for BT connection.");
                triggerNotifyEvent(device.getAddress(), deviceBundle, serviceState);

                if (Event.ServiceType.SPP.name().equals(serviceType)) {
                    handleSPPEvent(serviceState, bundle, device, deviceBundle, eventID);
                    handleReconnectEvent(serviceState, bundle, device, deviceBundle);
                } else if (Event.ServiceType.HFP.name().equals(serviceType)) {
                    handleHFPEvent(serviceState, bundle, device, intent);
                } else {
                    DLog.w(TAG, "service name was UNKNOWN. must not enter here ");
                }
            }

        } else {
            DLog.w(TAG, "Device is null");
        }
    }

    /**
     * Updates the wearable state first, so every check below and in the handlers sees the new
     * profile state. Events for a device not on the requested list are neither published nor
     * handled, except that without HFP slot support an event 533 still goes to the HFP handler.
     * Events whose bundle has no device still reach the switch, with a null device.
     */
    @Override
    public void onReceivedEvent(int eventID, Bundle message, Intent intent) {

        DLog.d(TAG, "onReceivedEvent()");

        updateWearableState(eventID, message);

        BluetoothDevice device = null;
        Bundle deviceBundle = null;
        String serviceState = "UNKNOWN";
        String serviceType = "UNKNOWN";
        if (message != null) {
            deviceBundle = (Bundle) message.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
            serviceState = message.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");
            serviceType = message.getString("BUNDLE_CMKEY_STRING_SERVICETYPE");
        }

        if (deviceBundle != null) {
            device = DeviceConverter.convertToBluetoothDevice(deviceBundle);
        }
        if (device != null) {
            if (mWearableState.isRequestedDeviceList(device.getAddress())) {
                DLog.d(TAG, "NOTIFY EVENT (" + serviceType + ") " + serviceState + " : " + device.getAddress());
                notify2Subscriber(eventID, message);

            } else {
                DLog.w(TAG, "(Unknown device) Not notified to subscriber");
                if (!BluetoothUtil.isSupportHfpSlot() && eventID == 533) {
                    notifyEvent2HFPHandlers(device, message);
                }
                return;
            }
        }

        // Only event 533 is split by service type. 551 and 550 drive the in-range and out-of-range
        // alerts, and the out-of-range alert is sent only for requested devices.
        switch (eventID) {
            case 551:
                AutoLockManager.SendInRangeAlert(device);
                break;

            case 550:
                if (device != null && mWearableState.isRequestedDeviceList(device.getAddress()))
                    AutoLockManager.SendOutOfRangeAlert(getConnectionManager(), device);
                break;

            case 533:

                handleEventStateChange(eventID, message, intent);

                break;

            default:
                DLog.w(TAG, "onReceivedEvent: Invalid event! Should NOT enter here.");
                break;
        }
    }

    /**
     * Returns true, and publishes an SCS DISCONNECTED event, when the disconnect reason is one of
     * the four listed codes. A missing reason reads as 0, which is not listed, so
     * handleSCSDisconnected then goes on to its remote-flag recovery.
     */
    public boolean scsConnectionErrorHandler(Bundle bundle, BluetoothDevice device) {
        boolean retValue = false;

        int reason = bundle.getInt("BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON", 0);

        if (reason == 258 || reason == -1342177279 || reason == -1342177274 || reason == -1342177273) {
            retValue = true;
            DLog.w(TAG, "Notify event for 3G connection:SAP Error.");
            notifyScsConnectionEvent(bundle, Event.ServiceState.DISCONNECTED.name());
        }

        return retValue;
    }

    /**
     * Advances a pending connection by one stage. If a waiting type is recorded and not everything
     * is connected, that type is requested again as command 21. Otherwise find peer and then
     * feature exchange are requested if still outstanding. When all are done, the auto-lock intent
     * is sent and the waiting entry is dropped. Without a waiting entry, the device's auto-connect
     * set is reset to the initial step.
     */
    public void requestWaitingConnection(Bundle serviceBundle) {

        DLog.d(TAG, "Request Waiting Connection");
        if (serviceBundle == null) {
            DLog.w(TAG, "RequestWaitingConnection - bundle is null");
            return;
        }
        Bundle deviceBundle = (Bundle) serviceBundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
        if (deviceBundle == null) {
            DLog.w(TAG, "RequestWaitingConnection - deviceBundle is null");
            return;
        }

        BluetoothDevice device = DeviceConverter.convertToBluetoothDevice(deviceBundle);
        if (device == null) {
            DLog.w(TAG, "RequestWaitingConnection - device is null");
            return;
        }
        String address = device.getAddress();
        HashMap<String, String> waitingConnectionMap = getWaitingConnectionInfo();

        // The map comes back without a copy and is read here outside the waiting-info lock.
        if (waitingConnectionMap.containsKey(address)) {
            String connectionType = waitingConnectionMap.get(address);
            DLog.v(TAG, "Waiting Connection Info (" + address + " / " + connectionType + ")");
            if (connectionType == null) {
                DLog.w(TAG, "RequestWaitingConnection - no waiting connection request");
                return;
            }
            // In HFP-optional mode, "all connected" also needs the HFP handler to report HFP as
            // connected.
            if (!isAllConnectedInHfpOptional(device))
            {
                DLog.d(TAG, "Request Waiting Connection");
                requestCommandWithBundleAndString(
                    21,
                    deviceBundle,
                    "BUNDLE_CMKEY_STRING_SERVICETYPE",
                    connectionType);
            } else if (!mWearableState.isFindPeerComplete(device.getAddress())) {
                DLog.d(TAG, "find peer is still not completed. call the find peer!!");
                requestFindPeer(device);
            } else if (!mWearableState.isFeatureExchangeItemValid(device.getAddress())) {
                DLog.d(TAG, "feature exchange is still not completed. call the feature exchange!!");
                requestFeatureExchange(device);
            } else {
                DLog.d(TAG, "Request Waiting Connection: Already ALL connected!!");
                // With every stage complete, the stored auto-lock service flag is sent again
                // before the waiting entry is removed.
                boolean autoLockService = mWearableState.getAutoLockService(address);
                AutoLockManager.SendAutoLockServiceIntent(getConnectionManager(), device, autoLockService);
                removeWaitingConnectionInfo(address);
            }
        } else {
            // Used when no connection is waiting. A device that has no auto-connect set is left
            // unchanged.
            AutoConnectSet deviceSet = mWearableState.getACDeviceSet(device.getAddress());
            if (deviceSet == null) {
                DLog.w(TAG, "connectAll : deviceSet is null.");
                return;
            }
            DLog.d(TAG, "There is no waiting connection. and need to set mCurrentStatus as INIT.");
            deviceSet.setCheckPassed(0);
            mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.CURRENT_STATUS_INIT);
        }
    }

    /**
     * In HFP-optional mode the wearable state's ALL check alone is not enough; the HFP handler's
     * own view must agree. A missing HFP handler makes the result false.
     */
    private boolean isAllConnectedInHfpOptional(BluetoothDevice device) {
        boolean allConnected = mWearableState.isConnected(device, Event.ServiceType.ALL);

        if (!mWearableState.getIsHfpOptional()) {
            return allConnected;
        } else {
            DLog.d(TAG, "isAllConnectedInHfpOptional() - Support HFP optional. It need to double check.");
            boolean hfpConnected = false;

            ProfileHandler handler = getProfileHandler("HFP");
            if (handler != null) {
                hfpConnected = ((HFPHandler) handler).isHfpConnected(device);
            }
            return allConnected && hfpConnected;
        }
    }

    /**
     * Cancels a pending run but keeps the NotifyEvent and its last-state map, so later triggers
     * for the address reuse the same object.
     */
    protected void clearNotifyEventTask(String address) {
        if (mNotifyEventTask.get(address) != null) {
            NotifyEvent notiEvent = mNotifyEventTask.get(address);
            mDelayedNotifyHandler.removeCallbacks(notiEvent);
        }
    }

    /**
     * Creates the per-address NotifyEvent lazily without event data. Until setEventData runs, its
     * device is null and run() returns at once. setConnectedStatus uses it only to reach the state
     * map.
     */
    public NotifyEvent getNotifyEventTask(BluetoothDevice device) {
        if (mNotifyEventTask.get(device.getAddress()) == null) {
            NotifyEvent notifyEvent = new NotifyEvent();
            mNotifyEventTask.put(device.getAddress(), notifyEvent);
        }
        return mNotifyEventTask.get(device.getAddress());
    }

    /**
     * Acts only on CONNECTED, and serviceState must be non-null. It records the device as last
     * connected and used, creates or reinitialises its auto-connect set, and removes its auto
     * connecter. It then sends command 24 to reset recovery retry counts: the SPP and SCS counts
     * only when the connection controller reports them recovered, and the GSIM SPP count always.
     */
    private void setAutoConnectionDeviceList(String address, String serviceState) {
        if (address == null) {
            DLog.w(TAG, "setAutoConnectionDeviceList - address is null..");
            return;
        }

        if (serviceState.equals(Event.ServiceState.CONNECTED.name())) {

            DLog.v(TAG, "putLastConnectedDeviceAddr & putDeviceMacForACDeviceSet");
            if (!mWearableState.putLastConnectedDeviceAddr(address)) {
                DLog.w(TAG, "FAIL: putLastConnectedDeviceAddr: " + address);
            }

            if (!mWearableState.isContainDeviceSet(address)) {
                DLog.d(TAG, "putDeviceMacForACDeviceSet..");
                mWearableState.putDeviceMacForACDeviceSet(address);
            } else {
                mWearableState.initDeviceSetForAC(address);
            }

            DLog.v(TAG, "putLastConnectedDeviceAddr bleAcs when both Connected ..");
            if (!mWearableState.putUsedDeviceList(address)) {
                DLog.w(TAG, "FAIL: putUsedDeviceList: " + address);
            }

            DLog.d(TAG, "SPP & HFP is connected...");

            BluetoothDevice bcDevice = DeviceConverter.getBluetoothDevice(address);
            getConnectionManager().getConnectionController().removeAutoConnecter(bcDevice);

            Bundle bundle = DeviceConverter.convertToItemBundle(address);

            if (getConnectionManager().getConnectionController().isSppRetryRecoveried(address)) {
                requestCommandWithBundleAndString(24, bundle, "RECONNECTION_STRING_STEP",
                        "INIT_RECOVERY_RETRY_CNT_SPP");
            }
            if (getConnectionManager().getConnectionController().isScsRetryRecoveried(address)) {
                requestCommandWithBundleAndString(24, bundle, "RECONNECTION_STRING_STEP",
                        "INIT_RECOVERY_RETRY_CNT_SCS");
            }
            requestCommandWithBundleAndString(24, bundle, "RECONNECTION_STRING_STEP",
                    "INIT_RECOVERY_RETRY_CNT_GSIM_SPP");
        }
    }

    /**
     * Publishes the event unchanged through the ConnectionManager.
     */
    private void notify2Subscriber(int ev, Bundle message) {
        DLog.d(TAG, "Notify2Subscriber for service connection event...");
        getConnectionManager().publishEvent(ev, message);
    }

    /**
     * The bundle's state and type strings go through the two converters below, so a missing or
     * unknown value becomes UNKNOWN state or SPP type before being stored for the device. A bundle
     * without a device still reaches setConnectedState, with a null device.
     */
    private void updateWearableState(int eventID, Bundle data) {
        DLog.v(TAG, "update WearableState...");

        if (data == null) {
            return;
        }

        WearableState wearableState = mWearableState;

        if (wearableState != null) {
            String serviceState = data.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");
            String serviceType = data.getString("BUNDLE_CMKEY_STRING_SERVICETYPE");
            Bundle deviceBundle = (Bundle) data.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");

            Event.ServiceState state = convertStringToServiceState(serviceState);
            Event.ServiceType type = convertStringToServiceType(serviceType);
            BluetoothDevice device = DeviceConverter.convertToBluetoothDevice(deviceBundle);

            wearableState.setConnectedState(device, type, state);

            wearableState.showState();
        } else {
            DLog.w(TAG, "wearableState is NULL !!!");
        }
    }

    /**
     * LOGGED_IN, LOGGED_OUT and any other name become UNKNOWN. SCS login events stored through
     * updateWearableState therefore become UNKNOWN first, and handleSCSLoggedIn or
     * handleSCSLoggedOut then set the SCS state directly.
     */
    private Event.ServiceState convertStringToServiceState(String state) {
        Event.ServiceState stateInfo = Event.ServiceState.UNKNOWN;

        if (state == null) {
            DLog.w(TAG, "Error - convertStringToServiceState: state is null");
            return stateInfo;
        }

        if (state.equals(Event.ServiceState.CONNECTED.name())) {
            stateInfo = Event.ServiceState.CONNECTED;
        } else if (state.equals(Event.ServiceState.CONNECTING.name())) {
            stateInfo = Event.ServiceState.CONNECTING;
        } else if (state.equals(Event.ServiceState.DISCONNECTED.name())) {
            stateInfo = Event.ServiceState.DISCONNECTED;
        } else if (state.equals(Event.ServiceState.DISCONNECTING.name())) {
            stateInfo = Event.ServiceState.DISCONNECTING;
        }

        return stateInfo;
    }

    /**
     * A null name, or any name other than the five listed, gives SPP.
     */
    private Event.ServiceType convertStringToServiceType(String serviceType) {
        Event.ServiceType typeInfo = Event.ServiceType.SPP;

        if (serviceType == null) {
            DLog.w(TAG, "Error - convertStringToServiceType: type is null");
            return typeInfo;
        }

        if (serviceType.equals(Event.ServiceType.SPP.name())) {
            typeInfo = Event.ServiceType.SPP;
        } else if (serviceType.equals(Event.ServiceType.HFP.name())) {
            typeInfo = Event.ServiceType.HFP;
        } else if (serviceType.equals(Event.ServiceType.PAN.name())) {
            typeInfo = Event.ServiceType.PAN;
        } else if (serviceType.equals(Event.ServiceType.GATT.name())) {
            typeInfo = Event.ServiceType.GATT;
        } else if (serviceType.equals(Event.ServiceType.SCS.name())) {
            typeInfo = Event.ServiceType.SCS;
        }

        return typeInfo;
    }

    /**
     * Writing false re-enables the single scheduled HFP retry for the address.
     */
    public void setHFPRetryPerformed(String address, boolean flag) {
        mHFPRetryPerformed.put(address, flag);
    }

    /**
     * An empty map or an absent address reads as false.
     */
    public boolean isHFPRetryperformed(String address) {

        if (mHFPRetryPerformed.isEmpty()) {
            return false;
        }
        if (mHFPRetryPerformed.get(address) == null) {
            DLog.w(TAG, "mHFPRetryPerformed.get is null ");
            return false;
        }
        return mHFPRetryPerformed.get(address);

    }

    /**
     * Aggregated ALL-profile notifier for one device. triggerNotifyEvent stores the latest device
     * bundle and state and posts this task. run() checks whether the combined profile state
     * differs from the last value reported in StateMap. If it does, it publishes event 533 with
     * type ALL, writes the connection record and updates auto-connect bookkeeping.
     */
    class NotifyEvent implements Runnable {

        private BluetoothDevice device = null;
        private Bundle deviceBundle;
        private String state = null;
        private String reason = null;
        /**
         * Last state actually reported for each address. It is written only after a notification
         * is published, or by isStateChanged itself on a first DISCONNECTED.
         */
        private HashMap<String, String> StateMap = null;
        private Object lastStateMutex = new Object();

        /**
         * Starts as UNKNOWN and NORMAL with no device, so run() does nothing until setEventData
         * supplies a bundle that converts to a device.
         */
        NotifyEvent() {
            StateMap = new HashMap<>();
            state = Event.ServiceState.UNKNOWN.name() ;
            reason = Event.ReasonType.NORMAL.name();
        }

        /**
         * Also sets the reason, but run() overwrites the reason for every CONNECTED, so the value
         * set here lasts only for other states.
         */
        public void setEventData(Bundle deviceBundle, String state, String reason) {

            setEventData(deviceBundle, state);
            this.reason = reason;
        }

        /**
         * The device is read from the bundle on every call, so a bundle that does not convert
         * leaves device null and makes run() return early.
         */
        public void setEventData(Bundle deviceBundle, String state) {

            this.deviceBundle = deviceBundle;
            device = DeviceConverter.convertToBluetoothDevice(deviceBundle);
            this.state = state;
        }

        public void setState2Map(String address, String state) {
            synchronized (lastStateMutex) {
                StateMap.put(address, state);
            }
        }

        /**
         * On the first report for an address, DISCONNECTED is stored and treated as unchanged, and
         * anything else counts as changed. Later calls compare with the stored value: stored
         * CONNECTED and incoming DISCONNECTED gives true, while stored DISCONNECTED and incoming
         * DISCONNECTED gives false. Because a first DISCONNECTED writes to the map, two calls in a
         * row can answer differently.
         */
        private boolean isStateChanged(String address, String state) {

            synchronized (lastStateMutex) {

                String lastState = StateMap.get(address);

                if (lastState == null) {
                    if (state.equals(Event.ServiceState.DISCONNECTED.name())) {
                        DLog.w(TAG, "last state is null, current state is disconnected, ignore notify " + "& update laststate to DISCONNECTED");
                        setState2Map(address, Event.ServiceState.DISCONNECTED.name());
                        return false;
                    } else {
                        return true;
                    }
                } else if (lastState.equals(state)) {
                    return false;
                } else {
                    return true;
                }
            }

        }

        @Override
        public void run() {

            if (device == null) {
                DLog.d(TAG, "NotifyEvent device is null");
                return;
            }

            if (state.equals(Event.ServiceState.CONNECTING.name()) || state.equals(Event.ServiceState.DISCONNECTING.name())) {
                DLog.d(TAG, "NotifyEvent state: " + state);
                return;
            }

            boolean isConnected = false;
            boolean isDisconnected = false;

            if (Event.ServiceState.CONNECTED.name().equals(state)) {
                isConnected = mWearableState.isConnected(device, Event.ServiceType.ALL);

                // A CONNECTED that follows Bluetooth being turned on is tagged BT_ON once.
                // Resetting the latest BT state to -1 makes later connections report NORMAL.
                if (mWearableState.getLatestBtState() == BluetoothAdapter.STATE_ON) {
                    DLog.d(TAG, "Connected form BT on");
                    reason = Event.ReasonType.BT_ON.name();
                    mWearableState.setLatestBtState(-1);
                } else {
                    reason = Event.ReasonType.NORMAL.name();
                }
            } else if (Event.ServiceState.DISCONNECTED.name().equals(state)) {
                isDisconnected = mWearableState.isDisconnected(device, Event.ServiceType.ALL);
            }

            boolean isHMRequest = isNeedResponse2HM(device.getAddress());
            DLog.d(TAG, "isHMRequest:  " + isHMRequest);

            // Suppresses duplicates. An unchanged CONNECTED is always dropped, and an unchanged
            // DISCONNECTED only when no HM response is pending. A first-ever DISCONNECTED with
            // isHMRequest true gets past this check, even though isStateChanged has just stored
            // DISCONNECTED.
            if (!isStateChanged(device.getAddress(), state)) {
                if (Event.ServiceState.CONNECTED.name().equals(state) || (Event.ServiceState.DISCONNECTED.name().equals(state) && !isHMRequest)) {
                    DLog.w(TAG, "Connection all event duplicated(" + state + ") : " + device.getAddress());
                    return;
                }
            }

            if (isConnected) {
                String address = device.getAddress();
                boolean supports3G = true;
                supports3G = mWearableState.isScsSupported(address);
                DLog.d(TAG, "3G/WIFI supportable: ( " + supports3G + " )");
            }

            // isStateChanged is asked again here. After a first-ever DISCONNECTED it now returns
            // false, so the auto-lock-off intent is sent only when a different state had been
            // reported before.
            if (isDisconnected && isStateChanged(device.getAddress(), state)
                    && mWearableState.isRequestedDeviceList(device.getAddress())) {

                DLog.v(TAG, "ServiceController, isDisconnected : " + device.getAddress());

                String address = device.getAddress();
                boolean isAutoLockService = mWearableState.getAutoLockService(address);
                if (isAutoLockService) {
                    DLog.d(TAG, "10.disconnected, send ACTION_AUTO_LOCK_SERVICE (false)");
                    AutoLockManager.SendAutoLockServiceIntent(getConnectionManager(), device, false);
                }
            }

            if (isConnected || isDisconnected) {
                handleConnectedOrDisconnected();
            }

        }

        /**
         * Builds the ALL notification. It is dropped for devices not on the requested list, or
         * while an SPP retry is still going on; in those cases StateMap is not updated, so the
         * same state counts as new next time. After publishing, a CONNECTED is written to the
         * database and passed to setAutoConnectionDeviceList, and the state is stored. A
         * DISCONNECTED also clears both per-address response flags.
         */
        private void handleConnectedOrDisconnected() {

            Bundle bundle = new Bundle();

            bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
            bundle.putString("CM_DEVICE_ADDRESS", device.getAddress());
            bundle.putString("CM_DEVICE_NAME", getDeviceName(device));
            bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
            bundle.putString("BUNDLE_CMKEY_STRING_REASONTYPE", reason);
            bundle.putString("BUNDLE_CMKEY_STRING_SERVICESTATE", state);

            boolean bIsRequestedDevice = mWearableState.isRequestedDeviceList(device.getAddress());

            if (!bIsRequestedDevice) {
                DLog.w(TAG, "this device is not requested through HM..skip CM Service : " + device.getAddress());

                return;
            }

            if (mWearableState.getContinuingSPPRetry()) {
                DLog.d(TAG, "On trying to retry SPP. so don't send noti to HM.");
                return;
            }

            DLog.d(TAG, "[HM] NOTIFY EVENT (BT_ALL) " + state + " : " + device.getAddress() + " / " + reason);

            notify2Subscriber(533, bundle);

            if (Event.ServiceState.CONNECTED.name().equals(state)) {
                DatabaseUtils.writeBasicConnectionDb(mDBManager, mLocationController, device.getAddress(),
                        Event.ServiceState.CONNECTED.name(), reason);
            }

            DLog.v(TAG, "this device is requested throgh HM : " + device.getAddress() + ", " + bIsRequestedDevice);

            setAutoConnectionDeviceList(device.getAddress(), state);

            // Storing the state only after publishing is what makes the next identical event a
            // duplicate in run().
            setState2Map(device.getAddress(), state);

            if (state.equals(Event.ServiceState.CONNECTED.name()))
                getConnectionManager().getConnectionController().showToast("ALL Profile Connected ");
            else if (state.equals(Event.ServiceState.DISCONNECTED.name())) {
                getConnectionManager().getConnectionController().showToast("ALL Profile Disconnected");
                setNeedResponse2HM(device.getAddress(), false);
                setConnectResponse(device.getAddress(), false);
            }
        }
    }

    /**
     * Posted SAP_CONNECTION_RECOVERY_WAITING_TIME after SPP drops while HFP is connected. When it
     * runs it checks again: HFP must still be CONNECTED and SPP still down, and only then is
     * command 21 requested with type ALL.
     */
    class SPPConnectionRetryTask implements Runnable {

        private BluetoothDevice mDevice = null;

        public SPPConnectionRetryTask(BluetoothDevice device) {
            mDevice = device;
            DLog.v(TAG, "SPPConnectionRetryTask for device " + device.getAddress());
        }

        @Override
        public void run() {
            DLog.d(TAG, "Retry SPP Connection for " + mDevice.getAddress());

            Bundle bundle = DeviceConverter.convertToItemBundle(mDevice.getAddress());
            if (mWearableState.getServiceState(mDevice, Event.ServiceType.HFP).equals(Event.ServiceState.CONNECTED)) {
                DLog.v(TAG, "SPP Reconnection after remote fail");

                boolean isSPPConnected = mWearableState.isConnected(mDevice, Event.ServiceType.SPP);
                boolean isHFPConnected = mWearableState.isConnected(mDevice, Event.ServiceType.HFP);

                if (!isSPPConnected && isHFPConnected) {
                    DLog.d(TAG, "Request SPP connection!");

                    requestCommandWithBundleAndString(21, bundle, "BUNDLE_CMKEY_STRING_SERVICETYPE",
                            Event.ServiceType.ALL.name());
                } else {
                    DLog.w(TAG, "SPP already connected or HFP already disconnected, do not retry SPPConnection");
                }
            }
        }

    }

    /**
     * Runs once, HFP_CONNECTION_RECOVERY_WAITING_TIME after an abnormal HFP drop. It gives up if
     * SPP has dropped in the meantime, and otherwise requests only HFP (command 21 with type HFP)
     * if HFP is still down.
     */
    class HFPConnectionRetryTask implements Runnable {

        private BluetoothDevice mDevice = null;

        public HFPConnectionRetryTask(BluetoothDevice device) {
            mDevice = device;
            DLog.v(TAG, "HFPConnectionRetryTask for device " + device.getAddress());
        }

        @Override
        public void run() {
            DLog.d(TAG, "Retry HFP Connection for " + mDevice.getAddress());

            if (!mWearableState.isConnected(mDevice, Event.ServiceType.SPP)) {
                DLog.w(TAG, "SPP is also Disconnected. Dont Retry HFP Connection for "
                        + mDevice.getAddress());
                return;
            }

            boolean isHFPConnected = mWearableState.isConnected(mDevice, Event.ServiceType.HFP);

            if (!isHFPConnected) {
                Bundle bundle = DeviceConverter.convertToItemBundle(mDevice.getAddress());
                DLog.d(TAG, "Request HFP connection!");
                requestCommandWithBundleAndString(21, bundle, "BUNDLE_CMKEY_STRING_SERVICETYPE",
                        Event.ServiceType.HFP.name());
            } else {
                DLog.w(TAG, "HFP already connected");
            }
        }

    }

    /**
     * Stores the switch state in AutoSwitchManager before starting or stopping it.
     */
    private void setAutoSwitchRequest(boolean isSwitchON) {
        DLog.d(TAG, "handleSetAutoSwtichStatus - isSwitchON : " + isSwitchON);
        mAutoSwitchManager.setSwitchState(isSwitchON);
        if (isSwitchON)
            mAutoSwitchManager.start();
        else
            mAutoSwitchManager.stop();
    }

    /**
     * Runs commands off the looper. work() hands each CVMessage to ConnectionManager.excutor, and
     * the helpers inside the Runnable read the message's bundle again. An action such as
     * disconnectAction can therefore change the bundle before it calls another helper.
     */
    private class ServiceControlWorker extends Worker {

        /**
         * Commands 38 and 40 carry no device and may run with a null device. Any other command
         * without a device that converts gets a FAIL response and stops.
         */
        private boolean isNeedDeviceObjectCMD(int command) {
            switch (command) {
                case 38:
                case 40:
                    return false;
            }

            return true;
        }

        @Override
        public void work(final CVMessage message) {

            // work() returns at once. The command runs later on the executor thread, so its reads
            // of wearable state are not ordered with the looper-posted tasks.
            ConnectionManager.excutor.execute(new Runnable() {
                public void run() {

                    Bundle bundle = message.getBundle();
                    int command = message.getCmdID();
                    Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                    // A missing service type defaults to ALL.
                    String serviceType = bundle.getString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                            Event.ServiceType.ALL.name());

                    BluetoothDevice device = DeviceConverter.convertToBluetoothDevice(deviceBundle);

                    if (device == null && isNeedDeviceObjectCMD(command)) {
                        DLog.w(TAG, "Bluetooth device is null!!");

                        Bundle errorBundle = new Bundle();
                        errorBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");

                        response(errorBundle);
                        return;
                    }

                    switch (command) {

                        case 25:
                            DLog.d(TAG, "[HM] REQUESTED : CMD_CONNECT - " + serviceType);
                            connectAllAction(device, serviceType);
                            break;

                        case 21:
                            connectAction(device);
                            break;
                        // Command 32 has no break. After possibly setting the HM response flag, it
                        // falls through and runs the same disconnectAction as command 22.
                        case 32:
                            DLog.d(TAG, "[HM] REQUESTED : CMD_DISCONNECT - " + serviceType);
                            disconnectAllAction(device);

                            DLog.d(TAG, "must call CMD_DISCONNECT also");
                        case 22:
                            disconnectAction(device);
                            break;

                        case 35:
                            manualDisconnectAction(device);
                            break;

                        case 36:
                            cancelAction(device);
                            break;

                        case 39:
                            DLog.d(TAG, "[HM] REQUESTED : CMD_SET_AUTO_CONNECT_MODE");
                            setAutoConnectAction(device, bundle);
                            break;

                        case 38:
                            DLog.d(TAG, "[HM] REQUESTED : CMD_SCS_SETACCOUNT");
                            setScsSetAccountAction(device, bundle);
                            break;

                        case 40:
                            DLog.d(TAG, "[HM] REQUESTED : CMD_SET_AUTO_SWITCH_OFF_ON");
                            setAutoSwitchAction(device, bundle);
                            break;

                        default:
                            DLog.w(TAG, "Invalid service type! Should NOT enter here.");
                            break;
                    }
                }

                // Turning auto-connect off for a device that is not fully connected stops auto
                // connection, requests SCS disconnection when SCS is active, and forgets the
                // device's auto-connect address. Every other combination only sends the answer.
                // The response is always SUCCESS and includes the device bundle.
                private void setAutoConnectAction(BluetoothDevice device, Bundle bundle) {
                    DLog.d(TAG, "setAutoConnectAction");

                    boolean isAutoConnect = bundle.getBoolean("BUNDLE_CMKEY_BOOLEAN_IS_ACMODE");

                    boolean isConnected = mWearableState.isConnected(device, Event.ServiceType.ALL);

                    if (!isAutoConnect && !isConnected) {

                        DLog.w(TAG, "CMD_SET_AUTO_CONNECT_MODE - Stop AC mode!!");
                        getConnectionManager().getConnectionController().stopAutoConnection(device);
                        boolean requested = disconnectSCS(device);
                        if (requested) {
                            DLog.d(TAG, "CMD_SET_AUTO_CONNECT_MODE - stop SCS");
                        }

                        getConnectionManager().getConnectionController().removeACAddress(device.getAddress());

                        DLog.d(TAG, "CMD_SET_AUTO_CONNECT_MODE - Remove AC address : " + device.getAddress());
                    }

                    Bundle deviceBundle = DeviceConverter.convertToItemBundle(device);

                    Bundle resultBundle = new Bundle();

                    resultBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
                    resultBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);

                    DLog.v(TAG, "CMD_SET_AUTO_CONNECT_MODE complete.");
                    response(resultBundle);
                }

                // The response carries setAccount's outcome as mapped by callSetAccount. The
                // device argument is not used.
                private void setScsSetAccountAction(BluetoothDevice device, Bundle bundle) {
                    DLog.d(TAG, "setScsSetAccountAction");

                    Bundle resultBundle = callSetAccount(bundle);

                    response(resultBundle);
                }

                // Always answers SUCCESS after applying the switch state. Command 40 may arrive
                // without a device.
                private void setAutoSwitchAction(BluetoothDevice device, Bundle bundle) {
                    DLog.d(TAG, "setAutoSwitchAction");
                    boolean isSwitchON = bundle.getBoolean("BUNDLE_CMKEY_BOOLEAN_IS_AUTOSWITCH");

                    DLog.d(TAG, "CMD_SET_AUTO_SWITCH_OFF_ON : " + isSwitchON);

                    setAutoSwitchRequest(isSwitchON);

                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");

                    DLog.v(TAG, "CMD_SET_AUTO_SWITCH_OFF_ON complete.");
                    response(resultBundle);
                }

                // Forwards the whole message to a single profile handler. SPP and HFP first set
                // the BR/EDR connecting flag and are sent only when the device lists that type as
                // supportable. PAN and SCS clear the flag and are sent without checking that list.
                // The answer names the requested type with SUCCESS or FAIL; when neither block
                // runs, for example for an unsupported SPP, no error type is set.
                private void singleCommand4Profiles(BluetoothDevice device, String serviceType) {

                    if (device == null) {
                        return;
                    }

                    DLog.d(TAG, " singleCommand4Profiles : " + message.getCmdID() + ", " + device.getAddress() + ", "
                            + serviceType);

                    if (serviceType.equals(Event.ServiceType.SPP.name()) || serviceType.equals(Event.ServiceType.HFP.name())) {
                        DLog.d(TAG, "set BR/EDR Connecting Flag to true ");
                        mWearableState.setBREDRConnectingFlag(device, true);
                    }

                    Bundle retBundle = new Bundle();
                    retBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                            DeviceConverter.convertToItemBundle(device));

                    ArrayList<String> requestedService = new ArrayList<>();
                    requestedService.add(serviceType);

                    retBundle.putStringArrayList("BUNDLE_CMKEY_STRINGLIST_SERVICETYPELIST", requestedService);

                    ArrayList<String> supportableServiceList = mWearableState.getSupportableServices(device.getAddress());

                    ProfileHandler handler = getProfileHandler(serviceType);

                    if (supportableServiceList == null) {
                        DLog.w(TAG, "singleCommand4Profiles : supportableServiceList is Null");
                        return;
                    }

                    if (handler != null) {
                        if (supportableServiceList.contains(serviceType)) {
                            boolean result = handler.requestMessage(message);
                            if (result) {
                                if (serviceType.equals(Event.ServiceType.SPP.name())) {
                                    // A successful SPP request moves the device's connection step
                                    // to SPP_REQUEST_ING.
                                    mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.SPP_REQUEST_ING);
                                }
                                retBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
                            } else {
                                retBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
                                DLog.w(TAG, "Request message FAIL: unset BR/EDR Connecting Flag");
                                mWearableState.setBREDRConnectingFlag(device, false);
                            }
                        }

                        if (serviceType.equals(Event.ServiceType.PAN.name()) || serviceType.equals(Event.ServiceType.SCS.name())) {
                            mWearableState.setBREDRConnectingFlag(device, false);
                            boolean result = handler.requestMessage(message);

                            if (result) {
                                retBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
                            } else {
                                retBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
                            }
                        }
                    }

                    response(retBundle);

                    // After answering, a request that is neither SCS nor WIFIP2P replaces the
                    // waiting type only if the device already has a waiting entry. This path never
                    // creates a new one.
                    if (!serviceType.equals(Event.ServiceType.WIFIP2P.name()))
                    {
                        if (!serviceType.equals(Event.ServiceType.SCS.name()) && mWaitingConnectionInfoMap.containsKey(device.getAddress())) {
                            setWaitingConnectionInfo(device.getAddress(), serviceType);
                        }
                    }
                }

                // Sends the message to the SPP handler and then the HFP handler, for the types the
                // device supports. A skipped type or a missing handler counts as success. The
                // answer uses type ALL and reports SUCCESS only if neither request failed, and
                // both waiting entries are then cleared. If all Bluetooth profiles and SCS are
                // already down, a DISCONNECTED notification is triggered directly.
                private void disconnectAll(BluetoothDevice device, CVMessage message) {

                    if (device == null) {
                        DLog.w(TAG, "disconnectAll : Device Null");
                        return;
                    }

                    DLog.d(TAG, "disconnectAll : " + message.getCmdID() + ", " + device.getAddress());

                    ArrayList<String> supportableServiceList = mWearableState.getSupportableServices(device.getAddress());
                    ProfileHandler handler = getProfileHandler(Event.ServiceType.SPP.name());
                    boolean resultSPP = true;
                    boolean resultHFP = true;

                    if (handler != null) {

                        if (supportableServiceList.contains(Event.ServiceType.SPP.name())) {
                            resultSPP = handler.requestMessage(message);
                            if (resultSPP) {
                                DLog.d(TAG, "request SPP disconnection command : SUCCESS");
                            } else {
                                DLog.v(TAG, "request SPP disconnection command : FAIL");
                            }
                        } else {
                            DLog.w(TAG, "Skip SPP disconnection (SPP not Supported)");
                        }
                    }

                    handler = getProfileHandler(Event.ServiceType.HFP.name());
                    if (handler != null) {

                        if (supportableServiceList.contains(Event.ServiceType.HFP.name())) {
                            resultHFP = handler.requestMessage(message);
                            if (resultHFP) {
                                DLog.d(TAG, "request HFP disconnection command : SUCCESS");
                            } else {
                                DLog.v(TAG, "request HFP disconnection command : FAIL");
                            }
                        } else {
                            DLog.w(TAG, "Skip HFP disconnection (HFP not Supported)");
                        }
                    }

                    Bundle retBundle = new Bundle();
                    Bundle deviceBundle = DeviceConverter.convertToItemBundle(device);

                    retBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
                    ArrayList<String> requestedService = new ArrayList<>();
                    requestedService.add(Event.ServiceType.ALL.name());
                    retBundle.putStringArrayList("BUNDLE_CMKEY_STRINGLIST_SERVICETYPELIST", requestedService);

                    if (resultSPP && resultHFP) {
                        retBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
                        DLog.v(TAG, "multi connection response : SUCCESS");
                    } else {
                        retBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
                        DLog.v(TAG, "multi connection response : FAIL");
                    }

                    response(retBundle);

                    if (mWaitingConnectionInfoMap.containsKey(device.getAddress())) {
                        removeWaitingConnectionInfo(device.getAddress());
                    }
                    removeSCSWaitingConnectionInfo(device.getAddress());

                    if (mWearableState.isDisconnected(device, Event.ServiceType.ALL)
                            && mWearableState.isDisconnected(device, Event.ServiceType.SCS)) {
                        DLog.d(TAG, "call notify event task to notify to HM about disconnect/cancel response");
                        triggerNotifyEvent(device.getAddress(), deviceBundle, Event.ServiceState.DISCONNECTED.name());
                    }
                }

                // Performs the next missing stage and stops. If SPP is disconnected, SPP is
                // requested. Otherwise, with SPP connected, find peer is requested if incomplete,
                // then feature exchange if invalid, then HFP if ALL is not yet connected. When ALL
                // is connected, SUCCESS is answered.
                private void connectAll(BluetoothDevice device, CVMessage message) {

                    if (device == null) {
                        DLog.w(TAG, "connectAll : device is null");
                        return;
                    }

                    DLog.d(TAG, "connectAll : " + message.getCmdID() + ", " + device.getAddress());

                    ArrayList<String> supportableServiceList = mWearableState.getSupportableServices(device.getAddress());
                    int currentStatus;

                    if (mWearableState.isDisconnected(device, Event.ServiceType.SPP)) {
                        DLog.v(TAG, "set BR/EDR Connecting Flag to true - Reqeust SPP connection");
                        mWearableState.setBREDRConnectingFlag(device, true);

                        ProfileHandler handler = getProfileHandler(Event.ServiceType.SPP.name());

                        if (handler != null) {
                            if (supportableServiceList.contains(Event.ServiceType.SPP.name())) {
                                boolean result = handler.requestMessage(message);
                                if (result) {

                                    AutoConnectSet deviceSet = mWearableState.getACDeviceSet(device.getAddress());
                                    if (deviceSet == null) {
                                        DLog.w(TAG, "connectAll : deviceSet is null.");
                                        return;
                                    }
                                    currentStatus = deviceSet.getCurrentStatus();
                                    // The step only moves forward: a status already at or past
                                    // SPP_REQUEST_ING is left as it is.
                                    if (currentStatus < WearableState.ConnectionStep.SPP_REQUEST_ING.ordinal()) {
                                        mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.SPP_REQUEST_ING);
                                    }
                                    DLog.v(TAG, "request SPP connection");
                                    DLog.d(TAG, "SPP Connection Request: SUCCESS");
                                    getConnectionManager().getConnectionController().showToast("SPP Connection Requested(SUCCESS)");
                                } else {
                                    DLog.w(TAG, "SPP Connection Request: FAIL");
                                    DLog.v(TAG, "unset BR/EDR Connecting Flag - SPP Fail");
                                    getConnectionManager().getConnectionController().showToast("SPP Connection Requested(FAIL)");
                                    mWearableState.setBREDRConnectingFlag(device, false);
                                }
                            } else {
                                DLog.w(TAG, "Skip SPP Connection (SPP not Supported)");
                            }
                        }
                    } else if (mWearableState.isConnected(device, Event.ServiceType.SPP)
                            && !mWearableState.isFindPeerComplete(device.getAddress())) {
                        DLog.d(TAG, "1.findPeer needed");
                        requestFindPeer(device);
                    } else if (mWearableState.isConnected(device, Event.ServiceType.SPP)
                            && !mWearableState.isFeatureExchangeItemValid(device.getAddress())) {
                        DLog.d(TAG, "4.feature exchange needed");
                        requestFeatureExchange(device);
                    } else if (mWearableState.isConnected(device, Event.ServiceType.SPP)
                            && !mWearableState.isConnected(device, Event.ServiceType.ALL)) {
                        DLog.d(TAG, "8.request HFP connection");
                        DLog.v(TAG, "set BR/EDR Connecting Flag to true - Request HFP connection");
                        mWearableState.setBREDRConnectingFlag(device, true);

                        ProfileHandler handler = getProfileHandler(Event.ServiceType.HFP.name());

                        if (handler != null) {
                            if (supportableServiceList.contains(Event.ServiceType.HFP.name())) {
                                boolean result = handler.requestMessage(message);
                                if (result) {
                                    DLog.d(TAG, "HFP Connection Request: SUCCESS");
                                    getConnectionManager().getConnectionController().showToast("HFP Connection Requested(SUCCESS)");
                                } else {
                                    DLog.w(TAG, "HFP Connection Request: FAIL");
                                    DLog.v(TAG, "unset BR/EDR Connecting Flag - HFP Fail");
                                    getConnectionManager().getConnectionController().showToast("HFP Connection Requested(FAIL)");
                                    mWearableState.setBREDRConnectingFlag(device, false);
                                }
                            } else {
                                DLog.w(TAG, "Skip HFP Connection (HFP not Supported)");
                            }
                        }
                    } else if (mWearableState.isConnected(device, Event.ServiceType.ALL)) {

                        // Only this final branch calls response(). The earlier branches leave the
                        // request to proceed through later events and requestWaitingConnection.
                        Bundle retBundle = new Bundle();
                        retBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                                DeviceConverter.convertToItemBundle(device));

                        ArrayList<String> requestedService = new ArrayList<>();
                        requestedService.add(Event.ServiceType.ALL.name());
                        retBundle.putStringArrayList("BUNDLE_CMKEY_STRINGLIST_SERVICETYPELIST", requestedService);

                        retBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
                        DLog.v(TAG, "multi connection response : SUCCESS");
                        response(retBundle);

                        if (mWaitingConnectionInfoMap.containsKey(device.getAddress())) {
                            removeWaitingConnectionInfo(device.getAddress());
                        }
                        // Find-peer completion is reset once everything is connected, so the next
                        // pass through connectAll or requestWaitingConnection with SPP up asks for
                        // find peer again.
                        mWearableState.setFindPeerComplete(device.getAddress(), false);
                    }
                }

                // Entry point for command 25, and it sets the HM response flag even when sType is
                // null. SCS requests go straight to connectAction. For other types, Bluetooth is
                // switched on if needed (the address is saved first), the auto-switch restarts,
                // device info may trigger discovery, and an auto-connect set is created if
                // missing. An unbonded device restarts its checkPassed value from 0.
                private void connectAllAction(BluetoothDevice device, String serviceType) {
                    DLog.d(TAG, "connectAllAction");
                    String sType = serviceType;

                    DLog.d(TAG, "need to set force state for sending the Notify Event.");
                    setNeedResponse2HM(device.getAddress(), true);

                    if (sType == null) {
                        DLog.w(TAG, "connectAllAction : sType is null.");
                        return;
                    }

                    if (sType.equals(Event.ServiceType.SCS.name())) {
                        DLog.d(TAG, "connectAllAction : It must be requested SCS connection");
                        connectAction(device);
                        return;
                    }

                    if (!BluetoothUtil.isBluetoothEnabled()) {
                        DLog.d(TAG, "turn on bluetooth first, save addr");
                        mWearableState.setManualConnectionAddr(device.getAddress());
                        BluetoothUtil.enableBluetooth();
                    }

                    setConnectResponse(device.getAddress(), true);
                    restartAutoSwitch();
                    checkDeviceDiscovery(device);

                    if (!mWearableState.isContainDeviceSet(device.getAddress())) {
                        DLog.d(TAG, "putDeviceMacForACDeviceSet for CMD_CONNECTALL");
                        mWearableState.putDeviceMacForACDeviceSet(device.getAddress());
                    }

                    AutoConnectSet deviceSet = mWearableState.getACDeviceSet(device.getAddress());
                    if (deviceSet == null) {
                        DLog.w(TAG, "connectAllAction : deviceSet is null.");
                        return;
                    }

                    if (getBondState(device) == BluetoothDevice.BOND_NONE) {
                        DLog.d(TAG, "Bond State is BOND_NONE. need to update mCurrentStatus.");
                        deviceSet.setCheckPassed(0);
                        mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.CURRENT_STATUS_INIT);
                    }

                    // Filters duplicate requests using checkPassed. A value at or above
                    // SPP_REQUEST_ING's ordinal but below 100 is raised to 100 and the request is
                    // dropped. The next request then sees 100 and goes on to connectAction.
                    if (deviceSet.getCheckPassed() >= WearableState.ConnectionStep.SPP_REQUEST_ING.ordinal()) {
                        if (deviceSet.getCheckPassed() < 100) {
                            DLog.d(TAG, "mCurrentStatus set SPP_REQUEST_ING. Already request SPP connection, so return.");
                            deviceSet.setCheckPassed(100);
                            return;
                        } else {
                            DLog.d(TAG, "mCurrentStatus set into SPP_REQUEST_ING again. Once passed by HM Connection.");
                        }
                    }

                    connectAction(device);
                }

                // Only sets the HM response flag, and only while SCS is not connected. The
                // disconnection itself is done by disconnectAction through the fallthrough in
                // work().
                private void disconnectAllAction(BluetoothDevice device) {
                    DLog.d(TAG, "disconnectAllAction");

                    boolean isSCSConnected = mWearableState.isConnected(device, Event.ServiceType.SCS);

                    if (!isSCSConnected) {
                        DLog.d(TAG, "we need to set force state for Bluetooth Disconnection");
                        setNeedResponse2HM(device.getAddress(), true);
                    }
                }

                // Reads type and command from the message again, not from the caller. Non-SCS
                // types are first prepared on the Bluetooth side. ALL then disconnects the other
                // last-connected devices, records the device type and runs connectAll. Any other
                // type goes to singleCommand4Profiles.
                private void connectAction(BluetoothDevice device) {

                    DLog.d(TAG, "connectAction");

                    Bundle bundle = message.getBundle();
                    int command = message.getCmdID();

                    Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                    String serviceType = bundle.getString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                            Event.ServiceType.ALL.name());

                    // SCS skips the Bluetooth preparation and goes straight to
                    // singleCommand4Profiles below.
                    if (!serviceType.equals(Event.ServiceType.SCS.name())) {
                        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            adapterDisabledAction(serviceType, command, device);
                        }

                        if (serviceType.equals(Event.ServiceType.ALL.name())) {
                            setConnectionRequestedDevice(device);
                        }

                        // Pending data-exchange disconnect tasks are removed only when no waiting
                        // entry exists yet for the address.
                        if (!getWaitingConnectionInfo().containsKey(device.getAddress())) {
                            DLog.v(TAG, "remove DisconnectTask timers.");
                            getConnectionManager().getDataExchangeController().removeDisconnectTask(device.getAddress(), device);
                        }

                        setWaitingConnectionInfo(device.getAddress(), serviceType);

                        // An unbonded device gets command 19 instead, and the connection stops
                        // here. The waiting entry set just above stays in place.
                        if (!mWearableState.isBonded(device)) {
                            requestCommandWithBundle(19, deviceBundle);
                            return;
                        }
                        setServiceDiscovery(device);
                    }

                    // For ALL, every other bonded last-connected device is asked to disconnect
                    // (command 22) before this device's connection starts.
                    if (serviceType.equals(Event.ServiceType.ALL.name())) {
                        DisconnectALLforOtherDevices(device);

                        mWearableState.setDeviceType(device);

                        connectAll(device, message);

                    } else {

                        singleCommand4Profiles(device, serviceType);
                    }
                }

                // Types declared before ALL in Event.ServiceType go to singleCommand4Profiles. ALL
                // and later types clear the waiting entry, stop and forget auto connection, and
                // then branch into ALL, SWITCH or UPDATE. serviceType must be an Event.ServiceType
                // name, since valueOf throws otherwise.
                private void disconnectAction(BluetoothDevice device) {

                    DLog.d(TAG, "disconnectAction");

                    Bundle bundle = message.getBundle();
                    String serviceType = bundle.getString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                            Event.ServiceType.ALL.name());

                    if (Event.ServiceType.valueOf(serviceType).ordinal() < Event.ServiceType.ALL.ordinal()) {

                        DLog.d(TAG, "do not need to send msg to Gear!!");
                        singleCommand4Profiles(device, serviceType);

                    } else {

                        removeWaitingConnectionInfo(device.getAddress());

                        DLog.w(TAG, "if Auto Connection is working...request to disconnect LE");
                        getConnectionManager().getConnectionController().stopAutoConnection(device);

                        DLog.v(TAG, "Remove Auto Conneciton List for Local Disconnect");
                        getConnectionManager().getConnectionController().removeACAddress(device.getAddress());

                        if (serviceType.equals(Event.ServiceType.ALL.name())) {
                            sendDisconnectNotification(device, false);
                        } else if (serviceType.equals(Event.ServiceType.SWITCH.name())) {
                            sendDisconnectNotification(device, true);
                        } else if (serviceType.equals(Event.ServiceType.UPDATE.name())) {
                            DLog.d(TAG, "disconnectAction for update - " + device.getAddress());

                            mWearableState.setConnectedDeviceBeforeUpdate(device.getAddress());

                            // UPDATE is rewritten to ALL inside the message itself, so
                            // manualDisconnectAction, which reads the bundle again, takes its
                            // full-disconnect branch.
                            bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
                            message.setBundle(bundle);

                            manualDisconnectAction(device);
                        }
                    }
                }

                // The data exchange controller's address is set only while some Bluetooth profile
                // or SCS is still up. The disconnected notification is sent either way, and
                // isSwitch tells the switch case apart.
                private void sendDisconnectNotification(BluetoothDevice device, boolean isSwitch) {

                    if (!mWearableState.isDisconnected(device, Event.ServiceType.ALL)
                            || !mWearableState.isDisconnected(device, Event.ServiceType.SCS)) {
                        DLog.d(TAG, "setAddress getDataExchangeController");
                        getConnectionManager().getDataExchangeController().setAddress(device.getAddress());
                    }
                    DLog.d(TAG, "manual disconnect with isSwitch " + isSwitch);
                    getConnectionManager().getDataExchangeController().sendDisconnectedNotification(device.getAddress(), device, isSwitch);
                }

                // ALL and SWITCH disconnect SCS when it is active, disconnect every Bluetooth
                // profile, drop the auto-connect address, and reset the SCS retry count if it had
                // recovered. Other types go to singleCommand4Profiles.
                private void manualDisconnectAction(BluetoothDevice device) {

                    DLog.d(TAG, "manualDisconnectAction");

                    Bundle bundle = message.getBundle();
                    String serviceType = bundle.getString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                            Event.ServiceType.ALL.name());

                    DLog.d(TAG, "manualDisconnectAction - Service Type: " + serviceType);

                    if (!serviceType.equals(Event.ServiceType.ALL.name()) && !serviceType.equals(Event.ServiceType.SWITCH.name())) {
                        DLog.d(TAG, "single profile control");
                        singleCommand4Profiles(device, serviceType);

                    } else {
                        DLog.v(TAG, "check whether SCS service to Disconnect is exist");
                        disconnectSCS(device);
                        disconnectAll(device, message);
                        DLog.v(TAG, "Remove Auto Conneciton List for Local Disconnect");
                        getConnectionManager().getConnectionController().removeACAddress(device.getAddress());

                        if (getConnectionManager().getConnectionController().isScsRetryRecoveried(device.getAddress())) {
                            Bundle itemBundle = DeviceConverter.convertToItemBundle(device.getAddress());
                            requestCommandWithBundleAndString(24, itemBundle,
                                    "RECONNECTION_STRING_STEP", "INIT_RECOVERY_RETRY_CNT_SCS");
                        }
                    }
                }

                // Works like manualDisconnectAction, but it also clears the waiting entry and
                // stops auto connection with false, and it leaves the auto-connect address in
                // place.
                private void cancelAction(BluetoothDevice device) {

                    DLog.d(TAG, "cancelAction");

                    Bundle bundle = message.getBundle();
                    String serviceType = bundle.getString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                            Event.ServiceType.ALL.name());

                    if (!serviceType.equals(Event.ServiceType.ALL.name()) && !serviceType.equals(Event.ServiceType.SWITCH.name())) {
                        DLog.d(TAG, "single profile control");
                        singleCommand4Profiles(device, serviceType);
                    } else {
                        removeWaitingConnectionInfo(device.getAddress());
                        DLog.d(TAG, "if Auto Connection is working...request to disconnect LE");
                        getConnectionManager().getConnectionController().stopAutoConnection(device, false);

                        disconnectSCS(device);
                        disconnectAll(device, message);

                        if (getConnectionManager().getConnectionController().isScsRetryRecoveried(device.getAddress())) {
                            Bundle itemBundle = DeviceConverter.convertToItemBundle(device.getAddress());
                            requestCommandWithBundleAndString(24, itemBundle,
                                    "RECONNECTION_STRING_STEP", "INIT_RECOVERY_RETRY_CNT_SCS");
                        }

                    }
                }

                // Called when the adapter is off. Command 21, or 22 while SCS is down, is answered
                // with FAIL, and a 22 for ALL also drops the auto-connect address. A WIFIP2P
                // request additionally publishes event 578 with WIFIP2P_CONNECT_ERROR.
                private void adapterDisabledAction(String serviceType, int command, BluetoothDevice device) {

                    boolean isSCSConnected = mWearableState.isConnected(device, Event.ServiceType.SCS);

                    if (command == 21
                            || (command == 22 && !isSCSConnected)) {
                        DLog.w(TAG, "CMCommand : " + command + " isSCSConnected : " + isSCSConnected);
                        DLog.w(TAG, "service type : " + serviceType + "invaild state!!!");

                        Bundle resultBundle = new Bundle();
                        resultBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                                DeviceConverter.convertToItemBundle(device.getAddress()));
                        resultBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
                        response(resultBundle);

                        if (command == 22 && serviceType.equals(Event.ServiceType.ALL.name())) {
                            DLog.v(TAG, "BT off. so just remove AC list!!");
                            getConnectionManager().getConnectionController().removeACAddress(device.getAddress());
                        }
                    }

                    if (serviceType.equals(Event.ServiceType.WIFIP2P.name())) {
                        Bundle event = new Bundle();
                        event.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                                DeviceConverter.convertToItemBundle(device));
                        event.putString("BUNDLE_CMKEY_STRING_ERRORCODE",
                                "WIFIP2P_CONNECT_ERROR");
                        getConnectionManager().publishEvent(578, event);
                    }
                }

                // Runs only when the device has no supportable services yet. After reading UUIDs
                // and running service discovery, it checks the list again. If the list is still
                // empty, the connection controller's force-pairing flag is set and command 20 is
                // requested.
                private void setServiceDiscovery(BluetoothDevice device) {

                    ArrayList<String> supportableServiceList = mWearableState.getSupportableServices(device.getAddress());
                    if (supportableServiceList == null || supportableServiceList.isEmpty()) {
                        DLog.v(TAG, "get UUIDs");
                        try {
                            // The returned UUIDs are not kept, and any exception is only printed.
                            device.getUuids();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        mWearableState.setServiceDiscovery(device);
                        supportableServiceList = mWearableState.getSupportableServices(device.getAddress());

                        if (supportableServiceList == null || supportableServiceList.isEmpty()) {
                            getConnectionManager().getConnectionController().setForcePairingFlag(device.getAddress());
                            Bundle bt_bundle = DeviceConverter.convertToItemBundle(device);
                            requestCommandWithBundle(20, bt_bundle);
                        }
                    }
                }
            });
        }
    }

    /**
     * CONNECTED, CONNECTING and LOGGED_OUT count as active SCS states, so disconnectSCS requests a
     * disconnect for them.
     */
    private boolean isEnableSCSServiceState(BluetoothDevice device) {

        boolean isEnableState = false;
        Event.ServiceState state = mWearableState.getServiceState(device, Event.ServiceType.SCS);

        if (state.equals(Event.ServiceState.CONNECTED) || state.equals(Event.ServiceState.CONNECTING) || state.equals(Event.ServiceState.LOGGED_OUT)) {
            isEnableState = true;
            DLog.d(TAG, "SCS Service State is " + state);
        }
        return isEnableState;
    }

    /**
     * Requests command 36 for SCS only while the SCS state is active. The return value tells
     * callers whether a request was made.
     */
    private boolean disconnectSCS(BluetoothDevice device) {
        if (device == null) {
            DLog.w(TAG, "disconnect SCS device is null");
            return false;
        }

        if (isEnableSCSServiceState(device)) {
            Bundle disconnectBundle = DeviceConverter.convertToItemBundle(device);
            DLog.d(TAG, "disconnection with SCS");
            requestCommandWithBundleAndString(36, disconnectBundle,
                    "BUNDLE_CMKEY_STRING_SERVICETYPE",
                    Event.ServiceType.SCS.name());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the name cannot be read.
     */
    private String getDeviceName(BluetoothDevice device) {
        String name = null;
        try {
            name = device.getName();
        } catch (Exception e) {
            DLog.w(TAG, "getDeviceName() : " + e);
        }
        return name;
    }

    /**
     * Returns true at the first other requested device that is bonded and has SPP or HFP
     * connecting or connected. The device itself and unbonded devices are skipped.
     */
    public boolean IsConnectionInProgressOtherDevices(BluetoothDevice device) {
        Iterator<String> iterator = mWearableState.getRequestedDeviceList().iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                BluetoothDevice cmpare = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(iterator.next());
                if (cmpare != null && getBondState(cmpare) == BluetoothDevice.BOND_BONDED)
                    if (!device.getAddress().equals(cmpare.getAddress())) {
                        DLog.v(TAG, "check connection is in progress for other device");

                        if (cmpare != null) {
                            Event.ServiceState spp = mWearableState.getServiceState(cmpare, Event.ServiceType.SPP);
                            Event.ServiceState hfp = mWearableState.getServiceState(cmpare, Event.ServiceType.HFP);

                            if (spp.name().equals(Event.ServiceState.CONNECTING.name())
                                    || spp.name().equals(Event.ServiceState.CONNECTED.name())
                                    || hfp.name().equals(Event.ServiceState.CONNECTING.name())
                                    || hfp.name().equals(Event.ServiceState.CONNECTED.name())) {
                                DLog.d(TAG, "device: " + cmpare.getAddress() + " is not in disconnected state");
                                return true;
                            }
                        }
                    }
            }
        }

        return false;
    }

    /**
     * For every other bonded requested device whose SPP or HFP is not disconnected, requests
     * command 22 with type ALL.
     */
    public void DisconnectALLforOtherReqDevices(BluetoothDevice device) {
        Iterator<String> iterator = mWearableState.getRequestedDeviceList().iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                BluetoothDevice cmpare = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(iterator.next());
                if (cmpare != null && getBondState(cmpare) == BluetoothDevice.BOND_BONDED) {
                    if (!device.getAddress().equals(cmpare.getAddress())) {
                        DLog.v(TAG, "check connection is in progress for other device");

                        if (cmpare != null && (!mWearableState.isDisconnected(cmpare, Event.ServiceType.SPP)
                                || !mWearableState.isDisconnected(cmpare, Event.ServiceType.HFP))) {
                            DLog.d(TAG, "disconnect ALL for HM requested devices....." + cmpare.getAddress());
                            requestCommandWithBundleAndString(22, DeviceConverter.convertToItemBundle(cmpare),
                                    "BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the last-connected list, and unlike DisconnectALLforOtherReqDevices it requests command
     * 22 for every other bonded entry without checking its state.
     */
    private void DisconnectALLforOtherDevices(BluetoothDevice device) {

        Iterator<String> iterator = mWearableState.getLastConnectedDevices().iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                BluetoothDevice cmpare = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(iterator.next());
                if (cmpare != null && getBondState(cmpare) == BluetoothDevice.BOND_BONDED) {
                    if (!device.getAddress().equals(cmpare.getAddress())) {
                        DLog.d(TAG, "disconnect ALL for other devices.....");
                        requestCommandWithBundleAndString(22, DeviceConverter.convertToItemBundle(cmpare),
                                "BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
                    }
                }
            }
        }
    }

    /**
     * Requests command 22 with ALL for every bonded last-connected device, with no device
     * excluded.
     */
    public void DisconnectAllForLastConnectedDevices() {

        DLog.v(TAG, "disconnect ALL for last connected device...");

        Iterator<String> iterator = mWearableState.getLastConnectedDevices().iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                BluetoothDevice lastConnectedDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(iterator.next());
                if (lastConnectedDevice != null && getBondState(lastConnectedDevice) == BluetoothDevice.BOND_BONDED) {

                    DLog.d(TAG, "disconnect ALL for last connected device: " + lastConnectedDevice.getAddress());

                    requestCommandWithBundleAndString(22, DeviceConverter.convertToItemBundle(lastConnectedDevice),
                            "BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
                }
            }
        }
    }

    /**
     * Any exception reads as BOND_NONE, so callers treat a device whose state cannot be read as
     * unbonded.
     */
    private int getBondState(BluetoothDevice device) {

        int state = BluetoothDevice.BOND_NONE;

        try {
            state = device.getBondState();
        } catch (Exception e) {
            DLog.w(TAG, "getBondState() : " + e);
        }

        return state;
    }

    /**
     * Other bonded requested devices whose auto-connect flag is set get command 23 with
     * STOP_AUTO_CONNECTION. For the device itself, a running auto connection is stopped the same
     * way unless its connector is a StandardAutoConnectHandler.
     */
    public void stopAutoConnectionForOtherDevices(BluetoothDevice device) {

        Iterator<String> iterator = mWearableState.getRequestedDeviceList().iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                BluetoothDevice cmpare = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(iterator.next());
                if (cmpare != null && getBondState(cmpare) == BluetoothDevice.BOND_BONDED) {
                    if (!device.getAddress().equals(cmpare.getAddress())) {
                        DLog.v(TAG, "check auto connection is in progress for other device");

                        if (cmpare != null) {
                            AutoConnectSet deviceSet = mWearableState.getACDeviceSet(cmpare.getAddress());
                            if (deviceSet != null && deviceSet.getAutoConnectionFlag()) {
                                DLog.d(TAG, "stop auto connection for devices....."
                                        + cmpare.getAddress());
                                requestCommandWithBundleAndString(23, DeviceConverter.convertToItemBundle(cmpare),
                                        "AUTO_CONNECTION_STRING_STEP", "STOP_AUTO_CONNECTION");
                            }
                        }
                    } else {
                        if (getConnectionManager().getConnectionController().isAutoConnectionRunning(cmpare)) {
                            AutoConnectSet deviceSet = mWearableState.getACDeviceSet(cmpare.getAddress());
                            if (deviceSet != null &&
                                deviceSet.getAutoConnector() instanceof StandardAutoConnectHandler)
                            {
                                DLog.d(TAG, "using Standard, no need to stop auto connection for device: "
                                        + cmpare.getAddress());
                            } else {
                                DLog.d(TAG, "Samsung device, stop auto connection for device: "
                                        + cmpare.getAddress());
                                requestCommandWithBundleAndString(23, DeviceConverter.convertToItemBundle(cmpare),
                                    "AUTO_CONNECTION_STRING_STEP", "STOP_AUTO_CONNECTION");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Treats the received bundle as the device bundle. For requested devices only, it publishes
     * event 533 with type SCS and the given state.
     */
    private void notifyScsConnectionEvent(Bundle message, String serviceState) {

        Bundle deviceBundle = message;
        BluetoothDevice device = DeviceConverter.convertToBluetoothDevice(deviceBundle);

        if (device == null) {
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
        bundle.putString("CM_DEVICE_ADDRESS", device.getAddress());
        bundle.putString("CM_DEVICE_NAME", getDeviceName(device));
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICESTATE", serviceState);

        boolean bIsRequestedDevice = mWearableState.isRequestedDeviceList(device.getAddress());

        if (!bIsRequestedDevice) {
            DLog.w(TAG, "this device is not requested through HM..skip CM Service : " + device.getAddress());
            return;
        }

        DLog.v(TAG, "Connection scs event notify : " + serviceState + " : " + device.getAddress());

        notify2Subscriber(533, bundle);
    }

    /**
     * The connection step moves to FIND_PEER_ING only while SPP is connected. Command 33 is
     * requested either way, including from the SCS paths.
     */
    private void requestFindPeer(BluetoothDevice device) {

        if (device == null) {
            DLog.d(TAG, "device is null.");
            return;
        }
        if (mWearableState.isConnected(device, Event.ServiceType.SPP)) {
            mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.FIND_PEER_ING);
        }
        requestCommandWithBundle(33, DeviceConverter.convertToItemBundle(device));
    }

    /**
     * Sends command 34 with the feature-exchange flag set. The step update follows the same SPP
     * rule as requestFindPeer.
     */
    private void requestFeatureExchange(BluetoothDevice device) {

        if (device == null) {
            DLog.d(TAG, "device is null.");
            return;
        }
        if (mWearableState.isConnected(device, Event.ServiceType.SPP)) {
            mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.FEATURE_EXCHANGE_ING);
        }

        Bundle sendBundle = new Bundle();
        sendBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                DeviceConverter.convertToItemBundle(device));
        sendBundle.putBoolean("BUNDLE_BOOLEAN_FEATURE_EXCHANGE", true);
        getConnectionManager().requestCommand(34, sendBundle);
    }

    /**
     * Runs SAPInitializationTask on a new thread rather than the looper, so its wearable-state
     * updates and handler posts come from that thread.
     */
    public void updateSPPConnectedDevices(SamAccessoryManager manager) {
        DLog.d(TAG, "updateSPPConnectedDevices");
        SAPInitializationTask initTask = new SAPInitializationTask(manager);
        new Thread(initTask, "THR:ServiceController").start();
    }

    /**
     * Marks CONNECTED as already reported for the device, so NotifyEvent treats a later identical
     * CONNECTED as a duplicate and does not publish it.
     */
    public void setConnectedStatus(BluetoothDevice device) {
        getConnectionManager().getServiceController().getNotifyEventTask(device).setState2Map(device.getAddress(),
                Event.ServiceState.CONNECTED.name());
    }

    /**
     * Posted when HFP connects while SPP is down for a used device. It requests command 21 for ALL
     * with a RECOVERY_CASE marker.
     */
    class SppConnectTask implements Runnable {

        private BluetoothDevice mDevice = null;

        public SppConnectTask(BluetoothDevice device) {
            this.mDevice = device;
            DLog.d(TAG, "SppConnectTask for device " + device.getAddress());

        }

        @Override
        public void run() {

            Bundle deviceBundle = new Bundle();
            deviceBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                    DeviceConverter.convertToItemBundle(mDevice));
            deviceBundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                    Event.ServiceType.ALL.name());
            deviceBundle.putString("RECOVERY_CASE", "RECOVERY_CASE");
            DLog.d(TAG, "Request SPP Connectoin for Old Auto Connection(HFP)...");
            getConnectionManager().requestCommand(21, deviceBundle);
        }

    }

    /**
     * Posted 2 s after HFP is disconnected from settings. It requests command 22 for ALL only if
     * SPP is still connected when it runs.
     */
    class SppDisconnectTask implements Runnable {

        private BluetoothDevice mDevice = null;

        public SppDisconnectTask(BluetoothDevice device) {
            this.mDevice = device;
            DLog.d(TAG, "SppDisconnectTask for device " + device.getAddress());
        }

        @Override
        public void run() {
            boolean isSPPConnected = false;
            if (mDevice != null) {
                isSPPConnected = mWearableState.isConnected(mDevice, Event.ServiceType.SPP);
            }
            if (isSPPConnected) {
                DLog.w(TAG, "Request SPP Disconnection as HFP Disconnected");
                Bundle spp_bundle = DeviceConverter.convertToItemBundle(mDevice);
                requestCommandWithBundleAndString(22, spp_bundle, "BUNDLE_CMKEY_STRING_SERVICETYPE",
                        Event.ServiceType.ALL.name());
            }
        }

    }

    /**
     * Requests find peer only if the given service type is still connected when the task runs. It
     * is used for SCS retries and for the SAP start-up path.
     */
    class FindPeerTask implements Runnable {

        private BluetoothDevice mFindPeerDevice = null;
        private Event.ServiceType mServiceType = Event.ServiceType.SPP;

        public FindPeerTask(BluetoothDevice mDevice, Event.ServiceType type) {
            this.mFindPeerDevice = mDevice;
            this.mServiceType = type;
            DLog.v(TAG, "FindPeerTask for device " + mFindPeerDevice.getAddress());
        }

        @Override
        public void run() {
            if (mWearableState.isConnected(mFindPeerDevice, mServiceType)) {
                DLog.d(TAG, "Send Find Peer " + mServiceType + " : "
                        + mFindPeerDevice.getAddress());
                requestFindPeer(mFindPeerDevice);
            }
        }
    }

    /**
     * The first SCS login finds counter 0, waits 0 and stores 1. Failures then retry after 120 s,
     * 240 s and 360 s. From the fifth call the counter stays at 4 and every retry waits 960 s,
     * until clearRetryFindPeerTask removes the counter.
     */
    private void retryFindPeer(BluetoothDevice device) {
        int counter = 0;
        long delayTime = SCS_FIND_PEER_MAX_DELAY_TIME;
        if (mRetryFindPeerCounterMap.get(device.getAddress()) != null) {
            counter = mRetryFindPeerCounterMap.get(device.getAddress());
        }
        DLog.d(TAG, "FindPeerTask counter value " + counter);
        if (counter <= SCS_FIND_PEER_MAX_RETRY_CNT) {
            /*
             * counter 0 - no delay, 1 - 2 minutes, 2 - 4 minutes, 3 - 6 minutes
             */
            delayTime = counter * MULTIPLY_DOUBLE * SCS_FIND_PEER_DELAY_TIME;
            counter++;
            mRetryFindPeerCounterMap.put(device.getAddress(),
                    counter);
        }

        if (mSCSFindPeerRetryTaskMap.get(device.getAddress()) == null) {
            FindPeerTask findPeerTask = new FindPeerTask(device,
                    Event.ServiceType.SCS);
            mSCSFindPeerRetryTaskMap.put(device.getAddress(),
                    findPeerTask);
        }
        DLog.d(TAG, " retryFindPeer, postDelay findPeer for SCS after delay "
                + delayTime);
        FindPeerTask findPeerTask = mSCSFindPeerRetryTaskMap.get(device.getAddress());
        // Removing before posting keeps at most one pending find-peer run per device.
        mSCSFindPeerHandler.removeCallbacks(findPeerTask);
        mSCSFindPeerHandler.postDelayed(findPeerTask, delayTime);
    }

    /**
     * Set when a response must follow even for a repeated DISCONNECTED; NotifyEvent clears it
     * after publishing one.
     */
    public void setNeedResponse2HM(String address, boolean flag) {
        mIsNeedResponse2HM.put(address, flag);
    }

    /**
     * An empty map or an absent address reads as false.
     */
    public boolean isNeedResponse2HM(String address) {

        if (mIsNeedResponse2HM.isEmpty()) {
            return false;
        }

        if (mIsNeedResponse2HM.get(address) == null) {

            DLog.d(TAG, "mIsNeedResponse2HM.get is null ");
            return false;
        }

        return mIsNeedResponse2HM.get(address);
    }

    /**
     * Cleared together with the HM response flag when a DISCONNECTED notification is published.
     */
    public void setConnectResponse(String address, boolean flag) {
        mConnectResponse.put(address, flag);
    }

    /**
     * Requests command 17 with the device wrapped under the wearable-device key.
     */
    private void startDiscovery(BluetoothDevice device) {
        DLog.d(TAG, "startDiscovery()");

        if (device == null) {
            DLog.w(TAG, "startDiscovery : BluetoothDevice is null");
            return;
        }

        Bundle deviceBundle = new Bundle();
        deviceBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                DeviceConverter.convertToItemBundle(device));
        getConnectionManager().requestCommand(17, deviceBundle);
    }

    /**
     * An empty map or an absent address reads as false.
     */
    public boolean isConnectResponse(String address) {

        if (mConnectResponse.isEmpty()) {
            return false;
        }

        if (mConnectResponse.get(address) == null) {

            DLog.d(TAG, "mConnectResponse.get is null ");
            return false;
        }
        return mConnectResponse.get(address);
    }

    /**
     * Returns -1 when no SCSHandler is registered. Otherwise it returns the code from
     * SCSHandler.setAccount.
     */
    private int setAccount(String guid, String appId, String targetAppId, String token, String cc,
                           String emailId, String registrationName, boolean isUsedDataNetwork, int mcc,
                           int mnc, String tokenSecret) {

        ProfileHandler scsHandler = getProfileHandler(Event.ServiceType.SCS.name());
        if (scsHandler == null) {
            DLog.w(TAG, "scs profile handler is not exist!");
            return -1;
        }

        if (scsHandler instanceof SCSHandler) {
            return ((SCSHandler) scsHandler).setAccount(guid, appId, targetAppId, token, cc, emailId,
                                                        registrationName, isUsedDataNetwork, mcc, mnc, tokenSecret);
        } else {
            DLog.w(TAG, "not instance of scs profile handler!");
            return -1;
        }
    }

    /**
     * Maps the code: 0 becomes SUCCESS, 1 becomes FAIL, and anything else, including -1 for a
     * missing handler, becomes ERROR_SCS_ACCOUNT_INVALID_PARAMS. Missing ints read as 0 and
     * missing booleans as false.
     */
    private Bundle callSetAccount(Bundle bundle) {
        String guid = bundle.getString("BUNDLE_CMKEY_STRING_SCS_GUID");
        String appId = bundle.getString("BUNDLE_CMKEY_STRING_SCS_APPID");
        String targetAppId = bundle.getString("BUNDLE_CMKEY_STRING_SCS_TARGETAPPID");
        String token = bundle.getString("BUNDLE_CMKEY_STRING_SCS_TOKEN");
        String cc = bundle.getString("BUNDLE_CMKEY_STRING_SCS_CC");
        String emailId = bundle.getString("BUNDLE_CMKEY_STRING_SCS_EMAILID");
        String appSecret = bundle.getString("BUNDLE_CMKEY_STRING_SCS_APPSECRET");

        String tokenSecret = bundle.getString("BUNDLE_CMKEY_SES_TOKENSECRET");
        boolean isDataUsed = bundle.getBoolean("BUNDLE_CMKEY_BOOLEAN_SCS_DATANETWORK");
        int mcc = bundle.getInt("BUNDLE_CMKEY_INT_SCS_MCC");
        int mnc = bundle.getInt("BUNDLE_CMKEY_INT_SCS_MNC");

        int requestResult = setAccount(guid, appId, targetAppId, token, cc,
                emailId, appSecret, isDataUsed, mcc, mnc, tokenSecret);

        Bundle result = new Bundle();
        if (requestResult == 0) {
            result.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
        } else if (requestResult == 1) {
            result.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
        } else {
            result.putString("BUNDLE_CMKEY_STRING_ERRORTYPE",
                    "ERROR_SCS_ACCOUNT_INVALID_PARAMS");
        }

        return result;
    }

    /**
     * Wraps the device bundle under the wearable-device key and sends the command with nothing
     * else.
     */
    private void requestCommandWithBundle(int command, Bundle deviceBundle) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
        getConnectionManager().requestCommand(command, bundle);
    }

    /**
     * Same wrapping as requestCommandWithBundle, plus one string extra under the given key.
     */
    private void requestCommandWithBundleAndString(int command, Bundle deviceBundle,
                                                   String key, String value) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
        bundle.putString(key, value);
        getConnectionManager().requestCommand(command, bundle);

    }

    /**
     * Keeps one NotifyEvent per address. The latest bundle and state replace any earlier data, and
     * removing before posting means a burst of triggers gives one run with the newest values on
     * the looper. Despite the handler's name, the post has no delay.
     */
    public void triggerNotifyEvent(String address, Bundle deviceBundle, String serviceState) {
        DLog.d(TAG, "triggerNotifyEvent");
        if (mNotifyEventTask.get(address) == null) {
            DLog.d(TAG, "triggerNotifyEvent - null");
            NotifyEvent notiEvent = new NotifyEvent();
            notiEvent.setEventData(deviceBundle, serviceState);
            mNotifyEventTask.put(address, notiEvent);
        }

        DLog.d(TAG, "triggerNotifyEvent - update & do");
        NotifyEvent notiEvent = mNotifyEventTask.get(address);

        notiEvent.setEventData(deviceBundle, serviceState);

        mDelayedNotifyHandler.removeCallbacks(notiEvent);

        mDelayedNotifyHandler.post(notiEvent);
    }

    /**
     * Reacts to data exchange results. For type 1 (find peer), success marks find peer complete,
     * advances the step and replays the waiting connection if SPP is up, then clears SCS retries.
     * Failure cancels all profiles (command 36) when SPP is up, retries when SCS is up, and
     * otherwise clears retries. For type 2 (feature exchange), success resets the step, marks the
     * exchange valid and replays the waiting connection; failure resets the step and cancels all
     * profiles.
     */
    private DataExchangeController.IDataExchangeEventListener mDataExchangeEventListener
            = new DataExchangeController.IDataExchangeEventListener() {
        @Override
        public void onEvent(int type, Bundle bundle) {
            DLog.v(TAG, "onEvent() eventType: " + type);
            String result = bundle.getString("BUNDLE_CMKEY_STRING_ERRORTYPE");
            BluetoothDevice device = DeviceConverter.convertToBluetoothDevice((Bundle) bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE"));

            if (type == 1) {
                if (result.equals("SUCCESS")) {
                    DLog.d(TAG, "3.Request Connection after Find Peer completed");

                    if (device != null) {
                        mWearableState.setFindPeerComplete(device.getAddress(), true);

                        if (mWearableState.isConnected(device, Event.ServiceType.SPP)) {
                                mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.FIND_PEER_COMPLETE);
                                // Passes the event bundle on, so requestWaitingConnection finds
                                // the device under the same wearable-device key.
                                requestWaitingConnection(bundle);
                        }
                        clearRetryFindPeerTask(device);
                    }

                } else if (result.equals("FAIL")) {
                    DLog.w(TAG, "FIND PEER Failed. Check the Reason with SAP");

                    if (device != null) {
                        DLog.v(TAG, "FIND PEER Failed");
                        if (mWearableState.isConnected(device, Event.ServiceType.SPP)) {
                            DLog.d(TAG, "SPP Connected. request CANCEL ALL profile for device"
                                    + device.getAddress() + " as FIND PEER failed.");
                            Bundle deviceBundle = DeviceConverter.convertToItemBundle(device.getAddress());
                            requestCommandWithBundleAndString(36, deviceBundle,
                                    "BUNDLE_CMKEY_STRING_SERVICETYPE",
                                    Event.ServiceType.ALL.name());
                        } else if (mWearableState.isConnected(device, Event.ServiceType.SCS)) {
                            DLog.d(TAG, "SCS is Connected. find peer failed. Retry find peer for "
                                    + device.getAddress());
                            retryFindPeer(device);
                        } else if (!mWearableState.isConnected(device, Event.ServiceType.SCS)) {
                            DLog.d(TAG, "SCS disConnected. init retry find peer counter to zero");
                            LoggerUtil.insertLog(mContext, "G049", "CM_FIND_PEER_FAIL");
                            clearRetryFindPeerTask(device);
                        }
                    }
                }
            } else if (type == 2) {
                DLog.v(TAG, "ServiceController, onEvent() result: " + result);
                if (result.equals("SUCCESS")) {
                    DLog.d(TAG, "7.Request Connection after Feature Exchange completed");

                    if (device != null) {
                        // Success and failure both reset checkPassed and the step to the initial
                        // value. Only success marks the exchange valid.
                        mWearableState.updateCheckPassed(device, 0);

                        mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.CURRENT_STATUS_INIT);

                        mWearableState.setFeatureExchangeItemValid(device.getAddress(), true);

                        requestWaitingConnection(bundle);
                    }
                } else if (result.equals("FAIL")) {
                    DLog.w(TAG, "EVENT_FEATURE_EXCHANGE Failed. Check the Reason with SAP");

                    if (device != null) {
                        DLog.d(TAG, "FE Failed. request CANCEL ALL profile for device" + device.getAddress() + " as FE failed.");
                        DLog.d(TAG, "mCurrentStatus set into CURRENT_STATUS_INIT/PASSED_STATUS_INIT"
                                + "(0) because of FE failed");
                        mWearableState.updateCheckPassed(device, 0);
                        mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.CURRENT_STATUS_INIT);
                        Bundle deviceBundle = DeviceConverter.convertToItemBundle(device.getAddress());
                        if (!mWearableState.isConnected(device, Event.ServiceType.SCS)) {
                            LoggerUtil.insertLog(mContext, "G049", "CM_FEATURE_EXCHANGE_FAIL");
                        }

                        requestCommandWithBundleAndString(
                                36,
                                deviceBundle,
                                "BUNDLE_CMKEY_STRING_SERVICETYPE",
                                Event.ServiceType.ALL.name());

                    }
                }
            } else if (type == 256) {
                // Type 256 only logs the error code of a failure.
                if (result.equals("FAIL")) {
                    int errorCode = bundle.getInt("BUNDLE_CMKEY_INT_ERRORCODE");
                    DLog.w(TAG, "onEvent(), errorCode = " + errorCode);
                }
            }
        }
    };

    /**
     * Rebuilds state for accessories the SAP layer already reports as connected. Each one goes
     * back on the last-connected, requested and used lists and is given to the
     * DataExchangeController, and is then marked according to its transport type.
     */
    class SAPInitializationTask implements Runnable {

        SamAccessoryManager accessoryManager = null;

        public SAPInitializationTask(SamAccessoryManager samAccessoryManager) {

            accessoryManager = samAccessoryManager;
        }

        @Override
        public void run() {

            if (accessoryManager == null) {
                DLog.w(TAG, "accessoryManager is null!");
                return;
            }

            DLog.v(TAG, "Run SAP Connected Device Task");

            List<SamDevice> connectedAccessoryList = accessoryManager.getConnectedAccessories();

            if (connectedAccessoryList == null || connectedAccessoryList.isEmpty()) {
                DLog.w(TAG, "No SAP connected device");
            } else {
                DLog.d(TAG, "get AC device list for SAP");

                for (SamDevice device : connectedAccessoryList) {
                    String name = device.getProductId();
                    DLog.d(TAG, "Device Name : " + name);
                    recoveryConnectedSAPDevice(device);
                }
            }

        }

        private void recoveryConnectedSAPDevice(SamDevice connectedDevice) {

            DLog.d(TAG, "recoveryConnectedSAPDevice address: " + connectedDevice.getAddress());
            DLog.d(TAG, "recoveryConnectedSAPDevice type: " + connectedDevice.getTransportType());
            DLog.d(TAG, "recoveryConnectedSAPDevice productID: " + connectedDevice.getProductId());
            BluetoothDevice device = DeviceConverter.getBluetoothDevice(connectedDevice.getAddress());

            if (device != null) {
                DLog.d(TAG, "SAP connected device. update the device list");

                mWearableState.putLastConnectedDeviceAddr(device.getAddress());
                mWearableState.putRequestedDeviceList(device.getAddress());
                mWearableState.putUsedDeviceList(device.getAddress());

                DLog.d(TAG, "SPP or SCS is connected. set address to DataExchanger");
                getConnectionManager().getDataExchangeController().setAddress(device.getAddress());

                // For Bluetooth transport, SPP is marked connected and SCS disconnected. If ALL
                // then counts as connected, the state map is set to CONNECTED so the next
                // CONNECTED is not reported again. If find peer has not completed, a find peer is
                // posted to run after 500 ms.
                if (connectedDevice.getTransportType() == 2) {
                    doBTAction(device);
                    // BT connection
                    if (mWearableState.isConnected(device, Event.ServiceType.ALL)) {
                        DLog.d(TAG, "All profiles are connected, update state map to CONNECTED");
                        setConnectedStatus(device);
                    }

                    if (!mWearableState.isFindPeerComplete(device.getAddress())) {
                        DLog.d(TAG, "findPeer is needed, requesting findPeer");
                        FindPeerTask findPeerTask = new FindPeerTask(device, Event.ServiceType.SPP);
                        mSPPFindPeerHandler.removeCallbacks(findPeerTask);
                        mSPPFindPeerHandler.postDelayed(findPeerTask, 500);
                    }
                } else if (connectedDevice.getTransportType() == 16) {
                    // SCS connection
                    doSCSAction(device);
                }
            }
        }

        /**
         * SCS is recorded as CONNECTED when isWifiOr3GConnected() is true, and LOGGED_OUT
         * otherwise.
         */
        private void doSCSAction(BluetoothDevice device) {

            DLog.d(TAG, "SAP connected for SCS profile device address: " + device.getAddress());

            boolean isWifi3GEnabled = getConnectionManager().isWifiOr3GConnected();
            if (!isWifi3GEnabled) {
                DLog.d(TAG, " isWifi3GEnabled is false, SCS is Logged out");
                mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.LOGGED_OUT);

            } else {
                DLog.d(TAG, " isWifi3GEnabled is true, SCS is Connected");
                mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.CONNECTED);
            }
        }

        private void doBTAction(BluetoothDevice device) {
            DLog.v(TAG, "Set already SPP connected device to Wearable State : " + device.getAddress());
            mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.CONNECTED);
            mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
        }
    }

    /**
     * Clears the HFP retry flag first. For a used device whose SPP is down, a running BLE
     * auto-connect service and an active SCS set the auto-connect set's remote flag and request
     * SCS disconnection, and that suppresses the SPP connect. Otherwise an SppConnectTask is
     * posted. If SPP is already up, or the device is not a used one, the waiting connection is
     * replayed.
     */
    private void handleHFPConnected(String serviceState, Bundle serviceBundle, BluetoothDevice device,
                                    Intent msgBundle) {
        DLog.v(TAG, "HFP Connected, So Set flag to false");
        setHFPRetryPerformed(device.getAddress(), false);

        boolean isAutoConnectRequest = false;
        boolean isUsedDevice = mWearableState.isUsedDevice(device.getAddress());

        if (!mWearableState.isConnected(device, Event.ServiceType.SPP) && isUsedDevice) {
            if (getConnectionManager().getConnectionController().isRunningBleAutoConnectService()) {
                DLog.d(TAG, "isRunningBleAutoConnectService is true, Request SCS Disconnect");

                if (isEnableSCSServiceState(device)) {
                    AutoConnectSet deviceSet = mWearableState.getACDeviceSet(device.getAddress());

                    if (deviceSet != null) {
                        DLog.w(TAG, "deviceSet is not null, setting remote flag to true");
                        deviceSet.setRemoteFlag(true);
                        mWearableState.updateACdeviceSet(device.getAddress(), deviceSet);
                        isAutoConnectRequest = true;
                    }
                    disconnectSCS(device);
                }
            }

            if (!isAutoConnectRequest) {
                DLog.d(TAG, "remote flag is false, Connect SPP *** Gear HFP initiate scenario");
                SppConnectTask connectTask = new SppConnectTask(device);
                mSPPConnectHandler.post(connectTask);
            }

        } else {
            DLog.w(TAG, "SPP already connected for Old Auto Connection(HFP)...");

            requestWaitingConnection(serviceBundle);
        }
    }

    // Decides whether an HFP disconnection came from the settings side, using the caller
    // package when it is given and otherwise the caller's observable behaviour.
    private boolean isHFPDisconnectedFromSettings(BluetoothDevice device,
                                                  Intent msgBundle,
                                                  boolean isPriorityOn) {
        try {
            String callerName = msgBundle.getStringExtra("com.samsung.bt.hfp.intent.extra.DISCONNECT_CALLING_PACKAGE_NAME");
            DLog.d(TAG, "isHFPDisconnectedFromSettings - caller name : " + callerName);

            // When a caller package is given, the whitelist decides. The toggle happens before the
            // lookup, so consecutive calls pass alternating values.
            if (callerName != null) {
                mIsPassTCR = !mIsPassTCR ? true : false;
                return BluetoothUtil.isHFPWhiteListPackage(callerName, mIsPassTCR);
            } else {
                DLog.d(TAG, "isHFPDisconnectedFromSettings - caller name is null. sdk : "
                        + Build.VERSION.SDK_INT);
                // eng build with the auto test package installed
                if (Build.TYPE.equals("eng") && SharedCommonUtils.isExistPackage(mContext,
                        "com.samsung.watchmanager.cmautotest")) {
                    // mIsPassTCR toggles between true and false on each call.
                    mIsPassTCR = !mIsPassTCR ? true : false;
                    DLog.d(TAG, "isHFPDisconnectedFromSettings - mIsPassTCR : " + mIsPassTCR);
                    return mIsPassTCR;
                } else {
                    // no android auto
                    if (!SharedCommonUtils.isExistPackage(mContext, "com.google.android.projection.gearhead")) {
                        DLog.d(TAG, "isHFPDisconnectedFromSettings - not exist Android Auto");
                        return true;
                    } else {
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        if (adapter != null) {
                            // a discoverable adapter is treated as a settings-made disconnection
                            int mode = adapter.getScanMode();
                            DLog.d(TAG, "isHFPDisconnectedFromSettings - getScanMode : " + mode);
                            if (mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                                DLog.d(TAG, "isHFPDisconnectedFromSettings - getScanMode : DISCOVERABLE");
                                return true;
                            }
                        }
                        // When that package is installed and the adapter is not discoverable, the
                        // HFP priority decides: priority off counts as a settings disconnection.
                        if (!isPriorityOn) {
                            DLog.d(TAG, "isHFPDisconnectedFromSettings - isPriorityOn : false");
                            return true;
                        } else {
                            DLog.d(TAG, "[VOC] isHFPDisconnectedFromSettings - 3rd party app made disconnection");
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, for example a null intent, counts as a settings disconnection.
            DLog.d(TAG, "Catched *" + e.getMessage());
            return true;
        }
    }

    /**
     * Handles HFP dropping to STATE_DISCONNECTED in three cases. A settings-made drop while SPP is
     * up may schedule an SPP disconnect. Any other drop may schedule one HFP retry. A drop from
     * CONNECTING during auto connection is reported as an HFP connection failure.
     */
    private void handleHFPDisconnected(String serviceState, Bundle serviceBundle, BluetoothDevice device,
                                       Intent msgBundle) {
        DLog.v(TAG, "HFP Disconnected");

        int oldState = msgBundle.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE,
                Integer.MIN_VALUE);
        int newState = msgBundle.getIntExtra(BluetoothProfile.EXTRA_STATE, Integer.MIN_VALUE);
        DLog.v(TAG, "HFP status : " + oldState + " -> " + newState);

        if (newState == BluetoothProfile.STATE_DISCONNECTED) {

            boolean isPriorityOn = false;
            // The cast holds because this path runs only when isSupportHfpSlot() is true, since
            // handleEventStateChange drops HFP events otherwise. That is also when initHFPHandler
            // registered HFPHandlerForSAMSUNG.
            HFPHandlerForSAMSUNG handler = (HFPHandlerForSAMSUNG) getProfileHandler("HFP");
            isPriorityOn = handler != null ? handler.isPriorityOn(device) : false;
            boolean isSPPConnected = mWearableState.isConnected(device, Event.ServiceType.SPP);

            // isHFPDisconnectedFromSettings is checked last, so its mIsPassTCR toggle happens only
            // for a DISCONNECTING to DISCONNECTED change while SPP is up.
            if (oldState == BluetoothProfile.STATE_DISCONNECTING && isSPPConnected &&
                isHFPDisconnectedFromSettings(device, msgBundle, isPriorityOn)) {
                // In HFP-optional mode with priority off, SPP stays up. Otherwise an SPP
                // disconnection is scheduled after 2 s and the retry flag is reset.
                if (mWearableState.getIsHfpOptional() && !isPriorityOn) {
                    DLog.d(TAG, "HFP disconnected from Settings scenario is allowed.");
                } else {
                    // If SPP is still connected even though HFP is disconnected, it means disconnection of
                    // HFP is not caused by abnormal state.
                    // so we handle SPP disconnection
                    DLog.d(TAG, "SPP Disconnect *** HFP Disconnected from Settings scenario");

                    SppDisconnectTask disconnectTask = new SppDisconnectTask(device);
                    mSPPDisconnectHandler.postDelayed(disconnectTask, 2000);

                    setHFPRetryPerformed(device.getAddress(), false);
                }
            } else {

                DLog.w(TAG, "HFP Disconnected abnormally!");

                // One retry per cycle. The first abnormal drop with SPP up schedules
                // HFPConnectionRetryTask after 3 s and sets the flag. The next abnormal drop sees
                // the flag, clears the BR/EDR connecting flag and resets the retry flag, so a
                // later drop may retry again.
                if (isSPPConnected && !isHFPRetryperformed(device.getAddress())) {
                    setHFPRetryPerformed(device.getAddress(), true);
                    DLog.v(TAG, "Schedule HFP connection Again");

                    if (mHFPConnRetryTask.get(device.getAddress()) == null) {
                        HFPConnectionRetryTask retryTask = new HFPConnectionRetryTask(device);
                        mHFPConnRetryTask.put(device.getAddress(), retryTask);
                    }
                    HFPConnectionRetryTask retryTask = mHFPConnRetryTask.get(device.getAddress());
                    mHFPReconnectHandler.removeCallbacks(retryTask);
                    mHFPReconnectHandler.postDelayed(retryTask, HFP_CONNECTION_RECOVERY_WAITING_TIME);

                } else {
                    if (isSPPConnected) {
                        DLog.w(TAG, "HFP connection already retried. Unset BR/EDR flag.");
                        mWearableState.setBREDRConnectingFlag(device, false);
                    }

                    setHFPRetryPerformed(device.getAddress(), false);
                    DLog.w(TAG, "Either SPP is already disconnected or HFP connection already retried. Ignore this time");
                }
            }

            // A failed HFP connect during auto connection clears the auto-connect flag and reports
            // HFP_CONNECTION_FAIL as command 23, reusing the event bundle.
            if (oldState == BluetoothProfile.STATE_CONNECTING) {
                AutoConnectSet deviceSet = mWearableState.getACDeviceSet(device.getAddress());

                if (deviceSet != null) {
                    DLog.d(TAG, "Received HFP State (connecting->disconnected), AC Flag is "
                            + deviceSet.getAutoConnectionFlag());

                    if (deviceSet.getAutoConnectionFlag()) {
                        // Auto Connection is running state, inform HFP
                        // Disconnected at HFP Connection!!!
                        deviceSet.setAutoConnectionFlag(false);
                        mWearableState.updateACdeviceSet(device.getAddress(), deviceSet);

                        serviceBundle.putString("AUTO_CONNECTION_STRING_STEP",
                                "HFP_CONNECTION_FAIL");
                        getConnectionManager().requestCommand(23, serviceBundle);
                    }
                } else {
                    DLog.w(TAG, "STATE_CONNECTING -> STATE_DISCONNECTED : deviceSet is null..");
                }
            }

        } else {

            // Any new state other than STATE_DISCONNECTED, including the MIN_VALUE default when
            // the extra is missing, only resets the retry flag.
            DLog.v(TAG, "Disconnected as AC condition");

            setHFPRetryPerformed(device.getAddress(), false);
        }
    }

    /**
     * Applies only when SharedCommonUtils.isSamsungDevice() is true. If the device info cannot be
     * filled from what is already known, discovery is requested with command 17.
     */
    private void checkDeviceDiscovery(BluetoothDevice device) {
        boolean requestDiscovery = false;
        if (SharedCommonUtils.isSamsungDevice()) {

            if (BluetoothDeviceUtil.checkDeviceInfoAndFillData(device)) {
                // No-Operation
            } else {
                requestDiscovery = true;
                DLog.d(TAG, "[COD] do discovery below M OS or SEP 8.0");
            }
        }

        if (requestDiscovery) {
            startDiscovery(device);
        }
    }

    /**
     * Sets ALL as the waiting type before anything else, so the later requestWaitingConnection
     * continues the full connect-all sequence. Then, in order, discovery may be requested; a
     * Standard auto connector gets its data-exchange details cleared and its auto-connect flag
     * dropped; requested devices get the data exchange address set; and SCS is forced to
     * DISCONNECTED with the remote flag cleared.
     */
    private void handleSPPConnected(String serviceState, Bundle serviceBundle, BluetoothDevice device,
                                    Bundle deviceBundle, int eventID) {
        DLog.v(TAG, "Setting Waiting Connection Info for connectAll routine");
        setWaitingConnectionInfo(device.getAddress(), Event.ServiceType.ALL.name());

        if (mWearableState == null) {
            DLog.w(TAG, "handleSPPConnected - mWearableState is null. return this routine");
            return;
        }

        checkDeviceDiscovery(device);

        AutoConnectSet deviceSet = mWearableState.getACDeviceSet(device.getAddress());

        if (deviceSet != null && deviceSet.getAutoConnector() instanceof StandardAutoConnectHandler) {
            DLog.d(TAG, "use StandardAutoConnectHandler");
            DLog.d(TAG, "Clearing DataExchanger details so that FIND_PEER is successfull.");
            DLog.v(TAG, "Currently SPP & SCS are simultaneously getting connected.");
            getConnectionManager().getDataExchangeController().clearDataExchangerDetails(device.getAddress());

            deviceSet.setAutoConnectionFlag(false);
            mWearableState.updateACdeviceSet(device.getAddress(), deviceSet);
        }
        DLog.v(TAG, "SPP connected. set address to DataExchangeController");
        if (mWearableState.getRequestedDeviceList().contains(device.getAddress())) {
            getConnectionManager().getDataExchangeController().setAddress(device.getAddress());
        }

        Event.ServiceState scsState = mWearableState.getServiceState(device, Event.ServiceType.SCS);
        if (!Event.ServiceState.DISCONNECTED.equals(scsState)) {
            DLog.d(TAG, "SPP Connected. So, SCS state must be Disconnected");
            mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
            if (getConnectionManager().getConnectionController().isRemoteflagEnable(device)) {
                DLog.v(TAG, "So, Set remote flag to false");
                getConnectionManager().getConnectionController().setRemoteflag(device, false);
            }
        }

        ProfileHandler handler = getProfileHandler("HFP");

        if (handler != null) {
            boolean isConnectedHFP = ((HFPHandler) handler).isHfpConnected(device);

            if (isConnectedHFP) {

                DLog.d(TAG, "Both SPP and HFP are connected");

                Bundle hfpMessage = new Bundle();
                hfpMessage.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
                hfpMessage.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.HFP.name());
                hfpMessage.putString("BUNDLE_CMKEY_STRING_SERVICESTATE", Event.ServiceState.CONNECTED.name());
                // HFP's CONNECTED state is written through updateWearableState, so the ALL check
                // in NotifyEvent sees both profiles as connected.
                updateWearableState(eventID, hfpMessage);

                triggerNotifyEvent(device.getAddress(), deviceBundle, serviceState);
            }

            DLog.d(TAG, "Request Connection after SERVICE CONNECTED");
            requestWaitingConnection(serviceBundle);
        }
    }

    /**
     * Find peer must be redone after SPP drops. An SCS state left at DISCONNECTING or UNKNOWN is
     * forced to DISCONNECTED and the remote flag is cleared. If HFP is still CONNECTED, the
     * per-address SPPConnectionRetryTask is posted again to run after 10 s.
     */
    private void handleSPPDisconnected(String serviceState, Bundle serviceBundle, BluetoothDevice device, Bundle deviceBundle, int eventID) {
        DLog.v(TAG, "setFindPeerComplete: false");
        mWearableState.setFindPeerComplete(device.getAddress(), false);

        Event.ServiceState scsState = mWearableState.getServiceState(device, Event.ServiceType.SCS);

        if (Event.ServiceState.DISCONNECTING.equals(scsState) || Event.ServiceState.UNKNOWN.equals(scsState)) {
            DLog.v(TAG, "So, SCS state can not be in unknown or Disconnecting");
            mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
            if (getConnectionManager().getConnectionController().isRemoteflagEnable(device)) {
                DLog.v(TAG, "So, Set remote flag to false");
                getConnectionManager().getConnectionController().setRemoteflag(device, false);
            }
        }

        if (mWearableState.getServiceState(device, Event.ServiceType.HFP) == Event.ServiceState.CONNECTED) {
            // SPPRetryTask
            DLog.d(TAG, "HFP connected - Schedule SPP connection");

            if (mSPPConnRetryTask.get(device.getAddress()) == null) {
                SPPConnectionRetryTask retryTask = new SPPConnectionRetryTask(device);
                mSPPConnRetryTask.put(device.getAddress(), retryTask);
            }
            SPPConnectionRetryTask retryTask = mSPPConnRetryTask.get(device.getAddress());
            mSPPReconnectHandler.removeCallbacks(retryTask);
            mSPPReconnectHandler.postDelayed(retryTask, SAP_CONNECTION_RECOVERY_WAITING_TIME);
        }
    }

    /**
     * Unless find peer has already completed, the data exchange address is set before find peer is
     * requested.
     */
    private void handleSCSConnected(String serviceState, Bundle serviceBundle, BluetoothDevice device) {
        if (!mWearableState.isFindPeerComplete(device.getAddress())) {
            DLog.d(TAG, "Request Find Peer after SCS connection.");

            getConnectionManager().getDataExchangeController().setAddress(device.getAddress());

            requestFindPeer(device);
        }
    }

    /**
     * Resets find-peer state and pending retries. For the listed error reasons,
     * scsConnectionErrorHandler publishes the disconnect and nothing else happens. Otherwise, with
     * the remote flag set, Bluetooth profiles are connected unless auto connection is already
     * running, and the auto-connect set's remote flag is cleared.
     */
    private void handleSCSDisconnected(String serviceState, Bundle serviceBundle, BluetoothDevice device) {

        mWearableState.setFindPeerComplete(device.getAddress(), false);
        DLog.d(TAG, "SCS DISCONNECTED, Reset FindPeer Task ");
        clearRetryFindPeerTask(device);

        if (!scsConnectionErrorHandler(serviceBundle, device)) {

            if (getConnectionManager().getConnectionController().isRemoteflagEnable(device)) {
                if (!getConnectionManager().getConnectionController().isAutoConnectionRunning(device)) {
                    DLog.d(TAG, "AutoConnection not running, trigger BT Connection");
                    getConnectionManager().getConnectionController().connectAllBTProfile(device);
                }
                AutoConnectSet deviceSet = mWearableState.getACDeviceSet(device.getAddress());

                if (deviceSet == null) {
                    DLog.w(TAG, "deviceSet is null");
                    return;
                }
                deviceSet.setRemoteFlag(false);
                mWearableState.updateACdeviceSet(device.getAddress(), deviceSet);
            }
        } else {
            DLog.w(TAG, "Handle SCS Errors in reconnectHandler...");
        }
    }

    /**
     * Records LOGGED_OUT directly, since updateWearableState stored UNKNOWN for this state, and
     * cancels any pending find-peer retry.
     */
    private void handleSCSLoggedOut(String serviceState, Bundle serviceBundle, BluetoothDevice device) {
        mWearableState.setConnectedState(device,
                Event.ServiceType.SCS,
                Event.ServiceState.LOGGED_OUT);
        DLog.d(TAG, "SCS LOGGED_OUT, Remove FindPeer task ");
        clearRetryFindPeerTask(device);
    }

    /**
     * Records CONNECTED and starts find peer through retryFindPeer. With no stored counter, the
     * first attempt is posted with no delay.
     */
    private void handleSCSLoggedIn(String serviceState, Bundle serviceBundle, BluetoothDevice device) {
        mWearableState.setConnectedState(device,
                Event.ServiceType.SCS,
                Event.ServiceState.CONNECTED);

        if (!mWearableState.isFindPeerComplete(device.getAddress())) {
            DLog.d(TAG, "Request Find Peer after SCS connection.");
            retryFindPeer(device);
        }
    }

    /**
     * Removes the retry counter and cancels any pending retry. The task object stays in the map
     * and is reused by the next retryFindPeer.
     */
    protected void clearRetryFindPeerTask(BluetoothDevice device) {
        if (mRetryFindPeerCounterMap.get(device.getAddress()) != null) {
            mRetryFindPeerCounterMap.remove(device.getAddress());
        }
        if (mSCSFindPeerRetryTaskMap.get(device.getAddress()) != null) {
            FindPeerTask findPeerTask = mSCSFindPeerRetryTaskMap.get(device.getAddress());
            mSCSFindPeerHandler.removeCallbacks(findPeerTask);
        }
    }
}
