/*
 * Defines the JSON messages of a gallery image transfer, each implementing
 * SAGalleryJSONModel.JsonSerializable: toJSON builds a JSONObject and fromJSON reads one back into
 * the fields. Every message inherits a transaction id from FileTransferMessage, which is written
 * under "tID" only when set and is read leniently, so a missing or non-integer tID leaves the
 * current value. Every message carries a "msgId" string, fixed by its constructor or passed in by
 * the caller. The command messages parse through a JSONObject constructor, since their fromJSON
 * bodies are empty. The list and face messages turn SAGalleryLocalImage and Rect items into JSON
 * arrays.
 */
package com.samsung.accessory.goproviders.sagallery.datamodel;

import android.graphics.Rect;
import android.util.Log;

import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAGalleryTransferServiceImpl {
    /**
     * Log tag for the list-size messages of AutoSyncListMsg.
     */
    private static final String TAG = SAGalleryTransferServiceImpl.class.getSimpleName();

    /**
     * Base of every message here, holding only the transaction id; the value -1 means unset and
     * keeps the tID field out of the output.
     */
    public static abstract class FileTransferMessage {
        public static final int TRANSACTION_ID_UNKNOWN = -1;
        public static final String FLD_TRANSACTION_ID = "tID";

        public void setTransactionId(int tID) {
            mTransactionId = tID;
        }

        public int getTransactionId() {
            return mTransactionId;
        }

        /**
         * Package-private so the subclasses in this file assign it directly while parsing.
         */
        int mTransactionId = TRANSACTION_ID_UNKNOWN;
    }

    /**
     * Carries only its fixed msgId and an optional tID.
     */
    public final static class TransferStartMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        public TransferStartMsg() {
            mMessageId = "gallerytransfer-send-start-ind";
        }

        String mMessageId = "";

        @Override
        public Object toJSON() throws JSONException {
            JSONObject object = new org.json.JSONObject();
            object.put("msgId", mMessageId);
            // A new message serializes with msgId alone; after setTransactionId(5) it also carries
            // "tID":5.
            if (mTransactionId != TRANSACTION_ID_UNKNOWN)
                object.put(FLD_TRANSACTION_ID, mTransactionId);
            return object;
        }

        @Override
        public void fromJSON(Object in) throws JSONException {
            JSONObject object = (JSONObject) in;
            // msgId is required: getString throws JSONException when it is absent, so parsing
            // stops before tID is read.
            mMessageId = object.getString("msgId");

            // getInt throws when tID is absent or not a number, and the empty catch keeps the
            // current id, -1 on a new object.
            try {
                mTransactionId = object.getInt(FLD_TRANSACTION_ID);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same layout as TransferStartMsg, differing only in its fixed msgId.
     */
    public final static class TransferAutoStartReqMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        String mMessageId = "";

        public TransferAutoStartReqMsg() {
            mMessageId = "gallerytransfer-start-req";
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject object = new org.json.JSONObject();
            object.put("msgId", mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN)
                object.put(FLD_TRANSACTION_ID, mTransactionId);
            return object;
        }

        @Override
        public void fromJSON(Object in) throws JSONException {
            JSONObject object = (JSONObject) in;
            mMessageId = object.getString("msgId");

            try {
                mTransactionId = object.getInt(FLD_TRANSACTION_ID);
            } catch (Exception e) {
            }
        }
    }


    /**
     * The msgId is chosen by the caller, so one class serves more than one message kind; the
     * reason defaults to empty.
     */
    public final static class TransferStopCancelMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {

        public final static String REASON = "reason";

        String mMessageId = "";
        String mReason = "";

        public TransferStopCancelMsg(String messageId) {
            this.mMessageId = messageId;
        }

        public TransferStopCancelMsg(String messageId, String reason) {
            this.mMessageId = messageId;
            this.mReason = reason;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject object = new org.json.JSONObject();
            object.put("msgId", this.mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                object.put(FLD_TRANSACTION_ID, mTransactionId);
            }
            // reason is written on every call, including the default from the one-argument
            // constructor.
            object.put(REASON, this.mReason);
            return object;
        }

        @Override
        public void fromJSON(Object in) throws JSONException {
            JSONObject object = (JSONObject) in;
            mMessageId = object.getString("msgId");

            try {
                mTransactionId = object.getInt(FLD_TRANSACTION_ID);
            } catch (Exception e) {
            }

            // reason is required when parsing; if it is missing the JSONException comes after
            // msgId and tID are already assigned, leaving the object partly updated.
            mReason = object.getString(REASON);
        }

        public String getReason() {
            return mReason;
        }
    }

    /**
     * Carries a caller-chosen msgId and an item count.
     */
    public final static class TransferEndMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {

        public final static String COUNT = "count";

        String mMessageId = "";
        int mCount = 0;

        public TransferEndMsg(String messageId, int count) {
            this.mMessageId = messageId;
            this.mCount = count;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject object = new org.json.JSONObject();
            object.put("msgId", this.mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                object.put(FLD_TRANSACTION_ID, mTransactionId);
            }
            object.put(COUNT, mCount);
            return object;
        }

        @Override
        public void fromJSON(Object in) throws JSONException {
            JSONObject object = (JSONObject) in;
            mMessageId = object.getString("msgId");

            try {
                mTransactionId = object.getInt(FLD_TRANSACTION_ID);
            } catch (Exception e) {
            }

            // count is required; a missing or non-integer value throws after msgId and tID are
            // set.
            mCount = object.getInt(COUNT);
        }

    }

    /**
     * Request carrying a command string under the "key" field, with a fixed msgId.
     */
    public static class GalleryTransferCmdReqMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        private final String mMsgId = "gallerytransfer-cmd-req";
        private String mCommand = null;

        public GalleryTransferCmdReqMsg(String command) {
            mCommand = command;
        }

        /**
         * Parses in the constructor; a null object leaves the command null and the id unset, and a
         * missing "key" throws.
         */
        public GalleryTransferCmdReqMsg(JSONObject jsonMsg) throws JSONException {
            if (jsonMsg != null) {
                try {
                    mTransactionId = jsonMsg.getInt(FLD_TRANSACTION_ID);
                } catch (Exception e) {
                }
                mCommand = jsonMsg.getString("key");
            }
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonOut = new JSONObject();
            jsonOut.put("msgId", mMsgId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                jsonOut.put(FLD_TRANSACTION_ID, mTransactionId);
            }
            // With a null command, JSONObject.put removes the mapping, so "key" is left out of the
            // output.
            jsonOut.put("key", mCommand);
            return jsonOut;
        }

        /**
         * Empty, so parsing this type goes through the JSONObject constructor.
         */
        @Override
        public void fromJSON(Object in) throws JSONException {

        }

        public String getCommand() {
            return mCommand;
        }
    }

    /**
     * Response counterpart of the command request, with the same fields and parsing but no getter
     * for the command.
     */
    public static class GalleryTransferCmdResMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        private final String mMsgId = "gallerytransfer-cmd-res";
        private String mCommand = null;

        public GalleryTransferCmdResMsg(String command) {
            mCommand = command;
        }

        public GalleryTransferCmdResMsg(JSONObject jsonMsg) throws JSONException {
            if (jsonMsg != null) {
                try {
                    mTransactionId = jsonMsg.getInt(FLD_TRANSACTION_ID);
                } catch (Exception e) {
                }
                mCommand = jsonMsg.getString("key");
            }
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonOut = new JSONObject();
            jsonOut.put("msgId", mMsgId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                jsonOut.put(FLD_TRANSACTION_ID, mTransactionId);
            }
            jsonOut.put("key", mCommand);
            return jsonOut;
        }

        @Override
        public void fromJSON(Object in) throws JSONException {

        }
    }

    /**
     * Reports a result, a reason and a list of images as filename and size pairs; DuplicateListMsg
     * reuses its format.
     */
    public static class AutoSyncListMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        protected String mResult;
        protected String mReason;

        private List<SAGalleryLocalImage> mImages;
        private int mVersion;

        public final static String LIST = "list";
        public final static String VERSION = "version";
        public final static String REASON = "reason";
        public final static String RESULT = "result";
        public final static String IMAGE_PATH = "filename";
        public final static String IMAGE_SIZE = "size";

        public final static String VALUE_RESULT_SUCCESS = "success";
        public final static String VALUE_RESULT_DISABLE = "disable";
        public final static String VALUE_RESULT_ENABLE = "enable";
        String mMessageId = "";

        /**
         * Leaves result, reason, version and the image list unset until fromJSON fills them.
         */
        public AutoSyncListMsg(String messageId) {
            mMessageId = messageId;
        }

        public AutoSyncListMsg(String messageId, String result, String reason, List<SAGalleryLocalImage> list) {
            mMessageId = messageId;
            mResult = result;
            mReason = reason;
            // Version is fixed at 3 and written under "version"; fromJSON does not read it back.
            mVersion = 3;

            // Copies the caller's list, so later changes to it do not alter the message; a null
            // list gives an empty one.
            mImages = new ArrayList<SAGalleryLocalImage>();
            if( list != null ) {
                mImages.addAll(list);
            }
        }

        /**
         * Inner image type carrying only path and size, used to convert each image to and from
         * JSON.
         */
        public class JSONImage extends SAGalleryLocalImage {

            public void fromJSON(JSONObject jo) throws JSONException {
                path = jo.getString(IMAGE_PATH);
                size = jo.getLong(IMAGE_SIZE);
            }

            public JSONObject toJSON() throws JSONException {
                JSONObject jo = new JSONObject();
                jo.put(IMAGE_SIZE, size);
                jo.put(IMAGE_PATH, path);
                return jo;
            }

            /**
             * Used as a factory: it reads only the argument and never the receiver's own fields.
             */
            public JSONImage makeJSON(SAGalleryLocalImage local) {
                JSONImage image = new JSONImage();
                image.path = local.path;
                image.size = local.size;
                return image;
            }
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject object = new org.json.JSONObject();
            object.put("msgId", mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                object.put(FLD_TRANSACTION_ID, mTransactionId);
            }
            object.put(RESULT, mResult);
            // A null result or reason is left out, since JSONObject.put with a null value removes
            // the key.
            object.put(REASON, mReason);

            JSONArray jsonList = new JSONArray();
            // One JSONImage serves as the factory for every item; each makeJSON call returns a
            // fresh object.
            JSONImage image = new JSONImage();
            Log.i(TAG, "AutoSyncListMsg toJSON - list size : "+mImages.size());
            for( SAGalleryLocalImage item: mImages ) {
                // An image with path "a.jpg" and size 1200 becomes an element with "size" 1200 and
                // "filename" "a.jpg".
                jsonList.put(image.makeJSON(item).toJSON());
            }

            object.put(LIST, jsonList);
            object.put(VERSION, mVersion);
            return object;
        }

        @Override
        public void fromJSON(Object in) throws JSONException {
            JSONObject object = (JSONObject) in;
            mMessageId = object.getString("msgId");
            try {
                mTransactionId = object.getInt(FLD_TRANSACTION_ID);
            } catch (Exception e) {
            }

            // result is required; a case-insensitive "disable" returns before the list is read, so
            // the image list stays as it was, null after the one-argument constructor.
            mResult = object.getString(RESULT);
            if(mResult.equalsIgnoreCase(VALUE_RESULT_DISABLE) == true) {
                return;
            }
            // For any other result, "list" is required, and getJSONArray throws if it is absent.
            JSONArray jsonList = object.getJSONArray(LIST);

            // A new list replaces any earlier one; it is assigned before the loop, so a bad
            // element that throws leaves the images parsed so far in place.
            mImages = new ArrayList<SAGalleryLocalImage>();
            Log.i(TAG, "AutoSyncListMsg fromJSON - list size : "+jsonList.length());
            for (int i = 0; i < jsonList.length(); ++i) {
                JSONImage item = new JSONImage();
                // Each element needs "filename" and a numeric "size", or JSONException ends the
                // parse.
                item.fromJSON(jsonList.getJSONObject(i));
                mImages.add(item);
            }
        }

        public List<SAGalleryLocalImage> getImages() {
            return mImages;
        }

        public String getResult() {
            return mResult;
        }
    }

    /**
     * Same format and parsing as AutoSyncListMsg; only its type and caller-given msgId set it
     * apart.
     */
    public final static class DuplicateListMsg extends AutoSyncListMsg implements SAGalleryJSONModel.JsonSerializable {

        public DuplicateListMsg(String messageId) {
            super(messageId);
        }

        public DuplicateListMsg(String messageId, String result, String reason, List<SAGalleryLocalImage> list) {
            super(messageId, result, reason, list);
        }
    }

    /**
     * Carries a fixed msgId; the reason is read when parsing but never written.
     */
    public final static class TransferDoneMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        String mMessageId = "";
        int mReason = 0;

        public TransferDoneMsg() {
            mMessageId = "sacamera-transfer-done";
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject object = new org.json.JSONObject();
            object.put("msgId", mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                object.put(FLD_TRANSACTION_ID, mTransactionId);
            }
            return object;
        }

        @Override
        public void fromJSON(Object in) throws JSONException {
            JSONObject object = (JSONObject) in;
            mMessageId = object.getString("msgId");
            // "transfer_done_reason" is required and read before tID, so if it is missing the
            // exception comes before the id is read.
            mReason = object.getInt("transfer_done_reason");
            try {
                mTransactionId = object.getInt(FLD_TRANSACTION_ID);
            } catch (Exception e) {
            }
        }

        public int getReason() {
            return mReason;
        }
    }

    /**
     * Sends the face rectangles of one image together with its name, orientation and size, all as
     * strings.
     */
    public static final class FaceListMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
		public final static String LIST = "list";
        public final static String IMAGE_NAME = "filename";
        public final static String IMAGE_ORIENTATION = "orientation";
        public final static String IMAGE_WIDTH = "width";
        public final static String IMAGE_HEIGHT = "height";
        public final static String FACE_COUNT = "count";
        public final static String POS_LEFT = "pos_left";
        public final static String POS_TOP = "pos_top";
        public final static String POS_RIGHT = "pos_right";
        public final static String POS_BOTTOM = "pos_bottom";
		
		private String mMessageId = "";
        private String mFileName;
        private String mFileOrientation;
        private String mFileWidth;
        private String mFileHeight;
        private String mCount;
        private List<Rect> mFaceList;

        /**
         * The count is the face list size as text: three rectangles give "3", and a null list
         * gives "0" and an empty array.
         */
        public FaceListMsg(String name, String orientation, String width, String height, List<Rect> faceList) {
            mMessageId = "gallerytransfer-send-face-data";
            mFileName = name;
            mFileOrientation = orientation;
            mFileWidth = width;
            mFileHeight = height;
            mCount = "0";
            mFaceList = new ArrayList<Rect>();
            if( faceList != null ) {
                mCount = String.valueOf(faceList.size());
                mFaceList.addAll(faceList);
            }
        }

        /**
         * Inner type copying a Rect's four edges into the pos_left, pos_top, pos_right and
         * pos_bottom fields.
         */
        public class JSONRect {
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;

            public JSONObject toJSON() throws JSONException {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(POS_LEFT, left);
                jsonObject.put(POS_TOP, top);
                jsonObject.put(POS_RIGHT, right);
                jsonObject.put(POS_BOTTOM, bottom);
                return jsonObject;
            }

            public JSONRect makeJSON(Rect rect) {
                JSONRect jsonRect = new JSONRect();
                jsonRect.left = rect.left;
                jsonRect.top = rect.top;
                jsonRect.right = rect.right;
                jsonRect.bottom = rect.bottom;
                return jsonRect;
            }
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject object = new org.json.JSONObject();
            object.put("msgId", mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                object.put(FLD_TRANSACTION_ID, mTransactionId);
            }
            object.put(IMAGE_NAME, mFileName);
            object.put(IMAGE_ORIENTATION, mFileOrientation);
            // Width, height and orientation go out as the strings given, not as numbers.
            object.put(IMAGE_WIDTH, mFileWidth);
            object.put(IMAGE_HEIGHT, mFileHeight);
            object.put(FACE_COUNT, mCount);

            JSONArray jsonList = new JSONArray();
            JSONRect jsonRect = new JSONRect();
            // A rectangle with left 10, top 20, right 110 and bottom 140 becomes an element with
            // those four values under the pos_* keys.
            for( Rect item: mFaceList ) {
                jsonList.put(jsonRect.makeJSON(item).toJSON());
            }
            object.put(LIST, jsonList);
            return object;
        }

        /**
         * Empty, so this message is only ever written.
         */
        @Override
        public void fromJSON(Object in) throws JSONException {
        }
    }

    /**
     * Carries a transfer count under "transfer_count", which only fromJSON sets, so a new message
     * writes 0.
     */
    public final static class TransferCountMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        public static final String TRANSFER_COUNT = "transfer_count";

        String mMessageId = "";
        int mCount = 0;

        public TransferCountMsg() {
            mMessageId = "sacamera-transfer-cnt";
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject object = new org.json.JSONObject();
            object.put("msgId", mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                object.put(FLD_TRANSACTION_ID, mTransactionId);
            }
            object.put(TRANSFER_COUNT, mCount);
            return object;
        }

        @Override
        public void fromJSON(Object in) throws JSONException {
            JSONObject object = (JSONObject) in;
            mMessageId = object.getString("msgId");
            try {
                mTransactionId = object.getInt(FLD_TRANSACTION_ID);
            } catch (Exception e) {
            }
            // transfer_count is required; a missing value throws after msgId and tID are set.
            mCount = object.getInt(TRANSFER_COUNT);
        }

        public int getTransferCount() {
            return mCount;
        }
    }

    /**
     * Acknowledges a transfer count, carrying only its fixed msgId and an optional tID.
     */
    public final static class TransferCountAckMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        String mMessageId = "";

        public TransferCountAckMsg() {
            mMessageId = "sacamera-transfer-cnt-ack";
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject object = new org.json.JSONObject();
            object.put("msgId", mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                object.put(FLD_TRANSACTION_ID, mTransactionId);
            }
            return object;
        }

        @Override
        public void fromJSON(Object in) throws JSONException {
            JSONObject object = (JSONObject) in;
            mMessageId = object.getString("msgId");
            try {
                mTransactionId = object.getInt(FLD_TRANSACTION_ID);
            } catch (Exception e) {
            }
        }
    }

    public static final int SACAMERA_CHANNEL_ID = 0x115C;
}
