/*
 * Wraps the call-reject template table in a ContentProvider. Its query, insert, update and delete
 * go straight to the shared database helper and ignore the Uri. Each of those four calls
 * SACallRejectInputProviderDbHelper.getInstance again before touching the database, so they pick
 * up a helper that getInstance has replaced. The convenience methods build ContentValues, find a
 * row's _id from a caller's cursor and position, or rebuild the default rows, and then call those
 * same four operations.
 */
package com.samsung.android.hostmanager.textinput;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.Log;

public class SACallRejectTemplateProvider extends ContentProvider {

    /**
     * Column indices in PROJECTION order, so a cursor queried with PROJECTION can be read with
     * these.
     */
    public static final int KEY_ID_INDEX = 0;
    public static final int KEY_BODY_INDEX = 1;
    public static final int KEY_CHECKED_INDEX = 2;
    public static final int KEY_TIME_INDEX = 3;

    /**
     * Must equal the template table name that SACallRejectInputProviderDbHelper creates, since
     * that class keeps its own private copy.
     */
    private static final String DATABASE_TABLE = "call_reject_template_3";
    private static final String TAG = "Text/SACallRejectTemplateProvider";

    public static final String KEY_ID = "_id";
    public static final String KEY_BODY = "body";
    public static final String KEY_CHECKED = "checked";
    public static final String KEY_TIMESTAMP = "time";

    // Columns of the template table
    public static final String[] PROJECTION = {
            KEY_ID, KEY_BODY, KEY_CHECKED, KEY_TIMESTAMP
    };

    private final Context mTextTmplateDBContext;
    /**
     * Set in onCreate and reassigned on every database call. resetDataTable relies on the delete
     * just before it having refreshed this field.
     */
    private SACallRejectInputProviderDbHelper mCallRejectPRoviderDbHelper;

    public SACallRejectTemplateProvider(Context context) {
        mTextTmplateDBContext = HMApplication.getAppContext();
    }

    /**
     * create a new template
     */
    public Uri createTemplate(String body) {
        Log.d(TAG, "createTemplate body: " + body);
        ContentValues values = new ContentValues();
        values.put(KEY_BODY, body);
        // -1 matches the column default, and default rows always get 0 or higher. No _id is given,
        // so SQLite assigns the next autoincrement id.
        values.put(KEY_CHECKED, -1);
        values.put(KEY_TIMESTAMP, System.currentTimeMillis());

        // insert returns null in every case, so callers get no row location back.
        return insert(null, values);
    }

    public Uri createTemplate(String body, int checked) {
        Log.d(TAG, "createTemplate body: " + body);
        ContentValues values = new ContentValues();
        values.put(KEY_BODY, body);
        values.put(KEY_CHECKED, checked);
        values.put(KEY_TIMESTAMP, System.currentTimeMillis());

        return insert(null, values);
    }

    /**
     * remove the template at the cursor position from database
     */
    public int deleteTemplate(Cursor cur, int position) {
        int delete = 0;
        if (cur != null) {
            cur.moveToPosition(position);
            delete = delete(null, KEY_ID + " = " + cur.getInt(0), null);
        }

        return delete;
    }

    /**
     * Edit template body and optionally reset its checked value
     */
    public int updateTemplate(Cursor cur, int position, String categoryName, boolean isUpdateTime) {
        ContentValues values = new ContentValues();
        values.put(KEY_BODY, categoryName);
        if (isUpdateTime) {
            values.put(KEY_CHECKED, -1);
        }

        int update = 0;
        if (cur != null) {
            cur.moveToPosition(position);
            update = update(null, values, KEY_ID + " = " + cur.getInt(0), null);
        }

        return update;
    }

    /**
     * Edit template body and checked value after a locale change
     */
    public int updateTemplateLocaleChanged(Cursor cursor, int posion, String name, int checked) {
        Log.d(TAG, "updateTemplateLocaleChanged, checkedIndex is " + checked);
        ContentValues values = new ContentValues();
        values.put(KEY_BODY, name);
        values.put(KEY_CHECKED, checked);

        int update = 0;
        if (cursor != null) {
            cursor.moveToPosition(posion);
            update = update(null, values, KEY_ID + " = " + cursor.getInt(0), null);
        }
        return update;
    }

    /**
     * Delete all templates and insert the default ones again
     */
    public void resetDataTable() {
        try {
            delete(null, null, null);
            SQLiteDatabase database = mCallRejectPRoviderDbHelper.getWritableDatabase();
            mCallRejectPRoviderDbHelper.createTextTemplateTable(database);
        } catch (Exception e) {
            Log.e(TAG, "resetDataTable() - ERROR " + e.getMessage());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            mCallRejectPRoviderDbHelper = SACallRejectInputProviderDbHelper
                    .getInstance(mTextTmplateDBContext);
            SQLiteDatabase database = mCallRejectPRoviderDbHelper.getWritableDatabase();
            // A null selection removes every row. Any exception is logged and reported as 0 rows.
            return database.delete(DATABASE_TABLE, selection, null);
        } catch (Exception e) {
            Log.e(TAG, "delete() - ERROR " + e.getMessage());
        }
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            mCallRejectPRoviderDbHelper = SACallRejectInputProviderDbHelper
                    .getInstance(mTextTmplateDBContext);
            SQLiteDatabase database = mCallRejectPRoviderDbHelper.getWritableDatabase();
            // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, and
            // the returned id is not used here.
            database.insert(DATABASE_TABLE, null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert() - ERROR " + e.getMessage());
        }

        return null;
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate");
        mCallRejectPRoviderDbHelper = SACallRejectInputProviderDbHelper
                .getInstance(mTextTmplateDBContext);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = null;
        try {
            mCallRejectPRoviderDbHelper = SACallRejectInputProviderDbHelper
                    .getInstance(mTextTmplateDBContext);
            // Reads also go through the writable database. If the query throws, the cursor stays
            // null, so callers must check for null.
            SQLiteDatabase database = mCallRejectPRoviderDbHelper.getWritableDatabase();
            cursor = database.query(DATABASE_TABLE, projection, selection, selectionArgs, null,
                    null, sortOrder);
        } catch (Exception e) {
            Log.e(TAG, "query() - ERROR " + e.getMessage());
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            mCallRejectPRoviderDbHelper = SACallRejectInputProviderDbHelper
                    .getInstance(mTextTmplateDBContext);
            SQLiteDatabase database = mCallRejectPRoviderDbHelper.getWritableDatabase();

            return database.update(DATABASE_TABLE, values, selection, selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "update() - ERROR " + e.getMessage());
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }
}
