package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.io.Serializable;

/** One image of a fixed pattern, tinted with the colour of the given name. */
public class ColorPickingBackgroundImage implements Serializable {
    private final String mColor;
    private final String mImage;

    public ColorPickingBackgroundImage(String color, String image) {
        mColor = color;
        mImage = image;
    }

    public String getColor() {
        return mColor;
    }

    public String getImage() {
        return mImage;
    }
}
