/*
 * Forwards system property reads to SystemProperties and the voice-capability check to
 * GeneralUtil, adding no logic or state.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.systemproperty;

import android.content.Context;
import android.os.SystemProperties;
import android.util.GeneralUtil;

import com.samsung.android.app.watchmanager.plugin.libinterface.systemproperty.AndroidSystemInterface;

public class AndroidSystemProperties implements AndroidSystemInterface {
    @Override
    public String get(String key) {
        return SystemProperties.get(key);
    }

    @Override
    public String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    @Override
    public int getInt(String key, int def) {
        // SystemProperties.getInt returns def when the key is not set or its value does not parse
        // as an int.
        return SystemProperties.getInt(key, def);
    }

    @Override
    public boolean isVoiceCapable(Context context) {
        return GeneralUtil.isVoiceCapable(context);
    }
}
