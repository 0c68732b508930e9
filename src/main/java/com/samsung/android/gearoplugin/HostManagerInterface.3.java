package com.samsung.android.gearoplugin;
import android.os.RemoteException;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.HideAppsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.aidl.TTSSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Thin wrapper over the remote host manager binder (mIUHostManager) inherited from the base class.
 * Every method forwards one call and absorbs failures instead of throwing. On failure, getters
 * return null, false or 0 and setters do nothing, so callers must treat those values as "not
 * available".
 */
public class HostManagerInterface extends BaseHostManagerInterface {
    private static final String TAG = HostManagerInterface.class.getSimpleName();

    public static HostManagerInterface getInstance() {
        // The instanceof test also replaces a shared instance that is set but is not of this
        // class, such as one the base class created. Callers therefore always get this subclass,
        // and the cast on return cannot fail.
        if (mHostManagerInterface == null || !(mHostManagerInterface instanceof HostManagerInterface)) {
            synchronized (HostManagerInterface.class) {
                // This re-check runs under the class lock so that two threads that both pass the
                // outer check still create only one instance.
                if (mHostManagerInterface == null || !(mHostManagerInterface instanceof HostManagerInterface)) {
                    mHostManagerInterface = new HostManagerInterface();
                }
            }
        }
        return (HostManagerInterface) mHostManagerInterface;

    }

    /**
     * Requires the service to be bound. Only RemoteException is caught, and then the result is
     * false.
     */
    public boolean backupWearable(String deviceID, String destDIr, int profile) {

        try {
            return mIUHostManager.backupWearable(deviceID, destDIr, profile);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Always returns true, even when the service is unbound or the call throws. The result does
     * not report whether the install request was sent.
     */
    public boolean installApp(String deviceId, String appPath, int from) {
        Log.d(TAG, ": installApp()" + deviceId + " ,apppath:" + appPath);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.installApp(deviceId, appPath, from);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Always returns true, whatever the outcome of the remote call.
     */
    public boolean uninstallApp(String deviceId, String packageName, int from) {
        Log.d(TAG, ": uninstallApp()" + deviceId + " ,packageName" + packageName + ", from=" + from);
        try {
            mIUHostManager.uninstallApp(deviceId, packageName, from);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Requires the service to be bound. Only RemoteException is caught here.
     */
    public void uninstallApps(String deviceId, List<String> packageNames, int from) {
        try {
            Log.d(TAG, "uninstallApps");
            mIUHostManager.uninstallApps(deviceId, packageNames, from);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public boolean reinstallApp(int hostUpdateReinstallRequest, String wgtPath) {
        Log.d(TAG, ": reinstallApp()");
        // Stays false when the service is unbound or the request fails, so false does not
        // distinguish "refused" from "not sent".
        boolean result = false;
        try {
            if (mIUHostManager != null) {
                result = mIUHostManager.reinstallApp(hostUpdateReinstallRequest, wgtPath);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d(TAG, "Reinstall request coundn't be sent to HostManager");
        }

        return result;
    }

    /* about Tizen Application */
    public boolean uninstallWatchFace(String deviceId, String packageName, String clockType) {
        Log.d(TAG, ": uninstallWatchFace() : " + deviceId + " ,packageName : " + packageName + " ,clockType : " + clockType);
        try {
            mIUHostManager.uninstallWatchFace(deviceId, packageName, clockType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void removeInstallingTizenApp(String fileName) {
        Log.d(TAG, ": removeInstallingTizenApp()");
        try {
            mIUHostManager.removeInstallingTizenApp(fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the remote call fails, so callers cannot tell a failed lookup from a stored
     * zero.
     */
    public long getInstallingTizenTimeStamp(String fileName) {
        Log.d(TAG, ": getInstallingTizenTimeStamp()");
        try {
            return mIUHostManager.getInstallingTizenTimeStamp(fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void installTizenAppWithId(String appId, String wgtFilePath, int transperantMode) {
        Log.d(TAG, ": installTizenApp() : wgtFilePath : " + wgtFilePath + " ,from : " + transperantMode);
        try {
            mIUHostManager.installTizenAppWithId(appId, wgtFilePath, transperantMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /* Support get battery and internal storage memory status */

    public DeviceInfo getHostStatus() {
        Log.i(TAG, "ST::getHostStatus()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getHostStatus();
            } else {
                Log.e(TAG, "ST::getHostStatus::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DeviceInfo getWearableStatus(String deviceID) {
        Log.i(TAG, "ST::getWearableStatus()::deviceID=" + deviceID);
        try {
            // The field is read twice, once for the check and once for the call. The
            // NullPointerException catch also covers the field becoming null between those two
            // reads.
            if (mIUHostManager != null) {
                return mIUHostManager.getWearableStatus(deviceID);
            } else {
                Log.e(TAG, "ST::getWearableStatus::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null rather than an empty list on failure, so callers must null-check before
     * iterating.
     */
    public List<DeviceInfo> getAllWearableStatus() {
        Log.i(TAG, "ST::getAllWearableStatus()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getAllWearableStatus();
            } else {
                Log.e(TAG, "ST::getAllWearableStatus::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * false means either the request failed or the remote side returned false.
     */
    public boolean getSOSInfo(String deviceID, String sendFile) {
        Log.i(TAG, "ST::getSOSInfo()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getSOSInfo(deviceID, sendFile);
            } else {
                Log.e(TAG, "ST::getSOSInfo::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean getWearableInfo() {
        Log.i(TAG, "ST::getWearableInfo()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWearableInfo();
            } else {
                Log.e(TAG, "ST::getWearableInfo::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing beyond logging when the service is unbound.
     */
    public void initSmp(boolean isQMode) {
        Log.i(TAG, "ST::initSmp()");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.initSmp(isQMode);
            } else {
                Log.e(TAG, "ST::getWearableInfo::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks HostManager for the battery information of the given device for its card.
     */
    public boolean getBatteryInfoForCard(String deviceId) {
        Log.d(TAG, " inside getbatteryInfoForCard()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getBatteryInfoForCard(deviceId);
            } else {
                Log.e(TAG, "ST::getBatteryInfoForCard::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Battery usage info
    public boolean getWearableBatteryUsageInfo() {
        Log.i(TAG, "ST::getWearableBatteryUsageInfo()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWearableBatteryUsageInfo();
            } else {
                Log.e(TAG, "ST::getWearableBatteryUsageInfo::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Storage usage info
    public boolean getWearableAppPackageSize(String fromBuild) {
        Log.i(TAG, "ST::getWearableAppPackageSize() : " + fromBuild);
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWearableAppPackageSize(fromBuild);
            } else {
                Log.e(TAG, "ST::getWearableAppPackageSize::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Ram usage info
    public boolean getWearableRamUsageInfo() {
        Log.i(TAG, "ST::getWearableRamUsageInfo()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWearableRamUsageInfo();
            } else {
                Log.e(TAG, "ST::getWearableRamUsageInfo::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Smart Manager
    public boolean getWearableSmartManagerInfo() {
        Log.i(TAG, "ST::getWearableSmartManagerInfo()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWearableSmartManagerInfo();
            } else {
                Log.e(TAG, "ST::getWearableSmartManagerInfo::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Smart Manager
    public boolean sendWearableStorageCleanNow() {
        Log.i(TAG, "ST::sendWearableStorageCleanNow()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.sendWearableStorageCleanNow();
            } else {
                Log.e(TAG, "ST::sendWearableStorageCleanNow::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Smart Manager
    public boolean sendWearableRamCleanNow(List<String> result) {
        Log.i(TAG, "ST::sendWearableRamCleanNow()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.sendWearableRamCleanNow(result);
            } else {
                Log.e(TAG, "ST::sendWearableRamCleanNow::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when the service is unbound or the call fails.
     */
    public SettingsSetup getSettingsSetup(String deviceID) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getSettingsSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<ClocksSetup> getClocksSetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                // The cast assumes the binder returns an ArrayList. A ClassCastException is not
                // among the caught exceptions and would reach the caller. The same holds for every
                // getter below that casts its list.
                return (ArrayList<ClocksSetup>) mIUHostManager.getClocksSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    // clocks order setup
    public ArrayList<ClocksOrderSetup> getClocksOrderSetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<ClocksOrderSetup>) mIUHostManager.getClocksOrderSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    // hidden clocks order setup
    public ArrayList<ClocksOrderSetup> getHiddenClocksOrderSetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<ClocksOrderSetup>) mIUHostManager.getHiddenClocksOrderSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing when the service is unbound.
     */
    public void recoveryClocksSetupList(String deviceID) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.recoveryClocksSetupList(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getDefaultClockPkgName(String deviceID) {

        try {
            // There is no null check here. An unbound service still ends in the
            // NullPointerException catch, so the caller gets null.
            return mIUHostManager.getDefaultClockPkgName(deviceID);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getDefaultPDgClassName() {

        try {
            return mIUHostManager.getDefaultPDClassName();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * With no binding the call is dropped silently through the NullPointerException catch. The
     * same applies to every setter below that lacks a null check.
     */
    public void setSettingsSetup(String deviceID, String key, String value) {

        try {
            mIUHostManager.setSettingsSetup(deviceID, key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the service is unbound or the call fails.
     */
    public ArrayList<MyWidgetsSetup> getMyWidgetsSetup(String deviceID) {
        Log.d(TAG, "getMyWidgetsSetup deviceID: " + deviceID);
        try {
            if (mIUHostManager != null) {
                return (ArrayList<MyWidgetsSetup>) mIUHostManager.getMyWidgetsSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the service is unbound or the call fails.
     */
    public ArrayList<WidgetOrderList> getMyWidgetOrder(String deviceID) {
        try {
            if (mIUHostManager != null) {
                return (ArrayList<WidgetOrderList>) mIUHostManager.getMyWidgetOrder(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the service is unbound or the call fails.
     */
    public ArrayList<MyAppsSetup> getMyAppsSetup(String deviceID) {
        try {
            if (mIUHostManager != null) {
                return (ArrayList<MyAppsSetup>) mIUHostManager.getMyAppsSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    public ArrayList<FontsSetup> getFontsSetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<FontsSetup>) mIUHostManager.getFontsSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    public ArrayList<TTSSetup> getTTSSetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<TTSSetup>) mIUHostManager.getTTSSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    public ArrayList<IMESetup> getIMESetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<IMESetup>) mIUHostManager.getIMESetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when the service is unbound or the call fails.
     */
    public ArrayList<AppsOrderSetup> getAppsOrderSetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<AppsOrderSetup>) mIUHostManager.getAppsOrderSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns nothing itself. It only sends request 1301 with no payload through the base class.
     */
    public void getClockDateString(String deviceID) {
        Log.d(TAG, "(App)HostManagerInterface.java::getClockDateString()");
        sendJSONDataFromApp(deviceID, 1301, null);
    }

    /**
     * Stores the clock list and its data in the host manager first, then optionally forwards the
     * clock data to the device.
     */
    public void setClocksSetup(String deviceID, ArrayList<ClocksSetup> listClockSetup, String clockData, boolean bClockDataSend) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setClocksSetup()");
            mIUHostManager.setClocksSetup(deviceID, listClockSetup, clockData);
            // The JSON request 1302 carrying clockData goes out only when bClockDataSend is false.
            // Because it follows setClocksSetup in the same try, a RemoteException or an unbound
            // service skips this send as well.
            if (!bClockDataSend) {
                sendJSONDataFromApp(deviceID, 1302, clockData);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // clocks order setup
    public void setClocksOrderSetup(String deviceID, ArrayList<ClocksOrderSetup> setup) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setClocksOrderSetup()");
            mIUHostManager.setClocksOrderSetup(deviceID, setup);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the visible and hidden clock orders together in one remote call. The call is skipped
     * when the service is unbound.
     */
    public void setClocksOrderSetup(String deviceID, List<ClocksOrderSetup> visibleList,
                                    List<ClocksOrderSetup> hiddenList) {
        try {
            if (mIUHostManager != null) {
                Log.d(TAG, "(App)HostManagerInterface.java::setClocksOrderSetup()2");
                mIUHostManager.setClocksOrderSetup2(deviceID, visibleList, hiddenList);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public void setMyAppsSetup(String deviceID, ArrayList<MyAppsSetup> setup) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setMyAppsSetup()");
            mIUHostManager.setMyAppsSetup(deviceID, setup);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setAppsOrderSetup(String deviceID, ArrayList<AppsOrderSetup> setup) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setAppsOrderSetup()");
            mIUHostManager.setAppsOrderSetup(deviceID, setup);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setHideAppsInMyAppSetup(String deviceID, ArrayList<HideAppsSetup> setup) {

        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setHideAppsInMyAppSetup()");
            mIUHostManager.setHideAppsInMyAppSetup(deviceID, setup);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is passed through unchanged. The remote side decides the resulting order.
     */
    public void orderMyAppsSetupData(String deviceID, boolean isOrderByGearO) {

        try {
            Log.d(TAG, "(App)HostManagerInterface.java::orderMyAppsSetupData()");
            mIUHostManager.orderMyAppsSetupData(deviceID, isOrderByGearO);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setWidgetsOrderSetup(String deviceID, ArrayList<WidgetOrderList> widgetsSetup) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setWidgetsOrderSetup()");
            mIUHostManager.setWidgetsOrderSetup(deviceID, widgetsSetup);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
