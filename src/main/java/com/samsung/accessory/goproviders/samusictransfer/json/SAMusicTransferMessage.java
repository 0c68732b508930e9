/*
 * Base for every music-transfer message: a message id plus a pair of JSON converters, with id
 * constants inherited from SAMusicTransferMessageId.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

import org.json.JSONException;

public abstract class SAMusicTransferMessage implements SAMusicTransferMessageId {

    public static final String MSG_ID = "msgId";

    protected String mMsgId;

    public String getMessageId() {
        return mMsgId;
    }

    public abstract Object toJSON() throws JSONException;

    public abstract void fromJSON(Object json) throws JSONException;
}
