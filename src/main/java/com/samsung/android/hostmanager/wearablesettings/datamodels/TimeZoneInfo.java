/*
 * One variant of a time period: an id, an image file name that stays null until set, and a list of
 * ColorSet entries. addColorSet builds each entry from raw arguments, and getColorSet returns the
 * first entry whose color id equals the one given, or null with a log.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

public class TimeZoneInfo {
	final static private String TAG = TimeZoneInfo.class.getSimpleName();

	private String mId = null;
	private String mImageFileName = null;

	private ArrayList<ColorSet> mColorSetList = null;

	public TimeZoneInfo(String id) {
		mId = id;
		mImageFileName = null;

		if (mColorSetList == null) mColorSetList = new ArrayList<ColorSet>();
		else mColorSetList.clear();
	}

	public String getId() { return mId; }

	public void setImageFileName(String imageFileName) {
		mImageFileName = imageFileName;
	}

	public String getImageFileName() {
		return mImageFileName;
	}

	/**
	 * Arguments are passed to the ColorSet constructor unchanged and in the same order.
	 */
	public void addColorSet(String colorId, int resId, String dotPositionInfo, String dotSizeInfo, String fontPositionInfo, String fontSizeInfo) {
		mColorSetList.add(new ColorSet(colorId, resId, dotPositionInfo, dotSizeInfo, fontPositionInfo, fontSizeInfo));
	}

	public int getColorSetListSize() {
		if (mColorSetList != null) return mColorSetList.size();
		return 0;
	}

	public ArrayList<ColorSet> getColorSetList() {
		return mColorSetList;
	}

	public ColorSet getColorSet(String id) {
		for (ColorSet colorSet : mColorSetList) {
			// Insertion order decides, so a later entry with a duplicate color id is never
			// returned.
			if (colorSet.getColorId().equals(id)) {
				return colorSet;
			}
		}

		Log.e(TAG, "getColorSet() - id : " + id);
		return null;
	}
}
