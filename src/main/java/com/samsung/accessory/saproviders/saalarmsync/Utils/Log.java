package com.samsung.accessory.saproviders.saalarmsync.Utils;

/**
 * Log of the alarm sync: lines go to logcat under the caller's tag, prefixed "SAAlarmSync:".
 */
public class Log {
    private static final String PREFIX = "SAAlarmSync:";

    private Log() {
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
