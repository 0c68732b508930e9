/*
 * Keeps a process-wide store of UID and previous-data string pairs in the SACalendarData table of
 * SACalendarData.db. connect or connectAndReset must run first, because the other methods work
 * through the connection field, which is null until then. Before a connection exists, insert and
 * delete catch the NullPointerException and log it, getAllOldData returns null, and the
 * transaction methods do nothing. connectAndReset also empties the table after opening it.
 */
package com.samsung.accessory.saproviders.sacalendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SACalendarSQLiteManager {
    protected static final String DATABASE_NAME = "SACalendarData.db";
    protected static final int DATABASE_VERSION = 1;
    static String TABLE_NAME = "SACalendarData";

    private static SACalendarSQLiteManager instance;

    private Context context;
    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase connection;

    private String COL_UID = "UID";
    private String COL_OLD_DATA = "OldData";

    private SACalendarSQLiteManager() {

    }

    /**
     * disconnect runs first so that reconnecting closes the previous helper before a new one
     * replaces it.
     */
    public void connectAndReset(Context c) {
        disconnect();
        Log.d("SACalndarData", "connectAndReset()");
        this.context = c;
        this.dbHelper = new SACalendarSQLiteHelper(this.context);
        this.connection = dbHelper.getWritableDatabase();
        this.deleteAllData();
    }

    public void connect(Context c) {
        disconnect();
        Log.d("SACalndarData", "connect()");
        this.context = c;
        this.dbHelper = new SACalendarSQLiteHelper(this.context);
        this.connection = dbHelper.getWritableDatabase();
    }

    public void disconnect() {
        Log.d("SACalndarData", "disconnect()");
        try {
            if (dbHelper != null) {
                dbHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the other methods are
     * not synchronized.
     */
    public static synchronized SACalendarSQLiteManager getInstance() {
        if (SACalendarSQLiteManager.instance == null) {
            SACalendarSQLiteManager.instance = new SACalendarSQLiteManager();
        }
        return SACalendarSQLiteManager.instance;
    }


    // Returns null when the query fails.
    public List<SACalendarFetchModel.CalendarModelJson> getAllOldData() {
        // Rows come back in the order SQLite returns them, since the query has no ORDER BY.
        List<SACalendarFetchModel.CalendarModelJson> OldDataList = new ArrayList<SACalendarFetchModel.CalendarModelJson>();

        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = null;

        try {
            cursor = connection.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 is _id, so indexes 1 and 2 are UID and OldData in the table's
                    // creation order.
                    SACalendarFetchModel.CalendarModelJson data = new SACalendarFetchModel.CalendarModelJson(cursor.getString(1), cursor.getString(2));
                    OldDataList.add(data);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            OldDataList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The cast succeeds because the list is either an ArrayList or null.
        return (ArrayList)OldDataList;
    }
    
    
    /**
     * The table has no unique constraint on UID, so inserting an existing UID adds another row; a
     * failed insert is only logged.
     */
    public void insertOldData(String UID, String oldData) {
        ContentValues values = new ContentValues();
        values.put(COL_UID, UID);
        values.put(COL_OLD_DATA, oldData);
        try {
        	connection.insert(TABLE_NAME, null, values);
        } catch (NullPointerException ne) {
        	Log.d("SACalendarData", "insert() NullPointerException");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    

    public void deleteAllData() {
        Log.d("SACalendarData", "delete all data");
        try {
        	// A null where clause deletes every row.
        	connection.delete(TABLE_NAME, null, null);
        } catch (NullPointerException ne) {
        	Log.d("SACalendarData", "delete() NullPointerException");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes made after beginTransaction are committed only if setTransactionSuccessful runs
     * before endTransaction; otherwise endTransaction rolls them back.
     */
    public void beginTransaction() {
        if (connection != null) {
            connection.beginTransaction();
        }
    }

    public void setTransactionSuccessful() {
        if (connection != null) {
            connection.setTransactionSuccessful();
        }
    }

    public void endTransaction() {
        if (connection != null) {
            connection.endTransaction();
        }
    }

    /**
     * Opens version 1 of the database file; onCreate runs only when the file does not exist yet.
     */
    private static class SACalendarSQLiteHelper extends SQLiteOpenHelper {
        public SACalendarSQLiteHelper(Context c) {
            super(c, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Drops any existing table before creating it, so creation starts from an empty table.
            String query1 = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(query1);
            String query2 = "CREATE TABLE " + TABLE_NAME + " ( _id INTEGER PRIMARY KEY autoincrement, UID TEXT, OldData TEXT );";
            db.execSQL(query2);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

}
