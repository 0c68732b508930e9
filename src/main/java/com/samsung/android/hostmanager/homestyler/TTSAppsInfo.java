/*
 * Holds the fields that describe one text-to-speech app package: names, version, image and setting
 * file names, installed and preload flags, and voice type. It moves them across Android Parcels.
 * The Parcel constructor and CREATOR rebuild an instance through readFromParcel. That method must
 * read values in the order writeToParcel writes them, since a Parcel holds no field names. The app
 * category is kept only in memory.
 */
package com.samsung.android.hostmanager.homestyler;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.hostmanager.log.Log;

public class TTSAppsInfo implements Parcelable {

    private static final String TAG = TTSAppsInfo.class.getName();
    private String mAppName;
    private String mPackageName;
    private String mClassName;
    private String mVersion;
    private String mImageFileName;
    private String mSettingFileName;
    /**
     * Crosses the parcel as one byte, 1 for true and 0 for false, as does mIsPreload.
     */
    private boolean mIsInstalled;
    private boolean mIsPreload;
    private String mVoiceType;
    /**
     * Set only through setAppCategory and never parceled, so a copy rebuilt from a parcel has it
     * null.
     */
    private String mAppCategory;

    /**
     * Leaves every field at its default, null or false, for the setters to fill.
     */
    public TTSAppsInfo() {
    }

    /**
     * Restores state by reading values in the exact order writeToParcel wrote them.
     */
    public TTSAppsInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Note the argument order: isInstalled comes before isPreload, and category is not set here.
     */
    public TTSAppsInfo(String appName, String packageName, String className, String version, String imageFileName,
            String settingFileName, boolean isInstalled, boolean isPreload, String voiceType) {
        this.mAppName = appName;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mVersion = version;
        this.mImageFileName = imageFileName;
        this.mSettingFileName = settingFileName;
        this.mIsInstalled = isInstalled;
        this.mIsPreload = isPreload;
        this.mVoiceType = voiceType;
    }

    public void setName(String appName) {
        mAppName = appName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public void setImageFileName(String imageFileName) {
        mImageFileName = imageFileName;
    }

    public void setSettingFileName(String settingFileName) {
        mSettingFileName = settingFileName;
    }

    public void setInstalledState(boolean installedState) {
        mIsInstalled = installedState;
    }

    public void setPreloadState(boolean preloadState) {
        mIsPreload = preloadState;
    }

    public void setVoiceType(String voiceType) {
        mVoiceType = voiceType;
    }

    public String getName() {
        return mAppName;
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

    public boolean getInstalledState() {
        return mIsInstalled;
    }

    public boolean getPreloadState() {
        return mIsPreload;
    }

    public String getVoiceType() {
        return mVoiceType;
    }

    public String getAppCategory() {
        return mAppCategory;
    }

    public void setAppCategory(String category) {
        mAppCategory = category;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Log.v(TAG, "writeToParcel..." + flags);
        out.writeString(mAppName);
        out.writeString(mPackageName);
        out.writeString(mClassName);
        out.writeString(mVersion);
        out.writeString(mImageFileName);
        out.writeString(mSettingFileName);
        out.writeByte((byte) (mIsInstalled ? 1 : 0));
        out.writeByte((byte) (mIsPreload ? 1 : 0));
        out.writeString(mVoiceType);
    }

    /**
     * Mirrors writeToParcel's order. A byte of 1 gives true and any other byte gives false, so
     * reordering either method shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        mAppName = in.readString();
        mPackageName = in.readString();
        mClassName = in.readString();
        mVersion = in.readString();
        mImageFileName = in.readString();
        mSettingFileName = in.readString();
        mIsInstalled = (in.readByte() == 1);
        mIsPreload = (in.readByte() == 1);
        mVoiceType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to unmarshal TTSAppsInfo. createFromParcel calls the
     * Parcel constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<TTSAppsInfo> CREATOR = new Parcelable.Creator<TTSAppsInfo>() {
        @Override
        public TTSAppsInfo createFromParcel(Parcel in) {
            return new TTSAppsInfo(in);
        }

        @Override
        public TTSAppsInfo[] newArray(int size) {
            return new TTSAppsInfo[size];
        }
    };
}
