/*
 * Holds one row of an apps-clock list as five strings, passed to the constructor in the order of
 * the header comment: id, location, package name, display name, screen. Id, location, package name
 * and display name each have a getter and a setter. The screen value has neither here, so it is
 * supplied only at construction.
 */
package com.samsung.android.hostmanager.wearablesettings;

// [id, location, packageName, displayName, screen]

public class SettingsItemAppsClockListItem {
    private String  mID             = null;
    private String  mLocation       = null;
    private String  mPackageName    = null;
    private String  mDisplayName    = null;
    private String  mScreen         = null;

    // constructor
    public SettingsItemAppsClockListItem(String id, String location, String packageName, String displayName, String screen) {
        mID             = id;
        mLocation       = location;
        mPackageName    = packageName;
        mDisplayName    = displayName;
        mScreen         = screen;
    }

    // getters
    public String getID() {
        return mID;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    // setters
    public void setID(String id) {
        mID = id;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
}
