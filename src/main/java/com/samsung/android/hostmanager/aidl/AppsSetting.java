package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The watch's apps settings screen data, handed from the host manager to the phone's screens.
 */
public class AppsSetting implements Parcelable {

    public AppsSetting() {
    }

    protected AppsSetting(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<AppsSetting> CREATOR = new Creator<AppsSetting>() {
        @Override
        public AppsSetting createFromParcel(Parcel in) {
            return new AppsSetting(in);
        }

        @Override
        public AppsSetting[] newArray(int size) {
            return new AppsSetting[size];
        }
    };
}
