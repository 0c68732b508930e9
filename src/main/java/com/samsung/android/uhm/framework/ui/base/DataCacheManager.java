/*
 * Caches device registry records loaded from the registry provider so that repeated lookups do not
 * query it again. The full list is loaded lazily on first use, and the package-name and device-id
 * lookups filter that list and keep their results in two maps. The full list and the two maps are
 * reset separately. Calling resetCachedAllDeviceData does not clear the maps, so their entries
 * keep returning the earlier records until the matching reset method is also called.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.HashMap;

public class DataCacheManager {
	private static String TAG = DataCacheManager.class.getSimpleName();
	/**
	 * Full result of the provider query; null means "not loaded yet", and the next read triggers a
	 * query.
	 */
	private ArrayList<DeviceRegistryData> mCacheAllDeviceData = null;
	/**
	 * Lists keyed by the requested name; each list holds references to elements of
	 * mCacheAllDeviceData, not copies made by this class.
	 */
	private HashMap<String, ArrayList<DeviceRegistryData>> mDeviceByPackageName = new HashMap<String,  ArrayList<DeviceRegistryData>>();
	private HashMap<String, ArrayList<DeviceRegistryData>> mDeviceByDeviceId = new HashMap<String,  ArrayList<DeviceRegistryData>>();

	public ArrayList<DeviceRegistryData> getCachedAllDeviceData(Context context) {
		Log.d(TAG, "getCachedAllDeviceData() starts");
		// Only a null list triggers a query. An empty list from the provider stays cached here
		// until resetCachedAllDeviceData turns it back into null.
		if (null == mCacheAllDeviceData) {
			Log.d(TAG, "getCachedAllDeviceData() mCacheAllDeviceData is null, try to get data from uhmDB query");
			RegistryDbManagerWithProvider gearHealthProviderUtils = new RegistryDbManagerWithProvider();
			mCacheAllDeviceData = (ArrayList<DeviceRegistryData>) gearHealthProviderUtils.queryAllDeviceRegistryData(context);
		} else {
			Log.d(TAG, "getCachedAllDeviceData() no need to query from uhmDB");
		}
		return mCacheAllDeviceData;
	}

	public ArrayList<DeviceRegistryData> getCachedDeviceRegistryDataByPackageName(Context context, String packageName) {
		Log.d(TAG, "getCachedDeviceRegistryDataByPackageName() starts, packageName [" + packageName + "]");
		ArrayList<DeviceRegistryData> deviceDataList = mDeviceByPackageName.get(packageName);
		// A stored empty list counts as a miss, so a package with no records is scanned again on
		// every call.
		if (null == deviceDataList || 0 == deviceDataList.size()) {
			getCachedAllDeviceData(context);
			deviceDataList = new ArrayList<DeviceRegistryData>();
			Log.d(TAG, "getCachedDeviceRegistryDataByPackageName, don't have this packageName in Cache, let's request from Provider");
			for (DeviceRegistryData registryData : mCacheAllDeviceData) {
				// The isEmpty check means a null or empty packageName never matches; it yields an
				// empty list, which is still stored.
				if (!TextUtils.isEmpty(registryData.packagename) && TextUtils.equals(registryData.packagename, packageName)) {
					deviceDataList.add(registryData);
				}
			}
			mDeviceByPackageName.put(packageName, deviceDataList);
		}
		Log.d(TAG, "getCachedDeviceRegistryDataByPackageName(), size = " + (deviceDataList == null ? -1 : deviceDataList.size()));
		return deviceDataList;
	}
	public ArrayList<DeviceRegistryData> getCachedDeviceRegistryDataByDeviceId(Context context, String deviceId) {
		Log.d(TAG, "getCachedDeviceRegistryDataByDeviceId() starts, deviceId [" + deviceId + "]");
		ArrayList<DeviceRegistryData> deviceDataList = mDeviceByDeviceId.get(deviceId);
		// Same miss rule as the package lookup: an absent or empty entry forces a rescan of the
		// full list.
		if (null == deviceDataList || deviceDataList.isEmpty()) {
			getCachedAllDeviceData(context);
			deviceDataList = new ArrayList<DeviceRegistryData>();
			if (!mCacheAllDeviceData.isEmpty()) {
				Log.d(TAG, "getCachedDeviceRegistryDataByDeviceId() use query");
				// Only the first matching device is cached
				for (DeviceRegistryData registryData : mCacheAllDeviceData) {
					if (!TextUtils.isEmpty(registryData.deviceBtID) && TextUtils.equals(registryData.deviceBtID, deviceId)) {
						deviceDataList.add(registryData);
						// The map is written only on a match. For an unknown id nothing is stored,
						// and the caller gets a new empty list each time.
						mDeviceByDeviceId.put(deviceId, deviceDataList);
						break;
					}
				}
			}
		}
		Log.d(TAG, "getCachedDeviceRegistryDataByDeviceId() size = " + (deviceDataList == null ? -1 : deviceDataList.size()));
		return deviceDataList;
	}

	public void resetCachedDeviceDataByPackageName() {
		Log.d(TAG, "resetCachedDeviceDataByPackageName() starts");
		mDeviceByPackageName.clear();
	}

	public void resetCachedDeviceDataByDeviceId() {
		Log.d(TAG, "resetCachedDeviceDataByDeviceId() starts");
		mDeviceByDeviceId.clear();
	}

	public void resetCachedAllDeviceData(Context context) {
		Log.d(TAG, "resetCachedAllDeviceData() starts");
		if (null != mCacheAllDeviceData) {
			mCacheAllDeviceData.clear();
		}
		// Always queries again, unlike getCachedAllDeviceData, which only queries when the list is
		// null.
		RegistryDbManagerWithProvider gearHealthProviderUtils = new RegistryDbManagerWithProvider();
		mCacheAllDeviceData = (ArrayList<DeviceRegistryData>) gearHealthProviderUtils.queryAllDeviceRegistryData(context);
		// An empty result is turned into null so that the next getCachedAllDeviceData call retries
		// the query instead of caching emptiness.
		if (mCacheAllDeviceData.isEmpty()) {
			mCacheAllDeviceData = null;
			Log.d(TAG, "resetCachedAllDeviceData() query failed or result is empty. mCacheAllDeviceData sets to null");
		}
	}
}
