package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A widget installed on the watch, as the watch's widgets XML lists it.
 */
public class MyWidgetsSetup implements Parcelable {
    private String mWidgetName;
    private String mAppName;
    private String mPackageName;
    private String mClassName;
    private String mImageFileName;
    private int mMaxCount;

    public MyWidgetsSetup() {
    }

    public MyWidgetsSetup(String widgetName, String appName, String packageName, String className,
            String imageFileName, int maxCount) {
        this.mWidgetName = widgetName;
        this.mAppName = appName;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mImageFileName = imageFileName;
        this.mMaxCount = maxCount;
    }

    protected MyWidgetsSetup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mWidgetName = in.readString();
        mAppName = in.readString();
        mPackageName = in.readString();
        mClassName = in.readString();
        mImageFileName = in.readString();
        mMaxCount = in.readInt();
    }

    public String getmWidgetName() {
        return mWidgetName;
    }

    public void setmWidgetName(String widgetName) {
        this.mWidgetName = widgetName;
    }

    public String getmAppName() {
        return mAppName;
    }

    public void setmAppName(String appName) {
        this.mAppName = appName;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getmClassName() {
        return mClassName;
    }

    public void setmClassName(String className) {
        this.mClassName = className;
    }

    public String getmImageFileName() {
        return mImageFileName;
    }

    public void setmImageFileName(String imageFileName) {
        this.mImageFileName = imageFileName;
    }

    public int getmMaxCount() {
        return mMaxCount;
    }

    public void setmMaxCount(int maxCount) {
        this.mMaxCount = maxCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mWidgetName);
        dest.writeString(mAppName);
        dest.writeString(mPackageName);
        dest.writeString(mClassName);
        dest.writeString(mImageFileName);
        dest.writeInt(mMaxCount);
    }

    public static final Creator<MyWidgetsSetup> CREATOR = new Creator<MyWidgetsSetup>() {
        @Override
        public MyWidgetsSetup createFromParcel(Parcel in) {
            return new MyWidgetsSetup(in);
        }

        @Override
        public MyWidgetsSetup[] newArray(int size) {
            return new MyWidgetsSetup[size];
        }
    };
}
