/*
 * Holds one watch's backup record parsed from JSON: its name, id, last backup time and list of
 * backup items, plus a total size summed from the items. The JSON constructors read the fields in
 * a fixed order, and convertToJSON writes the same four keys back, so a record can be parsed,
 * changed and serialized again; watchModelNo and mTotalSize are not part of that JSON.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceItem {
    private static final String TAG = "DeviceItem";

    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_DEVICE_BACKUP_ITEM_LIST = "backup_item_list";
    public static final String KEY_DEVICE_LAST_BACKUP_TIMESTAMP = "timestamp";

    public String watchModelNo;
    public String mDeviceName;
    public String mDeviceId;
    public List<BackupItem> mBackupItemList;
    public long mTimeStamp;
    public long mTotalSize;

    /**
     * Throws only when the text itself is not valid JSON; missing keys are handled by the
     * JSONObject constructor below.
     */
    public DeviceItem(String backupListStringJSON) throws JSONException {
        this(new JSONObject(backupListStringJSON));
    }

    public DeviceItem(JSONObject backupListJSON) {
        // Reading stops at the first missing or mistyped key and the error is only printed, so
        // later fields keep their defaults; for example, without a timestamp key mBackupItemList
        // stays null and mTotalSize stays 0.
        try {
            mDeviceName = backupListJSON.getString(KEY_DEVICE_NAME);
            mDeviceId = backupListJSON.getString(KEY_DEVICE_ID);
            mTimeStamp = backupListJSON.getLong(KEY_DEVICE_LAST_BACKUP_TIMESTAMP);
            // Concatenating with an empty string turns the stored value into its JSON text for the
            // parser.
            mBackupItemList = BackupUtils.getBackupItemsFromJSON(backupListJSON.get(KEY_DEVICE_BACKUP_ITEM_LIST) + "");
            Log.i(TAG, "DeviceItem mDeviceName : " + mDeviceName + " mBackupItemList = " + mBackupItemList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // mTotalSize is the sum of each item's backupSize, e.g. items of 100 and 250 give 350; a
        // null list leaves it at 0.
        if (mBackupItemList != null) {
            for (int i = 0; i < mBackupItemList.size(); i++) {
                mTotalSize += mBackupItemList.get(i).backupSize;
            }
        }
    }

    public JSONObject convertToJSON() {
        JSONObject equivalentJSON = new JSONObject();
        try {
            equivalentJSON.put(KEY_DEVICE_NAME, mDeviceName);
            equivalentJSON.put(KEY_DEVICE_ID, mDeviceId);
            equivalentJSON.put(KEY_DEVICE_LAST_BACKUP_TIMESTAMP, mTimeStamp);
            JSONArray itemJSONArray = new JSONArray();
            // A null item list is written as an empty array, so the list key is still present.
            if (mBackupItemList != null) {
                for (int i = 0; i < mBackupItemList.size(); i++) {
                    itemJSONArray.put(mBackupItemList.get(i).converToJSON());
                }
            }
            equivalentJSON.put(KEY_DEVICE_BACKUP_ITEM_LIST, itemJSONArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "equivalentJSON=" + equivalentJSON);
        return equivalentJSON;
    }

    /**
     * Builds an object carrying only the device id.
     */
    public JSONObject getDeviceIdJSSON() {
        JSONObject equivalentJSON = new JSONObject();
        try {
            equivalentJSON.put(KEY_DEVICE_ID, mDeviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return equivalentJSON;
    }
}
