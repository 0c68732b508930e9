/*
 * Describes one set of clock hands: an id, the group it belongs to, a preview name, and one
 * ClockTexture each for the hour, minute and second hands. The textures are created with the
 * object and returned by reference, so callers fill them in place through the ClockTexture
 * setters. Because of this the texture getters never return null. Changes to id, group and preview
 * are written to the log.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

public class ClockHand {
    private static final String TAG = ClockHand.class.getSimpleName();

    private String mClockHandId = "";
    private String mGroup = "";
    private String mPreview = "";

    private ClockTexture mHour = new ClockTexture();
    private ClockTexture mMin = new ClockTexture();
    private ClockTexture mSec = new ClockTexture();

    public String getClockHandId() {
        Log.i(TAG, "getClockHandId() : " + mClockHandId);
        return mClockHandId;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String group) {
        Log.i(TAG, "setGroup() : " + group);
        mGroup = group;
    }

    public String getPreview() {
        Log.i(TAG, "getPreview() : " + mPreview);
        return mPreview;
    }

    public void setPreview(String preview) {
        Log.i(TAG, "setPreview() : " + preview);
        mPreview = preview;
    }

    public ClockTexture getHourTexture() {
        return mHour;
    }

    public ClockTexture getMinTexture() {
        return mMin;
    }

    public ClockTexture getSecTexture() {
        return mSec;
    }

    public void setId(String clockHandId) {
        Log.i(TAG, "setId() : " + clockHandId);
        mClockHandId = clockHandId;
    }

}
