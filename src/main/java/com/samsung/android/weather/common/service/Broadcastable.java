/*
 * Keeps a registry of listeners and lets a subclass walk a snapshot of it. beginBroadcast copies
 * the registered listeners into a separate active list under the registry lock, the subclass
 * iterates getActives(), and finishBroadcast clears that snapshot. Registering or unregistering
 * during a walk changes only the registry, not the list being iterated.
 */
package com.samsung.android.weather.common.service;

import java.util.ArrayList;

public abstract class Broadcastable<T> {

    private final ArrayList<T> connections = new ArrayList<>();
    private ArrayList<T> activeConnections = new ArrayList<>();

    /**
     * -1 means no broadcast is open; otherwise it holds the snapshot size taken by beginBroadcast.
     */
    private int mBroadcastCount = -1;

    protected void beginBroadcast() {
        synchronized (connections) {
            if (mBroadcastCount > 0) {
                throw new IllegalStateException("beginBroadcast() called while already in a broadcast");
            }
            activeConnections.clear();
            // copy the list in case the list is modified during the broadcast
            for (T l : connections) {
                activeConnections.add(l);
            }
            mBroadcastCount = activeConnections.size();
        }
    }

    protected void finishBroadcast() {
        if (mBroadcastCount < 0) {
            throw new IllegalStateException("finishBroadcast() called outside of a broadcast");
        }
        mBroadcastCount = -1;
        activeConnections.clear();
    }

    public void registerCallback(T listener) {
        synchronized (connections) {
            connections.add(listener);
        }
    }

    public void unregisterCallback(T listener) {
        synchronized (connections) {
            connections.remove(listener);
        }
    }

    protected ArrayList<T> getActives() {
        return activeConnections;
    }
}
