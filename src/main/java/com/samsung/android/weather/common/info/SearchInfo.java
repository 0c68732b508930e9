package com.samsung.android.weather.common.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One city found by a search or auto-complete request, handed on in a Bundle as "infolist".
 */
public class SearchInfo extends BaseInfo implements Parcelable {

    public static final Parcelable.Creator<SearchInfo> CREATOR = new Parcelable.Creator<SearchInfo>() {
        public SearchInfo createFromParcel(Parcel source) {
            return new SearchInfo(source);
        }

        public SearchInfo[] newArray(int size) {
            return new SearchInfo[size];
        }
    };

    public SearchInfo() {
    }

    public SearchInfo(Parcel source) {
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
