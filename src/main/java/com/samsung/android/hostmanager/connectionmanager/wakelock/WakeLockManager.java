/*
 * Keeps four partial CPU wake locks, one per key string, and lets callers hold one for a bounded
 * time and drop it again. One shared instance comes from getInstance. acquireWakeLock and
 * releaseWakeLock both map the key through getWakeLock and are synchronized on that instance, so
 * an acquire and a release on that object never interleave.
 */
package com.samsung.android.hostmanager.connectionmanager.wakelock;

import android.content.Context;
import android.os.PowerManager;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public class WakeLockManager {
    private static String TAG = "WakeLockManager";

    public static final String BLE_CONNECTION  = "BLE_CONN";
    public static final String BLE_SCAN        = "BLE_SCAN";
    public static final String BR_EDR_CONNECTION = "BR/EDR";
    public static final String COMMON          = "COMMON";

    private PowerManager mPowerManager = null;
    private PowerManager.WakeLock mBLEConnWakeLock = null;
    private PowerManager.WakeLock mBRWakeLock = null;
    private PowerManager.WakeLock mBLEScanWakeLock = null;
    private PowerManager.WakeLock mCommonWakeLock = null;

    private Context mContext = null;
    private static WakeLockManager mWakeLockManager = null;

    /**
     * Each lock's tag is the class tag, a colon and its key, e.g. "WakeLockManager:BLE_CONN", and
     * that tag is the name the lock carries in the system's power dump.
     */
    public WakeLockManager(Context context) {
        mContext = context;
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

        mBLEConnWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + ":" + BLE_CONNECTION);
        mBLEScanWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + ":" + BLE_SCAN);
        mBRWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + ":" + BR_EDR_CONNECTION);
        mCommonWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + ":" + COMMON);

        // With counting off, one release undoes any number of acquires, which releaseWakeLock's
        // single release() relies on; a later timed acquire replaces the pending timeout instead
        // of adding a second hold.
        mBLEConnWakeLock.setReferenceCounted(false);
        mBLEScanWakeLock.setReferenceCounted(false);
        mBRWakeLock.setReferenceCounted(false);
        mCommonWakeLock.setReferenceCounted(false);
    }

    /**
     * Only the first caller's context builds the instance; later contexts are ignored and the same
     * object is returned.
     */
    public static synchronized WakeLockManager getInstance(Context context) {
        DLog.d(TAG, "getInstance");
        if (null == mWakeLockManager) {
            mWakeLockManager = new WakeLockManager(context);
            DLog.d(TAG, "getInstance - no instance. create object");
        }

        return mWakeLockManager;
    }

    /**
     * Any key other than the four constants falls through to the COMMON lock, so an unknown key
     * shares that lock with COMMON users; a null key throws NullPointerException from the string
     * switch.
     */
    private PowerManager.WakeLock getWakeLock(String serviceName) {
        PowerManager.WakeLock wakeLock = null;

        switch(serviceName) {
            case BLE_CONNECTION:
                wakeLock = mBLEConnWakeLock;
                break;
            case BLE_SCAN:
                wakeLock = mBLEScanWakeLock;
                break;
            case BR_EDR_CONNECTION:
                wakeLock = mBRWakeLock;
                break;
            case COMMON:
                wakeLock = mCommonWakeLock;
                break;
            default:
                wakeLock = mCommonWakeLock;
                break;
        }
        return wakeLock;
    }


    /**
     * timeOut is in milliseconds and caps how long the lock stays held if no release comes; a
     * failure is only logged, so the caller gets no sign that the lock was not taken.
     */
    public synchronized void acquireWakeLock(String serviceName, long timeOut) {
        PowerManager.WakeLock wakeLock = getWakeLock(serviceName);
        DLog.v(TAG, serviceName + " - acquireWakeLock starts with timeout " + timeOut + "mSecs");

        if (null != wakeLock) {
            try {
                DLog.d(TAG, serviceName + " - WakeLock.acquire() called");
                wakeLock.acquire(timeOut);
            } catch (Exception e) {
                DLog.w(TAG, "Exception while acquiring WakeLock" + e.getMessage());
            }
        }
        DLog.v(TAG, serviceName + " - acquireWakeLock ends");
    }


    public synchronized void releaseWakeLock(String serviceName) {
        PowerManager.WakeLock wakeLock = getWakeLock(serviceName);
        DLog.v(TAG, serviceName + " - releaseWakeLock starts" + wakeLock);

        if (null != wakeLock) {
            try {
                // Skipping release when the lock is not held covers a key never acquired and a
                // timeout that already ran out.
                if (true == wakeLock.isHeld()) {
                    wakeLock.release();
                    DLog.d(TAG, serviceName + " - WakeLock.release() called");
                }
            } catch (Exception e) {
                DLog.w(TAG, "Exception while releasing WakeLock" + e.getMessage());
            }
        }
        DLog.v(TAG, serviceName + " - releaseWakeLock ends");
    }
}
