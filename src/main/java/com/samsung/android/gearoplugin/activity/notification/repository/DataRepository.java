/*
 * Caches one connected device's notification settings and app lists as LiveData, filled from
 * NSHostManager and refreshed by system broadcasts. Callers first call createRepository with a
 * Context, then use the get methods. Each get method records the device id and loads only when the
 * id changes, no value is cached yet or a reload is forced, then returns the LiveData to observe.
 * Setters push changes to NSHostManager and schedule a delayed reload through a Handler. Each post
 * to the all-apps list triggers a permanent observer that rebuilds the new, most recent and most
 * frequent lists by matching records against that list.
 */
package com.samsung.android.gearoplugin.activity.notification.repository;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppDataByCategory;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.ReceivedNotificationCountByPackage;
import com.samsung.android.hostmanager.notification.util.NSLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance, created lazily through LazyHolder; every LiveData it hands out belongs
 * to the device id held in currentDeviceId.
 */
public class DataRepository {
    private static final String TAG = "DataRepository";
    /**
     * Cached NSHostManager; getNsHostManager re-acquires it when it is null or a probe call
     * throws.
     */
    private NSHostManager nSHostManagerInterface;
    private Context context;
    /**
     * Created in init on the thread that first builds the repository, so the delayed reload
     * runnables run on that thread's Looper.
     */
    private Handler runnableHandler;
    private RunnableLoadAllAppsData runnableLoadAllAppsData;
    private RunnableLoadSettingsData runnableLoadSettingsData;
    /**
     * Device whose data the LiveData fields hold; it stays null until the first get call and is
     * changed only by isChangedDeviceId.
     */
    private String currentDeviceId;
    private MutableLiveData<String> notifyLiveData;
    private MutableLiveData<NotificationSettings> settingsData;
    private MutableLiveData<Boolean> listCreateStatusData;
    private MutableLiveData<Boolean> powerSavingModeStatusData;
    private MutableLiveData<ArrayList<NotificationApp>> allAppsLiveData;
    private MutableLiveData<ArrayList<AppDataByCategory>> mostRecentAppsLiveData;
    private MutableLiveData<ArrayList<AppDataByCategory>> mostFrequentAppsLiveData;
    private MutableLiveData<ArrayList<AppDataByCategory>> newAppsLiveData;

    /**
     * The first call runs the private constructor through the holder class, and the JVM's class
     * initialization makes that happen once even when several threads call at the same time.
     */
    public static DataRepository getInstance() {
        return LazyHolder.INSTANCE;
    }

    private DataRepository() {
        init();
    }

    /**
     * Also called again from isChangedDeviceId, so it must build fresh objects for every field
     * rather than clear the old ones; LiveData returned before a device switch keeps its old
     * values and gets no further updates.
     */
    private void init() {
        NSLog.i(TAG, "init", "called");
        // The no-argument Handler binds to the current thread's Looper, so the thread that first
        // runs init must have one, for example the main thread.
        runnableHandler = new Handler();
        runnableLoadAllAppsData = new RunnableLoadAllAppsData();
        runnableLoadSettingsData = new RunnableLoadSettingsData();
        notifyLiveData = new MutableLiveData<>();
        settingsData = new MutableLiveData<>();
        listCreateStatusData = new MutableLiveData<>();
        powerSavingModeStatusData = new MutableLiveData<>();
        allAppsLiveData = new MutableLiveData<>();
        mostRecentAppsLiveData = new MutableLiveData<>();
        mostFrequentAppsLiveData = new MutableLiveData<>();
        newAppsLiveData = new MutableLiveData<>();

        // Registered here rather than in the constructor so that each re-init attaches the
        // observer to the newly created allAppsLiveData.
        registerAllAppsObserver();
    }

    /**
     * Stores the application context rather than the caller's to keep no Activity alive, and
     * registers the broadcast receiver; until this runs, the receiver is absent and the setters
     * pass a null context to the logging and rating helpers.
     */
    public void createRepository(Context context) {
        NSLog.i(TAG, "createRepository", "called");

        this.context = context.getApplicationContext();
        this.nSHostManagerInterface = NSHostManager.getInstance();
        registerBroadcastReceiver();
    }

    /**
     * Returns a usable NSHostManager: fetches the singleton when none is cached, then issues a
     * cheap isListCreated call and fetches the singleton again if that call throws any exception.
     */
    private NSHostManager getNsHostManager() {
        if (nSHostManagerInterface == null) {
            nSHostManagerInterface = NSHostManager.getInstance();
        }

        // Probe the interface; re-acquire it if the call fails.
        try {
            nSHostManagerInterface.isListCreated(currentDeviceId);
        } catch (Exception e) {
            NSLog.e(TAG, "getNsHostManager", e.getMessage());
            nSHostManagerInterface = NSHostManager.getInstance();
        }

        return nSHostManagerInterface;
    }

    /**
     * Registers one receiver for the host manager's list, name, settings, history and restore
     * broadcasts plus the power-saving mode on and off actions; with a null context nothing is
     * registered and no data refreshes on its own.
     */
    private void registerBroadcastReceiver() {
        if (context != null) {
            NSLog.i(TAG, "registerBroadcastReceiver", "registered");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.hostmanager.action.NOTIFICATION_LIST_CREATED");
            intentFilter.addAction("android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE");
            intentFilter.addAction("android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE");
            intentFilter.addAction("android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE");
            intentFilter.addAction("android.intent.hostmanager.action.ACTION_NOTIFICATION_HISTORY_UPDATE");
            intentFilter.addAction("android.intent.hostmanager.action.ACTION_NOTIFICATION_RESTORE_FINISHED");
            intentFilter.addAction("android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR");
            intentFilter.addAction("com.samsung.android.gearoplugin.wearable.upsmode");
            intentFilter.addAction("com.samsung.android.gearoplugin.wearable.upsmode_off");
            // Passing a permission means only senders holding it reach this receiver, and the null
            // Handler means onReceive runs on the main thread, so each load below runs
            // synchronously there.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Broadcasts are dropped until a get method has set a non-empty device id,
                    // since every load needs to know which device to query.
                    if (action != null && !TextUtils.isEmpty(currentDeviceId)) {
                        NSLog.i(TAG, "registerBroadcastReceiver", action);
                        switch (action) {
                            // A newly created list updates the created flag and, if an app list
                            // was already shown, clears and reloads it.
                            case "android.intent.hostmanager.action.NOTIFICATION_LIST_CREATED":
                                loadListCreateStateData(currentDeviceId);
                                reloadAllAppsLiveData(currentDeviceId);
                                break;
                            // A list or app-name change reloads only the all-apps list; the
                            // derived lists follow through the allAppsLiveData observer.
                            case "android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE":
                            case "android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE":
                                loadAllAppsData(currentDeviceId);
                                break;
                            case "android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE":
                                loadSettingsData(currentDeviceId);
                                break;
                            case "android.intent.hostmanager.action.ACTION_NOTIFICATION_HISTORY_UPDATE":
                                loadMostRecentAppsData(currentDeviceId);
                                loadMostFrequentAppsData(currentDeviceId);
                                break;
                            // Besides reloading the apps, posts the action string itself so
                            // observers of getNotifyData can react to an app being blocked on the
                            // device.
                            case "android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR":
                                loadAllAppsData(currentDeviceId);
                                notifyLiveData.postValue(action);
                                break;
                            // A finished restore can change both app states and global settings,
                            // so both are reloaded.
                            case "android.intent.hostmanager.action.ACTION_NOTIFICATION_RESTORE_FINISHED":
                                loadAllAppsData(currentDeviceId);
                                loadSettingsData(currentDeviceId);
                                break;
                            case "com.samsung.android.gearoplugin.wearable.upsmode":
                            case "com.samsung.android.gearoplugin.wearable.upsmode_off":
                                loadPowerSavingModeStatusData(currentDeviceId);
                                break;
                        }
                    }
                }
            }, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        }
    }

    /**
     * Acts only when a non-empty list is cached; with no list or an empty one nothing happens, and
     * the next get call with a null value loads it anyway.
     */
    private void reloadAllAppsLiveData(String deviceId) {
        NSLog.i(TAG, "reloadAllAppsLiveData", "deviceID: " + deviceId);

        if (allAppsLiveData.getValue() != null && allAppsLiveData.getValue().size() > 0) {
            NSLog.i(TAG, "reloadAllAppsLiveData", "reload allAppsLiveData");
            // Posting null first marks the cached list as stale before the fresh list is posted by
            // loadAllAppsData.
            allAppsLiveData.postValue(null);
            loadAllAppsData(deviceId);
        }
    }

    /**
     * The derived lists are built by matching against allAppsLiveData.getValue(), so rebuilding
     * them from this observer makes sure they use the app list that was just dispatched rather
     * than an older one.
     */
    private void registerAllAppsObserver() {
        allAppsLiveData.observeForever(new Observer<ArrayList<NotificationApp>>() {
            @Override
            public void onChanged(ArrayList<NotificationApp> notificationApps) {
                loadNewAppsData(currentDeviceId);
                loadMostRecentAppsData(currentDeviceId);
                loadMostFrequentAppsData(currentDeviceId);
            }
        });
    }

    /**
     * Compares ids case-insensitively, so "ABC" after "abc" is no change; a different id is stored
     * and init() resets all cached data, and the method then returns true so the caller loads
     * fresh data.
     */
    private boolean isChangedDeviceId(String deviceId) {
        if (!NotificationUtil.emptyIfNull(currentDeviceId).equalsIgnoreCase(deviceId)) {
            NSLog.i(TAG, "isChangedDeviceId", "called and deviceID matched");
            currentDeviceId = deviceId;
            init();
            return true;
        }
        return false;
    }

    public LiveData<String> getNotifyData() {
        return notifyLiveData;
    }

    /**
     * isChangedDeviceId is evaluated first, so a device switch resets the cache before the null
     * check; the remaining get methods below follow the same pattern for their own LiveData.
     */
    public LiveData<NotificationSettings> getSettingsData(String deviceId, boolean forceLoad) {
        if (isChangedDeviceId(deviceId) || settingsData.getValue() == null || forceLoad) {
            loadSettingsData(deviceId);
        }
        return settingsData;
    }

    public LiveData<Boolean> getListCreateStatusData(String deviceId, boolean forceLoad) {
        if (isChangedDeviceId(deviceId) || listCreateStatusData.getValue() == null || forceLoad) {
            loadListCreateStateData(deviceId);
        }
        return listCreateStatusData;
    }

    public LiveData<Boolean> getPowerSavingModeStatusData(String deviceId, boolean forceLoad) {
        if (isChangedDeviceId(deviceId) || powerSavingModeStatusData.getValue() == null || forceLoad) {
            loadPowerSavingModeStatusData(deviceId);
        }
        return powerSavingModeStatusData;
    }


    /**
     * A load here posts a new list, which in turn triggers the observer to rebuild the new, most
     * recent and most frequent lists.
     */
    public LiveData<ArrayList<NotificationApp>> getAllAppsData(String deviceId, boolean forceLoad) {
        if (isChangedDeviceId(deviceId) || allAppsLiveData.getValue() == null || forceLoad) {
            loadAllAppsData(deviceId);
        }
        return allAppsLiveData;
    }

    public LiveData<ArrayList<AppDataByCategory>> getMostRecentAppsData(String deviceId, boolean forceLoad) {
        if (isChangedDeviceId(deviceId) || mostRecentAppsLiveData.getValue() == null || forceLoad) {
            loadMostRecentAppsData(deviceId);
        }
        return mostRecentAppsLiveData;
    }

    public LiveData<ArrayList<AppDataByCategory>> getMostFrequentAppsData(String deviceId, boolean forceLoad) {
        if (isChangedDeviceId(deviceId) || mostFrequentAppsLiveData.getValue() == null || forceLoad) {
            loadMostFrequentAppsData(deviceId);
        }
        return mostFrequentAppsLiveData;
    }

    public LiveData<ArrayList<AppDataByCategory>> getNewAppsData(String deviceId, boolean forceLoad) {
        if (isChangedDeviceId(deviceId) || newAppsLiveData.getValue() == null || forceLoad) {
            loadNewAppsData(deviceId);
        }
        return newAppsLiveData;
    }

    /**
     * Runs synchronously on the calling thread; postValue lets it be called from a background
     * thread too, with observers notified on the main thread.
     */
    private void loadSettingsData(String deviceId) {
        NSLog.v(TAG, "loadSettingsData", ">>> Hit <<<");
        NotificationSettings value = getNsHostManager().getNotificationSettings(deviceId);

        settingsData.postValue(value);
    }

    private void loadListCreateStateData(String deviceId) {
        NSLog.v(TAG, "loadListCreateStateData", ">>> Hit <<<");
        boolean value = getNsHostManager().isListCreated(deviceId);
        listCreateStatusData.postValue(value);
    }

    private void loadPowerSavingModeStatusData(String deviceId) {
        NSLog.v(TAG, "loadPowerSavingModeStatusData", ">>> Hit <<<");
        boolean value = Utilities.isUltraPowerSavingMode(deviceId);
        powerSavingModeStatusData.postValue(value);
    }

    /**
     * Always posts a non-null list, copying the host manager's result into a new ArrayList; a null
     * or empty result posts an empty list.
     */
    private void loadAllAppsData(String deviceId) {
        NSLog.v(TAG, "loadAllAppsData", ">>> Hit <<<");
        ArrayList<NotificationApp> notificationAppList = new ArrayList<>();
        // The cast assumes getNotificationList returns an ArrayList; the 15 and true arguments are
        // passed through unchanged.
        ArrayList<NotificationApp> notificationList = (ArrayList<NotificationApp>) getNsHostManager().getNotificationList(deviceId, 15, true);

        if (notificationList != null && notificationList.size() > 0) {
            notificationAppList.addAll(notificationList);
        }

        NSLog.i(TAG, "loadAllAppsData", "size: " + notificationAppList.size());
        allAppsLiveData.postValue(notificationAppList);
    }

    /**
     * Walks the host manager's recent-history list in order and keeps only entries whose package
     * and user match an app in the cached all-apps list; if that list is not loaded yet, nothing
     * matches and an empty list is posted.
     */
    private void loadMostRecentAppsData(String deviceId) {
        NSLog.v(TAG, "loadMostRecentAppsData", ">>> Hit <<<");
        ArrayList<AppDataByCategory> appDataByCategories = new ArrayList<>();
        ArrayList<NotificationApp> allApps = allAppsLiveData.getValue();
        List<NotificationHistory> mostRecentAppList = getNsHostManager()
                .getMostRecentAppList(deviceId);

        if (mostRecentAppList != null && mostRecentAppList.size() > 0) {
            for (NotificationHistory history : mostRecentAppList) {
                NotificationApp notificationApp = getSamePackage(allApps, history);
                if (notificationApp != null) {
                    // Each entry gets its position and the total count, so in a history of 4
                    // entries the second one is converted with index 1 and size 4; indexOf returns
                    // the first match, so a repeated entry reuses the earlier position.
                    appDataByCategories.add(NotificationUtil.convertToRecentApp(notificationApp, history.getTimestamp(),
                            mostRecentAppList.indexOf(history), mostRecentAppList.size()));
                }
            }
        }

        mostRecentAppsLiveData.postValue(NotificationUtil.appDataReOrdering(appDataByCategories));
    }

    /**
     * Same matching as the recent list, but over per-package received counts, with each kept entry
     * carrying its total count, position and list size.
     */
    private void loadMostFrequentAppsData(String deviceId) {
        NSLog.v(TAG, "loadMostFrequentAppsData", ">>> Hit <<<");
        ArrayList<AppDataByCategory> appDataByCategories = new ArrayList<>();
        ArrayList<NotificationApp> allApps = allAppsLiveData.getValue();
        List<ReceivedNotificationCountByPackage> mostFrequentAppList = getNsHostManager()
                .getMostFrequentAppList(deviceId);

        if (mostFrequentAppList != null && mostFrequentAppList.size() > 0) {
            for (ReceivedNotificationCountByPackage packageData : mostFrequentAppList) {
                NotificationApp notificationApp = getSamePackage(allApps, packageData);
                if (notificationApp != null) {
                    appDataByCategories.add(NotificationUtil.convertToFrequentApp(notificationApp, packageData.getReceivedTotalCount(),
                            mostFrequentAppList.indexOf(packageData), mostFrequentAppList.size()));
                }
            }
        }

        mostFrequentAppsLiveData.postValue(NotificationUtil.appDataReOrdering(appDataByCategories));
    }

    /**
     * Uses the apps installed in the last seven days as reported by the host manager, converted
     * with the same recent-app conversion, timestamp, position and size as the most recent list.
     */
    private void loadNewAppsData(String deviceId) {
        NSLog.v(TAG, "loadNewAppsData", ">>> Hit <<<");
        ArrayList<AppDataByCategory> appDataByCategories = new ArrayList<>();
        ArrayList<NotificationApp> allApps = allAppsLiveData.getValue();
        List<NotificationHistory> recentInstalledAppList =
                getNsHostManager().getAllInstalledAppListLast7Days(deviceId);

        if (recentInstalledAppList != null && recentInstalledAppList.size() > 0) {
            for (NotificationHistory history : recentInstalledAppList) {
                NotificationApp notificationApp = getSamePackage(allApps, history);
                if (notificationApp != null) {
                    appDataByCategories.add(NotificationUtil.convertToRecentApp(notificationApp, history.getTimestamp(),
                            recentInstalledAppList.indexOf(history), recentInstalledAppList.size()));
                }
            }
        }

        newAppsLiveData.postValue(NotificationUtil.appDataReOrdering(appDataByCategories));
    }

    /**
     * Linear search returning the first app whose user id and package name the history record
     * accepts; when nothing matches, including a null or empty app list, it logs a warning and
     * returns null.
     */
    private NotificationApp getSamePackage(ArrayList<NotificationApp> allApps, NotificationHistory history) {
        if (allApps != null && allApps.size() > 0) {
            for (NotificationApp app : allApps) {
                if (history.isSamePackage(app.getUserId(), app.getPackageName())) {
                    return app;
                }
            }
        }
        NSLog.w(TAG, "getSamePackage", "cannot found " + history.getPackageName());
        return null;
    }

    /**
     * Same search for count records, but it returns null without logging when nothing matches.
     */
    private NotificationApp getSamePackage(ArrayList<NotificationApp> allApps, ReceivedNotificationCountByPackage packageData) {
        if (allApps != null && allApps.size() > 0) {
            for (NotificationApp app : allApps) {
                if (packageData.isSamePackage(app.getUserId(), app.getPackageName())) {
                    return app;
                }
            }
        }
        return null;
    }

    /**
     * Applied without comparing to the cached settings, unlike the other switches, and the
     * settings reload is delayed by 300 ms.
     */
    public void setSettingsIsOn(String deviceId, boolean isOn) {
        getNsHostManager().setNotificationOnOff(deviceId, isOn);
        NotificationLoggingUtils.saveSALogForNotificationOnOffStatus(context, isOn);
        NotificationUtil.setFlagAndAppRating(context, isOn);
        sendMessageForLoadSettingsData();
    }

    /**
     * Does nothing when settings have not loaded yet or the cached value already equals isOn, so
     * repeated taps send no duplicate call.
     */
    public void setShowOnlyWhileWearing(String deviceId, boolean isOn) {
        if (getCurrentSettings() != null && getCurrentSettings().getShowOnlyWhileWearing() != isOn) {
            getNsHostManager().setShowOnlyWhileWearing(deviceId, isOn);
            // Turning this option off also forces mute-connected-phone off on the device; the
            // settings reload then shows both changes.
            if (!isOn) {
                getNsHostManager().setMuteConnectedPhone(deviceId, false);
            }
            NotificationLoggingUtils.saveSALogForShowOnlyWhileWearingStatus(context, isOn);
            NotificationUtil.setFlagAndAppRating(context, isOn);
            sendMessageForLoadSettingsData();
        }
    }

    public void setShowWhileUsingPhone(String deviceId, boolean isOn) {
        if (getCurrentSettings() != null && getCurrentSettings().getShowWhileUsingPhone() != isOn) {
            getNsHostManager().setShowWhileUsingPhone(deviceId, isOn);
            NotificationLoggingUtils.saveSALogForShowWhileUsingPhoneStatus(context, isOn);
            NotificationUtil.setFlagAndAppRating(context, isOn);
            sendMessageForLoadSettingsData();
        }
    }

    /**
     * The only setter with a change check that writes no analytics log entry, but it still updates
     * the flag and rating state and reloads settings.
     */
    public void setAppsInstalledInTheFuture(String deviceId, boolean isOn) {
        if (getCurrentSettings() != null && getCurrentSettings().getAppsInstalledInTheFuture() != isOn) {
            getNsHostManager().setAppsInstalledInTheFuture(deviceId, isOn);
            NotificationUtil.setFlagAndAppRating(context, isOn);
            sendMessageForLoadSettingsData();
        }
    }

    public void setMuteConnectedPhone(String deviceId, boolean isOn) {
        if (getCurrentSettings() != null && getCurrentSettings().getMuteConnectedPhone() != isOn) {
            getNsHostManager().setMuteConnectedPhone(deviceId, isOn);
            NotificationLoggingUtils.saveSALogForMuteConnectedPhoneStatus(context, isOn);
            NotificationUtil.setFlagAndAppRating(context, isOn);
            sendMessageForLoadSettingsData();
        }
    }

    /**
     * Marks or unmarks every app at once, so the app list is reloaded with no delay.
     */
    public void setNotificationMarkAll(String deviceId, boolean isOn, String deviceName) {
        getNsHostManager().setNotificationMarkAll(deviceId, isOn, deviceName);
        NotificationLoggingUtils.saveSALogForAllAppsStatus(context, isOn);
        NotificationUtil.setFlagAndAppRating(context, isOn);
        sendMessageForLoadAllAppsData(true);
    }

    /**
     * The last argument is always 1 here; a single-app toggle uses the 300 ms delayed reload so
     * quick taps on several apps lead to one load.
     */
    public void setAppMarked(String deviceId, int index, int userId, boolean isOn) {
        getNsHostManager().setAppMarked(deviceId, index, userId, isOn, 1);
        NotificationUtil.setFlagAndAppRating(context, isOn);
        sendMessageForLoadAllAppsData(false);
    }

    /**
     * Removes any pending all-apps reload before posting a new one. For example, two setAppMarked
     * calls 100 ms apart give one load 300 ms after the second call, while an immediate request
     * runs at the next loop turn.
     */
    private void sendMessageForLoadAllAppsData(boolean immediately) {
        if (runnableHandler != null) {
            runnableHandler.removeCallbacks(runnableLoadAllAppsData);
            runnableHandler.postDelayed(runnableLoadAllAppsData, immediately ? 0L : 300L);
        }
    }

    /**
     * Same debounce for settings, always with a 300 ms delay, so several switch changes in a row
     * produce a single read.
     */
    private void sendMessageForLoadSettingsData() {
        if (runnableHandler != null) {
            runnableHandler.removeCallbacks(runnableLoadSettingsData);
            runnableHandler.postDelayed(runnableLoadSettingsData, 300L);
        }
    }

    /**
     * Returns the last dispatched settings, or null before the first load has reached observers,
     * which makes the change-checked setters ignore the call.
     */
    private NotificationSettings getCurrentSettings() {
        if (settingsData != null && settingsData.getValue() != null) {
            return settingsData.getValue();
        }
        return null;
    }

    /**
     * Reloads through getInstance() using currentDeviceId as it is when the runnable runs, not the
     * id given to the setter that scheduled it.
     */
    class RunnableLoadAllAppsData implements Runnable {
        @Override
        public void run() {
            DataRepository.getInstance().loadAllAppsData(currentDeviceId);
        }
    }

    /**
     * Like RunnableLoadAllAppsData, it reads currentDeviceId at run time, so a device switch
     * before it fires loads the new device's settings.
     */
    class RunnableLoadSettingsData implements Runnable {
        @Override
        public void run() {
            DataRepository.getInstance().loadSettingsData(currentDeviceId);
        }
    }

    /**
     * Holder class for lazy, one-time creation of the singleton when getInstance first reads
     * INSTANCE.
     */
    private static class LazyHolder {
        private static final DataRepository INSTANCE = new DataRepository();
    }
}
