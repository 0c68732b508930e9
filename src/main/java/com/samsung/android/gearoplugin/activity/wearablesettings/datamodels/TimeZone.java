/*
 * Describes one time zone option by ID, start and end hour strings and a selected info ID. It also
 * holds the list of TimeZoneInfo entries, which can be looked up by ID.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.util.ArrayList;

public class TimeZone {
	public static final String TAG = TimeZone.class.getSimpleName();

	private String mId;
	private String mStartHour;
	private String mEndHour;
	private String mSelectedTimeZoneInfo;
	private ArrayList<TimeZoneInfo> mTimeZoneInfoList = null;

	public TimeZone(String id, String startHour, String endHour, String selectedTimeZoneInfo) {

		mId = id;
		mStartHour = startHour;
		mEndHour = endHour;
		mSelectedTimeZoneInfo = selectedTimeZoneInfo;

		// The list is always null at this point in the constructor, so this branch always creates
		// a new empty list.
		if (mTimeZoneInfoList == null) {
			mTimeZoneInfoList = new ArrayList<TimeZoneInfo>();
		} else {
			mTimeZoneInfoList.clear();
		}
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
		return mTimeZoneInfoList != null ? mTimeZoneInfoList.size() : 0;
	}

	public ArrayList<TimeZoneInfo> getTimeZoneInfoList() {
		return mTimeZoneInfoList;
	}

	/**
	 * Returns the first entry whose ID equals the argument, or null with the ID logged. An entry
	 * whose getId returns null would throw here.
	 */
	public TimeZoneInfo getTimeZoneInfo(String id) {
		for (TimeZoneInfo info : mTimeZoneInfoList) {
			if (info.getId().equals(id)) {
				return info;
			}
		}

		WFLog.e(TAG, "getTimeZoneInfo() - id : " + id);
		return null;

	}

}
