package com.samsung.android.gearoplugin;

import android.os.Handler;
import android.os.RemoteException;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper over the inherited mIUHostManager binder. Each method checks for a bound service, prints
 * and swallows RemoteException, and returns a fixed fallback value instead of throwing. A caller
 * therefore cannot tell a failed call from a real false, 0, null or empty result.
 */
public class HostManagerInterface extends BaseHostManagerInterface {

    private static final String TAG = HostManagerInterface.class.getSimpleName();

    private Handler syncAppSuggestion = null;

    private Handler syncGearWatchFaceInfoListener = null;

    private Handler syncGearAppsForYouInfoListener = null;

    private Handler syncAppsyncCompletedInfoListener;

    /**
     * The peerAgent value is logged under the deviceId label. When the service is unbound, only an
     * error is logged and the call is dropped.
     */
    public void resumeConnect(String peerAgent) {
        Log.d(TAG, "resumeConnect()::deviceId = " + peerAgent);
        try {
            if (mIUHostManager != null)
                mIUHostManager.resumeConnect(peerAgent);
            else
                Log.e(TAG, "resumeConnect()::mIUHostManager is null");
        } catch (RemoteException e) {

            e.printStackTrace();
        }

    }

    /**
     * False covers both a disconnected proxy and an unreachable service.
     */
    public boolean getConnectedCMProxyState() {
        boolean isConnected = false;
        try {
            if (mIUHostManager != null) {
                isConnected = mIUHostManager.getConnectedCMProxyState();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return isConnected;
    }
    /**
     * False is returned when the service is unbound, so an unreachable service looks like a repeat
     * connection.
     */
    public boolean getIsfirstConnection() {
        Log.d(TAG, "getIsfirstConnection()");
        boolean isFirstConn = false;

        try {
            if (mIUHostManager != null) {
                isFirstConn = mIUHostManager.getIsfirstConnection();
            } else {
                Log.d(TAG, "getIsfirstConnection mIUHostManager is null");
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
        Log.d(TAG, "getIsfirstConnection is " + isFirstConn);

        return isFirstConn;
    }

    public void setIsFirstConnection(boolean isFirst) {
        Log.d(TAG, "setIsFirstConnection is " + isFirst);

        try {
            if (mIUHostManager != null) {
                mIUHostManager.setIsFirstConnection(isFirst);
            } else {
                Log.d(TAG, "setIsFirstConnection mIUHostManager is null");
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    /**
     * False is returned when the service is unbound or the call fails.
     */
    public boolean getIsGearResetNeeded() {
        Log.d(TAG, "RESET::getIsGearResetNeeded()");
        boolean isGearResetNeeded = false;

        if (mIUHostManager != null) {
            try {
                isGearResetNeeded = mIUHostManager.getIsGearResetNeeded();
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
        Log.d(TAG, "RESET::getIsgearResetNeeded is " + isGearResetNeeded);

        return isGearResetNeeded;
    }

    public void setIsGearResetNeeded(boolean isGearResetNeeded) {
        Log.d(TAG, "RESET::setIsGearResetNeeded is " + isGearResetNeeded);

        try {
            if (mIUHostManager != null) {
                mIUHostManager.setIsGearResetNeeded(isGearResetNeeded);
            } else {
                Log.d(TAG, "setIsGearResetNeeded mIUHostManager is null");
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    /**
     * This method has no explicit null check. An unbound service surfaces as a
     * NullPointerException, which is caught and printed, so the call is silently skipped.
     */
    public void initConnType() {
        Log.d(TAG, "initConnType()");
        try {
            mIUHostManager.initConnType();
        } catch (RemoteException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null is returned when the service is unbound or the call fails, so callers must null-check
     * the array.
     */
    public String[] getAppsData(String deviceID) {
        Log.d(TAG, "getAppsData()");
        String[] appsData = null;

        try {
            if (mIUHostManager != null) {
                appsData = mIUHostManager.getAppsData(deviceID);
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return appsData;
    }

    /**
     * An empty string is returned when the service is unbound or the call fails.
     */
    public String getPreferenceWithFilename(String prefName, String key, String defaultValue) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getPreferenceWithFilename(prefName, key, defaultValue);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * An empty string is returned when the service is unreachable, the same as for a stored empty
     * value.
     */
    public String getPreferenceStringFromCe(String prefName, String key) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getPreferenceStringFromCe(prefName, key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * False is returned when the service is unreachable.
     */
    public boolean getPreferenceBooleanFromCe(String prefName, String key) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getPreferenceBooleanFromCe(prefName, key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * True only means the call reached the service without a RemoteException. It does not confirm
     * that the value was written.
     */
    public boolean setPreferenceStringToCe(String prefName, String key, String value) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setPreferenceStringToCe(prefName, key, value);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * True only means the call was delivered. The service's own outcome is not reported back.
     */
    public boolean setPreferenceBooleanToCe(String prefName, String key, boolean value) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setPreferenceBooleanToCe(prefName, key, value);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public boolean getHMPrefBoolean(String fileName, String key, boolean defValue) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getHMPrefBoolean(fileName, key, defValue);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * False is returned when the service is unreachable or the call fails.
     */
    public boolean getPreBooleanWithFilename(String prefName, String key, String deviceId) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getPreBooleanWithFilename(prefName, key, deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Like initConnType, this relies on catching NullPointerException when the service is unbound.
     * The full message is written to the debug log, so large payloads produce large log lines.
     */
    public void sendJSONDataFromUHM(String deviceID, int messageId, String message) {
        Log.d(TAG, "(UHM)HostManagerInterface.java::sendJSONDataFromUHM() deviceID = " + deviceID + " messageID = " + messageId + " data = " + message);

        try {
            mIUHostManager.sendJSONDataFromApp(deviceID, messageId, message);
        } catch (RemoteException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {

            e.printStackTrace();
        }
    }

    /**
     * An unreachable service reads as the EULA not yet passed.
     */
    public boolean getIsEulaPassed() {
        boolean isPassed = false;

        try {
            if (mIUHostManager != null) {
                isPassed = mIUHostManager.getIsEulaPassed();
            } else {
                Log.e(TAG, "getIsEulaPassed() : mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "(UHM)HostManagerInterface.java::getIsEulaPassed() return result = " + isPassed);

        return isPassed;
    }

    public void sendEULAFinishMessage(String deviceID) {
        Log.d(TAG, "(UHM)HostManagerInterface.java::sendEULAFinishMessage()... mIUHostManager = " + mIUHostManager);

        try {
            if (mIUHostManager != null) {
                Log.d(TAG, "(UHM)HostManagerInterface::sendEULAFinishMessage() body");
                mIUHostManager.sendEULAFinishMessage(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void requestToken(int type, String peerAgent) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.requestTokenWithReqCode(type, peerAgent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "requestToken()::mHostManager is null.");
        }
    }

    public void requestGearAsThingSettings(boolean isGearAsThing) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.requestGearAsThingSettings(isGearAsThing);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "request3GConnectionSetting()::mHostManager is null.");
        }
    }

    public void requestTrackerSettings(boolean isTracker){
           if (mIUHostManager != null) {
               try {
                   mIUHostManager.requestTrackerSettings(isTracker);
               } catch (RemoteException e) {
			   e.printStackTrace();
               }
           } else {
               Log.d(TAG, "request3GConnectionSetting()::mHostManager is null.");
           }
    }

    public void request3GConnectionSetting(boolean isTrue) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.request3GConnectionSettings(isTrue);
            } catch (RemoteException e) {
                e.printStackTrace();

            }
        } else {
            Log.d(TAG, "request3GConnectionSetting()::mHostManager is null.");
        }
    }

    /**
     * False is returned when the service is unbound or the call fails.
     */
    public boolean getThreeGSettingValue(String peerAgent) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getThreeGSettingValue(peerAgent);
            } catch (RemoteException e) {
                e.printStackTrace();

            }
        } else {
            Log.d(TAG, "getThreeGSettingValue()::mHostManager is null.");
        }
        return false;
    }


    /**
     * True means delivery without a RemoteException, not a confirmed write.
     */
    public boolean setPreferenceWithFilename(String prefernceName, String key, String value,
            String deviceID) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setPreferenceWithFilename(prefernceName, key, value, deviceID);
                return true;
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void setPreferenceBooleanWithFilename(String prefName, String key, String deviceId, boolean value) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setPreferenceBooleanWithFilename(prefName, key, deviceId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPreferenceIntWithFilename(String prefName, String key, String deviceId, int value) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setPreferenceIntWithFilename(prefName, key, deviceId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zero is returned when the service is unreachable, so it cannot be told apart from a stored
     * value of 0.
     */
    public int getPreferenceIntWithFilename(String prefName, String key, String deviceId) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getPreferenceIntWithFilename(prefName, key, deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public void removeValueToPref(String prefName, String key) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.removeValueToPref(prefName, key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other setters, this one passes the service's own result through. False can mean
     * either a refusal or that the service was unreachable.
     */
    public boolean setPreference(String fileName, String key, String value, String type, String deviceId) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.setPreference(fileName, key, value, type, deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void requestAuthCode(String deviceId) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.requestAuthCode(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only means the request was delivered. The overload taking just a deviceId reports
     * nothing at all.
     */
    public boolean requestAuthCode(int flag, String imei, String deviceID) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.requestAuthCodeWithReqCode(flag, imei, deviceID);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;

    }


    /**
     * Null means either no service or a failed call.
     */
    public String checkInstalledGearAppVersion(String packagename) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.checkInstalledGearAppVersion(packagename);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * -1 is returned when the service is absent or the call fails.
     */
    public int getinstalledAppType(String packagename, String deviceId) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getinstalledAppType(packagename, deviceId);
            } catch (RemoteException e) {

                e.printStackTrace();

            }
        } else {

            Log.d(TAG, "getThreeGSettingValue()::mHostManager is null.");

        }
        return -1;
    }

    /**
     * Null is returned when the service is unbound or the call fails.
     */
    public String getSIMCarrier(String sprefvalue, String number, String imei) {
        Log.d(TAG, "getSIMCarrier()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getSIMCarrier(sprefvalue, number, imei);

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Null, not an empty list, is returned when the service is unavailable.
     */
    public List<String> getAllInstalledGearPackages(String deviceId) {

        Log.d(TAG, "getAllInstalledAppInfo()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getAllInstalledGearPackages(deviceId);
            }
        } catch (RemoteException e) {

            e.printStackTrace();

        }

        return null;

    }

    /**
     * Passing null clears the stored listener and skips the remote request. With no bound service,
     * neither the listener nor the request changes.
     */
    public void syncGearAppsForYouInfo(Handler handler) {

        Log.d(TAG, " syncGearAppsForYouInfo ");
        try {
            if (mIUHostManager != null) {
                syncGearAppsForYouInfoListener = handler;
                if (syncGearAppsForYouInfoListener != null)
                    mIUHostManager.syncGearAppsForYouInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as syncGearAppsForYouInfo. A null handler replaces the stored one but sends
     * nothing, and nothing changes while the service is unbound.
     */
    public void syncAppInstallInfo(Handler syncHandler) {
        Log.d(TAG," syncAppInstallInfo ");
        try {
            if (mIUHostManager != null){
                syncAppSuggestion = syncHandler;
                if(syncAppSuggestion != null)
                    mIUHostManager.syncAppInstallInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is stored only when the service is bound; otherwise the previous listener stays
     * in place. Unlike the other sync methods, this one stores a null handler as-is and still
     * sends the request.
     */
    public void syncGearWatchFaceInfo(Handler handler) {
        Log.d(TAG, " syncGearWatchFaceInfo ");
        try {
            if (mIUHostManager != null) {
                syncGearWatchFaceInfoListener = handler;
                mIUHostManager.syncGearAppsForYouInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null handler clears the stored listener without sending the request. The field starts out
     * null because Java gives object fields that default.
     */
    public void syncAppsyncCompleted(Handler syncAppsyncCompletedInfoHandler) {

        Log.d(TAG, " syncAppsyncCompleted ");
        try {
            if (mIUHostManager != null) {
                syncAppsyncCompletedInfoListener = syncAppsyncCompletedInfoHandler;
                if (syncAppsyncCompletedInfoListener != null)
                    mIUHostManager.syncAppsyncCompleted();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * False is returned when the service is unreachable.
     */
    public boolean isDataExchanging() {

        Log.d(TAG, "isDataExchanging()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.isDataExchanging();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
        return false;
    }

    public void sendPermissionForJSONRequest(String message, String key) {

        Log.d(TAG, " sendPermissionForJSONRequest");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendPermissionForJSONRequest(message, key);
            } else {

                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<AppInfoPromotion> getParseInfo(String key) {
        Log.d(TAG, "getParseInfo()");
        try {
            if (mIUHostManager != null) {
                // This cast requires the service to return an ArrayList. Any other List
                // implementation throws ClassCastException here, and that exception is not caught.
                return (ArrayList<AppInfoPromotion>) mIUHostManager.getParseInfo(key);
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<WatchFacePromotion> getWatchFaceParseInfo(String key) {
        Log.d(TAG, "getParseInfo()");
        try {
            if (mIUHostManager != null) {
                // Same cast requirement as getParseInfo. A non-ArrayList result throws
                // ClassCastException, which is not caught.
                return (ArrayList<WatchFacePromotion>) mIUHostManager.getWatchFaceParseInfo(key);
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void fetchAppsForYouFromVolleyForcefully() {
        Log.d(TAG, "fetchAppsForYouFromVolleyForcefully");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.fetchAppsForYouFromVolleyForcefully();
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void fetchWatchFaceFromVolleyForcefully() {
        Log.d(TAG, "fetchWatchFaceFromVolleyForcefully");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.fetchWatchFaceFromVolleyForcefully();
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearWebStoreInstalledAppNames() {
        Log.d(TAG, "clearWebStoreInstalledAppNames");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.clearWebStoreInstalledAppNames();
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * False is returned when the service is unreachable, the same as for an app that is not
     * installed.
     */
    public boolean isAppInstalled(final String packageName) {
        Log.d(TAG, "isappInstalled");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.isappInstalled(packageName);
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void procHandleReactivationLock(int flag, String imei) {
        Log.d(TAG, "sendReactivationLockMessage");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.procHandleReactivationLock(flag, imei);
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void procHandleGearAuthCode(int flag, String imei) {
        Log.d(TAG, "sendGearAuthCodeMessage");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.procHandleGearAuthCode(flag, imei);
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null remoteImei is dropped without a log entry. Only an unbound service is logged.
     */
    public void doGSIMStatusLog(String remoteImei) {
        Log.d(TAG, "doGSIMStatusLog");
        try {
            if (mIUHostManager != null) {
                if (remoteImei != null) {
                    mIUHostManager.doGSIMStatusLog(remoteImei);
                }
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void getCloudBNRInfo() {
        Log.d(TAG, "getCloudBNRInfo");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.getCloudBNRInfo();
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void doCloudBNRBackup() {
        Log.d(TAG, "doCloudBNRBackup");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.doCloudBNRBackup();
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
