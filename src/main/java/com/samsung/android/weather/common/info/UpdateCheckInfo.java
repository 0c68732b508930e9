package com.samsung.android.weather.common.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app store's answer to an update check of this package, values as the store sends them.
 */
public class UpdateCheckInfo implements Parcelable {

    public static final Parcelable.Creator<UpdateCheckInfo> CREATOR = new Parcelable.Creator<UpdateCheckInfo>() {
        public UpdateCheckInfo createFromParcel(Parcel source) {
            return new UpdateCheckInfo(source);
        }

        public UpdateCheckInfo[] newArray(int size) {
            return new UpdateCheckInfo[size];
        }
    };

    private String mResultCode;
    private String mAppId;
    private String mVersionCode;
    private String mVersionName;

    public UpdateCheckInfo() {
    }

    private UpdateCheckInfo(Parcel source) {
        mResultCode = source.readString();
        mAppId = source.readString();
        mVersionCode = source.readString();
        mVersionName = source.readString();
    }

    public String getResultCode() {
        return mResultCode;
    }

    public void setResultCode(String resultCode) {
        mResultCode = resultCode;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(String versionCode) {
        mVersionCode = versionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResultCode);
        dest.writeString(mAppId);
        dest.writeString(mVersionCode);
        dest.writeString(mVersionName);
    }
}
