/*
 * Base for the event handlers. It gives each handler the shared NotifyEventCallback and
 * WearableState singletons, and subclasses call notifyEvent to route a bundle to a named
 * controller. Both fields are filled in the constructor, and the methods fetch the callback
 * singleton again if that field is null.
 */
package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.ControlCallback;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public class BaseEventHandler {

    private final static String TAG = "BaseEventHandler";
    protected WearableState mWearableState = null;
    private NotifyEventCallback mCallback = null;

    public BaseEventHandler() {
        mCallback = NotifyEventCallback.getInstance();
        mWearableState = WearableState.getInstance(ConnectionManager.getContext());
    }

    /**
     * name is handed to NotifyEventCallback together with the callback, matching the controller
     * names subclasses pass to notifyEvent, such as "CONNECTIONCONTROLLER".
     */
    public void registerCallback(ControlCallback callback, String name) {
        if (mCallback == null) {
            mCallback = NotifyEventCallback.getInstance();
            DLog.w(TAG, "registerCallback - ControlCallback is null");
        }
        mCallback.registerCallback(callback, name);
    }

    public void notifyEvent(String controller, int msgID, Bundle data,
                            Intent rawIntent){

        if (mCallback == null) {
            mCallback = NotifyEventCallback.getInstance();
            DLog.w(TAG, "registerCallback - ControlCallback is null");
        }

        // The controller name, message id, bundle and raw intent are passed through unchanged. The
        // BLE handler passes null as the intent, and the auto-lock handler passes the received
        // broadcast.
        mCallback.notifyEvent(controller, msgID, data, rawIntent);
    }
}
