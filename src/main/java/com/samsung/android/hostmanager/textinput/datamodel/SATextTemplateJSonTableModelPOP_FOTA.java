/*
 * Builds the same "quick_response" sync list as SATextTemplateJSonTableModelPOP, but matches each
 * preset row by its stored text instead of by index. A preset row's text is looked up first in
 * GlobalConst.QUICK_MSG_REPLY_LIST_VALUES_OLD and then in the templates_b3_new string array. The
 * position found there picks the entry at the same position in QUICK_MSG_REPLY_LIST_OLD or
 * QUICK_MSG_REPLY_LIST. Each lookup table therefore has to line up by position with its target
 * list. The JSON and string conversions match the other model's.
 */
package com.samsung.android.hostmanager.textinput.datamodel;

import android.database.Cursor;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SATextTemplateJSonTableModelPOP_FOTA implements SAModel {

    private static final String TAG = SATextTemplateJSonTableModelPOP_FOTA.class.getSimpleName();

    private static final String KEY_RECORDS = "quick_response";

    private ArrayList<String> mData = new ArrayList<String>();

    public SATextTemplateJSonTableModelPOP_FOTA(Cursor cursor) {
        cursor.moveToPosition(-1);
        // Both lookup tables are fetched once before the loop rather than once per row.
        ArrayList<String> oldTemplate = GlobalConst.QUICK_MSG_REPLY_LIST_VALUES_OLD;
        String[] newtemplates = HMApplication.getAppContext().getResources().getStringArray(R.array.templates_b3_new);
        while (cursor.moveToNext()) {
            String value = null;
            int checkedIndex = cursor.getInt(2);
            Log.d(TAG, "cursor.moveToNext checkedIndex: " + checkedIndex + " String value: " + cursor.getString(1));
            // -1 marks a user-typed entry, whose text is sent unchanged.
            if (checkedIndex == -1) {
                value = cursor.getString(1);
            } else {
                // For presets the column 2 value only selects this branch; it is the text in
                // column 1 that gets matched.
                value = cursor.getString(1);
                // The old table takes priority: the new resource array is scanned only when the
                // text is not found in the old one.
                int index = oldTemplate.indexOf(value);
                if (index == -1) {
                    int i;
                    for (i = 0; i < newtemplates.length; i++) {
                        if (newtemplates[i].equals(value)) {
                            index = i;
                            break;
                        }
                    }
                    Log.d(TAG, "index value: " + index);
                    // Text found in neither table keeps the cursor's original wording.
                    if (index != -1) {
                        value = GlobalConst.QUICK_MSG_REPLY_LIST.get(index);
                    }
                } else {
                    value = GlobalConst.QUICK_MSG_REPLY_LIST_OLD.get(index);
                }
                // The "emoticon_smile" placeholder is swapped for the emoji character built by
                // getEmijoByUnicode.
                if (value != null && !value.equals(null) && value.equals("emoticon_smile")) {
                    value = getEmijoByUnicode();
                }
            }
            // Every row is added, including one whose column 1 text is null.
            mData.add(value);
        }
        cursor.close();
    }

    public String getEmijoByUnicode(){
        return new String(Character.toChars(0x1F603)); //0x1F603 'emoticon_smile'
    }

    public JSONArray getJSONArray() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        Iterator<String> it = mData.iterator();
        while(it.hasNext()) {
            String value = it.next();
            jsonArray.put(value);
        }
        return jsonArray;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        Iterator<String> it = mData.iterator();
        while(it.hasNext()) {
            String value = it.next();
            jsonArray.put(value);
        }
        JSONObject obj = new JSONObject();
        obj.put(KEY_RECORDS, jsonArray);
        // The action string sits beside the list under "msgId", as in the other model.
        obj.put("msgId", getAction());
        return obj;
    }

    @Override
    public void fromJSON(String jsonStr) throws JSONException {
        // Clearing first makes the parsed array replace the current list. A missing
        // "quick_response" key makes getJSONArray throw.
        mData.clear();
        JSONObject jsonObj = new JSONObject(jsonStr);
        JSONArray jsonArray = jsonObj.getJSONArray(KEY_RECORDS);
        int length = jsonArray.length();
        for(int i = 0; i < length; i++) {
            String recordStr = jsonArray.getString(i);
            mData.add(recordStr);
        }
    }

    @Override
    public String toString() {
        // Each entry is followed by a newline, so an empty list gives "".
        Iterator<String> it = mData.iterator();
        String str = "";
        while(it.hasNext()) {
            String value = it.next();
            str += value + "\n";
        }
        return str;
    }

    @Override
    public String getAction() {
        return "mgr_text_template_db_sync_req";
    }
}
