/*
 * Turns a text-template cursor into a flat list of strings for the call-reject sync message. Rows
 * with checked -1 contribute their stored body; other rows are mapped to an entry of
 * GlobalConst.QUICK_MSG_CALL_REJECT_LIST. The list is sent as a plain string array under
 * records_callreject, with msgId set to the action, and fromJSON reads such an array back. The
 * cursor is rewound and read but not closed.
 */
package com.samsung.android.hostmanager.textinput.datamodel;

import android.database.Cursor;

import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;
import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SACallRejectJSonTableModelPOP implements SAModel {
    private static final String KEY_RECORDS = "records_callreject";
    private ArrayList<String> mData = new ArrayList<String>();
    private static final String TAG = "CallRejectJSonTablePOP";
    public SACallRejectJSonTableModelPOP(Cursor cursor) {
        // Rewinds so every row is visited from the first one, whatever position the caller left.
        cursor.moveToPosition(-1);
        while(cursor.moveToNext()) {
            String str = null;
            int mCheckedIndex = cursor.getInt(SATextTemplateProvider.KEY_CHECKED_INDEX);
            Log.d(TAG,"cursor.moveToNext checkedIndex: " + mCheckedIndex 
                    + " String value: " +  cursor.getString(SATextTemplateProvider.KEY_BODY_INDEX));
            // A checked value of -1 marks user text, which is sent exactly as stored.
            if(mCheckedIndex == -1){
                str = cursor.getString(SATextTemplateProvider.KEY_BODY_INDEX);
            } else {
                // Checked indexes are offset by 5 from list positions. For example, checked 7
                // selects entry 2, while checked 3 gives -2.
                int index = mCheckedIndex-5;
                // An index outside the list leaves str null.
                if(index >= 0 && index < GlobalConst.QUICK_MSG_CALL_REJECT_LIST.size()) {
                    str = GlobalConst.QUICK_MSG_CALL_REJECT_LIST.get(index);
                }
            }
            // Null results, whether from an out-of-range index or a null stored body, are skipped.
            // The output can therefore have fewer entries than the cursor has rows.
            if(str !=null) {
                mData.add(str);
            }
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
            // Entries are read back as plain strings, with no template mapping.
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
