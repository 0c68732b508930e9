/*
 * A process-wide singleton relays a newly received access token to registered SCSObserver
 * instances and announces it with a broadcast. Any thread may call onReceivedToken: it posts the
 * token to a main-looper Handler, whose handleMessage calls notifyReceivedToken, so observer
 * callbacks run on the main thread. The broadcast intent goes out on the calling thread whether or
 * not anyone is subscribed. subscribe and unsubscribe ignore null and share the observer list with
 * that delivery loop.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SCSSubscriber implements SCSObserver {
    private static final String TAG = SCSSubscriber.class.getSimpleName();
    private static final int accesTokenMsg = 1;
    /**
     * A copy-on-write list lets the main-thread loop in notifyReceivedToken iterate a snapshot
     * while other threads subscribe or unsubscribe, without a ConcurrentModificationException.
     */
    private List<SCSObserver> mList = new CopyOnWriteArrayList<>();
    /**
     * Only messages with what == 1 are forwarded, and msg.obj is cast to String, so anything
     * posting here must use that pairing.
     */
    private Handler accessTokenHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(SCSSubscriber.TAG, "accessTokenHandler msg:" + msg.what);
            super.handleMessage(msg);
            if (msg.what == 1) {
                SCSSubscriber.this.notifyReceivedToken((String) msg.obj);
            }
        }
    };

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's
     * class-initialisation locking builds exactly one instance.
     */
    private static class Holder {
        private static SCSSubscriber instance = new SCSSubscriber();

        private Holder() {
        }
    }

    public static SCSSubscriber getInstance() {
        return Holder.instance;
    }

    public void subscribe(SCSObserver observer) {
        Log.d(TAG, "subscribe [" + observer + "]");
        if (observer != null) {
            add(observer);
        }
    }

    public void unsubscribe(SCSObserver observer) {
        Log.d(TAG, "unsubscribe [" + observer + "]");
        if (observer != null) {
            remove(observer);
        }
    }

    /**
     * Duplicates are skipped, so an observer subscribed twice is still called once per token.
     */
    private void add(SCSObserver obj) {
        if (!this.mList.contains(obj)) {
            this.mList.add(obj);
        }
    }

    private void remove(SCSObserver obj) {
        if (this.mList != null) {
            this.mList.remove(obj);
        }
    }

    @Override
    public void onReceivedToken(String accessToken) {
        Log.d(TAG, "onReceivedToken");
        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "onReceivedToken starts, token [" + (accessToken != null ? "present" : "null") + "]");
        }
        // Observers are notified on the main thread
        if (this.mList != null && this.mList.size() > 0 && this.accessTokenHandler != null) {
            // The list is only checked for emptiness when posting. Observers that subscribe before
            // the message is handled are still called, because the loop reads the list at handling
            // time.
            this.accessTokenHandler.obtainMessage(1, accessToken).sendToTarget();
        }
        // This runs right after the post, so receivers of the broadcast may react before observers
        // have been called on the main thread.
        sendBroadcastNotify();
        Log.d(TAG, "onReceivedToken ends");
    }

    private void notifyReceivedToken(String accessToken) {
        Log.d(TAG, "notifyReceivedToken");
        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "notifyReceivedToken starts, token [" + (accessToken != null ? "present" : "null") + "]");
        }
        if (this.mList != null) {
            for (SCSObserver obj : this.mList) {
                obj.onReceivedToken(accessToken);
            }
        }
        Log.d(TAG, "notifyReceivedToken ends");
    }

    private void sendBroadcastNotify() {
        Log.d(TAG, "sendBroadcastNotify");
        BroadcastHelper.sendBroadcast(HostManagerApplication.getAppContext(), new Intent("com.samsung.android.hostmanager.SCSTOKEN_UPDATED"), "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }
}
