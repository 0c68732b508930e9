package com.samsung.android.hostmanager.connectionmanager.iface;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Client-side handler of the replies to requestAsync: each message carries the response
 * CVMessage under CVMessage.RES_MSG_KEY.
 */
public abstract class ResponseHandler extends Handler {

    public ResponseHandler(Looper looper) {
        super(looper);
    }

    public abstract void handleResponseMessage(CVMessage message);

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        data.setClassLoader(CVMessage.class.getClassLoader());
        CVMessage message = data.getParcelable(CVMessage.RES_MSG_KEY);
        if (message != null) {
            handleResponseMessage(message);
        }
    }
}
