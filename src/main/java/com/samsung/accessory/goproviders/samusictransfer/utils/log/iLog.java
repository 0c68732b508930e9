package com.samsung.accessory.goproviders.samusictransfer.utils.log;

import android.util.Log;

/**
 * Logcat of the music providers: every message goes out under one tag, with the caller's tag as a prefix.
 */
public class iLog {
    private static final String TAG = "SAMusic";

    public static void v(String tag, String message) {
        Log.v(TAG, tag + "." + message);
    }

    public static void d(String tag, String message) {
        Log.d(TAG, tag + "." + message);
    }

    public static void i(String tag, String message) {
        Log.i(TAG, tag + "." + message);
    }

    public static void w(String tag, String message) {
        Log.w(TAG, tag + "." + message);
    }

    public static void e(String tag, String message) {
        Log.e(TAG, tag + "." + message);
    }

    /**
     * A printable description of an object for a log line; "null" for none.
     */
    public static String info(Object o) {
        return String.valueOf(o);
    }
}
