package com.samsung.android.fotaprovider.log;

import com.samsung.android.fotaprovider.FotaProviderApplication;

/**
 * Log of the firmware-update provider. Every line goes under FotaProviderApplication.TAG_NAME and
 * starts with the calling class and method. H is for values that identify a device or a user: it
 * is written at verbose level only.
 */
public final class Log {

    private Log() {
    }

    public static void D(String message) {
        android.util.Log.d(tag(), prefix() + message);
    }

    public static void I(String message) {
        android.util.Log.i(tag(), prefix() + message);
    }

    public static void W(String message) {
        android.util.Log.w(tag(), prefix() + message);
    }

    public static void E(String message) {
        android.util.Log.e(tag(), prefix() + message);
    }

    public static void H(String message) {
        android.util.Log.v(tag(), prefix() + message);
    }

    public static void printStackTrace(Throwable t) {
        android.util.Log.e(tag(), prefix() + t, t);
    }

    private static String tag() {
        String tag = FotaProviderApplication.TAG_NAME;
        return tag == null ? "FOTA_PROVIDER" : tag;
    }

    private static String prefix() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0 getStackTrace, 1 prefix, 2 the level method, 3 the caller
        if (stack.length > 3) {
            String className = stack[3].getClassName();
            return className.substring(className.lastIndexOf('.') + 1) + "." + stack[3].getMethodName() + "() ";
        }
        return "";
    }
}
