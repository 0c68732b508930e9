package com.samsung.accessory.saproviders.samessage.debug;

/**
 * Log of the message provider: every line goes to logcat under the caller's tag, prefixed with
 * "SAMsg:" so the provider's lines can be told from the rest of the app.
 */
public class Log {
    private static final String PREFIX = "SAMsg:";

    private Log() {
    }

    public static int v(String tag, String msg) {
        return android.util.Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg, Throwable tr) {
        return android.util.Log.d(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }
}
