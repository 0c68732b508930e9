/*
 * A Handler that runs the base message handling and then records the what code of the last message
 * it handled, for later reading through getState.
 */
package com.samsung.android.esimmanager.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class StatefulHandler extends Handler {
    private int mState;

    public StatefulHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        mState = message.what;
    }

    /**
     * Returns zero until the first message has been handled.
     */
    public int getState() {
        return mState;
    }
}
