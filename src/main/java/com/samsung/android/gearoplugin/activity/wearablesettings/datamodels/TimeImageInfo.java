/*
 * Describes one time image by type and image ID, with optional positions for its first and second
 * digit. Both positions stay null until they are set.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.wearablesettings.datamodels.ImageInfo;

import com.samsung.android.gearoplugin.util.Log;

public class TimeImageInfo {
    public static final String TAG = TimeImageInfo.class.getSimpleName();
    public static final int FIRST_DIGIT = 1;
    public static final int SECOND_DIGIT = 2;

    private String mType;
    private String mImageId;

    private ImageInfo mFirstDigit;
    private ImageInfo mSecondDigit;

    public TimeImageInfo (String type, String imageId) {
        Log.i(TAG, "TimeImage() - type : " + type + ", imageId : " + imageId);
        mType = type;
        mImageId = imageId;
        mFirstDigit = null;
        mSecondDigit = null;
    }

    public String getType() {
        return mType;
    }

    public String getImageId() {
        return mImageId;
    }

    /**
     * Routes FIRST_DIGIT (1) and SECOND_DIGIT (2) to the matching setter. Any other digit value is
     * ignored without a log.
     */
    public void setDigitInfo(int digit, int left, int top) {
        switch (digit) {
            case FIRST_DIGIT:
                setFirstDigit(left, top);
                break;
            case SECOND_DIGIT:
                setSecondDigit(left, top);
                break;
        }

    }

    /**
     * Each digit setter builds a new ImageInfo from left and top, replacing the previous position.
     */
    public void setFirstDigit(int left, int top) {
        mFirstDigit = new ImageInfo(left, top);
    }

    public ImageInfo getFirstDigit() {
        return mFirstDigit;
    }

    public void setSecondDigit(int left, int top) {
        mSecondDigit = new ImageInfo(left, top);
    }

    /**
     * Returns the second digit's position, or null if neither setDigitInfo nor setSecondDigit has
     * set it.
     */
    public ImageInfo getmSecondDigit() {
        return mSecondDigit;
    }
}
