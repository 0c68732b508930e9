package com.sec.android.fotaagent.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaagent.FotaInitUpdateReceiver;
import com.sec.android.fotaagent.FotaIntentInterface;
import com.welveza.db.file.XDBPollingAdp;
import com.welveza.db.file.XDBPollingInfo;

/**
 * The polling timer: when the next update check of the watch is due, as the polling table keeps
 * it, and the alarm that sends ACTION_POLLING_TIME then.
 */
public class Polling implements FotaIntentInterface {

    public static boolean isPassedPollingTime() {
        long nextPollingTime = XDBPollingAdp.xdbGetPollingNextPollingTime();
        boolean passed = System.currentTimeMillis() >= nextPollingTime;
        Log.I("next polling time : " + nextPollingTime + ", passed : " + passed);
        return passed;
    }

    private static PendingIntent getPollingIntent(Context context) {
        Intent intent = new Intent(context, FotaInitUpdateReceiver.class);
        intent.setAction(ACTION_POLLING_TIME);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Sets the alarm for the stored next polling time; a time already passed fires at once.
     */
    public static void startPollingTimer(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Log.W("AlarmManager is null");
            return;
        }
        long nextPollingTime = Math.max(XDBPollingAdp.xdbGetPollingNextPollingTime(), System.currentTimeMillis());
        Log.I("polling timer at " + nextPollingTime);
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextPollingTime, getPollingIntent(context));
    }

    public static void stopPollingTimer(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Log.W("AlarmManager is null");
            return;
        }
        Log.I("");
        alarmManager.cancel(getPollingIntent(context));
    }

    /**
     * Stores the polling settings the server sent and sets the next polling time one period
     * (in its unit: "day", "hour" or "minute"; days when none is given) from now, plus the
     * hour of day "time" and a random part of "range" hours when the unit is days.
     */
    public static void setUpdatedPollingDB(XDBPollingInfo pollingInfo) {
        long unit;
        if ("minute".equalsIgnoreCase(pollingInfo.m_szPeriodUnit)) {
            unit = 60 * 1000L;
        } else if ("hour".equalsIgnoreCase(pollingInfo.m_szPeriodUnit)) {
            unit = 60 * 60 * 1000L;
        } else {
            unit = 24 * 60 * 60 * 1000L;
        }
        long next = System.currentTimeMillis() + Math.max(pollingInfo.m_nPeriod, 1) * unit;
        if (unit == 24 * 60 * 60 * 1000L) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(next);
            calendar.set(java.util.Calendar.HOUR_OF_DAY, Math.max(0, Math.min(pollingInfo.m_nTime, 23)));
            calendar.set(java.util.Calendar.MINUTE, 0);
            calendar.set(java.util.Calendar.SECOND, 0);
            next = calendar.getTimeInMillis();
            if (pollingInfo.m_nRange > 0) {
                next += (long) (Math.random() * pollingInfo.m_nRange * 60 * 60 * 1000L);
            }
        }
        pollingInfo.m_nNextPollingTime = next;
        XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
        Log.I("polling info updated, next polling time : " + next);
    }
}
