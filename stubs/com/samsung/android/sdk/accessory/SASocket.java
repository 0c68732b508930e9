// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessory;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * One service connection between a phone agent and a peer on the watch. The link makes it (from
 * the socket class the agent declared) when a connection is set up. What the phone sends is kept
 * per channel for the caller playing the watch (WatchLink.pollSent); what the watch sends arrives
 * in onReceive.
 */
public abstract class SASocket {
    public static final int CONNECTION_LOST_UNKNOWN_REASON = 512;
    public static final int CONNECTION_LOST_PEER_DISCONNECTED = 513;
    public static final int CONNECTION_LOST_DEVICE_DETACHED = 521;
    public static final int CONNECTION_LOST_RETRANSMISSION_FAILED = 522;
    public static final int ERROR_FATAL = 2048;

    private final String mName;
    final Map<Integer, ArrayDeque<byte[]>> mSent = new HashMap<>();
    Object mAgent;
    SAPeerAgent mPeer;
    volatile boolean mConnected;

    protected SASocket(String name) {
        mName = name;
    }

    public abstract void onReceive(int channelId, byte[] data);

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    protected abstract void onServiceConnectionLost(int reason);

    public SAPeerAgent getConnectedPeerAgent() {
        return mPeer;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void send(int channelId, byte[] data) throws IOException {
        record(channelId, data);
    }

    public void secureSend(int channelId, byte[] data) throws IOException {
        record(channelId, data);
    }

    private void record(int channelId, byte[] data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }
        synchronized (mSent) {
            if (!mConnected) {
                throw new IOException(mName + ": not connected");
            }
            ArrayDeque<byte[]> queue = mSent.get(channelId);
            if (queue == null) {
                queue = new ArrayDeque<>();
                mSent.put(channelId, queue);
            }
            queue.add(data.clone());
        }
    }

    /** Ends the connection from the phone's side; this socket gets no onServiceConnectionLost. */
    public void close() {
        synchronized (mSent) {
            mConnected = false;
        }
    }

    @Override
    public String toString() {
        return mName + (mPeer != null ? " -> " + mPeer : "");
    }
}
