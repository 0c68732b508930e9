package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text-to-speech engine of the watch, as the watch's TTS XML lists it.
 */
public class TTSSetup implements Parcelable {
    private String mName;
    private String mPackageName;
    private String mClassName;
    private String mVersion;
    private String mImageFileName;
    private String mSettingFileName;
    private boolean mInstalledState;
    private boolean mPreloadState;
    private String mVoiceType;
    private String mAppCategory;

    public TTSSetup(String name, String packageName, String className, String version, String imageFileName,
            String settingFileName, boolean installedState, boolean preloadState, String voiceType,
            String appCategory) {
        this.mName = name;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mVersion = version;
        this.mImageFileName = imageFileName;
        this.mSettingFileName = settingFileName;
        this.mInstalledState = installedState;
        this.mPreloadState = preloadState;
        this.mVoiceType = voiceType;
        this.mAppCategory = appCategory;
    }

    protected TTSSetup(Parcel in) {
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
        mInstalledState = in.readInt() != 0;
        mPreloadState = in.readInt() != 0;
        mVoiceType = in.readString();
        mAppCategory = in.readString();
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

    public boolean getInstalledState() {
        return mInstalledState;
    }

    public boolean getPreloadState() {
        return mPreloadState;
    }

    public String getVoiceType() {
        return mVoiceType;
    }

    public String getAppCategory() {
        return mAppCategory;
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
        dest.writeInt(mInstalledState ? 1 : 0);
        dest.writeInt(mPreloadState ? 1 : 0);
        dest.writeString(mVoiceType);
        dest.writeString(mAppCategory);
    }

    public static final Creator<TTSSetup> CREATOR = new Creator<TTSSetup>() {
        @Override
        public TTSSetup createFromParcel(Parcel in) {
            return new TTSSetup(in);
        }

        @Override
        public TTSSetup[] newArray(int size) {
            return new TTSSetup[size];
        }
    };
}
