/*
 * Holds a watch face's background choices: index-aligned lists of background ids, clock-hand ids,
 * date-button ids and complication-background ids, the list of all background entries, the
 * currently selected entries, and "yes"-valued flags saying which parts can be changed. A
 * selection arrives through setSelectedBGList or setSelectedWallPaperId. These find the chosen
 * entry's index in mAllBGList and take the id at the same index of mIdList. When clock hands are
 * changeable, that id's index picks a clock-hand id, and its group is pushed into the ClockHands
 * of the given SettingsClockPreviewInfo. The lists are returned by reference and filled by
 * callers.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.wearablesettings.SettingsClockPreviewInfo;

import java.util.ArrayList;

public class Background {
    private static final String TAG = Background.class.getSimpleName();
    private static final String GROUP_PHOTO = "photo";

    private String mChangeableClockHand = "";
    private String mChangeableDateButton = "";
    private String mChangeableComplicationBG = "";
    private String mChangeableFileName = "";
    private String mBGColor = "";
    private String mGalleryGroup = "";
    private String mSelectedId = "";

    /**
     * Default colour components are 88, 88, 88 with alpha 255. The reference is final, but
     * getColor().setColor can still change the components.
     */
    private final Color mColor = new Color("88", "88", "88", "255");
    /**
     * Index-aligned with mAllBGList and mClockHandIdList: entry i of each describes the same
     * background, and the lookups below rely on that.
     */
    private final ArrayList<String> mIdList = new ArrayList<>();
    private final ArrayList<String> mClockHandIdList = new ArrayList<>();
    private final ArrayList<String> mDateButtonIdList = new ArrayList<>();
    private final ArrayList<String> mComplicationBGIdList = new ArrayList<>();

    private final ArrayList<String> mAllBGList = new ArrayList<>();
    private ArrayList<String> mSelectedBGList = new ArrayList<>();

    private final ArrayList<String> mCroppedBGList = new ArrayList<>();

    public boolean isChangeableClockHand() {
        return "yes".equals(mChangeableClockHand);
    }

    public boolean isChangeableDateButton() {
        return "yes".equals(mChangeableDateButton);
    }

    public boolean isChangeableComplicationBG() {
        return "yes".equals(mChangeableComplicationBG);
    }

    public boolean isChangeableImageFileName() {
        return "yes".equals(mChangeableFileName);
    }

    public boolean isBGColor() {
        return "yes".equals(mBGColor);
    }

    public Color getColor() {
        return mColor;
    }

    /**
     * Scans linearly for mSelectedId and returns the first matching index, or logs an error and
     * returns -1.
     */
    private int getIndexOfSelectedWallPaperId() {
        final int size = mIdList.size();

        for (int index = 0; index < size; index++) {
            if (mIdList.get(index).equals(mSelectedId)) return index;
        }
        Log.e(TAG, "getIndexOfSelectedWallPaperId() - No matched index!!!");
        return -1;
    }

    /**
     * Returns null when no clock-hand ids are loaded or the selected id is not in mIdList.
     * Otherwise it returns the clock-hand id at the selected id's index, which must exist in
     * mClockHandIdList or get throws.
     */
    private String getSelectedClockHandId() {
        if (!mClockHandIdList.isEmpty()) {
            int index = getIndexOfSelectedWallPaperId();
            if (index != -1) return mClockHandIdList.get(index);
        }
        return null;
    }

    /**
     * Uses only the first selected entry, so mSelectedBGList must be non-empty whenever mAllBGList
     * is not. If nothing matches, mSelectedId keeps its previous value.
     */
    public void setSelectedWallPaperId() {
        final int size = mAllBGList.size();

        for (int index = 0; index < size; index++) {
            if (mAllBGList.get(index).equals(mSelectedBGList.get(0))) {
                mSelectedId = getIdList().get(index);
                Log.i(TAG, "setSelectedWallPaperId() : " + mSelectedId);
                return;
            }
        }
    }

    public void setSelectedWallPaperId(String selectedWallPaper) {
        final int size = mAllBGList.size();

        for (int index = 0; index < size; index++) {
            if (mAllBGList.get(index).equals(selectedWallPaper)) {
                mSelectedId = getIdList().get(index);
                Log.i(TAG, "setSelectedWallPaperId() : " + mSelectedId);
                return;
            }
        }
    }

    public ArrayList<String> getIdList() {
        return mIdList;
    }

    public ArrayList<String> getClockHandIdList() {
        return mClockHandIdList;
    }

    public ArrayList<String> getDateButtonIdList() {
        return mDateButtonIdList;
    }

    public ArrayList<String> getComplicationBGIdList() {
        return mComplicationBGIdList;
    }

    public ArrayList<String> getAllBGList() {
        return mAllBGList;
    }

    public ArrayList<String> getSelectedBGList() {
        return mSelectedBGList;
    }

    public void setSelectedBGList(ArrayList<String> selectedBGList, SettingsClockPreviewInfo settingsClockPreviewInfo) {
        // Keeps the caller's list itself, so later changes to that list are seen here.
        mSelectedBGList = selectedBGList;
        // Must run before getSelectedClockHandId so that the clock-hand lookup uses the new
        // selection.
        setSelectedWallPaperId();

        if (isChangeableClockHand()) {
            ClockHands clockHands = settingsClockPreviewInfo.getClockHandsInfo();
            // If no clock-hand id is found, findClockHandGroupById(null) matches nothing and
            // returns "", which clears the selected group.
            clockHands.setSelectedGroup(clockHands.findClockHandGroupById(getSelectedClockHandId()));
        }
    }

    public ArrayList<String> getCroppedBGList() {
        return mCroppedBGList;
    }

    public void setClockHandChangeableState(String changeableClockHand) {
        Log.i(TAG, "setClockHandChangeableState() : " + changeableClockHand);
        mChangeableClockHand = changeableClockHand;
    }

    public void setDateButtonChangeableState(String changeableDateButton) {
        Log.i(TAG, "setDateButtonChangeableState() : " + changeableDateButton);
        mChangeableDateButton = changeableDateButton;
    }

    public void setComplicationBGChangeableState(String changeableComplicationBG) {
        Log.i(TAG, "setComplicationBGChangeableState() : " + changeableComplicationBG);
        mChangeableComplicationBG = changeableComplicationBG;
    }

    public void setImageFilenameChangeableState(String changeableFileName) {
        Log.i(TAG, "setImageFileChangeableState() : " + changeableFileName);
        mChangeableFileName = changeableFileName;
    }

    public void setBGColor(String bgColor) {
        Log.i(TAG, "setBGColor() : " + bgColor);
        mBGColor = bgColor;
    }

    public void setGalleryGroup(String galleryGroup) {
        Log.i(TAG, "setGalleryGroup() : " + galleryGroup);
        mGalleryGroup = galleryGroup;
    }

    /**
     * The comparison is exact and case-sensitive, and a null group yields false.
     */
    public boolean isPhotoGroup() {
        return (mGalleryGroup != null && mGalleryGroup.equals(GROUP_PHOTO));
    }
}
