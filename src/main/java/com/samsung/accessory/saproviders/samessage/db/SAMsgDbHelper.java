package com.samsung.accessory.saproviders.samessage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Telephony;

import com.samsung.accessory.saproviders.samessage.data.SAMessageData;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;

import java.util.ArrayList;

/**
 * Queries of the phone's message store (the telephony provider's sms and mms tables and the
 * kinds listed in SAEventType). Ids and dates go in as selection arguments. A query that the
 * provider refuses (missing column, no permission) is logged and gives null.
 */
public class SAMsgDbHelper {
    private static final String TAG = "GM/MsgDbHelper";

    /** Address types of an MMS part of Telephony.Mms.Addr: the sender and a recipient. */
    private static final int MMS_ADDR_FROM = 137;
    private static final int MMS_ADDR_TO = 151;

    private SAMsgDbHelper() {
    }

    private static Cursor query(Context context, Uri uri, String[] projection, String selection,
                                String[] selectionArgs, String sortOrder) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLiteException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "query " + uri + " failed : " + e.getMessage());
            return null;
        }
    }

    private static String and(String selection, String clause) {
        return (selection == null || selection.isEmpty()) ? clause : "(" + selection + ") AND " + clause;
    }

    /**
     * True when the table behind uri has the column: the column is queried for no row, and a
     * provider that doesn't know it refuses the query.
     */
    public static boolean findExistColumnInTable(Context context, Uri uri, String column) {
        if (context == null || uri == null) {
            return false;
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{column}, "0", null, null);
            return c != null && c.getColumnIndex(column) >= 0;
        } catch (SQLiteException | SecurityException | IllegalArgumentException e) {
            Log.d(TAG, "findExistColumnInTable " + uri + " " + column + " : " + e.getMessage());
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static Cursor getCursorById(Context context, Uri uri, String[] projection, String selection, long id) {
        return query(context, uri, projection, and(selection, "_id = ?"), new String[]{String.valueOf(id)}, null);
    }

    public static Cursor getCursorByGroupId(Context context, Uri uri, String[] projection, String selection, long groupId) {
        return query(context, uri, projection, and(selection, "group_id = ?"), new String[]{String.valueOf(groupId)}, null);
    }

    public static Cursor getUnreadCursors(Context context, Uri uri, String[] projection, String selection) {
        return query(context, uri, projection, selection, null, "_id DESC");
    }

    /**
     * With an id, only the messages up to it (the last one synced).
     */
    public static Cursor getUnreadCursors(Context context, Uri uri, String[] projection, String selection, Long id) {
        if (id == null || id <= 0) {
            return getUnreadCursors(context, uri, projection, selection);
        }
        return query(context, uri, projection, and(selection, "_id <= ?"), new String[]{String.valueOf(id)}, "_id DESC");
    }

    public static Cursor getRecvCursors(Context context, Uri uri, int type, String[] projection, String selection, long id) {
        return query(context, uri, projection, and(selection, "_id > ?"), new String[]{String.valueOf(id)}, "_id DESC");
    }

    /**
     * The sent selections hold two placeholders, the last synced id and the date.
     */
    public static Cursor getSentCursors(Context context, Uri uri, int type, String[] projection, String selection,
                                        long id, long date) {
        return query(context, uri, projection, selection, new String[]{String.valueOf(id), String.valueOf(date)}, "_id DESC");
    }

    public static Cursor getSentMsgByMDC(Context context, Uri uri, int type, String[] projection, String selection,
                                         String[] selectionArgs) {
        return query(context, uri, projection, selection, selectionArgs, "_id DESC");
    }

    /**
     * One item per row: its id, the kind, the token "<kind token><id>" and the box it came from;
     * date, read, protocol and the MMS or file-transfer type are taken where the projection has
     * them. A null cursor gives an empty list.
     */
    public static ArrayList<SAMsgItem> addTypeToId(Cursor cursor, int type, int boxType) {
        ArrayList<SAMsgItem> items = new ArrayList<SAMsgItem>();
        if (cursor == null || !cursor.moveToFirst()) {
            return items;
        }
        int idIdx = cursor.getColumnIndex("_id");
        int dateIdx = cursor.getColumnIndex("date");
        int readIdx = cursor.getColumnIndex("read");
        int protocolIdx = cursor.getColumnIndex("protocol");
        int mmsTypeIdx = cursor.getColumnIndex("m_type");
        if (mmsTypeIdx < 0) {
            mmsTypeIdx = cursor.getColumnIndex("message_type");
        }
        do {
            SAMsgItem item = new SAMsgItem();
            item.mMsgId = cursor.getLong(idIdx >= 0 ? idIdx : 0);
            item.mType = type;
            item.mTokenId = SAEventType.TOKEN[type] + item.mMsgId;
            item.mBoxType = boxType;
            if (dateIdx >= 0) {
                item.mDateTime = cursor.getLong(dateIdx);
            }
            if (readIdx >= 0) {
                item.mRead = cursor.getInt(readIdx);
            }
            if (protocolIdx >= 0) {
                item.mProtocol = cursor.getInt(protocolIdx);
            }
            if (mmsTypeIdx >= 0) {
                item.mMmsType = cursor.getInt(mmsTypeIdx);
            }
            items.add(item);
        } while (cursor.moveToNext());
        return items;
    }

    /**
     * True when the message is no longer in its table.
     */
    public static boolean isDeletedMsg(Context context, Uri uri, String[] projection, long id) {
        Cursor c = getCursorById(context, uri, projection, null, id);
        try {
            return c != null && c.getCount() == 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static boolean isUnreadMsg(Context context, Uri uri, String[] projection, long id) {
        Cursor c = getCursorById(context, uri, projection, "read = 0", id);
        try {
            return c != null && c.getCount() > 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Every recipient of the MMS.
     */
    public static ArrayList<String> getMmsAddress(Context context, String msgId) {
        ArrayList<String> addresses = new ArrayList<String>();
        Cursor c = query(context, mmsAddrUri(msgId), new String[]{"address"}, "type = ?",
                new String[]{String.valueOf(MMS_ADDR_TO)}, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    addresses.add(c.getString(0));
                }
            } finally {
                c.close();
            }
        }
        return addresses;
    }

    /**
     * The sender of a received MMS; for a sent one (event 3) its first recipient.
     */
    public static String getMmsAddress(Context context, String msgId, int eventId) {
        int addrType = eventId == 3 ? MMS_ADDR_TO : MMS_ADDR_FROM;
        Cursor c = query(context, mmsAddrUri(msgId), new String[]{"address"}, "type = ?",
                new String[]{String.valueOf(addrType)}, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The message of the kind with that id as SASyncMsg compares it: box, address, date and, for
     * MMS and RCS, the message id. Null when the kind has no store or the id isn't there.
     */
    public static SAMessageData getMessageDataById(Context context, int type, long id) {
        Uri uri = SAEventType.URI[type];
        if (uri == null) {
            return null;
        }
        Cursor c = query(context, uri, null, "_id = ?", new String[]{String.valueOf(id)}, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            int boxIdx = c.getColumnIndex(type == 0 ? "msg_box" : "type");
            int addressIdx = c.getColumnIndex("address");
            int dateIdx = c.getColumnIndex("date");
            int messageIdIdx = c.getColumnIndex(type == 0 ? "m_id" : "imdn_message_id");
            String address = addressIdx >= 0 ? c.getString(addressIdx) : null;
            if (type == 0) {
                address = getMmsAddress(context, String.valueOf(id),
                        boxIdx >= 0 && c.getInt(boxIdx) == Telephony.Mms.MESSAGE_BOX_SENT ? 3 : 0);
            }
            return new SAMessageData(id,
                    boxIdx >= 0 ? c.getInt(boxIdx) : 0,
                    address,
                    dateIdx >= 0 ? c.getLong(dateIdx) : 0,
                    messageIdIdx >= 0 ? c.getString(messageIdIdx) : null);
        } finally {
            c.close();
        }
    }

    /**
     * Those of the ids that are still in the kind's store; null when the kind has no store or the
     * query fails.
     */
    public static ArrayList<Long> getAllMsgByIds(Context context, int type, ArrayList<Long> ids) {
        Uri uri = SAEventType.URI[type];
        if (uri == null || ids == null) {
            return null;
        }
        ArrayList<Long> found = new ArrayList<Long>();
        StringBuilder in = new StringBuilder();
        String[] args = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids.get(i));
        }
        if (args.length == 0) {
            return found;
        }
        Cursor c = query(context, uri, new String[]{"_id"}, "_id IN (" + in + ")", args, null);
        if (c == null) {
            return null;
        }
        try {
            while (c.moveToNext()) {
                found.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return found;
    }

    private static Uri mmsAddrUri(String msgId) {
        return Telephony.Mms.CONTENT_URI.buildUpon().appendPath(msgId).appendPath("addr").build();
    }
}
