package com.samsung.accessory.saproviders.sacalendar.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * An event the watch created, changed or deleted: its phone id (negative for a new event), the
 * watch's own id for it, the Events columns to write and its reminders. Deleting one instance of
 * a repeating event names that instance by its start.
 */
public class ReceivedEventModel {
    public long mId = -1;
    public String mWatchId;
    public boolean mDeletedFromGear;
    public boolean mIsRepeatEvent;
    public long mInstanceStart;
    public ContentValues mContentValues = new ContentValues();
    public List<ReminderModel> mReminders = new ArrayList<ReminderModel>();
}
