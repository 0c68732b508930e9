package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One header (key and value) of the web request that an eSIM answer asks the app to load.
 */
public class WebviewDataHeaders implements Parcelable {
    private String mKey;
    private String mValue;

    public WebviewDataHeaders(String key, String value) {
        this.mKey = key;
        this.mValue = value;
    }

    protected WebviewDataHeaders(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mKey = in.readString();
        mValue = in.readString();
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mValue);
    }

    public static final Creator<WebviewDataHeaders> CREATOR = new Creator<WebviewDataHeaders>() {
        @Override
        public WebviewDataHeaders createFromParcel(Parcel in) {
            return new WebviewDataHeaders(in);
        }

        @Override
        public WebviewDataHeaders[] newArray(int size) {
            return new WebviewDataHeaders[size];
        }
    };
}
