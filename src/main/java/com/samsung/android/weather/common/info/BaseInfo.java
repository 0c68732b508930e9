package com.samsung.android.weather.common.info;

import android.os.Parcel;

/**
 * The place fields that a search result, a brief answer and a city share.
 */
public class BaseInfo {
    private String mKey;
    private String mName;
    private String mNameEng;
    private String mState;
    private String mStateEng;
    private String mCountry;
    private String mCountryEng;
    private String mLocation;
    private String mLatitude;
    private String mLongitude;
    private String mThemeCode;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNameEng() {
        return mNameEng;
    }

    public void setNameEng(String nameEng) {
        mNameEng = nameEng;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getStateEng() {
        return mStateEng;
    }

    public void setStateEng(String stateEng) {
        mStateEng = stateEng;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getCountryEng() {
        return mCountryEng;
    }

    public void setCountryEng(String countryEng) {
        mCountryEng = countryEng;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getThemeCode() {
        return mThemeCode;
    }

    public void setThemeCode(String themeCode) {
        mThemeCode = themeCode;
    }

    /**
     * Writes the place fields in the order readFromParcel reads them.
     */
    protected void writeToParcel(Parcel dest) {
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
    }

    protected void readFromParcel(Parcel source) {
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
    }
}
