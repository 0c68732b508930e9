/*
 * Exposes the CscFeatureInterface lookups by forwarding each call to the SemCscFeature singleton,
 * which is fetched anew on every call, so this class keeps no state of its own.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.floatingfeature;

import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.CscFeatureInterface;
import com.samsung.android.feature.SemCscFeature;

public class CscFeature implements CscFeatureInterface {

    @Override
    public boolean getBoolean(String key) {
        return SemCscFeature.getInstance().getBoolean(key);
    }

    /**
     * The dValue overloads pass the fallback through unchanged, so what a missing key returns is
     * decided by SemCscFeature, not here.
     */
    @Override
    public boolean getBoolean(String key, boolean dValue) {
        return SemCscFeature.getInstance().getBoolean(key, dValue);
    }

    @Override
    public String getString(String key) {
        return SemCscFeature.getInstance().getString(key);
    }

    @Override
    public String getString(String key, String dValue) {
        return SemCscFeature.getInstance().getString(key, dValue);
    }

    @Override
    public int getInt(String key) {
        return SemCscFeature.getInstance().getInt(key);
    }

    @Override
    public int getInt(String key, int dValue) {
        return SemCscFeature.getInstance().getInt(key, dValue);
    }

    /**
     * getEnableStatus is the same lookup as getBoolean: both forms hand the key, and the default
     * when given, straight to SemCscFeature.getBoolean.
     */
    @Override
    public boolean getEnableStatus(String key) {
        return SemCscFeature.getInstance().getBoolean(key);
    }

    @Override
    public boolean getEnableStatus(String key, boolean dValue) {
        return SemCscFeature.getInstance().getBoolean(key, dValue);
    }
}
