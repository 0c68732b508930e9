package com.samsung.android.gearoplugin.util;

/**
 * The plug-in screens' log: the same calls as com.samsung.android.hostmanager.log.Log, handed on
 * to it so that both sides mask and store their lines one way.
 */
public final class Log {
    private Log() {
    }

    public static void e(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        com.samsung.android.hostmanager.log.Log.e(tag, msg, throwable);
    }

    public static void i(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable throwable) {
        com.samsung.android.hostmanager.log.Log.i(tag, msg, throwable);
    }

    public static void d(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (throwable instanceof Error) {
            com.samsung.android.hostmanager.log.Log.w(tag, msg, (Error) throwable);
        } else {
            com.samsung.android.hostmanager.log.Log.w(tag, msg, (Exception) throwable);
        }
    }
}
