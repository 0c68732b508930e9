package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Service state of one secondary device (by ICCID) in a check-service-status answer.
 */
public class CheckServiceData implements Parcelable {
    private String mSecondaryDeviceIccid;
    private String mSubscriptionStatus;
    private String mServiceStatus;
    private String mCallForkStatus;
    private String mMsgSyncStatus;
    private String mLogSyncStatus;

    public CheckServiceData() {
    }

    protected CheckServiceData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mSecondaryDeviceIccid = in.readString();
        mSubscriptionStatus = in.readString();
        mServiceStatus = in.readString();
        mCallForkStatus = in.readString();
        mMsgSyncStatus = in.readString();
        mLogSyncStatus = in.readString();
    }

    public String getSecondaryDeviceIccid() {
        return mSecondaryDeviceIccid;
    }

    public void setSecondaryDeviceIccid(String secondaryDeviceIccid) {
        this.mSecondaryDeviceIccid = secondaryDeviceIccid;
    }

    public String getSubscriptionStatus() {
        return mSubscriptionStatus;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.mSubscriptionStatus = subscriptionStatus;
    }

    public String getServiceStatus() {
        return mServiceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.mServiceStatus = serviceStatus;
    }

    public String getCallForkStatus() {
        return mCallForkStatus;
    }

    public void setCallForkStatus(String callForkStatus) {
        this.mCallForkStatus = callForkStatus;
    }

    public String getMsgSyncStatus() {
        return mMsgSyncStatus;
    }

    public void setMsgSyncStatus(String msgSyncStatus) {
        this.mMsgSyncStatus = msgSyncStatus;
    }

    public String getLogSyncStatus() {
        return mLogSyncStatus;
    }

    public void setLogSyncStatus(String logSyncStatus) {
        this.mLogSyncStatus = logSyncStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSecondaryDeviceIccid);
        dest.writeString(mSubscriptionStatus);
        dest.writeString(mServiceStatus);
        dest.writeString(mCallForkStatus);
        dest.writeString(mMsgSyncStatus);
        dest.writeString(mLogSyncStatus);
    }

    public static final Creator<CheckServiceData> CREATOR = new Creator<CheckServiceData>() {
        @Override
        public CheckServiceData createFromParcel(Parcel in) {
            return new CheckServiceData(in);
        }

        @Override
        public CheckServiceData[] newArray(int size) {
            return new CheckServiceData[size];
        }
    };
}
