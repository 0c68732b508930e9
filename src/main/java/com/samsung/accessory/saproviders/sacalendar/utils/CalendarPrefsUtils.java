/*
 * Reads single calendar preference values from a content provider, falling back to a caller-given
 * default. The three public overloads tag the requested type and cast back the Object returned by
 * the private worker. The worker picks the boolean URI for boolean keys and the general URI
 * otherwise, passes the key as the selection, and reads column 0 of the first row.
 */
package com.samsung.accessory.saproviders.sacalendar.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class CalendarPrefsUtils {

    private static final String TAG = "CalendarPrefsUtils";
    private static final String AUTHORITY = "com.sec.android.calendar.preference";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Preference");
    private static final Uri BOOLEAN_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/PreferenceBoolean");

    /**
     * Static-only holder; the throwing constructor blocks instantiation, even through reflection.
     */
    private CalendarPrefsUtils() {
        throw new UnsupportedOperationException();
    }

    public static String getPreference(final Context context, final String key, final String defaultValue) {
        return (String) getPreference(context, key, PrefType.TYPE_STRING, defaultValue);
    }

    public static int getPreference(final Context context, final String key, final int defaultValue) {
        // The default is boxed as Integer, so either path yields an Integer that this cast
        // unboxes.
        return (int) getPreference(context, key, PrefType.TYPE_INTEGER, defaultValue);
    }

    public static boolean getPreference(final Context context, final String key, final boolean defaultValue) {
        return (boolean) getPreference(context, key, PrefType.TYPE_BOOLEAN, defaultValue);
    }

    /**
     * Returns defaultValue when the cursor is null or empty, or when the query throws; the cursor
     * is closed on every path.
     */
    private static Object getPreference(final Context context, final String key, final int prefType,
                                        final Object defaultValue) {
        Object val = defaultValue;
        Cursor cursor = null;
        Uri uri = CONTENT_URI;

        if (prefType == PrefType.TYPE_BOOLEAN) {
            uri = BOOLEAN_CONTENT_URI;
        }

        try {
            // The key is sent as the selection string, with no projection, selection arguments or
            // sort order.
            cursor = context.getContentResolver().query(uri, null, key, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // only one data need to be fetched. no loop here.
                cursor.moveToFirst();
                switch (prefType) {
                    case PrefType.TYPE_BOOLEAN:
                        // Booleans are stored as integers; any nonzero value reads as true, so 2
                        // gives true and 0 gives false.
                        val = (cursor.getInt(0) != 0) ? true : false;
                        break;
                    case PrefType.TYPE_INTEGER:
                        val = cursor.getInt(0);
                        break;
                    case PrefType.TYPE_STRING:
                        val = cursor.getString(0);
                        break;
                    default:
                        break;
                }
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "IllegalArgumentException, Device does not support " + key);
        } catch (Exception e) {
            Log.d(TAG, "Exception, not support " + key);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return val;
    }

    // Value types of the calendar preference provider
    private @interface PrefType {
        /**
         * These codes choose both the URI and how column 0 is read; only TYPE_BOOLEAN changes the
         * URI.
         */
        int TYPE_BOOLEAN = 0;
        int TYPE_INTEGER = 1;
        int TYPE_STRING  = 2;
    }
}
