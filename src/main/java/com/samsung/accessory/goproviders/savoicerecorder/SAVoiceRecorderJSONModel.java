package com.samsung.accessory.goproviders.savoicerecorder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the voice memo messages: each one carries its message id under "msgId".
 */
public class SAVoiceRecorderJSONModel {
    public static final String MSG_ID = "msgId";

    public static class JsonSerializable {
        protected String mMessageId;

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMessageId);
            return json;
        }

        /**
         * Takes a JSONObject or its text and returns the object, for subclasses to read their fields.
         */
        public Object fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = (json instanceof JSONObject) ? (JSONObject) json : new JSONObject((String) json);
            mMessageId = jsonObject.optString(MSG_ID, mMessageId);
            return jsonObject;
        }
    }
}
