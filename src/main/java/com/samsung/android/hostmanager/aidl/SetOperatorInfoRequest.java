/*
 * Carries a slot index and six strings for an operator-info request across a Binder call as a
 * Parcelable. writeToParcel writes the int first and then the strings in a fixed order, and both
 * the Parcel constructor and readFromParcel read them back in exactly that order. Any field that
 * is added or moved must therefore change all three methods together. After construction, only the
 * slot index can be changed.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SetOperatorInfoRequest implements Parcelable {

    private int mSlotIndex;
    private String mPrimaryMcc;
    private String mPrimaryMnc;
    private String mOperatorData;
    private String mGMAppName;
    private String mGMVersion;
    private String mSecondaryDeviceNickName;

    public SetOperatorInfoRequest( int slotIndex, String mcc, String mnc, String operatorData, String name, String version, String nickName) {
        mSlotIndex = slotIndex;
        mPrimaryMcc = mcc;
        mPrimaryMnc = mnc;
        mOperatorData = operatorData;
        mGMAppName = name;
        mGMVersion = version;
        mSecondaryDeviceNickName = nickName;
    }

    /**
     * CREATOR uses this constructor to rebuild a request, and a string written as null comes back
     * as null.
     */
    protected SetOperatorInfoRequest(Parcel in) {
        mSlotIndex = in.readInt();
        mPrimaryMcc = in.readString();
        mPrimaryMnc = in.readString();
        mOperatorData = in.readString();
        mGMAppName = in.readString();
        mGMVersion = in.readString();
        mSecondaryDeviceNickName = in.readString();
    }

    /**
     * Refills an existing object from the layout that writeToParcel produces and overwrites every
     * field. The Parcel must be positioned at the start of a record written by that method, or
     * each read lands on the wrong value.
     */
    public void readFromParcel(Parcel in) {
        mSlotIndex = in.readInt();
        mPrimaryMcc = in.readString();
        mPrimaryMnc = in.readString();
        mOperatorData = in.readString();
        mGMAppName = in.readString();
        mGMVersion = in.readString();
        mSecondaryDeviceNickName = in.readString();
    }

    public int getSlotIndex() {
        return mSlotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        mSlotIndex = slotIndex;
    }

    public String getPrimaryMcc() {
        return mPrimaryMcc;
    }

    public String getPrimaryMnc() {
        return mPrimaryMnc;
    }

    public String getOperatorData() {
        return mOperatorData;
    }

    public String getGMAppName() {
        return mGMAppName;
    }

    public String getGMVersion() {
        return mGMVersion;
    }

    public String getSecondaryDeviceNickName() {
        return mSecondaryDeviceNickName;
    }

    @Override
    public int describeContents() {
        // Returns zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSlotIndex);
        dest.writeString(mPrimaryMcc);
        dest.writeString(mPrimaryMnc);
        dest.writeString(mOperatorData);
        dest.writeString(mGMAppName);
        dest.writeString(mGMVersion);
        dest.writeString(mSecondaryDeviceNickName);
    }

    /**
     * Binder rebuilds requests through CREATOR, while newArray only allocates an array of the
     * given size with every slot null.
     */
    public static final Creator<SetOperatorInfoRequest> CREATOR = new Creator<SetOperatorInfoRequest>() {
        @Override
        public SetOperatorInfoRequest createFromParcel(Parcel in) {
            return new SetOperatorInfoRequest(in);
        }

        @Override
        public SetOperatorInfoRequest[] newArray(int size) {
            return new SetOperatorInfoRequest[size];
        }
    };
}
