package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.util.Log;

/**
 * Log of the camera remote provider. Each line names the method that logged it, taken from the
 * exception the caller makes at that point ("new Exception()").
 */
public class Debug {
    private static final String TAG = "SACameraControl";

    private Debug() {
    }

    private static String where(Exception e) {
        StackTraceElement[] trace = e.getStackTrace();
        if (trace.length == 0) {
            return "";
        }
        String cls = trace[0].getClassName();
        return "[" + cls.substring(cls.lastIndexOf('.') + 1) + "." + trace[0].getMethodName() + "] ";
    }

    public static void logd(Exception e, String msg) {
        Log.d(TAG, where(e) + msg);
    }

    public static void logw(Exception e, String msg) {
        Log.w(TAG, where(e) + msg);
    }

    public static void loge(Exception e, String msg) {
        Log.e(TAG, where(e) + msg);
    }

    /** Lines of the display steps, kept at the verbose level. */
    public static void logtemp(Exception e, String msg) {
        Log.v(TAG, where(e) + msg);
    }
}
