package com.samsung.android.bixbywatch.util;

import android.util.Log;

/**
 * The voice-assistant settings' log: every line names its class (tag) and method, then the
 * message.
 */
public class PLog {
    private static final String PREFIX = "BixbyWatch_";

    private PLog() {
    }

    public static void v(String tag, String method, String msg) {
        Log.v(PREFIX + tag, format(method, msg));
    }

    public static void d(String tag, String method, String msg) {
        Log.d(PREFIX + tag, format(method, msg));
    }

    public static void i(String tag, String method, String msg) {
        Log.i(PREFIX + tag, format(method, msg));
    }

    public static void w(String tag, String method, String msg) {
        Log.w(PREFIX + tag, format(method, msg));
    }

    public static void e(String tag, String method, String msg) {
        Log.e(PREFIX + tag, format(method, msg));
    }

    private static String format(String method, String msg) {
        return "[" + method + "] " + msg;
    }
}
