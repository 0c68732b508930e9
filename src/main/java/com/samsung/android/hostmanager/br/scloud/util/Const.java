/*
 * Collects the fixed values shared by the cloud backup and restore code: key names for account,
 * device and file metadata, client identifiers, the working directory and file names, integer step
 * codes, and broadcast actions that report whether a backup file, a restore file or an account
 * token is ready or has failed. Every field is a static final primitive or string, so Java inlines
 * it into any class that reads it, and changing a value means recompiling those classes too.
 */
package com.samsung.android.hostmanager.br.scloud.util;

public class Const {
    /**
     * Result codes 0 and 1 overlap with the step codes below, since ERROR and
     * GET_SAMSUNG_ACCOUNT_AUTH_DATA are both 1, so a bare int cannot show which group it belongs
     * to.
     */
    public static final int NO_ERROR = 0;

    public static final int ERROR = 1;

    public final static String PHONE_ID = "device_id";

    public static final String SCLOUD_ID = "YOUR_SCLOUD_APP_ID";

    public static final String CID = "cid";

    public final static String SA_CLIENT_ID = "YOUR_SA_CLIENT_ID";

    public final static String SA_CLIENT_KEY = "YOUR_SA_CLIENT_KEY";
    public static final String SA_TOKEN = "access_token";

    public static final String SA_USER_ID = "uid";

    public static final String SA_REFR_TOKEN = "refresh_token";

    public static final String SA_CL_ID = "sa_clientid";

    public static final String SA_ERROR = "sa_error";

    public static final String DEVICES_LIST = "devices";

    public static final String TEMP_SCLOUD_DIR_NAME = "scloudBackup";

    /**
     * The backup and restore file names differ, so writing one never replaces the other when both
     * go into the same directory.
     */
    public static final String FILENAME_TO_BACKUP = "my_backup.data";

    public static final String FILENAME_TO_RESTORE = "my_restore.data";

    public final static String TIMESTAMP = "timestamp";

    public final static String MTIME = "mtime";

    public final static String REVISION = "revision";

    /**
     * Step codes run from 1 to 24 with no repeats; most come as a request at an odd number
     * followed by its response at the next even one, such as 3 and 4 for listing, and a new step
     * needs a number above 24 to stay unique.
     */
    public final static int GET_SAMSUNG_ACCOUNT_AUTH_DATA = 1;

    public final static int SAMSUNG_ACCOUNT_AUTH_DATA_RECEIVED = 2;

    /**
     * At -1 this lies outside both the 0 to 1 result range and the 1 to 24 step range.
     */
    public static final int NO_ERROR_RETRY = -1;

    public static final int LIST_SCLOUD_API_CALL = 3;

    public static final int LIST_SCLOUD_API_RESPONSE = 4;

    public static final int MAKE_BACKUP_FILE = 5;

    public static final int MAKE_BACKUP_FILE_RESPONSE = 6;

    public static final int UPLOAD_SCLOUD_API_CALL = 7;

    public static final int UPLOAD_SCLOUD_API_RESPONSE = 8;

    public static final int SETITEMS_SCLOUD_API_CALL = 9;

    public static final int SETITEMS_SCLOUD_API_RESPONSE = 10;

    public static final int COMMIT_SCLOUD_API_CALL = 11;

    public static final int COMMIT_SCLOUD_API_RESPONSE = 12;

    public static final int RESTORE_SCLOUD_API_CALL = 13;

    public static final int RESTORE_SCLOUD_API_RESPONSE = 14;

    public static final int DOWNLOAD_SCLOUD_API_CALL = 15;

    public static final int DOWNLOAD_SCLOUD_API_RESPONSE = 16;

    public static final int MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER = 17;

    public static final int MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER_RESPONSE = 18;

    public static final int DO_LOCAL_BACKUP = 19;

    public static final int LOCAL_BACKUP_RESPONSE = 20;

    public static final int DO_LOCAL_RESTORE = 21;

    public static final int LOCAL_RESTORE_RESPONSE = 22;

    public final static int ON_TIMEOUT = 23;

    public final static int STOP_SCLOUD_BACKUP_MANAGER = 24;

    public static final String INTENT_BACKUP_FILE_FAILURE = "com.samsung.android.hostmanager.BACKUP_FILE_FAILURE";

    public static final String INTENT_BACKUP_FILE_READY = "com.samsung.android.hostmanager.BACKUP_FILE_READY";

    public static final String INTENT_RESTORE_FILE_FAILURE = "com.samsung.android.hostmanager.RESTORE_FILE_FAILURE";

    public static final String INTENT_RESTORE_FILE_READY = "com.samsung.android.hostmanager.RESTORE_FILE_READY";

    public static final String INTENT_SA_TOKEN_FAILURE = "com.samsung.android.hostmanager.SA_TOKEN_FAILURE";

    public static final String INTENT_SA_TOKEN_RECEIVED = "com.samsung.android.hostmanager.SA_TOKEN_RECEIVED";

    public static final int HTTP_ERROR_BAD_ACCESS_CODE = 19008;
}
