package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/** calendar-change-req: the watch starts the sync anew, saying whether it sends its own edits. */
public class ChangeReq {
    private boolean mSupportSync;

    public void fromJSON(String data) throws JSONException {
        mSupportSync = new JSONObject(data).optBoolean("supportSync", false);
    }

    public boolean isSupportSync() {
        return mSupportSync;
    }
}
