/*
 * Builds the stop indication sent when a music transfer ends, carrying a reason plus success and
 * failure counts. Both counts are kept and sent as strings rather than numbers. fromJSON requires
 * all three fields to be present.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicTransferSendStopMessage extends SAMusicTransferMessage {
    private static final String REASON = "reason";
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    private String mReason;
    private String mSuccessCount;
    private String mFailCount;

    /**
     * The results array must hold at least two entries: index 0 is the success count and index 1
     * is the failure count. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public SAMusicTransferSendStopMessage(String reason, String[] results) {
        super();
        mMsgId = "musictransfer-send-stop-ind";
        mReason = reason;
        mSuccessCount = results[0];
        mFailCount = results[1];
    }

    public interface SendStopIndReason {
        /**
         * The only reason value defined here; the constructor accepts any string.
         */
        String COMPLETE = "complete";
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMsgId);
        json.put(REASON, mReason);
        json.put(SUCCESS, mSuccessCount);
        json.put(FAIL, mFailCount);
        return json;
    }

    @Override
    public void fromJSON(Object obj) throws JSONException {
        String jsonStr = (String) obj;
        JSONObject json = new JSONObject(jsonStr);
        // Each getString throws if its key is absent, so a partial message leaves the earlier
        // fields updated and the later ones unchanged.
        mReason = json.getString(REASON);
        mSuccessCount = json.getString(SUCCESS);
        mFailCount = json.getString(FAIL);
    }
}
