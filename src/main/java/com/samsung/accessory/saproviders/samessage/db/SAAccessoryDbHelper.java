package com.samsung.accessory.saproviders.samessage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.samsung.accessory.saproviders.samessage.data.SAMessageData;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;
import com.samsung.accessory.saproviders.samessage.providers.SAMsgAccessoryProviderDBHelper;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The accessory event table (msg_accessory.db): one row per message that the watch was told of,
 * by kind (type) and message id. "read" holds the state of the event (0 new, 1 read, 2 deleted,
 * 3 sent) and "sync" whether the watch has it. All values go in as arguments.
 */
public class SAAccessoryDbHelper {
    private static final String TAG = "GM/AccessoryDbHelper";
    private static final String TABLE = SAMsgAccessoryProviderDBHelper.MSG_ACCESSORY_TABLE;

    /** Events older than this are dropped by deleteOldEvent. */
    private static final long OLD_EVENT_AGE = 30L * 24 * 60 * 60 * 1000;

    private static final String[] EVENT_PROJECTION = {
            SAMsgAccessoryProviderDBHelper._TYPE,
            SAMsgAccessoryProviderDBHelper._MSGID,
            SAMsgAccessoryProviderDBHelper._MMS_TYPE,
            SAMsgAccessoryProviderDBHelper._READ,
            SAMsgAccessoryProviderDBHelper._DATE_TIME,
            SAMsgAccessoryProviderDBHelper._BOX_TYPE};

    private SAAccessoryDbHelper() {
    }

    private static SQLiteDatabase db(Context context) {
        return SAMsgAccessoryProviderDBHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
    }

    private static Cursor query(Context context, String selection, String... args) {
        try {
            return db(context).query(TABLE, EVENT_PROJECTION, selection, args, null, null,
                    SAMsgAccessoryProviderDBHelper._MSGID + " DESC");
        } catch (SQLiteException e) {
            Log.e(TAG, "query failed : " + e.getMessage());
            return null;
        }
    }

    public static Cursor getEventCursors(Context context, int type, int status) {
        return query(context, "type = ? AND read >= ?", String.valueOf(type), String.valueOf(status));
    }

    /** Unread events whose sync is at least the given one: 0 all, 1 only those the watch has. */
    public static Cursor getUnreadEventCursors(Context context, int type, int status) {
        return query(context, "type = ? AND read = 0 AND sync >= ?", String.valueOf(type), String.valueOf(status));
    }

    public static Cursor getUnsyncedReadEventCursors(Context context, int type) {
        return query(context, "type = ? AND read = 1 AND sync = 0", String.valueOf(type));
    }

    public static Cursor getSyncedReadEventCursors(Context context, int type) {
        return query(context, "type = ? AND read = 1 AND sync = 1", String.valueOf(type));
    }

    /** Read events of every kind that the watch already has. */
    public static Cursor getReadEventCursors(Context context) {
        return query(context, "read = 1 AND sync = 1");
    }

    /**
     * One item per row, with the token "<kind token><id>". A null cursor gives an empty list.
     */
    public static ArrayList<SAMsgItem> cursorToMsgItemList(Cursor cursor) {
        ArrayList<SAMsgItem> items = new ArrayList<SAMsgItem>();
        if (cursor == null || !cursor.moveToFirst()) {
            return items;
        }
        do {
            SAMsgItem item = new SAMsgItem();
            item.mType = cursor.getInt(0);
            item.mMsgId = cursor.getLong(1);
            item.mMmsType = cursor.getInt(2);
            item.mRead = cursor.getInt(3);
            item.mDateTime = cursor.getLong(4);
            item.mBoxType = cursor.getInt(5);
            item.mTokenId = SAEventType.TOKEN[item.mType] + item.mMsgId;
            items.add(item);
        } while (cursor.moveToNext());
        return items;
    }

    public static void insertEvents(Context context, int type, List<SANewMsgItem> items, boolean acquainted) {
        if (items == null) {
            return;
        }
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (SANewMsgItem item : items) {
                ContentValues values = new ContentValues();
                values.put(SAMsgAccessoryProviderDBHelper._TYPE, type);
                values.put(SAMsgAccessoryProviderDBHelper._MSGID, item.mMsgId);
                values.put(SAMsgAccessoryProviderDBHelper._PHONENUMBER, item.mAddress);
                values.put(SAMsgAccessoryProviderDBHelper._DATE_TIME, item.mDateTime);
                values.put(SAMsgAccessoryProviderDBHelper._SYNC, acquainted ? 1 : 0);
                values.put(SAMsgAccessoryProviderDBHelper._MMS_TYPE, item.mMmsType);
                values.put(SAMsgAccessoryProviderDBHelper._READ, item.mRead);
                values.put(SAMsgAccessoryProviderDBHelper._BOX_TYPE, item.mBoxType);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** New items already stored: their state and whether the watch has them. */
    public static void updateEvents(Context context, int type, List<SANewMsgItem> items, boolean acquainted) {
        if (items == null) {
            return;
        }
        for (SANewMsgItem item : items) {
            ContentValues values = new ContentValues();
            values.put(SAMsgAccessoryProviderDBHelper._SYNC, acquainted ? 1 : 0);
            values.put(SAMsgAccessoryProviderDBHelper._READ, item.mRead);
            update(context, type, item.mMsgId, values);
        }
    }

    /** Items the watch was told are read: marked read, and synced as given. */
    public static void updateEvents(Context context, int type, List<SAMsgItem> items, boolean acquainted, boolean synced) {
        if (items == null) {
            return;
        }
        for (SAMsgItem item : items) {
            ContentValues values = new ContentValues();
            if (acquainted) {
                values.put(SAMsgAccessoryProviderDBHelper._READ, 1);
            }
            values.put(SAMsgAccessoryProviderDBHelper._SYNC, synced ? 1 : 0);
            update(context, type, item.mMsgId, values);
        }
    }

    public static void updateEvents(Context context, int type, List<SAMsgItem> items, int status) {
        if (items == null) {
            return;
        }
        for (SAMsgItem item : items) {
            ContentValues values = new ContentValues();
            values.put(SAMsgAccessoryProviderDBHelper._READ, status);
            update(context, type, item.mMsgId, values);
        }
    }

    private static void update(Context context, int type, long msgId, ContentValues values) {
        db(context).update(TABLE, values, "type = ? AND msg_id = ?",
                new String[]{String.valueOf(type), String.valueOf(msgId)});
    }

    public static void deleteEvents(Context context, int type, List<SAMsgItem> items) {
        if (items == null) {
            return;
        }
        for (SAMsgItem item : items) {
            deleteEvent(context, type, item.mMsgId);
        }
    }

    public static void deleteEventByMsgId(Context context, int type, List<Long> msgIds) {
        if (msgIds == null) {
            return;
        }
        for (Long msgId : msgIds) {
            deleteEvent(context, type, msgId);
        }
    }

    private static void deleteEvent(Context context, int type, long msgId) {
        db(context).delete(TABLE, "type = ? AND msg_id = ?", new String[]{String.valueOf(type), String.valueOf(msgId)});
    }

    /** Drops the kind's events older than thirty days. */
    public static void deleteOldEvent(Context context, int type) {
        long limit = System.currentTimeMillis() - OLD_EVENT_AGE;
        int count = db(context).delete(TABLE, "type = ? AND date_time < ?",
                new String[]{String.valueOf(type), String.valueOf(limit)});
        Log.d(TAG, "deleteOldEvent type = " + type + " count = " + count);
    }

    /** Message ids of every stored event of the kind. */
    public static ArrayList<Long> getAllEvent(Context context, int type) {
        ArrayList<Long> ids = new ArrayList<Long>();
        Cursor c = query(context, "type = ?", String.valueOf(type));
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ids.add(c.getLong(1));
                }
            } finally {
                c.close();
            }
        }
        return ids;
    }

    public static long getMinMessageId(Context context, int type) {
        return aggregate(context, "MIN", type);
    }

    public static long getMaxMessageId(Context context, int type) {
        return aggregate(context, "MAX", type);
    }

    private static long aggregate(Context context, String function, int type) {
        Cursor c = null;
        try {
            c = db(context).rawQuery("SELECT " + function + "(msg_id) FROM " + TABLE + " WHERE type = ?",
                    new String[]{String.valueOf(type)});
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The stored event of the kind with that message id, or null. */
    public static SAMessageData getMessageDataByItemId(Context context, int type, long msgId) {
        Cursor c = null;
        try {
            c = db(context).query(TABLE, new String[]{SAMsgAccessoryProviderDBHelper._BOX_TYPE,
                            SAMsgAccessoryProviderDBHelper._PHONENUMBER, SAMsgAccessoryProviderDBHelper._DATE_TIME},
                    "type = ? AND msg_id = ?", new String[]{String.valueOf(type), String.valueOf(msgId)},
                    null, null, null);
            if (!c.moveToFirst()) {
                return null;
            }
            return new SAMessageData(msgId, c.getInt(0), c.getString(1), c.getLong(2), null);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The MMS (PDU) ids that RCS chat or file-transfer messages were stored as, found by their
     * IMDN id; ids without one are left out.
     */
    public static ArrayList<Long> getRcsPduIds(Context context, int type, ArrayList<Long> msgIds) {
        if (msgIds == null || SAEventType.URI[type] == null) {
            return null;
        }
        ArrayList<Long> pduIds = new ArrayList<Long>();
        for (Long msgId : msgIds) {
            Cursor c = null;
            try {
                c = context.getContentResolver().query(SAEventType.URI[type], new String[]{"imdn_message_id"},
                        "_id = ?", new String[]{String.valueOf(msgId)}, null);
                if (c != null && c.moveToFirst()) {
                    long pduId = SATelephonyDbUtils.getMmsIdWithImdnId(context, c.getString(0));
                    if (pduId > 0) {
                        pduIds.add(pduId);
                    }
                }
            } catch (SQLiteException | SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "getRcsPduIds failed : " + e.getMessage());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return pduIds;
    }
}
