/*
 * Creates and migrates a SQLite database with three message tables: sms, im and mms. The tables
 * share the same core columns (number, body, status, send id, accessory message id and sync flag)
 * and differ only in their extra columns. A fresh install runs onCreate and gets all three tables
 * at version 7. An existing file runs onUpgrade instead, which chains single-version steps so the
 * schema catches up one version at a time. Callers share one helper through getInstance, which is
 * synchronized so concurrent first calls create only one instance.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class SAMessageProviderDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "GM/MessageProviderDbHelper";

    private static final String DATABASE_NAME = "messageprovider.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases. A new step
     * must then be added both to the switch in onUpgrade and to the create statements, so that
     * fresh and upgraded schemas match.
     */
    private static final int DATABASE_VERSION = 7;

    public static final String SMS_TABLE = "sms";
    public static final String IM_TABLE = "im";
    public static final String MMS_TABLE = "mms";

    public static final String KEY_NUMBER = "number";
    public static final String KEY_MSG_BODY = "msgbody";
    public static final String KEY_STATUS = "status";
    public static final String KEY_SEND_ID = "send_id";
    public static final String KEY_ACCESSORY_MSG_ID = "accMsgId";
    public static final String KEY_SYNC = "sync";
    public static final String KEY_SIM_ID = "simId";
    public static final String KEY_THREAD_ID = "thread_id";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_JSON_NAME = "json_name";
    public static final String KEY_MEDIA_URI = "mediaUri";

    /**
     * Shared instance handed out by getInstance; it is created lazily and never reset.
     */
    private static SAMessageProviderDbHelper sInstance = null;

    /**
     * Full current sms schema. The columns send_id through simId were added by upgrade steps 2 to
     * 5, so a fresh table and an upgraded one end with the same columns. status and simId both
     * default to -1 when an insert omits them.
     */
    private static final String CREATE_SMS_TABLE = "create table " + SMS_TABLE + " ("
            + BaseColumns._ID + " integer primary key autoincrement, "
            + KEY_NUMBER + " text not null, "
            + KEY_MSG_BODY + " text not null, "
            + KEY_STATUS + " integer default -1, "
            + KEY_SEND_ID + " double default 0, "
            + KEY_ACCESSORY_MSG_ID + " integer default 0, "
            + KEY_SYNC + " bool default false, "
            + KEY_SIM_ID + " integer default -1" + "); ";

    /**
     * The im table, added at version 6, has thread_id and session_id in place of simId, and its
     * thread_id is declared double rather than integer.
     */
    private static final String CREATE_IM_TABLE = "create table " + IM_TABLE + " ("
            + BaseColumns._ID + " integer primary key autoincrement, "
            + KEY_NUMBER + " text not null, "
            + KEY_MSG_BODY + " text not null, "
            + KEY_STATUS + " integer default -1, "
            + KEY_SEND_ID + " double default 0, "
            + KEY_ACCESSORY_MSG_ID + " integer default 0, "
            + KEY_SYNC + " bool default false, "
            + KEY_THREAD_ID + " double default -1, "
            + KEY_SESSION_ID + " text default null" + "); ";

    /**
     * The mms table, added at version 7, declares json_name and mediaUri not null with no default,
     * so every insert must supply both along with number and msgbody.
     */
    private static final String CREATE_MMS_TABLE = "create table " + MMS_TABLE + " ("
            + BaseColumns._ID + " integer primary key autoincrement, "
            + KEY_NUMBER + " text not null, "
            + KEY_MSG_BODY + " text not null, "
            + KEY_STATUS + " integer default -1, "
            + KEY_SEND_ID + " double default 0, "
            + KEY_ACCESSORY_MSG_ID + " integer default 0, "
            + KEY_SYNC + " bool default false, "
            + KEY_JSON_NAME + " text not null, "
            + KEY_MEDIA_URI + " text not null" + "); ";

    public SAMessageProviderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void createSmsTable(SQLiteDatabase db) {
        db.execSQL(CREATE_SMS_TABLE);
    }

    private void createImTable(SQLiteDatabase db) {
        db.execSQL(CREATE_IM_TABLE);
    }

    private void createMmsTable(SQLiteDatabase db) {
        db.execSQL(CREATE_MMS_TABLE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "DatabaseHelper/onCreate");
        createSmsTable(db);
        createImTable(db);
        createMmsTable(db);
    }

    /**
     * Returns the one shared helper; the Context is used only on the first call and ignored
     * afterwards. The method is package-private, so only code in this package can reach it.
     */
    static synchronized SAMessageProviderDbHelper getInstance(Context context) {
        Log.d(TAG, "getInstance");
        if (sInstance == null) {
            Log.d(TAG, "getInstance is null");
            sInstance = new SAMessageProviderDbHelper(context);
        }
        Log.d(TAG, "getInstance = " + sInstance);
        return sInstance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(TAG, "onUpgrade");

        // Each successful step falls through to the next one; a failed step stops the upgrade.
        switch (oldVersion) {
            case 1:
                if (newVersion > 1) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion2(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                        break;
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    // Reached only when newVersion is not above the old one; returning stops the
                    // fall-through here.
                    return;
                }
            case 2:
                if (newVersion > 2) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion3(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                        break;
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    return;
                }
            case 3:
                if (newVersion > 3) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion4(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                        break;
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    return;
                }
            case 4:
                if (newVersion > 4) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion5(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                        break;
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    return;
                }
            case 5:
                if (newVersion > 5) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion6(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                        break;
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    return;
                }
            case 6:
                if (newVersion > 6) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion7(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                        break;
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * Each upgrade step moves the schema up exactly one version and runs inside the transaction
     * opened by onUpgrade. ALTER TABLE ADD COLUMN fills existing rows with the given default.
     */
    private void upgradeDatabaseToVersion2(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + SMS_TABLE + " ADD COLUMN " + KEY_SEND_ID
                + " DOUBLE DEFAULT 0.0 ";
        db.execSQL(sql);
    }

    private void upgradeDatabaseToVersion3(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + SMS_TABLE + " ADD COLUMN " + KEY_ACCESSORY_MSG_ID
                + " INTEGER DEFAULT 0 ";
        db.execSQL(sql);
    }

    private void upgradeDatabaseToVersion4(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + SMS_TABLE + " ADD COLUMN " + KEY_SYNC
                + " BOOL DEFAULT false ";
        db.execSQL(sql);
    }

    private void upgradeDatabaseToVersion5(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + SMS_TABLE + " ADD COLUMN " + KEY_SIM_ID
                + " INTEGER DEFAULT -1 ";
        db.execSQL(sql);
    }

    private void upgradeDatabaseToVersion6(SQLiteDatabase db) {
        // Reuses the same create statement as onCreate, so an upgraded im table matches a fresh
        // install.
        createImTable(db);
    }

    private void upgradeDatabaseToVersion7(SQLiteDatabase db) {
        // Same shared statement as onCreate, so an upgraded mms table matches a fresh install.
        createMmsTable(db);
    }
}
