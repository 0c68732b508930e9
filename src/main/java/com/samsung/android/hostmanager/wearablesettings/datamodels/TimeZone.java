/*
 * Describes one time period by its id, its start and end hours, and a selected-info string, along
 * with the TimeZoneInfo variants it offers. TimeZoneSet parses the hour strings to choose the
 * current period. getTimeZoneInfo searches the variants in insertion order, returns the first id
 * match, and on a miss logs the id and returns null.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

public class TimeZone {
	final static public String TAG = TimeZone.class.getSimpleName();

	private String mId = null;
	/**
	 * Kept as strings, but TimeZoneSet runs Integer.parseInt on both hours, so each must be a
	 * decimal integer.
	 */
	private String mStartHour = null;
	private String mEndHour = null;
	/**
	 * Stored as given and returned unchanged by getSelectedTimeZoneInfo here and in TimeZoneSet.
	 */
	private String mSelectedTimeZoneInfo = null;

	private ArrayList<TimeZoneInfo> mTimeZoneInfoList = null;

	public TimeZone(String id, String startHour, String endHour, String settingTimeZoneInfo) {
		mId = id;
		mStartHour = startHour;
		mEndHour = endHour;
		mSelectedTimeZoneInfo = settingTimeZoneInfo;

		if (mTimeZoneInfoList == null) mTimeZoneInfoList = new ArrayList<TimeZoneInfo>();
		else mTimeZoneInfoList.clear();
	}

	public String getId() {
		return mId;
	}

	public String getStartHour() {
		return mStartHour;
	}

	public String getEndHour() {
		return mEndHour;
	}

	public String getSelectedTimeZoneInfo() {
		return mSelectedTimeZoneInfo;
	}

	public void addTimeZoneInfoList(TimeZoneInfo timeZoneInfo) {
		mTimeZoneInfoList.add(timeZoneInfo);
	}

	public int getTimeZoneInfoSize() {
		if (mTimeZoneInfoList != null)
			return mTimeZoneInfoList.size();
		else return 0;
	}

	/**
	 * Returns the live list, so anything added through it changes this object.
	 */
	public ArrayList<TimeZoneInfo> getTimeZoneInfoList() {
		return mTimeZoneInfoList;
	}

	public TimeZoneInfo getTimeZoneInfo(String id) {
		for (TimeZoneInfo timeZoneInfo : mTimeZoneInfoList) {
			// Calls equals on each stored id, so a variant whose id is null makes the search
			// throw.
			if (timeZoneInfo.getId().equals(id)) {
				return timeZoneInfo;
			}
		}

		Log.e(TAG, "getTimeZoneInfo() - id : " + id);
		return null;
	}
}
