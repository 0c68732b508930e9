/*
 * Routes Android Messages to callbacks registered per message id, through a lazily created shared
 * instance. registerCallback maps one EventCallback to each msgId. notifyEvent looks up msg.what
 * and calls onReceivedEvent directly on the caller's thread, logging a warning when no callback
 * matches. The public constructor also allows separate instances, each with its own map.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.util.HashMap;

public class NotifyEventCallback {
    private final static String TAG = "NotifyEventCallback";

    private static NotifyEventCallback mNotifyEventCallback;

    private HashMap<Integer, EventCallback> mControlCallbackListeners = null;

    public NotifyEventCallback() {
        mControlCallbackListeners = new HashMap<Integer, EventCallback>();
    }

    /**
     * Synchronized so that concurrent first calls still create just one shared instance.
     */
    public synchronized static NotifyEventCallback getInstance() {
        if (mNotifyEventCallback == null) {
            mNotifyEventCallback = new NotifyEventCallback();

            NSLog.d(TAG, "getInstance - no instance. create object");
        }
        return mNotifyEventCallback;
    }

    /**
     * A second registration with the same msgId replaces the earlier callback. The log line calls
     * toString, so callback must not be null.
     */
    public void registerCallback(EventCallback callback, int msgId) {
        if (mControlCallbackListeners != null) {
            NSLog.d(TAG, "registerCallback : " + callback.toString());
            mControlCallbackListeners.put(msgId, callback);
        } else {
            NSLog.d(TAG, "registerCallback - no instance. return");
        }
    }
    
    public void notifyEvent(final Message msg) {
        if (mControlCallbackListeners != null) {
            // Only a callback registered under this exact id receives the message; for example,
            // one registered with id 5 gets only messages whose what is 5.
            EventCallback callback = mControlCallbackListeners.get(msg.what);
            if (callback != null) {
                callback.onReceivedEvent(msg);
            } else {
                NSLog.w(TAG, "ControlCallback listener is null");
            }
        } else {
            NSLog.d(TAG, "notifyEvent - no instance. return");
        }
    }

}
