// Stand-in for the diagnostics SDK's logger (outside code that is not served): writes to the
// Android log under the SDK's tag.
package com.sec.android.diagmonagent.common.logger;

import android.util.Log;

public class AppLog {
    private static final String TAG = "DIAGMON_SDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
