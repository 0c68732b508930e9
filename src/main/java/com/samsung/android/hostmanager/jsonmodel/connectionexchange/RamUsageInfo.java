/*
 * Holds a RAM usage report: total, reserved, used and remaining amounts, plus JSON arrays of apps
 * and services. fromJson fills everything except the device ID, so the receiver calls setDeviceId
 * afterwards, or getDeviceId returns null. convertToAppRamInfoArray turns each apps entry into a
 * WearableRamUsageAppInfo for code that works with that type.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import com.samsung.android.hostmanager.aidl.WearableRamUsageAppInfo;
import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RamUsageInfo extends AbstractConnectionExchangeJSONModel {
	private final static String MSG_ID = "mgr_ram_usage_info_res";
	private final static String TAG = "RamUsageInfo";
	
	public static class FIELD {
		public final static String KEY_DEVICE_ID = "deviceid";
		public final static String KEY_RAM_TOTAL = "ram_total";
		public final static String KEY_RAM_RESERVED = "ram_reserved";
		public final static String KEY_RAM_USED = "ram_used";
		public final static String KEY_RAM_REMAIN = "ram_remain";
		public final static String KEY_APPS = "apps";
		public final static String KEY_SERVICES = "services";
	}
	
	private String mDeviceId;
	/**
	 * Boxed Integers stored exactly as getIntFromJson returns them, with no range check or
	 * arithmetic between them.
	 */
	private Integer mRamTotal;
	private Integer mRamReserved;
	private Integer mRamUsed;
	private Integer mRamRemain;
	private JSONArray mApps;
	private JSONArray mServices;
	
	public RamUsageInfo(Integer ramTotal, Integer ramReserved, Integer ramUsed, Integer ramRemain, JSONArray apps, JSONArray services) {
		mRamTotal = ramTotal;
		mRamReserved = ramReserved;
		mRamUsed = ramUsed;
		mRamRemain = ramRemain;
		mApps = apps;
		mServices = services;
	}
	
	@Override
	public String getDeviceId() {
		return mDeviceId;
	}
	
	/**
	 * The only place mDeviceId is assigned, since neither the constructor nor fromJson sets it.
	 */
	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}
	
	public Integer getRamTotal() {
		return mRamTotal;
	}
	
	public Integer getRamReserved() {
		return mRamReserved;
	}
	
	public Integer getRamUsed() {
		return mRamUsed;
	}
	
	public Integer getRamRemain() {
		return mRamRemain;
	}
	
	public JSONArray getApps() {
		return mApps;
	}
	
	public JSONArray getServices() {
		return mServices;
	}
	
	public static RamUsageInfo fromJson(JSONObject json) {
		Integer ramTotal = getIntFromJson(json, FIELD.KEY_RAM_TOTAL);
		Integer ramReserved = getIntFromJson(json, FIELD.KEY_RAM_RESERVED);
		Integer ramUsed = getIntFromJson(json, FIELD.KEY_RAM_USED);
		Integer ramRemain = getIntFromJson(json, FIELD.KEY_RAM_REMAIN);
		JSONArray apps = getJSONArrayFromJson(json, FIELD.KEY_APPS);
		JSONArray services = getJSONArrayFromJson(json, FIELD.KEY_SERVICES);
		
		return new RamUsageInfo(ramTotal, ramReserved, ramUsed, ramRemain, apps, services);
	}
	
	/**
	 * Reads app_name, class_name, app_icon, ram_used and cpu_usage_ratio from each object in
	 * mApps. It adds one WearableRamUsageAppInfo per index, keeping array order. Services are not
	 * converted. An empty apps array gives an empty list.
	 */
	public ArrayList<WearableRamUsageAppInfo> convertToAppRamInfoArray() {
		ArrayList<WearableRamUsageAppInfo> infos = new ArrayList<WearableRamUsageAppInfo>();
		
		String appName = null;
		String className = null;
		String appIcon = null;
		int ramUsed = 0;
		int cpuUsageRatio = 0;
		
		// mApps is whatever fromJson read for the apps key; calling length() on it throws if it is
		// null.
		for(int i=0; i<mApps.length(); i++) {
			JSONObject appInfo;
			try {
				appInfo = mApps.getJSONObject(i);
				appName = appInfo.getString("app_name");
				className = appInfo.getString("class_name");
				appIcon = appInfo.getString("app_icon");
				ramUsed = appInfo.getInt("ram_used");
				cpuUsageRatio = appInfo.getInt("cpu_usage_ratio");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			WearableRamUsageAppInfo info = new WearableRamUsageAppInfo();
			info.appName = appName;
			info.className = className;
			info.appIcon = appIcon;
			info.ramUsed = ramUsed;
			info.cpuUsageRatio = cpuUsageRatio;
			// One log line per converted entry, listing every value copied into it.
			Log.d(TAG, "getWearableRamUsageStatus():: appName = " + appName + ", className = " + className + ", appIcon = " + appIcon + ", ramUsed = " + ramUsed + ", cpuUsageRatio = " + cpuUsageRatio);
			infos.add(info);
		}
		
		return infos;
	}

	@Override
	public String getMsgId() {
		return MSG_ID;
	}
}
