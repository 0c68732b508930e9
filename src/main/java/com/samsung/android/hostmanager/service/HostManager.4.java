package com.samsung.android.hostmanager.service;
import android.app.Service;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.connection.IWConnectionManager;
import com.samsung.android.hostmanager.exception.InvalidBTAddressException;
import com.samsung.android.hostmanager.jsoncontroller.ClockSettingsJSONReceiver;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.pm.core.GearPackageManager;
import com.samsung.android.hostmanager.provider.WingTipSettings;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.Log;

import java.io.File;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Service that forwards requests for a connected wearable to the connection manager, the
 * per-device setup managers and the package managers.
 */
public class HostManager extends Service {

    private static final String TAG = HostManager.class.getSimpleName();
    private static final String PM_TAG = GearPackageManager.class.getSimpleName();


    private IWConnectionManager mWearableConnectionManager;

    private Context mContext;
    private final ICHostManager mICHostManager = ICHostManager.getInstance();


    public boolean isBackupAvailable(String deviceID) {
        // A backup counts as available when the backup subfolder exists, even if it is empty.
        String path = BackupRestoreUtils.getInternalPathForDeviceTypeBackupSubFolder(mContext, getBnRManager(deviceID));
        File f = new File(path);
        return f.exists();
    }

    public boolean startInstallApp(String deviceId, String appPath, int versionCode) {
        Log.d(PM_TAG, TAG + ": startInstallApp()" + deviceId + " ,apppath:" + appPath);
        IPackageManager packageManager = getPackageManager(deviceId);
        if (packageManager != null) {
            // Returns false when no package manager exists for the device; otherwise the install
            // request manager's result is returned.
            return packageManager.getInstallRequestManager().installApp(deviceId, appPath, null, versionCode);
        } else {
            return false;
        }
    }

    public boolean startUninstallWatchFace(String deviceId, String packageName, String clockType) {
        Log.d(PM_TAG, TAG + ": startUninstallWatchFace()" + deviceId + " ,packageName:" + packageName + " ,clockType:" + clockType);
        return ClockSettingsJSONReceiver.getInstance().uninstallWatchFace(deviceId, packageName, clockType);
    }

    public boolean startUninstallApp(String deviceId, String packageName, int va) {
        Log.d(PM_TAG, TAG + ": startUninstallApp()" + deviceId + " ,packageName:" + packageName);
        IPackageManager packageManager = getPackageManager(deviceId);
        if (packageManager != null) {
            return packageManager.uninstallApp(deviceId, packageName, va, false);
        } else {
            return false;
        }
    }

    public boolean startUpdateApp(int pid, int appVersion) {
        Log.d(PM_TAG, TAG + ": startUpdateApp()" + pid + " ,appVersion:" + appVersion);
        return false;
    }

    public void startInstallTizenApp(String wgtPath, int versionCode) {
        Log.d(PM_TAG, TAG + ": startInstallTizenApp()" + wgtPath + " ,from:" + versionCode);
        // The Tizen install overloads take no device id and always target the connected device of
        // type "Gear". They do nothing when that device has no package manager.
        IPackageManager packageManager = getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        if (packageManager != null) {
            // The overloads differ only in which source they pass: input URI, file path or content
            // Uri. The other arguments are null.
            packageManager.getInstallRequestManager().installWGT(null, wgtPath, null, versionCode);
        }
    }

    public void startInstallTizenApp(Uri uri, int versionCode) {
        Log.d(PM_TAG, TAG + ": startInstallTizenApp()" + uri.toString() + " ,from:" + versionCode);
        IPackageManager packageManager = getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        if (packageManager != null) {
            packageManager.getInstallRequestManager().installWGT(null, null, uri, versionCode);
        }
    }

    public void startInstallTizenApp(String inputUri, String wgtPath, int versionCode) {
        Log.d(PM_TAG, TAG + ": startInstallTizenApp()" + wgtPath + " ,from:" + versionCode + " actionId " + inputUri);
        IPackageManager packageManager = getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        if (packageManager != null) {
            packageManager.getInstallRequestManager().installWGT(inputUri, wgtPath, null, versionCode);
        }
    }

    public void startInstallTizenApp(String inputUri, Uri uri, int versionCode) {
        Log.i(PM_TAG, TAG + ": startInstallTizenApp()" + uri + " ,from:" + versionCode + " actionId " + inputUri);
        IPackageManager packageManager = getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        if (packageManager != null) {
            packageManager.getInstallRequestManager().installWGT(inputUri, null, uri, versionCode);
        }
    }

    /**
     * Only types 1 to 4 have names; any other value, including 6, logs nothing.
     */
    private void printConntype(int conntype) {
        switch (conntype) {
            case 1:
                Log.d(TAG, "CM::startManageConnectionInfo() conntype is CONNECT");
                break;
            case 2:
                Log.d(TAG, "CM::startManageConnectionInfo() conntype is DISCONNECT");
                break;
            case 3:
                Log.d(TAG, "CM::startManageConnectionInfo() conntype is CHANGECONNECTION");
                break;
            case 4:
                Log.d(TAG, "CM::startManageConnectionInfo() conntype is CONNECT_BY_DEVICE_PICKER");
                break;
        }
    }

    public void initConnType() {
        Log.d(TAG, "initConnType()");
        // -1 clears the recorded connection type until a later connect succeeds.
        SAPHolder.setHostManagerConnectionType(-1);
    }

    public int turnOffACMode(String deviceID, boolean isDeviceRemoved) {

        // -1 is returned when there is no connection manager to ask.
        int connResult = -1;
        if (mWearableConnectionManager != null) {
            connResult = mWearableConnectionManager.turnOffACMode(deviceID, isDeviceRemoved);
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::startManageConnectionInfo() connResult = " + connResult);

        return connResult;
    }

    public int startManageConnectionInfo(String deviceId, int conntype) {

        printConntype(conntype);

        // When a non-Gear wearable is recorded as connected, write "Gear2" then clear the setting
        if (conntype == 1 || conntype == 4 || conntype == 6) {
            String connectedWearable = null;
            try {
                // From M on, the value is read through the app's own settings provider; older
                // releases read the platform Settings.System table.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    connectedWearable = com.samsung.android.hostmanager.provider.Settings.System.getString(getApplicationContext(), "connected_wearable");
                } else {
                    connectedWearable = Settings.System.getString(this.getContentResolver(), "connected_wearable");
                }

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // A null value or one already naming a Gear skips the rewrite.
            if (connectedWearable != null && !connectedWearable.toLowerCase().contains("gear")) {
                Log.d("CrossConnection", "StartManageConnectionInfo, Write Gear");
                // Above R, only connected_wearable is rewritten, through WingTipSettings;
                // connected_wearable_id is left as is there. The older branches clear it as well.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    // Writing Gear2 and then the empty string leaves the key empty. Each put still
                    // notifies the key's content observers, so they see the Gear value before it
                    // is cleared.
                    WingTipSettings.putString(getApplicationContext(), "connected_wearable", "Gear2");
                    WingTipSettings.putString(getApplicationContext(), "connected_wearable", "");

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putString(getApplicationContext(), "connected_wearable", "Gear2");
                    com.samsung.android.hostmanager.provider.Settings.System.putString(getApplicationContext(), "connected_wearable", "");
                    com.samsung.android.hostmanager.provider.Settings.System.putString(getApplicationContext(), "connected_wearable_id", "");
                    // On Samsung devices the same writes are copied into the platform table. A
                    // failure there is only logged, so the provider writes above still stand.
                    if (SharedCommonUtils.isSamsungDevice()) {
                        try {
                            Settings.System.putString(this.getContentResolver(), "connected_wearable", "Gear2");
                            Settings.System.putString(this.getContentResolver(), "connected_wearable", "");
                            Settings.System.putString(this.getContentResolver(), "connected_wearable_id", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            com.samsung.android.hostmanager.log.Log.d(TAG, "CM::write setting exeption = " + e.toString());
                        }
                    }

                } else {
                    Settings.System.putString(this.getContentResolver(), "connected_wearable", "Gear2");
                    Settings.System.putString(this.getContentResolver(), "connected_wearable", "");
                    Settings.System.putString(this.getContentResolver(), "connected_wearable_id", "");
                }
            }
        }

        // -1 stays when there is no connection manager or the address is rejected.
        int connResult = -1;
        if (mWearableConnectionManager != null) {
            try {
                connResult = mWearableConnectionManager.manageConnectionInfo(deviceId, conntype);
                // The connection type is recorded only on a 0 result, so failed attempts keep the
                // previous type.
                if (connResult == 0) {
                    SAPHolder.setHostManagerConnectionType(conntype);
                }
            } catch (InvalidBTAddressException e) {
                e.printStackTrace();
            }
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::startManageConnectionInfo() connResult = " + connResult);

        return connResult;
    }

    public void setAutoSwitchOffOn(String deviceID, boolean autoSwitchOffOn) {
        if (mWearableConnectionManager != null) {
            // Does nothing when there is no connection manager.
            mWearableConnectionManager.setAutoSwitchOffOn(deviceID, autoSwitchOffOn);
        }
    }

    public boolean startManageSetupInfo(int msgID, String deviceID) {
        Log.d(TAG, "startManageSetupInfo() deviceID = " + deviceID);

        // Acts only on a non-null, non-empty device id. The method returns false on every path.
        if (deviceID != null && (deviceID == null || deviceID.length() >= 1)) {
            SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
            Log.d(TAG, "startManageSetupInfo() setupmgr = " + setupmgr + ", deviceID = " + deviceID);

            setupmgr.manageSetupInfo(msgID);
        }
        return false;
    }

    public ArrayList<DeviceInfo> startGetAllWearableStatus() {
        Log.i(TAG, "ST::startGetAllWearableStatus()");
        ArrayList<DeviceInfo> deviceInfoList = null;
        // A null list or status is returned when the host manager instance is missing.
        if (mICHostManager != null) {
            deviceInfoList = mICHostManager.getAllWearableStatus();
        } else {
            Log.e(TAG, "ST::startGetAllWearableStatus()::mICHostManager is null");
        }
        return deviceInfoList;
    }

    public DeviceInfo startGetWearableStatus(String deviceId) {
        Log.i(TAG, "ST::startGetWearableStatus()::deviceId=" + deviceId);
        DeviceInfo deviceInfo = null;
        if (mICHostManager != null) {
            deviceInfo = mICHostManager.getWearableStatus(deviceId);
        } else {
            Log.e(TAG, "ST::startGetWearableStatus()::mICHostManager is null");
        }
        return deviceInfo;
    }

    public DeviceInfo startGetHostStatus() {
        Log.i(TAG, "ST::startGetHostStatus()");
        DeviceInfo deviceInfo = null;
        if (mICHostManager != null) {
            deviceInfo = mICHostManager.getHostStatus();
        } else {
            Log.e(TAG, "ST::startGetHostStatus()::mICHostManager is null");
        }
        return deviceInfo;
    }


    public SettingsSetup startGetSettingsSetup(String deviceID) {
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetSettingsSetup() setupmgr = " + setupmgr + ", deviceID = " + deviceID);

        // The setup manager is used without a null check here.
        if (setupmgr.getDeviceSetup() == null) {
            Log.e(TAG, "startGetSettingsSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill DeviceSetup data....");
            // Runs indices 2 through 13, skipping 1, so a missing device setup triggers 12 refill
            // requests before the settings are read.
            for (int index = 1; index < 14; index++) {
                if (index != 1) {
                    setupmgr.manageSetupInfo(index);
                }
            }
            Log.e(TAG, "startGetSettingsSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. setupmgr.getDeviceSetup() is " + setupmgr.getDeviceSetup());
        }
        return setupmgr.getSettingsSetup();
    }

    /**
     * Forwards the cancel for the given transfer id and device.
     */
    public void cancelFileonSending(int id, String deviceID) {
        mICHostManager.cancelFileonSending(id, deviceID);
    }

    public static ArrayList<ClocksSetup> startGetClockSetup(String deviceID) {
        Log.i(TAG, "startGetClockSetup() - deviceID : " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        if (setupMgr != null) {
            // Requests setup type 6 before reading the clock list. A missing setup manager gives
            // null, not an empty list.
            setupMgr.manageSetupInfo(6);
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }

        return setupMgr != null ? setupMgr.getClockSetupList() : null;
    }

    public ArrayList<ClocksOrderSetup> startGetClockOrderSetup(String deviceID) {
        Log.i(TAG, "startGetClockOrderSetup() - deviceID : " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        if (setupMgr != null) {
            // The visible and hidden clock order lists are both refreshed by setup type 11.
            setupMgr.manageSetupInfo(11);
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }

        return setupMgr != null ? setupMgr.getClockOrderSetupList() : null;
    }

    public ArrayList<ClocksOrderSetup> startGetHiddenClockOrderSetup(String deviceID) {
        Log.i(TAG, "startGetHiddenClockOrderSetup() - deviceID : " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        if (setupMgr != null) {
            // Same refresh as for the visible order list; only the list returned differs.
            setupMgr.manageSetupInfo(11);
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }

        return setupMgr != null ? setupMgr.getHiddenClockOrderSetupList() : null;
    }

    public void startRecoveryClocksSetupList(String deviceID) {
        Log.d(TAG, "startRecoveryClocksSetupList() - deviceID : " + deviceID);
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        if (setupMgr != null) {
            // The data path is joined directly to the file name, so it has to end with a
            // separator.
            String clockListPath = setupMgr.getDataFullPath() + "clocklist.xml";
            File c = new File(clockListPath);

            // load from clocklist.xml if it has content, otherwise request the clock list
            if (c.exists() && c.length() != 0) {
                setupMgr.getDeviceSetup().setSetupDataFromFile("clocklist.xml");
            } else {
                //clocklist.xml does not exist
                if (!c.exists()) {
                    Log.e(TAG, "clocklist.xml" + " does not exist!!!");
                } else if (c.length() == 0) {
                    //clocklist.xml length is 0
                    Log.e(TAG, "clocklist.xml" + " length is 0!!!");
                    // An empty clock list file is deleted, and the deletion goes to the file
                    // delete log.
                    c.delete();
                    FileDeleteLog.d(TAG, "startRecoveryClocksSetupList - "+ "clocklist.xml" + " length is 0, deleting it:" + c.getAbsolutePath());
                }
                Log.e(TAG, "send mgr_clockslist_req!!!");
                // Whether the file was missing or empty, the clock list is requested from the
                // device instead.
                JSONObject json = MsgUtil.toJSON(Watchfaces.MGR_CLOCKSLIST_REQ, deviceID);
                // This request goes out through the unsecured send path.
                JSONSender.getInstance().sendNotSecureMessage(json.toString());
            }
        }
    }

    public void startSetSettingsSetup(String deviceID, String tag, String value) {
        Log.d(TAG, "deviceID : " + deviceID + " , tag : " + tag + " , value : " + value);
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetSettingsSetup() setupmgr = " + setupmgr + ", deviceID = " + deviceID);
        boolean smart = false;
        if (setupmgr != null) {
            // The local setup is updated before the change is sent to the device.
            setupmgr.setChangedSettingsSetup(tag, value);
            // notify the device of the change
            requestChangeSettings(deviceID, tag, value);
            Log.d(TAG, "mSetupManager is not null");

            SettingsSetup settingSetup = setupmgr.getSettingsSetup();
            if (settingSetup != null) {
                Log.d(TAG, "settingSetup is not null");
                smart = settingSetup.getSmart();
            }
        }
        Log.d(TAG, "smart relay value = " + smart);
    }

    public ArrayList<MyWidgetsSetup> getMyWidgetsSetup(String deviceID) {
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "getMyWidgetsSetup() setupmgr = " + setupmgr + ", deviceID = " + deviceID);
        // A missing setup manager gives an empty list here, unlike the clock getters, which return
        // null.
        if(setupmgr == null){
            return new ArrayList<MyWidgetsSetup>();
        }
        ArrayList<MyWidgetsSetup> myappslist = setupmgr.getMyWidgetsSetupList();
        if (setupmgr.getDeviceSetup() == null) {
            Log.e(TAG, "startGetMyWidgetsSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill DeviceSetup data....");
            // Same full refill as for settings: types 2 through 13.
            for (int index = 1; index < 14; index++) {
                if (index != 1) {
                    setupmgr.manageSetupInfo(index);
                }
            }
            Log.e(TAG, "startGetMyWidgetsSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. setupmgr.getDeviceSetup() is " + setupmgr.getDeviceSetup());
        } else if(myappslist == null ||(myappslist != null && myappslist.size() < 1)) {
            Log.e(TAG, "startGetMyWidgetsSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill. myappslist = " + myappslist);
            setupmgr.manageSetupInfo(12);
            // The logged list is the reference taken before the refill.
            Log.e(TAG, "startGetMyWidgetsSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. myappslist = " + myappslist + (myappslist != null ? "mywidgetslist size is " + myappslist.size() : "myappslist is Null !!"));
        }
        // The list is fetched again after any refill, not taken from the earlier local reference.
        return setupmgr.getMyWidgetsSetupList();
    }

    public ArrayList<WidgetOrderList> getMyWidgetOrder(String deviceID) {
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "getMyWidgetOrder() setupmgr = " + setupmgr + ", deviceID = " + deviceID);
        // Type 13 is requested through startManageSetupInfo, which skips null or empty ids. The
        // order list is then read without a null check.
        startManageSetupInfo(13, deviceID);
        return setupmgr.getWidgetOrderList();
    }

    public ArrayList<MyAppsSetup> startGetMyAppsSetup(String deviceID) {
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetMyAppsSetup() setupmgr = " + setupmgr + ", deviceID = " + deviceID);
        // A missing setup manager gives an empty list, not null.
        if(setupmgr == null){
            return new ArrayList<MyAppsSetup>();
        }
        ArrayList<MyAppsSetup> myappslist = setupmgr.getMyAppsSetupList();
        if (setupmgr.getDeviceSetup() == null) {
            Log.e(TAG, "startGetMyAppsSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill DeviceSetup data....");
            // Full refill of types 2 through 13 when the device setup is missing.
            for (int index = 1; index < 14; index++) {
                if (index != 1) {
                    setupmgr.manageSetupInfo(index);
                }
            }
            Log.e(TAG, "startGetMyAppsSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. setupmgr.getDeviceSetup() is " + setupmgr.getDeviceSetup());
        } else if(myappslist == null ||(myappslist != null && myappslist.size() < 1)) {
            Log.e(TAG, "startGetMyAppsSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill. myappslist = " + myappslist);
            setupmgr.manageSetupInfo(2);
            Log.e(TAG, "startGetMyAppsSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. myappslist = " + myappslist + (myappslist != null ? "myappslist size is " + myappslist.size() : "myappslist is Null !!"));
        }
        // Fetched again, because the refill runs after the earlier reference was taken.
        return setupmgr.getMyAppsSetupList();
    }

    public ArrayList<FontsSetup> startGetFontsSetup(String deviceID) {
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetFontsSetup() setupmgr = " + setupmgr + ", deviceID = " + deviceID);

        // As for settings: no null check on the setup manager, and a missing device setup triggers
        // the 2 to 13 refill.
        if (setupmgr.getDeviceSetup() == null) {
            Log.e(TAG, "startGetFontsSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill DeviceSetup data....");
            for (int index = 1; index < 14; index++) {
                if (index != 1) {
                    setupmgr.manageSetupInfo(index);
                }
            }
            Log.e(TAG, "startGetFontsSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. setupmgr.getDeviceSetup() is " + setupmgr.getDeviceSetup());
        }
        return setupmgr.getFontsSetupList();
    }

}
