package com.samsung.android.weather.common.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One city that the provider recommends, handed on in a Bundle list like SearchInfo.
 */
public class RecommendInfo extends BaseInfo implements Parcelable {

    public static final Parcelable.Creator<RecommendInfo> CREATOR = new Parcelable.Creator<RecommendInfo>() {
        public RecommendInfo createFromParcel(Parcel source) {
            return new RecommendInfo(source);
        }

        public RecommendInfo[] newArray(int size) {
            return new RecommendInfo[size];
        }
    };

    public RecommendInfo() {
    }

    public RecommendInfo(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcel(dest);
    }
}
