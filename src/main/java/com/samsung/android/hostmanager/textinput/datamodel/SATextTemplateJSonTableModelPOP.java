/*
 * Turns the rows of a quick-reply template cursor into a list of strings, and moves that list to
 * and from JSON. The constructor reads every row once and then closes the cursor. For each row it
 * keeps the row's own text, or maps a preset index onto GlobalConst.QUICK_MSG_REPLY_LIST. toJSON
 * wraps the list under "quick_response" together with the sync action. fromJSON replaces the list
 * with the array parsed from such a message.
 */
package com.samsung.android.hostmanager.textinput.datamodel;

import android.database.Cursor;

import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SATextTemplateJSonTableModelPOP implements SAModel {

    private static final String TAG = SATextTemplateJSonTableModelPOP.class.getSimpleName();

    private static final String KEY_RECORDS = "quick_response";

    private ArrayList<String> mData = new ArrayList<String>();

    public SATextTemplateJSonTableModelPOP(Cursor cursor) {
        // Rewinds to before the first row so the loop sees every row even if the cursor was
        // already moved. Column 1 holds the text and column 2 the preset index.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String value = null;
            int checkedIndex = cursor.getInt(2);
            Log.d(TAG, "cursor.moveToNext checkedIndex: " + checkedIndex + " String value: " + cursor.getString(1));
            // -1 marks a user-typed entry, whose own text is used.
            if(checkedIndex == -1) {
                value = cursor.getString(1);
            } else {
                // Stored preset indices start at 12, so 14 becomes list position 2. A result
                // outside the list leaves value null, and that row is dropped below.
                checkedIndex -= 12;
                if(checkedIndex>=0 && checkedIndex < GlobalConst.QUICK_MSG_REPLY_LIST.size()){
                    value = GlobalConst.QUICK_MSG_REPLY_LIST.get(checkedIndex);
                    if(value != null && !value.equals(null) && value.equals("emoticon_smile")) {
                        value = getEmijoByUnicode();
                    }
                }
            }
            if(value!=null) {
                mData.add(value);
            }
        }
        cursor.close();
    }

    /**
     * Character.toChars returns two chars, a surrogate pair, because the code point is above
     * 0xFFFF.
     */
    public String getEmijoByUnicode(){
        return new String(Character.toChars(0x1F603)); //0x1F603 'emoticon_smile'
    }

    /**
     * Returns the bare list, without the wrapper object that toJSON builds.
     */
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
        // The action string sits beside the list, e.g.
        // {"quick_response":["Hi"],"msgId":"mgr_text_template_db_sync_req"}.
        obj.put("msgId", getAction());
        return obj;
    }

    @Override
    public void fromJSON(String jsonStr) throws JSONException {
        // Clearing first makes the parsed array replace the current list rather than extend it. A
        // missing "quick_response" key makes getJSONArray throw after the list is already empty.
        mData.clear();
        JSONObject jsonObj = new JSONObject(jsonStr);
        JSONArray jsonArray = jsonObj.getJSONArray(KEY_RECORDS);
        int length = jsonArray.length();
        for(int i = 0; i < length; i++) {
            mData.add(jsonArray.getString(i));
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
