/*
 * Keeps an ordered list of font style names, a color, and the selected style as a 1-based number
 * held in a string. Selecting by name finds the style's position and stores it;
 * getSelectedFontStyle turns that number back into a list element.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

public class Font {
    private static final String TAG = Font.class.getSimpleName();

    private String mSelectedNum ="";
    private final ArrayList<String> mFontStyleList;
    private final Color mColor;

    public Font() {
        mFontStyleList = new ArrayList<String>();

        mColor = new Color();
    }

    /**
     * Needs a non-empty list, because element 0 is read first as the fallback. An empty or
     * non-numeric selection raises NumberFormatException and returns that first style. A number
     * outside 1..size throws from get, which is not caught here. Example: with list [A, B, C] and
     * selection "2", the result is B.
     */
    public String getSelectedFontStyle() {
        String fontStyle = mFontStyleList.get(0);
        int mSelectedFontNum = 1;
        try {
            mSelectedFontNum = Integer.parseInt(mSelectedNum);
            fontStyle = mFontStyleList.get(mSelectedFontNum - 1);
            Log.i(TAG, "getSelectedFontStyle() : " + fontStyle);
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        return fontStyle;
    }

    /**
     * Returns the 1-based position of the first equal name, or -1 if the name is absent.
     */
    private int getFontStyleIndex(String fontName) {
        int size = mFontStyleList.size();
        for (int i = 0; i < size; i++) {
            if (mFontStyleList.get(i).equals(fontName)) {
                Log.i(TAG, "getFontStyleIndex() : "+i+"1");
                return i+1; // number used from 1
            }
        }
        return -1;
    }

    private void setSelectedFontStyleNum(int selectedFontIndexNum) {
        Log.i(TAG, "setSelectedFontStyleNum() - index : " + selectedFontIndexNum);
        mSelectedNum = String.valueOf(selectedFontIndexNum);
    }

    public void setSelectedFontStyleNum(String index) {
        Log.i(TAG, "setSelectedFontNum() - index : " + index);
        mSelectedNum = index;
    }

    /**
     * A name not in the list leaves the current selection unchanged.
     */
    public void setSelectedFontStyle(String fontName) {
        Log.i(TAG, "setSelectedFontStyle() - fontStyle : " + fontName);
        int selectedFontNum = getFontStyleIndex(fontName);
        if (selectedFontNum != -1) {
            setSelectedFontStyleNum(selectedFontNum);
        }
    }

    public ArrayList<String> getFontStyleList() {
        return mFontStyleList;
    }

    public Color getColor() {
        return mColor;
    }
}
