/*
 * Debug logging and simple stopwatch helpers for the contact code, writing through
 * SAContactB1SecLog under a fixed tag. The single-argument methods print only while
 * isActivateDebugLog is true. The keyed timing methods share one static map of start times: the
 * first call with a key stores the current time and returns 0, and the next call with that key
 * returns the elapsed milliseconds and removes the key, so calls must come in pairs. The map is
 * updated whether or not logging is on; only the output is gated.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.database.Cursor;
import android.util.Log;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB1SecLog;

import java.util.HashMap;

public class DebugLog {
    private static String TAG = "SAContactDebugLog";

    public static boolean isActivateDebugLog = false;

    /**
     * Holds pending start times by key; an entry lives only between the first and second call with
     * that key.
     */
    private static HashMap<String, Long> mHashMap = new HashMap<>();

    public static void init() {
        // Replaces the map, discarding every pending start time, so a later call with one of those
        // keys starts a new timing instead of finishing one.
        mHashMap = new HashMap<String, Long>();
    }

    /* Help display log */
    public static void i(String data) {
        if (isActivateDebugLog) {
            SAContactB1SecLog.i(TAG, data);
        }
    }

    public static void d(String data) {
        if (isActivateDebugLog) {
            SAContactB1SecLog.d(TAG, data);
        }
    }

    public static void e(String data) {
        if (isActivateDebugLog) {
            SAContactB1SecLog.d(TAG, data);
        }
    }

    public static void v(String data) {
        if (isActivateDebugLog) {
            SAContactB1SecLog.v(TAG, data);
        }
    }

    /**
     * Example: d("load", "q") at time 1000 stores 1000 and returns 0; a second call at 1250 logs
     * "q load / 250 ms Elapsed." and returns 250.
     */
    public static long d(String data, String keys) {
        long elapsed = 0;
        if (mHashMap.containsKey(keys)) {
            elapsed = System.currentTimeMillis() - mHashMap.get(keys);
            String s = keys + " " + data + " / " + elapsed + " ms Elapsed.";
            mHashMap.remove(keys);
            d(s);
        } else {
            mHashMap.put(keys, System.currentTimeMillis());
        }
        return elapsed;

    }

    public static long i(String data, String keys) {
        long elapsed = 0;
        if (mHashMap.containsKey(keys)) {
            elapsed = System.currentTimeMillis() - mHashMap.get(keys);
            String s = keys + " " + data + " / " + elapsed + " ms Elapsed.";
            mHashMap.remove(keys);
            i(s);
        } else {
            mHashMap.put(keys, System.currentTimeMillis());
        }

        return elapsed;
    }

    public static long time() {
        return time("temp");
    }

    /**
     * Same pairing as d(data, keys) but logs nothing; the no-argument form always uses the key
     * "temp", so nested no-argument timings overwrite each other's pairing.
     */
    public static long time(String keys) {
        long elapsed = 0;
        if (mHashMap.containsKey(keys)) {
            elapsed = System.currentTimeMillis() - mHashMap.get(keys);
            String s = keys + " / " + elapsed + " ms Elapsed.";
            mHashMap.remove(keys);
        } else {
            mHashMap.put(keys, System.currentTimeMillis());
        }

        return elapsed;
    }

    public static void printMethod() {
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        i(ste[3].getClass().getSimpleName() + " ] " + ste[3].getMethodName() + " <- " + ste[4].getMethodName());
    }

    public static void printMethod(Object message) {
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        i(ste[3].getClass().getSimpleName() + " ] " + ste[3].getMethodName() + " <- " + ste[4].getMethodName() + " / " + message);
    }

    public static void printMethodAll() {
        i("Begin-----------");
        i(Log.getStackTraceString(new Exception()));
        i("-----------E n d");
    }

    /**
     * Logs every row of the cursor and hands the same cursor back so it can be used inline in an
     * expression.
     */
    public static Cursor printCursor(Cursor c) {
        StringBuffer sb = new StringBuffer();
        if (null != c) {
            // For an empty cursor, the column names are logged so the query's shape is still
            // visible.
            if (0 == c.getCount()) {
                i("Cursor is " + c + " and Count of cursor is " + c.getCount());

                String sc = "";
                c.getColumnNames();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    sc += c.getColumnName(i) + " ,";
                }
                i(sc);
            }

            c.moveToFirst();
            int cnt = 0;
            // moveToFirst fails on an empty cursor, so this guard keeps the loop from reading a
            // row that is not there.
            if (0 != c.getCount()) {
                do {
                    cnt++;
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        sb.append("  " + c.getColumnName(i) + " : " + c.getString(i));
                    }
                    sb.append("\r\n");
                    // Rows are flushed every ten rows to keep each log entry short; the remainder
                    // is flushed after the loop.
                    if ((cnt % 10) == 0) {
                        i(sb.toString());
                        sb = new StringBuffer();
                    }
                } while (c.moveToNext());
            }
            i(sb.toString());
            // Resets the position to before the first row so a caller can iterate from the start
            // with moveToNext, whatever position the cursor had before.
            c.moveToPosition(-1);
        } else {
            i("cursor is null");
        }
        return c;
    }

}
