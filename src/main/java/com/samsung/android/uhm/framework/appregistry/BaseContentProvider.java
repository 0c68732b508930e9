package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app registry: the Device table (one row per watch, keyed by bt_id), the App table (update
 * cancel count per package) and the Gears table of GmContentProviderContract. Each table is a
 * path under AUTHORITY; a change notifies that table's URI.
 */
public class BaseContentProvider extends ContentProvider {
    private static final String TAG = "BaseContentProvider";

    public static final String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
    static final String TABLE_DEVICE = "Device";
    static final String TABLE_APP = "App";
    static final String TABLE_GEARS = "Gears";
    public static final Uri DEVICE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_DEVICE);
    public static final Uri APP_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_APP);

    private static final String DB_NAME = "appregistry.db";
    private static final int DB_VERSION = 1;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] TABLES = {TABLE_DEVICE, TABLE_APP, TABLE_GEARS};

    static {
        for (int i = 0; i < TABLES.length; i++) {
            sUriMatcher.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    private SQLiteOpenHelper mHelper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "package_name TEXT, device_name TEXT, device_fixed_name TEXT, bt_id TEXT UNIQUE, "
                    + "last_launch INTEGER DEFAULT 0, connected INTEGER DEFAULT 0, "
                    + "necklet_auto_connection TEXT, model_name TEXT, reserved_a TEXT, reserved_b TEXT, "
                    + "auto_switch INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + TABLE_APP + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "package_name TEXT UNIQUE, update_cancel_count INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + TABLE_GEARS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "DEVICE_NAME TEXT, ACTIVATE INTEGER, BT_ID TEXT UNIQUE, WIFI_MAC TEXT, ENABLE INTEGER, "
                    + "SERVICE_TYPE TEXT, ONE_NUMBER INTEGER DEFAULT 0, HAS_ES INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DbHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        int match = sUriMatcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        Log.d(TAG, "insert() " + uri + " id = " + id);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + table(uri);
    }
}
