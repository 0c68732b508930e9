/*
 * Runs Wi-Fi Direct connections between this host and wearables, which are keyed by Bluetooth
 * address, as a state machine. A connect request checks the wearable's other services, enables P2P
 * if needed, discovers peers, asks the platform to connect with this side as preferred group
 * owner, waits for the wearable in the group's client list, then opens an accessory (SAP) socket
 * to the peer's IP. Requests that arrive while the state is not IDLE wait in mCommandList, and
 * each setHandlerState(IDLE) runs doNextStep, which starts the next queued command. One timer task
 * bounds each waiting phase. Per-device reference counts and a Bluetooth-to-IP map decide whether
 * a disconnect may go ahead and which socket to close.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.plugin.libfactory.wifi.WifiP2pManagerFactory;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.reflectwrapper.WifiWrap;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The same instance is the GroupInfoListener passed to requestGroupInfo and the handler object
 * given to WifiP2pEventHandler, so group and peer updates from both paths come back into
 * onGroupInfoAvailable and onPeersAvailable.
 */
public class WifiP2pHandler extends ProfileHandler implements WifiP2pManager.GroupInfoListener, WifiP2pManager.PeerListListener {
    private static final String TAG = "WifiP2pHandler";

    /**
     * These codes go into the BUNDLE_CMKEY_STRING_ERRORCODE field of the failure event, and
     * ERROR_NO_ERROR is also written to the last-status text on success.
     */
    private static final String ERROR_NO_ERROR = "WIFIP2P_CONNECT_NO_ERROR";
    private static final String ERROR_BUSY = "WIFIP2P_CONNECT_BUSY";
    private static final String ERROR_TIMEOUT = "WIFIP2P_CONNECT_TIMEOUT";
    private static final String ERROR_P2P_MANAGER = "WIFIP2P_CONNECT_ERROR";
    private static final String ERROR_P2P_NOT_SUPPORTED = "WIFIP2P_CONNECT_NOT_SUPPORTED";

    /**
     * Milliseconds. A host-side connect is bounded by 40000 ms, or 40000 + 20000 = 60000 ms when
     * isSamsungDevice() is false; the wait after manager.connect uses 30000 or 50000 ms the same
     * way.
     */
    private static final int CONNECTION_TIMEOUT = 40000;
    private static final int NON_SAMSUNG_TIMEOUT_ADD = 20000;
    private static final int WATING_CONNECT_TIMEOUT = 30000;
    private static final int DISCONNECTION_TIMEOUT = 20000;
    private static final int WATING_CANCEL_TIMEOUT = 10000;

    private  static final String EMPTY_ADDRESS = "";

    /**
     * connectSAP increments mWiFiSocketConRetryCount each time it must resolve the Bluetooth
     * address from an IP, and getWiFiSocketConRetryCount exposes that count for comparison with
     * this limit.
     */
    public static final int MAX_WIFI_SOCKET_CON_RETRY = 3;
    /**
     * With a limit of 1, a timer expiry in WAITING_CONNECT sends one cancel to the wearable and
     * waits again before the connect is declared failed.
     */
    private static final int MAX_CONNECTE_REQUEST_RETRY = 1; // retry count when state is "WAITING_CONNECT"
    private int mWiFiSocketConRetryCount;
    private int mConnectRequestRetryCount;
    /**
     * Multi-line status text rebuilt on each success or failure, returned as-is by
     * getLastCommandStatus.
     */
    private String mLastCommandStatus;

    private ControlCallback mControlCallback;
    /**
     * Pending CONNECT and DISCONNECT requests in arrival order; fetchNextCommand takes index 0.
     * Copy-on-write iteration lets loops remove entries while walking the list.
     */
    private final CopyOnWriteArrayList<Command> mCommandList = new CopyOnWriteArrayList<Command>();

    private WifiP2pManager mManager;
    private WifiP2pManager.Channel mChannel;
    private WifiP2pEventHandler mWifiP2pEventHandler;
    /**
     * False only while this handler has turned P2P on for a connect; restoreWifiP2p uses it to
     * turn P2P back off once, then sets it true again.
     */
    private boolean prevWifiP2pState = true;
    /**
     * The handler runs on the connection-manager looper, and mConnectionTimerTask is one reused
     * instance, so removeCallbacks on it cancels whichever timeout is pending.
     */
    private Handler mConnectionTimerHandler = null;
    private ConnectionTimerTask mConnectionTimerTask = null;

    /**
     * Set directly here but otherwise only through setHandlerState, so each later switch to IDLE
     * starts queued work.
     */
    private State mHandlerState = State.WIFI_P2P_HANDLER_IDLE;

    /**
     * The request being worked on; null when the queue is empty after fetchNextCommand. Timer
     * expiry, failure notices and checkConnection all read it.
     */
    private Command mCurCommand;

    /**
     * Static, yet both maps are replaced by each constructor call. mDeviceIdIpMap holds Bluetooth
     * address to peer IP; disconnectSAP removes the entry it uses.
     */
    private static HashMap<String , Integer> mRefCount = null;
    private static HashMap<String , String> mDeviceIdIpMap = null;
    /**
     * Updated from group info: UNKNOWN when no client is connected or invited, GROUP_OWNER or
     * GROUP_CLIENT otherwise; onConnectRequested reads it to refuse a busy link.
     */
    private GroupInfo mCurrentWifiP2pGroupInfo = GroupInfo.UNKNOWN;

    /**
     * Whether Wi-Fi was on when the current connect began; disable() turns all of Wi-Fi off only
     * when this was false.
     */
    private static boolean wifiState = false;
    /**
     * Tracks the enabled and disabled events in getControlCallback; connect() enables P2P first
     * when it is false.
     */
    private static boolean curWifiP2pState = false;

    /**
     * True while a wearable-originated connection is up. It lets a new connect pass the busy check
     * while this side is group owner, and resetRef, isPermitDisconnect or a
     * notifyDisconnectResponse of 3 change it.
     */
    private boolean isGearRequestedWifiConnection = false;


    /**
     * Phases of one command. Connect moves through WAITING_ENABLE (optional), WAITING_DISCOVERY,
     * WAITING_CONNECT and WAITING_SAP_CONNECT; disconnect uses WAITING_DISCONNECT; every
     * completion or failure goes back to IDLE.
     */
    public enum State {
        WIFI_P2P_HANDLER_IDLE,
        WIFI_P2P_HANDLER_WAITING_ENABLE,
        WIFI_P2P_HANDLER_WAITING_DISCOVERY,
        WIFI_P2P_HANDLER_WAITING_CONNECT,
        WIFI_P2P_HANDLER_WAITING_SAP_CONNECT,
        WIFI_P2P_HANDLER_WAITING_DISCONNECT
    };

    /**
     * This device's role in the current P2P group as last reported by onGroupInfoAvailable.
     */
    private enum GroupInfo {
        UNKNOWN,
        GROUP_OWNER,
        GROUP_CLIENT,
    };


    /**
     * Both timer objects must exist before any connect, because setTimer and cancelTimer use them
     * without null checks.
     */
    public WifiP2pHandler(ConnectionManager cm) {
        super(cm, Event.ServiceType.WIFIP2P);
        mConnectionTimerHandler = new Handler(ConnectionManager.getCMMainLooper());
        mConnectionTimerTask = new ConnectionTimerTask();
        mRefCount = new HashMap<String ,Integer>();
        mDeviceIdIpMap = new HashMap<String ,String>();
    }

    @Override
    public void initialize() {
        DLog.d_service(TAG, "initialize()");
        initializeP2p();
    }

    @Override
    public void terminate() {
        // Assumes initialize() ran first, since mWifiP2pEventHandler is created only in
        // initializeP2p.
        mWifiP2pEventHandler.terminate();
        mWifiP2pEventHandler = null;
    }

    /**
     * Returns false only when the wearable has no P2P MAC or the link is already taken. Otherwise
     * the request is started at once when IDLE or queued, and true is returned even if connect
     * then fails and the next queued command is fetched.
     */
    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle msg) {
        String wifiP2pMacAddress = getWifiP2pMacAddress(device.getAddress());
        boolean isAccepted = false;

        Command command = new Command(device.getAddress(), wifiP2pMacAddress, Command.CONNECT);

        // A caller of "WEARABLE" marks the command FROM_WEARABLE, which changes the reply sent to
        // the wearable, whether a reference is counted and how isPermitDisconnect answers.
        String caller = msg.getString("BUNDLE_CMKEY_STRING_CALLER");

        if(caller != null && caller.equals("WEARABLE")) {
            command.setCommandFrom(Command.FROM_WEARABLE);
        }

        DLog.d_service(TAG, "onConnectRequested()::device = "+device.getAddress() + " wifiP2p = " + wifiP2pMacAddress + " caller =" + caller );

        // Without a P2P MAC there is nothing to match during discovery, so the request fails with
        // ERROR_P2P_NOT_SUPPORTED; a wearable-originated request also gets reply code 3 back.
        if(wifiP2pMacAddress == null || wifiP2pMacAddress.isEmpty()) {
            notifyWifiP2pConnectFailedEvent(ERROR_P2P_NOT_SUPPORTED, device.getAddress());
            DLog.w_service(TAG, "[WFD] wifi P2p address is empty");
            isAccepted = false;
            if (command.getCommandFrom() == Command.FROM_WEARABLE) {
                getConnectionManager().getDataExchangeController().sendConnectCmdWifiP2p(device.getAddress(), 3);
            }
            return isAccepted;
        } else if(((mCurrentWifiP2pGroupInfo == GroupInfo.GROUP_CLIENT) ||
                ((mCurrentWifiP2pGroupInfo == GroupInfo.GROUP_OWNER) && (getRefCount(device.getAddress()) == 0) && !isGearRequestedWifiConnection))
                        && getHandlerState() != State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {

            // Rejected when this side is a group client, or is group owner with no reference for
            // this device and no wearable-requested link, unless a disconnect is pending. Example:
            // GROUP_OWNER, refCount 0, flag false, state IDLE gives ERROR_BUSY; with refCount 1
            // the request proceeds.
            DLog.d_service(TAG, "[WFD] Already occupied. Can not proceed. GroupInfo : " + mCurrentWifiP2pGroupInfo.name());
            notifyWifiP2pConnectFailedEvent(ERROR_BUSY, command.getBtAddress());
            isAccepted = false;
            if (command.getCommandFrom() == Command.FROM_WEARABLE) {
                getConnectionManager().getDataExchangeController().sendConnectCmdWifiP2p(device.getAddress(), 3);
            }
            return isAccepted;
        }

        // The accepting reply (2) goes to the wearable before the command is queued or run.
        if (command.getCommandFrom() == Command.FROM_WEARABLE) {
            getConnectionManager().getDataExchangeController().sendConnectCmdWifiP2p(device.getAddress(), 2);
        }

        // While another command is in flight this one waits in the queue and runs from
        // fetchNextCommand when the state returns to IDLE.
        if (getHandlerState() != State.WIFI_P2P_HANDLER_IDLE) {
                DLog.d_service(TAG, "[WFD] Handler is busy right now : " + getHandlerState());
                addCommand(command);
                isAccepted = true;
        } else {
            // Wi-Fi state is captured before connect() may enable P2P, so restoreWifiP2p can later
            // choose between turning off only P2P or all of Wi-Fi.
            wifiState = getWiFiState();
            mCurCommand = command;

            // connect() returns false when it did not start an asynchronous step (other services
            // down, already connected), so the next queued command is tried straight away.
            if (!connect(device.getAddress())) {
                fetchNextCommand();
            }
            isAccepted = true;
        }
        return isAccepted;
    }

    /**
     * True when the device is in the ServiceType.ALL connected list; connect() requires this
     * before starting P2P.
     */
    private boolean isAllConnected(BluetoothDevice device) {
        boolean isAllConnected = false;

        CopyOnWriteArrayList<BluetoothDevice> devices = getConnectionManager().getWearableState().getConnectedDevices(Event.ServiceType.ALL);

        for (BluetoothDevice bt : devices) {
            if (bt.getAddress().equalsIgnoreCase(device.getAddress())) {
                isAllConnected = true;
            }
        }
        return isAllConnected;
    }

    /**
     * A missing entry starts at 1; otherwise the count goes up by one. Counts grow only for
     * host-initiated connects.
     */
    private void addRef(String btAddress) {
        int val = 0;
        if(mRefCount.containsKey(btAddress)) {
            val = mRefCount.get(btAddress);
            val++;
        }else {
            val = 1;
        }
        mRefCount.put(btAddress, val);
        DLog.d_service(TAG, "addRef- btAddress: "+btAddress + "  count : " + val);
    }

    /**
     * The count is clamped at zero, so 1 becomes 0 and a further release stays 0. A device with no
     * entry gets no entry and logs 0.
     */
    private void releaseRef(String btAddress) {
        int val = 0;
        if(mRefCount.containsKey(btAddress)) {
            val = mRefCount.get(btAddress);
            val--;
            mRefCount.put(btAddress, val < 0 ? 0 : val);
        }
        DLog.d_service(TAG, "releaseRef- btAddress: "+btAddress + "  count : " + val);
    }

    /**
     * Called when group info shows no connected clients, so every device's count and the
     * wearable-request flag start over.
     */
    private void resetRef() {
        mRefCount.clear();
        isGearRequestedWifiConnection = false;
        DLog.d_service(TAG, "resetRef - clearAll");
    }

    /**
     * Devices without an entry count as 0, so an unknown device never blocks a disconnect or a
     * busy check through this value.
     */
    private int getRefCount(String btAddress) {
        int val = 0;
        if(mRefCount.containsKey(btAddress)) {
            val = mRefCount.get(btAddress);
        }
        DLog.d_service(TAG, "getRefCount - btAddress: "+btAddress + "  count : " + val);
        return val;
    }

    /**
     * A later entry for the same address replaces the earlier IP.
     */
    private void setIPAddress(String btAddr, String ipAddr) {
        DLog.d_service(TAG, "setIPAddress - btAddr : " + btAddr + "  ipAddr : " + ipAddr);
        mDeviceIdIpMap.put(btAddr, ipAddr);
    }


    public Command getCurrentCommand() {
        return mCurCommand;
    }

    /**
     * Opens the accessory socket over Wi-Fi to the peer IP. A null Bluetooth address is resolved
     * from the IP map, so the map entry must come from an earlier call; each such lookup counts as
     * one socket retry.
     */
    public void connectSAP(String btAddress, String ipAddress) {
        DLog.d_service(TAG, "connectSAP - btAddress : "+btAddress +" ipAddress : "+ipAddress);

        if(ipAddress == null) {
            DLog.w_service(TAG, "connectSAP - ipAddress is NULL!");
            return;
        }

        if( btAddress == null) {
            btAddress = getDeviceId(ipAddress);
            mWiFiSocketConRetryCount++;
        }

        if(btAddress == null) {
            DLog.w_service(TAG, "connectSAP() btAddress is NULL!");
            return;
        }

        // getInstance failures are only logged; the mapping is still stored, so a later
        // disconnectSAP can find the IP even when no socket was opened.
        SamAccessoryManager mAccessoryManager = null;

        try {
            mAccessoryManager = SamAccessoryManager.getInstance(getConnectionManager().getApplicationContext(), getConnectionManager().getEventHandler().getAccessoryEventCallback());
        } catch (SsdkUnsupportedException e) {
            DLog.w_service(TAG, "[WFD] SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
        } catch (Exception e) {
            DLog.w_service(TAG, "[WFD] Exception: SamAccessoryManager.getDefaultInstance");
        }

        setIPAddress(btAddress, ipAddress);

        if (mAccessoryManager != null) {
            try {
                // 1 = Wi-Fi transport
                mAccessoryManager.connect(ipAddress, 1);
                DLog.k_service(TAG, "[SAP] mAccessoryManager.connect called- TRANSPORT_WIFI");
            } catch (IOException e) {
               e.printStackTrace();
            }
        }
    }

    /**
     * Denies the disconnect when host references remain for the device or the command in hand was
     * host-initiated. It also clears the wearable-request flag before checking, even when it
     * returns false.
     */
    public boolean isPermitDisconnect(String btAddress) {
        isGearRequestedWifiConnection = false;
        boolean permission = true;
        if (getRefCount(btAddress) > 0 ) {
            permission = false;
        }

        if(getCurrentCommand() != null) {
            if(getCurrentCommand().getCommandFrom() != Command.FROM_WEARABLE) {
                permission = false;
            }
        }

        DLog.d_service(TAG, "[WFD] isPermitDisconnect for device: " + btAddress +" is " + permission);
        return permission;
    }

    /**
     * Only acted on in WAITING_DISCONNECT. Response 2 either finishes at once (already
     * DISCONNECTED) or marks DISCONNECTING and makes a DISCONNECT command current so a timer
     * expiry removes the group; response 3 ends the wait and keeps the link as wearable-requested.
     */
    public void notifyDisconnectResponse(int response, String btAddress) {
        if(getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
            if (response == 2) {
                BluetoothDevice device = DeviceConverter.getBluetoothDevice(btAddress);
                Event.ServiceState prevState = getConnectionManager().getWearableState().getServiceState(device, Event.ServiceType.WIFIP2P);
                // The P2P link went down before the reply came, so the timer is cancelled and IDLE
                // starts any queued command.
                if (prevState == Event.ServiceState.DISCONNECTED) {
                    //already downed
                    cancelTimer();
                    setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
                } else {
                    setWearableConnectedState(btAddress, Event.ServiceState.DISCONNECTING);
                    String wifiP2pMacAddress = getWifiP2pMacAddress(btAddress);

                    // With the current command set to DISCONNECT, ConnectionTimerTask takes its
                    // removeGroup branch if the client is still in the group when the timeout
                    // fires.
                    if (wifiP2pMacAddress != null) {
                        mCurCommand = new Command(btAddress, wifiP2pMacAddress, Command.DISCONNECT);
                    }
                }
            } else if(response == 3) {
                // Going IDLE also pulls the next queued command; the flag keeps the busy check in
                // onConnectRequested from refusing this device later.
                cancelTimer();
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
                isGearRequestedWifiConnection = true;
            }
        }else{
            DLog.w_service(TAG, "Received disconnect response but handler state is not \"WAITING_DISCONNECT\".");
        }
    }

    /**
     * Returns false only for a null device or address. An unconnected device has its half-finished
     * connect undone by state; a connected one goes through the normal disconnect path.
     */
    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle msg) {
        DLog.d_service(TAG, "[WFD] onCancelRequested");
        if (device == null || device.getAddress() == null) {
            DLog.w_service(TAG, "Device information is null");
            return false;
        }

        if(!isWifiP2pConnected(device.getAddress())) {
            DLog.d_service(TAG, "WiFi P2P of Device(" + device.getAddress() + ") is not connected");
            cancelConnection(device.getAddress());
        } else {
            onDisconnectRequested(device, msg);
        }
        return true;
    }

    /**
     * Returns false when the device has no P2P link. Otherwise the request runs now or waits in
     * the queue until IDLE.
     */
    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle msg) {
        DLog.d_service(TAG, "[WFD] onDisconnectRequested for "+device.getAddress());
        if (!isWifiP2pConnected(device.getAddress())) {
            DLog.w_service(TAG, "[WFD] WifiP2p is not connected for device("+device.getAddress()+")");
            return false;
        }

        if (getHandlerState() != State.WIFI_P2P_HANDLER_IDLE) {
            DLog.d_service(TAG, "[WFD] Handler is busy : "+getHandlerState());
            String wifiP2pMacAddress = getWifiP2pMacAddress(device.getAddress());
            addCommand(new Command(device.getAddress(), wifiP2pMacAddress, Command.DISCONNECT));
            return true;
        }
        disconnect(device.getAddress());
        return true;
    }

    /**
     * This handler takes no direct connection events and always reports them as unhandled.
     */
    @Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle msg) {
        return false;
    }

    /**
     * Gets the P2P service and a channel on the application's main looper; enable, disable and
     * connect call this again whenever either value is null.
     */
    private void initializeP2p() {
        Context context = getConnectionManager().getApplicationContext();
        mManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        mChannel = mManager.initialize(context, context.getMainLooper(), null);
        DLog.d_service(TAG, "initializeP2p, mManager : " + mManager + " mChannel : " + mChannel);

        // The event handler reports P2P enable and disable through the ControlCallback, which
        // drives WAITING_ENABLE forward.
        mWifiP2pEventHandler = new WifiP2pEventHandler(getConnectionManager(), mManager, mChannel, this);
        mWifiP2pEventHandler.registerCallback(getControlCallback(), "SERVICECONTROLLER");
    }

    /**
     * Starts the connect pipeline for the current command. It returns true only when an
     * asynchronous step (enable or discovery) was started; in that case the connect timer is
     * already armed and completion arrives through callbacks and doNextStep.
     */
    private boolean connect(String btAddress) {
        DLog.d_service(TAG, "connect()");


        boolean isConnectionOK = false;

        BluetoothDevice device = DeviceConverter.getBluetoothDevice(btAddress);

        // A null device skips the service check and goes on to the P2P steps.
        if (device != null) {
            boolean isAllConnected = isAllConnected(device);
            if (!isAllConnected) {
                DLog.w_service(TAG, "[WFD] HFP, SPP not connected for device("+device.getAddress()+")");
                notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER);

                return isConnectionOK;
            }
        }

        CopyOnWriteArrayList<BluetoothDevice> devices = getConnectionManager().getWearableState().getConnectedDevices(Event.ServiceType.WIFIP2P);

        // An existing P2P link only needs a reference or the wearable flag recorded; false is
        // returned so the caller moves on to the next queued command.
        for (BluetoothDevice bt : devices) {
            if (bt.getAddress().equalsIgnoreCase(btAddress)) {
                DLog.d_service(TAG, "[WFD] Already connected");
                notifyWifiP2pConnectState(btAddress, Event.ServiceState.CONNECTED);
                if(getCurrentCommand().getCommandFrom() != Command.FROM_WEARABLE) {
                        addRef(getCurrentCommand().getBtAddress());
                }else {
                    isGearRequestedWifiConnection = true;
                }
                return isConnectionOK;
            }
        }

        // The timeout covers every later step up to the SAP connection, and each setTimer call
        // replaces any pending expiry.
        setWearableConnectedState(btAddress, Event.ServiceState.CONNECTING);

        if (CommonUtils.isSamsungDevice()) {
            setTimer(CONNECTION_TIMEOUT);
        } else {
            setTimer(CONNECTION_TIMEOUT + NON_SAMSUNG_TIMEOUT_ADD);
        }

        if(mManager == null || mChannel == null) {
            initializeP2p();
        }

        // With no current command nothing is started, yet the CONNECTING state and timer set above
        // remain; the timer task then reports ERROR_TIMEOUT and returns to IDLE.
        if (mCurCommand != null) {
            // P2P is off, so it is enabled and the enabled event re-enters connect through
            // doNextStep, this time taking the discovery branch.
            if (!curWifiP2pState) {
                prevWifiP2pState = false;
                setHandlerState(State.WIFI_P2P_HANDLER_WAITING_ENABLE);
                enable();
            } else {
                // Only host-initiated connects tell the wearable to start its side (code 1); a
                // wearable-initiated one already got its reply in onConnectRequested.
                if(getCurrentCommand().getCommandFrom() == Command.HOST_INITIATION) {
                    getConnectionManager().getDataExchangeController().sendConnectCmdWifiP2p(btAddress, 1);
                }

                // The state is set before discovery is posted, so peer lists that arrive are
                // matched against the current command; discovery itself runs 100 ms later on the
                // connection-manager looper.
                setHandlerState(State.WIFI_P2P_HANDLER_WAITING_DISCOVERY);
                Handler handler = new Handler(ConnectionManager.getCMMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDiscovery();
                    }
                }, 100);
            }
            isConnectionOK = true;
        }
        return isConnectionOK;
    }


    /**
     * A time of 0 only cancels; any other value cancels the pending expiry first, so only one
     * timeout is ever pending.
     */
    private void setTimer(int time) {
        DLog.d_service(TAG, "setTimer time : "+time);
        if (time == 0) {
            mConnectionTimerHandler.removeCallbacks(mConnectionTimerTask);
        } else {
            mConnectionTimerHandler.removeCallbacks(mConnectionTimerTask);
            mConnectionTimerHandler.postDelayed(mConnectionTimerTask, time);
        }
    }

    private void cancelTimer() {
        DLog.d_service(TAG, "cancelTimer");
        mConnectionTimerHandler.removeCallbacks(mConnectionTimerTask);
    }

    /**
     * Push-button WPS keeps the pairing free of PIN entry, and a groupOwnerIntent of 15 is the top
     * of the platform's 0–15 range, asking for this device to be group owner.
     */
    private WifiP2pConfig getWifiP2pConfig(String address) {
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = address;
        DLog.d_service(TAG, "config.deviceAddress : "+config.deviceAddress);
        config.wps.setup = WpsInfo.PBC;
        config.groupOwnerIntent = 15;
        return config;
    }

    /**
     * On the vendor path P2P is enabled through the plugin factory; otherwise only Wi-Fi itself is
     * switched on and the P2P enabled event is left to follow.
     */
    private void enable() {
        DLog.d_service(TAG, "[WFD] enable()");
        if(mManager == null || mChannel == null) {
            initializeP2p();
        }

        if (CommonUtils.isSamsungDevice()) {
            WifiP2pManagerFactory.get().enableP2p(mManager, mChannel);
        } else {
            WifiManager wifi = (WifiManager) getConnectionManager().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
        }
    }

    /**
     * Undoes what a connect turned on. Example: Wi-Fi was off before the connect (wifiState
     * false), so all of Wi-Fi is turned off; if it was on, only P2P is disabled through WifiWrap,
     * and on other devices Wi-Fi is turned off either way.
     */
    private void disable() {
        DLog.d_service(TAG, "[WFD] disable(), State is " + getHandlerState().name());
        if(mManager == null || mChannel == null) {
            initializeP2p();
        }

        if(CommonUtils.isSamsungDevice()) {
            if (!wifiState) {
                disableWiFi();
            }else {
                WifiWrap.disableWifiP2p(mManager, mChannel);
            }
        } else {
            disableWiFi();
        }
    }

    /**
     * Failures reach getDiscoveryListener, which reports ERROR_P2P_MANAGER for the current command
     * and returns to IDLE; found peers reach onPeersAvailable.
     */
    private void startDiscovery() {
        DLog.d_service(TAG, "startDiscovery()");
        if (mManager != null && mChannel != null) {
            if (CommonUtils.isSamsungDevice()) {
                WifiWrap.discoverPeers(mManager, mChannel, getDiscoveryListener());
            } else {
                mManager.discoverPeers(mChannel, getDiscoveryListener());
            }
        } else {
            DLog.w_service(TAG, "startDiscovery() wifiP2pManager is not initialized!");
        }
    }

    /**
     * Called once a matching peer is found (vendor path) or when discovery times out (other
     * devices).
     */
    private void stopDiscovery() {
        DLog.d_service(TAG, "stopDiscovery()");
        if (mManager != null && mChannel != null) {
            mManager.stopPeerDiscovery(mChannel, getDiscoveryListener());
        }else {
            DLog.w_service(TAG, "stopDiscovery() wifiP2pManager is not initialized!");
        }
    }


    /**
     * Tears down the whole group; the resulting group info with no clients then clears references
     * and marks the bonded devices DISCONNECTED.
     */
    private void removeGroup() {
        DLog.d_service(TAG, "removeGroup()");
        if (mManager != null && mChannel != null) {
            mManager.removeGroup(mChannel, getRemoveGroupListener());
        } else {
            DLog.w_service(TAG, "removeGroup() wifiP2pManager is not initialized!");
        }
    }

    /**
     * Built once and reused, so the same object is registered with the event handler each time
     * initializeP2p runs.
     */
    private ControlCallback getControlCallback() {
        if (mControlCallback == null) {
            mControlCallback = new ControlCallback() {
                @Override
                public void onReceivedEvent(int event, Bundle data, Intent rawIntent) {
                    // On event 576 a connect waiting for enable continues; in any other state the
                    // group is queried so mCurrentWifiP2pGroupInfo reflects a group that already
                    // exists.
                    if (event == 576) {
                        // enabled
                        curWifiP2pState = true;
                        DLog.d_service(TAG, "WifiP2p Enabled");
                        if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_ENABLE) {
                            if (mCurCommand != null) {
                                doNextStep(mCurCommand.getBtAddress());
                            }
                        } else {
                            // Check the group owner info on the enabled state as well
                            mManager.requestGroupInfo(mChannel, WifiP2pHandler.this);
                        }
                    } else if (event == 577) {
                        // On event 577 any pending command fails, the queue, references and timer
                        // are cleared, and each device still listed as P2P-connected is marked
                        // DISCONNECTED with its SAP socket closed.
                        DLog.d_service(TAG, "WifiP2p Disabled");
                        notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER);
                        curWifiP2pState = false;
                        resetHandler();
                        // device updated
                        CopyOnWriteArrayList<BluetoothDevice> devices = getConnectionManager().getWearableState().getConnectedDevices(Event.ServiceType.WIFIP2P);
                        for (BluetoothDevice bt : devices) {
                            setWearableConnectedState(bt.getAddress(), Event.ServiceState.DISCONNECTED);
                            disconnectSAP(bt.getAddress());
                        }
                    }
                }
            };
        }
        return mControlCallback;
    }

    /**
     * The queue is cleared before IDLE is set, so the doNextStep that IDLE triggers finds nothing
     * to start and leaves mCurCommand null.
     */
    private void resetHandler() {
        prevWifiP2pState = true;
        getCommandList().clear();
        mRefCount.clear();
        cancelTimer();
        setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
    }

    /**
     * Releases one reference first; if host references remain, nothing is sent and false is
     * returned so fetchNextCommand moves on. Otherwise the wearable is asked to disconnect under a
     * 20000 ms timer.
     */
    private boolean disconnect(String btAddress) {
        DLog.d_service(TAG, "disconnect()");
        boolean isOK = true;
        releaseRef(btAddress);
        if(getRefCount(btAddress) > 0) {
            isOK = false;
        } else {
            setTimer(DISCONNECTION_TIMEOUT);
            setHandlerState(State.WIFI_P2P_HANDLER_WAITING_DISCONNECT);
            getConnectionManager().getDataExchangeController().sendDisconnectWifiP2p(btAddress);
        }
        return isOK;
    }

    /**
     * Compares Bluetooth addresses case-insensitively against the P2P-connected list; the caller
     * must pass a non-null address.
     */
    private boolean isWifiP2pConnected(String btAddress) {
        boolean isConnected = false;
        CopyOnWriteArrayList<BluetoothDevice> devices = getConnectionManager().getWearableState().getConnectedDevices(Event.ServiceType.WIFIP2P);

        for (BluetoothDevice bt : devices) {
            if(btAddress.equalsIgnoreCase(bt.getAddress())) {
                isConnected = true;
            }
        }
        DLog.d_service(TAG, "WiFi P2P of Device(" + btAddress + ") connection : " + isConnected);
        return isConnected;
    }

    /**
     * Only BUSY and ERROR failures are reported to listeners, but every failure returns the
     * handler to IDLE, which starts the next queued command.
     */
    private WifiP2pManager.ActionListener getConnectListener(){

       return new WifiP2pManager.ActionListener() {

           @Override
           public void onSuccess() {
               showToast("P2p Connect request Success");
           }

           @Override
           public void onFailure(int reason) {
               showToast("P2p Connect request FAIL = " + reason);

               if (reason == WifiP2pManager.BUSY || reason == WifiP2pManager.ERROR) {
                   DLog.w_service(TAG, "ConnectListener Fail : ERROR");
                   notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER);
               }
               setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
           }
       };
    }

    /**
     * Any discovery failure ends the current connect with ERROR_P2P_MANAGER and returns to IDLE.
     */
    private WifiP2pManager.ActionListener getDiscoveryListener() {
        return new WifiP2pManager.ActionListener() {

            @Override
            public void onSuccess() {
               showToast("P2p discovery Success");
            }

            @Override
            public void onFailure(int reason) {
               showToast("P2p discovery FAIL = " + reason);
               notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER);
               setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            }
        };
    }

    /**
     * Failure is only shown and logged; the handler state is left as it was.
     */
    private WifiP2pManager.ActionListener getRemoveGroupListener() {
        return new WifiP2pManager.ActionListener() {

            @Override
            public void onSuccess() {
                showToast("P2p removeGroup Success");
            }

            @Override
            public void onFailure(int reason) {
                showToast("P2p removeGroup FAIL = " + reason);
            }
        };
    }

    /**
     * Peers count only during WAITING_DISCOVERY. The first address equal to the current command's
     * P2P MAC moves to WAITING_CONNECT through doNextStep, so later entries in the same list no
     * longer match the state check.
     */
    @Override
    public void onPeersAvailable(WifiP2pDeviceList peerList) {
        DLog.d_service(TAG, "onPeersAvailable() success");
        WifiP2pDevice wifiP2pDevice = null;

        Iterator<WifiP2pDevice> iterator = peerList.getDeviceList().iterator();

        while(iterator.hasNext()) {
            wifiP2pDevice = iterator.next();
            DLog.d_service(TAG, "onPeersAvailable list : "+wifiP2pDevice.deviceAddress);

            if(getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCOVERY) {
                if(mCurCommand != null && mCurCommand.getWifiP2pAddress().equalsIgnoreCase(wifiP2pDevice.deviceAddress)) {
                    DLog.d_service(TAG, "  -> Addr matched connect to "+wifiP2pDevice.deviceAddress);
                    doNextStep(wifiP2pDevice.deviceAddress);
                }
            }
        }
    }

    /**
     * Three cases. No connected or invited client means every bonded device is marked
     * DISCONNECTED, references reset and P2P possibly restored. Group owner with clients advances
     * a pending connect or disconnect. Client role only records GROUP_CLIENT.
     */
    @Override
    public void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
        DLog.d_service(TAG, "onGroupInfoAvailable WifiP2pGroup : " + wifiP2pGroup);
        if (isWifiP2pDisconnected(wifiP2pGroup)) {
            resetRef();
            // Bonded devices, not only those listed as connected, are all marked DISCONNECTED and
            // their SAP sockets closed, because with no clients no P2P link can remain.
            CopyOnWriteArrayList<BluetoothDevice> devices = getConnectionManager().getWearableState().getBondedDevices();
            for (BluetoothDevice bt : devices) {
                setWearableConnectedState(bt.getAddress(), Event.ServiceState.DISCONNECTED);
                disconnectSAP(bt.getAddress());
            }

            // A pending disconnect is done; the switch to IDLE may start a queued command, and
            // restoreWifiP2p then runs only if the state is still IDLE.
            if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
                cancelTimer();
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            }

            if(getHandlerState() == State.WIFI_P2P_HANDLER_IDLE) {
                restoreWifiP2p();
            }

            mCurrentWifiP2pGroupInfo = GroupInfo.UNKNOWN;
        } else if (wifiP2pGroup.isGroupOwner() && wifiP2pGroup.getClientList() != null) {

            // The client list serves as the connection check: finding the target advances
            // WAITING_CONNECT, and a listed device missing from it finishes WAITING_DISCONNECT.
            Collection<WifiP2pDevice> device = wifiP2pGroup.getClientList();

            if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_CONNECT) {
                checkConnection(device);
            } else if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
                checkDisconnection(device);
            }

            mCurrentWifiP2pGroupInfo = GroupInfo.GROUP_OWNER;

        }else if (!wifiP2pGroup.isGroupOwner()) {
            // Acting as a client means this side cannot host another wearable, so
            // onConnectRequested refuses new connects while this holds.
            DLog.w_service(TAG, "I'm not a group owner");
            mCurrentWifiP2pGroupInfo = GroupInfo.GROUP_CLIENT;
        }
    }

    /**
     * A null group counts as disconnected. Otherwise a single client whose status is CONNECTED or
     * INVITED is enough to count as connected.
     */
    private boolean isWifiP2pDisconnected(WifiP2pGroup wifiP2pGroup) {
        boolean isDisconnected = true;

        if (wifiP2pGroup != null) {
            Collection<WifiP2pDevice> wifiP2pDevices = wifiP2pGroup.getClientList();
            for (WifiP2pDevice wifiP2pDevice : wifiP2pDevices) {
                if (wifiP2pDevice.status == WifiP2pDevice.CONNECTED || wifiP2pDevice.status == WifiP2pDevice.INVITED) {
                    isDisconnected = false;
                    break;
                }
            }
        }
        DLog.d_service(TAG, "isWifiP2pDisconnected : " + isDisconnected);
        return isDisconnected;
    }

    /**
     * For each device listed as P2P-connected, the client list is searched by its P2P MAC;
     * clientIndex reaches clientSize only when no client matched. Example: two clients, no match
     * gives index 2 == size 2, so that device is finished; a match at the first client stops at 0.
     */
    private void checkDisconnection(Collection<WifiP2pDevice> clients) {
        int clientSize = clients.size();
        String wifiP2pMacAddress;
        CopyOnWriteArrayList<BluetoothDevice> peers = getConnectionManager().getWearableState().getConnectedDevices(Event.ServiceType.WIFIP2P);
        for (BluetoothDevice bt: peers) {
            int clientIndex = 0;
            wifiP2pMacAddress = getWifiP2pMacAddress(bt.getAddress());
            if (wifiP2pMacAddress != null) {
                for (WifiP2pDevice client : clients) {
                    if (wifiP2pMacAddress.equalsIgnoreCase(client.deviceAddress)) {
                        DLog.d_service(TAG, "Device found btAddress:" + bt.getAddress());
                        break;
                    }
                    clientIndex++;
                }
            }
            if (clientSize == clientIndex) {
                showToast("P2p disconnected!");
                doNextStep(bt.getAddress());
            }
        }
    }

    /**
     * Any client whose address equals the current command's P2P MAC moves WAITING_CONNECT to
     * WAITING_SAP_CONNECT; that branch reads the current command, not the address passed.
     */
    private void checkConnection(Collection<WifiP2pDevice> wifiP2pDeviceCollect) {
        DLog.d_service(TAG, "checkConnection");

        if (mCurCommand != null) {
            Command command = mCurCommand;
            for (WifiP2pDevice wifiP2pDevice : wifiP2pDeviceCollect) {
                if (command.getWifiP2pAddress().equalsIgnoreCase(wifiP2pDevice.deviceAddress)) {
                    showToast("P2p Connected!");
                    doNextStep(EMPTY_ADDRESS);
                }
            }
        }
    }

    /**
     * Advances the current state by one step; callbacks, timer results and setHandlerState all
     * call it. The meaning of deviceAddress depends on the state: Bluetooth address for
     * WAITING_ENABLE, WAITING_SAP_CONNECT and WAITING_DISCONNECT, P2P MAC for WAITING_DISCOVERY.
     */
    public void doNextStep(String deviceAddress) {
        DLog.d_service(TAG, "doNextStep() state : " + getHandlerState().name());
        switch (getHandlerState()) {
            // IDLE means the previous command is finished, so its timer is dropped and the next
            // queued command starts.
            case WIFI_P2P_HANDLER_IDLE: {
                cancelTimer();
                fetchNextCommand();
                break;
            }
            case WIFI_P2P_HANDLER_WAITING_ENABLE: {
                connect(deviceAddress);
                break;
            }
            // Discovery is stopped 100 ms later on the vendor path before connecting, and the
            // connect wait is 30000 ms there or 50000 ms elsewhere; elsewhere discovery is left
            // running until the timer task stops it.
            case WIFI_P2P_HANDLER_WAITING_DISCOVERY: {
                if (CommonUtils.isSamsungDevice()) {
                    Handler handler = new Handler(ConnectionManager.getCMMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopDiscovery();
                        }
                    }, 100);
                    setTimer(WATING_CONNECT_TIMEOUT);
                } else {
                    setTimer(WATING_CONNECT_TIMEOUT + NON_SAMSUNG_TIMEOUT_ADD);
                }

                // mManager is used without a null check here; it is set by initializeP2p during
                // connect().
                mManager.connect(mChannel, getWifiP2pConfig(deviceAddress), getConnectListener());
                setHandlerState(State.WIFI_P2P_HANDLER_WAITING_CONNECT);
                break;
            }

            // On the vendor path the wearable is asked for its P2P IP, which leads to connectSAP.
            // A host connect adds a reference, while a wearable one sets the flag that keeps the
            // link exempt from the busy check.
            case WIFI_P2P_HANDLER_WAITING_CONNECT: {
                if(CommonUtils.isSamsungDevice()) {
                    getConnectionManager().getDataExchangeController().sendRequestWifiP2pIpAddress(getCurrentCommand().getBtAddress());
                }
                setHandlerState(State.WIFI_P2P_HANDLER_WAITING_SAP_CONNECT);
                if(getCurrentCommand().getCommandFrom() != Command.FROM_WEARABLE) {
                    addRef(getCurrentCommand().getBtAddress());
                }else {
                    isGearRequestedWifiConnection = true;
                }
                break;
            }
            // The SAP socket is up: the device is marked P2P CONNECTED in WearableState directly,
            // without a connect-state event here, and IDLE starts the next command.
            case WIFI_P2P_HANDLER_WAITING_SAP_CONNECT: {
                BluetoothDevice device = DeviceConverter.getBluetoothDevice(deviceAddress);
                getConnectionManager().getWearableState().setConnectedState(device, Event.ServiceType.WIFIP2P, Event.ServiceState.CONNECTED);
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
                break;
            }
            // Each device that left the group is marked DISCONNECTED and its socket closed, but
            // the wait ends only when it is the current command's device, so another device
            // dropping out keeps the timer cancelled yet leaves the state as is.
            case WIFI_P2P_HANDLER_WAITING_DISCONNECT: {
                cancelTimer();
                setWearableConnectedState(deviceAddress, Event.ServiceState.DISCONNECTED);
                disconnectSAP(deviceAddress);
                if(mCurCommand != null) {
                    if (deviceAddress.equalsIgnoreCase(mCurCommand.getBtAddress())) {
                        setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
                    }
                }
                break;
            }

            default: {
                DLog.w_service(TAG, "Shouldn't be here!");
            }
        }
    }

    /**
     * Undoes a connect still in progress, depending on how far it got, and tells the wearable to
     * cancel once the handler has left IDLE. Every state other than IDLE ends at the final
     * setHandlerState(IDLE), which starts the next queued command.
     */
    private void cancelConnection(String btAddress) {
        DLog.d_service(TAG, "cancelConnection");
        setWearableConnectedState(btAddress, Event.ServiceState.DISCONNECTED);

        switch (getHandlerState()) {
            case WIFI_P2P_HANDLER_IDLE: {
                return;
            }
            // Only P2P was being enabled, so the enable is reverted if this handler made it.
            case WIFI_P2P_HANDLER_WAITING_ENABLE: {
                getConnectionManager().getDataExchangeController().sendCancelConnectWifiP2p(btAddress);
                restoreWifiP2p();
                break;
            }
            // P2P is left on when another device still uses it; it is reverted only when the
            // P2P-connected list is empty or null.
            case WIFI_P2P_HANDLER_WAITING_DISCOVERY:
            case WIFI_P2P_HANDLER_WAITING_CONNECT: {
                getConnectionManager().getDataExchangeController().sendCancelConnectWifiP2p(btAddress);
                CopyOnWriteArrayList<BluetoothDevice> devices = getConnectionManager().getWearableState().getConnectedDevices(Event.ServiceType.WIFIP2P);
                if(devices == null || devices.size() == 0) {
                    restoreWifiP2p();
                }

                break;
            }
            // The P2P link is already up, so it is taken down through the normal reference-counted
            // disconnect.
            case WIFI_P2P_HANDLER_WAITING_SAP_CONNECT: {
                getConnectionManager().getDataExchangeController().sendCancelConnectWifiP2p(btAddress);
                disconnect(btAddress);
                break;
            }
            case WIFI_P2P_HANDLER_WAITING_DISCONNECT: {
                break;
            }
            default: {
                DLog.w_service(TAG, "Shouldn't be here!");
            }
        }
        setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
    }

    /**
     * Acts only once per enable: the flag is set back before disable(), so repeated calls do
     * nothing until connect() clears it again.
     */
    private void restoreWifiP2p() {
        if (!prevWifiP2pState) {
            prevWifiP2pState = true;
            disable();
        }
    }

    /**
     * Events are published only on a real change, so repeating the same state is silent. Reaching
     * DISCONNECTED also drops that device's queued DISCONNECT commands, since nothing is left to
     * disconnect.
     */
    private void setWearableConnectedState(String btAddress, Event.ServiceState state) {
        BluetoothDevice device = DeviceConverter.getBluetoothDevice(btAddress);
        Event.ServiceState prevState = getConnectionManager().getWearableState().getServiceState(device, Event.ServiceType.WIFIP2P);

        if (prevState != state) {
            getConnectionManager().getWearableState().setConnectedState(device, Event.ServiceType.WIFIP2P, state);
            notifyWifiP2pConnectState(btAddress, state);
            if (state == Event.ServiceState.DISCONNECTED) {
                removeQueuedDisconnectCmd(btAddress);
            }
        }
    }

    /**
     * The copy-on-write iterator walks a snapshot, so removing from the live list inside the loop
     * neither skips entries nor throws.
     */
    private void removeQueuedDisconnectCmd(String btAddress) {
        Iterator iter = getCommandList().iterator();

        while (iter.hasNext()) {
            Command cmd = (Command) iter.next();
            if (btAddress != null && btAddress.equalsIgnoreCase(cmd.getBtAddress())
                    && cmd.getCommand() == Command.DISCONNECT) {
                getCommandList().remove(cmd);
            }
        }
    }

    /**
     * Removing the mapping means a later processConnectionFail or connectSAP lookup by that IP no
     * longer finds this device.
     */
    private void disconnectSAP(String btAddress) {
        String ipAddress = mDeviceIdIpMap.remove(btAddress);

        if(ipAddress != null) {
            disconnectSAPByIpAddr(ipAddress);
        }else {
            DLog.w_service(TAG, "IP Address in BT, IP Map is null for "+btAddress);
        }
    }

    /**
     * Closes the Wi-Fi-transport accessory connection for the IP; getInstance or I/O failures only
     * log.
     */
    private void disconnectSAPByIpAddr(String ipAddress) {
        DLog.d_service(TAG, "disconnectSAPByIpAddr ipAddress : " + ipAddress);

        SamAccessoryManager mAccessoryManager = null;

        try {
            mAccessoryManager = SamAccessoryManager.getInstance(getConnectionManager().getApplicationContext(), getConnectionManager().getEventHandler().getAccessoryEventCallback());
        } catch (SsdkUnsupportedException e) {
            DLog.w_service(TAG, "[WFD] SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
        } catch (Exception e) {
            DLog.w_service(TAG, "[WFD] Exception: SamAccessoryManager.getDefaultInstance");
        }

        if (mAccessoryManager != null) {
            try {
                // 1 = Wi-Fi transport
                mAccessoryManager.disconnect(ipAddress, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Setting IDLE runs doNextStep synchronously, so a caller that sets IDLE may find a new
     * current command and state in place when the call returns.
     */
    void setHandlerState(State handlerState) {
        DLog.v_service(TAG, "setHandlerState  handlerState : " + handlerState.name());
        mHandlerState = handlerState;
        if(handlerState == State.WIFI_P2P_HANDLER_IDLE) {
            doNextStep(EMPTY_ADDRESS);
        }
    }

    /**
     * Only acts after the timer task has spent a connect retry. If the cancelled address matches
     * the current command, the whole connect is run again from connect(), which rearms the connect
     * timer.
     */
    public void handleCancelConnection(String btAddress) {
        DLog.v_service(TAG, "handleCancelConnection");

        Command command = getCurrentCommand();

        if(mConnectRequestRetryCount > 0 && command != null) {
            if(!command.getBtAddress().equalsIgnoreCase(btAddress)) {
                DLog.w_service(TAG, "Current command BT address and canceled BT Address is mismatched.");
            }else {
                connect(command.getBtAddress());
            }
        }
    }


    /**
     * Clears the current command, then takes queue entry 0 as the new one. A CONNECT or DISCONNECT
     * that starts nothing async recurses to the next entry; a DISCONNECT for a device no longer
     * P2P-connected is consumed with no further action.
     */
    private void fetchNextCommand() {
        mCurCommand = null;
        if (getCommandList() != null && getCommandList().size() > 0) {
            mCurCommand = getCommandList().get(0);
            removeCommand(0);
            if (mCurCommand.getCommand() == Command.CONNECT) {
                if (!connect(mCurCommand.getBtAddress())) {
                    fetchNextCommand();
                }
            } else if (mCurCommand.getCommand() == Command.DISCONNECT) {
                if(isWifiP2pConnected(mCurCommand.getBtAddress())) {
                    if (!disconnect(mCurCommand.getBtAddress())) {
                        fetchNextCommand();
                    }
                }
            }
        }
    }

    public State getHandlerState() {
        return mHandlerState;
    }

    /**
     * Reads the P2P MAC stored in WearableState for the Bluetooth address; null is returned as-is
     * after a warning.
     */
    private String getWifiP2pMacAddress(String btAddress) {
        String wifiP2pMac = getConnectionManager().getWearableState().getWifiP2pMacAddress(btAddress);

        if (wifiP2pMac == null) {
            DLog.w_service(TAG, "getWifiP2pMacAddress from WearableState Failed! btAddress : " + btAddress);
        }
        return wifiP2pMac;
    }

    /**
     * Reports against the current command's device; with no current command nothing is published
     * or recorded.
     */
    private void notifyWifiP2pConnectFailedEvent(String errorcode) {
        DLog.w_service(TAG, "notifyWifiP2pConnectFailedEvent reason : " + errorcode);
        if(mCurCommand == null) {
            DLog.w_service(TAG, "mCurCommand is null");
            return;
        }
        notifyWifiP2pConnectFailedEvent(errorcode, mCurCommand.getBtAddress());
    }

    /**
     * Resets both retry counts and records the status even when the address is null, but publishes
     * only for a non-null address.
     */
    private void notifyWifiP2pConnectFailedEvent(String errorcode, String btAddress) {
        DLog.w_service(TAG, "notifyWifiP2pConnectFailedEvent reason : " + errorcode + " state : " + getHandlerState());
        initializeRetryCount();
        setLastCommandStatus(btAddress, getHandlerState(), errorcode);
        if(btAddress == null) {
            DLog.w_service(TAG, "btAddress is null");
            return;
        }

        Bundle b = new Bundle();
        Bundle deviceBundle = DeviceConverter.convertToItemBundle(btAddress);
        b.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
        b.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.WIFIP2P.name());
        b.putString("BUNDLE_CMKEY_STRING_ERRORCODE", errorcode);

        // After event 578 is published, queued CONNECT commands for the same device are removed,
        // so a failed device is not retried from the queue.
        getConnectionManager().publishEvent( 578, b);
        CopyOnWriteArrayList<Command> commands = getCommandList();
        if(commands != null) {
            for (Command info : commands) {
                if (info.getBtAddress().equalsIgnoreCase(btAddress) && info.getCommand() == Command.CONNECT) {
                    commands.remove(info);
                }
            }
        }
    }

    /**
     * Called on both success and failure so the next command starts with its full connect retry
     * and a zero socket retry count.
     */
    private void initializeRetryCount() {
        mConnectRequestRetryCount = 0;
        mWiFiSocketConRetryCount = 0;
    }

    public int getWiFiSocketConRetryCount() {
        return mWiFiSocketConRetryCount;
    }

    /**
     * Rebuilt from scratch each time; only the latest result is kept.
     */
    private void setLastCommandStatus(String btAddress, State state, String error) {
        mLastCommandStatus = "*************** WiFi P2p Handler Last Command Status ***************";
        mLastCommandStatus += "\nDeviceId : " + btAddress;
        mLastCommandStatus += "\nWifiP2pHandler State : " + state;
        mLastCommandStatus += "\nerrorCode : " + error;

        mLastCommandStatus += "\n*******************************************************************\n";
    }

    public String getLastCommandStatus() {
        return mLastCommandStatus;
    }

    /**
     * Publishes event 533 with the device bundle, raw address, service type and state name; a null
     * address publishes nothing.
     */
    private void notifyWifiP2pConnectState(String btAddress, Event.ServiceState state) {
        DLog.d_service(TAG, "notifyWifiP2pConnectState");
        if(btAddress == null) {
            DLog.w_service(TAG, "btAddress is null");
            return;
        }

        Bundle resBundle = new Bundle();
        Bundle deviceBundle = DeviceConverter.convertToItemBundle(btAddress);
        resBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
        resBundle.putString("CM_DEVICE_ADDRESS", btAddress);
        resBundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.WIFIP2P.name());
        resBundle.putString("BUNDLE_CMKEY_STRING_SERVICESTATE", state.name());
        getConnectionManager().publishEvent( 533, resBundle);
    }

    /**
     * Reports success for the current command's device and clears its queued DISCONNECT commands.
     * doNextStep then runs with that address, which in WAITING_SAP_CONNECT marks the device
     * CONNECTED and goes IDLE.
     */
    public void processConnectionSuccess(String connectedDeviceAddress) {

        initializeRetryCount();

        Command command = getCurrentCommand();

        if(command == null) {
            DLog.w_service(TAG, "curCommand is null");
            return;
        }

        setLastCommandStatus(command.getBtAddress(), getHandlerState(), ERROR_NO_ERROR);
        notifyWifiP2pConnectState(command.getBtAddress(), Event.ServiceState.CONNECTED);
        removeQueuedDisconnectCmd(command.getBtAddress());
        doNextStep(command.getBtAddress());
    }

    /**
     * The IP is mapped back to a Bluetooth address; a null result is still recorded in the last
     * status but not published. The current command, if any, is then cancelled, and the toast is
     * posted to the main looper.
     */
    public void processConnectionFail(String ipAddress, final String reason) {
        if(ipAddress == null) {
            DLog.w_service(TAG, "processConnectionFail  ipAddress is null");
            return;
        }
        String btAddress = getDeviceId(ipAddress);
        notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER, btAddress);

        if(getCurrentCommand() != null) {
            DLog.w_service(TAG, "Connection Failed! btAddress : " + getCurrentCommand().getBtAddress());
            cancelConnection(getCurrentCommand().getBtAddress());
        }

        Handler handler = new Handler(getConnectionManager().getApplicationContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast("Connection Fail. reason : " + reason);
            }
        });
    }

    /**
     * Linear scan of the IP map; the first matching key wins, and null is returned when the IP is
     * unknown. ipAddress must be non-null.
     */
    public String getDeviceId(String ipAddress) {
        String btAddress = null;// dev id in dex = bd addr in WifiP2pHandler.
        Set<String> keys = mDeviceIdIpMap.keySet();

        for(String key : keys) {
            String savedIpAddress = mDeviceIdIpMap.get(key);

            if(ipAddress.equalsIgnoreCase(savedIpAddress)) {
                btAddress = key;
                break;
            }
        }
        return btAddress;
    }

    /**
     * The toast appears only in debuggable builds and must run where Toast is allowed; the message
     * is logged either way.
     */
    public void showToast(final String msg) {
        if (DLog.DEBUGGABLE()) {
            Toast.makeText(getConnectionManager().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
        DLog.v_service(TAG, msg);
    }

    /**
     * Callers check the size first, since an index past the end throws.
     */
    private boolean removeCommand(int index) {
        Command cmd = mCommandList.remove(index);
        DLog.v_service(TAG, "removeCommand  index : " + index);

        if(cmd != null) {
            DLog.v_service(TAG, "removeCommand  btaddress : " + cmd.getBtAddress());
            return true;
        }else {
            return false;
        }
    }

    /**
     * Appends at the tail, so commands run first-in first-out; the whole queue is logged after
     * each add.
     */
    private boolean addCommand(Command command) {
        if(command == null) {
            DLog.w_service(TAG, "addCommand  Command is null");
            return false;
        }else {
            DLog.v_service(TAG, "addCommand  btAddress : " + command.getBtAddress());
            boolean result = mCommandList.add(command);
            int i = 0;
            for (Command cmd : mCommandList) {
                DLog.v_service(TAG, "--------------------- Command ("+i+") ---------------------");
                DLog.v_service(TAG, "BtAddress : " + cmd.getBtAddress());
                DLog.v_service(TAG, "wifiP2pAddress : " + cmd.getWifiP2pAddress());
                DLog.v_service(TAG, "Command : " + (cmd.getCommand() == Command.CONNECT ? "CONNECT" : "DISCONNECT"));
                DLog.v_service(TAG, "--------------------- Command ("+i+") ---------------------");
                i++;
            }
            return result;
        }
    }

    private CopyOnWriteArrayList<Command> getCommandList() {
        return mCommandList;
    }

    /**
     * Fires when a waiting phase runs out. A CONNECT stuck in WAITING_CONNECT with no retry spent
     * gets one cancel-and-retry; any other CONNECT fails with ERROR_TIMEOUT and is cancelled. With
     * no current command the handler simply reports and returns to IDLE.
     */
    private class ConnectionTimerTask implements Runnable {
        @Override
        public void run() {
            if (getCurrentCommand() != null) {
                DLog.w_service(TAG, "Connection TIMER EXPIRED! btAddress : " + getCurrentCommand().getBtAddress());

                if (getCurrentCommand().getCommand() == Command.CONNECT) {
                    // Example: first expiry with count 0 sends a cancel, count becomes 1 and a
                    // 10000 ms timer starts; if still in WAITING_CONNECT at the next expiry, 1 is
                    // not below 1, so the connect fails.
                    if(getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_CONNECT &&
                      mConnectRequestRetryCount < MAX_CONNECTE_REQUEST_RETRY) {
                        DLog.d_service(TAG, "Retry : "+mRefCount +"State : "+getHandlerState().name());
                        mConnectRequestRetryCount++;
                        getConnectionManager().getDataExchangeController().sendCancelConnectWifiP2p(getCurrentCommand().getBtAddress());
                        setTimer(WATING_CANCEL_TIMEOUT);
                    }else {
                        // Reporting first resets the retry counts, then cancelConnection undoes
                        // the partial connect and returns to IDLE.
                        notifyWifiP2pConnectFailedEvent(ERROR_TIMEOUT);
                        cancelConnection(getCurrentCommand().getBtAddress());
                    }
                } else if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
                    // The wearable did not finish the disconnect in time, so the group is removed
                    // from this side.
                    removeGroup();
                } else if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCOVERY
                        && !CommonUtils.isSamsungDevice()) {
                    // Outside the vendor path, discovery is not stopped after a match, so a
                    // timeout during discovery stops it here.
                    Handler handler = new Handler(ConnectionManager.getCMMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopDiscovery();
                        }
                    }, 100);
                }
            } else {
                // The timer was armed by connect() with no current command, so there is only the
                // generic timeout to report before IDLE.
                notifyWifiP2pConnectFailedEvent(ERROR_TIMEOUT);
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            }
            showToast("WiFi Direct connection TIME OUT");
        }
    }



    /**
     * Immutable addresses and action; only the origin flag can change after construction, through
     * setCommandFrom.
     */
    class Command {
        final public static int HOST_INITIATION = 0;
        final public static int FROM_WEARABLE = 1;
        final private String btAddress;
        final private String wifiP2pAddress;
        private int command;
        int reqOrRes; // 0 if conn shall proceed internally, 1 conn request from wearable, waiting respond to send 2

        /**
         * Action codes kept apart from the origin values 0 and 1 in reqOrRes.
         */
        public static final int CONNECT = 21;
        public static final int DISCONNECT = 22;

        private Command(String btAddress, String wifiP2pAddress, int command) {
            this.btAddress = btAddress;
            this.wifiP2pAddress = wifiP2pAddress;
            this.command = command;
            reqOrRes = HOST_INITIATION;
        }

        public int getCommandFrom() {
            return reqOrRes;
        }

        public void setCommandFrom(int newReqOrRes) {
            reqOrRes = newReqOrRes;
        }

        public int getCommand() {
            return command;
        }

        public String getBtAddress() {
            return btAddress;
        }

        public String getWifiP2pAddress() {
            return wifiP2pAddress;
        }
    }



    /**
     * Returns false when the context or WifiManager cannot be obtained, which makes a later
     * disable() turn Wi-Fi off.
     */
    private boolean getWiFiState(){
        boolean state = false;
        Context context = null;
        WifiManager wifi = null;
        context = getConnectionManager().getApplicationContext();
        if (context != null) {
            wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        }

        if (wifi != null) {
            state = wifi.isWifiEnabled();
        }
        DLog.d_service(TAG, "getWiFiState " + state);
        return state;
    }

    /**
     * Turns all of Wi-Fi off, not only P2P; it does nothing when the context or WifiManager is
     * unavailable.
     */
    private void disableWiFi(){
        Context context = null;
        WifiManager wifi = null;
        context = getConnectionManager().getApplicationContext();
        if (context != null) {
            wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if (wifi != null) {
            wifi.setWifiEnabled(false);
        }
    }
}
