package com.samsung.android.fotaprovider.util;

import android.app.Application;

import com.samsung.android.fotaprovider.log.Log;

/**
 * Usage logging of the firmware update. It goes through the app's analytics configuration, which
 * HostManagerApplication sets up before the providers start.
 */
public final class SALogUtil {
    private static boolean sConfigured = false;

    private SALogUtil() {
    }

    public static void setConfiguration(Application application) {
        sConfigured = application != null;
        Log.D("configured: " + sConfigured);
    }

    public static boolean isConfigured() {
        return sConfigured;
    }
}
