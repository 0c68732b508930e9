package com.samsung.accessory.saproviders.samessage.data;

/**
 * One message as stored either in the phone's message store or in the accessory event table,
 * with the fields SASyncMsg compares to tell whether the two stores still describe the same item.
 */
public class SAMessageData {
    private final long mId;
    private final int mBoxType;
    private final String mAddress;
    private final long mDate;
    private final String mMessageId;

    public SAMessageData(long id, int boxType, String address, long date, String messageId) {
        mId = id;
        mBoxType = boxType;
        mAddress = address;
        mDate = date;
        mMessageId = messageId;
    }

    public long getId() {
        return mId;
    }

    public int getBoxType() {
        return mBoxType;
    }

    public String getAddress() {
        return mAddress;
    }

    public long getDate() {
        return mDate;
    }

    public String getMessageId() {
        return mMessageId;
    }
}
