/*
 * Carries air-quality readings for one state as a Parcelable: an id, a name and a list of
 * AirQualityIndex entries, each holding five integer readings. The outer writeToParcel writes the
 * two strings and then the list, and writing the list calls each entry's own writeToParcel.
 * CREATOR rebuilds the outer object through the Parcel constructor, which runs readFromParcel in
 * the same order. Both classes rely on their write and read sequences matching field for field.
 */
package com.samsung.android.weather.common.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AirQualityInfo implements Parcelable {

    private String mStateId;
    private String mStateName;
    /**
     * Null until set or read from a parcel; after readFromParcel it is never null, because the
     * read side creates an empty list first when needed.
     */
    private List<AirQualityIndex> mAirQualityIndexList;

    public String getStateId() {
        return mStateId;
    }

    public void setStateId(String stateId) {
        this.mStateId = stateId;
    }

    public String getStateName() {
        return mStateName;
    }

    public void setStateName(String stateName) {
        this.mStateName = stateName;
    }

    public List<AirQualityIndex> getAirQualityIndexList() {
        return mAirQualityIndexList;
    }

    public void setAirQualityIndexList(List<AirQualityIndex> airQualityIndexList) {
        this.mAirQualityIndexList = airQualityIndexList;
    }


    /**
     * Used by the platform to unparcel instances; it goes through the Parcel constructor, so the
     * read order is defined only in readFromParcel.
     */
    public static final Creator<AirQualityInfo> CREATOR = new Creator<AirQualityInfo>() {
        @Override
        public AirQualityInfo createFromParcel(Parcel in) {
            return new AirQualityInfo(in);
        }

        @Override
        public AirQualityInfo[] newArray(int size) {
            return new AirQualityInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStateId);
        dest.writeString(mStateName);
        // Entries are written as generic values, so each must be parcelable; the reader needs
        // AirQualityIndex's class loader to locate its CREATOR.
        dest.writeList(mAirQualityIndexList);
    }

    public void readFromParcel(Parcel source) {
        mStateId = source.readString();
        mStateName = source.readString();
        // readList fills an existing list, so one must exist
        if (mAirQualityIndexList == null) {
            mAirQualityIndexList = new ArrayList<>();
        }
        // If this instance already held a list, the parcel's entries are read into that same list
        // object rather than a replacement.
        source.readList(mAirQualityIndexList, AirQualityIndex.class.getClassLoader());
    }

    public AirQualityInfo(Parcel source) {
        this.readFromParcel(source);
    }

    public AirQualityInfo() {
    }

    /**
     * Five integer readings that default to zero, parcelled as ints in the order PM10, PM25,
     * yellow dust, O3, UV.
     */
    public static class AirQualityIndex implements Parcelable {

        private int mPM10;
        private int mPM25;
        private int mYellowDust;
        private int mO3;
        private int mUV;
        public int getPM10() {
            return mPM10;
        }

        public void setPM10(int pM10) {
            this.mPM10 = pM10;
        }

        public int getPM25() {
            return mPM25;
        }

        public void setPM25(int pM25) {
            this.mPM25 = pM25;
        }

        public int getYellowDust() {
            return mYellowDust;
        }

        public void setYellowDust(int yellowdust) {
            this.mYellowDust = yellowdust;
        }

        public int getO3() {
            return mO3;
        }

        public void setO3(int o3) {
            this.mO3 = o3;
        }

        public int getUV() {
            return mUV;
        }

        public void setUV(int UV) {
            mUV = UV;
        }

        public static final Creator<AirQualityInfo.AirQualityIndex> CREATOR = new Creator<AirQualityInfo.AirQualityIndex>() {
            @Override
            public AirQualityInfo.AirQualityIndex createFromParcel(Parcel in) {
                return new AirQualityInfo.AirQualityIndex(in);
            }

            @Override
            public AirQualityInfo.AirQualityIndex[] newArray(int size) {
                return new AirQualityInfo.AirQualityIndex[size];
            }
        };

        @Override
        public int describeContents() {
            return  0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mPM10);
            dest.writeInt(mPM25);
            dest.writeInt(mYellowDust);
            dest.writeInt(mO3);
            dest.writeInt(mUV);
        }

        /**
         * Must read in exactly the order writeToParcel writes; since every field is an int,
         * swapping two lines would silently exchange readings with no error.
         */
        public void readFromParcel(Parcel source) {
            mPM10 = source.readInt();
            mPM25 = source.readInt();
            mYellowDust = source.readInt();
            mO3 = source.readInt();
            mUV = source.readInt();
        }

        public AirQualityIndex(Parcel source) {
            this.readFromParcel(source);
        }

        public AirQualityIndex() {
        }



    }
}
