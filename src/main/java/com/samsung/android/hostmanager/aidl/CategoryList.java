/*
 * Describes one category entry and moves it across processes as a Parcelable. The entry holds an
 * app name, an app ID, an image name, a download flag and a show-only-if-preloaded flag.
 * writeToParcel writes the three strings, then two flag bytes. The Parcel constructor reads them
 * back in that order, and readFromParcel does the same to refill an existing instance, such as one
 * made with the empty constructor.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class CategoryList implements Parcelable {

    private static final String TAG = CategoryList.class.getSimpleName();
    public static final String TAG_APP_NAME = "AppName";
    public static final String TAG_CLASS_NAME = "ClassName";
    public static final String TAG_IMAGE_FILE_NAME = "ImageFileName";
    public static final String TAG_DOWNLOAD = "DownLoad";
    public static final String TAG_PACKAGE_NAME = "PackageName";
    private String mAppName;
    private String mAppId;
    private String mImageName;
    private boolean mIsDownload;
    private boolean mShowOnlyIfPreloaded;

    protected CategoryList(Parcel in) {
        mAppName = in.readString();
        mAppId = in.readString();
        mImageName = in.readString();
        // Only a byte of exactly 1 counts as true, which matches the 1 or 0 that writeToParcel
        // writes.
        mIsDownload = in.readByte() == 1;
        mShowOnlyIfPreloaded = in.readByte() == 1;
    }

    public static final Creator<CategoryList> CREATOR = new Creator<CategoryList>() {
        @Override
        public CategoryList createFromParcel(Parcel in) {
            return new CategoryList(in);
        }

        @Override
        public CategoryList[] newArray(int size) {
            return new CategoryList[size];
        }
    };

    /**
     * Leaves mShowOnlyIfPreloaded false. Like the five-argument constructor, it logs the fields
     * after setting them.
     */
    public CategoryList(String appName, String appId, String imageName, boolean isDownload) {
        mAppName = appName;
        mAppId = appId;
        mImageName = imageName;
        mIsDownload = isDownload;
        printCategoryInfo();
    }

    public CategoryList(String appName, String appId, String imageName, boolean isDownload, boolean showOnlyIfPreloaded) {
        mAppName = appName;
        mAppId = appId;
        mImageName = imageName;
        mIsDownload = isDownload;
        mShowOnlyIfPreloaded = showOnlyIfPreloaded;
        printCategoryInfo();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppName);
        dest.writeString(mAppId);
        dest.writeString(mImageName);
        // The two flags are written as single bytes after the strings; both readers expect them in
        // this position and order.
        dest.writeByte((byte) (mIsDownload ? 1 : 0));
        dest.writeByte((byte) (mShowOnlyIfPreloaded ? 1 : 0));
    }

    public void printCategoryInfo() {
        Log.d(TAG, "mAppName: " + mAppName);
        Log.d(TAG, "mAppId: " + mAppId);
        Log.d(TAG, "mImageName: " + mImageName);
        Log.d(TAG, "mIsDownload: " + mIsDownload);
        Log.d(TAG, "mShowOnlyIfPreloaded: " + mShowOnlyIfPreloaded);
    }

    public CategoryList() {

    }

    /**
     * Must read in the same order as the Parcel constructor, and is final so subclasses cannot
     * change that order.
     */
    public final void readFromParcel(Parcel in) {
        mAppName = in.readString();
        mAppId = in.readString();
        mImageName = in.readString();
        mIsDownload = (in.readByte() == 1);
        mShowOnlyIfPreloaded = (in.readByte() == 1);
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setImageName(String imageName) {
        mImageName = imageName;
    }

    /**
     * Sets the same mIsDownload flag that the constructors set and that getDownloadWatchFace
     * returns.
     */
    public void setDownloadWatchFace(boolean isDownload) {
        mIsDownload = isDownload;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getImageName() {
        return mImageName;
    }

    public boolean getDownloadWatchFace() {
        return mIsDownload;
    }

    /**
     * There is no setter for this flag; only the five-argument constructor or a parcel read sets
     * it.
     */
    public boolean getShowOnlyWhenPreloaded() {
        return mShowOnlyIfPreloaded;
    }

}
