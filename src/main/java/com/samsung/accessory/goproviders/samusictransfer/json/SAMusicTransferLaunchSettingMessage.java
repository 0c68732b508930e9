/*
 * A request that carries only its message id: toJSON returns null and fromJSON reads nothing, so
 * it has no JSON body of its own.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

import org.json.JSONException;

public class SAMusicTransferLaunchSettingMessage extends SAMusicTransferMessage {

    public SAMusicTransferLaunchSettingMessage() {
        this.mMsgId = SAMusicTransferMessageId.MESSAGE_ID_LAUNCH_SETTING_REQ;
    }

    @Override
    public Object toJSON() throws JSONException {
        return null;
    }

    @Override
    public void fromJSON(Object json) throws JSONException {
    }

}
