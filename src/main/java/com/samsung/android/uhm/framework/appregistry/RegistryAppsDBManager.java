package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The App table of BaseContentProvider: how often the update of a package was cancelled.
 */
public class RegistryAppsDBManager {
    private static final String TAG = "RegistryAppsDBManager";
    private static final String PACKAGE_NAME = "package_name";
    private static final String UPDATE_CANCEL_COUNT = "update_cancel_count";

    /**
     * The stored count, or 0 when the package has no row.
     */
    public int queryAppUpdateCancelCount(String packageName, Context ctx) {
        int count = 0;
        Cursor cursor = ctx.getContentResolver().query(BaseContentProvider.APP_CONTENT_URI,
                new String[] {UPDATE_CANCEL_COUNT}, PACKAGE_NAME + " = ?", new String[] {packageName}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        Log.d(TAG, "queryAppUpdateCancelCount() " + packageName + " : " + count);
        return count;
    }

    /**
     * Sets the count of the package, making its row when there is none.
     */
    public int updateAppUpdateCancelCount(String packageName, int count, Context ctx) {
        ContentValues values = new ContentValues();
        values.put(UPDATE_CANCEL_COUNT, count);
        int updated = ctx.getContentResolver().update(BaseContentProvider.APP_CONTENT_URI, values,
                PACKAGE_NAME + " = ?", new String[] {packageName});
        if (updated == 0) {
            values.put(PACKAGE_NAME, packageName);
            if (ctx.getContentResolver().insert(BaseContentProvider.APP_CONTENT_URI, values) != null) {
                updated = 1;
            }
        }
        Log.d(TAG, "updateAppUpdateCancelCount() " + packageName + " : " + count);
        return updated;
    }
}
