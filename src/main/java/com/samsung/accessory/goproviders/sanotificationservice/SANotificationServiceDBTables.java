/*
 * SQLite schema for the notification service's caches and notification records. Each nested class
 * pairs a table name and column-name constants with getCreateString, which joins those constants
 * into a CREATE TABLE statement. Keeping names in one place lets the DDL and any code using the
 * constants agree. RICH_NOTIFICATION_IMAGE_KEYS supplies the columns the two rich-image tables
 * share, so both spell them the same way.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

/*package*/ class SANotificationServiceDBTables {
	/**
	 * Image cache table. uri_id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite gives each row a
	 * rising id that is never reused after deletes. hash, incremental_id and time must be supplied
	 * on insert.
	 */
	public static class TABLE_IMAGE_CACHE {
		public static final String TABLE_NAME = "NotificationImageCacheDBProvider";
		public static final String KEY_HASH = "hash";
		public static final String KEY_INCREMENTAL_ID = "incremental_id";
		public static final String KEY_APPID = "app_id";
		public static final String KEY_URI_ID = "uri_id";
		public static final String KEY_ATTRIBUTE_TYPE = "attribute_type";
		public static final String KEY_TIME = "time";
		public static final String KEY_IMAGE = "image";
		public static final String KEY_TITLE = "title";

		public static String getCreateString(){
			String CREATE_TABLE_IMAGECACHE = "CREATE TABLE "  + TABLE_NAME
					+ "("
                    + KEY_HASH + " TEXT NOT NULL, "
                    + KEY_INCREMENTAL_ID + " INTEGER NOT NULL, "
					+ KEY_APPID + " TEXT, "
					+ KEY_URI_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_ATTRIBUTE_TYPE + " INTEGER, "
					+ KEY_TIME + " INTEGER NOT NULL, "
					+ KEY_IMAGE + " BLOB, "
					+ KEY_TITLE + " TEXT)";
			return CREATE_TABLE_IMAGECACHE;
		}
		
	}

	/**
	 * Static rich-notification images are keyed by package and image name together, so each
	 * package holds at most one row per name. A second insert with the same pair breaks the
	 * primary key.
	 */
	public static class TABLE_RICH_NOTIFICATION_STATIC_IMAGE{
		public static final String TABLE_NAME = "RichNotificationStaticCachedImageDBProvider";
		public static final String KEY_IMAGE_NAME= "name";

		public static String getCreateString(){

			String CRETE_TABLE_IMAGECACHE_STATIC = "CREATE TABLE " + TABLE_NAME
					+ "("
					+ RICH_NOTIFICATION_IMAGE_KEYS.KEY_PACKAGE_NAME + " TEXT NOT NULL,"
					+ KEY_IMAGE_NAME + " TEXT NOT NULL,"
					+ RICH_NOTIFICATION_IMAGE_KEYS.KEY_EXPIRY_TIME + " INTEGER NOT NULL,"
					+ RICH_NOTIFICATION_IMAGE_KEYS.KEY_IMAGE_TYPE + " TEXT NOT NULL,"
					+ RICH_NOTIFICATION_IMAGE_KEYS.KEY_IMAGE + " BLOB NOT NULL,"
					+ "CONSTRAINT CACHEIMAGE_PK PRIMARY KEY" + " (" + RICH_NOTIFICATION_IMAGE_KEYS.KEY_PACKAGE_NAME + ", " + KEY_IMAGE_NAME + ")" + ")";

			return CRETE_TABLE_IMAGECACHE_STATIC;
		}
}

/**
 * Dynamic rich-notification images are keyed by hash together with the image blob. The id column
 * alone is neither unique nor a key.
 */
public static class TABLE_RICH_NOTIFICATION_DYNAMIC_IMAGE{
	public static final String TABLE_NAME = "RichNotificationCacheImageDBProvider";
	public static final String KEY_HASH = "hash";
	public static final String ID = "id";

	public static String getCreateString(){

		String CRETE_TABLE_IMAGECACHE_DYNAMIC = "CREATE TABLE " + TABLE_NAME
				+ "("
				+ ID + " TEXT NOT NULL,"
				+ RICH_NOTIFICATION_IMAGE_KEYS.KEY_PACKAGE_NAME + " TEXT NOT NULL,"
				+ RICH_NOTIFICATION_IMAGE_KEYS.KEY_EXPIRY_TIME + " INTEGER NOT NULL,"
				+ KEY_HASH + " TEXT NOT NULL,"
				+ RICH_NOTIFICATION_IMAGE_KEYS.KEY_IMAGE_TYPE + " TEXT NOT NULL,"
				+ RICH_NOTIFICATION_IMAGE_KEYS.KEY_IMAGE + " BLOB NOT NULL,"
				+ "CONSTRAINT CACHEIMAGE_PK PRIMARY KEY" + " (" + KEY_HASH + ", " + RICH_NOTIFICATION_IMAGE_KEYS.KEY_IMAGE + ")" + ")";

		return CRETE_TABLE_IMAGECACHE_DYNAMIC;
	}
}


/**
 * Column names shared by the two rich-image tables. image_type holds a type string such as
 * IMAGE_TYPE_JPEG. SYSTEM_ROW_ID names SQLite's implicit rowid, which these composite-key tables
 * keep as a hidden column.
 */
public static class RICH_NOTIFICATION_IMAGE_KEYS {
	public static final String KEY_PACKAGE_NAME = "package_name";
	public static final String KEY_EXPIRY_TIME ="expiry_time";
	public static final String KEY_IMAGE_TYPE = "image_type";
	public static final String KEY_IMAGE = "image";
	public static final String IMAGE_TYPE_JPEG = "jpg";
	public static final String SYSTEM_ROW_ID = "rowid";
}

		/**
		 * App data table. id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases rowid. An
		 * insert without an id gets one above the current maximum, and ids freed by deletes can be
		 * reused.
		 */
		public static class TABLE_APPDATA {
		public static final String TABLE_NAME = "NotificationAppDataDBProvider";
		public static final String KEY_APPID = "app_id";
		public static final String KEY_DEVICE_ID = "device_id";
		public static final String KEY_ID = "id";
		public static final String KEY_PACKAGENAME = "package_name";
		public static final String KEY_THUMBNAIL = "thumbnail";
		public static final String KEY_PROTOV = "proto_version";

		public static String getCreateString(){

			String CREATE_TABLE_APPDATA = "CREATE TABLE " + TABLE_NAME
					+ "(" + KEY_ID + " INTEGER PRIMARY KEY, "
					+ KEY_APPID + " TEXT, "
					+ KEY_PACKAGENAME + " TEXT, "
					+ KEY_THUMBNAIL + " TEXT, "
					+ KEY_PROTOV + " INTEGER, "
					+ KEY_DEVICE_ID + " TEXT)";
			return CREATE_TABLE_APPDATA;
		}
		
	}
	
	/**
	 * Notification status table with an AUTOINCREMENT id. time and bundleBlob are declared TEXT,
	 * so SQLite stores them with text affinity. window_id and tag sit beside notification_id and
	 * the package for each notification.
	 */
	public static class TABLE_NOTIFICATION {
		public static final String TABLE_NAME = "SANotificationServiceNotificationStatusDBProvider";
		public static final String KEY_ID = "id";
		public static final String KEY_NOTIFICATION_ID = "notification_id";
		public static final String KEY_WINDOW_ID = "window_id";
		public static final String KEY_TAG = "tag";
		public static final String KEY_APP_PACKAGE = "applicationPackage";
		public static final String KEY_TIME = "time";
		public static final String KEY_LINE1 = "line1";
		public static final String KEY_LINE2 = "line2";
		public static final String KEY_THUMBNAILURL = "thumbnailUrl";
		public static final String KEY_URGENTFLAG = "urgentFlag";
		public static final String KEY_STATUS = "status";
		public static final String KEY_SOURCE = "source";
		public static final String KEY_BUNDLE = "bundleBlob";
		public static final String KEY_INCREMENTAL_ID = "ns_id";
		public static final String KEY_RICH_NOTIFICATION_SDK_UUID = "rich_uuid";
		public static final String KEY_COLOR = "color";

		public static String getCreateString(){

			String CREATE_TABLE_NOTIFICATIONSTATUS = "CREATE TABLE " + TABLE_NAME
					+ "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_NOTIFICATION_ID + " INTEGER, "
					+ KEY_APP_PACKAGE + " TEXT, "
					+ KEY_TIME + " TEXT, "
					+ KEY_LINE1 + " TEXT, "
					+ KEY_LINE2 + " TEXT, "
					+ KEY_THUMBNAILURL + " TEXT, "
					+ KEY_TAG + " TEXT, "
					+ KEY_URGENTFLAG + " INTEGER, "
					+ KEY_STATUS + " INTEGER, "
					+ KEY_SOURCE + " INTEGER, "
					+ KEY_BUNDLE + " TEXT, "
					+ KEY_INCREMENTAL_ID + " INTEGER, "
					+ KEY_RICH_NOTIFICATION_SDK_UUID + " TEXT, "
					+ KEY_WINDOW_ID + " TEXT, "
					+ KEY_COLOR + " INTEGER" + ")";

			return CREATE_TABLE_NOTIFICATIONSTATUS;
		}

	}

/**
 * Light notification table. It holds a smaller set of fields than the status table plus the
 * posting app's user id. Its id is a plain INTEGER PRIMARY KEY, so it follows rowid rules rather
 * than AUTOINCREMENT.
 */
public static class TABLE_LIGHTNOTIFICATION {
		public static final String TABLE_NAME = "SANotificationLightDBProvider";
		public static final String KEY_ID = "id";
		public static final String KEY_WINDOW_ID = "window_id";
		public static final String KEY_APP_PACKAGE = "applicationPackage";
		public static final String KEY_NOTI_TAG = "noti_tag";
		public static final String KEY_NOTI_ID = "noti_id";
		public static final String KEY_LINE1 = "line1";
		public static final String KEY_LINE2 = "line2";
		public static final String KEY_STATUS = "status";
		public static final String KEY_COLOR = "color";
		public static final String KEY_BUNDLE = "bundleBlob";
		public static final String KEY_TIME = "time";
		public static final String KEY_APP_USER_ID = "applicationUserId";

		public static String getCreateString(){

			String CREATE_TABLE_NOTIFICATIONLIGHT = "CREATE TABLE " + TABLE_NAME
					+ "(" + KEY_ID + " INTEGER PRIMARY KEY, "
					+ KEY_WINDOW_ID + " TEXT, "
					+ KEY_APP_PACKAGE + " TEXT, "
					+ KEY_NOTI_ID + " INTEGER, "
					+ KEY_NOTI_TAG + " TEXT, "
					+ KEY_APP_USER_ID + " INTEGER, "
					+ KEY_LINE1 + " TEXT, "
					+ KEY_LINE2 + " TEXT, "
					+ KEY_STATUS + " INTEGER, "
					+ KEY_BUNDLE + " TEXT, "
					+ KEY_TIME + " TEXT, "
					+ KEY_COLOR + " INTEGER" + ")";

			return CREATE_TABLE_NOTIFICATIONLIGHT;
		}

		
	}
	
}
