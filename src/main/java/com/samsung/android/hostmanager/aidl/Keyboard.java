package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A keyboard of the watch and whether it is active.
 */
public class Keyboard implements Parcelable {
    private String mName;
    private String mUuid;
    private boolean mActivate;

    public Keyboard(String name, String uuid, boolean activate) {
        this.mName = name;
        this.mUuid = uuid;
        this.mActivate = activate;
    }

    protected Keyboard(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mUuid = in.readString();
        mActivate = in.readInt() != 0;
    }

    public String getName() {
        return mName;
    }

    public String getUuid() {
        return mUuid;
    }

    public boolean isActivate() {
        return mActivate;
    }

    public void setActivate(boolean activate) {
        this.mActivate = activate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mUuid);
        dest.writeInt(mActivate ? 1 : 0);
    }

    public static final Creator<Keyboard> CREATOR = new Creator<Keyboard>() {
        @Override
        public Keyboard createFromParcel(Parcel in) {
            return new Keyboard(in);
        }

        @Override
        public Keyboard[] newArray(int size) {
            return new Keyboard[size];
        }
    };
}
