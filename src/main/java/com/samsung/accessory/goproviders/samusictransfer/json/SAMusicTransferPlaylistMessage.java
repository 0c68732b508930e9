/*
 * Sends a list of playlists, each with its tracks, under a caller-chosen message id, and parses
 * such a list back from a JSON string. Serialization goes through the nested JSONPlaylist:
 * makeJSON wraps each Playlist, and its toJSON writes id, playlistName and, if tracks are set, a
 * list of track objects. Parsing is narrower and restores only id and playlistName for each entry.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants.Playlist;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants.Track;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils.JSONTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicTransferPlaylistMessage extends SAMusicTransferMessage {

    private static final String LIST = "list";

    private List<Playlist> mPlaylists;

    public SAMusicTransferPlaylistMessage(String msgId, List<Playlist> playlists) {
        this.mMsgId = msgId;
        // The list is copied, so the caller can reuse its own; null becomes an empty list, which
        // toJSON writes as an empty array.
        mPlaylists = new ArrayList<>();
        if (playlists != null) {
            mPlaylists.addAll(playlists);
        }
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject jsonMessage = new JSONObject();
        jsonMessage.put(MSG_ID, mMsgId);

        JSONArray list = new JSONArray();
        for (Playlist playlist : mPlaylists) {
            JSONPlaylist jsonPlaylist = (JSONPlaylist) JSONPlaylist.makeJSON(playlist);
            JSONObject jsonObject = (JSONObject) jsonPlaylist.toJSON();
            list.put(jsonObject);
        }
        jsonMessage.put(LIST, list);
        return jsonMessage;
    }

    @Override
    public void fromJSON(Object json) throws JSONException {
        JSONObject jsonObject = new JSONObject((String) json);

        // If the list key is missing, this throws before mPlaylists is replaced. A bad entry later
        // throws after the replacement, leaving a partial list.
        JSONArray list = jsonObject.getJSONArray(LIST);
        mPlaylists = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONPlaylist playlist = new JSONPlaylist();
            JSONObject o = list.getJSONObject(i);
            playlist.fromJSON(o);
            mPlaylists.add(playlist);
        }
    }

    /**
     * Returns the internal list itself, so changes made through it affect what toJSON writes.
     */
    public List<Playlist> getPlaylists() {
        return mPlaylists;
    }

    public final static class JSONPlaylist extends Playlist {

        public JSONPlaylist() {
            super();
        }

        public void fromJSON(JSONObject json) throws JSONException {
            mId = json.getString("id");
            mName = json.getString("playlistName");
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", mId);
            json.put("playlistName", mName);
            // Example: a playlist with three tracks gets a list array of three track objects,
            // while one with a null track list gets no list key at all.
            if (marTrack != null) {
                JSONArray list = new JSONArray();
                for (Track t : marTrack) {
                    JSONTrack track = MessageUtils.JSONTrack.makeJson(t);
                    JSONObject jsonObject = (JSONObject) track.toJSON();
                    list.put(jsonObject);
                }
                json.put("list", list);
            }
            return json;
        }

        /**
         * The wrapper shares the source's track list reference, so the tracks serialized are
         * whatever that list holds when toJSON runs.
         */
        public static JSONPlaylist makeJSON(Playlist playlist) {
            JSONPlaylist json = new JSONPlaylist();
            json.mId = playlist.mId;
            json.mName = playlist.mName;
            json.marTrack = playlist.marTrack;
            return json;
        }
    }
}
