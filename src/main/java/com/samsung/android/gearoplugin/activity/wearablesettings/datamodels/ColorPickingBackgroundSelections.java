package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * The colour backgrounds the user made for one setting item: the names of the colours each of
 * them sets, the fixed patterns they can use, and the backgrounds themselves, newest first.
 */
public class ColorPickingBackgroundSelections extends SingleSelections {
    private static final String TAG = ColorPickingBackgroundSelections.class.getSimpleName();

    private final String mId;
    private final ArrayList<String> mColorNames = new ArrayList<>();
    private final ArrayList<ColorPickingBackgroundFixedPattern> mFixedPatterns = new ArrayList<>();

    public ColorPickingBackgroundSelections(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void addColorName(String colorName) {
        mColorNames.add(colorName);
    }

    public ArrayList<String> getColorNames() {
        return mColorNames;
    }

    /** Index of the colour name in getColorNames, -1 when absent. */
    public int getColorIndex(String colorName) {
        return mColorNames.indexOf(colorName);
    }

    public void addFixedPattern(ColorPickingBackgroundFixedPattern pattern) {
        mFixedPatterns.add(pattern);
    }

    public ArrayList<ColorPickingBackgroundFixedPattern> getFixedPatterns() {
        return mFixedPatterns;
    }

    /** The pattern at this index, or null when out of range. */
    public ColorPickingBackgroundFixedPattern getFixedPattern(int index) {
        if (index < 0 || index >= mFixedPatterns.size()) {
            WFLog.e(TAG, "getFixedPattern() - wrong index : " + index);
            return null;
        }
        return mFixedPatterns.get(index);
    }

    /** With nothing selected the first (newest) background counts as selected. */
    @Override
    public ArrayList<Selection> getSelected() {
        if (mSelected == null && mList.size() > 0) {
            mSelected = mList.get(0);
        }
        ArrayList<Selection> selected = new ArrayList<>();
        if (mSelected != null) {
            selected.add(mSelected);
        }
        return selected;
    }

    /**
     * Writes every background, the selected one first, so that it is selected again when the
     * result is read back. A background without id gets one from its position.
     */
    @Override
    public void writeResultXml(Document document, Element resultElement) {
        Element selectionsElement = document.createElement("ColorPickingBackgroundSelections");
        selectionsElement.setAttribute("id", mId);
        ArrayList<Selection> ordered = new ArrayList<>(getSelected());
        for (Selection selection : mList) {
            if (!ordered.contains(selection)) {
                ordered.add(selection);
            }
        }
        for (int i = 0; i < ordered.size(); i++) {
            if (!(ordered.get(i) instanceof ColorPickingBackgroundSelection)) {
                continue;
            }
            ColorPickingBackgroundSelection selection = (ColorPickingBackgroundSelection) ordered.get(i);
            if (selection.getId() == null) {
                selection.setId(mId + "_" + System.currentTimeMillis() + "_" + i);
            }
            Element selectionElement = document.createElement("ColorPickingBackgroundSelection");
            selectionElement.setAttribute("id", selection.getId());
            int[] colors = selection.getColors();
            for (int c = 0; colors != null && c < colors.length && c < mColorNames.size(); c++) {
                ColorItem color = new ColorItem();
                color.setValue(colors[c]);
                Element colorElement = document.createElement("Color");
                colorElement.setAttribute("color_name", mColorNames.get(c));
                colorElement.setAttribute("r", color.getR());
                colorElement.setAttribute("g", color.getG());
                colorElement.setAttribute("b", color.getB());
                colorElement.setAttribute("a", color.getA());
                selectionElement.appendChild(colorElement);
            }
            if (selection.getPattern() != null) {
                Element patternElement = document.createElement("ColorPickingBackgroundFixedPattern");
                patternElement.setAttribute("id", selection.getPattern().getId());
                selectionElement.appendChild(patternElement);
            }
            selectionsElement.appendChild(selectionElement);
        }
        resultElement.appendChild(selectionsElement);
    }

    @Override
    public String toString() {
        return "{ColorPickingBackgroundSelections id : " + mId + ", colors : " + mColorNames + ", list : " + mList + "}";
    }
}
