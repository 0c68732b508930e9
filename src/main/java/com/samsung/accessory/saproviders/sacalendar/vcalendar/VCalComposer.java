package com.samsung.accessory.saproviders.sacalendar.vcalendar;

import android.text.TextUtils;

import com.samsung.accessory.saproviders.sacalendar.model.EventBaseModel;
import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReminderModel;
import com.samsung.accessory.saproviders.sacalendar.utils.CommonUtils;

/**
 * Writes an event as the vCalendar 1.0 text ("vcs") the watch reads: one VEVENT with the
 * instance's times in UTC, the texts cut to the watch's limit and escaped, the recurrence, the
 * color and the reminders. VCalParser reads the same form back.
 */
public class VCalComposer {
    static final String ALLDAY = "X-ALLDAY";
    static final String CALENDAR_ID = "X-CALENDAR-ID";
    static final String COLOR = "X-COLOR";
    static final String REMINDER = "X-REMINDER";
    static final String ORIGINAL_START = "X-ORIGINAL-DTSTART";
    static final String ORGANIZER = "X-IS-ORGANIZER";

    private VCalComposer() {
    }

    public static String createVCal(GearEventModel event, int maxTextSize) {
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VCALENDAR\r\nVERSION:1.0\r\nBEGIN:VEVENT\r\n");
        line(sb, "UID", String.valueOf(event.mId));
        line(sb, "SUMMARY", escape(CommonUtils.setTextMaxLength(event.mTitle, maxTextSize)));
        line(sb, "DESCRIPTION", escape(CommonUtils.setTextMaxLength(event.mDescription, maxTextSize)));
        line(sb, "LOCATION", escape(CommonUtils.setTextMaxLength(event.mLocation, maxTextSize)));
        long start = event.mInstanceStart != 0 ? event.mInstanceStart : event.mStart;
        long end = event.mInstanceEnd != 0 ? event.mInstanceEnd : event.mEnd;
        line(sb, "DTSTART", CommonUtils.getDateTimeString(start));
        if (end >= 0) {
            line(sb, "DTEND", CommonUtils.getDateTimeString(end));
        }
        line(sb, ORIGINAL_START, CommonUtils.getDateTimeString(event.mStart));
        line(sb, ALLDAY, event.mAllDay ? "1" : "0");
        line(sb, "RRULE", event.mRrule);
        line(sb, CALENDAR_ID, String.valueOf(event.mCalendarId));
        line(sb, COLOR, String.valueOf(event.mEventColor));
        line(sb, ORGANIZER, event.mIsOrganizer ? "1" : "0");
        if (event.mHasAlarm) {
            line(sb, REMINDER, event.mReminderString);
        }
        sb.append("END:VEVENT\r\nEND:VCALENDAR\r\n");
        return sb.toString();
    }

    /** The reminders as "minutes:method" pairs joined by commas, e.g. "30:1,10:1". */
    public static String buildReminderString(EventBaseModel event) {
        StringBuilder sb = new StringBuilder();
        for (ReminderModel reminder : event.mReminders) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(reminder.getMinutes()).append(':').append(reminder.getMethod());
        }
        return sb.toString();
    }

    private static void line(StringBuilder sb, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            sb.append(name).append(':').append(value).append("\r\n");
        }
    }

    /** Backslash, newline, comma and semicolon escaped as vCalendar text wants them. */
    static String escape(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("\r\n", "\n").replace("\n", "\\n")
                .replace(",", "\\,").replace(";", "\\;");
    }

    static String unescape(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char n = text.charAt(++i);
                sb.append(n == 'n' || n == 'N' ? '\n' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
