/*
 * Static converters between notification history records and database rows, plus a read-only check
 * of a database file's stored version. The column names written into ContentValues are the same
 * ones the cursor converters read back. The max-timestamp and count converters expect cursors from
 * aggregate queries whose result columns are literally named "MAX(timestamp)" and "COUNT(*)".
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.ReceivedNotificationCountByPackage;

public class NotificationDbUtil {
    private static final String TAG = "NotificationDbUtil";

    /**
     * True for the two system package names, case ignored. A null packageName throws
     * NullPointerException.
     */
    public static boolean checkIgnoreCase(String packageName) {
        return packageName.equalsIgnoreCase("com.android.systemui") || packageName.equalsIgnoreCase("android");
    }

    /**
     * Row for the history table: user, package, send flag, reason and timestamp.
     */
    public static ContentValues convertNotificationHistoryToContentValues(NotificationHistory noti) {
        ContentValues value = new ContentValues();
        value.put("userId", noti.getUserId());
        value.put("packageName", noti.getPackageName());
        value.put("isSend", noti.getIsSend());
        value.put("reason", noti.getReason());
        value.put("timestamp", noti.getTimestamp());
        return value;
    }

    /**
     * Row for the installed-app table, which carries no send flag or reason.
     */
    public static ContentValues convertInstalledAppToContentValues(NotificationHistory appInfo) {
        ContentValues value = new ContentValues();
        value.put("userId", appInfo.getUserId());
        value.put("packageName", appInfo.getPackageName());
        value.put("timestamp", appInfo.getTimestamp());
        return value;
    }

    /**
     * The send flag is stored as an integer, and any positive value reads back as true. Each named
     * column must be present in the cursor's projection.
     */
    public static NotificationHistory convertNotificationHistory(Cursor c) {
        NotificationHistory noti = new NotificationHistory(
                c.getInt(c.getColumnIndex("userId")),
                c.getString(c.getColumnIndex("packageName")),
                c.getInt(c.getColumnIndex("isSend")) > 0 ? true : false,
                c.getString(c.getColumnIndex("reason")),
                c.getLong(c.getColumnIndex("timestamp")));
        return noti;
    }

    public static NotificationHistory convertInstalledApp(Cursor c) {
        NotificationHistory appInfo = new NotificationHistory(c.getInt(c.getColumnIndex("userId")),
                c.getString(c.getColumnIndex("packageName")),
                c.getLong(c.getColumnIndex("timestamp")));
        return appInfo;
    }

    /**
     * Same as convertNotificationHistory except that the timestamp comes from the aggregate column
     * of a grouped query.
     */
    public static NotificationHistory convertNotificationHistoryMaxTimestamp(Cursor c) {
        NotificationHistory noti = new NotificationHistory(
                c.getInt(c.getColumnIndex("userId")),
                c.getString(c.getColumnIndex("packageName")),
                c.getInt(c.getColumnIndex("isSend")) > 0 ? true : false,
                c.getString(c.getColumnIndex("reason")),
                c.getLong(c.getColumnIndex("MAX(timestamp)")));
        return noti;
    }

    /**
     * Reads one grouped row: user, package and the row count of that group.
     */
    public static ReceivedNotificationCountByPackage convertReceivedNotificationCountByPackage(Cursor c) {
        ReceivedNotificationCountByPackage countByPackage = new ReceivedNotificationCountByPackage(
                c.getInt(c.getColumnIndex("userId")),
                c.getString(c.getColumnIndex("packageName")),
                c.getInt(c.getColumnIndex("COUNT(*)")));
        return countByPackage;
    }

    /**
     * True only when the stored version is above 1. Versions 0 and 1 give false, and so does an
     * unreadable file, since its version comes back as -1.
     */
    public static boolean checkInvalidDatabaseVersion(String dbFilePath) {
        int version = getDataBaseVersion(dbFilePath);
        if (version > 1) {
            NSLog.d(TAG, "checkInvalidDatabaseVersion", "Database manager version is lower");
            return true;
        }

        return false;
    }

    /**
     * Opens the file read-only so the check cannot create or change it. Any failure is logged and
     * leaves -1, and the handle is closed in finally on both paths.
     */
    private static int getDataBaseVersion(String dbFilePath) {
        SQLiteDatabase database = null;
        int version = -1;
        try {
            database = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READONLY);
            version = database.getVersion();
        } catch (Exception e) {
            NSLog.d(TAG, "getDataBaseVersion", e.getMessage());
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
                database = null;
            }
        }
        NSLog.v(TAG, "getDataBaseVersion", "version: " + version);
        return version;
    }
}
