package com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature;

/**
 * The phone maker's device feature table: a missing key gives the default (false, "", 0).
 */
public interface FloatingFeatureInterface {
    boolean getBoolean(String key);
    boolean getBoolean(String key, boolean defValue);
    String getString(String key);
    String getString(String key, String defValue);
    int getInt(String key);
    int getInt(String key, int defValue);
    boolean getEnableStatus(String key);
    boolean getEnableStatus(String key, boolean defValue);
}
