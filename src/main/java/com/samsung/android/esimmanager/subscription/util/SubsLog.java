/*
 * Logs under one tag, padding each message to 100 columns and appending the caller's class,
 * method, file and line, found by walking the current stack. The d, e, i and s methods go through
 * EsimManagerHMConnection's eSIMlogging with a level string, while v and w write straight to
 * android.util.Log. Ship and eng build flags are read once when the class loads; s logs only when
 * the build is not a ship build.
 */
package com.samsung.android.esimmanager.subscription.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import com.samsung.android.esimmanager.EsimManagerHMConnection;

import java.lang.reflect.Method;

// Logger for log consistency
public class SubsLog {

    private static final boolean SHIP_BUILD;
    private static final boolean ENG_BUILD;
    static final String TAG = "CompanionSubscription";

    static {
        // Defaults mean that if the property lookup fails, the build counts as ship and non-eng.
        // The eng check sits after the reflective call, so it runs only when that call succeeds.
        boolean temp = true;
        boolean tempEng = false;
        try {
            @SuppressLint("PrivateApi") Class c = Class.forName("android.os.SemSystemProperties");
            Method method = c.getMethod("get", String.class, String.class);
            // Reads the ship flag through the system-properties class found by reflection; only
            // the exact string "true" marks a ship build.
            temp = "true".equals(method.invoke(c, "ro.product_ship", "false"));
            tempEng = "eng".equals(Build.TYPE);
        } catch (Exception e) {
            // treat as a ship build when the property can't be read
        }
        SHIP_BUILD = temp;
        ENG_BUILD = tempEng;
        Log.d(TAG, "Binary type [SHIP_BUILD: " + SHIP_BUILD + "], [ENG_BUILD: " + ENG_BUILD + "]");
    }

    private SubsLog() {
    }

    public static void d(String msg) {
        // Each level method must call getClickableLogcatMessage directly, because the caller
        // search looks for a frame with one of these single-letter names.
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, getClickableLogcatMessage(msg));
    }

    public static void e(String msg) {
        EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, getClickableLogcatMessage(msg));
    }

    public static void e(String msg, StackTraceElement ste) {
        EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, getClickableLogcatMessage(msg, ste));
    }

    public static void i(String msg) {
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, getClickableLogcatMessage(msg));
    }

    public static void v(String msg) {
        // Unlike d, e, i and s, this and w bypass the connection and use the platform log
        // directly.
        Log.v(TAG, getClickableLogcatMessage(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, getClickableLogcatMessage(msg));
    }

    public static void s(String msg) {
        // Secret logging: use s(String) instead of d(String) for private information.
        if (!isShipBuild()) {   // disable secret log on production binary
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, getClickableLogcatMessage(msg));
        }
    }

    public static String getClickableLogcatMessage(String msg, StackTraceElement ste) {
        String fullClassName = ste.getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = ste.getMethodName();
        String lineNumber = String.valueOf(ste.getLineNumber());
        return String.format("%-100s", msg) + "[at " + fullClassName + "." + methodName
                + "(" + className + ".java:" + lineNumber + ")]";
    }

    /**
     * private method for clickable logcat message
     *
     * @param msg subscription log msg
     * @return log msg with class/function info about invoked log
     */
    private static String getClickableLogcatMessage(String msg) {
        // The first element returned for the current thread is getStackTrace itself, so frames are
        // searched by method name rather than by a fixed depth.
        StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
        int currentIndex = -1;
        for (int i = 0; i < stackTraceElement.length; i++) {
            if (stackTraceElement[i].getMethodName().compareTo("d") == 0
                    || stackTraceElement[i].getMethodName().compareTo("e") == 0
                    || stackTraceElement[i].getMethodName().compareTo("i") == 0
                    || stackTraceElement[i].getMethodName().compareTo("v") == 0
                    || stackTraceElement[i].getMethodName().compareTo("w") == 0
                    || stackTraceElement[i].getMethodName().compareTo("s") == 0) {
                // The frame after the first logging method is its caller. For example, with frames
                // [getStackTrace, getClickableLogcatMessage, d, caller], d sits at 2 and index 3
                // is used.
                currentIndex = i + 1;
                break;
            }
        }
        String fullClassName = stackTraceElement[currentIndex].getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = stackTraceElement[currentIndex].getMethodName();
        String lineNumber = String.valueOf(stackTraceElement[currentIndex].getLineNumber());

        // When the caller is one of these two forwarding methods, one more frame is skipped so the
        // report names their caller, and the message is indented four spaces.
        if ("crossLog".equals(methodName) || "eS9LogPrint".equals(methodName)) {
            currentIndex += 1;
            fullClassName = stackTraceElement[currentIndex].getClassName();
            className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            methodName = stackTraceElement[currentIndex].getMethodName();
            lineNumber = String.valueOf(stackTraceElement[currentIndex].getLineNumber());
            // "%-100s" left-justifies and pads to 100 characters, so "hello" gets 95 trailing
            // spaces; longer messages are not cut.
            return String.format("%-100s", "    " + msg) + "[at " + fullClassName + "." + methodName
                    + "(" + className + ".java:" + lineNumber + ")]";
        } else {
            return String.format("%-100s", msg) + "[at " + fullClassName + "." + methodName
                    + "(" + className + ".java:" + lineNumber + ")]";
        }
    }

    /**
     * Fixed for the process lifetime, since the static block sets it once.
     */
    public static boolean isShipBuild() {
        return SHIP_BUILD;
    }

    public static boolean isEngBuild() {
        return ENG_BUILD;
    }

}
