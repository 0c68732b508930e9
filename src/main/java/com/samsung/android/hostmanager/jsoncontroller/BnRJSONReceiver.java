/*
 * Receives backup, restore and delete JSON messages from a connected wearable and passes them to
 * the SCloud through-gear manager, either wrapped in a Message bundle or as a raw string.
 * initMessageMap registers each message id with the thread it should run on. onDataAvailable then
 * dispatches by id. The ready-for-restore response takes a separate path: it migrates any backup
 * left in the old folder and rewrites the per-device last-backup and last-restore preferences. A
 * single shared receiver object comes from getInstance.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.br.scloud.SCloudBNRManager;
import com.samsung.android.hostmanager.br.scloud.SCloudBNRManagerThroughGear;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BnRJSONReceiver extends JSONReceiver2 {
    static private final String TAG = BnRJSONReceiver.class.getSimpleName();
    // BackUp Messages from Gear
    public static final String MGR_GENERAL_BNR_BACKUP_GET_ITEMS = "bnr_backup_get_items";
    public static final String MGR_GENERAL_BNR_BACKUP_START = "bnr_backup_start";
    public static final String MGR_GENERAL_BNR_BACKUP_CANCEL = "bnr_backup_cancel";
    public static final String MGR_GENERAL_BNR_AUTO_BACKUP_STATUS = "bnr_auto_backup_status";
    public static final String MGR_GENERAL_BNR_AUTO_BACKUP_SET_OFF = "bnr_auto_backup_set_off";
    public static final String MGR_GENERAL_BNR_AUTO_BACKUP_SET_ON = "bnr_auto_backup_set_on";
    public static final String MGR_GENERAL_BNR_BACKUP_PAUSE = "bnr_backup_pause";
    public static final String MGR_GENERAL_BNR_BACKUP_RESUME = "bnr_backup_resume";
    public static final String MGR_GENERAL_BNR_BACKUP_GET_SIZE = "bnr_backup_get_size";
    public static final String MGR_GENERAL_BNR_AUTO_BACKUP_READY = "bnr_auto_backup_ready";
    public static final String MGR_GENERAL_BNR_AUTO_BACKUP_START = "bnr_auto_backup_start";
    public static final String MGR_GENERAL_BNR_AUTO_BACKUP_CANCEL_FROM_GM = "bnr_auto_backup_cancel_from_gm";


    // Restore Messages from Gear
    public static final String MGR_GENERAL_BNR_RESTORE_GET_DEVICES_LIST_INFO = "bnr_restore_get_devices_list_info";
    public static final String MGR_GENERAL_BNR_RESTORE_START = "bnr_restore_start";
    public static final String MGR_GENERAL_BNR_RESTORE_CANCEL = "bnr_restore_cancel";
    public static final String MGR_GENERAL_BNR_DELETE_DEVICE = "bnr_delete_device";
    public static final String MGR_GENERAL_BNR_DELETE_CANCEL = "bnr_delete_cancel";
    public static final String MGR_GENERAL_BNR_RESTORE_PAUSE = "bnr_restore_pause";
    public static final String MGR_GENERAL_BNR_RESTORE_RESUME = "bnr_restore_resume";

    // BackUp Messages from Gear to GM
    public static final String MGR_GENERAL_BNR_BACKUP_PROGRESS = "bnr_backup_progress";
    public static final String MGR_GENERAL_BNR_AUTO_BACKUP_CANCEL_FROM_GEAR = "bnr_auto_backup_cancel_from_gear";
    // Restore Messages from Gear to GM
    public static final String MGR_GENERAL_BNR_RESTORE_PROGRESS = "bnr_restore_progress";
    public static final String MGR_GENERAL_BNR_DELETE_PROGRESS = "bnr_delete_progress";


    /**
     * Holds the single receiver. It is declared as the base type, and getInstance casts it back;
     * the cast holds because getInstance is the only place that assigns it.
     */
    private static volatile JSONReceiver2 instance = null;

    /**
     * Builds the receiver on the first call and returns that same object on every later call.
     */
    public static BnRJSONReceiver getInstance() {
        if (instance == null) {
            instance = new BnRJSONReceiver();
        }
        return (BnRJSONReceiver) instance;
    }

    /**
     * Private, so every instance comes from getInstance.
     */
    private BnRJSONReceiver() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onWearableConnected(String id) {
    }

    @Override
    public void onWearableDisconnected(String id, int flag) {
        // Each manager singleton is checked for null before use. The through-gear manager is told
        // to handle the lost link for its restore. The SCloud manager is stopped with code 1 and
        // the reason text.
        if (SCloudBNRManagerThroughGear.getInstance() != null) {
            SCloudBNRManagerThroughGear.getInstance().handleGearDisconnectionForRestore();
        }
        if (SCloudBNRManager.getInstance() != null) {
            SCloudBNRManager.getInstance().stopSCloudBNRManagerOperations(1, "Gear Disconnected");
        }
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        // The ready-for-restore response is handled on the calling thread, unlike every BnR id
        // below.
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);

        mMessageMap.put(MGR_GENERAL_BNR_BACKUP_GET_ITEMS, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_BACKUP_START, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_BACKUP_CANCEL, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_AUTO_BACKUP_STATUS, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_AUTO_BACKUP_SET_OFF, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_AUTO_BACKUP_SET_ON, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_BACKUP_PAUSE, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_BACKUP_RESUME, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_BACKUP_GET_SIZE, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_AUTO_BACKUP_READY, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_AUTO_BACKUP_START, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_AUTO_BACKUP_CANCEL_FROM_GM, JSONController.WorkType.SUB_THREAD);

        mMessageMap.put(MGR_GENERAL_BNR_RESTORE_GET_DEVICES_LIST_INFO, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_RESTORE_START, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_RESTORE_CANCEL, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_DELETE_DEVICE, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_DELETE_CANCEL, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_RESTORE_PAUSE, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_RESTORE_RESUME, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_BACKUP_PROGRESS, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_AUTO_BACKUP_CANCEL_FROM_GEAR, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_RESTORE_PROGRESS, JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(MGR_GENERAL_BNR_DELETE_PROGRESS, JSONController.WorkType.SUB_THREAD);

        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String id, String msgId, String data, JSONObject jobj) {
        Log.d(TAG, "onDataAvailable() starts... msgId : " + msgId);
        if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_WEARABLE_READY_FOR_RESTORE_RES");
            handleReadyForRestore(id);
        } else {
            JSONArray json_array_data = null;

            // If the key is absent, or its value is not an array (the JSONException is caught),
            // json_array_data stays null. The message is then dropped, with only the start and end
            // logs. Example: {"json_array_data":[{"k":1}]} yields the string [{"k":1}].
            if (jobj.has("json_array_data")) {
                try {
                    json_array_data = jobj.getJSONArray("json_array_data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (json_array_data != null) {
                String json_array_string_data = json_array_data.toString();
                Bundle data1 = new Bundle();

                // Backup request ids put the array string under "backup_items" in a Message with
                // what 8002, taken from HMSetupHandler's pool. That Message is passed straight to
                // HostMGRResponse rather than sent through the handler.
                if (MGR_GENERAL_BNR_BACKUP_GET_ITEMS.equals(msgId)
                        || MGR_GENERAL_BNR_BACKUP_START.equals(msgId)
                        || MGR_GENERAL_BNR_BACKUP_CANCEL.equals(msgId)
                        || MGR_GENERAL_BNR_AUTO_BACKUP_STATUS.equals(msgId)
                        || MGR_GENERAL_BNR_AUTO_BACKUP_SET_OFF.equals(msgId)
                        || MGR_GENERAL_BNR_AUTO_BACKUP_SET_ON.equals(msgId)
                        || MGR_GENERAL_BNR_BACKUP_PAUSE.equals(msgId)
                        || MGR_GENERAL_BNR_BACKUP_RESUME.equals(msgId)
                        || MGR_GENERAL_BNR_BACKUP_GET_SIZE.equals(msgId)) {
                    com.samsung.android.hostmanager.log.Log.d(TAG, "backup msgid");
                    data1.putString("backup_items", "" + json_array_string_data);

                    Message message = HMSetupHandler.getInstance().obtainMessage(8002);
                    message.setData(data1);
                    SCloudBNRManagerThroughGear.getInstance().HostMGRResponse(message);
                } else if (MGR_GENERAL_BNR_AUTO_BACKUP_READY.equals(msgId)
                        || MGR_GENERAL_BNR_AUTO_BACKUP_START.equals(msgId)
                        || MGR_GENERAL_BNR_AUTO_BACKUP_CANCEL_FROM_GM.equals(msgId)) {
                    com.samsung.android.hostmanager.log.Log.d(TAG, "autobackup msgid");
                    SCloudBNRManagerThroughGear.getInstance().dataFromGear(json_array_string_data);
                } else if (MGR_GENERAL_BNR_RESTORE_GET_DEVICES_LIST_INFO.equals(msgId)
                        || MGR_GENERAL_BNR_RESTORE_START.equals(msgId)
                        || MGR_GENERAL_BNR_RESTORE_CANCEL.equals(msgId)
                        || MGR_GENERAL_BNR_DELETE_DEVICE.equals(msgId)
                        || MGR_GENERAL_BNR_DELETE_CANCEL.equals(msgId)
                        || MGR_GENERAL_BNR_RESTORE_PAUSE.equals(msgId)
                        || MGR_GENERAL_BNR_RESTORE_RESUME.equals(msgId)) {

                    com.samsung.android.hostmanager.log.Log.d(TAG, "restore msgid");
                    data1.putString("restore_items", "" + json_array_string_data);
                    HMSetupHandler.getInstance().obtainMessage(8004).setData(data1);
                    Message message = HMSetupHandler.getInstance().obtainMessage(8004);
                    message.setData(data1);
                    SCloudBNRManagerThroughGear.getInstance().HostMGRResponse(message);
                } else if (MGR_GENERAL_BNR_BACKUP_PROGRESS.equals(msgId)) {
                    data1.putString("backup_items", "" + json_array_string_data);
                    Message message = HMSetupHandler.getInstance().obtainMessage(8002);
                    message.setData(data1);
                    SCloudBNRManagerThroughGear.getInstance().HostMGRResponse(message);
                } else if (MGR_GENERAL_BNR_AUTO_BACKUP_CANCEL_FROM_GEAR.equals(msgId)) {
                    SCloudBNRManagerThroughGear.getInstance().dataFromGear(json_array_string_data);
                } else if (MGR_GENERAL_BNR_RESTORE_PROGRESS.equals(msgId)
                        || MGR_GENERAL_BNR_DELETE_PROGRESS.equals(msgId)) {

                    data1.putString("restore_items", "" + json_array_string_data);
                    HMSetupHandler.getInstance().obtainMessage(8004).setData(data1);
                    Message message = HMSetupHandler.getInstance().obtainMessage(8004);
                    message.setData(data1);
                    SCloudBNRManagerThroughGear.getInstance().HostMGRResponse(message);
                }
            }
        }
        Log.d(TAG, "onDataAvailable() end... msgId : " + msgId);
    }

    /**
     * For the device id, sets the manager's model number from its status type. It then moves a
     * backup found in the old folder into the per-device-type folder, and writes the
     * last_backup_time, backup_was_done and last_restore_time preferences.
     */
    private void handleReadyForRestore(String deviceid) {
        IBackupRestoreManager b_Mgr = null;
        try {
            // An unsupported device leaves b_Mgr null. The method still runs its folder and
            // preference steps, skipping only the calls that need the manager.
            b_Mgr = ManagerUtils.getBackupRestoreManager(deviceid);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        if (b_Mgr != null) {
            String type = StatusUtils.getDeviceType(deviceid);
            b_Mgr.setDeviceModelNumber(type);
        } else {
            Log.e(TAG, "getBackupRestoreManager() is null");
        }

        // Moves a backup left in the old Gear2 folder to the new location
        long lastAutoBackupTime = -1;
        File backupOldFolder = new File(BackupRestoreUtils.getIntCardPathForLocalBR_OldPath(HMApplication.getAppContext()));

        Log.i(TAG, " backupOldFolder:" + backupOldFolder.getAbsolutePath());
        // Migration runs only when the old folder is a directory and the manager reports a backup
        // as available. A null manager leaves isBackupAvailable false, so nothing is moved.
        if (backupOldFolder.isDirectory() && backupOldFolder.exists()) {
            Log.i(TAG, " backup Gear2 Folder Exist && Dir");
            boolean isBackupAvailable = false;
            if (b_Mgr != null) {
                isBackupAvailable = b_Mgr.isBackupAvailable();
            }
            if (isBackupAvailable) {
                Log.i(TAG, " isBackupAvailable: TRUE ");
                // Read before the copy and delete below, which change or remove the old folder.
                // File.lastModified returns 0 when the time cannot be read.
                lastAutoBackupTime = backupOldFolder.lastModified();
                Log.i(TAG, " taken the lastAutoBackupTime:: " + lastAutoBackupTime);
                File backupgear2Folder = new File(BackupRestoreUtils.getInternalPath_OldPath(HMApplication.getAppContext()));
                File renameToGear2Folder = new File(BackupRestoreUtils.getInternalPath_UpdatedPath(HMApplication.getAppContext(), b_Mgr));
                // The rename result is only logged. The steps that follow run whether or not it
                // succeeded.
                if (backupgear2Folder.renameTo(renameToGear2Folder)) {
                    Log.i(TAG, " backupgear2Folder.renameTo(renameToGear2Folder): TRUE ");
                } else {
                    Log.i(TAG, " backupgear2Folder.renameTo(renameToGear2Folder): FALSE ");
                }

                // mkdir creates a single directory and its result is only logged. A failure here
                // does not stop the copy from being attempted.
                File backupNew = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackupNew(HMApplication.getAppContext()));
                if (!backupNew.exists()) {
                    boolean res = backupNew.mkdir();
                    Log.d(TAG, BackupRestoreUtils.getInternalPathForDeviceTypeBackupNew(HMApplication.getAppContext()) + "BackupNew resMkDir = " + res);
                }
                File backupSubFolder = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackupSubFolder(HMApplication.getAppContext(), b_Mgr));
                if (!backupSubFolder.exists()) {
                    boolean res = backupSubFolder.mkdir();
                    Log.d(TAG, BackupRestoreUtils.getInternalPathForDeviceTypeBackupSubFolder(HMApplication.getAppContext(), b_Mgr) + "BackupSubFolderresMkDir = " + res);
                }

                // The delete sits after the copy in the same try, so it runs only if copyDirectory
                // returned without throwing. Any exception from either call is printed and
                // ignored.
                try {
                    File from = new File(BackupRestoreUtils.getIntCardPathForLocalBR_OldPath(HMApplication.getAppContext()));
                    File to = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackupSubFolder(HMApplication.getAppContext(), b_Mgr));
                    BackupRestoreUtils.copyDirectory(from, to);
                    BackupRestoreUtils.recursiveDelete(from, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // b_Mgr cannot be null here, because isBackupAvailable is true only when a manager
                // was found.
                b_Mgr.readBackupTimePref();
            }
        }

        // Stays null when there is no manager. getBackupTime returns an empty string when nothing
        // is stored.
        String b_time = null;
        if (b_Mgr != null) {
            b_time = getBackupTime(b_Mgr);
        }

        // Backup time comes first from the migrated folder, then from the stored backup time, and
        // finally from the backup folder's timestamp. Example: a migration whose lastModified is 0
        // writes no last_backup_time but still sets backup_was_done to true.
        if (lastAutoBackupTime != -1) {
            Log.i(TAG, " There is LastBackupTime available ");
            if (lastAutoBackupTime > 0) {
                PrefUtils.updatePreference(HMApplication.getAppContext(), deviceid, "last_backup_time", "" + lastAutoBackupTime);
            }
            PrefUtils.updatePreference(HMApplication.getAppContext(), deviceid, "backup_was_done", "true");
        } else if (b_time != null && b_time.length() > 0) {
            Log.d(TAG, "entered b_time != null & b_time.length() > 0");
            PrefUtils.updatePreference(HMApplication.getAppContext(), deviceid, "last_backup_time", b_time);
            PrefUtils.updatePreference(HMApplication.getAppContext(), deviceid, "backup_was_done", "true");
        } else {
            Log.d(TAG, "else part of b_time != null & b_time.length() > 0");
            // With no time known, last_backup_time is removed from this encrypted preference file
            // (mode 0, private). apply writes the change asynchronously.
            SharedPreferences BnRPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", 0);
            SharedPreferences.Editor editor = BnRPref.edit();
            editor.remove("last_backup_time");
            editor.apply();

            // The per-device backup folder serves as evidence of a backup. If it is missing,
            // backup_was_done is set to false. If it exists, its modification time becomes the
            // backup time.
            File backupFolder = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackupSubFolder(HMApplication.getAppContext(), b_Mgr));
            if (!backupFolder.exists()) {
                Log.d(TAG, "Destination dosent exists");
                PrefUtils.updatePreference(HMApplication.getAppContext(), deviceid, "backup_was_done", "false");
            } else {
                long last_b_date = backupFolder.lastModified();
                Log.d(TAG, "last modified date for the backup folder is :: " + last_b_date);
                // A 0 timestamp, meaning the time was unreadable, is not written, but the backup
                // is still recorded as done.
                if (last_b_date > 0) {
                    PrefUtils.updatePreference(HMApplication.getAppContext(), deviceid, "last_backup_time", "" + last_b_date);
                }
                PrefUtils.updatePreference(HMApplication.getAppContext(), deviceid, "backup_was_done", "true");
            }
        }
        String r_time = null;
        if (b_Mgr != null) {
            r_time = getRestoreTime(b_Mgr);
        }

        // A non-empty restore time is copied into the per-device preferences. Otherwise the key is
        // removed from the shared BnR preference file.
        if (r_time != null && r_time.length() > 0) {
            PrefUtils.updatePreference(HMApplication.getAppContext(), deviceid, "last_restore_time", r_time);
        } else {

            SharedPreferences BnRPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", 0);
            SharedPreferences.Editor editor = BnRPref.edit();
            editor.remove("last_restore_time");
            editor.apply();
        }
    }

    /**
     * Reads the key formed from the connected device type plus "_backup_time" in the
     * "bnr_backuprestorebackup_time" preference file. Example: type T gives the key T_backup_time.
     * A missing key yields an empty string, never null.
     */
    private String getBackupTime(IBackupRestoreManager backupRestoreManager) {
        String b_time = "";
        String key = backupRestoreManager.getConnectedDeviceType() + "_backup_time";
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                "bnr_backuprestorebackup_time", 0);
        b_time = prefs.getString(key, "");
        Log.d(TAG, "getBackupTime=" + key + " value=" + b_time);
        return b_time;
    }

    /**
     * Works the same way as getBackupTime, using the "_restore_time" suffix and the separate
     * "backuprestoreRestore_time" file. A missing key returns an empty string.
     */
    private String getRestoreTime(IBackupRestoreManager backupRestoreManager) {
        String r_time = "";
        String key = backupRestoreManager.getConnectedDeviceType() + "_restore_time";

        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                "backuprestoreRestore_time", 0);
        r_time = prefs.getString(key, "");
        Log.d(TAG, "getRestoreTime=" + key + " value=" + r_time);
        return r_time;
    }

}
