/*
 * Static helpers used around message handling. They keep two boolean flags in a private
 * SharedPreferences file, run a fixed sequence of SetupManager refresh steps, delete a device's
 * result and sampler files, and create or update the device's row in the registry database. They
 * also write named file payloads through a SetupManager and inject an initial-done message back
 * into JSONController. The class keeps no state of its own; the preference and file helpers work
 * under the context returned by FileEncryptionUtils for the application context.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Base64;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class JSONControllerUtils {

    private static final String TAG = JSONControllerUtils.class.getSimpleName();
    /**
     * Both keys live in the bnr_hm_shared_preference file and read as false until first written.
     */
    public static final String PREF_NEED_TO_GET_APP_INFO = "need_to_get_app_info";
    public static final String PREF_IS_SENDED_READY_FOR_RESTORE_REQ = "is_sended_ready_for_restore_req";

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
     * following read in this process already sees the new value.
     */
    public static void writePrefNeedToGetAppInfo(boolean bNeed) {
        Context mContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences prefs = mContext.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_NEED_TO_GET_APP_INFO, bNeed);
        editor.apply();
    }

    public static boolean readPrefNeedToGetAppInfo() {
        Context mContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences prefs = mContext.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_NEED_TO_GET_APP_INFO, false);
    }

    public static void writePrefIsSendedReadyForRestoreReq(boolean bNeed) {
        Context mContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences prefs = mContext.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_IS_SENDED_READY_FOR_RESTORE_REQ, bNeed);
        editor.apply();
    }

    public static boolean readPrefIsSendedReadyForRestoreReq() {
        Context mContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences prefs = mContext.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_IS_SENDED_READY_FOR_RESTORE_REQ, false);
    }

    /** Refresh Setup Manager Data */
    public static void refreshSetupManagerAllData(boolean isInitial, String deviceId) {
        Log.d(TAG, "refreshSetupManagerInfo() ");
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        if (setupMgr == null) {
            Log.d(TAG, "refreshSetupManagerInfo()::setupmgr is null. ");
            return;
        }
        // An initial refresh runs steps 1 through 5; a later refresh runs 6 first, then 2 through
        // 5, skipping 1. Both end with 8, 9 and 10, so this method never requests 7.
        if (isInitial) {
            for (int i = 1; i <= 5; i++) {
                setupMgr.manageSetupInfo(i);
            }
        } else {
            setupMgr.manageSetupInfo(6);
            for (int i = 2; i <= 5; i++) {
                setupMgr.manageSetupInfo(i);
            }
        }
        setupMgr.manageSetupInfo(8);
        setupMgr.manageSetupInfo(9);
        setupMgr.manageSetupInfo(10);
    }

    /**
     * Deletes every file in the folder filesDir/<address path><device type> whose name ends in
     * _result.xml, _result_user_sampler.xml or _sampler.png, except settings_result.xml. Example:
     * a_result.xml and b_sampler.png are removed, while settings_result.xml and a.xml stay. A
     * missing folder or failed listing does nothing, and a failed delete is skipped without a log.
     */
    public static void clearAppClockResultData(String deviceId){
        Log.d(TAG, "clearAppClockResultData() ");
        String devType = StatusUtils.getDeviceType(deviceId);
        File dir = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + devType);
        int i = -1;
        if(dir.exists() && dir.isDirectory()){
            File list[] = dir.listFiles();
            if (list == null) {
                return;
            }
            for(File file : list){
                // i counts every listed entry, skipped ones included, and appears only in the log
                // text.
                i++;
                if (file != null && file.getName().equals("settings_result.xml")) {
                    continue;
                }
                if (file != null && (file.getName().endsWith ("_result.xml") || file.getName().endsWith ("_result_user_sampler.xml") || file.getName().endsWith ("_sampler.png"))) {
                    if (file.delete()) {
                        Log.d(TAG, "clearAppClockResultData() removing package result file to reset app setting!!  file["+i+"] = " + file.getPath() + ", " + file.getName());
                        FileDeleteLog.d(TAG, "clearAppClockResultData() removing package result file to reset app setting!! " + file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /** Register Device DB */
    public static void setDBData(Context ctx, String deviceid, String data) {

        // 1 when the wearable reports the auto connection feature, else 0; it is stored with the
        // registry row.
        int autoSwitchFeature = 0;
        boolean isPlus = StatusUtils.isSupportFeatureWearable(deviceid, "support.connection.autoconnection");
        if (isPlus) {
            autoSwitchFeature = 1;
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::setDBData()::autoSwitchFeature = " + autoSwitchFeature);
        String conncectedBTAliasName;
        String originalBTName;
        RegistryDbManagerWithProvider dbMgr = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> dbDeviceList = dbMgr.queryDevicebyDeviceIdRegistryData(deviceid, ctx);

        originalBTName = CommonUtils.getOriginalBTName(deviceid);
        conncectedBTAliasName = CommonUtils.getConncectedBTAliasName(deviceid);
        // With no row for this device ID a new one is inserted with the live connection state;
        // otherwise the first matching row is updated.
        if (dbDeviceList.size() == 0) {
            com.samsung.android.hostmanager.log.Log.d(TAG, "device [" + deviceid + "] does not exist in DB, lets add");
            // 2: connected, 1: not connected, 0: state unavailable
            int connectionStatus = 1;
            try {
                if (IUHostManager.getInstance().isConnected(deviceid)) {
                    connectionStatus = 2;
                }
            } catch (RemoteException re) {
                re.printStackTrace();
                connectionStatus = 0;
            }

            com.samsung.android.hostmanager.log.Log.d(TAG, "CM::device = " + deviceid + ", connectedState = " + connectionStatus + ", autoSwitch  = " + (autoSwitchFeature == 1));
			DeviceRegistryData devData = new DeviceRegistryData(ctx.getPackageName(), conncectedBTAliasName, originalBTName, deviceid, 1,
                    connectionStatus, data, autoSwitchFeature);
            // A null result from the first insert triggers one retry with the constructor that
            // also takes the string "false", and the retry's result is not checked. The connection
            // type is set to BT whether or not either insert succeeded.
            if (dbMgr.addDeviceRegistryData(devData, ctx) == null) {
                com.samsung.android.hostmanager.log.Log.d(TAG, "CM::device is not added...");
                dbMgr.addDeviceRegistryData(new DeviceRegistryData(ctx.getPackageName(), conncectedBTAliasName, originalBTName, deviceid, 1,
                        connectionStatus, "false", data, autoSwitchFeature ), ctx);
            }
            new RegistryDbManagerWithProvider().updateDeviceConnectionType(deviceid, "BT", ctx);
        } else {
            // Falls back to the alias stored in the first row when the current alias is
            // unavailable.
            if (conncectedBTAliasName == null) {
                conncectedBTAliasName = dbDeviceList.get(0).deviceName;
            }
            String dbName = dbDeviceList.get(0).deviceFixedName;
            com.samsung.android.hostmanager.log.Log.d(TAG, "device [" + deviceid + "] already in DB, dbName : " + dbName + "origBTName :" + originalBTName);
            // Writes state 2 without asking whether the device is connected, unlike the insert
            // path, which queries the live state.
            dbMgr.updateDeviceConnectionState(deviceid, conncectedBTAliasName, originalBTName, 2, data, autoSwitchFeature, ctx);
        }

    }

    /**
     * Pairs name[i] with data[i] by index, so data must be at least as long as name. Entries with
     * a null name, or the literal text "null" as data, are skipped. With isBinary the text is
     * Base64-decoded first; example: data "QUJD" writes the three bytes ABC. Malformed Base64
     * throws IllegalArgumentException out of this method, so later entries are not written.
     */
    public static void writeFileData(SetupManager setmgr, String[] name, String[] data, boolean isBinary) {
        if (name == null || data == null)
            return;
        Log.d(TAG, "name.length : " + name.length + ", data.length : " + data.length);
        if (name.length > 0 && data.length > 0) {
            for (int i = 0; i < name.length; i++) {
                if (name[i] != null) {
                    Log.d(TAG, "name["+i+"] : " + name[i]);
                    if (data[i].equals("null")) {
                        continue;
                    }
                    if (isBinary) {
                        try {
                            byte[] buffer2 = Base64.decode(data[i], Base64.DEFAULT);
                            setmgr.writeFileToDeviceDataFolder(name[i], buffer2);
                        } catch(IllegalArgumentException illegal) {
                            throw illegal;
                        }
                    } else {
                        setmgr.writeFileToDeviceDataFolder(name[i], data[i]);
                    }
                }
            }
        }
    }

    /**
     * The message goes through callMessageInternally, so it reaches its receivers on a later
     * main-looper pass, or nowhere while the controller has no Handler.
     */
    public static void callInitialDoneInternally(String deviceId) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::callInitialDoneInternally()::deviceID = " + deviceId);
        JSONObject jsobj = JSONUtil.toJSON(com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage.MSG_INITIAL_DONE, deviceId);
        JSONController.getInstance().callMessageInternally(deviceId, jsobj.toString());
    }
}
