package com.samsung.accessory.goproviders.sanotificationservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.hostmanager.aidl.NSHostManagerInterface;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;

import java.util.List;

/**
 * The notification service's view of the host manager: binds the host manager's notification
 * binder and wraps its calls. Each call checks for a missing binder and catches RemoteException,
 * returning a fallback (null, "", false, -1 or true) instead of failing.
 */
public class HMinterface {
    private static final String TAG = "HMinterface";

    private static final String ACTION_NS_HOST_MANAGER = "com.samsung.android.hostmanager.service.NSHostManager";

    /**
     * The source that setAppMarked records for a change asked by the watch.
     */
    private static final int MARK_FROM_WATCH = 2;

    public static class HM_SETTING {
        public static final int HM_SETTING_ALERT_NOTI = 4;

        public static final int HM_SETTING_MORE_NOTI = 2;
    }

    private static HMinterface sInstance = null;

    private NSHostManagerInterface mHMInterface = null;
    private boolean mIsBinding = false;

    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NSLog.d(TAG, "HostManager :: onServiceConnected()");
            mHMInterface = NSHostManagerInterface.Stub.asInterface(service);
            mIsBinding = false;
            NotificationData.getInstance().requestMutePhoneAlert("FROM_HM_CONNECTED");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NSLog.d(TAG, "HostManager :: onServiceDisconnected()");
            mHMInterface = null;
            mIsBinding = false;
        }
    };

    public static synchronized HMinterface getInstance() {
        if (sInstance == null) {
            sInstance = new HMinterface();
        }
        return sInstance;
    }

    public boolean isServiceConnected() {
        return mHMInterface != null;
    }

    /**
     * Binds with the context kept in NotificationData. A bind already under way is not repeated.
     */
    public synchronized void bindHostManager() {
        Context context = NotificationData.getInstance().getContext();
        if (context == null) {
            NSLog.e(TAG, "bindHostManager - context is null");
            return;
        }
        if (mHMInterface != null || mIsBinding) {
            return;
        }
        Intent intent = new Intent(ACTION_NS_HOST_MANAGER);
        intent.setPackage(context.getPackageName());
        mIsBinding = context.bindService(intent, mHMServiceConn, Context.BIND_AUTO_CREATE);
        NSLog.d(TAG, "bindHostManager : " + mIsBinding);
    }

    public synchronized void unbindHostManager() {
        Context context = NotificationData.getInstance().getContext();
        if (context != null && (mHMInterface != null || mIsBinding)) {
            context.unbindService(mHMServiceConn);
        }
        mHMInterface = null;
        mIsBinding = false;
    }

    /**
     * Returns the first entry whose device id equals deviceID. Returns null when the interface is
     * absent, no entry matches, or any exception is thrown, including one from a null device id.
     */
    public NotificationInfo getDeviceNotificationLevel(String deviceID, int userId, String packageName, int source_type) {
        try {
            if (mHMInterface != null) {
                List<NotificationInfo> notiInfo = mHMInterface.getNotificationInfo(userId, packageName, source_type);
                if (notiInfo != null && notiInfo.size() > 0)
                    for (int i = 0; i < notiInfo.size(); i++) {
                        NotificationInfo info = notiInfo.get(i);
                        if (info.getDeviceId().equals(deviceID))
                            return info;
                    }
            } else {
                NSLog.e(TAG, "Config.gHMInterface == null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Null when the interface is absent or the call throws; otherwise whatever the service returned.
     */
    public List<NotificationInfo> getAppNotificationLevel(int userId, String packageName, int source_type) {
        NSLog.d(TAG, "getAppNotificationLevel(packageName : " + packageName + ", sourceType : " + source_type + ")");
        List<NotificationInfo> _notiInfoList = null;
        try {
            if (mHMInterface == null) {
                NSLog.e(TAG, "Config.gHMInterface == null");
                return null;
            }
            _notiInfoList = mHMInterface.getNotificationInfo(userId, packageName, source_type);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return _notiInfoList;
    }

    /**
     * Defaults to true; a failed query keeps true.
     */
    public boolean getShowOnlyWhileWearing() {
        boolean ret = true;
        try {
            if (mHMInterface != null) {
                ret = mHMInterface.getShowOnlyWhileWearing(getConnectedDeviceID());
            } else {
                NSLog.d(TAG, "getShowOnlyWhileWearing() : gHMInterface null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NSLog.d(TAG, "getShowOnlyWhileWearing() returns " + ret);
        return ret;
    }

    /**
     * The settings of the connected device, or null.
     */
    private NotificationSettings getNotificationSettings() {
        try {
            if (mHMInterface != null) {
                return mHMInterface.getNotificationSettings(getConnectedDeviceID());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean getShowWhileUsingPhone() {
        NotificationSettings settings = getNotificationSettings();
        return settings != null && settings.getShowWhileUsingPhone();
    }

    public boolean isShowWhileUsingPhone() {
        return getShowWhileUsingPhone();
    }

    public boolean getTurnOnScreen() {
        NotificationSettings settings = getNotificationSettings();
        return settings != null && settings.getTurnOnScreen();
    }

    public boolean isMuteConnectedPhone() {
        try {
            if (mHMInterface != null) {
                return mHMInterface.getMuteConnectedPhone(getConnectedDeviceID());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 1 when the watch is worn, 0 when it is not, -1 when that cannot be asked.
     */
    public int getGearWearOnOffStatus() {
        try {
            if (mHMInterface != null) {
                return mHMInterface.getGearWearOnOffStatus(getConnectedDeviceID()) ? 1 : 0;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean isNotificationEnabled(String deviceId, int userId, String packageName, int type) {
        try {
            if (mHMInterface != null) {
                return mHMInterface.isNotificationEnabled(deviceId, type, packageName, userId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * "" when the interface is absent or the call fails with RemoteException; other exceptions
     * propagate.
     */
    public String getPackageNameFromAppID(int appID) {
        try {
            if (mHMInterface != null)
                return mHMInterface.getPackageName(getConnectedDeviceID(), appID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isListCreated(String deviceId) {
        try {
            if (mHMInterface != null)
                return mHMInterface.isListCreated(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the first connected wearable is used. Never returns null: "" means no device or no
     * interface.
     */
    public String getConnectedDeviceID() {
        List<String> returnID = null;
        try {
            if (mHMInterface != null)
                returnID = mHMInterface.getConnectedWearableDeviceID();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        String id = null;
        if (returnID != null && !returnID.isEmpty())
            id = returnID.get(0);
        if (id == null)
            id = "";
        return id;
    }

    /**
     * Null when the interface is absent or the remote call fails.
     */
    public NotificationApp getNotificationAppByAppId(int appId) {
        NotificationApp notificationAppByAppId = null;
        if (mHMInterface == null)
            return null;
        try {
            notificationAppByAppId = mHMInterface.getNotificationAppByAppId(getConnectedDeviceID(), appId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return notificationAppByAppId;
    }

    public NotificationApp getNotificationApp(String deviceId, String packageName, int userId) {
        if (mHMInterface == null)
            return null;
        try {
            return mHMInterface.getNotificationApp(deviceId, packageName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * app must be non-null.
     */
    public static int generateGearAppID(NotificationApp app) {
        return generateGearAppID(app.getPackageName());
    }

    /**
     * String.hashCode is specified, so the id is stable across runs. It may be negative and
     * different names may collide, and a null name hashes as "Tizennull".
     */
    public static int generateGearAppID(String packageName) {
        return ("Tizen" + packageName).hashCode();
    }

    /**
     * Blocking is expressed as setting the marked state to false.
     */
    public boolean blockApp(int appId) {
        return changeAppBlockState(appId, false);
    }

    /**
     * False when no device is connected, the interface is absent, or the remote call fails. The
     * mark is changed for every notification type (-1), as asked by the watch.
     */
    public boolean changeAppBlockState(int appId, boolean newState) {
        NSLog.d(TAG, "changeAppBlockState : " + appId + " -> " + newState);
        String deviceID = getConnectedDeviceID();
        boolean ret = false;
        if (!deviceID.isEmpty()) {
            try {
                if (mHMInterface != null) {
                    mHMInterface.setAppMarked(deviceID, -1, appId, newState, MARK_FROM_WATCH);
                    ret = true;
                } else {
                    NSLog.e(TAG, "blockApp : HM not connected");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                NSLog.d(TAG, "blockApp");
            }
        } else {
            NSLog.e(TAG, "blockApp : connectedDeviceId is empty");
        }
        return ret;
    }

    /**
     * Blocking is expressed as setting the gear-app marked state to false.
     */
    public boolean blockGearApp(String packageName) {
        return changeGearAppBlockState(packageName, false);
    }

    /**
     * False when no device is connected, the interface is absent, or the remote call fails.
     */
    public boolean changeGearAppBlockState(String packageName, boolean newState) {
        NSLog.d(TAG, "[wapps] blockGearApp : " + packageName);
        String deviceID = getConnectedDeviceID();
        boolean ret = false;
        if (!deviceID.isEmpty()) {
            try {
                if (mHMInterface != null) {
                    ret = mHMInterface.setNotificationGearAppMarked(deviceID, packageName, newState);
                } else {
                    NSLog.e(TAG, "blockGearApp : HM not connected");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            NSLog.e(TAG, "blockGearApp : connectedDeviceId is empty");
        }
        return ret;
    }
}
