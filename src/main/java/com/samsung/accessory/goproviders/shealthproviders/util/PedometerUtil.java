/*
 * Schedules, checks and cancels one repeating wake-up alarm that broadcasts a fixed pedometer
 * alarm action. Every method builds the same intent action with request code 321445, so the
 * lookup, cancel and schedule calls all refer to the same PendingIntent. The repeat period comes
 * from an index constant, either passed in or read from the stored auto period, and values outside
 * the four known indexes fall back to one day. resetAlarmOnSync cancels before it schedules, so
 * the new period starts counting from the moment of that call.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Process-wide singleton holding no state of its own; the four INDEX constants are the period
 * indexes that setAlarm understands.
 */
public class PedometerUtil {
    public static final int INDEX_3_HOUR = 0;
    public static final int INDEX_6_HOUR = 1;
    public static final int INDEX_12_HOUR = 2;
    public static final int INDEX_24_HOUR = 3;
    public static final String TAG = "SHealth_Provider - " + PedometerUtil.class.getSimpleName();
    private static PedometerUtil sInstance = null;
    
    private PedometerUtil() {
    }
    
    public static PedometerUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PedometerUtil();
        }
        return sInstance;
    }
    
    /**
     * Returns true only if a matching PendingIntent still exists, which is the case after setAlarm
     * and not after cancelAlarm.
     */
    public boolean isAlarmActivated(Context Context) {
        Intent intent = new Intent("com.samsung.accessory.goproviders.sapedometersetting.intent.pedoAlarm");
        // Only look up an existing alarm intent; never create or cancel one here
        PendingIntent alarmReceiverIntent = PendingIntent.getBroadcast(Context, 321445, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (alarmReceiverIntent != null)
            return true;
        else
            return false;
    }

    /**
     * Stops the repeating alarm and invalidates its PendingIntent; any failure, such as a missing
     * alarm service, is logged and swallowed so callers never see an exception.
     */
    public void cancelAlarm(Context Context) {
        try {
            AlarmManager alarmManager = (AlarmManager) Context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("com.samsung.accessory.goproviders.sapedometersetting.intent.pedoAlarm");
            PendingIntent alarmReceiverIntent = PendingIntent.getBroadcast(Context, 321445, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmReceiverIntent != null) {
                // AlarmManager matches alarms by intent action and request code, so this removes
                // the alarm that setAlarm registered with the same pair.
                alarmManager.cancel(alarmReceiverIntent);
                alarmReceiverIntent.cancel(); 
            }
        } catch (Exception e) {
            WLOG.e(TAG, "CancelAlarm ERROR!");
        }
    }
    
    /**
     * Uses the period index saved in shared preferences rather than one from the caller.
     */
    public void setAlarm(Context context) {
       WLOG.i(TAG, "setAlarm");
        int syncType = SharedPreferencesHelper.getSharedHelper().getAutoPeriod();
        setAlarm(context, syncType);
    }

    /**
     * Canceling first discards the old schedule, so the next trigger is one full period after this
     * call.
     */
    public void resetAlarmOnSync(Context context ) {
        WLOG.i(TAG, "resetAlarmOnSync called, will reset the alarm again");
            cancelAlarm(context);
            setAlarm(context);
    }
    
    /**
     * When FunctionUtil.isShealthSyncStatusForGear() reports 1, the method returns before touching
     * AlarmManager, so any existing alarm is left as it was.
     */
    public void setAlarm(Context context, int syncType) {
        if (FunctionUtil.isShealthSyncStatusForGear() == 1) {
            WLOG.e(TAG, "Not setting Alarm");
            return;
        }

        WLOG.i(TAG,"setAlarm syncType: " + syncType) ;
        // A stored value of -1 is mapped to the daily period; any other unknown value reaches the
        // default branch, which also uses one day.
        if(syncType == -1){
           WLOG.i(TAG,"syncType will be changed to 24 hours ") ;
           syncType = INDEX_24_HOUR;
        }
        long interval = 0;
        Intent intent = new Intent("com.samsung.accessory.goproviders.sapedometersetting.intent.pedoAlarm");
        // Current time with seconds and milliseconds cleared, so the first trigger lands on a
        // whole minute: at 10:17:42.500 with the 3-hour index, the first alarm fires at 13:17:00
        // and then every 3 hours.
        Calendar calInit = Calendar.getInstance();
        calInit.setTimeInMillis(System.currentTimeMillis());
        calInit.set(Calendar.SECOND, 0);
        calInit.set(Calendar.MILLISECOND, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this action and code, and
        // setRepeating with it replaces the earlier schedule instead of adding a second alarm.
        PendingIntent alarmReceiverIntent = PendingIntent.getBroadcast(context, 321445, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        switch (syncType) {
        case INDEX_3_HOUR:
            WLOG.i(TAG,"setting alarm for 3 hours");
            interval = AlarmManager.INTERVAL_HOUR * 3;
            am.setRepeating(AlarmManager.RTC_WAKEUP, calInit.getTimeInMillis() + interval,
                    interval, alarmReceiverIntent);
            break;
        case INDEX_6_HOUR:
            WLOG.i(TAG,"setting alarm for 6 hours");
            interval = AlarmManager.INTERVAL_HOUR * 6;
            am.setRepeating(AlarmManager.RTC_WAKEUP, calInit.getTimeInMillis() + interval,
                    interval, alarmReceiverIntent);
            break;
        case INDEX_12_HOUR:
            WLOG.i(TAG,"setting alarm for 12 hours");
            interval = AlarmManager.INTERVAL_HALF_DAY;
            am.setRepeating(AlarmManager.RTC_WAKEUP, calInit.getTimeInMillis() + interval,
                    interval, alarmReceiverIntent);
            break;
        case INDEX_24_HOUR:
            WLOG.i(TAG,"setting alarm for 24 hours");
            interval = AlarmManager.INTERVAL_DAY;
            am.setRepeating(AlarmManager.RTC_WAKEUP, calInit.getTimeInMillis() + interval,
                    interval, alarmReceiverIntent);
            break;
        default:
            WLOG.i(TAG,"DEFAULT : setting alarm for 24 hours");
             interval = AlarmManager.INTERVAL_DAY;
             am.setRepeating(AlarmManager.RTC_WAKEUP, calInit.getTimeInMillis() + interval,
                     interval, alarmReceiverIntent);
             break;
        }
    }
}
