package com.samsung.accessory.goproviders.sanotificationservice.data;

import com.samsung.accessory.goproviders.sanotificationservice.others.AppData;
import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

public class DBProvider extends SQLiteOpenHelper {
    /**
     * Raising this runs onUpgrade, which drops every table, so stored notifications, app data and
     * cached images are lost.
     */
    private static final int DATABASE_VERSION = 8;
    /**
     * Written and returned by addNotification. It is a field, so it keeps its value between calls
     * on the same instance.
     */
    private int incrementalId = 0;
    private static final String DATABASE_NAME = "notificationManager";
    /**
     * Static, so every instance shares one memory table. The first constructor call creates it
     * under lock, using that caller's context.
     */
    private static DBMemory mDBMemory;

    private static final String TAG = "DBProvider";
    /**
     * Single fair permit shared by every instance, so all disk access, reads included, runs one
     * call at a time. The permit is not reentrant: a method holding it must not call another
     * method here that takes it, or the thread blocks on itself.
     */
    private static final Semaphore providerDbLock = new Semaphore(1, true);
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604800000 ms.
     */
    private static final long EXPIRY_TIME = 604800000L;// 7 days
    /**
     * 262144 is 2^18. addNotification folds row ids above it back into range.
     */
    private static final int B3_SEQUENCE_NUMBER_RANGE = 262144;
    private static final Object lock = new Object();

    public DBProvider(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        synchronized (lock) {
            if (mDBMemory == null) {
                mDBMemory = new DBMemory(context);
            }
        }
    }

    /**
     * Returns an open database while holding the permit, or null with the permit already released
     * after an interrupted wait or an open failure. Every non-null result must reach releaseLock
     * exactly once, normally from a finally block.
     */
    SQLiteDatabase getWritableLock() {
        SQLiteDatabase db = null;
        try {
            providerDbLock.acquire();
        } catch (InterruptedException e1) {
            NSLog.e(TAG, "Error in locking in getWritableLock");
            e1.printStackTrace();
            return db;
        }
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            NSLog.e(TAG, "Error in opening db in getWritableLock");
            providerDbLock.release();
        }

        return db;
    }

    /**
     * Same contract and same permit as getWritableLock, so readers exclude each other as well as
     * writers.
     */
    SQLiteDatabase getReadableLock() {
        SQLiteDatabase db = null;
        try {
            providerDbLock.acquire();
        } catch (InterruptedException e1) {
            NSLog.e(TAG, "Error in locking in getReadableLock");
            e1.printStackTrace();
            return db;
        }
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            NSLog.e(TAG, "Error in opening db in getReadableLock");
            providerDbLock.release();
        }

        return db;
    }

    /**
     * Closes the database as well as releasing the permit, so each operation reopens it. Callers
     * must not use db after this.
     */
    void releaseLock(SQLiteDatabase db) {
        db.close();
        providerDbLock.release();
    }

    /**
     * Releases the memory table's database only; the disk permit is not involved.
     */
    void closeMemoryDbLock() {
        NSLog.i(TAG, "Close memoryDB writable lock");
        mDBMemory.releaseDb();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NSLog.d(TAG, "onCreate");

            //Notification Table - TABLE_NOTIFICATION
            db.execSQL(DBTables.TABLE_NOTIFICATION.getCreateString());

            //APPData Table - TABLE_APPDATA
            db.execSQL(DBTables.TABLE_APPDATA.getCreateString());

            //Common Image caching - TABLE_IMAGE_CACHE
            db.execSQL(DBTables.TABLE_IMAGE_CACHE.getCreateString());

        NSLog.d(TAG, "onCreate Complete");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NSLog.d(TAG, "onUpgrade");
        // Drops all five tables whatever oldVersion is and recreates them, so no data survives an
        // upgrade. These names must stay in step with the tables created in onCreate.
        db.execSQL("DROP TABLE IF EXISTS SANotificationServiceNotificationStatusDBProvider");
        db.execSQL("DROP TABLE IF EXISTS NotificationAppDataDBProvider");
        db.execSQL("DROP TABLE IF EXISTS RichNotificationCacheImageDBProvider");
        db.execSQL("DROP TABLE IF EXISTS RichNotificationStaticCachedImageDBProvider");
        db.execSQL("DROP TABLE IF EXISTS NotificationImageCacheDBProvider");
        onCreate(db);
    }

    public int addNotification(NotificationUnit unit) {
        // Source 5 notifications live only in the memory table and never reach the disk table. The
        // id returned is whatever the memory table assigns.
        if (unit.getSource() == 5) {
            incrementalId = mDBMemory.addNotification(unit);
            NSLog.d(TAG, "incremental ID:" + incrementalId);
            return incrementalId;
        }
        ContentValues values;
        JSONObject jsonObj;
        SQLiteDatabase db;
        long rowId;
        // This runs before getWritableLock because deleteNotificationByWindowId takes the same
        // non-reentrant permit, so calling it after acquiring would block forever. Sources other
        // than 7 replace any disk row with the same window id; source 7 rows accumulate.
        if (unit.getSource() != 7) {
            deleteNotificationByWindowId(unit.getWindowID());
        }

        db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in addNotification");
            return -1;
        }
        try {
            values = new ContentValues();
            values.put("notification_id", unit.getNotificationID());
            values.put("applicationPackage", unit.getPackage());
            values.put("time", Long.toString(unit.getTime()));
            values.put("line1", unit.getLine1());
            values.put("line2", unit.getLine2());
            // Always stored empty; createNotificationUnit never reads this column.
            values.put("thumbnailUrl", "");
            values.put("tag", unit.getTag());
            values.put("urgentFlag", unit.getUrgentStatus());
            values.put("source", unit.getSource());
            values.put("ns_id", 0);
            values.put("window_id", unit.getWindowID());
            values.put("color", unit.getColor());

            String tempJsonStr = unit.getJsonString();
            if (tempJsonStr != null && !tempJsonStr.isEmpty()) {
                // Malformed JSON throws here, before the insert, so nothing is stored and the
                // catch below logs it. rich_uuid stays unset when the JSON has no uuid key.
                jsonObj = new JSONObject(tempJsonStr);
                values.put("bundleBlob", tempJsonStr);
                if (jsonObj.has("uuid")) {
                    values.put("rich_uuid", jsonObj.getString("uuid"));
                }
            } else {
                NSLog.d(TAG, "Can't add extra bundles");
            }

            values.put("status", 0);

            // Inserting Row
            rowId = db.insert("SANotificationServiceNotificationStatusDBProvider", null, values);
            // Folds the row id into the sequence number range. Example: row 262145 gives 1 and row
            // 262150 gives 6, while row 262144 itself is kept as is because the test is strictly
            // greater. A failed insert gives rowId -1, so -1 is returned and the update below
            // matches no row.
            if (rowId > B3_SEQUENCE_NUMBER_RANGE) {
                incrementalId = (int) (rowId % B3_SEQUENCE_NUMBER_RANGE);
            } else {
                incrementalId = (int) rowId;
            }

            // ns_id cannot go into the first insert because it is derived from the row id that
            // insert returns, hence this second write keyed on id.
            ContentValues updateValues = new ContentValues();
            updateValues.put("ns_id", incrementalId);
            // Source 7 rows get a window id made unique by the new sequence number, e.g. window
            // "w1" with id 17 becomes "w1#17". This is also why they skip the delete by window id
            // above.
            if (unit.getSource() == 7) {
                updateValues.put("window_id",
                        unit.getWindowID() + '#' + incrementalId);
            }
            db.update("SANotificationServiceNotificationStatusDBProvider",
                    updateValues,
                    "id = ?",
                    new String[] {
                            String.valueOf(rowId)
                    });

        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(TAG, "error : " + e.toString());
        } finally {
            releaseLock(db);
        }
        NSLog.d(TAG, "incremental ID:" + incrementalId);
        return incrementalId;
    }

    /**
     * A null or empty window id returns 0 without taking the permit. Otherwise returns the number
     * of rows removed, or 0 on failure.
     */
    public int deleteNotificationByWindowId(String windowID) {
        int deleteCount = 0;

        if (windowID == null || windowID.isEmpty()) {
            NSLog.e(TAG, "deleteNotificationByWindowId() windowId is empty");
            return deleteCount;
        }

        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteNotificationByWindowId");
            return deleteCount;
        }
        try {
            deleteCount = db.delete("SANotificationServiceNotificationStatusDBProvider",
                    "window_id=?",
                    new String[] {
                            windowID
                    });
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
        NSLog.i(TAG, "deleteNotificationByWindowId windowId ="+ windowID + "  =deleteCount : " + deleteCount);
        return deleteCount;
    }

    public void deleteNotificationbyAppId(int appId) {
        NotificationApp notificationApp = HMinterface.getInstance()
                .getNotificationAppByAppId(appId);

        if (notificationApp != null) {
            // Memory rows are removed for any user before the disk permit is taken. The disk table
            // is touched only for userId 0 or below. Nothing happens when the app id is unknown.
            mDBMemory.deleteNotificationByPackageName(notificationApp.getPackageName(), notificationApp.getUserId());

            if (notificationApp.getUserId() <= 0) {
                SQLiteDatabase db = getWritableLock();
                if (db == null) {
                    NSLog.e(TAG, "Error getting DB in deleteNotificationbyAppId");
                    return;
                }
                try {
                db.delete("SANotificationServiceNotificationStatusDBProvider",
                        "applicationPackage=?",
                        new String[] {
                                notificationApp.getPackageName()
                        });
                } catch (Exception e) {
                    NSLog.e(TAG, e.getMessage());
                } finally {
                    releaseLock(db);
                }
            }
        }
    }

    /**
     * Plain insert with no lookup first, so repeated calls for the same app and device add further
     * rows. getAppDataObjectByAppIDAndDevID returns only the first of them.
     */
    public void addAppDataInfo(String appID, String packageName, String thumbnailurl, int protov, String devID) {
        ContentValues values;
        SQLiteDatabase db;

        db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in addAppDataInfo");
            return;
        }
        try {
            values = new ContentValues();
            values.put("app_id", appID);
            values.put("package_name", packageName);
            values.put("thumbnail", thumbnailurl);
            values.put("proto_version", protov);
            values.put("device_id", devID);

            NSLog.d(TAG, "Inserting Row in TABLE_NOTIFICATION_APPDATA");
            db.insert("NotificationAppDataDBProvider", null, values);

        } catch (Exception e) {
            e.printStackTrace();
            NSLog.d(TAG, "error : " + e.toString());
        } finally {
            releaseLock(db);
        }
    }

    public AppData getAppDataObjectByAppIDAndDevID(String appID, String devID) {

        AppData appD = null;

        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getAppDataObjectByAppIDAndDevID");
            return appD;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("NotificationAppDataDBProvider",
                    new String[] {"id",
                                  "app_id",
                                  "package_name",
                                  "thumbnail",
                                  "proto_version",
                                  "device_id"} , "app_id=? AND device_id=?",
                    new String[] {appID, devID}, null, null, null, null);

            // Only the first matching row is used. proto_version is read as text and parsed, so a
            // non-numeric value throws and null is returned. The thumbnail column is not passed
            // on.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                appD = new AppData(cursor.getString(1),
                        cursor.getString(2),
                        Integer.parseInt(cursor.getString(4)),
                        cursor.getString(5));
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return appD;
    }

    public List<NotificationUnit> getNotificationByUserId(int userId) {
        List<NotificationUnit> dbNotiList = mDBMemory.getNotificationByUserId(userId);
        return dbNotiList;
    }

    /**
     * Get notification unit by registered DB ID
     * @param notificationId:   DB ID
     * @return                  Notification Unit
     */
    @Nullable
    public NotificationUnit getNotificationByDBID(int notificationId) {
        NotificationUnit notificationUnit;
        notificationUnit = mDBMemory.getNotificationByDBID(notificationId);

        // The memory table wins, and a hit there is tagged source 5 before it is returned. The
        // disk table is searched by ns_id only on a miss. Returns null when neither has the id, on
        // error, or when the DB cannot be opened.
        if (notificationUnit != null) {
            notificationUnit.setSource(5);
        } else {
            SQLiteDatabase db = getReadableLock();
            if (db == null) {
                NSLog.e(TAG, "Error getting DB in getNotificationByDBID");
                return null;
            }
            Cursor cursor = null;
            try {
                cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                        null,
                        "ns_id=?",
                        new String[] {String.valueOf(notificationId)}, null, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        try {
                            notificationUnit = createNotificationUnit(cursor);
                        } catch (Exception e) {
                            NSLog.d(TAG, "DB Error");
                            notificationUnit = null;
                        }
                    }
                }
            } catch (Exception e) {
                NSLog.d(TAG, "DB error 209" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock(db);
            }
        }
        return notificationUnit;
    }

    /**
     * Reads versionCode from the stored JSON of the disk row with this sequence number. Returns 0
     * when there is no such row, the key is absent, or any step throws. The memory table is not
     * consulted.
     */
    public int getVersionCode(int sequenceNumber) {
        int version = 0;

        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteNotificationbySequenceNumber");
            return version;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                    null,
                    "ns_id=?",
                    new String[] {String.valueOf(sequenceNumber)}, null, null, null, null);

            if (cursor.getCount() > 0) {

                if (null != cursor && cursor.moveToFirst()) {
                    NotificationUnit unit = createNotificationUnit(cursor);
                    String jsonStr1 = unit.getJsonString();
                    NSLog.d(TAG, "jsonStr1:---" + jsonStr1);
                    JSONObject jsonObj1 = new JSONObject(jsonStr1);
                    version = jsonObj1.getInt("versionCode");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        NSLog.i(TAG, "version-- " + version);
        return version;
    }

    /**
     *
     * @param notificationId    Notification ID
     * @param packageName       Package Name
     * @return                  List of DBIDs equivalent to notificationId and packageName
     *                          - May contain duplication DBID from memory table and local DB.
     */
    public List<Integer> getDBIDByNotificationIDAndPackage(int notificationId, String packageName) {
        // Disk ids are appended to the memory ids in one list, so a DB ID can appear twice.
        // Returns null when the disk DB cannot be opened, even if the memory table had matches.
        List<Integer> dbIDList = mDBMemory.getDBIDByNotificationIDAndPackage(notificationId, packageName);

        Cursor cursor = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByNotificationIDAndPackage");
            return null;
        }

        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider", new String[] {"ns_id"},
                    "notification_id=? AND applicationPackage=?",
                    new String[] {String.valueOf(notificationId), packageName}, null, null, null, null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        dbIDList.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return dbIDList;
    }

    /**
     * A memory hit returns at once. Otherwise returns the first disk row with this window id, or
     * null.
     */
    public NotificationUnit getNotificationbyWindowId(String windowId) {
        NotificationUnit unit = mDBMemory.getNotificationByWindowId(windowId);

        if (unit != null) {
            return unit;
        }

        Cursor cursor = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByNotificationIDAndPackage");
            return null;
        }

        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider", null,
                    "window_id=?",
                    new String[] {windowId}, null, null, null, null);
            if (cursor.getCount() > 0) {

                if (null != cursor && cursor.moveToFirst()) {
                    unit = createNotificationUnit(cursor);
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return unit;
    }

    /**
     * Disk table only. Returns null when the DB cannot be opened and an empty list when nothing
     * matches.
     */
    public List<Integer> getDBIDByUUIDAndPackage(String uuid, String packageName) {
        List<Integer> dbIDList = new ArrayList<>();

        Cursor cursor = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByUUIDAndPackage");
            return null;
        }

        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider", new String[] {"ns_id"},
                    "rich_uuid=? AND applicationPackage=?",
                    new String[] {uuid, packageName}, null, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        dbIDList.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return dbIDList;
    }

    @NonNull
    public List<NotificationUnit> getNotificationsByPackageName(String packageName, int userId) {
        List<NotificationUnit> notification = mDBMemory.getNotificationsByPackageName(packageName, userId);

        // Disk rows are looked up only for userId 0 or below; other users are served from the
        // memory table alone. deleteNotificationbyAppId keeps the same split.
        if (userId > 0) {
            return notification;
        }

        Cursor cursor;
        int sequenceNumber;
        NotificationUnit unit;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationByDBID");
            return notification;
        }
        cursor = null;
        try {
            // These 13 columns sit at the same positions createNotificationUnit uses for 0 to 12.
            // Window id and color are not loaded.
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider", new String[] {
                            "id",
                            "notification_id",
                            "applicationPackage",
                            "time",
                            "line1",
                            "line2",
                            "thumbnailUrl",
                            "tag",
                            "urgentFlag",
                            "status",
                            "source",
                            "bundleBlob",
                            "ns_id"
                    },
                    "applicationPackage=?",
                    new String[] {packageName}, null, null, null, null);
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    do {
                        // A row that fails to parse is skipped rather than ending the loop.
                        try {
                            sequenceNumber = cursor.getInt(12);
                            unit = new NotificationUnit(sequenceNumber, cursor.getInt(1),
                                    cursor.getString(2),
                                    Long.parseLong(cursor.getString(3)),
                                    cursor.getString(4),
                                    cursor.getString(5),
                                    cursor.getString(7),
                                    cursor.getInt(8),
                                    cursor.getInt(10),
                                    cursor.getString(11));
                                    unit.setStatus(cursor.getInt(9));
                                    notification.add(unit);
                        } catch (Exception e) {
                            NSLog.d(TAG, "DB Error");
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "DB error 209" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return notification;
    }

    public ArrayList<String> getNotificationByPackageNameOfV2(String packageName) {
        ArrayList<String> uuidList = new ArrayList<>();

        Cursor cursor = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationByPackageNameOfV2");
            return null;
        }
        try {
            // Only source 7 rows are listed. Rows stored without a uuid key have a null rich_uuid,
            // so the list can hold nulls.
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                                new String[] {
                                        "rich_uuid"
                                    },
                                "applicationPackage=? AND source=?",
                                new String[] {packageName, String.valueOf(7)}, null, null, null, null);
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    do {
                        String uuid = cursor.getString(0);
                        uuidList.add(uuid);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "DB error 209" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return uuidList;
    }

    // Get the notification list associate to a single main notification ID, main noti's tag and package.
    public List<NotificationUnit> getRichNotiByAssociatedNotiIDPackageAndTag(int associateNotiID,
                                                                              String packageName, String associateTag) {
        List<NotificationUnit> notiList = new ArrayList<>();
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getRichNotiByAssociatedNotiIDPackageAndTag");
            return null;
        }
        Cursor cursor = null;
        try {
            //Select Notification by package Name
            String selectQuery1 = "SELECT  * FROM SANotificationServiceNotificationStatusDBProvider WHERE source=? AND applicationPackage=?";
            cursor = db.rawQuery(selectQuery1, new String[] {String.valueOf(7), packageName});

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Under SELECT * column 11 is bundleBlob. An exception on any row ends the
                        // scan, and the rows gathered so far are returned.
                        JSONObject jsonObj = new JSONObject(cursor.getString(11));
                        if (jsonObj != null) {
                            int tempNotiID = -1;
                            // Default used when the bundle has no ASSOCIATED_NOTI_TAG, so such
                            // rows match only a caller passing this exact string. A null
                            // associateTag never matches. A missing ASSOCIATED_NOTI_ID leaves -1,
                            // which matches only a caller passing -1.
                            String tempTag = "#%_VALUE_NULL_%#";
                            if (jsonObj.has("ASSOCIATED_NOTI_ID")) {
                                tempNotiID = jsonObj.getInt("ASSOCIATED_NOTI_ID");
                            }
                            if (jsonObj.has("ASSOCIATED_NOTI_TAG")) {
                                tempTag = jsonObj.getString("ASSOCIATED_NOTI_TAG");
                            }
                            if (tempNotiID == associateNotiID && tempTag.equals(associateTag)) {
                                NotificationUnit unit = createNotificationUnit(cursor);
                                notiList.add(unit);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "error : " + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return notiList;
    }

    public int getMaxDbIdByPackageName(String pkgName) {
        return mDBMemory.getMaxDbIdByPackageName(pkgName);
    }

    public List<Integer> getDBIDByNotificationIDTagAndPackage(int notificationId, String tag, String packageName) {
        // Same merge as getDBIDByNotificationIDAndPackage, with the tag added to the match.
        // Returns null when the disk DB cannot be opened.
        List<Integer> dbIDList = mDBMemory.getDBIDByNotificationIDTagAndPackage(notificationId, tag, packageName);

        Cursor cursor;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByNotificationIDTagAndPackage");
            return null;
        }
        cursor = null;
        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                    new String[]{"ns_id"},
                    "notification_id=? AND tag=? AND applicationPackage=?",
                    new String[]{String.valueOf(notificationId), tag, packageName}, null, null, null, null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        dbIDList.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return dbIDList;
    }

    @NonNull
    public List<NotificationUnit> getNotificationsLargerThan(int source, int sequenceNumber) {
        List<NotificationUnit> notificationList = new ArrayList<>();
        // Source 5 reads only the memory table and any other source reads only the disk table; the
        // two are not merged. The match is strictly greater than sequenceNumber.
        if (source == 5) {
            notificationList = mDBMemory.getNotificationsLargerThan(sequenceNumber);
        } else {
            SQLiteDatabase db = getReadableLock();
            if (db == null) {
                NSLog.e(TAG, "Error getting DB in getNotificationsLargerThan");
                return notificationList;
            }
            Cursor cursor = null;

            try {
                cursor = db.query("SANotificationServiceNotificationStatusDBProvider", null,
                        "ns_id>?",
                        new String[] {String.valueOf(sequenceNumber)}, null, null, null, null);

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            NotificationUnit unit = createNotificationUnit(cursor);
                            notificationList.add(unit);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                NSLog.d(TAG, "error : " + e.toString());
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock(db);
            }
            NSLog.d(TAG, "getNotificationsLargerThan with seqNumber " + sequenceNumber + "memory table notificationList : size = " + notificationList.size());
        }
        return notificationList;
    }

    @NonNull
    public List<NotificationUnit> getSentNotifications() {

        // Status 3 rows followed by status 4 rows, each group listing memory rows before disk
        // rows. This goes through the global provider, not this instance.
        List<NotificationUnit> notificationList = getNotificationsByStatus(3);
        notificationList.addAll(getNotificationsByStatus(4));

        return notificationList;
    }

    @NonNull
    public List<NotificationUnit> getNotificationsByStatus(int status) {
        // Memory rows come first in the returned list and disk rows follow.
        List<NotificationUnit> notificationList = mDBMemory.getNotificationsByStatus(status);

        Cursor cursor = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsLargerThan");
            return notificationList;
        }
        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider", null,
                    "status=?",
                    new String[] {String.valueOf(status)}, null, null, null, null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        NotificationUnit unit = createNotificationUnit(cursor);
                        notificationList.add(unit);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "error : " + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        NSLog.d(TAG, "getNotificationsByStatus() : status = " + Constants.NotificationSyncStatus.toString(status) + " size = " + notificationList.size());
        return notificationList;
    }

    public List<NotificationUnit> getAllNotifications() {
        List<NotificationUnit> notificationList = new ArrayList<>();

        Cursor cursor = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getAllNotifications");
            return null;
        }
        try {
            String selectQuery = "SELECT  * FROM SANotificationServiceNotificationStatusDBProvider";
            cursor = db.rawQuery(selectQuery, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // looping through all rows and adding to list
                    if (cursor.moveToFirst()) {
                        do {
                            NotificationUnit unit = createNotificationUnit(cursor);
                            notificationList.add(unit);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "error : " + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }

        // Memory rows are appended after all disk rows and tagged source 5. The threshold 0 takes
        // every memory row with a positive sequence number.
        List<NotificationUnit> dbNotificationList = mDBMemory.getNotificationsLargerThan(0);

        for (NotificationUnit unit : dbNotificationList) {
            unit.setSource(5);
            notificationList.add(unit);
        }

        return notificationList;
    }

    /**
     * Reads by fixed column position, so the cursor must carry every column of the notification
     * table (SELECT * or a null projection). It takes 12 as the sequence number, 14 as window id
     * and 15 as color, and skips 6 and 13. A cursor with an explicit projection, as in
     * getNotificationsByPackageName, cannot be passed here. A null or non-numeric time makes
     * Long.parseLong throw.
     */
    private NotificationUnit createNotificationUnit(Cursor cursor) {
        NotificationUnit unit = new NotificationUnit();
        unit.setSequenceNumber(cursor.getInt(12));
        unit.setNotificationID(cursor.getInt(1));
        unit.setPackageName(cursor.getString(2));
        unit.setTime(Long.parseLong(cursor.getString(3)));
        unit.setLine1(cursor.getString(4));
        unit.setLine2(cursor.getString(5));
        unit.setPendingIntent(null);
        unit.setTag(cursor.getString(7));
        unit.setUrgentStatus(cursor.getInt(8));
        unit.setStatus(cursor.getInt(9));
        unit.setSource(cursor.getInt(10));
        unit.setJsonString(cursor.getString(11));
        unit.setWindowID(cursor.getString(14));
        unit.setColor(cursor.getInt(15));

        return unit;
    }

    public boolean getSentInfoExists(NotificationUnit sunit) {
        boolean ret = false;

        // The disk check counts a row as sent when its status is 3 or higher.
        if (sunit.getSource() == 5) {
            ret = mDBMemory.getSentInfoExists(sunit.getSequenceNumber());
        } else {
            int sId = sunit.getSequenceNumber();

            Cursor cursor = null;
            SQLiteDatabase db = getReadableLock();
            if (db == null) {
                NSLog.e(TAG, "Error getting DB in getSyncInfoExists");
                return ret;
            }
            NSLog.d(TAG, "getSentInfoExists(" + sId + ")");
            try {
                cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                        new String[]{"id"},
                        "ns_id=? AND status>=?",
                        new String[]{String.valueOf(sId), String.valueOf(3)},
                        null, null, null, null);

                int exist = cursor.getCount();
                if (exist > 0) {
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                NSLog.d(TAG, "error : " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock(db);
            }
        }
        return ret;
    }

    public void updateNotificationStatus(int seq_id, int new_status) {
        int ret = -1;

        // The memory table is tried first; the disk table is updated only when no memory row
        // changed.
        if (mDBMemory.updateNotificationStatus(seq_id, new_status) <= 0) {
            SQLiteDatabase db = getWritableLock();
            if (db == null) {
                NSLog.e(TAG, "Error getting DB in updateNotificationStatus");
                return;
            }
            try {
                ContentValues values = new ContentValues();
                values.put("status", new_status);
                ret = db.update("SANotificationServiceNotificationStatusDBProvider",
                        values,
                        "ns_id = ?",
                        new String[] {
                                String.valueOf(seq_id)
                        });
            } catch (Exception e) {
                NSLog.e(TAG, e.getMessage());
            } finally {
                releaseLock(db);
            }
            NSLog.d(TAG, "UpdateNotificationStatus [seq_id] : " + seq_id + " [status] : " + Constants.NotificationSyncStatus.toString(new_status) +
                    " [success count] : " + ret);
        }
    }

    public void updateNotificationJsonString(int seq_id, String jsonString) {
        // Same order as updateNotificationStatus: memory first, disk only on a memory miss.
        if (mDBMemory.updateNotificationJsonString(seq_id, jsonString) <= 0) {
            SQLiteDatabase db = getWritableLock();
            if (db == null) {
                NSLog.e(TAG, "Error getting DB in updateNotificationStatus");
                return;
            }
            NSLog.e(TAG, "updateNotificationBundle : " + seq_id);
            try {
                ContentValues values = new ContentValues();
                if (jsonString == null) {
                    NSLog.d(TAG, "Can't add extra bundles");
                } else {
                    values.put("bundleBlob", jsonString);
                }
                db.update("SANotificationServiceNotificationStatusDBProvider",
                        values,
                        "ns_id = ?",
                        new String[] {
                                String.valueOf(seq_id)
                        });
            } catch (Exception e) {
                NSLog.e(TAG, e.getMessage());
            } finally {
                releaseLock(db);
            }
        }
    }

    public HashMap<Integer, String> getSequencesByStatus(int status) {
        HashMap<Integer, String> seqIDList = new HashMap<>();
        // Keyed by sequence number, so a disk row sharing an ns_id with a memory row replaces that
        // entry's window id.
        seqIDList.putAll(mDBMemory.getSequencesByStatus(status));

        Cursor cursor = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getSequencesByStatus");
            return null;
        }
        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                    new String[]{"ns_id", "window_id"},
                    "status=?",
                    new String[]{String.valueOf(status)}, null, null, null, null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        seqIDList.put(cursor.getInt(0), cursor.getString(1));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return seqIDList;
    }

    public void deleteNotificationbySequenceNumber(int s_id) {
        int count = 0;

        // The disk table is touched only when the memory table had no row with this sequence
        // number.
        if (!mDBMemory.deleteNotificationbySequenceNumber(s_id)) {
            SQLiteDatabase db = getWritableLock();
            if (db == null) {
                NSLog.e(TAG, "Error getting DB in deleteNotificationbySequenceNumber");
                return;
            }
            try {
                count = db.delete("SANotificationServiceNotificationStatusDBProvider",
                        "ns_id = ?",
                        new String[] {
                                String.valueOf(s_id)
                        });
            } catch (Exception e) {
                NSLog.e(TAG, e.getMessage());
            } finally {
                releaseLock(db);
            }
            NSLog.i(TAG, "deleteNotificationbySequenceNumber sequenceNumber =" + s_id + "  =deleteCount" + count);
        }
    }

    public void deleteAppDatabyPackageName(String packageName) {
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteAppDatabyPackageName");
            return;
        }
        try {
            db.delete("NotificationAppDataDBProvider", "package_name = ?", new String[] {
                    packageName
                });
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    public void deleteAppDatabyDeviceID(String devId) {
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteAppDatabyDeviceID");
            return;
        }
        try {
            db.delete("NotificationAppDataDBProvider",
                    "device_id = ?",
                    new String[] {
                    devId
                    });
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    public void deleteAppDatabyDeviceIDAndAppID(String dID, String appID) {
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteAppDatabyDeviceIDAndAppID");
            return;
        }
        try {
            db.delete("NotificationAppDataDBProvider",
                    "device_id = ? AND app_id=?",
                    new String[] {dID, appID});
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    public List<AppData> getAllAppData() {
        AppData appD;
        List<AppData> appDataList = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getAllAppData");
            return null;
        }
        try {
            String selectQuery = "SELECT  * FROM NotificationAppDataDBProvider";
            cursor = db.rawQuery(selectQuery, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // looping through all rows and adding to list
                    if (cursor.moveToFirst()) {
                        do {
                            // Same column mapping as getAppDataObjectByAppIDAndDevID. A row that
                            // fails to parse ends the loop, and the rows read so far are returned.
                            appD = new AppData(cursor.getString(1),
                                    cursor.getString(2),
                                    Integer.parseInt(cursor.getString(4)),
                                    cursor.getString(5));
                            appDataList.add(appD);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return appDataList;
    }

    public int getNotificationsCount() {
        int diskNotiCount = 0;
        Cursor cursor = null;

        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsCount");
            return -1;
        }
        try {
            // Loads every row, and only the count is used.
            String countQuery = "SELECT  * FROM SANotificationServiceNotificationStatusDBProvider";
            cursor = db.rawQuery(countQuery, null);
            if (cursor != null) {
                diskNotiCount = cursor.getCount();
            }

        } catch (Exception e) {
            NSLog.d(TAG, "getCount exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        // Total of disk and memory rows. The -1 above is returned only when the disk DB cannot be
        // opened, before the memory count is added.
        diskNotiCount += mDBMemory.getNotificationsCount();

        return diskNotiCount;

    }

    public void checkRichNotificaitonImageDelete() {
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in checkRichNotificaitonImageDelete");
            return;
        }
        try {
            //delete static image
            int deleteRseult = db.delete("RichNotificationStaticCachedImageDBProvider",
                    "expiry_time<=" +
                            "" + Long.toString(System.currentTimeMillis()), null);
            NSLog.d(TAG, "static deleteImageCacheDB Rseult : " + deleteRseult);

            //delete dynamic image
            deleteRseult = db.delete("RichNotificationCacheImageDBProvider",
                    "expiry_time<=" + "" +
                            Long.toString(System.currentTimeMillis()), null);
            NSLog.d(TAG, "dynamic deleteImageCacheDB Rseult : " + deleteRseult);

        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    public byte[] getCachedImageByUri(Uri uri) {
        byte[] retArr;
        List<String> pathSegments = uri.getPathSegments();
        String id = pathSegments.get(pathSegments.size() - 1);

        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getCachedImageByUri");
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = db.query("NotificationImageCacheDBProvider",
                    new String[] {"image"},
                    "uri_id=?",
                    new String[] {id}, null, null, null, null);

            if( cursor.moveToFirst() ) {
                byte retImage[] = cursor.getBlob(cursor.getColumnIndex("image"));

                NSLog.v(TAG, "Image URI : " + id + " image size : " + retImage.length);

                retArr = new byte[retImage.length + 5];
                // This cache keeps no type, so the first byte is always 0; the rest of the layout
                // matches getRichNotificationImage.
                retArr[0] = 0;

                byte[] convertArray = ConvertUtil.integerToByte(retImage.length);
                System.arraycopy(convertArray, 0, retArr, 1, 4);
                System.arraycopy(retImage, 0, retArr, 5, retImage.length);

                return retArr;
            }

        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        // Thrown for a missing row or a failed query; null is returned only when the DB cannot be
        // opened.
        throw new IllegalStateException("No data for id " + id + " in image");
    }

    public void deleteExpiredImage() {
        int cacheRemoved;
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteExpiredImage");
            return;
        }
        try {
            // Removes entries cached more than EXPIRY_TIME ago, measured against the time column
            // that addImageToCache sets to the insert moment.
            cacheRemoved = db.delete("NotificationImageCacheDBProvider",
                    "time < ?",
                    new String[] {Long.toString(System.currentTimeMillis() - EXPIRY_TIME)});
            NSLog.d(TAG, "Deleted Expired Image, Number = " + cacheRemoved);

        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    public long isImageCached(String appID, String subID, int attributeType, String title, int incrementalID) {
        // Returns the cached uri_id, or -1 when no row matches all five fields or the query fails.
        long retVal = -1;
        Cursor cursor = null;

        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in isImageCached");
            return retVal;
        }
        try {
            cursor = db.query("NotificationImageCacheDBProvider",
                    new String[]{"uri_id"},
                    "app_id=? AND hash=? AND title=? AND attribute_type=? AND incremental_id=?",
                    new String[]{appID, subID, title, Integer.toString(attributeType), Integer.toString(incrementalID)},
                    null, null, null, null);

            if (cursor.moveToFirst()) {
                retVal = cursor.getLong(cursor.getColumnIndex("uri_id"));
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return retVal;
    }

    public long addImageToCache(int incrementalID, String appID, int attributeType, @NonNull String subID, @NonNull byte[] image, String title) {
        long row_id = -1;

        ContentValues values;
        SQLiteDatabase db;
        // A null or empty image is rejected before the permit is taken. Otherwise returns the new
        // row id, or -1.
        if (image == null || image.length == 0) {
            NSLog.e(TAG, "addImageToCache image is null or empty.");
            return row_id;
        }

        db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in addImageToCache");
            return row_id;
        }
        try {
            values = new ContentValues();
            values.put("incremental_id", incrementalID);
            values.put("app_id", appID);
            values.put("attribute_type", attributeType);
            values.put("hash", subID);
            values.put("title", title);
            values.put("image", image);
            values.put("time", System.currentTimeMillis());

            // Inserting Row
            row_id = db.insert("NotificationImageCacheDBProvider", null, values);

            if (row_id == -1) {
                NSLog.d(TAG, "Failed to cache image");
            }

        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
        return row_id;
    }

    public void deleteCachedImageByAppID(int app_id) {
        int delete = 0;
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteCachedImageByAppID");
            return;
        }
        try {
            delete = db.delete("NotificationImageCacheDBProvider",
                    "app_id =?",
                    new String[] {
                        Integer.toString(app_id)
                    });

        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
        NSLog.i(TAG, "deleteCachedImageByAppID : " + delete);
    }

    public void deleteCachedImageByIncrementalID(int incrementalID) {
        int deleteCount = 0;
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteCachedImageByAppID");
            return;
        }
        try {
            deleteCount = db.delete("NotificationImageCacheDBProvider",
                    "incremental_id =?",
                    new String[] {
                            Integer.toString(incrementalID)
                    });

        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
        NSLog.i(TAG, "deleteCachedImageByIncrementalID: " + incrementalID + " deleteCount : " + deleteCount);
    }

    public Boolean checkDuplicationNotification(NotificationUnit unit) {
        return mDBMemory.checkDuplicationNotification(unit);
    }

    public void clearDataFromLightDB() {
        mDBMemory.clearDataFromDB();
    }

    /**
     * The sequences with this status and their window ids, the ones a sync tells the watch
     * about.
     */
    public HashMap<Integer, String> getSequencesByStatusForSync(int status) {
        return getSequencesByStatus(status);
    }

    /**
     * Logs every stored notification and, when writer is not null, writes them to it.
     */
    public void printRecords(PrintWriter writer) {
        List<NotificationUnit> notifications = getAllNotifications();
        String count = "printRecords:: No of recs = " + (notifications == null ? 0 : notifications.size());
        NSLog.d(TAG, count);
        if (writer != null) {
            writer.println(count);
        }
        if (notifications == null) {
            return;
        }
        for (NotificationUnit unit : notifications) {
            String line = unit.getSequenceNumber() + " " + unit.getWindowID() + " " + unit.getNotificationUserId() + " "
                    + unit.getPackage() + " " + unit.getStatus();
            NSLog.d(TAG, line);
            if (writer != null) {
                writer.println(line);
            }
        }
    }
}
