/*
 * Holds a font-list message from a device. fromJson reads three strings and six arrays from a
 * JSONObject under the FIELD keys and passes them to the constructor. The constructor stores each
 * JSONArray and also converts it into a String[] through the inherited getStringArray helper.
 * Getters return either form, and the two print methods walk the String[] forms by index to log
 * name and data pairs. No method here reassigns a field after construction.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class FontList extends AbstractConnectionExchangeJSONModel  {
	/**
	 * Returned by getMsgId to identify this message type.
	 */
	private final static String MSG_ID = "mgr_font_list_req";
	
	/**
	 * JSON keys read by fromJson, one for each constructor argument in the same order; TTSList
	 * uses the same array key strings.
	 */
	public static class FIELD {
		public final static String KEY_DEVICE_ID = "deviceid";
		public final static String KEY_FONT_LIST = "fontlist";
		public final static String KEY_FONT_LIST_NAME = "fontlistname";
		public final static String KEY_SETTING_NAME_ARRAY = "settinganmearray";
		public final static String KEY_SETTING_DATA_ARRAY = "settingdataarray";
		public final static String KEY_IMAGE_NAME_ARRAY = "imagenamearray";
		public final static String KEY_IMAGE_DATA_ARRAY = "imagedataarray";
		public final static String KEY_RESULT_NAME_ARRAY = "resultnamearray";
		public final static String KEY_RESULT_DATA_ARRAY = "resultdataarray";
	}
	
	private String mDeviceId;
	private String mFontList;
	private String mFontListName;
	private JSONArray mSettingNameArray;
	private JSONArray mSettingDataArray;
	private JSONArray mImageNameArray;
	private JSONArray mImageDataArray;
	private JSONArray mResultNameArray;
	private JSONArray mResultDataArray;
	
	/**
	 * String[] forms of the six JSONArray fields, each filled once in the constructor from the
	 * matching array; the print methods read these, not the JSONArrays.
	 */
	private String[] mSettingNameStringArray;
	private String[] mSettingDataStringArray;
	private String[] mImageNameStringArray;
	private String[] mImageDataStringArray;
	private String[] mResultNameStringArray;
	private String[] mResultDataStringArray;

	public FontList(String deviceId, String fontlist, String fontlistname, JSONArray settingNameArray, JSONArray settingDataArray, 
			JSONArray imageNameArray, JSONArray imageDataArray, JSONArray resultNameArray, JSONArray resultDataArray) {
		mDeviceId = deviceId;
		mFontList = fontlist;
		mFontListName = fontlistname;
		mSettingNameArray = settingNameArray;
		mSettingDataArray = settingDataArray;
		mImageNameArray = imageNameArray;
		mImageDataArray = imageDataArray;
		mResultNameArray = resultNameArray;
		mResultDataArray = resultDataArray;
		
		// Must run after the JSONArray fields are assigned, because each call reads the field set
		// just above; reordering would convert fields that are still null.
		mSettingNameStringArray = getStringArray(mSettingNameArray);
		mSettingDataStringArray = getStringArray(mSettingDataArray);
		mImageNameStringArray = getStringArray(mImageNameArray);
		mImageDataStringArray = getStringArray(mImageDataArray);
		mResultNameStringArray = getStringArray(mResultNameArray);
		mResultDataStringArray = getStringArray(mResultDataArray);
	}

	@Override
	public String getDeviceId() {
		return mDeviceId;
	}
	
	public String getFontList() {
		return mFontList;
	}
	
	public String getFontListName() {
		return mFontListName;
	}
	
	public JSONArray getSettingNameArray() {
		return mSettingNameArray;
	}
	
	public JSONArray getSettingDataArray() {
		return mSettingDataArray;
	}
	
	public JSONArray getImageNameArray() {
		return mImageNameArray;
	}
	
	public JSONArray getImageDataArray() {
		return mImageDataArray;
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
	
	public String[] getImageNameStringArray() {
		return mImageNameStringArray;
	}
	
	public String[] getImageDataStringArray() {
		return mImageDataStringArray;
	}
	
	public String[] getResultNameStringArray() {
		return mResultNameStringArray;
	}
	
	public String[] getResultDataStringArray() {
		return mResultDataStringArray;
	}
	
	/**
	 * Builds an instance by looking up every FIELD key in the received object; how a missing or
	 * mistyped key is handled is left to the inherited getStringFromJson and getJSONArrayFromJson
	 * helpers.
	 */
	public static FontList fromJson(JSONObject json) {
		String deviceId = getStringFromJson(json, FIELD.KEY_DEVICE_ID);
		String fontlist = getStringFromJson(json, FIELD.KEY_FONT_LIST);
		String fontlistname = getStringFromJson(json, FIELD.KEY_FONT_LIST_NAME);
		JSONArray settingNameArray = getJSONArrayFromJson(json, FIELD.KEY_SETTING_NAME_ARRAY);
		JSONArray settingDataArray = getJSONArrayFromJson(json, FIELD.KEY_SETTING_DATA_ARRAY);
		JSONArray imageNameArray = getJSONArrayFromJson(json, FIELD.KEY_IMAGE_NAME_ARRAY);
		JSONArray imageDataArray = getJSONArrayFromJson(json, FIELD.KEY_IMAGE_DATA_ARRAY);
		JSONArray resultNameArray = getJSONArrayFromJson(json, FIELD.KEY_RESULT_NAME_ARRAY);
		JSONArray resultDataArray = getJSONArrayFromJson(json, FIELD.KEY_RESULT_DATA_ARRAY);
		return new FontList(deviceId, fontlist, fontlistname, settingNameArray, settingDataArray, imageNameArray, imageDataArray, resultNameArray, resultDataArray); 
	}

	@Override
	public String getMsgId() {
		return MSG_ID;
	}
	
	/**
	 * Logs one line per setting, pairing name i with data i, and logs nothing when either String[]
	 * is null. The loop count comes from the name array, so names [a, b] with data [x, y] give two
	 * lines, for indices 0 and 1.
	 */
	public void printSettingList(String logTag) {
		if (mSettingNameStringArray != null && mSettingDataStringArray != null) {
			for(int i=0; i<mSettingNameStringArray.length; i++) {
				Log.d(logTag, "setting_name[" + i + "] = " + mSettingNameStringArray[i] + " :: setting_data = " + mSettingDataStringArray[i]);
			}
		}
	}
	
	/**
	 * Logs each image name with only the length of its data string rather than the data itself,
	 * and prints Null for a null entry. For data "abcd" the line ends with 4. Nothing is logged
	 * when either String[] is null.
	 */
	public void printImageList(String logTag) {
		if (mImageNameStringArray != null && mImageDataStringArray != null) {
			for(int i=0; i<mImageNameStringArray.length; i++) {
				Log.d(logTag, "image_name[" + i + "] = " + mImageNameStringArray[i] + " :: image_data.length() = " + ((mImageDataStringArray[i] != null) ? mImageDataStringArray[i].length() : "Null"));
			}
		}
	}
}
