/*
 * Queries the calendar Instances table for timed or all-day instances overlapping a time range.
 * The returned cursor has the three INSTANCES_PROJECTIONS columns, which getEventId, getBeginTime
 * and getEndTime read from the current row. Each query method also runs a second query with the
 * same URI, selection and arguments that returns MIN and MAX of event_id, and stores them in the
 * EventCache when one is given. The min/max cursor is closed here; the instance cursor is returned
 * open, possibly null, for the caller to close.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;

import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.util.Calendar;

class InstanceDBUtils {

    private static final String TAG = "InstanceMapper";

	/**
	 * SQL aggregate expressions placed in the projection, so the query yields a single row with
	 * the smallest and largest event id among the matched instances.
	 */
	private static final String[] EVENT_ID_MIN_MAX_PROJECTION = new String[] {
	    "MIN(event_id) AS min_uid", // 0
	    "MAX(event_id) AS max_uid"  // 1
	};

    private static final int EVENT_ID_MIN_MAX_INDEX_MIN = 0;
    private static final int EVENT_ID_MIN_MAX_INDEX_MAX = 1;

	private static final String[] INSTANCES_PROJECTIONS = new String[] {
	    Instances.EVENT_ID,  // 0
	    Instances.BEGIN,     // 1
	    Instances.END        // 2
	};

	/**
	 * Must match the order of INSTANCES_PROJECTIONS, since the getters below read only by these
	 * positions.
	 */
	private static final int INSTANCES_INDEX_EVENT_ID = 0;
	private static final int INSTANCES_INDEX_BEGIN = 1;
	private static final int INSTANCES_INDEX_END = 2;
	
	/**
	 * Each filter string starts with " AND" so it can be appended directly after a complete
	 * selection.
	 */
	private static final String HIDE_CONTACTS_EVENTS = " AND contact_id IS NULL";
	
	private static final String HIDE_DECLINED = " AND " + Events.SELF_ATTENDEE_STATUS + " != " + Attendees.ATTENDEE_STATUS_DECLINED;

	static long getEventId(Cursor instance) {
	    return instance.getLong(INSTANCES_INDEX_EVENT_ID);
    }

    static long getBeginTime(Cursor instance) {
        return instance.getLong(INSTANCES_INDEX_BEGIN);
    }

    static long getEndTime(Cursor instance) {
        return instance.getLong(INSTANCES_INDEX_END);
    }

    public static String[]  getProjection() {
        return INSTANCES_PROJECTIONS;
    }

    /**
     * The range is appended to the URI as two path ids, which sets the window the provider expands
     * instances for; the selection then filters the rows inside it.
     */
    static Cursor getInstanceCursor(ContentResolver contentResolver, EventCache eventCache, long startMillis,
			long endMillis, boolean hideDeclined) {
        // Query the Instances table for the instances within the given time range
        Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, endMillis);

        Uri INSTANCES_URI = builder.build();
        
        // An instance matches if it begins in the range, ends in the range, or covers the whole
        // range, and is timed, not deleted and in a visible calendar. With range 100 to 200, an
        // instance 50 to 150 matches by its end. The six arguments below alternate start and end
        // in placeholder order.
        String selection = "( ( (begin >= ? AND begin < ? ) OR ( end > ? AND end <= ? ) OR ( begin <= ? AND end >= ? ) )" +
        		" AND allDay = 0 AND deleted = 0 ) AND visible= 1";
        if (hideDeclined) {
            selection = selection + HIDE_DECLINED;
        }
        
		// Rows come back newest begin first.
		Cursor instanceCursor = contentResolver.query(INSTANCES_URI,
		        getProjection(),
		        selection,
		        new String[] {
		                Long.toString(startMillis),
		                Long.toString(endMillis),
		                Long.toString(startMillis),
		                Long.toString(endMillis),
		                Long.toString(startMillis),
		                Long.toString(endMillis) },
		        Instances.BEGIN + " DESC");

		// Reuses the exact selection and arguments so the min and max ids describe the same set of
		// rows as the instance cursor.
		Cursor minMaxUidCursor = contentResolver.query(INSTANCES_URI,
		        EVENT_ID_MIN_MAX_PROJECTION,
                selection,
                new String[] {
                        Long.toString(startMillis),
                        Long.toString(endMillis),
                        Long.toString(startMillis),
                        Long.toString(endMillis),
                        Long.toString(startMillis),
                        Long.toString(endMillis) },
                null);

		if (minMaxUidCursor != null) {
            // The error is logged both when the aggregate query has no row and when eventCache is
            // null; in either case the cache is left unchanged.
            if (minMaxUidCursor.moveToFirst() && (eventCache != null)) {
                long minUid = minMaxUidCursor.getLong(EVENT_ID_MIN_MAX_INDEX_MIN);
                long maxUid = minMaxUidCursor.getLong(EVENT_ID_MIN_MAX_INDEX_MAX);

                eventCache.setMinMaxUid(minUid, maxUid);
                Log.d(TAG, "getInstanceCursor() : minUid = " + minUid + " maxUid = " + maxUid);
            } else {
                Log.e(TAG, "ERROR : minMaxUidCursor.moveToFirst()");
            }

            minMaxUidCursor.close();
		}
		return instanceCursor;
	}
	
	static Cursor getAllDayInstanceCursor(ContentResolver contentResolver, EventCache eventCache, long begin, long end, boolean hideContactsEvents, boolean hideDeclined) {
		
		// shift the range by the local time zone and DST offset
		Calendar c = Calendar.getInstance();
		// Offset of the default time zone at the current moment, including DST. For a zone at
		// UTC+9 with no DST, 32,400,000 ms is added to both ends of the range.
		long offset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		
		long beginTime = begin + offset;
		long endTime = end + offset;
		
        Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, beginTime);
        ContentUris.appendId(builder, endTime);

        Uri INSTANCES_URI = builder.build();
        
        // Ten arguments, in placeholder order: begin, end for a spanning instance; begin, end for
        // one inside the range; begin, begin, end for one starting before and ending inside;
        // begin, end, end for one starting inside and ending at or after the end.
        String[] selectionArgs = new String[] {
        			Long.toString(beginTime), Long.toString(endTime),
        			Long.toString(beginTime), Long.toString(endTime),
        			Long.toString(beginTime), Long.toString(beginTime),
        			Long.toString(endTime), Long.toString(beginTime),
        			Long.toString(endTime), Long.toString(endTime) };
        
	    // With a shifted range of 1000 to 2000, an all-day instance 500 to 1500 matches the third
	    // clause, and 1500 to 2500 the fourth. A range boundary touching only an instance edge,
	    // such as end equal to begin, fails the strict comparisons of clauses three and four.
	    final String selection = "( (  "
							    + "(  begin <= ? AND end >= ? ) OR "
							    + " (  begin >= ? AND end <= ? ) OR "
							    + " (  begin < ? AND end > ? AND end < ? ) OR "
							    + " (  begin > ? AND begin < ? AND end >= ? ) ) "
							    + "AND deleted = 0 ) AND " + Events.ALL_DAY + " = 1 " + " AND " + Events.VISIBLE + " = 1 ";

        String instanceSelection;
        
        // The contacts filter is applied first, then the declined filter, each appended only when
        // its flag is set.
        if (hideContactsEvents) {
            instanceSelection = selection + HIDE_CONTACTS_EVENTS; 
        } else {
            instanceSelection = selection;
        }
        
        if (hideDeclined) {
            instanceSelection = instanceSelection + HIDE_DECLINED;
        }
        
		// Unlike the timed query, rows are ordered by event id descending.
		Cursor instanceCursor = contentResolver.query(INSTANCES_URI,
		        getProjection(),
		        instanceSelection,
		        selectionArgs,
		        Instances.EVENT_ID + " DESC");
		
		Cursor minMaxUidCursor = contentResolver.query(INSTANCES_URI,
                EVENT_ID_MIN_MAX_PROJECTION,
                instanceSelection,
                selectionArgs,
                null);

        if (minMaxUidCursor != null) {
            if (minMaxUidCursor.moveToFirst() && (eventCache != null)) {
                long minUid = minMaxUidCursor.getLong(EVENT_ID_MIN_MAX_INDEX_MIN);
                long maxUid = minMaxUidCursor.getLong(EVENT_ID_MIN_MAX_INDEX_MAX);

                eventCache.setMinMaxUid(minUid, maxUid);
                Log.d(TAG, "getAllDayInstanceCursor() : minUid = " + minUid + " maxUid = " + maxUid);
            } else {
                Log.e(TAG, "ERROR : minMaxUidCursor.moveToFirst()");
            }

            minMaxUidCursor.close();
        }

        return instanceCursor;
	}
}
