package com.samsung.accessory.saproviders.samessage.datamodel;

import com.samsung.accessory.saproviders.samessage.event.SAEvent;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages that tell the watch of new, read, deleted and cleared messages and of the sync state.
 */
public class SAMessageNotiSyncModel {

    private static JSONArray toArray(long[] ids) {
        JSONArray array = new JSONArray();
        if (ids != null) {
            for (long id : ids) {
                array.put(id);
            }
        }
        return array;
    }

    private static JSONArray toArray(List<? extends SAMessageJsonModel> items) throws JSONException {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (SAMessageJsonModel item : items) {
                array.put(item.toJSON());
            }
        }
        return array;
    }

    /** A sender ("sender") or recipient ("number") of a message. */
    public static class PhoneNumberList implements SAMessageJsonModel {
        private final String mNumber;
        private final String mKey;

        public PhoneNumberList(String number, String key) {
            mNumber = number;
            mKey = key;
        }

        public String getMsgNumber() {
            return mNumber;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put(mKey, mNumber == null ? "" : mNumber);
            return j;
        }
    }

    /** An attachment of an MMS or file transfer, sent as a file from the cache folder. */
    public static class AttachmentList implements SAMessageJsonModel {
        private final String mFileName;
        private final String mFilePath;
        private final int mSlideNumber;
        private final String mContentType;
        private final long mMsgId;
        private final int mType;
        private final String mCacheDir;

        public AttachmentList(String fileName, String filePath, int slideNumber, String contentType,
                              long msgId, int type, String cacheDir) {
            mFileName = fileName;
            mFilePath = filePath;
            mSlideNumber = slideNumber;
            mContentType = contentType;
            mMsgId = msgId;
            mType = type;
            mCacheDir = cacheDir;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put("fileName", mFileName);
            j.put("filePath", mFilePath);
            j.put("slideNumber", mSlideNumber);
            j.put("contentType", mContentType);
            j.put("msgId", mMsgId);
            j.put("type", mType);
            j.put("cacheDir", mCacheDir);
            return j;
        }
    }

    /** One slide of an MMS: its layout, image or video, audio and text. */
    public static class SlideList implements SAMessageJsonModel {
        private final SAEvent.SlideDeatils mSlide;

        public SlideList(SAEvent.SlideDeatils slide) {
            mSlide = slide;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put("slideNumber", mSlide.getSlideNumber());
            j.put("layoutType", mSlide.getLayoutType());
            j.put("fileName", mSlide.getFileName());
            j.put("fileType", mSlide.getType());
            j.put("audioName", mSlide.getAudioName());
            j.put("text", mSlide.getText());
            j.put("data", mSlide.getData());
            j.put("dataSize", mSlide.getDataSize());
            return j;
        }
    }

    /** One new message. */
    public static class AlertNotificationItemList implements SAMessageJsonModel {
        private final String mPackage;
        private final SANewMsgItem mItem;
        private final int mRead;
        private final int mDelivery;
        private final boolean mTransaction;
        private final List<PhoneNumberList> mNumbers;
        private final List<AttachmentList> mAttachments;
        private final List<SlideList> mSlides;
        private final boolean mGroup;
        private final String mChatMsgId;
        private final String mStickerId;

        public AlertNotificationItemList(String pkg, SANewMsgItem item, int read, int delivery, boolean transaction,
                                         List<PhoneNumberList> numbers, List<AttachmentList> attachments,
                                         List<SlideList> slides, boolean group, String chatMsgId, String stickerId) {
            mPackage = pkg;
            mItem = item;
            mRead = read;
            mDelivery = delivery;
            mTransaction = transaction;
            mNumbers = numbers;
            mAttachments = attachments;
            mSlides = slides;
            mGroup = group;
            mChatMsgId = chatMsgId;
            mStickerId = stickerId;
        }

        /** A hidden MMS is not sent to the watch. */
        public boolean getHiddenMsg() {
            return mItem.mHidden;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put("package", mPackage);
            j.put("id", mItem.mMsgId);
            j.put("threadId", mItem.mThreadId);
            j.put("boxType", mItem.mBoxType);
            j.put("mmsType", mItem.mMmsType);
            j.put("time", mItem.mDateTime);
            j.put("contactName", mItem.mContactName);
            j.put("subject", mItem.mSubject);
            j.put("text", mItem.mText);
            j.put("simSlot", mItem.mSimSlot);
            j.put("expires", mItem.mExpires);
            j.put("callbackNumber", mItem.mCallbackNumber);
            j.put("read", mRead);
            j.put("delivery", mDelivery);
            j.put("transaction", mTransaction);
            j.put("numberCount", mNumbers == null ? 0 : mNumbers.size());
            j.put("numberList", toArray(mNumbers));
            j.put("attachmentCount", mAttachments == null ? 0 : mAttachments.size());
            j.put("attachmentList", toArray(mAttachments));
            j.put("slideList", toArray(mSlides));
            j.put("isGroup", mGroup);
            if (mChatMsgId != null) {
                j.put("chatMsgId", mChatMsgId);
            }
            j.put("stickerId", mStickerId);
            return j;
        }
    }

    /** A batch of new messages with the phone's notification settings. */
    public static class AlertNotificationItemMessage implements SAMessageJsonModel {
        private final int mCount;
        private final List<AlertNotificationItemList> mList;
        private final boolean mAcquainted;
        private final int mProtocol;
        private final int mNotiStatus;
        private final int mNotiStatusSim2;
        private final String mDefaultPackage;
        private Boolean mGroupMms = null;

        public AlertNotificationItemMessage(int count, List<AlertNotificationItemList> list, boolean acquainted,
                                            int protocol, int notiStatus, int notiStatusSim2, String defaultPackage) {
            mCount = count;
            // the caller clears its list once this is sent
            mList = new ArrayList<AlertNotificationItemList>(list);
            mAcquainted = acquainted;
            mProtocol = protocol;
            mNotiStatus = notiStatus;
            mNotiStatusSim2 = notiStatusSim2;
            mDefaultPackage = defaultPackage;
        }

        public void setGroupMmsEnable(boolean enable) {
            mGroupMms = enable;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put(MSG_ID, "message-alert-notification-ind");
            j.put("count", mCount);
            j.put("list", toArray(mList));
            j.put("acquainted", mAcquainted);
            j.put("protocol", mProtocol);
            j.put("notificationStatus", mNotiStatus);
            j.put("notificationStatusSim2", mNotiStatusSim2);
            j.put("defaultPackage", mDefaultPackage);
            if (mGroupMms != null) {
                j.put("groupMms", mGroupMms.booleanValue());
            }
            return j;
        }
    }

    /** Messages of a kind that were read on the phone. */
    public static class NotificationCheckedParam implements SAMessageJsonModel {
        private final String mPackage;
        private final long[] mIds;

        public NotificationCheckedParam(String pkg, long[] ids) {
            mPackage = pkg;
            mIds = ids;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put("package", mPackage);
            j.put("ids", toArray(mIds));
            return j;
        }
    }

    public static class NotificationCheckedMessage implements SAMessageJsonModel {
        private final NotificationCheckedParam mParam;
        private final boolean mAcquainted;
        private final int mLinkIndex;

        public NotificationCheckedMessage(NotificationCheckedParam param, boolean acquainted, int linkIndex) {
            mParam = param;
            mAcquainted = acquainted;
            mLinkIndex = linkIndex;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put(MSG_ID, "message-notification-checked-ind");
            j.put("param", mParam.toJSON());
            j.put("acquainted", mAcquainted);
            j.put("linkIndex", mLinkIndex);
            return j;
        }
    }

    /** Messages of a kind whose notification was deleted on the phone. */
    public static class NotiDeleteUpdate implements SAMessageJsonModel {
        private final String mPackage;
        private final long[] mIds;
        private final boolean mAcquainted;
        private final int mLinkIndex;

        public NotiDeleteUpdate(String pkg, long[] ids, boolean acquainted, int linkIndex) {
            mPackage = pkg;
            mIds = ids;
            mAcquainted = acquainted;
            mLinkIndex = linkIndex;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put(MSG_ID, "message-notification-delete-ind");
            j.put("package", mPackage);
            j.put("ids", toArray(mIds));
            j.put("acquainted", mAcquainted);
            j.put("linkIndex", mLinkIndex);
            return j;
        }
    }

    /** The phone's notifications were cleared: all of them, or those of one kind. */
    public static class NotiClearUpdate implements SAMessageJsonModel {
        private final boolean mClear;
        private final String mType;

        public NotiClearUpdate(boolean clear) {
            this(clear, null);
        }

        public NotiClearUpdate(boolean clear, String type) {
            mClear = clear;
            mType = type;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put(MSG_ID, "message-notification-clear-ind");
            j.put("clear", mClear);
            if (mType != null) {
                j.put("type", mType);
            }
            return j;
        }
    }

    /** Asks the watch to drop its messages and take them again. */
    public static class ResetMsgReq implements SAMessageJsonModel {
        private final boolean mReset;

        public ResetMsgReq(boolean reset) {
            mReset = reset;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put(MSG_ID, "message-reset-req");
            j.put("reset", mReset);
            return j;
        }
    }

    public static class NotifyReSyncDone implements SAMessageJsonModel {
        private final boolean mDone;

        public NotifyReSyncDone(boolean done) {
            mDone = done;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put(MSG_ID, "message-resync-done-ind");
            j.put("done", mDone);
            return j;
        }
    }

    /** Ids of one kind that are gone from the phone's store. */
    public static class DeletedList implements SAMessageJsonModel {
        private final String mType;
        private final long[] mIds;

        public DeletedList(String type, long[] ids) {
            mType = type;
            mIds = ids;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put("type", mType);
            j.put("ids", toArray(mIds));
            return j;
        }
    }

    public static class DeletedMessageListInd implements SAMessageJsonModel {
        private final List<DeletedList> mLists = new ArrayList<DeletedList>();
        private int mCount;

        public void setDeletedMessageList(DeletedList list) {
            mLists.add(list);
        }

        public int getDeleteMessageListSize() {
            return mLists.size();
        }

        public void setDeletedListCnt(int count) {
            mCount = count;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put(MSG_ID, "message-deleted-list-ind");
            j.put("count", mCount);
            j.put("list", toArray(mLists));
            return j;
        }
    }

    /** Tells the watch that its send request with that id arrived. */
    public static class SmsSendAck implements SAMessageJsonModel {
        private final long mSendId;

        public SmsSendAck(long sendId) {
            mSendId = sendId;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject j = new JSONObject();
            j.put(MSG_ID, "message-send-ack");
            j.put("sendId", mSendId);
            return j;
        }
    }
}
