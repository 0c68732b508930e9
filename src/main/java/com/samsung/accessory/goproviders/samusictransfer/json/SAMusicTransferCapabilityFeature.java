/*
 * Parses the peer's capability-feature indication: a features array whose entries each name a
 * feature id, and for most of them a version. fromJSON walks the array and copies the values for
 * the four known ids into fields, ignoring unknown ids. The getters then report those values, or
 * the constructor defaults when a feature was absent. toJSON returns null, so this message is not
 * built for sending.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicTransferCapabilityFeature extends SAMusicTransferMessage {

    private static final String PLAYLIST_SEND = "musictransfer/playlistSend";
    private static final String Version = "version";
    private static final String AUTO_SEND = "musictransfer/autoSend";
    private static final String AutoSendStorageLimit = "storageLimit";
    private static final String MANUAL_DUPLICATE_CHECK = "musictransfer/manualDuplicateCheck";
    private static final String FREE_SPACE = "musictransfer/freeSpace";
    private static final String FreeSpace = "freeSpace";
    private static final String FEATURES = "features";
    private static final String FeatureId = "id";

    private int mPlaylistSendVersion;
    private int mAutoSendVersion;
    private int mAutoSendStorageLimit;
    private int mManualDuplicateCheckVersion;
    private long mFreeSpace;

    public SAMusicTransferCapabilityFeature() {
        this.mMsgId = MESSAGE_ID_CAPABILITY_FEATURE;
        // Integer.MIN_VALUE marks a feature the peer did not list, which separates an absent
        // feature from any real version.
        mPlaylistSendVersion = Integer.MIN_VALUE;
        mAutoSendVersion = Integer.MIN_VALUE;
        mManualDuplicateCheckVersion = Integer.MIN_VALUE;
        // The storage limit starts at 1024, and fromJSON only ever raises it, so it never drops
        // below this value.
        mAutoSendStorageLimit = 1 * (1024);
        // Used when no free-space feature arrives: 64 × 1024³ = 68,719,476,736, computed in long
        // to avoid int overflow.
        mFreeSpace = 64 * (1024 * 1024 * 1024L);
    }

    public int getPlaylistSendVersion() {
        return mPlaylistSendVersion;
    }

    public int getAutoSendVersion() {
        return mAutoSendVersion;
    }

    public int getAutoSendStorageLimit() {
        return mAutoSendStorageLimit;
    }

    public int getManualDuplicateCheckVersion() {
        return mManualDuplicateCheckVersion;
    }

    public long getFreeSpace() {
        return mFreeSpace;
    }

    @Override
    public Object toJSON() throws JSONException {
        return null;
    }

    @Override
    public void fromJSON(Object json) throws JSONException {
        JSONObject jsonMessage = new JSONObject((String) json);
        JSONArray features = jsonMessage.getJSONArray(FEATURES);
        for (int i = 0; i < features.length(); i++) {
            JSONObject f = features.getJSONObject(i);
            // A missing id, version or storageLimit key throws JSONException and stops the loop,
            // leaving fields set by earlier entries in place.
            String id = f.getString(FeatureId);
            int version;
            if (PLAYLIST_SEND.equals(id)) {
                version = f.getInt(Version);
                mPlaylistSendVersion = version;
            } else if (AUTO_SEND.equals(id)) {
                version = f.getInt(Version);
                mAutoSendVersion = version;
                int storageLimit = f.getInt(AutoSendStorageLimit);
                // Example: a reported limit of 512 is ignored and 1024 stays, while 2048 replaces
                // it.
                if (storageLimit > mAutoSendStorageLimit) {
                    mAutoSendStorageLimit = storageLimit;
                }
            } else if (MANUAL_DUPLICATE_CHECK.equals(id)) {
                version = f.getInt(Version);
                mManualDuplicateCheckVersion = version;
            } else if (FREE_SPACE.equals(id)) {
                mFreeSpace = f.getLong(FreeSpace);
            }
        }
    }
}
