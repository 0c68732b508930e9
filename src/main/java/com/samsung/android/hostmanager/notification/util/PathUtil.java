/*
 * Builds the path strings where per-device notification data is kept: app-list and history
 * databases, settings preference files, settings and category XML files, and backup copies. Roots
 * come from the context returned by Utils.getEncryptionContext: its files folder, its database
 * folder, and the shared_prefs folder beside the files folder, plus external storage for dumps.
 * Per-device names prefix the device id to fixed suffixes, so one id always maps to the same file.
 * The methods only join strings; none of them creates folders or checks that a file exists.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.os.Environment;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;

public class PathUtil {

    /**
     * Example: a files dir of /data/x/files with account a and device d gives /data/x/files/a/d;
     * both segments are used exactly as given.
     */
    public static String getFilesFolderPath(Context context, String samsungAccount, String deviceId) {
        return Utils.getEncryptionContext(context).getFilesDir()
                .getAbsolutePath() + File.separator + samsungAccount + File.separator + deviceId;
    }

    public static String getAppListDatabaseFilePath(Context context, String deviceId) {
        return Utils.getEncryptionContext(context).
                getDatabasePath(getAppListDatabaseFileName(deviceId)).getPath();
    }

    /**
     * Device id "d1" gives "d1_notiAppData.db". The same helper names the backup copy, so the live
     * and backup files share one name.
     */
    static String getAppListDatabaseFileName(String deviceId){
        return deviceId + "_notiAppData.db";
    }

    static String getBackUpAppListDatabaseFilePath(Context context) {
        return Utils.getEncryptionContext(context).
                getDatabasePath("bnr_notiAppData.db").getPath();
    }

    public static String getSettingsXmlPath(Context context, String samsungAccount, String deviceId){
        return getFilesFolderPath(context,samsungAccount,deviceId)
                + File.separator + "notification_settings.xml";
    }

    /**
     * Takes the parent of the files folder and appends shared_prefs, which points at the folder
     * beside files.
     */
    public static String getPreferenceFolderPath(Context context) {
        return Utils.getEncryptionContext(context).getFilesDir()
                .getParent() + File.separator + "shared_prefs";
    }

    public static String getSettingsPreferenceFilePath(Context context, String deviceId) {
        return getPreferenceFolderPath(context) + File.separator +
                getSettingsPreferenceFileName(deviceId);
    }

    static String getSettingsPreferenceFileName(String deviceId) {
        return deviceId + "_NOTI_SETTINGS.xml";
    }
    static String getBackUpSettingsPreferenceFilePath(Context context) {
        return getPreferenceFolderPath(context) + File.separator + "bnr_NOTI_SETTINGS.xml";
    }

    /**
     * Only the exact values 1, 2, 4 and 8 pick a file name. Any other type, including a combined
     * value such as 3, returns the folder path ending in the separator.
     */
    public static String getXmlPath(Context context, String samsungAccount, String deviceId, int type) {
        String path = getFilesFolderPath(context, samsungAccount, deviceId) + File.separator;
        switch (type) {
            case 1:
                path = path + "notification_alertnotifications.xml";
                break;
            case 2:
                path = path + "notification_morenotifications.xml";
                break;
            case 4:
                path = path + "notification_normalnotifications.xml";
                break;
            case 8:
                path = path + "notification_gearnotifications.xml";
                break;
        }
        return path;
    }

    static String getNotificationHistoryDatabaseFilePath(Context context){
        return Utils.getEncryptionContext(context).getDatabasePath("NotificationHistory.db").getPath();
    }

    /**
     * External storage root followed by a fixed log subfolder under it.
     */
    private static String getDumpExportFilePath(){
        String logPath = File.separator + "log" + File.separator + "GearLog";
        return Environment.getExternalStorageDirectory().toString() + logPath;
    }

    static String getNotificationHistoryDumpExportPath(){
        return getDumpExportFilePath() + File.separator + "NotificationHistory.db";
    }

    /**
     * Reuses getAppListDatabaseFileName, so the backup copy carries the same per-device name as
     * the live database. A null backup folder goes through Utils.emptyIfNull before the join.
     */
    static String getBackUpAppListDatabaseFilePathForSmartSwitch(Context context, String deviceId) {
        String smartSwitchBackupPath = Utils.emptyIfNull(
                SharedCommonUtils.getNotificationDataBackUpPathForSmartSwitch(context, deviceId));
        return smartSwitchBackupPath + File.separator + getAppListDatabaseFileName(deviceId);
    }

    static String getBackUpSettingsPreferenceFilePathForSmartSwitch(Context context, String deviceId) {
        String smartSwitchBackupPath = Utils.emptyIfNull(
                SharedCommonUtils.getNotificationDataBackUpPathForSmartSwitch(context, deviceId));
        return smartSwitchBackupPath + File.separator + getSettingsPreferenceFileName(deviceId);
    }
}
