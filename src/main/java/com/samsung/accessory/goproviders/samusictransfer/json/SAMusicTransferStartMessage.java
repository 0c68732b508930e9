/*
 * Converts a music-transfer start message, made of a result, a reason, a track list and a protocol
 * version, to and from JSON. The four-argument constructor prepares an outgoing message with
 * version 2. The msgId-only constructor prepares an incoming message whose fields are filled by
 * fromJSON. Tracks are converted through MessageUtils.JSONTrack in both directions.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicTransferStartMessage extends SAMusicTransferMessage {
    public static final String RESULT = "result";
    public static final String REASON = "reason";
    public static final String LIST = "list";
    public static final String VERSION = "version";
    protected String mResult;
    protected String mReason;
    private List<AppConstants.Track> marTrack;
    private int mVersion;

    public SAMusicTransferStartMessage(String msgId) {
        super();
        mMsgId = msgId;
    }

    public SAMusicTransferStartMessage(String msgId, String result, String reason, List<AppConstants.Track> arTrack) {
        super();
        mMsgId = msgId;
        mResult = result;
        mReason = reason;

        // Copies the caller's tracks into a new list, so later changes to the caller's list do not
        // reach the message. A null list becomes an empty array in the JSON.
        marTrack = new ArrayList<AppConstants.Track>();
        if (arTrack != null) {
            marTrack.addAll(arTrack);
        }
        mVersion = 2;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMsgId);
        json.put(RESULT, mResult);
        json.put(REASON, mReason);

        JSONArray trackArray = new JSONArray();
        for (AppConstants.Track track : marTrack) {
            // Each plain Track is wrapped in a JSONTrack so it can serialize itself.
            MessageUtils.JSONTrack jsonTrack = MessageUtils.JSONTrack.makeJson(track);
            JSONObject trackJson = jsonTrack.toJSON();
            trackArray.put(trackJson);
        }
        json.put(LIST, trackArray);

        json.put(VERSION, mVersion);

        return json;
    }

    @Override
    public void fromJSON(Object obj) throws JSONException {
        String jsonStr = (String) obj;
        // result, reason, list and version are all required; a missing key throws instead of
        // falling back to a default.
        JSONObject json = new JSONObject(jsonStr);
        mResult = json.getString(RESULT);
        mReason = json.getString(REASON);

        JSONArray trackArray = json.getJSONArray(LIST);
        marTrack = new ArrayList<AppConstants.Track>();

        for (int i = 0; i < trackArray.length(); i++) {
            MessageUtils.JSONTrack jsonTrack = new MessageUtils.JSONTrack();
            JSONObject tmpJson = trackArray.getJSONObject(i);
            jsonTrack.fromJSON(tmpJson);
            // The parsed JSONTrack objects are stored directly in the Track list.
            marTrack.add(jsonTrack);
        }

        mVersion = json.getInt(VERSION);
    }
}
