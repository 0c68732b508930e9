/*
 * Holds the preview state of the watch face being edited: background, date buttons, complications,
 * dials, hands, font, color table, image layers, the selected target attributes, and a few flags
 * and strings. Every field is static, so all instances read and write the same data, and
 * constructing any instance wipes it by setting the selected clock type to an empty string and
 * calling clearAllInfoData. The clear methods for the model objects and for the complication and
 * extra-info lists put a fresh empty object in their field, so those getters return non-null
 * values after construction. Callers fill the state through the add and set methods, and
 * updateSelectionResult rebuilds the selected attributes and pushes picked colors into the color
 * table from a list of setting items.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Background;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHands;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Complication;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ComplicationBGs;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ComplicationImages;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DateButtonImgInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DateButtons;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dials;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DigitalClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Font;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ImageLayer;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Target;

import java.util.ArrayList;

public class SettingsClockPreviewInfo {

    private static final String TAG = SettingsClockPreviewInfo.class.getSimpleName();

    // preview type, e.g. "analog"
    private static String mClockPreviewType = null;

    // saved clock type value
    private static String mSelectedClockType = null;

    /**
     * Always replaced with a new Background by clearBGInfo, which getCurrentComplicationImageFile
     * relies on when it reads the selected date button without a null check.
     */
    private static Background                   mBGInfo = null;
    private static DateButtons                   mDateButtonsInfo = null;
    private static DateButtonImgInfo             mDateButtonImgInfo = null;
    private static ComplicationImages            mComplicationImages = null;
    private static ComplicationBGs               mComplicationBGsInfo = null;
    private static Dials                         mDialsInfo = null;
    private static ClockHands                    mClockHandsInfo = null;
    /**
     * Complications keyed only by their location field; addComplication does not check for an
     * existing location, so one location can appear more than once.
     */
    private static ArrayList<Complication>       mSelectedComplicationList = null;
    private static ArrayList<ClockExtraInfo>     mClockExtraInfoList = null;
    private static Font                          mFontInfo = null;

    // for ShowDate state value
    private static boolean                      mShownState_ShowDate = false;

    // for DigitalClock Preview
    private static DigitalClockPreviewInfo      mDigitalClockPreviewInfo = null;

    // for ColorTable
    private static ColorTables                  mColorTables = null;

    // for ImageLayer
    private final static ArrayList<ImageLayer>  mImageLayers = new ArrayList<>();

    // for Selected Attributes
    private final static ArrayList<String>      mSelectedAttributes = new ArrayList<>();

    // for Preview Version
    private static float mPreviewVersion = 1.0f;

    // for Dual Clock
    private static String mDualClock = null;

    // for Description
    private static String mDescription = null;

    /**
     * Resets the shared static state each time any instance is created, discarding data that
     * another holder filled. The preview type and description survive this reset.
     */
    public SettingsClockPreviewInfo() {
        WFLog.i(TAG, "SettingsClockPreviewInfo()");

        mSelectedClockType     = ""; // init

        mShownState_ShowDate = false;

        clearAllInfoData();
    }

    // mClockPreviewType
    public synchronized String getClockPreviewType() {
        return mClockPreviewType;
    }

    public synchronized void setClockPreviewType(String clockPreviewType) {
        mClockPreviewType = clockPreviewType;
    }

    public synchronized void setDefaultClockPreviewType() {
        mClockPreviewType = "analog";
    }

    // mSelectedClockType
    public synchronized String getSelectedClockType() {
        WFLog.i(TAG, "getSelectedClockType() : " + mSelectedClockType);
        return mSelectedClockType;
    }
    public synchronized void setSelectedClockType(String selectedClockType) {
        WFLog.i(TAG, "setSelectedClockType() : " + selectedClockType);
        mSelectedClockType = selectedClockType;
    }

    // all other getter methods
    public synchronized Background getBGInfo() {
        return mBGInfo;
    }

    public synchronized DateButtons getDateButtonsInfo() {
        return mDateButtonsInfo;
    }

    public synchronized DateButtonImgInfo getDateButtonImgInfo() {
        return mDateButtonImgInfo;
    }

    public synchronized ComplicationImages getComplicationImages() {
        return mComplicationImages;
    }

    public synchronized ComplicationBGs getComplicationBGsInfo() {
        return mComplicationBGsInfo;
    }

    public synchronized Dials getDialsInfo() {
        return mDialsInfo;
    }

    public synchronized ClockHands getClockHandsInfo() {
        return mClockHandsInfo;
    }

    public synchronized ArrayList<Complication> getSelectedComplicationList() {
        return mSelectedComplicationList;
    }

    public synchronized ArrayList<ClockExtraInfo> getClockExtraInfoList() {
        return mClockExtraInfoList;
    }

    /**
     * Picks the image for one complication location under the date button currently selected in
     * the background info, and returns null after logging when no image model is set.
     */
    public synchronized String getCurrentComplicationImageFile(String location) {
        if (mComplicationImages != null) {
            String currentDateButtonID = mBGInfo.getSelectedDateButtonId();
            return mComplicationImages.getComplicationImage(location, currentDateButtonID);
        } else {
            WFLog.e(TAG, "mComplicationImages is null");
            return null;
        }
    }

    /**
     * Returns every image recorded for the location, whatever the date button.
     */
    public synchronized ArrayList<String> getAllComplicationImageFiles(String location) {
        if (mComplicationImages != null) {
            return mComplicationImages.getAllComplicationImage(location);
        } else {
            WFLog.e(TAG, "mComplicationImages is null");
            return null;
        }
    }

    /**
     * Linear scan that returns the first complication whose location equals the argument; when
     * none matches, including on an empty list, it logs and returns null.
     */
    public synchronized Complication getCurrentComplication(String location) {
        for (Complication complication : mSelectedComplicationList) {
            if (complication.getLocation().equals(location)) {
                return complication;
            }
        }
        // Error case
        WFLog.e(TAG, "No matched complication!!!");
        return null;
    }

    public synchronized DigitalClockPreviewInfo getDigitalClockPreviewInfo() {
        return mDigitalClockPreviewInfo;
    }

    public synchronized ColorTables getColorTable() {
        return mColorTables;
    }

    /**
     * Returns the live list, not a copy, so a later updateSelectionResult or
     * clearSelectedAttributes empties the very list the caller holds.
     */
    public synchronized ArrayList<String> getSelectedAttributes() {
        return mSelectedAttributes;
    }

    /**
     * Also the live list; clearImageLayer empties it for every holder.
     */
    public synchronized ArrayList<ImageLayer> getImageLayers() {
        return mImageLayers;
    }

    /**
     * Changes the id of every complication at that location, whereas getCurrentComplication looks
     * only at the first; a location with no entry is ignored, not added.
     */
    public synchronized void updateComplication(String location, String newID) {
        WFLog.i(TAG, "updateComplication(" + location + ", " + newID + ")");

        if (mSelectedComplicationList != null) {
            for (Complication complication : mSelectedComplicationList) {
                if (complication.getLocation().equals(location)) {
                    complication.setID(newID);
                }
            }
        }
    }

    public synchronized Font getFontInfo() {
        return mFontInfo;
    }

    public synchronized boolean getShownState_ShowDate() {
        WFLog.i(TAG, "getShownState_ShowDate() : " + mShownState_ShowDate);
        return mShownState_ShowDate;
    }
    public synchronized void setShownState_ShowDate(boolean isShownState) {
        WFLog.i(TAG, "setShownState_ShowDate() : " + isShownState);
        mShownState_ShowDate = isShownState;
    }

    public synchronized float getPreviewVersion() {
        WFLog.i(TAG, "getPreviewVersion() : " + mPreviewVersion);
        return mPreviewVersion;
    }
    public synchronized void setPreviewVersion(float version) {
        WFLog.i(TAG, "setPreviewVersion() : " + version);
        mPreviewVersion = version;
    }

    /**
     * Relies on mSelectedComplicationList being non-null, which clearComplicationList ensures from
     * construction on.
     */
    public synchronized void addComplication(String location, String id) {
        WFLog.i(TAG, "addComplication() - location : " + location + " / id : " + id);
        mSelectedComplicationList.add(new Complication(location, id));
    }

    /**
     * Wraps the arguments in a ClockExtraInfo in this order and appends it without a duplicate
     * check.
     */
    public synchronized void addClockExtraInfo(String id, String hostpkgname, String displayname,
                                           String previewImage, String previewImageBG,
                                           String previewImagePosition,
                                           ArrayList<String> previewImageWithoutHands) {
        WFLog.i(TAG, "addClockExtraInfo() - id : " + id + " / packageName : " + hostpkgname +
                   " / displayName : " + displayname + " / imageFileName : " + previewImage +
                   " / targetBG : " + previewImageBG +
                   " / targetLocation : " + previewImagePosition);
        mClockExtraInfoList.add(new ClockExtraInfo(id, hostpkgname, displayname, previewImage,
                previewImageBG, previewImagePosition, previewImageWithoutHands));
    }

    public synchronized void addImageLayer(ImageLayer imageLayer) {
        WFLog.i(TAG, "addImageLayer()");

        mImageLayers.add(imageLayer);
    }

    /**
     * Rebuilds the selected attributes from scratch: each selected selection of each setting item
     * adds the attribute of each of its targets, in first-seen order and without duplicates. Items
     * whose selections or selected list are null are logged and skipped; selections without
     * targets are skipped whole, so their colors are not applied either, and targets without an
     * attribute are skipped. When both the selection and the item's selections set are of the
     * color-picking kind, each color name of the set takes the picked color at that name's index,
     * so a name with index 2 gets colors[2].
     */
    void updateSelectionResult(ArrayList<SettingsItemInfo> settingsItemInfoList) {
        WFLog.i(TAG, "updateSelectionResult()");

        clearSelectedAttributes();

        for (SettingsItemInfo settingsItemInfo : settingsItemInfoList) {
            Selections selections = settingsItemInfo.getSelections();
            ArrayList<Selection> selected = (selections == null) ? null : selections.getSelected();
            if (selected == null) {
                WFLog.e(TAG, "updateSelectionResult() - selection is null. from itemInfo : " + settingsItemInfo.getID());
                continue;
            }
            for (Selection selection : selected) {
                ArrayList<Target> targets = selection.getTargets();
                if (targets == null) {
                    continue;
                }

                for (Target target : targets) {
                    if (target.getAttribute() == null) {
                        continue;
                    }
                    addSelectedAttribute(target.getAttribute());
                }

                // Both checks are needed because the selection holds the color values while the
                // selections set holds the names and their indexes.
                if ((selection instanceof ColorPickingBackgroundSelection) &&
                    settingsItemInfo.getSelections() instanceof ColorPickingBackgroundSelections) {
                    WFLog.d(TAG, "updateSelectionResult() - update colors");
                    int[] colors = ((ColorPickingBackgroundSelection) selection).getColors();

                    ColorPickingBackgroundSelections colorPickingList =
                            (ColorPickingBackgroundSelections) settingsItemInfo.getSelections();
                    ArrayList<String> colorNames = colorPickingList.getColorNames();
                    for (String name : colorNames) {
                        // getColorTable returns the shared static table, so every reader of this
                        // state sees the new values.
                        getColorTable().updateColor(name, colors[colorPickingList.getColorIndex(name)]);
                    }
                }
            }
        }

        WFLog.d(TAG, "updateSelectionResult() - update completed : " +
                         getSelectedAttributes());
    }

    /**
     * contains uses equals, so an attribute string already present is not added again and the list
     * keeps first-insertion order.
     */
    public synchronized void addSelectedAttribute(String newAttr) {
        WFLog.i(TAG, "addSelectedAttribute()");

        if (!mSelectedAttributes.contains(newAttr)) {
            mSelectedAttributes.add(newAttr);
        }
    }

    public synchronized String getDualClock() {
        return mDualClock;
    }

    public synchronized void setDualClock(String dualClock) {
        mDualClock = dualClock;
    }

    public synchronized String getDescription() {
        return mDescription;
    }

    public synchronized void setDescription(String description) {
        mDescription = description;
    }

    // clear methods
    public synchronized void clearAllInfoData() {
        WFLog.i(TAG, "clearAllInfoData()");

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
        clearShowDateInfo();
        clearDigitalClockPreviewInfo();
        clearColorTable();
        clearImageLayer();
        clearSelectedAttributes();
        clearPreviewVersion();
        clearDualClock();
    }

    /**
     * A new object, not an emptied one, so a reference handed out earlier keeps the old data; the
     * other model clear methods work the same way.
     */
    public synchronized void clearBGInfo() {
        WFLog.i(TAG, "clearBGInfo()");
        mBGInfo = null;
        mBGInfo = new Background();
    }

    public synchronized void clearDateButtonsInfo() {
        WFLog.i(TAG, "clearDateButtonList()");
        mDateButtonsInfo = null;
        mDateButtonsInfo = new DateButtons();
    }

    public synchronized void clearDateButtonImgInfo() {
        WFLog.i(TAG, "clearDateButtonImgInfo()");
        mDateButtonImgInfo = null;
        mDateButtonImgInfo = new DateButtonImgInfo();
    }

    public synchronized void clearComplicationImages() {
        mComplicationImages = null;
        mComplicationImages = new ComplicationImages();
    }

    public synchronized void clearComplicationBGsInfo() {
        WFLog.i(TAG, "clearComplicationBGsInfo()");
        mComplicationBGsInfo = null;
        mComplicationBGsInfo = new ComplicationBGs();
    }

    public synchronized void clearDialsInfo() {
        WFLog.i(TAG, "clearDialsInfo()");

        mDialsInfo = null;
        mDialsInfo = new Dials();
    }

    public synchronized void clearClockHandsInfo() {
        WFLog.i(TAG, "clearClockHandsInfo()");
        mClockHandsInfo = new ClockHands();
    }

    public synchronized void clearFontInfo() {
        WFLog.i(TAG, "clearFontInfo()");
        mFontInfo = null;
        mFontInfo = new Font();
    }

    public synchronized void clearComplicationList() {
        WFLog.i(TAG, "clearComplicationList()");

        mSelectedComplicationList = null;
        mSelectedComplicationList = new ArrayList<>();
    }

    public synchronized void clearClockExtraInfoList() {
        WFLog.i(TAG, "clearClockExtraInfoList()");

        mClockExtraInfoList = null;
        mClockExtraInfoList = new ArrayList<>();
    }

    public synchronized void clearShowDateInfo() {
        WFLog.i(TAG, "clearShowDateInfo()");
        mShownState_ShowDate = false;
    }

    public synchronized void clearDigitalClockPreviewInfo() {
        WFLog.i(TAG, "clearDigitalClockPreviewInfo()");
        mDigitalClockPreviewInfo = null;
        mDigitalClockPreviewInfo = new DigitalClockPreviewInfo();
    }

    public synchronized void clearColorTable() {
        WFLog.i(TAG, "clearColorTable()");
        mColorTables = null;
        mColorTables = new ColorTables();
    }

    /**
     * Empties the final list in place instead of replacing it, so a list obtained earlier from
     * getImageLayers becomes empty too.
     */
    public synchronized void clearImageLayer() {
        WFLog.i(TAG, "clearImageLayer()");
        mImageLayers.clear();
    }

    public synchronized void clearSelectedAttributes() {
        WFLog.i(TAG, "clearSelectedAttributes()");
        mSelectedAttributes.clear();
    }

    /**
     * 1.0 is also the value the field starts with.
     */
    public synchronized void clearPreviewVersion() {
        mPreviewVersion = 1.0f;
    }

    public synchronized void clearDualClock() {
        mDualClock = null;
    }

    /**
     * The only place the description is reset; clearAllInfoData does not call it.
     */
    public synchronized void clearDescription() {
        mDescription = null;
    }
}
