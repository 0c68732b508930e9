/*
 * Wraps a list of DateButton objects; getDateButtonList hands out the live list, so callers fill
 * and read it directly.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

public class DateButtons {
    private static final String TAG = DateButtons.class.getSimpleName();

    private ArrayList<DateButton> mDateButtons;

    public DateButtons() {
        mDateButtons = new ArrayList<DateButton>();
    }

    public ArrayList<DateButton> getDateButtonList() {
        return mDateButtons;
    }

    public DateButton getSelectedDateButton() {
        Log.i(TAG, "getSelectedDateButton()");
        Log.e(TAG, "getSelectedDateButton() - No selected dateButton!!!");
        return null;
    }
}
