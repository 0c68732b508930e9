/*
 * Holds three strings for a settings app: a type, a package name and a display name. Each starts
 * as null and changes only through its setter, because there is no constructor that takes values.
 */
package com.samsung.android.hostmanager.wearablesettings;

// settingsApp Info


public class SettingsAppInfo {
    private String mType            = null;
    private String mPackageName     = null;
    private String mDisplayName     = null;

    // getters
    public String getType() {
        return mType;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    // setters
    public void setType(String type) {
        mType = type;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
}
