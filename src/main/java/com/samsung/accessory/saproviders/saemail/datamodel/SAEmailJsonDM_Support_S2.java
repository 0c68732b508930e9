package com.samsung.accessory.saproviders.saemail.datamodel;

import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel.Accessory_AckMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages for gears that keep their own copy of the mail states: the state sync and the checked
 * notifications.
 */
public class SAEmailJsonDM_Support_S2 {

    /**
     * A set of mail ids.
     */
    public static class MessageItemParam {
        private final JSONArray mMsgIds;

        public MessageItemParam(JSONArray msgIds) {
            mMsgIds = msgIds;
        }

        public JSONArray toJSON() {
            return mMsgIds;
        }
    }

    /**
     * The mail ids by state: read, unread, flagged, new, flight-read, deleted and remote-wiped.
     */
    public static class StateSyncMessageParam {
        private final MessageItemParam mRead;
        private final MessageItemParam mUnread;
        private final MessageItemParam mFlagStatus2;
        private final MessageItemParam mNew;
        private final MessageItemParam mFlightRead;
        private final MessageItemParam mDeleted;
        private final MessageItemParam mRemoteWipe;

        public StateSyncMessageParam(MessageItemParam read, MessageItemParam unread, MessageItemParam flagStatus2,
                MessageItemParam newMsg, MessageItemParam flightRead, MessageItemParam deleted,
                MessageItemParam remoteWipe) {
            mRead = read;
            mUnread = unread;
            mFlagStatus2 = flagStatus2;
            mNew = newMsg;
            mFlightRead = flightRead;
            mDeleted = deleted;
            mRemoteWipe = remoteWipe;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("read", mRead.toJSON());
            obj.put("unread", mUnread.toJSON());
            obj.put("flagStatus2", mFlagStatus2.toJSON());
            obj.put("new", mNew.toJSON());
            obj.put("flightRead", mFlightRead.toJSON());
            obj.put("deleted", mDeleted.toJSON());
            obj.put("remoteWipe", mRemoteWipe.toJSON());
            return obj;
        }
    }

    public static class StateSyncMessage extends Accessory_AckMessage {
        private final StateSyncMessageParam mParam;

        public StateSyncMessage(StateSyncMessageParam param, long seqId) {
            super(seqId);
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return "email-mail-state-ind";
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }

    /**
     * Notifications of a package that were checked (or cleared) on the phone.
     */
    public static class NotificationCheckedParam {
        private final String mPkgName;
        private final int[] mNotificationIds;
        private final int mItemDbId;
        private final boolean mIsChecked;
        private final boolean mIsAck;

        public NotificationCheckedParam(String pkgName, int[] notificationIds, int itemDbId, boolean isChecked,
                boolean isAck) {
            mPkgName = pkgName;
            mNotificationIds = notificationIds;
            mItemDbId = itemDbId;
            mIsChecked = isChecked;
            mIsAck = isAck;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("pkgName", mPkgName == null ? JSONObject.NULL : mPkgName);
            JSONArray ids = new JSONArray();
            if (mNotificationIds != null) {
                for (int id : mNotificationIds) {
                    ids.put(id);
                }
            }
            obj.put("notificationId", ids);
            obj.put("itemId", mItemDbId);
            obj.put("isChecked", mIsChecked);
            obj.put("isAck", mIsAck);
            return obj;
        }
    }

    public static class NotificationCheckedMessage extends Accessory_AckMessage {
        private final NotificationCheckedParam mParam;

        public NotificationCheckedMessage(NotificationCheckedParam param, long seqId) {
            super(seqId);
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return "email-checked-ind";
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }
}
