/*
 * Turns a JSON send-MMS request stored in a file into an outgoing message. initData reads and
 * parses the file, acknowledges the send id over the accessory connection, resolves the recipients
 * and SIM slot, and decodes each Base64 attachment into a file. The parsed values live in instance
 * fields that later calls read, so initData must run before isRecipientsValid,
 * insertMessageProvider or sendMmsViaAm. sendMmsViaAm records the message through SASmsProvider
 * under a fresh draft UUID, then hands the recipients, body and attachment to
 * SAMessagingServiceClientExecutor. Failures are reported to the accessory by messageFailedToSend.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.apps.messaging.externalapi.sdk.Attachment;
import com.google.common.collect.ImmutableList;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageSendMmsModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SAMessageFileProvider;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

public class SAMmsMessageSender {
    private static final String TAG = "GM/SAMmsMessageSender";
    private static final String STORE_DIR = Environment.getExternalStorageDirectory() + "/" +
                                            Environment.DIRECTORY_DOWNLOADS + "/";
    private String mJsonFile = "";
    private String mFileName = "";
    private String mContentType = "";
    /**
     * Stays null until initData parses a request, and both isRecipientsValid and sendMmsViaAm test
     * for that null.
     */
    private String[] mRecipients = null;
    private String mBody = "";
    private Uri mMediaUri = null;
    private UUID mDraftId = null;
    /**
     * -1 means no usable slot; getSimSlotId may map it to a real slot, and sendMmsViaAm clamps it
     * to 0 before sending.
     */
    private int mSimId = -1;
    /**
     * Message id taken from the request and echoed back in the failure status so the accessory can
     * match it.
     */
    private int mGearMsgId = 0;
    private long mSendId = 0;
    private String mCorrelationTag;
    private String mObjectId;
    private String mCreator;

    public SAMmsMessageSender(final String src) {
        mJsonFile = src;
        mFileName = "";
        mContentType = "";
        mBody = "";
        mSimId = -1;
        mGearMsgId = 0;
        mSendId = 0;
        mCorrelationTag = null;
        mObjectId = null;
        mCreator = null;
        mRecipients = null;
        mMediaUri = null;
    }

    /**
     * Of these codes, only RESULT_GEAR_SENDING_FAIL is used here, as the status sent by
     * messageFailedToSend.
     */
    static final int RESULT_GEAR_SENDING_SUCCESS = 2;
    static final int RESULT_GEAR_SENDING_FAIL = 5;
    static final int RESULT_SENDING_SUCCESS = 1;
    public static final int REQUEST_APP_ID = 100609;

    String[] getRecipients() {
        return mRecipients;
    }

    String getContentType() {
        return mContentType;
    }

    String getBoby() {
        return mBody;
    }

    int getSimSlotId() {
        return mSimId;
    }

    Uri getMediaUri() {
        return mMediaUri;
    }

    String getCorrelationTag() {
        return mCorrelationTag;
    }

    String getObjectId() {
        return mObjectId;
    }

    /**
     * Runs as soon as the request is parsed, before recipients or attachments are handled, so the
     * ack is sent even if later steps fail.
     */
    private void sendAck(final long sendId) {
        Log.i(TAG, "Retry: sendAck sendID" + sendId);
        SAMessageNotiSyncModel.SmsSendAck ma = new SAMessageNotiSyncModel.SmsSendAck(sendId);
        SASapServiceManager.getInstance().sendData(ma);
    }

    /**
     * Returns "" when the file is missing, and may return null when reading fails; callers use
     * TextUtils.isEmpty, which treats both as empty.
     */
    private String getJosnDataFromFile(String filePath) {
        File file = new File(filePath);
        String fileData = "";
        if (file.exists()) {
            fileData = readFileToString(filePath, file.length());
            if (TextUtils.isEmpty(fileData)) {
                Log.i(TAG, "send mms file empty, file = " + filePath);
            }
        } else {
            Log.i(TAG, "send mms file not exist, file = " + filePath);
        }
        return fileData;
    }

    /**
     * With group MMS enabled there is one entry per number-list item, in order, and an empty list
     * gives a zero-length array, not null. Otherwise the result is a one-element array holding the
     * model's recipients string unchanged.
     */
    private String[] getRecipients(SAMessageSendMmsModel.RequsestSendMmsModel model) {
        String[] recArr;
        if (SAAccessoryConfig.getEnableSupportGroupMMS()) {
            List<SAMessageSendMmsModel.PhoneNumberList> phoneNumberList = model.getNumberList();
            recArr = new String[phoneNumberList.size()];
            for (int i = 0; i < recArr.length; i++) {
                recArr[i] = phoneNumberList.get(i).getMsgNumber();
            }
        } else {
            recArr = new String[] {model.getRecipients()};
        }
        return recArr;
    }

    /**
     * Example: a requested slot 1 that is not inserted becomes -1; a single-SIM device then uses
     * 0, a multi-SIM device over Lollipop uses the call default slot, and an older multi-SIM
     * device keeps -1.
     */
    private int getSimSlotId(SAMessageSendMmsModel.RequsestSendMmsModel model) {
        int simId = model.getSimId();
        if (!SAAccessoryConfig.getSimSlotInserted(simId)) {
            simId = -1;
        }
        if (!SAAccessoryConfig.isMultiSimDevice()) {
            if (simId == -1) {
                simId = 0;
            }
        } else if (SAAccessoryConfig.isOverLollipopDevice() && simId == -1) {
            simId = SAAccessoryConfig.getCallDefaultSimSlot();
        }
        return simId;
    }

    public void initData(Context context) {
        Log.i(TAG, "initData mmsJson = " + mJsonFile);
        String mmsJsonData = getJosnDataFromFile(mJsonFile);
        // If the file is empty or the JSON is invalid, every field keeps its constructor default
        // and no ack is sent.
        if (TextUtils.isEmpty(mmsJsonData)) {
            return;
        }
        SAMessageSendMmsModel.RequsestSendMmsModel requsestSendMms = new SAMessageSendMmsModel.RequsestSendMmsModel();
        try {
            requsestSendMms.fromJSON(mmsJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        mSendId = requsestSendMms.getSendId();
        sendAck(mSendId);
        mRecipients = getRecipients(requsestSendMms);
        mBody = requsestSendMms.getBody();
        mGearMsgId = requsestSendMms.getMsgId();
        mSimId = getSimSlotId(requsestSendMms);
        // These fields stay null when MDC is off, and insertMessageProvider writes them only under
        // the same flag.
        if (SAAccessoryConfig.getEnableMDC()) {
            mCorrelationTag = requsestSendMms.getCorrelationTag();
            mObjectId = requsestSendMms.getObjectId();
            mCreator = requsestSendMms.getCreator();
        }

        SAMessageSendMmsModel.AttachmentList attachmentList = requsestSendMms.getAttachmentList();
        int fileNumber = attachmentList.getFileNumber();
        List<SAMessageSendMmsModel.FileList> fileList = attachmentList.getFileList();
        // The loop count comes from getFileNumber, not the list size. Each pass overwrites
        // mFileName, mContentType and mMediaUri, so afterwards the name and type come from the
        // last entry, and the Uri comes from the last entry that was written.
        for (int i = 0; i < fileNumber; i++) {
            mFileName = fileList.get(i).getFileName();
            mContentType = fileList.get(i).getFileType();
            String fileData = fileList.get(i).getFileData();
            String filePath = getFilePath(context);
            File attachFile = new File(filePath + File.separator + mFileName);
            // Canonical paths catch names such as "../x" that would resolve outside the storage
            // directory; such entries are logged and never written.
            if (!isInsideDirectory(new File(filePath), attachFile)) {
                Log.e(TAG, "initData invalid attachment file name");
                continue;
            }
            mMediaUri = writeFile(attachFile, fileData);
            // The file is still written first; with the new messaging app installed, its file Uri
            // is then replaced by a content Uri from SAMessageFileProvider.
            if (SAPackageInfo.isNewMessageInstalled(context)) {
                mMediaUri = SAMessageFileProvider.getContentFileUri(attachFile);
            }
        }

        if (mMediaUri == null) {
            Log.d(TAG, "initData mMediaUri is null");
        }
        return;
    }

    /**
     * The separator is appended so that a sibling path does not pass. Example: base "/data/files"
     * becomes "/data/files/", so "/data/files2/a" is rejected while "/data/files/a" is accepted.
     * Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the same isNewMessageInstalled test as initData and prepareAttachments, so the
     * directory matches the Uri form handed out later.
     */
    private String getFilePath(Context context) {
        String fileDir = null;
        if (SAPackageInfo.isNewMessageInstalled(context)) {
            fileDir = context.getFilesDir().toString();
        } else {
            fileDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS;
        }
        return fileDir;
    }

    /**
     * Besides returning false, a null recipient array also sends the failure status to the
     * accessory.
     */
    boolean isRecipientsValid() {
        if (mRecipients == null) {
            Log.e(TAG, "mRecipients is null return");
            messageFailedToSend();
            return false;
        }
        return true;
    }

    void messageFailedToSend() {
        Log.i(TAG, "messageFailedToSend mGearMsgId = " + mGearMsgId);
        // send nak message to gear
        SASapServiceManager.getInstance().sendData(
                new SAMessageTransactionDataModel.RespondMessageStatusModel(mGearMsgId, -1L, RESULT_GEAR_SENDING_FAIL,
                        "mms", mSimId, 0L, "0", "0"));
    }

    /**
     * The row id is parsed from the last path segment of the insert Uri, so a non-numeric segment
     * throws NumberFormatException. The draft UUID stored here is passed to sendMessage by
     * sendMmsViaAm.
     */
    int insertMessageProvider(Context context, boolean insertDraftId) {
        SASmsProvider provider = new SASmsProvider(context);
        String mediaUri = mMediaUri == null ? "" : mMediaUri.toString();
        ContentValues values = provider.createMmsDefaultValue(mRecipients, mBody,
                mSendId, mGearMsgId, mSimId, mJsonFile, mediaUri);

        if (insertDraftId) {
            mDraftId = UUID.randomUUID();
            provider.putDraftIdValue(values, mDraftId.toString());
        }
        if (SAAccessoryConfig.getEnableMDC()) {
            provider.putMdcValue(values, mCorrelationTag, mObjectId, mCreator);
        }
        int _id = Integer.valueOf(provider.InsertMms(values).getLastPathSegment());
        Log.i(TAG, "insertMessageProvider : " + _id);
        return _id;
    }

    /**
     * Reads the whole file in 4096-byte chunks and decodes it as UTF-8. The size only presizes the
     * buffer, and any IOException yields null.
     */
    private String readFileToString(final String path, final long size) {
        String fileString = null;

        InputStream reader = null;
        ByteArrayOutputStream out = null;

        try {
            reader = new BufferedInputStream(new FileInputStream(path));
            out = new ByteArrayOutputStream((int) size);
            int bufferSize = 4096;
            byte[] buffer = new byte[bufferSize];
            int len1 = -1;
            while ((len1 = reader.read(buffer, 0, bufferSize)) != -1) {
                out.write(buffer, 0, len1);
            }
            out.flush();
            fileString = new String(out.toByteArray(), "UTF-8");

        } catch (IOException e) {
            Log.e(TAG, "readFileToString(): file reading error");
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return fileString;
    }

    /**
     * Any existing file is deleted first. Null content leaves an empty file but still returns its
     * Uri, and any Throwable, including bad Base64, yields null.
     */
    public static Uri writeFile(File file, String content) {
        if (file == null) {
            return null;
        }
        if (file.exists()) {
            file.delete();
        }

        // To convert received Base64 Encoded image to byte array
        // and convert string to Uri
        try (
            FileOutputStream out = new FileOutputStream(file)) {
            if (content != null) {
                byte[] decoded = Base64.decode(content, Base64.DEFAULT);
                out.write(decoded);
            }
            return Uri.fromFile(file);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null recipients end the call without inserting, sending or reporting failure to the
     * accessory.
     */
    public void sendMmsViaAm(Context context) {
        if (mRecipients == null) {
            Log.e(TAG, "sendMmsAm recipients is null");
            return;
        }
        // The row is inserted before the slot clamp below, so it keeps -1 when no slot was
        // resolved, while the send uses slot 0.
        insertMessageProvider(context, true);
        if (mSimId < 0) {
            mSimId = 0;
        }

        // The thread id is computed from all recipients, but only the first one is passed as the
        // destination.
        SAMessagingServiceClientExecutor.sendMessage(
                SASapServiceManager.getOrCreateThreadId(context, mRecipients),
                mRecipients[0],
                SATelephonyUtils.getSubscriptionId(context, mSimId),
                mBody, "", prepareAttachments(context), mDraftId);
    }

    /**
     * Builds at most one attachment, from the last values left by initData, and an empty list when
     * there is no media. With the new messaging app installed, that package is first granted read
     * access to the Uri.
     */
    private ImmutableList<Attachment> prepareAttachments(Context context) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        if (mMediaUri != null) {
            if (SAPackageInfo.isNewMessageInstalled(context)) {
                String contentProviderPackage = "com.google.android.apps.messaging";
                Context conttext = SAProvidersApp.getContext();
                conttext.grantUriPermission(contentProviderPackage, mMediaUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            attachments
                    .add(Attachment.builder().setFileName(mFileName).setMimeType(mContentType).setUri(mMediaUri).build());
        }
        return ImmutableList.copyOf(attachments);
    }
}
