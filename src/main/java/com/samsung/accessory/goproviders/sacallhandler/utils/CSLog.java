package com.samsung.accessory.goproviders.sacallhandler.utils;

import android.os.Build;
import android.util.Log;

/**
 * Log of the call handler: every line goes to logcat under the caller's tag. Personal data in a
 * line (numbers, names, packages) is passed through pii(), which masks it unless the build is an
 * engineering one.
 */
public class CSLog {
    private static final String PREFIX = "CallHandler:";
    private static final boolean ENG = "eng".equals(Build.TYPE);

    private CSLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    /**
     * The value itself on an engineering build, else only its length: "+821012345678" gives
     * "***(13)"; null gives "null".
     */
    public static String pii(Object value) {
        if (value == null) {
            return "null";
        }
        String s = String.valueOf(value);
        return ENG ? s : "***(" + s.length() + ")";
    }
}
