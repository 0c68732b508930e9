/*
 * Uses the same forwarding pattern as the CSC wrapper beside it, but every lookup goes to the
 * SemFloatingFeature singleton instead, obtained on each call with nothing cached.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.floatingfeature;

import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.FloatingFeatureInterface;
import com.samsung.android.feature.SemFloatingFeature;

public class FloatingFeature implements FloatingFeatureInterface {

    @Override
    public boolean getBoolean(String key) {
        return SemFloatingFeature.getInstance().getBoolean(key);
    }

    /**
     * The dValue overloads hand the fallback to SemFloatingFeature unchanged; this class adds no
     * default of its own.
     */
    @Override
    public boolean getBoolean(String key, boolean dValue) {
        return SemFloatingFeature.getInstance().getBoolean(key, dValue);
    }

    @Override
    public String getString(String key) {
        return SemFloatingFeature.getInstance().getString(key);
    }

    @Override
    public String getString(String key, String dValue) {
        return SemFloatingFeature.getInstance().getString(key, dValue);
    }

    @Override
    public int getInt(String key) {
        return SemFloatingFeature.getInstance().getInt(key);
    }

    @Override
    public int getInt(String key, int dValue) {
        return SemFloatingFeature.getInstance().getInt(key, dValue);
    }

    /**
     * getEnableStatus reads the key with SemFloatingFeature.getBoolean, so it always agrees with
     * getBoolean for the same key and default.
     */
    @Override
    public boolean getEnableStatus(String key) {
        return SemFloatingFeature.getInstance().getBoolean(key);
    }

    @Override
    public boolean getEnableStatus(String key, boolean dValue) {
        return SemFloatingFeature.getInstance().getBoolean(key, dValue);
    }
}
