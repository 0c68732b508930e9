// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;


/**
 * A phone agent that is not a service: requestAgent makes one per class (constructor taking a
 * Context) and hands it out. The link (WatchLink) answers its requests and calls its callbacks on
 * the main looper.
 */
public abstract class SAAgentV2 {
    public static final int PEER_AGENT_FOUND = 0;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
    public static final int FINDPEER_SERVICE_NOT_FOUND = 1794;
    public static final int FINDPEER_DUPLICATE_REQUEST = 3085;
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 1028;
    public static final int CONNECTION_ALREADY_EXIST = 1029;
    public static final int CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE = 1030;
    public static final int CONNECTION_FAILURE_PEER_AGENT_NO_RESPONSE = 1030;
    public static final int CONNECTION_FAILURE_PEER_AGENT_REJECTED = 1031;
    public static final int CONNECTION_FAILURE_SERVICE_LIMIT_REACHED = 1037;
    public static final int CONNECTION_FAILURE_NETWORK = 1280;

    public interface RequestAgentCallback {
        void onAgentAvailable(SAAgentV2 agent);

        void onError(int errorCode, String message);
    }

    private static final int ERROR_AGENT_NOT_MADE = 1;

    final String mAgentName;
    final Class<? extends SASocket> mSocketClass;
    private final Context mContext;

    protected SAAgentV2(String name, Context context) {
        this(name, context, null);
    }

    protected SAAgentV2(String name, Context context, Class<? extends SASocket> socketClass) {
        mAgentName = name;
        mContext = context;
        mSocketClass = socketClass;
        WatchLink.register(this);
    }

    /** Hands out the running agent of that class, or makes it; the answer comes on the main looper. */
    public static void requestAgent(final Context context, final String agentClassName,
            final RequestAgentCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SAAgentV2 agent;
                try {
                    Class<?> cls = Class.forName(agentClassName, true, context.getClassLoader());
                    agent = (SAAgentV2) WatchLink.agent(context, cls);
                } catch (ClassNotFoundException | RuntimeException e) {
                    Log.e("SAAgentV2", "requestAgent " + agentClassName, e);
                    callback.onError(ERROR_AGENT_NOT_MADE, String.valueOf(e));
                    return;
                }
                callback.onAgentAvailable(agent);
            }
        });
    }

    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    public void onLowMemory() {
    }

    public void releaseAgent() {
        WatchLink.release(this);
    }

    protected void findPeerAgents() {
        WatchLink.findPeers(this);
    }

    protected void requestServiceConnection(SAPeerAgent peerAgent) {
        WatchLink.open(this, peerAgent, mSocketClass);
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        WatchLink.open(this, peerAgent, mSocketClass);
    }

    /** The watch is told no; nothing comes back to the phone. */
    protected void rejectServiceConnectionRequest(SAPeerAgent peerAgent) {
    }

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Log.d(mAgentName, "onFindPeerAgentsResponse " + result);
    }

    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
        Log.d(mAgentName, "onPeerAgentsUpdated " + result);
    }

    /** An agent that does not decide accepts the watch's request. */
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.d(mAgentName, "onServiceConnectionResponse " + socket + " " + result);
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        Log.e(mAgentName, "onError " + errorMessage + " " + errorCode);
    }
}
