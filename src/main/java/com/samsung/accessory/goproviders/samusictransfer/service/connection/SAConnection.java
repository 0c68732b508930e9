/*
 * Tracks one accessory link to a peer agent: it asks the agent callback to find peers, reacts to
 * the find and service-connection results it is handed, keeps the resulting socket and peer, and
 * can add a Wi-Fi Direct link on top of a Bluetooth one. The shared state is the process state and
 * the requested find mode. An outside caller sets the process state to CANCELING or RETRY to
 * change how the next result is handled, and the find mode filters which found peer is accepted. A
 * Bluetooth find leads to a service connection request, while a Wi-Fi find only records the Wi-Fi
 * peer. The inner WifiDirectManager binds a host manager service, requests the P2P link, and after
 * success starts a Wi-Fi peer find.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

public class SAConnection {
    private static final String TAG = SAConnection.class.getSimpleName();

    /**
     * The callback doubles as the Android agent: getAgent and the Wi-Fi Direct manager cast it to
     * SAAgent, so an implementation that is not an SAAgent throws ClassCastException there.
     */
    private final SAAgentCallBack mAgent;

    /**
     * Set only from a successful or already-existing service connection response, including one
     * that arrives while canceling; cleared by closeConnection.
     */
    private SAMusicTransferSocket mSAMTSocket;

    /**
     * Bluetooth peer: set when a BT find succeeds and when a connection response carries a socket,
     * reused as the target of a connection retry, and cleared on a failed connection or on close.
     */
    private SAPeerAgent mPeerAgent;

    // find peer agent
    private int mProcessState = ProcessState.IDLE;
    /**
     * Mode of the find in progress, one of FindPeerRequestMode; a found peer whose transport type
     * differs is ignored, and the value returns to DEFAULT after an accepted find or a final
     * error.
     */
    private int mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;

    /**
     * Receives socket events and, with ErrorType.FIND_PEER, find failures; it is kept here so it
     * can be attached to each socket that arrives later.
     */
    private SAMusicTransferSocket.OnSocketEventListener mOnSocketEventListener;

    /**
     * Notified of found peers that pass the transport check and of failed Wi-Fi Direct attempts.
     */
    private ConnectionEventListener mConnectionEventListener;

    /**
     * Created on the first BT_CONNECTED connect and kept, so its connected flag and host manager
     * interface survive across transfers.
     */
    private WifiDirectManager mWifiDirectManager;
    /**
     * Peer found through a Wi-Fi find; getTransferPeerAgent prefers it over mPeerAgent, and only a
     * completed Wi-Fi Direct disconnect clears it.
     */
    private SAPeerAgent mWifiPeerAgent;

    public SAConnection(SAAgentCallBack agent) {
        mAgent = agent;
    }

    public SAPeerAgent getPeerAgent() {
        return mPeerAgent;
    }

    public SAMusicTransferSocket getSocket() {
        return mSAMTSocket;
    }

    public int getFindPeerRequestMode() {
        return mFindPeerRequestMode;
    }

    public int getProcessState() {
        return mProcessState;
    }

    /**
     * Callers set CANCELING so the next find or connection result is dropped (a successful
     * connection still keeps its socket), or RETRY so the next error is retried once; the handlers
     * put the state back to IDLE when they act on it.
     */
    public void setProcessState(int processState) {
        mProcessState = processState;
    }

    public SAAgent getAgent() {
        return (SAAgent) mAgent;
    }

    /**
     * Also attaches the listener to a socket that already exists; sockets that arrive later get it
     * in onServiceConnectionResponse.
     */
    public void setOnSocketEventListener(SAMusicTransferSocket.OnSocketEventListener onSocketEventListener) {
        mOnSocketEventListener = onSocketEventListener;
        if (mSAMTSocket != null)
            mSAMTSocket.setOnSocketEventListener(mOnSocketEventListener);
    }


    public void setOnFindPeerAgentResponseListener(ConnectionEventListener connectionEventListener) {
        mConnectionEventListener = connectionEventListener;
    }

    /**
     * Only records the mode and forwards the command number to the agent; the result comes back
     * later through onFindPeerAgentResponse. The command values used in this class are 1 for a
     * retry and 2 for connect and Wi-Fi requests.
     */
    public void findPeerAgent(int requestMode, int serviceConnectionCommand) {
        iLog.d(TAG, "SAConncection findPeerAgent - requestMode : " + requestMode + ", serviceCommand: " +
                serviceConnectionCommand);
        mFindPeerRequestMode = requestMode;
        mAgent.dispatchFindPeerAgents(serviceConnectionCommand);


    }

    /**
     * Handles a find result in order: a pending cancel wins over any result, then a found peer,
     * then a duplicate request, and anything else counts as an error.
     */
    public void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        iLog.d(TAG, "onFindPeerAgentResponse"
                + " - peerAgent : " + iLog.info(peerAgent)
                + " result : " + result
                + ", processState : " + mProcessState);

        // A cancel consumes the response whatever its result, and the find mode is left as it was.
        if (mProcessState == ProcessState.CANCELING) {
            iLog.e(TAG, "onFindPeerAgentResponse - CANCELING");
            mProcessState = ProcessState.IDLE;


        } else if (result == SAAgent.PEER_AGENT_FOUND) {
            iLog.d(TAG, "onFindPeerAgentResponse - onPeerFound");
            // State goes back to IDLE before the transport check, so even a rejected peer ends a
            // pending RETRY.
            mProcessState = ProcessState.IDLE;

            if (peerAgent != null) {
                // Example: a WIFI find (mode 1) answered by a Bluetooth peer (type 2) returns
                // here, leaving the mode at 1 and not telling the listener, so a later type 1
                // response can still be accepted. The comparison works because FindPeerRequestMode
                // and PeerAgentType use the same numbers.
                if (mFindPeerRequestMode != peerAgent.getAccessory().getTransportType()) {
                    iLog.e(TAG, "Only the requested type of treatment," +
                            " mFindPeerRequestMode : " + mFindPeerRequestMode +
                            " peerAgent.type : " + peerAgent.getAccessory().getTransportType());
                    return;
                }

                int peerAgentType = peerAgent.getAccessory().getTransportType();
                iLog.d(TAG, "onPeerFound"
                        + " - peerAgent type:" + peerAgentType
                        + ",mFindPeerAgentRequestMode : " + mFindPeerRequestMode);
                // A Wi-Fi peer is only stored for later transfers; a Bluetooth peer is stored and
                // immediately used for a service connection request.
                switch (mFindPeerRequestMode) {
                    case FindPeerRequestMode.WIFI:
                        if (peerAgentType == PeerAgentType.WIFI) {
                            mWifiPeerAgent = peerAgent;
                            iLog.d(TAG, "onPeerFound - FindPeerRequestMode.WIFI : peerAgent : " + peerAgent);
                        }
                        break;
                    case FindPeerRequestMode.BT:
                        mPeerAgent = peerAgent;
                        mAgent.dispatchRequestServiceConnection(peerAgent);
                        break;
                    default:
                        iLog.e(TAG, "onPeerFound default ,peerAgent : " + iLog.info(peerAgent));
                }

                // The listener hears only about peers that passed the transport check.
                if (mConnectionEventListener != null)
                    mConnectionEventListener.onFindPeerAgentResponse(peerAgent, result);
            }

            // Also reached when the result is found but peerAgent is null, so the mode is reset
            // even though nothing was accepted.
            mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;


        } else if (result == SAAgentV2.FINDPEER_DUPLICATE_REQUEST) {
            // A duplicate request keeps both state and mode, so the earlier request's response is
            // still judged against them.
            iLog.e(TAG, "onFindPeerAgentResponse - duplicated request" +
                    " / result:" + result +
                    ", mFindPeerRequestMode : " + mFindPeerRequestMode);
        } else { // if error
            iLog.e(TAG, "onFindPeerAgentResponse" +
                    " - errorCode : " + result);

            // With RETRY, state drops to IDLE before the new find, so if that find also fails it
            // is reported instead of retried again. The retry is always a Bluetooth find with
            // command 1, whatever mode the failed find used.
            if (mProcessState == ProcessState.RETRY) { //if error but has to be retry.
                iLog.e(TAG, "onFindPeerAgentResponse - error and retry");
                mProcessState = ProcessState.IDLE;

                findPeerAgent(FindPeerRequestMode.BT, 1);
            } else {
                // Without a retry, the failure reaches the socket listener as ErrorType.FIND_PEER
                // with the raw result code.
                if (mOnSocketEventListener != null) {
                    mOnSocketEventListener.onError(ErrorType.FIND_PEER, result);
                }

                mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;
            }
        }
    }

    /**
     * Mirrors the find handler: cancel first, then success or an existing connection, then the
     * duplicate code, then errors.
     */
    public void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        iLog.d(TAG, "onServiceConnectionResponse - processState : " + mProcessState);

        if (mProcessState == ProcessState.CANCELING) {
            iLog.e(TAG, "onServiceConnectionResponse - CANCELING");
            mProcessState = ProcessState.IDLE;

            // Even while canceling, a successful connection's socket is kept and wired to the
            // listener, so closeConnection can still close it later.
            if (result == SAAgent.CONNECTION_SUCCESS && socket != null) { //canceling, last success
                mSAMTSocket = (SAMusicTransferSocket) socket;
                mSAMTSocket.setOnSocketEventListener(mOnSocketEventListener);
                mPeerAgent = peerAgent; //mPeerAgent is not set when canceling
                int peerAgentType = mPeerAgent.getAccessory().getTransportType();
                iLog.e(TAG, "canceling - socket : " + socket
                        + ", peerAgent type:" + peerAgentType);
            } else {
                // A failed or socketless response during a cancel drops the peer.
                mPeerAgent = null;
            }
        } else if (result == SAAgent.CONNECTION_SUCCESS || result == SAAgent.CONNECTION_ALREADY_EXIST) {
            iLog.d(TAG, "onServiceConnectionResponse"
                    + " - result : " + result
                    + ", socket : " + iLog.info(socket)
                    + ", peerAgent : " + iLog.info(peerAgent));
            // CONNECTION_ALREADY_EXIST with a null socket changes nothing, leaving any earlier
            // socket and peer in place.
            if (socket != null) {
                mSAMTSocket = (SAMusicTransferSocket) socket;
                mSAMTSocket.setOnSocketEventListener(mOnSocketEventListener);
                mPeerAgent = peerAgent;

                int peerAgentType = mPeerAgent.getAccessory().getTransportType();
                iLog.d(TAG, "onServiceConnectionResponse - socket : " + socket
                        + ", peerAgent type:" + peerAgentType);
            }
        } else if (result == 1040) { // CONNECTION_DUPLICATE_REQUEST, 1040
            iLog.e(TAG,
                    "onServiceConnectionResponse - CONNECTION_DUPLICATE_REQUEST");
        } else { // if error
            iLog.e(TAG, "onServiceConnectionResponse" +
                    " - errorCode : " + result);

            // The retry reuses mPeerAgent, which the Bluetooth find stored before asking for the
            // connection; as in the find path, state goes to IDLE first so a second failure is not
            // retried.
            if (mProcessState == ProcessState.RETRY) { //if error but has to be retry.
                iLog.e(TAG, "onServiceConnectionResponse - error and retry");
                mProcessState = ProcessState.IDLE;

                mAgent.dispatchRequestServiceConnection(mPeerAgent);
            } else {
                // A final failure clears the peer but leaves any existing socket untouched.
                mPeerAgent = null;
            }
        }
    }


    /**
     * Tears down Wi-Fi Direct first, then closes and drops the socket and the Bluetooth peer;
     * mWifiPeerAgent is cleared only if the Wi-Fi Direct disconnect actually runs.
     */
    public void closeConnection() {
        iLog.d(TAG, "closeConnection - mSAMTSocket : " + mSAMTSocket);
        disConnectWifiDirect();

        if (mSAMTSocket != null) {
            mSAMTSocket.close();
            mSAMTSocket = null;
        }
        mPeerAgent = null;
    }

    /**
     * Classifies a peer by transport alone, not by socket state: null gives NOT_CONNECTED,
     * transport type WIFI (1) gives WIFI_CONNECTED, and any other type, such as 2, gives
     * BT_CONNECTED.
     */
    public int getConnectionState(SAPeerAgent peerAgent) {
        int result = ConnectionState.NOT_CONNECTED;
        iLog.d(TAG, "sendFilesToCheckPeerAgent - peerAgent : " + iLog.info(peerAgent));

        if (peerAgent == null) return result;

        int peerAgentType = peerAgent.getAccessory().getTransportType();
        iLog.d(TAG, "wifi direct is not connected" +
                " - peerAgent type:" + peerAgent.getAccessory().getTransportType() +
                " peerAgent " + iLog.info(peerAgent));


        switch (peerAgentType) {
            case PeerAgentType.WIFI:
                iLog.d(TAG, "wifi direct already connected - peerAgent type:" + peerAgentType);
                result = ConnectionState.WIFI_CONNECTED;
                return result;
            default:
                return ConnectionState.BT_CONNECTED;
        }
    }

    /**
     * Takes the next step for a given state: NOT_CONNECTED starts a Bluetooth find, BT_CONNECTED
     * upgrades to Wi-Fi Direct through the Bluetooth peer, and WIFI_CONNECTED or any other value
     * does nothing. peerAgent is dereferenced in the BT_CONNECTED case, so it must be non-null
     * there.
     */
    public void connect(SAPeerAgent peerAgent, int connectionState) {
        switch (connectionState) {
            case ConnectionState.NOT_CONNECTED:
                findPeerAgent(FindPeerRequestMode.BT, 2);
                break;
            case ConnectionState.BT_CONNECTED:
                iLog.d(TAG, "wifi direct is not connected" +
                        " - peerAgent type:" + peerAgent.getAccessory().getTransportType());
                if (mWifiDirectManager == null) {
                    // The agent is passed as the Context used for binding the host manager
                    // service.
                    mWifiDirectManager = new WifiDirectManager((SAAgent) mAgent);
                }
                mWifiDirectManager.connect(peerAgent);
                break;
            default:
                break;
        }
    }

    /**
     * Prefers the Wi-Fi peer so transfers use Wi-Fi Direct once a Wi-Fi find has succeeded,
     * falling back to the Bluetooth peer; may return null.
     */
    public SAPeerAgent getTransferPeerAgent() {
        SAPeerAgent peerAgent = (mWifiPeerAgent != null) ? mWifiPeerAgent : mPeerAgent;
        iLog.d(TAG, "getTransferPeerAgent - mSocket : " + mSAMTSocket +
                ", peerAgent type : " + ((peerAgent != null) ? peerAgent.getAccessory().getTransportType() : "null"));

        return peerAgent;
    }

    /**
     * Does nothing until the Wi-Fi Direct manager has been created by a BT_CONNECTED connect.
     */
    public void disConnectWifiDirect() {
        iLog.d(TAG, "mTransferEventHandler:disConnectWifiDirect" +
                " - mWifiDirectManager :" + iLog.info(mWifiDirectManager));
        if (mWifiDirectManager != null) {
            mWifiDirectManager.disconnect();
        }
    }

    /**
     * Drives the Wi-Fi Direct link through a bound host manager service. Requests made before the
     * service is bound are stored in mCommandType and replayed in onServiceConnected; results come
     * back on a binder stub and are posted to a main-thread handler, which updates the flags and
     * continues the flow in the outer SAConnection.
     */
    private class WifiDirectManager {
        private static final String ACTION_SERVICE_IU_HOST_MANAGER =
                "com.samsung.android.hostmanager.service.IUHostManager";

        /**
         * Values for mCommandType: DEFAULT makes a bind run nothing, CONNECT or DISCONNECT reruns
         * that call once the service is bound.
         */
        private static final int TYPE_COMMAND_DEFAULT = 1;
        private static final int TYPE_COMMAND_CONNECT = 2;
        private static final int TYPE_COMMAND_DISCONNECT = 3;
        /**
         * Message kinds sent to mWifiConnectHandler by the connect listener.
         */
        private final int CONNECTION_RESULT_SUCCESS = 1;
        private final int CONNECTION_RESULT_FAILURE = 2;

        private final Context mContext;

        private IUHostManagerInterface mIUHostManager;
        /**
         * Bluetooth peer whose accessory address names the device for the P2P request, and which
         * is reported to the listener on failure.
         */
        private SAPeerAgent mBTpeerAgent;
        private int mCommandType = TYPE_COMMAND_DEFAULT;
        /**
         * Address used for the connect request, kept so disconnect targets the same device.
         */
        private String mAddress;
        /**
         * Set only by a success message and cleared only by a completed disconnect; while true,
         * connect skips the P2P request and goes straight to a Wi-Fi find.
         */
        private boolean mIsConnected = false;
        /**
         * Turns away a second P2P request while one is pending; the handler clears it on either
         * result.
         */
        private boolean mIsRequestConnect = false;

        public WifiDirectManager(Context context) {
            iLog.d(TAG, "create WifiDirectManager - this:" + iLog.info(this));
            mContext = context;
        }

        /**
         * Stores the peer first, because connectWifiDirect may run later from onServiceConnected
         * and reads it then.
         */
        public void connect(SAPeerAgent peerAgent) {
            iLog.d(TAG, "connect - peerAgent : " + peerAgent + " mIsConnected, " + mIsConnected +
                    ",this:" + iLog.info(this));
            mBTpeerAgent = peerAgent;
            if (mIsConnected) {
                findPeerAgent(FindPeerRequestMode.WIFI, 2);
            } else {
                connectWifiDirect();
            }
        }

        private void connectWifiDirect() {
            iLog.e(TAG, "connectWifiDirect");
            // Without a bound host manager the connect is deferred: the intent is limited to this
            // app's package, and onServiceConnected calls back here once the interface is set.
            if (mIUHostManager == null) {
                mCommandType = TYPE_COMMAND_CONNECT;

                Intent intent = new Intent(ACTION_SERVICE_IU_HOST_MANAGER);
                intent.setPackage(mContext.getPackageName());
                mContext.bindService(intent, mHMServiceConn, Context.BIND_AUTO_CREATE);

                return;
            } else if (mIsRequestConnect) {
                iLog.e(TAG, "connectWifiDirect - already request wifi connect");
                return;
            }

            try {
                mAddress = mBTpeerAgent.getAccessory().getAddress();
                iLog.d(TAG, "connectWifiDirect - bluetooth address : " + mAddress +
                        ",this:" + iLog.info(this) + ", stub:" + iLog.info(mConnectListener));
                // The flag is set before the remote call so a repeated connect is turned away
                // while this one is pending.
                mIsRequestConnect = true;
                // The answer arrives on mConnectListener, not as a return value.
                mIUHostManager.connectWifiDirect(mAddress, mConnectListener);
            } catch (RemoteException e) {
                iLog.e(TAG, "RemoteException");
            }
        }

        /**
         * Skipped unless a link is up. With no bound interface it binds and leaves the disconnect
         * to onServiceConnected; otherwise it disconnects mAddress and clears both the flag and
         * the outer Wi-Fi peer.
         */
        public void disconnect() {
            iLog.d(TAG, "disConnect - mIsConnected : " + mIsConnected);
            if (!mIsConnected) return;

            if (mIUHostManager == null) {
                iLog.e(TAG, "mIUHostManager IS NULL");
                mCommandType = TYPE_COMMAND_DISCONNECT;
                mContext.bindService(new Intent(ACTION_SERVICE_IU_HOST_MANAGER),
                        mHMServiceConn, Context.BIND_AUTO_CREATE);
            } else {
                try {
                    iLog.d(TAG, "disConnect - disconnectWifidirect(mAddress)");
                    mIUHostManager.disconnectWifiDirect(mAddress);
                    mIsConnected = false;
                    mWifiPeerAgent = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Disconnects and then drops the handler, after which the listener callbacks find it null
         * and send nothing.
         */
        public void release() {
            disconnect();
            if (mWifiConnectHandler != null) {
                mWifiConnectHandler.removeCallbacksAndMessages(null);
                mWifiConnectHandler = null;
            }
        }

        /**** handlers & listener***/
        private Handler mWifiConnectHandler = new Handler(Looper.getMainLooper()) { //Main ui thread
            // Runs on the main looper, so connection results arriving on binder threads update the
            // flags and the outer process state on one thread.
            @Override
            public void handleMessage(Message msg) {
                iLog.d(TAG, "mWifiConnectHanlder : handlerMessage -" +
                        " message:" + ((msg.what == CONNECTION_RESULT_SUCCESS) ? "SUCCESS" : "FAILURE, this :" + this));

                // Removing queued messages of the same kind folds repeated callbacks into one
                // handling.
                removeMessages(msg.what);

                if (msg.what == CONNECTION_RESULT_SUCCESS) {
                    mIsConnected = true;
                }

                mIsRequestConnect = false;

                // A pending cancel undoes a fresh link by disconnecting; RETRY has no branch of
                // its own and falls through to the default handling.
                switch (mProcessState) {
                    case ProcessState.CANCELING:
                        iLog.e(TAG, "connectWifiDirect(onSuccess) - canceling");
                        mProcessState = ProcessState.IDLE;
                        // On a failure message mIsConnected is still false, so this disconnect
                        // returns at once.
                        disconnect();
                        break;
                    case ProcessState.RETRY:
                        iLog.e(TAG, "connectWifiDirect(onSuccess) - retry");
                    default:
                        mProcessState = ProcessState.IDLE;

                        // Success moves on to finding the peer over Wi-Fi with command 2; failure
                        // hands the Bluetooth peer to the listener.
                        if (msg.what == CONNECTION_RESULT_SUCCESS) {
                            findPeerAgent(FindPeerRequestMode.WIFI, 2);
                        } else if (msg.what == CONNECTION_RESULT_FAILURE) {
                            if (mBTpeerAgent == null) {
                                iLog.e(TAG, "mWifiConnectHanlder - mBTpeerAgent is null");
                            } else {
                                if (mConnectionEventListener != null) {
                                    mConnectionEventListener.onWifiConnectFailure(mBTpeerAgent);
                                }
                            }
                        }
                        break;
                }

            }
        };

        /**
         * Binder callbacks from the host manager; both only post a message, leaving all state
         * changes to the handler.
         */
        private final ConnectListener.Stub mConnectListener = new ConnectListener.Stub() {

            @Override
            public void onSuccess() throws RemoteException {
                iLog.d(TAG, "connectWifiDirect(onSuccess)" +
                        " - wifiDirectManager:" + iLog.info(WifiDirectManager.this) + ", this:" + iLog.info(this));

                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(CONNECTION_RESULT_SUCCESS);
                }
            }

            @Override
            public void onFailure(int reason) throws RemoteException {
                // Codes 6, 7 and 8 only pick a log line; every reason is then reported the same
                // way, as a failure message.
                if (reason == 8) {
                    iLog.e(TAG, "Wifi P2P Connection is not available");
                } else if (reason == 7) {
                    iLog.e(TAG, "Wifi P2P Connection timeout.");
                } else if (reason == 6) {
                    iLog.e(TAG, "Wifi P2P Connection error");
                }

                iLog.e(TAG, "connectWifiDirect(onFailure)" +
                        " - wifiDirectManager:" + iLog.info(WifiDirectManager.this) +
                        ", this:" + iLog.info(this));
                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(CONNECTION_RESULT_FAILURE);
                }
            }

        };

        /**
         * The bind serves only to fetch the interface: the pending command runs, then the service
         * is unbound right away, while the interface reference is kept for later calls.
         */
        private final ServiceConnection mHMServiceConn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                iLog.d(TAG, "mHMService connected - mIsConnected :" + mIsConnected
                        + ",mCommandType:" + mCommandType);

                mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);

                // The flag checks skip a command whose goal is already met, such as a connect when
                // a link came up meanwhile.
                switch (mCommandType) {
                    case TYPE_COMMAND_CONNECT:
                        if (!mIsConnected) {
                            connectWifiDirect();
                        }
                        break;
                    case TYPE_COMMAND_DISCONNECT:
                        if (mIsConnected) {
                            disconnect();
                        }
                        break;
                    default:
                        break;
                }

                if (mIUHostManager != null) {
                    mContext.unbindService(mHMServiceConn);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                iLog.d(TAG, "mHMService disconnected");
                // Clearing the interface makes the next connect or disconnect bind again.
                mIUHostManager = null;
            }
        };


    }

    /**
     * Implemented by the owner to learn about accepted found peers and failed Wi-Fi Direct
     * attempts.
     */
    public interface ConnectionEventListener {
        void onWifiConnectFailure(SAPeerAgent peerAgent);

        void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);
    }

    /**
     * Error kinds passed to OnSocketEventListener.onError.
     */
    public interface ErrorType {
        int SOCKET = 1;

        int FIND_PEER = 2;
        int SERVICE_CONNECT = 3;

        int FILE_TRANSFER = 4;
    }

    /**
     * Results of getConnectionState and the input that connect switches on.
     */
    public interface ConnectionState {
        int NOT_CONNECTED = 0;
        int WIFI_CONNECTED = 1;
        int BT_CONNECTED = 2;
    }

    /**
     * Values match PeerAgentType because a found peer's transport type is compared directly with
     * the mode; DEFAULT (-1) matches no transport.
     */
    public interface FindPeerRequestMode {
        int DEFAULT = -1;

        int WIFI = 1;
        int BT = 2;
    }

    public interface PeerAgentType {
        int WIFI = 1;
        int BT = 2;
    }

    /**
     * IDLE is the normal state; CANCELING and RETRY each affect only the next result that a
     * handler acts on.
     */
    public interface ProcessState {
        int IDLE = 1;
        int CANCELING = 2;
        int RETRY = 3;
    }
}
