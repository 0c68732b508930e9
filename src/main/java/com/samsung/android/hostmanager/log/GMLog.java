/*
 * Instance logger that formats every message the same way and sends it both to logcat and to
 * LongLifeLogger. Each level has 2-, 3- and 4-argument forms that fill in an empty exception text
 * and a null device id. All of them reach logInternal with persistence on and an empty tag suffix.
 * init should be called first so the logcat tag carries the version. logInternal builds the tag
 * from PRINT_TAG and that version, and the message from the caller's tag, text, optional device id
 * and exception text.
 */
package com.samsung.android.hostmanager.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * Prints log messages to logcat and keeps them in the LongLifeLogger.
 */
public class GMLog {
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARNING = 4;
    public static final int ERROR = 5;

    private static final String PRINT_TAG = "GearManager";
    /**
     * Holds only the last dot-separated part of the version passed to init.
     */
    private String versionName = "";

    /**
     * Masks the first four hex pairs of a device id; a six-pair colon-separated id keeps only its
     * last two pairs.
     */
    private static final Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

    private boolean isForceDedugMode = false;

    public void init(String version) {
        this.versionName = version;
        try {
            if (!TextUtils.isEmpty(versionName)) {
                // For "2.1.30" this keeps "30"; a string with no dot is kept whole, and one made
                // only of dots splits to an empty array, so indexing throws, the exception is
                // caught and the full string stays.
                String[] strings = versionName.split("\\.");
                versionName = strings[strings.length - 1];
            }
        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void v(final String tag, String msg) {
        v(tag, msg, "");
    }

    public void v(final String tag, String msg, String exceptionMsg) {
        v(tag, msg, exceptionMsg, null);
    }

    public void v(final String tag, String msg, String exceptionMsg, String deviceId) {
        logInternal(VERBOSE, true, "", tag, msg, exceptionMsg, deviceId);
    }

    public void d(final String tag, String msg) {
        d(tag, msg, "");
    }

    public void d(final String tag, String msg, String exceptionMsg) {
        d(tag, msg, exceptionMsg, null);
    }

    public void d(final String tag, String msg, String exceptionMsg, String deviceId) {
        logInternal(DEBUG, true, "", tag, msg, exceptionMsg, deviceId);

    }

    public void i(final String tag, String msg) {
        i(tag, msg, "");
    }

    public void i(final String tag, String msg, String exceptionMsg) {
        i(tag, msg, exceptionMsg, null);
    }

    public void i(final String tag, String msg, String exceptionMsg, String deviceId) {
        // Besides the formatted line, every i call writes a fixed line under tag TEST.
        Log.d("TEST", "GMLog called");
        logInternal(INFO, true, "", tag, msg, exceptionMsg, deviceId);
    }

    public void w(final String tag, String msg) {
        w(tag, msg, "");
    }

    public void w(final String tag, String msg, String exceptionMsg) {
        w(tag, msg, exceptionMsg, null);
    }

    public void w(final String tag, String msg, String exceptionMsg, String deviceId) {
        logInternal(WARNING, true, "", tag, msg, exceptionMsg, deviceId);

    }

    public void e(final String tag, String msg) {
        e(tag, msg, "");
    }

    public void e(final String tag, String msg, String exceptionMsg) {
        e(tag, msg, exceptionMsg, null);
    }

    public void e(final String tag, String msg, String exceptionMsg, String deviceId) {
        logInternal(ERROR, true, "", tag, msg, exceptionMsg, deviceId);

    }

    public void logInternal(int logLevel, boolean isPersist, String suffix, final String TAG, String msg, String exceptionMsg, String deviceId) {
        // With an empty suffix and version "30" the tag is "GearManager-30".
        String finalTag = PRINT_TAG + suffix + "-" + versionName;
        // The tab-delimited device id section appears only when an id is given and is masked
        // unless isDebug returns true; exceptionMsg is appended directly, with no separator.
        String finalMsg = TAG + ": " + msg + (!TextUtils.isEmpty(deviceId) ? String.format("\t(deviceId = %s)\t", isDebug() ? deviceId :
                btAddressPattern.matcher(deviceId).replaceAll("##:##:##:##:")) : "") + exceptionMsg;


        switch (logLevel) {
            case VERBOSE:
                android.util.Log.v(finalTag, finalMsg);
                break;

            case DEBUG:
                android.util.Log.d(finalTag, finalMsg);
                break;

            case INFO:
                android.util.Log.i(finalTag, finalMsg);
                break;

            case WARNING:
                android.util.Log.w(finalTag, finalMsg);
                break;

            case ERROR:
                android.util.Log.e(finalTag, finalMsg);
                break;

            // An unknown level prints nothing to logcat but is still persisted below.
            default:
                break;
        }

        if (isPersist) {
            // The stored text is finalMsg only, without the GearManager tag or the version.
            LongLifeLogger.info(LongLifeLogger.Category.HM, finalMsg);
        }
    }

    /**
     * Returns isForceDedugMode, which starts false.
     */
    public boolean isDebug() {
        return isForceDedugMode;
    }
}
