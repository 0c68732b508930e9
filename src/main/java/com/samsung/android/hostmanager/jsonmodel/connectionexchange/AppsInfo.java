/*
 * Holds an apps-info response: five plain string lists (clock, wapp, font, ime, widget) plus
 * setting and result name/data arrays. fromJson reads every key except the device id, and the
 * constructor keeps each JSONArray and also converts it once into a String[] through
 * getStringArray. The device id arrives separately through setDeviceId, so callers must set it
 * after fromJson if they need getDeviceId.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppsInfo extends AbstractConnectionExchangeJSONModel {

	private static final String MSG_ID = "mgr_apps_info_res";

	/**
	 * These strings are the exact wire keys; KEY_DEVICE_ID is declared here but fromJson does not
	 * read it.
	 */
	public static class FIELD {
		public static final String KEY_DEVICE_ID = "deviceid";
		public static final String KEY_CLOCK_LIST = "clocklist";
		public static final String KEY_WAPP_LIST = "wapplist";
		public static final String KEY_FONT_LIST = "fontlist";
		public static final String KEY_IME_LIST = "imelist";
		public static final String KEY_WIDGET_LIST = "widgetlist";
		public static final String KEY_SETTING_NAME_ARRAY = "settingnamearray";
		public static final String KEY_SETTING_DATA_ARRAY = "settingdataarray";
		public static final String KEY_RESULT_NAME_ARRAY = "resultnamearray";
		public static final String KEY_RESULT_DATA_ARRAY = "resultdataarray";
	}
	
	private String mDeviceId;
	private String mClockList;
	private String mWappList;
	private String mFontList;
	private String mImeList;
	private String mWidgetList;
	private JSONArray mSettingNameArray;
	private JSONArray mSettingDataArray;
	private JSONArray mResultNameArray;
	private JSONArray mResultDataArray;
	private String[] mSettingNameStringArray;
	private String[] mSettingDataStringArray;
	private String[] mResultNameStringArray;
    private String[] mResultDataStringArray;
	
	/**
	 * Each String[] is built here once, so later changes to a passed JSONArray do not reach the
	 * String[] getters.
	 */
	public AppsInfo(String clockList, String wappList, String fontList, String imeList, String widgetList,
			        JSONArray settingNameArray, JSONArray settingDataArray, JSONArray resultNameArray, JSONArray resultDataArray) {
		mClockList = clockList;
		mWappList = wappList;
		mFontList = fontList;
		mImeList = imeList;
		mWidgetList = widgetList;
		mSettingNameArray = settingNameArray;
		mSettingDataArray = settingDataArray;
		mResultNameArray = resultNameArray;
		mResultDataArray = resultDataArray;
		mSettingNameStringArray = getStringArray(settingNameArray);
		// These three read the fields assigned above rather than the parameters; they get the same
		// arrays only because the assignments come first, so keep this order.
		mSettingDataStringArray = getStringArray(mSettingDataArray);
		mResultNameStringArray = getStringArray(mResultNameArray);
		mResultDataStringArray = getStringArray(mResultDataArray);
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}
	
	@Override
    public String getDeviceId() {
        return mDeviceId;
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
	
	public String getImeList() {
		return mImeList;
	}
	
	public String getWidgetList() {
		return mWidgetList;
	}
	
	/**
	 * Returns the stored array itself, so changes made through it are seen by later callers of
	 * this getter but not by getSettingNameStringArray.
	 */
	public JSONArray getSettingNameArray() {
		return mSettingNameArray;
	}
	
	public JSONArray getSettingDataArray() {
		return mSettingDataArray;
	}
	
	public JSONArray getResultNameArray() {
		return mResultNameArray;
	}
	
	public JSONArray getResultDataArray() {
		return mResultDataArray;
	}
	
	public String[] getSettingNameStringArray() {
        return mSettingNameStringArray;
    }

    public String[] getSettingDataStringArray() {
        return mSettingDataStringArray;
    }

    public String[] getResultNameStringArray() {
        return mResultNameStringArray;
    }

    public String[] getResultDataStringArray() {
        return mResultDataStringArray;
    }

    /**
     * Any key absent from the message yields null for that field; for example, a message with only
     * clocklist and settingnamearray gives null for the other four lists, the other three arrays
     * and their String[] forms.
     */
    public static AppsInfo fromJson(JSONObject message) {
		String clockList = getStringFromJson(message, FIELD.KEY_CLOCK_LIST);
		String wappList = getStringFromJson(message, FIELD.KEY_WAPP_LIST);
		String fontList = getStringFromJson(message, FIELD.KEY_FONT_LIST);
		String imeList = getStringFromJson(message, FIELD.KEY_IME_LIST);
		String widgetList = getStringFromJson(message, FIELD.KEY_WIDGET_LIST);
		JSONArray settingNameArray = getJSONArrayFromJson(message, FIELD.KEY_SETTING_NAME_ARRAY);
		JSONArray settingDataArray = getJSONArrayFromJson(message, FIELD.KEY_SETTING_DATA_ARRAY);
		JSONArray resultNameArray = getJSONArrayFromJson(message, FIELD.KEY_RESULT_NAME_ARRAY);
		JSONArray resultDataArray = getJSONArrayFromJson(message, FIELD.KEY_RESULT_DATA_ARRAY);
		return new AppsInfo(clockList, wappList, fontList, imeList, widgetList, settingNameArray,
						    settingDataArray, resultNameArray, resultDataArray);
	}

    @Override
    public String getMsgId() {
        return MSG_ID;
    }
}
