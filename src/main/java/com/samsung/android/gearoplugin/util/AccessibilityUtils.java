/*
 * Reads one named setting from an accessibility content provider and turns its string value into a
 * three-state int, and it lets callers watch a setting for changes. The speak-element check
 * queries the provider by name, reads the value column of the first row, and maps null, "true" and
 * other strings to the three SETTING constants.
 */
package com.samsung.android.gearoplugin.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

public class AccessibilityUtils {
    public static final String SPEAK_ELEMENT_TYPE_PREF = "pref_speak_roles_key";

    public static final int SETTING_DISABLED = 0;
    public static final int SETTING_ENABLED = 1;
    /**
     * Returned when no value could be read, because the provider is absent, the query returns no
     * cursor, or reading throws.
     */
    public static final int SETTING_UNAVAILABLE = 2;

    /**
     * Position of VALUE in SELECT_PROJECTION, so reordering the projection needs this updated.
     */
    private static final int VALUE_INDEX = 2;

    private static final String ID = "_id";
    private static final String NAME = "name";
    private static final String VALUE = "value";

    private static final String TAG = AccessibilityUtils.class.getSimpleName();

    private static final String TARGET_AUTHORITY = "com.samsung.accessibility.provider";
    /**
     * The name is passed as a selection argument for this placeholder rather than spliced into the
     * clause.
     */
    private static final String NAME_EQ_PLACEHOLDER = NAME + "=?";
    private static final Uri CONTENT_URI = Uri.parse("content://" + TARGET_AUTHORITY + "/a11ysettings");
    private static final String[] SELECT_PROJECTION = new String[] { ID, NAME, VALUE };

    /**
     * Returns the value of the first row whose name matches, or null. An empty cursor makes
     * getString throw, and the catch turns that into null.
     */
    private static String readDataPromAccessibilityProvider(Context context, String param) {
        String value = null;
        Cursor cursor  = null;
        ContentProviderClient contentProviderClient = null;

        try {
            contentProviderClient = context.getContentResolver().acquireContentProviderClient(CONTENT_URI);
            if(contentProviderClient != null) {
                cursor = contentProviderClient.query(CONTENT_URI, SELECT_PROJECTION, NAME_EQ_PLACEHOLDER, new String[] { param }, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    value = cursor.getString(VALUE_INDEX);
                }
            }
        } catch(Exception e) {
            android.util.Log.e(TAG, "readDataPromAccessibilityProvider: Error: " + e);
            e.printStackTrace();
        } finally {
            // Runs on every path, including exceptions, so the cursor and client are always freed.
            if (cursor != null)
                cursor.close();
            if (contentProviderClient != null)
                contentProviderClient.release();
        }
        return value;
    }

    public static int isSpeakElementTypeAvailableAndEnabled(Context context) {
        String value = readDataPromAccessibilityProvider(context, SPEAK_ELEMENT_TYPE_PREF);
        android.util.Log.d(TAG, "isSpeakElementTypeAvailableAndEnabled: value: " + value);

        if (value == null) {
            android.util.Log.d(TAG, "isSpeakElementTypeAvailableAndEnabled: speak element type not available");
            return SETTING_UNAVAILABLE;
        }

        // Only the exact string "true" enables the setting, so "TRUE" or "1" gives
        // SETTING_DISABLED.
        if (value.equals("true")) {
            return SETTING_ENABLED;
        } else {
            return SETTING_DISABLED;
        }
    }

    /**
     * Watches CONTENT_URI with the name appended, plus its descendants, for example
     * .../a11ysettings/pref_speak_roles_key.
     */
    public static void registerObserver(Context context, String name, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(getUriFor(name), true /* notifyForDescendents */ , observer);
    }

    /**
     * Pass the same observer that was given to registerObserver.
     */
    public static void unregisterObserver(Context context, ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    private static Uri getUriFor(String name) {
        return Uri.withAppendedPath(CONTENT_URI, name);
    }

}
