/*
 * Holds only a template body for the POP text-template format and converts it to and from a JSON
 * object with a single body key. It keeps no id, checked index or timestamp, and the body passes
 * through without substitution.
 */
package com.samsung.android.hostmanager.textinput.datamodel;

import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SATextTemplateJSonRecordModelPOP implements SAModel  {
    private String mBody;
     
    public SATextTemplateJSonRecordModelPOP(String body) {
        mBody = body;
    }
    /**
     * If the body key is missing, the exception is printed and mBody stays null.
     */
    public SATextTemplateJSonRecordModelPOP(JSONObject json) {
        try {
            mBody = json.getString(SATextTemplateProvider.KEY_BODY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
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
    @Override
    public String getAction() {
        return "db_sync_record";
    }
}
