/*
 * Stores quick-reply text templates in the SQLite table text_template_tx through the
 * content-provider interface. The helper methods build ContentValues or selection strings and pass
 * them back through insert, update and delete. Each CRUD method fetches the
 * SATextInputProviderDbHelper singleton again before opening the database, so none depends on
 * onCreate having run. resetDataTable is the exception: it reads the field, which its own call to
 * delete has just set. Row edits find their target by moving a caller's cursor to a position and
 * reading column 0 as the row id. Database errors are logged and become zero counts or null
 * results instead of exceptions.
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

public class SATextTemplateProvider extends ContentProvider {
    private final static String TAG = "Text/SATextTemplateProvider";

    private final Context mTextTmplateDBContext;
    private SATextInputProviderDbHelper mMessageProviderDbHelper;

    // Predefine the table names
    private static final String DATABASE_TABLE = "text_template_tx";

    // Predefined the columns in the table
    public static final String KEY_ID = "_id";
    public static final String KEY_BODY = "body";
    public static final String KEY_CHECKED = "checked";
    public static final String KEY_TIMESTAMP = "time";

    /**
     * Column positions that follow the order of PROJECTION. Any cursor read with these indexes
     * must have been queried with PROJECTION or the same column order.
     */
    public static final int KEY_ID_INDEX = 0;
    public static final int KEY_BODY_INDEX = 1;
    public static final int KEY_CHECKED_INDEX = 2;
    public static final int KEY_TIME_INDEX = 3;

    public static final String[] PROJECTION = new String[] {
        KEY_ID,
        KEY_BODY,
        KEY_CHECKED,
        KEY_TIMESTAMP
    };


    /**
     * The context argument is not used; the database context always comes from
     * HMApplication.getAppContext().
     */
    public SATextTemplateProvider(Context context) {
        mTextTmplateDBContext = HMApplication.getAppContext();
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteCount = 0;
        try {
            mMessageProviderDbHelper = SATextInputProviderDbHelper.getInstance(mTextTmplateDBContext);
            SQLiteDatabase sqlitedb = mMessageProviderDbHelper.getWritableDatabase();
            // selectionArgs is not forwarded, so the selection text must already contain its
            // values, as the "_id = n" strings built below do. A null selection removes every row.
            deleteCount = sqlitedb.delete(DATABASE_TABLE, selection, null);
        } catch (Exception ex) {
                Log.e(TAG, "delete() - ERROR " + ex.getMessage());
        }
        return deleteCount;
    }
    
    public Uri createTemplate(String msgBody) {
        ContentValues values = new ContentValues();
        values.put(KEY_BODY, msgBody);
        // A checked value of -1 marks a user-written body. The POP call-reject table models send
        // such rows as their stored text instead of mapping them to a template list.
        values.put(KEY_CHECKED, -1);
        Long now = Long.valueOf(System.currentTimeMillis());
        values.put(KEY_TIMESTAMP, now);
        // insert returns null, so the id of the new row is not reported here.
        return insert(null, values);
    }
    /**
     * Same as the one-argument form, but stores the given checked index so the row can later be
     * mapped to a predefined template.
     */
    public Uri createTemplate(String msgBody, int checkedIndex) {
        ContentValues values = new ContentValues();
        Log.d(TAG, "createTemplate body: " + msgBody);
        values.put(KEY_BODY, msgBody);
        values.put(KEY_CHECKED, checkedIndex);
        Long now = Long.valueOf(System.currentTimeMillis());
        values.put(KEY_TIMESTAMP, now);
        return insert(null, values);
    }
    
    public int deleteTemplate(Cursor cursor, int position) {
        int deleteCount = 0;
        
        if (cursor != null) {
            // Column 0 of the row at position is taken as the row id. For example, a row with _id
            // 12 produces the selection "_id = 12".
            cursor.moveToPosition(position);
            deleteCount = delete(null, KEY_ID + " = " + cursor.getInt(0),
                    null);
        }
        return deleteCount;
    }
    
    public int updateTemplate(Cursor cursor, int position, String newMsgBody, boolean isLoadTemplate) {
        ContentValues values = new ContentValues();
        values.put(KEY_BODY, newMsgBody);
        // The checked value is reset to -1 only when reloading a template, which turns the row
        // into plain text; otherwise the stored checked value is left as it is.
        if (isLoadTemplate) {
            values.put(KEY_CHECKED, -1);
        }
        int updatedCount = 0;
        if (cursor != null) {
            cursor.moveToPosition(position);
            updatedCount = update(null, values, KEY_ID + " = " + cursor.getInt(0),
                    null);
        }
        return updatedCount;
    }
    
    /**
     * Sets both body and checked index of the row at position in a single update, so the text and
     * its template mapping change together.
     */
    public int updateTemplateLocaleChanged(Cursor cursor, int position, String newMsgBody,  int checkIndex) {
        Log.d(TAG, "updateTemplateLocaleChanged, checkedIndex is " + checkIndex); 
        ContentValues values = new ContentValues();
        values.put(KEY_BODY, newMsgBody);
        values.put(KEY_CHECKED, checkIndex);
        int updatedCount = 0;
        if (cursor != null) {
            cursor.moveToPosition(position);
            updatedCount = update(null, values, KEY_ID + " = " + cursor.getInt(0),
                    null);
        }
        return updatedCount;
    }

    public void resetDataTable() {
        try {
            // Removes every row through delete, which also assigns mMessageProviderDbHelper before
            // the next line uses it. The helper then creates the table again.
            delete(null, null, null);
            SQLiteDatabase sqlitedb = mMessageProviderDbHelper.getWritableDatabase();
            mMessageProviderDbHelper.createTextTemplateTable(sqlitedb);
        } catch (Exception ex) {
            Log.e(TAG, "resetDataTable() - ERROR " + ex.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            mMessageProviderDbHelper = SATextInputProviderDbHelper.getInstance(mTextTmplateDBContext);
            SQLiteDatabase sqlitedb = mMessageProviderDbHelper.getWritableDatabase();
            // The uri argument is ignored and every insert goes to text_template_tx. A failure is
            // only logged, so it shows up only as a missing row.
            sqlitedb.insert(DATABASE_TABLE, null, values);
        } catch (Exception ex) {
            Log.e(TAG, "insert() - ERROR " + ex.getMessage());
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate");
        // Caches the helper, although each CRUD method fetches the singleton again before use.
        mMessageProviderDbHelper = SATextInputProviderDbHelper.getInstance(mTextTmplateDBContext);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor sqlite = null;
        try {
            mMessageProviderDbHelper = SATextInputProviderDbHelper.getInstance(mTextTmplateDBContext);
            SQLiteDatabase sqlitedb = mMessageProviderDbHelper.getReadableDatabase();
    
            // Returns null if opening or querying the database throws, so callers must check the
            // result before handing the cursor to the table models.
            sqlite = sqlitedb.query(DATABASE_TABLE, projection, selection,
                    selectionArgs, null, null, sortOrder);
        } catch (Exception ex) {
            Log.e(TAG, "query() - ERROR " + ex.getMessage());
        }
        return sqlite;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int updateCount = 0;
        try {
            mMessageProviderDbHelper = SATextInputProviderDbHelper.getInstance(mTextTmplateDBContext);
            SQLiteDatabase sqlitedb = mMessageProviderDbHelper.getWritableDatabase();
            // Unlike delete, this passes selectionArgs through to SQLite.
            updateCount =  sqlitedb.update(DATABASE_TABLE, values, selection, selectionArgs);
        } catch (Exception ex) {
            Log.e(TAG, "update() - ERROR " + ex.getMessage());
        }
        return updateCount;        
    }

}
