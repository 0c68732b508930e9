/*
 * Carries the on/off auto-transfer setting under a caller-chosen message id. It converts that
 * single value to and from JSON.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicTransferSettingMessage extends SAMusicTransferMessage {
    public static final String AUTO_ON = "on";
    public static final String AUTO_OFF = "off";
    private static final String AUTO = "auto";

    private String mAuto;

    /**
     * The auto value is stored as given. AUTO_ON and AUTO_OFF are the intended values, but other
     * strings are not rejected.
     */
    public SAMusicTransferSettingMessage(String msgId, String auto) {
        mMsgId = msgId;
        mAuto = auto;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMsgId);
        json.put(AUTO, mAuto);

        return json;
    }

    @Override
    public void fromJSON(Object obj) throws JSONException {
        String jsonStr = (String) obj;
        JSONObject json = new JSONObject(jsonStr);
        mAuto = json.getString(AUTO);
    }
}
