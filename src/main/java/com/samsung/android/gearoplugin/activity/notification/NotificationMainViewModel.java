package com.samsung.android.gearoplugin.activity.notification;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppDataByCategory;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of the notification settings main screen, from DataRepository for the connected
 * watch: the settings, power saving state, and the recently received and newly installed apps.
 */
public class NotificationMainViewModel extends AndroidViewModel {
    private static final String TAG = "NotificationMainViewModel";

    private final DataRepository dataRepository;
    private String deviceId;
    // This screen's own views of the shared app lists: the app list screen observes the
    // repository's data for good, and the screen's observer checks count only its own.
    private LiveData<ArrayList<AppDataByCategory>> newAppsData;
    private LiveData<ArrayList<AppDataByCategory>> recentReceivedAppsData;
    private Observer<Object> notifyObserver;

    public NotificationMainViewModel(Application application) {
        super(application);
        dataRepository = DataRepository.getInstance();
    }

    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** A list change on the watch reloads the app lists. */
    void registerDataObservers() {
        if (notifyObserver != null) {
            return;
        }
        notifyObserver = action -> {
            NSLog.d(TAG, "registerDataObservers::getNotifyData", String.valueOf(action));
            dataRepository.getMostRecentAppsData(deviceId, true);
            dataRepository.getNewAppsData(deviceId, true);
        };
        dataRepository.getNotifyData().observeForever(notifyObserver);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (notifyObserver != null) {
            dataRepository.getNotifyData().removeObserver(notifyObserver);
            notifyObserver = null;
        }
    }

    /** Links to related settings under the screen; this screen has none. */
    List<HintButtonInfo> getHints() {
        return new ArrayList<>();
    }

    LiveData<Boolean> getPowerSavingModeStatusData() {
        return dataRepository.getPowerSavingModeStatusData(deviceId, false);
    }

    LiveData<NotificationSettings> getSettingsData() {
        return dataRepository.getSettingsData(deviceId, false);
    }

    LiveData<ArrayList<AppDataByCategory>> getNewAppsData() {
        if (newAppsData == null) {
            newAppsData = Transformations.map(dataRepository.getNewAppsData(deviceId, false), apps -> apps);
        }
        return newAppsData;
    }

    LiveData<ArrayList<AppDataByCategory>> getRecentReceivedAppsData() {
        if (recentReceivedAppsData == null) {
            recentReceivedAppsData = Transformations.map(dataRepository.getMostRecentAppsData(deviceId, false), apps -> apps);
        }
        return recentReceivedAppsData;
    }

    int getNewAppsDataSize() {
        ArrayList<AppDataByCategory> list = getNewAppsData().getValue();
        return list == null ? 0 : list.size();
    }

    int getRecentReceivedAppsDataSize() {
        ArrayList<AppDataByCategory> list = getRecentReceivedAppsData().getValue();
        return list == null ? 0 : list.size();
    }

    /** The master "notifications" switch as last loaded; off while nothing is loaded. */
    boolean getMasterSettingValue() {
        NotificationSettings settings = getSettingsData().getValue();
        return settings != null && settings.isOn();
    }

    /** No secure lock screen on the phone: notifications always show while it is in use. */
    boolean isLockScreenDisabled() {
        KeyguardManager keyguardManager = (KeyguardManager) getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager == null || !keyguardManager.isKeyguardSecure();
    }

    /** Muting the phone while the watch is connected needs the maker's phone framework. */
    boolean isSupportMuteConnectedPhone() {
        return SharedCommonUtils.isSamsungDevice();
    }
}
