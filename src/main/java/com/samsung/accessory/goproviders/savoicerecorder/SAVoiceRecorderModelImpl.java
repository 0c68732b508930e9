/*
 * Defines the JSON message types exchanged on the voice memo channel, one nested class per
 * message. Each class extends SAVoiceRecorderJSONModel.JsonSerializable and sets mMessageId in its
 * constructor. Classes with a payload override toJSON to add their fields to the JSONObject the
 * base toJSON returns, and override fromJSON to read those fields back after the base fromJSON.
 * Payload-free messages rely on the base serialization alone. Outgoing messages such as
 * AutoTransferResMsg take their values in the constructor, while incoming ones such as
 * TransferCntResMsg only gain values through fromJSON and expose them through getters.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implement VoiceRecorder model
 */
public class SAVoiceRecorderModelImpl {
    public static final int VOICEMEMO_CHANNEL_ID = 2738;

    //Version Check 
    public static final class VersionCheckReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        /**
         * Carries no payload, so the message id is all it adds to the base serialization.
         */
        public VersionCheckReqMsg() { mMessageId = "voicememo-version-check-req"; }
    }

    /**
     * Like the version check, this is a payload-free request identified only by its message id.
     */
    public static final class TransferNowReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        public TransferNowReqMsg() { mMessageId = "voicememo-transfernow-req"; }
    }

    public static final class TransferNoFilesResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        public static final String STORED_CNT="stored_cnt";
        /**
         * Nothing in this class but fromJSON assigns this, so a freshly built instance serializes
         * stored_cnt as 0 unless other code in the package sets the field.
         */
        int mStoredCount = 0;
        public TransferNoFilesResMsg() { mMessageId = "voicememo-transfer_no_files-res"; }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            json.put(STORED_CNT, mStoredCount);
            return json;
        }
        @Override
        public Object fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = (JSONObject) super.fromJSON(json);
            // getInt throws JSONException when stored_cnt is absent or not numeric, and by then
            // super.fromJSON has already run.
            mStoredCount = jsonObject.getInt(STORED_CNT);
            return jsonObject;
        }
        public int getStoredFileCount() {
            return mStoredCount;
        }
    }

    //AutoTransfer 
    public static final class AutoTransferResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        public static final String TRANSFER_STATE="transfer_state";
        int mState = 0;
        /**
         * Unlike the count messages, the state is supplied by the caller and written as
         * transfer_state by toJSON.
         */
        public AutoTransferResMsg(int state) {
            mMessageId = "voicememo-autotransfer-rsp";
            mState = state;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            json.put(TRANSFER_STATE, mState);
            return json;
        }        

        @Override
        public Object fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = (JSONObject) super.fromJSON(json);
            mState = jsonObject.getInt(TRANSFER_STATE);
            return jsonObject;
        }
   }
    
    //Transfer Count Rsp 
    public static final class TransferCntResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        public static final String TRANSFER_CNT="transfer_cnt";
        /**
         * Set only by fromJSON in this class, and read back through getTransferFileCount once a
         * transfer_cnt message has been parsed.
         */
        int mTransferFileCount = 0;
        public TransferCntResMsg() {
            mMessageId = "voicememo-autotransfer_cnt-rsp";
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            json.put(TRANSFER_CNT, mTransferFileCount);
            return json;
        }        

        @Override
        public Object fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = (JSONObject) super.fromJSON(json);
            mTransferFileCount = jsonObject.getInt(TRANSFER_CNT);
            return jsonObject;
        }
        public int getTransferFileCount() {
            return mTransferFileCount;
        }
    }

    /**
     * Payload-free request whose serialization comes entirely from the base class.
     */
    public static final class TransferOkReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        public TransferOkReqMsg() { mMessageId = "voicememo-autotransfer_ok-req"; }
    }

    public static final class ConvertDataTransferReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        public static final String CONVERT_FILE_NAME="convert_file_name";
        public static final String CONVERT_DATA="convert_data";
        String mFileName = "";
        String mData = "";
        /**
         * Both strings are stored as given. org.json put drops a key whose value is null, so a
         * null name or data omits that key, and a later fromJSON of the result would throw in
         * getString.
         */
        public ConvertDataTransferReqMsg(String name, String data) {
            mMessageId = "voicememo-send_convert_data-request";
            mFileName = name;
            mData = data;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            json.put(CONVERT_FILE_NAME, mFileName);
            json.put(CONVERT_DATA, mData);
            return json;
        }        

        @Override
        public Object fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = (JSONObject) super.fromJSON(json);
            mFileName = jsonObject.getString(CONVERT_FILE_NAME);
            mData = jsonObject.getString(CONVERT_DATA);
            return jsonObject;
        }
    }

    public static final class TransferFileSizeReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        public static final String TRANSFER_FILEPATH="transfer_filepath";
        public static final String TRANSFER_FILESIZE="transfer_filesize";
        public static final String STT_DATA="stt_data";
        /**
         * These three fields start as null, 0 and null, and in this class only fromJSON assigns
         * them.
         */
        String mFilePath = null;
        long mTransferFileSize = 0;
        String mSttData = null;
 
        public TransferFileSizeReqMsg() {
            mMessageId = "voicememo-autotransfer_filesize-req";
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            // With the default null path and STT data, put removes those keys, so a fresh instance
            // emits transfer_filesize as 0 and no path or STT entries.
            json.put(TRANSFER_FILEPATH, mFilePath);
            json.put(TRANSFER_FILESIZE, mTransferFileSize);
            json.put(STT_DATA, mSttData);
            return json;
        }        

        @Override
        public Object fromJSON(Object json) throws JSONException {
            // Unlike the other messages, this reads straight from the cast input without calling
            // super.fromJSON. Each get throws JSONException if its key is missing.
            JSONObject jsonObject = (JSONObject) json;
            mFilePath = jsonObject.getString(TRANSFER_FILEPATH);
            mTransferFileSize = jsonObject.getInt(TRANSFER_FILESIZE);
            mSttData = jsonObject.getString(STT_DATA);
            return jsonObject;
        }

        public String getTransferFilePath() {
            return mFilePath;
        }
        public long getTransferFileSize() {
            return mTransferFileSize;
        }
        public String getSttData() {
            return mSttData;
        }
    }
    
    public static final class TransferAvalableMemoryResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        public static final String TRANSFER_FILEPATH="transfer_filepath";
        public static final String TRANSFER_REST_MEMORY="transfer_rest_memory";
        String mFilePath = null;
        long mTransferRestMemory = 0;
 
        /**
         * Pairs the file path with the remaining memory figure supplied by the caller, and toJSON
         * writes both next to the base fields.
         */
        public TransferAvalableMemoryResMsg(String path, long size) {
            mMessageId = "voicememo-autotransfer_filesize-rsp";
            mFilePath = path;
            mTransferRestMemory = size;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            json.put(TRANSFER_FILEPATH, mFilePath);
            json.put(TRANSFER_REST_MEMORY, mTransferRestMemory);
            return json;
        }        

        @Override
        public Object fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = (JSONObject) super.fromJSON(json);
            mFilePath = jsonObject.getString(TRANSFER_FILEPATH);
            // Read with getLong so the long written by toJSON comes back at full width.
            mTransferRestMemory = jsonObject.getLong(TRANSFER_REST_MEMORY);
            return jsonObject;
        }
    }

    /**
     * Response with no payload beyond its message id.
     */
    public static final class EmergencyRespJson extends SAVoiceRecorderJSONModel.JsonSerializable {
        public EmergencyRespJson() {
            mMessageId = "voicememo-emergency-rsp";
        }
    }
}
