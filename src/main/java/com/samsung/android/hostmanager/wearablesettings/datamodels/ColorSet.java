/*
 * A colour that also carries a text id and an integer opacity, both fixed at construction.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

public class ColorSet extends Color {
    private String mColorId;
    private int mOpacity;

    public ColorSet(String colorId, int opacity, String r, String g, String b, String a) {
        super(r, g, b, a);
        mColorId = colorId;
        mOpacity = opacity;
    }

    public String getColorId() {
        return mColorId;
    }

    public int getOpacity() {
        return mOpacity;
    }
}
