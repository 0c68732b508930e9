/*
 * Decides whether a notification or an alarm is silenced by the system's blocking mode. It reads
 * the master switch, a per-type switch and the schedule from system settings. It then compares the
 * current minute of the day with the configured start and end.
 */
package com.samsung.android.hostmanager.notification;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.hostmanager.notification.util.NSLog;

import java.util.Calendar;

public final class BlockingMode {
    private static final String TAG = "BlockingMode";
    private static final int UNCHECK = 0;
    private static final int CHECK = 1;

    /**
     * Returns true only when the master switch and the per-type switch both read 1. In addition,
     * either the always setting is 1 or the current time falls inside the window. Every setting
     * defaults to 0 when absent.
     */
    public static boolean isBlocked(Context context, int type) {

        int isBlockingModeOn = Settings.System.getInt(context.getContentResolver(), SystemSettingsFactory.get().DORMANT_SWITCH_ONOFF(), 0);
        // Any type other than 100 or 200 leaves this at 0, so the method returns false for it.
        int isChecked = 0;
        // 100: notifications, 200: alarm and timer
        if (type == 100) {
            isChecked = Settings.System.getInt(context.getContentResolver(), SystemSettingsFactory.get().DORMANT_DISABLE_NOTIFICATIONS(), 0);
        } else if (type == 200) {
            isChecked = Settings.System.getInt(context.getContentResolver(), SystemSettingsFactory.get().DORMANT_DISABLE_ALARM_AND_TIMER(), 0);
        }
        NSLog.d(TAG, "isBlocked", "TYPE: " + type + ", isBlockingModeOn: " + isBlockingModeOn + ", isChecked: " + isChecked);

        if ((isChecked == CHECK) && (isBlockingModeOn == CHECK)) {

            int always = Settings.System.getInt(context.getContentResolver(), SystemSettingsFactory.get().DORMANT_ALWAYS(), 0);
            NSLog.d(TAG, "Blocking mode always - " + always);
            if (always == 1) {
                return true;
            } else {
                Calendar cal = Calendar.getInstance();
                // Minutes since midnight, for example 14:30 gives 14 * 60 + 30 = 870.
                int currentTime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
                int startTime = Settings.System.getInt(context.getContentResolver(), SystemSettingsFactory.get().DORMANT_START_HOUR(), 0) * 60
                        + Settings.System.getInt(context.getContentResolver(), SystemSettingsFactory.get().DORMANT_START_MIN(), 0);
                int endTime = Settings.System.getInt(context.getContentResolver(), SystemSettingsFactory.get().DORMANT_END_HOUR(), 0) * 60
                        + Settings.System.getInt(context.getContentResolver(), SystemSettingsFactory.get().DORMANT_END_MIN(), 0);
                // Same-day window, half-open. With a start of 08:00 (480) and an end of 17:00
                // (1020), 16:59 (1019) is blocked and 17:00 is not.
                if (startTime < endTime) {
                    if (currentTime >= startTime && currentTime < endTime) {
                        return true;
                    }
                } else if (startTime > endTime) {
                    // Window that wraps past midnight. With a start of 22:00 (1320) and an end of
                    // 07:00 (420), 23:00 (1380) and 06:59 (419) are blocked, while 12:00 (720) is
                    // not.
                    if (currentTime >= startTime || currentTime < endTime) {
                        return true;
                    }
                } else {
                    // equal start and end time blocks the whole day
                    return true;
                }
            }
        }
        return false;
    }
}
