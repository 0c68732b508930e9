/*
 * Holds a clocks-list message: device id, clock list and its name, favourite XML data, and
 * setting, image and result name/data array pairs. fromJson reads all ten keys, including the
 * device id, and passes them straight to the constructor, which keeps each JSONArray and also
 * converts it once to a String[]. Unlike AppsInfo and AppsIcon, there is no setter, so no field is
 * reassigned after construction.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClocksList extends AbstractConnectionExchangeJSONModel {

	public static class FIELD {
		public static final String KEY_DEVICE_ID = "deviceid";
		public static final String KEY_CLOCK_LIST = "clocklist";
		public static final String KEY_CLOCK_LIST_NAME = "clocklistname";
		public static final String KEY_FAVORITE_ITEM_XML_DATA = "favoritexmldata";
		/**
		 * The setting-name key is the literal "settinganmearray", not the "settingnamearray" used
		 * by AppsInfo and CreateWatchfaceList; a message using the other spelling leaves the
		 * setting-name fields null.
		 */
		public static final String KEY_SETTING_NAME_ARRAY = "settinganmearray";
		public static final String KEY_SETTING_DATA_ARRAY = "settingdataarray";
		public static final String KEY_IMAGE_NAME_ARRAY = "imagenamearray";
		public static final String KEY_IMAGE_DATA_ARRAY = "imagedataarray";
		public static final String KEY_RESULT_NAME_ARRAY = "resultnamearray";
		public static final String KEY_RESULT_DATA_ARRAY = "resultdataarray";
	}

	/**
	 * The same id string as CreateClocksList, so getMsgId alone does not tell the two models
	 * apart.
	 */
	private static final String MSG_ID = "mgr_clocks_list_req";
	
	private String mDeviceId;
	private String mClockList;
	private String mClockListName;
	private String mFavoriteXmlData;
	private JSONArray mSettingNameArray;
	private JSONArray mSettingDataArray;
	private JSONArray mImageNameArray;
	private JSONArray mImageDataArray;
	private JSONArray mResultNameArray;
	private JSONArray mResultDataArray;
	private String[] mSettingNameStringArray;
	private String[] mSettingDataStringArray;
	private String[] mImageNameStringArray;
    private String[] mImageDataStringArray;
    private String[] mResultNameStringArray;
    private String[] mResultDataStringArray;
	
	/**
	 * Any argument may be null; a null JSONArray gives a null String[], and an empty one gives a
	 * zero-length String[].
	 */
	public ClocksList(String deviceId, String clockList, String clockListName,
					  String favoriteXmlData, JSONArray settingNameArray, 
					  JSONArray settingDataArray, JSONArray imageNameArray, 
					  JSONArray imageDataArray, JSONArray resultNameArray, 
					  JSONArray resultDataArray) {
		mDeviceId = deviceId;
		mClockList = clockList;
		mClockListName = clockListName;
		mFavoriteXmlData = favoriteXmlData;
		mSettingNameArray = settingNameArray;
		mSettingDataArray = settingDataArray;
		mImageNameArray = imageNameArray;
		mImageDataArray = imageDataArray;
		mResultNameArray = resultNameArray;
		mResultDataArray = resultDataArray;
		mSettingNameStringArray = getStringArray(settingNameArray);
		// Reads the field rather than the parameter; both hold the same array because it was
		// assigned above, so this line must stay after that assignment.
		mSettingDataStringArray = getStringArray(mSettingDataArray);
		mImageNameStringArray = getStringArray(imageNameArray);
		mImageDataStringArray = getStringArray(imageDataArray);
		mResultNameStringArray = getStringArray(resultNameArray);
		mResultDataStringArray = getStringArray(resultDataArray);
	}

	@Override
	public String getDeviceId() {
		return mDeviceId;
	}

	public String getClockList() {
		return mClockList;
	}
	
	public String getClockListName() {
		return mClockListName;
	}
	
	public String getFavoriteXmlData() {
		return mFavoriteXmlData;
	}
	
	/**
	 * The JSONArray getters return the stored arrays themselves, while the String[] getters return
	 * the copies made in the constructor, so later puts into a returned JSONArray do not show in
	 * the String[] view.
	 */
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
     * A missing key only nulls its own field; for example, a message with just deviceid and
     * clocklist gives a ClocksList whose name, XML data, six arrays and six String[] forms are all
     * null.
     */
    public static ClocksList fromJson(JSONObject message) {
		String deviceId = getStringFromJson(message, FIELD.KEY_DEVICE_ID);
		String clockList = getStringFromJson(message, FIELD.KEY_CLOCK_LIST);
		String clockListName = getStringFromJson(message, FIELD.KEY_CLOCK_LIST_NAME);
		String favoriteXmlData = getStringFromJson(message, FIELD.KEY_FAVORITE_ITEM_XML_DATA);
		JSONArray settingNameArray = getJSONArrayFromJson(message, FIELD.KEY_SETTING_NAME_ARRAY);
		JSONArray settingDataArray = getJSONArrayFromJson(message, FIELD.KEY_SETTING_DATA_ARRAY);
		JSONArray imageNameArray = getJSONArrayFromJson(message, FIELD.KEY_IMAGE_NAME_ARRAY);
		JSONArray imageDataArray = getJSONArrayFromJson(message, FIELD.KEY_IMAGE_DATA_ARRAY);
		JSONArray resultNameArray = getJSONArrayFromJson(message, FIELD.KEY_RESULT_NAME_ARRAY);
		JSONArray resultDataArray = getJSONArrayFromJson(message, FIELD.KEY_RESULT_DATA_ARRAY);
		return new ClocksList(deviceId, clockList, clockListName, favoriteXmlData,
							  settingNameArray, settingDataArray, imageNameArray, imageDataArray,
							  resultNameArray, resultDataArray);
	}

	@Override
	public String getMsgId() {
		return MSG_ID;
	}
}
