/*
 * Holds one date button's ID, color and image file name as a mutable value object. The ID and
 * image-name getters log the value they return through WFLog before handing it back.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

public class DateButton {
    private static final String TAG = DateButton.class.getSimpleName();

    private String mId = "";
    private ColorItem mColor = new ColorItem("88","88","88","255");
    private String mImageFileName = "";

    /**
     * Stores the arguments exactly as given and replaces the field defaults, so null arguments
     * become null fields.
     */
    public DateButton(String id, ColorItem color, String imageFileName) {
        mId = id;
        mColor = color;
        mImageFileName = imageFileName;
    }


    public String getId() {
        WFLog.i(TAG, "getDateButtonId() : " + mId);
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public ColorItem getColor() {
        return mColor;
    }

    public void setColor(ColorItem mColor) {
        this.mColor = mColor;
    }

    public String getImageFileName() {
        WFLog.i(TAG, "getImageFileName() : " + mImageFileName);
        return mImageFileName;
    }

    public void setImageFileName(String mImageFileName) {
        this.mImageFileName = mImageFileName;
    }
}
