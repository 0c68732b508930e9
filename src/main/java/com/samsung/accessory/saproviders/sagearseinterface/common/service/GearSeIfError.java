package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The error a secure element call reports back through its out argument: the name of the
 * exception class the caller should raise and its message, both null when the call succeeded.
 * The parcel holds the class name, then the message.
 */
public class GearSeIfError implements Parcelable {
    private String mClazz;
    private String mMessage;

    public GearSeIfError() {
    }

    private GearSeIfError(Parcel in) {
        readFromParcel(in);
    }

    public void set(Class<?> clazz, String message) {
        mClazz = clazz == null ? null : clazz.getName();
        mMessage = message;
    }

    public boolean isSet() {
        return mClazz != null;
    }

    public String getClazz() {
        return mClazz;
    }

    public String getMessage() {
        return mMessage;
    }

    public void readFromParcel(Parcel in) {
        mClazz = in.readString();
        mMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mClazz);
        out.writeString(mMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GearSeIfError> CREATOR = new Creator<GearSeIfError>() {
        @Override
        public GearSeIfError createFromParcel(Parcel in) {
            return new GearSeIfError(in);
        }

        @Override
        public GearSeIfError[] newArray(int size) {
            return new GearSeIfError[size];
        }
    };
}
