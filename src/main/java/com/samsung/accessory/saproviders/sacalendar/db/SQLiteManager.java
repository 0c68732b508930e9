package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReceivedEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.SAEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The calendar sync store (SACalendarSync.db): the events as last sent to the watch (their
 * vcs), the events changed on the phone since the watch last confirmed a sync (modification:
 * changed, then found deleted or gone), and the watch's ids of events it created (uid). One
 * connection per process; connect opens it, connectAndReset also empties it.
 */
public class SQLiteManager {
    private static final String TAG = "SQLiteManager";
    private static final String DATABASE_NAME = "SACalendarSync.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_SENT = "sent_events";
    private static final String TABLE_MODIFICATION = "modification";
    private static final String TABLE_UID = "uid";

    private static SQLiteManager sInstance;

    private Helper mHelper;
    private SQLiteDatabase mDb;

    private SQLiteManager() {
    }

    public static synchronized SQLiteManager getInstance() {
        if (sInstance == null) {
            sInstance = new SQLiteManager();
        }
        return sInstance;
    }

    public synchronized void connect(Context context) {
        if (mDb != null && mDb.isOpen()) {
            return;
        }
        mHelper = new Helper(context.getApplicationContext());
        mDb = mHelper.getWritableDatabase();
    }

    public synchronized void connectAndReset(Context context) {
        connect(context);
        Log.d(TAG, "connectAndReset");
        mDb.delete(TABLE_SENT, null, null);
        mDb.delete(TABLE_MODIFICATION, null, null);
        mDb.delete(TABLE_UID, null, null);
    }

    public synchronized void deleteAllModificationData() {
        mDb.delete(TABLE_MODIFICATION, null, null);
    }

    /** Drops the events from every table. */
    public synchronized void deleteEvents(List<Long> eventIds) {
        for (Long id : eventIds) {
            String[] args = {String.valueOf(id)};
            mDb.delete(TABLE_SENT, "event_id = ?", args);
            mDb.delete(TABLE_MODIFICATION, "event_id = ?", args);
            mDb.delete(TABLE_UID, "event_id = ?", args);
        }
    }

    /** Records events changed on the phone (the changed flag as the model has it). */
    public synchronized void insertModificationData(List<GearEventModel> events) {
        for (GearEventModel event : events) {
            ContentValues values = new ContentValues();
            values.put("event_id", event.mId);
            values.put("changed", event.mChanged ? 1 : 0);
            values.put("dirty", 0);
            values.put("deleted", 0);
            mDb.insertWithOnConflict(TABLE_MODIFICATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The recorded changes not yet found deleted or gone, as models of their id. */
    public synchronized List<SAEventModel> getUnModifiedData() {
        List<SAEventModel> events = new ArrayList<SAEventModel>();
        try (Cursor c = mDb.query(TABLE_MODIFICATION, new String[]{"event_id"}, "dirty = ? AND deleted = ?",
                new String[]{"0", "0"}, null, null, "event_id")) {
            while (c.moveToNext()) {
                SAEventModel event = new SAEventModel();
                event.mId = c.getLong(0);
                events.add(event);
            }
        }
        return events;
    }

    public synchronized void updateModificationData(List<SAEventModel> deleted, List<SAEventModel> dirty) {
        for (SAEventModel event : deleted) {
            mark(event.mId, "deleted");
        }
        for (SAEventModel event : dirty) {
            mark(event.mId, "dirty");
        }
    }

    private void mark(long eventId, String column) {
        ContentValues values = new ContentValues();
        values.put(column, 1);
        mDb.update(TABLE_MODIFICATION, values, "event_id = ?", new String[]{String.valueOf(eventId)});
    }

    /** Whether the phone changed the event since the watch last confirmed a sync. */
    public synchronized boolean isModified(ReceivedEventModel event) {
        try (Cursor c = mDb.query(TABLE_MODIFICATION, new String[]{"event_id"}, "event_id = ?",
                new String[]{String.valueOf(event.mId)}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    public synchronized void insertOrUpdateUid(long eventId, String wearUid) {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("wear_uid", wearUid);
        mDb.insertWithOnConflict(TABLE_UID, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The events as last sent to the watch, by id. */
    synchronized Map<Long, String> getSentEvents() {
        Map<Long, String> sent = new HashMap<Long, String>();
        try (Cursor c = mDb.query(TABLE_SENT, new String[]{"event_id", "vcs"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                sent.put(c.getLong(0), c.getString(1));
            }
        }
        return sent;
    }

    synchronized void putSentEvent(long eventId, String vcs) {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("vcs", vcs);
        mDb.insertWithOnConflict(TABLE_SENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized void removeSentEvent(long eventId) {
        mDb.delete(TABLE_SENT, "event_id = ?", new String[]{String.valueOf(eventId)});
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_SENT + " (event_id INTEGER PRIMARY KEY, vcs TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_MODIFICATION + " (event_id INTEGER PRIMARY KEY, "
                    + "changed INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + TABLE_UID + " (event_id INTEGER PRIMARY KEY, wear_uid TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
