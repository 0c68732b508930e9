package com.samsung.accessory.saproviders.sacalendar.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a calendar event that every model of it shares, as the Events table holds them.
 */
public class EventBaseModel {
    public long mId;
    public String mTitle;
    public String mDescription;
    public String mLocation;
    public boolean mAllDay;
    public long mCalendarId;
    public String mTimezone;
    public int mSelfAttendeeStatus;
    public String mRrule;
    public String mRdate;
    public String mOwnerAccount;
    public String mOrganizer;
    public boolean mIsOrganizer;
    public boolean mGuestsCanModify;
    public int mCalendarAccessLevel;
    public int mLatitude;
    public int mLongitude;
    public long mContactId;
    public boolean mIsContactEvent;

    public long mStart;
    /** -1 while the event has no end time (a recurring event has a duration instead). */
    public long mEnd = -1;
    public int mEventColor;
    public boolean mHasAlarm;
    public String mAccountType;

    public List<ReminderModel> mReminders = new ArrayList<ReminderModel>();
    /** The reminders as the watch reads them (VCalComposer.buildReminderString). */
    public String mReminderString;

    public void addReminderList(ReminderModel reminder) {
        mReminders.add(reminder);
    }
}
