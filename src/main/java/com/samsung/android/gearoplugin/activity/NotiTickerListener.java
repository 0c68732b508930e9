/*
 * Handler that logs whether the notification ticker is starting or ending and then, in either
 * case, reapplies Utilities.enableStatusBarOpenByNotification to the window it was built with.
 */
package com.samsung.android.gearoplugin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;

import java.lang.ref.WeakReference;

public class NotiTickerListener extends Handler {
    /**
     * A weak reference keeps the handler from holding the window alive; once the window is
     * collected, a message only logs.
     */
    private final WeakReference<Window> mWindow;

    private static final String TAG = NotiTickerListener.class.getSimpleName();

    public NotiTickerListener(Window window) {
        mWindow = new WeakReference<Window>(window);
    }

    @Override
    public void handleMessage(Message msg) {
        com.samsung.android.gearoplugin.util.Log.d(TAG, "handleMessage() ");
        Bundle data = msg.getData();
        // A missing "data" key reads as false, so it takes the "end" branch.
        if (data != null && data.getBoolean("data")) {
            com.samsung.android.gearoplugin.util.Log.d(TAG, "start show notification ticker - disable full screen");

        } else {
            com.samsung.android.gearoplugin.util.Log.d(TAG, "end show notification ticker - enable full screen");
        }

        Window window = mWindow.get();
        if (window != null) {
            Utilities.enableStatusBarOpenByNotification(window);
        }
    }
}
