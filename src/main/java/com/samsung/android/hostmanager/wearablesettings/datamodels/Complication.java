/*
 * Describes one complication slot: its location, the id of what is placed there, a shortcut app
 * class name with a fixed default, and D-day date and hint text. The location is fixed after
 * construction, while the id, shortcut and D-day fields have setters. Each getter and setter
 * writes its value to the log.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

public class Complication {
    private static final String TAG = Complication.class.getSimpleName();

    private String mLocation = "";
    private String mID = "";
    private String mShortcutAppClassName = "com.samsung.shealth";
    private String mUTC_D_day = "";
    private String mHintText_D_day = "";

    /**
     * Location and id are taken as given; the shortcut class and D-day fields keep their defaults
     * until set.
     */
    public Complication(String location, String id) {
        mLocation = location;
        mID = id;
    }

    public String getLocation() {
        Log.i(TAG, "Complication - getLocation() : " + mLocation);
        return mLocation;
    }

    public String getID() {
        Log.i(TAG, "Complication - getID() : " + mID);
        return mID;
    }

    public void setID(String id) {
        Log.i(TAG, "Complication - setID() : " + id);
        mID = id;
    }

    public String getShortcutAppClassName() {
        Log.i(TAG, "getShortcutAppClassName() : " + mShortcutAppClassName);
        return mShortcutAppClassName;
    }

    public void setShortcutAppClassName(String shortcutAppClassName) {
        Log.i(TAG, "setShortcutAppClassName() : " + shortcutAppClassName);
        mShortcutAppClassName = shortcutAppClassName;
    }

    /**
     * The D-day date of a D-day complication, as UTC milliseconds in text.
     */
    public void setUTC_D_day(String utc) {
        Log.i(TAG, "setUTC_D_day() : " + utc);
        mUTC_D_day = utc;
    }

    /**
     * The (encoded) name shown for a D-day complication.
     */
    public void setHintText_D_day(String hintText) {
        Log.i(TAG, "setHintText_D_day() : " + hintText);
        mHintText_D_day = hintText;
    }
}
