/*
 * Gives access to the basic_connection table through insert, update, delete and fetch, guarded by
 * an open counter. open creates the helper and the writable database only when the counter goes
 * from 0 to 1, and close releases them only when it falls back to 0. The other methods use
 * mDatabase directly, so they need a successful open first. Inserts and updates stamp the time
 * column with SharedCommonUtils.getCurrentTime.
 */
package com.samsung.android.hostmanager.sharedlib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class BasicConnectionDbManager {
    public static String TAG = "BasicConnectionDbManager";
    private SQLiteDatabase mDatabase;
    private BasicConnectionDbHelper mDbHelper;
    /**
     * Counts open calls not yet matched by close, including opens that returned null. Only the
     * close that brings it back to 0 closes the helper.
     */
    private AtomicInteger mDbOpenCounter = new AtomicInteger();
    private Context mContext;

    public BasicConnectionDbManager(Context context) {
        this.mContext = FileEncryptionUtils.getEncryptionContext(context);
    }

    public void close() {
        // Trace: the first open gives 1 and returns this, and a second open gives 2 and returns
        // null. The first close then leaves 1 and keeps the database open; the second close
        // reaches 0 and closes it.
        if(this.mDbOpenCounter.decrementAndGet() == 0) {
            this.mDbHelper.close();
        }
    }

    public Cursor fetch() {
        String[] columns = new String[]{"_id", "device_address", "state", "reason", "time", "location_longitude", "location_latitude"};
        Cursor cursor = this.mDatabase.query("basic_connection", columns, (String)null, (String[])null, (String)null, (String)null, (String)null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public long insert(String id, String deviceAddress, String state, String reason, double longitude, double latitude) {
        String currentTime = SharedCommonUtils.getCurrentTime();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("device_address", deviceAddress);
        values.put("state", state);
        values.put("reason", reason);
        values.put("time", currentTime);
        values.put("location_longitude", longitude);
        values.put("location_latitude", latitude);
        return this.mDatabase.insert("basic_connection", (String)null, values);
    }

    public void delete(long id) {
        this.mDatabase.delete("basic_connection", "_id=" + id, (String[])null);
    }

    public BasicConnectionDbManager open() {
        BasicConnectionDbManager result;
        try {
            // Only the call that takes the counter to 1 builds the helper. Later calls still keep
            // their increment, so each of them needs its own close.
            if(this.mDbOpenCounter.incrementAndGet() == 1) {
                this.mDbHelper = new BasicConnectionDbHelper(this.mContext);
                this.mDatabase = this.mDbHelper.getWritableDatabase();
                result = this;
            } else {
                Log.d(TAG, "Can not open database. So, return null.");
                result = null;
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            // Undoes this call's increment, so a failed open does not leave the counter above 0.
            this.mDbOpenCounter.decrementAndGet();
            result = null;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            this.mDbOpenCounter.decrementAndGet();
            result = null;
            return result;
        }

        return result;
    }

    /**
     * Rewrites every non-key column of the rows whose _id equals the number (id 7 gives _id = 7)
     * and returns how many rows changed.
     */
    public int update(long id, String deviceAddress, String state, String reason, double longitude, double latitude) {
        ContentValues values = new ContentValues();
        values.put("device_address", deviceAddress);
        values.put("state", state);
        values.put("reason", reason);
        values.put("time", SharedCommonUtils.getCurrentTime());
        values.put("location_longitude", longitude);
        values.put("location_latitude", latitude);
        return this.mDatabase.update("basic_connection", values, "_id = " + id, (String[])null);
    }
}
