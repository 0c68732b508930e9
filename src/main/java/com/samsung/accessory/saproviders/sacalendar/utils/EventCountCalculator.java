/*
 * Splits a display budget between all-day and timed events, using the row counts of two cursors
 * and the limits a GearInfo requests. The constructor only records inputs, so calculate() must run
 * before the getters, which return 0 until then. A requested total of zero or less uses a built-in
 * cap of 100 split about evenly; otherwise the requested total and the all-day limit decide the
 * split.
 */
package com.samsung.accessory.saproviders.sacalendar.utils;

import android.database.Cursor;

public class EventCountCalculator {
	private static final int MAX_TODAY_EVENT_COUNT = 100;

	/**
	 * Requested limits from GearInfo; calculateDefault overwrites the total with 100.
	 */
	private int mMaxEventCountRequested = 0;
	private int mMaxAllDayEventCountRequested = 0;

	private int mMaxEventCount;
	private int mMaxAllDayEventCount;

	/**
	 * Row counts of each cursor, left at 0 when a cursor is null.
	 */
	private int mEventCount = 0;
	private int mAllDayEventCount = 0;

	public EventCountCalculator(GearInfo gearInfo, Cursor allDayCusor, Cursor eventCusor) {
		mMaxEventCountRequested = gearInfo.getMaxEventCount();
		mMaxAllDayEventCountRequested = gearInfo.getMaxAllDayEventCount();
		if (allDayCusor != null)
			mAllDayEventCount = allDayCusor.getCount();
		if (eventCusor != null)
			mEventCount = eventCusor.getCount();
	}

	public int getMaxAllDayEventCount() {
		return mMaxAllDayEventCount;
	}

	public int getMaxEventCount() {
		return mMaxEventCount;
	}

	public int getMaxRequestedCount() {
		return mMaxEventCountRequested;
	}

	/**
	 * Returns this so a caller can chain a getter.
	 */
	public EventCountCalculator calculate() {
		if (mMaxEventCountRequested <= 0)
			calculateDefault();
		else
			calculateByRequested();

		return this;
	}

	private void calculateByRequested() {
		// When everything fits, both counts pass through unchanged.
		if (mAllDayEventCount + mEventCount <= mMaxEventCountRequested) {
			mMaxAllDayEventCount = mAllDayEventCount;
			mMaxEventCount = mEventCount;
		} else {
			// An all-day limit of 0 lets all-day events fill the budget first. For example,
			// requested 10 with 12 all-day events gives 10 all-day and 0 timed.
			if (mMaxAllDayEventCountRequested == 0) {
				if (mAllDayEventCount >= mMaxEventCountRequested) {
					mMaxAllDayEventCount = mMaxEventCountRequested;
					mMaxEventCount = 0;
				} else {
					mMaxAllDayEventCount = mAllDayEventCount;
					mMaxEventCount = mMaxEventCountRequested - mAllDayEventCount;
				}
			} else {
				// Example: requested 10, all-day limit 3, 5 all-day and 20 timed events gives 3
				// all-day and 7 timed.
				if (mAllDayEventCount >= mMaxAllDayEventCountRequested) {
					mMaxAllDayEventCount = mMaxAllDayEventCountRequested;
					mMaxEventCount = mMaxEventCountRequested - mMaxAllDayEventCountRequested;
				} else {
					mMaxAllDayEventCount = mAllDayEventCount;
					mMaxEventCount = mMaxEventCountRequested - mAllDayEventCount;
				}
			}
		}
	}

	private void calculateDefault() {
		// Setting this makes getMaxRequestedCount report 100 after a default calculation.
		mMaxEventCountRequested = MAX_TODAY_EVENT_COUNT;
		if (mAllDayEventCount + mEventCount > MAX_TODAY_EVENT_COUNT) {
			// Example: 60 all-day and 60 timed gives 50 each. With 70 all-day and 40 timed, the
			// next branch gives 60 all-day and 40 timed.
			if (mAllDayEventCount > MAX_TODAY_EVENT_COUNT / 2 && mEventCount > MAX_TODAY_EVENT_COUNT / 2) {
				mMaxEventCount = MAX_TODAY_EVENT_COUNT / 2;
				mMaxAllDayEventCount = MAX_TODAY_EVENT_COUNT / 2;
			} else {
				if (mAllDayEventCount > MAX_TODAY_EVENT_COUNT / 2) {
					mMaxAllDayEventCount = MAX_TODAY_EVENT_COUNT - mEventCount;
					mMaxEventCount = mEventCount;
				} else {
					mMaxAllDayEventCount = mAllDayEventCount;
					mMaxEventCount = MAX_TODAY_EVENT_COUNT - mAllDayEventCount;
				}
			}
		} else {
			mMaxAllDayEventCount = mAllDayEventCount;
			mMaxEventCount = mEventCount;
		}
	}
}
