/*
 * Holds watch face display options, five boolean flags and an int order value, as a Parcelable for
 * AIDL transfer. Booleans travel as single bytes, 1 for true and 0 for false. The Parcel
 * constructor reads them back in the same order writeToParcel writes them, and CREATOR is the
 * entry point for that rebuild.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WatchfaceSetting implements Parcelable{
    private boolean mWatchAlwaysOn;
    private int mWatchfaceOrder;
    private boolean mHourlyChime;
    private boolean mNotiIndicator;
    private boolean mShowStatus;
    private boolean mOngoingIcon;

    /**
     * Any non-zero byte reads as true, so only the position of each byte matters. The int order
     * value sits second, between the always-on flag and the other four flags.
     */
    protected WatchfaceSetting(Parcel in) {
        mWatchAlwaysOn = in.readByte() != 0;
        mWatchfaceOrder = in.readInt();
        mHourlyChime = in.readByte() != 0;
        mNotiIndicator = in.readByte() != 0;
        mShowStatus = in.readByte() != 0;
        mOngoingIcon = in.readByte() != 0;
    }

    /**
     * Used by the framework to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<WatchfaceSetting> CREATOR = new Creator<WatchfaceSetting>() {
        @Override
        public WatchfaceSetting createFromParcel(Parcel in) {
            return new WatchfaceSetting(in);
        }

        @Override
        public WatchfaceSetting[] newArray(int size) {
            return new WatchfaceSetting[size];
        }
    };

    public boolean isWatchAlwaysOn() {
        return mWatchAlwaysOn;
    }

    public void setWatchAlwaysOn(boolean mWatchAlwaysOn) {
        this.mWatchAlwaysOn = mWatchAlwaysOn;
    }

    public int getWatchfaceOrder() {
        return mWatchfaceOrder;
    }

    public void setWatchfaceOrder(int mWatchfaceOrder) {
        this.mWatchfaceOrder = mWatchfaceOrder;
    }

    public boolean isHourlyChime() {
        return mHourlyChime;
    }

    public void setHourlyChime(boolean mHourlyChime) {
        this.mHourlyChime = mHourlyChime;
    }

    public boolean isNotiIndicator() {
        return mNotiIndicator;
    }

    public void setNotiIndicator(boolean mNotiIndicator) {
        this.mNotiIndicator = mNotiIndicator;
    }

    public boolean isShowStatus() {
        return mShowStatus;
    }

    public void setShowStatus(boolean mShowStatus) {
        this.mShowStatus = mShowStatus;
    }

    public boolean isOngoingIcon() {
        return mOngoingIcon;
    }

    public void setOngoingIcon(boolean mOngoingIcon) {
        this.mOngoingIcon = mOngoingIcon;
    }

    /**
     * Argument order is the same as the Parcel field order.
     */
    public WatchfaceSetting(boolean mWatchAlwaysOn, int mWatchfaceOrder, boolean mHourlyChime, boolean mNotiIndicator, boolean mShowStatus, boolean mOngoingIcon) {
        this.mWatchAlwaysOn = mWatchAlwaysOn;
        this.mWatchfaceOrder = mWatchfaceOrder;
        this.mHourlyChime = mHourlyChime;
        this.mNotiIndicator = mNotiIndicator;
        this.mShowStatus = mShowStatus;
        this.mOngoingIcon = mOngoingIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes byte 1 or 0. For example, always-on true and hourly chime false write
        // 1, then the order int, then 0.
        dest.writeByte((byte) (mWatchAlwaysOn ? 1 : 0));
        dest.writeInt(mWatchfaceOrder);
        dest.writeByte((byte) (mHourlyChime ? 1 : 0));
        dest.writeByte((byte) (mNotiIndicator ? 1 : 0));
        dest.writeByte((byte) (mShowStatus ? 1 : 0));
        dest.writeByte((byte) (mOngoingIcon ? 1 : 0));
    }
}
