package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.accessory.saproviders.samessage.debug.Log;

/**
 * The messages that the watch asked the phone to send, kept while they are sent
 * (messageprovider.db): an SMS row with its number, text, the watch's send id and message id,
 * its SIM and its status; an MMS row with the JSON file and the media it came with. A row is
 * named by content://com.samsung.accessory.saproviders.samessage.message/&lt;table&gt;/&lt;id&gt;
 * for MMS and .../&lt;id&gt; for SMS, so the sender reads the id as the first path segment.
 */
public class SASmsProvider {
    private static final String TAG = "GM/SmsProvider";
    public static final String AUTHORITY = "com.samsung.accessory.saproviders.samessage.message";

    /** Status of a row: waiting, being sent, sent, failed. */
    public static final int STATUS_QUEUED = -1;
    public static final int STATUS_OUTBOX = 4;
    public static final int STATUS_SENT = 2;
    public static final int STATUS_FAILED = 5;

    private static final String KEY_DRAFT_ID = "draft_id";
    private static final String KEY_CORRELATION_TAG = "correlation_tag";
    private static final String KEY_OBJECT_ID = "object_id";
    private static final String KEY_CREATOR = "creator";

    private final SAMessageProviderDbHelper mHelper;

    public SASmsProvider(Context context) {
        mHelper = SAMessageProviderDbHelper.getInstance(context.getApplicationContext());
    }

    private SQLiteDatabase db() {
        return mHelper.getWritableDatabase();
    }

    /** Stores an SMS from the watch; its URI carries the row id as the first path segment. */
    public Uri insertSms(String number, String body, long sendId, long accMsgId, int simId) {
        ContentValues values = new ContentValues();
        values.put(SAMessageProviderDbHelper.KEY_NUMBER, number);
        values.put(SAMessageProviderDbHelper.KEY_MSG_BODY, body);
        values.put(SAMessageProviderDbHelper.KEY_STATUS, STATUS_QUEUED);
        values.put(SAMessageProviderDbHelper.KEY_SEND_ID, sendId);
        values.put(SAMessageProviderDbHelper.KEY_ACCESSORY_MSG_ID, accMsgId);
        values.put(SAMessageProviderDbHelper.KEY_SIM_ID, simId);
        long id = db().insert(SAMessageProviderDbHelper.SMS_TABLE, null, values);
        return id < 0 ? null : Uri.parse("content://" + AUTHORITY + "/" + id);
    }

    /** Updates SMS rows. */
    public int update(ContentValues values, String where, String[] whereArgs) {
        return db().update(SAMessageProviderDbHelper.SMS_TABLE, values, where, whereArgs);
    }

    /** The SMS row of the id: its number, send id, the watch's message id and SIM; null when gone. */
    public Cursor querySms(long id) {
        return db().query(SAMessageProviderDbHelper.SMS_TABLE,
                new String[]{SAMessageProviderDbHelper.KEY_NUMBER, SAMessageProviderDbHelper.KEY_SEND_ID,
                        SAMessageProviderDbHelper.KEY_ACCESSORY_MSG_ID, SAMessageProviderDbHelper.KEY_SIM_ID},
                "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    /** The SMS rows still waiting to be sent: id, number, body, send id and SIM. */
    public Cursor queryQueuedSms() {
        return db().query(SAMessageProviderDbHelper.SMS_TABLE,
                new String[]{"_id", SAMessageProviderDbHelper.KEY_NUMBER, SAMessageProviderDbHelper.KEY_MSG_BODY,
                        SAMessageProviderDbHelper.KEY_SEND_ID, SAMessageProviderDbHelper.KEY_SIM_ID},
                "status = ?", new String[]{String.valueOf(STATUS_QUEUED)}, null, null, "_id");
    }

    public ContentValues createMmsDefaultValue(String[] recipients, String body, long sendId, int gearMsgId,
                                               int simId, String jsonFile, String mediaUri) {
        ContentValues values = new ContentValues();
        values.put(SAMessageProviderDbHelper.KEY_NUMBER, recipients == null ? "" : String.join(";", recipients));
        values.put(SAMessageProviderDbHelper.KEY_MSG_BODY, body == null ? "" : body);
        values.put(SAMessageProviderDbHelper.KEY_STATUS, STATUS_QUEUED);
        values.put(SAMessageProviderDbHelper.KEY_SEND_ID, sendId);
        values.put(SAMessageProviderDbHelper.KEY_ACCESSORY_MSG_ID, gearMsgId);
        values.put(SAMessageProviderDbHelper.KEY_JSON_NAME, jsonFile);
        values.put(SAMessageProviderDbHelper.KEY_MEDIA_URI, mediaUri);
        Log.d(TAG, "createMmsDefaultValue simId = " + simId);
        return values;
    }

    public void putDraftIdValue(ContentValues values, String draftId) {
        values.put(KEY_DRAFT_ID, draftId);
    }

    public void putMdcValue(ContentValues values, String correlationTag, String objectId, String creator) {
        values.put(KEY_CORRELATION_TAG, correlationTag);
        values.put(KEY_OBJECT_ID, objectId);
        values.put(KEY_CREATOR, creator);
    }

    /**
     * Stores an MMS from the watch. The mms table keeps the message columns; the draft id and
     * the multi-device tags go with the send itself and are not stored.
     */
    public Uri InsertMms(ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.remove(KEY_DRAFT_ID);
        row.remove(KEY_CORRELATION_TAG);
        row.remove(KEY_OBJECT_ID);
        row.remove(KEY_CREATOR);
        long id = db().insert(SAMessageProviderDbHelper.MMS_TABLE, null, row);
        return Uri.parse("content://" + AUTHORITY + "/" + SAMessageProviderDbHelper.MMS_TABLE + "/" + id);
    }
}
