/*
 * Stores, for one clock-hand type, the positions of hand images keyed by a numeric id, and an
 * image file name for each hand. Positions are appended by addClockHandPos and read back by
 * getImageInfo. File names go into an ImageFiles object that is created on first use.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import java.util.ArrayList;

public class ClockHandInfo {
    public static final String TAG = ClockHandInfo.class.getSimpleName();
    private String mType;
    public ArrayList<ClockHandPos> mClockHandPosList = new ArrayList<>();
    public ImageFiles mClockHandImageFiles;

    public ClockHandInfo(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public void addClockHandPos(int id, int left, int top) {
        mClockHandPosList.add(new ClockHandPos(id, left, top));
    }

    /**
     * Returns a new ImageInfo copying left and top from the first position with this id, or null
     * when none matches.
     */
    public ImageInfo getImageInfo(int id) {
        if (mClockHandPosList == null) return null;
        for (ClockHandPos clockHandPos : mClockHandPosList) {
            if (clockHandPos.mId == id) {
                return new ImageInfo(clockHandPos.mLeft, clockHandPos.mTop);
            }
        }
        return null;
    }

    public void addClockHandImageFiles(String hand, String imageFileName) {
        if (mClockHandImageFiles == null) {
            // The first file name creates the ImageFiles with "none" as its first argument; later
            // names are added to that object.
            mClockHandImageFiles = new ImageFiles("none", hand, imageFileName);
        } else {
            mClockHandImageFiles.addImageFileName(hand, imageFileName);
        }
    }

    public String getClockHandImageFiles(String hand) {
        if (mClockHandImageFiles == null) return null;
        return mClockHandImageFiles.getImageFileName(hand);
    }

    /**
     * A position tagged with the numeric id that getImageInfo matches on.
     */
    public static class ClockHandPos extends ImageInfo {
        public int mId;

        public ClockHandPos(int id, int left, int top) {
            super(left, top);
            mId = id;
        }
    }
}
