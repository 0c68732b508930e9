package com.samsung.android.hostmanager.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.hostmanager.log.Log;

/**
 * Keeps the host manager in the foreground while a watch is connected and no notification
 * listener runs (ServiceHelper.startGearForegroundService / stopGearForegroundService). It shows
 * ServiceHelper's notification for as long as it runs.
 */
public class ForegroundService extends Service {
    private static final String TAG = ForegroundService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        ServiceHelper.startForeground(this);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
