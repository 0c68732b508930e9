/*
 * Holds the id, slot location, package, display name, screen and screen name of one app or clock
 * entry in a settings list as plain strings.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

public class SettingsItemAppsClockListItem {
    private String mID = null;
    private String mLocation = null;
    private String mPackageName = null;
    private String mDisplayName = null;
    private String mScreen = null;
    private String mScreenName = null;

    /**
     * The last argument becomes the screen name. The screen itself has no setter, so it is fixed
     * here.
     */
    public SettingsItemAppsClockListItem(String id, String location, String packageName, String displayName, String screen, String sceenName) {
        super();
        mID = id;
        mLocation = location;
        mPackageName = packageName;
        mDisplayName = displayName;
        mScreen = screen;
        mScreenName = sceenName;
    }

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public String getScreen() {
        return mScreen;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }
}
