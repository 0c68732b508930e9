package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Calendars;

import com.samsung.accessory.saproviders.sacalendar.utils.Log;

/**
 * The calendar that events created on the watch go into: the phone's primary writable calendar,
 * else its first writable one.
 */
class DefaultAccountHelper {
    private static final String TAG = "DefaultAccountHelper";

    private final Context mContext;

    DefaultAccountHelper(Context context) {
        mContext = context;
    }

    /** -1 when the phone has no writable calendar. */
    long getDefaultCalendarId() {
        try (Cursor c = mContext.getContentResolver().query(Calendars.CONTENT_URI,
                new String[]{Calendars._ID}, Calendars.CALENDAR_ACCESS_LEVEL + " >= ? AND " + Calendars.VISIBLE + " = ?",
                new String[]{String.valueOf(Calendars.CAL_ACCESS_CONTRIBUTOR), "1"},
                Calendars.IS_PRIMARY + " DESC, " + Calendars._ID + " ASC")) {
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getDefaultCalendarId failed : " + e.getMessage());
        }
        return -1;
    }
}
