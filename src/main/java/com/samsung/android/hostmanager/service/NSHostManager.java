/*
 * Serves the notification binder interface as one process-wide instance and forwards nearly every
 * call to the per-device INotificationManager found by ManagerUtils.getNotificationManager. A few
 * status calls go elsewhere: the setup manager, the device factory, preferences or SAPHolder. Most
 * calls catch any exception, print it and return a fallback (false, null or nothing), so a missing
 * device manager looks like an empty or negative answer to the binder caller. The HostManager
 * reference comes in through setHostManager. getNotificationInfo, getConnectedWearableDeviceID and
 * the device-less path of getGearWearOnOffStatus read that reference, so it must be set before
 * they are called.
 */
package com.samsung.android.hostmanager.service;

import android.content.Context;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.NSHostManagerInterface;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.ReceivedNotificationCountByPackage;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.INotificationManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder stub whose methods run on the caller's binder thread; it keeps no state besides the
 * HostManager reference.
 */
public class NSHostManager extends NSHostManagerInterface.Stub {
    private static final String TAG = NSHostManager.class.getSimpleName();
    /**
     * Supplies the connected device id and the device lists; it stays null until setHostManager is
     * called.
     */
    private HostManager mHostManager;

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static NSHostManager mNSHostManager = null;

    private NSHostManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call,
     * logging it each time.
     */
    public static NSHostManager getInstance() {
        if (mNSHostManager == null) {
            mNSHostManager = new NSHostManager();
        }
        Log.d(TAG, "value mNSHostManager:  " + mNSHostManager);
        return mNSHostManager;
    }

    public void setHostManager(HostManager hostManager){
        mHostManager = hostManager;
    }

    /**
     * Called by the application in each process so the binder exists before the service binds. It
     * keeps no context: the calls below read the application's context when they run.
     */
    public void init(Context context) {
        Log.d(TAG, "init() " + context);
    }

    @Override
    public boolean isListCreated(String mConnectedDeviceID) {
        // True only when a manager exists for the id and reports its list as created; a missing
        // manager or any exception gives false.
        try {
            INotificationManager notificationMgr;
            notificationMgr = ManagerUtils.getNotificationManager(mConnectedDeviceID);
            if (notificationMgr != null && notificationMgr.isListCreated())
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isNotificationEnabled(String deviceId, int type, String packageName, int userid) {
        try {
            INotificationManager notificationMgr;
            notificationMgr = ManagerUtils.getNotificationManager(deviceId);
            // The manager takes the arguments in a different order from this method: device id,
            // user id, package name, then type.
            if (notificationMgr != null && notificationMgr.isNotificationEnabled(deviceId, userid, packageName, type))
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public List<NotificationInfo> getNotificationInfo(int offset, String packageName, int marked) {
        // Takes no device id and always works on the HostManager's currently connected device. A
        // failed lookup throws inside the try and yields null.
        String connectedDeviceId = mHostManager.getConnectedDeviceId();
        try {
            return ManagerUtils.getNotificationManager(connectedDeviceId).getNotificationInfo(offset, packageName, marked);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean getShowOnlyWhileWearing(String deviceId) {
        try {
            INotificationManager notificationMgr;
            notificationMgr = ManagerUtils.getNotificationManager(deviceId);
            // A missing manager gives true, while an exception gives false, so the two failure
            // paths answer differently.
            if (notificationMgr == null) {
                Log.d(TAG, "getShowOnlyWhileWearing() : NotiMgr null");
                return true;
            } else {
                return notificationMgr.getShowWhileWearingGear(deviceId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setAppMarked(String deviceId, int mAppID, int type, boolean isMute, int vibetype) {
        try {
            // A missing manager makes this call throw inside the try; the exception is printed and
            // the mark is silently not applied.
            ManagerUtils.getNotificationManager(deviceId).setAppMarked(mAppID, type, isMute, vibetype);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean setNotificationGearAppMarked(String mDeviceID, String packageName, boolean marked) {
        try {
            // False both when the manager returns false and when the lookup or the call fails.
            return ManagerUtils.getNotificationManager(mDeviceID).setGearAppMarked(packageName, marked);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }    
    }

    @Override
    public void setNotificationMarkAll(String mDeviceID, boolean marked, String category) {
        try {
            ManagerUtils.getNotificationManager(mDeviceID).markAll(marked, category);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public NotificationSettings getNotificationSettings(String mDeviceID) {
        // Stays null when the lookup or the call fails, so callers must expect a null result.
        NotificationSettings notiSetting = null;
        try {
            notiSetting = ManagerUtils.getNotificationManager(mDeviceID).getNotificationSettings();
        } catch (Exception e) {
            Log.e(TAG, "Exception while getNotificationSettings");
            e.printStackTrace();
        }
        return notiSetting;
    }

    @Override
    public String getPackageName(String deviceID, int appId) {
        try {
            INotificationManager manager = ManagerUtils.getNotificationManager(deviceID);
            // The device id is passed again to the manager as well as being used for the lookup.
            return manager.getPackageName(deviceID, appId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public NotificationApp getNotificationAppByAppId(String deviceID, int appId) {
        try {
            INotificationManager manager = ManagerUtils.getNotificationManager(deviceID);
            return manager.getNotificationAppByAppId(appId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public NotificationApp getNotificationApp(String deviceID, String packageName, int type) {
        try {
            INotificationManager manager = ManagerUtils.getNotificationManager(deviceID);
            return manager.getNotificationApp(packageName, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean getMuteConnectedPhone(String deviceID) {
        try {
            NotificationSettings notificationSettings = null;
            // A null settings object and an exception both give false, which matches the "not
            // muted" answer.
            notificationSettings = ManagerUtils.getNotificationManager(deviceID).getNotificationSettings();
            if (notificationSettings == null) {
                Log.d(TAG, "getMuteConnectedPhone - notificationSettings null");
                return false;
            } else {
                return notificationSettings.getMuteConnectedPhone();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<String> getConnectedWearableDeviceID() {
        Log.d(TAG, "getConnectedWearableDeviceID()::mHostManager = " + mHostManager);
        // Returns null when no HostManager is set and an empty list when the connected list is
        // null. Otherwise it returns the addresses in list order, skipping null entries and
        // entries without an address, so [A, null, entry with null address, B] gives [A, B].
        if (mHostManager != null) {
            ArrayList<String> deviceArray = new ArrayList<>();
            ArrayList<ConnectionManagerDeviceInfo> connectedDeviceList= mHostManager.startGetConnectedWearableDevices();
            if(connectedDeviceList == null){
                return deviceArray;
            }
            for(ConnectionManagerDeviceInfo info : connectedDeviceList){
                if(info != null && info.getDeviceAddress() != null){
                    deviceArray.add(info.getDeviceAddress());
                    Log.d(TAG, "getConnectedWearableDeviceID():: added : " + info.getDeviceAddress());
                }
            }
            return deviceArray;
        }
        return null;
    }

    @Override
    public void setTurnOnScreen(String mDeviceID, boolean value) {
        try {
            // Setters below share this pattern: look up the manager, pass the device id and the
            // value on, and log and drop any failure, so the caller gets no sign that the setting
            // was not applied.
            ManagerUtils.getNotificationManager(mDeviceID).setTurnOnScreen(mDeviceID, value);
        } catch (Exception e) {
            Log.e(TAG, "Exception while setTurnOnScreen");
            e.printStackTrace();
        }
    }

    @Override
    public void setAutoShowDetails(String mDeviceID, boolean value) {
        try {
            ManagerUtils.getNotificationManager(mDeviceID).setAutoShowDetails(mDeviceID, value);
        } catch (Exception e) {
            Log.e(TAG, "Exception while setAutoShowDatails");
            e.printStackTrace();
        }
    }

    @Override
    public void setNotificationIndicator(String mDeviceID, boolean value) {
        try {
            ManagerUtils.getNotificationManager(mDeviceID).setNotificationIndication(mDeviceID, value);
        } catch (Exception e) {
            Log.e(TAG, "Exception while setNotificationIndication");
            e.printStackTrace();
        }
    }

    @Override
    public void setNotificationOnOff(String mDeviceID, boolean value) {
        try {
            ManagerUtils.getNotificationManager(mDeviceID).setNotificationOnOff(mDeviceID, value);
        } catch (Exception e) {
            Log.e(TAG, "Exception while setNotificationOnOff");
            e.printStackTrace();
        }
    }

    @Override
    public void setShowOnlyWhileWearing(String mDeviceID, boolean value) {
        try {
            ManagerUtils.getNotificationManager(mDeviceID).setShowOnlyWhileWearing(mDeviceID, value);
        } catch (Exception e) {
            Log.e(TAG, "Exception while setShowOnlyWhileWearing");
            e.printStackTrace();
        }

    }

    @Override
    public void setSmartRelay(String mDeviceID, boolean val) {
        try {
            ManagerUtils.getNotificationManager(mDeviceID).setSmartRelay(mDeviceID, val);
        } catch (Exception e) {
            Log.e(TAG, "Exception while setSmartRelay");
            e.printStackTrace();
        }
    }

    @Override
    public void setShowWhileUsingPhone(String mDeviceID, boolean val) {
        try {
            // This setter and the next two only print the stack trace on failure, with no error
            // log line.
            ManagerUtils.getNotificationManager(mDeviceID).setShowWhileUsingPhone(mDeviceID, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMuteConnectedPhone(String mDeviceID, boolean val) {
        try {
            ManagerUtils.getNotificationManager(mDeviceID).setMuteConnectedPhone(mDeviceID, val);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void setAppsInstalledInTheFuture(String mDeviceID, boolean val) {
        try {
            ManagerUtils.getNotificationManager(mDeviceID).setAppsInstalledInTheFuture(mDeviceID, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DeviceInfo getWearableStatus(String deviceID) {
        Log.d(TAG, "getWearableStatus deviceId : " + deviceID);
        try {
            // Only DeviceNotSupportedException is caught and turned into null; any other exception
            // goes back to the caller.
            return WearableDeviceFactory.getInstance().getDeviceManager(deviceID).getStatusManager().getWearableStatus();
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isNumbersyncOn(String deviceID) {
        try {
            // Any exception from the preference read is logged and reported as off.
            return getNumberSyncOnOff(deviceID);
        } catch (Exception e) {
            Log.e(TAG, "Exception while isNumbersyncOn");
            e.printStackTrace();
        }
        return false;
    }

    private boolean getNumberSyncOnOff(String deviceID) {
        // Reads the "number_sync_state" entry from the device's "PrefSettings" preference file for
        // this device id.
        String nsStatus = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings",
                "number_sync_state");
        // The literal is compared first, so a null or missing value gives false; "TRUE" gives
        // true, and "1" or "on" give false.
        boolean status = "true".equalsIgnoreCase(nsStatus);
        Log.d(TAG, "getNumberSyncOnOff() - state: " + status);
        return status;
    }

    @Override    
    public boolean isGearInitialed(String mDeviceID) {
        // Passed straight to SAPHolder with no exception handling.
        return SAPHolder.isGearInitialed(mDeviceID);
    }

    @Override
    public List<NotificationApp> getNotificationList(String mConnectedDeviceID, int mIsTest, boolean bIsListCreateReq) {
        try {
            // Null on any failure, including a missing manager for the id.
            return ManagerUtils.getNotificationManager(mConnectedDeviceID).getNotificationList(mIsTest, bIsListCreateReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null when no HostManager is set, which the caller treats as an empty device list.
     */
    private ArrayList<DeviceInfo> getAllWearableStatus() {
        Log.i(TAG, "getAllWearableStatus()");
        if (mHostManager != null)
            return mHostManager.startGetAllWearableStatus();
        else {
            Log.d(TAG, "getAllWearableStatus() : mHostManager is null");
            return null;
        }
    }

    @Override
    public boolean getGearWearOnOffStatus(String deviceID) {
        // Starts as true and stays true when the settings object is null or an exception occurs.
        boolean ret = true;
        try {
            // With no id, the first device in the all-status list that has non-null notification
            // info is used. If no device qualifies, the id stays null and is still passed to
            // getSetupMgr, where a failure lands in the catch.
            if (deviceID == null) {
                ArrayList<DeviceInfo> deviceList = getAllWearableStatus();
                if (deviceList != null && deviceList.size() > 0) {
                    for (DeviceInfo info : deviceList) {
                        if (info != null && info.getNotification() != null) {
                            deviceID = info.getDeviceID();
                            break;
                        }
                    }
                }
            }

            SettingsSetup settingsSetup = ManagerUtils.getSetupMgr(deviceID).getSettingsSetup();
            if (settingsSetup != null) {
                int wearOnOff = settingsSetup.getGearWearOnOff();
                // Values 0 and 1 both count as true; any other value, such as 2 or -1, gives
                // false.
                if (wearOnOff == 1 || wearOnOff == 0)
                    ret = true;
                else
                    ret = false;
            }
            Log.d(TAG, "getGearWearOnOffStatus() deviceId : " + deviceID + "  ret : " + ret);
        } catch (Exception e) {
            // Logged without a stack trace, and ret is returned as it stood, which is true unless
            // the comparison above already ran.
            Log.e(TAG, "Exception while getGearWearOnOffStatus");
        }
        return ret;
    }

    @Override
    public List<NotificationHistory> getAllNotificationHistory(String deviceID) {
        try {
            // The history queries below log the exception message through NSLog and return null on
            // any failure, including a missing manager.
            return ManagerUtils.getNotificationManager(deviceID).getAllNotificationHistory();
        } catch (Exception e) {
            NSLog.e(TAG, "getAllNotificationHistory", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<NotificationHistory> getAllNotificationHistorySortByApps(String deviceID) {
        try {
            return ManagerUtils.getNotificationManager(deviceID).getAllNotificationHistorySortByApps();
        } catch (Exception e) {
            NSLog.e(TAG, "getAllNotificationHistorySortByApps", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<NotificationHistory> getNotificationHistoryByPackage(String deviceID, int startTime, String packageName) {
        try {
            return ManagerUtils.getNotificationManager(deviceID).getNotificationHistoryByPackage(startTime, packageName);
        } catch (Exception e) {
            NSLog.e(TAG, "getNotificationHistoryByPackage", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<NotificationHistory> getMostRecentAppList(String deviceID) {
        try {
            return ManagerUtils.getNotificationManager(deviceID).getMostRecentAppList();
        } catch (Exception e) {
            NSLog.e(TAG, "getMostFrequentAppList", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<ReceivedNotificationCountByPackage> getMostFrequentAppList(String deviceID) {
        try {
            return ManagerUtils.getNotificationManager(deviceID).getMostFrequentAppList();
        } catch (Exception e) {
            NSLog.e(TAG, "getMostFrequentAppList", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<NotificationHistory> getAllInstalledAppListLast7Days(String deviceID) {
        try {
            // The binder name differs from the manager method name, but the call passes only the
            // device id lookup through.
            return ManagerUtils.getNotificationManager(deviceID).getInstalledAppListForLast7Days();
        } catch (Exception e) {
            NSLog.e(TAG, "getInstalledAppListForLast7Days", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
}
