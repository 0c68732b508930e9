/*
 * Applies event changes received from the watch to the calendar provider, one batch per event. For
 * each model, applyToCalendarDB skips events that SQLiteManager reports as modified on the phone,
 * loads the original provider row, builds delete or create/update operations through
 * CalendarProviderOperationHelper into one reused CalendarOperationContainer, and runs them with
 * applyBatch. After a successful batch, the resulting provider event id is stored against the
 * watch uid. The ids of skipped events are returned to the caller.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.sacalendar.model.EventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReceivedEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.util.ArrayList;
import java.util.List;

// Apply calendar change
public class EventContentProviderRepository {
    private static final String TAG = "EventContentProviderRepository";

    private final Context mContext;
    private final CalendarProviderOperationHelper mOperationHelper;


    public EventContentProviderRepository(Context context) {
        this.mContext = context;
        mOperationHelper = new CalendarProviderOperationHelper();
    }


    /**
     * Returns the ids skipped because the phone copy was modified; the list is empty for null or
     * empty input.
     */
    public List<Long> applyToCalendarDB(List<ReceivedEventModel> receivedEventModels) {

        List<Long> notUpdatedList = new ArrayList<>();

        if (receivedEventModels == null || receivedEventModels.isEmpty()) {
            Log.d(TAG, "Received change is empty");
            return notUpdatedList;
        }

        DefaultAccountHelper defaultAccountHelper = new DefaultAccountHelper(mContext);
        // Looked up once per call and used only for events created on the watch.
        long defaultCalendarId = defaultAccountHelper.getDefaultCalendarId();

        CalendarOperationContainer operationContainer = new CalendarOperationContainer();

        for (ReceivedEventModel receivedEventModel : receivedEventModels) {
            // The container is reused, so clearing it keeps one event's operations out of the next
            // event's batch.
            operationContainer.clear();
            if(checkTheEventModifiedInCalendarDb(notUpdatedList, receivedEventModel)){
                Log.d(TAG,"The Event has been modified in calendar provider, so need to skip saving this event");
                continue;
            }

            EventModel orgEventModel = getOriginalEventFromCalendarDb(receivedEventModel);
            // Deletes need a non-negative id; a negative one is logged and skipped without
            // applying anything.
            if (receivedEventModel.mDeletedFromGear) {
                if (receivedEventModel.mId >= 0) {
                    deleteEvent(operationContainer, receivedEventModel, orgEventModel);
                } else {
                    Log.e(TAG,"Deleted event has invalid event id");
                    continue;
                }
            } else {
                // A negative id marks an event new from the watch, so it is placed in the default
                // calendar.
                if (receivedEventModel.mId < 0){
                    receivedEventModel.mContentValues.put(CalendarContract.Events.CALENDAR_ID,defaultCalendarId);
                }

                createOrUpdateEvent(operationContainer,receivedEventModel,orgEventModel);
            }

            // Each event's batch runs separately; a null result from an empty or failed batch only
            // skips the uid update for that event.
            ContentProviderResult[] results = applyOperations(operationContainer.getOperations());

            if (results != null) {
                updateUid(results,operationContainer.getEventOperationIndex(),receivedEventModel.mWatchId);
            }

        }

        return notUpdatedList;
    }

    private void createOrUpdateEvent(CalendarOperationContainer operationContainer, ReceivedEventModel receivedEventModel, EventModel orgEventModel) {
        mOperationHelper.buildEventOperation(operationContainer, receivedEventModel, orgEventModel);
    }

    private void deleteEvent(CalendarOperationContainer calendarOperation, ReceivedEventModel receivedChangeModel, EventModel originalEventModel){
        // Non-repeating events are deleted outright; a repeating one needs its original row, and
        // if that is missing nothing is queued.
        if(!receivedChangeModel.mIsRepeatEvent){
            calendarOperation.add(mOperationHelper.buildDeleteEventOperation(receivedChangeModel));
        }else if(originalEventModel != null){
            calendarOperation.add(mOperationHelper.buildDeleteRepeatedEventOperation(receivedChangeModel,originalEventModel));
        }
    }

    private EventModel getOriginalEventFromCalendarDb(ReceivedEventModel receivedChangeModel) {
        // Ids of zero or below skip the lookup and yield null.
        return receivedChangeModel.mId > 0 ? getOriginalModel(receivedChangeModel.mId) : null;
    }

    private boolean checkTheEventModifiedInCalendarDb(List<Long> notUpdatedList, ReceivedEventModel receivedChangeModel) {
        // Only events that already exist in the provider can have conflicting phone-side changes,
        // so new ones are never skipped.
        if (receivedChangeModel.mId > 0) {
            SQLiteManager sqlManager = SQLiteManager.getInstance();
            sqlManager.connect(mContext);

            if(sqlManager.isModified(receivedChangeModel)){
                notUpdatedList.add( receivedChangeModel.mId);
                return  true;
            }
        }
        return false;
    }

    private void updateUid(ContentProviderResult[] resultList, int eventOperationIndex, String wearUid) {

        if(eventOperationIndex == -1){
            Log.d(TAG, "updateUid failed : index is -1");
            return;
        }else if(resultList.length < eventOperationIndex){
            Log.d(TAG, "updateUid failed : resultList.length < index");
            return;
        }else if(TextUtils.isEmpty(wearUid)){
            Log.d(TAG, "updateUid failed : watchUid is empty");
            return;
        }

        // The event id is the last path segment of the URI returned by the event operation, e.g.
        // ".../events/42" gives 42.
        long eventId = Long.parseLong(resultList[eventOperationIndex].uri.getLastPathSegment());

        SQLiteManager sqLiteManager = SQLiteManager.getInstance();
        sqLiteManager.connect(mContext);

        sqLiteManager.insertOrUpdateUid(eventId, wearUid);
    }

    private EventModel getOriginalModel(long eventUid) {
        Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventUid);
        Cursor cursor = null;
        EventModel eventModel = null;
        try {

            cursor = mContext.getContentResolver().query(updateUri, EventModelMapper.getProjection(),
                    null, null, null);
            // Only the first row is mapped; exceptions are logged and leave the result null.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                eventModel = EventModelMapper.getEventModel(mContext, cursor);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return eventModel;
    }


    private ContentProviderResult[] applyOperations(ArrayList<ContentProviderOperation> operationArrayList) {

        if (operationArrayList.isEmpty()) {
            Log.d(TAG, "operation is empty");
            return null;
        }
        Log.d(TAG, "operation size : " + operationArrayList.size());
        try {
            // All operations for one event go in one applyBatch call; an exception is logged and
            // yields null.
            return mContext.getContentResolver().applyBatch(CalendarContract.AUTHORITY, operationArrayList);
        } catch (Exception e) {
            Log.d(TAG, "Exception on : " + e.getMessage());
        }
        return null;
    }


}
