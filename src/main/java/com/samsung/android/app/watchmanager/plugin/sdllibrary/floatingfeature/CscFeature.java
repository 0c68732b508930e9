/*
 * Adapts the com.sec.android.app.CscFeature singleton to the CscFeatureInterface. Each method
 * fetches the instance afresh and forwards the key, plus the default where one is given.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.floatingfeature;

import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.CscFeatureInterface;

public class CscFeature implements CscFeatureInterface {
    @Override
    public boolean getBoolean(String key) {
        // getBoolean and getEnableStatus both call the library's getEnableStatus, so the two pairs
        // return the same value for the same key.
        return com.sec.android.app.CscFeature.getInstance().getEnableStatus(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return com.sec.android.app.CscFeature.getInstance().getEnableStatus(key, defValue);
    }

    @Override
    public String getString(String key) {
        // The one-argument forms leave the result for a missing key to the library; pass a default
        // to control it.
        return com.sec.android.app.CscFeature.getInstance().getString(key);
    }

    @Override
    public String getString(String key, String defValue) {
        return com.sec.android.app.CscFeature.getInstance().getString(key, defValue);
    }

    @Override
    public int getInt(String key) {
        // getInt maps to the library's getInteger.
        return com.sec.android.app.CscFeature.getInstance().getInteger(key);
    }

    @Override
    public int getInt(String key, int defValue) {
        return com.sec.android.app.CscFeature.getInstance().getInteger(key, defValue);
    }

    @Override
    public boolean getEnableStatus(String key) {
        return com.sec.android.app.CscFeature.getInstance().getEnableStatus(key);
    }

    @Override
    public boolean getEnableStatus(String key, boolean defValue) {
        return com.sec.android.app.CscFeature.getInstance().getEnableStatus(key, defValue);
    }
}
