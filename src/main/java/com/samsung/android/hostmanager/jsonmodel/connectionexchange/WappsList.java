/*
 * Models the "mgr_wapps_list_req" message: a device id, a clock list, a list name, four parallel
 * JSON arrays (setting names and data, image names and data), an apps XML string and one apps
 * image name and data pair. fromJson looks up each value by its FIELD key through inherited
 * helpers and hands them to the constructor. The constructor also turns the four JSON arrays into
 * String arrays, once. The print methods then log entries from those String arrays, pairing names
 * with data by index.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class WappsList extends AbstractConnectionExchangeJSONModel {
    private static final String MSG_ID = "mgr_wapps_list_req";

    private String mDeviceId;

    private String mClockList;

    private String mWappListName;

    private JSONArray mSettingNameArray;

    private JSONArray mSettingDataArray;

    private JSONArray mImageNameArray;

    private JSONArray mImageDataArray;

    private String mAppsXML;

    private String mAppsImageName;

    private String mAppsImageData;

    private String[] mSettingNameStringArray;

    private String[] mSettingDataStringArray;

    private String[] mImageNameStringArray;

    private String[] mImageDataStringArray;

    /**
     * Keeps the JSONArray references as given and builds the String array copies right here.
     * Nothing recomputes the String arrays later, so the two getter families agree only on what
     * the JSONArrays held at construction.
     */
    public WappsList(String deviceid, String clockList, String wapplistName,JSONArray settingNameArray, JSONArray settingDataArray, JSONArray imageNameArray, JSONArray imageDataArray, String appsxml, String appsImageName, String appsImageData) {
        mDeviceId = deviceid;
        mClockList = clockList;
        mWappListName = wapplistName;
        mSettingNameArray = settingNameArray;
        mSettingDataArray = settingDataArray;
        mImageNameArray = imageNameArray;
        mImageDataArray = imageDataArray;
        mAppsXML = appsxml;
        mAppsImageName = appsImageName;
        mAppsImageData = appsImageData;

        // Each JSONArray maps to the String array field of the same role, so names and data stay
        // on separate, index-aligned arrays.
        mSettingNameStringArray = getStringArray(mSettingNameArray);
        mSettingDataStringArray = getStringArray(mSettingDataArray);
        mImageNameStringArray = getStringArray(mImageNameArray);
        mImageDataStringArray= getStringArray(mImageDataArray);
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    public String getClockList() {
        return mClockList;
    }


    public String getWappListName() {
        return mWappListName;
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
    public String getAppsXML() {
        return mAppsXML;
    }
    public String getAppsImageName() {
        return mAppsImageName;
    }
    public String getAppsImageData() {
        return mAppsImageData;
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


    /**
     * Reads every field by its FIELD key and passes the values positionally. The argument order
     * must match the constructor signature, since most parameters are plain Strings and a swap
     * would still compile.
     */
    public static WappsList fromJson(JSONObject jsonObject) {
        String deviceid = getStringFromJson(jsonObject, FIELD.KEY_DEVICE_ID);
        String clockList = getStringFromJson(jsonObject, FIELD.KEY_CLOCK_LIST);
        String wapplistName = getStringFromJson(jsonObject, FIELD.KEY_WAPP_LIST_NAME);
        // The key string is matched exactly as spelled in FIELD, so the sender must use that same
        // spelling.
        JSONArray settingNameArray = getJSONArrayFromJson(jsonObject, FIELD.KEY_SETTING_NAME_ARRAY);
        JSONArray settingDataArray = getJSONArrayFromJson(jsonObject, FIELD.KEY_SETTING_DATA_ARRAY);
        JSONArray imageNameArray = getJSONArrayFromJson(jsonObject, FIELD.KEY_IMAGE_NAME_ARRAY);
        JSONArray imageDataArray = getJSONArrayFromJson(jsonObject, FIELD.KEY_IMAGE_DATA_ARRAY);
        String appsxml = getStringFromJson(jsonObject, FIELD.KEY_APPS_XML);
        String appsImageName = getStringFromJson(jsonObject, FIELD.KEY_APPS_IMAGE_NAME);
        String appsImageData = getStringFromJson(jsonObject, FIELD.KEY_APPS_IMAGE_DATA);

       return new WappsList(deviceid, clockList, wapplistName, settingNameArray, settingDataArray, imageNameArray, imageDataArray, appsxml, appsImageName, appsImageData);
    }

    public void printSettingList(final String tag){
        // Logs nothing unless both arrays of the pair exist.
        if(null == mSettingNameStringArray || null == mSettingDataStringArray){
            return;
        }

        // The loop runs over the names array and reads the data array at the same index j, so
        // entry j of the data array is taken to belong to name j.
        for (int j = 0; j < mSettingNameStringArray.length; j++) {
            Log.d(tag, "setting_name["+j+"] = " + mSettingNameStringArray[j] + " :: setting_data = " + mSettingDataStringArray[j]);
        }
    }

    public void printImageList(final String tag){
        if (null == mImageNameStringArray || null == mImageDataStringArray) {
            return;
        }

        for (int j = 0; j < mImageNameStringArray.length; j++) {
            // Logs only the length of each image data string, or "Null" for a null entry. For
            // example, an entry "abcd" is logged as "image_data.length() = 4".
            Log.d(tag, "image_name["+j+"] = " + mImageNameStringArray[j] + " :: image_data.length() = " + ((null == mImageDataStringArray[j]) ? "Null" : mImageDataStringArray[j].length()));
        }
    }

    /**
     * JSON key strings that fromJson looks up, one per field.
     */
    public static class FIELD {
        public static final String KEY_DEVICE_ID = "deviceid";
        public static final String KEY_CLOCK_LIST = "clocklist";
        public static final String KEY_WAPP_LIST_NAME = "wapplistname";
        public static final String KEY_SETTING_NAME_ARRAY = "settinganmearray";
        public static final String KEY_SETTING_DATA_ARRAY = "settingdataarray";
        public static final String KEY_IMAGE_NAME_ARRAY = "imagenamearray";
        public static final String KEY_IMAGE_DATA_ARRAY = "imagedataarray";
        public static final String KEY_APPS_XML = "appsxml";
        public static final String KEY_APPS_IMAGE_NAME = "appsimagename";
        public static final String KEY_APPS_IMAGE_DATA = "appsimagedata";
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }
}
