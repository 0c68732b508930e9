package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Position of one app in the watch's app order, by package and class name.
 */
public class AppsOrderSetup implements Parcelable {
    private String mPackageName;
    private String mClassName;

    public AppsOrderSetup(String packageName, String className) {
        this.mPackageName = packageName;
        this.mClassName = className;
    }

    protected AppsOrderSetup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mPackageName = in.readString();
        mClassName = in.readString();
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeString(mClassName);
    }

    public static final Creator<AppsOrderSetup> CREATOR = new Creator<AppsOrderSetup>() {
        @Override
        public AppsOrderSetup createFromParcel(Parcel in) {
            return new AppsOrderSetup(in);
        }

        @Override
        public AppsOrderSetup[] newArray(int size) {
            return new AppsOrderSetup[size];
        }
    };
}
