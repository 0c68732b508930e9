// Stand-in for the phone maker's framework class of this name (not in the Android SDK): the
// device feature table (floating features) of the maker's phones. This phone carries no such table, so every key is absent and
// each lookup gives its default. Called members only.
package com.samsung.android.feature;

public class SemFloatingFeature {
    private static final SemFloatingFeature sInstance = new SemFloatingFeature();

    private SemFloatingFeature() {
    }

    public static SemFloatingFeature getInstance() {
        return sInstance;
    }

    public boolean getBoolean(String key) {
        return false;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return defValue;
    }

    public String getString(String key) {
        return "";
    }

    public String getString(String key, String defValue) {
        return defValue;
    }

    public int getInt(String key) {
        return -1;
    }

    public int getInt(String key, int defValue) {
        return defValue;
    }
}
