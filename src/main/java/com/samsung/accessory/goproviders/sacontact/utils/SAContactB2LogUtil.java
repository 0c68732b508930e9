package com.samsung.accessory.goproviders.sacontact.utils;

import android.os.Build;
import android.util.Log;

/**
 * Log of the contact provider. D, I, W and E always go to logcat. The sec variants carry contact
 * data (names, numbers, ids) and are written only on an engineering build; secF is for the few
 * sync decisions that must be seen on every build.
 */
public class SAContactB2LogUtil {
    private static final String PREFIX = "SAContact:";
    private static final boolean ENG = "eng".equals(Build.TYPE);

    private SAContactB2LogUtil() {
    }

    public static void D(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void I(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void W(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void secI(String tag, String msg) {
        if (ENG) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void secW(String tag, String msg) {
        if (ENG) {
            Log.w(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void secE(String tag, String msg) {
        if (ENG) {
            Log.e(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void secE(String tag, String msg, Throwable tr) {
        if (ENG) {
            Log.e(PREFIX + tag, String.valueOf(msg), tr);
        }
    }

    public static void secF(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }
}
