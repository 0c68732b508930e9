/*
 * Gathers what a digital clock preview needs: time image descriptions looked up by type, and
 * number and day image groups keyed by screen number. It also holds one TimeNotation, one
 * ComponentImage time mark and one TimeZoneSet, created with it and handed out by reference.
 * Number and day images share one merge rule: an add with a known screen number puts the image id
 * and file into that group, and otherwise a new group is appended.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

public class DigitalClockPreviewInfo {
    public static final String TAG = DigitalClockPreviewInfo.class.getSimpleName();
    /**
     * Type strings for TimeImageInfo entries, matched by getTimeImageInfo.
     */
    public static final String HOUR_COLON_MIN = "hour_colon_min";
    public static final String DATE_COLON = "date_colon";
    public static final String MIN_COLON_SEC = "min_colon_sec";

    private ArrayList<TimeImageInfo> mTimeImages;    // HOUR_COLON_MIN, MIN_COLON_SEC, DATE_COLON
    private ArrayList<ImageFiles> mNumberImages;
    private TimeNotation mTimeNotation;
    private ComponentImage mTimeMark;
    private TimeZoneSet mTimeZoneSet;
    private ArrayList<ImageFiles> mDayIamges;

    public DigitalClockPreviewInfo() {
        mTimeImages = new ArrayList<TimeImageInfo>();
        mNumberImages = new ArrayList<ImageFiles>();
        mTimeNotation = new TimeNotation();
        mTimeMark = new ComponentImage();
        mTimeZoneSet = new TimeZoneSet();
        mDayIamges = new ArrayList<ImageFiles>();
    }

    /**
     * Appends without checking the type, so if two entries share a type, getTimeImageInfo returns
     * the one added first.
     */
    public void addTimeImageInfo(TimeImageInfo timeImageInfo) {
        mTimeImages.add(timeImageInfo);
    }

    public TimeImageInfo getTimeImageInfo(String type) {
        for(TimeImageInfo item : mTimeImages) {
            if(item.getType().equals(type)) {
                return item;
            }
        }
        Log.e(TAG, "getTimeImage() - It is not found the matched time image.");
        return null;
    }

    /**
     * For example, adding ("1","0","a.png") and ("1","5","b.png") gives screen "1" one group with
     * 0→a.png and 5→b.png; screen "2" would get its own group.
     */
    public void addNumberImage(String screenNum, String imageId, String fileName) {
        for(ImageFiles item : mNumberImages) {
            if(item.mImageFilesID.equals(screenNum)) {
                item.mImageFileName.put(imageId, fileName);
                return;
            }
        }
        mNumberImages.add(new ImageFiles(screenNum, imageId, fileName));
    }

    /**
     * Null is returned both when the screen number is unknown and, without a log, when the group
     * lacks the image id.
     */
    public String getNumberImage(String screenNum, String imageId) {
        for(ImageFiles item : mNumberImages) {
            if(item.mImageFilesID.equals(screenNum)) {
                return item.getImageFileName(imageId);
            }
        }
        Log.e(TAG, "getNumberImage() - It is not found the matched number image.");
        return null;
    }
    
    public void addDayImage(String screenNum, String imageId, String fileName) {
        for(ImageFiles item : mDayIamges) {
            if(item.mImageFilesID.equals(screenNum)) {
                item.mImageFileName.put(imageId, fileName);
                return;
            }
        }
        mDayIamges.add(new ImageFiles(screenNum, imageId, fileName));
    }

    public String getDayImage(String screenNum, String imageId) {
        for(ImageFiles item : mDayIamges) {
            if(item.mImageFilesID.equals(screenNum)) {
                return item.getImageFileName(imageId);
            }
        }
        Log.e(TAG, "getNumberImage() - It is not found the matched number image.");
        return null;
    }

    public TimeNotation getTimeNotation() {
        return mTimeNotation;
    }

    public ComponentImage getTimeMark() {
        return mTimeMark;
    }

    public TimeZoneSet getTimeZoneSet() {
        return mTimeZoneSet;
    }
}
