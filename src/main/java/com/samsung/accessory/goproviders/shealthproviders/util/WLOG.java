package com.samsung.accessory.goproviders.shealthproviders.util;

import android.util.Log;

/**
 * Log wrapper of the health providers: every line goes to logcat under the caller's tag.
 */
public class WLOG {

    private WLOG() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logThrowable(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
