/*
 * Holds a response's message id, result string and numeric reason, and converts them to and from
 * JSON under the msgId, result and reason keys.
 */
package com.samsung.accessory.goproviders.samusic;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicResponseMessage {
    /*
     * Attributes of response message
     */
    protected String mMsgId;
    protected String mResult;
    protected int mReason;

    /*
     * JSON key definitions for response message
     */
    public static final String MSG_ID = "msgId";
    public static final String RESULT = "result";
    public static final String REASON = "reason";

    public SAMusicResponseMessage() {
        // no implementation
    }

    public SAMusicResponseMessage(String msgId, String result, int reason) {
        this.mMsgId = msgId;
        this.mResult = result;
        this.mReason = reason;
    }

    public String getMsgId() {
        return mMsgId;
    }

    /**
     * Returns a JSONObject, not text, so callers must call toString to send it. JSONObject.put
     * with a null value removes the key, so a null mMsgId or mResult leaves that key out.
     */
    public Object toJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put(MSG_ID, mMsgId);
        jsonObj.put(RESULT, mResult);
        jsonObj.put(REASON, mReason);
        return jsonObj;
    }

    /**
     * The input must be a JSON String, because the cast throws ClassCastException for any other
     * type. mMsgId is left unchanged, and getString or getInt throws JSONException if result or
     * reason is missing.
     */
    public void fromJSON(Object jsonData) throws JSONException {
        JSONObject jsonObj = new JSONObject((String) jsonData);
        /* No message ID is necessary. So, just retrieve other information */
        mResult = jsonObj.getString(RESULT);
        mReason = jsonObj.getInt(REASON);
    }
}
