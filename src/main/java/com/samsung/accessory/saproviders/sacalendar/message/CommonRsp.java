/*
 * Generic response whose msgId comes from the caller, written by toJSON as a flat object of msgId,
 * result and reason.
 */
package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRsp implements SendMessage {

    private final String mMsgId;
    private final int mReason;
    private final String mResult;

    /**
     * The constructor takes result before reason, so check argument order at call sites.
     */
    public CommonRsp(final String msgId, final String result, final int reason) {
        this.mMsgId = msgId;
        this.mResult = result;
        this.mReason = reason;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject j = new JSONObject();
        j.put("msgId", mMsgId);
        j.put("result", mResult);
        j.put("reason", mReason);

        return j;
    }
}
