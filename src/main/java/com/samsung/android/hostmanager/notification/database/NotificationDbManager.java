package com.samsung.android.hostmanager.notification.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.define.NotificationDbConstants.NotificationAppData;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The per-device app list of the notification settings: one row per (userId, package) in
 * "<deviceId>_notiAppData.db", with the notification type it is listed under and its on/off mark.
 * The file is made on the first write or read, so a device whose old XML lists still wait for
 * migration has no file yet.
 */
public class NotificationDbManager {
    private static final String TAG = "NotificationDbManager";

    private static final HashMap<String, NotificationDbManager> sInstances = new HashMap<>();

    private final DbHelper mHelper;
    private final XmlToDbMigrator mMigrator;

    private NotificationDbManager(Context context, String deviceId, String deviceType) {
        Context dbContext = Utils.getEncryptionContext(context);
        mHelper = new DbHelper(dbContext, deviceId + NotificationAppData.DATABASE_NAME);
        mMigrator = new XmlToDbMigrator(context, deviceId, deviceType);
    }

    /**
     * One manager per device id; null without a context or device id.
     */
    public static synchronized NotificationDbManager getInstance(Context context, String deviceId, String deviceType) {
        if (context == null || deviceId == null) {
            NSLog.e(TAG, "getInstance", "context or deviceId is null");
            return null;
        }
        NotificationDbManager manager = sInstances.get(deviceId);
        if (manager == null) {
            manager = new NotificationDbManager(context, deviceId, deviceType);
            sInstances.put(deviceId, manager);
        }
        return manager;
    }

    public boolean isNeedMigration() {
        return mMigrator.isNeededMigration();
    }

    public void migrateXmlToDb() {
        mMigrator.migrateXmlToDB(this);
    }

    public void migrateNotificationSettings() {
        mMigrator.migrateNotificationSettings();
    }

    public synchronized ArrayList<NotificationApp> getAppListByType(int type) {
        ArrayList<NotificationApp> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = mHelper.getReadableDatabase().query(NotificationAppData.TABLE_NAME, null,
                    NotificationAppData.KEY_TYPE + "=?", new String[] {String.valueOf(type)}, null, null, null);
            while (c.moveToNext()) {
                list.add(toApp(c));
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getAppListByType", e.getMessage());
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public synchronized void insertAppList(int type, HashMap<NotificationApp.Key, NotificationApp> appList) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (NotificationApp app : appList.values()) {
                db.insertWithOnConflict(NotificationAppData.TABLE_NAME, null, toValues(type, app), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void replaceAllAppList(int type, HashMap<NotificationApp.Key, NotificationApp> appList) {
        deleteAppListByType(type);
        insertAppList(type, appList);
    }

    public synchronized void replaceApp(int type, NotificationApp app) {
        mHelper.getWritableDatabase().insertWithOnConflict(NotificationAppData.TABLE_NAME, null, toValues(type, app),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void updateAppMark(NotificationApp app) {
        ContentValues values = new ContentValues();
        values.put(NotificationAppData.KEY_MARKED, app.getMarkDB());
        values.put(NotificationAppData.KEY_LAST_UPDATE_TIME, app.getLastUpdateTime());
        mHelper.getWritableDatabase().update(NotificationAppData.TABLE_NAME, values,
                NotificationAppData.KEY_USER_ID + "=? AND " + NotificationAppData.KEY_PACKAGE + "=?",
                new String[] {String.valueOf(app.getUserId()), app.getPackageName()});
    }

    /**
     * Sets the mark of every app of the device to isMarked (1 on, 0 off).
     */
    public synchronized void updateMarkForAll(int isMarked, String deviceId) {
        NSLog.d(TAG, "updateMarkForAll", "mark: " + isMarked + ", device: " + deviceId);
        ContentValues values = new ContentValues();
        values.put(NotificationAppData.KEY_MARKED, isMarked);
        mHelper.getWritableDatabase().update(NotificationAppData.TABLE_NAME, values, null, null);
    }

    public synchronized void deleteAppListByType(int type) {
        mHelper.getWritableDatabase().delete(NotificationAppData.TABLE_NAME, NotificationAppData.KEY_TYPE + "=?",
                new String[] {String.valueOf(type)});
    }

    public synchronized void deleteApp(NotificationApp app) {
        mHelper.getWritableDatabase().delete(NotificationAppData.TABLE_NAME,
                NotificationAppData.KEY_USER_ID + "=? AND " + NotificationAppData.KEY_PACKAGE + "=?",
                new String[] {String.valueOf(app.getUserId()), app.getPackageName()});
    }

    private static ContentValues toValues(int type, NotificationApp app) {
        ContentValues values = new ContentValues();
        values.put(NotificationAppData.KEY_TYPE, type);
        values.put(NotificationAppData.KEY_PACKAGE, app.getPackageName());
        values.put(NotificationAppData.KEY_USER_ID, app.getUserId());
        values.put(NotificationAppData.KEY_ENTRY_NAME, app.getLabel());
        values.put(NotificationAppData.KEY_APP_ID, app.getAppId());
        values.put(NotificationAppData.KEY_MAX_BYTE, app.getMaxByte());
        values.put(NotificationAppData.KEY_MARKED, app.getMarkDB());
        values.put(NotificationAppData.KEY_GEAR_ICON_FILE_NAME, app.getGearIconImageFileName());
        values.put(NotificationAppData.KEY_LAST_UPDATE_TIME, app.getLastUpdateTime());
        values.put(NotificationAppData.KEY_GREY_OUT, app.getGreyOut() ? 1 : 0);
        return values;
    }

    private static NotificationApp toApp(Cursor c) {
        NotificationApp app = new NotificationApp(c.getInt(c.getColumnIndex(NotificationAppData.KEY_USER_ID)),
                c.getString(c.getColumnIndex(NotificationAppData.KEY_PACKAGE)),
                c.getString(c.getColumnIndex(NotificationAppData.KEY_ENTRY_NAME)),
                c.getInt(c.getColumnIndex(NotificationAppData.KEY_MAX_BYTE)));
        app.setAppType(c.getInt(c.getColumnIndex(NotificationAppData.KEY_TYPE)));
        app.setAppId(c.getInt(c.getColumnIndex(NotificationAppData.KEY_APP_ID)));
        app.setMarkDB(c.getInt(c.getColumnIndex(NotificationAppData.KEY_MARKED)));
        app.setGearIconImageFileName(c.getString(c.getColumnIndex(NotificationAppData.KEY_GEAR_ICON_FILE_NAME)));
        app.setLastUpdateTimeDb(c.getString(c.getColumnIndex(NotificationAppData.KEY_LAST_UPDATE_TIME)));
        app.setGreyOut(c.getInt(c.getColumnIndex(NotificationAppData.KEY_GREY_OUT)) > 0);
        return app;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        private final Context mContext;

        DbHelper(Context context, String name) {
            super(context, name, null, NotificationAppData.DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(NotificationAppData.getCreateString());
            if (Utils.isSamsungDevice()) {
                db.execSQL(NotificationAppData.getDefaultInsertForSamsungDevice(mContext));
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            NSLog.d(TAG, "onUpgrade", oldVersion + " -> " + newVersion);
        }
    }
}
