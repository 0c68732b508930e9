/*
 * Wraps a single template body string for the POP call-reject sync format and reads and writes it
 * as the body key of a JSON object. toJSON swaps the literal "emoticon_smile" for a string holding
 * one code point and keeps the swapped value.
 */
package com.samsung.android.hostmanager.textinput.datamodel;

import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SACallRejectJsonRecordModelPOP implements SAModel  {
    private String mBody;
     
    public SACallRejectJsonRecordModelPOP(String body) {
        mBody = body;
    }
    /**
     * A missing body key leaves mBody null instead of throwing.
     */
    public SACallRejectJsonRecordModelPOP(JSONObject json) {
        try {
            mBody = json.getString(SATextTemplateProvider.KEY_BODY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The replacement is stored back in mBody, so toString returns the converted text
        // afterwards.
        if("emoticon_smile".equals(mBody)){
            mBody = getEmijoByUnicode();
        }
        json.put(SATextTemplateProvider.KEY_BODY, mBody);
        return json;
    }
    @Override
    public void fromJSON(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        mBody = obj.getString(SATextTemplateProvider.KEY_BODY);
    }
    @Override
    public String toString() {
        return mBody;
    }
    public String getEmijoByUnicode() {
        // The code point lies above 0xFFFF, so toChars yields a surrogate pair and the string has
        // length 2.
        int unicode = 0x1F603;
        return new String(Character.toChars(unicode));
    }
    @Override
    public String getAction() {
        return "db_sync_record";
    }
}
