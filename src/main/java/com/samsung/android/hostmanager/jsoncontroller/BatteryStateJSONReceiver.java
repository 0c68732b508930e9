/*
 * Handles JSON messages from a connected wearable about battery, storage, RAM and package size,
 * plus a sync-complete message that triggers sending the phone's own battery state.
 * onDataAvailable matches the message id and hands the payload to one handler. The usage, card,
 * smart manager and package size handlers first fetch the device's status manager. They forward an
 * aidl object to ICHostManager only when getWearableStatus returns non-null. The sp field is
 * reopened on every message; two handlers write snapshots into it, and onWearableDisconnected
 * overwrites the "time" entry with -1.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.BatteryCardBatteryInformation;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageAppInfo;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.AODGearBatteryManager;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatteryStateJSONReceiver extends JSONReceiver2 {
    public static final String TAG = BatteryStateJSONReceiver.class.getSimpleName();
    /**
     * Null until the first message arrives, since only onDataAvailable assigns it; every writer
     * checks for null before editing.
     */
    public SharedPreferences sp;

    /**
     * Typed as the base class, so getInstance casts it back; the cast holds because only
     * getInstance assigns this field, and always with a BatteryStateJSONReceiver.
     */
    private static JSONReceiver2 instance = null;

    /**
     * Lazily creates the single receiver on first call; later calls return the same object, so sp
     * is shared across all messages and the disconnect callback.
     */
    public static BatteryStateJSONReceiver getInstance() {
        if (instance == null) {
            instance = new BatteryStateJSONReceiver();
        }
        return (BatteryStateJSONReceiver) instance;
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        // Registers the six message ids that onDataAvailable handles, each with
        // WorkType.CURRENT_THREAD; an id left out here is not listed in this receiver's map.
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_PACKAGE_SIZE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_CARD_BATTERY_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_STATE_IND.getMsgId(), JSONController.WorkType.CURRENT_THREAD);

        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceID, String msgId, String appId, JSONObject jsonObject) {
        // Reopened before dispatch on every message, so any handler below that writes preferences
        // always has sp set by the time it runs.
        sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                "smart_manager_pref", Context.MODE_PRIVATE);
        // Ids are compared with equals in this order; an id matching no branch is ignored without
        // logging.
        if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_RES.getMsgId())) {
            getWearableBatteryUsageStatus(jsonObject, deviceID);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_CARD_BATTERY_RES.getMsgId())) {
            getBatteryCardUsage(jsonObject, deviceID);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_RES.getMsgId())) {
            getWearableSmartManagerStatus(jsonObject, deviceID);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_STATE_IND.getMsgId())) {
            // The indication payload is passed through unparsed; AODGearBatteryManager reads its
            // fields.
            AODGearBatteryManager.getInstance().sendWearableBatteryState(jsonObject);
        } else if(msgId.equals(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId())){
            // Runs only when AODGearBatteryManager reports the feature as supported; otherwise the
            // sync response is dropped.
            if (AODGearBatteryManager.getInstance().isSupportFeature()) {
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast
                // registers nothing and just returns the last battery intent, which is how the
                // phone's current charge status is read here.
                Intent batteryStatus = HMApplication.getAppContext().registerReceiver(null, ifilter);
                // BATTERY_STATUS_UNKNOWN is used when the intent carries no status.
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                // The phone's status value, such as BATTERY_STATUS_CHARGING, decides inside
                // AODGearBatteryManager what, if anything, is sent to the wearable.
                AODGearBatteryManager.getInstance().checkAndSendBatteryState(HMApplication.getAppContext(), status);
            }
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_PACKAGE_SIZE_RES.getMsgId())) {
            Log.d(TAG,"received MGR_WEARABLE_PACKAGE_SIZE_RES");
            onWearablePackageSizeApp(jsonObject, deviceID);
        }
    }

    private void onWearablePackageSizeApp(JSONObject jsonObject, String deviceID) {
        com.samsung.android.hostmanager.log.Log.i(TAG, "getWearablePackageSizeApp() starts...");

        IStatusManager iSM = null;
        DeviceInfo wearableDeviceInfo = null;
        try {
            // A DeviceNotSupportedException is only printed; iSM stays null, so wearableDeviceInfo
            // stays null and the result is logged but not forwarded.
            iSM = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e1) {
            e1.printStackTrace();
        }
       if (iSM != null) {
           wearableDeviceInfo = iSM.getWearableStatus();
       }

        Log.d(TAG, "getWearablePackageSizeApp():: deviceID = " + deviceID);

        // String.valueOf turns a missing field into the text "null" rather than a null reference,
        // so ICHostManager can receive "null" as a name or size.
        String pkg_name = String.valueOf(JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_PACKAGE_SIZE_RES, jsonObject, "package_name"));
        String pkg_size = String.valueOf(JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_PACKAGE_SIZE_RES, jsonObject, "package_size"));

        Log.d(TAG, "getWearablePackageSizeApp():: packageName = " + pkg_name);
        Log.d(TAG, "getWearablePackageSizeApp():: packageSize = " + pkg_size);

        // The payload is parsed and logged before this check, so only the forwarding depends on
        // the device being known.
        if (wearableDeviceInfo != null) {
            ICHostManager.getInstance().onWearablePackageSizeApp(pkg_name,pkg_size);
        } else {
            Log.d(TAG, "getWearablePackageSizeApp() wearableDeviceInfo is null");
        }
    }

    @Override
    public void onWearableConnected(String deviceID) {

    }

    /**
     * Writes -1 over the "time" entry that getWearableSmartManagerStatus sets to the wall-clock
     * time; nothing happens if no message has arrived yet, because sp is still null.
     */
    @Override
    public void onWearableDisconnected(String deviceID, int reason) {
        Log.d(TAG,"onWearableDisconnected");
        if(sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("time",-1);
            editor.apply();
        }
    }

    private void getWearableBatteryUsageStatus(JSONObject jsonObject, String deviceID) {
        com.samsung.android.hostmanager.log.Log.i(TAG, "getWearableBatteryUsageStatus() starts...");
        WearableBatteryUsageInfo wearableBatteryUsageInfo;

        // The package name is only used in the log lines below.
        String pkg_name = ICHostManager.getInstance().getPackageNameByDeviceID(deviceID);

        IStatusManager iSM = null;
        DeviceInfo wearableDeviceInfo = null;
        try {
            iSM = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e1) {
            e1.printStackTrace();
        }
        if (iSM != null) {
            wearableDeviceInfo = iSM.getWearableStatus();
        }

        Log.d(TAG, "getWearableBatteryUsageStatus():: deviceID = " + deviceID);
        Log.d(TAG, "getWearableBatteryUsageStatus():: packageName = " + pkg_name);


        String batteryLevel = String.valueOf(JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_RES, jsonObject, "batterylevel"));
        String chargingMode = String.valueOf(JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_RES, jsonObject, "chargingmode"));
        // Both fields must be present and numeric: a number 120 or a string "120" each parse to
        // 120 through String.valueOf, while a missing field gives "null" and parseInt throws
        // NumberFormatException.
        int remainingTime = Integer.parseInt(String.valueOf(JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_RES, jsonObject, "remainingtime")));
        int usedTime = Integer.parseInt(String.valueOf(JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_RES, jsonObject,"usedtime")));
        // optional field; -1 when the wearable does not send it
        int remainingTimeOnPsm = -1;
        // Read separately so that its absence keeps -1 instead of reaching parseInt the way the
        // required fields do.
        Object remainingTimeOnPsmObj = JSONUtil.fromJSON(
                JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_RES,
                jsonObject, "remainingtime_ups");
        if (remainingTimeOnPsmObj != null) {
            remainingTimeOnPsm = Integer.parseInt(String
                    .valueOf(remainingTimeOnPsmObj));
        }

        // The "apps" array is required; its length is read before the device check, so a missing
        // array fails here even for an unknown device.
        JSONArray jsonArray = (JSONArray)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_RES, jsonObject,"apps");
        int numOfApp = jsonArray.length();

        Log.d(TAG, "getWearableBatteryUsageStatus():: battery level = " + batteryLevel);
        Log.d(TAG, "getWearableBatteryUsageStatus():: Charging Mode = " + chargingMode);
        Log.d(TAG, "getWearableBatteryUsageStatus():: Remain Time = " + remainingTime);
        Log.d(TAG, "getWearableBatteryUsageStatus():: Usage Time = " + usedTime);
        Log.d(TAG, "getWearableBatteryUsageStatus():: psmRemainTime = " + remainingTimeOnPsm);
        Log.d(TAG, "getWearableBatteryUsageStatus() Num of Apps = " + numOfApp);


        if (wearableDeviceInfo != null) {
            String appName = null;
            String packageName = null;
            String appIcon = null;
            int appRatio = 0;

            ArrayList<WearableBatteryUsageAppInfo> wearableBatteryUsageAppInfos = new ArrayList<WearableBatteryUsageAppInfo>();
            WearableBatteryUsageAppInfo wearableBatteryUsageAppInfo;

            // Each of the four fields is reassigned in either its try or its catch on every pass,
            // so a value from the previous app never carries over into the next entry.
            for( int i=0; i<numOfApp; i++) {
                // If get fails, the empty object is kept, every getString then throws, and the
                // entry is added with null names and icon and a ratio of 0.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj = (JSONObject) jsonArray.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    appName = jsonObj.getString("app_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                    appName = null;
                }

                try {
                    packageName = jsonObj.getString("package_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                    packageName = null;
                }

                try {
                    appIcon = jsonObj.getString("app_icon");
                } catch (JSONException e) {
                    e.printStackTrace();
                    appIcon = null;
                }

                try {
                    appRatio = jsonObj.getInt("ratio");
                } catch (JSONException e) {
                    e.printStackTrace();
                    appRatio = 0;
                }

                wearableBatteryUsageAppInfo = new WearableBatteryUsageAppInfo();
                wearableBatteryUsageAppInfo.appName = appName;
                wearableBatteryUsageAppInfo.packageName = packageName;
                wearableBatteryUsageAppInfo.appIcon = appIcon;
                wearableBatteryUsageAppInfo.appRatio = appRatio;
                wearableBatteryUsageAppInfos.add(wearableBatteryUsageAppInfo);

                Log.d(TAG, "getWearableBatteryUsageStatus():: appName = " + appName);
                Log.d(TAG, "getWearableBatteryUsageStatus():: packageName = " + packageName);
                Log.d(TAG, "getWearableBatteryUsageStatus():: appIcon = " + appIcon);
                Log.d(TAG, "getWearableBatteryUsageStatus():: appRatio = " + appRatio);
            }
            // Stores only battery, charging and remaining time; unlike the smart manager handler
            // it leaves the "time" entry unchanged.
            if(sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("battery", batteryLevel);
                editor.putString("charging", chargingMode);
                editor.putInt("remtime",remainingTime);
                editor.apply();
            } else {
                Log.d(TAG, " mSmartManagerSetupHandler SP is null");
            }

            // numOfApp equals the list size, because every array element yields one entry even
            // when all of its fields are missing.
            wearableBatteryUsageInfo = new WearableBatteryUsageInfo(deviceID, batteryLevel, chargingMode, remainingTime, usedTime,remainingTimeOnPsm, numOfApp, wearableBatteryUsageAppInfos);
            ICHostManager.getInstance().onWearableBatteryUsageInfo(wearableBatteryUsageInfo);
        } else {
            Log.d(TAG, "getWearableBatteryUsageStatus() wearableDeviceInfo is null");
        }
    }

    private void getBatteryCardUsage(JSONObject jsonObject, String deviceID) {
        com.samsung.android.hostmanager.log.Log.i(TAG, "getBatteryCardUsage() starts..");

        String pkg_name = ICHostManager.getInstance().getPackageNameByDeviceID(deviceID);

        IStatusManager iSM = null;
        DeviceInfo wearableDeviceInfo = null;

        try {
            iSM = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (iSM != null) {
            wearableDeviceInfo = iSM.getWearableStatus();
        }

        Log.d(TAG, "getBatteryCardUsage():: deviceID = " + deviceID);
        Log.d(TAG, "getBatteryCardUsage():: packageName = " + pkg_name);

        if (wearableDeviceInfo != null) {

            // Unlike the usage handler, parsing happens only inside the device check.
            // battery_level must come back as a String, and the other two fields must be Integer
            // values to be cast and unboxed into int.
            String battery_level = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_CARD_BATTERY_RES, jsonObject, "battery_level");
            int battery_charge = (Integer) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_CARD_BATTERY_RES,jsonObject, "battery_charge");
            int remaining_time = (Integer)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_CARD_BATTERY_RES, jsonObject, "remaining_time");

            Log.d(TAG, "getBatteryCardUsage():: battery level = " + battery_level);
            Log.d(TAG, "getBatteryCardUsage():: Charging Mode = " + battery_charge);
            Log.d(TAG, "getBatteryCardUsage():: Remain Time = " + remaining_time);

            // The card result is forwarded directly and is not written to the shared preferences.
            BatteryCardBatteryInformation mBatteryCardBatteryInformation = new BatteryCardBatteryInformation(battery_level, battery_charge, remaining_time);
            ICHostManager.getInstance().onBatteryCardBatteryUsageInfo(mBatteryCardBatteryInformation);

        } else {
            Log.d(TAG, "getBatteryCardUsage() wearableDeviceInfo is null");
        }
    }

    private void getWearableSmartManagerStatus(JSONObject jsonObject, String deviceID) {
        com.samsung.android.hostmanager.log.Log.i(TAG, "getWearableSmartManagerStatus() starts...");

        String pkg_name = ICHostManager.getInstance().getPackageNameByDeviceID(deviceID);

        IStatusManager iSM = null;
        DeviceInfo wearableDeviceInfo = null;
        try {
            iSM = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e1) {
            e1.printStackTrace();
        }
        if (iSM != null) {
            wearableDeviceInfo = iSM.getWearableStatus();
        }


        Log.d(TAG, "getWearableSmartManagerStatus():: deviceID = " + deviceID);
        Log.d(TAG, "getWearableSmartManagerStatus():: packageName = " + pkg_name);

        if (wearableDeviceInfo != null) {
            String batteryLevel = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_RES, jsonObject, "battery_level");
            int batCharge = 0;
            // Optional field defaulting to 0; going through String.valueOf accepts either a number
            // or a numeric string, so 1 and "1" both give 1.
            Object batChargeObj = JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_RES, jsonObject, "battery_charge");
            if(batChargeObj != null) {
               batCharge = Integer.parseInt(String.valueOf(batChargeObj));
            }
            // Unlike battery_charge, these integer fields are cast directly, so each must be
            // present as an Integer.
            int remainTime = (Integer)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_RES, jsonObject, "remaining_time");
            String storageTotal = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_RES, jsonObject, "storage_total");
            String storageUsed = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_RES, jsonObject, "storage_used");
            String storageRemain = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_RES, jsonObject, "storage_remain");
            int ramTotal = (Integer)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_RES, jsonObject, "ram_total");
            int ramUsed = (Integer)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_RES, jsonObject, "ram_used");
            int ramRemain = (Integer)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_RES, jsonObject, "ram_remain");

            Log.d(TAG, "getWearableSmartManagerStatus():: Battery Level = " + batteryLevel);
            Log.d(TAG, "getWearableSmartManagerStatus():: Battery Charge = " + batCharge);
            Log.d(TAG, "getWearableSmartManagerStatus():: Remain Time = " + remainTime);
            Log.d(TAG, "getWearableSmartManagerStatus():: Storage Total = " + storageTotal);
            Log.d(TAG, "getWearableSmartManagerStatus():: Storage Used = " + storageUsed);
            Log.d(TAG, "getWearableSmartManagerStatus():: Storage Remain = " + storageRemain);
            Log.d(TAG, "getWearableSmartManagerStatus():: Ram Total = " + ramTotal);
            Log.d(TAG, "getWearableSmartManagerStatus():: Ram Used = " + ramUsed);
            Log.d(TAG, "getWearableSmartManagerStatus():: Ram Remain = " + ramRemain);
            if(sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("battery", batteryLevel);
                // The charge is stored as text, for example 1 becomes "1", while remtime and the
                // RAM values are stored as ints.
                editor.putString("charging",Integer.toString(batCharge));
                editor.putInt("remtime",remainTime);
                editor.putString("storageused",storageUsed);
                editor.putString("storagetotal",storageTotal);
                editor.putString("storagefree",storageRemain);
                editor.putInt("ramtotal",ramTotal);
                editor.putInt("ramused",ramUsed);
                editor.putInt("ramfree",ramRemain);
                // Stamps when this snapshot was saved; onWearableDisconnected later replaces it
                // with -1.
                long currentTime = System.currentTimeMillis();
                editor.putLong("time",currentTime);
                editor.apply();
            } else {
                Log.d(TAG, " mSmartManagerSetupHandler SP is null");
            }
            // Built with the same values that were just stored, including batCharge as 0 when the
            // field was absent.
            WearableSmartManagerInfo mWearableSmartManagerInfo = new WearableSmartManagerInfo(deviceID, batteryLevel, batCharge, remainTime, storageTotal, storageUsed,
                                                                                                    storageRemain, ramTotal, ramUsed, ramRemain);
            ICHostManager.getInstance().onWearableSmartManagerInfo(mWearableSmartManagerInfo);
        } else {
            Log.d(TAG, "getWearableSmartManagerStatus() wearableDeviceInfo is null");
        }
    }

}
