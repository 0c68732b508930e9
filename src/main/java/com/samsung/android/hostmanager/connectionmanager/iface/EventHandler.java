package com.samsung.android.hostmanager.connectionmanager.iface;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Client-side handler of the events that the connection-manager service publishes to a subscribed
 * Messenger: each message carries a CVMessage under CVMessage.EVT_MSG_KEY.
 */
public abstract class EventHandler extends Handler {

    public EventHandler(Looper looper) {
        super(looper);
    }

    public abstract void handleEventMessage(CVMessage message);

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        data.setClassLoader(CVMessage.class.getClassLoader());
        CVMessage message = data.getParcelable(CVMessage.EVT_MSG_KEY);
        if (message != null) {
            handleEventMessage(message);
        }
    }
}
