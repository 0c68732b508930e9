package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How many notifications one package of one user has received.
 */
public class ReceivedNotificationCountByPackage implements Parcelable {
    private int mUserId;
    private String mPackageName;
    private int mReceivedTotalCount;

    public ReceivedNotificationCountByPackage(int userId, String packageName, int receivedTotalCount) {
        this.mUserId = userId;
        this.mPackageName = packageName;
        this.mReceivedTotalCount = receivedTotalCount;
    }

    protected ReceivedNotificationCountByPackage(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mUserId = in.readInt();
        mPackageName = in.readString();
        mReceivedTotalCount = in.readInt();
    }

    public int getUserId() {
        return mUserId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getReceivedTotalCount() {
        return mReceivedTotalCount;
    }

    /**
     * The user id must match; the package name matches ignoring case.
     */
    public boolean isSamePackage(int userId, String packageName) {
        return this.mUserId == userId && this.mPackageName.equalsIgnoreCase(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mUserId);
        dest.writeString(mPackageName);
        dest.writeInt(mReceivedTotalCount);
    }

    public static final Creator<ReceivedNotificationCountByPackage> CREATOR = new Creator<ReceivedNotificationCountByPackage>() {
        @Override
        public ReceivedNotificationCountByPackage createFromParcel(Parcel in) {
            return new ReceivedNotificationCountByPackage(in);
        }

        @Override
        public ReceivedNotificationCountByPackage[] newArray(int size) {
            return new ReceivedNotificationCountByPackage[size];
        }
    };
}
