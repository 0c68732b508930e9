/*
 * Pairs a complication background id with its image file name. The getters log each value they
 * read, while the setters replace values without logging.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

public class ComplicationBG {
    private static final String TAG = ComplicationBG.class.getSimpleName();

    private String mId = "";
    private String mImageFileName = "";

    public ComplicationBG(String complicationBGId, String imageFileName) {
        mId = complicationBGId;
        mImageFileName = imageFileName;
    }

    public String getId() {
        Log.i(TAG, "ComplicationBG - getId() : " + mId);
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getImageFileName() {
        Log.i(TAG, "ComplicationBG - getImageFileName() : " + mImageFileName);
        return mImageFileName;
    }

    public void setImageFileName(String imageFileName) {
        mImageFileName = imageFileName;
    }
}
