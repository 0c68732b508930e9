/*
 * Keeps a list of dials and the name of the selected group. getSelectedDial returns the first dial
 * whose group equals that name, or logs and returns null.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

public class Dials {
    private static final String TAG = Dials.class.getSimpleName();

    /**
     * Starts empty, so before any selection a dial whose group is still the empty default is
     * returned as the selected one.
     */
    private String mSelectedGroup = "";
    private final ArrayList<Dial> mDialList;

    public Dials() {
        mDialList = new ArrayList<Dial>();
    }

    public String getSelectedGroup() {
        Log.i(TAG, "getSelectedGroup() : " + mSelectedGroup);
        return mSelectedGroup;
    }

    public void setSelectedGroup(String selectedGroup) {
        Log.i(TAG, "setSelectedGroup() : " + selectedGroup);
        mSelectedGroup = selectedGroup;
    }

    public Dial getSelectedDial() {
        for (Dial item : mDialList) {
            if (item.getGroup().equals(mSelectedGroup)) {
                return item;
            }
        }
        Log.e(TAG, "No matched dial!!!");
        return null;
    }

    public ArrayList<Dial> getDialList() {
        return mDialList;
    }
}
