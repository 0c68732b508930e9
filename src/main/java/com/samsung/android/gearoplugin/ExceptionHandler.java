/*
 * Sets a crash flag through AppRatingSettings whenever an uncaught exception reaches it. It then
 * hands the thread and the throwable to the handler it replaced, so the usual crash handling still
 * runs.
 */
package com.samsung.android.gearoplugin;

import android.content.Context;

import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.Log;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final static String TAG = ExceptionHandler.class.getSimpleName();
    private Context mContext;
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public ExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler, Context mContext) {
        this.mContext = mContext;
        defaultExceptionHandler = pDefaultExceptionHandler;
    }

    public void uncaughtException(Thread t, Throwable e) {
        Log.d(TAG, "uncaughtException");
        // With no context the flag is skipped, but the exception is still handed on to the
        // previous handler.
        if(mContext != null)
            AppRatingSettings.setAppCrashFlag(mContext, true);
        defaultExceptionHandler.uncaughtException(t, e);
    }
}
