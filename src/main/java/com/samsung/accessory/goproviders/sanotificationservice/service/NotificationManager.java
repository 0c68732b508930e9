/*
 * Stores the Context passed to its constructor under a lock, and can lazily start one background
 * HandlerThread whose Looper it hands out. onBind returns null, so clients cannot bind to it.
 * initialize has an empty body. getNSLooper is synchronized, so concurrent callers share the same
 * thread.
 */
package com.samsung.accessory.goproviders.sanotificationservice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

public class NotificationManager extends Service {
    private static final String TAG = "NotificationManager";
    private final Object mContextMutex = new Object();
    private Context mContext = null;
    private HandlerThread mEventThread = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
    	return null;
    }
     
    public NotificationManager(Context context) {
		NSLog.d(TAG, "onCreate..");
		NSLog.d(TAG, "[INFO] SDK version : " + Build.VERSION.SDK_INT);
		synchronized (mContextMutex) {
			mContext = context;
		}

	}
    
    void initialize() {
    }

    /**
     * Synchronized on the instance, so two callers cannot both see mEventThread as null and start
     * two threads. The first call starts the thread and later calls reuse it.
     * HandlerThread.getLooper blocks until the started thread has prepared its looper.
     */
    private synchronized Looper getNSLooper() {
        NSLog.d(TAG, "mLooperForCM looper - no instance. create object");

        if (mEventThread == null) {
            mEventThread = new HandlerThread("THR:NSEvent");
            mEventThread.start();
        }
        return mEventThread.getLooper();
    }
}
