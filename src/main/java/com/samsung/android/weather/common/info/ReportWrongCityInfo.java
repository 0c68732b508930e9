package com.samsung.android.weather.common.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The provider's answer to a wrong-city report: its result text as sent.
 */
public class ReportWrongCityInfo implements Parcelable {

    public static final Parcelable.Creator<ReportWrongCityInfo> CREATOR = new Parcelable.Creator<ReportWrongCityInfo>() {
        public ReportWrongCityInfo createFromParcel(Parcel source) {
            return new ReportWrongCityInfo(source);
        }

        public ReportWrongCityInfo[] newArray(int size) {
            return new ReportWrongCityInfo[size];
        }
    };

    private String mResult;

    public ReportWrongCityInfo() {
    }

    private ReportWrongCityInfo(Parcel source) {
        mResult = source.readString();
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResult);
    }
}
