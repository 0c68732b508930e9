/*
 * Builds the call-reject sync list from a text-template cursor and translates stored template
 * texts into the current template strings. User rows (checked -1) pass through unchanged. Any
 * other row looks up its stored body first in GlobalConst.QUICK_MSG_CALL_REJECT_LIST_VALUES_OLD
 * and then in the templates_wc_new resource array; the position found selects the replacement from
 * the matching list. The resulting strings are serialised like the other POP model: a
 * records_callreject array plus msgId.
 */
package com.samsung.android.hostmanager.textinput.datamodel;

import android.database.Cursor;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;
import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SACallRejectJSonTableModelPOP_FOTA implements SAModel {
    private static final String KEY_RECORDS = "records_callreject";
    private ArrayList<String> mData = new ArrayList<String>();
    private static final String TAG = "CallRejectJSonTablePOP";
    public SACallRejectJSonTableModelPOP_FOTA(Cursor cursor) {
        // Declared outside the loop but assigned on every path of each iteration, so no value
        // carries over from one row to the next.
        String str = null;
        cursor.moveToPosition(-1);
        final ArrayList<String> QUICK_MSG_CALL_REJECT_LIST_VALUES_OLD = GlobalConst.QUICK_MSG_CALL_REJECT_LIST_VALUES_OLD;
        // Loaded once from app resources before the loop; this needs HMApplication's context to be
        // available.
        final String[] QUICK_MSG_CALL_REJECT_LIST_VALUES_WC_NEW = HMApplication.getAppContext().getResources().getStringArray(R.array.templates_wc_new);
        while(cursor.moveToNext()) {
            int mCheckedIndex = cursor.getInt(SATextTemplateProvider.KEY_CHECKED_INDEX);
            Log.d(TAG,"cursor.moveToNext checkedIndex: " + mCheckedIndex 
                    + " String value: " +  cursor.getString(SATextTemplateProvider.KEY_BODY_INDEX));
            String key;
            // User-written text is kept exactly as stored.
            if (mCheckedIndex == -1) {
                str = cursor.getString(SATextTemplateProvider.KEY_BODY_INDEX);
            } else {
                key = cursor.getString(SATextTemplateProvider.KEY_BODY_INDEX);
                // keep the stored body when no matching template is found
                str = key;
                // A match in the old values maps by position into QUICK_MSG_CALL_REJECT_LIST_OLD.
                // For example, a body equal to entry 3 of the old values becomes
                // QUICK_MSG_CALL_REJECT_LIST_OLD entry 3, so the two old lists must line up index
                // for index.
                int index = QUICK_MSG_CALL_REJECT_LIST_VALUES_OLD.indexOf(key);
                if(index == -1){
                    // Linear search of the new resource strings; the first equal entry wins.
                    for(int i = 0; i<QUICK_MSG_CALL_REJECT_LIST_VALUES_WC_NEW.length; i++){
                        if( QUICK_MSG_CALL_REJECT_LIST_VALUES_WC_NEW[i].equals(key)){
                            index = i;
                            break;
                        }
                    }
                    Log.d(TAG, "index value: "+ index);
                    // A match at position i is replaced by QUICK_MSG_CALL_REJECT_LIST entry i, so
                    // that list must have an entry at each matched position. With no match, the
                    // stored body is sent unchanged.
                    if(index != -1){
                      str = GlobalConst.QUICK_MSG_CALL_REJECT_LIST.get(index);
                    }
                } else {
                    str = GlobalConst.QUICK_MSG_CALL_REJECT_LIST_OLD.get(index);
                }
            }
            // Unlike the non-FOTA POP model, every row is added, including one with a null body,
            // so the output has exactly one entry per cursor row.
            mData.add(str);
        }
    }

    public JSONArray getJSONArray() throws JSONException {
        JSONArray recordArray = new JSONArray();
        for(String str: mData){
            recordArray.put(str);
        }
        Log.v(TAG, "value " + recordArray);
        return recordArray;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // records
        JSONArray recordArray = new JSONArray();
        for(String str: mData){
            recordArray.put(str);
        }
        // top level of JSON data
        JSONObject json = new JSONObject();
        json.put(KEY_RECORDS, recordArray);
        json.put("msgId", getAction());
        Log.v(TAG, "value " + json);
        return json;
    }

    @Override
    public void fromJSON(String json) throws JSONException {
        mData.clear();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray array = jsonObject.getJSONArray(KEY_RECORDS);
        int numberOfArray = array.length();
        for (int i=0; i<numberOfArray; i++) {
            mData.add(array.getString(i));
        }
        
    }

    @Override
    public String toString() {
        String ret = "";
        for (String message : mData) {
            ret += message + "\n";
        }
        Log.v(TAG, "result " + ret);
        return ret;
    }

    @Override
    public String getAction() {
        return "mgr_text_template_db_sync_req";
    }
}
