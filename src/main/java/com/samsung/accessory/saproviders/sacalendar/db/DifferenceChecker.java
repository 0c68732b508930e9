/*
 * Queues lists of watch-side event changes and later writes them into the local SQLite store, and
 * separately reconciles that store's unmodified rows against the calendar provider. addChangesList
 * flags each watch change whose id also appears among the phone changes, then enqueues the watch
 * list. updateChanges drains the queue in arrival order into SQLiteManager. updateDBChanges
 * queries the provider for every stored id, splits the results into deleted and live events, and
 * writes back the deleted rows plus the unmatched rows marked dirty. One shared instance, created
 * through a holder class, owns the queue.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.SparseArray;

import com.samsung.accessory.saproviders.sacalendar.model.EventBaseModel;
import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.SAEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.GearInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DifferenceChecker {

    private static final String TAG = "DifferenceChecker";

    /**
     * Each element is one watch-side list passed to addChangesList; the concurrent queue lets adds
     * and polls come from different threads without extra locking.
     */
    private ConcurrentLinkedQueue<List<GearEventModel>> mChangesQueue;

    private DifferenceChecker() {
        mChangesQueue = new ConcurrentLinkedQueue<>();
    }

    public static synchronized DifferenceChecker getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Only the watch list is queued; the phone list just drives the flags, and mChanged is only
     * ever set to true here. Example: watch ids {5, 7} and phone ids {7} flag only event 7.
     */
    void addChangesList(List<GearEventModel> changesFromPhone, List<GearEventModel> changesFromGear) {
        for (GearEventModel watchEvent : changesFromGear) {
            for (GearEventModel phoneEvent : changesFromPhone) {
                if (watchEvent.mId == phoneEvent.mId) {
                    watchEvent.mChanged = true;
                }
            }
        }

        mChangesQueue.add(changesFromGear);
    }

    public boolean isChanged() {
        return mChangesQueue.isEmpty();
    }

    public void clearChanges() {
        mChangesQueue.clear();
    }

    public void updateChanges(Context context) {
        SQLiteManager sqLiteManager = SQLiteManager.getInstance();
        sqLiteManager.connect(context);

        // Each polled list goes to insertModificationData in turn, so lists added while draining
        // are also written in this pass.
        while (!mChangesQueue.isEmpty()) {
            List<GearEventModel> changesGear = mChangesQueue.poll();
            sqLiteManager.insertModificationData(changesGear);
        }

    }

    public void updateDBChanges(Context context, GearInfo gearInfo) {

        SQLiteManager sqLiteManager = SQLiteManager.getInstance();
        sqLiteManager.connect(context);

        List<SAEventModel> sqliteEvents = sqLiteManager.getUnModifiedData();
        // Returning early also keeps the query below from being built with an empty "IN ()"
        // clause.
        if (sqliteEvents == null || sqliteEvents.size() == 0) {
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        boolean isSupportReminder = gearInfo.isSupportReminder();

        List<SAEventModel> sqlDeletedList = new ArrayList<>();
        List<SAEventModel> deletedQueryList = new ArrayList<>();
        SparseArray<String> EasAccountList = EASAccountHelper.getEASAccountList(contentResolver);
        // One placeholder per stored event, so three stored events give "_id IN (?,?,?)" with the
        // ids as arguments.
        String selection = CalendarContract.Events._ID + " IN (" + TextUtils.join(",", Collections.nCopies(sqliteEvents.size(), "?")) + ")";
        List<String> listArgs = new ArrayList<>(sqliteEvents.size());
        for (EventBaseModel event : sqliteEvents) {
            listArgs.add(Long.toString(event.mId));
        }
        String[] selectionArgs = listArgs.isEmpty() ? null : listArgs.toArray(new String[listArgs.size()]);
        try ( Cursor cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EventModelMapper.getProjection(),
                selection, selectionArgs, null) ) {

            if (cursor != null && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    SAEventModel eventModel = EventModelMapper.getSAEventModel(context, cursor, EasAccountList, isSupportReminder);
                    // A deleted provider row goes to the deleted list and every stored entry with
                    // its id is dropped, so it is not also marked dirty below.
                    if (eventModel.mDeleted) {
                        sqlDeletedList.add(eventModel);

                        Iterator<SAEventModel> iterator = sqliteEvents.iterator();
                        while (iterator.hasNext()) {
                          if (iterator.next().mId == eventModel.mId) {
                            iterator.remove();
                          }
                        }

                    } else {
                        deletedQueryList.add(eventModel);
                    }
                }
            }

        }

        // retainAll and removeAll compare with SAEventModel.equals; stored events matching a live
        // provider row are removed, leaving only ids the query did not return or that differ,
        // which are then flagged dirty.
        List<SAEventModel> intersectionList = new ArrayList<>(sqliteEvents);
        intersectionList.retainAll(deletedQueryList); // intersect modify
        sqliteEvents.removeAll(intersectionList); // Event deleted from DB

        for (SAEventModel eventModel : sqliteEvents) {
            eventModel.mDirty = true;
        }

        // Both lists go back in one call: provider-deleted events first, then the remaining dirty
        // ones.
        sqLiteManager.updateModificationData(sqlDeletedList, sqliteEvents);
    }

    private static class InstanceHolder {
        private static final DifferenceChecker sInstance = new DifferenceChecker();

        private InstanceHolder() {
        }
    }
}
