package com.samsung.accessory.saproviders.sacalendar.vcalendar;

import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.sacalendar.model.ReceivedEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReminderModel;
import com.samsung.accessory.saproviders.sacalendar.utils.CommonUtils;

import java.util.TimeZone;

/**
 * Reads an event that the watch sends in the form VCalComposer writes into the Events columns
 * to store: title, description, location, start and end (or the duration of a repeating event),
 * all-day, recurrence, time zone and reminders.
 */
public class VCalParser {

    private VCalParser() {
    }

    public static void parse(String vcs, ReceivedEventModel event) {
        if (vcs == null) {
            return;
        }
        long start = -1;
        long end = -1;
        boolean allDay = false;
        String rrule = null;
        for (String raw : vcs.split("\r?\n")) {
            int colon = raw.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = raw.substring(0, colon);
            int param = name.indexOf(';');
            if (param > 0) {
                name = name.substring(0, param);
            }
            String value = raw.substring(colon + 1);
            switch (name) {
                case "SUMMARY":
                    event.mContentValues.put(Events.TITLE, VCalComposer.unescape(value));
                    break;
                case "DESCRIPTION":
                    event.mContentValues.put(Events.DESCRIPTION, VCalComposer.unescape(value));
                    break;
                case "LOCATION":
                    event.mContentValues.put(Events.EVENT_LOCATION, VCalComposer.unescape(value));
                    break;
                case "DTSTART":
                    start = CommonUtils.getTimeMillis(value);
                    break;
                case "DTEND":
                    end = CommonUtils.getTimeMillis(value);
                    break;
                case VCalComposer.ORIGINAL_START:
                    event.mInstanceStart = CommonUtils.getTimeMillis(value);
                    break;
                case VCalComposer.ALLDAY:
                    allDay = "1".equals(value);
                    break;
                case "RRULE":
                    rrule = value;
                    break;
                case VCalComposer.REMINDER:
                    for (String pair : value.split(",")) {
                        String[] parts = pair.split(":");
                        try {
                            event.mReminders.add(parts.length > 1
                                    ? ReminderModel.valueOf(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]))
                                    : ReminderModel.valueOf(Integer.parseInt(parts[0])));
                        } catch (NumberFormatException e) {
                            // a malformed reminder is left out
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        if (start >= 0) {
            event.mContentValues.put(Events.DTSTART, start);
        }
        event.mContentValues.put(Events.ALL_DAY, allDay ? 1 : 0);
        event.mContentValues.put(Events.EVENT_TIMEZONE, allDay ? "UTC" : TimeZone.getDefault().getID());
        event.mContentValues.put(Events.HAS_ALARM, event.mReminders.isEmpty() ? 0 : 1);
        if (!TextUtils.isEmpty(rrule)) {
            event.mIsRepeatEvent = true;
            event.mContentValues.put(Events.RRULE, rrule);
            long seconds = (start >= 0 && end > start) ? (end - start) / 1000 : 3600;
            event.mContentValues.put(Events.DURATION, "P" + seconds + "S");
        } else if (end >= 0) {
            event.mContentValues.put(Events.DTEND, end);
        }
    }
}
