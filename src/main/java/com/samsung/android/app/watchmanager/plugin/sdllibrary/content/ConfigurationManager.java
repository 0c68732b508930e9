package com.samsung.android.app.watchmanager.plugin.sdllibrary.content;

import android.content.res.Configuration;

import com.samsung.android.app.watchmanager.plugin.libinterface.content.ConfigurationInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * The maker's keyboard-cover state of a configuration; 0 (not covered) where the framework has no
 * such field.
 */
public class ConfigurationManager implements ConfigurationInterface {
    @Override
    public int MobileKeyboardCovered(Configuration configuration) {
        try {
            return configuration.getClass().getField("mobileKeyboardCovered").getInt(configuration);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }

    @Override
    public int MOBILEKEYBOARD_COVERED_YES() {
        Object value = ReflectUtil.callField(Configuration.class, "MOBILEKEYBOARD_COVERED_YES");
        return value == null ? 1 : (Integer) value;
    }
}
