/*
 * Keeps a map from handler name to ControlCallback and delivers an event code, Bundle and Intent
 * to the callback registered under a given name. getInstance hands out one shared instance created
 * on first call. The public constructor can still make independent instances, each with its own
 * map.
 */
package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.ControlCallback;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.HashMap;

public class NotifyEventCallback {
    private static final String TAG = "NotifyEventCallback";
    private HashMap<String, ControlCallback> mControlCallbackListeners = null;
    private static NotifyEventCallback mNotifyEventCallback = null;

    public NotifyEventCallback() {
        mControlCallbackListeners = new HashMap<String, ControlCallback>();
    }

    public static NotifyEventCallback getInstance() {
        if(mNotifyEventCallback == null) {
            mNotifyEventCallback = new NotifyEventCallback();
            DLog.d(TAG, "getInstance - no instance. create object");
        }
        return mNotifyEventCallback;
    }

    /**
     * A second callback under the same name replaces the first. callback must be non-null, because
     * its toString is called for the log before anything else.
     */
    public void registerCallback(ControlCallback callback, String handlerName) {
        DLog.d(TAG, "registerCallback : " + handlerName + " - " + callback.toString());
        if(null == mControlCallbackListeners) {
            DLog.d(TAG, "registerCallback - no instance. return");
            return;
        }
        mControlCallbackListeners.put(handlerName, callback);
    }

    public void notifyEvent(String handlerName, int event, Bundle message, Intent intent) {
        if(null == mControlCallbackListeners) {
            DLog.d(TAG, "notifyEvent - no instance. return");
            return;
        }
        // An unknown name only logs a warning. The event is not kept for a later registration.
        ControlCallback controlCallbackListener = mControlCallbackListeners.get(handlerName);
        if (controlCallbackListener != null) {
            controlCallbackListener.onReceivedEvent(event, message, intent);
        } else {
            DLog.w(TAG, "ControlCallback listener is null");
        }
    }
}
