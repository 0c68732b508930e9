// Stand-in for the phone maker's framework class of this name (not in the Android SDK): the
// per-carrier feature table (CSC features) of the older framework. This phone carries no such table, so every key is absent and each lookup gives its
// default. Called members only.
package com.sec.android.app;

public class CscFeature {
    private static final CscFeature sInstance = new CscFeature();

    private CscFeature() {
    }

    public static CscFeature getInstance() {
        return sInstance;
    }

    public boolean getEnableStatus(String key) {
        return false;
    }

    public boolean getEnableStatus(String key, boolean defValue) {
        return defValue;
    }

    public String getString(String key) {
        return "";
    }

    public String getString(String key, String defValue) {
        return defValue;
    }

    public int getInteger(String key) {
        return -1;
    }

    public int getInteger(String key, int defValue) {
        return defValue;
    }
}
