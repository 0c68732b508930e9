package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/** Common attributes that also set the colour name of each copied image selection. */
public class CommonColorAttribute extends CommonAttribute {
    private final String mColor;

    public CommonColorAttribute(String color) {
        mColor = color;
    }

    public String getColor() {
        return mColor;
    }

    @Override
    public ImageLayer.ImageSelection copy(ImageLayer.ImageSelection imageSelection) {
        ImageLayer.ImageSelection copy = super.copy(imageSelection);
        copy.setColor(mColor);
        return copy;
    }
}
