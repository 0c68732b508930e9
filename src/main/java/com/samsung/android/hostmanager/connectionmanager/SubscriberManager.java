/*
 * Keeps two registries of Messenger endpoints. One is a copy-on-write list of event subscribers,
 * which can be iterated while others register or unregister. The other maps a long request id to
 * the Messenger that receives that request's response. Both are created in the constructor and are
 * emptied and dropped by terminate.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.os.Messenger;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriberManager {
    private static String TAG;
    private CopyOnWriteArrayList<Messenger> mEventSubscriberList;
    private HashMap<Long, Messenger> mResponseMessengerMap;

    static {
        TAG = "SubscriberManager";
    }

    public SubscriberManager(final ConnectionManager connectionManager) {
        this.mEventSubscriberList = null;
        this.mResponseMessengerMap = null;
        this.initialize();
    }

    private void initialize() {
        this.mEventSubscriberList = new CopyOnWriteArrayList<Messenger>();
        this.mResponseMessengerMap = new HashMap<Long, Messenger>();
    }

    /**
     * Adds duplicates too, so a Messenger registered twice appears twice; each unregister call
     * removes one occurrence.
     */
    public boolean registerEventSubscriber(final Messenger messenger) {
        DLog.d(TAG, "registerEventSubscriber : " + messenger);
        return this.mEventSubscriberList.add(messenger);
    }

    public boolean unregisterEventSubscriber(final Messenger messenger) {
        DLog.d(TAG, "unregisterEventSubscriber...");
        return this.mEventSubscriberList.remove(messenger);
    }

    /**
     * Returns the field itself, not a copy; iterating it works on a snapshot taken when iteration
     * starts.
     */
    public CopyOnWriteArrayList<Messenger> getEventSubscribers() {
        DLog.d(TAG, "getEventSubscribers...");
        return this.mEventSubscriberList;
    }

    /**
     * A null messenger is ignored, and a repeated id replaces the earlier entry.
     */
    public void addResponseMessenger(final long id, final Messenger messenger) {
        if (messenger != null) {
            this.mResponseMessengerMap.put(id, messenger);
        }
    }

    /**
     * Returns null when no messenger is stored for the id.
     */
    public Messenger getResponseMessenger(final long id) {
        return this.mResponseMessengerMap.get(id);
    }

    public void removeResponseMessenger(final long id) {
        this.mResponseMessengerMap.remove(id);
    }

    /**
     * Must be the last call, because both fields are null afterwards and any other method would
     * then throw NullPointerException.
     */
    public void terminate() {
        this.mEventSubscriberList.clear();
        this.mEventSubscriberList = null;
        this.mResponseMessengerMap.clear();
        this.mResponseMessengerMap = null;
    }
}
