/*
 * Holds one dial's group, preview and ID strings plus a color object. The group and preview
 * accessors log every read and write.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

public class Dial {
	private static final String TAG = Dial.class.getSimpleName();
	private String mGroup = "";
	private String mPreview = "";
	/**
	 * The color field is final, so callers change it through the returned object rather than
	 * replacing it. The ID starts as null, while group and preview start empty.
	 */
	private final ColorItem mColor = new ColorItem("88","88","88","255");
	private String mID;

	public String getGroup() {
		WFLog.i(TAG, "getGroup() : " + mGroup);
		return mGroup;
	}
	public void setGroup(String group) {
		WFLog.i(TAG, "setGroup() : " + group);
		mGroup = group;
	}
	public String getPreview() {
		WFLog.i(TAG, "getPreview() : " + mPreview);
		return mPreview;
	}
	public void setPreview(String preview) {
		WFLog.i(TAG, "setPreview() : " + preview);
		mPreview = preview;
	}
	public ColorItem getColor() {
		return mColor;
	}
	public String getID() {
		return mID;
	}
	public void setID(String id) {
		mID = id;
	}
}
