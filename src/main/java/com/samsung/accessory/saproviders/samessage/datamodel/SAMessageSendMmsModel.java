package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An MMS that the watch asks the phone to send, read from the JSON file the watch transferred.
 */
public class SAMessageSendMmsModel {

    public static class PhoneNumberList {
        private String mNumber;

        public String getMsgNumber() {
            return mNumber;
        }

        void fromJSON(JSONObject j) {
            mNumber = j.optString("number", "");
        }
    }

    /** One attached file, its content in Base64. */
    public static class FileList {
        private String mFileName;
        private String mFileType;
        private String mFileData;

        public String getFileName() {
            return mFileName;
        }

        public String getFileType() {
            return mFileType;
        }

        public String getFileData() {
            return mFileData;
        }

        void fromJSON(JSONObject j) {
            mFileName = j.optString("fileName", "");
            mFileType = j.optString("fileType", "");
            mFileData = j.optString("fileData", "");
        }
    }

    public static class AttachmentList {
        private final List<FileList> mFiles = new ArrayList<FileList>();

        public int getFileNumber() {
            return mFiles.size();
        }

        public List<FileList> getFileList() {
            return mFiles;
        }

        void fromJSON(JSONObject j) throws JSONException {
            mFiles.clear();
            JSONArray files = j == null ? null : j.optJSONArray("fileList");
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length(); i++) {
                FileList file = new FileList();
                file.fromJSON(files.getJSONObject(i));
                mFiles.add(file);
            }
        }
    }

    public static class RequsestSendMmsModel {
        private long mSendId;
        private int mMsgId;
        private String mRecipients;
        private final List<PhoneNumberList> mNumbers = new ArrayList<PhoneNumberList>();
        private String mBody;
        private int mSimId = -1;
        private String mCorrelationTag;
        private String mObjectId;
        private String mCreator;
        private final AttachmentList mAttachments = new AttachmentList();

        public void fromJSON(String json) throws JSONException {
            JSONObject j = new JSONObject(json);
            mSendId = j.optLong("sendId");
            mMsgId = j.optInt("msgId");
            mRecipients = j.optString("recipients", "");
            mBody = j.optString("body", "");
            mSimId = j.optInt("simId", -1);
            mCorrelationTag = j.optString("correlationTag", null);
            mObjectId = j.optString("objectId", null);
            mCreator = j.optString("creator", null);
            mNumbers.clear();
            JSONArray numbers = j.optJSONArray("numberList");
            if (numbers != null) {
                for (int i = 0; i < numbers.length(); i++) {
                    PhoneNumberList number = new PhoneNumberList();
                    number.fromJSON(numbers.getJSONObject(i));
                    mNumbers.add(number);
                }
            }
            mAttachments.fromJSON(j.optJSONObject("attachmentList"));
        }

        public long getSendId() {
            return mSendId;
        }

        public int getMsgId() {
            return mMsgId;
        }

        public String getRecipients() {
            return mRecipients;
        }

        public List<PhoneNumberList> getNumberList() {
            return mNumbers;
        }

        public String getBody() {
            return mBody;
        }

        public int getSimId() {
            return mSimId;
        }

        public String getCorrelationTag() {
            return mCorrelationTag;
        }

        public String getObjectId() {
            return mObjectId;
        }

        public String getCreator() {
            return mCreator;
        }

        public AttachmentList getAttachmentList() {
            return mAttachments;
        }
    }
}
