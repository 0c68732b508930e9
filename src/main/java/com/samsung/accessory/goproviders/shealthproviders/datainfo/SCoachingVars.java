/*
 * Serializable snapshot of eleven coaching values. All of them are set once through the
 * constructor and read back through getters; no setters exist. The constructor mixes int and long
 * parameters in a fixed order (int, int, long, int, long, int, long, int, int, int, long), so two
 * int arguments swapped by mistake still compile and are stored in the wrong fields. toString
 * prints all eleven values in that same order.
 */
package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * Holds three training levels side by side: current, previous and previous-to-previous. This class
 * never moves values between them; it stores whatever the caller passes.
 */
public class SCoachingVars implements Serializable {
    private int mAC = 0;
    private int mMaxHr = 0;
    /**
     * A long, unlike the int mMaxHr beside it, so the matching constructor argument and getter
     * also use long.
     */
    private long mMaxMET = 0;
    private int mResourceRecovery = 0;
    private long mStartDate = 0;
    private int mTrainingLevel = 0;
    private long mLastTrainingLevelUpdate = 0;
    private int mPreviousTrainingLevel = 0;
    private int mPreviousToPreviousTrainingLevel = 0;
    private int mLatestFeedbackPhraseNumber = 0;
    private long mLatestExerciseTime = 0;

    public SCoachingVars(int mAC, int mMaxHr, long mMaxMET, int mResourceRecovery, long mStartDate,
            int mTrainingLevel, long mLastTrainingLevelUpdate, int mPreviousTrainingLevel,
            int mPreviousToPreviousTrainingLevel, int mLatestFeedbackPhraseNumber, long mLatestExerciseTime) {
        this.mAC = mAC;
        this.mMaxHr = mMaxHr;
        this.mMaxMET = mMaxMET;
        this.mResourceRecovery = mResourceRecovery;
        this.mStartDate = mStartDate;
        this.mTrainingLevel = mTrainingLevel;
        this.mLastTrainingLevelUpdate = mLastTrainingLevelUpdate;
        this.mPreviousTrainingLevel = mPreviousTrainingLevel;
        this.mPreviousToPreviousTrainingLevel = mPreviousToPreviousTrainingLevel;
        this.mLatestFeedbackPhraseNumber = mLatestFeedbackPhraseNumber;
        this.mLatestExerciseTime = mLatestExerciseTime;
    }

    public int getmAC() {
        return mAC;
    }

    public int getmMaxHr() {
        return mMaxHr;
    }

    public long getmMaxMET() {
        return mMaxMET;
    }

    /**
     * Returns mResourceRecovery. Callers must use this getter's spelling as it stands.
     */
    public int getmRecourceRecovery() {
        return mResourceRecovery;
    }

    public long getmStartDate() {
        return mStartDate;
    }

    public int getmTrainingLevel() {
        return mTrainingLevel;
    }

    public long getmLastTrainingLevelUpdate() {
        return mLastTrainingLevelUpdate;
    }

    public int getmPreviousTrainingLevel() {
        return mPreviousTrainingLevel;
    }

    public int getmPreviousToPreviousTrainingLevel() {
        return mPreviousToPreviousTrainingLevel;
    }

    public int getmLatestFeedbackPhraseNumber() {
        return mLatestFeedbackPhraseNumber;
    }

    public long getmLatestExerciseTime() {
        return mLatestExerciseTime;
    }

    @Override
    public String toString() {
        // The label starts with "SAPedometerSetting" rather than the class name, which matters
        // when searching logs.
        return "SAPedometerSettingSCoachingVars [mAC=" + mAC + ", mMaxHr=" + mMaxHr + ", mMaxMET=" + mMaxMET
                + ", mResourceRecovery=" + mResourceRecovery + ", mStartDate=" + mStartDate + ", mTrainingLevel="
                + mTrainingLevel + ", mLastTrainingLevelUpdate=" + mLastTrainingLevelUpdate
                + ", mPreviousTrainingLevel=" + mPreviousTrainingLevel + ", mPreviousToPreviousTrainingLevel="
                + mPreviousToPreviousTrainingLevel + ", mLatestFeedbackPhraseNumber="
                + mLatestFeedbackPhraseNumber + ", mLatestExerciseTime=" + mLatestExerciseTime + "]";
    }
}
