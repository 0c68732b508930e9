/*
 * Describes the basic_connection SQLite table, which stores a device address with a state, a
 * reason, a time and a longitude and latitude pair. SQLiteOpenHelper calls onCreate when the table
 * does not exist yet. It calls onUpgrade or onDowngrade when the stored version differs from 1,
 * and both of those drop the table, so a version change loses every row.
 */
package com.samsung.android.hostmanager.sharedlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class BasicConnectionDbHelper extends SQLiteOpenHelper {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME_ADDRESS = "device_address";
    public static final String COLUMN_NAME_LOCATION_LATITUDE = "location_latitude";
    public static final String COLUMN_NAME_LOCATION_LONGITUDE = "location_longitude";
    public static final String COLUMN_NAME_REASON = "reason";
    public static final String COLUMN_NAME_STATE = "state";
    public static final String COLUMN_NAME_TIME = "time";
    /**
     * _id is a TEXT primary key. time is declared LONG and the location columns DOUBLE, which
     * SQLite treats as type affinities rather than strict types. Longitude comes before latitude
     * in column order.
     */
    private static final String CREATE_BASIC_CONNECTION_ENTRY = "CREATE TABLE basic_connection (_id TEXT PRIMARY KEY, device_address TEXT,state TEXT,reason TEXT,time LONG,location_longitude DOUBLE,location_latitude DOUBLE)";
    public static final String DATABASE_NAME = "basic_connection.db";
    public static final int DATABASE_VERSION = 1;
    private static final String DELETE_BASIC_CONNECTION_DB = "DROP TABLE IF EXISTS basic_connection";
    public static final String LOCATION_VIEW = "location_view";
    public static final String TABLE_NAME = "basic_connection";
    private static String TAG = "BasicConnectionDbHelper";

    /**
     * Only logs the path the database will use. The superclass opens the file lazily, the first
     * time a database is requested.
     */
    BasicConnectionDbHelper(Context context) {
        super(context, "basic_connection.db", (SQLiteDatabase.CursorFactory)null, 1);
        File databasePath = context.getDatabasePath("basic_connection.db");
        if (databasePath != null) {
            Log.d(TAG, "BasicConnectionDbHelper() - " + databasePath.getAbsolutePath());
        } else {
            Log.d(TAG, "BasicConnectionDbHelper() dbFile is NULL");
        }

    }

    public void onCreate(SQLiteDatabase database) {
        Log.d(TAG, "onCreate");
        database.execSQL("CREATE TABLE basic_connection (_id TEXT PRIMARY KEY, device_address TEXT,state TEXT,reason TEXT,time LONG,location_longitude DOUBLE,location_latitude DOUBLE)");
    }

    /**
     * Reusing onUpgrade for downgrades means a file from a newer version is dropped and recreated
     * instead of making the open fail.
     */
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        this.onUpgrade(database, oldVersion, newVersion);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade - old : " + oldVersion + " / new : " + newVersion);
        database.execSQL("DROP TABLE IF EXISTS basic_connection");
        this.onCreate(database);
    }
}
