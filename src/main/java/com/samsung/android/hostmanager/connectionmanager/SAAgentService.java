/*
 * Agent service that finds a matching peer, opens a HostConnection socket to it and relays the
 * results to a single ISAPEventListener. findPeer starts discovery. onFindPeerAgentResponse
 * accepts a peer only when this app's package name and the peer's product ID match one of two
 * plugin/series pairs. It then reports success, retries a service-not-found result twice with
 * growing delays, or reports a duplicate request. makeServiceConnection requests a socket, and
 * onServiceConnectionResponse maps the result code to onConnected, a retry callback or onError.
 * Each HostConnection forwards received data and connection-lost reasons to its own
 * IPeerEventListener. Local clients reach the service through LocalBinder.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

public class SAAgentService extends SAAgent {
    public static final String TAG = "SAAgentService";

    /**
     * Substring pairs checked in onFindPeerAgentResponse: the package name must contain a plugin
     * string and the product ID the series prefix paired with it.
     */
    private static final String GEAROPLUGIN = "gearoplugin";
    private static final String GEAR_SERIES = "SM-R7";
    private static final String FIT2PLUGIN = "gearfit2plugin";
    private static final String FIT_SERIES = "SM-R36";
	
    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * service; findPeer retries are posted here.
     */
    private Handler mHandler = null;
    /**
     * Counts delayed findPeer retries already posted for the current search: 0, 1 or 2.
     */
    private int retryFindPeerCount = 0;
    private ISAPEventListener mEventListener = null;

    private Runnable mFindPeerTask = new Runnable() {
        @Override
        public void run() {
            DLog.d_service(TAG, "retry to call findPeer()");
            findPeer();
        }
    };

    public SAAgentService() {
        // Registers HostConnection as the socket class, which is why onServiceConnectionResponse
        // can cast the socket it receives to HostConnection.
        super(TAG, HostConnection.class);
        mHandler = new Handler();
    }

    /**
     * Every bind returns this same binder, whose getService hands back this service instance.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public SAAgentService getService() {
            return SAAgentService.this;
        }
    }

    @Override
    public IBinder onBind(Intent i) {
        return mBinder;
    }

    public interface ISAPEventListener {
        // called when it is finished findPeer
        public void onPeerAgentFound(SAPeerAgent peerAgent, int error);

        // called when it is finished requestServiceConnection
        public void onConnected(SAPeerAgent peerAgent, HostConnection connection, AgentErrorType errorType);

        public void onError(String address, String errorMessage, int errorCode);

        public void onDestroy();

        // Only callback a reason that CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE, CONNECTION_FAILURE_SERVICE_LIMIT_REACHED, CONNECTION_FAILURE_NETWORK
        public void onRetryRequestServiceConnection(SAPeerAgent peerAgent);
    }

    public class HostConnection extends SASocket {
        public static final String TAG = "HostConnection";
        /**
         * Per-connection listener; onReceive and onServiceConnectionLost drop their events while
         * it is null.
         */
        IPeerEventListener mSocketListener = null;

        public HostConnection() {
            super(HostConnection.class.getName());
            DLog.v_service(TAG, "HostConnection constructor!!");
        }

        public void setPeerEventListener(IPeerEventListener listener) {
            mSocketListener = listener;
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            DLog.w_service(TAG, "HostConnection onError!!");
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            DLog.d_service(TAG, "onReceive, address : " + getConnectedPeerAgent().getAccessory().getAddress());
            if (mSocketListener != null)
                mSocketListener.onReceivedData(data, AgentErrorType.SUCCESS);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            DLog.d_service(TAG, "[SAP] HostConnection onServiceConnectionLost : " + reason);
            if (mSocketListener != null)
                mSocketListener.onServiceConnectionLost(getReason(reason));
        }

        /**
         * Codes 521 and 513 map to DEVICE_DETACHED and PEER_DISCONNECTED; 512 and every other
         * value map to UNKNOWN_REASON, so the result is never null.
         */
        private ConnectionLostReason getReason(int reason) {
            ConnectionLostReason retReason = null;

            switch (reason) {
                case 521:
                    retReason = ConnectionLostReason.DEVICE_DETACHED;
                    break;
                case 513:
                    retReason = ConnectionLostReason.PEER_DISCONNECTED;
                    break;
                case 512:
                    retReason = ConnectionLostReason.UNKNOWN_REASON;
                    break;
                default:
                    retReason = ConnectionLostReason.UNKNOWN_REASON;
                    break;
            }
            return retReason;
        }
    }

    // public functions
    public void setEventListener(ISAPEventListener listener) {
        // A single slot: a later call replaces the previous listener, and null silences all
        // service-level callbacks.
        mEventListener = listener;
    }

    public void findPeer() {
        DLog.d_service(TAG, "[SAP] findPeer Request");

        findPeerAgents();
    }

    public void makeServiceConnection(SAPeerAgent peerAgent) {
        DLog.d_service(TAG, "[SAP] makeServiceConnection : requestServiceConnection");
        requestServiceConnection(peerAgent);
    }

    @Override
    public void onDestroy() {
        // The listener hears about destruction before the base class tears the agent down.
        if (mEventListener != null)
            mEventListener.onDestroy();
        super.onDestroy();
    }

    public enum ConnectionLostReason {
        /**
         * The remote accessory device was detached.
         */
        DEVICE_DETACHED,

        /**
         * The remote peer is disconnected.
         */
        PEER_DISCONNECTED,

        /**
         * A unknown exception
         */
        UNKNOWN_REASON
    }

    // callback functions

    public interface IPeerEventListener {
        public void onReceivedData(byte[] message, AgentErrorType errorType);

        public void onServiceConnectionLost(ConnectionLostReason errorType);
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        // The listener is called only when the peer and its accessory are present, since it needs
        // an address.
        super.onError(errorMessage, errorCode);
        DLog.w_service(TAG, "[SAP] onError, errorMessage: " + errorMessage + ", errorCode: " + errorCode);
        if (peerAgent != null && peerAgent.getAccessory() != null && mEventListener != null) {
            mEventListener.onError(peerAgent.getAccessory().getAddress(), errorMessage, errorCode);
        }
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int error) {
        boolean bCheckStatus = false;
        String strPackName = ConnectionManager.getContext().getPackageName().toString();
        // A null peer, accessory or product ID ends the callback early, without reaching the
        // listener or the retry logic.
        if(peerAgent == null) {
            DLog.w_service(TAG, "[SAP] onFindPeerAgentResponse - SAPeerAgent is null");
            return;
        }
        SAPeerAccessory SAPAccessory = peerAgent.getAccessory();

        if(SAPAccessory == null) {
            DLog.w_service(TAG, "[SAP] onFindPeerAgentResponse - SAPeerAgent.getAccessory() is null");
            return;
        }

        String strDevice = SAPAccessory.getProductId();

        if(strDevice == null) {
            DLog.w_service(TAG, "[SAP] onFindPeerAgentResponse - getProductId is null");
            return;
        }

        // A package name containing GEAROPLUGIN accepts only product IDs containing GEAR_SERIES. A
        // product ID of the other series is rejected for it and logged as a mismatch.
        if (strPackName.contains(GEAROPLUGIN) && strDevice.contains(GEAR_SERIES)) {
            DLog.d_service(TAG, "current PackageName : " + strPackName + "current Device : " + strDevice);
            bCheckStatus = true;
        } else if (strPackName.contains(FIT2PLUGIN) && strDevice.contains(FIT_SERIES)) {
            DLog.d_service(TAG, "current PackageName : " + strPackName + "current Device : " + strDevice);
            bCheckStatus = true;
        }

        DLog.d_service(TAG, "current checkStatus : " + bCheckStatus);

        if (bCheckStatus == true) {
            if (mEventListener != null) {
                if (error == 0) {
                    DLog.k_service(TAG, "[SAP] onFindPeerAgentResponse : PEER_AGENT_FOUND");
                    // Success cancels any pending retry and zeroes the counter, so a later failure
                    // starts again at the 1 s step.
                    if (retryFindPeerCount != 0) {
                        retryFindPeerCount = 0;
                        mHandler.removeCallbacks(mFindPeerTask);
                    }
                    mEventListener.onPeerAgentFound(peerAgent, error);
                } else if (error == 1794) {
                    DLog.k_service(TAG, "[SAP] onFindPeerAgentResponse : FINDPEER_SERVICE_NOT_FOUND");
                    retryFindPeer();
                } else if (error == 3085) {
                    DLog.d_service(TAG, "[SAP] onFindPeerAgentResponse : FINDPEER_DUPLICATE_REQUEST");
                    // Reported with a null address, so the listener's onError must accept a
                    // missing address.
                    mEventListener.onError(null, "FINDPEER_DUPLICATE_REQUEST", 3085);
                } else {
                    DLog.w_service(TAG, "[SAP] onFindPeerAgentResponse errorCode: " + error);
                }
            } else {
                DLog.w_service(TAG, "[SAP] onFindPeerAgentResponse - mEventListener is null");
            }
        }
        else
        {
            DLog.k_service(TAG, "[SAP] onFindPeerAgentResponse * MISMATCH WITH PACKAGE *");
        }
    }

    /**
     * Trace of consecutive service-not-found results: the first posts findPeer after 1000 ms, the
     * second after 2000 ms, and the third gives up. Giving up resets the counter and removes any
     * pending retry.
     */
    private void retryFindPeer() {
        if (retryFindPeerCount == 0) {
            retryFindPeerCount++;
            mHandler.postDelayed(mFindPeerTask, 1000);
        } else if (retryFindPeerCount == 1) {
            retryFindPeerCount++;
            mHandler.postDelayed(mFindPeerTask, 2000);
        } else {
            DLog.w_service(TAG, "fail to call findPeer() with 3 retry");
            retryFindPeerCount = 0;
            mHandler.removeCallbacks(mFindPeerTask);
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int errorCode) {
        AgentErrorType errorType = AgentErrorType.SUCCESS;
        // Safe to cast because the constructor registered HostConnection as the socket class.
        HostConnection connection = (HostConnection) socket;

        // Codes 0 and 1029 both count as success. 1030, 1280 and 1037 ask the listener to retry,
        // and 1028 goes to onError with the peer address. Any other code reports onConnected with
        // FAIL.
        if (errorCode == 0) {
            DLog.d_service(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_SUCCESS");
            if (mEventListener != null) {
                DLog.d_service(TAG, "[SAP] onServiceConnectionResponse : onConnected");
                mEventListener.onConnected(peerAgent, connection, errorType);
            }
        } else if (errorCode == 1029) {
            DLog.d_service(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_ALREADY_EXIST");
            if (mEventListener != null) {
                DLog.d_service(TAG, "[SAP] onServiceConnectionResponse : onConnected");
                mEventListener.onConnected(peerAgent, connection, errorType);
            }
        } else if (errorCode == 1030) {
            DLog.w_service(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
            if (mEventListener != null) {
                DLog.v_service(TAG, "onRetryRequestServiceConnection");
                mEventListener.onRetryRequestServiceConnection(peerAgent);
            }
        } else if (errorCode == 1280) {
            DLog.w_service(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_FAILURE_NETWORK");
            if (mEventListener != null) {
                DLog.v_service(TAG, "onRetryRequestServiceConnection");
                mEventListener.onRetryRequestServiceConnection(peerAgent);
            }
        } else if (errorCode == 1037) {
            DLog.w_service(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_FAILURE_SERVICE_LIMIT_REACHED");
            if (mEventListener != null) {
                DLog.v_service(TAG, "onRetryRequestServiceConnection");
                mEventListener.onRetryRequestServiceConnection(peerAgent);
            }
        } else if (errorCode == 1028) {
            // For this code nothing reaches the listener when it is null or when the peer or its
            // accessory is missing.
            if (mEventListener != null) {
                DLog.w_service(TAG, "[SAP] onError : CONNECTION_FAILURE_DEVICE_UNREACHABLE");
                if (peerAgent != null && peerAgent.getAccessory() != null)
                    mEventListener.onError(peerAgent.getAccessory().getAddress(), "CONNECTION_FAILURE_DEVICE_UNREACHABLE", errorCode);
                else {
                    DLog.w_service(TAG, "[SAP] onServiceConnectionResponse : peerAgent/Accessory  is null");
                    return;
                }
            }
        } else {
            DLog.w_service(TAG, "[SAP] onServiceConnectionResponse erorCode: " + errorCode);
            if (mEventListener != null) {
                // Unlike the retry codes, unknown failures are reported through onConnected, with
                // FAIL as the error type.
                mEventListener.onConnected(peerAgent, connection, AgentErrorType.FAIL);
            }
        }
    }
}
