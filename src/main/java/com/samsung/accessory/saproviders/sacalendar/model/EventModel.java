package com.samsung.accessory.saproviders.sacalendar.model;

/**
 * An event as it stands in the calendar provider, with what an edit from the watch must keep.
 */
public class EventModel extends EventBaseModel {
    public String mSyncId;
    public boolean mAvailability;
    public boolean mHasAttendeeData;
    public int mAccessLevel;
    /** -1 when the event has no color key. */
    public int mEventColorKey = -1;
    public String mDuration;
    public int mStatus;
    public boolean mIsLunarDate;
}
