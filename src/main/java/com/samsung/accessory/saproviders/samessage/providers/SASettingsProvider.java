package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentResolver;

import com.samsung.android.hostmanager.provider.Settings;

/**
 * The message provider's view of the app's own settings store (from Android M on the platform
 * settings can't be written by the app). Values are the ones hostmanager keeps there, such as
 * "connected_wearable"; longs are stored as their decimal text.
 */
public class SASettingsProvider {

    private SASettingsProvider() {
    }

    public static class System {

        private System() {
        }

        public static String getString(ContentResolver cr, String name, String defaultValue) {
            return Settings.System.getString(cr, name, defaultValue);
        }

        /**
         * defaultValue when the key is missing or its value is no number.
         */
        public static long getLong(ContentResolver cr, String name, long defaultValue) {
            String value = Settings.System.getString(cr, name, null);
            if (value == null) {
                return defaultValue;
            }
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        public static void putLong(ContentResolver cr, String name, long value) {
            Settings.System.putString(cr, name, Long.toString(value));
        }
    }
}
