/*
 * Runs the periodic automatic update of apps on a connected wearable. A broadcast or a settings
 * change calls checkUpdateApps, which gates on connection, schedule and network setting, then
 * filters installed and prefetched apps and runs an UpdateCheckTask whose listener queues the
 * results for install. Success and failure both reschedule through
 * AutoUpdateSettings.changeAutoUpdateTime and the timer, and release the partial wake lock taken
 * at start. The shared state (inProgress, mFailedCount, wakeLock, mUpdateCheckTask) lives on one
 * lazily created singleton, and init is retried on each getInstance until it succeeds.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import android.content.Context;
import android.os.PowerManager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.core.GearAppFilter;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.pm.model.WearableAppsCollection;
import com.samsung.android.hostmanager.utils.CommonUtils;

public class AutoUpdateController implements IAutoUpdateController {

    private static final String TAG = "PM:" + AutoUpdateController.class.getSimpleName();
    private IPackageManager mPackageManager;
    /**
     * Failure threshold: failures 1 to 6 pass reset false to changeAutoUpdateTime, and the seventh
     * exceeds 6, so the counter returns to 0 and reset true is passed.
     */
    private static final int MAX_FAILED_COUNT = 6;
    /**
     * Result codes of canDoUpdate; only DO_AUTO_UPDATE (0) starts a task.
     */
    private static final byte DO_NOTHING = 1;
    private static final byte DO_AUTO_UPDATE = 0;
    private Context mContext;
    private UpdateCheckTask mUpdateCheckTask;
    private AutoUpdateTimer mTimer = new AutoUpdateTimer();
    /**
     * Non-null only between requestPowerLock and releasePowerLock.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Blocks re-entry; set when a task starts and cleared on success, failure or stop.
     */
    private boolean inProgress = false;
    private boolean initialized = false;
    /**
     * Counts consecutive failures; success, stop and passing MAX_FAILED_COUNT reset it to 0.
     */
    private int mFailedCount = 0;

    private AutoUpdateController() {
    }

    /**
     * The JVM creates the instance when Holder is first touched, so construction happens once.
     */
    static class Holder {
        private static AutoUpdateController mSingleton = new AutoUpdateController();
    }
    /**
     * While init has not succeeded it is rerun on each call, so a later call can pick up a package
     * manager or context that was missing before.
     */
    public static IAutoUpdateController getInstance() {
        if (!Holder.mSingleton.initialized) {
            Holder.mSingleton.init();
        }
        return Holder.mSingleton;
    }

    private void init() {
        Log.i(TAG,"init start");
        String id = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        Log.i(TAG, "deviceID [" + id +"]");
        IPackageManager pm = CommonUtils.getPackageManager(id);
        mContext = HMApplication.getAppContext();
        mPackageManager = pm;
        Log.i(TAG, "mPackageManager [" + mPackageManager +"]");
        Log.i(TAG, "mContext [" + mContext +"]");
        // Both are needed; checkUpdateApps returns false while initialized is false.
        if (mPackageManager == null || mContext == null) {
            Log.e(TAG,"Auto-update logic could not operate normally due to PackageManager OR Context");
            initialized = false;
        } else {
            initialized = true;
        }
        //Set default values of Auto-update Settings
        AutoUpdateSettings.setDefaultAutoUpdateConnectionSetting(mContext);
        AutoUpdateSettings.setDefaultAutoUpdateNotificationSetting(mContext);
    }

    /**
     * Conditions are checked in order. A disconnected device or an unreached schedule returns
     * early without counting a failure, while a failed network or setting check goes through
     * onAutoUpdateFailed.
     */
    private byte canDoUpdate() {
        Log.i(TAG,"canDoUpdate");
        byte doUpdate = DO_AUTO_UPDATE;

        //Condition 1. Check gear is connected or not
        if(!Utils.isGearConnected()) {
            Log.i(TAG, "Gear is not connected");
            doUpdate = DO_NOTHING;
            return doUpdate;
        }

        //Condition 2. Is the time to update?
        if(!AutoUpdateSettings.canStartAutoUpdate(mContext)) {
            // Not yet due: re-arm the timer so the check runs again later, leaving the failure
            // count untouched.
            setTimer();
            doUpdate = DO_NOTHING;
            return doUpdate;
        }

        //Condition 3. Check network and user settings
        int networkSettings = AutoUpdateSettings.getAutoUpdateConnectionSetting(mContext);
        int updateBadgeSettings = AutoUpdateSettings.getAutoUpdateNotificationSetting(mContext);
        Log.i(TAG, "canDoUpdate, networkSettings [" + networkSettings + "], updateBadgeSettings [" + updateBadgeSettings + "]");

        // Connection setting: 0 disabled, 1 Wi-Fi only, 2 Wi-Fi or mobile; any other value means
        // no update. Example: setting 1 with only mobile data gives DO_NOTHING and counts a
        // failure.
        switch (networkSettings) {
            case 0: {
                Log.i(TAG, "AUTO_UPDATE_DISABLED");
                doUpdate = DO_NOTHING;
                break;
            }
            case 1: {
                Log.i(TAG, "AUTO_UPDATE_WIFI_ONLY");
                if(!Utils.isWiFiConnected(mContext)) {
                    doUpdate = DO_NOTHING;
                }
                break;
            }
            case 2: {
                Log.i(TAG, "AUTO_UPDATE_ALWAYS");
                //Either Wi-Fi or mobile data is enough
                if(!Utils.isMobileConnected(mContext) && !Utils.isWiFiConnected(mContext)) {
                    doUpdate = DO_NOTHING;
                }
                break;
            }
            default:
                doUpdate = DO_NOTHING;
                break;
        }
        // A disabled setting also lands here, so it increments mFailedCount and reschedules the
        // timer.
        if(doUpdate == DO_NOTHING) {
            onAutoUpdateFailed();
        }
        return doUpdate;
    }

    /**
     * Returns false only when rejected because a run is in progress or init failed. It returns
     * true once conditions were evaluated, even if no update started.
     */
    @Override
    public boolean checkUpdateApps() {
        Log.i(TAG,"checkUpdateApps");
        if (inProgress) {
            Log.i(TAG,"AutoUpdate logic already in progress and could not be started again");
            return false;
        }else if(!initialized) {
            Log.i(TAG, "AutoUpdate logic not initialised");
            return false;
        }

        byte resultCondition = canDoUpdate();
        Log.i(TAG, "checkUpdateApps, type [" + convertTypetoStr(resultCondition) + "]");

        if(resultCondition == DO_AUTO_UPDATE) {
            CommonUtils.showToast("AutoUpdate started");
            // Set before the task starts, so repeated triggers are rejected until the listener or
            // stopAutoUpdate clears it.
            inProgress = true;
            // Keeps the CPU awake while the task runs; the success, failure and stop paths release
            // it.
            requestPowerLock();
            IWearableAppsCollection installedCollection = new WearableAppsCollection();
            IWearableAppsCollection prefetchCollection = new WearableAppsCollection();
            GearAppFilter filter = new GearAppFilter(mPackageManager);
            // Fills the two empty collections from the package manager; they become the task's
            // input.
            filter.filter(installedCollection, prefetchCollection);
            Log.i(TAG, "making UpdateCheckTask instance");
            mUpdateCheckTask = new UpdateCheckTask();
            mUpdateCheckTask.setListener(mUpdateCheckListener);
            // The result arrives in mUpdateCheckListener, which decides success or failure.
            mUpdateCheckTask.execute(installedCollection, prefetchCollection);
        }
        else {
            Log.i(TAG,"auto update time is not done yet");
        }
        return true;
    }

    /**
     * Cancels the timer so no scheduled check fires, cancels the running task and clears its
     * listener, then resets progress, count and wake lock.
     */
    @Override
    public void stopAutoUpdate() {
        Log.i(TAG,"stopAutoUpdate [" + inProgress + "]");
        CommonUtils.showToast("AutoUpdate stopped");

        cancelTimer();
        if (mUpdateCheckTask != null) {
            mUpdateCheckTask.cancel(true);
            mUpdateCheckTask.setListener(null);
            mUpdateCheckTask = null;
        } else {
            Log.i(TAG,"Update task already null");
        }
        inProgress = false;
        resetCount();
        releasePowerLock();
    }

    /**
     * Shared failure path. canDoUpdate also calls it when no wake lock was taken; releasePowerLock
     * then only logs the null.
     */
    private void onAutoUpdateFailed() {
        Log.i(TAG,"onAutoUpdateFailed [" + mFailedCount + "]");
        CommonUtils.showToast("AutoUpdate failed");
        inProgress = false;
        mFailedCount++;
        boolean resetCount = false;
        if(mFailedCount > MAX_FAILED_COUNT) {
            resetCount();
            resetCount = true;
        }
        AutoUpdateSettings.changeAutoUpdateTime(mContext, resetCount);
        setTimer();
        releasePowerLock();
    }

    private void resetCount() {
        mFailedCount = 0;
    }

    /**
     * Success always resets the count and passes reset true to changeAutoUpdateTime.
     */
    private  void onAutoUpdateSuccess() {
        Log.i(TAG,"onAutoUpdateSuccess");
        CommonUtils.showToast("AutoUpdate success");
        inProgress = false;
        resetCount();
        AutoUpdateSettings.changeAutoUpdateTime(mContext, true);
        setTimer();
        releasePowerLock();
    }

    /**
     * Cancels before arming, so callers never need to cancel first.
     */
    private void setTimer() {
        Log.i(TAG,"setTimer");
        cancelTimer();
        mTimer.setTimer(mContext);
    }

    private void cancelTimer() {
        Log.i(TAG,"cancelTimer");
        mTimer.cancelTimer(mContext);
    }

    /**
     * Clears the task reference first, so a later stopAutoUpdate finds null. A successful result
     * with apps is queued for install only if the device is still connected; otherwise the run
     * counts as failed.
     */
    private UpdateCheckTask.CheckUpdateListener mUpdateCheckListener = new UpdateCheckTask.CheckUpdateListener() {
        @Override
        public void onUpdateChecked(boolean success, IWearableAppsCollection resultCollection) {
            Log.i(TAG, "onUpdateChecked [" + success +"], resultCollection [" + resultCollection +"]");
            if (mUpdateCheckTask != null) {
                mUpdateCheckTask.setListener(null);
                mUpdateCheckTask = null;
            }

            if (success) {
                // -1 is logged when the collection is null.
                int totalCount = -1;
                if (resultCollection != null) {
                    totalCount = resultCollection.size();
                }
                Log.i(TAG, "onUpdateChecked for preLoad [" + totalCount +"] apps");

                if(resultCollection != null) {
                    for (IWearableApplication app : resultCollection) {
                        Log.i(TAG, "" + app);
                    }

                    //Auto-update Installation
                    if(Utils.isGearConnected()) {
                        for (IWearableApplication wa : resultCollection) {
                            wa.setFromWhere(6);
                        }
                        mPackageManager.addApplicationsToInstallQueue(resultCollection);
                        onAutoUpdateSuccess();
                    } else{
                        Log.e(TAG,"not in idle state, so can not proceed with installation");
                        onAutoUpdateFailed();
                    }
                } else {
                    // A successful check with a null collection still counts as success and resets
                    // the failure count.
                    onAutoUpdateSuccess();
                }
            } else {
                onAutoUpdateFailed();
            }
        }
    };

    @Override
    public void notifyAutoUpdateSettingChanged() {
        Log.i(TAG,"notifyAutoUpdateSettingChanged");
        settingUpdated();
        Log.i(TAG,"notifyAutoUpdateSettingChanged ends");
    }

    @Override
    public void notifyAutoUpdateNotificationSettingChanged() {
        Log.i(TAG,"notifyAutoUpdateNotificationSettingChanged");
        settingUpdated();
        Log.i(TAG,"notifyAutoUpdateNotificationSettingChanged ends");
    }

    /**
     * Any combination other than fully disabled reruns checkUpdateApps, which is rejected if a run
     * is already in progress.
     */
    private void settingUpdated(){
        int networkSettings = AutoUpdateSettings.getAutoUpdateConnectionSetting(mContext);
        int notificationSettings = AutoUpdateSettings.getAutoUpdateNotificationSetting(mContext);

        Log.i(TAG, "settingUpdated, networkSettings [" + networkSettings + "], notificationSettings [" + notificationSettings + "]");

        // Connection setting disabled (0) and notification setting disabled (1)
        if(networkSettings == 0 && notificationSettings == 1) {
            Log.i(TAG, "Auto update is disabled at all");
            stopAutoUpdate();
        }else{
            checkUpdateApps();
        }
    }

    private void requestPowerLock() {
        Log.i(TAG,"requestPowerLock");
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Releases any earlier lock first, so overwriting the field never leaves a held lock
        // without a reference.
        releasePowerLock();
        // Acquired with no timeout, so it stays held until releasePowerLock.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AutoUpdateWakelockTag");
        wakeLock.acquire();
    }

    private void releasePowerLock() {
        Log.i(TAG,"releasePowerLock");
        if (null != wakeLock) {
            wakeLock.release();
        } else {
            Log.e(TAG,"releasePowerLock, null");
        }
        // Nulled, so a second release call logs instead of releasing twice.
        wakeLock = null;
    }

    /**
     * Used only to label log output; unexpected codes map to "unknown".
     */
    private String convertTypetoStr(byte type) {
        String typeStr = null;

        switch(type) {
            case DO_NOTHING: {
                typeStr = "DO_NOTHING";
                break;
            }
            case DO_AUTO_UPDATE: {
                typeStr = "DO_AUTO_UPDATE";
                break;
            }
            default: {
                typeStr = "unknown";
                break;
            }
        }
        return typeStr;
    }
}
