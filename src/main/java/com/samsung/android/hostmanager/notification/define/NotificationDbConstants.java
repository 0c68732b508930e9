/*
 * Builds SQL statement text for two SQLite databases. One holds a per-user table of notification
 * app entries. The other is a history database with a notification log table and an installed-app
 * table. Each nested class pairs its column names with static methods that concatenate them into
 * CREATE, SELECT, DELETE or INSERT strings for a caller to execute; nothing here opens a database.
 * The private DefaultApp class renders one value tuple of the default insert, reading a localized
 * label through the supplied Context.
 */
package com.samsung.android.hostmanager.notification.define;

import android.content.Context;

import com.samsung.android.hostmanager.notification.util.Utils;

public class NotificationDbConstants {
    public static class NotificationAppData {
        public static final String TABLE_NAME = "NotificationAppEntry";
        public static final int DATABASE_VERSION = 1;
        public static final String DATABASE_NAME = NSConstants.POSTFIX_DATABASE_FILE_NAME + ".db";

        public static final String KEY_TYPE = "notiType";
        public static final String KEY_PACKAGE = "package";
        public static final String KEY_USER_ID = "userId";
        public static final String KEY_ENTRY_NAME = "entryName";
        public static final String KEY_APP_ID = "appId";
        public static final String KEY_MAX_BYTE = "maxByte";
        public static final String KEY_MARKED = "marked";
        public static final String KEY_GEAR_ICON_FILE_NAME = "gearIconFileName";
        public static final String KEY_LAST_UPDATE_TIME = "lastUpdateTime";
        public static final String KEY_GREY_OUT = "isGreyOut";
        public static final String KEY_APP_USAGE = "appUsage";

        /**
         * Rows are keyed by (userId, package), so a package may appear once per user, and a second
         * insert of the same pair violates the key. isGreyOut and appUsage default to 0 when an
         * insert omits them. IF NOT EXISTS leaves an existing table untouched, so the call can
         * repeat.
         */
        public static String getCreateString() {
            String table_create = "CREATE TABLE IF NOT EXISTS " + NotificationAppData.TABLE_NAME + "(" +
                    KEY_TYPE + " INTEGER" +
                    ", " + KEY_PACKAGE + " TEXT" +
                    ", " + KEY_USER_ID + " INTEGER" +
                    ", " + KEY_ENTRY_NAME + " TEXT" +
                    ", " + KEY_APP_ID + " INTEGER" +
                    ", " + KEY_MAX_BYTE + " INTEGER" +
                    ", " + KEY_MARKED + " INTEGER" +
                    ", " + KEY_GEAR_ICON_FILE_NAME + " TEXT" +
                    ", " + KEY_LAST_UPDATE_TIME + " TEXT" +
                    ", " + KEY_GREY_OUT + " BOOL DEFAULT 0" +
                    ", " + KEY_APP_USAGE + " INTEGER DEFAULT 0" +
                    ", " + "PRIMARY KEY(" + KEY_USER_ID + ", " + KEY_PACKAGE + ")" +
                    " )";

            return table_create;
        }

        /**
         * A single multi-row INSERT adds five entries, all for user 0. call, alarm and calendar go
         * into the alert list with ids 10, 11 and 13. messages and email go into the normal list
         * with ids 101 and 102. DefaultApp supplies maxByte 500 and marked 1, and the omitted
         * columns take their defaults or NULL. The ids repeat those in
         * NSConstants.PREDEFINED_APP_ID_MAP. Running this on a table that already holds any of
         * these (0, package) pairs violates the primary key.
         */
        public static String getDefaultInsertForSamsungDevice(Context context) {
            return "INSERT INTO " + NotificationAppData.TABLE_NAME + "(" +
                    KEY_TYPE + ", " + KEY_PACKAGE + ", " + KEY_USER_ID + ", " + KEY_ENTRY_NAME + ", " + KEY_APP_ID + ", " + KEY_MAX_BYTE + ", " + KEY_MARKED + ") VALUES " +
                    new DefaultApp(context, NSConstants.NOTI_ALERT, "call", 0, 10).getQuery() + ", " +
                    new DefaultApp(context, NSConstants.NOTI_ALERT, "alarm", 0, 11).getQuery() + ", " +
                    new DefaultApp(context, NSConstants.NOTI_ALERT, "calendar", 0, 13).getQuery() + ", " +
                    new DefaultApp(context, NSConstants.NOTI_NORMAL, "messages", 0, 101).getQuery() + ", " +
                    new DefaultApp(context, NSConstants.NOTI_NORMAL, "email", 0, 102).getQuery() + "; ";
        }
    }

    public static class History {
        public static final String DATABASE_NAME = "NotificationHistory.db";
        public static final int DATABASE_VERSION = 2;

        public static final String KEY_USER_ID = "userId";
        public static final String KEY_PACKAGE_NAME = "packageName";
        public static final String KEY_TIMESTAMP = "timestamp";

        /**
         * Deletes rows at least `days` full days older than currentTimestamp, both in
         * milliseconds. For example, days = 7 gives 7 × 86,400,000 = 604,800,000, so a row stamped
         * now − 604,800,000 is removed while one a millisecond newer stays. The table is a
         * parameter because both history tables carry a timestamp column.
         */
        public static String getDeleteLastDaysQuery(String table, long currentTimestamp, int days) {
            return "DELETE FROM " + table +
                    " WHERE " + String.valueOf(currentTimestamp) + " - " + KEY_TIMESTAMP + " >= " + String.valueOf(days * NSConstants.MILLISECONDS_PER_DAY);
        }

        public static class Notification {
            public static final String TABLE_NAME = "NotificationHistory";

            public static final String KEY_IS_SEND = "isSend";
            public static final String KEY_REASON = "reason";

            /**
             * Keeps the newest 1000 rows for one user and package. The inner query takes the 1000
             * latest timestamps, min picks the oldest of those, and only rows strictly older than
             * it are deleted. Rows tied with that cutoff survive, so slightly more than 1000 can
             * remain. With 1000 rows or fewer, the cutoff is the oldest row and nothing is
             * removed; with none, min is NULL and the comparison matches nothing.
             */
            public static String getDeleteOver1000DataQuery(int userId, String packageName) {
                return "DELETE FROM " + TABLE_NAME +
                        " WHERE " + "userId=" + String.valueOf(userId) +
                        " AND " + "packageName='" + packageName + "'" +
                        " AND " + "timestamp<(SELECT min(timestamp) FROM (SELECT timestamp FROM " + TABLE_NAME +
                        " WHERE " + "userId=" + String.valueOf(userId) + " AND packageName='" + packageName + "' ORDER BY timestamp DESC LIMIT 1000))";
            }

            public static String getAllNotificationQuery() {
                return "SELECT * FROM " + TABLE_NAME +
                        " ORDER BY " + KEY_TIMESTAMP + " DESC";
            }

            /**
             * Returns one row per user and package with its notification count, busiest first. The
             * count is the third result column, named COUNT(*).
             */
            public static String getReceivedNotificationCountByPackage() {
                return "SELECT " + KEY_USER_ID + ", " + KEY_PACKAGE_NAME + ", COUNT(*) FROM " + TABLE_NAME +
                        " GROUP BY " + KEY_USER_ID + ", " + KEY_PACKAGE_NAME +
                        " ORDER BY COUNT(*) DESC";
            }

            /**
             * The correlated subquery finds the latest timestamp for the same user and package, so
             * the result is the newest row. Two rows sharing that timestamp are both returned, and
             * a package with no history returns none.
             */
            public static String getLastNotificationQuery(int userId, String packageName) {
                return "SELECT * FROM " + TABLE_NAME +
                        " WHERE " + "userId=" + String.valueOf(userId) + " AND " + "packageName='" + packageName + "' " +
                        "AND timestamp=(SELECT MAX(timestamp) FROM " + TABLE_NAME + " AS last" +
                        " WHERE last.userId=" + TABLE_NAME + ".userId AND last.packageName=" + TABLE_NAME + ".packageName)";
            }

            /**
             * Groups by package and user and orders the groups by their latest timestamp. With a
             * single MAX aggregate, SQLite fills the bare isSend and reason columns from the row
             * that holds the maximum, so each group reports its most recent outcome.
             */
            public static String getAllNotificationSortByApps() {
                return "SELECT " + KEY_USER_ID + ", " + KEY_PACKAGE_NAME + ", " + KEY_IS_SEND + ", " + KEY_REASON + ", MAX(" + KEY_TIMESTAMP + ")" +
                        " FROM " + TABLE_NAME +
                        " GROUP BY " + KEY_PACKAGE_NAME + ", " + KEY_USER_ID +
                        " ORDER BY MAX(" + KEY_TIMESTAMP + ") DESC";
            }

            public static String getNotificationHistoryByPackage(int userId, String packageName) {
                return "SELECT * FROM " + TABLE_NAME +
                        " WHERE " + "userId=" + String.valueOf(userId) +
                        " AND " + "packageName='" + packageName + "'" +
                        " ORDER BY " + KEY_TIMESTAMP + " DESC";
            }

            /**
             * There is no primary key, so any number of rows may exist per user and package;
             * getDeleteOver1000DataQuery trims them per package.
             */
            public static String getCreateString() {
                String table_create = "CREATE TABLE IF NOT EXISTS " + Notification.TABLE_NAME + "(" +
                        KEY_USER_ID + " INTEGER" +
                        ", " + KEY_PACKAGE_NAME + " TEXT" +
                        ", " + KEY_IS_SEND + " BOOL DEFAULT 0" +
                        ", " + KEY_REASON + " TEXT" +
                        ", " + KEY_TIMESTAMP + " INTEGER" +
                        ")";

                return table_create;
            }
        }

        public static class InstalledApp {
            public static final String TABLE_NAME = "InstalledAppHistory";

            public static String getAllHistoryQuery() {
                return "SELECT * FROM " + TABLE_NAME +
                        " ORDER BY " + KEY_TIMESTAMP + " DESC";
            }

            /**
             * userId is concatenated as a bare number, and packageName as a quoted text literal.
             */
            public static String getDeletePackage(int userId, String packageName) {
                return "DELETE FROM " + TABLE_NAME + " WHERE " + History.KEY_USER_ID + "=" + userId + " AND " + History.KEY_PACKAGE_NAME + "='" + packageName + "'";
            }

            /**
             * Keyed by (userId, packageName), so each package has one row per user carrying a
             * single timestamp.
             */
            public static String getCreateString() {
                String table_create = "CREATE TABLE IF NOT EXISTS " + InstalledApp.TABLE_NAME + "(" +
                        KEY_USER_ID + " INTEGER" +
                        ", " + KEY_PACKAGE_NAME + " TEXT" +
                        ", " + KEY_TIMESTAMP + " INTEGER" +
                        ", " + "PRIMARY KEY(" + KEY_USER_ID + ", " + KEY_PACKAGE_NAME + ") )";

                return table_create;
            }
        }
    }

    /**
     * Values for one default row. The constructor fixes maxByte at 500 and marked at 1, and
     * resolves entryName as the localized label of packageName.
     */
    private static class DefaultApp {
        private int alertType;
        private String packageName;
        private int userId;
        private String entryName;
        private int appId;
        private int maxByte;
        private int marked;

        private DefaultApp(Context context, int type, String packageName, int userId, int appId) {
            this.alertType = type;
            this.packageName = packageName;
            this.userId = userId;
            this.entryName = Utils.getLocaleApplicationLabel(context, packageName);
            this.appId = appId;
            this.maxByte = 500;
            this.marked = 1;
        }

        /**
         * The tuple order must match the column list in getDefaultInsertForSamsungDevice.
         * String.valueOf turns a null label into the text "null" instead of throwing.
         */
        private String getQuery() {
            // single quotes in the localized label are doubled so the SQL literal stays intact
            return "(" + String.valueOf(alertType) +
                    ", '" + packageName + "'" +
                    ", " + String.valueOf(userId) +
                    ", '" + String.valueOf(entryName).replace("'", "''") + "'" +
                    ", " + String.valueOf(appId) +
                    ", " + String.valueOf(maxByte) +
                    ", " + String.valueOf(marked) +
                    ")";
        }
    }
}
