/*
 * Serializable record of one running exercise with no getters, so toString is the only output.
 * Each constructor fills a different duration field and leaves the other at zero.
 */
package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

public class SCoachingRunningExercise implements Serializable {
    private long mEndTime = 0;
    private int mDuration = 0;
    private double mDistance = 0.0;
    private int mETEtraningLoadPeak = 0;
    private long mDurationMS;

    /**
     * Sets mDurationMS. mDuration stays 0.
     */
    public SCoachingRunningExercise(long endTime, double dis, int ETEtraningLoadPeak, long durationMS) {
        mEndTime = endTime;
        mDistance = dis;
        mETEtraningLoadPeak = ETEtraningLoadPeak;
        mDurationMS = durationMS;
    }

    /**
     * Sets the int mDuration. mDurationMS stays 0, because a long field is zero by default.
     */
    public SCoachingRunningExercise(long endTime, int duration, double dis, int ETEtraningLoadPeak) {
        mEndTime = endTime;
        mDuration = duration;
        mDistance = dis;
        mETEtraningLoadPeak = ETEtraningLoadPeak;
    }

    @Override
    public String toString() {
        return "SAPedometerSettingSCoachingRunningExercise [mEndTime=" + mEndTime + ", mDn=" + mDuration + ", mDis="
                + mDistance + ", mETEtraningLoadPeak=" + mETEtraningLoadPeak + ", mDnMS=" + mDurationMS + "]";
    }
}
