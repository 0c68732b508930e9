/*
 * Collects layout and image-file data for a date button: positions for the background, date and
 * day areas, plus three tables of image files for numbers, days and months. Each table is a list
 * of ImageFiles groups keyed by ID. The add methods put a selected-to-file pair into the group
 * with a matching ID, or append a new group if none matches. The get methods find the group first
 * and then the entry inside it. Number IDs match case-sensitively, while day and month IDs ignore
 * case.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.wearablesettings.datamodels.ImageInfo;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.util.ArrayList;

public class DateButtonImgInfo {
	private static final String TAG = DateButtonImgInfo.class.getSimpleName();
	private boolean mIsShown = false;
	private int mAxis = 0;
	private ImageInfo mBackgroundInfo = null;
	private ImageInfo mDateInfo = null;
	private ImageInfo mDayInfo = null;
	private ArrayList<ImageFiles> mNumberImages;
	private ArrayList<ImageFiles> mDayImages;
	private ArrayList<ImageFiles> mMonthImages;

	/**
	 * Starts hidden with axis 0 and no position info, so the position getters return null until
	 * their setters run. The three image lists start empty.
	 */
	public DateButtonImgInfo() {
		WFLog.i(TAG, "DateButtonImgInfo()");
		mIsShown = false;
		mAxis = 0;
		mBackgroundInfo = null;
		mDateInfo = null;
		mDayInfo = null;

		mNumberImages = new ArrayList<ImageFiles>();
		mDayImages = new ArrayList<ImageFiles>();
		mMonthImages = new ArrayList<ImageFiles>();
	}

	public boolean getIsShown() {
		return mIsShown;
	}

	public void setIsShown(boolean isShown) {
		this.mIsShown = isShown;
	}

	public int getAxis() {
		return mAxis;
	}

	public void setAxis(int axis) {
		this.mAxis = axis;
	}

	/**
	 * Builds a new ImageInfo on each call instead of changing the old one, so a reference obtained
	 * earlier keeps its old values.
	 */
	public synchronized void setBackgroundInfo(int left, int top) {
		this.mBackgroundInfo = new ImageInfo(left, top);
	}

	public synchronized ImageInfo getBackgroundInfo() {
		return this.mBackgroundInfo;
	}

	public synchronized void setDateInfo(int left, int top, int width, int height) {
		this.mDateInfo = new ImageInfo(left, top, width, height);
	}

	public synchronized ImageInfo getDateInfo() {
		return this.mDateInfo;
	}

	public synchronized void setDayInfo(int left, int top) {
		this.mDayInfo = new ImageInfo(left, top);
	}

	public synchronized ImageInfo getDayInfo() {
		return this.mDayInfo;
	}

	/**
	 * Example: adding ("n1","0","a.png") and then ("n1","1","b.png") gives one group n1 with two
	 * entries. Adding ("n1","0","c.png") afterwards overwrites a.png, because the map key repeats.
	 */
	public synchronized void addNumberImage(String numberImagesID, String selected, String fileName) {
		for (ImageFiles numberImages : mNumberImages) {
			if (numberImages.mImageFilesID.equals(numberImagesID)) {
				numberImages.mImageFileName.put(selected, fileName);
				return;
			}
		}
		mNumberImages.add(new ImageFiles(numberImagesID, selected, fileName));
	}

	/**
	 * Returns null in two cases: no group has the ID (this case is logged), or the group lacks the
	 * selected key (not logged).
	 */
	public synchronized String getNumberImage(String numberImagesID, String selected) {
		for (ImageFiles numberImages : mNumberImages) {
			if (numberImages.mImageFilesID.equals(numberImagesID)) {
				return numberImages.getImageFileName(selected);
			}
		}
		WFLog.e(TAG, "getNumberImage() - It is not found the matched number image.");

		return null;
	}

	public synchronized void addDayImage(String numberDayID, String selected, String fileName) {
		for (ImageFiles numberDay : mDayImages) {
			if (numberDay.mImageFilesID.equalsIgnoreCase(numberDayID)) {
				numberDay.mImageFileName.put(selected, fileName);
				return;
			}
		}
		mDayImages.add(new ImageFiles(numberDayID, selected, fileName));
	}

	/**
	 * This method and the day and month getters below are not synchronized, so unlike the number
	 * methods and addDayImage they run without taking the instance lock.
	 */
	public void addMonthImage(String numberMonthID, String selected, String fileName) {
		for (ImageFiles numberMonth : mMonthImages) {
			if (numberMonth.mImageFilesID.equalsIgnoreCase(numberMonthID)) {
				numberMonth.mImageFileName.put(selected, fileName);
				return;
			}
		}
		mMonthImages.add(new ImageFiles(numberMonthID, selected, fileName));
	}

	public String getDayImage(String numberDayID, String selected) {
		for (ImageFiles numberDay : mDayImages) {
			if (numberDay.mImageFilesID.equalsIgnoreCase(numberDayID)) {
				return numberDay.getImageFileName(selected);
			}
		}
		WFLog.e(TAG, "getDayImage() - It is not found the matched day image.");

		return null;
	}

	public String getMonthImage(String numberMonthID, String selected) {
		for (ImageFiles numberMonth : mMonthImages) {
			if (numberMonth.mImageFilesID.equalsIgnoreCase(numberMonthID)) {
				return numberMonth.getImageFileName(selected);
			}
		}
		WFLog.e(TAG, "getMonthImage() - It is not found the matched month image.");

		return null;
	}



}
