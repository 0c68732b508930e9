package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How much memory a clean-now request freed on the watch.
 */
public class WearableRamCleanedInfo implements Parcelable {
    private String mDeviceId;
    private int mRamCleanedSize;

    public WearableRamCleanedInfo(String deviceId, int ramCleanedSize) {
        this.mDeviceId = deviceId;
        this.mRamCleanedSize = ramCleanedSize;
    }

    protected WearableRamCleanedInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mDeviceId = in.readString();
        mRamCleanedSize = in.readInt();
    }

    public int getRamCleanedSize() {
        return mRamCleanedSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeInt(mRamCleanedSize);
    }

    public static final Creator<WearableRamCleanedInfo> CREATOR = new Creator<WearableRamCleanedInfo>() {
        @Override
        public WearableRamCleanedInfo createFromParcel(Parcel in) {
            return new WearableRamCleanedInfo(in);
        }

        @Override
        public WearableRamCleanedInfo[] newArray(int size) {
            return new WearableRamCleanedInfo[size];
        }
    };
}
