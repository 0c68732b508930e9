/*
 * Wraps one Samsung Accessory consumer agent that finds a peer on the connected device and
 * exchanges text messages with it. The constructor initialises the accessory SDK and builds an
 * SAMessage whose callbacks turn incoming bytes into strings and delivery failures into error
 * codes for the registered ReceiveInterface. The expected order is setReceiveInterface, then
 * findPeers; onFindPeerAgentsResponse stores the first peer found, and only after that can
 * sendData succeed. The peer, message and callback fields are shared by the SDK callbacks, the
 * handler-posted tasks and sendData, and removeAgent releases the agent and forgets the peer.
 */
package com.samsung.android.hostmanager.setting.accessory;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAMessage;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.io.IOException;

public class IMEAgentService extends SAAgentV2{
    private static final String TAG = IMEAgentService.class.getSimpleName();
    /**
     * Created on the constructing thread, so posted toasts and peer-update checks run on that
     * thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Stays null when the constructor returns early on an unsupported SDK, and sendData then
     * always returns false.
     */
    private SAMessage message = null;
    /**
     * Holds the first peer from a successful search; it is null until then and again after
     * removeAgent.
     */
    private SAPeerAgent saPeerAgent = null;
    /**
     * Receives messages, discovery results and errors. SettingsSAPManager sets it, and the error
     * paths below call it without a null check, so it must be set before discovery starts.
     */
    private DeviceInterface.ReceiveInterface callback = null;
    private Context context;

    public IMEAgentService(Context context) {
        super(TAG, context);
        this.context = context;
        SA mAccessory = new SA();
        try {
            mAccessory.initialize(context);
        } catch (SsdkUnsupportedException e) {
            // Construction stops here, leaving message null, whenever processUnsupportedException
            // returns true. Any other exception is only printed, and construction continues.
            if (processUnsupportedException(e)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK calls these callbacks. They forward to callback, so delivery outcomes reach the
        // same ReceiveInterface as discovery results.
        message = new SAMessage(this) {
            @Override
            protected void onSent(SAPeerAgent peerAgent, int id) {
                Log.d(TAG, "onSent()::id: " + id + ", ToAgent: "
                        + peerAgent.getPeerId());
            }

            @Override
            protected void onError(SAPeerAgent peerAgent, int id, int errorCode) {
                Log.e(TAG, "onError()::id: " + id + ", ToAgent: " + peerAgent.getPeerId() + ", errorCode: "+ errorCode);
                String errorString = null;

                // Codes outside 1793 to 1798 leave errorString null, so the text built below is
                // the id followed by "null"; for example, id 5 gives "5null".
                switch (errorCode) {
                    case 1793:
                        errorString = " FAILURE[ " + errorCode + " ] : PEER_AGENT_UNREACHABLE ";
                        break;
                    case 1794:
                        errorString = " FAILURE[ " + errorCode + " ] : PEER_AGENT_NO_RESPONSE ";
                        break;
                    case 1795:
                        errorString = " FAILURE[ " + errorCode + " ] : ERROR_PEER_AGENT_NOT_SUPPORTED ";
                        break;
                    case 1796:
                        errorString = " FAILURE[ " + errorCode + " ] : ERROR_PEER_SERVICE_NOT_SUPPORTED ";
                        break;
                    case 1797:
                        errorString = " FAILURE[ " + errorCode + " ] : ERROR_SERVICE_NOT_SUPPORTED ";
                        break;
                    case 1798:
                        errorString = " FAILURE[ " + errorCode + " ] : UNKNOWN ";
                        break;
                }

                errorString = id + errorString;
                debugStatus("NAK Received: " + errorString);
                // A send failure goes out through the same onError used for discovery, so upstream
                // it arrives as an error carrying errorCode.
                callback.onError(errorCode);
            }

            @Override
            protected void onReceive(SAPeerAgent peerAgent, byte[] message) {

                // Decodes with the platform default charset, which matches sendData(String)
                // encoding with getBytes().
                String msg = new String(message);
                // If callback is missing, the exception is caught here and the message is dropped
                // after the trace is printed.
                try {
                    callback.onReceived(msg);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        };

    }

    @Override
    protected void onFindPeerAgentsResponse( SAPeerAgent[] peerAgents, int result) {
        // PEER_AGENT_FOUND with a non-empty array is the only success path. Only peerAgents[0] is
        // kept and any others are ignored.
        if (result == PEER_AGENT_FOUND) {
            Log.d(TAG, "onFindPeerAgentResponse::result: PEER_AGENT_FOUND");
            if (peerAgents != null && peerAgents.length > 0) {
                Log.d(TAG, "onFindPeerAgentResponse::peerAgents size = " + peerAgents.length );
                if (peerAgents.length > 0) {
                    SAPeerAgent peerAgent = peerAgents[0];
                    debugStatus("onFindPeerAgentResponse : requestServiceConnection " + peerAgent.getAppName());

                    saPeerAgent = peerAgent;
                    if(callback != null) {
                        callback.onFoundPeerAgent();
                    }
                    // Returning skips the onError below. Every other path reports result there,
                    // including PEER_AGENT_FOUND with no peers, which reports 0.
                    return;
                }
            }
            Log.d(TAG, "onFindPeerAgentResponse::result: FINDPEER_SERVICE_NOT_FOUND");
        } else if (result == FINDPEER_DEVICE_NOT_CONNECTED) {
            Log.d(TAG, "onFindPeerAgentResponse::result: FINDPEER_DEVICE_NOT_CONNECTED");
        } else if (result == FINDPEER_SERVICE_NOT_FOUND) {
            Log.d(TAG, "onFindPeerAgentResponse::result: FINDPEER_SERVICE_NOT_FOUND");
        } else if (result == FINDPEER_DUPLICATE_REQUEST) {
            Log.d(TAG, "onFindPeerAgentResponse::result: FINDPEER_DUPLICATE_REQUEST");
        } else {
            Log.d(TAG, "onFindPeerAgentResponse::result: UNEXPECTED_REASON");
        }
        // Every failure outcome reaches this line, and callback must already be set here.
        callback.onError(result);
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorString, int error) {
        super.onError(peerAgent, errorString, error);
    }

    @Override
    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
        // Copied into final locals so the posted Runnable can capture them.
        final SAPeerAgent[] peers = peerAgents;
        final int status = result;
        // Posted to handler so the check and any toast run on the constructing thread rather than
        // on the caller's thread.
        handler.post( new Runnable() {
            @Override
            public void run() {
            // A null array is ignored. On any status other than 1, saPeerAgent stays set, so
            // isExistPeerAgent keeps returning true until removeAgent.
            if (peers != null) {
                // 1: peer agent available
                if (status == 1) {
                    debugStatus("PEER_AGENT_AVAILABLE");
                } else {
                    debugStatus("PEER_AGENT_UNAVAILABLE");
                    callback.onError(status);
                }
            }
            }
        });
    }

    public void findPeers() {
        // Asynchronous: the outcome arrives later in onFindPeerAgentsResponse, not as a return
        // value.
        findPeerAgents();
    }

    public boolean sendData(String data) {
        // Encodes with the platform default charset. A null string throws here before any check
        // runs.
        return sendData(data.getBytes());
    }

    /**
     * Synchronized so concurrent senders use saPeerAgent and message one at a time. It returns
     * true once the SDK accepts the message with an id other than -1; actual delivery is reported
     * later through onSent or onError.
     */
    public synchronized boolean sendData(final byte[] data) {
        if (saPeerAgent == null) {
            debugStatus("Try to find PeerAgent!");
            return false;
        }
        boolean isSent = false;

        if (message == null) {
            return isSent;
        }

        try {
            int id = message.send(saPeerAgent, data);
            if (id != -1) {
                isSent = true;
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            debugStatus(e.getMessage());
        }
        return isSent;
    }

    /**
     * Returns true when construction should stop, which is every case except
     * LIBRARY_UPDATE_IS_RECOMMENDED. Vendor or device not supported skip the inner checks and
     * return true. A missing library or a required update logs and falls through to true, and
     * unknown types also return true.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        e.printStackTrace();
        int errType = e.getType();

        if (errType != SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                && errType != SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                Log.e(TAG,
                        "processUnsupportedException::You need to install Samsung Accessory SDK to use this application.");
            } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
                Log.e(TAG,
                        "processUnsupportedException::You need to update Samsung Accessory SDK to use this application.");
            } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
                Log.e(
                        TAG,
                        "processUnsupportedException::We recommend that you update your Samsung Accessory SDK before using this application.");
                return false;
            }
        }
        return true;
    }

    /**
     * This method displays a message to the user if the application is built
     * for debug
     * @param explanation - The String to be displayed
     */
    private void debugStatus(final String explanation) {
        // Nothing is logged or shown unless CommonUtils.isEngBuild() is true.
        if (CommonUtils.isEngBuild()) {
            Log.d(TAG, "debugStatus::" + explanation);
            // The toast is posted through handler so it shows on the looper thread that created
            // this agent.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, explanation, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * Package-private. Call it before findPeers so discovery and error results have somewhere to
     * go.
     */
    void setReceiveInterface(final DeviceInterface.ReceiveInterface callback){
        this.callback = callback;
    }

    public boolean isExistPeerAgent(){
        return (saPeerAgent != null);
    }

    public void removeAgent(){
        // Only the peer is cleared; message and callback stay as they were.
        releaseAgent();
        saPeerAgent = null;
    }

}
