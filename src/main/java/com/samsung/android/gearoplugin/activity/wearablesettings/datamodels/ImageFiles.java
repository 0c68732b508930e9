/*
 * Groups image file names under one ID, keyed by a selection string in insertion order. The fields
 * are public, and DateButtonImgInfo and DigitalClockPreviewInfo put entries into the map directly
 * rather than through the synchronized methods here.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ImageFiles {
	public static final String NONE = "none";

	public String mImageFilesID;
	public LinkedHashMap<String, String> mImageFileName;

	public ImageFiles(String imageFilesID) {
		mImageFileName = new LinkedHashMap<String, String>();
		this.mImageFilesID = imageFilesID;
	}

	public ImageFiles(String imageFilesID, String selected, String fileName) {
		mImageFileName = new LinkedHashMap<String, String>();

		this.mImageFilesID = imageFilesID;
		mImageFileName.put(selected, fileName);
	}

	public synchronized void addImageFileName(String selected, String fileName) {
		mImageFileName.put(selected, fileName);
	}

	public synchronized String getImageFileName(String selected) {
		return mImageFileName.get(selected);
	}

	/**
	 * Returns the file names in the order their keys were first inserted. LinkedHashMap keeps that
	 * order even when a key is overwritten later.
	 */
	public synchronized ArrayList<String > getAllImageFileName() {
		ArrayList<String> ary = new ArrayList<String>();
		for (String key : mImageFileName.keySet()) {
			ary.add(mImageFileName.get(key));
		}
		return ary;
	}
}
