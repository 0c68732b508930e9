package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text-to-speech voice that can be downloaded to the watch. Gender is 1 for male, as in
 * AvailableTTS.
 */
public class DownloadableTTS implements Parcelable {
    private String mName;
    private String mCode;
    private int mGender;

    public DownloadableTTS(String name, String code, int gender) {
        this.mName = name;
        this.mCode = code;
        this.mGender = gender;
    }

    protected DownloadableTTS(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mCode = in.readString();
        mGender = in.readInt();
    }

    public String getName() {
        return mName;
    }

    public String getCode() {
        return mCode;
    }

    public int getGender() {
        return mGender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mCode);
        dest.writeInt(mGender);
    }

    public static final Creator<DownloadableTTS> CREATOR = new Creator<DownloadableTTS>() {
        @Override
        public DownloadableTTS createFromParcel(Parcel in) {
            return new DownloadableTTS(in);
        }

        @Override
        public DownloadableTTS[] newArray(int size) {
            return new DownloadableTTS[size];
        }
    };
}
