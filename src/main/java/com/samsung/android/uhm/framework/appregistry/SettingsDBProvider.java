package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Name-value settings of the app registry (such as "auto_switch"), one row per name, read and
 * written through Helper.
 */
public class SettingsDBProvider extends ContentProvider {
    private static final String TAG = "SettingsDBProvider";

    public static final String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.SettingsDBProvider.provider";
    private static final String TABLE = "settings";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    private static final String NAME = "name";
    private static final String VALUE = "value";

    private SQLiteOpenHelper mHelper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "settingsdb.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME
                    + " TEXT UNIQUE, " + VALUE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Reads and writes one setting by name.
     */
    public static class Helper {
        public static String getString(ContentResolver resolver, String name, String defaultValue) {
            String value = defaultValue;
            Cursor c = null;
            try {
                c = resolver.query(CONTENT_URI, new String[] {VALUE}, NAME + " = ?", new String[] {name}, null);
                if (c != null && c.moveToFirst()) {
                    value = c.getString(0);
                }
            } catch (Exception e) {
                Log.e(TAG, "getString() " + name + " : " + e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return value;
        }

        public static boolean putString(ContentResolver resolver, String name, String value) {
            ContentValues values = new ContentValues();
            values.put(NAME, name);
            values.put(VALUE, value);
            try {
                if (resolver.update(CONTENT_URI, values, NAME + " = ?", new String[] {name}) > 0) {
                    return true;
                }
                return resolver.insert(CONTENT_URI, values) != null;
            } catch (Exception e) {
                Log.e(TAG, "putString() " + name + " : " + e);
                return false;
            }
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null,
                sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + TABLE;
    }
}
