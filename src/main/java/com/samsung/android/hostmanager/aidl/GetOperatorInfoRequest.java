/*
 * Carries an int slot index and two strings, mPrimaryMcc and mPrimaryMnc, through an Android
 * Parcel. writeToParcel writes int, string, string. Both the protected Parcel constructor and
 * readFromParcel read them back in that order. The constructor builds a new instance, while
 * readFromParcel overwrites an existing one, so all three must change together. Only the slot
 * index has a setter.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class GetOperatorInfoRequest implements android.os.Parcelable {

    /**
     * The index is not range-checked anywhere here; any int, negative values included, is stored
     * and parceled.
     */
    private int mSlotIndex;
    private String mPrimaryMcc;
    private String mPrimaryMnc;

    public GetOperatorInfoRequest(int slotIndex,
                                  String primaryMcc, String primaryMnc) {
        this.mSlotIndex = slotIndex;
        this.mPrimaryMcc = primaryMcc;
        this.mPrimaryMnc = primaryMnc;
    }

    /**
     * Reads in the order writeToParcel writes. The int must come first, or readInt would consume
     * string data.
     */
    protected GetOperatorInfoRequest(android.os.Parcel in) {
        this.mSlotIndex = in.readInt();
        this.mPrimaryMcc = in.readString();
        this.mPrimaryMnc = in.readString();
    }

    /**
     * Repeats the constructor's reads on an existing instance and replaces all three fields. It
     * must be kept in the same order as writeToParcel and the constructor.
     */
    public void readFromParcel(android.os.Parcel in) {
        this.mSlotIndex = in.readInt();
        this.mPrimaryMcc = in.readString();
        this.mPrimaryMnc = in.readString();
    }

    public int getSlotIndex() {
        return mSlotIndex;
    }


    public void setSlotIndex(int slotIndex) {
        // Changes only the slot index; the two strings keep their constructed or unparceled
        // values.
        this.mSlotIndex = slotIndex;
    }

    public String getPrimaryMcc() {
        return mPrimaryMcc;
    }

    public String getPrimaryMnc() {
        return mPrimaryMnc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Wire order is int, then two strings. It is shared with both readers above.
        dest.writeInt(this.mSlotIndex);
        dest.writeString(this.mPrimaryMcc);
        dest.writeString(this.mPrimaryMnc);
    }

    public static final Creator<GetOperatorInfoRequest> CREATOR = new Creator<GetOperatorInfoRequest>() {
        @Override
        public GetOperatorInfoRequest createFromParcel(Parcel in) {
            return new GetOperatorInfoRequest(in);
        }

        @Override
        public GetOperatorInfoRequest[] newArray(int size) {
            return new GetOperatorInfoRequest[size];
        }
    };
}
