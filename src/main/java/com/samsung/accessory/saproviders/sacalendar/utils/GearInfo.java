package com.samsung.accessory.saproviders.sacalendar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the phone knows of the watch's calendar, kept across restarts: the time window it holds
 * (start and end), the sequence of the last update sent (-1 before the first sync), how many
 * events it takes, and whether it takes reminders and syncs its own edits back.
 */
public class GearInfo {
    private static final String PREFS = "sacalendar_gear_info";

    private final SharedPreferences mPrefs;

    public GearInfo(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long getStartTime() {
        return mPrefs.getLong("start_time", Long.MAX_VALUE);
    }

    public void setStartTime(long time) {
        mPrefs.edit().putLong("start_time", time).apply();
    }

    public long getEndTime() {
        return mPrefs.getLong("end_time", 0);
    }

    public void setEndTime(long time) {
        mPrefs.edit().putLong("end_time", time).apply();
    }

    public long getSequence() {
        return mPrefs.getLong("sequence", -1);
    }

    public void setSequence(long sequence) {
        mPrefs.edit().putLong("sequence", sequence).apply();
    }

    public int getMaxEventCount() {
        return mPrefs.getInt("max_event_count", 0);
    }

    public void setMaxEventCount(int count) {
        mPrefs.edit().putInt("max_event_count", count).apply();
    }

    public int getMaxAllDayEventCount() {
        return mPrefs.getInt("max_allday_event_count", 0);
    }

    public void setMaxAllDayEventCount(int count) {
        mPrefs.edit().putInt("max_allday_event_count", count).apply();
    }

    public boolean isSupportReminder() {
        return mPrefs.getBoolean("support_reminder", false);
    }

    public void setSupportReminder(boolean support) {
        mPrefs.edit().putBoolean("support_reminder", support).apply();
    }

    public boolean isSupportSync() {
        return mPrefs.getBoolean("support_sync", false);
    }

    public void setSupportSync(boolean support) {
        mPrefs.edit().putBoolean("support_sync", support).apply();
    }
}
