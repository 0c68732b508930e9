/*
 * Holds one date button's id, color and image file name, all given to the only constructor and
 * replaceable through setters; the id and file-name getters log the value they return.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

public class DateButton {
    private static final String TAG = DateButton.class.getSimpleName();

    private String mId = "";
    private Color mColor = new Color("88", "88", "88", "255");
    private String mImageFileName = "";

    public DateButton(String id, Color color, String imageFile) {
        mId = id;
        mColor = color;
        mImageFileName = imageFile;
    }

    public String getId() {
        Log.i(TAG, "getDateButtonId() : " + mId);
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public Color getColor() { return mColor; }

    /**
     * Stores the given reference itself, so later changes to that Color object show through
     * getColor.
     */
    public void setColor(Color color) {
        mColor = color;
    }

    public String getImageFileName() {
        Log.i(TAG, "getImageFileName() : " + mImageFileName);
        return mImageFileName;
    }

    public void setImageFileName(String imageFileName) {
        mImageFileName = imageFileName;
    }
}
