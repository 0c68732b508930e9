/*
 * Holds a TTS-list message from a device, with the same layout as FontList. fromJson reads three
 * strings and six arrays under the FIELD keys and passes them to the constructor. The constructor
 * keeps each JSONArray and converts it once into a String[] through the inherited getStringArray
 * helper. Getters expose both forms. Three print methods log the setting, image and result
 * String[] arrays as name and data pairs by index.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTSList extends AbstractConnectionExchangeJSONModel  {
	/**
	 * Returned by getMsgId to identify this message type.
	 */
	private final static String MSG_ID = "mgr_tts_list_req";
	
	/**
	 * JSON keys read by fromJson; the six array keys are the same strings FontList uses, and only
	 * the two list keys differ.
	 */
	public static class FIELD {
		public final static String KEY_DEVICE_ID = "deviceid";
		public final static String KEY_TTS_LIST = "ttslist";
		public final static String KEY_TTS_LIST_NAME = "ttslistname";
		public final static String KEY_SETTING_NAME_ARRAY = "settinganmearray";
		public final static String KEY_SETTING_DATA_ARRAY = "settingdataarray";
		public final static String KEY_IMAGE_NAME_ARRAY = "imagenamearray";
		public final static String KEY_IMAGE_DATA_ARRAY = "imagedataarray";
		public final static String KEY_RESULT_NAME_ARRAY = "resultnamearray";
		public final static String KEY_RESULT_DATA_ARRAY = "resultdataarray";
	}
	
	private String mDeviceId;
	private String mTTSList;
	private String mTTSListName;
	private JSONArray mSettingNameArray;
	private JSONArray mSettingDataArray;
	private JSONArray mImageNameArray;
	private JSONArray mImageDataArray;
	private JSONArray mResultNameArray;
	private JSONArray mResultDataArray;
	
	/**
	 * String[] forms filled once in the constructor from the matching JSONArray fields; the print
	 * methods read these rather than the JSONArrays.
	 */
	private String[] mSettingNameStringArray;
	private String[] mSettingDataStringArray;
	private String[] mImageNameStringArray;
	private String[] mImageDataStringArray;
	private String[] mResultNameStringArray;
	private String[] mResultDataStringArray;
	
	public TTSList(String deviceId, String ttslist, String ttslistname, JSONArray settingNameArray, JSONArray settingDataArray, 
			JSONArray imageNameArray, JSONArray imageDataArray, JSONArray resultNameArray, JSONArray resultDataArray) {
		mDeviceId = deviceId;
		mTTSList = ttslist;
		mTTSListName = ttslistname;
		mSettingNameArray = settingNameArray;
		mSettingDataArray = settingDataArray;
		mImageNameArray = imageNameArray;
		mImageDataArray = imageDataArray;
		mResultNameArray = resultNameArray;
		mResultDataArray = resultDataArray;
		
		// Runs after the JSONArray fields are assigned, because each call reads the field set just
		// above; moving these lines earlier would convert null fields.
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
	
	public String getTTSList() {
		return mTTSList;
	}
	
	public String getTTSListName() {
		return mTTSListName;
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
	 * Builds an instance by looking up each FIELD key; behaviour for a missing key comes from the
	 * inherited getStringFromJson and getJSONArrayFromJson helpers.
	 */
	public static TTSList fromJson(JSONObject json) {
		String deviceId = getStringFromJson(json, FIELD.KEY_DEVICE_ID);
		String ttslist = getStringFromJson(json, FIELD.KEY_TTS_LIST);
		String ttslistname = getStringFromJson(json, FIELD.KEY_TTS_LIST_NAME);
		JSONArray settingNameArray = getJSONArrayFromJson(json, FIELD.KEY_SETTING_NAME_ARRAY);
		JSONArray settingDataArray = getJSONArrayFromJson(json, FIELD.KEY_SETTING_DATA_ARRAY);
		JSONArray imageNameArray = getJSONArrayFromJson(json, FIELD.KEY_IMAGE_NAME_ARRAY);
		JSONArray imageDataArray = getJSONArrayFromJson(json, FIELD.KEY_IMAGE_DATA_ARRAY);
		JSONArray resultNameArray = getJSONArrayFromJson(json, FIELD.KEY_RESULT_NAME_ARRAY);
		JSONArray resultDataArray = getJSONArrayFromJson(json, FIELD.KEY_RESULT_DATA_ARRAY);
		return new TTSList(deviceId, ttslist, ttslistname, settingNameArray, settingDataArray, imageNameArray, imageDataArray, resultNameArray, resultDataArray); 
	}

	@Override
	public String getMsgId() {
		return MSG_ID;
	}
	
	/**
	 * Logs setting name i beside setting data i, with the loop count taken from the name array.
	 * Nothing is logged when either String[] is null. Names [a, b] give lines for indices 0 and 1.
	 */
	public void printSettingList(String logTag) {
		if (mSettingNameStringArray != null && mSettingDataStringArray != null) {
			for(int i=0; i<mSettingNameStringArray.length; i++) {
				Log.d(logTag, "setting_name[" + i + "] = " + mSettingNameStringArray[i] + " :: setting_data = " + mSettingDataStringArray[i]);
			}
		}
	}
	
	/**
	 * Logs each image name with the length of its data string rather than its content, or Null for
	 * a null entry. Data "abcd" logs 4. This method does nothing if either String[] is null.
	 */
	public void printImageList(String logTag) {
		if (mImageNameStringArray != null && mImageDataStringArray != null) {
			for(int i=0; i<mImageNameStringArray.length; i++) {
				Log.d(logTag, "image_name[" + i + "] = " + mImageNameStringArray[i] + " :: image_data.length() = " + ((mImageDataStringArray[i] != null) ? mImageDataStringArray[i].length() : "Null"));
			}
		}
	}
	
	/**
	 * Logs each result name with the length of its matching result data, or Null for a null entry,
	 * using the same line text as printImageList. Skipped when either String[] is null.
	 */
	public void printResultList(String logTag) {
		if (mResultNameStringArray != null && mResultDataStringArray != null) {
			for(int i=0; i<mResultNameStringArray.length; i++) {
				Log.d(logTag, "image_name[" + i + "] = " + mResultNameStringArray[i] + " :: image_data.length() = " + ((mResultDataStringArray[i] != null) ? mResultDataStringArray[i].length() : "Null"));
			}
		}
	}
}
