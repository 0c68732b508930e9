package com.samsung.android.hostmanager.service;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.connection.IWConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.iface.ScmWearableDevice;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.ClockSettingsJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SendLogConnectionSetting;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.NotificationPackageReceiver;
import com.samsung.android.hostmanager.service.samsungaccount.RemoteConnSettingManager;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountDataDeliverer;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.REQUEST_MODE;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.SERVICE_ID;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

/**
 * Service facade that routes requests from the app side to the device-facing controllers for
 * watch-face settings, account tokens, remote connection settings, backup/restore and EULA. It
 * also answers connection-state queries through the wearable connection manager.
 */
public class HostManager extends Service {
    private static final String TAG = HostManager.class.getSimpleName();
    private IWConnectionManager mWearableConnectionManager;
    private Context mContext;

    public void sendSettingResultJSONDataFromAppForInstall(String deviceID, int msgID, String clockType, String wmarketUrl, String clockNameKor, String clockNameEng) {
        Log.d(TAG, "(HM)HostManager.java::sendSettingResultJSONDataFromAppForInstall() deviceID = " + deviceID + " messageID = " + msgID + " clockType = " + clockType + " packageName = " + wmarketUrl + " label = " + clockNameKor + " fileName = " + clockNameEng);
        // A null device ID shows a toast and sends nothing.
        if (deviceID == null) {
            Log.d(TAG, "(HM)HostManager.java::sendSettingResultJSONDataFromAppForInstall() DeviceId is null!!!!!");
            CommonUtils.showToast("sendSettingResultJSONDataFromAppForInstall deviceID is null!!");
            return;
        }
        // Only message ID 1303 is forwarded as an install result. Any other ID is silently
        // ignored.
        switch (msgID) {
            case 1303:
                Log.d(TAG, "sendSettingResultJSONDataFromAppForInstall()::JSON_MESSAGE_WATCHFACE_SEND_SETTING_RESULT_DATA_FOR_INSTALL_FROM_APPSIDE");
                ClockSettingsJSONReceiver.getInstance().sendSettingResultXML_Install(clockType, wmarketUrl, clockNameKor, clockNameEng, deviceID);
                return;
            default:
                return;
        }
    }

    public void sendSettingResultJSONDataFromAppForModify(String deviceID, int msgID, String clockType, String type, String clockNameKor, String clockNameEng) {
        Log.d(TAG, "(HM)HostManager.java::sendSettingResultJSONDataFromAppForModify() deviceID = " + deviceID + " messageID = " + msgID + " clockType = " + clockType + " packageName = " + type + " label = " + clockNameKor + " fileName = " + clockNameEng);
        // A null device ID shows a toast and sends nothing.
        if (deviceID == null) {
            Log.d(TAG, "(HM)HostManager.java::sendSettingResultJSONDataFromAppForModify() DeviceId is null!!!!!");
            CommonUtils.showToast("sendSettingResultJSONDataFromAppForModify deviceID is null!!");
            return;
        }
        // Only message ID 1304 is forwarded as a modify result. Any other ID is silently ignored.
        switch (msgID) {
            case 1304:
                Log.d(TAG, "sendSettingResultJSONDataFromAppForModify()::JSON_MESSAGE_WATCHFACE_SEND_SETTING_RESULT_DATA_FOR_MODIFY_FROM_APPSIDE");
                ClockSettingsJSONReceiver.getInstance().sendSettingResultXML_Modify(clockType, type, clockNameKor, clockNameEng, deviceID);
                return;
            default:
                return;
        }
    }

    public void startRequestAuthCode(String deviceID) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "SA::RL::SCS::startRequestAuthCode()::deviceID=" + deviceID);
        // The GEAR_SA_LOGIN mode is fixed here and no checker GUID is passed.
        // startRequestAuthCodeWithReqCode maps the mode from a request code instead.
        SamsungAccountController.getInstance().requestAuthCode(REQUEST_MODE.GET_AUTH_FOR_GEAR_SA_LOGIN, deviceID, null);
    }

    public void startRequestAuthCodeWithReqCode(int reqCode, String deviceID, String checkerGUID) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "SA::RL::SCS::startRequestAuthCodeWithReqId()::deviceID=" + deviceID + " packageName : " + checkerGUID);
        // The request code is mapped to a REQUEST_MODE by SARequestAppInfo.requestModeFromCode.
        SamsungAccountController.getInstance().requestAuthCode(SARequestAppInfo.requestModeFromCode(reqCode), deviceID, checkerGUID);
    }

    public void startRequestToken(int reqCode, String deviceID) {
        // Every connected branch returns, so the log at the end runs only when the device is not
        // connected.
        if (isConnected(deviceID)) {
            REQUEST_MODE requestMode = SARequestAppInfo.requestModeFromCode(reqCode);
            com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::GS::startRequestToken() requestMode : " + requestMode.toString());
            SamsungAccountController controller = SamsungAccountController.getInstance();
            switch (requestMode) {
                case GET_JUST_SEND_WMS_TOKEN:
                    SamsungAccountDataDeliverer.send3GConnectionSettingToWMS();
                    return;
                case GET_WMS_TOKEN:
                    // GET_WMS_TOKEN has no return here, so it continues into the next case and
                    // asks for the wearable token with the mode already rewritten to
                    // GET_TOKEN_ALL_FOR_SCS, not with GET_WMS_TOKEN.
                    requestMode = REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS;
                case GET_WMS_TOKEN_FOR_GEAR_STORE:
                    controller.requestWearableToken(requestMode, 2);
                    return;
                case GET_TOKEN_ALL:
                case GET_TOKEN_ALL_FOR_SCS:
                    controller.requestTokenFromUI(requestMode, SERVICE_ID.HM);
                    return;
                default:
                    Log.d(TAG, "startRequestToken() unknown request mode");
                    return;
            }
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::SCS::startRequestToken() the device is not connected.");
    }

    public void startRequestGearAsThingSettings(boolean settingValue) {
        boolean mode = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "test_mode");
        Log.d(TAG, "startRequestTrackerSettings() mode : " + mode);
        // With the test_mode preference set, no message goes to the device. The requested value is
        // only saved, and a fake response is broadcast.
        if (mode) {
            // Test mode: answer after a delay with the result stored in preferences
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "gear_as_thing_setting", settingValue);
            // The reply is posted to the main looper 3000 ms later. It carries the result and
            // error code stored in the test preferences. The error code must be stored as a
            // decimal integer string, or Integer.parseInt throws inside the callback.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    String result = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "testmode_gt_result");
                    String errorCode = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "testmode_gt_errorcode");
                    Intent i = new Intent("com.samsung.android.hostmanager.action.ACTION_GEAR_AS_THING_SETTING_RES");
                    i.putExtra("result", result);
                    i.putExtra("errorcode", Integer.parseInt(errorCode));
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
                }
            }, 3000);
            return;
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::startRequest3GConnectionSettings()::settingValue = " + settingValue);
        // A general delivery request to the IoT resource service, with payload "enable" or
        // "disable", sent through the secure channel.
        JSONObject obj = JSONUtil.toJSONForGeneral(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, JSONUtil.HMMessage.MGR_GENERAL_MESSAGE_GEAR_AS_THING_REQ, "com.samsung.iot-resource-service", settingValue ? "enable" : "disable");
        JSONSender.getInstance().sendSecureMessage(obj.toString());
    }

    public void startRequestTrackerSettings(boolean settingValue) {
        boolean mode = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "test_mode");
        Log.d(TAG, "startRequestTrackerSettings() mode : " + mode);
        if (mode) {
            // Test mode: answer after a delay with the result stored in preferences
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "gear_as_thing_tracker_setting", settingValue);
            // Same delayed test reply as the gear-as-thing path, but it reads the tracker result
            // keys and sends the tracker response action.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    String result = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "testmode_trk_result");
                    String errorCode = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "testmode_trk_errorcode");
                    Intent i = new Intent("com.samsung.android.hostmanager.action.ACTION_TRACKER_SETTING_RES");
                    i.putExtra("result", result);
                    i.putExtra("errorcode", Integer.parseInt(errorCode));
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
                }
            }, 3000);
            return;
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::startRequest3GConnectionSettings()::settingValue = " + settingValue);
        // A tracker activation request to the geofinder package, with payload "enable" or
        // "disable", sent through the secure channel.
        JSONObject obj = JSONUtil.toJSONForGeneral(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, JSONUtil.HMMessage.MGR_GENERAL_MESSAGE_TRACKER_ACTIVATE_REQ, "com.samsung.geofinder", settingValue ? "enable" : "disable");
        JSONSender.getInstance().sendSecureMessage(obj.toString());
    }

    public void startRequest3GConnectionSettings(boolean settingValue) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::startRequest3GConnectionSettings()::settingValue = " + settingValue);
        RemoteConnSettingManager.request3GConnectionSettings(settingValue);
    }

    public boolean startGetThreeGSettingValue(String deviceID) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::startGetThreeGSettingValue(), deviceID=" + deviceID);
        return RemoteConnSettingManager.getThreeGSettingValue();
    }

    private void registerQConnectReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.wearable.launchactivity");
        registerReceiver(this.mHMQConnectBroadcastReceiver, intentFilter);
    }

    private void registerTimeDateLocaleChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DATE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        registerReceiver(this.mTimeDateLocaleBroadcastReceiver, intentFilter);
    }

    private void registerGPSChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.location.PROVIDERS_CHANGED");
        registerReceiver(this.mGPSChangedBroadcastReceiver, intentFilter);
    }

    private void registerCalendarReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Below API level 26 the filter gets no actions, so the receiver is still registered but
        // matches no broadcast.
        if (Build.VERSION.SDK_INT >= 26) {
            intentFilter.addAction("com.android.calendar.SEND_ALERTINFO_ACTION");
            intentFilter.addAction("com.android.calendar.NEED_UPDATE_ACTION");
            intentFilter.addAction("com.sec.android.intent.CHANGE_SHARE");
            intentFilter.addAction("android.intent.action.PROVIDER_CHANGED");
        }
        registerReceiver(this.mCalendarBroadcastReceiver, intentFilter);
    }

    private void registerAlarmReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // As with the calendar receiver, on API levels below 26 this registers a filter with no
        // actions.
        if (Build.VERSION.SDK_INT >= 26) {
            intentFilter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STARTED_IN_ALERT");
            intentFilter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STOPPED_IN_ALERT");
        }
        registerReceiver(this.mAlarmBroadcastReceiver, intentFilter);
    }

    private void unregisterReceivers() {
        // All four unregister calls share one try block, so an exception from any of them skips
        // the calls after it. The exception is printed and not rethrown.
        try {
            unregisterReceiver(this.mHMQConnectBroadcastReceiver);
            unregisterReceiver(this.mTimeDateLocaleBroadcastReceiver);
            unregisterReceiver(this.mGPSChangedBroadcastReceiver);
            unregisterReceiver(this.mCalendarBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        WearableDeviceFactory wearableDeviceFactory = WearableDeviceFactory.getInstance();
        String deviceType = "Gear";
        // Only the connected device of type "Gear" is looked up. Its package and backup/restore
        // managers may be absent, so each is null-checked before its receivers are released.
        String deviceID = wearableDeviceFactory.getConnectedDeviceIdByType(deviceType);
        IPackageManager packMan = getPackageManager(deviceID);
        if (packMan != null) {
            packMan.getFeaturedAppManager(deviceID).unregisterNetworkReceiver();
        } else {
            Log.d(TAG, "PM instance null");
        }
        IBackupRestoreManager bnrManager = getBnRManager(deviceID);
        if (bnrManager != null) {
            bnrManager.unregisterReceiver();
        } else {
            Log.e(TAG, "unregisterReceiver BnR Manager NULL !!!!");
        }
        NotificationPackageReceiver.unregisterReceivers(this.mContext);
    }

    void startSystemRestore(String deviceID, int restoreMode) {
        Log.d(TAG, "startSystemRestore deviceID: [[ " + deviceID + " ]]");
        IBackupRestoreManager bnrManager = getBnRManager(deviceID);
        if (bnrManager != null) {
            bnrManager.onReadyRestore(restoreMode);
        } else {
            Log.e(TAG, "startSystemRestore BnR Manager NULL !!!!");
        }
    }

    public void registerGearLogs(String deviceID) {
        Log.d(TAG, "registerGearLogs deviceID: [[ " + deviceID + " ]]");
        SendLogConnectionSetting.getInstance().registerReceiver(deviceID);
    }

    public void registerITEventForTpkInstallation(String deviceID) {
        Log.d(TAG, "registerITEventForTpkInstallation deviceID: [[ " + deviceID + " ]]");
        SendLogConnectionSetting.getInstance().registerTpkInstallReceiver(deviceID);
    }

    public boolean getIsEulaPassed() {
        boolean isEula = ConnectionExchangeJSONReceiver.getInstance().getIsEulaPassed();
        com.samsung.android.hostmanager.log.Log.e(TAG, "uu::getIsEulaPassed()= " + isEula);
        return isEula;
    }

    public void sendEULAFinishMessage(String userID) {
        // A failure to send the EULA finish message is only printed. The setting reset and the
        // user-data send below still run.
        try {
            ConnectionExchangeJSONReceiver.getInstance().setupWizardEULAFinish(BluetoothAdapter.getDefaultAdapter().getAddress(), userID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SettingManager.getInstance().reset();
        SamsungAccountController.getInstance().sendUserData(userID);
    }

    public void sendTShareCFDResMessage(String deviceID, String payload) {
        CFJSONReceiver.getInstance().sendSetPrimaryResMessage(deviceID, payload, true);
    }

    public void startReset(String deviceID) {
        getBnRManager(deviceID).startReset();
    }

    public boolean getIsRestoreEulaPassNeededDevice(String deviceID) {
        Log.e(TAG, "getIsRestoreEulaPassNeededDevice deviceID:" + deviceID);
        String filename = BackupRestoreUtils.getInternalPathForDeviceTypeBackupSubFolder(this.mContext, getBnRManager(deviceID));
        com.samsung.android.hostmanager.log.Log.e(TAG, "getIsRestoreEulaPassNeededDevice Path:" + filename);
        File file = new File(filename);
        // Both conditions must hold: the exchange receiver must report the device as needing the
        // restore EULA pass, and the device-type backup subfolder must exist on internal storage.
        return ConnectionExchangeJSONReceiver.getInstance().getIsRestoreEulaPassNeededDevice(deviceID) && file.exists();
    }

    public String getWappListPackageName(String deviceID, String className) throws IOException {
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "getWappListPackageName() setupmgr = " + setupMgr + ", deviceID = " + deviceID);
        String packageName = setupMgr.getWappListPackageName(className);
        // A null package name falls back to the stored default class name, and to an empty string
        // when none is stored. getDefaultPDClassName instead returns null when the key is absent.
        if (packageName == null) {
            // Mode 0 is Context.MODE_PRIVATE. The preferences are read through the encryption
            // context from FileEncryptionUtils, not through this service directly.
            return FileEncryptionUtils.getEncryptionContext(this).getSharedPreferences("bnr_deviceinfo", 0).getString("DEFAULT_PD_CLASSNAME", "");
        }
        return packageName;
    }

    public String getDefaultPDClassName() {
        return FileEncryptionUtils.getEncryptionContext(this).getSharedPreferences("bnr_deviceinfo", 0).getString("DEFAULT_PD_CLASSNAME", null);
    }

    public String getDefaultClockPkgName(String deviceID) {
        return FileEncryptionUtils.getEncryptionContext(this).getSharedPreferences("bnr_deviceinfo", 0).getString("DEFAULT_CLOCK_PKGNAME", null);
    }

    public byte[] startGetImageByteArray(String deviceID, String imgName) {
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "getWappListPackageName() setupmgr = " + setupMgr + ", deviceID = " + deviceID);
        return setupMgr.getImageByteArray(imgName);
    }

    /**
     * Returns false when there is no connection manager, or when the chosen connected-device list
     * is null or empty.
     */
    public boolean isConnectedWithCM(String deviceID) {
        boolean isConnected = false;
        ArrayList<ScmWearableDevice> scmDevices = new ArrayList<>();
        if (this.mWearableConnectionManager == null) {
            Log.d(TAG, "isConnectedWithCM() mWearableConnectionManager is null");
            return false;
        }
        // The socket's connect type picks which connected-device list to search: 2 reads list 6
        // and 16 reads list 0. Any other value except -1 leaves the list empty, so the method
        // returns false.
        int connectType = this.mWearableConnectionManager.getSASocket(deviceID).getConnectType();
        if (connectType == 2) {
            scmDevices = this.mWearableConnectionManager.getConnectedDeviceList(6);
        } else if (connectType == 16) {
            scmDevices = this.mWearableConnectionManager.getConnectedDeviceList(0);
        } else if (connectType == -1) {
            scmDevices = this.mWearableConnectionManager.getConnectedDeviceList(6);
            this.mWearableConnectionManager.getSASocket(deviceID).setConnectType(2);
            if (scmDevices != null && scmDevices.isEmpty()) {
                scmDevices = this.mWearableConnectionManager.getConnectedDeviceList(0);
                if (scmDevices != null && !scmDevices.isEmpty()) {
                    this.mWearableConnectionManager.getSASocket(deviceID).setConnectType(16);
                }
            }
        }
        if (scmDevices == null || scmDevices.isEmpty()) {
            com.samsung.android.hostmanager.log.Log.d(TAG, "isConnectedWithCM() connectionManagerDeviceList is null or empty");
            return false;
        }
        // There is no early exit. The result is true if any listed device's Bluetooth address
        // equals deviceID, which must be non-null here.
        for (ScmWearableDevice device : scmDevices) {
            if (deviceID.equals(device.getBTAddress())) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * Reports whether any known SAP socket is currently in the connecting state.
     */
    public boolean isConnecting() {
        int deviceCount = 0;
        boolean isConnecting = false;
        Log.d(TAG, "isConnecting()");
        if (this.mWearableConnectionManager == null) {
            Log.d(TAG, "isConnecting() mWearableConnectionManager is null");
        } else {
            Map<String, HMSAPSASocket> sockets = this.mWearableConnectionManager.getSASockets();
            if (sockets == null) {
                Log.d(TAG, "isConnecting() sockets is null");
            } else {
                deviceCount = sockets.size();
                if (deviceCount > 0) {
                    try {
                        Iterator it = sockets.entrySet().iterator();
                        // The first socket flagged as connecting makes the method return true at
                        // once. An exception while iterating is printed and the method falls
                        // through to return false.
                        while (it.hasNext()) {
                            Map.Entry<String, HMSAPSASocket> entry = (Map.Entry) it.next();
                            if (((HMSAPSASocket) entry.getValue()).isConnecting) {
                                isConnecting = true;
                                Log.d(TAG, "CM::already conncting socket = " + ((HMSAPSASocket) entry.getValue()).getDeviceBTAddress());
                                return isConnecting;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "isConnecting() sockets.size() is zero");
                }
            }
        }
        Log.d(TAG, "CM::isConnecting() return false");
        return isConnecting;
    }
}
