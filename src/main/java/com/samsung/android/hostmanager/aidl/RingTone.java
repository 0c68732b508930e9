package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A ringtone of the watch, and whether the user added it.
 */
public class RingTone implements Parcelable {
    private String mName;
    private String mUserTone;

    public RingTone(String name, String userTone) {
        this.mName = name;
        this.mUserTone = userTone;
    }

    protected RingTone(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mUserTone = in.readString();
    }

    public String getName() {
        return mName;
    }

    public String getUserTone() {
        return mUserTone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mUserTone);
    }

    public static final Creator<RingTone> CREATOR = new Creator<RingTone>() {
        @Override
        public RingTone createFromParcel(Parcel in) {
            return new RingTone(in);
        }

        @Override
        public RingTone[] newArray(int size) {
            return new RingTone[size];
        }
    };
}
