/*
 * Holds one alarm as public mutable fields and converts it between three forms: a JSON object
 * keyed by the constants below, a ContentValues row with its own column names, and a debug string.
 * toJSON and fromJSON use the same nine keys, so an item written by one is read back by the other,
 * except that fromJSON replaces the modified time with the current clock. getContentValues
 * likewise stamps the current time rather than the stored one. equals and hashCode compare only a
 * subset of fields, so two items can be equal while differing in alert time, modified time or
 * deletion state.
 */
package com.samsung.accessory.saproviders.saalarmsync.Model;

import android.content.ContentValues;

import com.samsung.accessory.saproviders.saalarmsync.Message.Contract;
import com.samsung.accessory.saproviders.saalarmsync.Utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SAAlarmItem implements Contract.JsonSerializable {

    /**
     * Key names for the JSON form only; getContentValues writes different column names such as
     * alarmtime and name.
     */
    public static final String UUID = "uuid";
    public static final String TITLE = "title";
    public static final String ALARM_TIME = "alarm_time";
    public static final String ALERT_TIME = "alerttime";
    public static final String CREATED_TIME = "created_time";
    public static final String MODIFIED_TIME = "modified_time";
    public static final String ENABLED = "enable";
    public static final String REPEAT_TYPE = "repeat_type";
    public static final String IS_DELETED = "is_deleted";

    /**
     * Defaults mark an item whose fields were never set: empty strings, -1 for the times and zero
     * for the repeat type.
     */
    public String mUuId = "";
    public String mTitle = "";
    public int mAlarmTime = -1;
    public long mAlertTime = -1;
    public long mCreateTime = -1;
    public long mModifiedTime = -1;
    public int mRepeatType = 0x00000000;
    public boolean isEnabled = false;
    public boolean isDeleted = false;

    public SAAlarmItem() {
        super();
    }

    public SAAlarmItem(
            String mUuId,
            String mTitle,
            int mAlarmTime,
            long mAlertTime,
            long mCreateTime,
            long mModifiedTime,
            int mRepeatType,
            boolean isEnabled,
            boolean isDeleted) {
        this.mUuId = mUuId;
        this.mTitle = mTitle;
        this.mAlarmTime = mAlarmTime;
        this.mAlertTime = mAlertTime;
        this.mCreateTime = mCreateTime;
        this.mModifiedTime = mModifiedTime;
        this.mRepeatType = mRepeatType;
        this.isEnabled = isEnabled;
        this.isDeleted = isDeleted;
    }


    @Override
    public Object toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(UUID, this.mUuId);
        jsonObject.put(TITLE, this.mTitle);
        jsonObject.put(ALARM_TIME, this.mAlarmTime);
        jsonObject.put(ALERT_TIME, this.mAlertTime);
        jsonObject.put(CREATED_TIME, this.mCreateTime);
        jsonObject.put(MODIFIED_TIME, this.mModifiedTime);
        jsonObject.put(ENABLED, this.isEnabled);
        jsonObject.put(REPEAT_TYPE, this.mRepeatType);
        jsonObject.put(IS_DELETED, this.isDeleted);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) throws JSONException {
        // Every key is read with a strict getter, so a missing key or an unconvertible value
        // throws JSONException, and fields assigned before the failing key keep their new values.
        Log.d("SAALARMITE", jsonObj.toString() + "");
        this.mUuId = jsonObj.getString(UUID);
        this.mTitle = jsonObj.getString(TITLE);
        this.mAlarmTime = jsonObj.getInt(ALARM_TIME);
        this.mAlertTime = jsonObj.getLong(ALERT_TIME);
        this.mCreateTime = jsonObj.getLong(CREATED_TIME);
        // The incoming modified time is not read; the item is stamped with the local time of
        // parsing in milliseconds.
        this.mModifiedTime = System.currentTimeMillis();
        this.isEnabled = jsonObj.getBoolean(ENABLED);
        this.mRepeatType = jsonObj.getInt(REPEAT_TYPE);
        this.isDeleted = jsonObj.getBoolean(IS_DELETED);
    }

    public ContentValues getContentValues() {
        ContentValues alarmRefinedValues = new ContentValues();

        alarmRefinedValues.put("_id", mUuId);
        alarmRefinedValues.put("alarmtime", mAlarmTime);
        alarmRefinedValues.put("alerttime", mAlertTime);
        alarmRefinedValues.put("createtime", mCreateTime);
        // The row's modified time is the moment this is called, not mModifiedTime.
        alarmRefinedValues.put("modifiedtime", System.currentTimeMillis());
        alarmRefinedValues.put("repeattype", mRepeatType);
        alarmRefinedValues.put("name", mTitle);
        // Booleans are stored as 1 or 0.
        alarmRefinedValues.put("enabled", isEnabled ? 1 : 0);
        alarmRefinedValues.put("deleted", isDeleted ? 1 : 0);

        return alarmRefinedValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SAAlarmItem other = (SAAlarmItem) obj;
        // Only enabled state, alarm time, creation time, repeat type, title and uuid are compared,
        // and hashCode mixes exactly these six, so equal items always get equal hashes.
        if (isEnabled != other.isEnabled)
            return false;
        if (mAlarmTime != other.mAlarmTime)
            return false;
        if (mCreateTime != other.mCreateTime)
            return false;
        if (mRepeatType != other.mRepeatType) {
            return false;
        }
        if (mTitle == null) {
            if (other.mTitle != null)
                return false;
        } else if (!mTitle.equals(other.mTitle))
            return false;
        if (mUuId == null) {
            if (other.mUuId != null)
                return false;
        } else if (!mUuId.equals(other.mUuId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((isEnabled) ? 1231 : 1237);
        result = prime * result + mAlarmTime;
        // Folds the 64-bit creation time into 32 bits by XOR-ing its high half onto its low half,
        // the same fold Long.hashCode uses.
        result = prime * result + (int) (mCreateTime ^ (mCreateTime >>> 32));
        result = prime * result + mRepeatType;
        result = prime * result + ((mTitle == null) ? 0 : mTitle.hashCode());
        result = prime * result + ((mUuId != null) ? mUuId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        String alarmItem;
        super.toString();
        alarmItem = "mUuId =" + mUuId + "mAlarmTime = "
                + mAlarmTime + "mAlertTime = "
                + mAlertTime + "mCreateTime = "
                + mCreateTime + "mModifiedTime = "
                + mModifiedTime + "mRepeatType = "
                + mRepeatType + "isEnabled = " + isEnabled + "isDeleted" + isDeleted;
        return alarmItem;
    }

}
