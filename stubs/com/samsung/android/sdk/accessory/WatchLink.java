// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The link between the phone's agents and the watch. The link answers the agents (find, connect,
 * authenticate) from the peers attached to it; the caller plays the watch through the public
 * static methods. Every callback into the phone's code is posted on the main looper, as the link
 * would do it; a Robolectric test idles the main looper to run them.
 */
public final class WatchLink {
    // Result codes as the phone's code reads them.
    static final int PEER_AGENT_FOUND = 0;
    static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
    static final int PEER_AGENT_AVAILABLE = 1;
    static final int PEER_AGENT_UNAVAILABLE = 2;
    static final int CONNECTION_SUCCESS = 0;
    static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 1028;
    static final int CONNECTION_ALREADY_EXIST = 1029;
    static final int AUTHENTICATION_SUCCESS = 0;
    static final int PEER_AGENT_UNREACHABLE = 1793;

    // Agent callbacks, see toAgent.
    private static final int FIND = 0;
    private static final int UPDATE = 1;
    private static final int ASK = 2;
    private static final int RESPONSE = 3;
    private static final int AUTHENTICATION = 4;

    private static final List<Object> AGENTS = new ArrayList<>();
    private static final List<SAPeerAgent> PEERS = new ArrayList<>();
    private static final List<SASocket> SOCKETS = new ArrayList<>();
    private static final List<SAMessage> MESSAGES = new ArrayList<>();
    private static final List<Runnable> RESET_HOOKS = new ArrayList<>();

    private WatchLink() {
    }

    // ---- the caller plays the watch ----

    /**
     * Forgets every agent, peer, connection and message. The link's state lives as long as its
     * class, so a test that wants a fresh link calls this first.
     */
    public static synchronized void reset() {
        AGENTS.clear();
        PEERS.clear();
        for (SASocket socket : SOCKETS) {
            socket.mConnected = false;
        }
        SOCKETS.clear();
        MESSAGES.clear();
        for (Runnable hook : RESET_HOOKS) {
            hook.run();
        }
    }

    /** The link's file transfer and transport parts forget their state on reset too. */
    public static synchronized void addResetHook(Runnable hook) {
        RESET_HOOKS.add(hook);
    }

    /** A watch service becomes reachable over Bluetooth (2), no profile version, empty key. */
    public static SAPeerAgent attachPeer(String address, String productId, String appName) {
        return attachPeer(address, productId, appName, null, 2, new byte[0]);
    }

    /**
     * A watch service becomes reachable: agents that look for peers find it, running agents get
     * onPeerAgentsUpdated(1). Services on the same address share one SAPeerAccessory; the first
     * one brings the watch's transport up (SamAccessoryManager reports it connected).
     */
    public static synchronized SAPeerAgent attachPeer(String address, String productId,
            String appName, String profileVersion, int transportType, byte[] authKey) {
        SAPeerAccessory accessory = null;
        for (SAPeerAgent p : PEERS) {
            if (p.getAccessory().getAddress().equals(address)) {
                accessory = p.getAccessory();
            }
        }
        if (accessory == null) {
            accessory = new SAPeerAccessory(address, productId, productId, transportType);
            SamAccessoryManager.attached(accessory);
        }
        SAPeerAgent peer = new SAPeerAgent(accessory, appName, profileVersion, authKey);
        PEERS.add(peer);
        for (Object agent : new ArrayList<>(AGENTS)) {
            toAgent(agent, UPDATE, null, new SAPeerAgent[] {peer}, null, PEER_AGENT_AVAILABLE);
        }
        return peer;
    }

    /**
     * The watch service goes away: its connections are lost (521), agents get update 2. With the
     * watch's last service the watch's transport goes down too.
     */
    public static synchronized void detachPeer(SAPeerAgent peer) {
        PEERS.remove(peer);
        if (!attachedAccessories().contains(peer.getAccessory())) {
            SamAccessoryManager.detached(peer.getAccessory(), SASocket.CONNECTION_LOST_DEVICE_DETACHED);
        }
        for (SASocket socket : sockets(null, peer)) {
            disconnect(socket, SASocket.CONNECTION_LOST_DEVICE_DETACHED);
        }
        for (Object agent : new ArrayList<>(AGENTS)) {
            toAgent(agent, UPDATE, null, new SAPeerAgent[] {peer}, null, PEER_AGENT_UNAVAILABLE);
        }
    }

    public static synchronized boolean isAttached(SAPeerAgent peer) {
        return PEERS.contains(peer);
    }

    public static synchronized List<SAPeerAccessory> attachedAccessories() {
        List<SAPeerAccessory> list = new ArrayList<>();
        for (SAPeerAgent p : PEERS) {
            if (!list.contains(p.getAccessory())) {
                list.add(p.getAccessory());
            }
        }
        return list;
    }

    /**
     * The running agent of this class, or a new one: an SAAgentV2 made as requestAgent makes it
     * (constructor taking a Context), an SAAgent service attached to the context and created.
     */
    public static <T> T agent(Context context, Class<T> agentClass) {
        synchronized (WatchLink.class) {
            for (Object a : AGENTS) {
                if (agentClass.isInstance(a)) {
                    return agentClass.cast(a);
                }
            }
        }
        try {
            boolean v2 = SAAgentV2.class.isAssignableFrom(agentClass);
            Constructor<T> c = v2 ? agentClass.getDeclaredConstructor(Context.class)
                    : agentClass.getDeclaredConstructor();
            c.setAccessible(true);
            if (v2) {
                return c.newInstance(context.getApplicationContext());
            }
            T agent = c.newInstance();
            ((SAAgent) agent).startOnLink(context);
            return agent;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make agent " + agentClass.getName(), e);
        }
    }

    public static <T> SAPeerAgent connect(Context context, Class<T> agentClass) {
        return connect(agent(context, agentClass));
    }

    /**
     * Connects a peer (the first attached, or a new one) to the agent by the agent's own path: its
     * findPeerAgents runs; if its onFindPeerAgentsResponse asks for no connection to the peer, the
     * watch asks (onServiceConnectionRequested) and the agent accepts or rejects. Once the main
     * looper has run, socketOf(agent) is the connected socket.
     */
    public static SAPeerAgent connect(final Object agent) {
        SAPeerAgent first;
        synchronized (WatchLink.class) {
            first = PEERS.isEmpty() ? null : PEERS.get(0);
        }
        final SAPeerAgent peer = first != null ? first
                : attachPeer("00:00:00:00:00:01", "watch", "watch");
        if (agent instanceof SAAgent) {
            ((SAAgent) agent).findPeerAgents();
        } else {
            ((SAAgentV2) agent).findPeerAgents();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (sockets(agent, peer).isEmpty()) {
                    requestConnection(agent, peer);
                }
            }
        });
        return peer;
    }

    /** The watch asks the agent for a service connection: onServiceConnectionRequested runs. */
    public static void requestConnection(Object agent, SAPeerAgent peer) {
        toAgent(agent, ASK, peer, null, null, 0);
    }

    /** The agent's latest connected socket, or null. */
    public static SASocket socketOf(Object agent) {
        List<SASocket> list = sockets(agent, null);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The watch sends bytes on a channel: the socket's onReceive(channelId, data) runs. */
    public static void deliver(final SASocket socket, final int channelId, final byte[] data) {
        post(new Runnable() {
            @Override
            public void run() {
                if (socket.isConnected()) {
                    socket.onReceive(channelId, data);
                }
            }
        });
    }

    /** The oldest bytes the phone sent on the channel (send or secureSend), or null. */
    public static byte[] pollSent(SASocket socket, int channelId) {
        synchronized (socket.mSent) {
            ArrayDeque<byte[]> queue = socket.mSent.get(channelId);
            return queue == null ? null : queue.poll();
        }
    }

    /** The watch drops the connection: the socket's onServiceConnectionLost(reason) runs. */
    public static void disconnect(final SASocket socket, final int reason) {
        if (!socket.isConnected()) {
            return;
        }
        socket.mConnected = false;
        post(new Runnable() {
            @Override
            public void run() {
                socket.onServiceConnectionLost(reason);
            }
        });
    }

    /** The watch sends a message: onReceive(peer, data) of the agent's SAMessage runs. */
    public static void deliverMessage(Object agent, final SAPeerAgent peer, final byte[] data) {
        for (final SAMessage message : messages(agent)) {
            post(new Runnable() {
                @Override
                public void run() {
                    message.onReceive(peer, data);
                }
            });
        }
    }

    /** The oldest message the agent sent through its SAMessage, or null. */
    public static byte[] pollMessage(Object agent) {
        for (SAMessage message : messages(agent)) {
            synchronized (message.mSent) {
                if (!message.mSent.isEmpty()) {
                    return message.mSent.poll();
                }
            }
        }
        return null;
    }

    // ---- the phone's side, called by the agents ----

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static synchronized void register(Object agent) {
        if (!AGENTS.contains(agent)) {
            AGENTS.add(agent);
        }
    }

    static synchronized void release(Object agent) {
        AGENTS.remove(agent);
        for (SASocket socket : sockets(agent, null)) {
            socket.close();
        }
        MESSAGES.removeAll(messages(agent));
    }

    static synchronized void findPeers(Object agent) {
        SAPeerAgent[] peers = PEERS.isEmpty() ? null : PEERS.toArray(new SAPeerAgent[0]);
        toAgent(agent, FIND, null, peers, null,
                peers != null ? PEER_AGENT_FOUND : FINDPEER_DEVICE_NOT_CONNECTED);
    }

    /**
     * Sets up the connection the agent asked for or accepted, making the socket from the class the
     * agent declared, and reports it with onServiceConnectionResponse.
     */
    static synchronized void open(Object agent, SAPeerAgent peer, Class<? extends SASocket> cls) {
        if (peer == null) {
            throw new IllegalArgumentException("peer agent is null");
        }
        List<SASocket> existing = sockets(agent, peer);
        if (!existing.isEmpty()) {
            toAgent(agent, RESPONSE, peer, null, existing.get(0), CONNECTION_ALREADY_EXIST);
            return;
        }
        if (!PEERS.contains(peer)) {
            toAgent(agent, RESPONSE, peer, null, null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
            return;
        }
        SASocket socket = newSocket(agent, cls);
        socket.mAgent = agent;
        socket.mPeer = peer;
        socket.mConnected = true;
        SOCKETS.add(socket);
        toAgent(agent, RESPONSE, peer, null, socket, CONNECTION_SUCCESS);
    }

    static synchronized void authenticate(SAAgent agent, SAPeerAgent peer) {
        toAgent(agent, AUTHENTICATION, peer, null, null,
                PEERS.contains(peer) ? AUTHENTICATION_SUCCESS : PEER_AGENT_UNREACHABLE);
    }

    // A socket class nested in the agent (not static) takes the agent as its outer instance.
    private static SASocket newSocket(Object agent, Class<? extends SASocket> cls) {
        if (cls == null) {
            throw new IllegalStateException(agent + " declared no socket class");
        }
        try {
            Constructor<? extends SASocket> c;
            if (cls.isMemberClass() && !Modifier.isStatic(cls.getModifiers())) {
                c = cls.getDeclaredConstructor(cls.getEnclosingClass());
                c.setAccessible(true);
                return c.newInstance(agent);
            }
            c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make socket " + cls.getName(), e);
        }
    }

    // Posts one of the agent's callbacks; SAAgent and SAAgentV2 have no common base.
    private static void toAgent(final Object agent, final int what, final SAPeerAgent peer,
            final SAPeerAgent[] peers, final SASocket socket, final int result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (agent instanceof SAAgent) {
                    SAAgent a = (SAAgent) agent;
                    SAPeerAgent[] each = peers != null ? peers : new SAPeerAgent[] {null};
                    switch (what) {
                        case FIND:
                            for (SAPeerAgent p : each) {
                                a.onFindPeerAgentResponse(p, result);
                            }
                            break;
                        case UPDATE:
                            for (SAPeerAgent p : each) {
                                a.onPeerAgentUpdated(p, result);
                            }
                            break;
                        case ASK:
                            a.onServiceConnectionRequested(peer);
                            break;
                        case RESPONSE:
                            a.onServiceConnectionResponse(peer, socket, result);
                            break;
                        default:
                            a.onAuthenticationResponse(peer, new SAAuthenticationToken(peer.mKey),
                                    result);
                            break;
                    }
                } else {
                    SAAgentV2 a = (SAAgentV2) agent;
                    switch (what) {
                        case FIND:
                            a.onFindPeerAgentsResponse(peers, result);
                            break;
                        case UPDATE:
                            a.onPeerAgentsUpdated(peers, result);
                            break;
                        case ASK:
                            a.onServiceConnectionRequested(peer);
                            break;
                        default:
                            a.onServiceConnectionResponse(peer, socket, result);
                            break;
                    }
                }
            }
        });
    }

    private static synchronized List<SASocket> sockets(Object agent, SAPeerAgent peer) {
        List<SASocket> list = new ArrayList<>();
        for (Iterator<SASocket> it = SOCKETS.iterator(); it.hasNext();) {
            SASocket s = it.next();
            if (!s.isConnected()) {
                it.remove();
            } else if ((agent == null || s.mAgent == agent) && (peer == null || s.mPeer == peer)) {
                list.add(s);
            }
        }
        return list;
    }

    static synchronized void addMessage(SAMessage message) {
        MESSAGES.add(message);
    }

    private static synchronized List<SAMessage> messages(Object agent) {
        List<SAMessage> list = new ArrayList<>();
        for (SAMessage m : MESSAGES) {
            if (m.mAgent == agent) {
                list.add(m);
            }
        }
        return list;
    }
}
