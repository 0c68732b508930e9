/*
 * Holds the base fields of a message event, which SANewMsgItem copies.
 */
package com.samsung.accessory.saproviders.samessage.event;

public class SAMsgItem {
    public int mType;
    public String mTokenId;

    public long mMsgId;
    public int mMmsType;
    public int mRead;
    public int mProtocol;
    public long mDateTime;
    public int mBoxType;
}
