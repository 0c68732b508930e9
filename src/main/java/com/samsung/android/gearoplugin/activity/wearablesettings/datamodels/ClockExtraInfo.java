/*
 * Holds the descriptive data of one clock extra: an ID, package name, display name and image file
 * name. It can also hold complication layout data, which is set only through the seven-argument
 * constructor. The four identity fields are public and have setters, while the layout fields
 * cannot be changed after construction.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

public class ClockExtraInfo {
    private static final String TAG = ClockExtraInfo.class.getSimpleName();

    public String mID;
    public String mPackageName;
    public String mDisplayName;
    public String mImageFileName;
    // Background image shown behind the complication at mTargetLocation, and the locations whose
    // complications this one hides.
    private String mTargetBG;
    private String mTargetLocation;
    private ArrayList<String> mHideLocations;

    /**
     * Leaves mTargetBG, mTargetLocation and mHideLocations null, so their getters return null for
     * objects built this way.
     */
    public ClockExtraInfo(String id, String packagename, String displayname, String filename){
        mID = id;
        mPackageName = packagename;
        mDisplayName = displayname;
        mImageFileName = filename;
    }

    public ClockExtraInfo(String id, String packagename, String displayname, String filename, String targetBG,
                          String targetLocation, ArrayList<String> hideLocations) {
        // Sets the four identity fields through the shorter constructor first, then adds the
        // layout fields.
        this(id, packagename, displayname, filename);
        mTargetBG = targetBG;
        mTargetLocation = targetLocation;
        mHideLocations = hideLocations;
    }

    public String getTargetBG() {
        return mTargetBG;
    }

    public String getTargetLocation() {
        return mTargetLocation;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public ArrayList<String> getHideLocations() {
        return mHideLocations;
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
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

    public String getImageFileName() {
        return mImageFileName;
    }

    public void setImageFileName(String mImageFileName) {
        this.mImageFileName = mImageFileName;
    }

}
