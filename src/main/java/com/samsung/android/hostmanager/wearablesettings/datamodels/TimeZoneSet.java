/*
 * Holds the list of TimeZone periods and an interval value. getCurTimeZoneId reads the hour of day
 * from the device clock and returns the id of the first period whose range contains it.
 * getSelectedTimeZoneInfo returns the selected-info string of the first period with a given id. A
 * miss in any lookup logs and returns null.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TimeZoneSet {
	final static public String TAG = TimeZoneSet.class.getSimpleName();

	private ArrayList<TimeZone> mTimeZoneList = null;
	/**
	 * Only stored and returned here; it is 0 until setInterval is called.
	 */
	private int mInterval = 0;

	public TimeZoneSet() {
		if (mTimeZoneList == null) mTimeZoneList = new ArrayList<TimeZone>();
		else mTimeZoneList.clear();
	}

	public void setInterval(int interval) {
		mInterval = interval;
	}

	public int getInterval() {
		return mInterval;
	}

	public void addTimeZone(TimeZone timeZone) {
		mTimeZoneList.add(timeZone);
	}

	public ArrayList<TimeZone> getTimeZoneList() {
		return mTimeZoneList;
	}

	public int getTimeZoneListSize() {
		if (mTimeZoneList != null) return mTimeZoneList.size();
		else return 0;
	}

	public TimeZone getTimeZone(String id) {
		for (TimeZone timeZone : mTimeZoneList) {
			if (timeZone.getId().equals(id)) {
				return timeZone;
			}
		}

		Log.e(TAG, "getTimeZone() - id : " + id);
		return null;
	}

	private int getCurHour() {
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		// The "HH" pattern gives the 24-hour hour in the default time zone, so the parsed result
		// runs from 0 to 23.
		SimpleDateFormat sdfNow = new SimpleDateFormat("HH", Locale.getDefault());
		String strHour = sdfNow.format(date);

		return Integer.parseInt(strHour);
	}

	public String getCurTimeZoneId() {
		int curHour = getCurHour();

		for (TimeZone timeZone : mTimeZoneList) {
			// Integer.parseInt throws NumberFormatException if an hour string is null or not
			// numeric.
			int startHour = Integer.parseInt(timeZone.getStartHour());
			int endHour = Integer.parseInt(timeZone.getEndHour());

			// The range is half-open: with start 6 and end 18, hour 17 matches but hour 18 does
			// not. A range such as 22 to 6 can never match.
			if (startHour <= curHour && curHour < endHour) {
				return timeZone.getId();
			}
		}

		Log.e(TAG, "getCurTimeZoneId() - curHour : " + curHour);
		return null;
	}

	/**
	 * Scans the periods in order and returns the value from the first id match.
	 */
	public String getSelectedTimeZoneInfo(String id) {
		for (TimeZone timeZone : mTimeZoneList) {
			if (timeZone.getId().equals(id)) {
				return timeZone.getSelectedTimeZoneInfo();
			}
		}

		Log.e(TAG, "getSelectedTimeZoneInfo() - id : " + id);
		return null;
	}

}
