/*
 * Runs a Samsung Accessory consumer agent that locates one peer on the connected device and trades
 * text messages with it. Construction initialises the SDK and, unless the SDK is unsupported,
 * creates an SAMessage that decodes incoming bytes to strings and maps delivery failures to error
 * codes for the registered ReceiveInterface. Callers register the interface, call findPeers, and
 * wait for onFindPeerAgentsResponse to store the first peer; sendData returns false until then.
 * SDK callbacks, handler-posted tasks and sendData all share the peer, message and callback
 * fields, and removeAgent releases the agent and drops the peer.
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

public class TTSAgentService extends SAAgentV2{
    private static final String TAG = TTSAgentService.class.getSimpleName();
    /**
     * Bound to the constructing thread's looper; toasts and peer-update handling are posted here.
     */
    private Handler handler = new Handler();
    /**
     * Null when construction stops on an unsupported SDK, and every sendData call then returns
     * false.
     */
    private SAMessage message = null;
    /**
     * The first peer from a successful search. It is null before that and after removeAgent.
     */
    private SAPeerAgent saPeerAgent = null;
    /**
     * Set through setReceiveInterface. The error paths call it directly, so it must exist before
     * findPeers.
     */
    private DeviceInterface.ReceiveInterface callback = null;
    private Context context;

    public TTSAgentService(Context context) {
        super(TAG, context);
        this.context = context;
        SA mAccessory = new SA();
        try {
            mAccessory.initialize(context);
        } catch (SsdkUnsupportedException e) {
            // A true result ends construction before message is built. Other exceptions are
            // printed, and construction goes on.
            if (processUnsupportedException(e)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These callbacks forward to callback, so send results share the ReceiveInterface used for
        // discovery.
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

                // An unlisted code leaves errorString null; with id 7 the text below becomes
                // "7null".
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
                // Delivery failures reach upstream through onError, the same path as discovery
                // failures.
                callback.onError(errorCode);
            }

            @Override
            protected void onReceive(SAPeerAgent peerAgent, byte[] message) {

                // Uses the platform default charset, as sendData(String) does when encoding.
                String msg = new String(message);
                // A missing callback makes the message get dropped after the exception is printed.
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
        // Success requires PEER_AGENT_FOUND and at least one peer. Only the first peer is stored.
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
                    // Return before onError. All other outcomes reach onError with result, so
                    // PEER_AGENT_FOUND with an empty array reports 0.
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
        // All failure outcomes arrive here, and callback must be set.
        callback.onError(result);
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorString, int error) {
        // Only delegates to the base class; these errors never reach callback.
        super.onError(peerAgent, errorString, error);
    }

    @Override
    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
        // Final copies let the posted Runnable capture the arguments.
        final SAPeerAgent[] peers = peerAgents;
        final int status = result;
        // Runs the check on the handler's thread instead of the thread that delivered the update.
        handler.post( new Runnable() {
            @Override
            public void run() {
            // A null array is ignored. A status other than 1 reports an error but leaves
            // saPeerAgent set, so isExistPeerAgent keeps returning true.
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
        // Returns immediately; the result comes back in onFindPeerAgentsResponse.
        findPeerAgents();
    }

    public boolean sendData(String data) {
        // getBytes() uses the platform default charset, and a null string throws here.
        return sendData(data.getBytes());
    }

    /**
     * Synchronized, so one sender at a time reads saPeerAgent and message. True means the SDK
     * accepted the message and returned an id other than -1, and delivery is confirmed later by
     * onSent or onError.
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
     * Returns false only for LIBRARY_UPDATE_IS_RECOMMENDED, so construction continues. Vendor or
     * device not supported, a missing library, a required update and any unknown type all return
     * true.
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
        // Active only when CommonUtils.isEngBuild() is true; otherwise nothing is logged or shown.
        if (CommonUtils.isEngBuild()) {
            Log.d(TAG, "debugStatus::" + explanation);
            // Posted through handler so the toast appears on the agent's looper thread.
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
     * Package-private, and meant to be called before findPeers.
     */
    void setReceiveInterface(final DeviceInterface.ReceiveInterface callback){
        this.callback = callback;
    }

    public boolean isExistPeerAgent(){
        // True from a successful discovery until removeAgent.
        return (saPeerAgent != null);
    }

    public void removeAgent(){
        // Leaves message and callback in place and clears only the peer.
        releaseAgent();
        saPeerAgent = null;
    }

}
