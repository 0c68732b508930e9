/*
 * Parses a music-transfer send request from a JSON string and writes its track list back out.
 * fromJSON rebuilds the track list from the required "list" array and then reads each optional
 * field in its own try block, so a missing field only logs an error and falls back to a default.
 * The getters expose the parsed values. isSendable and getExceedStorageLimit turn the raw result
 * and storage-limit strings into booleans. The track list is only created by fromJSON, so toJSON
 * expects fromJSON to have run first.
 */
package com.samsung.accessory.goproviders.samusictransfer.json;

import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicTransferSendRequestMessage extends SAMusicTransferMessage {
    public static final String RESULT_RETRY = "retry";
    public static final String SEND_DELAY = "sendDelay";
    private static final String TAG = SAMusicTransferSendRequestMessage.class
            .getSimpleName();
    private static final String LIST = "list";
    private static final String RESULT = "result";
    private static final String RESULT_SUCCESS = "success";
    private static final String FAILED_COUNT = "failedCount";
    private static final String TOTAL_COUNT = "totalCount";
    private static final String SEND_INDEX = "sendIndex";
    private static final String UNIQUE_ID = "uniqueId";
    private static final String EXCEED_STORAGE_LIMIT = "exceedStorageLimit";
    private long mUniqueId;
    private int mTotalCount;
    private int mSendIndex;
    private String mResult;
    /**
     * Holds JSONTrack objects built by fromJSON, in the same order as the entries of the incoming
     * "list" array.
     */
    private List<MessageUtils.JSONTrack> marTrack;
    private int mFailedCount;
    /**
     * Kept as the raw string from the message and compared against "true" only when
     * getExceedStorageLimit is called.
     */
    private String mExceedStorageLimit;
    private long mSendDelayMillis;

    public SAMusicTransferSendRequestMessage() {
        super();
        mMsgId = "musictransfer-send-req";
    }

    public SAMusicTransferSendRequestMessage(String msgId) {
        super();
        mMsgId = msgId;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMsgId);

        JSONArray trackArray = new JSONArray();
        for (MessageUtils.JSONTrack jsonTrack : marTrack) {
            JSONObject track = jsonTrack.toJSON();
            trackArray.put(track);
        }
        json.put(LIST, trackArray);

        return json;
    }

    @Override
    public void fromJSON(Object obj) throws JSONException {
        // The argument must be a JSON string; any other type fails the cast.
        String jsonStr = (String) obj;
        JSONObject json = new JSONObject(jsonStr);
        // "list" is the only required field. If it is missing, the JSONException escapes before
        // any other field is assigned.
        JSONArray jsonArray = json.getJSONArray(LIST);

        marTrack = new ArrayList<MessageUtils.JSONTrack>();
        for (int i = 0; i < jsonArray.length(); i++) {
            MessageUtils.JSONTrack jsonTrack = new MessageUtils.JSONTrack();
            JSONObject track = jsonArray.getJSONObject(i);

            jsonTrack.fromJSON(track);
            marTrack.add(jsonTrack);
        }

        try {
            mTotalCount = json.getInt(TOTAL_COUNT);
        } catch (JSONException e) {
            iLog.e(TAG, "mTotal exception");
            // Falls back to the number of tracks actually received. For example, a message with
            // three tracks and no totalCount gives a total of 3.
            mTotalCount = jsonArray.length();
        }

        try {
            mSendIndex = json.getInt(SEND_INDEX);
        } catch (JSONException e) {
            iLog.e(TAG, "mSendIndex exception");
            mSendIndex = 0;
        }

        try {
            mUniqueId = json.getLong(UNIQUE_ID);
        } catch (JSONException e) {
            iLog.e(TAG, "mUniqueId exception");
            mUniqueId = 0;
        }

        try {
            mResult = json.getString(RESULT);
        } catch (JSONException e) {
            iLog.e(TAG, "mResult exception");
            // A missing result counts as success, so isSendable returns true for such messages.
            mResult = SAMusicTransferSendRequestMessage.RESULT_SUCCESS;
        }

        try {
            mFailedCount = json.getInt(FAILED_COUNT);
        } catch (JSONException e) {
            iLog.e(TAG, "mFailedCount exception");
            mFailedCount = 0;
        }

        try {
            mExceedStorageLimit = json.getString(EXCEED_STORAGE_LIMIT);
        } catch (JSONException e) {
            iLog.e(TAG, "mExceedStorageLimit exception");
            mExceedStorageLimit = "false";
        }

        try {
            // The delay is read as an int and widened into the long field, and it defaults to no
            // delay.
            mSendDelayMillis = json.getInt(SEND_DELAY);
        } catch (JSONException e) {
            iLog.e(TAG, "mSendDelay exception");
            mSendDelayMillis = 0;
        }
    }

    public long getUniqueId() {
        return mUniqueId;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int getSendIndex() {
        return mSendIndex;
    }

    public List<MessageUtils.JSONTrack> getList() {
        return marTrack;
    }

    public String getResult() {
        return mResult;
    }

    public boolean isSendable() {
        // Only "success" and "retry" allow sending; any other result string, including one
        // differing only in case, returns false.
        return mResult.equals(RESULT_SUCCESS) ||
                mResult.equals(RESULT_RETRY);
    }

    public int getFailedCount() {
        return mFailedCount;
    }

    public boolean getExceedStorageLimit() {
        // Exact, case-sensitive match: only the string "true" yields true, and the default "false"
        // yields false.
        return mExceedStorageLimit.equals("true");
    }

    public long getSendDelayMillis() {
        return mSendDelayMillis;
    }
}
