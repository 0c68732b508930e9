/*
 * Describes one location together with its current weather: key and place names with their English
 * forms, location text, coordinates and a theme code, day/night flag, temperatures, icon numbers,
 * and two flags saying whether it is the current or an added location. It travels between
 * components as a Parcelable, with writeToParcel and readFromParcel handling all nineteen fields
 * in the same order and CREATOR going through the Parcel constructor. The two location flags are
 * kept as ints 1 or 0 so they can be written with writeInt, and their accessors turn them back
 * into booleans.
 */
package com.samsung.android.weather.common.info;

import android.os.Parcel;
import android.os.Parcelable;

public class MapInfo implements Parcelable {
    private String mKey;
    private String mName;
    private String mNameEng;
    private String mState;
    private String mStateEng;
    private String mCountry;
    private String mCountryEng;
    private String mLocation;
    /**
     * Coordinates are kept as strings and parcelled as given; nothing here parses them or checks
     * their range.
     */
    private String mLatitude;
    private String mLongitude;
    private String mThemeCode;
    /**
     * Unlike the location flags it is set as a raw int, and isDay reads 2 as night.
     */
    private int mIsDayOrNight;
    private float mCurrentTemp;
    private float mHighTemp;
    private float mLowTemp;
    private int mIconNum;
    private int mConvertedIconNum;
    /**
     * Holds 1 or 0 when set through setIsCurrentLocation; the same holds for mIsAddedLocation and
     * its setter.
     */
    private int mIsCurrentLocation;
    private int mIsAddedLocation;

    public MapInfo() {
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getNameEng() {
        return mNameEng;
    }

    public void setNameEng(String nameEng) {
        this.mNameEng = nameEng;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public String getStateEng() {
        return mStateEng;
    }

    public void setStateEng(String stateEng) {
        this.mStateEng = stateEng;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getCountryEng() {
        return mCountryEng;
    }

    public void setCountryEng(String countryEng) {
        this.mCountryEng = countryEng;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
    }

    public String getThemeCode() {
        return mThemeCode;
    }

    public void setThemeCode(String themeCode) {
        this.mThemeCode = themeCode;
    }

    public int getIsDayOrNight() {
        return mIsDayOrNight;
    }

    /**
     * Only 2 yields false; 1, the default 0 and any other value yield true, so a location whose
     * flag was never set is treated as day. The branch for 1 only restates the initial value.
     */
    public boolean isDay() {
        boolean isDay = true;

        if (mIsDayOrNight == 2) {
            isDay = false;
        } else if (mIsDayOrNight == 1) {
            isDay = true;
        }
        return isDay;
    }

    public void setIsDayOrNight(int isDayOrNight) {
        this.mIsDayOrNight = isDayOrNight;
    }

    public float getCurrentTemp() {
        return mCurrentTemp;
    }

    public void setCurrentTemp(float curTemp) {
        this.mCurrentTemp = curTemp;
    }

    public float getHighTemp() {
        return mHighTemp;
    }

    public void setHighTemp(float highTemp) {
        this.mHighTemp = highTemp;
    }

    public float getLowTemp() {
        return mLowTemp;
    }

    public void setLowTemp(float lowTemp) {
        this.mLowTemp = lowTemp;
    }

    public int getIconNum() {
        return mIconNum;
    }

    public void setIconNum(int iconNum) {
        this.mIconNum = iconNum;
    }

    public int getConvertedIconNum() {
        return mConvertedIconNum;
    }

    public void setConvertedIconNum(int num) {
        this.mConvertedIconNum = num;
    }

    /**
     * True only for 1; the setter writes only 1 or 0, but readFromParcel restores whatever int the
     * parcel holds.
     */
    public boolean isCurrentLocation() {
        return mIsCurrentLocation == 1 ? true : false;
    }

    /**
     * Stores 1 or 0 so the value fits the writeInt call in writeToParcel.
     */
    public void setIsCurrentLocation(boolean isCurrentLocation) {
        if (isCurrentLocation) {
            mIsCurrentLocation = 1;
        } else {
            mIsCurrentLocation = 0;
        }
    }

    public boolean isAddedLocation() {
        return mIsAddedLocation == 1 ? true : false;
    }

    /**
     * Same 1-or-0 encoding as setIsCurrentLocation, read back by isAddedLocation.
     */
    public void setIsAddedLocation(boolean isAdded) {
        if (isAdded) {
            mIsAddedLocation = 1;
        } else {
            mIsAddedLocation = 0;
        }
    }

    public static final Creator<MapInfo> CREATOR = new Creator<MapInfo>() {
        @Override
        public MapInfo createFromParcel(Parcel in) {
            return new MapInfo(in);
        }

        @Override
        public MapInfo[] newArray(int size) {
            return new MapInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Eleven strings first, then ints and floats; the order must match readFromParcel exactly,
     * since the parcel carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mName);
        dest.writeString(mNameEng);
        dest.writeString(mState);
        dest.writeString(mStateEng);
        dest.writeString(mCountry);
        dest.writeString(mCountryEng);
        dest.writeString(mLocation);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeString(mThemeCode);
        dest.writeInt(mIsDayOrNight);
        dest.writeFloat(mCurrentTemp);
        dest.writeFloat(mHighTemp);
        dest.writeFloat(mLowTemp);
        dest.writeInt(mIconNum);
        dest.writeInt(mConvertedIconNum);
        dest.writeInt(mIsCurrentLocation);
        dest.writeInt(mIsAddedLocation);
    }

    /**
     * Overwrites all nineteen fields, so a reused instance keeps nothing from before; the Parcel
     * constructor relies on this to build a complete object.
     */
    public void readFromParcel(Parcel source) {
        mKey = source.readString();
        mName = source.readString();
        mNameEng = source.readString();
        mState = source.readString();
        mStateEng = source.readString();
        mCountry = source.readString();
        mCountryEng = source.readString();
        mLocation = source.readString();
        mLatitude = source.readString();
        mLongitude = source.readString();
        mThemeCode = source.readString();
        mIsDayOrNight = source.readInt();
        mCurrentTemp = source.readFloat();
        mHighTemp = source.readFloat();
        mLowTemp = source.readFloat();
        mIconNum = source.readInt();
        mConvertedIconNum = source.readInt();
        mIsCurrentLocation = source.readInt();
        mIsAddedLocation = source.readInt();
    }

    public MapInfo(Parcel source) {
        this.readFromParcel(source);
    }
}
