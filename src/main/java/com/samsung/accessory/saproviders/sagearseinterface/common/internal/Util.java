package com.samsung.accessory.saproviders.sagearseinterface.common.internal;

/**
 * Shared helpers of the secure element interface: its log, with the detail lines gated by DEBUG.
 */
public class Util {
    /** Logs the commands and answers exchanged with the watch. */
    public static final boolean DEBUG = false;

    private Util() {
    }

    public static class Log {
        private Log() {
        }

        public static void v(String tag, String msg) {
            android.util.Log.v(tag, String.valueOf(msg));
        }

        public static void d(String tag, String msg) {
            android.util.Log.d(tag, String.valueOf(msg));
        }

        public static void i(String tag, String msg) {
            android.util.Log.i(tag, String.valueOf(msg));
        }

        public static void w(String tag, String msg) {
            android.util.Log.w(tag, String.valueOf(msg));
        }

        public static void e(String tag, String msg) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
