/*
 * Describes one time image, identified by a type and an image id, with optional left/top positions
 * for its first and second digits that stay null until set.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

public class TimeImageInfo {
    public static final String TAG = TimeImageInfo.class.getSimpleName();

    public static final int FIRST_DIGIT = 1;
    public static final int SECOND_DIGIT = 2;

    private String mType;
    private String mImageId;
    // digit positions (left, top)
    private ImageInfo mFirstDigit;
    private ImageInfo mSecondDigit;

    public TimeImageInfo(String type, String imageId) {
        Log.i(TAG, "TimeImage() - type : " + type  + ", imageId : " + imageId);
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
     * Dispatches on FIRST_DIGIT (1) or SECOND_DIGIT (2); any other value sets nothing.
     */
    public void setDigitInfo(int digitPos, int left, int top) {
        switch (digitPos) {
            case FIRST_DIGIT:
                setFirstDigit(left, top);
                break;
            case SECOND_DIGIT:
                setSecondDigit(left, top);
        }
    }

    /**
     * Each call stores a new ImageInfo, replacing the earlier position; setSecondDigit works the
     * same way.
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

    public ImageInfo getmSecondDigit() {
        return mSecondDigit;
    }
}
