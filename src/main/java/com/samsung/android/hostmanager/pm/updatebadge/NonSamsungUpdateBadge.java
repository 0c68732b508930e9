/*
 * Counts wearable apps with updates without the store service, by running a local update check
 * task. getApplications first resolves the connected Gear's package manager through init, which
 * throws if it cannot. It then lets GearAppFilter work on fresh preload and postload collections
 * and hands both to a new UpdateCheckTask. When the task ends, mUpdateCheckListener detaches it
 * and reports either the size of the result collection or an error to the listener given in the
 * latest call.
 */
package com.samsung.android.hostmanager.pm.updatebadge;

import android.content.Context;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.core.GearAppFilter;
import com.samsung.android.hostmanager.pm.autoupdate.UpdateCheckTask;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.pm.model.WearableAppsCollection;

public class NonSamsungUpdateBadge implements IUpdateBadge {

    private static final String TAG = "PM:" + NonSamsungUpdateBadge.class.getSimpleName();

    /**
     * Preloaded WearableApplication List which will be compared
     */
    private IWearableAppsCollection preLoadApplications;

    /**
     * Postloaded WearableApplication List which will be compared
     */
    private IWearableAppsCollection postLoadApplications;

    /**
     * Instance of UpdateCheckTask which executes update check task
     * and makes callback after it is done
     *
     * @see com.samsung.android.hostmanager.pm.autoupdate.UpdateCheckTask
     */
    private UpdateCheckTask mUpdateCheckTask;

    /**
     * Context object
     */
    private Context mContext;

    /**
     * Listener object which gives callback when update is found
     */
    private IUpdateBadgeListener mListener;

    /**
     * Instance of IPackageManager which has information of Gear
     *
     * @see com.samsung.android.hostmanager.manager.IPackageManager
     */
    private IPackageManager mPackageManager;

    /**
     * One callback object serves every task this instance starts. It reads mListener only when it
     * fires, so the listener from the most recent getApplications call is the one told.
     */
    private UpdateCheckTask.CheckUpdateListener mUpdateCheckListener = new UpdateCheckTask.CheckUpdateListener() {

        /**
         * Callback when UpdateCheck AsyncTask finished its job
         * @param isChecked boolean value means whether UpdateCheck job succeeded or failed
         * @param resultCollection collection of applications which have available updates
         */
        @Override
        public void onUpdateChecked(boolean isChecked, IWearableAppsCollection resultCollection) {
            Log.d(TAG, "onUpdateChecked [" + isChecked + "]" + ", resultCollection [" + resultCollection + "]");

            // Detaching and dropping the finished task leaves it no link back to this object; each
            // getApplications call builds its own new task anyway.
            if (mUpdateCheckTask != null) {
                mUpdateCheckTask.setListener(null);
                mUpdateCheckTask = null;
            }

            if (isChecked) {
                // -1 is only ever logged: it survives only when the result is null, and that case
                // reports onError rather than a count.
                int count = -1;
                if (resultCollection != null) {
                    count = resultCollection.size();
                }
                Log.d(TAG, "onUpdateChecked for [" + count + "] apps");
                if (resultCollection != null) {
                    for (IWearableApplication app : resultCollection) {
                        Log.d(TAG, "" + app);
                    }
                    // An empty result still counts as success and reports 0.
                    mListener.onUpdateAvailable(count);
                } else {
                    mListener.onError();
                }
            } else {
                // A failed check and a null result both end in onError, so every finished task
                // produces exactly one listener callback.
                mListener.onError();
            }
        }
    };

    @Override
    public void getApplications(IUpdateBadgeListener listener) {
        mListener = listener;
        // init runs before anything else because it may throw UnsupportedOperationException to the
        // caller. In that case no collections or task are made and the listener is never called.
        init();

        // New collections on each call keep results of an earlier check out. The filter receives
        // them empty, and the same two objects then go to the task.
        preLoadApplications = new WearableAppsCollection();
        postLoadApplications = new WearableAppsCollection();

        // Get app list to check updates
        GearAppFilter filter = new GearAppFilter(mPackageManager);
        filter.filter(preLoadApplications, postLoadApplications);

        // Start Checking updates
        Log.d(TAG, "making UpdateCheckTask instance");
        mUpdateCheckTask = new UpdateCheckTask();
        mUpdateCheckTask.setListener(mUpdateCheckListener);
        mUpdateCheckTask.execute(preLoadApplications, postLoadApplications);
    }

    private void init() {
        Log.d(TAG, "init start");
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        Log.d(TAG, "deviceID [" + deviceID + "]");

        IPackageManager packageManager = null;
        // A DeviceNotSupportedException is only printed; packageManager stays null, so the check
        // below throws instead.
        try {
            packageManager = WearableDeviceFactory.getInstance().getDeviceManager(deviceID).getPackageManager();
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        Context context = HMApplication.getAppContext();

        mContext = context;
        mPackageManager = packageManager;

        Log.d(TAG, "mPackageManager [" + mPackageManager + "]");
        Log.d(TAG, "mContext [" + mContext + "]");

        // Both are required before filtering; a missing one becomes an
        // UnsupportedOperationException thrown out of getApplications.
        if (mPackageManager == null || mContext == null) {
            throw new UnsupportedOperationException("NonSamsungUpdateBadge could not operate normally due to PackageManager OR Context");
        }
    }
}
