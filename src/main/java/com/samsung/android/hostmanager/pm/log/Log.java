package com.samsung.android.hostmanager.pm.log;

import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.hostmanager.log.LongLifeLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides static methods to generate log messages to Logcat.
 * Bluetooth addresses in messages are masked before logging.
 */
public final class Log {
    private static final String MAIN_TAG = "HostManager";
    private static final String CATCH_TAG = "* catched :: * ";
    /**
     * Empty until setVersion is called.
     */
    private static String mVersion = "";
    /**
     * Private and never assigned in this class, so every logging method always runs its body.
     */
    private static boolean DEV_MODE = true;
    public static boolean FILE_WRITE = true;
    /**
     * Matches four pairs of hex digits, each followed by ':' or '-'. Only those four pairs are
     * replaced, so "12:34:56:78:9A:BC" is logged as "##:##:##:##:9A:BC" and the last two pairs
     * stay visible. A dash-separated address also comes out with colons.
     */
    private static Pattern btAddressPattern = Pattern
            .compile("([0-9A-Fa-f]{2}[:-]){4}");
    
    /**
     * Sets the version string that prefixes some log messages.
     * 
     * @param version
     *            version of the host manager.
     */
    public static void setVersion(String version) {
        // A null version becomes "vnull".
        mVersion = "v" + version;
    }
    
    /**
     * @param tag name of the source class and function of a log message
     * @param msg the log message
     */
    public static void e(String tag, String msg) {
        // Any exception thrown while logging is caught and only printed, so logging never throws
        // to the caller.
        try {
            if (true == DEV_MODE) {
                // A null or empty message skips masking and is passed on unchanged.
                if(!TextUtils.isEmpty(msg)) {
                    Matcher matched = btAddressPattern.matcher(msg);
                    msg = matched.replaceAll("##:##:##:##:");
                }
                android.util.Log.e(tag, msg);    
                    // Only this method prefixes the file line with the main tag and version. The
                    // others write just the tag and message.
                    if(FILE_WRITE)
                        LongLifeLogger.info(LongLifeLogger.Category.PM, MAIN_TAG+ "-" + mVersion + tag + "." + msg);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged at warning level.
     * 
     * @param tag name of the source class and function of a log message
     * @param msg the log message
     */
    public static void v(String tag, String msg) {
        // Despite the name, this writes at warning level, the same as w.
        try {
            if (true == DEV_MODE) {
                if(!TextUtils.isEmpty(msg)) {
                    Matcher matched = btAddressPattern.matcher(msg);
                    msg = matched.replaceAll("##:##:##:##:");
                }
                android.util.Log.w(tag, msg);
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.PM, tag + "." + msg);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged at info level.
     * 
     * @param tag name of the source class and function of a log message
     * @param msg the log message
     */
    public static void d(String tag, String msg) {
        // Despite the name, this writes at info level, the same as i.
        try {
            if (true == DEV_MODE) {
                if(!TextUtils.isEmpty(msg)) {
                    Matcher matched = btAddressPattern.matcher(msg);
                    msg = matched.replaceAll("##:##:##:##:");
                }
                android.util.Log.i(tag, msg);
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.PM, tag + "." + msg);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param tag name of the source class and function of a log message
     * @param msg the log message
     */
    public static void i(String tag, String msg) {
        try {
            if (true == DEV_MODE) {
                if(!TextUtils.isEmpty(msg)) {
                    Matcher matched = btAddressPattern.matcher(msg);
                    msg = matched.replaceAll("##:##:##:##:");
                }
                android.util.Log.i(tag, msg);
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.PM, tag + "." + msg);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } 
    }

    /**
     * @param tag name of the source class and function of a log message
     * @param msg the log message
     */
    public static void w(String tag, String msg) {
        try {
            if (true == DEV_MODE) {
                if(!TextUtils.isEmpty(msg)) {
                    Matcher matched = btAddressPattern.matcher(msg);
                    msg = matched.replaceAll("##:##:##:##:");
                }
                android.util.Log.w(tag, msg);
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.PM, tag + "." + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a message together with the message of an exception.
     * 
     * @param tag
     *            name of the source class and function of a log message
     * @param msg
     *            the log message
     * @param exception
     *            a exception which is thrown
     */
    public static void w(String tag, String msg, Exception exception) {
        try {
            if (true == DEV_MODE) {
                if(!TextUtils.isEmpty(msg)) {
                    Matcher matched = btAddressPattern.matcher(msg);
                    msg = matched.replaceAll("##:##:##:##:");
                }
                // This goes to logcat under the fixed main tag, with the caller's tag moved into
                // the message. A null exception throws here and is caught below, so nothing is
                // logged.
                android.util.Log.w(MAIN_TAG, mVersion + CATCH_TAG + tag + "." + msg
                        + ":" + exception.getMessage());
                // The file line leaves out the exception message.
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.PM, tag + "." + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a message together with the message of an error.
     * 
     * @param tag
     *            name of the source class and function of a log message
     * @param msg
     *            the log message
     * @param error
     *            a error which is thrown
     */
    public static void w(String tag, String msg, Error error) {
        try {
            if (true == DEV_MODE) {
                if(!TextUtils.isEmpty(msg)) {
                    Matcher matched = btAddressPattern.matcher(msg);
                    msg = matched.replaceAll("##:##:##:##:");
                }
                android.util.Log.w(MAIN_TAG, mVersion + CATCH_TAG + tag + "." + msg
                        + ":" + error.getMessage());
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.PM, tag + "." + msg );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void filedump() {
        MLogger.filedump();
    }

    /**
     * Returns false when isEngBuild cannot be called on this platform, instead of failing with
     * NoSuchMethodError.
     */
    public static boolean DEBUGGABLE() {
        boolean result = false;
        try {
        	result = isEngBuild();
        } catch (NoSuchMethodError e) {
        	result = false;
        	android.util.Log.w(MAIN_TAG, e.toString());

        }
        return result;
    }
    public static boolean isEngBuild() {
    	// Logs the build type on every call.
    	android.util.Log.i(MAIN_TAG, "Build.Type : " + Build.TYPE);
    	return Build.TYPE.equals("eng");	
    }
}
