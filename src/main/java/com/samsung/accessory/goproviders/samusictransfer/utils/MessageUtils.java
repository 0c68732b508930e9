package com.samsung.accessory.goproviders.samusictransfer.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class util for extract message from json.
 */
public class MessageUtils {

    /** Class name for LOGGING. */
    private static final String TAG = MessageUtils.class.getSimpleName();

    /**
     * Get ID of msg json.
     * @param msg JSON to parse.
     * @throws JSONException
     */
    public static String getMsgId(String msg) throws JSONException {
        // Throws JSONException for malformed text or when "msgId" is absent; a missing id never
        // comes back as null.
        JSONObject jsonObject = new JSONObject(msg);
        String ret = jsonObject.getString("msgId");
        return ret;
    }

    /** Class that define the JSON of track. */
    public static final class JSONTrack extends AppConstants.Track {

        /**
         * Copies only the size, filename, title and album id; any other Track fields keep their
         * defaults.
         */
        public static JSONTrack makeJson(AppConstants.Track track) {
            JSONTrack ret = new JSONTrack();
            ret.mSize = track.mSize;
            ret.mFilename = track.mFilename;
            ret.mTitle = track.mTitle;
            ret.mAlbumId = track.mAlbumId;
            return ret;
        }

        /**
         * Read a track from JSON message.
         * @param jsonObj   Input JSON.
         * @throws JSONException
         */
        public void fromJSON(JSONObject jsonObj) throws JSONException {
            // All four keys are required. If one is missing or not convertible, the method throws,
            // but fields already assigned keep their new values.
            this.mSize = jsonObj.getInt("size");
            this.mFilename = jsonObj.getString("filename");
            this.mTitle = jsonObj.getString("title");

            this.mAlbumId = jsonObj.getLong("albumid");
        }

        /**
         * Convert the track to JSON.
         * @throws JSONException
         */
        public JSONObject toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();

            // These keys must stay identical to the ones fromJSON reads, or a sent track cannot be
            // read back.
            jsonObj.put("size", this.mSize);
            jsonObj.put("filename", this.mFilename);
            jsonObj.put("title", this.mTitle);

            jsonObj.put("albumid", this.mAlbumId);

            return jsonObj;
        }

        public String getFilePath() {
            return mFilename;
        }

        public String getTitle() {
            return mTitle;
        }

        public long getAlbumId() {
            return mAlbumId;
        }
    }

}
