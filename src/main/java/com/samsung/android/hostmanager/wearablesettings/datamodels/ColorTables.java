/*
 * Keeps a list of numbered colour entries and the id of the selected entry; each entry has RGBA
 * text and a colour value string. setCurColorTable selects an entry by matching all four
 * components. getCurColorTable and getCurColorValue look up the selected id, and return null when
 * no entry has that id. The selected id starts at 0 and is a plain number, so it need not match
 * any entry.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

public class ColorTables {
    public static final String TAG = ColorTables.class.getSimpleName();
    public static final String TYPE_SEC = "sec";

    private ArrayList<ColorTable> mColorTableList = new ArrayList<>();
    private int mSelectedColorTableId;

    private String mType;

    public ColorTables() {
        mColorTableList.clear();
        mSelectedColorTableId = 0;
    }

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

    public void addColorTable(int colorId, String colorVauleStr, String r, String g, String b, String a) {
        mColorTableList.add(new ColorTable(colorId, colorVauleStr, r, g, b, a));
    }

    /**
     * Compares all four components exactly as text and keeps scanning after a match, so with
     * duplicates the last match wins. With no match, the previous selection stays.
     */
    public void setCurColorTable(String r, String g, String b, String a) {
        Log.d(TAG, "setCurColorTable() - R : " + r + ", G : " + g + ", B : " + b + ", A : " + a);
        for (ColorTable colorTable : mColorTableList) {
            if (colorTable.getR().equals(r) && colorTable.getG().equals(g) && colorTable.getB().equals(b) && colorTable.getA().equals(a)) {
                mSelectedColorTableId = colorTable.mColorId;
            }
        }
        Log.d(TAG, "setCurColorTable() - mSelectedColorTableId : " + mSelectedColorTableId);
    }

    public Color getCurColorTable() {
        return getColorTable(mSelectedColorTableId);
    }

    /**
     * Returns a new Color copying the first matching entry, so changing the result does not alter
     * the table.
     */
    public Color getColorTable(int selectedColorId) {
        Log.d(TAG, "getColorTable() - selectedColorId : " + selectedColorId);
        for (ColorTable colorTable : mColorTableList) {
            if (colorTable.mColorId == selectedColorId) {
                return new Color(colorTable.getR(), colorTable.getG(), colorTable.getB(), colorTable.getA());
            }
        }
        Log.e(TAG, "getColorTable() - It is not found the matched color table.");
        return null;
    }

    public String getCurColorValue() {
        return getColorValue(mSelectedColorTableId);
    }

    public String getColorValue(int selectedColorId) {
        Log.d(TAG, "getColorTable() - selectedColorId : " + selectedColorId);
        for (ColorTable colorTable : mColorTableList) {
            if (colorTable.mColorId == selectedColorId) {
                return colorTable.mColorValue;
            }
        }
        Log.e(TAG, "getColorValue() - It is not found the matched color table.");
        return null;
    }

    /**
     * A table entry that adds an integer id and a colour value string to the RGBA components.
     */
    public static class ColorTable extends Color {
        public int mColorId;
        public String mColorValue;

        public ColorTable(int colorId, String colorValueStr, String r, String g, String b, String a) {
            super(r, g, b, a);
            mColorId = colorId;
            mColorValue = colorValueStr;
        }
    }
}
