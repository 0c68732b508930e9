/*
 * Caches two provider cursors covering a range of event ids so per-event lookups need no further
 * queries. Callers widen the range with setMinMaxUid, call createCacheCursor to query events and
 * reminders sorted ascending by id, look rows up with getEventCursor and getReminders by binary
 * search, and finally call close. Both lookups depend on that ascending sort order.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.samsung.accessory.saproviders.sacalendar.model.ReminderModel;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.util.ArrayList;
import java.util.List;

class EventCache {
    private static final String TAG = "EventCache";

    /**
     * Sentinel meaning no range yet; the first setMinMaxUid call replaces it.
     */
    private static final long UNDEFINED = -1L;

    /**
     * Bounds are inclusive, and the same two arguments serve both the event and the reminder
     * query.
     */
    private static final String EVENT_SELECTION = CalendarContract.Events._ID + " >= ? AND " + CalendarContract.Events._ID + " <= ?";
    private static final String REMINDERS_SELECTION = CalendarContract.Reminders.EVENT_ID + " >= ? AND " + CalendarContract.Reminders.EVENT_ID + " <= ?";

    private static final String[] REMINDERS_PROJECTION = new String[] {
        CalendarContract.Reminders.EVENT_ID,
        CalendarContract.Reminders.MINUTES,
        CalendarContract.Reminders.METHOD};

    /**
     * Positions within REMINDERS_PROJECTION.
     */
    private static final int REMINDERS_INDEX_EVENT_ID = 0;
    private static final int REMINDERS_INDEX_MINUTES = 1;
    private static final int REMINDERS_INDEX_METHOD = 2;

    private Cursor mEventCacheCursor;
    private Cursor mReminderCacheCursor;
    private int mUidColumnIndex;

    private long mMinUid = UNDEFINED;
    private long mMaxUid = UNDEFINED;

    void createCacheCursor(final ContentResolver cr, final String[] eventsProjection) {
        if (cr == null) return;

        Log.d(TAG, "createCacheCursor ( mMinUid : " + mMinUid + " , mMaxUid : " + mMaxUid + " )");

        // Without a range nothing is queried and any earlier cursors are kept as they are.
        if (mMinUid == UNDEFINED || mMaxUid == UNDEFINED) return;

        final String[] query = new String[] { String.valueOf(mMinUid), String.valueOf(mMaxUid)};
        // Earlier cursors are closed only after the range check passes, just before being
        // replaced.
        close();

        mEventCacheCursor = cr.query(CalendarContract.Events.CONTENT_URI, eventsProjection
                , EVENT_SELECTION
                , query, CalendarContract.Events._ID + " ASC");

        // Resolved once here so the binary search does not look up the column on every step.
        if (mEventCacheCursor != null) mUidColumnIndex = mEventCacheCursor.getColumnIndex(CalendarContract.Events._ID);

        mReminderCacheCursor = cr.query(CalendarContract.Reminders.CONTENT_URI, REMINDERS_PROJECTION
                , REMINDERS_SELECTION
                , query, CalendarContract.Reminders.EVENT_ID + " ASC");
    }

    /**
     * Returns the shared cache cursor positioned on the match, not a new cursor, so the caller
     * must not close it and a later lookup moves it. Example: ids [3, 5, 9], uid 9: pos 1 reads 5,
     * min becomes 2, pos 2 reads 9 and matches.
     */
    Cursor getEventCursor(long uid) {

        Cursor cursor;

        if (mEventCacheCursor != null && mEventCacheCursor.getCount() > 0) {
            int min = 0;
            int max = mEventCacheCursor.getCount() - 1;
            int pos;
            while (min <= max) {
                pos = (min + max) / 2;
                mEventCacheCursor.moveToPosition(pos);
                long l_uid = mEventCacheCursor.getLong(mUidColumnIndex);
                if (l_uid == uid) {
                    cursor = mEventCacheCursor;
                    return cursor;
                } else if (l_uid > uid) {
                    max = pos - 1;
                } else {
                    min = pos + 1;
                }
            }
        }

        Log.e(TAG, "Not found from getEventCursor(" + uid + ") / " + mEventCacheCursor + "!");
        return null;
    }

    List<ReminderModel> getReminders(long uid) {

        long uidTemp;

        if (mReminderCacheCursor != null && mReminderCacheCursor.getCount() > 0) {
            int min = 0;
            int max = mReminderCacheCursor.getCount() - 1;
            int pos;
            while (min <= max) {
                pos = (min + max) / 2;
                mReminderCacheCursor.moveToPosition(pos);
                uidTemp = mReminderCacheCursor.getLong(REMINDERS_INDEX_EVENT_ID);

                if (uidTemp == uid) {
                    List<ReminderModel> reminderModelList = new ArrayList<>();
                    // An event's reminders sit in adjacent rows and the search may land on any of
                    // them, so this steps back until the id differs or the cursor passes the first
                    // row.
                    while (mReminderCacheCursor.moveToPrevious() && mReminderCacheCursor.getLong(REMINDERS_INDEX_EVENT_ID) == uid) {
                        // rewind to the first reminder of this event
                    }

                    // Steps forward once onto the first reminder of this event.
                    mReminderCacheCursor.moveToNext();
                    while (mReminderCacheCursor.getLong(REMINDERS_INDEX_EVENT_ID) == uid) {
                        reminderModelList.add(ReminderModel.valueOf(mReminderCacheCursor.getInt(REMINDERS_INDEX_MINUTES)
                                , mReminderCacheCursor.getInt(REMINDERS_INDEX_METHOD)));
                        // Stops at the end of the cursor; otherwise the loop ends when the next
                        // row belongs to another event.
                        if (!mReminderCacheCursor.moveToNext()) {
                            break;
                        }
                    }
                    return reminderModelList;
                }

                if (uid < uidTemp) {
                    max = pos - 1;
                } else {
                    min = pos + 1;
                }
            }
        }

        Log.d(TAG, "Not found from getReminders. Event id : " + uid);
        // Returns null, not an empty list, when the event has no reminder rows.
        return null;
    }

    /**
     * The first argument can only lower the minimum and the second only raise the maximum.
     * Example: calls (10, 20) then (5, 15) give the range 5 to 20.
     */
    void setMinMaxUid(long uid_long1, long uid_long2) {
        if (mMinUid == UNDEFINED) {
            mMinUid = uid_long1;
        } else if (uid_long1 < mMinUid) {
            mMinUid = uid_long1;
        }

        if (mMaxUid == UNDEFINED) {
            mMaxUid = uid_long2;
        } else if (uid_long2 > mMaxUid) {
            mMaxUid = uid_long2;
        }
    }

    /**
     * Fields are nulled after closing, so repeated calls and the close inside createCacheCursor do
     * not close a cursor twice.
     */
    public void close() {
        if (mEventCacheCursor != null) {
            mEventCacheCursor.close();
            mEventCacheCursor = null;
        }

       if (mReminderCacheCursor != null){
           mReminderCacheCursor.close();
           mReminderCacheCursor = null;
       }


    }
}
