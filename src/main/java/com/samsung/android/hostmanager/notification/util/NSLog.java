/*
 * Sends log calls to Android's Log under one fixed tag, using the caller's tag and, in the
 * three-argument forms, a function name as a prefix on the message. Because FILE_WRITE is true,
 * every method except the two-argument v also copies the text to LongLifeLogger at info level
 * under NS_HM. The e variants add the calling frame's file, method and line, but to the Logcat
 * line only. DEBUGGABLE reports Utils.isEngBin(), or false if that method cannot be found at run
 * time.
 */
package com.samsung.android.hostmanager.notification.util;

import android.util.Log;

import com.samsung.android.hostmanager.log.LongLifeLogger;

public class NSLog {
    /**
     * Evaluates to "SANotification4O". Every line logs under this tag, and the caller's TAG only
     * becomes a prefix of the message.
     */
    private static final String TAG = "SANotification4" + "GearO".replace("Gear", "");
    /**
     * DEV_MODE gates only the v methods, and the other levels ignore it.
     */
    private static final boolean DEV_MODE = true;
    private static final boolean FILE_WRITE = true;

    public static void v(String TAG, String msg) {
        if (DEV_MODE) {
            // The TAG parameter shadows the field, so NSLog.TAG is needed to reach the fixed tag.
            // This two-argument v never writes to the file log.
            Log.v(NSLog.TAG, TAG + "." + msg);
        }
    }

    public static void v(String TAG, String funcName, String msg) {
        if (DEV_MODE) {
            // Builds text such as "Tag.func-msg". The same string goes to Logcat and to the file
            // log.
            String logMsg = new StringBuilder().append(TAG).append(".").append(funcName)
                    .append("-").append(msg).toString();
            Log.v(NSLog.TAG, logMsg);
            if (FILE_WRITE) {
                LongLifeLogger.info(LongLifeLogger.Category.NS_HM, logMsg);
            }
        }
    }

    public static void d(String TAG, String msg) {
        Log.d(NSLog.TAG, TAG + "." + msg);

        if (FILE_WRITE) {
            LongLifeLogger.info(LongLifeLogger.Category.NS_HM,TAG + "." + msg);
        }
    }

    public static void d(String TAG, String funcName, String msg) {
        String logMsg = new StringBuilder().append(TAG).append(".").append(funcName).append("-")
                .append(msg).toString();
        Log.d(NSLog.TAG, logMsg);
        if (FILE_WRITE) {
            LongLifeLogger.info(LongLifeLogger.Category.NS_HM, logMsg);
        }
    }

    public static void i(String TAG, String msg) {
        Log.i(NSLog.TAG, TAG + "." + msg);
        if (FILE_WRITE) {
            LongLifeLogger.info(LongLifeLogger.Category.NS_HM,TAG + "." + msg);
        }
    }

    public static void i(String TAG, String funcName, String msg) {
        String logMsg = new StringBuilder().append(TAG).append(".").append(funcName).append("-")
                .append(msg).toString();
        Log.i(NSLog.TAG, logMsg);
        if (FILE_WRITE) {
            LongLifeLogger.info(LongLifeLogger.Category.NS_HM, logMsg);
        }
    }

    public static void w(String TAG, String msg) {
        Log.w(NSLog.TAG, TAG + "." + msg);
        if (FILE_WRITE) {
            LongLifeLogger.info(LongLifeLogger.Category.NS_HM,TAG + "." + msg);
        }
    }

    public static void w(String TAG, String funcName, String msg) {
        String logMsg = new StringBuilder().append(TAG).append(".").append(funcName).append("-")
                .append(msg).toString();
        Log.w(NSLog.TAG, logMsg);
        if (FILE_WRITE) {
            LongLifeLogger.info(LongLifeLogger.Category.NS_HM, logMsg);
        }
    }

    public static void e(String TAG, String msg) {
        // Index 3 skips the frames of the stack walk and of this method to reach the code that
        // called e. Calling e through another wrapper would report that wrapper instead.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String funcName = ste.getMethodName();
        Log.e(NSLog.TAG,
                TAG + ".[e][" + ste.getFileName() + "][" + funcName + "][" + ste.getLineNumber()
                        + "] " + msg);
        if (FILE_WRITE) {
            // The file copy keeps only "TAG.msg" and leaves out the file, method and line prefix.
            LongLifeLogger.info(LongLifeLogger.Category.NS_HM,TAG + "." + msg);
        }
    }

    public static void e(String TAG, String simpleFucName, String msg) {
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String funcName = ste.getMethodName();
        // simpleFucName appears in both outputs, while the stack-derived method name and line go
        // to Logcat only.
        Log.e(NSLog.TAG,
                TAG + "." + simpleFucName + " - [e][" + ste.getFileName() + "][" + funcName + "]["
                        + ste.getLineNumber() + "] " + msg);
        if (FILE_WRITE) {
            LongLifeLogger.info(LongLifeLogger.Category.NS_HM,TAG + "." + simpleFucName + " - " + msg);
        }
    }

    public static boolean DEBUGGABLE() {
        boolean businessBinary;
        try {
            businessBinary = Utils.isEngBin();
        } catch (NoSuchMethodError e) {
            Log.v(TAG, e.toString());
            return false;
        }
        return businessBinary;
    }

}
