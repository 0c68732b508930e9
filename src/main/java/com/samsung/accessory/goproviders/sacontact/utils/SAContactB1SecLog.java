package com.samsung.accessory.goproviders.sacontact.utils;

import android.os.Build;
import android.util.Log;

/**
 * Log of the contact change receiver and DebugLog. Its lines can carry contact data, so they are
 * written only on an engineering build.
 */
public class SAContactB1SecLog {
    private static final boolean ENG = "eng".equals(Build.TYPE);

    private SAContactB1SecLog() {
    }

    public static void v(String tag, String msg) {
        if (ENG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (ENG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (ENG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (ENG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
