/*
 * Holds a create-watchface-list response with the same four fields as CreateClocksList; fromJson
 * reads them, and the constructor converts both setting arrays once into String[] form.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateWatchfaceList extends AbstractConnectionExchangeJSONModel {
	
	/**
	 * Unlike CreateClocksList's id, this one differs from every other model's id here, so getMsgId
	 * identifies the class.
	 */
	private static final String MSG_ID = "mgr_create_watchface_list_res";

	public static class FIELD {
		public static final String KEY_DEVICE_ID = "deviceid";
		public static final String KEY_CLOCK_LIST = "clocklist";
		/**
		 * Spelled "settingnamearray" here, unlike CreateClocksList's "settinganmearray", so a
		 * message carrying only one spelling fills the setting-name array in only one of the two
		 * classes.
		 */
		public static final String KEY_SETTING_NAME_ARRAY = "settingnamearray";
		public static final String KEY_SETTING_DATA_ARRAY = "settingdataarray";
	}
	
	private String mDeviceId;
	private String mClockList;
	private JSONArray mSettingNameArray;
	private JSONArray mSettingDataArray;
	private String[] mSettingNameStringArray;
	private String[] mSettingDataStringArray;
	
	public CreateWatchfaceList(String deviceId, String clockList, JSONArray settingNameArray, JSONArray settingDataArray) {
		mDeviceId = deviceId;
		mClockList = clockList;
		mSettingNameArray = settingNameArray;
		mSettingDataArray = settingDataArray;
		mSettingNameStringArray = getStringArray(settingNameArray);
		// Uses the field assigned above, so keep it after that assignment.
		mSettingDataStringArray = getStringArray(mSettingDataArray);
	}

	@Override
	public String getDeviceId() {
		return mDeviceId;
	}

	public String getClockList() {
		return mClockList;
	}
	
	public JSONArray getSettingNameArray() {
		return mSettingNameArray;
	}
	
	public JSONArray getSettingDataArray() {
		return mSettingDataArray;
	}
	
	public String[] getSettingNameStringArray() {
        return mSettingNameStringArray;
    }

    public String[] getSettingDataStringArray() {
        return mSettingDataStringArray;
    }

    /**
     * Each absent key gives null for its field; for example, a message with only settingdataarray
     * holding ["a","b"] yields {"a","b"} from getSettingDataStringArray and null for the rest.
     */
    public static CreateWatchfaceList fromJson(JSONObject message) {
		String deviceId = getStringFromJson(message, FIELD.KEY_DEVICE_ID);
		String clockList = getStringFromJson(message, FIELD.KEY_CLOCK_LIST);
		JSONArray settingNameArray = getJSONArrayFromJson(message, FIELD.KEY_SETTING_NAME_ARRAY);
		JSONArray settingDataArray = getJSONArrayFromJson(message, FIELD.KEY_SETTING_DATA_ARRAY);
		return new CreateWatchfaceList(deviceId, clockList, settingNameArray, settingDataArray);
	}

	@Override
	public String getMsgId() {
		return MSG_ID;
	}
}
