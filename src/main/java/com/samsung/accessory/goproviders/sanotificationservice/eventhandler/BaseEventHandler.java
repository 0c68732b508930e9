/*
 * Forwards event registrations and event messages to the NotifyEventCallback singleton, where
 * subscribers are registered under an integer event id. The four-argument notifyEvent packs an id,
 * an object and two ints into a Message before forwarding it. Both public paths re-fetch the
 * singleton if the cached reference is null.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

public class BaseEventHandler {
    private static final String TAG = "BaseEventHandler";
    private NotifyEventCallback mCallback = null;
    private Handler mHandler = null;

    public BaseEventHandler() {
        mCallback = NotifyEventCallback.getInstance();
    }

    public void registerCallback(EventCallback callback, int eventId) {
        if(mCallback == null) {
            mCallback = NotifyEventCallback.getInstance();
            NSLog.d(TAG, "registerCallback - ControlCallback is null");
        }
        mCallback.registerCallback(callback, eventId);
    }

    public void notifyEvent(int eventId, Object obj, int arg1, int arg2) {
        // A new Message is built here rather than taken from the pool with Message.obtain().
        Message e = new Message();
        e.what = eventId;
        e.obj = obj;
        e.arg1 = arg1;
        e.arg2 = arg2;
        notifyEvent(e);
    }

    public void notifyEvent(Message e) {
        if(mCallback == null) {
            mCallback = NotifyEventCallback.getInstance();
            NSLog.d(TAG, "registerCallback - ControlCallback is null");
        }
        mCallback.notifyEvent(e);

    }
}
