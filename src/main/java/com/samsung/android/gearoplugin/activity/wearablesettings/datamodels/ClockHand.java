/*
 * Describes one selectable clock hand design: its id, group and preview, main/shadow/bar textures
 * for the hour, minute and second hands, reverse settings, arcs and extra hand images. The texture
 * objects and lists are created once and never replaced, so callers fill them by changing what the
 * getters return. The id, group, preview and image file list are set through setters instead. Most
 * string accessors log their value through WFLog.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.GLArc;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.util.ArrayList;

public class ClockHand {

    private static final String TAG = ClockHand.class.getSimpleName();

    private String mClockHandId = "";
    private String mGroup = "";
    private String mPreview = "";
    private ClockTexture mHour = new ClockTexture();
    /**
     * Both reverse values start at -1 and change only when a setter stores a caller-supplied
     * value.
     */
    private int mHourReverse = -1;
    private boolean mHourBarOverlap = false;
    private ClockTexture mMin = new ClockTexture();
    private int mMinReverse = -1;
    private ClockTexture mSec = new ClockTexture();
    /**
     * Stays null until setImageFileList is called, so getImageFileList returns null before that.
     */
    private ImageFiles mImageFileList;
    private ArrayList<GLArc> mArcList = new ArrayList<>();
    private ArrayList<ExtraHandImage> mExtraHandImageList = new ArrayList<>();

    public String getClockHandId() {
        WFLog.i(TAG, "getClockHandId() : " + mClockHandId);
        return mClockHandId;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(final String group) {
        WFLog.i(TAG, "setGroup() : " + group);
        this.mGroup = group;
    }

    public String getPreview() {
        WFLog.i(TAG, "getPreview() : " + mPreview);
        return mPreview;
    }

    public void setPreview(final String preview) {
        WFLog.i(TAG, "setPreview() : " + preview);
        this.mPreview = preview;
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

    public ImageFiles getImageFileList() {
        return mImageFileList;
    }

    public void setImageFileList(ImageFiles fileList) {
        this.mImageFileList = fileList;
    }

    public ArrayList<GLArc> getArcList() {
        return mArcList;
    }

    public ArrayList<ExtraHandImage> getExtraHandImageList() {
        return mExtraHandImageList;
    }

    public boolean getHourBarOverlap() {
        return mHourBarOverlap;
    }

    public void setHourBarOverlap(boolean enable) {
        this.mHourBarOverlap = enable;
    }

    public int getHourReverse() {
        return mHourReverse;
    }

    public void setHourReverse(int reverse) {
        this.mHourReverse = reverse;
    }

    public int getMinReverse() {
        return mMinReverse;
    }

    public void setMinReverse(int reverse) {
        this.mMinReverse = reverse;
    }

    /**
     * Sets the value that ClockHands.findClockHandGroupById compares against.
     */
    public void setId(String id) {
        WFLog.i(TAG, "setId() : " + id);
        mClockHandId = id;
    }
}
