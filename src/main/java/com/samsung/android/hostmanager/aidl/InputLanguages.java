package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An input language of the watch's keyboard and its type.
 */
public class InputLanguages implements Parcelable {
    private String mName;
    private String mType;

    public InputLanguages(String name, String type) {
        this.mName = name;
        this.mType = type;
    }

    protected InputLanguages(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mType = in.readString();
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mType);
    }

    public static final Creator<InputLanguages> CREATOR = new Creator<InputLanguages>() {
        @Override
        public InputLanguages createFromParcel(Parcel in) {
            return new InputLanguages(in);
        }

        @Override
        public InputLanguages[] newArray(int size) {
            return new InputLanguages[size];
        }
    };
}
