/*
 * Static logging front end for the file-delete feature. Each level method masks address-like hex
 * sequences in the message, writes it to logcat at the matching level and, when FILE_WRITE is set,
 * also records it in LongLifeLogger under the FILEDELETE category. DEV_MODE gates all of this, and
 * any exception inside a call is caught and printed instead of reaching the caller. setVersion
 * fills a prefix used only by e and the two throwable w overloads, filedump forwards to
 * FileDeleteMLogger, and DEBUGGABLE reports whether the build type is eng.
 */
package com.samsung.android.hostmanager.log;

import android.os.Build;
import android.text.TextUtils;

import java.util.regex.Pattern;

public final class FileDeleteLog {
    private static final String MAIN_TAG = "fileDelete";
    private static String mVersion = "";

    /**
     * Enables logging. On by default.
     */

    private static boolean DEV_MODE = true;
    /**
     * Public and mutable, so other code can switch off the LongLifeLogger copy while logcat output
     * continues.
     */
    public static boolean FILE_WRITE = true;

    private final static String CATCH_TAG = "* catched :: * ";

    public static void setVersion(String version) {
        // For example, version "3.1" is stored as "v3.1"; no separator is added between it and the
        // tag that follows it in the stored line.
        mVersion = "v" + version;
    }

    /**
     * Matches four hex pairs each followed by ':' or '-'; in a six-pair colon-separated id only
     * the first four pairs are replaced, leaving the last two readable.
     */
    private static Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

    public static void e(final String tag, String msg) {
        try {
            if (DEV_MODE) {
                // Null or empty messages skip masking and are passed to logcat as they are.
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                android.util.Log.e(tag, msg);
                if (FILE_WRITE) {
                    // Only e puts MAIN_TAG and the version in the stored line: for tag "Del",
                    // version "v3.1" and message "x" it stores "fileDelete-v3.1Del.x", while the
                    // other levels store just "Del.x".
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE, MAIN_TAG + "-" + mVersion + tag + "." + msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(final String tag, String msg) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                android.util.Log.v(tag, msg);
                if (FILE_WRITE) {
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE, tag + "." + msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void d(final String tag, String msg) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                android.util.Log.d(tag, msg);
                if (FILE_WRITE) {
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE, tag + "." + msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void i(final String tag, String msg) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                android.util.Log.i(tag, msg);
                if (FILE_WRITE) {
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE, tag + "." + msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(final String tag, String msg) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                android.util.Log.w(tag, msg);
                if (FILE_WRITE) {
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE, tag + "." + msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(final String tag, String msg, Exception e) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                // Logcat gets the fixed MAIN_TAG, the version, CATCH_TAG and the exception
                // message, but the stored line below omits the exception text. A null e throws
                // here, is caught, and nothing is stored.
                android.util.Log.w(MAIN_TAG, mVersion + CATCH_TAG + tag + "." + msg + ":" + e.getMessage());
                if (FILE_WRITE) {
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE, tag + "." + msg);
                }
            }

        } catch (Exception temp) {
            temp.printStackTrace();
        }
    }

    /**
     * Behaves like the Exception overload, for Error throwables; a null e likewise ends the call
     * inside the try.
     */
    public static void w(final String tag, String msg, Error e) {
        try {
            if (DEV_MODE) {
                if (!TextUtils.isEmpty(msg)) {
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
                }
                android.util.Log.w(MAIN_TAG, mVersion + CATCH_TAG + tag + "." + msg + ":" + e.getMessage());
                if (FILE_WRITE) {
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE, tag + "." + msg);
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static void filedump() {
        // The boolean result of the dump is dropped.
        FileDeleteMLogger.filedump();
    }

    public static boolean DEBUGGABLE() {
        boolean eng = false;
        try {
            eng = isEngBuild();
        } catch (NoSuchMethodError s) {
            android.util.Log.v(MAIN_TAG, s.toString());
        }
        return eng;
    }

    /**
     * Compares Build.TYPE case-sensitively with "eng" and, unlike the level methods, is not gated
     * by DEV_MODE.
     */
    public static boolean isEngBuild() {
        android.util.Log.d(MAIN_TAG, "Build.Type : " + Build.TYPE);
        return Build.TYPE.equals("eng");
    }
}
