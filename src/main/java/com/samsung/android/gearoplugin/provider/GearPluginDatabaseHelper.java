/*
 * Defines the SQLite file gearSettings.db at schema version 1, holding one key/value table whose
 * name, columns and DDL live in the nested query interface.
 */
package com.samsung.android.gearoplugin.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.gearoplugin.util.Log;

public class GearPluginDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "gearSettings.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = GearPluginDatabaseHelper.class.getSimpleName();

    public GearPluginDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate() => Database version: " + DATABASE_VERSION);
        Log.d(TAG, "onCreate() query:: " + GearPluginEventQuery.CREATE_TABLE);
        // Runs only when the database file is first created; IF NOT EXISTS keeps a repeat run from
        // failing.
        db.execSQL(GearPluginEventQuery.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public interface GearPluginEventQuery {
        String TABLE = "settings";
        String[] COLUMNS = {
                "keyField",
                "keyValue",
        };

        /**
         * These index into COLUMNS, so KEY_FIELD 0 is keyField and KEY_VALUE 1 is keyValue; keep
         * them in step if the column order changes.
         */
        int KEY_FIELD = 0;
        int KEY_VALUE = 1;
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE + "(" +
                COLUMNS[0] + " TEXT, " +
                COLUMNS[1] + " TEXT " +
                ")";
        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE;
    }
}
