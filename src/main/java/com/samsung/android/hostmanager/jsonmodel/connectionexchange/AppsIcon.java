/*
 * Holds an apps-icon response as parallel lists of image names and image data. fromJson pulls both
 * arrays from the message, and the constructor converts each once into a String[], so the
 * JSONArray and String[] getters serve the same content.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppsIcon extends AbstractConnectionExchangeJSONModel {

	private static final String MSG_ID = "mgr_apps_icon_res";

	public static class FIELD {
		public static final String KEY_DEVICE_ID = "deviceid";
		public static final String KEY_IMAGE_NAME_ARRAY = "imagenamearray";
		public static final String KEY_IMAGE_DATA_ARRAY = "imagedataarray";
	}
	
	private String mDeviceId;
	private JSONArray mImageNameArray;
	private JSONArray mImageDataArray;
	private String[] mImageNameStringArray;
	private String[] mImageDataStringArray;
	
	/**
	 * Either array may be null, in which case its String[] is also null.
	 */
	public AppsIcon(JSONArray imageNameArray, JSONArray imageDataArray) {
		mImageNameArray = imageNameArray;
		mImageDataArray = imageDataArray;
		mImageNameStringArray = getStringArray(imageNameArray);
		mImageDataStringArray = getStringArray(imageDataArray);
	}

	@Override
	public String getMsgId() {
		return MSG_ID;
	}

	/**
	 * fromJson never reads a device id, so getDeviceId returns null until this is called.
	 */
	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}
	
	@Override
	public String getDeviceId() {
		return mDeviceId;
	}

	public JSONArray getImageNameArray() {
		return mImageNameArray;
	}
	
	public JSONArray getImageDataArray() {
		return mImageDataArray;
	}
	
	public String[] getImageNameStringArray() {
        return mImageNameStringArray;
    }

    public String[] getImageDataStringArray() {
        return mImageDataStringArray;
    }

    /**
     * A missing key leaves that array null rather than failing.
     */
    public static AppsIcon fromJson(JSONObject message) {
		JSONArray imageNameArray = getJSONArrayFromJson(message, FIELD.KEY_IMAGE_NAME_ARRAY);
		JSONArray imageDataArray = getJSONArrayFromJson(message, FIELD.KEY_IMAGE_DATA_ARRAY);
		return new AppsIcon(imageNameArray, imageDataArray);
	}
}
