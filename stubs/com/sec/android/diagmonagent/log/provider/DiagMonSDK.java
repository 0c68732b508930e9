// Stand-in for the diagnostics SDK (outside code that is not served): remembers the app id and
// chains an uncaught-exception handler that only logs; no report leaves the phone.
package com.sec.android.diagmonagent.log.provider;

import android.content.Context;
import android.util.Log;

public class DiagMonSDK {
    private static final String TAG = "DiagMonSDK";
    private static String sAppId;

    public static void setDefaultConfiguration(Context context, String appId) {
        sAppId = appId;
    }

    public static void enableUncaughtExceptionLogging(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(TAG, "uncaught exception in " + thread.getName() + " (" + sAppId + ")", throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
