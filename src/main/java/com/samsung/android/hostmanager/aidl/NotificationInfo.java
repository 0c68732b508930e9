/*
 * Carries per-device notification parameters (device id and type, app id, a byte limit, a
 * component int array and two flags) across processes as a Parcelable. readFromParcel reads them
 * back in the exact order that writeToParcel writes them, including an explicit array length.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationInfo implements Parcelable {
    private String mDeviceID;
    private String mDeviceType;
    private int mAppId;
    private int mMaxByte;
    private int[] mComponent;
    private boolean mShowWhileUsingPhone;
    private boolean mIsGearOnHand;

    /**
     * Named indexes 0 to 3 for the kinds of notification content.
     */
    public static final int TITLE = 0;
    public static final int TIME = 1;
    public static final int BODY = 2;
    public static final int THUMBNAIL = 3;

    public NotificationInfo(String deviceID, String deviceType, int appId, int maxByte, 
    						int[] component, boolean showWhileUsingPhone, boolean bIsGearOnHand){
        mDeviceID = deviceID;
        mDeviceType = deviceType;
        mAppId = appId;
        mMaxByte = maxByte;
        mComponent = component;
        mShowWhileUsingPhone = showWhileUsingPhone;
        mIsGearOnHand = bIsGearOnHand;
    }

    /**
     * Leaves mComponent null; it must be set before writeToParcel, which reads its length.
     */
    public NotificationInfo(){}
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by CREATOR; every field comes from the parcel.
     */
    protected NotificationInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceID);
        dest.writeString(mDeviceType);
        dest.writeInt(mAppId);
        dest.writeInt(mMaxByte);
        // An explicit length goes before the array, and writeIntArray adds its own length prefix
        // as well. The reader uses the first value to size the array, and readIntArray then needs
        // its prefix to equal that size.
        dest.writeInt(mComponent.length);
        dest.writeIntArray(mComponent);
        dest.writeByte((byte) (mShowWhileUsingPhone ? 1 : 0));      // if showWhileUsingPhone : (byte) 1
        dest.writeByte((byte) (mIsGearOnHand ? 1 : 0));
    }

    public void readFromParcel(Parcel source) {
        this.mDeviceID = source.readString();
        this.mDeviceType = source.readString();
        this.mAppId = source.readInt();
        this.mMaxByte = source.readInt();
        // Allocates the array from the explicit length so readIntArray can fill it in place; a
        // three-element component on the write side yields a new int[3] here.
        int length = source.readInt();
        this.mComponent = new int[length];
        source.readIntArray(mComponent);
        // Only byte 1 reads as true.
        this.mShowWhileUsingPhone = (source.readByte() == 1);
        this.mIsGearOnHand = (source.readByte() == 1);
    }

    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        public NotificationInfo createFromParcel(Parcel source) {
            return new NotificationInfo(source);
        }

        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    public String getDeviceId() {
        return mDeviceID;
    }

    public void setDeviceId(String deviceID) {
        this.mDeviceID = deviceID;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int appId) {
        this.mAppId = appId;
    }

    public int getMaxByte() {
        return mMaxByte;
    }

    public void setMaxByte(int maxByte) {
        this.mMaxByte = maxByte;
    }

    public int[] getComponent() {
        return mComponent;
    }

    public void setComponent(int[] component) {
        this.mComponent = component;
    }

    public boolean getShowWhileUsingPhone() {
        return mShowWhileUsingPhone;
    }

    public void setShowWhileUsingPhone(boolean showWhileUsingPhone) {
        this.mShowWhileUsingPhone = showWhileUsingPhone;
    }

    public boolean getIsGearOnHand() {
        return mIsGearOnHand;
    }

    public void setIsGearOnHand(boolean isGearOnHand) {
        this.mIsGearOnHand = isGearOnHand;
    }
}
