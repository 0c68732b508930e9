/*
 * Builds a map from calendar id to account name for Exchange-type calendars whose email account
 * carries a non-zero PasswordMode policy. For each matching calendar row,
 * isAppliedScreenLockPolicy first finds the email account id by address, then scans that account's
 * policy rows.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.SparseArray;

import com.samsung.accessory.saproviders.sacalendar.utils.Log;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;

class EASAccountHelper {

    private static final String TAG = "EASAccountHelper";

    private EASAccountHelper() {
    }

    static SparseArray<String> getEASAccountList(ContentResolver contentResolver) {

        SparseArray<String> calendarAccountList = new SparseArray<>();
        String[] projections = {CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.ACCOUNT_TYPE};
        // Matches either of the two Exchange account type strings.
        String where = CalendarContract.Calendars.ACCOUNT_TYPE + "='com.samsung.android.exchange' OR " + CalendarContract.Calendars.ACCOUNT_TYPE + "='com.android.exchange'";

        try (Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projections, where, null, null)) {

            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    // Indexes 0 and 1 follow the order of the projection array above.
                    int calendarId = cursor.getInt(0);
                    String accountName = cursor.getString(1);

                    // Calendars whose account has no such policy are left out, so the map is empty
                    // when nothing matches or the cursor is null.
                    if (isAppliedScreenLockPolicy(contentResolver, accountName)) {
                        calendarAccountList.put(calendarId, accountName);
                    }
                }
            }
        }

        return calendarAccountList;
    }

    /**
     * Returns false when no email account has this address; otherwise the result comes from the
     * policy rows.
     */
    private static boolean isAppliedScreenLockPolicy(ContentResolver contentResolver, String accountName) {

        boolean screenLockPolicyResult = false;
        Uri accountUri = SAEmailConfig.getAccountUri();

        long accountId = -1;

        String[] projection = {"_id"};
        String selection = "emailAddress=?";
        String[] selectionArgs = {accountName};

        try (Cursor cursor = contentResolver.query(accountUri, projection, selection, selectionArgs, null)) {

            if (cursor != null && cursor.getCount() != 0) {

                // If several accounts share the address, only the first row's id is used.
                cursor.moveToFirst();
                accountId = cursor.getLong(0);
            } else {
                return false;
            }

        } catch (Exception e) {
            Log.d(TAG, "Exception on isAppliedScreenLockPolicy : " + e.getMessage());
        }

        Uri uri = SAEmailConfig.getPolicyUri();
        // The id is concatenated into the selection; it stays -1 if the account query threw.
        String selectionAccount = "account_id = " + accountId;
        try (Cursor cursor = contentResolver.query(uri, null, selectionAccount, null, null)) {

            if (cursor != null && cursor.getCount() != 0) {

                // the last "PasswordMode" row decides the result
                while (cursor.moveToNext()) {
                    if ("PasswordMode".equals(cursor.getString(cursor.getColumnIndex("name")))) {
                        screenLockPolicyResult = cursor.getInt(cursor.getColumnIndex("value")) != 0;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception on isAppliedScreenLockPolicy : " + e.getMessage());
        }
        return screenLockPolicyResult;
    }
}
