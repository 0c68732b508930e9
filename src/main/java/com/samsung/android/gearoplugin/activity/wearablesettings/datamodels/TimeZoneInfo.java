/*
 * Holds one time zone entry: an id fixed at construction, an image file name that starts null and
 * is set later, and a list of ColorSet records added one at a time through addColorSet.
 * getColorSet looks up an entry by its color id. getColorSetList returns the internal list itself,
 * so changes made through it show up in later lookups and counts.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.wearablesettings.datamodels.ColorSet;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.util.ArrayList;

public class TimeZoneInfo {
    private static final String TAG = TimeZoneInfo.class.getSimpleName();

    private String mId = null;
    private String mImageFileName = null;

    private ArrayList<ColorSet> mColorSetList = null;

    /**
     * The constructor always ends with an empty color set list, so addColorSet and getColorSet can
     * be used right after construction without a null check.
     */
    public TimeZoneInfo(final String id) {
        this.mId = id;
        this.mImageFileName = null;
        if (this.mColorSetList == null) {
            this.mColorSetList = new ArrayList<ColorSet>();
        } else {
            this.mColorSetList.clear();
        }
    }

    public String getId() {
        return this.mId;
    }


    public String getImageFileName() {
        return this.mImageFileName;
    }


    public void setImageFileName(String fileName) {
        this.mImageFileName = fileName;
    }

    public void addColorSet(final String id, final int index, final String color1ai,
                            final String color2bi, final String color3, final String shadow) {
        this.mColorSetList.add(new ColorSet(id, index, color1ai, color2bi, color3, shadow));
    }


    public int getColorSetListSize() {
        if (this.mColorSetList != null) {
            return this.mColorSetList.size();
        }
        return 0;
    }


    public ArrayList<ColorSet> getColorSetList() {
        return this.mColorSetList;
    }


    /**
     * Searches in insertion order, so if two color sets share an id, the one added first wins;
     * when none matches, an error is logged and null is returned.
     */
    public ColorSet getColorSet(final String id) {
        for (ColorSet colorSet: this.mColorSetList) {
            if (colorSet.getColorId().equals(id)) {
                return colorSet;
            }
        }
        WFLog.e(TAG, "getColorSet() - id : " + id);
        return null;
    }
}
