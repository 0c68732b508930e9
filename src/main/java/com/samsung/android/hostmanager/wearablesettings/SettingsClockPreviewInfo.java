/*
 * Keeps the data for a clock preview in static fields, so every instance reads and writes one
 * shared set. Constructing an instance empties all of it: the type becomes an empty string and
 * every holder is replaced by a fresh empty object, which also discards whatever another instance
 * had filled in. Callers then fill the holders through the objects the getters return, or through
 * addComplication and addClockExtraInfo, and read them back with the same getters.
 */
package com.samsung.android.hostmanager.wearablesettings;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Background;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ClockHands;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ColorTables;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Complication;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ComplicationBGs;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ComplicationImages;
import com.samsung.android.hostmanager.wearablesettings.datamodels.DateButtonImgInfo;
import com.samsung.android.hostmanager.wearablesettings.datamodels.DateButtons;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Dials;
import com.samsung.android.hostmanager.wearablesettings.datamodels.DigitalClockPreviewInfo;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Font;

import java.util.ArrayList;

public class SettingsClockPreviewInfo {
    private static final String TAG = SettingsClockPreviewInfo.class.getSimpleName();

    /**
     * Like every field below, this is static and stays null until the first constructor runs.
     * Getters called before then return null, and the add methods would throw NullPointerException
     * on the null lists.
     */
    private static String                       mSelectedClockType              = null;
    private static Background                   mBGInfo                         = null;
    private static DateButtons                  mDateButtonsInfo                = null;
    private static DateButtonImgInfo            mDateButtonImgInfo              = null;
    private static ComplicationImages           mComplicationImages             = null;
    private static ComplicationBGs              mComplicationBGsInfo            = null;
    private static Dials                        mDialsInfo                      = null;
    private static ClockHands                   mClockHandsInfo                 = null;
    private static ArrayList<Complication>      mSelectedComplicationList       = null;
    private static ArrayList<ClockExtraInfo>    mClockExtraInfoList             = null;
    private static Font                         mFontInfo                       = null;
    private static DigitalClockPreviewInfo      mDigitalClockPreviewInfo        = null;
    private static ColorTables                  mColorTables                    = null;

    public SettingsClockPreviewInfo() {
        Log.i(TAG, "SettingsClockPreviewInfo()");

        // The type is reset first, then clearAllInfoData replaces every holder, so a new instance
        // never starts with a null holder.
        mSelectedClockType                  = "";

        clearAllInfoData();
    }

    public String getSelectedClockType() {
        Log.i(TAG, "getSelectedClockType() : " + mSelectedClockType);
        return mSelectedClockType;
    }

    /**
     * Accepts null, after which getSelectedClockType returns null rather than the empty string the
     * constructor set.
     */
    public void setSelectedClockType(String selectedClockType) {
        Log.i(TAG, "setSelectedClockType() : " + selectedClockType);
        mSelectedClockType = selectedClockType;
    }

    public Background getBGInfo() {
        return mBGInfo;
    }

    public DateButtons getDateButtonsInfo() {
        return mDateButtonsInfo;
    }

    public DateButtonImgInfo getDateButtonImgInfo() {
        return mDateButtonImgInfo;
    }

    public ComplicationImages getComplicationImages() {
        return mComplicationImages;
    }

    public ComplicationBGs getComplicationBGsInfo() {
        return mComplicationBGsInfo;
    }

    public Dials getDialsInfo() {
        return mDialsInfo;
    }

    public ClockHands getClockHandsInfo() {
        return mClockHandsInfo;
    }

    /**
     * Returns the live list, not a copy, so additions made through it show in later reads. After
     * clearClockExtraInfoList, a reference taken earlier still points to the old list.
     */
    public ArrayList<ClockExtraInfo> getClockExtraInfoList() {
        return mClockExtraInfoList;
    }

    /**
     * Scans, in insertion order, the complications added since the last clearComplicationList and
     * compares each stored location with the argument using equals. The first match wins, so if
     * two entries share location "top", the earlier one is returned. A null argument never matches
     * and yields null after the error log. A stored complication whose getLocation returns null
     * would make the equals call throw.
     */
    public Complication getCurrentComplication(String complicationLocation) {
        for (Complication complication : mSelectedComplicationList) {
            if (complication.getLocation().equals(complicationLocation)) {
                return complication;
            }
        }

        Log.e(TAG, "No matched complication!!!");
        return null;
    }

    public DigitalClockPreviewInfo getDigitalClockPreviewInfo() {
        return mDigitalClockPreviewInfo;
    }

    public ColorTables getColorTable() {
        return mColorTables;
    }

    public Font getFontInfo() {
        return mFontInfo;
    }

    /**
     * Appends without looking for an entry at the same location. Adding ("top","a") and then
     * ("top","b") keeps both, and a lookup of "top" returns the "a" entry.
     */
    public void addComplication(String location, String id) {
        Log.i(TAG, "addComplication() - location : " + location + " / id : " + id);
        mSelectedComplicationList.add(new Complication(location, id));
    }

    /**
     * Appends one entry per call, in call order, with no duplicate check.
     */
    public void addClockExtraInfo(String id, String packageName, String displayName, String imageFileName) {
        Log.i(TAG, "addClockExtraInfo() - id : " + id + " / packageName : " + packageName  + " / displayName : " + displayName + " / imageFileName : " + imageFileName);
        mClockExtraInfoList.add(new ClockExtraInfo(id, packageName, displayName, imageFileName));
    }

    /*** 'clear' functions that reset inputted info data
    ***********************************************************************************************/
    private void clearAllInfoData() {
        // Resets every holder but not the selected clock type, which only the constructor empties.
        // Each clear call touches only its own field, so their order has no effect.
        Log.i(TAG, "clearAllInfoData()");

        clearBGInfo();
        clearDateButtonsInfo();
        clearDateButtonImgInfo();
        clearComplicationImages();
        clearComplicationBGsInfo();
        clearDialsInfo();
        clearClockHandsInfo();
        clearFontInfo();
        clearComplicationList();
        clearClockExtraInfoList();
        clearDigitalClockPreviewInfo();
        clearColorTable();
    }

    public void clearBGInfo() {
        Log.i(TAG, "clearBGInfo()");

        // Each clear method swaps in a new empty object instead of emptying the old one. Objects
        // fetched earlier from a getter keep their previous data, and this class no longer sees
        // them.
        mBGInfo = null;
        mBGInfo = new Background();
    }

    public void clearDateButtonsInfo() {
        Log.i(TAG, "clearDateButtonList()");

        mDateButtonsInfo = null;
        mDateButtonsInfo = new DateButtons();
    }

    public void clearDateButtonImgInfo() {
        Log.i(TAG, "clearDateButtonImgInfo()");

        mDateButtonImgInfo = null;
        mDateButtonImgInfo = new DateButtonImgInfo();
    }

    public void clearComplicationImages() {
        mComplicationImages = null;
        mComplicationImages = new ComplicationImages();
    }

    public void clearComplicationBGsInfo() {
        Log.i(TAG, "clearComplicationBGsInfo()");

        mComplicationBGsInfo = null;
        mComplicationBGsInfo = new ComplicationBGs();
    }

    public void clearDialsInfo() {
        Log.i(TAG, "clearDialsInfo()");

        mDialsInfo = null;
        mDialsInfo = new Dials();
    }

    public void clearClockHandsInfo() {
        Log.i(TAG, "clearClockHandsInfo()");

        mClockHandsInfo = new ClockHands();
    }

    public void clearFontInfo() {
        Log.i(TAG, "clearFontInfo()");

        mFontInfo = null;
        mFontInfo = new Font();
    }

    public void clearComplicationList() {
        Log.i(TAG, "clearComplicationList()");

        // After this, getCurrentComplication returns null for every location until addComplication
        // is called again.
        mSelectedComplicationList = null;
        mSelectedComplicationList = new ArrayList<>();
    }

    public void clearClockExtraInfoList() {
        Log.i(TAG, "clearClockExtraInfoList()");

        mClockExtraInfoList = null;
        mClockExtraInfoList = new ArrayList<>();
    }

    public void clearDigitalClockPreviewInfo() {
        Log.i(TAG, "clearDigitalClockPreviewInfo()");

        mDigitalClockPreviewInfo = null;
        mDigitalClockPreviewInfo = new DigitalClockPreviewInfo();
    }

    public void clearColorTable() {
        mColorTables = null;
        mColorTables = new ColorTables();
    }
}
