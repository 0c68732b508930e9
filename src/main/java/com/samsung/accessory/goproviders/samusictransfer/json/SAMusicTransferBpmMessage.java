/*
 * Carries a file path and its bpm value under the given message id, written to and read from JSON
 * under the filepath and bpm keys.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicTransferBpmMessage extends SAMusicTransferMessage {

    public static final String FILEPATH = "filepath";
    public static final String BPM = "bpm";

    protected String mFilePath;

    protected int mBpm;

    public SAMusicTransferBpmMessage(String msgId, String filePath, int bpm) {
        this.mMsgId = msgId;
        mFilePath = filePath;
        mBpm = bpm;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject jsonMessage = new JSONObject();

        jsonMessage.put(MSG_ID, mMsgId);
        jsonMessage.put(FILEPATH, mFilePath);
        jsonMessage.put(BPM, mBpm);

        return jsonMessage;
    }

    @Override
    public void fromJSON(Object json) throws JSONException {
        // Expects a JSON string and leaves the message id untouched. The path is assigned before
        // bpm is read, so a missing or non-numeric bpm throws after the path has already been
        // replaced.
        JSONObject jsonMessage = new JSONObject((String) json);

        mFilePath = jsonMessage.getString(FILEPATH);
        mBpm = jsonMessage.getInt(BPM);
    }
}
