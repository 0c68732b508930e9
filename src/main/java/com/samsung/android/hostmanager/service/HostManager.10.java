package com.samsung.android.hostmanager.service;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.aidl.WearableConnectInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.IWConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.iface.ScmWearableDevice;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.GSIMLogger;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.pm.applicationtip.GearFotaUpdateTipSettings;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.utils.SendPostRequestForPermission;
import com.samsung.android.uhm.framework.appregistry.BaseContentProvider;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostManager extends Service {

    private static final String TAG = HostManager.class.getSimpleName();
    private IWConnectionManager mWearableConnectionManager;
    private Context mContext ;
    private IUHostManager mIUHostManager ;
    private HMSetupHandler mHMSetupHandler ;


    /**
     * Returns true only when one list was non-empty and every device in it was sent the request;
     * returns false when both lists are null or empty. The SCS list is used only when the BT list
     * is null or empty.
     */
    public boolean sendWearableRamCleanNow(List<String> runningApp) {
        /*
         * Sends to every connected device: BT devices first, otherwise SCS devices.
         */
        ArrayList<ScmWearableDevice> listBT = mWearableConnectionManager
                .getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> listSCS = mWearableConnectionManager
                .getConnectedDeviceList(0);
        if (listBT != null && listBT.size() > 0) {
            int size = listBT.size();
            for (int i = 0; size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i)." +
                        "getBTAddress() = " + listBT.get(i).getBTAddress());
                // A null ICHostManager stops the whole send and returns false, even if earlier
                // devices in the list have already been sent the request.
                if (ICHostManager.getInstance() == null) {
                    Log.d(TAG, "SCS connected. Don't send sendWearableStorageCleanNow to Gear.");
                    return false;
                }
                // Each message carries the target device's BT address and the same running-app
                // list, turned into a JSON array.
                JSONObject reqMsg = JSONUtil.toJSON(
                        JSONUtil.HMMessage.MGR_WEARABLE_RAM_CAEAN_NOW_REQ,
                        listBT.get(i).getBTAddress(), new JSONArray(runningApp));
                JSONSender.getInstance().sendNotSecureMessage(reqMsg.toString());
            }
        } else if (listSCS != null && listSCS.size() > 0) {
            int size = listSCS.size();
            for (int i = 0; size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i)." +
                        "getBTAddress() = " + listSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() == null) {
                    Log.d(TAG, "SCS connected. Don't send sendWearableStorageCleanNow to Gear.");
                    return false;
                }
                JSONObject reqMsg = JSONUtil.toJSON(
                        JSONUtil.HMMessage.MGR_WEARABLE_RAM_CAEAN_NOW_REQ,
                        listSCS.get(i).getBTAddress(), new JSONArray(runningApp));
                JSONSender.getInstance().sendNotSecureMessage(reqMsg.toString());
            }
        } else {
            return  false;
        }
        return true;
    }
    /**
     * Returns null when the device is not supported; the exception is only printed. The listener
     * is attached before returning so callbacks go to mHMSetupHandler.
     */
    private IBackupRestoreManager getBnRManager(String deviceId) {
        IBackupRestoreManager backupRestoreManager = null ;
        try {
            backupRestoreManager =  ManagerUtils.getBackupRestoreManager
                    (deviceId);
            if(backupRestoreManager != null)
                backupRestoreManager.setListener(mHMSetupHandler);
        } catch (DeviceNotSupportedException e1) {
            e1.printStackTrace();
        }
        return backupRestoreManager ;
    }
    /**
     * Same rules as getBnRManager: null for an unsupported device, listener set on every returned
     * manager.
     */
    private IPackageManager getPackageManager(String deviceId) {
        IPackageManager iPackageManager = null ;
        try {
            iPackageManager  = ManagerUtils.getPackageManager(deviceId);
            if(iPackageManager != null)
                iPackageManager.setListener(mHMSetupHandler);
        } catch(DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        return iPackageManager ;
    }
    public List<WearableConnectInfo> getListOfRegisteredDevices() {
        Log.d(TAG,"getListOfRegisteredDevices:");
        return getListOfRegisteredDevices(mContext);
    }

    /**
     * Builds the list from the device content provider through the encryption context. Rows are
     * skipped when the device has no status manager or its wearable status is null. Returns an
     * empty list when the cursor is null, has no rows, or an IllegalArgumentException is thrown.
     */
    private List<WearableConnectInfo> getListOfRegisteredDevices(Context context) {
        Log.d(TAG,"getListOfRegisteredDevices:");
        List<WearableConnectInfo> listOfRegdevice = new ArrayList<>();
        try {
            Context encryptedContext = FileEncryptionUtils.getEncryptionContext(context);

            Cursor cursor = encryptedContext.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI,
                    null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String m_appId = cursor.getString(cursor.getColumnIndex("package_name"));
                    int m_state = cursor.getInt(cursor.getColumnIndex("connected"));
                    String m_btId = cursor.getString(cursor.getColumnIndex("bt_id"));
                    String m_deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    IStatusManager statmanager = null ;
                    try {
                        statmanager = ManagerUtils.getStatusManager(m_btId);
                    } catch(DeviceNotSupportedException e) {
                        e.printStackTrace();
                    }
                    if (statmanager != null) {
                        DeviceInfo wearableStatus = statmanager.getWearableStatus();
                        if (wearableStatus != null) {
                            // Key is the device type followed by "_SupportWearableStatus"; a
                            // device type of "X" reads the key "X_SupportWearableStatus".
                            boolean showGear = PrefUtils.getPreferenceBoolean(context,
                                    wearableStatus.getDeviceType() + "_SupportWearableStatus");
                            listOfRegdevice.add(new WearableConnectInfo(m_appId, m_state,
                                    m_btId, m_deviceName, showGear));
                        } else {
                            Log.e(TAG ,"getListOfRegisteredDevices() deviceinfo is null");
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException while getListOfRegisteredDevices");
            e.printStackTrace();
        }
        Log.d(TAG, "DB::" + "listOfDevice return " + listOfRegdevice.size());
        return listOfRegdevice;
    }
    public void syncGearAppsForYouInfo() {
        Log.d(TAG, "syncGearAppsForYouInfo") ;
    }
    public void syncAppInstallInfo() {
        Log.d(TAG, "syncAppInstallInfo");
    }

    public void syncAppsyncCompleted() {
        Log.d(TAG, "syncAppsyncCompleted");
        // Always reports the app sync as complete with true.
        IUHostManager.getInstance().onAppSyncInfo(true);
    }

    public void sendPermissionForJSONRequest(String permissionUrl,String appId,boolean isLoginRequired) {
        Log.d(TAG, "inside sendPermissionForJSONRequest() String:: " + permissionUrl);

        // Every call below looks up the Gear device id at call time, so it follows whichever Gear
        // is connected at that moment.
        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager packageManager = getPackageManager(deviceId) ;
        if( packageManager != null ) {
            packageManager.sendPermissionForJSONRequest(deviceId,permissionUrl, appId, isLoginRequired) ;
        } else {
            Log.d(TAG, "pm instance is null in sendPermissionForJSONRequest()");
        }
    }

    public ArrayList<AppInfoPromotion> getParseInfo(String url) {
        Log.d(TAG, "inside getParseInfo() String:: " + url);

        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager packageManager = getPackageManager(deviceId) ;
        // Stays null when no package manager exists for the connected Gear, so callers must handle
        // a null list.
        ArrayList<AppInfoPromotion> list = null ;
        if( packageManager != null ) {
            list = packageManager.getFeaturedAppManager(deviceId).getParseInfo(url);
        } else {
            Log.d(TAG, "pm instance is null in getParseInfo()");
        }
        return list;
    }

    public boolean isappInstalled(String packagename ) {
        Log.d(TAG, "isappInstalled");
        // Reported as not installed when no package manager is available.
        boolean bIsInstalled = false;

        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager packageManager = getPackageManager(deviceId) ;
        if( packageManager != null ) {
            bIsInstalled = packageManager.getFeaturedAppManager(deviceId).isappInstalled(packagename);
        } else {
            Log.d(TAG, "pm is null onPostExecute()");
        }
        return bIsInstalled;
    }
    public ArrayList<WatchFacePromotion> getWatchFaceParseInfo(String url) {
        Log.d(TAG, "inside getWatchFaceParseInfo() String:: " + url);

        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        IPackageManager packageManager = getPackageManager(deviceId) ;
        // Null when no package manager exists, as in getParseInfo.
        ArrayList<WatchFacePromotion> list = null ;
        if( packageManager != null ) {
            list = packageManager.getFeaturedAppManager(deviceId).getWatchFaceParseInfo(url);
        } else {
            Log.d(TAG, "pm instance is null in getWatchFaceParseInfo()");
        }
        return list;
    }
    public void fetchWatchFaceFromVolleyForcefully() {
        Log.d(TAG, "fetchWatchFaceFromVolleyForcefully");
        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        IPackageManager packageManager = getPackageManager(deviceId) ;

        if( packageManager != null ) {
            // true forces a fresh fetch of the watch face list.
            packageManager.getFeaturedAppManager(deviceId).startWatchFacesForYou(true);
        } else {
            Log.d(TAG, "pm is null onPostExecute()");
        }
    }

    public void fetchAppsForYouFromVolleyForcefully() {
        Log.d(TAG, "fetchAppsForYouFromVolleyForcefully");
        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        IPackageManager packageManager = getPackageManager(deviceId) ;

        if( packageManager != null ) {
            // true forces a fresh fetch of the app list.
            packageManager.getFeaturedAppManager(deviceId).startAppsForYou(true);
        } else {
            Log.d(TAG, "pm is null onPostExecute()");
        }
    }
    public void sendPostRequestForPermissin(String appUrl,boolean isLoginRequired,String permissionCode) {
        // Null when no device of type Gear is connected.
        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        String result ;
        if( deviceId != null) {
            result = Integer.toString(0);//connected
        } else {
            result = Integer.toString(-1001);//disconnected
        }

        SendPostRequestForPermission requestForPermission = new SendPostRequestForPermission();
        requestForPermission.setGearAppsUrl(appUrl);
        requestForPermission.setConnect(result,deviceId);
        requestForPermission.setPermissionGroupLebel(null);
        requestForPermission.setPermissionLabel(null);
        requestForPermission.setLoginRequired(isLoginRequired);
        requestForPermission.setCode(permissionCode);

        String acl = null ;
        String accessToken = null ;
        // The server URL and access token are read only when login_condition is true in the
        // encrypted scs_pref_HM file; otherwise both go to the request as null.
        if( FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("scs_pref_HM", 0).getBoolean("login_condition", false) ) {
            acl = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(),deviceId,"scs_pref_HM","api_server_url");
            accessToken = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(),deviceId,"scs_pref_HM","access_token");
        }
        android.util.Log.d(TAG, "preference value from acl :: " + acl);
        // Logs only whether a token exists, so the token value never reaches the log.
        android.util.Log.d(TAG, "preference value from accessTokenValue :: " + (accessToken != null ? "<set>" : null));

        requestForPermission.setAcl(acl);
        requestForPermission.setAccessToken(accessToken);
        // With the values set above, only -1001 (no connected device) gets logged; 0 and -400 are
        // not reported.
        if (!result.equals(Integer.toString(-400)) && !result.equals(Integer.toString(0))) {

            Log.d(TAG, "reason code :" + result);
        }
        // The request goes out even when no device is connected; deviceId is then null and the
        // result code is -1001.
        requestForPermission.sendSetPermissionToServer(HMApplication.getAppContext(),deviceId);
    }
    public void sendIntentRes(String filePath, String deviceId, String appType, String appNamefromGear, final int installInfo) {
        JSONObject reqMsg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ANDROID_INTENT_RES,filePath,deviceId,appType,appNamefromGear,installInfo);
        JSONSender.getInstance().sendNotSecureMessage(reqMsg.toString());
    }

    public void notifyWatchFaceSetting(String peerId) {
        Log.i(TAG, "notifyWatchFaceSetting()");

        JSONObject reqMsg = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_ENTERED_DETAILSETTING_REQ, peerId);
        JSONSender.getInstance().sendNotSecureMessage(reqMsg.toString());
    }

    public void startGSIMStatusLogging(String deviceId,boolean connectedState) {
        // Falls back to the application context when mContext has not been set yet.
        if(mContext == null)
            mContext = getApplicationContext();

        GSIMLogger mGSIMLogger = new GSIMLogger(mContext,deviceId,connectedState);
        mGSIMLogger.startStatusGSIMLogger();
    }

    public void updateFOTABadgecount(int count) {
        Log.d(TAG,"updateFOTABadgecount");
        // The tip is shown only for a positive count; zero or a negative count hides it.
        GearFotaUpdateTipSettings.setShow(HMApplication.getAppContext(), count>0);
        mIUHostManager.onUpdateFOTABadgeCount(count);
    }
    public void shownUnknownSourcePopupForApk(String filePath, String packageName, String appName) {
        Log.d(TAG, "intent : com.samsung.android.gearOplugin.nomarketapp_exists_device");
        // Receivers read the extras by the names "filePath", "packageName" and "appName", so those
        // keys must stay in step with them.
        Intent  intent = new Intent("com.samsung.android.gearOplugin.nomarketapp_exists_device");
        intent.putExtra("filePath", filePath);
        intent.putExtra("packageName", packageName);
        intent.putExtra("appName", appName);
        BroadcastHelper.sendBroadcast(mContext, intent);
    }

    public void setNextWatchface(String selectedWachface, String deviceId) {

        // Nothing is changed when the device has no setup manager or the clock list file cannot be
        // read.
        SetupManager setupManager = ManagerUtils.getSetupMgr(deviceId);
        if ( setupManager != null ) {
            String filepath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(),
                                                        "clocklist.xml", deviceId);
            try {
                // Any exception while reading or changing clocks is printed and the method returns
                // without further changes.
                ArrayList<ClocksSetup> clocksSetupList = ClockUtils.readClockListXML(filepath);
                if(clocksSetupList == null) {
                    Log.e(TAG,"clocksSetupList is null!!!");
                    return;
                }

                for (ClocksSetup eachClocks : clocksSetupList) {
                    // Only the first entry of the selected watchface is handled.
                    if (eachClocks.getPackageName().equals(selectedWachface)) {
                        // If it is the idle clock, pick a new idle clock.
                        if (!ClockUtils.isWC1(deviceId) && eachClocks.getShownState()) {
                            Log.d(TAG, "setNextWatchface() - Idle clock is removing!!!");
                            // Find the index of the idle clock in the order list.
                            ArrayList<ClocksOrderSetup> clocksOrderSetupList =
                                    setupManager.getClockOrderSetupList();
                            if (clocksOrderSetupList != null) {
                                // If the selected package is not in the order list, idx stays 0
                                // and is treated as if it were the first entry.
                                int idx = 0;
                                int clocksOrderSetupListSize = clocksOrderSetupList.size();
                                for (int i = 0; i < clocksOrderSetupListSize; ++i) {
                                    if (clocksOrderSetupList.get(i).getPackageName().equals(selectedWachface)) {
                                        idx = i;
                                        Log.d(TAG, "setNextWatchface() - Idle clock index : " + idx);
                                        break;
                                    }
                                }
                                String watchFaceFileName = ClockUtils.getWatchfacePrefFileName(deviceId);
                                boolean isRecentReorder = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(),deviceId,watchFaceFileName,"isWatchSortByRecentsEnabled");
                                Log.i(TAG, "addClocksOrderSetup() - isRecentReorder : " + isRecentReorder);
                                String newIdleClockPkgName ;
                                // The recent-order setting decides direction: when on, the entry
                                // after the removed clock becomes idle; when off, the entry before
                                // it does.
                                if(isRecentReorder) {
                                    newIdleClockPkgName =
                                            clocksOrderSetupList.get(idx + 1).getPackageName();
                                    Log.d(TAG, "setNextWatchface() - newIdleClockPkgName : "
                                            + newIdleClockPkgName);
                                    // Only the first clock with the new package name gets the
                                    // shown flag. The flag is set on the list read from the XML
                                    // file in this method; nothing here writes that list back.
                                    for (ClocksSetup idx_eachClocks : clocksSetupList) {
                                        if (idx_eachClocks.getPackageName().equals(newIdleClockPkgName)) {
                                            idx_eachClocks.setShownState(true);
                                            Log.d(TAG, "setNextWatchface() - Set new idle clock to ["
                                                    + newIdleClockPkgName + "]");
                                            break;
                                        }
                                    }

                                    setupManager.changeIdleClock(newIdleClockPkgName, true);
                                } else {
                                    // At index 0 there is no earlier entry, so with recent
                                    // ordering off no new idle clock is chosen.
                                    if(idx != 0) {
                                        newIdleClockPkgName =
                                                clocksOrderSetupList.get(idx - 1).getPackageName();
                                        Log.d(TAG, "setNextWatchface() - newIdleClockPkgName : "
                                                + newIdleClockPkgName);
                                        for (ClocksSetup idx_eachClocks : clocksSetupList) {
                                            if (idx_eachClocks.getPackageName().equals(newIdleClockPkgName)) {
                                                idx_eachClocks.setShownState(true);
                                                Log.d(TAG, "setNextWatchface() - Set new idle clock to ["
                                                        + newIdleClockPkgName + "]");
                                                break;
                                            }
                                        }

                                        setupManager.changeIdleClock(newIdleClockPkgName, true);
                                    }
                                }
                            } else {
                                Log.e(TAG, "clocksOrderSetupList is null!!!");
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else
            Log.e(TAG,"setupManager is null!!!");

    }

    public void setNextIdleWatchface(ArrayList<String> packageNameList, String deviceId) {
        Log.d(TAG, "setNextIdleWatchface:" +deviceId);
        SetupManager setupManager = ManagerUtils.getSetupMgr(deviceId);
        if (setupManager != null) {
            // Same clock list file as in setNextWatchface, read fresh on each call.
            String filePath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "clocklist.xml", deviceId);
            try {
                ArrayList<ClocksSetup> clocksSetupList = ClockUtils.readClockListXML(filePath);
                if (clocksSetupList == null) {
                    Log.e(TAG, "clocksSetupList is null!!!");
                    return;
                }

                for (ClocksSetup eachClocks : clocksSetupList) {
                    // Only the first clock with the shown flag is treated as the idle one; the
                    // break at the end stops after it.
                    if (eachClocks.getShownState()) {
                        Log.d(TAG, "setNextIdleWatchface() - Idle clock is removing!!!");
                        String currentIdleWatchface = eachClocks.getPackageName();
                        ArrayList<ClocksOrderSetup> clocksOrderSetupList = setupManager.getClockOrderSetupList();
                        // A single-entry order list has no other clock to switch to, so it takes
                        // the same path as a null list and the idle clock is left as is.
                        if (clocksOrderSetupList != null && clocksOrderSetupList.size() > 1) {

                            // If the current idle clock is not in the order list, idx stays 0 and
                            // the search starts from the entry after the first one.
                            int idx = 0;
                            int clocksOrderSetupListSize = clocksOrderSetupList.size();
                            for (int i = 0; i < clocksOrderSetupListSize; ++i) {
                                if (clocksOrderSetupList.get(i).getPackageName().equals(currentIdleWatchface)) {
                                    idx = i;
                                    Log.d(TAG, "setNextIdleWatchface() - Idle clock index : " + idx);
                                    break;
                                }
                            }
                            // Take the next clock in order that is not in the given list.
                            String newIdleClockPkgName;
                            for (int i = 1; i <= clocksOrderSetupListSize; ++i) {
                                // Wraps around the order list starting just after the current idle
                                // clock. With 4 entries and idx 3 the indices tried are 0, 1, 2
                                // and finally 3; the current idle clock is tried last, so if every
                                // entry is in packageNameList no new idle clock is set.
                                int index = (idx + i) % clocksOrderSetupListSize;
                                newIdleClockPkgName = clocksOrderSetupList.get(index).getPackageName();
                                if (!packageNameList.contains(newIdleClockPkgName)) {
                                    Log.d(TAG, "setNextWatchface() - newIdleClockPkgName : " + newIdleClockPkgName);
                                    for (ClocksSetup idx_eachClocks : clocksSetupList) {
                                        if (idx_eachClocks.getPackageName().equals(newIdleClockPkgName)) {
                                            idx_eachClocks.setShownState(true);
                                            Log.d(TAG, "setNextWatchface() - Set new idle clock to [" + newIdleClockPkgName + "]");
                                            break;
                                        }
                                    }
                                    setupManager.changeIdleClock(newIdleClockPkgName, true);
                                    break;
                                }
                            }
                        } else {
                            Log.e(TAG, "clocksOrderSetupList is null!!!");
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Log.e(TAG, "setupManager is null!!!");
    }

    public String checkInstalledGearAppVersion(String id) {
        String version ;
        IPackageManager iPackageManager = getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));

        if(iPackageManager != null) {
            version = iPackageManager.getWGTOnlyVersion(id);
        } else {
            // When no package manager exists for the connected Gear, the version comes from the
            // stored backup preferences instead.
            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
            // Keys are the id followed by each suffix exactly as written; the two suffixes differ,
            // so anything writing these keys has to match them literally.
            String appUpdateVersion = pref.getString(id + "_appUpdateVersion", null);
            String appVersion = pref.getString(id + "appVersion", null);
            Log.d(TAG, "checkInstalledGearAppVersion(" + id + ") : updateVersion -" + appUpdateVersion + " // appVersion -" + appVersion);
            // An update version, when present, takes precedence over the base version; null is
            // returned when neither is stored.
            if (appUpdateVersion != null)
                version = appUpdateVersion;
            else
                version = appVersion;
        }
        return version;
    }
}
