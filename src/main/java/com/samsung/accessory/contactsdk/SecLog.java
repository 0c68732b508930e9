package com.samsung.accessory.contactsdk;

import android.os.Build;
import android.util.Log;

/**
 * Log of the contact sync managers. Their lines carry contact data, so debug and info lines are
 * written only on an engineering build; errors always.
 */
public class SecLog {
    private static final boolean ENG = "eng".equals(Build.TYPE);

    private SecLog() {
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
        Log.e(tag, String.valueOf(msg));
    }
}
