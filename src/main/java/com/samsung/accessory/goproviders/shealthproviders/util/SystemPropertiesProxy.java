package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads a system property through the hidden android.os.SystemProperties, as FunctionUtil does.
 */
public class SystemPropertiesProxy {
    private static final String TAG = "SHealth_Provider - " + SystemPropertiesProxy.class.getSimpleName();

    /** The property's value, "" when it is not set, or null when it cannot be read. */
    public static String get(Context context, String key) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            WLOG.e(TAG, "get() : " + e.toString());
            return null;
        }
    }
}
