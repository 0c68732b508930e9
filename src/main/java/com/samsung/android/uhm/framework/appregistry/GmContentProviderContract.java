package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Contract of the Gears table that BaseContentProvider serves: the watches that share the
 * phone's calls and messages (columns DEVICE_NAME, ACTIVATE, BT_ID, WIFI_MAC, ENABLE,
 * SERVICE_TYPE, ONE_NUMBER, HAS_ES), one row per BT_ID.
 */
public final class GmContentProviderContract {
    private static final String TAG = "GmContentProviderContract";

    private GmContentProviderContract() {
    }

    public static final class Gears {
        public static final Uri CONTENT_URI = Uri.parse("content://" + BaseContentProvider.AUTHORITY + "/"
                + BaseContentProvider.TABLE_GEARS);
        public static final String BT_ID = "BT_ID";
        public static final String ONE_NUMBER = "ONE_NUMBER";
        public static final String HAS_ES = "HAS_ES";

        private Gears() {
        }

        /**
         * Stores the row of btAddress: the values replace those of an existing row, or make a
         * new one.
         */
        public static void insert(Context context, String btAddress, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put(BT_ID, btAddress);
            if (update(context, btAddress, row) == 0) {
                Uri uri = context.getContentResolver().insert(CONTENT_URI, row);
                Log.d(TAG, "insert() " + btAddress + " : " + uri);
            }
        }

        public static int update(Context context, String btAddress, ContentValues values) {
            int count = context.getContentResolver().update(CONTENT_URI, values, BT_ID + " = ?",
                    new String[] {btAddress});
            Log.d(TAG, "update() " + btAddress + " : " + count);
            return count;
        }

        public static void updateESIMStatus(Context context, String btAddress, int oneNumber, int hasEs) {
            ContentValues values = new ContentValues();
            values.put(ONE_NUMBER, oneNumber);
            values.put(HAS_ES, hasEs);
            update(context, btAddress, values);
        }

        /**
         * Removes every row.
         */
        public static void delete(Context context) {
            int count = context.getContentResolver().delete(CONTENT_URI, null, null);
            Log.d(TAG, "delete() : " + count);
        }
    }
}
