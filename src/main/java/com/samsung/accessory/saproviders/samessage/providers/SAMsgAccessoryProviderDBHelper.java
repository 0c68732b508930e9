/*
 * Creates a second SQLite database holding two tables. msg_accessory keeps one row per message
 * with its type, id, address, time, read, box and sync state. pending_queue stores data payloads
 * with a send id, retry count, timer and action. The schema is built only in onCreate, and
 * onUpgrade makes no schema change. One shared helper is handed out through the synchronized
 * getInstance.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class SAMsgAccessoryProviderDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "GM/SAMsgAccessoryProviderDBHelper";

    private static final String DATABASE_NAME = "msg_accessory.db";
    static final int DATABASE_VERSION = 4;

    public static final String MSG_ACCESSORY_TABLE = "msg_accessory";

    public static final String _ACTION = "action";
    public static final String _PHONENUMBER = "address";
    public static final String _MSGID = "msg_id";
    public static final String _RETRY_COUNT = "retry_count";
    public static final String _TIMER = "timer";
    public static final String _TYPE = "type";
    public static final String _DATA = "data";
    public static final String _SEND_ID = "send_id";
    public static final String _READ = "read";
    public static final String _BOX_TYPE = "box_type";
    public static final String _MMS_TYPE = "mms_type";
    public static final String _DATE_TIME = "date_time";
    public static final String _SYNC = "sync";

    /**
     * Private, unlike the other names, so code outside this class cannot refer to the
     * pending_queue table through this constant.
     */
    private static final String PENDING_QUEUE_TABLE = "pending_queue";

    private static SAMsgAccessoryProviderDBHelper sInstance = null;

    public SAMsgAccessoryProviderDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // In msg_accessory, _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite
        // may reuse the id of a deleted last row. LONG and BOOLEAN are not SQLite storage types,
        // so those columns get NUMERIC affinity.
        String createMsgAccessoryTableQuery = "CREATE TABLE "
                + MSG_ACCESSORY_TABLE
                + "("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + _TYPE + " INTEGER,"
                + _MSGID + " LONG,"
                + _PHONENUMBER + " TEXT,"
                + _DATE_TIME + " LONG,"
                + _SYNC + " BOOLEAN,"
                + _MMS_TYPE + " INTEGER,"
                + _READ + " INTEGER,"
                + _BOX_TYPE + " INTEGER" + ");";
        db.execSQL(createMsgAccessoryTableQuery);

        // In pending_queue, data and send_id are NOT NULL, so every queued row needs both, while
        // retry_count, timer and action may be null. The _id column uses AUTOINCREMENT, so ids are
        // never reused.
        db.execSQL("CREATE TABLE " + PENDING_QUEUE_TABLE + " (" + BaseColumns._ID
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " + _DATA + " VARCHAR NOT NULL , "
                + _SEND_ID + " LONG NOT NULL," + _RETRY_COUNT + " INTEGER," + _TIMER + " INTEGER," + _ACTION
                + " TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade");
    }

    /**
     * The Context is only used on the first call; later calls return the existing helper whatever
     * they pass.
     */
    public static synchronized SAMsgAccessoryProviderDBHelper getInstance(Context context) {
        Log.d(TAG, "getInstance");
        if (sInstance == null) {
            Log.d(TAG, "getInstance is null");
            sInstance = new SAMsgAccessoryProviderDBHelper(context);
        }
        Log.d(TAG, "getInstance = " + sInstance);
        return sInstance;
    }

}
