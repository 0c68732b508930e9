/*
 * Backs up a connected wearable's data by copying per-device files, selected shared-preference
 * XMLs, databases and wallpaper history from internal storage into backup folders, then announces
 * the result through broadcasts. startBackupTask first saves SOS and text-input settings into
 * preference files, then starts a BackUpProgress task. Its onPreExecute builds per-app result XMLs
 * (phase below 2) and sets destination paths (modes 2 and 4). doInBackground copies a full set or,
 * from phase 2, a reduced set, and onPostExecute records success and sends the completion intents.
 * The task and outer class share mBackupMode, bnrPhase and the rootofDest* fields, so paths must
 * be set before the copy runs.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsoncontroller.ClockSettingsJSONReceiver;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.utils.ProviderUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BackupManager implements BackupRestoreListener {
    /**
     * Sent in sendBackupCompleteIntent after every run while mIBackupRestoreManager is non-null,
     * guarded by a permission string, whether or not the backup succeeded.
     */
    public static final String ACTION_BROADCAST_HM_BACKUP_COMPLETE = "com.samsung.android.watchmanager.ACTION_BROADCAST_HM_BACKUP_COMPLETE";
    /**
     * A preference file is copied only if its name starts with this prefix, or, in the full
     * backup, with the model name followed by "_bnr", and it is not on the exclusion list.
     */
    private static final String BNR_FILE_PREFIX = "bnr";
    /**
     * These names, with the lowercase-named constants below, form the exclusion list that both
     * preference-copy loops test with equals. Some entries are compared through string literals
     * equal to these constants rather than through the constants. A listed name is skipped even
     * when it carries the bnr prefix.
     */
    private static final String CM_CONNECTED_WEARABLE_BLEACS_PREF = "PREF_NAME_CONNECTED_WEARABLE_BLEACS.xml";
    private static final String CM_CONNECTED_WEARABLE_PREF = "PREF_NAME_CONNECTED_WEARABLE.xml";
    private static final String CM_DEVICE_FEATURE_PREF = "PREF_NAME_DEVICE_FEATURE.xml";
    private static final String CM_SCS_CONNECTED_WEARABLE_PREF = "PREF_NAME_SCS_CONNECTED_WEARABLE.xml";
    private static final String GEAR_NUMBER_PREF = "gear_number_pref.xml";
    private static final String PREF_SAP_PROFILE_VERSION = "PREF_SAP_PROFILE_VERSION.xml";
    private static final String PREF_WEARABLE_ADVERTISE_MODE = "PREF_WEARABLE_ADVERTISE_MODE.xml";
    private static final String TAG = "[R]BackupManager";
    private static final String appVerFile = "app_version.xml";
    private static final String appcesorryFile = "appcessoryservices.xml";
    private static final String bSideUnInstallFinishChecker = "bside_uninstall_finish_checker.xml";
    private static final String connectedDevicesByType = "connectedDevicesByType.xml";
    private static final String dummyApkInstalled = "dummy_apk_installed.xml";
    private static final String hmStatus_deviceType = "hmStatus_deviceType.xml";
    private static final String hmStatus_timestamp = "hmStatus_timestamp.xml";
    private static final String lastConnInfoaFile = "LastConnectedDeviceInfo.xml";
    private static final String preapkinstall = "preapkinstall.xml";
    private static final String preparedInstallFromSamsungApps = "prepared_install_from_samsungapps.xml";
    private static final String scsPref = "scs_pref_HM.xml";
    private static final String unInstallFromBmanager = "uninstall_from_Bmanager.xml";
    private static final String unInstallFromWhere = "uninstall_from_where.xml";
    private static final String updateFailCount = "update_fail_count.xml";
    /**
     * Static, so every constructor call overwrites it for all instances. When true it forces
     * bnrPhase to 2.
     */
    private static boolean mSCloudBNRPHS2Supported = false;
    /**
     * The task started by the latest startBackupTask; onBackupComplete sets it back to null.
     */
    private BackUpProgress mBackUpProgress;
    /**
     * Set from the startBackupTask flag. Values 2 and 4 make onPreExecute call initBackupPath, 4
     * also triggers the local-broadcast cloud intent, and the value is forwarded as
     * BACKUP_LOCAL_OR_CLOUD on success.
     */
    int mBackupMode;
    /**
     * Below 2 selects the full backup with result-XML generation; 2 or more selects
     * doDeviceFilesBackup.
     */
    private int bnrPhase = 0;
    private Context mContext;
    private IBackupRestoreManager mIBackupRestoreManager;
    /**
     * Root of the backup output; prepareBackupDataDirectory deletes and recreates it on each run,
     * and onCancelled deletes it.
     */
    private String rootofDest;
    private String rootofDest_databases;
    private String rootofDest_digital_historyBG;
    private String rootofDest_files;
    private String rootofDest_historyBG_file;
    private String rootofDest_my_photo_historyBG;
    private String rootofDest_prefs;
    private String rootofDest_u1_historyBG;
    /**
     * Only written by the init methods and logged; no copy reads it as a source.
     */
    private String rootofSrc;

    /**
     * Runs one backup. The UI-thread callbacks surround the background copy, and the three flags
     * decide what onPostExecute reports.
     */
    class BackUpProgress extends AsyncTask<String, String, String> {
        /**
         * Set when storage is not writable or an exception occurs while copying.
         */
        boolean bBackupFail = false;
        /**
         * Set when clocklist.xml or wapplist.xml is missing; the run then stops before the
         * destination is cleared, so an earlier backup stays in place.
         */
        boolean bEmptyFile = false;
        /**
         * Set only by onCancelled so that onPostExecute, if reached, sends nothing.
         */
        boolean isCancel = false;

        /**
         * Replaces the outer instance's mContext with the given context, so later outer calls use
         * it too.
         */
        public BackUpProgress(Context context) {
            BackupManager.this.mContext = context;
        }

        /**
         * Runs on the main thread before doInBackground, so result-XML generation and path setup
         * finish before any copy starts. Exceptions from either generator are only printed, so a
         * failure there does not stop the backup.
         */
        @Override
        protected void onPreExecute() {
            Log.i(BackupManager.TAG, "inside onPreExecute");
            super.onPreExecute();
            if (BackupManager.this.bnrPhase < 2) {
                try {
                    Log.i(BackupManager.TAG, "going to call createClockListResultXML");
                    BackupManager.this.createClockListResultXML();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This list is only read for its size in a log line; it stays empty.
                ArrayList<String> installedClockList = new ArrayList<>();
                try {
                    BackupManager.this.createWappListResultXML(installedClockList);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // For other modes the rootofDest* fields keep whatever an earlier init call set. If
            // none was made they are null, and building a File from a null path throws in the copy
            // step, which marks the run failed.
            if (BackupManager.this.mBackupMode == 2 || BackupManager.this.mBackupMode == 4) {
                BackupManager.this.initBackupPath();
            }
        }

        /**
         * Returns null on every path. Outcome is reported only through bBackupFail and bEmptyFile,
         * which onPostExecute reads afterwards.
         */
        @Override
        protected String doInBackground(String... params) {
            Thread.currentThread().setName("AST:BNR:BackUpProgress");
            try {
                // Requires the external storage state to be fully mounted; a read-only mount or
                // any other state fails the run before any directory is touched.
                if (!CheckwritableSDCard()) {
                    Log.i(BackupManager.TAG, "CheckwritableSDCard is false !!");
                    this.bBackupFail = true;
                    return null;
                }
                Log.i(BackupManager.TAG, "rootofDest = " + BackupManager.this.rootofDest);
                // From phase 2 only a reduced set is copied and the clock and app lists are not
                // required.
                if (BackupManager.this.bnrPhase >= 2) {
                    doDeviceFilesBackup();
                } else {
                    File fileClock = new File(BackupRestoreUtils.getInternalPathByFileName(BackupManager.this.mContext, "clocklist.xml", BackupManager.this.mIBackupRestoreManager));
                    File fileWapp = new File(BackupRestoreUtils.getInternalPathByFileName(BackupManager.this.mContext, "wapplist.xml", BackupManager.this.mIBackupRestoreManager));
                    // Both lists must exist. The result XMLs made in onPreExecute are derived from
                    // them, so without them the backup is treated as empty rather than failed.
                    if (!fileClock.exists() || !fileWapp.exists()) {
                        Log.i(BackupManager.TAG, "Impotant file empty.. Can not backup !!");
                        this.bEmptyFile = true;
                        return null;
                    }
                    // Clears the whole destination tree and recreates its subfolders; from here on
                    // the previous backup is gone.
                    if (!prepareBackupDataDirectory()) {
                        Log.i(BackupManager.TAG, "backup fail !! reason : directory");
                        this.bBackupFail = true;
                        return null;
                    }
                    Log.i(BackupManager.TAG, "rootofSrc= " + BackupManager.this.rootofSrc);
                    File dirWatchSrc = new File(BackupRestoreUtils.getInternalPathForDeviceType(BackupManager.this.mContext, BackupManager.this.mIBackupRestoreManager));
                    File dirFilePathPref = new File(BackupRestoreUtils.getInternalPathForSharePref(BackupManager.this.mContext));
                    File databaseFileDir = new File(BackupRestoreUtils.getInternalPathForDatabases(BackupManager.this.mContext));
                    File historyBGSrc = new File(BackupRestoreUtils.getInternalPathForDigitalBG(BackupManager.this.mContext, BackupManager.this.mIBackupRestoreManager));
                    File myPhotoSrc = new File(BackupRestoreUtils.getInternalPathForMyPhotoBG(BackupManager.this.mContext, BackupManager.this.mIBackupRestoreManager));
                    File u1Src = new File(BackupRestoreUtils.getInternalPathForU1BG(BackupManager.this.mContext, BackupManager.this.mIBackupRestoreManager));
                    // Only regular files at the top level are copied, flat into rootofDest_files.
                    // Subdirectory entries go to the mkdirs branch and their contents are not
                    // copied. A null listing, such as a missing directory, just logs.
                    File[] srcfileList = dirWatchSrc.listFiles();
                    if (srcfileList != null) {
                        Log.i(BackupManager.TAG, "file list count= " + srcfileList.length + " rootofSrc= " + BackupManager.this.rootofSrc + " rootofDest= " + BackupManager.this.rootofDest);
                        for (File fileSrc : srcfileList) {
                            File dirWatchDest = new File(BackupManager.this.rootofDest_files + File.separator + fileSrc.getName());
                            if (fileSrc.isFile()) {
                                BackupRestoreUtils.createFile(dirWatchDest);
                                BackupRestoreUtils.copyFileToDestination(fileSrc, dirWatchDest, "files");
                            } else if (fileSrc.isDirectory()) {
                                boolean resMkDir = fileSrc.mkdirs();
                                Log.i(BackupManager.TAG, "resMkDir = " + resMkDir);
                            }
                        }
                    } else {
                        Log.i(BackupManager.TAG, "there is no files to backup");
                    }
                    File[] prefList = dirFilePathPref.listFiles();
                    // Model name read from the wearable-info preference file for this device. It
                    // forms the second allowed prefix below; a null value yields the prefix
                    // "null_bnr".
                    String MODELNAME = PrefUtils.getPreferenceWithFilename(BackupManager.this.mContext, BackupManager.this.mIBackupRestoreManager.mDeviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
                    if (prefList != null) {
                        Log.i(BackupManager.TAG, "prefs file list count= " + prefList.length + " model= " + MODELNAME);
                        for (File fileSrc : prefList) {
                            File dirWatchDest = new File(BackupManager.this.rootofDest_prefs + File.separator + fileSrc.getName());
                            // The exclusion test runs first, then one of the prefix tests.
                            // Example: with MODELNAME "ABC", "bnr_hm_shared_preference.xml" and
                            // "ABC_bnr_x.xml" are copied, while "scs_pref_HM.xml" is excluded and
                            // "other.xml" matches neither prefix.
                            if (!(fileSrc.getName().equals(BackupManager.appcesorryFile) || fileSrc.getName().equals(BackupManager.dummyApkInstalled) || fileSrc.getName().equals(BackupManager.unInstallFromBmanager) || fileSrc.getName().equals(BackupManager.unInstallFromWhere) || fileSrc.getName().equals("bside_uninstall_finish_checker.xml") || fileSrc.getName().equals("prepared_install_from_samsungapps.xml") || fileSrc.getName().equals("LastConnectedDeviceInfo.xml") || fileSrc.getName().equals("app_version.xml") || fileSrc.getName().equals(BackupManager.connectedDevicesByType) || fileSrc.getName().equals(BackupManager.hmStatus_timestamp) || fileSrc.getName().equals("hmStatus_deviceType.xml") || fileSrc.getName().equals("preapkinstall.xml") || fileSrc.getName().equals(BackupManager.updateFailCount) || fileSrc.getName().equals(BackupManager.scsPref) || fileSrc.getName().equals(BackupManager.CM_CONNECTED_WEARABLE_PREF) || fileSrc.getName().equals(BackupManager.CM_CONNECTED_WEARABLE_BLEACS_PREF) || fileSrc.getName().equals(BackupManager.CM_SCS_CONNECTED_WEARABLE_PREF) || fileSrc.getName().equals(BackupManager.CM_DEVICE_FEATURE_PREF) || fileSrc.getName().equals(BackupManager.GEAR_NUMBER_PREF) || fileSrc.getName().equals(BackupManager.PREF_SAP_PROFILE_VERSION) || fileSrc.getName().equals(BackupManager.PREF_WEARABLE_ADVERTISE_MODE))) {
                                if (fileSrc.getName().startsWith(BackupManager.BNR_FILE_PREFIX)) {
                                    BackupRestoreUtils.createFile(dirWatchDest);
                                    BackupRestoreUtils.copyFileToDestination(fileSrc, dirWatchDest, "preferences");
                                } else if (fileSrc.getName().startsWith(MODELNAME + "_bnr")) {
                                    BackupRestoreUtils.createFile(dirWatchDest);
                                    BackupRestoreUtils.copyFileToDestination(fileSrc, dirWatchDest, "preferences");
                                }
                            }
                            // Logged for every listed preference file, copied or not.
                            Log.i(BackupManager.TAG, "prefs file name= " + fileSrc.getName() + " path= " + fileSrc.getPath());
                        }
                    } else {
                        Log.i(BackupManager.TAG, "there is no prefs to backup");
                    }
                    File[] fileDir = databaseFileDir.listFiles();
                    Log.i(BackupManager.TAG, "databaseFileDir " + databaseFileDir);
                    if (fileDir != null) {
                        Log.i(BackupManager.TAG, "dataBaseFiles list count = " + fileDir.length + "rootofSrc = " + BackupManager.this.rootofSrc + " rootofDest = " + BackupManager.this.rootofDest);
                        for (File file : fileDir) {
                            Log.i(BackupManager.TAG, " file name data base:: " + file.getName());
                            // The name must start with "bnr_" (case-insensitive) and end with
                            // ".db" or ".db-journal", or be one of the exact names in compareDB.
                            // Example: "BNR_notes.DB" is copied, while "bnr_notes.db-wal" is
                            // skipped unless listed in compareDB.
                            if ((file.getName().toLowerCase().endsWith(".db") || compareDB(file.getName()) || file.getName().toLowerCase().endsWith(".db-journal")) && file.getName().toLowerCase().startsWith("bnr_")) {
                                File dirWatchDest = new File(BackupManager.this.rootofDest_databases + File.separator + file.getName());
                                BackupRestoreUtils.createFile(dirWatchDest);
                                BackupRestoreUtils.copyFileToDestination(file, dirWatchDest, "databases");
                                Log.i(BackupManager.TAG, "dataBase file name= " + file.getName() + " path= " + file.getPath());
                            }
                        }
                    } else {
                        Log.i(BackupManager.TAG, "there is no files to backup");
                    }
                    // The three wallpaper-history folders are copied entry by entry with no
                    // file-or-directory test, each into its own destination folder.
                    File[] dirWatchSrc2 = historyBGSrc.listFiles();
                    if (dirWatchSrc2 != null) {
                        Log.i(BackupManager.TAG, "digitalFiles list count= " + dirWatchSrc2.length + " rootofSrc= " + BackupManager.this.rootofSrc + " rootofDest= " + BackupManager.this.rootofDest);
                        for (File fileSrc : dirWatchSrc2) {
                            File dirWatchDest = new File(BackupManager.this.rootofDest_digital_historyBG + File.separator + fileSrc.getName());
                            BackupRestoreUtils.createFile(dirWatchDest);
                            BackupRestoreUtils.copyFileToDestination(fileSrc, dirWatchDest, "wallpaper");
                            Log.i(BackupManager.TAG, "dataBase file name= " + fileSrc.getName() + " path= " + fileSrc.getPath());
                        }
                    } else {
                        Log.i(BackupManager.TAG, "there is no files to backup");
                    }
                    // The same array variable is reused for each wallpaper source.
                    dirWatchSrc2 = myPhotoSrc.listFiles();
                    if (dirWatchSrc2 != null) {
                        Log.i(BackupManager.TAG, "myphtoFiles list count= " + dirWatchSrc2.length + " rootofSrc= " + BackupManager.this.rootofSrc + " rootofDest= " + BackupManager.this.rootofDest);
                        for (File fileSrc : dirWatchSrc2) {
                            File dirWatchDest = new File(BackupManager.this.rootofDest_my_photo_historyBG + File.separator + fileSrc.getName());
                            BackupRestoreUtils.createFile(dirWatchDest);
                            BackupRestoreUtils.copyFileToDestination(fileSrc, dirWatchDest, "wallpaper");
                            Log.i(BackupManager.TAG, "dataBase file name= " + fileSrc.getName() + " path= " + fileSrc.getPath());
                        }
                    } else {
                        Log.i(BackupManager.TAG, "there is no files to backup");
                    }
                    dirWatchSrc2 = u1Src.listFiles();
                    if (dirWatchSrc2 != null) {
                        Log.i(BackupManager.TAG, "u1Files list count= " + dirWatchSrc2.length + " rootofSrc= " + BackupManager.this.rootofSrc + " rootofDest= " + BackupManager.this.rootofDest);
                        for (File fileSrc : dirWatchSrc2) {
                            File dirWatchDest = new File(BackupManager.this.rootofDest_u1_historyBG + File.separator + fileSrc.getName());
                            BackupRestoreUtils.createFile(dirWatchDest);
                            BackupRestoreUtils.copyFileToDestination(fileSrc, dirWatchDest, "wallpaper");
                            Log.i(BackupManager.TAG, "dataBase file name= " + fileSrc.getName() + " path= " + fileSrc.getPath());
                        }
                    } else {
                        Log.i(BackupManager.TAG, "there is no files to backup");
                    }
                    // The gallery list name is appended to the path helper's result with no
                    // separator, so that result is used as a directory prefix. A missing file is
                    // skipped without failing the run.
                    String historyBGListPath = BackupRestoreUtils.getInternalPathForBGList(BackupManager.this.mContext, BackupManager.this.mIBackupRestoreManager) + "HomeBackground_Gallery.xml";
                    if (FileUtils.isExistedFile(historyBGListPath)) {
                        File historyBGFile = new File(historyBGListPath);
                        File dirWatchDest = new File(BackupManager.this.rootofDest_historyBG_file + File.separator + historyBGFile.getName());
                        BackupRestoreUtils.createFile(dirWatchDest);
                        BackupRestoreUtils.copyFileToDestination(historyBGFile, dirWatchDest, "files");
                    }
                }
            } catch (RuntimeException re) {
                this.bBackupFail = true;
                re.printStackTrace();
            } catch (Exception e3) {
                this.bBackupFail = true;
                Log.e("Error: ", e3.getMessage());
            }
            // Resets the worker thread name after the copy. The early returns above skip this
            // reset.
            Thread.currentThread().setName("AST:BNR");
            return null;
        }

        /**
         * Trimmed exact matches for four WAL and SHM companion files, compared case-sensitively.
         * These are the only -shm or -wal files the full backup copies.
         */
        public boolean compareDB(String dbName) {
            if (dbName.trim().equals("bnr_callrejecttemplateprovider3.db-shm") || dbName.trim().equals("bnr_callrejecttemplateprovider3.db-wal") || dbName.trim().equals("bnr_texttemplateprovider_tx.db-shm") || dbName.trim().equals("bnr_texttemplateprovider_tx.db-wal")) {
                return true;
            }
            return false;
        }

        /**
         * Reduced copy for phase 2 and above. Top-level device files whose names start with
         * "notification" or "settings" are copied, as are non-excluded preferences with the bnr
         * prefix (there is no model-name rule) and databases matched by a regex. Wallpaper and the
         * gallery list are skipped, though prepareBackupDataDirectory still creates their folders.
         * Its own catch sets bBackupFail, so doInBackground continues normally afterwards.
         */
        private void doDeviceFilesBackup() {
            try {
                if (prepareBackupDataDirectory()) {
                    Log.i(BackupManager.TAG, "rootofSrc= " + BackupManager.this.rootofSrc);
                    File dirWatchSrc = new File(BackupRestoreUtils.getInternalPathForDeviceType(BackupManager.this.mContext, BackupManager.this.mIBackupRestoreManager));
                    File dirFilePathPref = new File(BackupRestoreUtils.getInternalPathForSharePref(BackupManager.this.mContext));
                    File databaseFileDir = new File(BackupRestoreUtils.getInternalPathForDatabases(BackupManager.this.mContext));
                    File[] srcfileList = dirWatchSrc.listFiles();
                    if (srcfileList != null) {
                        Log.i(BackupManager.TAG, "file list count= " + srcfileList.length + " rootofSrc= " + BackupManager.this.rootofSrc + " rootofDest= " + BackupManager.this.rootofDest);
                        int length = srcfileList.length;
                        int i = 0;
                        while (i < length) {
                            File fileSrc = srcfileList[i];
                            File dirWatchDest = new File(BackupManager.this.rootofDest_files + File.separator + fileSrc.getName());
                            // Example: "settings_clock.xml" and "notification.db" are copied,
                            // while "clocklist.xml" is not.
                            if (fileSrc.isFile() && (fileSrc.getName().startsWith("notification") || fileSrc.getName().startsWith("settings"))) {
                                BackupRestoreUtils.createFile(dirWatchDest);
                                BackupRestoreUtils.copyFileToDestination(fileSrc, dirWatchDest, "files");
                                Log.i(BackupManager.TAG, "file backed up=" + fileSrc.getName());
                            }
                            i++;
                        }
                    } else {
                        Log.i(BackupManager.TAG, "there is no files to backup");
                    }
                    File[] prefList = dirFilePathPref.listFiles();
                    String MODELNAME = PrefUtils.getPreferenceWithFilename(BackupManager.this.mContext, BackupManager.this.mIBackupRestoreManager.mDeviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
                    File fileSrc;
                    File dirWatchDest2;
                    if (prefList != null) {
                        Log.i(BackupManager.TAG, "prefs file list count= " + prefList.length + " model= " + MODELNAME);
                        int length2 = prefList.length;
                        int i2 = 0;
                        while (i2 < length2) {
                            fileSrc = prefList[i2];
                            dirWatchDest2 = new File(BackupManager.this.rootofDest_prefs + File.separator + fileSrc.getName());
                            if (!(fileSrc.getName().equals(BackupManager.appcesorryFile) || fileSrc.getName().equals(BackupManager.dummyApkInstalled) || fileSrc.getName().equals(BackupManager.unInstallFromBmanager) || fileSrc.getName().equals(BackupManager.unInstallFromWhere) || fileSrc.getName().equals("bside_uninstall_finish_checker.xml") || fileSrc.getName().equals("prepared_install_from_samsungapps.xml") || fileSrc.getName().equals("LastConnectedDeviceInfo.xml") || fileSrc.getName().equals("app_version.xml") || fileSrc.getName().equals(BackupManager.connectedDevicesByType) || fileSrc.getName().equals(BackupManager.hmStatus_timestamp) || fileSrc.getName().equals("hmStatus_deviceType.xml") || fileSrc.getName().equals("preapkinstall.xml") || fileSrc.getName().equals(BackupManager.updateFailCount) || fileSrc.getName().equals(BackupManager.scsPref) || fileSrc.getName().equals(BackupManager.CM_CONNECTED_WEARABLE_PREF) || fileSrc.getName().equals(BackupManager.CM_CONNECTED_WEARABLE_BLEACS_PREF) || fileSrc.getName().equals(BackupManager.CM_SCS_CONNECTED_WEARABLE_PREF) || fileSrc.getName().equals(BackupManager.CM_DEVICE_FEATURE_PREF) || fileSrc.getName().equals(BackupManager.GEAR_NUMBER_PREF) || fileSrc.getName().equals(BackupManager.PREF_SAP_PROFILE_VERSION) || fileSrc.getName().equals(BackupManager.PREF_WEARABLE_ADVERTISE_MODE))) {
                                if (fileSrc.getName().startsWith(BackupManager.BNR_FILE_PREFIX)) {
                                    BackupRestoreUtils.createFile(dirWatchDest2);
                                    BackupRestoreUtils.copyFileToDestination(fileSrc, dirWatchDest2, "preferences");
                                }
                            }
                            Log.i(BackupManager.TAG, "prefs file name= " + fileSrc.getName() + " path= " + fileSrc.getPath());
                            i2++;
                        }
                    } else {
                        Log.i(BackupManager.TAG, "there is no prefs to backup");
                    }
                    File[] fileDir = databaseFileDir.listFiles();
                    Log.i(BackupManager.TAG, "databaseFileDir " + databaseFileDir);
                    if (fileDir != null) {
                        Log.i(BackupManager.TAG, "dataBaseFiles list count = " + fileDir.length + "rootofSrc = " + BackupManager.this.rootofSrc + " rootofDest = " + BackupManager.this.rootofDest);
                        int length = fileDir.length;
                        for (int i3 = 0; i3 < length; i3++) {
                            fileSrc = fileDir[i3];
                            Log.i(BackupManager.TAG, " file name data base:: " + fileSrc.getName());
                            // The regex needs the lowercase name to start with "bnr_" and contain
                            // ".db" afterwards. "bnr_a.db", "bnr_a.db-journal" and "bnr_a.db-wal"
                            // all match, so companion files need no separate list here.
                            boolean isDb = fileSrc.getName().toLowerCase().matches("bnr_.*\\.db.*");
                            Log.i(BackupManager.TAG, " isDb :: " + isDb);
                            if (isDb) {
                                dirWatchDest2 = new File(BackupManager.this.rootofDest_databases + File.separator + fileSrc.getName());
                                BackupRestoreUtils.createFile(dirWatchDest2);
                                BackupRestoreUtils.copyFileToDestination(fileSrc, dirWatchDest2, "databases");
                                Log.i(BackupManager.TAG, "dataBase file name= " + fileSrc.getName() + " path= " + fileSrc.getPath());
                            }
                        }
                    } else {
                        Log.i(BackupManager.TAG, "there is no files to backup");
                    }
                } else {
                    Log.i(BackupManager.TAG, "backup fail !! reason : directory");
                    this.bBackupFail = true;
                }
            } catch (RuntimeException re) {
                this.bBackupFail = true;
                re.printStackTrace();
            } catch (Exception e) {
                this.bBackupFail = true;
                Log.e("Error: ", e.getMessage());
            }
        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancel(), so a cancelled run deletes
         * its partial output and sends no completion intents. The listener callback is empty in
         * this class.
         */
        @Override
        protected void onCancelled() {
            this.isCancel = true;
            DeleteDir(BackupManager.this.rootofDest);
            BackupManager.this.onProgressCancel(1);
        }

        @Override
        protected void onProgressUpdate(String... sProgress) {
        }

        /**
         * A failed run still sends both completion broadcasts. The listener call and the
         * backup_was_done flag happen only on success.
         */
        @Override
        protected void onPostExecute(String file_url) {
            com.samsung.android.hostmanager.log.Log.i(BackupManager.TAG, "onPostExecute file_url : [" + file_url + "]");
            if (this.isCancel) {
                com.samsung.android.hostmanager.log.Log.i(BackupManager.TAG, "onPostExecute isCancel : [" + this.isCancel + "]");
                return;
            }
            // bBackupFail is checked before bEmptyFile, but both lead to the same failure report
            // below.
            if (this.bBackupFail) {
                com.samsung.android.hostmanager.log.Log.i(BackupManager.TAG, "onPostExecute bBackupFail : [" + this.bBackupFail + "]");
            } else if (this.bEmptyFile) {
                com.samsung.android.hostmanager.log.Log.i(BackupManager.TAG, "Backup Fail.. Empty Impotant file..");
            } else {
                String str3 = BackupManager.TAG;
                com.samsung.android.hostmanager.log.Log.i(str3, "onPostExecute onProgressComplete : Start");
                BackupManager.this.onProgressComplete(1, null);
                Log.i(str3, "onPostExecute onProgressComplete : End");
            }
            String parentPath = BackupRestoreUtils.getIntCardPathForLocalBR(BackupManager.this.mContext, BackupManager.this.mIBackupRestoreManager);
            // backup_was_done is written only when the local backup parent folder exists and the
            // run succeeded. It is never reset to false here.
            if (new File(parentPath).exists() && !this.bEmptyFile && !this.bBackupFail) {
                PrefUtils.updatePreference(BackupManager.this.mContext, BackupManager.this.mIBackupRestoreManager.mDeviceId, "backup_was_done", "true");
            }
            BackupManager backupManager = BackupManager.this;
            boolean backupFailed = false;
            if (this.bEmptyFile || this.bBackupFail) {
                backupFailed = true;
            }
            // sendBackupCompleteIntent runs before sendWatchmanagerBackupComplete, so the time
            // preferences are written before the task reference is cleared.
            backupManager.sendBackupCompleteIntent(backupManager.mBackupMode, backupFailed);
            BackupManager.this.sendWatchmanagerBackupComplete();
        }

        /**
         * Deletes the whole destination root and recreates each subfolder. mkdirs failures are
         * only logged and the method returns true regardless. It needs all eight rootofDest* paths
         * to be set.
         */
        private boolean prepareBackupDataDirectory() {
            DeleteDir(BackupManager.this.rootofDest);
            if (!new File(BackupManager.this.rootofDest).mkdirs()) {
                Log.i(BackupManager.TAG, "backupRoot make Dir fail!!");
            }
            if (!new File(BackupManager.this.rootofDest_files).mkdirs()) {
                Log.i(BackupManager.TAG, "backupFiles make Dir fail!!");
            }
            if (!new File(BackupManager.this.rootofDest_prefs).mkdirs()) {
                Log.i(BackupManager.TAG, "backupPrefs make Dir fail!!");
            }
            if (!new File(BackupManager.this.rootofDest_databases).mkdirs()) {
                Log.i(BackupManager.TAG, "backupDatabases make Dir fail!!");
            }
            if (!new File(BackupManager.this.rootofDest_historyBG_file).mkdirs()) {
                Log.i(BackupManager.TAG, "backupHistoryBGList make Dir fail!!");
            }
            if (!new File(BackupManager.this.rootofDest_digital_historyBG).mkdirs()) {
                Log.i(BackupManager.TAG, "backupDigitalBG make Dir fail!!");
            }
            if (!new File(BackupManager.this.rootofDest_my_photo_historyBG).mkdirs()) {
                Log.i(BackupManager.TAG, "backupMyPhotoBG make Dir fail!!");
            }
            if (!new File(BackupManager.this.rootofDest_u1_historyBG).mkdirs()) {
                Log.i(BackupManager.TAG, "backupU1BG make Dir fail!!");
            }
            return true;
        }

        /**
         * Recursively deletes the contents and then the directory itself, logging each delete
         * result. If the path exists but listFiles returns null, as for a plain file, nothing is
         * deleted. Example: for a root holding "a.xml" and "sub/b.xml", it removes b.xml, then
         * sub, then a.xml, then the root.
         */
        void DeleteDir(String delDir) {
            FileDeleteLog.i(BackupManager.TAG, "DeleteDir path = " + delDir);
            File itemToDelete = new File(delDir);
            if (itemToDelete.exists()) {
                File[] childFileList = itemToDelete.listFiles();
                if (childFileList != null) {
                    Log.i(BackupManager.TAG, "DeleteDir childFileList len = " + childFileList.length);
                    for (File childFile : childFileList) {
                        if (childFile.isDirectory()) {
                            DeleteDir(childFile.getAbsolutePath());
                        } else {
                            FileDeleteLog.i(BackupManager.TAG, "Delete child file: " + delDir + "childFileDeleteCheck = " + childFile.delete());
                        }
                    }
                    FileDeleteLog.i(BackupManager.TAG, "DeleteDir: " + delDir + "fileDeleteCheck = " + itemToDelete.delete());
                }
                return;
            }
            Log.i(BackupManager.TAG, "DeleteDir path not exist!!");
        }

        /**
         * "mounted" and "mounted_ro" are the Environment values for a read-write and a read-only
         * mount. Only the read-write state returns true.
         */
        private boolean CheckwritableSDCard() {
            String state = Environment.getExternalStorageState();
            if ("mounted".equals(state)) {
                return true;
            }
            if ("mounted_ro".equals(state)) {
            }
            return false;
        }
    }

    /**
     * bnrPhase comes from the wearable's scloudbackup version feature string, parsed as an int; a
     * non-numeric value makes Integer.parseInt throw out of the constructor. Example: version "1"
     * with phase2 unsupported gives phase 1 and the full backup, and phase2 support overrides any
     * version to 2.
     */
    public BackupManager(Context context, IBackupRestoreManager iBackupRestoreManager) {
        this.mContext = context;
        this.mIBackupRestoreManager = iBackupRestoreManager;
        String version = StatusUtils.getReleasFeatureWearable(this.mIBackupRestoreManager.mDeviceId, "support.scloudbackup.version");
        if (version != null) {
            this.bnrPhase = Integer.parseInt(version);
        }
        mSCloudBNRPHS2Supported = StatusUtils.isSupportFeatureWearable(this.mIBackupRestoreManager.mDeviceId, "support.scloudbackup.phase2");
        if (mSCloudBNRPHS2Supported) {
            this.bnrPhase = 2;
        }
        Log.i(TAG, "inside BackupManager constructor mSCloudBNRPHS2Supported : " + mSCloudBNRPHS2Supported + " bnrPhase : " + this.bnrPhase);
    }

    /**
     * Stored through the encryption context with apply(), so the write is asynchronous. The file
     * name carries the bnr prefix that the preference-copy loops select on.
     */
    public static void createBackupTimePreference(Context context, String key, String value) {
        Log.i(TAG, "inside createBackupTimePreference");
        SharedPreferences.Editor sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_backuprestorebackup_time", 0).edit();
        sharedPreferences.putString(key, value);
        sharedPreferences.apply();
    }

    /**
     * Unlike the backup-time file, this name lacks the bnr prefix, so the preference-copy loops
     * would not select it.
     */
    public static void createRestoreTimePreference(Context context, String key, String value) {
        Log.i(TAG, "inside createRestoreTimePreference");
        SharedPreferences.Editor sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("backuprestoreRestore_time", 0).edit();
        sharedPreferences.putString(key, value);
        sharedPreferences.apply();
    }

    /**
     * The settings are saved into preference files before the task starts so the copy can include
     * them. Each call creates a new task and replaces mBackUpProgress without cancelling an
     * earlier one.
     */
    public void startBackupTask(int flag) {
        backupTextInputMethods();
        prepareSOSBackup();
        com.samsung.android.hostmanager.log.Log.i(TAG, "startBackupTask: " + flag);
        this.mBackupMode = flag;
        this.mBackUpProgress = new BackUpProgress(this.mContext);
        this.mBackUpProgress.execute(new String[0]);
    }

    /**
     * Copies SOS settings from the provider into bnr_hm_shared_preference, which has the bnr
     * prefix the copy selects. The delay timer is stored as a String, and the contact list as Gson
     * JSON. commit() is synchronous, so the values are on disk before the task lists the
     * preference folder.
     */
    private void prepareSOSBackup() {
        Log.i(TAG, "prepareSOSBackup ");
        SharedPreferences.Editor mEditor = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", 0).edit();
        int agreeDialogDoNotShow = ProviderUtils.getDBInt(HMApplication.getAppContext(), "PrefSafetyAgreementsDoNotAgain", 0);
        mEditor.putInt("PrefSafetyAgreementsDoNotAgain", agreeDialogDoNotShow);
        int safetyEnable = ProviderUtils.getDBInt(HMApplication.getAppContext(), "safety_enable", 0);
        mEditor.putInt("safety_enable", safetyEnable);
        int delayTime = ProviderUtils.getDBInt(HMApplication.getAppContext(), "send_help_delay_timer_pref", 0);
        mEditor.putString("send_help_delay_timer_pref", Integer.toString(delayTime));
        String SOSSilentCall = ProviderUtils.getDBString(HMApplication.getAppContext(), "send_help_silent_call_pref", "none");
        mEditor.putString("send_help_silent_call_pref", SOSSilentCall);
        Log.i(TAG, "prepareSOSBackup SOS Status:: agreeDialogDoNotShow:" + agreeDialogDoNotShow + "  safetyEnable:" + safetyEnable + "  delayTime:" + delayTime + "  SOSSilentCall:" + SOSSilentCall);
        mEditor.putString("send_help_emergency_contact_number_pref", ProviderUtils.getDBString(HMApplication.getAppContext(), "send_help_emergency_contact_number_pref", "none"));
        String emergencyCallName = ProviderUtils.getDBString(HMApplication.getAppContext(), "send_help_emergency_contact_name_pref", null);
        mEditor.putString("send_help_emergency_contact_name_pref", emergencyCallName);
        Log.i(TAG, "prepareSOSBackup  emergencyCallName:" + emergencyCallName);
        List mContactLists = SOSUtil.getContactInfos(HMApplication.getAppNormalContext());
        Log.i(TAG, "prepareSOSBackup SOS Contact:: " + new Gson().toJson(mContactLists));
        mEditor.putString("pref_sos_contact_infos", new Gson().toJson(mContactLists));
        Log.i(TAG, "prepareSOSBackup isCommited: " + mEditor.commit());
    }

    /**
     * Mirrors the system reply_choice_value (default 0) into this device's preferences so it is
     * saved with them.
     */
    private void backupTextInputMethods() {
        Log.i(TAG, "backing up text input methods...");
        int replyChoiceValue = Settings.System.getInt(HMApplication.getAppContext(), "reply_choice_value", 0);
        PrefUtils.updatePreference(HMApplication.getAppContext(), this.mIBackupRestoreManager.mDeviceId, "reply_choice_value", String.valueOf(replyChoiceValue));
        Log.i(TAG, "backed up text input method = " + replyChoiceValue);
    }

    /**
     * On failure the location, mode and time extras are left off and lastBackupTime stays "". Flag
     * 4 also sends a local broadcast carrying the success flag and an app count, which stays 0 if
     * the restore manager is missing. On success the time is stored under "<connected device
     * type>_backup_time" and as last_backup_time. Example: type "W" at time 1700 writes
     * W_backup_time = "1700".
     */
    public void sendBackupCompleteIntent(int flag, boolean backupFailed) {
        Intent intent = new Intent("com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE");
        String lastBackupTime = "";
        if (!backupFailed) {
            intent.putExtra("EXTRAS_SYSTEM_BACKUP_LOCATION", this.rootofDest);
            intent.putExtra("BACKUP_LOCAL_OR_CLOUD", flag);
            lastBackupTime = String.valueOf(System.currentTimeMillis());
            intent.putExtra("LAST_BACKUP_TIME", lastBackupTime);
        }
        if (flag == 4) {
            int totalAppfilCount = 0;
            if (this.mIBackupRestoreManager != null && this.mIBackupRestoreManager.getRestoreManager() != null) {
                totalAppfilCount = this.mIBackupRestoreManager.getRestoreManager().totalAppFile(6);
            }
            Log.i(TAG, "sendBackupCompleteIntent " + backupFailed + " " + totalAppfilCount);
            Intent SCloudComplete = new Intent("com.samsung.android.hostmanager.SYSTEM_BACKUP_FOR_SCLOUD_COMPLETE");
            SCloudComplete.putExtra("IsSuccess", !backupFailed);
            SCloudComplete.putExtra("appsCount", totalAppfilCount);
            LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(SCloudComplete);
        }
        BroadcastHelper.sendBroadcast(this.mContext, intent);
        Log.i(TAG, "sendBackupCompleteIntent: TIME: " + lastBackupTime + " flag: " + flag + " backupFailed: " + backupFailed);
        if (this.mIBackupRestoreManager != null) {
            if (!backupFailed) {
                createBackupTimePreference(this.mContext, this.mIBackupRestoreManager.getConnectedDeviceType() + "_" + "backup_time", lastBackupTime);
                PrefUtils.updatePreference(this.mContext, this.mIBackupRestoreManager.mDeviceId, "last_backup_time", lastBackupTime);
            }
            Log.i(TAG, "inside mIBackupRestoreManager!=null");
            Intent hmBackupCompleteIntent = new Intent(ACTION_BROADCAST_HM_BACKUP_COMPLETE);
            BroadcastHelper.sendBroadcast(this.mContext, hmBackupCompleteIntent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        }
    }

    /**
     * Clears the task reference before broadcasting the backup action with this device's id.
     */
    private void sendWatchmanagerBackupComplete() {
        Log.i(TAG, "sendWatchmanagerBackupComplete() ACTION_WATCHMANAGER_BACKUP " + this.mIBackupRestoreManager.mDeviceId);
        onBackupComplete();
        Intent watchmanagerIntent = new Intent("android.intent.watchmanager.action.BACKUP");
        watchmanagerIntent.putExtra("deviceId", this.mIBackupRestoreManager.mDeviceId);
        BroadcastHelper.sendBroadcast(this.mContext, watchmanagerIntent);
    }

    /**
     * These listener callbacks are empty here, so the onProgressComplete and onProgressCancel
     * calls made by the task have no effect within this class.
     */
    @Override
    public void onProgressComplete(int flag, ArrayList<String> arrayList) {
    }

    @Override
    public void onProgressError(int flag, int Errcode) {
    }

    @Override
    public void onUpdate(String foler, int curpos) {
    }

    @Override
    public void onProgressRetry(int flag) {
    }

    @Override
    public void onProgressCancel(int flag) {
    }

    /**
     * Drops the task reference so a finished task is no longer held; the null check only affects
     * logging.
     */
    public void onBackupComplete() {
        Log.i(TAG, "onBackupComplete:");
        if (this.mBackUpProgress != null) {
            Log.i(TAG, "onBackupComplete: is not null");
            this.mBackUpProgress = null;
        }
    }

    /**
     * Sets all nine path fields. Both the full copy and prepareBackupDataDirectory need the
     * wallpaper and gallery-list destinations filled in by this method.
     */
    public void initBackupPath() {
        Log.i(TAG, "initBackupPath()");
        this.rootofSrc = BackupRestoreUtils.getInternalPath(this.mContext);
        this.rootofDest = BackupRestoreUtils.getInternalPathForDeviceTypeBackupSubFolder(this.mContext, this.mIBackupRestoreManager);
        this.rootofDest_files = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(this.mContext, this.mIBackupRestoreManager);
        this.rootofDest_databases = BackupRestoreUtils.getInternalPathForDatabaseTypeBackup(this.mContext, this.mIBackupRestoreManager);
        this.rootofDest_historyBG_file = BackupRestoreUtils.getInternalPathForBGListBackup(this.mContext, this.mIBackupRestoreManager);
        this.rootofDest_digital_historyBG = BackupRestoreUtils.getInternalPathForDigitalBGBackup(this.mContext, this.mIBackupRestoreManager);
        this.rootofDest_my_photo_historyBG = BackupRestoreUtils.getInternalPathForMyPhotoBGBackup(this.mContext, this.mIBackupRestoreManager);
        this.rootofDest_u1_historyBG = BackupRestoreUtils.getInternalPathForU1BGBackup(this.mContext, this.mIBackupRestoreManager);
        this.rootofDest_prefs = BackupRestoreUtils.getInternalPathForPrefTypeBackup(this.mContext, this.mIBackupRestoreManager);
    }

    /**
     * Sets only the root, files, databases and prefs paths. The four wallpaper and gallery-list
     * fields keep their earlier values, which are null if never set.
     */
    public void initBackupPathForDeviceSideBackup() {
        Log.i(TAG, "initBackupPathForDeviceSideBackup()");
        this.rootofSrc = BackupRestoreUtils.getInternalPath(this.mContext);
        this.rootofDest = BackupRestoreUtils.getInternalPathForDeviceTypeBackupSubFolder(this.mContext, this.mIBackupRestoreManager);
        this.rootofDest_files = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(this.mContext, this.mIBackupRestoreManager);
        this.rootofDest_databases = BackupRestoreUtils.getInternalPathForDatabaseTypeBackup(this.mContext, this.mIBackupRestoreManager);
        this.rootofDest_prefs = BackupRestoreUtils.getInternalPathForPrefTypeBackup(this.mContext, this.mIBackupRestoreManager);
    }

    /**
     * For each item in clocklist.xml, a clock result XML is created only when the package name is
     * non-empty, the setting file name is not "null", <package>_settings.xml exists,
     * <package>_result.xml does not, and the named settings file passes isBnRAppSetting in clock
     * mode. An item missing PackageName or SettingFileName throws a NullPointerException that the
     * catch below absorbs, which ends the loop for the remaining items.
     */
    private void createClockListResultXML() throws Exception {
        Log.i(TAG, "createClockListResultXML()");
        String internalPathForDeviceType = BackupRestoreUtils.getInternalPathForDeviceType(this.mContext, this.mIBackupRestoreManager);
        File clockSettingsFileList = new File(internalPathForDeviceType + "clocklist.xml");
        if (clockSettingsFileList.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(clockSettingsFileList));
                NodeList nodeList = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getElementsByTagName("item");
                int length = nodeList.getLength();
                Log.i(TAG, "nodeList_count : " + length);
                for (int i = 0; i < length; i++) {
                    Element element = (Element) nodeList.item(i);
                    String packageName = element.getElementsByTagName("PackageName").item(0).getTextContent();
                    String settingFileName = element.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    File settingsFile = new File(internalPathForDeviceType + packageName + "_settings.xml");
                    File resultFile = new File(internalPathForDeviceType + packageName + "_result.xml");
                    // Example: package "p" with "p_settings.xml" present, "p_result.xml" absent,
                    // and a settings file holding a ClockSetting with no MotherPackageName gets a
                    // result created. An existing result file is never regenerated.
                    if (!packageName.isEmpty() && settingFileName != null && !settingFileName.equals("null") && settingsFile.exists() && !resultFile.exists() && isBnRAppSetting(internalPathForDeviceType + settingFileName, true)) {
                        ClockSettingsJSONReceiver.getInstance().createClockResultFromSettingsXml(packageName, this.mIBackupRestoreManager.mDeviceId);
                    } else {
                        Log.e(TAG, "Failed to create clock result XML.");
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
    }

    /**
     * Same scan over wapplist.xml, but isBnRAppSetting runs in app mode and there is no
     * _settings.xml check. Paths are built from the application context rather than mContext. The
     * list argument is only logged.
     */
    private void createWappListResultXML(ArrayList<String> installedClockList) throws Exception {
        File fileWAppList = new File(BackupRestoreUtils.getInternalPathForDeviceType(this.mContext, this.mIBackupRestoreManager) + "wapplist.xml");
        Log.i(TAG, "readWappListXML file = " + fileWAppList);
        if (fileWAppList.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(fileWAppList));
                NodeList nodeList = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getElementsByTagName("item");
                Log.i(TAG, "readWappListXML nodelist size = " + nodeList.getLength());
                int length = nodeList.getLength();
                for (int i = 0; i < length; i++) {
                    Element element = (Element) nodeList.item(i);
                    String packageName = element.getElementsByTagName("PackageName").item(0).getTextContent();
                    String settingFileName = element.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    File resultFile = new File(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext(), this.mIBackupRestoreManager) + packageName + "_result.xml");
                    String deviceId = this.mIBackupRestoreManager.mDeviceId;
                    String settingFilePath = BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext(), this.mIBackupRestoreManager) + settingFileName;
                    // Any one failing check skips the item; the log line does not tell which check
                    // failed.
                    if (packageName.equals("") || settingFileName == null || settingFileName.equals("null") || resultFile.exists() || !isBnRAppSetting(settingFilePath, false)) {
                        Log.i(TAG, "packagename is empty for readWappListXML");
                    } else {
                        ClockSettingsJSONReceiver.getInstance().createResultFromSettingsXml(packageName, deviceId);
                    }
                }
                Log.i(TAG, "readWappListXML() installedClockList size = " + installedClockList.size());
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
    }

    /**
     * Decides whether a settings XML is backed up directly, returning true, or points to another
     * package, returning false. With isClockResultOnly false the first AppSetting element is
     * checked, and with it true the first ClockSetting element. If the element for the chosen mode
     * is absent, the whole document is searched for MotherPackageName instead. A missing file, a
     * parse error, an I/O error or a NullPointerException all return false.
     */
    public boolean isBnRAppSetting(String xmlFilePath, boolean isClockResultOnly) {
        Log.i(TAG, "isBnRAppSetting() - XMLFileName : " + xmlFilePath + " / isFromClocks : " + isClockResultOnly);
        File xmlFile = new File(xmlFilePath);
        if (!xmlFile.exists()) {
            Log.e(TAG, "Settings file does not exist..  XMLFileName = " + xmlFilePath);
            return false;
        }
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(xmlFile));
            // A null system ID only affects resolving relative references inside the document.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream, null);
            NodeList nodeList = document.getElementsByTagName("AppSetting");
            NodeList clockList = document.getElementsByTagName("ClockSetting");
            Log.i(TAG, "appSetting length : " + nodeList.getLength() + ", clockSetting length : " + clockList.getLength());
            // Only the XML method counts as a BnR setting; every LINK method yields false.
            if (nodeList.getLength() > 0 && !isClockResultOnly) {
                Log.i(TAG, "____ Enter AppSetting Tag ___");
                Element element = (Element) nodeList.item(0);
                if (element.getElementsByTagName("MotherPackageName").getLength() > 0) {
                    Log.i(TAG, "____ LINK Method  ___");
                    NodeList activityList = element.getElementsByTagName("MotherActivity");
                    if (element.getElementsByTagName("MotherPackageIntentAction").getLength() > 0) {
                        Log.i(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                    } else if (activityList.getLength() > 0) {
                        Log.i(TAG, "____ LINK Method: MotherActivity Method ___");
                    }
                    return false;
                }
                Log.i(TAG, "____ XML Method  ___");
                return true;
            } else if (clockList.getLength() > 0 && isClockResultOnly) {
                Log.i(TAG, "____ Enter ClockSetting Tag ___");
                Element element2 = (Element) clockList.item(0);
                if (element2.getElementsByTagName("MotherPackageName").getLength() > 0) {
                    Log.i(TAG, "____ LINK Method ___");
                    NodeList activityList = element2.getElementsByTagName("MotherActivity");
                    if (element2.getElementsByTagName("MotherPackageIntentAction").getLength() > 0) {
                        Log.i(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                    } else if (activityList.getLength() > 0) {
                        Log.i(TAG, "____ LINK Method: MotherActivity Method ___");
                    }
                    return false;
                }
                Log.i(TAG, "____ XML Method  ___");
                return true;
            } else {
                Log.i(TAG, "____ Enter Normal Tag - There's no <AppSetting> or <ClockSetting> Tag ___");
                if (document.getElementsByTagName("MotherPackageName").getLength() > 0) {
                    Log.i(TAG, "____ LINK Method ___");
                    NodeList activityList = document.getElementsByTagName("MotherActivity");
                    if (document.getElementsByTagName("MotherPackageIntentAction").getLength() > 0) {
                        Log.i(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                    } else if (activityList.getLength() > 0) {
                        Log.i(TAG, "____ LINK Method: MotherActivity Method ___");
                    }
                    return false;
                }
                Log.i(TAG, "____ XML Method  ___");
                return true;
            }
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            return false;
        } catch (ParserConfigurationException e3) {
            e3.printStackTrace();
            return false;
        } catch (SAXException e4) {
            Log.i(TAG, "Settings file is not valid", e4);
            return false;
        } catch (IOException e5) {
            e5.printStackTrace();
            return false;
        } catch (NullPointerException e6) {
            android.util.Log.wtf(TAG, "Required element(s) is missing in " + xmlFile.getName(), e6);
            return false;
        } finally {
            // The stream is closed on every path, including the early returns inside the try.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    android.util.Log.wtf(TAG, "I/O exception while trying to close XML file", e);
                }
            }
        }
    }
}
