/*
 * Defines the SQLite schema for four tables used by the notification service: app data, an image
 * cache, notification status and a lighter notification record. Each nested class pairs a
 * table-name constant and column-name constants with getCreateString, which joins those same
 * constants into a CREATE TABLE statement, so queries built from the constants match the created
 * columns. The classes share no state and open no database; they only produce strings.
 */
package com.samsung.accessory.goproviders.sanotificationservice.data;

/**
 * Serves only as a namespace for the nested table classes; it has no fields or methods of its own.
 */
public class DBTables {

    public static class TABLE_APPDATA {

        public static final String TABLE_NAME = "NotificationAppDataDBProvider";

        // Table column names
        public static final String KEY_ID = "id";
        public static final String KEY_APPID = "app_id";
        public static final String KEY_PACKAGENAME = "package_name";
        public static final String KEY_THUMBNAIL = "thumbnail";
        public static final String KEY_PROTOV = "proto_version";
        public static final String KEY_DEVICE_ID = "device_id";

        /**
         * Concatenates the constants in order, returning "CREATE TABLE
         * NotificationAppDataDBProvider(id INTEGER PRIMARY KEY, app_id TEXT, package_name TEXT,
         * thumbnail TEXT, proto_version INTEGER, device_id TEXT)". Since id is INTEGER PRIMARY
         * KEY, SQLite fills it from the rowid when an insert leaves it out. The string only
         * creates a table; it does not change one that already exists.
         */
        public static String getCreateString() {
            String dbtext = "CREATE TABLE "
                    + TABLE_NAME
                    + "("
                    + KEY_ID
                    + " INTEGER PRIMARY KEY, "
                    + KEY_APPID
                    + " TEXT"
                    + ", "
                    + KEY_PACKAGENAME
                    + " TEXT"
                    + ", "
                    + KEY_THUMBNAIL
                    + " TEXT"
                    + ", "
                    + KEY_PROTOV
                    + " INTEGER"
                    + ", "
                    + KEY_DEVICE_ID
                    + " TEXT)";
            return dbtext;
        }
    }

    public static class TABLE_IMAGE_CACHE {

        public static final String TABLE_NAME = "NotificationImageCacheDBProvider";

        // Table column names
        public static final String KEY_HASH = "hash";
        /**
         * Declared NOT NULL with no default, like hash and time, so every insert into this table
         * must supply all three or SQLite rejects the row.
         */
        public static final String KEY_INCREMENTAL_ID = "incremental_id";
        public static final String KEY_APPID = "app_id";
        /**
         * The key is the fourth column, not the first. AUTOINCREMENT makes SQLite assign it when
         * omitted and never reuse a value after rows are deleted.
         */
        public static final String KEY_URI_ID = "uri_id";
        public static final String KEY_ATTRIBUTE_TYPE = "attribute_type";
        public static final String KEY_TIME = "time";
        /**
         * The only BLOB column across the four tables; it holds raw bytes, while every other
         * column here except the key may also be null or text.
         */
        public static final String KEY_IMAGE = "image";
        public static final String KEY_TITLE = "title";

        /**
         * Produces "CREATE TABLE NotificationImageCacheDBProvider(hash TEXT NOT NULL,
         * incremental_id INTEGER NOT NULL, app_id TEXT, uri_id INTEGER PRIMARY KEY AUTOINCREMENT,
         * attribute_type INTEGER, time INTEGER NOT NULL, image BLOB, title TEXT)".
         */
        public static String getCreateString() {
            String dbtext = "CREATE TABLE "
                    + TABLE_NAME
                    + "("
                    + KEY_HASH
                    + " TEXT NOT NULL, "
                    + KEY_INCREMENTAL_ID
                    + " INTEGER NOT NULL, "
                    + KEY_APPID
                    + " TEXT, "
                    + KEY_URI_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_ATTRIBUTE_TYPE
                    + " INTEGER, "
                    + KEY_TIME
                    + " INTEGER NOT NULL, "
                    + KEY_IMAGE
                    + " BLOB, "
                    + KEY_TITLE
                    + " TEXT"
                    + ")";
            return dbtext;
        }
    }

    public static class TABLE_NOTIFICATION {

        public static final String TABLE_NAME = "SANotificationServiceNotificationStatusDBProvider";

        // Table column names
        public static final String KEY_ID = "id";
        public static final String KEY_NOTIFICATION_ID = "notification_id";
        public static final String KEY_APP_PACKAGE = "applicationPackage";
        /**
         * Stored as TEXT here and in TABLE_LIGHTNOTIFICATION, unlike the INTEGER time in the image
         * cache. With TEXT affinity, numbers are saved as strings, so sorting by this column is
         * lexical: "9" sorts after "10".
         */
        public static final String KEY_TIME = "time";
        public static final String KEY_LINE1 = "line1";
        public static final String KEY_LINE2 = "line2";
        public static final String KEY_THUMBNAILURL = "thumbnailUrl";
        public static final String KEY_TAG = "tag";
        public static final String KEY_URGENTFLAG = "urgentFlag";
        public static final String KEY_STATUS = "status";

        public static final String KEY_SOURCE = "source";
        /**
         * Declared with type TEXT in the CREATE statement, so SQLite gives values in this column
         * text affinity.
         */
        public static final String KEY_BUNDLE = "bundleBlob";
        public static final String KEY_INCREMENTAL_ID = "ns_id";
        public static final String KEY_RICH_NOTIFICATION_SDK_UUID = "rich_uuid";
        public static final String KEY_WINDOW_ID = "window_id";
        public static final String KEY_COLOR = "color";
        /**
         * The CREATE statement adds DEFAULT 0, so rows inserted without this column read back as
         * 0.
         */
        public static final String KEY_SENT_TO_GEAR = "sent_to_gear";

        public static String getCreateString() {
            // Uses AUTOINCREMENT on id, so ids are never reused after deletion. None of the
            // columns is NOT NULL, so any field except id may be left empty.
            String dbtext = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + KEY_NOTIFICATION_ID
                    + " INTEGER" + ", " + KEY_APP_PACKAGE + " TEXT" + ", " + KEY_TIME
                    + " TEXT" + ", " + KEY_LINE1 + " TEXT" + ", " + KEY_LINE2 + " TEXT"
                    + ", " + KEY_THUMBNAILURL + " TEXT" + ", " + KEY_TAG + " TEXT" + ", "
                    + KEY_URGENTFLAG + " INTEGER" + ", " + KEY_STATUS + " INTEGER" + ", "
                    + KEY_SOURCE + " INTEGER" + ", " + KEY_BUNDLE + " TEXT" + ", " +
                    KEY_INCREMENTAL_ID + " INTEGER" + ", "
                    + KEY_RICH_NOTIFICATION_SDK_UUID + " TEXT" + ", " + KEY_WINDOW_ID + " TEXT"
                    + ", " + KEY_COLOR + " INTEGER" + ", " + KEY_SENT_TO_GEAR
                    + " INTEGER DEFAULT 0"
                    + ")";
            return dbtext;
        }

    }

    public static class TABLE_LIGHTNOTIFICATION {

        public static final String TABLE_NAME = "SANotificationLightDBProvider";

        // Table column names
        public static final String KEY_ID = "id";
        public static final String KEY_WINDOW_ID = "window_id";
        public static final String KEY_APP_PACKAGE = "applicationPackage";
        /**
         * The CREATE statement places this column after noti_tag, not in declaration order, so
         * code must look columns up by name rather than by position.
         */
        public static final String KEY_APP_USER_ID = "applicationUserId";
        public static final String KEY_NOTI_ID = "noti_id";
        public static final String KEY_NOTI_TAG = "noti_tag";
        public static final String KEY_TIME = "time";
        public static final String KEY_LINE1 = "line1";
        public static final String KEY_LINE2 = "line2";
        public static final String KEY_BUNDLE = "bundleBlob";
        public static final String KEY_STATUS = "status";
        public static final String KEY_COLOR = "color";
        public static final String KEY_SENT_TO_GEAR = "sent_to_gear";

        public static String getCreateString() {
            // Here id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of
            // a deleted last row. The status table behaves differently on that point.
            String dbtext = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID
                    + " INTEGER PRIMARY KEY" + ", " + KEY_WINDOW_ID + " TEXT" + ", "
                    + KEY_APP_PACKAGE + " TEXT" + ", " + KEY_NOTI_ID + " INTEGER" + ", "
                    + KEY_NOTI_TAG + " TEXT" + ", " + KEY_APP_USER_ID + " INTEGER" + ", "
                    + KEY_LINE1 + " TEXT" + ", " + KEY_LINE2 + " TEXT" + ", " + KEY_STATUS
                    + " INTEGER" + ", " + KEY_BUNDLE + " TEXT" + ", " + KEY_TIME + " TEXT" +
                    ", " + KEY_COLOR + " INTEGER" + ", " + KEY_SENT_TO_GEAR
                    + " INTEGER DEFAULT 0"
                    + ")";
            return dbtext;
        }
    }

}
