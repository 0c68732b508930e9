/*
 * Describes how a date button is drawn: whether it is shown, an axis value, positions for the
 * background, the date area and the day, and three sets of image file names for numbers, days and
 * months. Each set is a list of ImageFiles groups found by id, and each group maps a key to a file
 * name. The add methods merge into an existing group, and the get methods read from the first
 * matching one. Number groups match ids exactly, while day and month groups ignore case.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

public class DateButtonImgInfo {
    private static final String TAG = DateButtonImgInfo.class.getSimpleName();

    private boolean mIsShown;
    private int mAxis;
    // background position (left, top)
    private ImageInfo mBackgroundInfo;
    // date position (left, top, width, height)
    private ImageInfo mDateInfo;
    // day position (left, top)
    private ImageInfo mDayInfo;
    private ArrayList<ImageFiles> mNumberImages;
    private ArrayList<ImageFiles> mDayImages;
    private ArrayList<ImageFiles> mMonthImages;

    public DateButtonImgInfo(){
        Log.i(TAG, "DateButtonImgInfo()");
        mIsShown = false;
        mAxis = 0;
        mBackgroundInfo = null;
        mDateInfo = null;
        mDayInfo = null;
        mNumberImages = new ArrayList<ImageFiles>();
        mDayImages = new ArrayList<ImageFiles>();
        mMonthImages = new ArrayList<ImageFiles>();
    }

    public void setIsShown(boolean isShown) { mIsShown = isShown; }

    public boolean getIsShown() { return mIsShown; }

    public void setAxis(int axis) {
        mAxis = axis;
    }

    public int getAxis() { return mAxis; }

    /**
     * Each call replaces the position with a new ImageInfo instead of updating the old one.
     */
    public void setBackgroundInfo(int left, int top) {
        mBackgroundInfo = new ImageInfo(left, top);
    }

    public ImageInfo getBackgroundInfo() {
        return mBackgroundInfo;
    }

    public void setDateInfo(int left, int top, int width, int height) {
        mDateInfo = new ImageInfo(left, top, width, height);
    }

    public ImageInfo getDateInfo() {
        return mDateInfo;
    }

    public void setDayInfo(int left, int top) {
        mDayInfo = new ImageInfo(left, top);
    }

    public ImageInfo getDayInfo() {
        return mDayInfo;
    }

    /**
     * For example, addNumberImage("n","0","zero.png") and then addNumberImage("n","1","one.png")
     * give one group "n" holding 0→zero.png and 1→one.png. Repeating a key overwrites its file.
     */
    public void addNumberImage(String id, String key, String fileName) {
        for(ImageFiles item : mNumberImages) {
            if(item.mImageFilesID.equals(id)) {
                item.mImageFileName.put(key, fileName);
                return;
            }
        }
        mNumberImages.add(new ImageFiles(id, key, fileName));
    }

    public String getNumberImage(String id, String key) {
        for(ImageFiles item : mNumberImages) {
            if(item.mImageFilesID.equals(id)) {
                return item.getImageFileName(key);
            }
        }
        Log.e(TAG, "getNumberImage() - It is not found the matched number image.");
        return null;
    }

    /**
     * Because ids are compared ignoring case, "Mon" and "MON" land in the same group, which keeps
     * the spelling of the id added first.
     */
    public void addDayImage(String id, String key, String fileName) {
        for(ImageFiles item : mDayImages) {
            if(item.mImageFilesID.equalsIgnoreCase(id)) {
                item.mImageFileName.put(key, fileName);
                return;
            }
        }
        mDayImages.add(new ImageFiles(id, key, fileName));
    }

    public void addMonthImage(String id, String key, String fileName) {
        for(ImageFiles item : mMonthImages) {
            if(item.mImageFilesID.equalsIgnoreCase(id)) {
                item.mImageFileName.put(key, fileName);
                return;
            }
        }
        mMonthImages.add(new ImageFiles(id, key, fileName));
    }

    /**
     * Returns null with a log when no group matches, and null without a log when the group lacks
     * the key; getMonthImage behaves the same.
     */
    public String getDayImage(String id, String key) {
        for(ImageFiles item : mDayImages) {
            if(item.mImageFilesID.equalsIgnoreCase(id)) {
                return item.getImageFileName(key);
            }
        }
        Log.e(TAG, "getDayImage() - It is not found the matched day image.");
        return null;
    }

    public String getMonthImage(String id, String key) {
        for(ImageFiles item : mMonthImages) {
            if(item.mImageFilesID.equalsIgnoreCase(id)) {
                return item.getImageFileName(key);
            }
        }
        Log.e(TAG, "getMonthImage() - It is not found the matched month image.");
        return null;
    }
}
