package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.io.Serializable;

/** An image-layer attribute that a selection turns on. */
public class Target implements Serializable {
    private final String mAttribute;

    public Target(String attribute) {
        mAttribute = attribute;
    }

    public String getAttribute() {
        return mAttribute;
    }

    @Override
    public String toString() {
        return mAttribute;
    }
}
