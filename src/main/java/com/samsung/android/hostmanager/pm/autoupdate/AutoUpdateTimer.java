/*
 * Schedules and cancels a one-shot wakeup alarm that broadcasts to AutoUpdateEventReceiver once
 * the remaining auto-update time from AutoUpdateSettings has passed. setTimer and cancelTimer both
 * build an equal PendingIntent (same receiver, request code 0), so cancelTimer removes the alarm
 * setTimer placed, and calling setTimer again replaces the earlier alarm.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.utils.CommonUtils;

public final class AutoUpdateTimer {

    private static final String TAG = "PM:" + AutoUpdateTimer.class.getSimpleName();

    public void setTimer(Context context) {
        Log.i(TAG, "setTimer starts");
        if (context != null) {
            long remainAutoUpdateTime = AutoUpdateSettings.getRemainAutoUpdateTime(context);
            CommonUtils.showToast("AutoUpdate Timer started " + remainAutoUpdateTime);
            PendingIntent pendingIntent = getPendingIntent(context);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Elapsed-realtime with wakeup ignores wall-clock changes and wakes a sleeping device;
            // the extra 100 ms makes the alarm fire just after the remaining time runs out.
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + remainAutoUpdateTime + 100, pendingIntent);
        } else {
            Log.e(TAG, "Can not set timer");
        }
        Log.i(TAG, "setTimer ends");
    }

    private PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, AutoUpdateEventReceiver.class);
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent identity for request code 0, which
        // cancelTimer relies on to match the scheduled alarm.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void cancelTimer(Context context) {
        Log.i(TAG, "cancelTimer starts");
        CommonUtils.showToast("AutoUpdate Timer cancel");
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context));
        Log.i(TAG, "cancelTimer ends");
    }

}
