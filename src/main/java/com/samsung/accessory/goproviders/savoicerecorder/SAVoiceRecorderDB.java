package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The queue of memo text files still to be sent to the watch (their paths).
 */
public class SAVoiceRecorderDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "voicerecorder.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_TEXT_QUEUE = "text_queue";
    private static final String COLUMN_PATH = "path";

    private static SAVoiceRecorderDB sInstance;

    private SAVoiceRecorderDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized SAVoiceRecorderDB get(Context context) {
        if (sInstance == null) {
            sInstance = new SAVoiceRecorderDB(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TEXT_QUEUE + " (" + COLUMN_PATH + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The queued paths, in column 0.
     */
    public Cursor getTextQueueCursor() {
        return getReadableDatabase().query(TABLE_TEXT_QUEUE, new String[]{COLUMN_PATH}, null, null, null, null, null);
    }

    public void removeTxtSendPath(String path) {
        getWritableDatabase().delete(TABLE_TEXT_QUEUE, COLUMN_PATH + " = ?", new String[]{path});
    }
}
