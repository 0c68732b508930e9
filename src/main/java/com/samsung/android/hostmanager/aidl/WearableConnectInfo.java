package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A registered watch: the package that handles it, its connection state, id and name.
 */
public class WearableConnectInfo implements Parcelable {
    private String mPackageName;
    private int mConnectStatus;
    private String mDeviceId;
    private String mBtName;
    private boolean mSupportWearableStatus;

    public WearableConnectInfo(String packageName, int connectStatus, String deviceId, String btName,
            boolean supportWearableStatus) {
        this.mPackageName = packageName;
        this.mConnectStatus = connectStatus;
        this.mDeviceId = deviceId;
        this.mBtName = btName;
        this.mSupportWearableStatus = supportWearableStatus;
    }

    protected WearableConnectInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mPackageName = in.readString();
        mConnectStatus = in.readInt();
        mDeviceId = in.readString();
        mBtName = in.readString();
        mSupportWearableStatus = in.readInt() != 0;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getConnectStatus() {
        return mConnectStatus;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getBtName() {
        return mBtName;
    }

    public boolean isSupportWearableStatus() {
        return mSupportWearableStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeInt(mConnectStatus);
        dest.writeString(mDeviceId);
        dest.writeString(mBtName);
        dest.writeInt(mSupportWearableStatus ? 1 : 0);
    }

    public static final Creator<WearableConnectInfo> CREATOR = new Creator<WearableConnectInfo>() {
        @Override
        public WearableConnectInfo createFromParcel(Parcel in) {
            return new WearableConnectInfo(in);
        }

        @Override
        public WearableConnectInfo[] newArray(int size) {
            return new WearableConnectInfo[size];
        }
    };
}
