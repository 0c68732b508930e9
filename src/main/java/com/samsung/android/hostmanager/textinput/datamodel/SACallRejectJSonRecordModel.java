/*
 * Holds one template row (id, body, checked index, timestamp) for call-reject sync and converts it
 * to and from a JSONObject keyed by the provider's column names. A record is built either from
 * cursor values by the table model or from a parsed JSON object. Before writing, toJSON replaces
 * the body "emoticon_smile" with a string holding a single code point.
 */
package com.samsung.android.hostmanager.textinput.datamodel;

import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SACallRejectJSonRecordModel implements SAModel  {
    private int mId;
    private String mBody;
    private int mCheckedIndex;
    private long mTimeStamp;
    
    public SACallRejectJSonRecordModel(int id, String body, int checkedIdx, long timeStamp) {
        mId = id;
        mBody = body;
        mCheckedIndex = checkedIdx;
        mTimeStamp = timeStamp;
    }
    /**
     * A missing or mistyped key stops the remaining reads and leaves those fields at 0 or null.
     * The error is printed, not thrown.
     */
    public SACallRejectJSonRecordModel(JSONObject json) {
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
        if("emoticon_smile".equals(mBody)){
            // The substitution overwrites mBody, so toString and any later toJSON call see the
            // converted text.
            mBody = getEmijoByUnicode();
        }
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
    public String getEmijoByUnicode() {
        // The code point is above 0xFFFF, so Character.toChars returns a surrogate pair and the
        // string has length 2.
        int unicode = 0x1F603;
        return new String(Character.toChars(unicode));
    }
    @Override
    public String getAction() {
        return "db_sync_record";
    }
}
