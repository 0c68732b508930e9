package com.samsung.accessory.saproviders.saemail.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base types of the email messages exchanged with the gear. Each message is one JSON object:
 * "msgId" names it, "seqId" numbers it for the ack, and "param" carries its values.
 */
public class SAEmailJsonDataModel {
    public static final String MSG_ID = "msgId";
    public static final String SEQ_ID = "seqId";
    public static final String PARAM = "param";

    /**
     * A message that can be written as JSON.
     */
    public interface JsonSerializable {
        Object toJSON() throws JSONException;

        /**
         * The text written to the log for this message.
         */
        String getLoggingString() throws JSONException;
    }

    /**
     * A message the gear acknowledges by its seqId. A subclass gives its msgId and its param;
     * null means a message without param.
     */
    public abstract static class Accessory_AckMessage implements JsonSerializable {
        protected long mSeqId;

        protected Accessory_AckMessage() {
        }

        protected Accessory_AckMessage(long seqId) {
            mSeqId = seqId;
        }

        public long getSeqId() {
            return mSeqId;
        }

        protected abstract String getMsgId();

        protected Object getParam() throws JSONException {
            return null;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, getMsgId());
            obj.put(SEQ_ID, mSeqId);
            Object param = getParam();
            if (param != null) {
                obj.put(PARAM, param);
            }
            return obj;
        }

        @Override
        public String getLoggingString() throws JSONException {
            return toJSON().toString();
        }

        /**
         * Reads the seqId of a received message; a subclass reads its param too.
         */
        public void fromJSON(Object data) throws JSONException {
            JSONObject obj = new JSONObject((String) data);
            mSeqId = obj.optLong(SEQ_ID);
            readParam(obj.optJSONObject(PARAM));
        }

        protected void readParam(JSONObject param) throws JSONException {
        }
    }

    /**
     * Data that arrived from a peer on a channel.
     */
    public static class MessageStruct {
        public final String mConnectedPeerId;
        public final long mChannelId;
        public final String mData;

        public MessageStruct(String connectedPeerId, long channelId, String data) {
            mConnectedPeerId = connectedPeerId;
            mChannelId = channelId;
            mData = data;
        }
    }

    /**
     * Told whether a queued write reached the peer.
     */
    public interface SendFinishedListener {
        void onFinished(boolean isSuccess);
    }

    /**
     * Data to write to a peer, with the listener told when the write is done.
     */
    public static class SendMessageStruct extends MessageStruct {
        public final SendFinishedListener mSendFinishedListener;

        public SendMessageStruct(String connectedPeerId, long channelId, String data, SendFinishedListener listener) {
            super(connectedPeerId, channelId, data);
            mSendFinishedListener = listener;
        }
    }
}
