package com.android.volley.weather.response.gson.etc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer of the app store's update check for one package, all values as the XML sends them.
 * It travels in a Bundle under "version".
 */
public class UpdateCheckData implements Parcelable {

    public static final Parcelable.Creator<UpdateCheckData> CREATOR = new Parcelable.Creator<UpdateCheckData>() {
        public UpdateCheckData createFromParcel(Parcel source) {
            return new UpdateCheckData(source);
        }

        public UpdateCheckData[] newArray(int size) {
            return new UpdateCheckData[size];
        }
    };

    private String mResultCode;
    private String mResultMsg;
    private String mAppId;
    private String mVersionCode;
    private String mVersionName;
    private String mContentSize;

    public UpdateCheckData() {
    }

    private UpdateCheckData(Parcel source) {
        mResultCode = source.readString();
        mResultMsg = source.readString();
        mAppId = source.readString();
        mVersionCode = source.readString();
        mVersionName = source.readString();
        mContentSize = source.readString();
    }

    public String getResultCode() {
        return mResultCode;
    }

    public void setResultCode(String value) {
        mResultCode = value;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String value) {
        mAppId = value;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(String value) {
        mVersionCode = value;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String value) {
        mVersionName = value;
    }

    public void setContentSize(String value) {
        mContentSize = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResultCode);
        dest.writeString(mResultMsg);
        dest.writeString(mAppId);
        dest.writeString(mVersionCode);
        dest.writeString(mVersionName);
        dest.writeString(mContentSize);
    }
}
