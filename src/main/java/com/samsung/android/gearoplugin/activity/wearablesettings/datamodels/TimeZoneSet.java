/*
 * Collects TimeZone entries, each with an id and a start and end hour held as strings, and picks
 * one by id or by the device's current hour. Entries are appended with addTimeZone and searched in
 * that order, so when entries overlap, the earliest added one wins. getCurTimeZoneId ties the list
 * to the clock through getCurHour, while getSelectedTimeZoneInfo forwards to the matching entry's
 * own data. The interval is only stored and returned.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TimeZoneSet {
    public final static String TAG = TimeZoneSet.class.getSimpleName();

    private ArrayList<TimeZone> mTimeZoneList = null;
    private int mInterval = 0;

    public TimeZoneSet() {
        if (mTimeZoneList == null) {
            mTimeZoneList = new ArrayList<TimeZone>();
        } else {
            mTimeZoneList.clear();
        }
    }

    public int getInterval() {
        return this.mInterval;
    }


    public void setInterval(final int interval) {
        this.mInterval = interval;
    }


    public void addTimeZone(final TimeZone timeZone) {
        this.mTimeZoneList.add(timeZone);
    }


    public ArrayList<TimeZone> getTimeZoneList() {
        return this.mTimeZoneList;
    }


    public int getTimeZoneListSize() {
        if (this.mTimeZoneList != null) {
            return this.mTimeZoneList.size();
        }
        return 0;
    }


    public TimeZone getTimeZone(final String id) {
        for (TimeZone timeZone : this.mTimeZoneList) {
            if (timeZone.getId().equals(id)) {
                return timeZone;
            }
        }
        WFLog.e(TAG, "getTimeZone() - id : " + id);
        return null;
    }


    /**
     * Formats the current time with the 24-hour "HH" pattern and parses it back, giving a value
     * from 0 to 23 in the default time zone.
     */
    private int getCurHour() {
        long time = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH", Locale.getDefault());
        String selectedHour = simpleDateFormat.format(new Date(time));
        int curHour = Integer.parseInt(selectedHour);
        return curHour;
    }


    /**
     * Each range is half-open: start "06" and end "18" covers 6:00 up to 17:59, so at 18:00 this
     * entry is skipped and the next one is tried. A range whose end is not above its start matches
     * no hour, and a non-numeric hour string makes parseInt throw NumberFormatException. If
     * nothing matches, the hour is logged and null is returned.
     */
    public String getCurTimeZoneId() {
        int curHour = getCurHour();
        for (TimeZone timeZone: this.mTimeZoneList) {
            int startHour = Integer.parseInt(timeZone.getStartHour());
            int endHour = Integer.parseInt(timeZone.getEndHour());
            if (startHour <= curHour && curHour < (endHour)) {
                return timeZone.getId();
            }
        }
        WFLog.e(TAG, "getCurTimeZoneId() - curHour : " + curHour);
        return null;
    }


    /**
     * Returns the value from the first entry whose id matches; when no entry has this id, it logs
     * and returns null.
     */
    public String getSelectedTimeZoneInfo(final String id) {
        for (TimeZone timeZone : this.mTimeZoneList) {
            if (timeZone.getId().equals(id)) {
                return timeZone.getSelectedTimeZoneInfo();
            }
        }
        WFLog.e(TAG, "getSelectedTimeZoneInfo() - id : " + id);
        return null;
    }
}
