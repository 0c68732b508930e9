/*
 * Holds one day's forecast, namely a time, current, high and low temperatures, two icon numbers, a
 * text and a URL, and passes it between components as a Parcelable. writeToParcel and
 * readFromParcel handle the eight fields in the same fixed order. The Parcel constructor used by
 * CREATOR just calls readFromParcel, so the read order lives in one place.
 */
package com.samsung.android.weather.common.info;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyInfo implements Parcelable {
    private long mTime;
    private float mCurrentTemp;
    private float mHighTemp;
    private float mLowTemp;
    private int mIconNum;
    /**
     * Kept separately from mIconNum; both are stored and parcelled as given, with no conversion
     * done in this class.
     */
    private int mConvertedIconNum;
    private String mWeatherText;
    private String mUrl;

    public DailyInfo() {
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public float getCurrentTemp() {
        return mCurrentTemp;
    }

    public void setCurrentTemp(float temp) {
        mCurrentTemp = temp;
    }

    public float getHighTemp() {
        return mHighTemp;
    }

    public void setHighTemp(float temp) {
        this.mHighTemp = temp;
    }

    public float getLowTemp() {
        return mLowTemp;
    }

    public void setLowTemp(float temp) {
        this.mLowTemp = temp;
    }

    public int getIconNum() {
        return mIconNum;
    }

    public void setIconNum(int num) {
        this.mIconNum = num;
    }

    public int getConvertedIconNum() {
        return mConvertedIconNum;
    }

    public void setConvertedIconNum(int num) {
        this.mConvertedIconNum = num;
    }

    public String getWeatherText() {
        return mWeatherText;
    }

    public void setWeatherText(String text) {
        this.mWeatherText = text;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public static final Creator<DailyInfo> CREATOR = new Creator<DailyInfo>() {
        @Override
        public DailyInfo createFromParcel(Parcel in) {
            return new DailyInfo(in);
        }

        @Override
        public DailyInfo[] newArray(int size) {
            return new DailyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is one long, three floats, two ints, two strings; the parcel carries no field tags, so
     * reordering one side alone shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mTime);
        dest.writeFloat(mCurrentTemp);
        dest.writeFloat(mHighTemp);
        dest.writeFloat(mLowTemp);
        dest.writeInt(mIconNum);
        dest.writeInt(mConvertedIconNum);
        dest.writeString(mWeatherText);
        dest.writeString(mUrl);
    }

    /**
     * Overwrites every field, so calling it on a reused instance leaves nothing of its previous
     * state.
     */
    public void readFromParcel(Parcel source) {
        mTime = source.readLong();
        mCurrentTemp = source.readFloat();
        mHighTemp = source.readFloat();
        mLowTemp = source.readFloat();
        mIconNum = source.readInt();
        mConvertedIconNum = source.readInt();
        mWeatherText = source.readString();
        mUrl = source.readString();
    }

    public DailyInfo(Parcel source) {
        this.readFromParcel(source);
    }

}
