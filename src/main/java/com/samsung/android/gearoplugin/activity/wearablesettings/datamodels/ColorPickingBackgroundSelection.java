/*
 * A selection whose value is a color array plus an optional fixed pattern; it passes null to the
 * Selection constructor and answers getTargets from the pattern.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorPickingBackgroundSelection extends Selection {
    private int[] mColors;
    private ColorPickingBackgroundFixedPattern mPattern;

    public ColorPickingBackgroundSelection(int[] colors, ColorPickingBackgroundFixedPattern pattern) {
        super(null);
        mColors = colors;
        mPattern = pattern;
    }

    public int[] getColors() {
        return mColors;
    }

    public ColorPickingBackgroundFixedPattern getPattern() {
        return mPattern;
    }

    public void setPattern(ColorPickingBackgroundFixedPattern pattern) {
        this.mPattern = pattern;
    }

    /**
     * Delegates to the pattern's own live list, and returns null when no pattern is set, so
     * callers need a null check.
     */
    @Override
    public ArrayList<Target> getTargets() {
        if (mPattern != null) {
            return mPattern.getTargets();
        }
        return null;
    }

    @Override
    public String toString() {
        return "{ColorPickingBackgroundSelection id : " + mId + ", colors : " + Arrays.toString(mColors) + ", pattern : " + mPattern + "}";
    }
}
