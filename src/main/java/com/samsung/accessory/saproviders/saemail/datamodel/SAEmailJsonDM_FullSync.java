package com.samsung.accessory.saproviders.saemail.datamodel;

import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel.Accessory_AckMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages of the full sync: the mails of an account with their bodies, images and
 * attachments, the states of the mails the gear holds, and the requests around them.
 */
public class SAEmailJsonDM_FullSync {

    private static JSONArray toArray(List<? extends Object> items) throws JSONException {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof ImageDataList) {
                    array.put(((ImageDataList) item).toJSON());
                } else if (item instanceof EmailItem) {
                    array.put(((EmailItem) item).toJSON());
                } else if (item instanceof AttachDataList) {
                    array.put(((AttachDataList) item).toJSON());
                } else if (item instanceof EmailState) {
                    array.put(((EmailState) item).toJSON());
                } else {
                    array.put(JSONObject.wrap(item));
                }
            }
        }
        return array;
    }

    private static Object orNull(Object value) {
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * One inline image of a mail, its content given as text.
     */
    public static class ImageDataList {
        private String mContentData;
        private String mContentId;
        private String mContentName;
        private long mContentSize;
        private String mContentType;

        public void setContentData(String contentData) {
            mContentData = contentData;
        }

        public void setContentId(String contentId) {
            mContentId = contentId;
        }

        public void setContentName(String contentName) {
            mContentName = contentName;
        }

        public void setContentSize(long contentSize) {
            mContentSize = contentSize;
        }

        public void setContentType(String contentType) {
            mContentType = contentType;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("contentId", orNull(mContentId));
            obj.put("contentName", orNull(mContentName));
            obj.put("contentType", orNull(mContentType));
            obj.put("contentSize", mContentSize);
            obj.put("contentData", orNull(mContentData));
            return obj;
        }
    }

    /**
     * One mail as the gear shows it. The agent fills the fields from the email app's tables.
     */
    public static class EmailItem {
        public int m_item_db_id;
        public int m_account_id;
        public String m_main_text;
        public String m_email_address;
        public long m_date_time;
        public boolean m_is_read;
        public int m_favorite;
        public int m_irm;
        public boolean m_is_sms;
        public String toList;
        public String ccList;
        public int body_position = -1;
        public String plain_text;
        public String html_text;
        public int m_attached_num;
        public String m_photo;
        public String m_device_launch;
        public String m_accessory_launch;
        public boolean m_has_image;
        public boolean m_type_distinguish;
        public boolean m_is_multiple_recipients;
        public JSONArray m_numberlist;
        public String m_text_message;
        public String m_contact_name;
        public ArrayList<ImageDataList> m_imagelist;
        public ArrayList<AttachDataList> m_attachslist;
        public JSONArray m_to_list_array;
        public JSONArray m_cc_list_array;
        public String m_account_name;
        public String m_display_name;
        public boolean m_is_eas;
        public boolean m_is_itpolicy;
        public int m_alert_type;

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("itemId", m_item_db_id);
            obj.put("accountId", m_account_id);
            obj.put("subject", orNull(m_main_text));
            obj.put("from", orNull(m_email_address));
            obj.put("dateTime", m_date_time);
            obj.put("isRead", m_is_read);
            obj.put("favorite", m_favorite);
            obj.put("irm", m_irm);
            obj.put("isSms", m_is_sms);
            obj.put("attachedNum", m_attached_num);
            obj.put("photo", orNull(m_photo));
            obj.put("deviceLaunch", orNull(m_device_launch));
            obj.put("accessoryLaunch", orNull(m_accessory_launch));
            obj.put("hasImage", m_has_image);
            obj.put("typeDistinguish", m_type_distinguish);
            obj.put("isMultipleRecipients", m_is_multiple_recipients);
            obj.put("numberList", m_numberlist == null ? new JSONArray() : m_numberlist);
            obj.put("textMessage", orNull(m_text_message));
            obj.put("contactName", orNull(m_contact_name));
            obj.put("imageList", toArray(m_imagelist));
            obj.put("attachList", toArray(m_attachslist));
            obj.put("toList", m_to_list_array == null ? new JSONArray() : m_to_list_array);
            obj.put("ccList", m_cc_list_array == null ? new JSONArray() : m_cc_list_array);
            obj.put("accountName", orNull(m_account_name));
            obj.put("displayName", orNull(m_display_name));
            obj.put("isEas", m_is_eas);
            obj.put("isItPolicy", m_is_itpolicy);
            obj.put("alertType", m_alert_type);
            return obj;
        }
    }

    /**
     * The mails of one account, sent as a new-mail indication or as the answer to the gear's
     * fetch request: msgId says which.
     */
    public static class EmailReceivedIndAndFetchedMailsResMessage extends Accessory_AckMessage {
        private final String mMsgId;
        private final ArrayList<EmailItem> mEmailList;
        private final boolean mIsNotiEnabled;

        public EmailReceivedIndAndFetchedMailsResMessage(String msgId, ArrayList<EmailItem> emailList, long seqId,
                boolean isNotiEnabled) {
            super(seqId);
            mMsgId = msgId;
            mEmailList = emailList;
            mIsNotiEnabled = isNotiEnabled;
        }

        @Override
        protected String getMsgId() {
            return mMsgId;
        }

        @Override
        protected Object getParam() throws JSONException {
            JSONObject param = new JSONObject();
            param.put("isNotiEnabled", mIsNotiEnabled);
            param.put("emailList", toArray(mEmailList));
            return param;
        }
    }

    /**
     * The accounts whose notifications are on, and whether the email app was launched.
     */
    public static class EmailNotiIndMessage extends Accessory_AckMessage {
        private final ArrayList<Integer> mOnAccounts;
        private final boolean mIsLaunched;

        public EmailNotiIndMessage(long seqId, ArrayList<Integer> onAccounts, boolean isLaunched) {
            super(seqId);
            mOnAccounts = onAccounts;
            mIsLaunched = isLaunched;
        }

        @Override
        protected String getMsgId() {
            return "email-noti-ind";
        }

        @Override
        protected Object getParam() throws JSONException {
            JSONObject param = new JSONObject();
            param.put("accountIds", toArray(mOnAccounts));
            param.put("isLaunched", mIsLaunched);
            return param;
        }
    }

    /**
     * Asks the gear for the latest mail time it holds per account.
     */
    public static class LatestTimeStmapRequestMessage extends Accessory_AckMessage {
        private final int mAccountIdLaunched;
        private final boolean mIsScreenOff;
        private final boolean mIsInitialSync;

        public LatestTimeStmapRequestMessage(long seqId, int accountIdLaunched, boolean isScreenOff,
                boolean isInitialSync) {
            super(seqId);
            mAccountIdLaunched = accountIdLaunched;
            mIsScreenOff = isScreenOff;
            mIsInitialSync = isInitialSync;
        }

        @Override
        protected String getMsgId() {
            return "email-latest-timestamp-req";
        }

        @Override
        protected Object getParam() throws JSONException {
            JSONObject param = new JSONObject();
            param.put("accountId", mAccountIdLaunched);
            param.put("isScreenOff", mIsScreenOff);
            param.put("isInitialSync", mIsInitialSync);
            return param;
        }
    }

    /**
     * Sync of one account was turned off: the gear's request or the phone's answer, as msgId says.
     */
    public static class EmailSyncOffMessage extends Accessory_AckMessage {
        private final int mAccountId;
        private final String mMsgId;

        public EmailSyncOffMessage(long seqId, int accountId, String msgId) {
            super(seqId);
            mAccountId = accountId;
            mMsgId = msgId;
        }

        @Override
        protected String getMsgId() {
            return mMsgId;
        }

        @Override
        public Object toJSON() throws JSONException {
            // The gear reads the account id at the root, as in its own sync-off messages.
            JSONObject obj = (JSONObject) super.toJSON();
            obj.put("accountId", mAccountId);
            return obj;
        }
    }

    /**
     * One attachment of a mail, as the email app's attachment table holds it.
     */
    public static class AttachDataList {
        public long m_attach_id;
        public String m_file_name;
        public String m_mime_type;
        public long m_size;

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("attachmentId", m_attach_id);
            obj.put("fileName", orNull(m_file_name));
            obj.put("mimeType", orNull(m_mime_type));
            obj.put("size", m_size);
            return obj;
        }
    }

    /**
     * The state of one mail the gear holds: read, flag and IRM.
     */
    public static class EmailState {
        public int m_item_db_id;
        public boolean m_is_read;
        public int m_favorite;
        public int m_irm;

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("itemId", m_item_db_id);
            obj.put("isRead", m_is_read);
            obj.put("favorite", m_favorite);
            obj.put("irm", m_irm);
            return obj;
        }
    }

    /**
     * The states of one account's mails from opCode (the gear's latest time) back; status is the
     * account id.
     */
    public static class EmailExistStateIndMessage extends Accessory_AckMessage {
        private final ArrayList<EmailState> mStates;
        private final long mOpCode;
        private final int mStatus;

        public EmailExistStateIndMessage(long seqId, ArrayList<EmailState> states, long opCode, int status) {
            super(seqId);
            mStates = states;
            mOpCode = opCode;
            mStatus = status;
        }

        @Override
        protected String getMsgId() {
            return "email-exist-state-ind";
        }

        @Override
        protected Object getParam() throws JSONException {
            JSONObject param = new JSONObject();
            param.put("opCode", mOpCode);
            param.put("status", mStatus);
            param.put("stateList", toArray(mStates));
            return param;
        }
    }
}
