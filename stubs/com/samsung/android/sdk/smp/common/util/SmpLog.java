// Stand-in for a part of the marketing-push SDK (outside code that is not served): its logger, on the
// Android log; the "h" levels are the SDK's always-on ones.
package com.samsung.android.sdk.smp.common.util;

import android.util.Log;

public class SmpLog {
    private static final String PREFIX = "SMP.";

    private static String mid(String mid, String msg) {
        return "[" + mid + "] " + msg;
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void d(String tag, String mid, String msg) {
        d(tag, mid(mid, msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void i(String tag, String mid, String msg) {
        i(tag, mid(mid, msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void w(String tag, String mid, String msg) {
        w(tag, mid(mid, msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String mid, String msg) {
        e(tag, mid(mid, msg));
    }

    public static void hi(String tag, String msg) {
        i(tag, msg);
    }

    public static void hi(String tag, String mid, String msg) {
        i(tag, mid, msg);
    }

    public static void he(String tag, String msg) {
        e(tag, msg);
    }

    public static void he(String tag, String mid, String msg) {
        e(tag, mid, msg);
    }
}
