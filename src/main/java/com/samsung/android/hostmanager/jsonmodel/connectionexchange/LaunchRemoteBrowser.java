/*
 * Carries a device ID and a URL for the launch-remote-browser message. fromJson reads both strings
 * under the FIELD keys and passes them to the constructor, and getMsgId reports MSG_ID.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import org.json.JSONObject;

public class LaunchRemoteBrowser extends AbstractConnectionExchangeJSONModel {
	/**
	 * Public, so other code can compare against it directly as well as through getMsgId.
	 */
	public final static String MSG_ID = "mgr_launch_remote_browser_req";
	
	public static class FIELD {
		public final static String KEY_DEVICE_ID = "deviceid";
		public final static String KEY_URL = "url";
	}
	
	private String mDeviceId;
	private String mUrl;
	
	public LaunchRemoteBrowser(String deviceId, String url) {
		mDeviceId = deviceId;
		mUrl = url;
	}
	
	@Override
	public String getDeviceId() {
		return mDeviceId;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public static LaunchRemoteBrowser fromJson(JSONObject json) {
		String deviceId = getStringFromJson(json, FIELD.KEY_DEVICE_ID);
		String url = getStringFromJson(json, FIELD.KEY_URL);
		return new LaunchRemoteBrowser(deviceId, url);
	}
	
	@Override
	public String getMsgId() {
		return MSG_ID;
	}
}
