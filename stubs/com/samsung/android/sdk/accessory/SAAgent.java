// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * A phone agent that runs as a service. The link (WatchLink) answers its requests and calls its
 * callbacks on the main looper.
 */
public abstract class SAAgent extends Service {
    public static final int PEER_AGENT_FOUND = 0;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
    public static final int FINDPEER_SERVICE_NOT_FOUND = 1794;
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_ALREADY_EXIST = 1029;

    final String mAgentName;
    final Class<? extends SASocket> mSocketClass;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        mAgentName = name;
        mSocketClass = socketClass;
        WatchLink.register(this);
    }

    // Lets WatchLink run an agent that nobody started as a service.
    void startOnLink(Context context) {
        attachBaseContext(context);
        onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        WatchLink.release(this);
        super.onDestroy();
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

    protected void authenticatePeerAgent(SAPeerAgent peerAgent) {
        WatchLink.authenticate(this, peerAgent);
    }

    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.d(mAgentName, "onFindPeerAgentResponse " + peerAgent + " " + result);
    }

    protected void onPeerAgentUpdated(SAPeerAgent peerAgent, int result) {
        Log.d(mAgentName, "onPeerAgentUpdated " + peerAgent + " " + result);
    }

    /** An agent that does not decide accepts the watch's request. */
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        onServiceConnectionResponse(socket, result);
    }

    protected void onServiceConnectionResponse(SASocket socket, int result) {
        Log.d(mAgentName, "onServiceConnectionResponse " + socket + " " + result);
    }

    protected void onAuthenticationResponse(SAPeerAgent peerAgent,
            SAAuthenticationToken authToken, int result) {
        Log.d(mAgentName, "onAuthenticationResponse " + peerAgent + " " + result);
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        onError(errorMessage, errorCode);
    }

    protected void onError(String errorMessage, int errorCode) {
        Log.e(mAgentName, "onError " + errorMessage + " " + errorCode);
    }
}
