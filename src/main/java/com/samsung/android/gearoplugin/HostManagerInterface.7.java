package com.samsung.android.gearoplugin;

import android.os.Handler;
import android.os.RemoteException;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.AppsSetting;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.aidl.TTSSettings;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-side wrapper over the remote host-manager binder held in mIUHostManager. Most calls check
 * for an unbound binder and swallow RemoteException, so callers get a no-op or a default (false,
 * null or -1) instead of an exception.
 */
public class HostManagerInterface extends BaseHostManagerInterface {
    private static final String TAG = HostManagerInterface.class.getSimpleName();

    public void doCloudBNRRestore(String mAccountId, boolean bReset){

        Log.d(TAG, "doCloudBNRRestore");
        try{
            if(mIUHostManager != null){
                mIUHostManager.doCloudBNRRestore(mAccountId, bReset);
            }else{
                Log.d(TAG, "mIUHostManager is null");
            }
        }catch(RemoteException ex){
            ex.printStackTrace();
        }
    }

    public void setCloudBNRAutobackup(boolean isChecked){

        Log.d(TAG, "setCloudBNRAutobackup");
        try{
            if(mIUHostManager != null){
                mIUHostManager.setCloudBNRAutobackup(isChecked);
            }else{
                Log.d(TAG, "mIUHostManager is null");
            }
        }catch(RemoteException ex){
            ex.printStackTrace();
        }
    }


    /**
     * Falls back to local logging while no host is bound, so messages are not lost before
     * connection. Once bound, the message goes only to the host, not to the local log.
     */
    public void logging(String tag, String message) {
        try {
            if (mIUHostManager == null) {
                Log.d(tag, message);
            } else {
                mIUHostManager.logging(tag, message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when unbound or on RemoteException, so "no backup" and "could not ask" look
     * the same.
     */
    public boolean isBackupAvailable(String accountId) {
        if (mIUHostManager == null) {
            return false;
        }
        try {
            return mIUHostManager.isBackupAvailable(accountId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false when unbound or on failure, same as "package not found".
     */
    public boolean checkClockPackageExistInSetup(String accountId, String packageName) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.checkClockPackageExistInSetup(accountId, packageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only stores the handler; the stored reference is replaced on every call, and null clears it.
     */
    public void setWaitForOperatorInfoHandler(Handler mWaitForOperatorInfoHandler) {
        EsimLog.d(TAG, "setWaitForOperatorInfoHandler");
        this.mWaitForOperatorInfoHandler = mWaitForOperatorInfoHandler;
    }

    private Handler mWaitForOperatorInfoHandler;
    private Handler mWidgetVisibilityUpdateHandler;

    /**
     * Only stores the handler; logging it shows which instance was registered.
     */
    public void setWidgetListener(Handler mWidgetVisibilityUpdateHandler) {
        Log.d(TAG, "setWidgetListener widgetVisibilityHandler: " + mWidgetVisibilityUpdateHandler);
        this.mWidgetVisibilityUpdateHandler = mWidgetVisibilityUpdateHandler;
    }

    public void getUpdateBageCount() {
        Log.d(TAG, "getUpdateBageCount");
    }

    /**
     * Forwards the search result fields unchanged. When unbound it only logs and sends nothing.
     */
    public void sendIntentRes(String searchString, String packagename, String classname, String attribute,
            int hashKey) {
        Log.d(TAG, "sendIntentRes()");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendIntentRes(searchString, packagename, classname, attribute, hashKey);
            } else {
                Log.d(TAG, "sendIntentRes IUHostManager is null");
            }
        } catch (RemoteException e) {
            Log.d(TAG, "sendIntentRes exception:");
            e.printStackTrace();
        }
    }

    /**
     * NullPointerException is also caught, so a failure inside the remote call is absorbed as
     * well.
     */
    public void notifyWatchFaceSetting(String watchfacePkg) {
        Log.i(TAG, "notifyWatchFaceSetting()");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.notifyWatchFaceSetting(watchfacePkg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fallback as logging(): local log when unbound, remote PMlogging otherwise.
     */
    public void PMlogging(String tag, String message) {
        try {
            if (mIUHostManager == null) {
                Log.d(tag, message);
            } else {
                mIUHostManager.PMlogging(tag, message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setNextWatchface(String watchfacePackageName, String watchfaceName) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.setNextWatchface(watchfacePackageName, watchfaceName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list and cardId are passed as given. Nothing is sent when unbound.
     */
    public void setNextIdleWatchface(ArrayList<String> watchfaceList, String cardId) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.setNextIdleWatchface(watchfaceList, cardId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each bnr_* request below builds a JSON object whose msgId names the operation and sends it
     * through sendJSONDataFromApp. Backup item, start, cancel and auto-backup messages share
     * channel 8001, restore and delete messages use 8003, and progress responses use 8005. If
     * put() throws, the object is still sent, possibly without msgId.
     */
    public void getBackupItems(String accountId) {
        Log.d(TAG, "(App)HostManagerInterface.java::getBackupItems()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_backup_get_items");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8001, jsonObj.toString());

    }

    /**
     * With org.json, putting a null dataArray removes the "data" key rather than storing a JSON
     * null, so the message then carries only msgId.
     */
    public void startBackup(String accountId, JSONArray dataArray) {
        Log.d(TAG, "(App)HostManagerInterface.java::startBackup()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_backup_start");
            jsonObj.put("data", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8001, jsonObj.toString());

    }

    public void cancelBackup(String accountId) {
        Log.d(TAG, "(App)HostManagerInterface.java::cancelBackup()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_backup_cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8001, jsonObj.toString());
    }

    /**
     * Goes out on 8005 rather than the 8001 used for backup requests. The log text repeats
     * getBackupItems().
     */
    public void startBackupResponse(String accountId, JSONObject dataObj) {
        Log.d(TAG, "(App)HostManagerInterface.java::getBackupItems()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_backup_progress");
            jsonObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8005, jsonObj.toString());
    }

    /**
     * Shares channel 8005 with the backup progress message; only msgId tells them apart.
     */
    public void startRestoreResponse(String accountId, JSONObject dataObj) {
        Log.d(TAG, "(App)HostManagerInterface.java::getBackupItems()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_restore_progress");
            jsonObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8005, jsonObj.toString());
    }

    public void getRestoreDevicesAndDetails(String accountId) {
        Log.d(TAG, "(App)HostManagerInterface.java::getBackupItems()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_restore_get_devices_list_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8003, jsonObj.toString());
    }

    public void startRestoreThroughGear(String accountId, JSONArray obj) {
        Log.d(TAG, "(App)HostManagerInterface.java::startRestoreThroughGear()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_restore_start");
            jsonObj.put("data", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8003, jsonObj.toString());
    }

    public void cancelRestoreThroughGear(String accountId) {
        Log.d(TAG, "(App)HostManagerInterface.java::cancelRestoreThroughGear()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_restore_cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8003, jsonObj.toString());
    }

    /**
     * Sent on the restore channel 8003 together with the restore requests.
     */
    public void deleteSelectedDevices(String accountId,JSONArray obj) {
        Log.d(TAG, "(App)HostManagerInterface.java::deleteSelectedDevices()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_delete_device");
            jsonObj.put("data",obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8003, jsonObj.toString());
    }


    public void getAutoBackupStatus(String accountId){
        Log.d(TAG, "(App)HostManagerInterface.java::getAutoBackupStatus()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_auto_backup_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8001, jsonObj.toString());
    }
    /**
     * A single entry point for both states: the flag selects between two distinct msgIds rather
     * than sending a boolean field. For example, true sends {"msgId":"bnr_auto_backup_set_on"}.
     */
    public void setAutoBackupStatus(String accountId,boolean autoBackStatus){
        Log.d(TAG, "(App)HostManagerInterface.java::getAutoBackupStatus()");
        JSONObject jsonObj = new JSONObject();
        try {
            if (autoBackStatus) {
                jsonObj.put("msgId", "bnr_auto_backup_set_on");
            } else {
                jsonObj.put("msgId", "bnr_auto_backup_set_off");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8001, jsonObj.toString());
    }

    /**
     * Returns -1 both when no binder is bound and when the remote call fails, so callers cannot
     * tell the two apart.
     */
    public int getCurrentBNRStatus() {
        Log.d(TAG, "HostManagerInterface.java::getCurrentBNRStatus()");
        if (mIUHostManager == null) {
            return -1;
        }
        try {
            return mIUHostManager.getCurrentBNRStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Reads the remote getCurrentBNRPhs1State. Like getCurrentBNRStatus(), it returns -1 when
     * unbound or on failure.
     */
    public int getCurrentBNRState() {
        Log.d(TAG, "HostManagerInterface.java::getCurrentBNRState()");
        if (mIUHostManager == null) {
            return -1;
        }
        try {
            return mIUHostManager.getCurrentBNRPhs1State();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void clearPreference(String packageName) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.clearPreference(packageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearPreferenceFromCe(String packageName) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.clearPreferenceFromCe(packageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isRemovable(String packageName) {
        try {
            return mIUHostManager.isRemovable(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void executeApp(String packageName) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.executeApp(packageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void settingFullSync(String deviceId) {

        try {
            if (mIUHostManager != null) {
                mIUHostManager.settingFullSync(deviceId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the host reports success. Unbound or failed calls return false.
     */
    public boolean settingSync(int type, String name, String packageName, String data) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.settingSync(type, name, packageName, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void installStubApp(String stubpackagename, String stubgearfileuri, int stubNo) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.installStubApp(stubpackagename, stubgearfileuri, stubNo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like settingSync(), but also passes restoreApp. Returns false when unbound or on failure.
     */
    public boolean settingSyncWithAttribute(int type, String name, String packageName, String data,
            String restoreApp) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.settingSyncWithAttribute(type, name, packageName, data, restoreApp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overload for list data. It routes to the remote settingSyncList, not settingSync. Returns
     * false when unbound or on failure.
     */
    public boolean settingSync(int type, String name, String packageName, ArrayList<String> data) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.settingSyncList(type, name, packageName, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This getter and the setting getters below return null when unbound or on RemoteException.
     * Callers must null-check before reading fields.
     */
    public SoundSetting getSoundSetting() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getSoundSetting();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public DisplaySetting getDisplaySetting() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getDisplaySetting();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public AdvancedFeatures getAdvancedFeatures() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getAdvancedFeatures();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Accessibility getAccessibility() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getAccessibility();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public SamsungKeyboard getSamsungKeyboard() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getSamsungKeyboard();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public TTSSettings getTTSSettings() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getTTSSettings();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false when unbound or on failure, so an unreachable host reads as "not supported".
     */
    public boolean isSupport2X3Type() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.isSupport2X3Type();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public AppsSetting getAppsSetting() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getAppsSetting();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public WatchfaceSetting getWatchfaceSetting() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWatchfaceSetting();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The category is dropped in the local fallback, because only tag and message reach Log.d.
     */
    public void eSIMlogging(String category, String tag, String message) {
        try {
            if (mIUHostManager == null) {
                Log.d(tag, message);
            } else {
                mIUHostManager.eSIMlogging(category, tag, message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fallback as eSIMlogging(): the category is used only on the remote path.
     */
    public void fileDeletelogging(String category, String tag, String message) {
        try {
            if (mIUHostManager == null) {
                Log.d(tag, message);
            } else {
                mIUHostManager.fileDeletelogging(category, tag, message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setSelectedList(String peerId, int installedAppType) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.setSelectedList(peerId, installedAppType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void requestAppsIcon(String packageName) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.requestAppsIcon(packageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void syncAppsInfoFromPlugin(String deviceID, int syncRequiredType) {
        Log.d(TAG, "syncAppsInfoFromPlugin deviceID: " + deviceID + " syncRequiredType: " + syncRequiredType);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.syncAppsInfoFromPlugin(deviceID, syncRequiredType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cmdSATokenTestMode(String deviceID, int tokenType) {
        Log.d(TAG, "cmdSATokenTestMode() command : " + tokenType);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.cmdSATokenTestMode(deviceID, tokenType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when unbound or on failure.
     */
    public List<QuickSettingItem> getQuickSetting() {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getQuickSetting();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null when unbound or on failure.
     */
    public String getSmartManagerCardInfoFromSP(String var) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getSmartManagerCardInfoFromSP(var);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void prepareNotificationBackup(String accountId) {
        try {
            mIUHostManager.prepareNotificationBackup(accountId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the handler; a later call replaces it.
     */
    public void setInstallListener(Handler installListener) {
        Log.d(TAG, "setInstallListener");
        this.mInstallListener = installListener;
    }

    private Handler mInstallListener;

    /**
     * Stored as mUninstallListener; a later call replaces it.
     */
    public void setMultipleUninstallHandler(Handler uninstallHandler) {
        Log.d(TAG, "setMultipleUninstallHandler");
        this.mUninstallListener = uninstallHandler;
    }

    private Handler mUninstallListener;

    public void requestWatchCMCSetting(String type, int key, String value) {
        getInstance().logging(TAG, "requestWatchCMCSetting() " + "toValue : " + value + " mIUHostManager : " + mIUHostManager);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.requestWatchCMCSetting(type, key, value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches every Exception, not just RemoteException, so any failure is logged by message and
     * never reaches the caller.
     */
    public void requestGearLog() {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.requestGearLog();
            } else {
                Log.e(TAG, "requestGearLog() - mIUHostManager == null");
            }
        } catch (Exception e) {
            Log.e(TAG, "exception in requestGearLog() - " + e.getMessage());
        }
    }

    /**
     * The completion log runs even when no binder is bound. It is skipped only when the remote
     * call throws.
     */
    public void clearSAPrefData() {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.clearSAPrefData();
            }
            getInstance().logging(TAG, "clearSAPrefData() ended...");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no null check here. An unbound binder raises NullPointerException, which this catch
     * absorbs along with RemoteException, so the call silently does nothing.
     */
    public void sendSALoginInfo() {
        try {
            mIUHostManager.sendSALoginInfo();
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback reporting the uninstall outcome of a clock package as a package name plus an int
     * result code.
     */
    public interface clockUninstallResultReceiver {
        void onClockUninstallResultReceived(String packageName, int result);
    }

    /**
     * Callback reporting the uninstall outcome of an input method package.
     */
    public interface IMEUnistallResultReceiver {
        void onIMEUninstallResultReceived(String packageName, int result);
    }

    /**
     * Callback reporting the uninstall outcome of a wapps package.
     */
    public interface wappsUninstallResultReceiver {
        void onWappsUninstallResultReceived(String packageName, int result);
    }

    /**
     * Callback reporting the uninstall outcome of a font package.
     */
    public interface FontUninstallResultReceiver {
        void onFontUninstallResultReceived(String packageName, int result);
    }

    /**
     * Callback reporting the uninstall outcome of a TTS package.
     */
    public interface TTSUninstallResultReceiver {
        void onTTSUninstallResultReceived(String packageName, int result);
    }
}
