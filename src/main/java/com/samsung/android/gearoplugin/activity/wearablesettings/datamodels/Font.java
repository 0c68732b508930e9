/*
 * Stores a list of font style names, a color, and the selected style as a 1-based number held in a
 * string. Selecting by name finds the style's position and stores position plus one. Reading back
 * subtracts one to index the list.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.util.ArrayList;

public class Font {
    private static final String TAG = Font.class.getSimpleName();
    private final ArrayList<String> mFontStyleList = new ArrayList<String>();
    private final ColorItem mColor = new ColorItem();

    private String mSelectedNum = "";

    /**
     * Starts from the first style, so an empty list throws before any parsing. An unparsable
     * stored value, such as the initial empty string, falls back to the first style. A parsed 0,
     * or a number beyond the list size, is not caught and throws.
     */
    public String getSelectedFontStyle() {
        String ret = mFontStyleList.get(0);
        try {
            ret = mFontStyleList.get(Integer.parseInt(mSelectedNum) - 1);
            WFLog.i(TAG, "getSelectedFontStyle() : " + ret);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setSelectedFontStyle(String fontStyle) {
        WFLog.i(TAG, "setSelectedFontStyle() - fontStyle : " + fontStyle);
        int index = getFontStyleIndex(fontStyle);
        if (index != -1)
            setSelectedFontStyleNum(index);
    }

    /**
     * Returns the 0-based index; for example, a stored "3" gives 2. An unparsable value gives 0.
     */
    public int getSelectedFontStyleNum() {
        int ret = 0;
        try {
            ret = Integer.parseInt(mSelectedNum) - 1;
            WFLog.i(TAG, "getSelectedFontStyleNum() : " + ret);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public void setSelectedFontStyleNum(String selectedNum) {
        WFLog.i(TAG, "setSelectedFontNum() - index : " + selectedNum);
        mSelectedNum = selectedNum;
    }

    /**
     * Returns a 1-based position, so the second style gives 2. Returns -1 when the style is
     * absent, and setSelectedFontStyle then leaves the selection unchanged.
     */
    private int getFontStyleIndex(String fontStyle) {
        int size = mFontStyleList.size();
        for (int i = 0; i < size; i++) {
            if (mFontStyleList.get(i).equals(fontStyle)) {
                WFLog.i(TAG, "getFontStyleIndex() : " + i + "1");
                return i + 1;
            }
        }
        return -1;
    }

    public void setSelectedFontStyleNum(int index) {
        WFLog.i(TAG, "setSelectedFontStyleNum() - index : " + index);
        mSelectedNum = String.valueOf(index);
    }

    public ArrayList<String> getFontStyleList() {
        return mFontStyleList;
    }

    public ColorItem getColor() {
        return mColor;
    }
}
