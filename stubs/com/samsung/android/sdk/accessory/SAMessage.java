// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessory;

import java.io.IOException;
import java.util.ArrayDeque;

/**
 * Connectionless messages between an agent and a peer. What the agent sends is kept for the
 * caller playing the watch (WatchLink.pollMessage); what the watch sends arrives in onReceive.
 */
public abstract class SAMessage {
    private static final int ERROR_PEER_AGENT_UNREACHABLE = 1793;
    private static int sNextId = 1;

    final Object mAgent;
    final ArrayDeque<byte[]> mSent = new ArrayDeque<>();

    protected SAMessage(SAAgentV2 agent) {
        mAgent = agent;
        WatchLink.addMessage(this);
    }

    protected abstract void onReceive(SAPeerAgent peerAgent, byte[] message);

    protected abstract void onSent(SAPeerAgent peerAgent, int id);

    protected abstract void onError(SAPeerAgent peerAgent, int id, int errorCode);

    /** Hands the message to the link; onSent or onError follows on the main looper. */
    public int send(final SAPeerAgent peerAgent, byte[] message) throws IOException {
        if (peerAgent == null || message == null) {
            throw new IllegalArgumentException("peer agent or message is null");
        }
        final int id;
        synchronized (SAMessage.class) {
            id = sNextId++;
        }
        final boolean reachable = WatchLink.isAttached(peerAgent);
        if (reachable) {
            synchronized (mSent) {
                mSent.add(message.clone());
            }
        }
        WatchLink.post(new Runnable() {
            @Override
            public void run() {
                if (reachable) {
                    onSent(peerAgent, id);
                } else {
                    onError(peerAgent, id, ERROR_PEER_AGENT_UNREACHABLE);
                }
            }
        });
        return id;
    }
}
