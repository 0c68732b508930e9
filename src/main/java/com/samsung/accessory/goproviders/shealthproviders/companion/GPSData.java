package com.samsung.accessory.goproviders.shealthproviders.companion;

/**
 * One GPS point of an exercise, as GpsDataHelper keeps it by exercise id.
 */
public class GPSData {
    private long mTimeStamp;
    private double mLatitude;
    private double mLongitude;
    private float mCurrentAltitude;
    private float mCurrentSpeed;
    private float mInclineDistance;
    private float mDeclineDistance;

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public float getmCurrentAltitude() {
        return mCurrentAltitude;
    }

    public float getmCurrentSpeed() {
        return mCurrentSpeed;
    }

    public float getmInclineDistance() {
        return mInclineDistance;
    }

    public float getmDeclineDistance() {
        return mDeclineDistance;
    }
}
