package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.util.SparseArray;

import com.samsung.accessory.saproviders.sacalendar.message.ActionInd;
import com.samsung.accessory.saproviders.sacalendar.message.ListWithOptionRsp;
import com.samsung.accessory.saproviders.sacalendar.message.SendMessage;
import com.samsung.accessory.saproviders.sacalendar.message.UpdateInd;
import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.EventCountCalculator;
import com.samsung.accessory.saproviders.sacalendar.utils.GearInfo;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;
import com.samsung.accessory.saproviders.sacalendar.vcalendar.VCalComposer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the messages that carry the phone's events to the watch: the events of a window (list
 * response), what changed in the watch's window since the last message (update), and one event
 * for an alert. Events are the instances of the window, all-day ones first, capped as the watch
 * asked (EventCountCalculator); what was sent is kept in the sync store to find later changes.
 */
public class DBUtils {
    private static final String TAG = "DBUtils";
    /** Texts go whole; the watch cuts them. */
    private static final int MAX_TEXT_SIZE = 0;

    private DBUtils() {
    }

    public static SendMessage getListWithOptionRspMessage(Context context, long start, long end, GearInfo gearInfo) {
        List<GearEventModel> events = loadEvents(context, start, end, gearInfo);
        SQLiteManager sql = SQLiteManager.getInstance();
        sql.connect(context);
        for (Map.Entry<Long, String> entry : byEvent(events).entrySet()) {
            sql.putSentEvent(entry.getKey(), entry.getValue());
        }
        return new ListWithOptionRsp(events, MAX_TEXT_SIZE);
    }

    /**
     * The events of the watch's window that are new or changed since they were last sent, and
     * those sent before that are gone; null when nothing changed or the watch holds no window.
     * Each update advances the sequence.
     */
    public static SendMessage getUpdateIndMessage(Context context, GearInfo gearInfo) {
        if (gearInfo.getEndTime() == 0) {
            return null;
        }
        List<GearEventModel> events = tryLoadEvents(context, gearInfo.getStartTime(), gearInfo.getEndTime(), gearInfo);
        if (events == null) {
            return null;
        }
        Map<Long, String> current = byEvent(events);
        SQLiteManager sql = SQLiteManager.getInstance();
        sql.connect(context);
        Map<Long, String> sent = sql.getSentEvents();

        List<GearEventModel> updated = new ArrayList<GearEventModel>();
        for (GearEventModel event : events) {
            if (!current.get(event.mId).equals(sent.get(event.mId))) {
                updated.add(event);
            }
        }
        List<GearEventModel> deleted = new ArrayList<GearEventModel>();
        for (Long id : sent.keySet()) {
            if (!current.containsKey(id)) {
                GearEventModel gone = new GearEventModel();
                gone.mId = id;
                deleted.add(gone);
            }
        }
        if (updated.isEmpty() && deleted.isEmpty()) {
            return null;
        }
        for (GearEventModel event : updated) {
            sql.putSentEvent(event.mId, current.get(event.mId));
        }
        for (GearEventModel event : deleted) {
            sql.removeSentEvent(event.mId);
        }
        if (gearInfo.isSupportSync()) {
            // the watch must not overwrite what the phone just changed
            List<GearEventModel> changes = new ArrayList<GearEventModel>(updated);
            changes.addAll(deleted);
            DifferenceChecker.getInstance().addChangesList(changes, changes);
        }
        long sequence = gearInfo.getSequence() + 1;
        gearInfo.setSequence(sequence);
        Log.d(TAG, "update : " + updated.size() + " changed, " + deleted.size() + " deleted, sequence " + sequence);
        return new UpdateInd(updated, deleted, sequence, MAX_TEXT_SIZE);
    }

    /** The alert of an event; null when the event is gone. */
    public static SendMessage getActionIndMessage(Context context, long eventId, int notifyId, GearInfo gearInfo) {
        ContentResolver cr = context.getContentResolver();
        SparseArray<String> hidden = EASAccountHelper.getEASAccountList(cr);
        try (Cursor c = cr.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
                EventModelMapper.getProjection(), null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            GearEventModel event = EventModelMapper.getGearEventModel(c, null, null, hidden, gearInfo.isSupportReminder());
            return new ActionInd(eventId, notifyId, VCalComposer.createVCal(event, MAX_TEXT_SIZE));
        }
    }

    /** Each event's instances as one text, to tell when any of them changed. */
    private static Map<Long, String> byEvent(List<GearEventModel> events) {
        Map<Long, String> map = new LinkedHashMap<Long, String>();
        for (GearEventModel event : events) {
            String vcs = VCalComposer.createVCal(event, MAX_TEXT_SIZE);
            String before = map.get(event.mId);
            map.put(event.mId, before == null ? vcs : before + vcs);
        }
        return map;
    }

    static List<GearEventModel> loadEvents(Context context, long start, long end, GearInfo gearInfo) {
        List<GearEventModel> events = tryLoadEvents(context, start, end, gearInfo);
        return events != null ? events : new ArrayList<GearEventModel>();
    }

    /** The events of the window; null when they could not be read. */
    private static List<GearEventModel> tryLoadEvents(Context context, long start, long end, GearInfo gearInfo) {
        List<GearEventModel> events = new ArrayList<GearEventModel>();
        ContentResolver cr = context.getContentResolver();
        EventCache cache = new EventCache();
        Cursor timed = null;
        Cursor allDay = null;
        try {
            timed = InstanceDBUtils.getInstanceCursor(cr, cache, start, end, true);
            allDay = InstanceDBUtils.getAllDayInstanceCursor(cr, cache, start, end, false, true);
            EventCountCalculator counts = new EventCountCalculator(gearInfo, allDay, timed).calculate();
            cache.createCacheCursor(cr, EventModelMapper.getProjection());
            SparseArray<String> hidden = EASAccountHelper.getEASAccountList(cr);
            add(events, allDay, counts.getMaxAllDayEventCount(), cache, hidden, gearInfo);
            add(events, timed, counts.getMaxEventCount(), cache, hidden, gearInfo);
        } catch (RuntimeException e) {
            Log.e(TAG, "loadEvents failed : " + e.getMessage());
            return null;
        } finally {
            if (timed != null) {
                timed.close();
            }
            if (allDay != null) {
                allDay.close();
            }
            cache.close();
        }
        return events;
    }

    private static void add(List<GearEventModel> events, Cursor instances, int max, EventCache cache,
                            SparseArray<String> hidden, GearInfo gearInfo) {
        int count = 0;
        while (instances != null && count < max && instances.moveToNext()) {
            Cursor event = cache.getEventCursor(InstanceDBUtils.getEventId(instances));
            if (event == null) {
                continue;
            }
            events.add(EventModelMapper.getGearEventModel(event, cache, instances, hidden, gearInfo.isSupportReminder()));
            count++;
        }
    }
}
