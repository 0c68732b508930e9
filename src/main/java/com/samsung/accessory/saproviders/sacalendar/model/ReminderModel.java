package com.samsung.accessory.saproviders.sacalendar.model;

import android.provider.CalendarContract;

import java.io.Serializable;

/**
 * A reminder given as minutes before the start plus an alarm method. Reminders are ordered by
 * minutes descending, then by method ascending.
 */
public class ReminderModel implements Comparable<ReminderModel>, Serializable {
    private static final long serialVersionUID = -6445184839806122412L;
    /** Minutes prior to the event that the alarm should ring. */
    private final int mMinutes;

    /**
     * The alarm method, one of the {@link android.provider.CalendarContract.Reminders} METHOD_* values.
     */
    private final int mMethod;

    private ReminderModel(final int minutes, final int method) {
        this.mMinutes = minutes;
        this.mMethod = method;
    }

    /**
     * Create a ReminderModel from the given data
     *
     * @param minutes The number of minutes before the start of the event the alarm should ring.
     * @param method  The alarm method, one of the {@link android.provider.CalendarContract.Reminders} METHOD_* values.
     * @return The ReminderModel with the given values.
     */
    public static ReminderModel valueOf(final int minutes, final int method) {
        return new ReminderModel(minutes, method);
    }

    /**
     * Create a ReminderModel with the given minutes and the {@link android.provider.CalendarContract.Reminders#METHOD_DEFAULT default alarm method}.
     *
     * @param minutes The minutes.
     * @return The ReminderModel with the given number of minutes and {@link android.provider.CalendarContract.Reminders#METHOD_DEFAULT default alarm method}.
     */
    public static ReminderModel valueOf(final int minutes) {
        // 0 is METHOD_DEFAULT.
        return valueOf(minutes, 0);
    }

    @Override
    public int hashCode() {
        // Example: 15 minutes with method 1 gives 151.
        return mMinutes * 10 + mMethod;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReminderModel)) {
            return false;
        }
        final ReminderModel other = (ReminderModel) obj;
        // Equal when the minutes match and the methods match, except that METHOD_DEFAULT and
        // METHOD_ALERT count as the same method.
        return !(other.mMinutes != mMinutes ||
                (other.mMethod != mMethod &&
                        !(other.mMethod == CalendarContract.Reminders.METHOD_DEFAULT && mMethod == CalendarContract.Reminders.METHOD_ALERT) &&
                        !(other.mMethod == CalendarContract.Reminders.METHOD_ALERT && mMethod == CalendarContract.Reminders.METHOD_DEFAULT)));
    }

    @Override
    public String toString() {
        return "ReminderEntry min=" + mMinutes + " meth=" + mMethod;
    }

    @Override
    public int compareTo(final ReminderModel reminder) {
        if (reminder.mMinutes != mMinutes) {
            // Larger minute values sort first, so 30 comes before 10.
            return reminder.mMinutes - mMinutes;
        }

        if (reminder.mMethod != mMethod) {
            return mMethod - reminder.mMethod;
        }

        return 0;
    }

    public int getMinutes() {
        return this.mMinutes;
    }

    public int getMethod() {
        return this.mMethod;
    }
}
