/*
 * Acts as the accessory-protocol provider agent that accepts wearable peer connections and turns
 * each accepted socket into a registered, JSON-speaking device. A successful connection response
 * goes through onServiceConnectionResponse into processServiceConnectionResponse. That step
 * registers the socket with the static connection manager, JSONSender, the device factory and
 * several file-transfer listeners, then starts a 180 s restore timer and the initial JSON
 * exchange. Incoming JSON arrives in onDataAvailable, which logs it with sensitive parts masked
 * and hands it to JSONController. A ready-for-restore response there cancels the timer, marks the
 * socket connected and broadcasts the new connection status. The static connection manager and
 * static timer handler are shared by every instance, and a socket must be registered before data
 * for its device arrives, because later steps look it up by device ID.
 */
package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.GlobalConstants;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.connection.IWSocketManager;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.exception.InvalidBTAddressException;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SendLogConnectionSetting;
import com.samsung.android.hostmanager.jsoncontroller.WatchFaceJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.DeviceManager;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.core.PMLogFileManager;
import com.samsung.android.hostmanager.service.samsungaccount.ISamsungAccountListener;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.setting.SettingFileReceiver;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

public class HMSAPProviderService extends SAAgentV2
        implements HMSAPSASocket.SAPSocketListener, HMSAPSASocket.SAPDataReader {
    private static final String TAG = HMSAPProviderService.class.getSimpleName();
    /**
     * Delay in milliseconds before the garbage-collection runnable is posted after a
     * ready-for-restore response completes a connection.
     */
    private static final long CONNECTION_CLEANUP_DELAY_DURATION = 5000L;
    /**
     * Delay in milliseconds before the garbage-collection runnable runs after onCreate finishes
     * initializing.
     */
    private static final long BOOTUP_CLEANUP_DELAY_DURATION = 30000L;
    private static final Class<HMSAPSASocket> SASOCKET_CLASS = HMSAPSASocket.class;

    /**
     * Static, so every instance shares one connection manager; each constructor call reassigns it
     * from the application.
     */
    private static IWSocketManager mConnectionManager;
    /**
     * Only one pending restore timer is tracked at a time: send_Timer assigns a new handler here
     * and resetReadyForRestoreTimer clears and nulls it.
     */
    private static MyHandler handler = null;

    private final IBinder mBinder = new LocalBinder();
    private Context mContext;

	/**
	 * Holds the most recently accepted socket, including Wi-Fi sockets that skip registration, so
	 * closeConnection can close it.
	 */
	private HMSAPSASocket mConnectionHandler = null;

    public HMSAPProviderService(Context mContext) {
        super(TAG, mContext, SASOCKET_CLASS);
        Log.d(TAG, "HMSAPProviderService() constructor");
        this.mContext = mContext;
        // Assigned before onCreate runs, so the connection manager is available to the callbacks
        // that onCreate sets up.
        mConnectionManager = (IWSocketManager) HMApplication.getWearableConnectionMgr();
        // onCreate is called by hand before the accessory framework is initialized; it sets up
        // file transfer, the account listener and the boot cleanup timer.
        onCreate();
        SA mAccessory = new SA();
        try {
            mAccessory.initialize(mContext);
        } catch (SsdkUnsupportedException e) {
            boolean processed = processUnsupportedException(e);
            if (processed) {

            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Closes only the last accepted socket and drops the reference. It returns true when a socket
     * was closed and false when none was held.
     */
    public boolean closeConnection() {
        if(mConnectionHandler != null
                ) {
            mConnectionHandler.close();
            mConnectionHandler = null;
            return true;
        }
        return false;
    }

    /**
     * Logs the SDK failure type and returns false only for LIBRARY_UPDATE_IS_RECOMMENDED, where
     * the library still works. Every other type, including unknown ones, returns true.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        e.printStackTrace();
        int errType = e.getType();
        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            return true;
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            Log.e(TAG, "You need to install Samsung Accessory SDK to use this application.");
            return true;
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            Log.e(TAG, "You need to update Samsung Accessory SDK to use this application.");
            return true;
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            Log.e(TAG, "We recommend that you update your Samsung Accessory SDK before using"
                    + " this application.");
            return false;
        }
        return true;
    }

    /**
     * Removing all callbacks and messages with a null token cancels the pending 180 s timeout
     * before it can run MyHandler.handleMessage; nulling the field lets the next send_Timer start
     * fresh.
     */
    private static void resetReadyForRestoreTimer() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Public form used on connection loss. Besides cancelling the timer, it clears isConnecting on
     * the device's socket so a later connection is not treated as still handshaking; a null ID or
     * unknown device only cancels the timer.
     */
    public static void resetReadyForRestoreTimer(String deviceID) {
        Log.d(TAG, "CM::resetReadyForRestoreTimer() deviceID = " + deviceID);
        resetReadyForRestoreTimer();

        if(deviceID != null && SAPHolder.getSocketByDeviceId(deviceID) !=null){
            SAPHolder.getSocketByDeviceId(deviceID).isConnecting = false;
        }
    }

    public IBinder onBind() {
        Log.d(TAG, "onBind");
        return this.mBinder;
    }

    /**
     * If SAft initialization throws, the method shows a toast and returns early, so the account
     * controller is not initialized and no boot cleanup is scheduled in that case.
     */
    public void onCreate() {
        Log.d(TAG, "G1G2Switch::IU:: HMSAPProviderService is onCreate()");

        SAft mSAft = new SAft();

        try {
            mSAft.initialize(mContext);
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            if (e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
                CommonUtils.showToast("Cannot initialize, DEVICE_NOT_SUPPORTED");
            } else if (e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                CommonUtils.showToast("Cannot initialize, LIBRARY_NOT_INSTALLED.");
            } else {
                CommonUtils.showToast("Cannot initialize, unknown.");
            }
            e.printStackTrace();
            return;
        } catch (Exception e1) {
            CommonUtils.showToast("Cannot initialize, SAFileTransfer.");
            e1.printStackTrace();
            return;
        }
        SamsungAccountController.getInstance().init(samsungAccountListener);
        // Posts a System.gc() after 30000 ms.
        sendBootCleanupMsg(BOOTUP_CLEANUP_DELAY_DURATION);
    }



    /**
     * The Handler is built on the calling thread's Looper, so this must run on a thread that has
     * one; a delay of 0 still posts asynchronously rather than running inline.
     */
    private void sendBootCleanupMsg(long delay) {
        Log.d(TAG, "sendBootCleanupMsg() for " + delay);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.d(TAG,"Inside sendBootCleanupMsg case");
                System.gc();
            }
        }, delay);

    }


    /**
     * Only Wi-Fi peers (transport type 1) are used. Each one is attached to the socket of the
     * device that last sent a file through PMJSONReceiver, and that file is then resent over the
     * new peer.
     */
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peers, int result) {
        Log.i(TAG,"onFindPeerAgentResponse  result = "+result);
        if (result == PEER_AGENT_FOUND) {
            for (SAPeerAgent peer : peers) {
                if (peer != null) {
                    printPeerInfo(peer);
                    // transport type 1: Wi-Fi
                    if (peer.getAccessory().getTransportType() == 1) {
                        String devId;
                        // The target device comes from PMJSONReceiver's last device ID, not from
                        // the peer itself, so the peer is matched to whichever device last used
                        // that receiver.
                        String deviceId = devId=PMJSONReceiver.getInstance().getLastDeviceId();
                        Log.e(TAG, "SAP::onFindPeerAgentResponse : devId ["+ devId + "]");

                        HMSAPSASocket peerSocket = SAPHolder.getSocketByDeviceId(deviceId);
                        if (peerSocket != null) {
                            peerSocket.setWifiPeerAgent(peer);
                            PMJSONReceiver.getInstance().sendLastFileToRemotePeer();
                        } else {
                            Log.e(TAG, "SAP::onFindPeerAgentResponse : no socket for devId ["+ devId + "]");
                        }
                    }
                } else {
                    Log.e(TAG,"SAP::onFindPeerAgentResponse : peerAgent is null !!!!");
                }
            }

        } else if (result == SAAgentV2.FINDPEER_DEVICE_NOT_CONNECTED) {
            Log.e(TAG,"SAP::onFindPeerAgentResponse : FINDPEER_DEVICE_NOT_CONNECTED");
        } else if (result == SAAgentV2.FINDPEER_SERVICE_NOT_FOUND) {
            Log.e(TAG,"SAP::onFindPeerAgentResponse : FINDPEER_SERVICE_NOT_FOUND");
        } else if (result == SAAgentV2.FINDPEER_DUPLICATE_REQUEST) {
            Log.e(TAG,"SAP::onFindPeerAgentResponse : FINDPEER_DUPLICATE_REQUEST");
        }
    }



    /**
     * Every incoming request is accepted here without checks; device filtering happens later in
     * onServiceConnectionResponse, once a socket exists.
     */
    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        /*You can choose SAPeerAgent, which you want to connect.*/
        Log.d(TAG,"CM::onServiceConnectionRequested");
        printPeerInfo(peerAgent);

        acceptServiceConnectionRequest(peerAgent);
    }


    /**
     * Forwards to onServiceConnectionResponse only when the socket, its peer agent and that
     * agent's accessory are all non-null; otherwise it only logs the device ID.
     */
    public void onServiceConnectionResponseForLogin(SAPeerAgent peerAgent, SASocket socket, int result, String deviceID) {
        Log.d(TAG, "SCS::CM::onServiceConnectionResponseForLogin result = " + result);
        if (socket != null && socket.getConnectedPeerAgent()!=null && socket.getConnectedPeerAgent().getAccessory()!=null) {
            onServiceConnectionResponse(peerAgent, socket, result);
        } else {
            Log.d(TAG, "SCS::Socket is null. deviceID = " + deviceID);
        }

    }

    /**
     * Returns true for any non-Bluetooth transport. For Bluetooth, the device's Bluetooth name
     * must contain one of the supported names, compared case-insensitively; for example "Gear S3
     * (ABC)" matches an entry "gear s3". A null name gives false.
     */
    private boolean isValidForSAPConnection(SAPeerAgent peerAgent, String deviceAddress) {
        // only Bluetooth connections (transport type 2) are checked against the supported device list
        if (peerAgent.getAccessory().getTransportType() != 2) {
            return true;
        }

        boolean result = false;
        String targetDevice = CommonUtils.getBTName(deviceAddress);

        if (targetDevice != null) {
            for (String deviceName : GlobalConstants.SUPPORT_DEVICE_LIST) {
                if (targetDevice.toLowerCase().contains(deviceName.toLowerCase())) {
                    return true;
                }
            }
        }

        Log.d(TAG, "CM::isValidForSAPConnection (" + targetDevice + ") is not supportable at this plugin.");
        return result;
    }

    /**
     * Handles every connection result. Only CONNECTION_SUCCESS with a socket whose peer agent and
     * accessory are present goes on to registration; each failure code is only logged and shown as
     * a toast.
     */
    protected void onServiceConnectionResponse(SAPeerAgent peer, SASocket socket, int result) {
        Log.d(TAG,this.getClass().getSimpleName() + " - onServiceConnectionResponse");
        Log.d(TAG,"CM::onServiceConnectionResponse result = " + result);
        if (result == CONNECTION_SUCCESS) {
            CommonUtils.showToast("SAP CONNECTED");
            // Existing notifications are cancelled on every successful connection, before the
            // device is validated.
            GearNotificationIconManager.getInstance().cancellAllNotifications();
            if (socket != null) {
                // Stored before validation, so closeConnection can still close a socket that is
                // later rejected.
                mConnectionHandler = (HMSAPSASocket) socket;

                SAPeerAgent mAgent = socket.getConnectedPeerAgent();
                if (mAgent == null || mAgent.getAccessory() == null) {
                    Log.d(TAG,"CM:: mAgent or Accessory is null.");
                    return;
                } else {
                    Log.d(TAG,"CM:: mAgent.getAccessory().getTransportType() == "+SAPHolder.getConnectedType(mAgent.getAccessory().getTransportType()));
                }

                printPeerInfo(mAgent);
                // An unsupported Bluetooth device is reported to IUHostManager by address and left
                // unregistered.
                if (!isValidForSAPConnection(mAgent, mAgent.getAccessory().getAddress())) {
                    try {
                        IUHostManager.getInstance().
                            manageConnectionInfo(mAgent.getAccessory().getAddress(), 2);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return;
                } else if (mAgent.getAccessory().getTransportType() != 1){
                    processServiceConnectionResponse(mAgent, socket);
                }

            }

        } else if (result == CONNECTION_ALREADY_EXIST) {
            Log.e(TAG,"SAP::onServiceConnectionResponse CONNECTION_ALREADY_EXIST");
            CommonUtils.showToast("CONNECTION_ALREADY_EXIST");
        } else if (result == CONNECTION_FAILURE_DEVICE_UNREACHABLE) {
            Log.e(TAG,"SAP::onServiceConnectionResponse CONNECTION_FAILURE_DEVICE_UNREACHABLE");
            CommonUtils.showToast("CONNECTION_FAILURE_DEVICE_UNREACHABLE");
        } else if (result == CONNECTION_FAILURE_NETWORK) {
            Log.e(TAG,"SAP::onServiceConnectionResponse CONNECTION_FAILURE_NETWORK");
            CommonUtils.showToast("CONNECTION_FAILURE_NETWORK");
        } else if (result == CONNECTION_FAILURE_PEER_AGENT_NO_RESPONSE) {
            Log.e(TAG,"SAP::onServiceConnectionResponse CONNECTION_FAILURE_PEER_AGENT_NO_RESPONSE");
            CommonUtils.showToast("CONNECTION_FAILURE_PEER_AGENT_NO_RESPONSE");
        } else if (result == CONNECTION_FAILURE_PEER_AGENT_REJECTED) {
            Log.e(TAG,"SAP::onServiceConnectionResponse CONNECTION_FAILURE_PEER_AGENT_REJECTED");
            CommonUtils.showToast("CONNECTION_FAILURE_PEER_AGENT_REJECTED");
        } else if (result == CONNECTION_FAILURE_SERVICE_LIMIT_REACHED) {
            Log.e(TAG,"SAP::onServiceConnectionResponse CONNECTION_FAILURE_SERVICE_LIMIT_REACHED");
            CommonUtils.showToast("CONNECTION_FAILURE_SERVICE_LIMIT_REACHED");
        }
    }

    /**
     * Strips the accessory prefix when present, so "SAMSUNG_ACCESSARY__X" becomes "X"; a string
     * without the prefix is returned unchanged, and null stays null.
     */
    public static String changeAddressToBTaddress(String address) {
        Log.e(TAG, "changeAddressToBTaddress() address = " + address);
        String btAddress = null;

        btAddress = address;
        if (btAddress != null) {
            if (btAddress.startsWith("SAMSUNG_ACCESSARY__")) {
                btAddress = btAddress.substring("SAMSUNG_ACCESSARY__".length());
            }
        }
        Log.e(TAG, "changeAddressToBTaddress() result = " + btAddress);
        return btAddress;
    }

    /**
     * Registration order matters. The data reader is set first so incoming JSON reaches
     * onDataAvailable. The socket is added to the connection manager before startSendingJson,
     * which looks it up there. send_Timer runs before startSendingJson because the logged-in path
     * may deliver a ready-for-restore response at once, and that response cancels the timer.
     */
    private void processServiceConnectionResponse(SAPeerAgent mAgent, SASocket socket) {
        String address = mAgent.getAccessory().getAddress();
        String btAddress = changeAddressToBTaddress(address);
        // When the accessory address is not a valid Bluetooth address, the device ID is taken from
        // the accessory ID, with the same prefix stripped.
        if (CommonUtils.validateBTAddress(address) == false) {
            btAddress = changeAddressToBTaddress(mAgent.getAccessory().getAccessoryId());
        }
        Log.d(TAG, "CM::onServiceConnectionResponse btAddress = " + btAddress);

        HMSAPSASocket myConnectionSocket = (HMSAPSASocket) socket;

        try {
            myConnectionSocket.setDataReader(this);
            // Marked not connected until the ready-for-restore response arrives in onDataAvailable
            // and sets it to true.
            myConnectionSocket.isConnected = false;

            mConnectionManager.addWearableSocket(btAddress, myConnectionSocket);
            JSONSender.getInstance().add(btAddress, this, myConnectionSocket);

            try {
                WearableDeviceFactory.getInstance().addDevice(btAddress, myConnectionSocket.mDeviceSimpleName);
            } catch (DeviceNotSupportedException e) {
                Log.e(TAG, "CM::onServiceConnectionResponse addDevice Failed DeviceNotSupportedException!!!!");
            }


            JSONController.getInstance().onCreate();
            send_Timer(btAddress);
            // The status 1 is broadcast here; onDataAvailable later broadcasts connectStatus 2
            // once the restore handshake completes.
            mConnectionManager.broadcastSAPConnectionStatus(btAddress, 1);
            myConnectionSocket.isInitialedGear = false;
            myConnectionSocket.setConnectType(mAgent.getAccessory().getTransportType());
            myConnectionSocket.setDeviceBTAddress(btAddress);
            myConnectionSocket.setServiceConnectionInd(this);

            // Registers one file-transfer listener per receiver on the same socket, so log, JSON,
            // watch face, send-log and setting file transfers can each be handled.
            myConnectionSocket.setFileTransfer(this,
                    PMLogFileManager.getInstance().getFileTransferListener());

            myConnectionSocket.setFileTransfer(this,
                    PMJSONReceiver.getInstance().getFileTransferListener());

            myConnectionSocket.setFileTransfer(this,
                    WatchFaceJSONReceiver.getInstance().getFileTransferListener());
            myConnectionSocket.setFileTransfer(this,
                    SendLogConnectionSetting.getInstance().getFileTransferListener());
            myConnectionSocket.setFileTransfer(this,
                    SettingFileReceiver.getInstance().getFileTransferListener());
            // If any registration step throws InvalidBTAddressException, the steps after it are
            // skipped, but the device name below is still resolved.
            startSendingJson(btAddress);

        } catch (InvalidBTAddressException e) {
            e.printStackTrace();
        }

        String deviceName = CommonUtils.getBTName(btAddress);
        // Falls back to the model name saved in the "bnr_deviceinfo" preferences, or "", when no
        // Bluetooth name is known for the address.
        if (TextUtils.isEmpty(deviceName)) {
            SharedPreferences pref = mContext.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
            deviceName = pref.getString("MODEL_NAME", "");
            Log.d(TAG, "CM::onServiceConnectionResponse mDeviceName from Pref = " + deviceName);
        }
        myConnectionSocket.mDeviceName = deviceName;
        myConnectionSocket.mDeviceSimpleName = SharedCommonUtils.getSimpleBTName(deviceName);

        printWearableConnectionManager();
        WearableDeviceFactory.getInstance().print(btAddress);
    }

    /**
     * Chooses how the JSON handshake starts. A socket already in real state 4 that is not
     * connecting gets a synthesized ready-for-restore response on channel 103, which runs the same
     * completion path as a real one. Otherwise the socket is marked connecting and JSONController
     * begins the exchange.
     */
    private void startSendingJson(String deviceID) {

        // real state 4: logged in; 103: JSON channel
        if ((mConnectionManager.getSASocket(deviceID).getRealState() == 4)
                && mConnectionManager.getSASocket(deviceID).isConnecting == false) {
            Log.d(TAG,"CM::realstate is logged in : send ready_for_restore event directly.");
            onDataAvailable(103, JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES,
                    deviceID).toString(), deviceID);
        } else {
            mConnectionManager.getSASocket(deviceID).isConnecting = true;
            JSONController.getInstance().onWearableConnected(deviceID);
        }
    }


    public void findPeers() {
        Log.i(TAG, "CM::findPeers");
        findPeerAgents();
    }

    /**
     * Logs the message first and then routes it. Watch info and status responses have their serial
     * value masked. Push-token requests are logged as "*SECURED JSON*", and other payloads over
     * 5000 characters are cut to their first 5000 characters. A null deviceID falls back to the
     * connected "Gear" device; if none exists, the data is dropped after logging.
     */
    public void onDataAvailable(int channelId,String data, String deviceID) {
        String msg = null;
        if(data != null) {
            msg = JSONUtil.getMsgId(data);
            Log.i(TAG,"msgId "+msg);
            if(JSONUtil.HMMessage.MGR_WATCH_INFO_RES.getMsgId().equals(msg)
                || JSONUtil.HMMessage.MGR_WEARABLE_STATUS_RES.getMsgId().equals(msg)
                ) {
                // Masking: the value is assumed to start 9 characters after "serial" (past the
                // quoted key, colon and opening quote) and to end at most 16 characters after it.
                // For data like "serial":"ABCDEFGHIJ", the range is the 7 characters ABCDEFG, and
                // every occurrence of them is replaced with "#######". A match at index 0 is not
                // masked.
                int startIndex = data.indexOf("serial");
                String modStr = data;
                if(startIndex>0) {
                    int endIndex = Math.min(startIndex + 16, data.length());
                    startIndex = startIndex + 9;
                    if (startIndex < endIndex) {
                        String srcStr = data.substring(startIndex, endIndex);
                        modStr = data.replace(srcStr,"#######");
                    }
                }
                Log.i(TAG, "CM::JSON::onDataAvailable() channelId=" + channelId + ", data [" + modStr
                    + "], deviceId = " + deviceID);
            } else {
                boolean blocked = (JSONUtil.HMMessage.MGR_PUSH_GEAR_SPPC_TOKEN_REQ.getMsgId().equals(msg)
                        || JSONUtil.HMMessage.MGR_PUSH_SPP_GPG_SERVER_REQ.getMsgId().equals(msg)
                        || JSONUtil.HMMessage.MGR_PUSH_SERVICE_TYPE_REQ.getMsgId().equals(msg)
                        || JSONUtil.HMMessage.MGR_PUSH_GM_REG_ID_REQ.getMsgId().equals(msg));
                if(data.length()>5000) {
                    try {
                        Log.i(TAG, "CM::JSON::onDataAvailable() channelId=" + channelId + ", data ["
                                + (blocked==false?data.substring(0, 5000):"*SECURED JSON*")
                                + "], deviceId = " + deviceID);
                    }catch(IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "CM::JSON::onDataAvailable() channelId=" + channelId + ", data ["
                            + (blocked==false?data:"*SECURED JSON*")
                            + "], deviceId = " + deviceID);
                }
            }
        }

        // The fallback runs after logging, so the log shows the original, possibly null, device
        // ID.
        if (deviceID == null) {
            deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        }
        if (deviceID == null) {
            Log.e(TAG, "onDataAvailable() deviceid is null...");
            return;
        }
        if (data != null) {
            // Every message reaches JSONController first; the branches below add connection-level
            // handling for two specific message IDs.
            JSONController.getInstance().onDataAvailable(deviceID, data);
            if(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId().equals(msg)) {
                // Cancels the 180 s timeout started in send_Timer, because the initial exchange
                // has finished.
                resetReadyForRestoreTimer();

                HMSAPSASocket socket = SAPHolder.getSocketByDeviceId(deviceID);
                // The handshake is complete: the socket leaves the connecting state and counts as
                // connected.
                socket.isConnecting = false;
                socket.isConnected = true;

				GearNotificationIconManager.getInstance().initDeviceNameForNoti(deviceID); // Get device name
                GearNotificationIconManager.getInstance().updateConnectionInfo(deviceID);

                DeviceManager deviceManager = null;
                try {
                    deviceManager = WearableDeviceFactory.getInstance().getDeviceManager(deviceID);
                } catch (DeviceNotSupportedException e) {
                    e.printStackTrace();
                }
                // The status broadcast is sent only when the device factory knows a manager for
                // this device; model number and software version are added only when a wearable
                // status is available.
                if (deviceManager != null) {
                    Intent intent = new Intent("com.samsung.android.hostmanager.CONNECTION_STATUS_CHANGED");
                    Bundle extras = new Bundle();
                    extras.putInt("connectStatus", 2);
                    extras.putString("deviceAddress", deviceID);
                    extras.putString("deviceName", CommonUtils.getBTName(deviceID));
                    extras.putInt("connectType", SAPHolder.getCMConnectType(deviceID));

                    IStatusManager statusManager = deviceManager.getStatusManager();
                    if (statusManager != null) {
                        DeviceInfo deviceInfo = statusManager.getWearableStatus();
                        if (deviceInfo != null) {
                            extras.putString("deviceNumber", deviceInfo.getModelNumber());
                            extras.putString("OSversion", deviceInfo.getSwVersion());
                        }
                    }
                    intent.putExtras(extras);
                    BroadcastHelper.sendBroadcast(mContext, intent);
                    Log.d(TAG, "send connect status changed broadcast Connect!" + deviceID);
                }

                // Schedules a System.gc() 5000 ms after a completed connection.
                sendBootCleanupMsg(CONNECTION_CLEANUP_DELAY_DURATION);
            } else if(JSONUtil.HMMessage.MGR_SCREENLOCK_RSP.getMsgId().equals(msg)) {
                try {
                    // A screen-lock response triggers a fresh request for wearable info.
                    IUHostManager.getInstance().getWearableInfo();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Binder for in-process clients; getService hands out this agent instance directly, so calls
     * run in the caller's process and thread.
     */
    public class LocalBinder extends Binder {
        public HMSAPProviderService getService() {
            // Return this instance so clients can call public methods
            return HMSAPProviderService.this;
        }
    }


    /**
     * A null peer is only logged; a non-null peer must have a non-null accessory, since accessory
     * fields are read without a check.
     */
    private void printPeerInfo(SAPeerAgent peer) {
        if (peer == null) {
            Log.e(TAG,"can not print SAPeerAgent");
        } else {
            Log.i(TAG,"printPeerInfo  AccessoryId: " + peer.getAccessoryId());
            Log.i(TAG,"printPeerInfo  AppName: " + peer.getAppName());
            Log.i(TAG,"printPeerInfo  ProfileVersion: " + peer.getProfileVersion());
            Log.i(TAG,"printPeerInfo  PeerId: " + peer.getPeerId());
            Log.i(TAG,"printPeerInfo  DeviceName: " + peer.getAccessory().getName());
            Log.i(TAG,"printPeerInfo  ProductId: " + peer.getAccessory().getProductId());
            Log.i(TAG,"printPeerInfo  VendorId: " + peer.getAccessory().getVendorId());
            Log.i(TAG,"printPeerInfo  TransportType: " + peer.getAccessory().getTransportType());
        }
    }


    /**
     * Cancels the restore timer and clears isConnecting, logs the reason, stops queued JSON for
     * the device, and clears its status manager. The reason only affects logging; a code not
     * listed in the switch is simply not logged.
     */
    public void onConnectionLost(int reason, String deviceID) {
        Log.d(TAG,"CM::onConnectionLost : " + reason +", deviceId = "+deviceID);
        resetReadyForRestoreTimer(deviceID);
        switch (reason) {
            case SASocket.CONNECTION_LOST_PEER_DISCONNECTED:
                Log.e(TAG,"CM::CONNECTION_LOST_PEER_DISCONNECTED");
                break;
            case SASocket.CONNECTION_LOST_DEVICE_DETACHED:
                Log.e(TAG,"CM::CONNECTION_LOST_DEVICE_DETACHED");
                break;
            case SASocket.CONNECTION_LOST_UNKNOWN_REASON:
                Log.e(TAG,"CM::CONNECTION_LOST_UNKNOWN_REASON");
                break;
            case SASocket.CONNECTION_LOST_RETRANSMISSION_FAILED:
                Log.e(TAG,"CM::CONNECTION_LOST_RETRANSMISSION_FAILED");
                break;
            case SASocket.ERROR_FATAL:
                Log.e(TAG,"CM::ERROR_FATAL");
                break;
        }

        // Stopping JSONSender for this device prevents queued messages from being written to the
        // lost socket.
        JSONSender.getInstance().stopSending(deviceID);
        IStatusManager statusManager = null;
        try {
            statusManager = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null) {
            statusManager.clear();
        } else {
            Log.e(TAG,"onConnectionLost::statusManager is null");
        }
    }

    /**
     * Shuts down the JSON controller and posts an immediate garbage-collection runnable.
     */
    public void onDestroy() {
        Log.d(TAG, "G1G2Switch::IU:: HMSAPProviderService is onDestroy()");
        CommonUtils.showToast("HM:SAP killed");
        JSONController.getInstance().onDestroy();
        sendBootCleanupMsg(0);

    }

    /**
     * One-shot timeout for the initial JSON exchange. It is bound to a single device address, and
     * when it fires it clears that device's isConnecting flag so the device is no longer treated
     * as mid-handshake.
     */
    static class MyHandler extends Handler {
        private static final int MESSAGE = 0x1012;
        private String btAddress;

        MyHandler(String address) {
            btAddress = address;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG,"CM::Initial Json Data Exchange fail...time out(180s)");
            SAPHolder.getSocketByDeviceId(btAddress).isConnecting = false;
        }
    }

    /**
     * Starts the 180 s restore timeout except for connect type 16. The message is queued on the
     * calling thread's Looper, and the new handler replaces the shared static field, so only the
     * latest timer can be cancelled through resetReadyForRestoreTimer.
     */
    private void send_Timer(String address) {
        int type = SAPHolder.getCMConnectType(address);
        // connect type 16 is skipped; the timer is only for BT
        if (type != 16) {
            Log.d(TAG,"CM::send_Timer() 180 seconds for BT!!");
            Message msg = Message.obtain(handler = new MyHandler(address), MyHandler.MESSAGE);
            // 180 * 1000 = 180000 ms, the same 180 s named in the timeout log line.
            handler.sendMessageDelayed(msg, 180 * 1000);
        }
    }

    /**
     * Sets or clears the user-info-sending flag on one device's socket. Returns false and changes
     * nothing when no socket exists for the ID.
     */
    private boolean setSendingUserDataSocket(String deviceID, boolean set) {
        boolean result = false;
        HMSAPSASocket socket = SAPHolder.getSocketByDeviceId(deviceID);

        if (socket != null) {
            socket.setSendingUserInfo(set);
            result = true;
        }
        Log.d(TAG,"user::setSendingUserDataSocket():: result [" + result + "]");
        return result;
    }

    /**
     * Returns the first socket, in the order SAPHolder lists them, that is currently sending user
     * info, or null when none is.
     */
    private HMSAPSASocket getSendingUserDataSocket() {
        Log.d(TAG,"user::getSendingUserDataSocket()");

        for (HMSAPSASocket socket : SAPHolder.getAllSockets()) {
            if (socket.isSendingUserInfo()) {
                Log.d(TAG,"user::getSendingUserDataSocket():: " + socket.getDeviceBTAddress());
                return socket;
            }
        }
        return null;
    }

    /**
     * Callbacks the account controller uses to ask which device is sending user data, to set that
     * flag, and to be told the account is ready.
     */
    private ISamsungAccountListener samsungAccountListener = new ISamsungAccountListener() {
        public String onGetSendingUserDataSocket() {
            Log.d(TAG,"onGetSendingUserDataSocket starts");

            HMSAPSASocket socket = getSendingUserDataSocket();
            String socketDeviceID = (socket != null) ? socket.getDeviceBTAddress() : null;
            Log.d(TAG,"onGetSendingUserDataSocket, address [" + socketDeviceID + "]");
            return socketDeviceID;
        }

        public void onSetSendingUserDataSocket(String deviceID, boolean set) {
            Log.d(TAG,"onSetSendingUserDataSocket deviceID [" + deviceID + "], value [" + set + "]");
            setSendingUserDataSocket(deviceID, set);
            Log.d(TAG,"onSetSendingUserDataSocket ends");

        }

        // When the account is ready, user data is sent to each socket with a device address that
        // is not already sending, unless the device supports "scs" or the
        // "user_data_setting_value" preferences record that its data was already sent.
        public void onSAReady() {
            for (HMSAPSASocket socket : SAPHolder.getAllSockets()) {
                if (!socket.isSendingUserInfo()) {
                    String deviceId = socket.getDeviceBTAddress();
                    if (deviceId != null) {
                        Log.d(TAG,"user::onreceive android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED()::" + " " + deviceId);
                        if (StatusUtils.isSupportFeatureWearable(deviceId, "scs")) {//SCS Designed Device.
                            Log.d(TAG,"user::[" + deviceId + "] is supportable for SCS. skip this action.");
                            // Only this socket is skipped; later sockets are still visited.
                            continue;
                        }
                        SharedPreferences pref = mContext.getSharedPreferences("user_data_setting_value", Context.MODE_PRIVATE);
                        // The stored flag is keyed by the device address and defaults to false, so
                        // a device with no entry gets its data sent.
                        if (pref != null && pref.getBoolean(deviceId, false)) {
                            Log.d(TAG,"user:: android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED() " + deviceId + " is already sent userdata");
                            continue;
                        }
                        Log.d(TAG,"user:: android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED() sendUserData()");
                        SamsungAccountController.getInstance().sendUserData(deviceId);
                    }
                } else {
                    Log.d(TAG,"user:: android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED() device is sending " + socket.getDeviceBTAddress());
                }
            }
        }
    };

    private void printWearableConnectionManager() {
        for (HMSAPSASocket socket : SAPHolder.getAllSockets()) {
        }
    }
}
