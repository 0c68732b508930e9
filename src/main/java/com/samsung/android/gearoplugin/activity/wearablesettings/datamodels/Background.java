/*
 * Holds a watch face's background settings: yes/no feature flags, a starting color, gallery paths
 * keyed by format, and several string lists that share one index. A selection starts from an entry
 * of mAllBGList, given directly or as the first element of mSelectedBGList. That entry becomes an
 * id by taking mIdList at the same position. The per-part getters then find that id in mIdList and
 * read the clock hand, date button or complication background list at that index. Callers fill the
 * lists through the live references the getters return, so the lists must stay aligned position by
 * position.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class Background {

    private static final String TAG = Background.class.getSimpleName();

    private static final String FORMAT_DEFAULT = "default";
    private static final String FORMAT_LOCAL = "local";
    private static final String FORMAT_GEAR = "gear";
    private static final String GROUP_PHOTO = "photo";

    /**
     * Each of these flag strings counts as enabled only when it equals "yes"; the empty default
     * and any other value read as false.
     */
    private String mGalleryMenu = "";
    private String mChangeableClockHand = "";
    private String mChangeableDateButton = "";
    private String mChangeableComplicationBG = "";
    private String mChangeableFileName = "";
    private String mBGColor = "";

    private String mGalleryGroup = "";
    private String mGalleryType = "";
    private String mSelectedId = "";

    private String mChangeableBGComplication = "";
    /**
     * Final, so getColor hands out this one instance every time; the constructor arguments are
     * only its starting values.
     */
    private final ColorItem mColor = new ColorItem("88", "88", "88", "255");
    /**
     * mIdList, mClockHandIdList, mDateButtonIdList, mComplicationBGIdList and mAllBGList are read
     * by shared index, so entry i of each belongs to the same background.
     */
    private final ArrayList<String> mIdList = new ArrayList<>();
    private final ArrayList<String> mClockHandIdList = new ArrayList<>();
    private final ArrayList<String> mDateButtonIdList = new ArrayList<>();
    private final ArrayList<String> mComplicationBGIdList = new ArrayList<>();
    private final ArrayList<String> mAllBGList = new ArrayList<>();
    /**
     * Replaced as a whole by setSelectedBGList; only element 0 is used to pick the selected id.
     */
    private ArrayList<String> mSelectedBGList = new ArrayList<>();
    private ArrayList<String> mCroppedBGList = new ArrayList<>();
    /**
     * Maps a format key (default, local or gear) to a path; a repeated key overwrites the earlier
     * path.
     */
    private final HashMap<String, String> mGalleryInfos = new HashMap<>();

    public String getGalleryMenuState() {
        return mGalleryMenu;
    }

    public void setGalleryMenuState(String galleryMenu) {
        Log.i(TAG, "setGalleryMenuState() : " + galleryMenu);
        this.mGalleryMenu = galleryMenu;
    }

    public boolean isGalleryMenu() {
        return "yes".equals(mGalleryMenu);
    }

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

    public boolean isChangeableBGComplication() {
        return "yes".equals(mChangeableBGComplication);
    }

    public boolean isBGColor() {
        return "yes".equals(mBGColor);
    }

    public void setBGColor(String bgColor) {
        Log.i(TAG, "setBGColor() : " + bgColor);
        this.mBGColor = bgColor;
    }

    public ColorItem getColor() {
        return mColor;
    }

    public synchronized String getSelectedWallPaperId() {
        Log.i(TAG, "getSelectedWallPaperId() : " + mSelectedId);
        return mSelectedId;
    }

    /**
     * Finds the first position of id in mAllBGList and stores mIdList at that position. For
     * example, mAllBGList [a.png, b.png] and mIdList [bg1, bg2] with id b.png give bg2. With no
     * match, mSelectedId keeps its previous value.
     */
    public synchronized void setSelectedWallPaperId(String id) {
        int size = mAllBGList.size();
        for (int i = 0; i < size; i++) {
            if (mAllBGList.get(i).equals(id)) {
                mSelectedId = getIdList().get(i);
                Log.d(TAG, "setSelectedWallPaperId() : " + mSelectedId);
                break;
            }
        }
    }

    /**
     * Linear search for the first mIdList entry equal to mSelectedId; -1 means the id is not in
     * the list.
     */
    private synchronized int getIndexOfSelectedWallPaperId() {
        int size = mIdList.size();
        for (int i = 0; i < size; i++) {
            if (mIdList.get(i).equals(mSelectedId)) {
                return i;
            }
        }

        Log.e(TAG, "getIndexOfSelectedWallPaperId() - No matched index!!!");
        return -1;
    }

    /**
     * Continuing the example, a selected id of bg2 sits at index 1 of mIdList, so the result is
     * mClockHandIdList.get(1). The result is null when this list is empty or the id is not found.
     */
    public synchronized String getSelectedClockHandId() {
        if (!mClockHandIdList.isEmpty()) {
            int index = getIndexOfSelectedWallPaperId();
            if (index != -1) {
                return mClockHandIdList.get(index);
            }
        }

        return null;
    }

    /**
     * Same index lookup as getSelectedClockHandId, read from the date button list; null on an
     * empty list or an unmatched id.
     */
    public synchronized String getSelectedDateButtonId() {
        if (!mDateButtonIdList.isEmpty()) {
            int index = getIndexOfSelectedWallPaperId();
            if (index != -1) {
                return mDateButtonIdList.get(index);
            }
        }

        return null;
    }

    public synchronized String getSelectedComplicationBGId() {
        if (!mComplicationBGIdList.isEmpty()) {
            int index = getIndexOfSelectedWallPaperId();
            if (index != -1) {
                return mComplicationBGIdList.get(index);
            }
        }

        return null;
    }

    /**
     * Variant driven by the first element of mSelectedBGList. An empty selected list throws
     * IndexOutOfBoundsException as soon as mAllBGList is non-empty. A value absent from mAllBGList
     * leaves mSelectedId unchanged.
     */
    public synchronized void setSelectedWallPaperId() {
        int size = mAllBGList.size();
        for (int i = 0; i < size; i++) {
            if (mAllBGList.get(i).equals(mSelectedBGList.get(0))) {
                mSelectedId = getIdList().get(i);
                Log.i(TAG, "setSelectedWallPaperId() : " + mSelectedId);
                return;
            }
        }
    }

    /**
     * These getters return the internal lists themselves, so callers add entries directly and must
     * keep them aligned.
     */
    public synchronized ArrayList<String> getIdList() {
        return mIdList;
    }

    public synchronized ArrayList<String> getClockHandIdList() {
        return mClockHandIdList;
    }

    public synchronized ArrayList<String> getDateButtonIdList() {
        return mDateButtonIdList;
    }

    public synchronized ArrayList<String> getComplicationBGIdList() {
        return mComplicationBGIdList;
    }

    public synchronized ArrayList<String> getAllBGList() {
        return mAllBGList;
    }

    public synchronized ArrayList<String> getSelectedBGList() {
        return mSelectedBGList;
    }

    /**
     * Not synchronized itself, but the recomputation it triggers runs under the object lock; the
     * passed list is stored by reference, not copied.
     */
    public void setSelectedBGList(ArrayList<String> selectedBGList) {
        mSelectedBGList = selectedBGList;
        setSelectedWallPaperId();
    }

    public synchronized ArrayList<String> getCroppedBGList() {
        return mCroppedBGList;
    }

    public synchronized void setCroppedBGList(ArrayList<String> croppedBGList) {
        this.mCroppedBGList = croppedBGList;
    }

    public void setClockHandChangeableState(String clockHandType) {
        Log.i(TAG, "setClockHandChangeableState() : " + clockHandType);
        this.mChangeableClockHand = clockHandType;
    }

    public void setDateButtonChangeableState(String dateButtonType) {
        Log.i(TAG, "setDateButtonChangeableState() : " + dateButtonType);
        this.mChangeableDateButton = dateButtonType;
    }

    public void setComplicationBGChangeableState(String complicationBGType) {
        Log.i(TAG, "setComplicationBGChangeableState() : " + complicationBGType);
        this.mChangeableComplicationBG = complicationBGType;
    }

    public void setBGComplicationChangeableState(String complicationBGType) {
        Log.i(TAG, "setBGComplicationChangeableState() : " + complicationBGType);
        this.mChangeableBGComplication = complicationBGType;
    }

    public void setImageFilenameChangeableState(String filenameType) {
        Log.i(TAG, "setImageFileChangeableState() : " + filenameType);
        this.mChangeableFileName = filenameType;
    }

    public void setGalleryGroup(String group) {
        Log.i(TAG, "setGalleryGroup() : " + group);
        this.mGalleryGroup = group;
    }

    public boolean isPhotoGroup() {
        // The null check is needed because setGalleryGroup stores whatever it is given, including
        // null.
        return mGalleryGroup != null && mGalleryGroup.equals(GROUP_PHOTO);
    }

    public String getGalleryType() {
        return mGalleryType;
    }

    public void setGalleryType(String type) {
        Log.i(TAG, "setGalleryType() : " + type);
        this.mGalleryType = type;
    }

    public synchronized void setGalleryInfo(String format, String path) {
        mGalleryInfos.put(format, path);
    }

    /**
     * A path comes back only when the gallery type is non-null and at least one format has been
     * registered; a format key that was never registered still yields null from the map.
     */
    public synchronized String getLocalGalleryPath() {
        if (mGalleryType != null && !mGalleryInfos.isEmpty()) {
            return mGalleryInfos.get(FORMAT_LOCAL);
        }

        Log.e(TAG, "getLocalGalleryPath() is empty");
        return null;
    }

    public synchronized String getGearGalleryPath() {
        if (mGalleryType != null && !mGalleryInfos.isEmpty()) {
            return mGalleryInfos.get(FORMAT_GEAR);
        }

        Log.e(TAG, "getGearGalleryPath() is empty");
        return null;
    }

    public synchronized String getDefaultGalleryPath() {
        if (mGalleryType != null && !mGalleryInfos.isEmpty()) {
            return mGalleryInfos.get(FORMAT_DEFAULT);
        }

        Log.e(TAG, "getDefaultGalleryPath() is empty");
        return null;
    }
}
