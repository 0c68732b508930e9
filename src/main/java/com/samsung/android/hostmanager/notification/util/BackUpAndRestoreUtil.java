/*
 * Copies a device's notification app-list database and settings preference file to and from backup
 * locations, and restores data handed over through SharedCommonUtils. All paths come from
 * PathUtil. The live files are keyed by a device address or id, but the local backup paths take
 * only the context, so every device shares one backup slot. Callers check the isExist methods
 * before restoring, back up with the backUp methods, and clear leftovers with removeBackUpFiles.
 * Each restore removes the live database or preference first and then copies the backup over it.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;

public class BackUpAndRestoreUtil {
    private static final String TAG = "BackUpAndRestoreUtil";

    /**
     * Returns true only when the backup database exists and NotificationDbUtil accepts its
     * version. A missing file short-circuits the condition, so the version check never runs on a
     * path that is not there.
     */
    public static boolean isExistBackUpDatabaseFile(Context context) {
        String dbPath = PathUtil.getBackUpAppListDatabaseFilePath(context);
        boolean exist = new File(dbPath).exists();

        // An existing backup with an invalid version is reported as absent, so a caller that gates
        // restore on this result will not copy it back.
        if (exist && NotificationDbUtil.checkInvalidDatabaseVersion((dbPath))) {
            NSLog.e(TAG, "isExistBackUpDatabaseFile", "Database version is invalid");
            return false;
        }

        NSLog.d(TAG, "isExistBackUpDatabaseFile", "exist: " + exist);
        return exist;
    }

    public static boolean isExistBackUpPreferenceFile(Context context) {
        String preferenceFilePath = PathUtil.getBackUpSettingsPreferenceFilePath(context);
        boolean exist = new File(preferenceFilePath).exists();

        NSLog.d(TAG, "isExistBackUpPreferenceFile", "exist: " + exist);
        return exist;
    }

    /**
     * The backup path ignores the address, so backing up a second device writes to the same file
     * as the first.
     */
    public static void backUpDatabaseFile(Context context, String address) {
        String dbPath = PathUtil.getAppListDatabaseFilePath(context, address);

        String backUpDBPath = PathUtil.getBackUpAppListDatabaseFilePath(context);
        NSLog.d(TAG, "backUpDatabaseFile", backUpDBPath);

        Utils.fileCopy(dbPath, backUpDBPath, "databases");
    }

    public static void restoreDatabaseFile(Context context, String address) {
        String backUpDBPath = PathUtil.getBackUpAppListDatabaseFilePath(context);

        String dbPath = PathUtil.getAppListDatabaseFilePath(context, address);
        NSLog.d(TAG, "restoreDatabaseFile", dbPath);

        // The live database is dropped, by the address plus "_notiAppData.db", through the context
        // from Utils.getEncryptionContext. Only then is the backup copied to the path for that
        // address.
        Utils.getEncryptionContext(context).deleteDatabase(address + "_notiAppData.db");
        Utils.fileCopy(backUpDBPath, dbPath, "databases");
    }


    public static void backUpPreferenceFile(Context context, String address) {
        String preferenceFilePath = PathUtil.getSettingsPreferenceFilePath(context, address);

        String backUpPreferenceFilePath = PathUtil.getBackUpSettingsPreferenceFilePath(context);
        NSLog.d(TAG, "backUpPreferenceFile", backUpPreferenceFilePath);

        Utils.fileCopy(preferenceFilePath, backUpPreferenceFilePath, "preferences");
    }

    public static void restorePreferenceFile(Context context, String address) {
        String backUpSettingsPreferenceFilePath = PathUtil.getBackUpSettingsPreferenceFilePath(context);

        String settingsPreferenceFilePath = PathUtil.getSettingsPreferenceFilePath(context, address);
        NSLog.d(TAG, "restorePreferenceFile", settingsPreferenceFilePath);

        // The current settings preference is removed before the copy, so the restored file takes
        // its place.
        NotificationSettingsUtil.removeSettingsPreference(context, address);
        Utils.fileCopy(backUpSettingsPreferenceFilePath, settingsPreferenceFilePath, "preferences");
    }

    /**
     * Deletes both shared backup files and four XML files for the address and watch id, one for
     * each getXmlPath type value. Files that do not exist are skipped, and a failed delete is only
     * logged.
     */
    public static void removeBackUpFiles(Context context, String address, String watchDeviceID) {
        String path;
        String[] fileArr = new String[]{
            PathUtil.getBackUpAppListDatabaseFilePath(context),
            PathUtil.getBackUpSettingsPreferenceFilePath(context),
            PathUtil.getXmlPath(context, address, watchDeviceID, 1),
            PathUtil.getXmlPath(context, address, watchDeviceID, 2),
            PathUtil.getXmlPath(context, address, watchDeviceID, 4),
            PathUtil.getXmlPath(context, address, watchDeviceID, 8)
        };

        for (String filePath : fileArr) {
            path = filePath;
            // The try sits inside the loop, so an exception on one path does not stop deletion of
            // the remaining paths.
            try {
                File deleteTargetFile = new File(path);
                if (deleteTargetFile.exists()) {
                    if (deleteTargetFile.delete()) {
                        NSLog.i(TAG, "removeBackUpFiles", "Remove success: " + path);
                    } else {
                        NSLog.d(TAG, "removeBackUpFiles", "Remove failed: " + path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the live database path and file name to SharedCommonUtils only when this device has no
     * backup yet or removeExist is true. Otherwise the existing backup is kept untouched.
     */
    public static void appListBackupForSmartSwitch(Context context, String deviceId, boolean removeExist) {
        File backupDbFile = new File(PathUtil.getBackUpAppListDatabaseFilePathForSmartSwitch(context, deviceId));
        if (!backupDbFile.exists() || removeExist) {
            NSLog.v(TAG, "appListBackupForSmartSwitch", "Copy Backup file");
            SharedCommonUtils.backupNotificationDataForSmartSwitch(context, deviceId, PathUtil.getAppListDatabaseFilePath(context, deviceId), PathUtil.getAppListDatabaseFileName(deviceId));
        }
    }

    /**
     * Uses the same rule for the settings preference: it copies when no backup exists for deviceId
     * or when removeExist forces a refresh.
     */
    public static void settingsPreferenceBackupForSmartSwitch(Context context, String deviceId, boolean removeExist) {
        File backupSettingsFile = new File(PathUtil.getBackUpSettingsPreferenceFilePathForSmartSwitch(context, deviceId));
        if (!backupSettingsFile.exists() || removeExist) {
            NSLog.v(TAG, "settingsPreferenceBackupForSmartSwitch", "Copy Backup file");
            SharedCommonUtils.backupNotificationDataForSmartSwitch(context, deviceId, PathUtil.getSettingsPreferenceFilePath(context, deviceId), PathUtil.getSettingsPreferenceFileName(deviceId));
        }
    }
    /**
     * Copies the files in the restore folder named by SharedCommonUtils into place, deletes the
     * folder and returns true. It returns false when no path is given, the folder is empty, or any
     * exception is caught.
     */
    public static boolean checkRestoreDataFromSmartSwitch(Context context, String deviceId) {
        String restorePath = SharedCommonUtils.getNotificationDataRestorePathForSmartSwitch(context, deviceId);
        if (restorePath == null) {
            NSLog.d(TAG, "checkRestoreDataFromSmartSwitch", "path error");
            return false;
        }
        try {
            NSLog.d(TAG, "checkRestoreDataFromSmartSwitch", restorePath);
            File backUpFile = new File(restorePath);
            File[] backUpFiles = backUpFile.listFiles();
            if (backUpFiles.length != 0) {
                NSLog.d(TAG, "checkRestoreDataFromSmartSwitch", "have backup data");
                for (File targetFile : backUpFiles) {
                    // Files are routed by name: names containing "_NOTI_SETTINGS" go to the
                    // settings restore and names containing "_notiAppData" to the database
                    // restore. Any other file is ignored but is still deleted with the folder.
                    if (targetFile.getName().contains("_NOTI_SETTINGS")) {
                        restoreSettingsDataFromSmartSwitch(context, deviceId, targetFile);
                    } else if (targetFile.getName().contains("_notiAppData")) {
                        restoreAppListDataFromSmartSwitch(context, deviceId, targetFile);
                    }
                }
                // The folder is deleted only after every file is copied, so the handed-over data
                // is used once and a later call returns false.
                Utils.deleteFolder(backUpFile);
                return true;
            }
            NSLog.d(TAG, "checkRestoreDataFromSmartSwitch", "No backup data");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.d(TAG, "checkRestoreDataFromSmartSwitch", "No backup data");
            return false;
        }
    }

    /**
     * Copies over the live database path for deviceId. Unlike restoreDatabaseFile, it does not
     * delete the existing database first.
     */
    private static void restoreAppListDataFromSmartSwitch(Context context, String deviceId, File backupFile) {
        NSLog.d(TAG, "restoreAppListDataFromSmartSwitch", "Restore app list database data from smart switch");
        File targetFile = new File(PathUtil.getAppListDatabaseFilePath(context, deviceId));
        Utils.fileCopy(backupFile.getPath(), targetFile.getPath(), "databases");
    }

    private static void restoreSettingsDataFromSmartSwitch(Context context, String deviceId, File backupFile) {
        NSLog.d(TAG, "restoreSettingsDataFromSmartSwitch", "Restore settings xml data from smart switch");
        // Removes the current preference before the copy, as restorePreferenceFile does.
        NotificationSettingsUtil.removeSettingsPreference(context, deviceId);
        File preferenceFile = new File(PathUtil.getSettingsPreferenceFilePath(context, deviceId));
        NSLog.d(TAG, "restoreSettingsDataFromSmartSwitch", "file exist ? " + preferenceFile.exists());
        Utils.fileCopy(backupFile.getPath(), preferenceFile.getPath(), "databases");
    }
}
