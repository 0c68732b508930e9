/*
 * Base for JSON request messages: subclasses build their JSON form and fill their fields,
 * including mMsgId, from connection data.
 */
package com.samsung.accessory.goproviders.samusic.message;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SAMusicRequestMessage {
    public static final String MSG_ID = "msgId";

    protected String mMsgId;

    public abstract JSONObject toJSON() throws JSONException;

    public abstract void fromJSON(Object connectionData) throws JSONException;
}
