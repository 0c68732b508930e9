/*
 * Wraps one sequence number into the calendar-sequence-rsp message, which toJSON writes as msgId
 * plus sequence.
 */
package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

public class SequenceRsp implements SendMessage {

    /**
     * Kept as a long so large sequence values are not truncated.
     */
    private final long mSequence;

    public SequenceRsp(final long sequence) {
        this.mSequence = sequence;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject j = new JSONObject();
        j.put("msgId", "calendar-sequence-rsp");
        j.put("sequence", mSequence);

        return j;
    }
}
