/*
 * Holds a style-clock list entry as four strings: package name, class name, display name and
 * screen. The four-argument constructor takes them in that order, and the no-argument one leaves
 * them null. Each value has a getter and a setter, and the fields are package-private, so classes
 * in this package can also read or write them directly.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemStyleClockListItem {
    String mPackageName = null;
    String mClassName   = null;
    String mDisplayName = null;
    String mScreen      = null;


    public SettingsItemStyleClockListItem() {}

    public SettingsItemStyleClockListItem(String packageName,
                                          String className,
                                          String displayName,
                                          String screen) {

        mPackageName    = packageName;
        mClassName      = className;
        mDisplayName    = displayName;
        mScreen         = screen;
    }


    // getters
    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getScreen() {
        return mScreen;
    }

    // setters
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setScreen(String screen) {
        mScreen = screen;
    }
}
