/*
 * Owns the SQLite database that holds text-input reply templates and an sms table, reached through
 * one cached helper instance. The first time the file is created, onCreate fills the template
 * table with default strings, choosing which array by a feature flag of the connected wearable. In
 * one of the two arrays, a placeholder entry is swapped for an emoji built from a Unicode code
 * point. The sms table is created after the template table. getInstance replaces the cached helper
 * when the template table is missing, and onUpgrade applies sms column additions from older schema
 * versions in order.
 */
package com.samsung.android.hostmanager.textinput;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.log.Log;

public class SATextInputProviderDbHelper extends SQLiteOpenHelper {

    /**
     * Used only to read the default template string arrays from resources.
     */
    private Context mContext;

    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static SATextInputProviderDbHelper sInstance;

    private static final String DATABASE_NAME = "bnr_texttemplateprovider_tx.db";
    /**
     * A file at a lower version goes through onUpgrade, whose switch handles old versions 1 to 3.
     * Any newer version needs a matching case added there.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String TEMPLATE_TABLE = "text_template_tx";
    public static final String SMS_TABLE = "sms";

    // TABLE_TEMPLATE
    public static final String KEY_ID = "_id";
    public static final String KEY_BODY = "body";
    public static final String KEY_CHECKED = "checked";
    public static final String KEY_TIMESTAMP = "time";

    // SMS TABLE
    public static final String KEY_NUMBER = "number";
    public static final String KEY_MSG_BODY = "msgbody";
    public static final String KEY_STATUS = "status";
    public static final String KEY_SEND_ID = "send_id";
    public static final String KEY_ACCESSORY_MSG_ID = "accMsgId";
    public static final String KEY_SYNC = "sync";

    /**
     * Already defines send_id, accMsgId and sync, so a file created at version 4 never needs the
     * ALTER TABLE steps in onUpgrade.
     */
    private static final String CREATE_SMS_TABLE = "create table if not exists " + SMS_TABLE + " ("
            + KEY_ID + " integer primary key autoincrement, "
            + KEY_NUMBER + " text not null, "
            + KEY_MSG_BODY + " text not null, "
            + KEY_STATUS + " integer default -1, "
            + KEY_SEND_ID + " double default 0, "
            + KEY_ACCESSORY_MSG_ID + " integer default 0, "
            + KEY_SYNC + " bool default false"
            + "); ";

    private static final String TAG = "Text/SATextInputProviderDbHelper";

    /**
     * checked defaults to -1, while the default rows inserted below always use 0 or higher.
     */
    private static final String CREATE_TEMPLATE_TABLE = "create table if not exists "
            + TEMPLATE_TABLE + " (" + KEY_ID + " integer primary key autoincrement, " + KEY_BODY
            + " text not null, " + KEY_CHECKED + " integer default -1, " + KEY_TIMESTAMP
            + " integer default 0);";


    public SATextInputProviderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Creates the template table if it is absent and inserts each default string with _id equal to
     * its array index, so ids run from 0 to n-1. This is public, so it can be called again on an
     * existing database; the CREATE then does nothing and only the inserts run.
     */
    public void createTextTemplateTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TEMPLATE_TABLE);
        String mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType(
                "Gear");
        Log.v(TAG, "createTextTemplateTable : mDeviceId" + mDeviceId);
        // The connected device's feature flag selects both the resource array and the numbering of
        // checked.
        boolean isNewGearBinaryVP1 = StatusUtils.isSupportFeatureWearable(mDeviceId,
                "support.texttemplate.default.vp1");
        Log.v(TAG, "createTextTemplateTable : isNewGearBinaryVP1" + isNewGearBinaryVP1);
        if (isNewGearBinaryVP1) {
            String[] templateStrings = mContext.getResources().getStringArray(
                    R.array.templates_b3_new);

            if (templateStrings != null) {
                for (int i = 0; i < templateStrings.length; i++) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put(KEY_ID, i);
                    // The resource entry "emoticon_smile" is replaced in the array itself by the
                    // emoji string before it is stored. Every other entry is stored exactly as
                    // read.
                    if ("emoticon_smile".equals(templateStrings[i])) {
                        templateStrings[i] = getEmijoByUnicode();
                    }
                    initialValues.put(KEY_BODY, templateStrings[i]);
                    // This branch offsets checked by 12. The row at index 0 gets 12 and index 3
                    // gets 15, whereas the else branch stores the bare index.
                    initialValues.put(KEY_CHECKED, i + 12);
                    try {
                        // One transaction per row, so a failing insert leaves rows committed
                        // earlier in place and the loop continues with the next string.
                        db.beginTransaction();
                        db.insert(TEMPLATE_TABLE, null, initialValues);
                        db.setTransactionSuccessful();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        } else {
            String[] templateStrings = mContext.getResources().getStringArray(R.array.templates_b3);

            if (templateStrings != null) {
                for (int i = 0; i < templateStrings.length; i++) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put(KEY_ID, i);
                    initialValues.put(KEY_BODY, templateStrings[i]);
                    initialValues.put(KEY_CHECKED, i);
                    try {
                        db.beginTransaction();
                        db.insert(TEMPLATE_TABLE, null, initialValues);
                        db.setTransactionSuccessful();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        }
    }

    /**
     * 0x1F603 lies above the 16-bit range, so Character.toChars returns a surrogate pair, and the
     * resulting String has length 2 while holding one code point.
     */
    public String getEmijoByUnicode() {
        int unicode = 0x1F603;

        return new String(Character.toChars(unicode));
    }

    private void createSmsTable(SQLiteDatabase db) {
        db.execSQL(CREATE_SMS_TABLE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "DatabaseHelper/onCreate");
        // The template table is filled before the sms table is created, inside the transaction
        // that SQLiteOpenHelper wraps around onCreate.
        createTextTemplateTable(db);
        createSmsTable(db);
    }

    /**
     * Builds the helper on the first call. On every later call it opens the database and checks
     * for the template table, and a missing table causes the cached instance to be replaced by a
     * new one for the passed context.
     */
    public synchronized static SATextInputProviderDbHelper getInstance(Context context) {
        Log.d(TAG, "getInstance");
        if (sInstance == null) {
            Log.d(TAG, "getInstance is null");
            sInstance = new SATextInputProviderDbHelper(context);
        } else {
            Log.d(TAG,
                    "Table is Exists "
                            + sInstance.isTableExists(SATextInputProviderDbHelper.TEMPLATE_TABLE));
            if (!sInstance.isTableExists(SATextInputProviderDbHelper.TEMPLATE_TABLE)) {
                sInstance = new SATextInputProviderDbHelper(context);
            }
        }
        Log.d(TAG, "getInstance = " + sInstance);
        return sInstance;
    }

    public boolean isTableExists(String tableName) {
        // Opening the database can itself run onCreate or onUpgrade when the file is new or has an
        // older version.
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isExist = false;
        // The table name is bound as a parameter and looked up in sqlite_master. The result has a
        // row only when that table exists.
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        Cursor cursor = db.rawQuery(query, new String[] {
                String.valueOf(tableName)
        });
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isExist = true;
            }
            cursor.close();
        }
        return isExist;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
        Log.v(TAG, "onUpgrade");
        switch (oldversion) {
            case 1:
                if (newVersion > 1) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion2(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                        return;
                    } finally {
                        db.endTransaction();
                    }
                } else {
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
                        return;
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
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * add send_id column
     */
    private void upgradeDatabaseToVersion2(SQLiteDatabase db) {
        // Like the other upgrade steps, this changes only the sms table and leaves the template
        // table as created.
        db.execSQL("ALTER TABLE " + SMS_TABLE + " ADD COLUMN " + KEY_SEND_ID + " "
                + "DOUBLE DEFAULT 0.0 ");
    }

    /**
     * add accMsgId column
     */
    private void upgradeDatabaseToVersion3(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + SMS_TABLE + " ADD COLUMN " + KEY_ACCESSORY_MSG_ID + " "
                + "INTEGER DEFAULT 0 ");
    }

    /**
     * add sync column
     */
    private void upgradeDatabaseToVersion4(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + SMS_TABLE + " ADD COLUMN " + KEY_SYNC + " " + "BOOL"
                + " DEFAULT false ");
    }
}
