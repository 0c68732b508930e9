/*
 * Turns an auto-refresh setting index into a period in milliseconds, and computes wall-clock alarm
 * times truncated to the whole minute. getAlarmTimeFromNow adds that period to the current time,
 * and getRetryAlarmTimeFromNow adds a fixed 30-minute retry delay. Both subtract the
 * daylight-saving offset after converting it with TimeUnit.HOURS.convert from milliseconds.
 */
package com.samsung.android.weather.common.utils;

import com.samsung.android.weather.common.slog.SLog;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AutoRefreshUtil {
    private static final String LOG_TAG = AutoRefreshUtil.class.getSimpleName();

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which fits in int arithmetic before widening.
     */
    public static final long RETRY_TIME_THRESHOLD = 30 * 60 * 1000; // 30minutes

    private AutoRefreshUtil() {

    }

    /*
     * Auto refresh interval
     * 0 : Manual, 1 : 1hour, 2 : 3hours, 3 : 6hours
     * 4 : 12hours, 5 : 24hours
     */
    public static long getInterval(int autorefreshInterval) {
        // Kept for any index outside 0..5, so an unknown setting falls back to one hour after
        // logging.
        long interval = 3600000;

        switch (autorefreshInterval) {
            case 0:
                // Index 0 means manual refresh, so there is no period.
                interval = 0;
                break;
            case 1:
                interval = 3600000; // 1 hour
                break;
            case 2:
                interval = 10800000; // 3 hours
                break;
            case 3:
                interval = 21600000; // 6 hours
                break;
            case 4:
                interval = 43200000; // 12 hours
                break;
            case 5:
                interval = 86400000; // 24 hours
                break;
            default:
                SLog.e(LOG_TAG, "invalid AutoRefresh interval : " + autorefreshInterval);
                break;
        }

        return interval;
    }

    public static long getRetryAlarmTimeFromNow() {
        // Example: 10:07:42.500 plus 30 minutes is 10:37:42.500, and zeroing the seconds gives
        // 10:37:00.000.
        long now = System.currentTimeMillis() + RETRY_TIME_THRESHOLD;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);

        // set to zero sec
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // DST_OFFSET is in milliseconds, 3,600,000 when daylight saving is in effect and 0
        // otherwise.
        int gmtOffset = cal.get(Calendar.DST_OFFSET);
        // Converting 3,600,000 ms to hours gives 1, so with daylight saving the result is 1 ms
        // earlier; without it nothing is subtracted.
        long next = cal.getTimeInMillis()
                - TimeUnit.HOURS.convert(gmtOffset, TimeUnit.MILLISECONDS);

        SLog.d(LOG_TAG, "getRetryAlarmTime : " + next);
        return next;
    }

    /**
     * Returns 0 for manual refresh. Otherwise it returns now, truncated to the minute, plus the
     * period. Example: 09:15:30 with index 2 gives 12:15:00, less the converted DST value.
     */
    public static long getAlarmTimeFromNow(int autorefreshInterval) {
        long next = 0;

        if (autorefreshInterval == 0) {
            return 0;
        } else {
            long now = System.currentTimeMillis();

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(now);

            // can occur inaccurate value if not set under second value to zero
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            int gmtOffset = cal.get(Calendar.DST_OFFSET);
            next = cal.getTimeInMillis() + getInterval(autorefreshInterval)
                    - TimeUnit.HOURS.convert(gmtOffset, TimeUnit.MILLISECONDS);
            SLog.d(LOG_TAG, "next alarm time from now : " + next);
        }

        return next;
    }
}
