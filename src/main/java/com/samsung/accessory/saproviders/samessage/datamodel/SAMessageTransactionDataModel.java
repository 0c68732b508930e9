package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results of the watch's send requests.
 */
public class SAMessageTransactionDataModel {

    /** The outcome of one send: the watch's message id, the phone's, the result and the time. */
    public static class RespondMessageStatusModel implements SAMessageJsonModel {
        private final long mGearMsgId;
        private final long mPhoneMsgId;
        private final int mResult;
        private final String mType;
        private final int mSimId;
        private final long mTime;
        private final String mCorrelationTag;
        private final String mObjectId;

        public RespondMessageStatusModel(long gearMsgId, long phoneMsgId, int result, String type, int simId,
                                         long time, String correlationTag, String objectId) {
            mGearMsgId = gearMsgId;
            mPhoneMsgId = phoneMsgId;
            mResult = result;
            mType = type;
            mSimId = simId;
            mTime = time;
            mCorrelationTag = correlationTag;
            mObjectId = objectId;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put(MSG_ID, "message-send-status-rsp");
            j.put("gearMsgId", mGearMsgId);
            j.put("phoneMsgId", mPhoneMsgId);
            j.put("result", mResult);
            j.put("type", mType);
            j.put("simId", mSimId);
            j.put("time", mTime);
            j.put("correlationTag", mCorrelationTag);
            j.put("objectId", mObjectId);
            return j;
        }
    }
}
