/*
 * Holds a dial's group name, logged on every get and set, and a color that starts at a fixed
 * default. The color has no setter; getColor returns the stored object itself.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

public class Dial {
    private static final String TAG = Dial.class.getSimpleName();

    private String mGroup = "";
    private Color mColor = new Color("88", "88", "88", "255");

    public String getGroup() {
        Log.i(TAG, "getGroup() : " + mGroup);
        return mGroup;
    }

    public void setGroup(String group) {
        Log.i(TAG, "setGroup() : " + group);
        mGroup = group;
    }

    public Color getColor() { return mColor; }
}
