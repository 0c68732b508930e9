/*
 * Contract for the per-device notification manager: per-profile app lists with marked and grey-out
 * state, per-app notification toggles, history queries, backup and restore hooks, and lifecycle
 * calls. GearDeviceManager relies on isInitialized, destroy and restore to decide when to rebuild
 * or restore an instance.
 */
package com.samsung.android.hostmanager.manager;

import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.ReceivedNotificationCountByPackage;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public interface INotificationManager {

    public boolean isListCreated();

    public void startNotificationInit();

    public void updateGreyOutApps();

    /**
     * Several methods here take a profileType, so app lists are read and written per profile type.
     */
    public ArrayList<NotificationApp> getNotificationList(int profileType, boolean includeGreyOut);

    public NotificationApp isExistAndMarked(int postedAppId, String pkgName, int profileType);

    public void setNotificationAppList(int profileType, ArrayList<NotificationApp> ap_list);

    public ArrayList<NotificationHistory> getNotificationHistoryByPackage(
            int profileType, String pkgName);

    public void setAppMarked(int appid, int markedStatus, boolean notification, int type);

    public void markAll(boolean status, String deviceId);

    /**
     * Each per-app setter from here through setNotificationIndication takes an app name and a
     * boolean and declares RemoteException, so every caller must catch or propagate it.
     */
    public void setTurnOnScreen(String appName, boolean isTurnOnScreen) throws RemoteException;

    public void setAutoShowDetails(String appName, boolean isAutoShParam)
            throws RemoteException;

    public void setSmartRelay(String appName, boolean isSmartRelay) throws RemoteException;

    public void setShowOnlyWhileWearing(String appName, boolean isShowOnlyWhileWearing)
            throws RemoteException;

    public void setShowWhileUsingPhone(String appName, boolean isShowUsingPhone)
            throws RemoteException;

    public void setNotificationOnOff(String appName, boolean isNotification)
            throws RemoteException;

    public void setAppsInstalledInTheFuture(String appName, boolean isInstall)
            throws RemoteException;

    public void setMuteConnectedPhone(String appName, boolean isMuteConnected)
            throws RemoteException;

    public void setNotificationIndication(String appName, boolean isNotiIndi)
            throws RemoteException;

    public NotificationApp getNotificationApp(String pkgName, int profileType);

    public NotificationSettings getNotificationSettings();

    public String getPackageName(String appName, int postedAppId);

    public void removeNotificationUserData(String packageName);

    /**
     * GearDeviceManager calls this on an instance that is not initialized, just before replacing
     * it.
     */
    public void destroy();

    public String getDeviceId();

    public void checkAndAddWatchApp(NotificationApp app, int profileType);

    public void checkAndAddApp(NotificationApp app, int profileType);

    public void checkAndRemoveApp(NotificationApp app, int profileType);

    /**
     * GearDeviceManager recreates the manager whenever this returns false.
     */
    public boolean isInitialized();

    /**
     * Lookup by posted app id, alongside the package-name and profile lookup of
     * getNotificationApp.
     */
    public NotificationApp getNotificationAppByAppId(int postedAppId);

    public String getPackageNameByAppId(int postedAppId);

    public int getMarkedAppsCount();

    public boolean setGearAppMarked(String pkgName, boolean isMarked);

    public ArrayList<ReceivedNotificationCountByPackage> getMostFrequentAppList();

    public ArrayList<NotificationHistory> getMostRecentAppList();

    public ArrayList<NotificationHistory> getInstalledAppListForLast7Days();

    public ArrayList<NotificationHistory> getAllNotificationHistory();

    public ArrayList<NotificationHistory> getAllNotificationHistorySortByApps();

    public void dumpNotificationData(PrintWriter pw);

    public List<NotificationInfo> getNotificationInfo(
            int postedAppId, String pkgName, int maxCount);

    public void initSettings();

    public void prepareForBackup();

    /**
     * Unlike the app-list methods, profileType is a String here, and an int flag is added.
     */
    public boolean isNotificationEnabled(String pkgName, int postedAppId, String profileType, int flag);
    
    public boolean getShowWhileWearingGear(String packageName);
    
    public void checkRestoreDataFromSmartSwitch();

    /**
     * Written without public but still public, as every interface method is;
     * GearDeviceManager.restoreNotificationManager calls it.
     */
    void restore();
}
