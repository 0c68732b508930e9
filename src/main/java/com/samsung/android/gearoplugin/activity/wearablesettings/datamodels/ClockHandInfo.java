/*
 * Groups two kinds of data under one type string: clock hand image positions keyed by numeric id,
 * and image file names keyed by category. ClockHands creates one instance per type and routes
 * position and file calls to it. Lookups return null when nothing has been registered.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.wearablesettings.datamodels.ImageInfo;

import java.util.ArrayList;

public class ClockHandInfo {

    public static final String TAG = ClockHandInfo.class.getSimpleName();

    public static class ClockHandPos extends ImageInfo {

        public int mId;

        public ClockHandPos(int id, int left, int top) {
            super(left, top);
            this.mId = id;
        }
    }

    public ArrayList<ClockHandPos> mClockHandPosList = new ArrayList<>();
    public ImageFiles mClockHandImageFiles;
    private String mType;

    public ClockHandInfo(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    /**
     * Duplicate ids are kept; getImageInfo returns the first one added.
     */
    public synchronized void addClockHandPos(int id, int left, int top) {
        this.mClockHandPosList.add(new ClockHandPos(id, left, top));
    }

    public synchronized ImageInfo getImageInfo(int id) {
        if (this.mClockHandPosList == null) {
            return null;
        }

        for (ClockHandPos con : this.mClockHandPosList) {
            if (con.mId == id) {
                // Returns a fresh ImageInfo built from the stored left and top, so changing the
                // result does not touch the stored entry.
                return new ImageInfo(con.mLeft, con.mTop);
            }
        }

        return null;
    }

    public synchronized void addClockHandImageFiles(String type, String name) {
        // The first call creates the ImageFiles container with this pair; later calls add further
        // pairs to it.
        if (this.mClockHandImageFiles == null) {
            this.mClockHandImageFiles = new ImageFiles("none", type, name);
        } else {
            this.mClockHandImageFiles.addImageFileName(type, name);
        }
    }

    public synchronized String getClockHandImageFiles(String type) {
        if (this.mClockHandImageFiles == null) {
            return null;
        }

        return this.mClockHandImageFiles.getImageFileName(type);
    }
}
