/*
 * Reads every row of a text-template cursor into record models and packs them into one sync
 * message: a JSON object holding the records array, with msgId set to the action. fromJSON parses
 * such a message back into records and replaces the old list. The constructor reads the whole
 * cursor and then closes it.
 */
package com.samsung.android.hostmanager.textinput.datamodel;

import android.database.Cursor;

import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SATextTemplateJSonTableModel implements SAModel  {
    private static final String KEY_RECORDS = "records";
    private ArrayList<SATextTemplateJSonRecordModel> mData = new ArrayList<SATextTemplateJSonRecordModel>();
    
    public SATextTemplateJSonTableModel(Cursor cursor) {
        // Rewinds so reading starts at the first row wherever the cursor was. An empty cursor
        // gives an empty records array.
        cursor.moveToPosition(-1);
        while(cursor.moveToNext()) {
            // Column indexes come from the provider, so the cursor must follow the PROJECTION
            // column order.
            mData.add(new SATextTemplateJSonRecordModel(cursor.getInt(SATextTemplateProvider.KEY_ID_INDEX),
                    cursor.getString(SATextTemplateProvider.KEY_BODY_INDEX),
                    cursor.getInt(SATextTemplateProvider.KEY_CHECKED_INDEX),
                    cursor.getLong(SATextTemplateProvider.KEY_TIME_INDEX)));
        }
        // Closes the caller's cursor, so it cannot be reused after this model is built; the
        // call-reject table models leave the cursor open.
        cursor.close();
    }
    
    /**
     * Returns the bare records array without the msgId wrapper.
     */
    public JSONArray getJSONArray() throws JSONException {
        JSONArray recordArray = new JSONArray();
        for (SATextTemplateJSonRecordModel record : mData) {
            recordArray.put(record.toJSON());
        }
        return recordArray;
    }
    
    @Override
    public JSONObject toJSON() throws JSONException {
        // records
        JSONArray recordArray = new JSONArray();
        for (SATextTemplateJSonRecordModel record : mData) {
            recordArray.put(record.toJSON());
        }
        // top level of JSON data
        JSONObject json = new JSONObject();
        json.put(KEY_RECORDS, recordArray);

        // msgId holds the same action value that the call-reject table models use.
        json.put("msgId", getAction());
        return json;
    }

    @Override
    public void fromJSON(String json) throws JSONException {
        // Because the list is cleared first, a malformed message leaves it empty or holding only
        // the records read before the failure.
        mData.clear();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray array = jsonObject.getJSONArray(KEY_RECORDS);
        int numberOfArray = array.length();
        for (int i=0; i<numberOfArray; i++) {
            JSONObject recordObj = array.getJSONObject(i);
            // The record constructor swallows field errors, so an incomplete entry is still added
            // with default values.
            SATextTemplateJSonRecordModel record = new SATextTemplateJSonRecordModel(recordObj);
            mData.add(record);
        }
    }
    @Override
    public String toString() {
        String ret = "";
        for (SATextTemplateJSonRecordModel record : mData) {
            ret += record + "\n";
        }
        return ret;
    }
    @Override
    public String getAction() {
        return "mgr_text_template_db_sync_req";
    }
}
