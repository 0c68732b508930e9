/*
 * Holds a response's message id, result text and numeric reason code, and writes them to JSON
 * under the keys msgId, result and reason.
 */
package com.samsung.accessory.goproviders.samusic.message;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicResponseMessage {
    private static final String MSG_ID = "msgId";
    private static final String RESULT = "result";
    private static final String REASON = "reason";

    private final String mMsgId;
    private String mResult;
    private int mReason;

    public SAMusicResponseMessage(String msgId, String result, int reason) {
        mMsgId = msgId;
        mResult = result;
        mReason = reason;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("msgId", mMsgId);
        object.put("result", mResult);
        object.put("reason", mReason);

        return object;
    }

    /**
     * The data must be a JSON string. Only result and reason are read, so mMsgId keeps its
     * constructor value, and a missing key throws JSONException.
     */
    public void fromJSON(Object data) throws JSONException {
        JSONObject object = new JSONObject((String) data);
        mResult = object.getString("result");
        mReason = object.getInt("reason");
    }
}
