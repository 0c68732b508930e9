package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.samsung.accessory.goproviders.GoProviderApplication;

/**
 * The voice memo settings, in the app's default preferences where the settings screen's list
 * preferences keep them as text ("voicerecorder_auto_transfer": "0", "1" or "2" for off).
 */
public class SAVoiceRecorderSettings {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GoProviderApplication.getAppContext());
    }

    /**
     * A setting as a number: text is parsed, true reads as 1; the default when unset or unreadable.
     */
    public static int getSettings(String key, int defaultValue) {
        final Object value = prefs().getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return defaultValue;
    }

    public static void setSettings(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setSettings(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
