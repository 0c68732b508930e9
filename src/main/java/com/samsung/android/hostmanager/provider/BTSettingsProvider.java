package com.samsung.android.hostmanager.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;

/**
 * Store of the Bluetooth devices that the phone's Bluetooth app shares for the device-to-device
 * sync (D2DSyncManager sends the rows that pass its check to the watch). One row per device:
 * address, name, uuids (comma-joined), manufacturerdata (hex string).
 */
public class BTSettingsProvider extends ContentProvider {
    private static final String TAG = BTSettingsProvider.class.getSimpleName();

    public static final String AUTHORITY = "com.samsung.android.hostmanager.provider.btsettings";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/devices");

    private static final String DATABASE_NAME = "btsettings.db";
    private static final String TABLE = "devices";

    private DbHelper mDbHelper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "address TEXT UNIQUE, name TEXT, uuids TEXT, manufacturerdata TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A device already stored under the same address is replaced.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    /**
     * Every stored device, without _id; an empty list when nothing is stored or the query fails.
     */
    public static ArrayList<ContentValues> queryAllData(Context context) {
        ArrayList<ContentValues> result = new ArrayList<ContentValues>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI,
                    new String[]{"address", "name", "uuids", "manufacturerdata"}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                result.add(values);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "queryAllData() " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static void printQueryData(ArrayList<ContentValues> allData) {
        for (ContentValues values : allData) {
            Log.d(TAG, "printQueryData() " + values);
        }
    }
}
