/*
 * Keeps the list of date buttons and finds the one whose ID equals the selected date button ID.
 * That ID comes from the background info of the settings parser singleton's clock preview.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;

import java.util.ArrayList;

public class DateButtons {
	private static final String TAG = DateButtons.class.getSimpleName();

	private ArrayList<DateButton> mDateButtons = new ArrayList<DateButton>();

	public synchronized ArrayList<DateButton> getDateButtonList() {
		return mDateButtons;
	}

	public synchronized DateButton getSelectedDateButton() {
		WFLog.i(TAG, "getSelectedDateButton()");
		// Reads the selected ID again on every call, so the result follows the parser's current
		// state. Returns null, with a log, when no button ID matches.
		Background bgInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo();

		for (DateButton dateButton : mDateButtons) {
			if (dateButton.getId().equals(bgInfo.getSelectedDateButtonId())) {
				return dateButton;
			}
		}

		WFLog.e(TAG, "getSelectedDateButton() - No selected dateButton!!!");
		return null;
	}

}
