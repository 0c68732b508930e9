/*
 * Holds the clock, wapp and font list strings from an update-checklist indication. fromJson reads
 * only those three values into the constructor, so the device ID stays null until setDeviceId is
 * called. getMsgId reports MSG_ID so the message can be identified.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import org.json.JSONObject;

public class UpdateAppList extends AbstractConnectionExchangeJSONModel {
	private final static String MSG_ID = "mgr_update_checklist_ind";
	
	public static class FIELD {
		public final static String KEY_DEVICE_ID = "deviceid";
		public final static String KEY_CLOCK_LIST = "clocklist";
		public final static String KEY_WAPP_LIST = "wapplist";
		public final static String KEY_FONT_LIST = "fontlist";
	}
	
	private String mDeviceId;
	private String mClockList;
	private String mWappList;
	private String mFontList;
	
	/**
	 * No device ID parameter; it is attached afterwards through setDeviceId.
	 */
	public UpdateAppList(String clockList, String wappList, String fontList) {
		mClockList = clockList;
		mWappList = wappList;
		mFontList = fontList;
	}
	
	@Override
	public String getDeviceId() {
		return mDeviceId;
	}
	
	/**
	 * The only way mDeviceId gets a value; call it after fromJson before relying on getDeviceId.
	 */
	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}
	
	public String getClockList() {
		return mClockList;
	}
	
	public String getWappList() {
		return mWappList;
	}
	
	public String getFontList() {
		return mFontList;
	}
	
	/**
	 * Reads the clock, wapp and font lists under their FIELD keys; missing-key handling is left to
	 * the inherited getStringFromJson.
	 */
	public static UpdateAppList fromJson(JSONObject json) {
		String clockList = getStringFromJson(json, FIELD.KEY_CLOCK_LIST);
		String wappList = getStringFromJson(json, FIELD.KEY_WAPP_LIST);
		String fontList = getStringFromJson(json, FIELD.KEY_FONT_LIST);
		
		return new UpdateAppList(clockList, wappList, fontList);
	}

	@Override
	public String getMsgId() {
		return MSG_ID;
	}
}
