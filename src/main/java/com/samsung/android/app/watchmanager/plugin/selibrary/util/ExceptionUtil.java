/*
 * Throws an IllegalAccessError whose message names the given feature, marking it unimplemented.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.util;

public final class ExceptionUtil {
    public static void throwException(String notImplemented) {
        throw new IllegalAccessError("SEP API not implemented for [" + notImplemented + "]");
    }
}
