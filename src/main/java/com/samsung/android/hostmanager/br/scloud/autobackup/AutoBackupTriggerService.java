package com.samsung.android.hostmanager.br.scloud.autobackup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.hostmanager.br.scloud.SCloudBNRManager;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.PrefUtils;

/**
 * The daily automatic cloud backup: initService sets a repeating alarm that starts this service,
 * which runs SCloudBNRManager's backup while a watch with "auto_cloud_backup" on is connected.
 * disableService cancels the alarm.
 */
public class AutoBackupTriggerService extends Service {
    private static final String TAG = AutoBackupTriggerService.class.getSimpleName();

    private static final long INTERVAL = AlarmManager.INTERVAL_DAY;

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, AutoBackupTriggerService.class);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void initService(Context context) {
        Log.i(TAG, "initService()");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL, INTERVAL,
                getPendingIntent(context));
    }

    public static void disableService(Context context) {
        Log.i(TAG, "disableService()");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        boolean autoBackup = deviceId != null
                && Boolean.valueOf(PrefUtils.getPreference(this, deviceId, "auto_cloud_backup"));
        Log.i(TAG, "onStartCommand() device " + deviceId + ", auto backup " + autoBackup);
        if (autoBackup) {
            SCloudBNRManager.getInstance().doBackup(getApplicationContext());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
