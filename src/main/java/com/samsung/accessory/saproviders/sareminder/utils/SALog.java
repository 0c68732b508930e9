package com.samsung.accessory.saproviders.sareminder.utils;

import android.util.Log;

/**
 *
 * Logging system
 *
 */
public class SALog {
    /**
     * Fixed tag for the overloads that prefix the caller's tag as "[tag] ". The varargs overloads
     * log under the caller's tag directly instead.
     */
    private static final String TAG = "SAReminder";

    /**
     * Send a VERBOSE log message.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param message
     *            The message you would like logged.
     */
    public static int v(String tag, String message) {
        return Log.v(TAG, "[" + tag + "] " + message);
    }

    /**
     * Send a VERBOSE log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param message
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int v(String tag, String message, Throwable tr) {
        return Log.v(TAG, "[" + tag + "] " + message, tr);
    }
    /**
     * Send a DEBUG log message.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param message
     *            The message you would like logged.
     */
    public static int d(String tag, String message) {
        // A call with exactly two strings resolves here rather than to the varargs d, because Java
        // picks a fixed-arity match before a varargs one.
        return Log.d(TAG, "[" + tag + "] " + message);
    }

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param message
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int d(String tag, String message, Throwable tr) {
        // A Throwable passed as the only extra argument resolves here, not to the varargs d. It is
        // therefore logged as an exception, not used as a format argument.
        return Log.d(TAG, "[" + tag + "] " + message, tr);
    }

    /**
     * Send an INFO log message.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param message
     *            The message you would like logged.
     */
    public static int i(String tag, String message) {
        return Log.i(TAG, "[" + tag + "] " + message);
    }

    /**
     * Send a INFO log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param message
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int i(String tag, String message, Throwable tr) {
        return Log.i(TAG, "[" + tag + "] " + message, tr);
    }

    /**
     * Send a WARNING log message.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param message
     *            The message you would like logged.
     */
    public static int w(String tag, String message) {
        return Log.w(TAG, "[" + tag + "] " + message);
    }

    /**
     * Send a WARNING log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param message
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int w(String tag, String message, Throwable tr) {
        return Log.w(TAG, "[" + tag + "] " + message, tr);
    }

    /**
     * Send a WARNING log message using only exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param tr
     *            An exception to log
     */
    public static int w(String tag, Throwable tr) {
        // Logs only the throwable under the fixed TAG; the tag argument is not used.
        return Log.w(TAG, tr);
    }

    /**
     * Send a ERROR log message.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param message
     *            The message you would like logged.
     */
    public static int e(String tag, String message) {
        return Log.e(TAG, "[" + tag + "] " + message);
    }

    /**
     * Send a ERROR log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param message
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int e(String tag, String message, Throwable tr) {
        return Log.e(TAG, "[" + tag + "] " + message, tr);
    }
    /**
     * Send a debug log message
     * @param msg The message to log
     * @param args Optional format args
     */
    public static void d(String tag, String msg, Object... args) {
        // The varargs forms return nothing and skip the "[tag] " prefix, so their lines do not
        // appear under the fixed TAG.
        Log.d(tag, getLogMsg(msg, args));
    }

    /**
     * Send a verbose log message
     * @param msg The message to log
     * @param args Optional format args
     */
    public static void v(String tag, String msg, Object... args) {
        Log.v(tag, getLogMsg(msg, args));
    }

    /**
     * Send an info log message
     * @param msg The message to log
     * @param args Optional format args
     */
    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, getLogMsg(msg, args));
    }

    /**
     * Send an error log message
     * @param msg The message to log
     * @param args Optional format args
     */
    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, getLogMsg(msg, args));
    }

    /**
     * Send a warning log message
     * @param msg The message to log
     * @param args Optional format args
     */
    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, getLogMsg(msg, args));
    }

    /**
     * Send a wtf log message
     *
     * @param msg The message to log
     * @param args Optional format args
     */
    public static void wtf(String tag, String msg, Object... args) {
        Log.wtf(tag, getLogMsg(msg, args));
    }

    /**
     * Formats only when arguments are given, so a message containing a literal '%' and no
     * arguments is logged as written. With arguments, specifiers that do not fit them make
     * String.format throw IllegalFormatException.
     */
    private static String getLogMsg(String msg, Object... args) {
        String logMsg = msg;
        if (args.length > 0) {
            logMsg = String.format(msg, args);
        }
        return logMsg;
    }



}
