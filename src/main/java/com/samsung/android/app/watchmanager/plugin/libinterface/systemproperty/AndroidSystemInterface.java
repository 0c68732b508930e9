package com.samsung.android.app.watchmanager.plugin.libinterface.systemproperty;

import android.content.Context;

/**
 * Reads the phone's system properties.
 */
public interface AndroidSystemInterface {
    String get(String key);
    String get(String key, String def);
    int getInt(String key, int def);
    boolean isVoiceCapable(Context context);
}
