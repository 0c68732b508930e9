package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

/** Attributes added to every image selection of a layer (one copy of each selection per set). */
public class CommonAttribute {
    protected final ArrayList<ImageLayer.Attribute> mAttributes = new ArrayList<>();

    public void addAttribute(ImageLayer.Attribute attribute) {
        mAttributes.add(attribute);
    }

    public ArrayList<ImageLayer.Attribute> getAttributes() {
        return mAttributes;
    }

    /** A copy of the image selection with these attributes added. */
    public ImageLayer.ImageSelection copy(ImageLayer.ImageSelection imageSelection) {
        ImageLayer.ImageSelection copy = imageSelection.copy();
        for (ImageLayer.Attribute attribute : mAttributes) {
            copy.addAttribute(attribute);
        }
        return copy;
    }
}
