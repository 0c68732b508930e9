/*
 * Holds the data behind the notification history screens: the watch's wear status and two history
 * lists, all exposed as LiveData. The wear status is read once from shared preferences by
 * loadWatchWearStatus and then kept current by a broadcast receiver registered on the application
 * at construction and unregistered in onCleared. History lists are fetched from NSHostManager for
 * the stored device ID, so setNSHostManagerInterface and setDeviceId must be called before any
 * load method.
 */
package com.samsung.android.gearoplugin.activity.notification.hidden;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.notification.util.NSLog;

import java.util.ArrayList;

public class NotificationHistoryViewModel extends AndroidViewModel {

    private static final String TAG = NotificationHistoryViewModel.class.getSimpleName();

    private NSHostManager nSHostManagerInterface;
    private String deviceId;

    private MutableLiveData<Boolean> watchWearStatus;

    private MutableLiveData<ArrayList<NotificationHistory>> notificationHistoryLiveData;
    private MutableLiveData<ArrayList<NotificationHistory>> notificationHistoryByPackageLiveData;

    /**
     * Reacts only to the wear on/off update action; an extra "value" of 1 posts true, and any
     * other value, including a missing extra read as 0, posts false.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            NSLog.d(TAG, "onReceive", "action: " + action);

            switch (action) {
                case "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE":
                    int value = intent.getIntExtra("value", 0);

                    NSLog.d(TAG, "onReceive", "watchWearStatus: " + value);
                    watchWearStatus.postValue(value == 1);
                    break;
                default:
                    break;
            }
        }
    };

    public NotificationHistoryViewModel(@NonNull Application application) {
        super(application);

        watchWearStatus = new MutableLiveData<>();
        notificationHistoryLiveData = new MutableLiveData<>();
        notificationHistoryByPackageLiveData = new MutableLiveData<>();

        registerBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE");
        // Registered on the application, matching the view model's lifetime; onCleared unregisters
        // it.
        getApplication().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onCleared() {
        getApplication().unregisterReceiver(mBroadcastReceiver);
        super.onCleared();
    }

    public void setNSHostManagerInterface(NSHostManager nSHostManagerInterface) {
        this.nSHostManagerInterface = nSHostManagerInterface;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    MutableLiveData<Boolean> getWatchWearStatus() {
        return watchWearStatus;
    }

    MutableLiveData<ArrayList<NotificationHistory>> getNotificationHistoryData() {
        return notificationHistoryLiveData;
    }

    public MutableLiveData<ArrayList<NotificationHistory>> getNotificationHistoryByPackageData() {
        return notificationHistoryByPackageLiveData;
    }

    void loadWatchWearStatus() {
        // Reads from the encryption context when FileEncryptionUtils supplies one, else from the
        // application; a missing preference reads as 0 and posts false.
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(getApplication());
        SharedPreferences sharedPreferences = (encryptionContext != null ? encryptionContext : getApplication()).getSharedPreferences("pref_gear_wear_status", Context.MODE_MULTI_PROCESS);

        int value = sharedPreferences.getInt("value", 0);
        watchWearStatus.postValue(value == 1);
    }

    void loadNotificationHistoryList(int mode) {
        ArrayList<NotificationHistory> list;
        if (mode == NotificationHistoryFragment.MODE_SORT_BY_EVENT_TIME) { // sort by event time
            // The result is cast to ArrayList, so the host manager's list must be one.
            list = (ArrayList<NotificationHistory>) nSHostManagerInterface.getAllNotificationHistory(deviceId);

        } else { // sort by apps
            list = (ArrayList<NotificationHistory>) nSHostManagerInterface.getAllNotificationHistorySortByApps(deviceId);
        }

        // postValue hands the list to observers on the main thread, so this may be called from any
        // thread; a null result is posted as is.
        notificationHistoryLiveData.postValue(list);
    }

    /**
     * Posts to its own LiveData so a per-package query does not replace the main history list.
     */
    public void loadNotificationHistoryByPackage(int userId, String packageName) {
        ArrayList<NotificationHistory> list = (ArrayList<NotificationHistory>) nSHostManagerInterface.getNotificationHistoryByPackage(deviceId, userId, packageName);
        notificationHistoryByPackageLiveData.postValue(list);
    }
}
