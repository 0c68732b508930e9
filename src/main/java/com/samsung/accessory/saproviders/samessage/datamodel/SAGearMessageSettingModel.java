package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings the phone reports to the watch.
 */
public class SAGearMessageSettingModel {

    /** Whether the messages app the watch works with is the phone's default SMS app. */
    public static class defaultSmsApplicationResponse implements SAMessageJsonModel {
        private final boolean mDefault;

        public defaultSmsApplicationResponse(boolean isDefault) {
            mDefault = isDefault;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put(MSG_ID, "message-default-sms-app-rsp");
            j.put("isDefault", mDefault);
            return j;
        }
    }
}
