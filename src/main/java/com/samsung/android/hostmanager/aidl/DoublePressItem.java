package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice for the double press of the watch's key.
 */
public class DoublePressItem implements Parcelable {
    private String mName;
    private boolean mEnabled;

    public DoublePressItem(String name, boolean enabled) {
        this.mName = name;
        this.mEnabled = enabled;
    }

    protected DoublePressItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mEnabled = in.readInt() != 0;
    }

    public String getName() {
        return mName;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeInt(mEnabled ? 1 : 0);
    }

    public static final Creator<DoublePressItem> CREATOR = new Creator<DoublePressItem>() {
        @Override
        public DoublePressItem createFromParcel(Parcel in) {
            return new DoublePressItem(in);
        }

        @Override
        public DoublePressItem[] newArray(int size) {
            return new DoublePressItem[size];
        }
    };
}
