/*
 * Abstract broadcast receiver that decides when to post one weather notification under a fixed ID,
 * and leaves building the notification and refreshing data to subclasses. onReceive first reads
 * the stored settings and stops unless the notification setting is 1. It then routes by intent
 * action: alarm-change broadcasts only update the shared alarm state, while alarm alerts,
 * auto-refresh completion, explicit alert actions and locale changes lead on to refreshData,
 * makeNotification and notifyWeather. checkNotificationTime limits the alarm and auto-refresh
 * paths to once per morning window by comparing against the last time saved in
 * WeatherSharedPreferences. The type passed along is a bit set built from the constants below, and
 * subclasses test it with checkType.
 */
package com.samsung.android.weather.common.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.service.notification.StatusBarNotification;

import com.samsung.android.weather.common.gear.GearManager;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.preferences.WeatherSharedPreferences;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.Util;
import com.samsung.android.weather.common.weatherdb.WeatherContentResolver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class WeatherNotification extends BroadcastReceiver {
    /**
     * Single ID used for every post and cancel, so a new notification replaces the one already
     * shown instead of adding a second.
     */
    public static final int NOTI_ID = 4906;
    /**
     * Alarm-state flags occupy bits 0 and 1, and every type built in onReceive ORs in exactly one
     * of them through mHaveAlarmType.
     */
    private static final int NOTI_NO_HAVE_ALARM = 1;
    private static final int NOTI_HAVE_ALARM = 2;
    public static final String NOTIFICATION_BR_PERMISSIONS = "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM";
    /**
     * Trigger, time-of-day and locale flags each use their own bit (16, 32, 256, 512, 1024), so
     * they combine with OR and are tested with checkType. For example, an alarm trigger with
     * morning alarms set is 32 | 2 = 34.
     */
    protected static final int NOTI_TYPE_BY_AUTO_REFRESH = 16;
    protected static final int NOTI_TYPE_BY_ALARM = 32;
    protected static final int NOTI_TYPE_MORNING_NOTI = 256;
    protected static final int NOTI_TYPE_EVENING_NOTI = 512;
    protected static final int NOTI_TYPE_LOCALE_CHANGE = 1024;

    /**
     * Hour bounds for 24-hour HOUR_OF_DAY values. Each start is inclusive and each end exclusive,
     * so morning is hours 6 through 11.
     */
    protected static final int HOUR_MORNING_START = 6;
    protected static final int HOUR_MORNING_END = 12;
    protected static final int HOUR_EVENING_START = 18;
    protected static final int HOUR_NIGHT_START = 20;
    protected static final int HOUR_NIGHT_END = 24;


    public static final String ACTION_SEC_ALERT_NOTIFICATION = "com.samsung.android.weather.intent.action.ALERT_NOTIFICATION";
    public static final String ACTION_SEC_ALERT_TEST = "com.samsung.android.weather.intent.action.ALERT_TEST";
    public static final String ACTION_ALARM_CHANGE = "com.samsung.sec.android.clockpackage.alarm.NOTIFY_ALARM_CHANGE";
    public static final String ACTION_ALARM_ALERT = "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT";

    /**
     * Static, so the alarm state set by one NOTIFY_ALARM_CHANGE broadcast is seen by later
     * receiver instances in the same process. A new process starts again from NOTI_NO_HAVE_ALARM.
     */
    protected static int mHaveAlarmType = NOTI_NO_HAVE_ALARM;
    /**
     * Stored at the start of each onReceive. checkNotificationTime, getAlarmCount, notifyWeather
     * and the refresh handler all read it, so they must run after onReceive has set it.
     */
    protected Context mContext;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing intent or action ends the broadcast without showing anything.
        if (intent == null || intent.getAction() == null) {
            SLog.d("", "error : either intent or intent action is null");
            return;
        }

        mContext = context;
        String action = intent.getAction();

        // Settings are read fresh for each broadcast. A null SettingInfo, or a notification
        // setting other than 1, ends handling before the switch, so even the alarm-change state is
        // not tracked while the setting is off.
        WeatherContentResolver wResolver = new WeatherContentResolver();
        SettingInfo settingInfo = wResolver.getSettingInfo(context);

        if (action == null || settingInfo == null
                || settingInfo.getNotification() != 1)
            return;

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Last selected location ID. The explicit alert and auto-refresh paths log an error
        // instead of posting when it is null or empty.
        final String locId = settingInfo.getLastSelLocation();

        switch (action) {
            case "android.intent.action.LOCALE_CHANGED":

                // getActiveNotifications needs API level 23, which matches the TargetApi
                // annotation. The notification is rebuilt only when one with NOTI_ID is showing,
                // so a locale change never adds a notification that was not already there.
                StatusBarNotification[] sNotis = notificationManager.getActiveNotifications();
                for (StatusBarNotification noti : sNotis) {
                    if (NOTI_ID == noti.getId()) {
                        SLog.d("", "Find Noti");
                        registerNotification(locId, NOTI_TYPE_LOCALE_CHANGE | mHaveAlarmType);
                    }
                }
                break;

            case "com.samsung.sec.android.clockpackage.alarm.NOTIFY_ALARM_CHANGE":
                // active morning alarms decide the notification type
                if (getAlarmCount() > 0) {
                    mHaveAlarmType = NOTI_HAVE_ALARM;
                } else {
                    mHaveAlarmType = NOTI_NO_HAVE_ALARM;
                }
                break;

            case "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT":
                // The alarm path goes through the once-per-morning check, which records the time
                // when it passes; the no-argument registerNotification is left to the subclass.
                if (checkNotificationTime(NOTI_TYPE_BY_ALARM | mHaveAlarmType)) {
                    registerNotification();
                }
                break;

            case "com.samsung.android.weather.intent.action.ALERT_NOTIFICATION":
                // Explicit alert broadcasts skip the time check and request a morning-type
                // notification whenever a location is set.
                if (locId != null && !locId.equals("")) {
                    registerNotification(locId, NOTI_TYPE_BY_ALARM | mHaveAlarmType | NOTI_TYPE_MORNING_NOTI);
                } else {
                    SLog.e("", "oR : don't have selected location");
                }
                break;

            case "com.samsung.android.weather.intent.action.ALERT_TEST":
                // The test action works only on builds whose Build.TYPE is not "user", and it adds
                // the locale flag to the alert type.
                if (!Build.TYPE.equals("user")) {
                    if (locId != null && !locId.equals("")) {
                        registerNotification(locId, NOTI_TYPE_BY_ALARM | mHaveAlarmType | NOTI_TYPE_MORNING_NOTI | NOTI_TYPE_LOCALE_CHANGE);
                    } else {
                        SLog.e("", "oR : don't have selected location");
                    }
                }
                break;

            case "com.samsung.android.weather.widget.action.DAEMON_AUTOREFRESH_END":
                // With morning alarms set the type is 16 | 2 = 18, which checkNotificationTime
                // rejects because the auto-refresh case needs the no-alarm bit. With none set it
                // is 16 | 1 = 17 and may pass.
                int notiType = NOTI_TYPE_BY_AUTO_REFRESH | mHaveAlarmType;
                SLog.d("", " mHaveAlarmType : " + mHaveAlarmType);
                if (checkNotificationTime(notiType)) {
                    // unregisterNotification runs before the new notification is built. Unlike the
                    // other paths, this one calls makeNotification at once with locId instead of
                    // waiting for refreshData.
                    unregisterNotification();
                    Calendar calMorning = Calendar.getInstance();
                    calMorning.setTimeInMillis(System.currentTimeMillis());
                    notiType |= NOTI_TYPE_MORNING_NOTI;
                    if (locId != null && !locId.equals("")) {
                        notifyWeather(makeNotification(context, notiType, locId));
                    } else
                        SLog.e("", "oR : don't have selected location");
                }
                break;

            case "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM":
                // When isSupportClock passes, the accessory update action cancels the weather
                // notification on this device.
                if (GearManager.isSupportClock(context)) {
                    notificationManager.cancel(NOTI_ID);
                    SLog.d("", " Noti cnl");
                }
                break;

            default:
                break;

        }
    }

    /**
     * Returns true only when the current hour is 6 to 11, no notification was recorded earlier in
     * this same morning window, and the type is either an alarm trigger or an auto-refresh with no
     * morning alarm. A true result saves the current time, so a second call in the same morning
     * returns false. Example: last time yesterday 07:00, now 08:00, type 17, which is a different
     * day, so the result is true.
     */
    protected boolean checkNotificationTime(int type) {
        boolean ret = false;
        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTimeInMillis(System.currentTimeMillis());
        int hourCurrent = calendarCurrent.get(Calendar.HOUR_OF_DAY);


        Calendar calendarLast = getLastNoitificationTime();

        SLog.d("", "checkNotificationTime : type = " + type);

        if (isMorning(hourCurrent)) {
            SLog.d("", "checkNotificationTime : isMorning");

            // The slot is free when the last time falls on another calendar day, or on this day
            // but outside the morning window. For example, a notification at 05:00 still allows
            // one at 07:00 because isMorning(5) is false.
            if (!isSameDay(calendarLast, calendarCurrent) ||
                    !isMorning(calendarLast.get(Calendar.HOUR_OF_DAY))) {

                if (checkType(type, NOTI_TYPE_BY_ALARM)) {
                    ret = true;
                } else if (checkType(type, NOTI_TYPE_BY_AUTO_REFRESH)
                        && checkType(type, NOTI_NO_HAVE_ALARM)) {
                    ret = true;
                }
            }
        }

        SLog.d("", "checkNotificationTime : ret = " + ret);

        if (ret)
            WeatherSharedPreferences.saveLastNotificationTime(mContext);

        return ret;
    }

    /**
     * Subclass hooks. A null result from makeNotification makes notifyWeather do nothing, and
     * registerNotification posts only once refreshData delivers a Message to the given handler.
     */
    protected abstract Notification makeBasicNotification(WeatherInfo weatherInfo, int limitHours, int limitNoti);

    protected abstract Notification makeNotification(Context context, int type, String locId);

    protected abstract void refreshData(String locId, Handler handler);

    protected abstract void registerNotification();

    protected abstract void unregisterNotification();

    /**
     * Posts only when the handler's Message data has RESPONSE_CODE 200, and builds the
     * notification from the Bundle's LOCATION_NAME, not from locId, which gives null when that key
     * is absent. The no-argument Handler binds to the calling thread's Looper, so handleMessage
     * runs on that thread.
     */
    private void registerNotification(final String locId, final int type) {
        refreshData(locId, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                // A missing RESPONSE_CODE reads as 0, so nothing is posted.
                int responseCode = bundle.getInt("RESPONSE_CODE");
                String strWhereLoc = bundle.getString("LOCATION_NAME", null);
                SLog.d("", "notiLocHandler : r = " + responseCode + ", w = " + msg.what);
                if (responseCode == 200) {
                    notifyWeather(makeNotification(mContext, type, strWhereLoc));
                }
                super.handleMessage(msg);
            }
        });
    }


    /**
     * Ignores a null notification. Otherwise it cancels and re-posts under NOTI_ID, then
     * broadcasts the current-location action with AUTO_REFRESH_WHERE_FROM set to 2.
     */
    protected void notifyWeather(Notification notification) {
        if (notification != null) {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            nm.cancel(NOTI_ID);
            nm.notify(NOTI_ID, notification);
            Intent i = new Intent("com.sec.android.widgetapp.ap.hero.accuweather.action.GET_CURRENT_LOCATION_OK");
            i.putExtra("AUTO_REFRESH_WHERE_FROM", 2);
            mContext.sendBroadcast(i);
        }
    }

    /**
     * True only if every bit of targetType is set in totalType. For example, checkType(17, 1) is
     * true and checkType(18, 1) is false, since 18 & 1 = 0; a targetType of 0 always gives true.
     */
    protected boolean checkType(int totalType, int targetType) {
        return (totalType & targetType) == targetType;
    }

    /**
     * Compares year, month and day of month, each read in its own Calendar's time zone. A null on
     * either side counts as different days.
     */
    protected boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        if (calendar1 == null || calendar2 == null) {
            return false;
        }
        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH));
    }

    protected boolean isMorning(int hour) {
        return (hour >= HOUR_MORNING_START && hour < HOUR_MORNING_END);
    }

    /**
     * Evening covers hours 18 to 23 and so contains the night range 20 to 23. Since HOUR_OF_DAY
     * never reaches 24, both ranges end at 23.
     */
    protected boolean isEvening(int hour) {
        return (hour >= HOUR_EVENING_START && hour < HOUR_NIGHT_END);
    }

    protected boolean isNight(int hour) {
        return (hour >= HOUR_NIGHT_START && hour < HOUR_NIGHT_END);
    }

    /**
     * Reads the saved last notification time. A stored 0, meaning never saved, becomes 86,400,000
     * ms before now, so the first check sees the previous day and the morning slot is free.
     */
    private Calendar getLastNoitificationTime() {
        Calendar lastNoti = Calendar.getInstance();
        long lN = WeatherSharedPreferences.getLastNotificationTime(mContext);
        SLog.d("", "gLNT : lN = " + lN);

        if (lN == 0) {
            lN = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
        }

        lastNoti.setTimeInMillis(lN);

        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        SLog.d("", "gLNT : lN = " + sdf.format(new Date(lN)) + ", noti = " + lN);

        return lastNoti;
    }

    /**
     * Counts alarms whose active column is 1 and whose hour is in the morning window. Returns 0
     * when the context, resolver or provider is unavailable, or when the cursor is null or empty.
     */
    private int getAlarmCount() {

        int count = 0;

        Uri alarmUri = Uri.parse("content://com.samsung.sec.android.clockpackage/alarm");

        if (mContext == null || mContext.getContentResolver() == null) {
            SLog.e("", "gCA :  context is " + mContext);
            return 0;
        }
        // The provider must be acquirable before the query runs; if it is not, the count is 0.
        if(!Util.checkAcquireContentProviderClient(mContext.getContentResolver(), alarmUri)) {
            SLog.e("", "gCA acquireContentProviderClient error : Alarm provider");
            SLog.d("", "gCA : count : " + count);
            return 0;
        }

        Cursor cursor = mContext.getContentResolver().query(alarmUri, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                SLog.d("", "gCA : name[ " + i + "] = " + names[i] + " : type = " + cursor.getType(cursor.getColumnIndex(names[i])));
            }

            // These log lines read only the first row, before the loop starts.
            SLog.d("", "gCA : alerttime : " + cursor.getLong(cursor.getColumnIndex("alerttime")) + ", alarmtime = " + cursor.getInt(cursor.getColumnIndex("alarmtime")) + ", h = " + cursor.getInt(cursor.getColumnIndex("alarmtime")) / 100);

            SLog.d("", "gCA : all count : " + cursor.getCount());

            do {
                // alarmtime is read as hour times 100 plus minutes. For example, 730 / 100 gives
                // hour 7, which counts, while 1830 gives 18, which does not.
                int hour = cursor.getInt(cursor.getColumnIndex("alarmtime")) / 100;

                if (cursor.getInt(cursor.getColumnIndex("active")) == 1 && isMorning(hour)) {
                    count++;
                }
            }
            while (cursor.moveToNext());
        }

        // The cursor is closed whether or not it had rows.
        if (cursor != null) {
            cursor.close();
        }

        SLog.d("", "gCA : count : " + count);

        return count;
    }
}
