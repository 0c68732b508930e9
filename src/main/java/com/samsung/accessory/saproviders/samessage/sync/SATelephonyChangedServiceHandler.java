/*
 * Starts a service for telephony-change work while holding one shared partial wake lock, and
 * releases that lock when the service stops. It does nothing on devices where isSecDevice is
 * false. beginStartingService acquires the lock and starts the service; the service must then call
 * finishStartingService with its start id. Both methods hold mStartingServiceSync, so they cannot
 * interleave.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.hostmanager.service.ServiceHelper;

public class SATelephonyChangedServiceHandler {
    private static final String TAG = "GM/SATelephonyChangedServiceHandler";
    // Start the service using a wake lock.
    static PowerManager.WakeLock mStartingService;

    static final Object mStartingServiceSync = new Object();

    public static void beginStartingService(Context context, Intent intent) {
        if (SAAccessoryConfig.isSecDevice() == false) {
            Log.d("GM/ServiceHandler", "SATelephonyChangedServiceHandler just return. it is not a sec device");
            return;
        }
        synchronized (mStartingServiceSync) {
            // Refreshes the device state before each start.
            SASyncStateManager.refreshUsingDeviceState(context);
            if (mStartingService == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mStartingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SATelephonyChangedServiceHandler");
                mStartingService.setReferenceCounted(false);
            }
            if (mStartingService != null)
                mStartingService.acquire();
            ServiceHelper.startService(context, intent);
        }
    }

    public static void finishStartingService(Service service, int startId) {
        synchronized (mStartingServiceSync) {
            // Marks the device state for refresh even when the service keeps running.
            SASyncStateManager.setNeedRefreshDeviceState(true);
            if (mStartingService != null) {
                // stopSelfResult succeeds only if startId is the latest start; otherwise another
                // start is pending and the lock is kept for it.
                if (service.stopSelfResult(startId)) {
                    Log.d(TAG, "finishStartingService() - The service is done! : " + startId);
                    mStartingService.release();
                } else {
                    Log.d(TAG, "finishStartingService() - The service is still in operation : " + startId);
                }
            }
        }
    }
}
