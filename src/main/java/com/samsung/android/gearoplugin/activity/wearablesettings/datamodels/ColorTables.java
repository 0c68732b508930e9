package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.util.ArrayList;

/**
 * The colour table of a watch face: the colours keyed by id (1-based by position in the file),
 * the id of the current one and the table type ("sec", "sec_extra", ...).
 */
public class ColorTables {
    private static final String TAG = ColorTables.class.getSimpleName();

    private final ArrayList<ColorItem> mColorTableList = new ArrayList<>();
    private int mSelectedColorTableId = 0;
    private String mType;

    public void setSelectedColorTableId(int selectedColorTableId) {
        mSelectedColorTableId = selectedColorTableId;
    }

    public int getSelectedColorTableId() {
        return mSelectedColorTableId;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public void addColor(int id, String colorValue, String colorName, String r, String g, String b, String a, String selectedClockHands) {
        mColorTableList.add(new ColorItem(id, colorValue, colorName, r, g, b, a, selectedClockHands));
    }

    public ArrayList<ColorItem> getColorTableList() {
        return mColorTableList;
    }

    /**
     * Selects the colour whose r, g, b and a strings are equal to these; with no match the
     * selection stays.
     */
    public void setCurColorTable(String r, String g, String b, String a) {
        for (ColorItem item : mColorTableList) {
            if (item.getR().equals(r) && item.getG().equals(g) && item.getB().equals(b) && item.getA().equals(a)) {
                mSelectedColorTableId = item.getId();
            }
        }
        WFLog.d(TAG, "setCurColorTable() - mSelectedColorTableId : " + mSelectedColorTableId);
    }

    /** The selected colour, or null when its id is not in the table. */
    public ColorItem getCurColor() {
        for (ColorItem item : mColorTableList) {
            if (item.getId() == mSelectedColorTableId) {
                return item;
            }
        }
        WFLog.e(TAG, "getCurColor() - It is not found the matched color table. : " + mSelectedColorTableId);
        return null;
    }

    public String getCurColorValue() {
        ColorItem item = getCurColor();
        return item == null ? null : item.getColorValue();
    }

    public String getSelectedClockHands() {
        ColorItem item = getCurColor();
        return item == null ? null : item.getSelectedClockHands();
    }

    /** The colour of this name, or null. */
    public ColorItem getColor(String colorName) {
        for (ColorItem item : mColorTableList) {
            if (item.getColorName() != null && item.getColorName().equals(colorName)) {
                return item;
            }
        }
        WFLog.e(TAG, "getColor() - no color : " + colorName);
        return null;
    }

    /** Sets the colour of this name to an ARGB value; an unknown name changes nothing. */
    public void updateColor(String colorName, int value) {
        ColorItem item = getColor(colorName);
        if (item != null) {
            item.setValue(value);
        }
    }
}
