/*
 * Turns one stored MMS into the item sent to the accessory: its addresses, subject, text,
 * per-slide media and attachment file details. getNewMsgItem picks the row with a selection chosen
 * by event id, then calls parsingPdu. parsingPdu loads the PDU through createPduData and, for a
 * full message, walks its SMIL slides in createFromPduBody. For a notification it builds a size
 * and expiry text instead. The parse writes results into instance fields that getNewMsgItem copies
 * out afterwards, so one instance handles one message at a time and these calls must not
 * interleave.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.SAUriImage;
import com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel.SAMmsLayout;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.domparser.dom.model.SmilHelper;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILDocument;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILMediaElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILParElement;
import com.samsung.accessory.saproviders.samessage.messaging.mms.ContentType;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.CharacterSets;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.EncodedStringValue;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.GenericPdu;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.MultimediaMessagePdu;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.NotificationInd;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduBody;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduPart;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduPersister;
import com.samsung.accessory.saproviders.samessage.mime4j.decoder.DecoderUtil;
import com.samsung.accessory.saproviders.samessage.sync.SAAddressCache;
import com.samsung.accessory.saproviders.samessage.utils.SAAmMessagePreference;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageMimeTypeMap;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SASyncUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Message event for MMS rows; isSupport builds its query selections, and the getNewMsgItem
 * variants build items from the parsed PDU.
 */
public class SAMmsEvent extends SAEvent {
    private static final String TAG = "GM/MmsEvent";

    /**
     * Positions of the columns read from the cursor that getNewMsgItem gets from getCursorById
     * with mWholeProjection; each constant is used only as a column index.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int MSG_TYPE_IDX = 2;
    public static final int SUBJECT_IDX = 3;
    public static final int SUBJECT_CHAR = 4;
    public static final int MESSAGE_ID = 5;
    public static final int TR_ID = 6;
    public static final int HIDDEN = 7;

    /**
     * Byte threshold used by doImageResizing: an image whose initMediaSize is above 102400 bytes
     * (100 * 1024) is resized, and a smaller one is sent as is.
     */
    private static final int MAX_FILE_SIZE = 102400;
    /**
     * Passed twice, together with MAX_FILE_SIZE, to getResizedImageData when an image is over the
     * size threshold.
     */
    private static final int MAX_SIZE = 640;

    /**
     * Content types treated as attachments rather than slide text; the comparisons against them
     * ignore case.
     */
    private static final String TEXT_VCALENDAR = "text/x-vCalendar";
    private static final String TEXT_VCARD = "text/x-vCard";
    private static final String TEXT_VTASK = "text/x-vtodo";
    private static final String TEXT_VNOTE = "text/x-vNote";

    /**
     * Extra spellings matched only by getAttachmentListCount, and not by the text filter in
     * createFromPduBody.
     */
    private static final String X_VCARD_TYPE1 = "x-vCard";
    private static final String X_VCARD_TYPE2 = "x-vcard";

    /**
     * Both prefixes are four characters long, so later code strips either one with
     * substring(CID_COLON.length()).
     */
    private static final String CID_COLON = "cid:";
    private static final String CID_COLON_CAP = "Cid:";

    /**
     * Results of the last parse, reset by createPduData and copied into the item by getNewMsgItem.
     */
    private int mAttachedCount;
    private String mMmsText;
    private String mImageName;
    private Uri mImageUri;

    /**
     * Null until createFromPduBody runs for a multimedia PDU; it then holds one entry per image,
     * video, audio or vCard-style part. The list itself is handed to the item, not a copy.
     */
    public ArrayList<FilePathDetails> mFilePathDetails;

    public ArrayList<SlideDeatils> mSlideDetails;

    /**
     * Parse state derived in order: PDU, then body, SMIL document, its body element, and the slide
     * nodes under it; clearPduData nulls all of them together.
     */
    private GenericPdu mPdu;
    private PduBody mPduBody;
    private SMILDocument mDocument;
    private SMILElement mDocBody;

    private NodeList mSlideNodes;

    /**
     * Sum of the UTF-8 byte lengths of every Base64 string made for slide media in the current
     * parse.
     */
    private int mTotalEncodedDataSize = 0;

    /**
     * ct_cls is tested against NULL explicitly because in SQL "NULL != 135" is not true, so rows
     * with no value would otherwise drop out.
     */
    private static final String IS_NOT_RCS = "(ct_cls!=135 OR ct_cls IS NULL) AND secret_mode = 0";

    public SAMmsEvent(Context context, int type) {
        super(context, type);
    }

    /**
     * Builds the sent selection and extends the receive selection, and reports support only on
     * devices where isSecDevice is true.
     */
    @Override
    public boolean isSupport() {
        if (!SAAccessoryConfig.isSecDevice()) {
            return false;
        }

        String appIdFilter = "app_id!=100609";

        // App id 9655 is excluded only when MDEC is supported and CMC phase 2 is not.
        if (SASyncStateManager.isMdecSupported() && !SASyncUtils.isCMCPhase2()) {
            appIdFilter = appIdFilter + " AND app_id!=9655";
        }

        mSentSelection = "(msg_box=2 AND thread_id NOT NULL AND _id>? AND " + appIdFilter + " AND date>?";

        if (SATelephonyUtils.isSupportedTwoPhone()) {
            mSentSelection = mSentSelection + " AND (using_mode = 0 OR using_mode IS NULL)";
        }

        if (SATelephonyUtils.isRecycleBinSupported()) {
            mSentSelection = mSentSelection + " AND bin_info != 1";
        }

        // The receive selection gains the same filter here, but without a surrounding parenthesis
        // of its own.
        if (SAPackageInfo.isAmPreloaded()) {
            mRecvSelection = mRecvSelection + " AND " + IS_NOT_RCS;
            mSentSelection = mSentSelection + " AND " + IS_NOT_RCS;
        }

        mSentSelection = mSentSelection + ")";

        return true;
    }

    /**
     * Same as getNewMsgItem, but stamps the given correlation tag and object id onto the result;
     * the result is null whenever getNewMsgItem returns null.
     */
    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem msgItem, int eventId,
                                           String correlationTag, String objectId) {
        SANewMsgItem item = getNewMsgItem(msgItem, eventId);
        if (item == null) {
            return null;
        }

        item.mCorrelationTag = correlationTag;
        item.mObjectId = objectId;

        return item;
    }

    /**
     * Reads the row for msgItem with a selection chosen by eventId, parses its PDU and fills an
     * SANewMsgItem, or returns null when the id is already in the preloaded sent list or no row is
     * found.
     */
    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem msgItem, int eventId) {
        Cursor cursor = null;
        SANewMsgItem smsItem;

        // For event 3 on devices with the preloaded app, ids already recorded under
        // "sent_mms_list" are skipped and produce no item.
        if (SAPackageInfo.isAmPreloaded() && eventId == 3) {
            if (SAAmMessagePreference.isSentMsgId("sent_mms_list", msgItem.mMsgId)) {
                Log.i(TAG, "request sent mms pass.. id : " + msgItem.mMsgId);
                return null;
            }
        }

        smsItem = new SANewMsgItem(msgItem);

        // Event 3 keeps the full recipient list and uses the first address as the main one; other
        // events ask the helper for a single address for that event id.
        if (eventId == 3) {
            ArrayList<String> addrList = new ArrayList<String>();
            addrList = SAMsgDbHelper.getMmsAddress(mContext, String.valueOf(msgItem.mMsgId));
            smsItem.mAddress = addrList.get(0);
            smsItem.mAddresses = addrList;
        } else {
            smsItem.mAddress = SAMsgDbHelper.getMmsAddress(mContext, String.valueOf(msgItem.mMsgId), eventId);
        }

        try {
            // Event 2 uses the read selection, event 1 the normal selection, and any other id no
            // selection, so the lookup is by message id alone.
            if (eventId == 2) {
                cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection, msgItem.mMsgId);
            } else if (eventId == 1) {
                cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection, msgItem.mMsgId);
            } else {
                cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null, msgItem.mMsgId);
            }

            if (cursor != null && cursor.moveToFirst()) {
                // Must run before the fields below are copied, since it refills mMmsText,
                // mAttachedCount and the other per-message fields on this instance.
                parsingPdu(msgItem.mMsgId);
                smsItem.mTotalEncodedDataSize = mTotalEncodedDataSize;
                // The stored date is in seconds; multiplying by 1000 gives milliseconds, so
                // 1700000000 becomes 1700000000000.
                smsItem.mDateTime = cursor.getLong(DATE_IDX) * 1000L;
                smsItem.mThreadId = cursor.getLong(THREADID_IDX);
                smsItem.mMessageId = cursor.getString(MESSAGE_ID);
                smsItem.mTransactionId = cursor.getString(TR_ID);
                smsItem.mHidden = (cursor.getInt(HIDDEN) == 1);

                // The SIM columns are read only when the config reports both exist; any lookup
                // failure is logged and leaves the item's SIM fields unset.
                try {
                    if (SAAccessoryConfig.getExistSimSlotColumn(mType) && SAAccessoryConfig.getExistSimImsiColumn(mType)) {
                        smsItem.mSimSlot = cursor.getInt(cursor.getColumnIndexOrThrow("sim_slot"));
                        smsItem.mSimImsi = cursor.getString(cursor.getColumnIndexOrThrow("sim_imsi"));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "get sim_slot, sim_imsi e :" + e.getMessage());
                }

                String subject = cursor.getString(SUBJECT_IDX);
                smsItem.mMmsType = cursor.getInt(MSG_TYPE_IDX);

                if (!TextUtils.isEmpty(subject)) {
                    // A subject that fits ISO-8859-1 is turned into bytes with
                    // PduPersister.getBytes before decoding with the stored charset; other
                    // subjects go to the String constructor. The NoSuchMethodError catch covers a
                    // runtime without that constructor, leaving mSubject unset.
                    if (!checkEncode(subject, "ISO-8859-1")) {
                        try {
                            smsItem.mSubject = !TextUtils.isEmpty(subject) ?
                                    new EncodedStringValue(cursor.getInt(SUBJECT_CHAR), subject).getString() : "";
                        } catch (NoSuchMethodError e) {
                            Log.w(TAG, "EncodedStringValue(int charset, byte[] data)");
                        }
                    } else {
                        smsItem.mSubject = !TextUtils.isEmpty(subject) ?
                                new EncodedStringValue(cursor.getInt(SUBJECT_CHAR),
                                        PduPersister.getBytes(subject)).getString() : "";
                    }
                }

                smsItem.mText = mMmsText;
                smsItem.mContactName = SAContact.getContactName(mContext, smsItem.mAddress);
                smsItem.mAttachedCount = mAttachedCount;
                smsItem.mImageName = mImageName;
                smsItem.mImageUri = mImageUri;
                smsItem.mFilePathDetails = mFilePathDetails;
                smsItem.mSlideDetails = mSlideDetails;

                // For inbox messages with group MMS enabled, the addresses become the cached
                // thread members minus the sender. The loop runs backwards so a removal never
                // shifts an index still to be visited.
                if (smsItem.mBoxType == Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX
                        && SAAccessoryConfig.getEnableSupportGroupMMS()) {
                    smsItem.mAddresses = (ArrayList<String>) SAAddressCache.getLegacy(smsItem.mThreadId);
                    if (smsItem.mAddress != null && smsItem.mAddresses != null) {
                        for (int ii = smsItem.mAddresses.size() - 1; ii >= 0; ii--) {
                            if (SAContact.compare(smsItem.mAddress, smsItem.mAddresses.get(ii))) {
                                smsItem.mAddresses.remove(ii);
                            }
                        }
                    }
                }

                // Relay messages carry their correlation tag and object id in the row itself; this
                // is read only for event 3 on devices that pass both config checks.
                if (eventId == 3 && SAAccessoryConfig.isOverPeaceDevice() && SASyncStateManager.isMdecSupported()) {
                    String cmcProp = cursor.getString(cursor.getColumnIndexOrThrow("cmc_prop"));
                    if (cmcProp != null && cmcProp.equals("relayMessage")) {
                        smsItem.mCorrelationTag = cursor.getString(cursor.getColumnIndexOrThrow("correlation_tag"));
                        smsItem.mObjectId = cursor.getString(cursor.getColumnIndexOrThrow("object_id"));
                    }
                }
            } else {
                // No matching row, for example one removed after the event fired, gives no item.
                Log.d(TAG, "Mms deleted event");
                return null;
            }
        } finally {
            // The cursor is closed on every path, including the early null return above.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        Log.d(TAG, "attached count = " + mAttachedCount + " msgType = " + smsItem.mMmsType);

        return smsItem;
    }

    private Uri getMmsUri(long threadId) {
        return Telephony.Mms.CONTENT_URI.buildUpon().appendPath(Long.toString(threadId)).build();
    }

    /**
     * Loads the PDU for message id and fills the per-message fields. Any exception is logged and
     * swallowed, so the return is whatever mMmsText holds at that point, possibly null.
     */
    public String parsingPdu(long id) {
        try {
            Uri uri = getMmsUri(id);

            createPduData(mContext, uri);
            if (mPdu != null && mPdu instanceof MultimediaMessagePdu) {
                createFromPduBody(mContext, uri);
            } else if (mPdu != null && mPdu instanceof NotificationInd) {
                // A notification has no body yet, so its text is built from the advertised size
                // and the expiry time.
                NotificationInd nInd = (NotificationInd) mPdu;
                int messageSize = (int) nInd.getMessageSize();

                // (messageSize + 1023) / 1024 rounds up to whole kilobytes, so 1500 bytes shows as
                // 2 and 1024 as 1; the U+200E left-to-right mark keeps the number and unit in
                // order in right-to-left layouts.
                String messageSizeText = mContext.getString(R.string.message_size_label)
                        + " "
                        + String.format("%d", (messageSize + 1023) / 1024)
                        + '\u200E'
                        + mContext.getString(R.string.kilobyte);

                // The expiry is scaled by 1000, as for the date column, before it is formatted.
                mMmsText = messageSizeText + "\n"
                        + mContext.getString(R.string.expire_on,
                        SAMiniMsgUtils.formatTimeStampString(mContext, nInd.getExpiry() * 1000L, true));
            }
        } catch (Exception e) {
            Log.e(TAG, "MmsException parsingPdu e = " + e);
        }

        return mMmsText;
    }

    /**
     * Drops only the parse state; the result fields are reset separately at the end of
     * createPduData.
     */
    public void clearPduData() {
        mPdu = null;

        mPduBody = null;
        mDocument = null;
        mDocBody = null;
        mSlideNodes = null;
    }

    /**
     * Load failures are printed and leave mPdu null, and the method still resets all the result
     * fields so no data from an earlier message leaks through.
     */
    public void createPduData(Context context, Uri mmsUri) {
        clearPduData();

        try {
            PduPersister pduPersister = PduPersister.getPduPersister(context);
            mPdu = pduPersister.load(mmsUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a multimedia PDU has a body; for it the SMIL document is obtained from the body,
        // and the children of the SMIL body element are the slides.
        if (mPdu != null && mPdu instanceof MultimediaMessagePdu) {
            mPduBody = ((MultimediaMessagePdu) mPdu).getBody();
            mDocument = SmilHelper.getDocument(mPduBody);
            mDocBody = mDocument.getBody();
            mSlideNodes = mDocBody.getChildNodes();
        }

        mMmsText = null;
        mAttachedCount = 0;
        mImageName = null;
        mImageUri = null;
        mFilePathDetails = null;
        mSlideDetails = null;
        mTotalEncodedDataSize = 0;
    }

    /**
     * Walks every slide and each child of it, matches the SMIL media element to a body part, and
     * records file names, paths, thumbnails and text. It then adds the vCard-style parts via
     * getAttachmentListCount. It needs createPduData to have run first and returns early if any
     * parse state is null.
     */
    public void createFromPduBody(Context context, Uri uri) throws Exception {
        if (mDocument == null || mSlideNodes == null || mPduBody == null) {
            Log.d(TAG, "mDocument = " + mDocument + " mSlideNodes = " + mSlideNodes
                    + " mPduBody = " + mPduBody);
            return;
        }

        int mLayoutType = new SAMmsLayout(mDocument).getLayoutType();
        Log.d(TAG, "layoutType = " + mLayoutType);

        String dataStr;
        mFilePathDetails = new ArrayList<FilePathDetails>();
        mSlideDetails = new ArrayList<SlideDeatils>();

        // Each child of the SMIL body is cast to a par element, one per slide, and its index
        // becomes the slide index in the details.
        int numSlides = mSlideNodes.getLength();
        Bitmap image = null;

        for (int i = 0; i < numSlides; i++) {
            SMILParElement par = (SMILParElement) mSlideNodes.item(i);
            NodeList numOfTags = par.getChildNodes();
            int mediaElementSize = numOfTags.getLength();
            SlideDeatils slideDetails = new SlideDeatils(i, mLayoutType);

            for (int j = 0; j < mediaElementSize; j++) {
                Node mediaNode = numOfTags.item(j);
                // Children that contain no media element, or whose src matches no part, are
                // skipped and add nothing to the slide or the counts.
                SMILMediaElement sme = getSmilMediaElement(mediaNode);
                if (sme == null) {
                    Log.e(TAG, "sme is null!!!!");
                    continue;
                }
                String tagName = sme.getTagName();
                String src = sme.getSrc();
                PduPart part = findPart(mPduBody, src);
                if (part == null) {
                    Log.e(TAG, "part is null!!!!");
                    continue;
                }

                byte[] content = part.getContentType();
                String contentType = new String(content);
                String filePath = null;

                // The part's data URI is queried for its _DATA column to get the stored file path;
                // with no cursor the path stays null.
                Uri partUri = part.getDataUri();
                Cursor cursor = mContext.getContentResolver().query(partUri,
                        new String[]{"_DATA"}, null, null, null);
                try {
                    if (cursor != null) {
                        cursor.moveToFirst();
                        filePath = cursor.getString(cursor.getColumnIndex("_DATA"));
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }

                // Images are sent as resized or original bytes and videos as a JPEG of one frame,
                // both Base64 encoded without line breaks. When no bytes come back, only the name
                // and path are recorded.
                if ("img".equals(tagName) || "video".equals(tagName)) {
                    String fileName = generateFileName(context, part, uri.getLastPathSegment());
                    partUri = part.getDataUri();

                    slideDetails.setFileNameAndPath(fileName, tagName);

                    byte[] data = null;
                    if (partUri != null) {
                        if ("img".equals(tagName)) {
                            data = doImageResizing(partUri);
                        } else {
                            image = createVideoThumbnail(mContext, partUri);
                            data = bitmapToByteArray(image);
                        }

                        if (data != null) {
                            dataStr = Base64.encodeToString(data, Base64.NO_WRAP);
                            if (dataStr != null) {
                                // Base64 output is ASCII, so its UTF-8 length equals the string
                                // length: 3000 image bytes encode to 4000 characters and add 4000.
                                mTotalEncodedDataSize += dataStr.getBytes("UTF8").length;
                            }
                            slideDetails.setData(dataStr, data.length);
                        } else {
                            Log.d(TAG, "data is null. send only id and path");
                        }
                    }

                    // File path details are added for images and videos even when no data could be
                    // produced.
                    mFilePathDetails.add(new FilePathDetails(fileName, filePath, i, contentType));
                } else if ("audio".equals(tagName)) {
                    String fileName = generateFileName(context, part, uri.getLastPathSegment());
                    slideDetails.setAudioNameAndPath(fileName);

                    mFilePathDetails.add(new FilePathDetails(fileName, filePath, i, contentType));
                }

                // Counts one per image, video or audio element; text elements add nothing.
                mAttachedCount += getAttachCount(sme);
                // vCard, vCalendar, vNote and vTask parts are kept out of slide text;
                // getAttachmentListCount counts them instead.
                if (!TEXT_VCARD.equalsIgnoreCase(contentType)
                        && !TEXT_VCALENDAR.equalsIgnoreCase(contentType)
                        && !TEXT_VNOTE.equalsIgnoreCase(contentType)
                        && !TEXT_VTASK.equalsIgnoreCase(contentType)) {
                    int charset = part.getCharset();
                    if (tagName.equals("text")) {
                        String text = "";
                        // Charset 1000 is replaced by 4 before the name lookup.
                        if (charset == 1000) {
                            charset = 4;
                        }
                        if (part.getData() != null) {
                            byte[] payload = part.getData();
                            try {
                                // Charset 0 and charsets Java cannot resolve both fall back to the
                                // platform default decoding.
                                if (charset == 0) {
                                    text = new String(payload);
                                } else {
                                    String decodedString = CharacterSets.getMimeName(charset);
                                    text = new String(payload, decodedString);
                                }
                            } catch (UnsupportedEncodingException e) {
                                text = new String(payload);
                            }
                        }
                        // Every carriage return becomes a newline, so "a\r\nb" becomes "a\n\nb".
                        text = text.replace('\r', '\n');
                        slideDetails.setText(text);
                    }
                }
            }
            mSlideDetails.add(slideDetails);
        }

        mAttachedCount += getAttachmentListCount(context, mPduBody, uri);
    }

    /**
     * Counts body parts whose type matches one of the six vCard-style types, and for each adds a
     * file path entry with slide index -1, which ties it to no slide.
     */
    private int getAttachmentListCount(Context context, PduBody body, Uri uri) {
        String type;
        PduPart part;
        int numPart = body.getPartsNum();
        int attachedCount = 0;

        for (int i = 0; i < numPart; i++) {
            part = body.getPart(i);
            type = new String(part.getContentType());
            if (TEXT_VCARD.equalsIgnoreCase(type) || TEXT_VCALENDAR.equalsIgnoreCase(type)
                    || TEXT_VNOTE.equalsIgnoreCase(type) || TEXT_VTASK.equalsIgnoreCase(type)
                    || X_VCARD_TYPE1.equalsIgnoreCase(type)
                    || X_VCARD_TYPE2.equalsIgnoreCase(type)) {
                Uri partUri = part.getDataUri();
                String filePath = null;
                Cursor cursor = mContext.getContentResolver().query(partUri, new String[]{"_DATA"}, null, null, null);

                try {
                    if (cursor != null) {
                        cursor.moveToFirst();
                        filePath = cursor.getString(cursor.getColumnIndex("_DATA"));
                        Log.v(TAG, "raw path is" + filePath);
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }

                String fileName = generateFileName(context, part, uri.getLastPathSegment());

                mFilePathDetails.add(new FilePathDetails(fileName, filePath, -1, type));
                attachedCount++;
            }
        }
        return attachedCount;
    }

    /**
     * Returns the node itself if it is a media element; otherwise it recurses into each child in
     * turn and keeps the result of the last child, so an earlier match is replaced by a later
     * child's result.
     */
    public static SMILMediaElement getSmilMediaElement(Node node) {
        NodeList numOfTags = node.getChildNodes();
        int size = numOfTags.getLength();
        SMILMediaElement asme = null;

        if (node instanceof SMILMediaElement) {
            asme = (SMILMediaElement) node;
        } else {
            for (int j = 0; j < size; j++) {
                Node n = numOfTags.item(j);
                asme = getSmilMediaElement(n);
            }
        }
        return asme;
    }

    /**
     * Resolves a SMIL src to a body part by trying, in order: content id, name, file name and
     * content location. Then lower-case and other known extensions, the name with its extension
     * removed, and finally a scan comparing part names without extensions. It returns null if
     * nothing matches.
     */
    private static PduPart findPart(PduBody body, String id) {
        int dotIdx = 0;
        String exts = null;
        ArrayList<String> extList = new ArrayList<String>();
        PduPart part = null;
        String pathName = id;

        if (pathName != null) {
            // Only the entity text is stripped, not decoded, so "&lt;a.jpg&gt;" becomes "a.jpg".
            // The name, filename and content-location lookups below use the unstripped id.
            pathName = escapeXML(pathName);
            // "cid:abc" is looked up as content id "<abc>"; any other src is first tried wrapped
            // in angle brackets as a content id.
            if (pathName.startsWith(CID_COLON)) {
                part = body.getPartByContentId('<' + pathName.substring(CID_COLON.length()) + '>');
            } else if (pathName.startsWith(CID_COLON_CAP)) {
                part = body.getPartByContentId('<' + pathName.substring(CID_COLON_CAP.length()) + '>');
            } else {
                part = body.getPartByContentId('<' + pathName + '>');
                if (part == null) {
                    part = body.getPartByName(id);
                    if (part == null) {
                        part = body.getPartByFileName(id);
                        if (part == null) {
                            part = body.getPartByContentLocation(id);
                            if (part == null) {
                                // Last step of this stage: only the extension is lowercased, so
                                // "Photo.JPG" is retried as content location "Photo.jpg". With no
                                // dot, dotIdx is -1 and the whole id is lowercased.
                                dotIdx = id.lastIndexOf('.');
                                exts = id.substring(dotIdx + 1).toLowerCase();
                                pathName = id.substring(0, (dotIdx + 1)).concat(exts);
                                part = body.getPartByContentLocation(pathName);
                            }
                        }
                    }
                }
            }
        }

        // Tries every extension the MIME map lists for this one's type, so "a.jpg" can match a
        // part stored as "a.jpeg" if the map lists both; any cid prefix is dropped before each
        // content-location lookup.
        if (part == null) {
            SAMessageMimeTypeMap mimeMap = SAMessageMimeTypeMap.getSingleton();

            pathName = id;
            if (id != null) {
                dotIdx = id.lastIndexOf('.');
                exts = id.substring(dotIdx + 1).toLowerCase();
            }

            String mimeType = mimeMap.getMimeTypeFromExtension(exts);
            if (mimeType != null) {
                extList = mimeMap.getExtensionListFromMimeType(mimeType);
                int extSize = extList.size();
                for (int ii = 0; ii < extSize; ii++) {
                    if (id != null) {
                        pathName = id.substring(0, (dotIdx + 1)).concat(extList.get(ii));
                    }

                    if (pathName.startsWith(CID_COLON)) {
                        pathName = pathName.substring(CID_COLON.length());
                    } else if (pathName.startsWith(CID_COLON_CAP)) {
                        pathName = pathName.substring(CID_COLON_CAP.length());
                    }
                    part = body.getPartByContentLocation(pathName);

                    if (part != null) {
                        break;
                    }
                }
            }
        }

        // This stage runs only when the id has a dot and repeats the first lookups without the
        // extension, so "cid:img1.jpg" is tried as content id "<img1>".
        int extenIndex = id != null ? id.lastIndexOf('.') : -1;

        if (part == null && extenIndex != -1) {
            String fileName = null;

            if (id != null) {
                fileName = id.substring(0, id.lastIndexOf('.'));
            }

            if (fileName != null) {
                if (fileName.startsWith(CID_COLON)) {
                    part = body.getPartByContentId('<' + fileName.substring(CID_COLON.length()) + '>');
                } else if (fileName.startsWith(CID_COLON_CAP)) {
                    part = body.getPartByContentId('<' + fileName.substring(CID_COLON_CAP.length()) + '>');
                } else {
                    part = body.getPartByContentId('<' + fileName + '>');
                    if (part == null) {
                        part = body.getPartByName(fileName);
                        if (part == null) {
                            part = body.getPartByFileName(fileName);
                            if (part == null) {
                                part = body.getPartByContentLocation(fileName);
                            }
                        }
                    }
                }
            }
        }

        // Fallback scan: part names with their extension removed are compared with the id without
        // extension and cid prefix. For example, a part named "pic.png" matches src "cid:pic.gif".
        // Names with no dot, or a dot only at the start, never match.
        if (part == null) {
            int numParts = body.getPartsNum();
            for (int i = 0; i < numParts; i++) {
                PduPart p = body.getPart(i);
                if (p == null || p.getName() == null) {
                    continue;
                }

                String ascName = null;
                String tagFileName = null;
                String name = new String(p.getName());

                ascName = name.lastIndexOf('.') > 0 ?
                        (String) name.subSequence(0, name.lastIndexOf('.')) : null;

                if (id != null) {
                    if (id.lastIndexOf('.') != (-1)) {
                        tagFileName = id.substring(0, id.lastIndexOf('.'));
                        if (tagFileName.startsWith(CID_COLON) || tagFileName.startsWith(CID_COLON_CAP)) {
                            tagFileName = tagFileName.substring(CID_COLON.length());
                        }
                    } else if (id.startsWith(CID_COLON) || id.startsWith(CID_COLON_CAP)) {
                        tagFileName = id.substring(CID_COLON.length());
                    } else {
                        tagFileName = id;
                    }

                    if (ascName != null && ascName.equals(tagFileName)) {
                        part = p;
                        break;
                    }
                }
            }
        }

        if (part != null) {
            return part;
        } else {
            return null;
        }
    }

    /**
     * Removes every "&lt;" and "&gt;" occurrence; replaceAll treats the patterns as regular
     * expressions, which these plain strings satisfy.
     */
    public static String escapeXML(String str) {
        str = str.replaceAll("&lt;", "");
        str = str.replaceAll("&gt;", "");

        return str;
    }

    /**
     * One for img, video or audio and zero for any other tag, including text.
     */
    private int getAttachCount(SMILMediaElement sme) {
        int count = 0;
        String tagName = sme.getTagName();

        if ("img".equals(tagName) || "video".equals(tagName)) {
            count = 1;
        } else if ("audio".equals(tagName)) {
            count = 1;
        }

        return count;
    }

    /**
     * True when every character of content can be encoded in the named charset; an unknown charset
     * name makes Charset.forName throw.
     */
    public static boolean checkEncode(String content, String encoding) {
        CharsetEncoder asciiEncoder = Charset.forName(encoding).newEncoder();
        boolean canConvert = asciiEncoder.canEncode(content);

        return canConvert;
    }

    /**
     * Builds a display file name for a part. The raw name comes from a config-dependent order of
     * header fields and is then decoded. Brackets and the cid prefix are trimmed, DRM parts take
     * their name from the provider, and an extension is added from the MIME map when missing.
     * Unsafe characters are finally replaced, and null comes back only for a null part.
     */
    private static String generateFileName(Context context, PduPart part, String msgId) {
        String extension = null;
        String file_name = null;
        String type = "";
        String subExt = null;

        if (part == null) {
            return null;
        }

        if (SAAccessoryConfig.getEnableOma13NameEncoding()) {
            file_name = loadFileNameFromName(part, msgId);
        } else if (SAAccessoryConfig.getEnableAttachmentFilenameEncoding()) {
            file_name = loadFileNameFromContentLocation(part, msgId);
        } else {
            // By default the name header is preferred, but a name beginning "=UTF-8" switches to
            // the content-location order instead.
            file_name = loadFileNameFromName(part, msgId);
            if (file_name.startsWith("=UTF-8")) {
                file_name = loadFileNameFromContentLocation(part, msgId);
            }
        }

        // Decodes MIME encoded words, so a name written as "=?UTF-8?B?...?=" becomes readable
        // text.
        file_name = DecoderUtil.decodeEncodedWords(file_name);

        // Each trim runs once, so "<cid:img1>" becomes "img1"; only the lowercase "cid:" prefix is
        // removed here.
        if (file_name.startsWith("<")) {
            file_name = file_name.substring(1);
        }
        if (file_name.endsWith(">")) {
            file_name = file_name.substring(0, file_name.length() - 1);
        }
        if (file_name.startsWith(CID_COLON)) {
            file_name = file_name.substring(4);
        }

        byte[] content = part.getContentType();

        type = new String(content);
        // For DRM content types the provider row for the part supplies the name, falling back to
        // its "cl" column when "name" is null.
        if (ContentType.isDrmType(type)) {
            Cursor c = context.getContentResolver().query(part.getDataUri(), null, null, null, null);
            try {
                if (c != null) {
                    c.moveToFirst();
                    file_name = c.getString(c.getColumnIndexOrThrow("name"));
                    if (file_name == null) {
                        file_name = c.getString(c.getColumnIndexOrThrow("cl"));
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
            }
        }

        // Splits at the last dot, so "clip.final.mp4" gives name "clip.final" and extension "mp4".
        int index = file_name.lastIndexOf('.');
        if (index != (-1)) {
            extension = file_name.substring(index + 1, file_name.length());
            file_name = file_name.substring(0, index);
        }

        Log.v("GM/MmsEvent", "extension : " + extension);
        // DRM parts always end in "dcf", whatever extension the name carried.
        if (ContentType.isDrmType(type)) {
            if (!"dcf".equals(extension)) {
                extension = "dcf";
            }
        }

        // A name without a dot takes its extension from the MIME map by content type; if the map
        // has none, the name stays without an extension.
        if (extension == null) {
            SAMessageMimeTypeMap mimeMap = SAMessageMimeTypeMap.getSingleton();
            subExt = mimeMap.getExtensionFromMimeType(type);
            extension = subExt;

            if (extension == null) {
                Log.d(TAG, "no extension. type = " + type);
            }
        }

        if (!TextUtils.isEmpty(extension)) {
            file_name = file_name.concat(".").concat(extension);
        }

        file_name = normalizeFileName(file_name);

        return file_name;
    }

    /**
     * Tries name, then file name, content location and content id, returning the first one present
     * as a string, or msgId when all are absent.
     */
    private static String loadFileNameFromName(PduPart part, String msgId) {
        byte[] content = null;

        content = part.getName();
        if (content == null) {
            content = part.getFilename();
        }
        if (content == null) {
            content = part.getContentLocation();
        }
        if (content == null) {
            content = part.getContentId();
        }

        return (content != null) ? new String(content) : msgId;
    }

    /**
     * Same fallback as loadFileNameFromName but starting from content location, then file name,
     * name and content id.
     */
    private static String loadFileNameFromContentLocation(PduPart part, String msgId) {
        byte[] content = null;

        content = part.getContentLocation();
        if (content == null) {
            content = part.getFilename();
        }
        if (content == null) {
            content = part.getName();
        }
        if (content == null) {
            content = part.getContentId();
        }

        return (content != null) ? new String(content) : msgId;
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }

    /**
     * Replaces unsafe characters and makes a leading dot an underscore, so "." becomes "_" and
     * ".hidden" becomes "_hidden"; null passes through.
     */
    public static String normalizeFileName(String file_name) {
        if (file_name == null) {
            return null;
        }

        file_name = replaceInvalidFilename(file_name);

        if (file_name.startsWith(".")) {
            if (file_name.length() == 1) {
                file_name = "_";
            } else {
                file_name = "_" + file_name.substring(1);
            }
        }

        return file_name;
    }

    /**
     * Each unsafe character found is replaced everywhere at once, and since replacement keeps the
     * length the loop index stays valid: "a:b/c" becomes "a_b_c".
     */
    static String replaceInvalidFilename(String file_name) {
        String result_str = file_name;
        int length = result_str.length();

        for (int i = 0; i < length; i++) {
            if (isInvalidFilenameCharacter(result_str.charAt(i))) {
                result_str = result_str.replace(result_str.charAt(i), '_');
            }
        }

        if (SAAccessoryConfig.isEngBuild()) {
            Log.d(TAG, "replaceInvalidFilename(),from=" + file_name + ",to=" + result_str);
        }

        return result_str;
    }

    /**
     * Rejects the path separators, the characters / \ : ; * ? " < > | and newline; every other
     * character, including control characters other than newline, is accepted.
     */
    static boolean isInvalidFilenameCharacter(char c) {
        if (c == '/' || c == '\\' || c == ':' || c == ';' || c == '*' || c == '?' || c == '"' || c == '<'
                || c == '>' || c == '|' || c == '\n') {
            return true;
        }

        return false;
    }

    /**
     * Returns resized data for images over MAX_FILE_SIZE and the original bytes otherwise; any
     * failure is logged and yields null, and the caller then sends only the name and path.
     */
    private byte[] doImageResizing(Uri uri) {
        byte[] data = null;
        SAUriImage uriImage = null;
        int size;

        Log.d(TAG, "uri = " + uri);

        try {
            uriImage = new SAUriImage(mContext, uri);

            size = uriImage.initMediaSize(uri);
            Log.d(TAG, "size = " + size);

            if (size > MAX_FILE_SIZE) {
                data = uriImage.getResizedImageData(MAX_SIZE, MAX_SIZE, MAX_FILE_SIZE, uri, mContext);
            } else {
                Log.d(TAG, "send original image.");
                data = uriImage.getOriginalImageData(mContext, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "****resizing failed****");
        }

        return data;
    }

    /**
     * A negative time lets the retriever return whatever frame it considers representative; a
     * failure to open or read gives null, and the retriever is released in every case.
     */
    public static Bitmap createVideoThumbnail(Context context, Uri uri) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            try {
                retriever.setDataSource(context, uri);
                bitmap = retriever.getFrameAtTime(-1);
            } catch (RuntimeException ex) {
                // No frame could be read; return null.
            }
        } finally {
            try {
                // The release call is wrapped because it may throw, and a failure there must not
                // replace the frame already read.
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
            }
        }

        return bitmap;
    }

    /**
     * Compresses at JPEG quality 100 into memory and returns the bytes, or null for a null bitmap.
     */
    public byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = null;

        if (bitmap == null) {
            Log.d(TAG, "bitmap is null return");
            return null;
        }

        stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        return stream.toByteArray();
    }
}
