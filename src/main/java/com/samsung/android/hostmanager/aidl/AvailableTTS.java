/*
 * Carries one text-to-speech entry across processes as a Parcelable: an updateable flag, an int
 * gender code, a name and a code. writeToParcel and the Parcel constructor use the same order:
 * flag byte, gender int, name, then code.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AvailableTTS implements Parcelable {

    private boolean mUpdateable = false;
    private int mGender = 0;
    private String mName;
    private String mCode;

    protected AvailableTTS(Parcel in) {
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        mUpdateable = in.readByte() != 0;
        mGender = in.readInt();
        mName = in.readString();
        mCode = in.readString();
    }

    public static final Creator<AvailableTTS> CREATOR = new Creator<AvailableTTS>() {
        @Override
        public AvailableTTS createFromParcel(Parcel in) {
            return new AvailableTTS(in);
        }

        @Override
        public AvailableTTS[] newArray(int size) {
            return new AvailableTTS[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no plain boolean write here, so the flag goes out as one byte.
        dest.writeByte((byte) (mUpdateable ? 1 : 0));
        dest.writeInt(mGender);
        dest.writeString(mName);
        dest.writeString(mCode);
    }

    public boolean isUpdateable() {
        return mUpdateable;
    }

    public void setUpdateable(boolean mUpdateable) {
        this.mUpdateable = mUpdateable;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int mGender) {
        this.mGender = mGender;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }


    /**
     * Sets all four fields; the only other way to build an instance is through CREATOR from a
     * parcel.
     */
    public AvailableTTS(boolean updateable, int gender, String name, String code) {
        mUpdateable = updateable;
        mGender = gender;
        mName = name;
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }


}
