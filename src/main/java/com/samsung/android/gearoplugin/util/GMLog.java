/*
 * Wraps Log with a process-wide level filter and a small elapsed-time profiler. Each v/d/i/w/e/u
 * call passes its own level to checkPrintableLogLevel. On first use that method runs initLogLevel,
 * and it lets a call print only when the current level is at least the call's level. Every line is
 * written as "[TAG] method >> message" under one shared print tag. ps records a start time per tag
 * name and pe logs the elapsed milliseconds, but both, like clearPerformanceLog, act only while
 * isTestingPerformance is true. Any level change also empties the pending profiling starts.
 */
package com.samsung.android.gearoplugin.util;

import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.util.SparseArray;

import com.samsung.android.gearoplugin.HostManagerApplication;

public class GMLog {
    private static final String PRINT_TAG = "GearManager";
    private static final String PERFORMANCE_TAG = "Performance";

    /**
     * Start times from SystemClock.elapsedRealtime, keyed by the hashCode of the tag name given to
     * ps. An entry is removed by pe, by clearPerformanceLog or by any level change.
     */
    private static final SparseArray<Long> PERFORMANCE_MAP = new SparseArray<Long>();
    private static boolean isTestingPerformance = false;
    private static boolean isInitialized = false;

    /**
     * Higher values print more: a call at level L prints only when this is >= L. The INFO default
     * is replaced on the first checkPrintableLogLevel call.
     */
    private static int sLogLevel = LogLevel.INFO;

    public static int getLogLevel() {
        return sLogLevel;
    }

    /**
     * An unmatched name, including null, keeps the current level, because equals is called on the
     * constants. For example "DEBUG" gives 3, so d, i, w and e then print while v and u do not.
     * setLogLevel runs even for an unknown name, so pending profiling starts are cleared either
     * way.
     */
    public static int updateLogLevel(String levelName) {
        int level = GMLog.sLogLevel;

        if (LogLevel.STR_USER_INFO.equals(levelName)) {
            level = LogLevel.USER_INFO;
        } else if (LogLevel.STR_ERROR.equals(levelName)) {
            level = LogLevel.ERROR;
        } else if (LogLevel.STR_WARNING.equals(levelName)) {
            level = LogLevel.WARNING;
        } else if (LogLevel.STR_INFO.equals(levelName)) {
            level = LogLevel.INFO;
        } else if (LogLevel.STR_DEBUG.equals(levelName)) {
            level = LogLevel.DEBUG;
        } else if (LogLevel.STR_VERBOSE.equals(levelName)) {
            level = LogLevel.VERBOSE;
        }

        Log.i(PRINT_TAG,"updateLogLevel : level - "+levelName);
        setLogLevel(level);

        return level;
    }

    /**
     * isInitialized is set only by initLogLevel. A level set here before the first
     * checkPrintableLogLevel call is therefore replaced when that call runs initLogLevel.
     */
    public static void setLogLevel(int level) {
        sLogLevel = level;
        PERFORMANCE_MAP.clear();
        Log.i(PRINT_TAG,"setLogLevel : level - "+level);
    }

    public static void v(String tag, String strHeader) {
        v(tag, strHeader, "");
    }

    public static void v(String TAG, String method, String message) {
        if (checkPrintableLogLevel(LogLevel.VERBOSE)) {
            Log.v(PRINT_TAG,"["+TAG+"] "+method+" >> "+message);
        }
    }

    public static void d(String TAG, String strHeader) {
        d(TAG, strHeader, "");
    }

    public static void d(String TAG, String method, String message) {
        if (checkPrintableLogLevel(LogLevel.DEBUG)) {
            Log.d(PRINT_TAG,"["+TAG+"] "+method+" >> "+message);
        }
    }

    public static void i(String TAG, String strHeader) {
        i(TAG, strHeader, "");
    }

    public static void i(String TAG, String method, String message) {
        if (checkPrintableLogLevel(LogLevel.INFO)) {
            Log.i(PRINT_TAG,"["+TAG+"] "+method+" >> "+message);
        }
    }

    public static void w(String TAG, String strHeader) {
        w(TAG, strHeader, "");
    }

    public static void w(String TAG, String method, String message) {
        if (checkPrintableLogLevel(LogLevel.WARNING)) {
            Log.w(PRINT_TAG, "["+TAG+"] "+method+" >> "+message);
        }
    }

    public static void e(String TAG, String strHeader) {
        e(TAG, strHeader, "");
    }

    public static void e(String TAG, String method, String message) {
        if (checkPrintableLogLevel(LogLevel.ERROR)) {
            Log.e(PRINT_TAG, "["+TAG+"] "+method+" >> "+message);
        }
    }

    public static void e(String TAG, String method, String message, Throwable t) {
        if (checkPrintableLogLevel(LogLevel.ERROR)) {
            Log.e(PRINT_TAG, "["+TAG+"] "+method+" >> "+message, t);
        }
    }

    /**
     * Prints only at USER_INFO (5), the highest value, and writes through Log.v as v does.
     */
    public static void u(String TAG, String method, String message) {
        if (checkPrintableLogLevel(LogLevel.USER_INFO)) {
            Log.v(PRINT_TAG,"["+TAG+"] "+method+" >> "+message);
        }
    }

    public static void clearPerformanceLog() {
        if(isTestingPerformance){
            Log.v(PERFORMANCE_TAG, "clear performance tag");
            PERFORMANCE_MAP.clear();
        }
    }

    public static void ps(String tagName){
        if(isTestingPerformance){
            long time = SystemClock.elapsedRealtime();
            Log.v(PERFORMANCE_TAG, "["+tagName+"] profiling start. time - "+time);
            PERFORMANCE_MAP.put(tagName.hashCode(),time);
        }
    }

    /**
     * Null tags and tags with no recorded start return silently. Example: ps at 10000 ms and pe at
     * 10250 ms logs "it takes 250 ms" and removes the start, so a second pe for that tag logs
     * nothing.
     */
    public static void pe(String tagName, String message){
        if(isTestingPerformance){
            if(tagName == null) { return; }
            Long startTime = PERFORMANCE_MAP.get(tagName.hashCode());
            if(startTime == null) { return; }

            long endTime = SystemClock.elapsedRealtime();
            long duration = endTime - startTime;
            Log.v(PERFORMANCE_TAG, "["+tagName+"] profiling end. time - "+endTime+". it takes "+duration+" ms. "+message);
            PERFORMANCE_MAP.remove(tagName.hashCode());
        }
    }

    /**
     * The first call of any logging method triggers initLogLevel. Example: at INFO (2), i passes
     * because 2 >= 2, and d fails because 2 < 3.
     */
    public static boolean checkPrintableLogLevel(int level) {
        if(!isInitialized){
            initLogLevel();
        }

        return sLogLevel >= level;
    }

    /**
     * With isForceDedugMode true, the first branch applies and getDefaultLogLevel gives USER_INFO,
     * so every method prints. Otherwise a debuggable build gets USER_INFO and any other build gets
     * INFO.
     */
    private static void initLogLevel() {
        isInitialized = true;
        if (isDebug()) {
            setLogLevel(getDefaultLogLevel());
        } else if ((HostManagerApplication.getAppContext()
                .getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setLogLevel(LogLevel.USER_INFO);
        } else {
            setLogLevel(LogLevel.INFO);
        }

    }
    public static void setDebugging(boolean enable) {
        Log.i(PRINT_TAG,"setDebugging - "+enable);
        setLogLevel(getDefaultLogLevel());
    }


    public static boolean isDebug() {
        return isForceDedugMode;
    }

    private static boolean isForceDedugMode = true;

    public static int getDefaultLogLevel() {
        if (isDebug()) {
            return LogLevel.USER_INFO;
        } else {
            return LogLevel.VERBOSE;
        }
    }

    /**
     * Only the numeric order matters. ERROR (0) prints at every level, while USER_INFO (5) prints
     * only at USER_INFO. The string names are the inputs that updateLogLevel accepts.
     */
    private static class LogLevel {
        public static final String STR_VERBOSE = "VERBOSE";
        public static final String STR_DEBUG = "DEBUG";
        public static final String STR_INFO = "INFO";
        public static final String STR_WARNING = "WARNING";
        public static final String STR_ERROR = "ERROR";
        public static final String STR_USER_INFO = "USER_INFO";

        public static final int ERROR = 0;
        public static final int WARNING = 1;
        public static final int INFO = 2;
        public static final int DEBUG = 3;
        public static final int VERBOSE = 4;
        public static final int USER_INFO = 5;
    }
}
