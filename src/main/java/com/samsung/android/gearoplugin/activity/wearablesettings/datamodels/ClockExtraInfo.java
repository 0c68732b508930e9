package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/**
 * Plain holder for one clock entry's id, package, display name and image file name. Fields are
 * public and the setters do no checks, so any value, null included, is stored as given.
 */
public class ClockExtraInfo {
    private static final String TAG = ClockExtraInfo.class.getSimpleName();

    public String mID;
    public String mPackageName;
    public String mDisplayName;
    public String mImageFileName;

    public ClockExtraInfo(String id, String packagename, String displayname, String filename){
        mID = id;
        mPackageName = packagename;
        mDisplayName = displayname;
        mImageFileName = filename;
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
