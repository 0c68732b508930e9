/*
 * Holds a clock's id, package name, display name and image file name. All four are set once in the
 * constructor and only read afterwards.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

public class ClockExtraInfo {
    private String mID;
    private String mPackageName;
    private String mDisplayName;
    private String mImageFileName;

    public ClockExtraInfo(String ID, String packageName, String displayName, String imageFileName) {
        mID = ID;
        mPackageName = packageName;
        mDisplayName = displayName;
        mImageFileName = imageFileName;
    }

    public String getID() {
        return mID;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getImageFileName() {
        return mImageFileName;
    }
}
