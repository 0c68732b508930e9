package com.samsung.accessory.saproviders.saemail.datamodel;

import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync.ImageDataList;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel.Accessory_AckMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests and answers between the gear and the phone: init sync, launch, IT policy, mail
 * bodies, recipients, replies, sends, attachments and inline images.
 */
public class SAEmailJsonDM_GearAndDevice {

    /**
     * What the phone offers at init: ack support, whether the email app can go back, the
     * accounts, and the features the email app supports (when it names any).
     */
    public static class InitSyncMessageParam {
        private final boolean mIsAckSupport;
        private final boolean mCanBack;
        private final JSONArray mAccounts;
        private final JSONArray mSupports;

        public InitSyncMessageParam(boolean isAckSupport, boolean canBack, JSONArray accounts) {
            this(isAckSupport, canBack, accounts, null);
        }

        public InitSyncMessageParam(boolean isAckSupport, boolean canBack, JSONArray accounts, JSONArray supports) {
            mIsAckSupport = isAckSupport;
            mCanBack = canBack;
            mAccounts = accounts;
            mSupports = supports;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("isAckSupport", mIsAckSupport);
            obj.put("canBack", mCanBack);
            obj.put("accountList", mAccounts);
            if (mSupports != null) {
                obj.put("supports", mSupports);
            }
            return obj;
        }
    }

    /**
     * The init message, as an answer (email-init-res) or as the phone's own request
     * (email-init-req).
     */
    public static class InitSyncMessage extends Accessory_AckMessage {
        private final String mMsgId;
        private final InitSyncMessageParam mParam;

        public InitSyncMessage(String msgId, InitSyncMessageParam param, long seqId) {
            super(seqId);
            mMsgId = msgId;
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return mMsgId;
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }

    /**
     * The package the gear asks the phone to open.
     */
    public static class EmailLaunchReqMessageParam {
        private String mPkgName = "";

        public String getPkgName() {
            return mPkgName;
        }

        void fromJSON(JSONObject param) {
            mPkgName = param.optString("pkgName", "");
        }
    }

    public static class EmailLaunchReqMessage extends Accessory_AckMessage {
        private final EmailLaunchReqMessageParam mParam = new EmailLaunchReqMessageParam();

        @Override
        protected String getMsgId() {
            return "email-launch-req";
        }

        @Override
        protected void readParam(JSONObject param) {
            if (param != null) {
                mParam.fromJSON(param);
            }
        }

        public Object getMsgLaunchParam() {
            return mParam;
        }
    }

    /**
     * The answer to a launch request: 1 when the phone opened the screen, 0 when it had nothing
     * to open.
     */
    public static class EmailLaunchRspMessage extends Accessory_AckMessage {
        private final int mResult;

        public EmailLaunchRspMessage(int result) {
            mResult = result;
        }

        @Override
        protected String getMsgId() {
            return "email-launch-rsp";
        }

        @Override
        protected Object getParam() throws JSONException {
            return new JSONObject().put("result", mResult);
        }
    }

    /**
     * The IT policy of one EAS account.
     */
    public static class ITPolicyIndMessageParam {
        private final int mAccountId;
        private final JSONObject mPolicies;

        public ITPolicyIndMessageParam(int accountId, JSONObject policies) {
            mAccountId = accountId;
            mPolicies = policies;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("accountId", mAccountId);
            obj.put("policy", mPolicies == null ? new JSONObject() : mPolicies);
            return obj;
        }
    }

    public static class ITPolicyIndMessage extends Accessory_AckMessage {
        private final List<ITPolicyIndMessageParam> mParams;

        public ITPolicyIndMessage(long seqId, List<ITPolicyIndMessageParam> params) {
            super(seqId);
            mParams = params;
        }

        @Override
        protected String getMsgId() {
            return "email-policy-ind";
        }

        @Override
        protected Object getParam() throws JSONException {
            JSONArray list = new JSONArray();
            for (ITPolicyIndMessageParam param : mParams) {
                list.put(param.toJSON());
            }
            return new JSONObject().put("policyList", list);
        }
    }

    /**
     * The next part of a long mail body, with its inline images, answering the gear's more request.
     */
    public static class MoreoverReqMessageParam {
        private final String mAccountId;
        private final String mText;
        private final long mOriginalMsgId;
        private final ArrayList<ImageDataList> mImageDataList;

        public MoreoverReqMessageParam(String accountId, String text, long originalMsgId, ArrayList<ImageDataList> imageDataList) {
            mAccountId = accountId;
            mText = text;
            mOriginalMsgId = originalMsgId;
            mImageDataList = imageDataList;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("account-id", mAccountId == null ? JSONObject.NULL : mAccountId);
            obj.put("text", mText == null ? JSONObject.NULL : mText);
            obj.put("original-msg-id", mOriginalMsgId);
            JSONArray images = new JSONArray();
            if (mImageDataList != null) {
                for (ImageDataList image : mImageDataList) {
                    images.put(image.toJSON());
                }
            }
            obj.put("imageList", images);
            return obj;
        }
    }

    public static class MoreoverReqMessage extends Accessory_AckMessage {
        private final MoreoverReqMessageParam mParam;

        public MoreoverReqMessage(MoreoverReqMessageParam param, long seqId) {
            super(seqId);
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return "email-moreover-res";
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }

    /**
     * Whether a mail still exists on the phone, with its IRM flag.
     */
    public static class MultiMsgResponseParam {
        private final boolean mIsDeleted;
        private final int mIrmFlag;
        private final long mOriginalMsgId;

        public MultiMsgResponseParam(boolean isDeleted, int irmFlag, long originalMsgId) {
            mIsDeleted = isDeleted;
            mIrmFlag = irmFlag;
            mOriginalMsgId = originalMsgId;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("isDeleted", mIsDeleted);
            obj.put("irmFlag", mIrmFlag);
            obj.put("originalMsgId", mOriginalMsgId);
            return obj;
        }
    }

    public static class MultiMsgResponseMessage extends Accessory_AckMessage {
        private final MultiMsgResponseParam mParam;

        public MultiMsgResponseMessage(MultiMsgResponseParam param, long seqId) {
            super(seqId);
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return "email-multi-res";
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }

    /**
     * The IRM licence flag of a mail.
     */
    public static class IRMMessageParam {
        private final int mIrmFlag;
        private final long mOriginalMsgId;

        public IRMMessageParam(int irmFlag, long originalMsgId) {
            mIrmFlag = irmFlag;
            mOriginalMsgId = originalMsgId;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("irmFlag", mIrmFlag);
            obj.put("originalMsgId", mOriginalMsgId);
            return obj;
        }
    }

    public static class IRMMessage extends Accessory_AckMessage {
        private final IRMMessageParam mParam;

        public IRMMessage(IRMMessageParam param, long seqId) {
            super(seqId);
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return "email-irm-res";
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }

    /**
     * The answer to the gear's question about the original mail of a reply.
     */
    public static class OriginalMsgResponseParam {
        private final boolean mIsExist;
        private final long mOriginalMsgId;

        public OriginalMsgResponseParam(boolean isExist, long originalMsgId) {
            mIsExist = isExist;
            mOriginalMsgId = originalMsgId;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("isExist", mIsExist);
            obj.put("original-msg-id", mOriginalMsgId);
            return obj;
        }
    }

    public static class OriginalMsgResponseMessage extends Accessory_AckMessage {
        private final OriginalMsgResponseParam mParam;

        public OriginalMsgResponseMessage(OriginalMsgResponseParam param, long seqId) {
            super(seqId);
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return "email-originalmsg-res";
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }

    /**
     * The To and Cc recipients of a mail.
     */
    public static class RecipientsResponseMessageParam {
        private final JSONArray mToList;
        private final JSONArray mCcList;
        private final long mOriginalMsgId;

        public RecipientsResponseMessageParam(JSONArray toList, JSONArray ccList, long originalMsgId) {
            mToList = toList;
            mCcList = ccList;
            mOriginalMsgId = originalMsgId;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("toList", mToList == null ? JSONObject.NULL : mToList);
            obj.put("ccList", mCcList == null ? JSONObject.NULL : mCcList);
            obj.put("original-msg-id", mOriginalMsgId);
            return obj;
        }
    }

    public static class RecipientsResponseMessage extends Accessory_AckMessage {
        private final RecipientsResponseMessageParam mParam;

        public RecipientsResponseMessage(RecipientsResponseMessageParam param, long seqId) {
            super(seqId);
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return "email-recipients-res";
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }

    /**
     * The email app sent the gear's reply.
     */
    public static class ReplyResponseMessageParam {
        private final String mAccountAddress;
        private final long mOriginalMsgId;

        public ReplyResponseMessageParam(String accountAddress, long originalMsgId) {
            mAccountAddress = accountAddress;
            mOriginalMsgId = originalMsgId;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("account-id", mAccountAddress == null ? JSONObject.NULL : mAccountAddress);
            obj.put("original-msg-id", mOriginalMsgId);
            return obj;
        }
    }

    public static class ReplyResponseMessage extends Accessory_AckMessage {
        private final ReplyResponseMessageParam mParam;

        public ReplyResponseMessage(ReplyResponseMessageParam param, long seqId) {
            super(seqId);
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return "email-reply-res";
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }

    /**
     * The result of a mail the gear asked the email app to send.
     */
    public static class SendResponseMessageParam {
        private final String mAction;
        private final Boolean mIsSuccess;
        private final String mAccountAddress;
        private final long mOriginalMsgId;

        public SendResponseMessageParam(String action, Boolean isSuccess, String accountAddress, long originalMsgId) {
            mAction = action;
            mIsSuccess = isSuccess;
            mAccountAddress = accountAddress;
            mOriginalMsgId = originalMsgId;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("action", mAction == null ? JSONObject.NULL : mAction);
            obj.put("result", mIsSuccess == null ? JSONObject.NULL : mIsSuccess);
            obj.put("account-id", mAccountAddress == null ? JSONObject.NULL : mAccountAddress);
            obj.put("original-msg-id", mOriginalMsgId);
            return obj;
        }
    }

    public static class SendResponseMessage extends Accessory_AckMessage {
        private final SendResponseMessageParam mParam;

        public SendResponseMessage(SendResponseMessageParam param, long seqId) {
            super(seqId);
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return "email-send-res";
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }

    /**
     * A downloaded attachment, sent to the gear as a file, with the account's attachment policies.
     */
    public static class EmailAttachmentDownloadResMessageParam {
        private final long mAttachmentId;
        private final long mOriginalMsgId;
        private final String mFilePath;
        private final boolean mIsImmediate;
        private final JSONObject mAttPolicies;

        public EmailAttachmentDownloadResMessageParam(long attachmentId, long originalMsgId, String filePath, boolean isImmediate, JSONObject attPolicies) {
            mAttachmentId = attachmentId;
            mOriginalMsgId = originalMsgId;
            mFilePath = filePath;
            mIsImmediate = isImmediate;
            mAttPolicies = attPolicies;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("attachmentId", mAttachmentId);
            obj.put("originalMsgId", mOriginalMsgId);
            obj.put("filePath", mFilePath == null ? JSONObject.NULL : mFilePath);
            obj.put("isImmediate", mIsImmediate);
            obj.put("attPolicies", mAttPolicies == null ? JSONObject.NULL : mAttPolicies);
            return obj;
        }
    }

    public static class EmailAttachmentDownloadResMessage extends Accessory_AckMessage {
        private final EmailAttachmentDownloadResMessageParam mParam;

        public EmailAttachmentDownloadResMessage(EmailAttachmentDownloadResMessageParam param, long seqId) {
            super(seqId);
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return "email-attachment-download-res";
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }

    /**
     * Whether an attachment is already downloaded on the phone.
     */
    public static class EmailAttachmentCheckResMessageParam {
        private final long mAttachmentId;
        private final long mOriginalMsgId;
        private final boolean mIsExist;

        public EmailAttachmentCheckResMessageParam(long attachmentId, long originalMsgId, boolean isExist) {
            mAttachmentId = attachmentId;
            mOriginalMsgId = originalMsgId;
            mIsExist = isExist;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("attachmentId", mAttachmentId);
            obj.put("originalMsgId", mOriginalMsgId);
            obj.put("isExist", mIsExist);
            return obj;
        }
    }

    public static class EmailAttachmentCheckResMessage extends Accessory_AckMessage {
        private final EmailAttachmentCheckResMessageParam mParam;

        public EmailAttachmentCheckResMessage(EmailAttachmentCheckResMessageParam param, long seqId) {
            super(seqId);
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return "email-attachment-check-res";
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }

    /**
     * The inline images of a mail.
     */
    public static class InlineImageDownloadResMessageParam {
        private final long mOriginalMsgId;
        private final ArrayList<ImageDataList> mImageDataList;

        public InlineImageDownloadResMessageParam(long originalMsgId, ArrayList<ImageDataList> imageDataList) {
            mOriginalMsgId = originalMsgId;
            mImageDataList = imageDataList;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("originalMsgId", mOriginalMsgId);
            JSONArray images = new JSONArray();
            if (mImageDataList != null) {
                for (ImageDataList image : mImageDataList) {
                    images.put(image.toJSON());
                }
            }
            obj.put("imageList", images);
            return obj;
        }
    }

    public static class InlineImageDownloadResMessage extends Accessory_AckMessage {
        private final InlineImageDownloadResMessageParam mParam;

        public InlineImageDownloadResMessage(InlineImageDownloadResMessageParam param, long seqId) {
            super(seqId);
            mParam = param;
        }

        @Override
        protected String getMsgId() {
            return "email-inline-image-download-res";
        }

        @Override
        protected Object getParam() throws JSONException {
            return mParam.toJSON();
        }
    }

    /**
     * The gear asks whether an attachment is on the phone.
     */
    public static class EmailAttachmentCheckReqMessageParam {
        private long mAttachmentId;
        private long mOriginalMsgId;

        public long getAttachmentId() {
            return mAttachmentId;
        }

        public long getOriginalMsgId() {
            return mOriginalMsgId;
        }

        void fromJSON(JSONObject param) {
            mAttachmentId = param.optLong("attachmentId");
            mOriginalMsgId = param.optLong("originalMsgId");
        }
    }

    public static class EmailAttachmentCheckReqMessage extends Accessory_AckMessage {
        private final EmailAttachmentCheckReqMessageParam mParam = new EmailAttachmentCheckReqMessageParam();

        @Override
        protected String getMsgId() {
            return "email-attachment-check-req";
        }

        @Override
        protected void readParam(JSONObject param) {
            if (param != null) {
                mParam.fromJSON(param);
            }
        }

        public Object getAttachmentCheckReqMessageParam() {
            return mParam;
        }
    }

    /**
     * The gear asks for an attachment.
     */
    public static class EmailAttachmentDownloadReqMessageParam {
        private long mAttachmentId;
        private long mOriginalMsgId;

        public long getAttachmentId() {
            return mAttachmentId;
        }

        public long getOriginalMsgId() {
            return mOriginalMsgId;
        }

        void fromJSON(JSONObject param) {
            mAttachmentId = param.optLong("attachmentId");
            mOriginalMsgId = param.optLong("originalMsgId");
        }
    }

    public static class EmailAttachmentDownloadReqMessage extends Accessory_AckMessage {
        private final EmailAttachmentDownloadReqMessageParam mParam = new EmailAttachmentDownloadReqMessageParam();

        @Override
        protected String getMsgId() {
            return "email-attachment-download-req";
        }

        @Override
        protected void readParam(JSONObject param) {
            if (param != null) {
                mParam.fromJSON(param);
            }
        }

        public Object getAttachmentDownloadReqMessageParam() {
            return mParam;
        }
    }

    /**
     * The gear asks for the inline images of a mail.
     */
    public static class InlineImageDownloadReqMessageParam {
        private long mOriginalMsgId;

        public long getOriginalMsgId() {
            return mOriginalMsgId;
        }

        void fromJSON(JSONObject param) {
            mOriginalMsgId = param.optLong("originalMsgId");
        }
    }

    public static class InlineImageDownloadReqMessage extends Accessory_AckMessage {
        private final InlineImageDownloadReqMessageParam mParam = new InlineImageDownloadReqMessageParam();

        @Override
        protected String getMsgId() {
            return "email-inline-image-download-req";
        }

        @Override
        protected void readParam(JSONObject param) {
            if (param != null) {
                mParam.fromJSON(param);
            }
        }

        public Object getInlineImageDownloadReqMessageParam() {
            return mParam;
        }
    }
}
