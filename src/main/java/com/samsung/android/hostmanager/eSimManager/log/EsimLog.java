/*
 * Log front end for the eSIM code that sends each message to logcat under an "[ESIM]_" tag and to
 * LongLifeLogger's ESIM category. Before either write, the first four octets of any text shaped
 * like a Bluetooth address are masked. The dw, iw and ew variants also feed MLogger's in-memory
 * ring, which filedump writes out. setVersion supplies the version text that error and
 * caught-exception lines carry. The level methods catch their own exceptions and file only the
 * exception message.
 */
package com.samsung.android.hostmanager.eSimManager.log;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.log.LongLifeLogger;

import java.util.regex.Pattern;

public final class EsimLog {

    private static final String MAIN_TAG = "[ESIM]_";
    private static final String CATCH_TAG = "* catched :: * ";

    /**
     * Both start true and nothing in this class changes them, so every call logs to logcat and to
     * file.
     */
    private static boolean DEV_MODE = true;
    private static boolean FILE_WRITE = true;

    /**
     * Matches four pairs of hex digits, each followed by ':' or '-': "AA:BB:CC:DD:EE:FF" becomes
     * "##:##:##:##:EE:FF", so only the last two octets stay readable.
     */
    private static Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");
    /**
     * Empty until setVersion is called, so lines logged earlier carry no version.
     */
    private static String mVersion="";

    public static void setVersion(String version) {
        // A version "1.2" is stored as "v1.2".
        mVersion ="v"+ version;
    }

    /**
     * Log class for accessory error message
     */
    public static void e(String tag, String msg) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                Log.e(MAIN_TAG + tag, msg);
                if (FILE_WRITE) {
                    // Unlike the other levels, error lines in the file also carry MAIN_TAG and the
                    // version before the tag.
                    LongLifeLogger.info(LongLifeLogger.Category.ESIM, MAIN_TAG + "-" + mVersion + tag + "." + msg);
                }
            }
        } catch (Exception exception) {
            // A failure anywhere above is reduced to its message in the file log, and the original
            // line is lost.
            LongLifeLogger.info(LongLifeLogger.Category.ESIM, "Exception: " + exception.getMessage());
        }
    }

    /**
     * Log class for accessory verbose message
     */
    public static void v(String tag, String msg) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                Log.v(MAIN_TAG + tag, msg);
                if (FILE_WRITE) {
                    LongLifeLogger.info(LongLifeLogger.Category.ESIM, tag + "." + msg);
                }
            }
        } catch (Exception exception) {
            LongLifeLogger.info(LongLifeLogger.Category.ESIM, "Exception: " + exception.getMessage());
        }
    }

    /**
     * Log class for accessory debug message
     */
    public static void d(String tag, String msg) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                Log.d(MAIN_TAG + tag, msg);
                if (FILE_WRITE) {
                    LongLifeLogger.info(LongLifeLogger.Category.ESIM, tag + "." + msg);
                }
            }
        } catch (Exception exception) {
            LongLifeLogger.info(LongLifeLogger.Category.ESIM, "Exception: " + exception.getMessage());
        }
    }

    /**
     * Log class for accessory info message
     */
    public static void i(String tag, String msg) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                Log.i(MAIN_TAG + tag, msg);
                if (FILE_WRITE) {
                    LongLifeLogger.info(LongLifeLogger.Category.ESIM, tag + "." + msg);
                }
            }
        } catch (Exception exception) {
            LongLifeLogger.info(LongLifeLogger.Category.ESIM, "Exception: " + exception.getMessage());
        }
    }

    /**
     * Log class for accessory warning message
     */
    public static void w(String tag, String msg) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                Log.w(MAIN_TAG + tag, msg);
                if (FILE_WRITE) {
                    LongLifeLogger.info(LongLifeLogger.Category.ESIM, tag + "." + msg);
                }
            }
        } catch (Exception exception) {
            LongLifeLogger.info(LongLifeLogger.Category.ESIM, "Exception: " + exception.getMessage());
        }
    }

    /**
     * Log class for accessory warning message with a caught exception
     */
    public static void w(String tag, String msg, Exception e) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                // The logcat tag is MAIN_TAG alone, and the version, catch marker and caller tag
                // move into the text. The file line leaves out the exception's message. A null e
                // throws here and lands in the catch below.
                Log.w(MAIN_TAG, mVersion + CATCH_TAG + tag + "." + msg + ":" + e.getMessage());
                if (FILE_WRITE) {
                    LongLifeLogger.info(LongLifeLogger.Category.ESIM, tag + "." + msg);
                }
            }
        } catch (Exception exception) {
            LongLifeLogger.info(LongLifeLogger.Category.ESIM, "Exception: " + exception.getMessage());
        }
    }

    /**
     * Log class for accessory warning message with a caught error
     */
    public static void w(String tag, String msg, Error e) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                // Same layout as the Exception overload, for an Error the caller caught.
                Log.w(MAIN_TAG, mVersion + CATCH_TAG + tag + "." + msg + ":" + e.getMessage());
                if (FILE_WRITE) {
                    LongLifeLogger.info(LongLifeLogger.Category.ESIM, tag + "." + msg);
                }
            }
        } catch (Exception exception) {
            LongLifeLogger.info(LongLifeLogger.Category.ESIM, "Exception: " + exception.getMessage());
        }
    }

    /**
     * dw, iw and ew log like d, i and e and also write the line into MLogger's ring, which
     * filedump() saves.
     */
    public static void dw(String tag, String msg) {
        d(tag, msg);
        writeToMLogger(tag, msg);
    }

    public static void iw(String tag, String msg) {
        i(tag, msg);
        writeToMLogger(tag, msg);
    }

    public static void ew(String tag, String msg) {
        e(tag, msg);
        writeToMLogger(tag, msg);
    }

    private static void writeToMLogger(String tag, String msg) {
        if (DEV_MODE) {
            if (!TextUtils.isEmpty(msg)) {
                // Masked here as well, since MLogger writes whatever text it is given to a file on
                // external storage.
                msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
            }
            MLogger.info(tag + "." + msg);
        }
    }

    public static void filedump() {
        MLogger.filedump();
    }

    public static boolean DEBUGGABLE() {
        boolean result;
        try {
            result = isEngBuild();
        } catch (NoSuchMethodError e) {
            Log.v(MAIN_TAG, e.toString());
            result = false;
        }

        return result;
    }

    public static boolean isEngBuild() {
        Log.d(MAIN_TAG, "Build.Type : " + Build.TYPE);
        // Only the exact build type "eng" counts; "userdebug" and "user" return false.
        return Build.TYPE.equals("eng");
    }
}
