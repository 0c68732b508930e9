/*
 * Describes one clock entry (names, file names, version, category, type and four boolean flags)
 * and moves it across Android IPC as a Parcelable. Data gets in through the full constructor, the
 * setters, or the Parcel path, where CREATOR calls the protected constructor, which calls
 * readFromParcel. writeToParcel and readFromParcel share one fixed field order, with every boolean
 * stored as a single byte. The public string constants are keys offered to callers, and toString
 * builds a one-line summary for logs.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defines Clocks Setup
 */
public class ClocksSetup implements Parcelable {
    /** 1st Tag name */
    public static final String TAG_CLOCK_TYPE = "ClockType";
    /** 2nd Tag name */
    public static final String TAG_APP_NAME = "AppName";
    /** 3rd Tag name */
    public static final String TAG_PACKAGE_NAME = "PackageName";
    /** 4th Tag name */
    public static final String TAG_CLASS_NAME = "ClassName";
    /** 5th Tag name */
    public static final String TAG_IMAGE_FILE_NAME = "ImageFileName";
    /** 6th Tag name */
    public static final String TAG_SETTING_FILE_NAME = "SettingFileName";
    /** 7th Tag name */
    public static final String TAG_PRELOAD = "PreLoad";
    /** 8th Tag name */
    public static final String TAG_IS_SHOWN = "IsShown";
    /** 9th Tag name */
    public static final String TAG_VERSION = "Version";
    /** 10th Tag name */
    public static final String TAG_APP_CATEGORY = "AppCategory";
    /** Tag name for the push privilege */
    public static final String TAG_PUSH_PRIVILEGE = "PushPrivilege";
    /** Tag name for AOD support */
    public static final String TAG_SUPPORT_AOD = "supportAOD";

    /**
     * 1st clock name
     */
    private String mClockName;
    /**
     * 2nd package name
     */
    private String mPackageName;
    /**
     * 3rd class name
     */
    private String mClassName;
    /**
     * 4th clock image file name
     */
    private String mClockImageName;
    /**
     * 5th setting file name
     */
    private String mSettingFileName;
    /**
     * 6th preload clock or not
     */
    private boolean mPreloadedState;
    /**
     * 7th version of clock
     */
    private String mVersion;
    /**
     * 8th shown clock or not
     */
    private boolean mShownState;
    /**
     * 9th app category string
     */
    private String mAppCategory;
    /**
     * 10th clock type string
     */
    private String mClockType;
    /**
     * Push privilege information
     */
    private boolean mPushPrivilege;
    /**
     * Whether the clock supports AOD; it is the last byte in the parcel layout, after the push
     * privilege byte.
     */
    private boolean mIsSupportAOD;

    /** Creator instance */
    public static final Creator<ClocksSetup> CREATOR = new Creator<ClocksSetup>() {
        @Override
        public ClocksSetup createFromParcel(Parcel source) {
            return new ClocksSetup(source);
        }

        @Override
        public ClocksSetup[] newArray(int size) {
            return new ClocksSetup[size];
        }
    };

    /**
     * Leaves every string null and every flag false until the setters fill them in.
     */
    public ClocksSetup() {}

    /**
     * Assigns every field directly; the isPrivileged argument lands in mPushPrivilege.
     */
    public ClocksSetup(String clockName, String packageName, String className, String clockImageName,
                       String settingFileName, boolean preloadedState, String version, boolean shownState,
                       String appCategory, String clockType, boolean isPrivileged, boolean isSupportAOD) {
        mClockName = clockName;
        mPackageName = packageName;
        mClassName = className;
        mClockImageName = clockImageName;
        mSettingFileName = settingFileName;
        mPreloadedState = preloadedState;
        mVersion = version;
        mShownState = shownState;
        mAppCategory = appCategory;
        mClockType = clockType;
        mPushPrivilege = isPrivileged;
        mIsSupportAOD = isSupportAOD;
    }

    /**
     * Used by CREATOR; it delegates to readFromParcel so that parcel decoding lives in one place.
     */
    protected ClocksSetup(Parcel in) {
        this.readFromParcel(in);
    }

    public void setClockName(String clockName) {
        mClockName = clockName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void setClockImageName(String clockImageName) {
        mClockImageName = clockImageName;
    }

    public void setSettingFileName(String settingFileName) {
        mSettingFileName = settingFileName;
    }

    public void setPreloadedClock(boolean preloaded) {
        mPreloadedState = preloaded;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public void setShownState(boolean shown) {
        mShownState = shown;
    }


    public void setAppCategory(String category) {
        mAppCategory = category;
    }

    public void setClockType(String clockType) {
        mClockType = clockType;
    }

    /** Sets the push privilege information to a given application. */
    public void setPushPrivilege(boolean privilege) {
        mPushPrivilege = privilege;
    }

    public void setSupportAOD(boolean isSupportAOD) { mIsSupportAOD = isSupportAOD; }

    public String getClockName() {
        return mClockName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getClockImageName() {
        return mClockImageName;
    }

    public String getSettingFileName() {
        return mSettingFileName;
    }

    public boolean getPreloadedState() {
        return mPreloadedState;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean getShownState() {
        return mShownState;
    }

    public String getAppCategory() {
        return mAppCategory;
    }

    public String getClockType() {
        return mClockType;
    }

    /** Retrieves the push privilege information of a given application. */
    public boolean getPushPrivilege() {
        return mPushPrivilege;
    }

    public boolean isSupportAOD() {
        return mIsSupportAOD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: five strings, the preload byte, version, the shown byte,
        // category, type, then the push privilege and AOD bytes. readFromParcel must mirror it
        // exactly, or every later field is read from the wrong slot in the receiving process.
        dest.writeString(this.mClockName);
        dest.writeString(this.mPackageName);
        dest.writeString(this.mClassName);
        dest.writeString(this.mClockImageName);
        dest.writeString(this.mSettingFileName);
        // Booleans go out as 1 or 0, and readFromParcel counts only 1 as true.
        dest.writeByte(this.mPreloadedState ? (byte) 1 : (byte) 0);
        dest.writeString(this.mVersion);
        dest.writeByte(this.mShownState ? (byte) 1 : (byte) 0);
        dest.writeString(this.mAppCategory);
        dest.writeString(this.mClockType);
        dest.writeByte(this.mPushPrivilege ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportAOD ? (byte) 1 : (byte) 0);
    }

    /**
     * Declared final, so a subclass cannot override the method that the protected constructor
     * calls during construction.
     */
    public final void readFromParcel(Parcel source) {
        this.mClockName = source.readString();
        this.mPackageName = source.readString();
        this.mClassName = source.readString();
        this.mClockImageName = source.readString();
        this.mSettingFileName = source.readString();
        this.mPreloadedState = source.readByte() == 1;
        this.mVersion = source.readString();
        this.mShownState = source.readByte() == 1;
        this.mAppCategory = source.readString();
        this.mClockType = source.readString();
        this.mPushPrivilege = source.readByte() == 1;
        this.mIsSupportAOD = source.readByte() == 1;
    }

    @Override
    public String toString() {
        // When the package and class names are equal the name appears once, e.g. {Clock/com.x,
        // ...}; otherwise both appear, e.g. {Clock/com.x/com.x.Main, ...}. A null package name
        // takes the else branch and prints null followed by the class name.
        String str = "{" + mClockName;

        if (mPackageName != null && mPackageName.equals(mClassName)) {
            str += "/" + mPackageName;
        } else {
            str += "/" + mPackageName;
            str += "/" + mClassName;
        }

        str += ", " + mClockImageName;
        str += ", " + mSettingFileName;
        str += ", " + mVersion;
        str += ", " + mAppCategory;
        str += ", " + mClockType;
        // Each flag prints either a positive label or a not- label, so the state of all four is
        // visible, e.g. ", preload, not-shown, pushprivilege, aod".
        if (mPreloadedState) {
            str += ", preload";
        } else {
            str += ", not-preload";
        }

        if (mShownState) {
            str += ", shown";
        } else {
            str += ", not-shown";
        }

        if (mPushPrivilege) {
            str += ", pushprivilege";
        } else {
            str += ", not-pushprivilege";
        }

        if (mIsSupportAOD) {
            str += ", aod";
        } else {
            str += ", not-aod";
        }

        // The trailing newline puts one entry per line when several summaries are concatenated.
        str += "}\n";
        return str;
    }
}
