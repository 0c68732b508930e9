/*
 * Reads every row of a text-template cursor into call-reject record models and serialises them as
 * one sync message. The message is a JSON object whose records_callreject array holds each
 * record's toJSON and whose msgId is the action string. fromJSON rebuilds the list from such a
 * message and replaces the previous contents. The cursor is read but never closed, so the caller
 * still owns it.
 */
package com.samsung.android.hostmanager.textinput.datamodel;

import android.database.Cursor;

import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SACallRejectJSonTableModel implements SAModel  {
    private static final String KEY_RECORDS = "records_callreject";
    private ArrayList<SACallRejectJSonRecordModel> mData = new ArrayList<SACallRejectJSonRecordModel>();
    
    public SACallRejectJSonTableModel(Cursor cursor) {
        // Rewinding to -1 makes the loop start at the first row wherever the caller left the
        // cursor. An empty cursor gives an empty list.
        cursor.moveToPosition(-1);
        while(cursor.moveToNext()) {
            // Columns are read by the provider's fixed indexes, so the cursor must use the
            // PROJECTION column order.
            mData.add(new SACallRejectJSonRecordModel(cursor.getInt(SATextTemplateProvider.KEY_ID_INDEX),
                    cursor.getString(SATextTemplateProvider.KEY_BODY_INDEX),
                    cursor.getInt(SATextTemplateProvider.KEY_CHECKED_INDEX),
                    cursor.getLong(SATextTemplateProvider.KEY_TIME_INDEX)));
        }
    }
    /**
     * Returns the same array that toJSON embeds, without the msgId wrapper.
     */
    public JSONArray getJSONArray() throws JSONException {
        JSONArray recordArray = new JSONArray();
        for (SACallRejectJSonRecordModel record : mData) {
            recordArray.put(record.toJSON());
        }
        return recordArray;
    }
    
    @Override
    public JSONObject toJSON() throws JSONException {
        // records
        JSONArray recordArray = new JSONArray();
        for (SACallRejectJSonRecordModel record : mData) {
            recordArray.put(record.toJSON());
        }
        // top level of JSON data
        JSONObject json = new JSONObject();
        json.put(KEY_RECORDS, recordArray);
        json.put("msgId", getAction());
        return json;
    }

    @Override
    public void fromJSON(String json) throws JSONException {
        // Because the list is cleared first, a parse failure part way through leaves only the
        // records read before it.
        mData.clear();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray array = jsonObject.getJSONArray(KEY_RECORDS);
        int numberOfArray = array.length();
        for (int i=0; i<numberOfArray; i++) {
            JSONObject recordObj = array.getJSONObject(i);
            // The record constructor swallows field errors, so an incomplete entry is still added
            // with default values.
            SACallRejectJSonRecordModel record = new SACallRejectJSonRecordModel(recordObj);
            mData.add(record);
        }
    }
    @Override
    public String toString() {
        String ret = "";
        for (SACallRejectJSonRecordModel record : mData) {
            ret += record + "\n";
        }
        return ret;
    }
    @Override
    public String getAction() {
        return "mgr_text_template_db_sync_req";
    }
}
