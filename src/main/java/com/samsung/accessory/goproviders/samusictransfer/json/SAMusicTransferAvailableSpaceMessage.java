/*
 * Holds the answer to an available-space request. toJSON writes only the message id, and fromJSON
 * reads the freeSpace value from a JSON string.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicTransferAvailableSpaceMessage extends SAMusicTransferMessage {

    private static final String FREESPACE = "freeSpace";

    private long mFreeSpace;

    public SAMusicTransferAvailableSpaceMessage(String msgId) {
        // This default holds until fromJSON runs: 64 × 1024³ = 68,719,476,736. The long literal
        // keeps the product in long, since it would overflow int.
        mFreeSpace = 64 * (1024 * 1024 * 1024L);
        this.mMsgId = msgId;
    }

    public long getFreeSpace() {
        return mFreeSpace;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject jsonMessage = new JSONObject();

        jsonMessage.put(MSG_ID, mMsgId);

        return jsonMessage;
    }

    @Override
    public void fromJSON(Object json) throws JSONException {
        JSONObject jsonMessage = new JSONObject((String) json);

        mFreeSpace = jsonMessage.getLong(FREESPACE);
    }
}
