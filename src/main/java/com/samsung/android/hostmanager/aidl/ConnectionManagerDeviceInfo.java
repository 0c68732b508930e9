package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A watch known to the connection manager: its Bluetooth address, name and class of device, and
 * whether it is bonded and connected.
 */
public class ConnectionManagerDeviceInfo implements Parcelable {
    private String mDeviceAddress;
    private String mDeviceName;
    private int mDeviceClass;
    private boolean mBonded;
    private boolean mConnected;

    public ConnectionManagerDeviceInfo() {
    }

    protected ConnectionManagerDeviceInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mDeviceAddress = in.readString();
        mDeviceName = in.readString();
        mDeviceClass = in.readInt();
        mBonded = in.readInt() != 0;
        mConnected = in.readInt() != 0;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void setConnectionManagerDeviceInfo(String deviceAddress, String deviceName, int deviceClass, boolean bonded,
            boolean connected) {
        this.mDeviceAddress = deviceAddress;
        this.mDeviceName = deviceName;
        this.mDeviceClass = deviceClass;
        this.mBonded = bonded;
        this.mConnected = connected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceAddress);
        dest.writeString(mDeviceName);
        dest.writeInt(mDeviceClass);
        dest.writeInt(mBonded ? 1 : 0);
        dest.writeInt(mConnected ? 1 : 0);
    }

    public static final Creator<ConnectionManagerDeviceInfo> CREATOR = new Creator<ConnectionManagerDeviceInfo>() {
        @Override
        public ConnectionManagerDeviceInfo createFromParcel(Parcel in) {
            return new ConnectionManagerDeviceInfo(in);
        }

        @Override
        public ConnectionManagerDeviceInfo[] newArray(int size) {
            return new ConnectionManagerDeviceInfo[size];
        }
    };
}
