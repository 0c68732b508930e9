/*
 * Answers the messaging sync's questions about notification settings and wearable feature support
 * by querying two host-manager AIDL services, through one shared instance. The doBindService
 * methods bind to both services inside this app's own package, and the ServiceConnection callbacks
 * store or clear the interface fields. Each query checks its interface first and returns a fixed
 * fallback when the service is not connected. The null-interface branches also clear the matching
 * bound flag, so the next bind call binds again. Callers must call doBindService and wait for
 * onServiceConnected before queries return the service's answers.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SASapNotificationCheckManager {

    private static final String TAG = "GM/NotiCheckManager";
    public static final int PONTE_PROTOCOL_VER = 2;
    public static final int WC1_PROTOCOL_VER = 3;

    public static final String MESSAGING_PROTOCOL_VER = "Messaging/ProtocolVer";
    public static final String MESSAGING_SYNC_NOTIFICATION = "Messaging/Support/MessageSyncWONotification";
    /**
     * Three states for the override: -1 means no override is set, so isSupportNewSyncConcept asks
     * the wearable instead.
     */
    public static final int NEW_NOTISYNC_NONE = -1;
    public static final int NEW_NOTISYNC_DISABLE = 0;
    public static final int NEW_NOTISYNC_ENABLE = 1;

    private static final String FEATURE = "feature";
    private static final String FEATURE_ID = "id";
    private static final String ONE_NUMBER_SUPPORT = "SUPPORT";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SASapNotificationCheckManager instance = null;
    private static final String MESSAGES_APP_NAME = "messages";
    private Context mContext;
    private IUHostManagerInterface mIUHostManager;
    private ICHostManagerInterface mICHostManager;
    /**
     * Override set through setNewNotiSyncConcept; it applies only to the
     * MESSAGING_SYNC_NOTIFICATION feature id.
     */
    private int newNotiSyncConcept = NEW_NOTISYNC_NONE;

    private SASapNotificationCheckManager() {

        Log.d(TAG, "calling constructor register listener of Manager");
        mContext = SAProvidersApp.getApplication();

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SASapNotificationCheckManager getInstance() {
        if (instance == null) {
            instance = new SASapNotificationCheckManager();
        }
        return instance;
    }

    /**
     * These flags hold the result of bindService, not whether a connection exists; the interface
     * fields stay null until onServiceConnected runs.
     */
    boolean mIsBound = false;
    boolean mIsCHMBound = false;

    public void doBindService() {
        doUHMBindService();
        doCHMBindService();
    }

    public void doUnbindService() {
        doUHMUnbindService();
        doCHMUnbindService();
    }

    public void doUHMBindService() {

        final String IU_HOST_MANAGER_SERVICE = "com.samsung.android.hostmanager.service.IUHostManager";
        Intent intent = new Intent(IU_HOST_MANAGER_SERVICE);
        Log.d(TAG, "mIsBound = " + mIsBound);

        // Binds again when the flag is set but no interface arrived; a query that finds the
        // interface null has already cleared the flag.
        if (!mIsBound || mIUHostManager == null) {
            Log.d(TAG, "do IUHostManager bind service");
            // Limits the intent to this app's own package, which makes it explicit as bindService
            // requires on newer Android versions.
            intent.setPackage(mContext.getPackageName());
            // The flags are 0, without BIND_AUTO_CREATE, so this does not create the service; it
            // connects only once the service is running.
            mIsBound = mContext.bindService(intent, mHMServiceConn, 0);
        }
    }

    public void doUHMUnbindService() {

        Log.d(TAG, "IUHostManager unbind called");
        if (mIsBound && mContext != null) {
            try {
                // The flag is cleared before unbinding, so the state reads unbound even if
                // unbindService throws, for example when the connection is not registered.
                mIsBound = false;
                Log.d(TAG, "do IUHostManager unbind");
                mContext.unbindService(mHMServiceConn);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    public void doCHMBindService() {

        boolean res = true;
        Log.d(TAG, "mIsCHMBound = " + mIsCHMBound);

        if (!mIsCHMBound || mICHostManager == null) {
            Log.d(TAG, "do ICHostManager bind service");
            Intent intent = new Intent(
                    "com.samsung.android.hostmanager.service.ICHostManager");
            intent.setPackage(mContext.getPackageName());
            res = mContext.bindService(intent, mConnetionHMServiceConn,
                    0);
            mIsCHMBound = res;
        }
    }

    public void doCHMUnbindService() {
        Log.d(TAG, "ICHostManager unbind called");
        if (mIsCHMBound && mContext != null) {
            try {
                mIsCHMBound = false;
                Log.d(TAG, "do ICHostManager unbind");
                mContext.unbindService(mConnetionHMServiceConn);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns the inverse of the show-while-using-phone setting, so a setting of true gives false.
     * It returns true when the service is not connected or the remote call fails.
     */
    public boolean getLimitNotificationSetting() {
        if (mIUHostManager == null) {
            Log.e(TAG, "mIUHostManager IS NULL");
            // Clearing the flag makes the next doUHMBindService call bind again.
            mIsBound = false;
            return true;
        }
        boolean value = true;
        try {
            value = !mIUHostManager.getShowWhileUsingPhoneSetting(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "LimitNotification [" + value + "]");
        return value;
    }

    /**
     * Returns 0 when the current device is among the messages app's target devices, 1 when the
     * service is not connected, and 2 otherwise. For example, with the list ["A","B"] and current
     * device "b", equalsIgnoreCase matches and the result is 0.
     */
    public int getMessageNotificaionEnabled() {
        List<String> appIdList = null;

        Log.e(TAG, "getNotificationInfo starts");

        if (mIUHostManager == null) {
            Log.e(TAG, "mIUHostManager IS NULL");
            mIsBound = false;
            return 1;
        }
        try {
            appIdList = mIUHostManager.getDevicesToSend(MESSAGES_APP_NAME);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        String currDevice = SAAccessoryConfig.getCurrentConnectedDevice();
        // if currDevice is not found in the appIdList, then it means
        // notification is disabled on this particular device.
        if (appIdList == null || currDevice == null) {
            Log.d(TAG, "noti disabled, currDevice : " + currDevice);
            return 2;
        }

        for (String deviceId : appIdList) {
            if (deviceId != null && deviceId.equalsIgnoreCase(currDevice)) {
                Log.d(TAG, "noti enabled, devcieId : " + deviceId);
                return 0;
            }
        }
        Log.d(TAG, "currDevice is not found, currDevice : " + currDevice);
        return 2;
    }

    /**
     * Returns true when the service is not connected, when no wearable ID is found, or when the
     * remote call fails.
     */
    public boolean getShowWhileWearingGear() {
        if (mICHostManager == null) {
            Log.e(TAG, "mICHostManager IS NULL");
            mIsCHMBound = false;
            return true;
        }
        boolean value = true;
        try {
            String deviceId = getGearDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                Log.d(TAG, "deviceId is empty");
            } else {
                value = mICHostManager.getShowWhileWearingGear(deviceId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "bShowWhileWearingGear [" + value + "]");
        return value;
    }

    /**
     * A connected wearable ID is only required as a guard; the support value is read without it,
     * and the result is true only when that value equals "SUPPORT", ignoring case.
     */
    public boolean isOneNumberServiceOn() {
        if (mICHostManager == null) {
            Log.e(TAG, "mICHostManager IS NULL");
            mIsCHMBound = false;
            return false;
        }
        boolean value = false;
        try {
            String deviceId = getGearDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                String oneNumberSupported = mICHostManager.getWatchOneNumberSupportValue();
                if (ONE_NUMBER_SUPPORT.equalsIgnoreCase(oneNumberSupported)) {
                    value = true;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isOneNumberServiceOn [" + value + "]");
        return value;
    }

    /**
     * Takes the first connected wearable ID. It returns an empty string when the service is
     * missing, the call fails, the list is empty or the entry is null, so callers can test it with
     * TextUtils.isEmpty.
     */
    private String getGearDeviceId() {
        if (mICHostManager == null) {
            return "";
        }

        List<String> deviceId = null;
        String deviceIdNow = "";
        try {
            deviceId = mICHostManager.getConnectedWearableDeviceID();

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (deviceId != null && !deviceId.isEmpty()) {
            deviceIdNow = deviceId.get(0);
        }

        if (deviceIdNow == null) {
            deviceIdNow = "";
        }

        Log.d(TAG, "getDeviceId->" + deviceIdNow);
        return deviceIdNow;
    }

    /**
     * When the service is not connected, the call throws inside the try and the result stays
     * false.
     */
    public boolean isWatchInitialed() {
        boolean isInitialed = false;
        try {
            String deviceId = SAAccessoryConfig.getCurrentConnectedDevice();
            isInitialed = mICHostManager.isGearInitialed(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInitialed;
    }

    /**
     * Searches the devices the messages app sends to. Within each device's app list, a feature
     * entry is a map whose key starts with "feature" and that holds an "id" and a value stored
     * under the entry's own key. For example, {"feature1": {"id":"X","feature1":"3"}} with
     * appFeatureId "x" gives "3". defaultVer is returned only when the service is unbound or the
     * device list is null; when nothing matches, the result is null.
     */
    public String getAppFeatureWearable(String appFeatureId, String defaultVer) {
        if (mIUHostManager == null) {
            Log.e(TAG, "mIUHostManager IS NULL");
            mIsBound = false;
            return defaultVer;
        }

        String deviceId = null;
        List<String> deviceList = null;
        try {
            deviceList = mIUHostManager.getDevicesToSend(MESSAGES_APP_NAME);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (deviceList == null) {
            Log.d(TAG, "Unable to retrieve device list, so return");
            return defaultVer;
        }

        String appFeatureVer = null;
        // The device loop does not stop on a match. Later devices are still visited, but once a
        // value is set only their first app is checked, and a match there replaces the value.
        for (String loopDeviceId : deviceList) {
            if (TextUtils.isEmpty(loopDeviceId)) {
                continue;
            }
            deviceId = loopDeviceId;
            DeviceInfo watchDeviceInfo = null;
            try {
                watchDeviceInfo = mIUHostManager.getWearableStatus(deviceId);
                if (watchDeviceInfo == null) {
                    continue;
                }

                ArrayList<AppInfo> appInfoList = watchDeviceInfo.getAppInfoList();
                if (appInfoList == null) {
                    continue;
                }

                for (AppInfo info : appInfoList) {
                    for (String key : info.getFeatures().keySet()) {
                        if (key.startsWith(FEATURE)
                                && (info.getFeatures().get(key).get(FEATURE_ID).equalsIgnoreCase(appFeatureId))) {
                            appFeatureVer = info.getFeatures().get(key).get(key);
                            break;
                        }
                    }

                    if (appFeatureVer != null) {
                        break;
                    }
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return appFeatureVer;
    }

    /**
     * Works like getAppFeatureWearable, but walks every known wearable from getAllWearableStatus
     * and fetches each one's status again by its device ID.
     */
    public String getAppSyncFeatureWearable(String appSyncFeatureId, String defaultVer) {
        if (mIUHostManager == null) {
            Log.e(TAG, "mIUHostManager IS NULL");
            mIsBound = false;
            return defaultVer;
        }

        List<DeviceInfo> deviceList = null;
        try {
            deviceList = mIUHostManager.getAllWearableStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (deviceList == null) {
            Log.d(TAG, "Unable to retrieve device list, so return");
            return defaultVer;
        }

        String appSyncFeatureVer = null;
        for (DeviceInfo loopDevice : deviceList) {
            if (loopDevice == null) {
                continue;
            }
            DeviceInfo watchDeviceInfo = null;
            try {
                watchDeviceInfo = mIUHostManager.getWearableStatus(loopDevice.getDeviceID());
                if (watchDeviceInfo == null) {
                    continue;
                }

                ArrayList<AppInfo> appInfoList = watchDeviceInfo.getAppInfoList();
                if (appInfoList == null) {
                    continue;
                }

                for (AppInfo info : appInfoList) {
                    for (String key : info.getFeatures().keySet()) {
                        if (key.startsWith(FEATURE)
                                && (info.getFeatures().get(key).get(FEATURE_ID).equalsIgnoreCase(appSyncFeatureId))) {
                            appSyncFeatureVer = info.getFeatures().get(key).get(key);
                            Log.v(TAG, "getAppFeatureWearable(), appFeatureId = " + appSyncFeatureId + ", value = " + appSyncFeatureVer);
                            break;
                        }
                    }
                    if (appSyncFeatureVer != null) {
                        break;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return appSyncFeatureVer;
    }

    /**
     * The fallback is reserved as a string, so an unbound service or a missing device list gives
     * true, since reserved >= reserved. No match gives null and false. With reserved 2, a value of
     * "3" gives true and "1" gives false.
     */
    public boolean isSupport(String feature, int reserved) {
        String featurVer = getAppFeatureWearable(feature, String.valueOf(reserved));

        // if version is below the min, then it means adapton is not supported
        if (!TextUtils.isEmpty(featurVer) && Integer.valueOf(featurVer) >= reserved) {
            return true;
        }
        return false;
    }

    public void setNewNotiSyncConcept(int value) {
        newNotiSyncConcept = value;
    }

    /**
     * The override is used only for the MESSAGING_SYNC_NOTIFICATION id. Otherwise the result is
     * true only if the value is exactly "1"; because the fallback is reserved, an unbound service
     * with reserved 1 also gives true.
     */
    public boolean isSupportNewSyncConcept(String sappFeatureId, int reserved) {
        if (sappFeatureId.equals("Messaging/Support/MessageSyncWONotification") && newNotiSyncConcept != NEW_NOTISYNC_NONE)
            return (newNotiSyncConcept == NEW_NOTISYNC_ENABLE);

        String appSyncVer = getAppSyncFeatureWearable(sappFeatureId, String.valueOf(reserved));
        if (appSyncVer == null)
            return false;
        if ( appSyncVer != null && appSyncVer.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * On disconnect, clears the interface and the flag and unbinds, so reconnecting depends on a
     * later doUHMBindService call.
     */
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "IU::onServiceDisconnected()");
            mIUHostManager = null;
            // Unbinding drops the binding, so the system does not reattach this connection when
            // the service restarts.
            mContext.unbindService(mHMServiceConn);
            mIsBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "IU::onServiceConnected()");
            // asInterface wraps the binder in a proxy, or returns the local object when the
            // service is in the same process.
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(binder);
        }
    };

    /**
     * Mirrors mHMServiceConn for the ICHostManager service, with doCHMBindService rebinding after
     * a disconnect.
     */
    private final ServiceConnection mConnetionHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "ICHM::onServiceConnected()");
            mICHostManager = ICHostManagerInterface.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "ICHM::onServiceDisconnected()");
            mICHostManager = null;
            mContext.unbindService(mConnetionHMServiceConn);
            mIsCHMBound = false;
        }
    };
}
