package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The watch's battery level, charging state and remaining time for the battery card.
 */
public class BatteryCardBatteryInformation implements Parcelable {
    private String mBatteryLevel;
    private int mBatteryCharge;
    private int mRemainingTime;

    public BatteryCardBatteryInformation(String batteryLevel, int batteryCharge, int remainingTime) {
        this.mBatteryLevel = batteryLevel;
        this.mBatteryCharge = batteryCharge;
        this.mRemainingTime = remainingTime;
    }

    protected BatteryCardBatteryInformation(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mBatteryLevel = in.readString();
        mBatteryCharge = in.readInt();
        mRemainingTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBatteryLevel);
        dest.writeInt(mBatteryCharge);
        dest.writeInt(mRemainingTime);
    }

    public static final Creator<BatteryCardBatteryInformation> CREATOR = new Creator<BatteryCardBatteryInformation>() {
        @Override
        public BatteryCardBatteryInformation createFromParcel(Parcel in) {
            return new BatteryCardBatteryInformation(in);
        }

        @Override
        public BatteryCardBatteryInformation[] newArray(int size) {
            return new BatteryCardBatteryInformation[size];
        }
    };
}
