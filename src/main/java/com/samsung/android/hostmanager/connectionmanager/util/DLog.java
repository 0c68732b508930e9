package com.samsung.android.hostmanager.connectionmanager.util;

import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;

/**
 * Log of the connection manager. Every line goes to logcat and, except verbose ones, into the
 * MLogger ring that ConnectionManager's dump prints. The _service variants carry the lines of the
 * service state (WearableState, handlers), k_service the key connection steps.
 */
public class DLog {
    private static final String MAIN_TAG = "CM";
    private static String mVersion = "";

    public static void setVersion(String version) {
        mVersion = "v" + version;
    }

    public static boolean DEBUGGABLE() {
        return "eng".equals(Build.TYPE);
    }

    public static void v(String tag, String msg) {
        Log.v(MAIN_TAG, tag + "." + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(MAIN_TAG, tag + "." + msg);
        MLogger.info(tag + "." + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(MAIN_TAG, tag + "." + msg);
        MLogger.info(tag + "." + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(MAIN_TAG, tag + "." + msg);
        MLogger.info(tag + "." + msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(MAIN_TAG, mVersion + " " + tag + "." + msg, t);
        MLogger.info(tag + "." + msg + ":" + (t == null ? null : t.getMessage()));
    }

    public static void v_service(String tag, String msg) {
        v("[S]" + tag, msg);
    }

    public static void d_service(String tag, String msg) {
        d("[S]" + tag, msg);
    }

    public static void w_service(String tag, String msg) {
        w("[S]" + tag, msg);
    }

    public static void k_service(String tag, String msg) {
        i("[K]" + tag, msg);
    }

    /**
     * Prints the buffered lines, oldest first.
     */
    public static void printDump(PrintWriter writer) {
        writer.println("CM " + mVersion);
        MLogger.print(writer);
    }
}
