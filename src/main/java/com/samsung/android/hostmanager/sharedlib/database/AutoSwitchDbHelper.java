/*
 * Defines the schema of the auto_switch SQLite table and lets SQLiteOpenHelper create it the first
 * time the database is opened. Any change of version, up or down, drops the table and rebuilds it
 * empty.
 */
package com.samsung.android.hostmanager.sharedlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class AutoSwitchDbHelper extends SQLiteOpenHelper {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME_FROM = "from_id";
    public static final String COLUMN_NAME_OWNER = "owner_id";
    public static final String COLUMN_NAME_TIME = "time";
    /**
     * Every column is TEXT and _id is the primary key, so inserting an _id that already exists
     * fails instead of adding a second row.
     */
    private static final String CREATE_AUTO_CONNECTION_DB = "CREATE TABLE auto_switch (_id TEXT PRIMARY KEY, owner_id TEXT,from_id TEXT,time TEXT)";
    public static final String DATABASE_NAME = "auto_switch.db";
    public static final int DATABASE_VERSION = 1;
    private static final String DELETE_AUTO_CONNECTION_DB = "DROP TABLE IF EXISTS auto_switch";
    public static final String TABLE_NAME = "auto_switch";
    private static String TAG = "AutoSwitchDbHelper";

    /**
     * Package-private, so only this package builds it. The superclass waits to open the file until
     * a database is requested, so this constructor only logs the expected path.
     */
    AutoSwitchDbHelper(Context context) {
        super(context, "auto_switch.db", (SQLiteDatabase.CursorFactory)null, 1);
        File databasePath = context.getDatabasePath("auto_switch.db");
        if (databasePath != null) {
            Log.d(TAG, "AutoSwitchDbHelper() - " + databasePath.getAbsolutePath());
        } else {
            Log.d(TAG, "AutoSwitchDbHelper() dbFile is NULL");
        }

    }

    public void onCreate(SQLiteDatabase database) {
        Log.d(TAG, "onCreate");
        database.execSQL("CREATE TABLE auto_switch (_id TEXT PRIMARY KEY, owner_id TEXT,from_id TEXT,time TEXT)");
    }

    /**
     * Sending a downgrade through onUpgrade means a lower stored version also wipes and recreates
     * the table rather than failing the open.
     */
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        this.onUpgrade(database, oldVersion, newVersion);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade - old : " + oldVersion + " / new : " + newVersion);
        database.execSQL("DROP TABLE IF EXISTS auto_switch");
        this.onCreate(database);
    }
}
