/*
 * Holds AM/PM indicator data: a list of positions by language and one image file name each for AM
 * and PM. A position lookup returns a new ImageInfo for the first entry whose language matches. A
 * file lookup turns the stored name into a path through ClockUtils, using the caller's Context.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.wearablesettings.datamodels.ImageInfo;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.util.ArrayList;

public class TimeNotation {
	public static final String TAG = TimeNotation.class.getSimpleName();

	public static final String TIME_NOTATION_AM = "AM";
	public static final String TIME_NOTATION_PM = "PM";

	public static final String LANGUAGE_KR = "kr";
	public static final String LANGUAGE_EN = "en";

	private ArrayList<TimeNotationPos> mTimeNotationPos;
	private String mfileImageName_AM = null;
	private String mfileImageName_PM = null;

	public TimeNotation() {
		mTimeNotationPos = new ArrayList<TimeNotationPos>();
	}

	public void addTimeNotationPos(String language, int left, int top) {
		mTimeNotationPos.add(new TimeNotationPos(language, left, top));
	}

	public ImageInfo getTimeNotationPos(String language) {
		for (TimeNotationPos tnp : mTimeNotationPos) {
			if (tnp.mLanguage.equals(language)) {
				// Copies only left and top into a new ImageInfo, so changes to the result do not
				// reach the stored position.
				return new ImageInfo(tnp.mLeft, tnp.mTop);
			}
		}

		WFLog.e(TAG, "getTimeNotationPos() - It is not found the matched time notation image.");
		return null;
	}

	/**
	 * Stores a name only for the exact strings "AM" and "PM". Any other selection, including lower
	 * case, is dropped.
	 */
	public void setImageFileName(String selected, String fileImageName) {
		if (TIME_NOTATION_AM.equals(selected)) {
			mfileImageName_AM = fileImageName;
		} else if (TIME_NOTATION_PM.equals(selected)) {
			mfileImageName_PM = fileImageName;
		}
	}

	/**
	 * Returns null, with a log, for any selection other than "AM" or "PM".
	 */
	public String getFileImageName(Context context, String selected) {
		if (TIME_NOTATION_AM.equals(selected)) {
			return ClockUtils.getCountryImageFilepath(context, mfileImageName_AM);
		} else if (TIME_NOTATION_PM.equals(selected)) {
			return ClockUtils.getCountryImageFilepath(context, mfileImageName_PM);
		} else {
			WFLog.e(TAG, "getFileImageName() - It is not found the matched time notation image.");
			return null;
		}
	}

	/**
	 * An ImageInfo position tagged with the language key that getTimeNotationPos matches on.
	 */
	public static class TimeNotationPos extends ImageInfo {
		public String mLanguage = null;

		public TimeNotationPos(String language, int left, int top) {
			super(left, top);
			mLanguage = language;
		}
	}

}
