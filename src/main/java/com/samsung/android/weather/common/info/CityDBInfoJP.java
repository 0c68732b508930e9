package com.samsung.android.weather.common.info;

/**
 * One row of the Japanese city DB update, with the version and row count of its update.
 */
public class CityDBInfoJP {
    private int mVersion;
    private int mCount;
    private String mStatus;
    private int mIndex;
    private String mCode;
    private String mCity_EN;
    private String mState_EN;
    private String mCountry_EN;
    private String mCity_JA;
    private String mState_JA;
    private String mCountry_JA;
    private String mLatitude;
    private String mLongitude;
    private String mPostCode;

    public void setVersion(int value) {
        mVersion = value;
    }

    public void setCount(int value) {
        mCount = value;
    }

    public void setStatus(String value) {
        mStatus = value;
    }

    public void setIndex(int value) {
        mIndex = value;
    }

    public void setCode(String value) {
        mCode = value;
    }

    public void setCity_EN(String value) {
        mCity_EN = value;
    }

    public void setState_EN(String value) {
        mState_EN = value;
    }

    public void setCountry_EN(String value) {
        mCountry_EN = value;
    }

    public void setCity_JA(String value) {
        mCity_JA = value;
    }

    public void setState_JA(String value) {
        mState_JA = value;
    }

    public void setCountry_JA(String value) {
        mCountry_JA = value;
    }

    public void setLatitude(String value) {
        mLatitude = value;
    }

    public void setLongitude(String value) {
        mLongitude = value;
    }

    public void setPostCode(String value) {
        mPostCode = value;
    }
}
