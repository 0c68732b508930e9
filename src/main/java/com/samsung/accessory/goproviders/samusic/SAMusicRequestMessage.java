package com.samsung.accessory.goproviders.samusic;

import org.json.JSONException;

/**
 * Each subclass sets its own wire form. toJSON and fromJSON use Object, so the concrete JSON type
 * is left to the subclass.
 */
abstract class SAMusicRequestMessage {

    /*
     * JSON key definitions for request message
     */
    public static final String MSG_ID = "msgId";

    /*
     * Attributes of request message
     */
    protected String mMsgId;

    public abstract Object toJSON() throws JSONException;

    public abstract void fromJSON(Object jsonObj) throws JSONException;

}
