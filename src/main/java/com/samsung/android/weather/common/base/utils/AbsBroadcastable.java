/*
 * Base for listener lists that are broadcast from a snapshot: subclasses call beginBroadcast,
 * iterate getActives, then call finishBroadcast, while registration changes only the master list.
 */
package com.samsung.android.weather.common.base.utils;

import java.util.ArrayList;

public abstract class AbsBroadcastable<T> {

    /**
     * Master list and lock object; duplicates are allowed, and remove drops only the first match.
     */
    private final ArrayList<T> connections = new ArrayList<>();
    private ArrayList<T> activeConnections = new ArrayList<>();
    /**
     * -1 means no broadcast is open; otherwise it holds the snapshot size.
     */
    private int mBroadcastCount = -1;
    /**
     * Snapshots the registered callbacks so that (un)registering during a broadcast does not affect it.
     */
    protected void beginBroadcast() {
        synchronized (connections) {
            if (mBroadcastCount > 0){
                throw new IllegalStateException("beginBroadcast() called while already in a broadcast");
            }

            activeConnections.clear();

            for (T iListener : connections) {
                activeConnections.add(iListener);
            }

            mBroadcastCount = activeConnections.size();
        }
    }

    protected void finishBroadcast() {
        if (mBroadcastCount < 0){
            throw new IllegalStateException("finishBroadcast() called outside of a broadcast");
        }

        mBroadcastCount = -1;

        // getActives returns this same list object, so a list obtained from it is empty after this
        // call.
        activeConnections.clear();
    }

    public boolean registerCallback(T iListener) {
        synchronized (connections) {
            connections.add(iListener);
        }
        return true;
    }

    public boolean unregisterCallback(T iListener) {
        synchronized (connections) {
            connections.remove(iListener);
        }
        return true;
    }

    protected ArrayList<T> getActives() {
        return activeConnections;
    }
}
