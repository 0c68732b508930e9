package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import org.json.JSONObject;

/**
 * Message model for MSG_ID. Each field maps to the key of the same name in FIELD, and fromJson
 * reads all seven.
 */
public class AndroidIntent extends AbstractConnectionExchangeJSONModel {

	public static class FIELD {
		/*
		 * Unique id of the device
		 * Expected values:
		 * 	A String.
		 */
		public static final String KEY_DEVICE_ID = "deviceid";
		
		/*
		 * The Gear application id to launch.
		 * Expected values:
		 * 	A String.
		 */
		public static final String KEY_REMOTE_APP_ID = "remote_app_id";
		
		/*
		 * Intent filter application's package name.
		 * Expected values:
		 * 	A String.
		 */
		public static final String KEY_HOST_PACKAGE_NAME = "host_package_name";
		
		/*
		 * Intent filter application's activity or service name.
		 * Expected values:
		 * 	A String.
		 */
		public static final String KEY_HOST_CLASS_NAME = "host_class_name";
		
		/*
		 * Initial data to send to the host application.
		 * Expected values:
		 * 	A String.
		 */
		public static final String KEY_EXTRA_DATA = "extra_data";
		
		/*
		 * Flag to request the host application to inform it's result.
		 * Expected values:
		 * 	A Boolean value.
		 */
		public static final String KEY_REPLY_REQUESTED = "reply_requested";
		
		/*
		 * Id to specify which android intent to launch
		 * Expected values:
		 * 	REQUEST_TYPE.BROWSER, REQUEST_TYPE.ACTIVITY, REQUEST_TYPE.SERVICE.  
		 */
		public static final String KEY_REQUEST_TYPE = "request_type";

	}
	
	public static class REQUEST_TYPE {
		/**
		 * The wire value for BROWSER is "URL", not "BROWSER", so compare against the constant and
		 * not its name.
		 */
		public static final String BROWSER = "URL";
		public static final String ACTIVITY = "ACTIVITY";
		public static final String SERVICE = "SERVICE";
	}
	
	public static final String MSG_ID = "mgr_android_intent_req";
	
	private String mDeviceId;
	private String mRemoteAppId;
	private String mHostPackageName;
	private String mHostClassName;
	private String mExtraData;
	private Boolean mReplyRequested;
	private String mRequestType;
	
	
	/**
	 * Nothing is checked here, so any argument may be null, including replyRequested.
	 */
	public AndroidIntent (String deviceId, String remoteAppId, String hostPackageName, String hostClassName, String extraData, Boolean replyRequested, String requestType) {
		mDeviceId 			= deviceId;
		mRemoteAppId 		= remoteAppId;
		mHostPackageName 	= hostPackageName;
		mHostClassName 		= hostClassName;
		mExtraData 			= extraData;
		mReplyRequested 	= replyRequested;
		mRequestType 		= requestType;
	}
	
	@Override
	public String getDeviceId() {
		return mDeviceId;
	}
	
	public String getRemoteAppId() {
		return mRemoteAppId;
	}
	
	public String getHostPackageName() {
		return mHostPackageName;
	}
	
	public String getHostClassName() {
		return mHostClassName;
	}
	
	public String getExtraData() {
		return mExtraData;
	}
	
	public Boolean getReplyRequested() {
		return mReplyRequested;
	}
	
	public String getRequestType() {
		return mRequestType;
	}

	/**
	 * reply_requested is read as a Boolean and, like the other keys, the field is left null when
	 * the key is missing.
	 */
	public static AndroidIntent fromJson(JSONObject message) {
		String deviceId 	= getStringFromJson(message, FIELD.KEY_DEVICE_ID);	
		String remoteAppId 	= getStringFromJson(message, FIELD.KEY_REMOTE_APP_ID);
		String hostPackage 	= getStringFromJson(message, FIELD.KEY_HOST_PACKAGE_NAME);
		String hostClass 	= getStringFromJson(message, FIELD.KEY_HOST_CLASS_NAME);
		String extra 		= getStringFromJson(message, FIELD.KEY_EXTRA_DATA);
		Boolean reply 		= getBooleanFromJson(message, FIELD.KEY_REPLY_REQUESTED);
		String requestType 	= getStringFromJson(message, FIELD.KEY_REQUEST_TYPE);

		// reply is passed on as read, so getReplyRequested returns null when the key was
		// missing.
		return new AndroidIntent(deviceId, remoteAppId, hostPackage, hostClass, extra, reply, requestType);
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append("[MSG_ID] : ")
				.append(MSG_ID)
				.append(", ")
				
				.append("[DEVICE_ID] : ")
				.append(mDeviceId)
				.append(", ")
				
				.append("[REMOTE_APP_ID] : ")
				.append(mRemoteAppId)
				.append(", ")
				
				.append("[KEY_HOST_PACKAGE_NAME] : ")
				.append(mHostPackageName)
				.append(", ")
				
				.append("[KEY_HOST_CLASS_NAME] : ")
				.append(mHostClassName)
				.append(", ")
				
				.append("[KEY_EXTRA_DATA] : ")
				.append(mExtraData)
				.append(", ")
				
				.append("[KEY_REPLY_REQUESTED] : ")
				.append(mReplyRequested)
				.append(", ")
				
				.append("[KEY_REQUEST_TYPE] : ")
				.append(mRequestType)
				.toString();
	}

	@Override
	public String getMsgId() {
		return MSG_ID;
	}
	
	
}
