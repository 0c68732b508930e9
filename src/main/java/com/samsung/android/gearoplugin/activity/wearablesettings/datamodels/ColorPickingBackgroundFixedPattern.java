/*
 * Pairs a pattern id with its lists of targets and images. Both lists are created empty in the
 * constructor and filled through the add methods or through the live lists the getters return.
 * Because the class is Serializable, the stored elements must also be serializable when an
 * instance is serialized; toString shows only the id.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class ColorPickingBackgroundFixedPattern implements Serializable {

    private static final String TAG = ColorPickingBackgroundFixedPattern.class.getSimpleName();

    String mId;
    ArrayList<Target> mTargets;
    ArrayList<ColorPickingBackgroundImage> mImages;

    public ColorPickingBackgroundFixedPattern(String id) {
        mId = id;
        mTargets = new ArrayList<>();
        mImages = new ArrayList<>();
    }

    public String getId() {
        return mId;
    }

    public ArrayList<Target> getTargets() {
        return mTargets;
    }

    public void addTarget(Target target) {
        mTargets.add(target);
    }

    public ArrayList<ColorPickingBackgroundImage> getImages() {
        return mImages;
    }

    public void addImage(ColorPickingBackgroundImage image) {
        mImages.add(image);
    }

    @Override
    public String toString() {
        return "{FixedPattern id : " + mId + "}";
    }
}
