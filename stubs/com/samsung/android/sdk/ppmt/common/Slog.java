// Stand-in for the marketing SDK's logger (outside code that is not served): the Android log.
package com.samsung.android.sdk.ppmt.common;

import android.util.Log;

public class Slog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
