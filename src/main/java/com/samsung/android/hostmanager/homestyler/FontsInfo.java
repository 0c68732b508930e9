/*
 * Holds the fields that describe one font package: names, image and setting file names, version,
 * family name and two flags. It moves them across Android Parcels. writeToParcel and
 * readFromParcel must keep the same field order, because Parcel data carries no field names.
 * CREATOR and the Parcel constructor rebuild an instance through readFromParcel. Some interface
 * methods return a fixed value or throw instead of reading stored data.
 */
package com.samsung.android.hostmanager.homestyler;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.hostmanager.br.BPackageInfo;
import com.samsung.android.hostmanager.log.Log;

public class FontsInfo implements Parcelable, BPackageInfo {

    private static final String TAG = FontsInfo.class.getName();
    private String mFontName;
    private String mPackageName;
    private String mClassName;
    private String mFontImageName;
    private String mSettingFileName;
    private String mVersion;
    /**
     * Crosses the parcel as one byte, 1 for true and 0 for false, as does mShownState.
     */
    private boolean mPreloadFont;
    private boolean mShownState;
    private String mFamilyName;
    /**
     * Set only through setAppCategory and never written to or read from a parcel, so an instance
     * rebuilt through CREATOR has it null.
     */
    private String mAppCategory;

    /**
     * Leaves every field at its default, null or false, for filling later through the setters.
     */
    public FontsInfo() {
    }

    /**
     * Restores state by reading values in the exact order writeToParcel wrote them.
     */
    public FontsInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Note the argument order: preloadFont comes before version, and app category is not set here.
     */
    public FontsInfo(String fontName, String packageName, String className, String fontImageName, String settingFileName,
            boolean preloadFont, String version, boolean shownState, String familyName) {
        this.mFontName = fontName;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mFontImageName = fontImageName;
        this.mSettingFileName = settingFileName;
        this.mPreloadFont = preloadFont;
        this.mVersion = version;
        this.mShownState = shownState;
        this.mFamilyName = familyName;
    }

    public void setName(String fontName) {
        mFontName = fontName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void setImageName(String fontImageName) {
        mFontImageName = fontImageName;
    }

    public void setSettingFileName(String settingFileName) {
        mSettingFileName = settingFileName;
    }

    @Override
    public void setPreloadState(boolean preloadFont) {
        mPreloadFont = preloadFont;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    @Override
    public void setShownState(boolean shownState) {
        mShownState = shownState;
    }

    public void setFamilyName(String familyName) {
        mFamilyName = familyName;
    }

    @Override
    public String getName() {
        return mFontName;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getClassName() {
        return mClassName;
    }

    @Override
    public String getImageName() {
        return mFontImageName;
    }

    @Override
    public String getSettingFileName() {
        return mSettingFileName;
    }

    @Override
    public boolean getPreloadState() {
        return mPreloadFont;
    }

    public String getVersion() {
        return mVersion;
    }

    @Override
    public boolean getShownState() {
        return mShownState;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    /**
     * Returns a fixed string, not a stored value.
     */
    @Override
    public String getGroup() {
        return "unused";
    }

    /**
     * Always throws IllegalStateException, so callers must not ask a font entry for this value.
     */
    public String getExplain() {
        throw new IllegalStateException();
    }

    /**
     * Always throws IllegalStateException, so callers must not ask a font entry for its app type.
     */
    @Override
    public boolean getAppType() {
        throw new IllegalStateException();
    }

    /**
     * Writes nine values in a fixed order: five strings, the preload byte, the version, the shown
     * byte, then the family name. The flags argument only appears in the log line.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Log.v(TAG, "writeToParcel..." + flags);
        out.writeString(mFontName);
        out.writeString(mPackageName);
        out.writeString(mClassName);
        out.writeString(mFontImageName);
        out.writeString(mSettingFileName);
        out.writeByte((byte) (mPreloadFont ? 1 : 0));
        out.writeString(mVersion);
        out.writeByte((byte) (mShownState ? 1 : 0));
        out.writeString(mFamilyName);
    }

    /**
     * Reads in the same order writeToParcel writes. A byte of 1 maps to true and any other byte
     * maps to false. Being final, subclasses cannot change what the Parcel constructor runs.
     */
    public final void readFromParcel(Parcel in) {
        mFontName = in.readString();
        mPackageName = in.readString();
        mClassName = in.readString();
        mFontImageName = in.readString();
        mSettingFileName = in.readString();
        mPreloadFont = in.readByte() == 1;
        mVersion = in.readString();
        mShownState = in.readByte() == 1;
        mFamilyName = in.readString();
    }

    @Override
    public String getAppCategory() {
        return mAppCategory;
    }

    public void setAppCategory(String category) {
        mAppCategory = category;
    }

    /**
     * Returns 0 because no file descriptors or other special objects are flattened into the
     * parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to unmarshal FontsInfo. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<FontsInfo> CREATOR = new Parcelable.Creator<FontsInfo>() {
        @Override
        public FontsInfo createFromParcel(Parcel parcel) {
            return new FontsInfo(parcel);
        }

        @Override
        public FontsInfo[] newArray(int size) {
            return new FontsInfo[size];
        }
    };
}
