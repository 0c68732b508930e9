/*
 * Carries one text-template row (id, body, checked index, timestamp) and converts it to and from a
 * JSONObject whose keys are the provider's column names. The table model creates records from
 * cursor columns when sending and from JSON objects when parsing a sync message. Unlike the
 * call-reject record model, this one writes the body exactly as stored.
 */
package com.samsung.android.hostmanager.textinput.datamodel;

import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SATextTemplateJSonRecordModel implements SAModel  {
    private int mId;
    private String mBody;
    private int mCheckedIndex;
    private long mTimeStamp;
    
    public SATextTemplateJSonRecordModel(int id, String body, int checkedIdx, long timeStamp) {
        mId = id;
        mBody = body;
        mCheckedIndex = checkedIdx;
        mTimeStamp = timeStamp;
    }
    /**
     * Reads the fields in order and stops at the first missing or mistyped key, leaving the rest
     * at 0 or null. The error is printed, not thrown.
     */
    public SATextTemplateJSonRecordModel(JSONObject json) {
        try {
            mId = json.getInt(SATextTemplateProvider.KEY_ID);
            mBody = json.getString(SATextTemplateProvider.KEY_BODY);
            mCheckedIndex = json.getInt(SATextTemplateProvider.KEY_CHECKED);
            mTimeStamp = json.getLong(SATextTemplateProvider.KEY_TIMESTAMP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(SATextTemplateProvider.KEY_ID, mId);
        json.put(SATextTemplateProvider.KEY_BODY, mBody);
        json.put(SATextTemplateProvider.KEY_CHECKED, mCheckedIndex);
        json.put(SATextTemplateProvider.KEY_TIMESTAMP, mTimeStamp);
        return json;
    }
    @Override
    public void fromJSON(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        mId = obj.getInt(SATextTemplateProvider.KEY_ID);
        mBody = obj.getString(SATextTemplateProvider.KEY_BODY);
        mCheckedIndex = obj.getInt(SATextTemplateProvider.KEY_CHECKED);
        mTimeStamp = obj.getLong(SATextTemplateProvider.KEY_TIMESTAMP);
    }
    @Override
    public String toString() {
        String ret = "";
        ret = "id:" + mId + ","
                + "body:" + mBody + "," 
                + "checkedIdx:" + mCheckedIndex + ","
                + "time:" + mTimeStamp;
        return ret;
    }
    @Override
    public String getAction() {
        return "db_sync_record";
    }
}
