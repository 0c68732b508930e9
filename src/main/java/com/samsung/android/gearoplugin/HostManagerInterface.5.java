package com.samsung.android.gearoplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plugin-side facade over the bound host manager service (mIUHostManager). Almost every call is
 * skipped when the service is not bound. Most RemoteExceptions are logged and turned into a
 * default return value instead of being thrown.
 */
public class HostManagerInterface extends BaseHostManagerInterface {
    private static final String TAG = HostManagerInterface.class.getSimpleName();
    public IMEUnistallResultReceiver imeUnistallResultReceiver;
    public TTSUninstallResultReceiver mTtsUninstallResultReceiver;
    public FontUninstallResultReceiver mFontUninstallResultReceiver;
    public clockUninstallResultReceiver mClockUninstallResultReceiver;
    public wappsUninstallResultReceiver mWappsUninstallResultReceiver;
    private Handler mUninstallHandler;
    private Handler mUninstallWappHandler;
    private Handler mUpdateBadgeHandler;
    private Handler mUpdateFOTABadgeCountHandler;
    private Handler mRestoreHandler;
    private Handler mUninstallFontHandler;
    private Handler mNotiTickerListener;
    private Handler mUninstallIMEHandler;
    private Handler mLocationHandler;
    private Handler mSOSContactsListListener;


    /**
     * Each receiver interface reports the package name and an int result code for one uninstall.
     * Each has a single slot, so registering a new receiver replaces the previous one.
     */
    public interface IMEUnistallResultReceiver {
        void onIMEUninstallResultReceived(String packageName, int result);
    }

    public interface TTSUninstallResultReceiver {
        void onTTSUninstallResultReceived(String packageName, int result);
    }

    public interface clockUninstallResultReceiver {
        void onClockUninstallResultReceived(String packageName, int result);
    }

    public interface FontUninstallResultReceiver {
        void onFontUninstallResultReceived(String packageName, int result);
    }

    public interface wappsUninstallResultReceiver {
        void onWappsUninstallResultReceived(String packageName, int result);
    }

    public void startSystemRestore(int deviceType) {
        String devID = HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext());
        Log.d(TAG, "startSystemRestore for deviceId = " + devID);
        // A missing device id is reported through the SYSTEM_RESTORE_FAILED broadcast, limited to
        // holders of the host manager permission. A RemoteException on the restore call is only
        // logged and sends no broadcast.
        if (devID != null) {
            try {
                mIUHostManager.startSytemRestore(devID, deviceType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "startSystemRestore BnR Manager NULL !!!!");
            BroadcastHelper.sendBroadcast(HostManagerApplication.getAppContext(),
                    new Intent("com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED"),
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        }

    }

    public void startSystemRestore(String devID, int deviceType) {
        try {
            Log.d(TAG, "Listener::(UHM)IUHostManager.java::registerListener() = " + mIHMListener);

            // The listener is registered before the restore starts, so it is in place before any
            // restore result arrives. It is keyed by its hashCode string. If the service is not
            // bound, neither call is made and nothing is reported.
            if (mIUHostManager != null) {
                mIUHostManager.registerListener(
                        String.valueOf(mIHMListener.hashCode()), mIHMListener);
                mIUHostManager.startSytemRestore(devID, deviceType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerGearLogs(String deviceId) {
        try {
            if(mIUHostManager != null) {
                mIUHostManager.registerGearLogs(deviceId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerITEventForTpkInstallation(String deviceId) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.registerITEventForTpkInstallation(deviceId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startReset(String devID) {
        Log.d(TAG, "startReset()");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.startReset(devID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one restore handler is kept; setting a new one replaces the previous one, and null
     * clears it.
     */
    public void setRestoreListener(Handler restoreListener) {
        Log.d(TAG, "setRestoreListener = " + restoreListener);
        this.mRestoreHandler = restoreListener;
    }

    /**
     * Always returns true. A later registration replaces this receiver, and passing null clears
     * it.
     */
    public boolean registerFontUninstallResultReceiver(FontUninstallResultReceiver uninstallResultReceiver) {
        Log.d(TAG, "registerTtsUninstallResultReceiver() called");
        this.mFontUninstallResultReceiver = uninstallResultReceiver;
        return true;
    }
    public boolean registerIMEUninstallResultReceiver(IMEUnistallResultReceiver IMEUninstallResultReceiver) {
        Log.d(TAG, "registerTtsUninstallResultReceiver() called");
        this.imeUnistallResultReceiver = IMEUninstallResultReceiver;
        return true;
    }
    public boolean registerTtsUninstallResultReceiver(TTSUninstallResultReceiver uninstallResultReceiver) {
        Log.d(TAG, "registerTtsUninstallResultReceiver() called");
        this.mTtsUninstallResultReceiver = uninstallResultReceiver;
        return true;
    }
    public boolean registerClockUninstallResultReceiver(clockUninstallResultReceiver clockuninstallResultReceiver) {
        Log.d(TAG, "registerClockUninstallResultReceiver() called");
        this.mClockUninstallResultReceiver = clockuninstallResultReceiver;
        return true;
    }
    /**
     * Always returns true, even when no receiver was registered.
     */
    public boolean unregisterClockUninstallResultReceiver() {
        Log.d(TAG, "unregisterClockUninstallResultReceiver() called");
        mClockUninstallResultReceiver = null;
        return true;
    }

    public boolean registerWappsUninstallResultReceiver(wappsUninstallResultReceiver uninstallResultReceiver) {
        Log.d(TAG, "registerWappsUninstallResultReceiver() called");
        this.mWappsUninstallResultReceiver = uninstallResultReceiver;
        return true;
    }

    /**
     * Always returns true, even when no receiver was registered.
     */
    public boolean unregisterWappsUninstallResultReceiver() {
        Log.d(TAG, "unregisterWappsUninstallResultReceiver() called");
        mWappsUninstallResultReceiver = null;
        return true;
    }

    @Override
    protected IHostManagerListener getHMListener() {
        Log.d(TAG, "iu::gearoplugin getHMListener = " + mIHMListener);
        return mIHMListener;
    }

    @Override
    protected String getPackageName() {
        Context con = HostManagerApplication.getAppContext();
        String pname = null;
        if(con!=null) {
            pname =  con.getPackageName();
        }
        Log.d(TAG, "iu::mContext.getApplicationContext().getPackageName() = "+ pname);
        return pname;
    }

    /**
     * Each handler setter keeps a single handler, so the last caller wins.
     */
    public void setUninstallHandler(Handler uninstallHandler) {
        Log.d(TAG, "setUninstallHandler = " + uninstallHandler);
        this.mUninstallHandler = uninstallHandler;
    }

    public void setUninstallWappHandler(Handler uninstallHandler) {
        this.mUninstallWappHandler = uninstallHandler;
    }

    public void setUninstallFontHandler(Handler uninstallHandler) {
        this.mUninstallFontHandler = uninstallHandler;
    }

    public void setUninstallIMEHandler(Handler uninstallHandler) {
        this.mUninstallIMEHandler = uninstallHandler;
    }

    /**
     * Returns the connection type last recorded by the base class.
     */
    public int getLastRequestedConnectionType() {
        return lastRequestedConnType;
    }

    public void setUpdateBadgeHandler(Handler updateBadgeHandler) {
        this.mUpdateBadgeHandler = updateBadgeHandler;
    }

    public void setUpdateFOTABadgeCountHandler(Handler updateFOTABadgeCountHandler) {
        this.mUpdateFOTABadgeCountHandler = updateFOTABadgeCountHandler;
    }

    public void setLocationHandler(Handler locationHandler) {
        this.mLocationHandler = locationHandler;
    }

    public String getWappListPackageName(String deviceId, String className) throws IOException,RemoteException {
        // Remote and I/O failures are passed to the caller instead of being logged here.
        return mIUHostManager.getWappListPackageName(deviceId, className);

    }
    /**
     * When the service is not bound, the permission is not written to the backend and the caller
     * is not told.
     */
    private void saveUnknownSourcesPermission(boolean isPermit) {
        Log.d(TAG, "saveUnknownSourcesPermission() called with isPermit=" + isPermit);
        if(mIUHostManager != null){
            try {
                mIUHostManager.saveUnknownSourcesPermission(isPermit);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "saveUnknownSourcesPermission():: mIUHostManager is null, unknonwn source permission in backend will not be updated." );
        }
    }

    public boolean getIsRestoreEulaPassNeededDevice(String deviceId) {
        Log.d(TAG, "getIsRestoreEulaPassNeededDevice() deviceId:"+deviceId);
        // Returns true when the service is not bound, but false when the remote call fails.
        // Callers see opposite defaults for these two cases.
        if (mIUHostManager == null) {
            return true;
        } else {
            try {
                return  mIUHostManager.getIsRestoreEulaPassNeededDevice(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public void updatePreference(String key, String column, String data) {
        if(mIUHostManager != null){
            try{
                mIUHostManager.updatePreference(key, column, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public String getPreference(String key, String column) {
        if(mIUHostManager != null){
            try{
                return  mIUHostManager.getPreference(key, column);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Returns an empty string, not null, when the service is absent or the call fails.
        return "";
    }

    public boolean getPreferenceBoolean(String column) {
        try{
            return  mIUHostManager.getPreferenceBoolean(column);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns false when the remote call fails.
        return false;
    }

    /**
     * Returns bytes only when the service has the image locally. Both remote and unexpected
     * exceptions are swallowed.
     */
    public byte[] getImageByteArray(String deviceID, String imageFileName) {
        Log.d(TAG, "getImageByteArray() imageFileName = " + imageFileName);
        byte[] imageByteArr = null;
        try {
            if (mIUHostManager != null) {
                imageByteArr = mIUHostManager.getImageByteArray(deviceID, imageFileName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Icon not available locally: request it from the watch as an app icon, else as a widget icon
        if (null == imageByteArr) {
            ArrayList<MyAppsSetup> myApps = getMyAppsSetup(deviceID);
            boolean isAppIconRequest = true;
            for (MyAppsSetup app : myApps) {
                if (app.getImageName().equals(imageFileName)) {
                    isAppIconRequest = false;
                    // App icons are requested with message id 9101 and widget icons with 9102. The
                    // request carries the owner's package and class name, not the image file name.
                    sendJSONDataFromApp(deviceID, 9101,
                            JSONUtil.toJSON(JSONUtil.HMMessage.MGR_GET_APP_ICON_REQ, app.getPackageName(), app.getClassName()).toString());
                    break;
                }
            }
            if(isAppIconRequest) {
                Log.d(TAG, "icon null is not an app icon.");
                ArrayList<MyWidgetsSetup> myWidgets = getMyWidgetsSetup(deviceID);

                for (MyWidgetsSetup widget : myWidgets) {
                    if (widget.getmImageFileName().equals(imageFileName)) {
                        sendJSONDataFromApp(deviceID, 9102,
                                JSONUtil.toJSON(JSONUtil.HMMessage.MGR_GET_APP_ICON_REQ, widget.getmPackageName(), widget.getmClassName()).toString());
                        break;
                    }
                }
            }
        }
        return imageByteArr;
    }

    /**
     * Returns false when the service is unbound or when any exception occurs.
     */
    public boolean isConnectedWithBT(String btMacAddress) {
        boolean isConnected = false;
        try {
            if (mIUHostManager != null)
                isConnected = mIUHostManager.isConnectedWithBT(btMacAddress);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }


    public boolean isConnected(String deviceID) {
        boolean isConnected = false;
        // An empty or null device id always yields false without consulting the service or the
        // local database.
        if(!TextUtils.isEmpty(deviceID)) {
            if (mIUHostManager == null) {
                Log.d(TAG,"isConnected() mIUHostManager is null, use uhmDB" );
                // Without a bound service, the state stored by HostManagerUtils is used. Only the
                // value 2 counts as connected.
                if (HostManagerUtils.getConnectedByDeviceID(HostManagerApplication.getAppContext(),deviceID) == 2) {
                    isConnected = true;
                }
            } else {
                try {
                    return mIUHostManager.isConnected(deviceID);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A failed remote call falls back to the same stored state rather than
                    // reporting disconnected.
                    if (HostManagerUtils.getConnectedByDeviceID(HostManagerApplication.getAppContext(),deviceID) == 2) {
                        isConnected = true;
                    }
                }
            }
        }else{
            Log.d(TAG,"btAddress is null");
        }
        return isConnected;
    }

    public int getNumberOfContacts(String deviceID) {
        Log.d(TAG, "getNumberOfContacts() deviceID = " + deviceID);
        // -1 means the count could not be obtained, either because the service is unbound or
        // because the call failed. It is distinct from a real zero.
        int numberOfContacts = -1;

        try {
            if (mIUHostManager != null)
                numberOfContacts = mIUHostManager.getNumberOfGearContacts(deviceID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return numberOfContacts;
    }

    /**
     * Returns null when the service is unbound or the call fails.
     */
    public String getAppSettingString(String deviceID, String fileName) {
        Log.d(TAG, "getAppSettingString() settingFileName = " + fileName + ", deviceID = " + deviceID);
        String data = null;
        try {
            if (mIUHostManager != null)
                data = mIUHostManager.getAppSettingString(deviceID, fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return data;
    }

    public void pushResultFileToHM(String deviceID, String resultFile, String data) {
        Log.d(TAG, "pushSettingFileToHM() settingFileName = " + resultFile + ", data = " + data);
        try {
            if (mIUHostManager != null)
                mIUHostManager.pushResultFileToHM(resultFile, data, deviceID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterPushService() {
        Log.d(TAG, "unregisterPushService()");
        try {
            if (mIUHostManager != null)
                mIUHostManager.unregisterPushService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerPushService(boolean isSppConnection) {
        Log.d(TAG, "registerPushService()");
        try {
            if (mIUHostManager != null)
                mIUHostManager.registerPushService(isSppConnection);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null when the service is unbound or the call fails.
     */
    public String[] getHomeBGImageNames(String deviceId,String mime) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getHomeBGImageNames()");
        try {
            if (mIUHostManager != null)
                return mIUHostManager.getHomeBGImageNames(deviceId,mime);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns null when the service is unbound or the call fails.
     */
    public ArrayList<String> getTextinputNames(String deviceId,int type) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                return (ArrayList<String>) mIUHostManager.getTextinputNames(deviceId,type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTextinputString(String deviceId,String title, int type) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                return mIUHostManager.getTextinputString(deviceId,title, type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTextinputStringCheckedValue(String deviceId,String title, int type, int position) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputString()");
        try {
            if (mIUHostManager != null)
                return mIUHostManager.getTextinputStringCheckedValue(deviceId,title, type, position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getTextupdateCount(String deviceId,int msgId) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                return mIUHostManager.getTextupdateCount(deviceId,msgId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // -1 is returned when the service is unbound or the call fails.
        return -1;
    }

    public int getTextinputCheckedIndex(String deviceId,int msgId, int type) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                return mIUHostManager.getTextinputCheckedIndex(deviceId,msgId, type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // -1 is returned when the service is unbound or the call fails.
        return -1;
    }

    public String getTextinputBody(String deviceId,int msgId, int position) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                return mIUHostManager.getTextinputBody(deviceId,msgId, position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void getTextinputDelete(String deviceId,int msgId, int msgpos) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                mIUHostManager.getTextinputDelete(deviceId,msgId, msgpos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void getTextinputUpdate(String deviceId,int msgId, String text,  int position) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                mIUHostManager.getTextinputUpdate(deviceId,msgId, text, position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void sendMessageListToWMS(String deviceId, int type) {
        if(mIUHostManager != null){
            try {
                mIUHostManager.sendMessageListToWMS(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setAddGalleryImage(String nodeid, String filePath, String name, String data) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::setAddGalleryImage()");
        if (mIUHostManager != null)
            try {
                mIUHostManager.setAddGalleryImage(nodeid, filePath, name, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    public void setDeleteGalleryImage(String nodeID, String path, List<String> fileNames) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setDeleteGalleryImage(nodeID, path, fileNames);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when the service is unbound or the call fails, the same value as a missing
     * file.
     */
    public boolean isExistedFile(String deviceId, String path) {
        if(mIUHostManager != null) {
            try {
                return mIUHostManager.isExistedFile(deviceId, path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setNotiTicker(Handler notiTickerListener) {
        Log.d(TAG, "mNotiTickerListener");
        this.mNotiTickerListener = notiTickerListener;
    }

    public void setSOSContactsListener(Handler SOSContactsListListener) {
        Log.d(TAG, "mSOSContactsListListener");
        this.mSOSContactsListListener = SOSContactsListListener;
    }

}
