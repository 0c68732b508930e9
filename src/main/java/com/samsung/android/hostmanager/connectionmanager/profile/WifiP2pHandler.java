/*
 * Runs Wi-Fi P2P links to wearables as a single-threaded state machine on the connection manager's
 * looper, one command at a time, with later requests queued. A connect request checks the device's
 * P2P address and whether the group is already in use, then either turns P2P on or starts peer
 * discovery. A peer match starts a P2P connect, and the target appearing in the group's client
 * list triggers an IP request. connectSAP then opens the accessory link, and
 * processConnectionSuccess marks the device connected. Every move to IDLE runs doNextStep, which
 * pulls the next queued command. One reusable timer guards each waiting state, and per-device
 * request counts decide whether a disconnect really goes ahead.
 */
package com.samsung.android.hostmanager.connectionmanager.profile;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.plugin.libfactory.wifi.WifiP2pManagerFactory;
import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.ControlCallback;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.WifiP2pEventHandler;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.sap.DataExchangeController;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the peer-list and group-info listeners so its own callbacks drive the state machine;
 * requestGroupInfo and the WifiP2pEventHandler built in initializeP2p are both given this
 * instance.
 */
public class WifiP2pHandler extends ProfileHandler implements WifiP2pManager.GroupInfoListener, WifiP2pManager.PeerListListener {
    /**
     * Overall budget armed when connect starts; devices where isSamsungDevice() is false get
     * NON_SAMSUNG_TIMEOUT_ADD on top, giving 40000 + 20000 = 60000 ms.
     */
    private static final int CONNECTION_TIMEOUT = 40000;
    private static final int DISCONNECTION_TIMEOUT = 20000;
    private static final String EMPTY_ADDRESS = "";
    /**
     * These codes go into the failure event bundle under BUNDLE_CMKEY_STRING_ERRORCODE and into
     * the last command status text.
     */
    private static final String ERROR_BUSY = "WIFIP2P_CONNECT_BUSY";
    private static final String ERROR_NO_ERROR = "WIFIP2P_CONNECT_NO_ERROR";
    private static final String ERROR_P2P_MANAGER = "WIFIP2P_CONNECT_ERROR";
    private static final String ERROR_P2P_NOT_SUPPORTED = "WIFIP2P_CONNECT_NOT_SUPPORTED";
    private static final String ERROR_TIMEOUT = "WIFIP2P_CONNECT_TIMEOUT";
    public static final int MAX_WIFI_SOCKET_CON_RETRY = 3;
    /**
     * Static, but every constructor call replaces it with a new map. It maps a BT address to the
     * IP passed to connectSAP; disconnectSAP removes entries and getDeviceId searches it in
     * reverse.
     */
    private static HashMap<String, String> mDeviceIdIpMap;
    /**
     * Counts host-side connect requests per BT address. disconnect only asks the wearable to drop
     * the link once this reaches zero, so two host users of one link need two disconnects.
     */
    private static HashMap<String, Integer> mWifiP2pReqCnt;
    /**
     * Snapshot of whether Wi-Fi was on when the current connect began. disable() uses it to pick
     * between turning Wi-Fi fully off and turning off only P2P.
     */
    private static boolean wifiState;
    /**
     * Number of cancel-and-retry rounds started by the timer for the current connect. It is capped
     * by MAX_CONNECTION_REQUEST_RETRY and reset by initializeRetryCount.
     */
    private int mConnectRequestRetryCount;
    private ControlCallback mControlCallback;
    /**
     * The command being worked on. fetchNextCommand sets it to null and then to the head of the
     * queue, so it is null only when the queue was empty.
     */
    private Command mCurCommand;
    private String mLastCommandStatus;
    private Looper mCmLooper;
    private WifiP2pEventHandler mWifiP2pEventHandler;
    private WifiP2pManager mWifiP2pManager;
    private WifiP2pManager.Channel mP2pChannel;
    /**
     * FIFO of commands that arrived while the handler was busy. A copy-on-write list lets the
     * removal loops delete entries while iterating over a snapshot.
     */
    private final CopyOnWriteArrayList<Command> mCommandList = new CopyOnWriteArrayList<>();
    /**
     * Static flag tracking the P2P enabled (576) and disabled (577) events; connect reads it to
     * decide whether an enable step must come first.
     */
    private static boolean curWifiP2pState = false;
    private static final String TAG = "WifiP2pHandler";
    /**
     * With a value of 1, a connect gets one cancel-and-retry round on timeout before it is
     * reported as failed.
     */
    private static final int MAX_CONNECTION_REQUEST_RETRY = 1;
    private static final int NON_SAMSUNG_TIMEOUT_ADD = 20000;
    /**
     * Wait armed after the timer sends a cancel to the wearable during the retry round.
     */
    private static final int WAITING_CANCEL_TIMEOUT = 10000;
    /**
     * Wait armed once the P2P connect is issued; when canUseSemWifiP2p() is false, doNextStep adds
     * 20000, giving 50000 ms.
     */
    private static final int WAITING_CONNECT_TIMEOUT = 30000;
    /**
     * False means this handler switched P2P on itself, so restoreWifiP2p must switch it off again.
     * True means leave the radio as it was found.
     */
    private boolean prevWifiP2pState = true;
    private State mHandlerState = State.WIFI_P2P_HANDLER_IDLE;
    /**
     * The only handler used for the timeout. cancelTimer clears everything queued on it, so at
     * most one ConnectionTimerTask is pending at a time.
     */
    private Handler mConnectionTimerHandler = null;
    private ConnectionTimerTask mConnectionTimerTask = null;
    /**
     * Incremented each time connectSAP has to look up the BT address from the IP; reset together
     * with the retry count.
     */
    private int mWiFiSocketConRetryCount;
    /**
     * Set when a wearable-initiated connect completes or when the wearable answers a disconnect
     * with code 3. While set, a group-owner link does not make onConnectRequested report busy.
     * isPermitDisconnect and clearRequestedCount clear it.
     */
    private boolean isGearRequestedWifiConnection = false;
    /**
     * Role taken from the latest group info; UNKNOWN after the group empties.
     */
    private GroupInfo mCurrentWifiP2pGroupInfo = GroupInfo.UNKNOWN;
    private DataExchangeController mDataExchangeController = null;


    /**
     * Connect path: IDLE, then WAITING_ENABLE only when P2P is off, then WAITING_DISCOVERY,
     * WAITING_CONNECT, WAITING_SAP_CONNECT and back to IDLE. Disconnect path: IDLE,
     * WAITING_DISCONNECT, IDLE.
     */
    public enum State {
        WIFI_P2P_HANDLER_IDLE,
        WIFI_P2P_HANDLER_WAITING_ENABLE,
        WIFI_P2P_HANDLER_WAITING_DISCOVERY,
        WIFI_P2P_HANDLER_WAITING_CONNECT,
        WIFI_P2P_HANDLER_WAITING_SAP_CONNECT,
        WIFI_P2P_HANDLER_WAITING_DISCONNECT,
    }

    private enum GroupInfo {
        UNKNOWN,
        GROUP_OWNER,
        GROUP_CLIENT,
    }

    /**
     * Timer handler and task are built once here and reused for every timeout. Both static maps
     * are replaced, so a second instance drops the first one's counts and IPs.
     */
    public WifiP2pHandler(ConnectionManager cm, Looper l) {
        super(cm, Event.ServiceType.WIFIP2P);
        mCmLooper = l;
        mConnectionTimerHandler = new Handler(mCmLooper);
        mConnectionTimerTask = new ConnectionTimerTask();
        mWifiP2pReqCnt = new HashMap<>();
        mDeviceIdIpMap = new HashMap<>();
        mDataExchangeController = cm.getDataExchangeController();
    }

    @Override
    public void initialize() {
        DLog.v(TAG, "initialize()");
        initializeP2p();
    }

    /**
     * Must follow initialize(), because it uses the event handler that initializeP2p creates and
     * leaves the field null afterwards.
     */
    @Override
    public void terminate() {
        mWifiP2pEventHandler.terminate();
        mWifiP2pEventHandler = null;
    }

    /**
     * Connection events are not handled here; returning false leaves them to other handlers.
     */
    @Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle bundle) {
        return false;
    }

    /**
     * Returns false only when the request is rejected outright. A queued request or a request that
     * has started both return true.
     */
    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle bundle) {
        String wifiP2pAddr = getWifiP2pMacAddress(device.getAddress());
        // New commands default to HOST_INITIATION; only the caller string "WEARABLE" switches the
        // origin.
        Command cmd = new Command(device.getAddress(), wifiP2pAddr, Command.CONNECT);

        String caller = bundle.getString("BUNDLE_CMKEY_STRING_CALLER");

        if (caller != null && caller.equals("WEARABLE")) {
            cmd.setCommandFrom(Command.FROM_WEARABLE);
        }

        DLog.d(TAG, "onConnectRequested()::device = " + device.getAddress() + " wifiP2p = " + wifiP2pAddr + " caller =" + caller);

        // Without a known P2P MAC no connect can be configured, so the request fails as not
        // supported. Wearable-initiated requests also get reply code 3.
        if (wifiP2pAddr == null || wifiP2pAddr.isEmpty()) {
            notifyWifiP2pConnectFailedEvent(ERROR_P2P_NOT_SUPPORTED, device.getAddress());
            DLog.w(TAG, "[WFD] wifi P2p address is empty");
            if (cmd.getCommandFrom() == Command.FROM_WEARABLE) {
                mDataExchangeController.sendConnectCmdWifiP2p(device.getAddress(), 3);
            }
            return false;
        }

        // Since && binds tighter than ||, this is busy when the phone is a group client, or when
        // it is group owner with no host request counted for this device and no wearable-requested
        // link. Neither applies while a disconnect is pending. Example: owner, count 0, flag
        // false, state IDLE gives busy; the same with count 1 proceeds.
        if ((mCurrentWifiP2pGroupInfo == GroupInfo.GROUP_CLIENT ||
                mCurrentWifiP2pGroupInfo == GroupInfo.GROUP_OWNER && getRequestedCount(device.getAddress()) == 0 &&
                        !isGearRequestedWifiConnection) && getHandlerState() != State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
            DLog.d(TAG, "[WFD] Already occupied. Can not proceed. GroupInfo : " + mCurrentWifiP2pGroupInfo.name());
            notifyWifiP2pConnectFailedEvent(ERROR_BUSY, cmd.getBtAddress());
            if (cmd.getCommandFrom() == Command.FROM_WEARABLE) {
                mDataExchangeController.sendConnectCmdWifiP2p(device.getAddress(), 3);
            }
            return false;
        }

        // Accepted wearable-initiated requests are answered with code 2 before any work starts.
        if (cmd.getCommandFrom() == Command.FROM_WEARABLE) {
            mDataExchangeController.sendConnectCmdWifiP2p(device.getAddress(), 2);
        }

        // Only an IDLE handler starts at once. Wi-Fi is sampled first so disable() can later put
        // it back the way it was.
        if (getHandlerState() != State.WIFI_P2P_HANDLER_IDLE) {
            DLog.d(TAG, "[WFD] Handler is busy right now : " + getHandlerState());
            addCommand(cmd);
        } else {
            wifiState = getWiFiState();
            mCurCommand = cmd;
            connect(device.getAddress());
        }

        return true;
    }

    /**
     * Returns false only when no device has every service connected; when some device does, the
     * result is true.
     */
    private boolean isAllConnected(BluetoothDevice device) {
        BluetoothDevice btDev = mWearableState.getConnectedDevice(Event.ServiceType.ALL);
        if (btDev == null) {
            return false;
        }

        if (!btDev.getAddress().equals(device.getAddress())) {
        }
        return true;
    }

    /**
     * A missing entry counts as zero, so the first call stores 1; an entry of 2 becomes 3.
     */
    private void increaseReqCnt(String btAddress) {
        int reqCnt = 1;

        if (mWifiP2pReqCnt.containsKey(btAddress))
            reqCnt += mWifiP2pReqCnt.get(btAddress);

        mWifiP2pReqCnt.put(btAddress, reqCnt);
        DLog.d(TAG, "increaseRequestCount - " + reqCnt);
    }

    /**
     * Clamps at zero and creates no entry for unknown addresses. Example: 1 becomes 0, and 0 stays
     * 0.
     */
    private void decreaseReqCnt(String btAddress) {
        int reqCnt = 0;
        if (mWifiP2pReqCnt.containsKey(btAddress)) {
            reqCnt = mWifiP2pReqCnt.get(btAddress) - 1;
            mWifiP2pReqCnt.put(btAddress, reqCnt >= 0 ? reqCnt : 0);
        }
        DLog.d(TAG, "decreaseRequestedCount - " + reqCnt);
    }

    /**
     * Called when the group is found empty: all device counts and the wearable-request flag are
     * reset.
     */
    private void clearRequestedCount(){
        mWifiP2pReqCnt.clear();
        isGearRequestedWifiConnection = false;
        DLog.d(TAG, "clearRequestedCount");
    }
    private int getRequestedCount(String btAddress) {
        int cnt = 0;
        if (mWifiP2pReqCnt.containsKey(btAddress))
            cnt = mWifiP2pReqCnt.get(btAddress);

        DLog.d(TAG, "getRequestedCount - " + btAddress + " : " + cnt);
        return cnt;
    }

    /**
     * Overwrites any earlier IP for the device; only the latest one is used for teardown.
     */
    private void setIPAddress(String btAddress, String ipAddress) {
        DLog.d(TAG, "setIPAddress - btAddress : " + getHandlerState() + "  ipAddress : " + ipAddress);
        mDeviceIdIpMap.put(btAddress, ipAddress);
    }

    private Command getCurrentCommand() {
        return mCurCommand;
    }

    /**
     * A null IP ends the call early. A null BT address is resolved from the IP map and counted as
     * a socket retry; if that also fails, nothing is done. The IP is recorded even when the
     * accessory manager cannot be obtained, and an IOException from connect is only printed.
     */
    public void connectSAP(String btAddress, String ipAddress) {
        SamAccessoryManager mAccessoryManager = null;
        DLog.d(TAG, "connectSAP - btAddress : " + btAddress + " ipAddress : " + ipAddress);
        if (ipAddress == null) {
            DLog.w(TAG, "connectSAP - ipAddress is NULL!");
            return;
        }

        if (btAddress == null) {
            btAddress = getDeviceId(ipAddress);
            ++mWiFiSocketConRetryCount;
        }

        if (btAddress == null) {
            DLog.w(TAG, "connectSAP() btAddress is NULL!");
            return;
        }

        try {
            mAccessoryManager = SamAccessoryManager.getInstance(getConnectionManager().getApplicationContext(), getConnectionManager().getEventHandler().getAccessoryEventCallback());
        } catch (SsdkUnsupportedException e) {
            DLog.w(TAG, "[WFD] SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
        } catch (Exception e) {
            DLog.w(TAG, "[WFD] Exception: SamAccessoryManager.getDefaultInstance");
        }

        setIPAddress(btAddress, ipAddress);

        if (mAccessoryManager != null) {
            try {
                // 1 = Wi-Fi transport
                mAccessoryManager.connect(ipAddress, 1);
                DLog.d(TAG, "[SAP] mAccessoryManager.connect called - TRANSPORT_WIFI");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also clears isGearRequestedWifiConnection as a side effect. Permission is given when no host
     * requests remain for the device and there is no current command or it came from the wearable.
     * Example: count 0 and a HOST_INITIATION command gives false.
     */
    public boolean isPermitDisconnect(String btAddress) {
        boolean rc = false;
        isGearRequestedWifiConnection = false;

        if (getRequestedCount(btAddress) <= 0
                && (getCurrentCommand() == null || getCurrentCommand().getCommandFrom() == Command.FROM_WEARABLE))
            rc = true;

        DLog.d(TAG, "[WFD] isPermitDisconnect for device: " + btAddress + " is " + rc);
        return rc;
    }

    /**
     * Acts only while waiting for a disconnect. Code 2 either finishes at once when the device is
     * already disconnected, or marks it DISCONNECTING and keeps waiting for group info or the
     * timer. Code 3 abandons the disconnect, returns to IDLE and sets the wearable-request flag.
     */
    public void notifyDisconnectResponse(int state, String btAddress) {
        if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
            if (state == 2) {
                BluetoothDevice btDev = DeviceConverter.getBluetoothDevice(btAddress);
                if (mWearableState.getServiceState(btDev, Event.ServiceType.WIFIP2P)
                        == Event.ServiceState.DISCONNECTED) {
                    cancelTimer();
                    setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
                    return;
                }
                setWearableConnectedState(btAddress, Event.ServiceState.DISCONNECTING);

                String wifiP2pAddr = getWifiP2pMacAddress(btAddress);
                // Without a P2P address the current command is left as it is; the pending timer is
                // what eventually moves the state on.
                if (wifiP2pAddr != null)
                    mCurCommand = new Command(btAddress, wifiP2pAddr, Command.DISCONNECT);
                else
                    return;

            } else if (state == 3) {
                cancelTimer();
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
                isGearRequestedWifiConnection = true;
            }
        } else {
            DLog.w(TAG, "Received disconnect response but handler state is not \"WAITING_DISCONNECT\".");
        }
    }
    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle bundle) {
        DLog.d(TAG, "onCancelRequested");
        if (device == null || device.getAddress() == null) {
            DLog.w(TAG, "Device information is null");
            return false;
        }

        // A connected device gets a normal disconnect; otherwise any connect in progress is
        // cancelled.
        if (isWifiP2pConnected(device.getAddress())) {
            onDisconnectRequested(device, bundle);
        } else {
            DLog.d(TAG, "WiFi P2P of Device(" + device.getAddress() + ") is not connected");
            cancelConnection(device.getAddress());
        }
        return true;
    }

    /**
     * Returns false when this device holds no P2P link. A busy handler queues the disconnect for
     * later; otherwise it starts now.
     */
    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle bundle) {
        DLog.d(TAG, "onDisconnectRequested for " + device.getAddress());
        if (!isWifiP2pConnected(device.getAddress())) {
            DLog.w(TAG, "WifiP2p is not connected for device(" + device.getAddress() + ")");
            return false;
        }

        if (getHandlerState() != State.WIFI_P2P_HANDLER_IDLE) {
            DLog.d(TAG, "Handler is busy : " + getHandlerState());
            String wifiP2pAddr = getWifiP2pMacAddress(device.getAddress());
            addCommand(new Command(device.getAddress(), wifiP2pAddr, Command.DISCONNECT));
        } else {
            disconnect(device.getAddress());
        }
        return true;
    }

    private void initializeP2p() {
        Context context = getConnectionManager().getApplicationContext();
        mWifiP2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        // The channel is bound to the connection manager looper, so P2P callbacks run on the same
        // thread as the state machine.
        mP2pChannel = mWifiP2pManager.initialize(context, mCmLooper, null);
        DLog.d(TAG, "initializeP2p, mWifiP2pManager : " + mWifiP2pManager + " mP2pChannel : " + mP2pChannel);

        // Each call builds a new event handler and registers the control callback under
        // "SERVICECONTROLLER", which receives the enable and disable events.
        mWifiP2pEventHandler = new WifiP2pEventHandler(getConnectionManager(), mCmLooper,
                mWifiP2pManager, mP2pChannel, this);

        mWifiP2pEventHandler.registerCallback(getControlCallback(), "SERVICECONTROLLER");

    }

    /**
     * Returns true only after launching the enable or discovery step. Every false return lets
     * fetchNextCommand go on to the next queued command.
     */
    private boolean connect(String btAddress) {
        DLog.d(TAG, "connect()");
        BluetoothDevice btDev = DeviceConverter.getBluetoothDevice(btAddress);
        // A Wi-Fi link needs the device's other profiles connected first.
        if ((btDev != null) && (!isAllConnected(btDev))) {
            DLog.w(TAG, "[WFD] HFP, SPP not connected for device(" + btDev.getAddress() + ")");
            notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER);
            return false;
        }

        BluetoothDevice wifiDev = mWearableState.getConnectedDevice(Event.ServiceType.WIFIP2P);

        // When already connected, only the bookkeeping runs: a host request adds to the count and
        // a wearable request sets the flag. False is returned so the state is not advanced.
        if (wifiDev != null && wifiDev.getAddress().equalsIgnoreCase(btAddress)) {
            DLog.d(TAG, "[WFD] Already connected");
            notifyWifiP2pConnectState(btAddress, Event.ServiceState.CONNECTED);
            if(getCurrentCommand().getCommandFrom() != Command.FROM_WEARABLE) {
                increaseReqCnt(getCurrentCommand().getBtAddress());
            } else {
                isGearRequestedWifiConnection = true;
            }
            return false;
        }

        setWearableConnectedState(btAddress, Event.ServiceState.CONNECTING);

        // The timer is armed before P2P is turned on, so the whole enable, discovery and connect
        // sequence shares this budget.
        if(SharedCommonUtils.isSamsungDevice())
        setTimer(CONNECTION_TIMEOUT);
        else
            setTimer(CONNECTION_TIMEOUT + NON_SAMSUNG_TIMEOUT_ADD);

        if (mWifiP2pManager == null || mP2pChannel == null)
            initializeP2p();

        if (mCurCommand != null) {
            // P2P is off. Only isSamsungDevice() devices may switch it on here. prevWifiP2pState
            // is cleared so restoreWifiP2p turns it off again later, and event 576 resumes the
            // connect.
            if (!curWifiP2pState) {

                if (!SharedCommonUtils.isSamsungDevice()){
                    DLog.d(TAG, "connect() : non-samsung can not turn on wifi");
                    return false;
                }
                prevWifiP2pState = false;
                setHandlerState(State.WIFI_P2P_HANDLER_WAITING_ENABLE);
                enable();
            } else {
                // Host-initiated connects first notify the wearable with code 1.
                if (getCurrentCommand().getCommandFrom() == Command.HOST_INITIATION)
                    mDataExchangeController.sendConnectCmdWifiP2p(btAddress, 1);

                setHandlerState(State.WIFI_P2P_HANDLER_WAITING_DISCOVERY);
                // Discovery starts 100 ms later on the same looper; this handler is separate from
                // the timer handler, so cancelTimer does not remove the post.
                Handler handler = new Handler(mCmLooper);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDiscovery();
                    }
                }, 100);
            }
            return true;
        }
        return false;
    }

    /**
     * Cancels first so a new wait replaces the old one; a delay of 0 only cancels.
     */
    private void setTimer(int delay) {
        cancelTimer();
        if (delay != 0) {
            DLog.d(TAG, "setTimer time : " + delay);
            mConnectionTimerHandler.postDelayed(mConnectionTimerTask, delay);
        }
    }

    private void cancelTimer() {
        DLog.d(TAG, "cancelTimer");
        // A null token removes every callback and message on this handler, which only ever holds
        // the timer task.
        mConnectionTimerHandler.removeCallbacksAndMessages(null);
    }

    private WifiP2pConfig getWifiP2pConfig(String address) {
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = address;
        DLog.d(TAG, "config.deviceAddress : " + config.deviceAddress);
        config.wps.setup = WpsInfo.PBC;
        // 15 is the top of the 0 to 15 group owner intent range, asking to become group owner.
        // onGroupInfoAvailable only tracks clients when this side owns the group.
        config.groupOwnerIntent = 15;
        return config;
    }

    /**
     * True only when isSamsungDevice() holds and the SDK level is at most S_V2 (API 32); otherwise
     * the public framework calls are used.
     */
    private Boolean canUseSemWifiP2p() {
        return (SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2);
    }

    /**
     * Completion is not checked here; the handler waits in WAITING_ENABLE for event 576. Any
     * exception is only logged.
     */
    private void enable() {
        DLog.d(TAG, "[WFD] enable()");
        if (mWifiP2pManager == null || mP2pChannel == null) {
            initializeP2p();
        }

        try {
            if (canUseSemWifiP2p())
                WifiP2pManagerFactory.get().enableP2p(mWifiP2pManager, mP2pChannel);
            else {
                WifiManager wifiMgr = (WifiManager) getConnectionManager().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                wifiMgr.setWifiEnabled(true);
            }

        } catch (Exception ex){
            ex.printStackTrace();
            DLog.w(TAG, "[WFD] enable() Error");

        }
    }

    private void disable() {
        DLog.d(TAG, "[WFD] disable(), State is " + getHandlerState().name());
        if (mWifiP2pManager == null || mP2pChannel == null) {
            initializeP2p();
        }


        // On the factory path, Wi-Fi is turned off entirely if it was off when the connect began;
        // otherwise only P2P is disabled. Other devices always turn Wi-Fi off.
        if (canUseSemWifiP2p()) {
            stopDiscovery();
            if(wifiState == false)
                disableWiFi();
            else
                WifiP2pManagerFactory.get().disableWifiP2p(mWifiP2pManager, mP2pChannel);
        } else {
            disableWiFi();
        }
    }

    /**
     * Success only shows a toast; matching peers are handled in onPeersAvailable.
     */
    private void startDiscovery() {
        DLog.d(TAG, "startDiscovery()");
        if (mWifiP2pManager != null && mP2pChannel != null) {
            if (canUseSemWifiP2p())
                WifiP2pManagerFactory.get().discoverPeers(mWifiP2pManager, mP2pChannel,
                        getDiscoveryListener());
            else
                mWifiP2pManager.discoverPeers(mP2pChannel, getDiscoveryListener());

        } else {
            DLog.w(TAG, "startDiscovery() wifiP2pManager is not initialized!");
        }
    }

    private void stopDiscovery() {
        DLog.d(TAG, "stopDiscovery()");
        if (mWifiP2pManager != null && mP2pChannel != null) {
            // Uses the discovery listener, so a failure to stop also reports a connect failure and
            // returns the handler to IDLE.
            mWifiP2pManager.stopPeerDiscovery(mP2pChannel, getDiscoveryListener());
        } else {
            DLog.w(TAG, "stopDiscovery() wifiP2pManager is not initialized!");
        }
    }

    private void removeGroup() {
        DLog.d(TAG, "removeGroup()");
        if (mWifiP2pManager != null && mP2pChannel != null) {
            // Used by the timer when a disconnect does not complete in time.
            mWifiP2pManager.removeGroup(mP2pChannel, getRemoveGroupListener());
        } else {
            DLog.w(TAG, "removeGroup() wifiP2pManager is not initialized!");
        }
    }

    private ControlCallback getControlCallback() {
        // Created lazily and reused, so initializeP2p registers the same callback object each
        // time.
        if (mControlCallback == null) {
            mControlCallback = new ControlCallback() {
                @Override
                public void onReceivedEvent(int eventId, Bundle param, Intent intent) {
                    // 576: Wi-Fi P2P enabled, 577: Wi-Fi P2P disabled
                    if (eventId == 576) {
                        curWifiP2pState = true;
                        DLog.d(TAG, "WifiP2p Enabled");
                        // In WAITING_ENABLE the connect resumes through doNextStep, which calls
                        // connect again now that the flag is true. Otherwise the group is queried
                        // to learn the current role.
                        if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_ENABLE) {
                            if (mCurCommand != null) {
                                doNextStep(mCurCommand.getBtAddress());
                            }
                        } else {
                            mWifiP2pManager.requestGroupInfo(mP2pChannel, WifiP2pHandler.this);
                        }
                    } else if (eventId == 577) {
                        DLog.d(TAG, "WifiP2p Disabled");
                        // The current command fails first. resetHandler then empties the queue and
                        // counts, and the connected device is marked disconnected with its SAP
                        // link torn down.
                        notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER);
                        curWifiP2pState = false;
                        resetHandler();
                        BluetoothDevice btDev = mWearableState.getConnectedDevice(Event.ServiceType.WIFIP2P);
                        if (btDev != null) {
                            setWearableConnectedState(btDev.getAddress(), Event.ServiceState.DISCONNECTED);
                            disconnectSAP(btDev.getAddress());
                        }
                    }
                }
            };
        }
        return mControlCallback;
    }

    /**
     * Setting prevWifiP2pState to true stops restoreWifiP2p from turning the radio off. Moving to
     * IDLE runs doNextStep, which finds an empty queue and clears mCurCommand.
     */
    private void resetHandler() {
        prevWifiP2pState = true;
        getCommandList().clear();
        mWifiP2pReqCnt.clear();
        cancelTimer();
        setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
    }

    /**
     * Decrements first. Example: a count of 2 becomes 1 and returns false with no change, while a
     * count of 1 becomes 0 and sends the request. The wearable's answer comes back through
     * notifyDisconnectResponse.
     */
    private boolean disconnect(String btAddress) {
        DLog.d(TAG, "disconnect()");
        decreaseReqCnt(btAddress);

        if (getRequestedCount(btAddress) > 0){
            return false;
        }
        setTimer(DISCONNECTION_TIMEOUT);
        setHandlerState(State.WIFI_P2P_HANDLER_WAITING_DISCONNECT);
        mDataExchangeController.sendDisconnectWifiP2p(btAddress);
        return true;
    }

    private boolean isWifiP2pConnected(String btAddress) {
        boolean rc = false;
        BluetoothDevice btDev = mWearableState.getConnectedDevice(Event.ServiceType.WIFIP2P);
        // Only one device is tracked as the WIFIP2P connection; addresses are compared without
        // regard to case.
        if (btDev != null && btAddress.equalsIgnoreCase(btDev.getAddress())) {
            rc = true;
        }
        DLog.d(TAG, "WiFi P2P of Device(" + btAddress + ") connection : " + rc);
        return rc;
    }

    private WifiP2pManager.ActionListener getConnectListener() {
        return new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                showToast("P2p Connect request Success");
            }

            @Override
            public void onFailure(int reason) {
                // A rejected connect request restores the radio and moves to IDLE, which starts
                // the next queued command.
                showToast("P2p Connect request FAIL = " + reason);
                notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER);
                restoreWifiP2p();
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            }
        };
    }

    private WifiP2pManager.ActionListener getDiscoveryListener() {
        return new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                showToast("P2p discovery Success");
            }

            @Override
            public void onFailure(int reason) {
                // A discovery failure, including one from stopDiscovery, fails the current command
                // and returns to IDLE.
                showToast("P2p discovery FAIL = " + reason);
                notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER);
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            }
        };
    }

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

    @Override
    public void onPeersAvailable(WifiP2pDeviceList list) {
        DLog.d(TAG, "onPeersAvailable() success");
        // Only the target's P2P address in WAITING_DISCOVERY counts. doNextStep moves the state to
        // WAITING_CONNECT, so later entries in the same list no longer match.
        for (WifiP2pDevice dev : list.getDeviceList()) {
            DLog.d(TAG, "onPeersAvailable list : " + dev.deviceAddress);

            if ((getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCOVERY) &&
                    (mCurCommand != null) &&
                    (mCurCommand.getWifiP2pAddress().equalsIgnoreCase(dev.deviceAddress))) {
                DLog.d(TAG, "  -> Addr matched connect to " + dev.deviceAddress);
                doNextStep(dev.deviceAddress);
            }
        }
    }

    @Override
    public void onGroupInfoAvailable(WifiP2pGroup group) {
        DLog.d(TAG, "onGroupInfoAvailable WifiP2pGroup : " + group);
        // An empty group ends every link: counts are cleared and all bonded devices are marked
        // disconnected with their SAP links torn down.
        if (isWifiP2pDisconnected(group)) {
            clearRequestedCount();
            for (BluetoothDevice dev : mWearableState.getBondedDevices()) {
                setWearableConnectedState(dev.getAddress(), Event.ServiceState.DISCONNECTED);
                disconnectSAP(dev.getAddress());
            }
            if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
                // Moving to IDLE here may already start the next queued command, so the check
                // below can see a state other than IDLE.
                cancelTimer();
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            }
            if (getHandlerState() == State.WIFI_P2P_HANDLER_IDLE) {
                restoreWifiP2p();
            }
            mCurrentWifiP2pGroupInfo = GroupInfo.UNKNOWN;
        } else {

            if (group.isGroupOwner()) {

                // The role is stored as GROUP_OWNER only when a client list is present; connect
                // and disconnect progress are judged from that list.
                if (group.getClientList() != null) {

                    Collection<WifiP2pDevice> list = group.getClientList();

                    if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_CONNECT)
                        checkConnection(list);
                    else if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
                        checkDisconnection(list);
                    }
                    mCurrentWifiP2pGroupInfo = GroupInfo.GROUP_OWNER;

                }
            } else {
                DLog.w(TAG, "I'm not a group owner");
                mCurrentWifiP2pGroupInfo = GroupInfo.GROUP_CLIENT;
            }
        }
    }

    /**
     * True for a null group, an empty client list, or clients none of which are CONNECTED or
     * INVITED.
     */
    private boolean isWifiP2pDisconnected(WifiP2pGroup group) {
        boolean rc = true;
        if (group != null) {
            for (WifiP2pDevice dev : group.getClientList()) {
                if (dev.status == WifiP2pDevice.CONNECTED || dev.status == WifiP2pDevice.INVITED) {
                    rc = false;
                    break;
                }
            }
        }
        DLog.d(TAG, "isWifiP2pDisconnected : " + rc);
        return rc;
    }

    /**
     * matchCnt counts clients seen before the tracked device. It equals the list size only when
     * the device is absent. Example: target second of 2 gives 1, which is not 2; target absent
     * gives 2 == 2. With no known P2P address the count stays 0, so only an empty list matches.
     */
    private void checkDisconnection(Collection<WifiP2pDevice> list) {
        int curSize = list.size();
        int matchCnt = 0;
        BluetoothDevice curBt =
                mWearableState.getConnectedDevice(Event.ServiceType.WIFIP2P);
        if (curBt != null) {
            String curP2pId = getWifiP2pMacAddress(curBt.getAddress());
            if (curP2pId != null) {
                Iterator<WifiP2pDevice> iterator = list.iterator();

                while (iterator.hasNext()) {
                    WifiP2pDevice dev = iterator.next();
                    if (curP2pId.equalsIgnoreCase(dev.deviceAddress)) {
                        //match found
                        DLog.d(TAG, "Device found btAddress:" + curBt.getAddress());
                        break;
                    } else {
                        matchCnt++;
                    }
                }
            }

            if (curSize == matchCnt) {
                showToast("P2p disconnected!");
                // Passes the BT address, which doNextStep in WAITING_DISCONNECT compares with the
                // current command.
                doNextStep(curBt.getAddress());
            }
        }
    }

    /**
     * Clients other than the target are ignored and the handler keeps waiting.
     */
    private void checkConnection(Collection<WifiP2pDevice> list) {
        Command curCommand = mCurCommand;
        DLog.d(TAG, "checkConnection");

        //If I receive other wearables, don't care. Just keep scanning

        if (curCommand == null) {
            return;
        }

        for (WifiP2pDevice dev : list) {
            if ( curCommand.getWifiP2pAddress().equalsIgnoreCase(dev.deviceAddress) ) {
                showToast("P2p Connected!");
                // The argument is empty because the WAITING_CONNECT step takes the address from
                // the current command.
                doNextStep("");
            }
        }
    }

    private void doNextStep(String btAddress) {
        DLog.d(TAG, "doNextStep() state : " + getHandlerState().name());
        switch (getHandlerState()) {
            // Reached through setHandlerState(IDLE): any leftover timer is dropped and the next
            // queued command begins.
            case WIFI_P2P_HANDLER_IDLE:
                cancelTimer();
                fetchNextCommand();
                break;
            case WIFI_P2P_HANDLER_WAITING_ENABLE:
                // Reached after event 576; connect re-arms the timer and now goes to discovery.
                connect(btAddress);
                break;
            case WIFI_P2P_HANDLER_WAITING_DISCOVERY:
                // Here btAddress holds the peer's P2P MAC from onPeersAvailable and is used as the
                // connect target.
                if (canUseSemWifiP2p()) {
                    Handler handler = new Handler(mCmLooper);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopDiscovery();
                        }
                    }, 100);

                    setTimer(WAITING_CONNECT_TIMEOUT);
                } else {
                    setTimer(WAITING_CONNECT_TIMEOUT + 20000);
                }

                mWifiP2pManager.connect(mP2pChannel, getWifiP2pConfig(btAddress), getConnectListener());
                setHandlerState(State.WIFI_P2P_HANDLER_WAITING_CONNECT);
                break;
            case WIFI_P2P_HANDLER_WAITING_CONNECT:
                // Only isSamsungDevice() devices request the IP; the IP then comes back through
                // connectSAP.
                if (SharedCommonUtils.isSamsungDevice()) {
                    mDataExchangeController.sendRequestWifiP2pIpAddress(getCurrentCommand().getBtAddress());
                }
                setHandlerState(State.WIFI_P2P_HANDLER_WAITING_SAP_CONNECT);
                // Counted once per successful link: host commands raise the device count, and
                // wearable commands set the flag.
                if(getCurrentCommand().getCommandFrom() != Command.FROM_WEARABLE) {
                    increaseReqCnt(getCurrentCommand().getBtAddress());
                } else {
                    isGearRequestedWifiConnection = true;
                }
                break;
            case WIFI_P2P_HANDLER_WAITING_SAP_CONNECT:
                BluetoothDevice btDev = DeviceConverter.getBluetoothDevice(btAddress);
                // Sets the state directly rather than through setWearableConnectedState, because
                // processConnectionSuccess has already published CONNECTED.
                mWearableState.setConnectedState(btDev, Event.ServiceType.WIFIP2P, Event.ServiceState.CONNECTED);
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
                break;
            case WIFI_P2P_HANDLER_WAITING_DISCONNECT:
                cancelTimer();
                setWearableConnectedState(btAddress, Event.ServiceState.DISCONNECTED);
                disconnectSAP(btAddress);

                Command curCommand = getCurrentCommand();
                // Only a match with the current command ends the wait. Other devices are marked
                // disconnected but the handler stays in WAITING_DISCONNECT.
                if (curCommand != null && btAddress.equalsIgnoreCase(curCommand.getBtAddress())) {
                    setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
                }
                break;
            default:
                DLog.w(TAG, "Shouldn't be here!");
                break;
        }
    }

    /**
     * The device is marked disconnected first. Every state except IDLE then ends with
     * setHandlerState(IDLE), so the next queued command starts right after the cancel.
     */
    private void cancelConnection(String btAddress) {
        DLog.d(TAG, "cancelConnection");

        setWearableConnectedState(btAddress, Event.ServiceState.DISCONNECTED);
        switch (getHandlerState()) {
            case WIFI_P2P_HANDLER_IDLE:
                return;
            case WIFI_P2P_HANDLER_WAITING_ENABLE:
                mDataExchangeController.sendCancelConnectWifiP2p(btAddress);
                restoreWifiP2p();
                break;
            case WIFI_P2P_HANDLER_WAITING_DISCOVERY:
            case WIFI_P2P_HANDLER_WAITING_CONNECT:
                mDataExchangeController.sendCancelConnectWifiP2p(btAddress);
                // P2P is restored only when no other device still holds the link.
                if (mWearableState.getConnectedDevice(Event.ServiceType.WIFIP2P) == null)
                    restoreWifiP2p();
                break;
            case WIFI_P2P_HANDLER_WAITING_SAP_CONNECT:
                mDataExchangeController.sendCancelConnectWifiP2p(btAddress);
                disconnect(btAddress);
                break;
            case WIFI_P2P_HANDLER_WAITING_DISCONNECT:
                break;
            default:
                DLog.w(TAG, "Shouldn't be here!");
                break;
        }
        setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
    }

    private void restoreWifiP2p() {
        // Runs at most once per enable, because the flag is set back before disable().
        if (!prevWifiP2pState) {
            prevWifiP2pState = true;
            disable();
        }
    }

    private void setWearableConnectedState(String btAddress, Event.ServiceState serviceState) {
        BluetoothDevice btDev = DeviceConverter.getBluetoothDevice(btAddress);
        // Only a real change is stored and published, so repeated calls send no duplicate events.
        // Reaching DISCONNECTED also drops queued disconnects that no longer apply.
        if(mWearableState.getServiceState(btDev, Event.ServiceType.WIFIP2P) != serviceState) {
            mWearableState.setConnectedState(btDev, Event.ServiceType.WIFIP2P,
                    serviceState);
            notifyWifiP2pConnectState(btAddress, serviceState);
            if(serviceState == Event.ServiceState.DISCONNECTED) {
                removeQueuedDisconnectCmd(btAddress);
            }
        }
    }

    private void removeQueuedDisconnectCmd(String btAddress) {
        // The copy-on-write iterator walks a snapshot, so removing inside the loop is allowed.
        for(Command cmd : getCommandList()) {
            if(btAddress != null && btAddress.equalsIgnoreCase(cmd.getBtAddress()) &&
                    cmd.getCommand() == Command.DISCONNECT) {
                getCommandList().remove(cmd);
            }
        }
    }
    private void disconnectSAP(String btAddress) {
        // The entry is removed, so a second call for the same device only logs a warning.
        String ipAddress = mDeviceIdIpMap.remove(btAddress);
        if ( ipAddress != null ) {
            disconnectSAPByIpAddress(ipAddress);
        } else {
            DLog.w(TAG, "IP Address in BT, IP Map is null for " + btAddress);
        }
    }

    private void disconnectSAPByIpAddress(String ipAddress) {
        SamAccessoryManager mAccessoryManager = null;
        DLog.d(TAG, "disconnectSAPByIpAddress ipAddress : " + ipAddress);
        try {
            mAccessoryManager = SamAccessoryManager.getInstance(getConnectionManager().getApplicationContext(), getConnectionManager().getEventHandler().getAccessoryEventCallback());
        } catch (SsdkUnsupportedException e) {
            DLog.w(TAG, "[WFD] SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
        } catch (Exception e) {
            DLog.w(TAG, "[WFD] Exception: SamAccessoryManager.getDefaultInstance");
        }


        if (mAccessoryManager != null) {
            try {
                // Transport 1 matches the Wi-Fi transport used in connectSAP; an IOException is
                // only printed.
                mAccessoryManager.disconnect(ipAddress, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void handleCancelConnection(String btAddress) {
        Command curCommand = getCurrentCommand();
        DLog.v(TAG, "handleCancelConnection");
        // Only acts during a retry round. After the timer's cancel, the wearable's cancel restarts
        // connect for the same device.
        if (mConnectRequestRetryCount > 0 && curCommand != null) {
            if (!curCommand.getBtAddress().equalsIgnoreCase(btAddress)) {
                DLog.w(TAG, "Current command BT address and canceled BT Address is mismatched.");
            } else {
                connect(curCommand.getBtAddress());
            }
        }
    }

    /**
     * Recurses past commands that cannot start. Example: queue [CONNECT a, CONNECT b] where a is
     * rejected at once leads to b. A DISCONNECT for a device that is not connected starts nothing
     * and fetches no further command here.
     */
    private void fetchNextCommand() {
        mCurCommand = null;
        if (getCommandList() != null && getCommandList().size() > 0) {
            mCurCommand = getCommandList().get(0);
            removeCommand(0);

            if (mCurCommand.getCommand() == Command.CONNECT) {
                if (!connect(mCurCommand.getBtAddress()))
                    fetchNextCommand();
            } else if (mCurCommand.getCommand() == Command.DISCONNECT) {
                if (isWifiP2pConnected(mCurCommand.getBtAddress()) && !disconnect(mCurCommand.getBtAddress())) {
                    fetchNextCommand();
                }
            }
        }
    }

    public State getHandlerState() {
        return mHandlerState;
    }

    /**
     * Entering IDLE immediately runs doNextStep, so a state change can start the next queued
     * command before the caller regains control.
     */
    private void setHandlerState(State mState) {
        DLog.v(TAG, "setHandlerState  handlerState : " + mState.name());
        mHandlerState = mState;
        if (mState == State.WIFI_P2P_HANDLER_IDLE)
            doNextStep("");
    }

    private String getWifiP2pMacAddress(String btAddress) {
        // May return null; callers treat null or empty as no P2P support.
        String p2pMacAddress = mWearableState.getWifiP2pMacAddress(btAddress);

        if (p2pMacAddress == null) {
            DLog.w(TAG, "getWifiP2pMacAddress from WearableState Failed! btAddress : " + btAddress);
        }
        return p2pMacAddress;
    }

    /**
     * Uses the current command's address and does nothing when there is no current command.
     */
    private void notifyWifiP2pConnectFailedEvent(String errorCode) {
        DLog.w(TAG, "notifyWifiP2pConnectFailedEvent reason : " + errorCode);
        Command curCommand = mCurCommand;
        if (curCommand == null) {
            DLog.w(TAG, "mCurCommand is null");
            return;
        }

        notifyWifiP2pConnectFailedEvent(errorCode, curCommand.getBtAddress());
    }

    private void notifyWifiP2pConnectFailedEvent(String errorCode, String btAddress) {
        DLog.w(TAG, "notifyWifiP2pConnectFailedEvent reason : " + errorCode + " state : " + getHandlerState());

        // Retry counters are reset and the status recorded even when the address is null, before
        // that check returns.
        initializeRetryCount();

        setLastCommandStatus(btAddress, getHandlerState(), errorCode);

        if (btAddress == null) {
            DLog.w(TAG, "btAddress is null");
            return;
        }

        Bundle data = new Bundle();
        data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(btAddress));
        data.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", "WIFIP2P");
        data.putString("BUNDLE_CMKEY_STRING_ERRORCODE", errorCode);

        // 578: connection failed event
        getConnectionManager().publishEvent(578, data);

        // Later queued CONNECTs for the same device are dropped after a failure, while queued
        // DISCONNECTs are kept.
        CopyOnWriteArrayList<Command> cmdList = getCommandList();
        if (cmdList != null) {
            Iterator<Command> iterator = cmdList.iterator();
            while (iterator.hasNext()) {
                Command currentCommand = iterator.next();
                if (currentCommand.getBtAddress().equalsIgnoreCase(btAddress)) {
                    if (currentCommand.getCommand() == Command.CONNECT) {
                        cmdList.remove(currentCommand);
                    }
                }
            }
        }
    }

    private void initializeRetryCount() {
        mConnectRequestRetryCount = 0;
        mWiFiSocketConRetryCount = 0;
    }

    public int getWiFiSocketConRetryCount() {
        return mWiFiSocketConRetryCount;
    }

    private void setLastCommandStatus(String btAddr, State state, String errorCode) {
        mLastCommandStatus = "*************** WiFi P2p Handler Last Command Status ***************";
        String addr = null;

        // The address is masked unless isEngBuild() holds.
        if (!SharedCommonUtils.isEngBuild()) {
            addr = SharedCommonUtils.maskingAddress(btAddr);
        } else {
            addr = btAddr;
        }

        mLastCommandStatus += "\nDeviceId : " + addr + "\n"
                + "WifiP2pHandler State : " + state + "\n"
                + "errorCode : " + errorCode;

        mLastCommandStatus += "\n*******************************************************************\n";
    }

    /**
     * Returns an empty string until the first status is recorded.
     */
    public String getLastCommandStatus() {
        return null == mLastCommandStatus ? "" : mLastCommandStatus;
    }

    private void notifyWifiP2pConnectState(String btAddress, Event.ServiceState serviceState) {
        DLog.d(TAG, "notifyWifiP2pConnectState");
        if (btAddress == null) {
            DLog.w(TAG, "btAddress is null");
            return;
        }

        Bundle data = new Bundle();
        Bundle deviceBundle = DeviceConverter.convertToItemBundle(btAddress);
        // No event is published when the device cannot be converted to a bundle.
        if ( deviceBundle == null ) {
            DLog.w(TAG, "deviceBundle is null");
            return;
        }
        data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
        data.putString("CM_DEVICE_ADDRESS", btAddress);
        data.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", "WIFIP2P");
        data.putString("BUNDLE_CMKEY_STRING_SERVICESTATE", serviceState.name());
        // 533: connection state event
        getConnectionManager().publishEvent(533, data);
    }

    /**
     * Expected in WAITING_SAP_CONNECT, where doNextStep marks the device connected and returns to
     * IDLE.
     */
    public void processConnectionSuccess() {
        initializeRetryCount();

        Command curCommand = getCurrentCommand();
        if (curCommand == null) {
            DLog.w(TAG, "curCommand is null");
            return;
        }
        String btAddress = curCommand.getBtAddress();
        setLastCommandStatus(btAddress, getHandlerState(), ERROR_NO_ERROR);
        notifyWifiP2pConnectState(btAddress, Event.ServiceState.CONNECTED);
        removeQueuedDisconnectCmd(btAddress);
        doNextStep(btAddress);
    }

    public void processConnectionFail(String ipAddress, final String reason) {
        if (ipAddress == null) {
            DLog.w(TAG, "processConnectionFail  ipAddress is null");
            return;
        }
        // The BT address is resolved from the IP map and may be null, in which case no failure
        // event is published.
        notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER, getDeviceId(ipAddress));

        if (getCurrentCommand() != null) {
            DLog.w(TAG, "Connection Failed! btAddress : " + getCurrentCommand().getBtAddress());
            cancelConnection(getCurrentCommand().getBtAddress());
        }
        // The toast is posted to the main looper instead of running on the caller's thread.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
             @Override
             public void run() {
                 showToast("Connection Fail. reason : " + reason);
             }
        });
    }

    /**
     * Linear search by value, ignoring case; returns null when no entry matches. ipAddress must
     * not be null.
     */
    public String getDeviceId(String ipAddress) {
        Iterator<String> myVeryOwnIterator = mDeviceIdIpMap.keySet().iterator();
        while(myVeryOwnIterator.hasNext()) {
            String key = myVeryOwnIterator.next();
            String value = mDeviceIdIpMap.get(key);
            if (ipAddress.equalsIgnoreCase(value)) {
                return key;
            }
        }
        return null;
    }

    public void showToast(String msg) {
        // A toast appears only on debuggable builds; the message is always logged.
        if (DLog.DEBUGGABLE()) {
            Toast.makeText(getConnectionManager().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
        DLog.v(TAG, msg);
    }

    /**
     * The addresses are fixed at creation; the origin defaults to HOST_INITIATION and is changed
     * only for wearable requests.
     */
    static class Command {
        static final int CONNECT = 21;
        static final int DISCONNECT = 22;

        private final String mBtAddress;
        private final String mWifiP2pAddress;

        static final int HOST_INITIATION = 0;
        static final int FROM_WEARABLE = 1;

        private int mReqOrRes;

        private int mCommand;

        private Command(String btAddress, String p2pAddress, int command) {
            mBtAddress = btAddress;
            mWifiP2pAddress = p2pAddress;
            mCommand = command;
            mReqOrRes = HOST_INITIATION;
        }

        int getCommandFrom() { return mReqOrRes; }
        void setCommandFrom(int reqOrRes) {
            mReqOrRes = reqOrRes;
        }

        public int getCommand() { return mCommand; }

        public String getBtAddress() {
            return mBtAddress;
        }

        String getWifiP2pAddress() {
            return mWifiP2pAddress;
        }
    }

    /**
     * Commands are always taken from index 0. addCommand rejects null, so a stored entry is never
     * null and this returns true.
     */
    private boolean removeCommand(int index) {
        Command cmd = mCommandList.remove(index);
        DLog.v(TAG, "removeCommand  index : " + index);
        if (cmd != null) {
            DLog.v(TAG, "removeCommand  btAddress : " + cmd.getBtAddress());
            return true;
        }
        return false;
    }

    /**
     * Appends to the tail, so together with removal at index 0 the queue is first in, first out.
     */
    private boolean addCommand(Command cmd) {
        if (cmd == null) {
            DLog.w(TAG, "addCommand  Command is null");
            return false;
        }

        int i = 0;
        DLog.v(TAG, "addCommand  btAddress : " + cmd.getBtAddress());
        boolean rc = mCommandList.add(cmd);

        for (Command c : mCommandList) {
            DLog.v(TAG, "--------------------- Command (" + i + ") ---------------------");
            DLog.v(TAG, "BtAddress : " + c.getBtAddress());
            DLog.v(TAG, "wifiP2pAddress : " + c.getWifiP2pAddress());
            DLog.v(TAG, "Command : " + (c.getCommand() == Command.CONNECT ? "CONNECT" : "DISCONNECT"));
            DLog.v(TAG, "--------------------- Command (" + i + ") ---------------------");
            i++;
        }

        return rc;
    }

    private CopyOnWriteArrayList<Command> getCommandList() {
        return mCommandList;
    }

    /**
     * Returns false when the context or Wi-Fi service is unavailable.
     */
    private boolean getWiFiState() {
        boolean rc = false;
        Context ctx = getConnectionManager().getApplicationContext();
        WifiManager mWifiMgr = null;
        if (ctx != null) {
            mWifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        }

        if (mWifiMgr != null) {
            rc = mWifiMgr.isWifiEnabled();
        }
        DLog.d(TAG, "getWiFiState " + rc);
        return rc;
    }

    private void disableWiFi() {
        WifiManager mWifiMgr = null;
        Context ctx = getConnectionManager().getApplicationContext();
        if (ctx != null)
            mWifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        if (mWifiMgr != null)
            mWifiMgr.setWifiEnabled(false);
    }

    /**
     * Reused for every timeout and always runs on the connection manager looper.
     */
    private class ConnectionTimerTask implements Runnable {

        @Override
        public void run() {

            if (getCurrentCommand() != null) {
                DLog.w(TAG, "Connection TIMER EXPIRED! btAddress : " + getCurrentCommand().getBtAddress());

                if (getCurrentCommand().getCommand() == Command.CONNECT) {
                    // First expiry in WAITING_CONNECT with a count of 0 sends a cancel, sets the
                    // count to 1 and waits 10 s. A second expiry, or any other connect state,
                    // fails with a timeout and cancels.
                    if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_CONNECT && mConnectRequestRetryCount < MAX_CONNECTION_REQUEST_RETRY) {
                        DLog.d(TAG, "Retry : " + mConnectRequestRetryCount + "State : " + getHandlerState().name());
                        mConnectRequestRetryCount++;
                        mDataExchangeController.sendCancelConnectWifiP2p(getCurrentCommand().getBtAddress());
                        setTimer(WAITING_CANCEL_TIMEOUT);
                    } else {
                        notifyWifiP2pConnectFailedEvent(ERROR_TIMEOUT);
                        cancelConnection(getCurrentCommand().getBtAddress());
                    }
                } else {
                    // For a disconnect that does not finish, the P2P group is removed locally.
                    if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
                        removeGroup();
                    } else if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCOVERY
                            && !canUseSemWifiP2p()) {
                        Handler handler = new Handler(mCmLooper);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopDiscovery();
                            }
                        }, 100);
                    }

                }
            } else {
                // With no current command no event can be published, but the handler is still
                // returned to IDLE.
                notifyWifiP2pConnectFailedEvent(ERROR_TIMEOUT);
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            }
            showToast("WiFi Direct connection TIME OUT");
        }
    }
}
