package com.samsung.accessory.saproviders.sacalendar.vcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.CalendarContract.Events;

import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReceivedEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReminderModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VCalComposerTest {

    @Test
    public void eventSurvivesTheTripToTheWatchAndBack() {
        GearEventModel event = new GearEventModel();
        event.mId = 42;
        event.mTitle = "Lunch, with Bob; then\nwalk";
        event.mStart = 1700000000000L;
        event.mEnd = 1700003600000L;
        event.mHasAlarm = true;
        event.addReminderList(ReminderModel.valueOf(15, 1));
        event.mReminderString = VCalComposer.buildReminderString(event);

        String vcs = VCalComposer.createVCal(event, 0);
        assertTrue(vcs.contains("SUMMARY:Lunch\\, with Bob\\; then\\nwalk"));
        assertTrue(vcs.contains("DTSTART:20231114T221320Z"));

        ReceivedEventModel back = new ReceivedEventModel();
        VCalParser.parse(vcs, back);

        assertEquals("Lunch, with Bob; then\nwalk", back.mContentValues.getAsString(Events.TITLE));
        assertEquals(1700000000000L, (long) back.mContentValues.getAsLong(Events.DTSTART));
        assertEquals(1700003600000L, (long) back.mContentValues.getAsLong(Events.DTEND));
        assertEquals(ReminderModel.valueOf(15, 1), back.mReminders.get(0));
        assertFalse(back.mIsRepeatEvent);
    }

    @Test
    public void repeatingEventGetsADurationInsteadOfAnEnd() {
        ReceivedEventModel back = new ReceivedEventModel();
        VCalParser.parse("BEGIN:VEVENT\r\nDTSTART:20231114T220000Z\r\nDTEND:20231114T230000Z\r\n"
                + "RRULE:FREQ=WEEKLY\r\nEND:VEVENT\r\n", back);

        assertTrue(back.mIsRepeatEvent);
        assertEquals("P3600S", back.mContentValues.getAsString(Events.DURATION));
        assertFalse(back.mContentValues.containsKey(Events.DTEND));
    }
}
