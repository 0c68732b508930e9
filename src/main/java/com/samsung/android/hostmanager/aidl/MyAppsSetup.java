package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app installed on the watch, as the watch's apps XML lists it.
 */
public class MyAppsSetup implements Parcelable {
    private String mName;
    private String mPackageName;
    private String mClassName;
    private String mImageName;
    private String mSettingFileName;
    private boolean mAppType;
    private boolean mPreloadState;
    private boolean mPreCheckSettingCondition;
    private String mVersion;
    private String mAppCategory;
    private boolean mRemovable;
    private boolean mPushPrivilege;
    private boolean mNotiPrivilege;
    private boolean mNotDisplayable;
    private boolean mHideState;
    private boolean mChecked;

    public MyAppsSetup() {
    }

    public MyAppsSetup(String name, String packageName, String className, String imageName,
            String settingFileName, boolean appType, boolean preloadState, boolean preCheckSettingCondition,
            String version, String appCategory, boolean removable, boolean pushPrivilege,
            boolean notiPrivilege, boolean notDisplayable) {
        this.mName = name;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mImageName = imageName;
        this.mSettingFileName = settingFileName;
        this.mAppType = appType;
        this.mPreloadState = preloadState;
        this.mPreCheckSettingCondition = preCheckSettingCondition;
        this.mVersion = version;
        this.mAppCategory = appCategory;
        this.mRemovable = removable;
        this.mPushPrivilege = pushPrivilege;
        this.mNotiPrivilege = notiPrivilege;
        this.mNotDisplayable = notDisplayable;
    }

    public MyAppsSetup(String name, String packageName, String className, String imageName,
            String settingFileName, boolean appType, boolean preloadState, boolean preCheckSettingCondition,
            String version, String appCategory, boolean removable, boolean pushPrivilege,
            boolean notiPrivilege, boolean notDisplayable, boolean hideState) {
        this.mName = name;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mImageName = imageName;
        this.mSettingFileName = settingFileName;
        this.mAppType = appType;
        this.mPreloadState = preloadState;
        this.mPreCheckSettingCondition = preCheckSettingCondition;
        this.mVersion = version;
        this.mAppCategory = appCategory;
        this.mRemovable = removable;
        this.mPushPrivilege = pushPrivilege;
        this.mNotiPrivilege = notiPrivilege;
        this.mNotDisplayable = notDisplayable;
        this.mHideState = hideState;
    }

    protected MyAppsSetup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mPackageName = in.readString();
        mClassName = in.readString();
        mImageName = in.readString();
        mSettingFileName = in.readString();
        mAppType = in.readInt() != 0;
        mPreloadState = in.readInt() != 0;
        mPreCheckSettingCondition = in.readInt() != 0;
        mVersion = in.readString();
        mAppCategory = in.readString();
        mRemovable = in.readInt() != 0;
        mPushPrivilege = in.readInt() != 0;
        mNotiPrivilege = in.readInt() != 0;
        mNotDisplayable = in.readInt() != 0;
        mHideState = in.readInt() != 0;
        mChecked = in.readInt() != 0;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        this.mClassName = className;
    }

    public String getImageName() {
        return mImageName;
    }

    public String getSettingFileName() {
        return mSettingFileName;
    }

    public boolean getAppType() {
        return mAppType;
    }

    public boolean getPreloadState() {
        return mPreloadState;
    }

    public boolean getPreCheckSettingCondition() {
        return mPreCheckSettingCondition;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getAppCategory() {
        return mAppCategory;
    }

    public boolean isRemovable() {
        return mRemovable;
    }

    public boolean getPushPrivilege() {
        return mPushPrivilege;
    }

    public boolean getNotiPrivilege() {
        return mNotiPrivilege;
    }

    public boolean isNotDisplayable() {
        return mNotDisplayable;
    }

    public boolean getHideState() {
        return mHideState;
    }

    public void setHideState(boolean hideState) {
        this.mHideState = hideState;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPackageName);
        dest.writeString(mClassName);
        dest.writeString(mImageName);
        dest.writeString(mSettingFileName);
        dest.writeInt(mAppType ? 1 : 0);
        dest.writeInt(mPreloadState ? 1 : 0);
        dest.writeInt(mPreCheckSettingCondition ? 1 : 0);
        dest.writeString(mVersion);
        dest.writeString(mAppCategory);
        dest.writeInt(mRemovable ? 1 : 0);
        dest.writeInt(mPushPrivilege ? 1 : 0);
        dest.writeInt(mNotiPrivilege ? 1 : 0);
        dest.writeInt(mNotDisplayable ? 1 : 0);
        dest.writeInt(mHideState ? 1 : 0);
        dest.writeInt(mChecked ? 1 : 0);
    }

    public static final Creator<MyAppsSetup> CREATOR = new Creator<MyAppsSetup>() {
        @Override
        public MyAppsSetup createFromParcel(Parcel in) {
            return new MyAppsSetup(in);
        }

        @Override
        public MyAppsSetup[] newArray(int size) {
            return new MyAppsSetup[size];
        }
    };
}
