/*
 * Reads and writes string settings in another provider's settings table, under the authority
 * com.samsung.android.wms, using the literal column names keyField and keyValue. getString returns
 * the first matching row's value or null. putString uses the caller's own resolver: it queries the
 * key, updates the matching rows or inserts a new one, and then notifies on the whole table URI.
 */
package com.samsung.android.hostmanager.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.hostmanager.log.Log;

public class WingTipSettings {
    private static final String TAG = WingTipSettings.class.getSimpleName();

    public static final String AUTHORITY = "com.samsung.android.wms";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");

    /**
     * Returns null when the cursor is null or no row matches; with several matching rows only the
     * first is read.
     */
    public static String getString(ContentResolver cr, String key) {
        String keyField = key;

        String selection = "keyField=?";
        String[] selectionArgs = new String[]{keyField};
        String value = null;
        // There is no try block here, so an exception from the query goes straight to the caller.
        Cursor c = cr.query(CONTENT_URI, null, selection,
                selectionArgs, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            value = c.getString(c.getColumnIndex("keyValue"));
        } else {
            Log.w(TAG, "Field Entry not present in the DB !!");
        }
        if (c != null) {
            c.close();
        }
        return value;
    }

    /**
     * A null context makes the call a no-op; any RuntimeException from the query, update or insert
     * is printed and swallowed.
     */
    public static void putString(Context context, String key, String value) {
        if(context == null) {
            Log.d(TAG, "context is null.");
            return;
        }
        ContentResolver cr = context.getContentResolver();
        String keyField = key;
        String selection = "keyField=?";

        String[] selectionArgs = new String[]{keyField};
        String keyValue = value;
        Cursor c = null;
        try {
            c = cr.query(CONTENT_URI, null, selection, selectionArgs, null);
            if (c != null && c.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("keyValue", keyValue);
                String whereClause = "keyField=?";
                cr.update(CONTENT_URI, values, whereClause, selectionArgs);
            } else {
                ContentValues values = new ContentValues();
                values.put("keyField", keyField);
                values.put("keyValue", keyValue);
                cr.insert(CONTENT_URI, values);
            }
            // One notification on the table URI follows either the update or the insert, unlike
            // Settings, which notifies a per-key URI.
            cr.notifyChange(CONTENT_URI, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
