package com.samsung.android.hostmanager.notification.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.ReceivedNotificationCountByPackage;
import com.samsung.android.hostmanager.notification.define.NotificationDbConstants.History;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.NotificationDbUtil;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.ArrayList;

/**
 * History of the notifications forwarded (or not) to the watch and of the apps installed on the
 * phone, kept for KEEP_DAYS days; at most 1000 notifications per app.
 */
public class NotificationHistoryDbManager {
    private static final String TAG = "NotificationHistoryDbManager";
    private static final int KEEP_DAYS = 7;

    private static NotificationHistoryDbManager sInstance;

    private final DbHelper mHelper;

    private NotificationHistoryDbManager(Context context) {
        mHelper = new DbHelper(Utils.getEncryptionContext(context));
    }

    public static synchronized NotificationHistoryDbManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationHistoryDbManager(context);
        }
        return sInstance;
    }

    public synchronized void insertNotificationHistoryData(NotificationHistory noti) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.insert(History.Notification.TABLE_NAME, null, NotificationDbUtil.convertNotificationHistoryToContentValues(noti));
        db.execSQL(History.Notification.getDeleteOver1000DataQuery(noti.getUserId(), noti.getPackageName()));
        db.execSQL(History.getDeleteLastDaysQuery(History.Notification.TABLE_NAME, System.currentTimeMillis(), KEEP_DAYS));
    }

    /**
     * True when this app's latest stored notification is at this same time.
     */
    public synchronized boolean checkInTimeNotification(int userId, String packageName, long time) {
        ArrayList<NotificationHistory> last = query(History.Notification.getLastNotificationQuery(userId, packageName), 0);
        return !last.isEmpty() && last.get(0).getTimestamp() == time;
    }

    public synchronized ArrayList<NotificationHistory> getNotificationHistoryAllData() {
        return query(History.Notification.getAllNotificationQuery(), 0);
    }

    public synchronized ArrayList<NotificationHistory> getRecentNotificationAppList() {
        return query(History.Notification.getAllNotificationQuery(), 0);
    }

    public synchronized ArrayList<NotificationHistory> getNotificationHistoryAllDataSortByApps() {
        return query(History.Notification.getAllNotificationSortByApps(), 1);
    }

    public synchronized ArrayList<NotificationHistory> getNotificationHistoryByPackage(int userId, String packageName) {
        return query(History.Notification.getNotificationHistoryByPackage(userId, packageName), 0);
    }

    public synchronized ArrayList<ReceivedNotificationCountByPackage> getReceivedNotificationCountByPackage() {
        ArrayList<ReceivedNotificationCountByPackage> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = mHelper.getReadableDatabase().rawQuery(History.Notification.getReceivedNotificationCountByPackage(), null);
            while (c.moveToNext()) {
                list.add(NotificationDbUtil.convertReceivedNotificationCountByPackage(c));
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getReceivedNotificationCountByPackage", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public synchronized void insertInstalledAppHistoryData(NotificationHistory appInfo) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.insertWithOnConflict(History.InstalledApp.TABLE_NAME, null,
                NotificationDbUtil.convertInstalledAppToContentValues(appInfo), SQLiteDatabase.CONFLICT_REPLACE);
        db.execSQL(History.getDeleteLastDaysQuery(History.InstalledApp.TABLE_NAME, System.currentTimeMillis(), KEEP_DAYS));
    }

    public synchronized void removeInstalledAppHistoryData(int userId, String packageName) {
        mHelper.getWritableDatabase().execSQL(History.InstalledApp.getDeletePackage(userId, packageName));
    }

    public synchronized ArrayList<NotificationHistory> getInstalledAppAllData() {
        return query(History.InstalledApp.getAllHistoryQuery(), 2);
    }

    /** kind 0: notification rows, 1: rows grouped by app, 2: installed-app rows. */
    private ArrayList<NotificationHistory> query(String sql, int kind) {
        ArrayList<NotificationHistory> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = mHelper.getReadableDatabase().rawQuery(sql, null);
            while (c.moveToNext()) {
                if (kind == 0) {
                    list.add(NotificationDbUtil.convertNotificationHistory(c));
                } else if (kind == 1) {
                    list.add(NotificationDbUtil.convertNotificationHistoryMaxTimestamp(c));
                } else {
                    list.add(NotificationDbUtil.convertInstalledApp(c));
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "query", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, History.DATABASE_NAME, null, History.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(History.Notification.getCreateString());
            db.execSQL(History.InstalledApp.getCreateString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 2 added the installed-app table.
            db.execSQL(History.InstalledApp.getCreateString());
        }
    }
}
