/*
 * Extends the base message fields with what is needed to present a new message. The copy
 * constructor takes over the base fields, and the event classes fill the rest from database rows.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.net.Uri;

import java.util.ArrayList;

public class SANewMsgItem extends SAMsgItem {
    public long mThreadId;
    public String mAddress;
    public ArrayList<String> mAddresses = null;
    public String mContactName;
    public String mText;
    public String mSubject;
    public String mImageName = null;
    public Uri mImageUri = null;
    public int mAttachedCount;
    /**
     * -1 means no sim slot was read.
     */
    public int mSimSlot = -1;
    public String mSimImsi;
    public int mServiceCategory;
    public long mExpires;
    /**
     * -1 unless set elsewhere.
     */
    public long mGroupId = -1;
    public boolean mHidden = false;
    public ArrayList<SAEvent.FilePathDetails> mFilePathDetails;
    public String mMessageId = null;
    public String mTransactionId = null;
    public int mDNStatus = 0;
    public String mImdnId = null;
    public String mCorrelationTag;
    public String mObjectId;
    public String mContentLocation = null;
    public int mTotalEncodedDataSize = 0;
    public String mCallbackNumber;

    public ArrayList<SAEvent.SlideDeatils> mSlideDetails;

    /**
     * 0 unless an MMS id was found by IMDN id.
     */
    public long mRcsPduId = 0;

    public SANewMsgItem() {

    }

    /**
     * Copies the eight base fields; every other field keeps its declared default.
     */
    public SANewMsgItem(SAMsgItem msgItem) {
        mType = msgItem.mType;
        mTokenId = msgItem.mTokenId;
        mMsgId = msgItem.mMsgId;
        mMmsType = msgItem.mMmsType;
        mRead = msgItem.mRead;
        mProtocol = msgItem.mProtocol;
        mDateTime = msgItem.mDateTime;
        mBoxType = msgItem.mBoxType;
    }
}
