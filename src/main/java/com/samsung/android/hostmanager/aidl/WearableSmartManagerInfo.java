package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The watch's battery, storage and memory as its smart manager reports them.
 */
public class WearableSmartManagerInfo implements Parcelable {
    private String mDeviceID;
    private String mBatteryLevel;
    private int mChargingMode;
    private int mRemainTime;
    private String mStorageTotal;
    private String mStorageUsed;
    private String mStorageRemain;
    private int mRamTotal;
    private int mRamUsed;
    private int mRamRemain;

    public WearableSmartManagerInfo(String deviceID, String batteryLevel, int chargingMode, int remainTime,
            String storageTotal, String storageUsed, String storageRemain, int ramTotal, int ramUsed,
            int ramRemain) {
        this.mDeviceID = deviceID;
        this.mBatteryLevel = batteryLevel;
        this.mChargingMode = chargingMode;
        this.mRemainTime = remainTime;
        this.mStorageTotal = storageTotal;
        this.mStorageUsed = storageUsed;
        this.mStorageRemain = storageRemain;
        this.mRamTotal = ramTotal;
        this.mRamUsed = ramUsed;
        this.mRamRemain = ramRemain;
    }

    protected WearableSmartManagerInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mDeviceID = in.readString();
        mBatteryLevel = in.readString();
        mChargingMode = in.readInt();
        mRemainTime = in.readInt();
        mStorageTotal = in.readString();
        mStorageUsed = in.readString();
        mStorageRemain = in.readString();
        mRamTotal = in.readInt();
        mRamUsed = in.readInt();
        mRamRemain = in.readInt();
    }

    public String getBatteryLevel() {
        return mBatteryLevel;
    }

    public int getChargingMode() {
        return mChargingMode;
    }

    public int getRemainTime() {
        return mRemainTime;
    }

    public String getStorageTotal() {
        return mStorageTotal;
    }

    public String getStorageUsed() {
        return mStorageUsed;
    }

    public int getRamTotal() {
        return mRamTotal;
    }

    public int getRamUsed() {
        return mRamUsed;
    }

    public int getRamRemain() {
        return mRamRemain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceID);
        dest.writeString(mBatteryLevel);
        dest.writeInt(mChargingMode);
        dest.writeInt(mRemainTime);
        dest.writeString(mStorageTotal);
        dest.writeString(mStorageUsed);
        dest.writeString(mStorageRemain);
        dest.writeInt(mRamTotal);
        dest.writeInt(mRamUsed);
        dest.writeInt(mRamRemain);
    }

    public static final Creator<WearableSmartManagerInfo> CREATOR = new Creator<WearableSmartManagerInfo>() {
        @Override
        public WearableSmartManagerInfo createFromParcel(Parcel in) {
            return new WearableSmartManagerInfo(in);
        }

        @Override
        public WearableSmartManagerInfo[] newArray(int size) {
            return new WearableSmartManagerInfo[size];
        }
    };
}
