package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.os.HandlerThread;

/**
 * Ends a worker thread after the messages already queued for it.
 */
public class HandlerThreadUtils {
    public static void close(HandlerThread thread) {
        if (thread != null) {
            thread.quitSafely();
        }
    }
}
