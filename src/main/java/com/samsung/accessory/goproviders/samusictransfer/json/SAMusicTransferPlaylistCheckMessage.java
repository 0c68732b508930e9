/*
 * Carries a list of playlists under a message id for a playlist check. toJSON converts each
 * playlist with JSONPlaylist.makeJSON and writes it into a list array, with its tracks when
 * present. fromJSON rebuilds the list from a JSON string but reads only each playlist's id and
 * name. The nested JSONPlaylist is the Playlist subclass that does the per-playlist conversion in
 * both directions.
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

public class SAMusicTransferPlaylistCheckMessage extends SAMusicTransferMessage {

    private static final String LIST = "list";

    private List<Playlist> mPlaylists;

    /**
     * Leaves mPlaylists null, so this instance is for parsing: toJSON needs fromJSON or the other
     * constructor to have set the list first.
     */
    public SAMusicTransferPlaylistCheckMessage(String msgId) {
        this.mMsgId = msgId;
    }

    public SAMusicTransferPlaylistCheckMessage(String msgId, List<Playlist> playlists) {
        this.mMsgId = msgId;
        // The given list is copied into a new one; a null argument yields an empty list.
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
        for (Playlist p : mPlaylists) {
            JSONPlaylist playlist = (JSONPlaylist) JSONPlaylist.makeJSON(p);
            JSONObject o = (JSONObject) playlist.toJSON();
            list.put(o);
        }
        jsonMessage.put(LIST, list);
        return jsonMessage;
    }

    @Override
    public void fromJSON(Object json) throws JSONException {
        JSONObject jsonMessage = new JSONObject((String) json);

        JSONArray list = jsonMessage.getJSONArray(LIST);
        mPlaylists = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONPlaylist playlist = new JSONPlaylist();
            JSONObject o1 = list.getJSONObject(i);
            // Each parsed playlist gets only its id and name; any tracks in the entry are skipped.
            playlist.fromJSON(o1);
            mPlaylists.add(playlist);
        }
    }

    public List<Playlist> getPlaylists() {
        return mPlaylists;
    }

    public final static class JSONPlaylist extends Playlist {

        public JSONPlaylist() {
            super();
        }

        public void fromJSON(JSONObject json) throws JSONException {
            // Throws JSONException when id or playlistName is missing.
            mId = json.getString("id");
            mName = json.getString("playlistName");
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", mId);
            json.put("playlistName", mName);
            // The list key is written only when a track list is set: a null track list omits it,
            // while an empty one writes an empty array.
            if (marTrack != null) {
                JSONArray list = new JSONArray();
                for (Track t : marTrack) {
                    JSONTrack track = MessageUtils.JSONTrack.makeJson(t);
                    JSONObject o = (JSONObject) track.toJSON();
                    list.put(o);
                }

                json.put("list", list);
            }

            return json;
        }

        /**
         * Copies id and name, and shares the same track list reference rather than copying the
         * tracks.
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
