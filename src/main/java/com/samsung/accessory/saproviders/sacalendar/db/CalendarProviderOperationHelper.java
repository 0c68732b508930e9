package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.samsung.accessory.saproviders.sacalendar.model.EventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReceivedEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReminderModel;

/**
 * Builds the calendar provider operations that write an event from the watch: insert or update
 * the event and replace its reminders; delete it, or cancel one instance of a repeating one.
 */
class CalendarProviderOperationHelper {

    /**
     * A new event (no original) is inserted, an existing one updated; its reminders follow,
     * pointing at the event by the insert's result where it is new.
     */
    void buildEventOperation(CalendarOperationContainer container, ReceivedEventModel received, EventModel original) {
        ContentValues values = new ContentValues(received.mContentValues);
        if (original == null) {
            container.addEventOperation(ContentProviderOperation.newInsert(Events.CONTENT_URI)
                    .withValues(values).build());
            int backRef = container.getEventOperationIndex();
            for (ReminderModel reminder : received.mReminders) {
                container.add(ContentProviderOperation.newInsert(Reminders.CONTENT_URI)
                        .withValueBackReference(Reminders.EVENT_ID, backRef)
                        .withValue(Reminders.MINUTES, reminder.getMinutes())
                        .withValue(Reminders.METHOD, reminder.getMethod()).build());
            }
            return;
        }
        if (original.mCalendarId != 0) {
            values.remove(Events.CALENDAR_ID);
        }
        container.addEventOperation(ContentProviderOperation.newUpdate(
                ContentUris.withAppendedId(Events.CONTENT_URI, original.mId)).withValues(values).build());
        container.add(ContentProviderOperation.newDelete(Reminders.CONTENT_URI)
                .withSelection(Reminders.EVENT_ID + " = ?", new String[]{String.valueOf(original.mId)}).build());
        for (ReminderModel reminder : received.mReminders) {
            container.add(ContentProviderOperation.newInsert(Reminders.CONTENT_URI)
                    .withValue(Reminders.EVENT_ID, original.mId)
                    .withValue(Reminders.MINUTES, reminder.getMinutes())
                    .withValue(Reminders.METHOD, reminder.getMethod()).build());
        }
    }

    ContentProviderOperation buildDeleteEventOperation(ReceivedEventModel received) {
        return ContentProviderOperation.newDelete(ContentUris.withAppendedId(Events.CONTENT_URI, received.mId)).build();
    }

    /** One instance of a repeating event: a cancelled exception at the instance's start. */
    ContentProviderOperation buildDeleteRepeatedEventOperation(ReceivedEventModel received, EventModel original) {
        return ContentProviderOperation.newInsert(ContentUris.withAppendedId(Events.CONTENT_EXCEPTION_URI, original.mId))
                .withValue(Events.ORIGINAL_INSTANCE_TIME, received.mInstanceStart)
                .withValue(Events.ORIGINAL_ALL_DAY, original.mAllDay ? 1 : 0)
                .withValue(Events.STATUS, Events.STATUS_CANCELED)
                .build();
    }
}
