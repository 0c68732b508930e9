package com.samsung.accessory.goproviders.shealthproviders.util;

import java.util.Timer;

/**
 * Holds the one connection timer of the health providers. stopTimer cancels it; a new timer is
 * made when one is needed again.
 */
public class TimerManager {
    private static final String TAG = "SHealth_Provider - " + TimerManager.class.getSimpleName();
    private static TimerManager sInstance = null;
    private Timer mTimer = null;

    public static synchronized TimerManager getInstance() {
        if (sInstance == null) {
            sInstance = new TimerManager();
        }
        return sInstance;
    }

    public synchronized void stopTimer() {
        WLOG.i(TAG, "stopTimer()");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
