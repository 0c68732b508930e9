package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A font installed on the watch, as the watch's fonts XML lists it.
 */
public class FontsSetup implements Parcelable {
    private String mName;
    private String mPackageName;
    private String mClassName;
    private String mImageName;
    private String mSettingFileName;
    private boolean mPreloadState;
    private String mVersion;
    private boolean mShownState;
    private String mFamilyName;
    private String mAppCategory;
    private boolean mChecked;

    public FontsSetup(String name, String packageName, String className, String imageName,
            String settingFileName, boolean preloadState, String version, boolean shownState,
            String familyName, String appCategory) {
        this.mName = name;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mImageName = imageName;
        this.mSettingFileName = settingFileName;
        this.mPreloadState = preloadState;
        this.mVersion = version;
        this.mShownState = shownState;
        this.mFamilyName = familyName;
        this.mAppCategory = appCategory;
    }

    protected FontsSetup(Parcel in) {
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
        mPreloadState = in.readInt() != 0;
        mVersion = in.readString();
        mShownState = in.readInt() != 0;
        mFamilyName = in.readString();
        mAppCategory = in.readString();
        mChecked = in.readInt() != 0;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getImageName() {
        return mImageName;
    }

    public String getSettingFileName() {
        return mSettingFileName;
    }

    public boolean getPreloadState() {
        return mPreloadState;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean getShownState() {
        return mShownState;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public String getAppCategory() {
        return mAppCategory;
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
        dest.writeInt(mPreloadState ? 1 : 0);
        dest.writeString(mVersion);
        dest.writeInt(mShownState ? 1 : 0);
        dest.writeString(mFamilyName);
        dest.writeString(mAppCategory);
        dest.writeInt(mChecked ? 1 : 0);
    }

    public static final Creator<FontsSetup> CREATOR = new Creator<FontsSetup>() {
        @Override
        public FontsSetup createFromParcel(Parcel in) {
            return new FontsSetup(in);
        }

        @Override
        public FontsSetup[] newArray(int size) {
            return new FontsSetup[size];
        }
    };
}
