/*
 * Serializable value that carries one exercise result: end time, distance, three ETE metrics and
 * an optional device ID. Constructors set every field, and the class has only getters, so a record
 * does not change after it is built.
 */
package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

public class SCoachingExerciseResultRecord implements Serializable {
    private long mEndTime = 0;
    private double mDistance = 0.0;
    private int mETEtrainingLoadPeak = 0;
    private int mETEmaximalMET = 0;
    private int mETEresourceRecovery = 0;
    /**
     * Stays null when the record is built with the five-argument constructor.
     */
    private String devicePKId;

    public SCoachingExerciseResultRecord(long endTime, double dis, int ETEtrainingLoadPeak,
            int ETEmaximalMET, int ETEresourceRecovery) {
        mEndTime = endTime;
        mDistance = dis;
        mETEtrainingLoadPeak = ETEtrainingLoadPeak;
        mETEmaximalMET = ETEmaximalMET;
        mETEresourceRecovery = ETEresourceRecovery;
    }

    /**
     * Same as the five-argument constructor, and also stores the device ID. Callers must pass the
     * three ETE ints in the order peak, maximal MET, recovery, because swapping them still
     * compiles.
     */
    public SCoachingExerciseResultRecord(long endTime, double dis, int ETEtrainingLoadPeak,
            int ETEmaximalMET, int ETEresourceRecovery, String devicePKId) {
        mEndTime = endTime;
        mDistance = dis;
        mETEtrainingLoadPeak = ETEtrainingLoadPeak;
        mETEmaximalMET = ETEmaximalMET;
        mETEresourceRecovery = ETEresourceRecovery;
        this.devicePKId = devicePKId;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public double getmDistance() {
        return mDistance;
    }

    public int getmETEtrainingLoadPeak() {
        return mETEtrainingLoadPeak;
    }

    public int getmETEmaximalMET() {
        return mETEmaximalMET;
    }

    public int getmETEresourceRecovery() {
        return mETEresourceRecovery;
    }

    public String getDevicePKId() {
        return devicePKId;
    }

    @Override
    public String toString() {
        // Log text. The label starts with "SAPedometerSetting", not the class name, and prints
        // distance as "mDis", so search logs for that exact text.
        return "SAPedometerSettingSCoachingExerciseResultRecord [mEndTime=" + mEndTime + ", mDis=" + mDistance
                + ", mETEtrainingLoadPeak=" + mETEtrainingLoadPeak + ", mETEmaximalMET=" + mETEmaximalMET
                + ", mETEresourceRecovery=" + mETEresourceRecovery + ", devicePKId=" + devicePKId + "]";
    }
}
