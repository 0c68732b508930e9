package com.samsung.accessory.saproviders.sacalendar.model;

/**
 * An event as it goes to the watch: one instance of it (its start and end), and whether the
 * phone changed it since the watch last synced.
 */
public class GearEventModel extends EventBaseModel {
    public long mInstanceStart;
    public long mInstanceEnd;
    /** Changed on the phone while the watch may change it too. */
    public boolean mChanged;
}
