/*
 * Stores analytics data gathered on the device in a local database and then asks DataManager to
 * send it. Most methods open a DBHandler, write one kind of record (cumulative events, app usage
 * JSON, key/value registration data or start times), close the handler and then request a send.
 * Cumulative and start records are capped by deleting the oldest once a count passes 30. App usage
 * can arrive in several parts, which are merged into a temporary "uc" record until a part without
 * the save-only flag moves the merged object into cumulative data. deleteDbData instead clears
 * alarms, cards, database rows and preference settings.
 */
package com.samsung.android.sdk.ppmt.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardManager;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Manager for ppmt data
 *
 */
public class DataHandler {
    private static final String TAG = DataHandler.class.getSimpleName();

    /**
     * Cap checked after every insert: adding the 31st row of one type gives a count of 31, which
     * is greater than 30, so the oldest row is deleted.
     */
    private static final long CUMULATIVE_EACH_MAX_SAVE_COUNT = 30;

    /**
     * Short keys for the registration map that upsertBasicData fills from DeviceInfo.
     */
    public static final String KEY_APP_VERSION = "appv";
    public static final String KEY_CC = "cc";
    public static final String KEY_MODEL_NAME = "md";
    public static final String KEY_NET_MCC = "nmcc";
    public static final String KEY_NET_MNC = "nmnc";
    public static final String KEY_PLATFORM = "pf";
    public static final String KEY_PLATFORM_VERSION = "osv";
    public static final String KEY_SDK_VERSION = "sdkv";
    public static final String KEY_SIM_MCC = "mcc";
    public static final String KEY_SIM_MNC = "mnc";

    /**
     * add cumulative data
     * @param context
     * @param data
     */
    public static void addCumulativeData(Context context, Bundle data) {
        String type = data.getString("cumulative_data_type");
        String value = data.getString("cumulative_data_value");

        // Both bundle entries are required; if either is missing the method returns before the
        // database is opened, so no send is requested.
        if (type == null || value == null) {
            Slog.e(TAG, "addCumulativeData error. type or data is null.");
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (null == dbHandler) {
            Slog.e(TAG, "addCumulativeData error. db handler null.");
            return;
        }

        dbHandler.addCumulativeData(type, value);

        // The count is read after the insert, so the trim covers the row just added.
        long dataCount = dbHandler.getCumulativeDataCount(type);
        if(dataCount > CUMULATIVE_EACH_MAX_SAVE_COUNT) {
            Slog.d(TAG, "oldest "+type+" data will be deleted. dataCount : " + dataCount);
            dbHandler.deleteOldestCumulativeData(type);
        }

        // The handler is closed before the send request.
        dbHandler.close();

        // send data
        DataManager.requestSendCumulativeData(context);
    }

    /**
     * add application usage data
     * @param context
     * @param data
     */
    public static void addAppUsageData(Context context, Bundle data) {
        String jsonData = data.getString("app_usage_data");

        if(TextUtils.isEmpty(jsonData)) {
            Slog.e(TAG, "addAppUsageData error. data is null");
            return;
        }

        DBHandler dbHandler = null;
        try {
            dbHandler = DBHandler.open(context);

            if (null == dbHandler) {
                Slog.e(TAG, "addAppUsageData error. db handler null.");
                return;
            }

            JSONObject appUsageObj ;
            JSONObject newAppObj = new JSONObject(jsonData);

            // Bundle.getBoolean returns false when the key is absent, so a missing flag is treated
            // as a later part to merge with the saved one.
            boolean needToAppend = data.getBoolean("first_app_usage");

            // append app usage data that are divided
            if(!needToAppend) {
	            // Saved earlier parts are extended with the new part. Where a key appears in both,
	            // the new value wins: saved {"a":1,"b":2} plus new {"b":5,"c":3} gives
	            // {"a":1,"b":5,"c":3}.
	            String temporalJsonUpdatedDataString = dbHandler.getTemporaryData("uc");
	            if(!TextUtils.isEmpty(temporalJsonUpdatedDataString)) {
		            JSONObject temporalAppObj = new JSONObject(temporalJsonUpdatedDataString);
		            appUsageObj = extendJSONObject(temporalAppObj, newAppObj);
	            } else {
		            appUsageObj = newAppObj;
	            }
            } else{
                // A first part is used as it stands, without reading the saved temporary record.
                appUsageObj = newAppObj;
                dbHandler.deleteTemporaryData("app");
            }

            boolean isOnlySave = data.getBoolean("data_save_only");

            // Save-only keeps the merged object as the temporary record so later parts can extend
            // it. Otherwise it becomes one cumulative "app" row, with no count cap applied here,
            // and a send is requested.
            if(isOnlySave) {
                dbHandler.updateTemporaryData("uc", appUsageObj.toString());
                Slog.d(TAG, "save app usages");
            } else {
                dbHandler.deleteTemporaryData("app");
                dbHandler.addCumulativeData("app", appUsageObj.toString());

                // send data
                Slog.d(TAG, "request to send app usages");
                DataManager.requestSendCumulativeData(context);
            }
        } catch (Exception e) {
           Slog.e(TAG, "addAppUsageData error. " + e.toString());
        } finally {
            // Also runs on the early return above, where the handler is null and nothing is
            // closed.
            if (null != dbHandler) dbHandler.close();
        }
    }

	/**
	 * Copies every key of toObj into fromObj, changing and returning fromObj itself. If either
	 * argument is null, fromObj is returned unchanged, which may be null.
	 */
	private static JSONObject extendJSONObject(JSONObject fromObj, JSONObject toObj) throws JSONException {
		if (fromObj != null && toObj != null) {
			Iterator<String> appKeyItr = toObj.keys();
			while (appKeyItr.hasNext()) {
				String appKey = appKeyItr.next();
				fromObj.put(appKey, toObj.get(appKey));
			}
		}
		return fromObj;
	}

	/**
	 * Shared by the custom and basic paths; updateType tags the rows as "cs" or "bs".
	 */
	private static void upsertUpdatedData(Context context, Map<String, String> updatedData1, String updateType) {
		DBHandler dbHandler = DBHandler.open(context);
		if (null == dbHandler) {
			Slog.e(TAG, "upsertUpdatedData error. db handler null.");
			return;
		}

		dbHandler.upsertUpdateData(updatedData1, updateType);
		dbHandler.close();
	}

	/**
     * add custom data
     * @param context
     * @param data
     */
    public static void upsertCustomData(Context context, Bundle data) {
        try {
            // Unchecked cast: if the bundle value is not a HashMap, the ClassCastException is
            // caught below and no send is requested.
            @SuppressWarnings("unchecked")
            HashMap<String, String> updatedData
                    = (HashMap<String, String>)data.getSerializable("updated_data");

            upsertUpdatedData(context, updatedData, "cs");

            // send data
            DataManager.requestSendImmRegData(context);
        } catch (Exception e) {
            Slog.e(TAG, "upsertCustomData error. " + e.toString());
        }
    }

    /**
     * add basic data
     * @param context
     * @param sendImm
     */
    public static void upsertBasicData(Context context, boolean sendImm) {
        // Device values are read fresh on each call, so a changed SIM, app or OS version is picked
        // up on the next upsert.
        HashMap<String, String> registration = new HashMap<String, String>();

        registration.put(DataHandler.KEY_SIM_MNC, DeviceInfo.getSimMnc(context));
        registration.put(DataHandler.KEY_NET_MNC, DeviceInfo.getNetMnc(context));
        registration.put(DataHandler.KEY_PLATFORM, DeviceInfo.getPlatform());
        registration.put(DataHandler.KEY_PLATFORM_VERSION, DeviceInfo.getPlatformVersion());
        registration.put(DataHandler.KEY_MODEL_NAME, DeviceInfo.getModelName());
        registration.put(DataHandler.KEY_APP_VERSION, DeviceInfo.getAppVersion(context));
        registration.put(DataHandler.KEY_SDK_VERSION, DeviceInfo.getSdkVersion());

        upsertUpdatedData(context, registration, "bs");

        // send data
        if(sendImm) {
            DataManager.requestSendImmRegData(context);
        } else {
            DataManager.requestSendRegData(context);
        }
    }

    /**
     * add DAU data
     * @param context
     */
    public static void upsertDAUData(Context context, long time) {
        // Unlike the other methods, this returns silently without logging or sending if the
        // database cannot be opened.
        DBHandler dbHandler = DBHandler.open(context);
        if (null == dbHandler) {
            return;
        }

        // The time is stored as a decimal string, for example 1500 becomes "1500".
        String startStr = Long.toString(time);

        dbHandler.addCumulativeRegData("start", startStr);
        long dataCount = dbHandler.getStartDataCount();
        if(dataCount > CUMULATIVE_EACH_MAX_SAVE_COUNT) {
            Slog.d(TAG, "oldest start data will be deleted. dataCount : " + dataCount);
            dbHandler.deleteOldestStartData();
        }

        dbHandler.close();

        DataManager.requestSendImmRegData(context);
    }

    /**
     * delete database data
     * @param context
     */
    public static void deleteDbData(Context context) {
        PrefManager prefMgr = PrefManager.getInstance(context);

        // Alarms and cards are cleared even when the database cannot be opened; preference
        // settings are removed only after database rows were deleted.
        DataManager.clearDataRetryAlarm(context);
        CardManager.clearAllCard(context);

        DBHandler dbHandler = DBHandler.open(context);
        if (null != dbHandler) {
            dbHandler.deleteDBData();
            dbHandler.close();
            prefMgr.removePrefSettingData();
        }
    }

}
