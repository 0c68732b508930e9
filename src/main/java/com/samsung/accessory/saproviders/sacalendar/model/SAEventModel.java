package com.samsung.accessory.saproviders.sacalendar.model;

/**
 * An event of the sync store compared with the calendar: deleted from the calendar, or gone from
 * it (dirty). Two models are the same event when their ids match.
 */
public class SAEventModel extends EventBaseModel {
    public boolean mDeleted;
    public boolean mDirty;

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SAEventModel && ((SAEventModel) obj).mId == mId;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(mId).hashCode();
    }
}
