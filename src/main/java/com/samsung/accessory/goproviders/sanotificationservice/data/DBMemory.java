package com.samsung.accessory.goproviders.sanotificationservice.data;

import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;

import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * For DB related apis SANotifications.
 *
 */
public class DBMemory extends SQLiteOpenHelper {
    private static final String TAG = "SANotificationServiceMemory";
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase mDb = null;
    /**
     * One fair permit shared by every instance, so reads and writes are serialized the same way
     * and waiters are served in arrival order. The permit is not re-entrant: a method that holds
     * it must not call another method of this class that takes it, or the thread blocks forever.
     * Every acquire through getWritableLock or getReadableLock must be paired with exactly one
     * releaseLock.
     */
    private static Semaphore providerDbLock = new Semaphore(1, true);
    /**
     * Static, so ids keep counting across instances and across releaseDb. The first id issued is
     * 229378, because addNotification increments before use.
     */
    private static int mKeyId = 229377;


    public DBMemory(Context context) {
        // null as name (in-memory DB) and null as CursorFactory
        super(context, null, null, DATABASE_VERSION);
        try {

            // Opened eagerly. If opening fails, mDb stays null, and both lock getters return null
            // after acquiring the permit.
            mDb = getWritableDatabase();
        } catch (Exception e) {
            NSLog.e(TAG, "Error in opening db in getWritableLock");
        }
    }

    /**
     * Closing an in-memory database discards every row. mKeyId is static and keeps counting.
     */
    public void releaseDb() {
        if (mDb != null) {
            mDb.close();
        }
    }

    /**
     * getWritableLock: returns writable database object.
     *
     * @return {@link SQLiteDatabase}
     */
    public SQLiteDatabase getWritableLock() {
        try {
            // Blocks until the permit is free. When interrupted, this returns null without holding
            // the permit.
            providerDbLock.acquire();
        } catch (InterruptedException e) {
            NSLog.e(TAG, "Error in locking in getWritableLock");
            e.printStackTrace();
            return null;
        }
        // Returns with the permit held, even when mDb is null. The caller must call releaseLock
        // once it is done with the database.
        return mDb;
    }

    /**
     * getReadableLock: returns readable database object.
     *
     * @return {@link SQLiteDatabase}
     */
    public SQLiteDatabase getReadableLock() {
        try {
            // Uses the same single permit as getWritableLock, so readers never run concurrently
            // with each other or with writers.
            providerDbLock.acquire();
        } catch (InterruptedException e) {
            NSLog.e(TAG, "Error in locking in getReadableLock");
            e.printStackTrace();
            return null;
        }
        return mDb;
    }

    /**
     * Release lock.
     */
    public void releaseLock() {
        providerDbLock.release();
    }

    //Default call back
    @Override
    public void onCreate(SQLiteDatabase db) {
        NSLog.d(TAG, "onCreate memory table");
        db.execSQL(DBTables.TABLE_LIGHTNOTIFICATION.getCreateString());
        NSLog.d(TAG, "onCreate Complete");
        // Records when the table was created; for this in-memory database, that is each time it is
        // first opened.
        CommonUtil.NSCreateTime = System.currentTimeMillis();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        NSLog.d(TAG, "onUpgrade");
        // Drops by literal name, so this must match the table name used by every query in this
        // class.
        db.execSQL("DROP TABLE IF EXISTS SANotificationLightDBProvider");

        // Create tables again
        onCreate(db);
    }

    /**
     * addNotification : this api add notification data to db.
     *
     * @param notification : Notification with it's information to insert in DB.
     * @return the incremental id given to the notification, or -1 if the DB is unavailable
     */
    public int addNotification(NotificationUnit notification) {

        // This must run before getWritableLock, because it takes and releases the same
        // non-reentrant permit itself. Removing any row with the same window id first keeps at
        // most one row per window id. A null or empty window id skips this removal.
        deleteNotificationByWindowId(notification.getWindowID());
        int id = -1;
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in addNotification");
            releaseLock();
        } else {
            try {
                // incremental id wraps around within its range
                mKeyId++;
                // Ids run from 229378 up to 262145. The next increment gives 262146, and 262146 %
                // 262145 + 229378 = 229379, so after the first pass numbering restarts at 229379,
                // not 229378.
                if (mKeyId > 262145) {
                    mKeyId = (mKeyId % 262145 + 229378);
                }
                id = mKeyId;
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("window_id", notification.getWindowID());
                values.put("applicationPackage", notification.getPackage());
                values.put("applicationUserId", notification.getNotificationUserId());
                values.put("line1", notification.getLine1());
                values.put("line2", notification.getLine2());
                values.put("noti_id", notification.getNotificationID());
                values.put("noti_tag", notification.getTag());
                // The notification's JSON string is stored in the bundleBlob column;
                // updateNotificationJsonString replaces it later by id.
                values.put("bundleBlob", notification.getJsonString());
                // New rows always start at status 0. updateNotificationStatus treats a 0 to 1
                // change specially.
                values.put("status", 0);
                values.put("time", notification.getTime());
                values.put("color", notification.getColor());
                db.insert("SANotificationLightDBProvider", null, values);
            } catch (Exception e) {
                e.printStackTrace();
                NSLog.e(TAG, "error : " + e.toString());
            } finally {
                releaseLock();
            }
            // mKeyId has already been advanced before the insert, so the returned id is the one
            // assigned even when the insert threw and was caught.
            NSLog.d(TAG, "addNotification() incremental ID:" + id);
            NSLog.d(TAG, "addNotification() color:" + Integer.toHexString(notification.getColor()));
        }
        return id;
    }

    Boolean checkDuplicationNotification(NotificationUnit eachNotification) {
        Boolean isDuplicateNotification = false;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in checkDuplicationNotification");
        } else {
            Cursor cursor = null;

            NSLog.d(TAG, "checkDuplicationNotification("
                    + eachNotification.getNotificationID() + ", "
                    + eachNotification.getPackage() + ", " + eachNotification.getTime() + ")");

            boolean lockHeld = true;
            try {
                cursor = db.query("SANotificationLightDBProvider",
                        new String[]{"id"},
                        "window_id=? AND applicationPackage=? AND line1=? AND line2=? AND time=?",
                        new String[]{eachNotification.getWindowID(),
                                eachNotification.getPackage(),
                                eachNotification.getLine1(),
                                eachNotification.getLine2(),
                                Long.toString(eachNotification.getTime())},
                        null, null, null, null);
                // The permit is given back before getNotificationByWindowId, which acquires it
                // again; holding it across that call would block this thread forever.
                releaseLock();
                lockHeld = false;
                if (cursor.getCount() > 0) {
                    // A notification counts as a duplicate only when all five fields match and a
                    // row for the same window id can still be read back as a unit.
                    NotificationUnit noti = getNotificationByWindowId(eachNotification.getWindowID());
                    if (noti != null) {
                        isDuplicateNotification = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                NSLog.d(TAG, "error : " + e.getMessage());

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (lockHeld) {
                    releaseLock();
                }
            }
        }
        return isDuplicateNotification;
    }

    /**
     * getNotificationByDBID : This API is used for get notification information from db with the help of db notification id..
     *
     * @param db_id :  notification id from DB to fetch information .
     * @return {@link NotificationUnit}
     */
    @Nullable
    public NotificationUnit getNotificationByDBID(int db_id) {
        NotificationUnit notification = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationByDBID");
        } else {
            Cursor cursor = null;

            try {
                cursor = db.query("SANotificationLightDBProvider", null,
                        "id=?", new String[]{String.valueOf(db_id)}, null, null, null, null);

                // Only the first row is used; ids are expected to be unique.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    try {
                        notification = createNotificationUnit(cursor);
                    } catch (Exception e) {
                        NSLog.d(TAG, "DB Error");
                    }
                }
            } catch (Exception e) {
                NSLog.d(TAG, "DB error 209" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }
        }
        return notification;
    }

    /**
     * getNotificationByUserId : This api generate notification list with the help of user id.
     *
     * @param appUserId : notification user id
     * @return {@link NotificationUnit} list
     */

    public List<NotificationUnit> getNotificationByUserId(int appUserId) {
        // An unavailable database or a failed query yields an empty list, never null.
        List<NotificationUnit> dbNotiList = new ArrayList<NotificationUnit>();
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationByUserId");
        } else {
            Cursor cursor = null;

            try {
                cursor = db.query("SANotificationLightDBProvider", null,
                        "applicationUserId=?", new String[]{String.valueOf(appUserId)}, null, null, null, null);

                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        // A row that cannot be read adds null here.
                        dbNotiList.add(createNotificationUnit(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                NSLog.d(TAG, "DB error 209" + e.getMessage());

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }
        }
        return dbNotiList;
    }

    /**
     * getNotificationByWindowId : This API is used for generate notification information from db with the help of windowId.
     *
     * @param windowId : window id of notification to  fetch full infromation about Notification :  from DB .
     * @return {@link NotificationUnit}
     */

    public NotificationUnit getNotificationByWindowId(String windowId) {
        NotificationUnit notification = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationByDBID");
        } else {
            Cursor cursor = null;

            try {
                cursor = db.query("SANotificationLightDBProvider", null,
                        "window_id=?", new String[]{String.valueOf(windowId)}, null, null, null, null);

                // Only the first match is used. addNotification keeps window ids unique by
                // deleting before each insert.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    notification = createNotificationUnit(cursor);
                }
            } catch (Exception e) {
                NSLog.d(TAG, "DB error 209" + e.getMessage());

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }
        }
        return notification;
    }

    /**
     * getDBIDByNotificationIDAndPackage : This api generate id list for given Notification id and pacakage.
     *
     * @param notiID : notification id
     * @param pakage : notification package name
     * @return List of DB ids for given notification id and package name .
     */

    public List<Integer> getDBIDByNotificationIDAndPackage(int notiID, String pakage) {
        List<Integer> dbIDList = new ArrayList<Integer>();
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByNotificationIDAndPackage");
        } else {
            Cursor cursor = null;

            try {
                cursor = db.query("SANotificationLightDBProvider",
                        new String[]{"id"},
                        "applicationPackage=? AND noti_id=? AND applicationUserId=?",
                        new String[]{pakage, String.valueOf(notiID), String.valueOf(0)}, null, null, null, null);

                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        dbIDList.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                NSLog.e(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }
        }
        return dbIDList;
    }


    /**
     * Maps each matching id to its window id. Unlike the list getters, this returns null rather
     * than an empty result when the database is unavailable.
     */
    public HashMap<Integer, String> getSequencesByStatus(int status) {
        HashMap<Integer, String> dbIDList = new HashMap<Integer, String>();
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByNotificationIDAndPackage");
            dbIDList = null;
        } else {
            Cursor cursor = null;

            try {
                cursor = db.query("SANotificationLightDBProvider",
                        new String[]{"id", "window_id"},
                        "status=?",
                        new String[]{String.valueOf(status)}, null, null, null, null);

                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        dbIDList.put(cursor.getInt(0), cursor.getString(1));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                NSLog.e(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }
        }
        return dbIDList;
    }



    /**
     * getNotificationsByPackageName : This api generate notification list for given pacakge name and notification user id.
     *
     * @param pakageName : notification package name.
     * @param appUserId  : notification user id
     * @return {@link NotificationUnit} list : List of notification  pacakge name and notification user id.
     */
    @NonNull
    public List<NotificationUnit> getNotificationsByPackageName(String pakageName, int appUserId) {
        List<NotificationUnit> notification = new ArrayList<NotificationUnit>();
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsByPackageName");
        } else {
            Cursor cursor = null;

            try {
                cursor = db.query("SANotificationLightDBProvider", null,
                        "applicationPackage=? AND applicationUserId=?",
                        new String[]{pakageName, String.valueOf(appUserId)}, null, null, null, null);

                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        try {
                            // createNotificationUnit returns null rather than throwing, so a bad
                            // row adds a null element here.
                            notification.add(createNotificationUnit(cursor));
                        } catch (Exception e) {
                            NSLog.d(TAG, "DB Error");
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                NSLog.d(TAG, "DB error 209" + e.getMessage());

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }
        }

        return notification;
    }


    /**
     * getMaxDbIdByPackageName
     * This api generate  max notification id  DB wise was added to DB
     *
     * @param packageName : notification package name.
     * @return retVal : max notification id inserted, or -1
     */
    public int getMaxDbIdByPackageName(String packageName) {
        int retVal = -1;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getMaxDbIdByPackageName");
        } else {
            Cursor cursor = null;

            try {
                // An aggregate without GROUP BY always returns one row. When the package has no
                // rows that value is NULL, which getInt reads as 0, so the result is 0 rather than
                // -1. -1 remains only when the database is unavailable.
                String selectQuery = "SELECT  max(id) FROM SANotificationLightDBProvider WHERE applicationPackage=?";

                cursor = db.rawQuery(selectQuery, new String[]{packageName});
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    retVal = cursor.getInt(0);
                }
            } catch (Exception e) {
                NSLog.d(TAG, "error getMaxDbIdByPackageName: " + e.toString());
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }

        }
        return retVal;
    }


    /**
     * getDBIDByNotificationIDTagAndPackage : This api generates notification list for given notification id tag and Pacakge name.
     *
     * @param notiID  notification id
     * @param tag     : notification tag for given notification id
     * @param pakage : notification package name.
     * @return List of DB ids for given notificationID & tag & packagename.
     */
    @NonNull
    public List<Integer> getDBIDByNotificationIDTagAndPackage(int notiID, String tag, String pakage) {
        List<Integer> dbIDList = new ArrayList<Integer>();
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByNotificationIDTagAndPackage");
        } else {
            Cursor cursor = null;

            try {
                cursor = db.query("SANotificationLightDBProvider",
                        new String[]{"id"},
                        "applicationPackage=? AND noti_id=? AND noti_tag=? AND applicationUserId=?",
                        new String[]{pakage, String.valueOf(notiID), tag, String.valueOf(0)}, null, null, null, null);

                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        dbIDList.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                NSLog.e(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }
        }
        return dbIDList;
    }

    /**
     * createNotificationUnit : This generates unit of notification with the help DB cursor.
     *
     * @param cursor : For retreive data from DB.
     * @return {@link NotificationUnit} : Notification unit with all it's information, or null on error.
     */
    @Nullable
    private NotificationUnit createNotificationUnit(Cursor cursor) {
        NotificationUnit querynotify = null;
        try {

            querynotify = new NotificationUnit();
            // Columns are read by position, so the cursor must come from a query with a null
            // projection. The table's column order must be id, window_id, applicationPackage,
            // noti_id, noti_tag, applicationUserId, line1, line2, status, bundleBlob, time, color.
            querynotify.setSequenceNumber(cursor.getInt(0));
            querynotify.setWindowID(cursor.getString(1));
            querynotify.setPackageName(cursor.getString(2));
            querynotify.setNotificationID(cursor.getInt(3));
            querynotify.setTag(cursor.getString(4));
            querynotify.setNotificationUserId(cursor.getInt(5));
            querynotify.setLine1(cursor.getString(6));
            querynotify.setLine2(cursor.getString(7));
            // A pending intent cannot be stored in this table, so every unit rebuilt from it
            // carries null.
            querynotify.setPendingIntent(null);
            querynotify.setStatus(cursor.getInt(8));
            querynotify.setSource(5);
            querynotify.setJsonString(cursor.getString(9));
            // Time is read as text and parsed; a null or non-numeric value throws here, and the
            // whole unit comes back as null.
            querynotify.setTime(Long.parseLong(cursor.getString(10)));
            int color = cursor.getInt(11); //color
            querynotify.setColor(color);
            NSLog.d(TAG, "[color] createNotificationUnit : " + color + "(" + Integer.toHexString(color) + ")");

        } catch (Exception e) {
            // Any read failure yields null instead of an exception. Callers that add the result
            // without a check can therefore receive null list elements.
            NSLog.d(TAG, "DB Error");
            querynotify = null;
        }
        return querynotify;
    }


    /**
     * getSentInfoExists : check's entry in DB for given sequence number.
     *
     * @param seqNumber : increamental Id to check notification entry in DB or not.
     * @return : Boolean : true if the notification is found in DB with status of at least 3, otherwise false.
     */
    public boolean getSentInfoExists(int seqNumber) {
        boolean bresult = false;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getSentInfoExists");
        } else {
            Cursor cursor = null;

            try {
                // A status of 3 or more counts as sent; this includes 5, which
                // updateNotificationStatus stores for a 0 to 1 change.
                cursor = db.query("SANotificationLightDBProvider", new String[]{"id"},
                        "id=? AND status>=?",
                        new String[]{String.valueOf(seqNumber), String.valueOf(3)}, null, null,
                        null, null);

                if (cursor.getCount() > 0) {
                    bresult = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                NSLog.d(TAG, "error : " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }
            NSLog.d(TAG, " Notification table getSentInfoExists(" + seqNumber + ", " + bresult + ")");

        }

        return bresult;
    }

    /**
     * getNotificationsLargerThan with last sequnce number.
     * This method generate's list of notification that  id greater than given value.
     *
     * @param seqNumber: Last sequence number to compare with the  Notification list inserted in DB.
     * @return {@link NotificationUnit} list: List of notification that  insert id  to DB is greater than given id value .
     */
    @NonNull
    public List<NotificationUnit> getNotificationsLargerThan(int seqNumber) {
        List<NotificationUnit> notificationList = new ArrayList<NotificationUnit>();
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsLargerThan");
        } else {

            Cursor cursor = null;

            try {
                // Only a plain numeric comparison on id. After the wrap at 262145, new ids restart
                // at 229379, so with seqNumber 262000 those newer rows are not returned.
                cursor = db.query("SANotificationLightDBProvider", null,
                        "id>?",
                        new String[]{String.valueOf(seqNumber)}, null, null, null, null);

                NSLog.d(TAG, "getNotificationsLargerThan() cursor count :  " + cursor.getCount());

                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        // A row that cannot be read adds null here.
                        notificationList.add(createNotificationUnit(cursor));
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                NSLog.d(TAG, "error : " + e.toString());
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }
            NSLog.d(TAG, "getNotificationsLargerThan with seqNumber " + seqNumber +
                    " memory table notificationList : size = " + notificationList.size());
        }
        return notificationList;
    }

    /**
     * getNotificationsByStatus: This api generate list of notification information with the help of notification status.
     *
     * @param status : status of notification.
     * @return {@link NotificationUnit} list : List of  notification information by given notification status.
     */
    @NonNull
    public List<NotificationUnit> getNotificationsByStatus(int status) {
        List<NotificationUnit> notificationList = new ArrayList<NotificationUnit>();
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsLargerThan");
        } else {
            Cursor cursor = null;

            try {
                cursor = db.query("SANotificationLightDBProvider", null,
                        "status=?",
                        new String[]{String.valueOf(status)}, null, null, null, null);

                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        // A row that cannot be read adds null here.
                        notificationList.add(createNotificationUnit(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                NSLog.d(TAG, "error : " + e.toString());
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }
            NSLog.d(TAG, "getNotificationsByStatus() : status = " + Constants.NotificationSyncStatus.toString(status)
                    + " size = " + notificationList.size());
        }
        return notificationList;
    }


    /**
     * updateNotificationStatus : This api update notifiaction status.
     *
     * @param seq_id     Increamental Id
     * @param new_status notification status to update.
     * @return number of record updated
     */

    public int updateNotificationStatus(int seq_id, int new_status) {
        SQLiteDatabase db = getWritableLock();
        int count = 0;
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in updateNotificationStatus");
            releaseLock();
        } else {
            Cursor cursor = null;

            try {
                int status = 0;

                try {
                    cursor = db.query("SANotificationLightDBProvider", new String[]{"status"},
                            "id=?",
                            new String[]{String.valueOf(seq_id)}, null, null, null, null);

                    // If no row has this id, status stays 0. A request for 1 is then turned into
                    // 5, but the update touches no rows and count stays 0.
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst())
                            status = cursor.getInt(0);
                    }
                    // status 0 moving to 1 is stored as 5
                    if (status == 0 && new_status == 1) {
                        // Only the 0 to 1 transition is remapped; every other requested status is
                        // stored as given.
                        new_status = 5;
                    }

                    // create ContentValues to add key "column"/value
                    ContentValues values = new ContentValues();
                    values.put("status", new_status);


                    // updating row
                    count = db.update("SANotificationLightDBProvider", values,
                            "id = ?",
                            new String[]{String.valueOf(seq_id)});
                } catch (Exception e) {
                    NSLog.e(TAG, e.getMessage());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }
            NSLog.d(TAG, "UpdateNotificationStatus [seq_id] : " + seq_id
                    + " [status] : " + Constants.NotificationSyncStatus.toString(new_status) + " [success] : " + count);
        }
        return count;
    }

    /**
     * deleteNotificationbySequenceNumber :This api deletes notification information with the help of notification id.
     *
     * @param seqNumber sequence number to delete against number .
     * @return true:success, false:fail
     */

    public boolean deleteNotificationbySequenceNumber(int seqNumber) {
        boolean result = false;
        int numberOfRowsDeleted = 0;
        // The cached image is removed first, whether or not the row delete below succeeds.
        NotificationData.getInstance().getDBProvider().deleteCachedImageByIncrementalID(seqNumber);
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteNotificationbySequenceNumber");
            releaseLock();
        } else {
            try {
                numberOfRowsDeleted = db.delete("SANotificationLightDBProvider",
                        "id = ?",
                        new String[]{String.valueOf(seqNumber)});
            } catch (Exception e) {
                NSLog.e(TAG, e.getMessage());
            } finally {
                releaseLock();
            }
            NSLog.i(TAG, "deleteNotificationbySequenceNumber sequenceNumber =" + seqNumber + "  =deleteCount" + numberOfRowsDeleted);

            if (numberOfRowsDeleted > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * deleteNotificationByPackageName : This api deletes notification information that has same package name.
     *
     * @param packagename   of notification to delete.
     * @param appNotiUserId android user id of notification
     * @return number of record deleted
     */

    public int deleteNotificationByPackageName(String packagename, int appNotiUserId) {
        //Get and delete all stored notification images

        int numberOfRowsDeleted = 0;
        // The rows are read before taking the write permit, because getNotificationsByPackageName
        // acquires the same non-reentrant permit itself.
        List<NotificationUnit> notificationList = getNotificationsByPackageName(packagename, appNotiUserId);

        for (NotificationUnit noti : notificationList) {
            // Cached images are removed by sequence number before the rows are deleted. Once the
            // rows are gone, their sequence numbers can no longer be looked up.
            NotificationData.getInstance().getDBProvider().deleteCachedImageByIncrementalID(noti.getSequenceNumber());
        }
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteNotificationByPackageName");
            releaseLock();
        } else {
            try {
                numberOfRowsDeleted = db.delete("SANotificationLightDBProvider",
                        "applicationPackage=? AND applicationUserId=?",
                        new String[]{packagename, String.valueOf(appNotiUserId)});

            } catch (Exception e) {
                NSLog.e(TAG, e.getMessage());
            } finally {
                releaseLock();
            }
            NSLog.i(TAG, "deleteNotificationByPackageName pacakgeName =" + packagename
                    + " userId : " + appNotiUserId + "  =deleteCount" + numberOfRowsDeleted);

        }
        return numberOfRowsDeleted;
    }


    /**
     * deleteNotificationByWindowId: This api deletes notification entry from DB against the window id.
     *
     * @param windowId windowId against notification to delete notification entry from DB.
     * @return number of records deleted from DB
     */

    public int deleteNotificationByWindowId(String windowId) {
        int deleteCount = 0;
        // A null or empty window id deletes nothing and returns 0.
        if (windowId == null || windowId.isEmpty()) {
            NSLog.e(TAG, "deleteNotificationByWindowId() windowId is empty");

        } else {

            // Looked up before taking the write permit, since this call takes the permit itself.
            // The sequence number is needed to drop the cached image.
            NotificationUnit notifiUnit = getNotificationByWindowId(windowId);
            if (notifiUnit != null) {
                NotificationData.getInstance().getDBProvider().deleteCachedImageByIncrementalID(notifiUnit.getSequenceNumber());
            }
            SQLiteDatabase db = getWritableLock();
            if (db == null) {
                NSLog.e(TAG, "Error getting DB in deleteNotificationByWindowId");
                releaseLock();
            } else {
                try {
                    deleteCount = db.delete("SANotificationLightDBProvider",
                            "window_id=?",
                            new String[]{windowId});

                } catch (Exception e) {
                    NSLog.e(TAG, e.getMessage());
                } finally {
                    releaseLock();
                }
                NSLog.i(TAG, "deleteNotificationByWindowId windowId =" + windowId + "  =deleteCount " + deleteCount);

            }
        }
        return deleteCount;
    }

    /**
     * getNotificationsCount: This api generate total number of notification entry in the DB
     *
     * @return int : Total number of notification entry in the DB, or -1 if the DB is unavailable.
     */
    public int getNotificationsCount() {
        // -1 only when the database is unavailable; a failed query leaves 0.
        int count = 0;
        SQLiteDatabase db = getReadableLock();
        Cursor cursor = null;
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsCount");
            count = -1;
        } else {
            try {
                // The count comes from loading every row through the cursor.
                String countQuery = "SELECT  * FROM SANotificationLightDBProvider";

                cursor = db.rawQuery(countQuery, null);
                if (cursor != null) {
                    count = cursor.getCount();
                }
            } catch (Exception e) {
                NSLog.d(TAG, "getCount exception" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock();
            }
        }

        return count;
    }

    public int updateNotificationJsonString(int seqNum, String STRING) {
        NSLog.d(TAG, "updateNotificationBundle : ");
        SQLiteDatabase db = getWritableLock();
        int count = 0;
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in updateNotificationStatus");
        } else {
            try {
                ContentValues values = new ContentValues();
                // A null string leaves values empty. SQLiteDatabase.update rejects empty values
                // with IllegalArgumentException, which is caught below, and count stays 0.
                if (STRING == null) {
                    NSLog.d(TAG, "Can't add extra bundles");
                } else {
                    values.put("bundleBlob", STRING);
                }

                // updating row
                count = db.update("SANotificationLightDBProvider", values,
                        "id = ?",
                        new String[]{String.valueOf(seqNum)});
            } catch (Exception e) {
                NSLog.e(TAG, e.getMessage());
            } finally {
                releaseLock();
            }
            NSLog.d(TAG, "updateNotificationBundle : " + seqNum + " updateCount :" + count);
        }

        return count;
    }

    /**
     * Takes no permit itself. The caller supplies the database and decides whether to hold the
     * permit. Only NullPointerException is caught; other failures propagate.
     */
    public void printRecords(SQLiteDatabase db) {

        Cursor cursor = null;
        try {
            cursor = db.query("SANotificationLightDBProvider",
                    new String[]{"id",
                            "window_id",
                            "applicationUserId",
                            "applicationPackage",
                            "line1",
                            "line2",
                            "status"}, null, null, null, null, null, null);

            if (cursor != null) {

                NSLog.d(TAG, "printRecords:: " + "No of recs = " + cursor.getCount());

                if (cursor.getCount() > 0) {
                    // Safe to read row 0 here, since the count is known to be positive.
                    cursor.moveToFirst();
                    do {

                        NSLog.d(TAG, cursor.getInt(0) + cursor.getString(1) + " "
                                + cursor.getInt(2) + " " + cursor.getString(3) + " "
                                + cursor.getString(4) + " " + cursor.getString(5) + " " + cursor.getInt(6));

                    } while (cursor.moveToNext());
                }
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    void clearDataFromDB() {
        // All rows are removed, but cached images are not, and mKeyId keeps counting.
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in db Clear");
        } else {
            try {
                db.execSQL("delete from SANotificationLightDBProvider");

                // On success the permit is given back here, inside the try.
                releaseLock();
            } catch (SQLException e) {
                e.printStackTrace();
                NSLog.d(TAG, "error : " + e.getMessage());
            } finally {
                if (db != null && db.isDbLockedByCurrentThread()) {
                    releaseLock();
                }
            }
        }

    }

}
