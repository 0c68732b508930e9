/*
 * Holds the app list that ManageNotificationsFragment shows for the chosen filter and rebuilds it
 * when DataRepository's data changes. loadAppList records the filter and posts a list built from
 * the repository's LiveData values, the host manager's watch list and each app's mark.
 * registerDataObservers attaches observeForever observers to the repository's LiveData and keeps a
 * way to remove each, so onCleared can detach them. The device ID must be set before
 * registerDataObservers and before any load, because every repository query uses it.
 */
package com.samsung.android.gearoplugin.activity.notification.manage;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationConstants.AppListFilter;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppDataByCategory;
import com.samsung.android.gearoplugin.activity.notification.util.structure.Normal;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.util.NSLog;

import java.util.ArrayList;

public class ManageNotificationsViewModel extends AndroidViewModel {

    private static final String TAG = "ManageNotificationsViewModel";

    /**
     * Starts as MostRecent; each loadAppList call overwrites it, and the repository observers
     * reload whichever filter it names.
     */
    private AppListFilter currentFilter = AppListFilter.MostRecent;

    private String deviceId;

    private DataRepository dataRepository;

    /**
     * Only ever posted to, so results reach observers on the main thread whichever thread ran the
     * load.
     */
    private MutableLiveData<ArrayList<AppDataByCategory>> notificationAppListLiveData;

    // Removes each observer that registerDataObservers added to the repository's data.
    private final ArrayList<Runnable> observerRemovals = new ArrayList<>();

    public ManageNotificationsViewModel(Application application) {
        super(application);
        this.dataRepository = DataRepository.getInstance();
        this.notificationAppListLiveData = new MutableLiveData<>();
    }

    /**
     * Read by each repository query and by getWatchAppListSize, so it has to be set first.
     */
    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    void registerDataObservers() {
        // observeForever ties these observers to no lifecycle owner: they are added once and
        // onCleared removes them. Of the notify actions, only an app blocked from the gear
        // reloads the current filter.
        if (!this.observerRemovals.isEmpty()) {
            return;
        }
        // observeForever hands over an already-set value at once, so registration itself can
        // trigger a load of the current filter.
        observe(this.dataRepository.getNotifyData(), action -> {
            NSLog.d(TAG, "registerDataObservers::getNotifyData", action);
            switch (action) {
                case "android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR":
                    loadAppList(this.currentFilter);
                    break;
                default:
                    break;
            }
        });

        // Any change to the all-apps data reloads the current filter, unless checkRefreshAppList
        // rejects it for Allowed or Blocked.
        observe(this.dataRepository.getAllAppsData(this.deviceId, false), apps -> {
            if (checkRefreshAppList()) {
                loadAppList(this.currentFilter);
            }
        });

        // Each category's data reloads the list only while that category is the current filter, so
        // changes elsewhere do not replace what the user sees.
        observe(this.dataRepository.getMostRecentAppsData(this.deviceId, false), apps -> {
            if (this.currentFilter == AppListFilter.MostRecent) {
                loadAppList(AppListFilter.MostRecent);
            }
        });

        observe(this.dataRepository.getMostFrequentAppsData(this.deviceId, false), apps -> {
            if (this.currentFilter == AppListFilter.MostFrequent) {
                loadAppList(AppListFilter.MostFrequent);
            }
        });

        observe(this.dataRepository.getNewAppsData(this.deviceId, false), apps -> {
            if (this.currentFilter == AppListFilter.RecentlyInstalled) {
                loadAppList(AppListFilter.RecentlyInstalled);
            }
        });
    }

    /**
     * Registers the observer without a lifecycle and stores a closure that removes that same
     * observer from that same LiveData; a non-empty store also marks registration as done.
     */
    private <T> void observe(LiveData<T> data, Observer<T> observer) {
        data.observeForever(observer);
        this.observerRemovals.add(() -> data.removeObserver(observer));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Detaches every observer added through observe, then empties the store.
        for (Runnable removal : this.observerRemovals) {
            removal.run();
        }
        this.observerRemovals.clear();
    }

    MutableLiveData<ArrayList<AppDataByCategory>> getNotificationAppList() {
        return this.notificationAppListLiveData;
    }

    void loadAppList(AppListFilter filter) {
        // Recorded before loading, so the repository observers later reload this filter rather
        // than the previous one.
        this.currentFilter = filter;
        switch (this.currentFilter) {
            case MostRecent:
                loadRecentlyReceivedAppList();
                break;
            case MostFrequent:
                loadMostFrequentAppList();
                break;
            case RecentlyInstalled:
                loadRecentlyInstalledAppList();
                break;
            case Allowed:
            case Blocked:
                loadEnabledOrBlockedAppList(this.currentFilter);
                break;
            // Any filter without its own case also gets the full list.
            case All:
            default:
                loadShowAllAppList();
                break;
        }
    }

    private void loadRecentlyReceivedAppList() {
        // Takes the repository's current value without waiting; a null value is posted as it is,
        // and the fragment then shows its empty message.
        ArrayList<AppDataByCategory> recentlyReceivedAppList =
                this.dataRepository.getMostRecentAppsData(this.deviceId, false).getValue();
        this.notificationAppListLiveData.postValue(recentlyReceivedAppList);
    }

    private void loadMostFrequentAppList() {
        ArrayList<AppDataByCategory> mostFrequentAppList =
                this.dataRepository.getMostFrequentAppsData(this.deviceId, false).getValue();
        this.notificationAppListLiveData.postValue(mostFrequentAppList);
    }

    private void loadRecentlyInstalledAppList() {
        ArrayList<AppDataByCategory> recentlyInstalledAppList =
                this.dataRepository.getNewAppsData(this.deviceId, false).getValue();
        this.notificationAppListLiveData.postValue(recentlyInstalledAppList);
    }

    private void loadEnabledOrBlockedAppList(AppListFilter filter) {
        ArrayList<AppDataByCategory> enabledOrBlockedAppList =
                getEnabledOrBlockedAppList(filter);
        this.notificationAppListLiveData.postValue(enabledOrBlockedAppList);
    }

    private void loadShowAllAppList() {
        // The list always starts with one header entry: the all-apps entry when the watch reports
        // at least one app, otherwise a syncing placeholder. The apps follow, the first as FIRST
        // and the rest as NORMAL, each carrying 0 and the total count. With three apps the result
        // is header, FIRST, NORMAL, NORMAL, four entries; with none it is the header alone.
        ArrayList<AppDataByCategory> showAllAppList = new ArrayList<>();
        int listSize = getWatchAppListSize();
        NSLog.d(TAG, " listSize: " + listSize);
        if (listSize > 0) {
            showAllAppList.add(NotificationUtil.getAllAppsObject());
        } else {
            showAllAppList.add(NotificationUtil.getSyncingWithWatchObject());
        }

        ArrayList<NotificationApp> allApp = getAllAppsData();
        if (allApp.size() > 0) {
            showAllAppList.add(new AppDataByCategory(NotificationConstants.AppListCategory.FIRST,
                    new Normal(allApp.get(0), 0, allApp.size())));
            for (int appIndex = 1; appIndex < allApp.size(); appIndex++) {
                showAllAppList.add(new AppDataByCategory(NotificationConstants.AppListCategory.NORMAL,
                        new Normal(allApp.get(appIndex), 0, allApp.size())));
            }
        }

        this.notificationAppListLiveData.postValue(showAllAppList);
    }

    private int getWatchAppListSize() {
        ArrayList<NotificationApp> list = (ArrayList<NotificationApp>)
                NSHostManager.getInstance().getNotificationList(this.deviceId, 8, true);
        return (list != null) ? list.size() : 0;
    }

    private ArrayList<AppDataByCategory> getEnabledOrBlockedAppList(AppListFilter filter) {
        // Allowed keeps apps whose mark is true and Blocked keeps those whose mark is false; any
        // other filter yields an empty input. For example, app A marked and app B unmarked give A
        // for Allowed and B for Blocked before makeAppListData builds the entries.
        ArrayList<NotificationApp> appsByFilter = new ArrayList<>();
        ArrayList<NotificationApp> allApps = getAllAppsData();
        for (NotificationApp app : allApps) {
            if (filter == AppListFilter.Allowed) {
                if (app.getMark()) {
                    appsByFilter.add(app);
                }
            } else if (filter == AppListFilter.Blocked) {
                if (!app.getMark()) {
                    appsByFilter.add(app);
                }
            }
        }
        return NotificationUtil.makeAppListData(appsByFilter);
    }

    private ArrayList<NotificationApp> getAllAppsData() {
        // Before the repository has loaded the list, or if reading or casting throws, the caller
        // gets an empty list instead.
        try {
            ArrayList<NotificationApp> allApps = (ArrayList<NotificationApp>) this.dataRepository.getAllAppsData(this.deviceId, false).getValue();
            if (allApps != null) {
                return allApps;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * True for every filter except Allowed and Blocked; those two lists are not rebuilt when the
     * all-apps data changes.
     */
    private boolean checkRefreshAppList() {
        return ((this.currentFilter != AppListFilter.Allowed)
                && (this.currentFilter != AppListFilter.Blocked));
    }
}
