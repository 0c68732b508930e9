package com.samsung.accessory.saproviders.samessage.data;

/**
 * A message sent from another device of the same number (multi-device continuity): the tags
 * that tie the phone's copy to the original.
 */
public class SASendMessageInfo {
    private final long mMsgId;
    private final String mCorrelationId;
    private final String mObjectId;

    public SASendMessageInfo(long msgId, String correlationId, String objectId) {
        mMsgId = msgId;
        mCorrelationId = correlationId;
        mObjectId = objectId;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public String getCorrelationId() {
        return mCorrelationId;
    }

    public String getobjectId() {
        return mObjectId;
    }
}
