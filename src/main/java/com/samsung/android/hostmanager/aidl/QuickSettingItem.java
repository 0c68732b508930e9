package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the watch's quick settings, handed from the host manager to the phone's screens.
 */
public class QuickSettingItem implements Parcelable {

    public QuickSettingItem() {
    }

    protected QuickSettingItem(Parcel in) {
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

    public static final Creator<QuickSettingItem> CREATOR = new Creator<QuickSettingItem>() {
        @Override
        public QuickSettingItem createFromParcel(Parcel in) {
            return new QuickSettingItem(in);
        }

        @Override
        public QuickSettingItem[] newArray(int size) {
            return new QuickSettingItem[size];
        }
    };
}
