/*
 * Defines the message ids and string values of a JSON protocol for music control, with one class
 * per message. Each class writes itself with toJSON into a JSONObject keyed by "msgId" plus its
 * own fields, and fromJSON fills those fields back from a JSON string. Request-side classes extend
 * SAMusicRequestMessage and set mMsgId in their constructor. Response classes extend
 * SAMusicResponseMessage, pass id, type and code to its constructor, and add to the JSON that
 * superclass produces. getMsgId reads only the id from raw text, so a caller can pick the class
 * before full parsing.
 */
package com.samsung.accessory.goproviders.samusic;

import android.annotation.TargetApi;
import android.media.MediaDescription;
import android.media.session.MediaSession;
import android.os.Build;

import com.samsung.accessory.goproviders.samusic.message.SAMusicRequestMessage;
import com.samsung.accessory.goproviders.samusic.message.SAMusicResponseMessage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classes and functions in this file was declared to deal with Message by
 * JSONFormat.
 */
public class SAMusicJsonDataModel {

    public static final String A2DP = "a2dp";
    public static final String SPEAKER = "speaker";

    /**
     * The private ids below are used only by this file's constructors. The public ones can also be
     * compared by other classes with getMsgId's result.
     */
    public static final String GET_ATTRIBUTE_REQ = "music-getattribute-req";
    private static final String GET_ATTRIBUTE_RSP = "music-getattribute-rsp";
    public static final String SET_ATTRIBUTE_REQ = "music-setattribute-req";
    public static final String SET_ATTRIBUTE_RSP = "music-setattribute-rsp";
    public static final String REMOTE_CONTROL_REQ = "music-remotecontrol-req";
    public static final String SET_MEDIACHANGE_REQ = "music-mediachanged-req";
    private static final String MEDIA_INFO_CHANGED = "music-mediachanged-ind";
    public static final String SET_MEDIACHANGE_RSP = "music-mediachanged-rsp";
    public static final String SET_DEVICENAME_REQ = "music-devicename-req";
    private static final String GET_SOUND_PATH_RSP = "music-getsoundpath-rsp";
    public static final String SET_DEVICENAME_RSP = "music-devicename-rsp";
    public static final String GET_SOUND_PATH_REQ = "music-getsoundpath-req";
    public static final String SET_SOUND_PATH_REQ = "music-setsoundpath-req";
    private static final String SET_PLAYSTATECHANGE_RSP = "music-playstatechange-rsp";
    private static final String SET_REMOTEINITEXEC_RSP = "music-remoteinitexec-rsp";
    public static final String SET_SOUND_PATH_RSP = "music-setsoundpath-rsp";
    private static final String SET_CAPABILITY_RSP = "capability-feature-rsp";
    public static final String SET_CAPABILITY_REQ = "capability-feature-ind";
    public static final String SET_FAVORITE_REQ = "music-favorite-req";
    public static final String SET_FAVORITE_RSP = "music-favorite-rsp";
    private static final String GET_VOLUMECHANGE_RSP = "music-volumechange-rsp";
    public static final String QUEUE_CHANGED_IND = "music-queuechanged-ind";
    public static final String QUEUE_ITEM_SELECTED_REQ = "music-queueitemselected-req";
    public static final String QUEUE_REQ = "music-queue-req";
    public static final String QUEUE_RSP = "music-queue-rsp";

    /**
     * Default for each SetAttrReq field; it is sent when that attribute has not been read from the
     * peer.
     */
    public static final String NO_CHANGE = "nochange";
    public static final String ON = "on";
    public static final String OFF = "off";
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    public static final String FORWARD = "forward";
    public static final String BACKWARD = "backward";
    public static final String STOP = "stop";
    public static final String PAUSE = "pause";
    public static final String PLAY = "play";
    public static final String FAST_FORWARD = "fastforward";
    public static final String REWIND = "rewind";
    public static final String UP = "up";
    public static final String DOWN = "down";

    // Key status
    public static final String PRESSED = "pressed";
    public static final String RELEASED = "released";

    public static final String PLAY_AND_PAUSE = "playpause";
    public static final String REPEAT_OFF = "repeatoff";

    public static final String ADD = "add";
    public static final String REMOVE = "remove";

    /**
     * Parses the whole string, so malformed JSON or a missing "msgId" key throws JSONException
     * rather than returning null. For {"msgId":"music-queue-req"} it returns "music-queue-req".
     */
    public static String getMsgId(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        String msgId = json.getString("msgId");
        return msgId;
    }

    /**
     * Carries the queue id of an item the peer selected; the id travels as decimal text under
     * "queueID".
     */
    public static final class QueueSelectedItemMessage extends SAMusicRequestMessage {

        private long mQueueId;
        private static final String QUEUE_ID = "queueID";

        public QueueSelectedItemMessage() {
            super();
            mMsgId = QUEUE_ITEM_SELECTED_REQ;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMsgId);
            json.put(QUEUE_ID, String.valueOf(mQueueId));
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            // The argument must be the raw JSON String, as in every fromJSON here; any other type
            // fails the cast with ClassCastException. Only the queue id is read, and mMsgId keeps
            // the value set by the constructor.
            JSONObject json = new JSONObject((String) m);
            String qIdStr = json.getString(QUEUE_ID);
            if (qIdStr != null) {
                // Long.valueOf parses decimal text, so "17" gives 17. Text such as "abc" throws
                // NumberFormatException, not JSONException.
                mQueueId = Long.valueOf(qIdStr);
            }
        }

        public long getQueueId() {
            return mQueueId;
        }

    }

    /**
     * Packs a media session queue into one message whose msgId is chosen by the caller.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static final class QueueMessage extends SAMusicRequestMessage {
        private final List<MediaSession.QueueItem> mQueue;
        private static final String TITLE = "title";
        private static final String ARTIST = "artist";
        private static final String COUNT = "count";
        private static final String LIST = "list";
        private static final String QUEUE_ID = "queueID";

        /**
         * QueueMessage constructor.
         *
         * @param msgId The message id to respond the correct command type on the peer side.
         * @param queue A list of {@link MediaSession.QueueItem} that will be packaged and sent to the peer.
         */
        public QueueMessage(final String msgId, final List<MediaSession.QueueItem> queue) {
            super();
            mMsgId = msgId;
            // The list is kept by reference and read only in toJSON, so the message sends its
            // contents as they are at serialization time.
            mQueue = queue;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMsgId);
            // A null queue and an empty one both give count 0. They differ in "list": org.json's
            // put with a null value removes the key, so a null queue sends no "list", while an
            // empty queue sends [].
            int queueLength = (mQueue == null) ? 0 : mQueue.size();
            json.put(COUNT, queueLength);
            if (mQueue == null) {
                json.put(LIST, null);
            } else {
                JSONArray mediaList = new JSONArray();
                for (MediaSession.QueueItem v : mQueue) {
                    JSONObject item = new JSONObject();
                    // Each entry takes its title from the item's description title, its artist
                    // from the subtitle and its queue id as decimal text. A null title or subtitle
                    // leaves that key out. A queue of three items gives count 3 and three such
                    // objects in queue order.
                    final MediaDescription desc = v.getDescription();
                    item.put(TITLE, desc.getTitle());
                    item.put(ARTIST, desc.getSubtitle());
                    item.put(QUEUE_ID, String.valueOf(v.getQueueId()));
                    mediaList.put(item);
                }
                json.put(LIST, mediaList);
            }
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
        }

    }

    /**
     * Reports capability state: a string under "distinct-state" and two integers under the
     * volume-max keys. It extends the request base class, so it sets mMsgId itself rather than
     * passing it to a superclass constructor.
     */
    public static final class SetCapabilityRsp extends SAMusicRequestMessage {

        public static final String VALUE = "distinct-state";
        public static final String WARNING = "warning-volumemax-state";
        public static final String VOLUME = "volumemax-state";
        private String mValue;
        private int mVolume;
        private int mWarning;

        public SetCapabilityRsp(String value, int warning, int volume) {
            super();
            mMsgId = SET_CAPABILITY_RSP;
            mValue = value;
            mWarning = warning;
            mVolume = volume;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMsgId);
            json.put(VALUE, mValue);
            json.put(WARNING, mWarning);
            json.put(VOLUME, mVolume);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            // All three keys are required; getInt throws JSONException when its key is missing or
            // its value is not numeric.
            JSONObject json = new JSONObject((String) m);
            mValue = json.getString(VALUE);
            mWarning = json.getInt(WARNING);
            mVolume = json.getInt(VOLUME);
        }
    }

    /**
     * Holds a single "value" string, which only fromJSON fills.
     */
    public static final class SetMediaChangeReq extends SAMusicRequestMessage {

        public static final String VALUE = "value";
        private String mValue;

        public SetMediaChangeReq() {
            super();
            mMsgId = SET_MEDIACHANGE_REQ;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMsgId);
            // Before fromJSON has run, mValue is null and put drops the key, so the JSON carries
            // only msgId. SetFavoriteReq, SetSoundPathReq and RemoteCtlReq behave the same way.
            json.put(VALUE, mValue);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            JSONObject json = new JSONObject((String) m);
            mValue = json.getString(VALUE);
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Holds the favorite action string. getAction returns whatever fromJSON read, with no check
     * against ADD or REMOVE.
     */
    public static final class SetFavoriteReq extends SAMusicRequestMessage {

        public static final String ACTION = "action";
        private String mAction;

        public SetFavoriteReq() {
            super();
            mMsgId = SET_FAVORITE_REQ;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMsgId);
            json.put(ACTION, mAction);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            JSONObject json = new JSONObject((String) m);
            mAction = json.getString(ACTION);
        }

        public String getAction() {
            return mAction;
        }
    }

    /**
     * Carries track metadata and state as twelve string fields, each sent under its own key.
     */
    public static final class MediaChangedInd extends SAMusicRequestMessage {

        public static final String ARTIST = "artist";
        public static final String ALBUM = "album";
        public static final String DURATION = "duration";
        public static final String AUDIO_ID = "audioId";
        public static final String ALBUM_ART = "albumArt";
        public static final String IMAGE = "image";
        public static final String PLAY_STATUS = "playStatus";
        public static final String INDEX = "index";
        public static final String FAVORITE_STATUS = "favoriteStatus";
        public static final String TITLE = "title";
        public static final String ARTIST_ID = "artistId";
        public static final String ALBUM_ID = "albumId";
        private String mTitle;
        private String mArtist;
        private String mAudioId;
        private String mAlbum;
        private String mDuration;
        private String mAlbumArt;
        private String mImage;
        private String mPlayStatus;
        private String mIndex;
        private String mFavoriteStatus;
        private String mArtistId;
        private String mAlbumId;

        /**
         * The songName argument becomes the "title" field. The arguments come in a different order
         * from the keys, so callers must follow this parameter list exactly.
         */
        public MediaChangedInd(String artist, String album, String songName, String duration,
                String audioId, String artistId, String albumId, String albumArt,
                String playStatus, String image, String mFavoriteStatus, String index) {
            super();
            mMsgId = MEDIA_INFO_CHANGED;
            mArtist = artist;
            mAlbum = album;
            mTitle = songName;
            mDuration = duration;
            mAudioId = audioId;
            mArtistId = artistId;
            mAlbumId = albumId;
            mAlbumArt = albumArt;
            mPlayStatus = playStatus;
            mImage = image;
            // The parameter has the same name as the field, so "this." is needed. Without it the
            // parameter would be assigned to itself and the field would stay null.
            this.mFavoriteStatus = mFavoriteStatus;
            mIndex = index;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            // Null fields are dropped by put, so a track with no album art simply lacks the
            // "albumArt" key.
            JSONObject json = new JSONObject();
            json.put("msgId", mMsgId);
            json.put(ARTIST, mArtist);
            json.put(ALBUM, mAlbum);
            json.put(TITLE, mTitle);
            json.put(DURATION, mDuration);
            json.put(AUDIO_ID, mAudioId);
            json.put(ARTIST_ID, mArtistId);
            json.put(ALBUM_ID, mAlbumId);
            json.put(ALBUM_ART, mAlbumArt);
            json.put(PLAY_STATUS, mPlayStatus);
            json.put(IMAGE, mImage);
            json.put(FAVORITE_STATUS, mFavoriteStatus);
            json.put(INDEX, mIndex);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            // All twelve keys are required. The first missing key throws JSONException, and the
            // fields read before it have already been overwritten.
            JSONObject json = new JSONObject((String) m);
            mArtist = json.getString(ARTIST);
            mAlbum = json.getString(ALBUM);
            mTitle = json.getString(TITLE);
            mDuration = json.getString(DURATION);
            mAudioId = json.getString(AUDIO_ID);
            mArtistId = json.getString(ARTIST_ID);
            mAlbumId = json.getString(ALBUM_ID);
            mAlbumArt = json.getString(ALBUM_ART);
            mPlayStatus = json.getString(PLAY_STATUS);
            mImage = json.getString(IMAGE);
            mFavoriteStatus = json.getString(FAVORITE_STATUS);
            mIndex = json.getString(INDEX);
        }
    }

    /**
     * Response carrying the sound path string under "soundPath".
     */
    public static final class GetSoundPathRsp extends SAMusicResponseMessage {

        public static final String SOUNDPATH = "soundPath";
        private String mSoundPath;

        public GetSoundPathRsp(String soundPath, String type, int code) {
            super(GET_SOUND_PATH_RSP, type, code);
            mSoundPath = soundPath;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            // Starts from the superclass JSON, which holds the shared response fields, then adds
            // its own key; the other response classes below do the same.
            JSONObject json = super.toJSON();
            json.put(SOUNDPATH, mSoundPath);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            // The superclass reads its fields from the same text first, and then the string is
            // parsed again for the sound path.
            super.fromJSON(m);
            JSONObject json = new JSONObject((String) m);
            mSoundPath = json.getString(SOUNDPATH);
        }
    }

    /**
     * Request whose sound path string is filled by fromJSON and read through getSoundPath.
     */
    public static final class SetSoundPathReq extends SAMusicRequestMessage {

        public static final String SOUNDPATH = "soundPath";
        private String mSoundPath;

        public SetSoundPathReq() {
            super();
            mMsgId = SET_SOUND_PATH_REQ;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMsgId);
            json.put(SOUNDPATH, mSoundPath);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            JSONObject json = new JSONObject((String) m);
            mSoundPath = json.getString(SOUNDPATH);
        }

        public String getSoundPath() {
            return mSoundPath;
        }
    }

    /**
     * Answers an attribute query with repeat and shuffle as strings, volume as an int and earjack
     * as a boolean.
     */
    public static final class GetAttrRsp extends SAMusicResponseMessage {

        public static final String VOLUME = "volume";
        public static final String REPEAT = "repeat";
        public static final String SHUFFLE = "shuffle";
        public static final String EARJACK = "earjack";
        private String mRepeat;
        private int mVolume;
        private String mShuffle;
        private boolean mEarjack;

        public GetAttrRsp(String type, int code, String repeat, String shuffle, int volume,
                boolean earjack) {
            super(GET_ATTRIBUTE_RSP, type, code);
            mRepeat = repeat;
            mShuffle = shuffle;
            mVolume = volume;
            mEarjack = earjack;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = super.toJSON();
            json.put(REPEAT, mRepeat);
            json.put(SHUFFLE, mShuffle);
            json.put(VOLUME, mVolume);
            json.put(EARJACK, mEarjack);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            super.fromJSON(m);
            JSONObject json = new JSONObject((String) m);
            mRepeat = json.getString(REPEAT);
            mShuffle = json.getString(SHUFFLE);
            mVolume = json.getInt(VOLUME);
            mEarjack = json.getBoolean(EARJACK);
        }
    }

    /**
     * Response with one boolean under "remoteInitexec".
     */
    public static final class RemoteInitExecRsp extends SAMusicResponseMessage {

        public static final String REMOTEINIT = "remoteInitexec";
        private boolean mRemoteInit;

        public RemoteInitExecRsp(String type, int code, boolean remoteInit) {
            super(SET_REMOTEINITEXEC_RSP, type, code);
            mRemoteInit = remoteInit;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = super.toJSON();
            json.put(REMOTEINIT, mRemoteInit);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            super.fromJSON(m);
            JSONObject json = new JSONObject((String) m);
            mRemoteInit = json.getBoolean(REMOTEINIT);
        }
        
    }

    /**
     * Response with the play state as an integer under "playstate".
     */
    public static final class PlayStateChangeRsp extends SAMusicResponseMessage {

        public static final String PLAYSTATE = "playstate";
        private int mPlayState;

        public PlayStateChangeRsp(String type, int code, int playstate) {
            super(SET_PLAYSTATECHANGE_RSP, type, code);
            mPlayState = playstate;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = super.toJSON();
            json.put(PLAYSTATE, mPlayState);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            super.fromJSON(m);
            JSONObject json = new JSONObject((String) m);
            mPlayState = json.getInt(PLAYSTATE);
        }
    }

    /**
     * Volume-change response that uses the same "volume" and "earjack" keys and types as
     * GetAttrRsp, without repeat and shuffle.
     */
    public static final class GetVolumeChangeRsp extends SAMusicResponseMessage {

        public static final String VOLUME = "volume";
        public static final String EARJACK = "earjack";
        private int mVolume;
        private boolean mEarjack;

        public GetVolumeChangeRsp(String type, int code, int volume, boolean earjack) {
            super(GET_VOLUMECHANGE_RSP, type, code);
            mVolume = volume;
            mEarjack = earjack;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = super.toJSON();
            json.put(VOLUME, mVolume);
            json.put(EARJACK, mEarjack);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            super.fromJSON(m);
            JSONObject json = new JSONObject((String) m);
            mVolume = json.getInt(VOLUME);
            mEarjack = json.getBoolean(EARJACK);
        }

    }

    /**
     * Attribute query with no payload beyond its msgId.
     */
    public static final class GetAttrReq extends SAMusicRequestMessage {

        public GetAttrReq() {
            super();
            mMsgId = GET_ATTRIBUTE_REQ;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMsgId);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            // The parsed object is thrown away; parsing only makes malformed input throw
            // JSONException.
            new JSONObject((String) m);
        }
    }

    /**
     * Attribute change request whose four fields are all strings, volume included, unlike the int
     * volume of GetAttrRsp.
     */
    public static final class SetAttrReq extends SAMusicRequestMessage {

        public static final String REPEAT = "repeat";
        public static final String SHUFFLE = "shuffle";
        public static final String MUTE = "mute";
        public static final String VOLUME = "volume";
        private String mRepeat;
        private String mShuffle;
        private String mMute;
        private String mVolume;

        public SetAttrReq() {
            super();
            mMsgId = SET_ATTRIBUTE_REQ;
            // Every field starts as "nochange", so a request built here and serialized without
            // fromJSON asks the peer to change nothing.
            mRepeat = NO_CHANGE;
            mShuffle = NO_CHANGE;
            mMute = NO_CHANGE;
            mVolume = NO_CHANGE;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMsgId);
            json.put(REPEAT, mRepeat);
            json.put(SHUFFLE, mShuffle);
            json.put(MUTE, mMute);
            json.put(VOLUME, mVolume);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            // fromJSON requires all four keys. A message lacking "mute" throws JSONException after
            // repeat and shuffle have already been overwritten, instead of keeping the "nochange"
            // default.
            JSONObject json = new JSONObject((String) m);
            mRepeat = json.getString(REPEAT);
            mShuffle = json.getString(SHUFFLE);
            mMute = json.getString(MUTE);
            mVolume = json.getString(VOLUME);
        }

        /**
         * Only mute and volume have getters; repeat and shuffle are parsed but not exposed.
         */
        public String getMute() {
            return mMute;
        }

        public String getVolume() {
            return mVolume;
        }

    }

    /**
     * Remote control request holding an action string and a status string, both filled by
     * fromJSON.
     */
    public static final class RemoteCtlReq extends SAMusicRequestMessage {

        public static final String ACTION = "action";
        public static final String STATUS = "status";
        private String mAction;
        private String mStatus;

        public RemoteCtlReq() {
            super();
            mMsgId = REMOTE_CONTROL_REQ;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMsgId);
            json.put(ACTION, mAction);
            json.put(STATUS, mStatus);
            return json;
        }

        @Override
        public void fromJSON(Object m) throws JSONException {
            // Both keys are required. The action is stored before the status is read, so a missing
            // status throws with mAction already updated.
            JSONObject json = new JSONObject((String) m);
            mAction = json.getString(ACTION);
            mStatus = json.getString(STATUS);
        }

        public String getAction() {
            return mAction;
        }

        public String getStatus() {
            return mStatus;
        }
    }

}
