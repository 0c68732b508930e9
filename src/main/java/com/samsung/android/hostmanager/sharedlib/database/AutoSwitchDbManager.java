/*
 * Wraps the auto_switch table with insert, update, delete and fetch calls on one writable
 * database. open must succeed before any other method is called, because it creates the helper and
 * the database handle that the others use. When open fails it returns null and leaves both unset.
 * Each insert or update stamps the time column with SharedCommonUtils.getCurrentTime.
 */
package com.samsung.android.hostmanager.sharedlib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class AutoSwitchDbManager {
    private SQLiteDatabase mDatabase;
    private AutoSwitchDbHelper mDbHelper;
    private Context mContext;

    public AutoSwitchDbManager(Context context) {
        // The stored context is whatever FileEncryptionUtils returns, and it is the context the
        // helper later opens auto_switch.db with.
        this.mContext = FileEncryptionUtils.getEncryptionContext(context);
    }

    public void close() {
        this.mDbHelper.close();
    }

    /**
     * Returns a cursor over all rows that has already been moved to its first row. For an empty
     * table that move simply fails. The caller owns the cursor and must close it.
     */
    public Cursor fetch() {
        String[] columns = new String[]{"_id", "owner_id", "from_id", "time"};
        Cursor cursor = this.mDatabase.query("auto_switch", columns, (String)null, (String[])null, (String)null, (String)null, (String)null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public long insert(String id, String ownerId, String fromId) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("owner_id", ownerId);
        values.put("from_id", fromId);
        values.put("time", SharedCommonUtils.getCurrentTime());
        return this.mDatabase.insert("auto_switch", (String)null, values);
    }

    /**
     * The id is joined into the where clause as text, so id 5 produces _id=5. If no row matches,
     * nothing is removed.
     */
    public void delete(long id) {
        this.mDatabase.delete("auto_switch", "_id=" + id, (String[])null);
    }

    public AutoSwitchDbManager open() {
        AutoSwitchDbManager result;
        try {
            this.mDbHelper = new AutoSwitchDbHelper(this.mContext);
            this.mDatabase = this.mDbHelper.getWritableDatabase();
            result = this;
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            result = null;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
            return result;
        }

        return result;
    }

    public int update(long id, String ownerId, String fromId) {
        ContentValues values = new ContentValues();
        values.put("owner_id", ownerId);
        values.put("from_id", fromId);
        values.put("time", SharedCommonUtils.getCurrentTime());
        return this.mDatabase.update("auto_switch", values, "_id = " + id, (String[])null);
    }
}
