/*
 * Models the manual-start exchange. Built with a track list, it serializes the id and a list of
 * tracks; when parsed, it reads that list plus a send delay. fromJSON converts each list entry
 * into a JSONTrack, and getDuplicatedTrackList returns that list itself rather than a copy. The
 * no-argument constructor sets only the response id, so toJSON needs the list-taking constructor
 * or an earlier fromJSON to have filled mTracks.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants.Track;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils.JSONTrack;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicTransferManualStartMessage extends SAMusicTransferMessage {

    public static final String TAG = SAMusicTransferManualStartMessage.class.getSimpleName();
    public static final String SEND_DELAY = "sendDelay";
    private static final String LIST = "list";

    private List<Track> mTracks;

    private long mSendDelayMillis;

    public SAMusicTransferManualStartMessage() {
        this.mMsgId = MESSAGE_ID_MANUAL_START_RSP;
    }

    /**
     * The incoming list is copied, so later changes to the caller's list don't reach this message;
     * a null list gives an empty one.
     */
    public SAMusicTransferManualStartMessage(String msgId, ArrayList<Track> tracks) {
        this.mMsgId = msgId;
        mTracks = new ArrayList<>();
        if (tracks != null) {
            mTracks.addAll(tracks);
        }
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject jsonMessage = new JSONObject();

        jsonMessage.put(MSG_ID, mMsgId);

        JSONArray list = new JSONArray();
        for (Track t : mTracks) {
            JSONTrack track = MessageUtils.JSONTrack.makeJson(t);
            JSONObject o = (JSONObject) track.toJSON();
            list.put(o);
        }
        jsonMessage.put(LIST, list);

        return jsonMessage;
    }

    @Override
    public void fromJSON(Object json) throws JSONException {
        JSONObject jsonMessage = new JSONObject((String) json);

        JSONArray list = jsonMessage.getJSONArray(LIST);
        mTracks = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONTrack track = new JSONTrack();
            // An entry that isn't a JSON object throws JSONException here and aborts the parse
            // before the delay is read.
            JSONObject o1 = list.getJSONObject(i);
            track.fromJSON(o1);
            mTracks.add(track);
        }

        try {
            // The value is read with getInt and widened to long; a missing or non-numeric
            // sendDelay falls back to 4000.
            mSendDelayMillis = jsonMessage.getInt(SEND_DELAY);
        } catch (JSONException e) {
            iLog.e(TAG, "mSendDelay exception");
            mSendDelayMillis = 4000L;
        }
    }

    public List<Track> getDuplicatedTrackList() {
        return mTracks;
    }

    public long getSendDelayMillis() {
        return mSendDelayMillis;
    }
}
