/*
 * Gathers what a digital clock preview needs: time digit layouts by type, number and day image
 * tables grouped by ID, AM/PM notation, a time mark component and a time zone set. The image
 * tables work the same way in both cases. An add finds the group with an equal ID and puts the
 * selected-to-file pair, or appends a new group if none is found. A get returns null when the ID
 * or the key is missing. The constructor creates every sub-object, so the notation, mark and
 * zone-set getters never return null.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.wearablesettings.datamodels.ComponentImage;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.util.ArrayList;

public class DigitalClockPreviewInfo {
	public static final String TAG = DigitalClockPreviewInfo.class.getSimpleName();

	/**
	 * Type strings for the colon separators. getTimeImageInfo compares types with equals, so a
	 * lookup has to use exactly the same string.
	 */
	public static final String HOUR_COLON_MIN = "hour_colon_min";
	public static final String MIN_COLON_SEC = "min_colon_sec";
	public static final String DATE_COLON = "date_colon";

	private ArrayList<TimeImageInfo> mTimeImages;
	private ArrayList<ImageFiles> mNumberImages;
	private TimeNotation mTimeNotation;  // AM, PM...
	private ComponentImage mTimeMark;
	private TimeZoneSet mTimeZoneSet;
	private ArrayList<ImageFiles> mDayIamges;

	public DigitalClockPreviewInfo() {
		mTimeImages = new ArrayList<TimeImageInfo>();
		mNumberImages = new ArrayList<ImageFiles>();
		mTimeNotation = new TimeNotation();
		mTimeMark = new ComponentImage();
		mTimeZoneSet = new TimeZoneSet();
		mDayIamges = new ArrayList<ImageFiles>();
	}

	/**
	 * Appends without checking for an existing type, so when types repeat getTimeImageInfo returns
	 * the entry added first.
	 */
	public void addTimeImageInfo(TimeImageInfo timeImage) {
		mTimeImages.add(timeImage);
	}

	public TimeImageInfo getTimeImageInfo(String timeType) {
		for (TimeImageInfo tm : mTimeImages) {
			if (tm.getType().equals(timeType)) {
				return tm;
			}
		}

		WFLog.e(TAG, "getTimeImage() - It is not found the matched time image.");
		return null;
	}

	public void addNumberImage(String id, String selected, String fileName) {
		for (ImageFiles numberImages : mNumberImages) {
			if (numberImages.mImageFilesID.equals(id)) {
				numberImages.mImageFileName.put(selected, fileName);
				return;
			}
		}
		mNumberImages.add(new ImageFiles(id,selected, fileName));
	}

	public String getNumberImage(String id, String selected) {
		for (ImageFiles numberImage : mNumberImages) {
			if (numberImage.mImageFilesID.equals(id)) {
				return numberImage.getImageFileName(selected);
			}
		}
		WFLog.e(TAG, "getNumberImage() - It is not found the matched number image.");
		return null;
	}

	public TimeNotation getTimeNotation() {
		return mTimeNotation;
	}

	public ComponentImage getTimeMark() {
		return mTimeMark;
	}

	public TimeZoneSet getTimeZoneSet() {
		return mTimeZoneSet;
	}

	public void addDayImage(String id, String selected, String fileName) {
		for (ImageFiles dayImages : mDayIamges) {
			if (dayImages.mImageFilesID.equals(id)) {
				dayImages.mImageFileName.put(selected, fileName);
				return;
			}
		}
		mDayIamges.add(new ImageFiles(id,selected, fileName));
	}

	/**
	 * Matching is case-sensitive here, unlike the day lookups in DateButtonImgInfo, so "Mon" and
	 * "mon" form separate groups.
	 */
	public String getDayImage(String id, String selected) {
		for (ImageFiles dayImages : mDayIamges) {
			if (dayImages.mImageFilesID.equals(id)) {
				return dayImages.getImageFileName(selected);
			}
		}
		WFLog.e(TAG, "getNumberImage() - It is not found the matched number image.");
		return null;
	}
}
