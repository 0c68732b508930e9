package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentProviderOperation;

import java.util.ArrayList;

/**
 * The batch of calendar provider operations for one event from the watch, and which of them
 * writes the event itself (-1 until one does).
 */
class CalendarOperationContainer {
    private final ArrayList<ContentProviderOperation> mOperations = new ArrayList<ContentProviderOperation>();
    private int mEventOperationIndex = -1;

    void clear() {
        mOperations.clear();
        mEventOperationIndex = -1;
    }

    void add(ContentProviderOperation operation) {
        if (operation != null) {
            mOperations.add(operation);
        }
    }

    /** Adds the operation that writes the event and marks it. */
    void addEventOperation(ContentProviderOperation operation) {
        mEventOperationIndex = mOperations.size();
        mOperations.add(operation);
    }

    ArrayList<ContentProviderOperation> getOperations() {
        return mOperations;
    }

    int getEventOperationIndex() {
        return mEventOperationIndex;
    }
}
