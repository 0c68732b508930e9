/*
 * Builds a cancel request whose id is always MESSAGE_ID_CANCEL_REQ. It carries a reason from
 * CancelRequestReason plus a success count and a fail count. toJSON writes all four fields, while
 * fromJSON restores only the reason.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicTransferCancelRequestMessage extends SAMusicTransferMessage {

    /**
     * Wire values for the reason field.
     */
    public static interface CancelRequestReason {
        static final String CHARGING_END = "charging-end";
        static final String NO_SPACE = "no-space";
        static final String COOLDOWN = "cooldown";
        static final String USER = "user-cancel";
        static final String ERROR = "sending-error";
    }

    private static final String REASON = "reason";
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    private String mReason;
    private String mSuccessCount;
    private String mFailCount;

    public SAMusicTransferCancelRequestMessage() {
        this.mMsgId = MESSAGE_ID_CANCEL_REQ;
    }

    /**
     * counters must hold at least two entries: index 0 is the success count and index 1 the fail
     * count. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public SAMusicTransferCancelRequestMessage(String reason, String[] counters) {
        this();
        mReason = reason;
        mSuccessCount = counters[0];
        mFailCount = counters[1];
    }

    public String getReason() {
        return mReason;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject jsonMessage = new JSONObject();

        jsonMessage.put(MSG_ID, mMsgId);
        jsonMessage.put(REASON, mReason);
        // The counts go out as JSON strings, not numbers, because they are stored as String.
        jsonMessage.put(SUCCESS, mSuccessCount);
        jsonMessage.put(FAIL, mFailCount);

        return jsonMessage;
    }

    @Override
    public void fromJSON(Object json) throws JSONException {
        JSONObject jsonMessage = new JSONObject((String) json);

        mReason = jsonMessage.getString(REASON);
    }
}
