/*
 * Holds the display text and description parsed from one privilege JSON object. The name is read
 * only for logging.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import com.samsung.android.hostmanager.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class WebStorePrivilegeClass {
    private static final String TAG = WebStorePrivilegeClass.class.getSimpleName();
    private static final String NAME = "name";
    private static final String DISPLAY = "display";
    private static final String DESCRIPTION = "description";
    private String mDispay;
    private String mDescription;
    public WebStorePrivilegeClass(JSONObject jsonObject) {
         String name;
         // getString throws on the first missing key, which stops the remaining assignments. The
         // exception is printed, not rethrown. If "display" is missing, both getters return null;
         // if only "description" is missing, getDescription returns null.
         try{
             name = jsonObject.getString(NAME);
             mDispay = jsonObject.getString(DISPLAY);
             mDescription = jsonObject.getString(DESCRIPTION);
             Log.d(TAG,"values getting added are:: NAME: "+name + " DESCRIPTION: "+mDescription + " DISPLAY: "+mDispay);
         }catch (JSONException e) {
             e.printStackTrace();
         }
    }
    public String getDisplay() {
        return mDispay;
    }
    public String getDescription() {
        return mDescription;
    }
}
