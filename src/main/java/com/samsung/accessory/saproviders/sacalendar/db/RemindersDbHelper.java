package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Reminders;

import com.samsung.accessory.saproviders.sacalendar.model.ReminderModel;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.util.ArrayList;
import java.util.List;

/** The reminders of one event in the calendar provider. */
class RemindersDbHelper {
    private static final String TAG = "RemindersDbHelper";

    private RemindersDbHelper() {
    }

    /** Empty when the event has none or the provider can't be read. */
    static List<ReminderModel> getReminders(Context context, long eventId) {
        List<ReminderModel> reminders = new ArrayList<ReminderModel>();
        try (Cursor c = context.getContentResolver().query(Reminders.CONTENT_URI,
                new String[]{Reminders.MINUTES, Reminders.METHOD}, Reminders.EVENT_ID + " = ?",
                new String[]{String.valueOf(eventId)}, null)) {
            while (c != null && c.moveToNext()) {
                reminders.add(ReminderModel.valueOf(c.getInt(0), c.getInt(1)));
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getReminders failed : " + e.getMessage());
        }
        return reminders;
    }
}
