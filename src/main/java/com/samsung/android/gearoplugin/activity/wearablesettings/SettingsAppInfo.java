/*
 * Holds three strings describing an app entry: a type, a package name and a display name. It has
 * getters and setters and does no checking. The no-argument constructor leaves all three null
 * until the setters fill them.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

public class SettingsAppInfo {
    String mType = null;
    String mPackageName = null;
    String mDisplayName = null;

    public SettingsAppInfo(){
    }

    public SettingsAppInfo(String Type, String PackageName, String DisplayName) {
        mType = Type;
        mPackageName = PackageName;
        mDisplayName = DisplayName;
    }

    public String getType() {
        return mType;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }


    public void setType(String Type) {
        mType = Type;
    }

    public void setPackageName(String PackageName) {
        mPackageName = PackageName;
    }

    public void setDisplayName(String DisplayName) {
        mDisplayName = DisplayName;
    }



}
