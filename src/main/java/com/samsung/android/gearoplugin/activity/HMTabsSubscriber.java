/*
 * Holds tab listeners for the whole process in three lists by kind (select, unselect and connect),
 * behind one lazily created instance. The overload of subscribe or unsubscribe is picked by the
 * listener's static type. Each notify method calls every listener in its list with the tab index,
 * in subscription order. All public methods lock the same instance, so changes to the lists and
 * notifications never interleave across threads.
 */
package com.samsung.android.gearoplugin.activity;

import com.samsung.android.gearoplugin.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * Subscription center for tab listeners.
 */
public class HMTabsSubscriber {
    private static final String TAG = HMTabsSubscriber.class.getSimpleName();

    /**
     * Duplicates are allowed: a listener subscribed twice is called twice, and each unsubscribe
     * removes one occurrence.
     */
    private List<ITabs.ISelectTabListener> selectedList = new LinkedList<>();
    private List<ITabs.IUnSelectTabListener> unselectedList = new LinkedList<>();
    private List<ITabs.IConnectTabListener> connectedList = new LinkedList<>();

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation
     * creates the single instance exactly once.
     */
    private static class Holder {
        private final static HMTabsSubscriber instance = new HMTabsSubscriber();
    }

    public static HMTabsSubscriber getInstance() {
        return Holder.instance;
    }

    public synchronized void subscribe(ITabs.ISelectTabListener listener) {
        // A null listener is ignored without error, here and in every other subscribe or
        // unsubscribe.
        if (!verify(listener)) return;
        selectedList.add(listener);
    }

    public synchronized void unsubscribe(ITabs.ISelectTabListener listener) {
        if (!verify(listener)) return;
        selectedList.remove(listener);
    }

    public synchronized void subscribe(ITabs.IUnSelectTabListener listener) {
        if (!verify(listener)) return;
        unselectedList.add(listener);
    }

    public synchronized void unsubscribe(ITabs.IUnSelectTabListener listener) {
        if (!verify(listener)) return;
        unselectedList.remove(listener);
    }

    public synchronized void subscribe(ITabs.IConnectTabListener listener) {
        if (!verify(listener)) return;
        connectedList.add(listener);
    }

    public synchronized void unsubscribe(ITabs.IConnectTabListener listener) {
        if (!verify(listener)) return;
        connectedList.remove(listener);
    }

    public synchronized void notifySelected(int index) {
        Log.d(TAG, "notifySelected [" + index + "]");
        // Listeners run while the instance lock is held, and an exception from one stops the rest
        // of the loop.
        for (ITabs.ISelectTabListener listener : selectedList) {
            listener.action(index);
        }
    }

    public synchronized void notifyUnSelected(int index) {
        Log.d(TAG, "notifyUnSelected [" + index + "]");
        for (ITabs.IUnSelectTabListener listener : unselectedList) {
            listener.action(index);
        }
    }

    public synchronized void notifyConnected(int index) {
        Log.d(TAG, "notifyConnected [" + index + "]");
        for (ITabs.IConnectTabListener listener : connectedList) {
            listener.action(index);
        }
    }

    /**
     * Typed on the shared TabListener base, so one check serves all three listener kinds.
     */
    private boolean verify(ITabs.TabListener listener) {
        return (listener != null);
    }
}
