/*
 * Holds per-language position entries and separate AM and PM image file names for a time notation
 * marker. Positions are appended with addTimeNotationPos and found by exact language string, where
 * the first match wins. Image names are stored and read through the "AM" and "PM" keys. Lookups
 * that match nothing log an error and return null.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import android.content.Context;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

public class TimeNotation {
	final static public String TAG = TimeNotation.class.getSimpleName();

	private ArrayList<TimeNotationPos> mTimeNotationPos = null;

	private String mfileImageName_AM = null;

	private String mfileImageName_PM = null;

	public final static String TIME_NOTATION_AM = "AM";
	public final static String TIME_NOTATION_PM = "PM";

	public final static String LANGUAGE_KR = "kr";
	public final static String LANGUAGE_EN = "en";

	public TimeNotation() {
		mTimeNotationPos = new ArrayList<TimeNotationPos>();
	}

	/**
	 * Entries are only appended, so a second entry for the same language is never reached by
	 * getTimeNotationPos.
	 */
	public void addTimeNotationPos(String longuage, int left, int top) {
		mTimeNotationPos.add(new TimeNotationPos(longuage, left, top));
	}

	public ImageInfo getTimeNotationPos(String longuage) {
		for (TimeNotationPos item : mTimeNotationPos) {
			// Calls equals on the stored language, so a null argument never matches.
			if (item.mLanguage.equals(longuage)) {
				// Builds a new ImageInfo from the stored left and top rather than returning the
				// entry itself.
				return new ImageInfo(item.mLeft, item.mTop);
			}
		}

		Log.e(TAG, "getTimeNotationPos() - It is not found the matched time notation image.");
		return null;
	}

	/**
	 * Any type other than exactly "AM" or "PM", including null, is ignored without logging.
	 */
	public void setImageFileName(String typeTimeNotation, String fileImageName) {
		if (TIME_NOTATION_AM.equals(typeTimeNotation))
			mfileImageName_AM = fileImageName;
		else if (TIME_NOTATION_PM.equals(typeTimeNotation))
			mfileImageName_PM = fileImageName;
	}

	/**
	 * Returns null with a log for an unknown type, and null without a log when the matching name
	 * was never set.
	 */
	public String getFileImageName(Context ctx, String typeTimeNotation) {
		if (TIME_NOTATION_AM.equals(typeTimeNotation)) {
			return mfileImageName_AM;
		} else if (TIME_NOTATION_PM.equals(typeTimeNotation)) {
			return mfileImageName_PM;
		}

		Log.e(TAG, "getFileImageName() - It is not found the matched time notation image.");
		return null;
	}

	public static class TimeNotationPos extends ImageInfo {
		public String mLanguage;

		public TimeNotationPos(String language, int left, int top) {
			super(left, top);

			mLanguage = language;
		}
	}
}
