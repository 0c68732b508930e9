/*
 * Holds the list of complication backgrounds. The list is returned by reference, so callers add
 * and edit entries on it directly rather than through methods of this class.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

public class ComplicationBGs {
    private static final String TAG = ComplicationBGs.class.getSimpleName();

    private ArrayList<ComplicationBG> mComplicationBGs = new ArrayList<>();

    public ArrayList<ComplicationBG> getComplicationBGsList() {
        return mComplicationBGs;
    }

    public ComplicationBG getSelectedComplicationBG() {
        // No selection is tracked, so this always returns null
        Log.i(TAG, "getSelectedComplicationBG()");
        Log.e(TAG, "getSelectedComplicationBG() - No selected complicationBG!!!");
        return null;
    }
}
