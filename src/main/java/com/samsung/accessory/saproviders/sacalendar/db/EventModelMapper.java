/*
 * Turns rows of a calendar events cursor into the app's three event models: GearEventModel,
 * EventModel and SAEventModel. Each getter first calls mapToBaseModel for the shared columns, then
 * reads its own extras such as times, color, deleted flag and reminders. Every column is read by a
 * fixed index, so the cursor must have been queried with the array getProjection returns. The same
 * two feature checks that pick that array also decide whether columns 27 to 32 are read. Reminders
 * come from an EventCache for the Gear model and from RemindersDbHelper for the other two.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.util.SparseArray;

import com.samsung.accessory.saproviders.sacalendar.model.EventBaseModel;
import com.samsung.accessory.saproviders.sacalendar.model.EventModel;
import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReminderModel;
import com.samsung.accessory.saproviders.sacalendar.model.SAEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.CommonUtils;
import com.samsung.accessory.saproviders.sacalendar.vcalendar.VCalComposer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class EventModelMapper {

	/**
	 * Base projection of 27 columns; the trailing numbers are positions that the EVENT_INDEX_
	 * constants below repeat, so inserting or reordering an entry here shifts every index after
	 * it.
	 */
	private static final String[] EVENT_PROJECTION = {
            Events._ID,                 // 0
            Events.TITLE,               // 1
            Events.DESCRIPTION,         // 2
            Events.EVENT_LOCATION,      // 3
            Events.ALL_DAY,             // 4
            Events.HAS_ALARM,           // 5
            Events.CALENDAR_ID,         // 6
            Events.DTSTART,             // 7
            Events.DTEND,               // 8
            Events.DURATION,            // 9
            Events.EVENT_TIMEZONE,      // 10
            Events.RRULE,               // 11
            Events._SYNC_ID,            // 12
            Events.AVAILABILITY,        // 13
            Events.ACCESS_LEVEL,        // 14
            Events.OWNER_ACCOUNT,       // 15
            Events.HAS_ATTENDEE_DATA,   // 16
            Events.ORGANIZER,           // 17
            Events.GUESTS_CAN_MODIFY,   // 18
            Events.ACCOUNT_TYPE,        // 19
            Events.EVENT_COLOR,			// 20
            Events.EVENT_COLOR_KEY,		// 21
            Events.CALENDAR_ACCESS_LEVEL,  // 22
            Events.RDATE,  // 23
            Events.DELETED, // 24
            CalendarContract.Calendars.CALENDAR_COLOR, // 25
            Events.SELF_ATTENDEE_STATUS  // 26
    };
    
    
    private static final String[] EVENT_PROJECTION_SAMSUNG;

    
    static {
    	// Copies the 27 base columns and appends five more, so they land at positions 27 to 31,
    	// matching EVENT_INDEX_FACEBOOK_ID through EVENT_INDEX_AVAILABILITY_STATUS.
    	List<String> lst = new ArrayList<String>(Arrays.asList(EVENT_PROJECTION));
    	lst.add("facebook_schedule_id");  // 27
    	lst.add("latitude");  // 28
    	lst.add("longitude"); // 29
    	lst.add("contact_id"); // 30
    	lst.add("availabilityStatus"); // 31
    	
    	EVENT_PROJECTION_SAMSUNG = lst.toArray(new String[0]);
    }
    
    private static final String[] EVENT_PROJECTION_SAMSUNG_LUNAR;
    
    static {
    	// Static blocks run in textual order, and this one reads EVENT_PROJECTION_SAMSUNG. Placed
    	// above the block that assigns it, Arrays.asList would get null and class loading would
    	// fail. setLunar lands at position 32.
    	List<String> lst = new ArrayList<String>(Arrays.asList(EVENT_PROJECTION_SAMSUNG));
    	lst.add("setLunar"); // 32
    	EVENT_PROJECTION_SAMSUNG_LUNAR = lst.toArray(new String[0]);
    }

	// Event column indices
    private static final int EVENT_INDEX_ID = 0;
    private static final int EVENT_INDEX_TITLE = 1;
    private static final int EVENT_INDEX_DESCRIPTION = 2;
    private static final int EVENT_INDEX_EVENT_LOCATION = 3;
    private static final int EVENT_INDEX_ALL_DAY = 4;
    private static final int EVENT_INDEX_HAS_ALARM = 5;
    private static final int EVENT_INDEX_CALENDAR_ID = 6;
    private static final int EVENT_INDEX_DTSTART = 7;
    private static final int EVENT_INDEX_DTEND = 8;
    private static final int EVENT_INDEX_DURATION = 9;
    private static final int EVENT_INDEX_TIMEZONE = 10;
    private static final int EVENT_INDEX_RRULE = 11;
    private static final int EVENT_INDEX_SYNC_ID = 12;
    private static final int EVENT_INDEX_AVAILABILITY = 13;
    private static final int EVENT_INDEX_ACCESS_LEVEL = 14;
    private static final int EVENT_INDEX_OWNER_ACCOUNT = 15;
    private static final int EVENT_INDEX_HAS_ATTENDEE_DATA = 16;
    private static final int EVENT_INDEX_ORGANIZER = 17;
    private static final int EVENT_INDEX_GUESTS_CAN_MODIFY = 18;
    private static final int EVENT_INDEX_ACCOUNT_TYPE = 19;
    private static final int EVENT_INDEX_EVENTCOLOR = 20;
    private static final int EVENT_INDEX_EVENTCOLOR_KEY = 21;
	private static final int EVENT_INDEX_CALENDAR_ACCESS_LEVEL = 22;
	private static final int EVENT_INDEX_RDATE = 23;
	private static final int EVENT_INDEX_DELETED = 24;
	private static final int EVENT_INDEX_CALENDAR_COLOR = 25;
	private static final int EVENT_INDEX_SELF_ATTENDEE_STATUS = 26;
	
	/**
	 * Indices 27 to 31 exist only in the Samsung projections, so they may be read only when
	 * supportSamsungFeature is true.
	 */
	private static final int EVENT_INDEX_FACEBOOK_ID = 27;
    private static final int EVENT_INDEX_LATITUDE = 28;
    private static final int EVENT_INDEX_LONGITUDE = 29;
    private static final int EVENT_INDEX_CONTACT_ID = 30;
    private static final int EVENT_INDEX_AVAILABILITY_STATUS = 31;

    /**
     * Exists only in the lunar projection, so it is read only when both feature checks pass, as
     * getEventModel does.
     */
    private static final int EVENT_INDEX_SET_LUNAR = 32;
    

	/**
	 * To get GearEvent Model from event cursor {@code eventCursor} and instance
	 * cursor {@code instanceCursor}
	 * 
	 * @param eventCursor
	 * @param eventCache
	 * @param instanceCursor
	 * @param hiddenCalendar
	 *            calendars whose event descriptions are not transferred
	 * @param withReminder
	 *            indicates whether the reminders of the event should be
	 *            extracted or not
	 * @return GearEvent Model
	 */
	static GearEventModel getGearEventModel(Cursor eventCursor, EventCache eventCache, Cursor instanceCursor, SparseArray<String> hiddenCalendar, boolean withReminder) {

		GearEventModel gearEvent = new GearEventModel();

		/*
		 * Base model
		 */
		mapToBaseModel(gearEvent, eventCursor);

		// Without an instance cursor the instance begin and end stay at the model's initial values
		// and only the event's own DTSTART and DTEND are set.
		if (instanceCursor != null) {
			gearEvent.mInstanceStart = InstanceDBUtils.getBeginTime(instanceCursor);
			gearEvent.mInstanceEnd = InstanceDBUtils.getEndTime(instanceCursor);
		}
		gearEvent.mStart = eventCursor.getLong(EVENT_INDEX_DTSTART);

        gearEvent.mEnd = eventCursor.getLong(EVENT_INDEX_DTEND);

		// fall back to the calendar color when the event has no own color
		if(eventCursor.getString(EVENT_INDEX_EVENTCOLOR) != null)
		    gearEvent.mEventColor = eventCursor.getInt(EVENT_INDEX_EVENTCOLOR);
        else
		    gearEvent.mEventColor = eventCursor.getInt(EVENT_INDEX_CALENDAR_COLOR);

		// A facebook_schedule_id of exactly "0" drops the description; a null or any other value
		// leaves it.
		if (CommonUtils.supportSamsungFeature()) {
			if ("0".equals(eventCursor.getString(EVENT_INDEX_FACEBOOK_ID))) {
				gearEvent.mDescription = null;
			}
		}

		// if a Calendar is invisible, the description is not transfered
		if (hiddenCalendar.indexOfKey((int) gearEvent.mCalendarId) >= 0) {
			gearEvent.mDescription = null;
		}

		// With withReminder false the alarm flag is forced off whatever HAS_ALARM holds, so no
		// reminders or reminder string are attached.
		if (!withReminder) {
			gearEvent.mHasAlarm = false;
		} else {
			gearEvent.mHasAlarm = eventCursor.getInt(EVENT_INDEX_HAS_ALARM) != 0;

			if (gearEvent.mHasAlarm) {
				List<ReminderModel> reminders = null;

				// With no cache, reminders stays null, and an event with an alarm ends up with
				// mHasAlarm true but no reminder list and no reminder string.
				if (eventCache != null) {
					reminders = eventCache.getReminders(gearEvent.mId);
				}

				if ((reminders != null) && (reminders.size() > 0)) {
					// Sorts the returned list in place by ReminderModel's natural order before
					// copying it into the model.
					Collections.sort(reminders);

					for (ReminderModel reminder : reminders) {
						gearEvent.addReminderList(reminder);
					}

					// Runs after the loop because buildReminderString reads the reminders already
					// added to gearEvent.
					gearEvent.mReminderString = VCalComposer.buildReminderString(gearEvent);
				}
			}
		}
		gearEvent.mAccountType = eventCursor.getString(EVENT_INDEX_ACCOUNT_TYPE);

		return gearEvent;
	}

	/**
	 * Unlike the other two getters, this one has no hidden-calendar or withReminder filtering and
	 * keeps the event's own color without falling back to the calendar color.
	 */
	static EventModel getEventModel(Context context, Cursor eventCursor) {
		EventModel event = new EventModel();
		mapToBaseModel(event, eventCursor);

		event.mStart = eventCursor.getLong(EVENT_INDEX_DTSTART);
		event.mHasAlarm = eventCursor.getInt(EVENT_INDEX_HAS_ALARM) != 0;
		event.mSyncId = eventCursor.getString(EVENT_INDEX_SYNC_ID);
		// Any non-zero AVAILABILITY value maps to true, so only 0 gives false.
		event.mAvailability = eventCursor.getInt(EVENT_INDEX_AVAILABILITY) != 0;
		event.mHasAttendeeData = eventCursor.getInt(EVENT_INDEX_HAS_ATTENDEE_DATA) != 0;
		event.mAccountType = eventCursor.getString(EVENT_INDEX_ACCOUNT_TYPE);
		event.mAccessLevel = eventCursor.getInt(EVENT_INDEX_ACCESS_LEVEL);
		event.mEventColor = eventCursor.getInt(EVENT_INDEX_EVENTCOLOR);
		// A null color key is stored as -1 rather than read with getInt.
		if (eventCursor.isNull(EVENT_INDEX_EVENTCOLOR_KEY)) {
			event.mEventColorKey = -1;
		} else {
			event.mEventColorKey = eventCursor.getInt(EVENT_INDEX_EVENTCOLOR_KEY);
		}

		// non-recurring events carry an end time, recurring ones a duration
		if (TextUtils.isEmpty(event.mRrule) && TextUtils.isEmpty(event.mRdate)) {
			event.mEnd = eventCursor.getLong(EVENT_INDEX_DTEND);
		} else {
			event.mDuration = eventCursor.getString(EVENT_INDEX_DURATION);
		}
		
		if(CommonUtils.supportSamsungFeature()) {
			event.mStatus = eventCursor.getInt(EVENT_INDEX_AVAILABILITY_STATUS);
            if(CommonUtils.isLunarCalendarSupported())
                event.mIsLunarDate = (eventCursor.getInt(EVENT_INDEX_SET_LUNAR) != 0 || (!TextUtils.isEmpty(event.mRdate) && event.mEnd == -1));
		}
		
		// Reminders are fetched only when HAS_ALARM is non-zero; this list is stored as returned,
		// without sorting or building a reminder string.
		if (event.mHasAlarm) {
			event.mReminders = RemindersDbHelper.getReminders(context, event.mId);
		}

		return event;
	}

	/**
	 * To get SAEvent Model from event cursor {@code eventCursor}
	 * 
	 * @param context
	 * @param eventCursor
	 * @param hiddenCalendar
	 *            calendars whose event descriptions are not transferred
	 * @param withReminder
	 *            indicates whether the reminders of the event should be
	 *            extracted or not
	 * @return SAEvent Model
	 */
	static SAEventModel getSAEventModel(Context context, Cursor eventCursor,
	        SparseArray<String> hiddenCalendar, boolean withReminder) {
		SAEventModel saEvent = new SAEventModel();

		/*
		 * Base model
		 */
		mapToBaseModel(saEvent, eventCursor);

		saEvent.mStart = eventCursor.getLong(EVENT_INDEX_DTSTART);
		saEvent.mEnd = eventCursor.getLong(EVENT_INDEX_DTEND);
		saEvent.mEventColor = eventCursor.getInt(EVENT_INDEX_EVENTCOLOR);

		saEvent.mStart = eventCursor.getLong(EVENT_INDEX_DTSTART);
		saEvent.mEnd = eventCursor.getLong(EVENT_INDEX_DTEND);
		// An event with a null event color falls back to the calendar's color at index 25.
		if(eventCursor.getString(EVENT_INDEX_EVENTCOLOR) != null)
			saEvent.mEventColor = eventCursor.getInt(EVENT_INDEX_EVENTCOLOR);
		else
			saEvent.mEventColor = eventCursor.getInt(EVENT_INDEX_CALENDAR_COLOR);

		if (CommonUtils.supportSamsungFeature()) {
			if ("0".equals(eventCursor.getString(EVENT_INDEX_FACEBOOK_ID))) {
				saEvent.mDescription = null;
			}
		}

		// if a Calendar is invisible, the description is not transfered
		if (hiddenCalendar.indexOfKey((int) saEvent.mCalendarId) >= 0) {
			saEvent.mDescription = null;
		}

		if (!withReminder) {
			saEvent.mHasAlarm = false;
		} else {
			saEvent.mHasAlarm = eventCursor.getInt(EVENT_INDEX_HAS_ALARM) != 0;

			if (saEvent.mHasAlarm) {
				// Reminders come straight from RemindersDbHelper rather than from an EventCache,
				// so each call with an alarm does its own lookup.
				List<ReminderModel> reminders = RemindersDbHelper.getReminders(context, saEvent.mId);

				if ((reminders != null) && (reminders.size() > 0)) {
					Collections.sort(reminders);

					for (ReminderModel reminder : reminders) {
						saEvent.addReminderList(reminder);
					}

					saEvent.mReminderString = VCalComposer.buildReminderString(saEvent);
				}
			}
		}

		// The DELETED column is read only for this model.
		saEvent.mDeleted = eventCursor.getInt(EVENT_INDEX_DELETED) != 0;

		return saEvent;
	}

	private static void mapToBaseModel(EventBaseModel event, Cursor eventCursor) {
		// A null model or cursor is skipped silently, so the caller's model keeps its initial
		// field values.
		if ((event == null) || (eventCursor == null))
			return;

		event.mId = eventCursor.getInt(EVENT_INDEX_ID);
		event.mTitle = eventCursor.getString(EVENT_INDEX_TITLE);
		event.mDescription = eventCursor.getString(EVENT_INDEX_DESCRIPTION);
		event.mLocation = eventCursor.getString(EVENT_INDEX_EVENT_LOCATION);
		event.mAllDay = eventCursor.getInt(EVENT_INDEX_ALL_DAY) != 0;
		event.mCalendarId = eventCursor.getInt(EVENT_INDEX_CALENDAR_ID);
		event.mTimezone = eventCursor.getString(EVENT_INDEX_TIMEZONE);

		event.mSelfAttendeeStatus = eventCursor.getInt(EVENT_INDEX_SELF_ATTENDEE_STATUS);
		event.mRrule = eventCursor.getString(EVENT_INDEX_RRULE);
		event.mRdate = eventCursor.getString(EVENT_INDEX_RDATE);
		event.mOwnerAccount = eventCursor.getString(EVENT_INDEX_OWNER_ACCOUNT);
		event.mOrganizer = eventCursor.getString(EVENT_INDEX_ORGANIZER);
		// A null owner account or a null organizer gives false.
		event.mIsOrganizer = event.mOwnerAccount != null && event.mOwnerAccount.equalsIgnoreCase(event.mOrganizer);
		event.mGuestsCanModify = eventCursor.getInt(EVENT_INDEX_GUESTS_CAN_MODIFY) != 0;
        event.mCalendarAccessLevel = eventCursor.getInt(EVENT_INDEX_CALENDAR_ACCESS_LEVEL);
        // Latitude and longitude are read with getInt. A contact id above 0 marks the event as a
        // contact event.
        if (CommonUtils.supportSamsungFeature()) {
			event.mLatitude = eventCursor.getInt(EVENT_INDEX_LATITUDE);
			event.mLongitude = eventCursor.getInt(EVENT_INDEX_LONGITUDE);

			event.mContactId = eventCursor.getLong(EVENT_INDEX_CONTACT_ID);
			event.mIsContactEvent = event.mContactId > 0;
		}
	}

	/**
	 * The returned array must be the one passed to the events query, because every mapper reads by
	 * the fixed indices above. The lunar array is returned only when both feature checks are true.
	 */
	public static String[] getProjection() {
		if(CommonUtils.supportSamsungFeature())
		{
			if(CommonUtils.isLunarCalendarSupported())
				return EVENT_PROJECTION_SAMSUNG_LUNAR;
			else
				return EVENT_PROJECTION_SAMSUNG;
		}
		else
			return EVENT_PROJECTION;
	}
	
}
