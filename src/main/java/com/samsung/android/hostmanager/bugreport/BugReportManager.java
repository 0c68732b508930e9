package com.samsung.android.hostmanager.bugreport;

import android.content.Context;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.log.LongLifeLogger;

/**
 * Bug reports of the host manager: when the watch asks for the phone's logs (email logging), the
 * logs of every category are dumped and copied where the phone's report tools collect them.
 */
public final class BugReportManager {
    private static final String TAG = BugReportManager.class.getSimpleName();

    private static Context sContext;

    private BugReportManager() {
    }

    /** Called once at start, with the application context. */
    public static void init(Context appContext) {
        sContext = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        Log.d(TAG, "init()");
    }

    public static void sendReport(Context context) {
        Context target = context != null ? context : sContext;
        if (target == null) {
            Log.e(TAG, "sendReport() not initialised");
            return;
        }
        Log.d(TAG, "sendReport() dumps the logs");
        LongLifeLogger.generateLongLifeLog(target);
    }
}
