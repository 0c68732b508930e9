package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An input method installed on the watch, as the watch's IME XML lists it.
 */
public class IMESetup implements Parcelable {
    private String mName;
    private String mPackageName;
    private String mClassName;
    private String mVersion;
    private String mImageFileName;
    private String mSettingFileName;
    private boolean mShown;
    private String mAppCategory;
    private boolean mPreloadState;
    private boolean mChecked;

    public IMESetup(String name, String packageName, String className, String version, String imageFileName,
            String settingFileName, boolean shown, String appCategory, boolean preloadState) {
        this.mName = name;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mVersion = version;
        this.mImageFileName = imageFileName;
        this.mSettingFileName = settingFileName;
        this.mShown = shown;
        this.mAppCategory = appCategory;
        this.mPreloadState = preloadState;
    }

    protected IMESetup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mPackageName = in.readString();
        mClassName = in.readString();
        mVersion = in.readString();
        mImageFileName = in.readString();
        mSettingFileName = in.readString();
        mShown = in.readInt() != 0;
        mAppCategory = in.readString();
        mPreloadState = in.readInt() != 0;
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

    public String getVersion() {
        return mVersion;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public String getSettingFileName() {
        return mSettingFileName;
    }

    public String getAppCategory() {
        return mAppCategory;
    }

    public boolean getPreloadState() {
        return mPreloadState;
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
        dest.writeString(mVersion);
        dest.writeString(mImageFileName);
        dest.writeString(mSettingFileName);
        dest.writeInt(mShown ? 1 : 0);
        dest.writeString(mAppCategory);
        dest.writeInt(mPreloadState ? 1 : 0);
        dest.writeInt(mChecked ? 1 : 0);
    }

    public static final Creator<IMESetup> CREATOR = new Creator<IMESetup>() {
        @Override
        public IMESetup createFromParcel(Parcel in) {
            return new IMESetup(in);
        }

        @Override
        public IMESetup[] newArray(int size) {
            return new IMESetup[size];
        }
    };
}
