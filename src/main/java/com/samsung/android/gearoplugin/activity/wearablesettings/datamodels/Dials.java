/*
 * Keeps the dial list and a selected group name, and resolves the selected dial by comparing that
 * name with each dial's group.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.util.ArrayList;

public class Dials {
	private static final String TAG = Dials.class.getSimpleName();


	private final ArrayList<Dial> mDialList = new ArrayList<Dial>();
	private String mSelectedGroup = "";

	public String getSelectedGroup() {
		WFLog.i(TAG, "getSelectedGroup() : " + mSelectedGroup);
		return mSelectedGroup;
	}
	public void setSelectedGroup(String selectedGroup) {
		WFLog.i(TAG, "setSelectedGroup() : " + selectedGroup);
		mSelectedGroup = selectedGroup;
	}

	/**
	 * Returns the first dial whose group equals the selected group, so when groups repeat the
	 * later dials are never returned. Returns null, with a log, when the list is empty or nothing
	 * matches.
	 */
	public synchronized Dial getSelectedDial() {
		for (Dial dial : mDialList) {
			if (dial.getGroup().equals(mSelectedGroup)) {
				return dial;
			}
		}

		WFLog.e(TAG, "No matched dial!!!");
		return null;
	}

	public synchronized ArrayList<Dial> getDialList() {
		return mDialList;
	}
}
