/*
 * Reads, filters and deletes call-log rows through the platform content resolver, picking one of
 * two provider URIs by the vendor flag given to the constructor. The constructor runs a reflective
 * feature probe once and stores whether message logs are supported. Each read that chooses between
 * the two URIs then adds a logtype filter when the vendor flag is set and that support is absent.
 * Light queries return CallLogsInfo copies holding id, name and date. The two detailed queries
 * build AllCallLogs rows and rewrite type and presentation codes. Id lists that arrive as text go
 * through toIdList before they are placed in a SQL IN clause.
 */
package com.samsung.accessory.contactsdk;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;
import android.provider.Settings;

import com.samsung.accessory.contactsdk.constants.AllCallLogs;
import com.samsung.accessory.contactsdk.constants.CallLogsInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * An instance is bound to one Context, and mIsSamsungDevice and mIsMsgLogsSupport are assigned
 * only in the constructor, so every read from one instance uses the same URI choice and the same
 * filter.
 */
public class LogsSyncManager {
    private static final String TAG = "SALogsSyncManager";

    /**
     * Read once when the class loads. The detailed queries compare it with 22 and 18 to pick a
     * projection, so on the vendor path API 23 and up, 19 to 22, and 18 or lower each get their
     * own column set.
     */
    private static final int mSdkVersion = Build.VERSION.SDK_INT;

    private Context mContext;
    private boolean mIsSamsungDevice = false;
    private boolean mIsMsgLogsSupport = false;
    /**
     * Starts at 1 and is rewritten only by getIsShowMsgLogsOption, so it keeps its last value when
     * both reflective lookups there fail.
     */
    private int mIsShowMsgLogsOption = 1;

    /**
     * isSamsung selects the provider URI and turns on both the logtype filter and the vendor-only
     * columns in the reads. The message-log probe runs here exactly once, whatever the flag.
     */
    public LogsSyncManager(Context context, boolean isSamsung) {
        mContext = context;
        mIsSamsungDevice = isSamsung;

        // Any failure in the probe is swallowed, including an exception thrown while unboxing its
        // reflected result, and mIsMsgLogsSupport then stays false, which keeps the logtype filter
        // active on vendor devices.
        try {
            mIsMsgLogsSupport = checkMessageLogSupport();
        } catch (Throwable e) {
        }

        SecLog.d(TAG, "Support Message logs: " + mIsMsgLogsSupport);
    }

    /**
     * Returns id, name and date of rows newer than mLastUpdateTime, newest first, and
     * isFirstTimeLoad drops the time bound. For example, mLastUpdateTime 1000 gives the clause
     * "date >?" with argument "1000", so only rows whose date exceeds 1000 come back. A null or
     * empty cursor yields an empty list, never null.
     */
    public ArrayList<CallLogsInfo> getAllLogs(boolean isFirstTimeLoad,
            long mLastUpdateTime) {
        SecLog.d(TAG, "inside getAllLogs isFirstTimeLoad -> "
                + isFirstTimeLoad + " mLastUpdateTime -> " + mLastUpdateTime);

        String[] selectionArgs = null;
        String[] projection = new String[] { "_id", "name",
        "date" };
        String where = "date >?";
        // Vendor devices without message-log support exclude logtype 200 and 300. The same two
        // values are filtered in every read of the vendor URI in this class.
        if (mIsSamsungDevice && !mIsMsgLogsSupport) {
            where += " AND logtype != 200 AND logtype != 300";
        }
        selectionArgs = new String[] { String.valueOf(mLastUpdateTime) };
        String sortOrder = "date DESC";

        // Clearing both the where and its argument together keeps the placeholder count matched.
        // On first load only the logtype filter is kept, so every other row comes back.
        if (isFirstTimeLoad) {
            selectionArgs = null;
            where = (mIsSamsungDevice && !mIsMsgLogsSupport)
                    ? " logtype != 200 AND logtype != 300" : null;
        }

        // The vendor flag picks the provider URI. Columns are read by name with
        // getColumnIndexOrThrow, which throws IllegalArgumentException if the chosen provider does
        // not return one of them.
        Cursor c = mContext.getContentResolver().query(
                mIsSamsungDevice ? Constants2.LOGS_URI : Constants2.CALL_LOG_URI,
                        projection, where, selectionArgs, sortOrder);
        ArrayList<CallLogsInfo> lArrayList = new ArrayList<CallLogsInfo>();
        if (c != null && c.getCount() > 0) {
            SecLog.d(TAG, "size ofcursor getAllLogs-->" + c.getCount());
            // One holder is refilled for each row and a clone of it is added to the list. All
            // three fields are rewritten before each clone. Adding the holder itself would put the
            // same object in the list once per row.
            CallLogsInfo mCallLogsInfo = new CallLogsInfo();
            while (c.moveToNext()) {
                long mdate = c.getLong(c.getColumnIndexOrThrow("date"));
                String logID = c.getString(c.getColumnIndexOrThrow("_id"));
                String mCName = c.getString(c.getColumnIndexOrThrow("name"));
                mCallLogsInfo.setCachedName(mCName);
                mCallLogsInfo.setDate(mdate);
                mCallLogsInfo.setId(logID);
                lArrayList.add(mCallLogsInfo.clone());
            }
        }
        if (c != null) {
            c.close();
        }
        return lArrayList;
    }

    /**
     * @return list of logs with ID, cached name and date
     */
    public ArrayList<CallLogsInfo> getAllLogsCursor() {
        SecLog.d(TAG, "inside getAllLogsCursor()");
        String sortOrder = "DATE desc";
        String[] projection = new String[] { "_id", "name",
        "date" };
        String where = null;
        if (mIsSamsungDevice && !mIsMsgLogsSupport) {
            where = " logtype != 200 AND logtype != 300";
        }

        Cursor c = mContext.getContentResolver().query(
                mIsSamsungDevice ? Constants2.LOGS_URI : Constants2.CALL_LOG_URI,
                        projection, where, null, sortOrder);
        ArrayList<CallLogsInfo> lArrayList = new ArrayList<CallLogsInfo>();
        if (c != null && c.getCount() > 0) {
            SecLog.d(TAG, "size ofcursor getAllLogsCursor-->" + c.getCount());
            CallLogsInfo mCallLogsInfo = new CallLogsInfo();
            while (c.moveToNext()) {
                long mdate = c.getLong(c.getColumnIndexOrThrow("date"));
                String logID = c.getString(c.getColumnIndexOrThrow("_id"));
                String mCName = c.getString(c.getColumnIndexOrThrow("name"));
                mCallLogsInfo.setCachedName(mCName);
                mCallLogsInfo.setDate(mdate);
                mCallLogsInfo.setId(logID);
                lArrayList.add(mCallLogsInfo.clone());
            }
        }
        if (c != null) {
            c.close();
        }
        return lArrayList;
    }

    /**
     * @return list of logs ID
     */
    public ArrayList<CallLogsInfo> getAllLogsIds() {
        SecLog.d(TAG, "inside getAllLogsIds()");

        String[] projection = new String[] { "_id" };
        String where = null;
        if (mIsSamsungDevice && !mIsMsgLogsSupport) {
            where = " logtype != 200 AND logtype != 300";
        }

        Cursor c = mContext.getContentResolver().query(
                mIsSamsungDevice ? Constants2.LOGS_URI : Constants2.CALL_LOG_URI,
                        projection, where, null, "_id");
        ArrayList<CallLogsInfo> lArrayList = new ArrayList<CallLogsInfo>();
        if (c != null && c.getCount() > 0) {
            SecLog.d(TAG, "size ofcursor getAllLogsIds-->" + c.getCount());
            CallLogsInfo mCallLogsInfo = new CallLogsInfo();
            while (c.moveToNext()) {
                String logID = c.getString(c.getColumnIndexOrThrow("_id"));
                mCallLogsInfo.setCachedName("");
                mCallLogsInfo.setDate(0L);
                mCallLogsInfo.setId(logID);
                lArrayList.add(mCallLogsInfo.clone());
            }
        }
        if (c != null) {
            c.close();
        }
        return lArrayList;
    }

    /**
     * Loads full records for the ids in mLogIDStr, newest first. toIdList reduces the text to
     * plain numbers before it goes into the IN clause, so "5,'7',abc" becomes "_id IN(5,7)". On
     * the vendor path, extra columns are copied and the type and presentation codes are rewritten.
     * On the other path, some type codes collapse to "0".
     */
    public ArrayList<AllCallLogs> fetchRecordsForLogIDCursor(String mLogIDStr) {
        SecLog.d(TAG, "inside fetchRecordsForLogIDCursor()");
        String where = "_id IN(" + toIdList(mLogIDStr) + ")";
        if (mIsSamsungDevice && !mIsMsgLogsSupport) {
            where += " AND logtype != 200 AND logtype != 300";
        }

        String sortOrder = "DATE desc";
        String[] projection;

        // On the vendor path there are three column sets, split at SDK 22 and 18; SDK 21, for
        // example, falls into the OVER_KITKAT set. The other path splits only at 18. Every column
        // read below with getColumnIndexOrThrow must be in the chosen set, except presentation and
        // sec_line_status, whose absence is caught.
        if (mIsSamsungDevice) {
            if (mSdkVersion > 22) {
                projection = Constants2.COLUMNS_ALL_LOG_FOR_SAMSUNG_OVER_MARSHMALLOW;
            } else if (mSdkVersion > 18) {
                projection = Constants2.COLUMNS_ALL_LOG_FOR_SAMSUNG_OVER_KITKAT;
            } else {
                projection = Constants2.COLUMNS_ALL_LOG_FOR_SAMSUNG_UNDER_KITKAT;
            }
        } else {
            if (mSdkVersion > 18) {
                projection = Constants2.COLUMNS_ALL_LOG_FOR_GED_OVER_KITKAT;
            } else {
                projection = Constants2.COLUMNS_ALL_LOG_FOR_GED_UNDER_KITKAT;
            }
        }

        // A null or empty cursor skips the loop and returns an empty list.
        Cursor lCursor = mContext
                .getContentResolver()
                .query(mIsSamsungDevice ? Constants2.LOGS_URI : Constants2.CALL_LOG_URI,
                        projection, where, null, sortOrder);
        ArrayList<AllCallLogs> lArrayList = new ArrayList<AllCallLogs>();
        if (lCursor != null && lCursor.getCount() > 0) {
            SecLog.d(TAG, "size ofcursor fetchRecordsForLogIDCursor-->"
                    + lCursor.getCount());
            // One AllCallLogs is reused for every row, and a clone is stored per row. Every field
            // written on a given path is written again for each row, so values from one row do not
            // carry into the next row's clone.
            AllCallLogs l = new AllCallLogs();
            while (lCursor.moveToNext()) {
                String logID = lCursor.getString(lCursor
                        .getColumnIndexOrThrow("_id"));
                String date = lCursor.getString(lCursor
                        .getColumnIndexOrThrow("date"));
                String type = lCursor.getString(lCursor
                        .getColumnIndexOrThrow("type"));
                String number = lCursor.getString(lCursor
                        .getColumnIndexOrThrow("number"));
                String cached_name = lCursor.getString(lCursor
                        .getColumnIndexOrThrow("name"));
                String duration = lCursor.getString(lCursor
                        .getColumnIndexOrThrow("duration"));
                String presentation = "0";
                try {
                    presentation = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("presentation"));
                } catch (IllegalArgumentException iae) {
                    /*
                     * some phone doesn't support presentation field, so copy set default value 0.
                     */
                    presentation = "0";
                }

                l.setId(logID);
                l.setDate(date);
                l.setType(type);
                l.setNumber(number);
                l.setCachedName(cached_name);
                l.setDuration(duration);
                l.setPresentation(presentation);
                // The eleven vendor-only columns are read without a catch, so all of them must be
                // present in the vendor projection or the whole call throws.
                if (mIsSamsungDevice) {
                    String logtype = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("logtype"));
                    String contactid = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("contactid"));
                    String raw_contact_id = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("raw_contact_id"));
                    String lookup_uri = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("lookup_uri"));

                    String cNapName = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("cnap_name"));
                    String fName = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("fname"));
                    String lName = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("lname"));
                    String bName = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("bname"));
                    String simId = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("sim_id"));
                    String simNum = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("simnum"));
                    String service_type = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("service_type"));

                    l.setLogtype(logtype);
                    l.setContactId(contactid);
                    l.setRawContactId(raw_contact_id);
                    l.setLookupUri(lookup_uri);

                    l.setCnapName(cNapName);
                    l.setfName(fName);
                    l.setlName(lName);
                    l.setbName(bName);
                    l.setSimId(simId);
                    l.setSimNum(simNum);

                    // When service_type is "25", the cached name just copied from the row is
                    // replaced by the fixed label. Any other value keeps the row's name.
                    if ("25".equals(service_type)) {
                        l.setCachedName("긴급재난문자");
                    }

                    // Negative numbers mark special presentations
                    try {
                        // The number text is parsed as an int: "-1" sets presentation "3", "-2"
                        // sets "2", "-3" sets "4", and any other int keeps the column's
                        // presentation. A null number, one with non-digit characters, or one
                        // beyond int range throws NumberFormatException, which is only logged.
                        int checkNumber = Integer.valueOf(number);
                        switch (checkNumber) {
                        case -1:
                            l.setPresentation("3");
                            break;
                        case -2:
                            l.setPresentation("2");
                            break;
                        case -3:
                            l.setPresentation("4");
                            break;
                        default:
                            // Default use raw number or null number.
                            break;
                        }
                    } catch (NumberFormatException checkNumberException) {
                        SecLog.d(TAG, "calllogs number can't change the integer.");
                    }

                    try {
                        // Vendor type codes are folded: 11, 12 and 50 become "2", and 13, 14 and
                        // 15 become "1". Any other value keeps the raw text set earlier. A null or
                        // non-numeric type is logged and left unchanged.
                        int CallType = Integer.valueOf(type);
                        switch (CallType) {
                        case 11:
                        case 12:
                        case 50:
                            l.setType("2");
                            break;
                        case 13:
                        case 14:
                        case 15:
                            l.setType("1");
                            break;
                        default:
                            // Do nothing
                            break;
                        }
                    } catch (NumberFormatException collType) {
                        SecLog.d(TAG, "CallType number can't change the integer.");
                    }

                    // sec_line_status is optional. When the cursor lacks the column, the line
                    // status is set to null instead of the row failing.
                    String mLineStatus = null;
                    try {
                        mLineStatus = lCursor.getString(lCursor
                                .getColumnIndexOrThrow("sec_line_status"));
                    } catch (IllegalArgumentException iae) {
                        SecLog.d(TAG, "sec_line_status is not supported.");
                    }
                    l.setLineStatus(mLineStatus);
                } else {
                    try {
                        // Non-vendor rows map type codes 5, 6, 11 to 15, and 50 to "0". The
                        // vendor-only fields are never set on this path and keep whatever the
                        // holder started with.
                        int CallType = Integer.valueOf(type);
                        switch (CallType) {
                        case 5:
                        case 6:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 50:
                            l.setType("0");
                            break;
                        default:
                            // Do nothing
                            break;
                        }
                    } catch (NumberFormatException collType) {
                        SecLog.d(TAG, "CallType number can't change the integer.");
                    }

                }
                lArrayList.add(l.clone());
            }
        }
        if (lCursor != null) {
            lCursor.close();
        }
        return lArrayList;
    }

    /**
     * @return All unread missed calls
     */
    public ArrayList<CallLogsInfo> getUnreadMissedCallsCursor() {
        SecLog.d(TAG, "inside getUnreadMissedCallsCursor()");
        // The platform constants expand to column names and the missed-call type value, so only
        // missed calls whose new flag is 1 are selected.
        String where = CallLog.Calls.TYPE + " = "
                + CallLog.Calls.MISSED_TYPE + " AND " + CallLog.Calls.NEW
                + " = 1 ";

        String[] projection = new String[] { "_id" };

        Cursor c = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                projection, where, null, null);
        ArrayList<CallLogsInfo> lArrayList = new ArrayList<CallLogsInfo>();
        if (c != null && c.getCount() > 0) {
            SecLog.d(TAG, "size ofcursor getUnreadMissedCallsCursor-->" + c.getCount());
            CallLogsInfo mCallLogsInfo = new CallLogsInfo();
            while (c.moveToNext()) {
                String logID = c.getString(c.getColumnIndexOrThrow("_id"));
                mCallLogsInfo.setCachedName("");
                mCallLogsInfo.setDate(0L);
                mCallLogsInfo.setId(logID);
                lArrayList.add(mCallLogsInfo.clone());
            }
        }
        if (c != null) {
            c.close();
        }
        return lArrayList;
    }

    /**
     * Runs a caller-supplied selection and its arguments against the vendor-chosen URI, then
     * builds AllCallLogs rows the same way fetchRecordsForLogIDCursor does. The caller's where
     * must be a complete condition, because the logtype filter is joined to it with AND. For
     * example, "type = ?" with {"3"} becomes "type = ? AND logtype != 200 AND logtype != 300" on a
     * vendor device without message-log support.
     */
    public ArrayList<AllCallLogs> getLogsListModelForTypeCursor(String where, String[] selectionArgs) {
        SecLog.d(TAG, "inside getLogsListModelForTypeCursor()");
        String[] projection;
        if (mIsSamsungDevice) {
            if (mSdkVersion > 22) {
                projection = Constants2.COLUMNS_ALL_LOG_FOR_SAMSUNG_OVER_MARSHMALLOW;
            } else if (mSdkVersion > 18) {
                projection = Constants2.COLUMNS_ALL_LOG_FOR_SAMSUNG_OVER_KITKAT;
            } else {
                projection = Constants2.COLUMNS_ALL_LOG_FOR_SAMSUNG_UNDER_KITKAT;
            }
        } else {
            if (mSdkVersion > 18) {
                projection = Constants2.COLUMNS_ALL_LOG_FOR_GED_OVER_KITKAT;
            } else {
                projection = Constants2.COLUMNS_ALL_LOG_FOR_GED_UNDER_KITKAT;
            }
        }

        String tempWhere = where;
        if (mIsSamsungDevice && !mIsMsgLogsSupport) {
            tempWhere += " AND logtype != 200 AND logtype != 300";
        }

        // No sort order is passed, so rows come back in the provider's default order rather than
        // newest first.
        Cursor lCursor = mContext
                .getContentResolver()
                .query(mIsSamsungDevice ? Constants2.LOGS_URI : Constants2.CALL_LOG_URI,
                        projection, tempWhere, selectionArgs, null);
        ArrayList<AllCallLogs> lArrayList = new ArrayList<AllCallLogs>();
        if (lCursor != null && lCursor.getCount() > 0) {
            SecLog.d(TAG, "size ofcursor getLogsListModelForTypeCursor-->" + lCursor.getCount());
            // Reused holder cloned per row, as in fetchRecordsForLogIDCursor; each field on the
            // active path is rewritten for every row.
            AllCallLogs l = new AllCallLogs();
            while (lCursor.moveToNext()) {
                String logID = lCursor.getString(lCursor
                        .getColumnIndexOrThrow("_id"));
                String date = lCursor.getString(lCursor
                        .getColumnIndexOrThrow("date"));
                String type = lCursor.getString(lCursor
                        .getColumnIndexOrThrow("type"));
                String number = lCursor.getString(lCursor
                        .getColumnIndexOrThrow("number"));
                String cached_name = lCursor.getString(lCursor
                        .getColumnIndexOrThrow("name"));
                String duration = lCursor.getString(lCursor
                        .getColumnIndexOrThrow("duration"));
                String presentation = "0";
                try {
                    presentation = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("presentation"));
                } catch (IllegalArgumentException iae) {
                    /*
                     * some phone doesn't support presentation field, so copy set default value 0.
                     */
                    presentation = "0";
                }
                l.setId(logID);
                l.setDate(date);
                l.setType(type);
                l.setNumber(number);
                l.setCachedName(cached_name);
                l.setDuration(String.valueOf(duration));
                l.setPresentation(presentation);

                if (mIsSamsungDevice) {
                    String logtype = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("logtype"));
                    String contactid = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("contactid"));
                    String raw_contact_id = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("raw_contact_id"));
                    String lookup_uri = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("lookup_uri"));

                    String cNapName = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("cnap_name"));
                    String fName = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("fname"));
                    String lName = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("lname"));
                    String bName = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("bname"));
                    String simId = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("sim_id"));
                    String simNum = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("simnum"));
                    String service_type = lCursor.getString(lCursor
                            .getColumnIndexOrThrow("service_type"));

                    l.setLogtype(logtype);
                    l.setContactId(contactid);
                    l.setRawContactId(raw_contact_id);
                    l.setLookupUri(lookup_uri);

                    l.setCnapName(cNapName);
                    l.setfName(fName);
                    l.setlName(lName);
                    l.setbName(bName);
                    l.setSimId(simId);
                    l.setSimNum(simNum);

                    // Same fixed-label override for service_type "25" as in
                    // fetchRecordsForLogIDCursor.
                    if ("25".equals(service_type)) {
                        l.setCachedName("긴급재난문자");
                    }

                    // Negative numbers mark special presentations
                    try {
                        // Same mapping of -1, -2 and -3 to presentation "3", "2" and "4". A parse
                        // failure is logged and the column's presentation stays.
                        int checkNumber = Integer.valueOf(number);
                        switch (checkNumber) {
                        case -1:
                            l.setPresentation("3");
                            break;
                        case -2:
                            l.setPresentation("2");
                            break;
                        case -3:
                            l.setPresentation("4");
                            break;
                        default:
                            // Default use raw number to set.
                            break;
                        }
                    } catch (NumberFormatException checkNumberException) {
                        SecLog.d(TAG, "number can't change the integer.");
                    }

                    try {
                        // Same folding as the vendor branch above: 11, 12 and 50 become "2", and
                        // 13 to 15 become "1".
                        int CallType = Integer.valueOf(type);
                        switch (CallType) {
                        case 11:
                        case 12:
                        case 50:
                            l.setType("2");
                            break;
                        case 13:
                        case 14:
                        case 15:
                            l.setType("1");
                            break;
                        default:
                            // Do nothing
                            break;
                        }
                    } catch (NumberFormatException collType) {
                        SecLog.d(TAG, "number can't change the integer.");
                    }

                    String mLineStatus = null;
                    try {
                        mLineStatus = lCursor.getString(lCursor
                                .getColumnIndexOrThrow("sec_line_status"));
                    } catch (IllegalArgumentException iae) {
                        SecLog.d(TAG, "sec_line_status is not supported.");
                    }
                    l.setLineStatus(mLineStatus);
                } else {
                    try {
                        // Same collapse to "0" for non-vendor type codes 5, 6, 11 to 15, and 50.
                        int CallType = Integer.valueOf(type);
                        switch (CallType) {
                        case 5:
                        case 6:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 50:
                            l.setType("0");
                            break;
                        default:
                            // Do nothing
                            break;
                        }
                    } catch (NumberFormatException collType) {
                        SecLog.d(TAG, "number can't change the integer.");
                    }

                }
                lArrayList.add(l.clone());
            }
        }
        if (lCursor != null) {
            lCursor.close();
        }
        return lArrayList;
    }

    /**
     * Deletes the rows whose ids appear in clause from the vendor-chosen URI and returns the count
     * the resolver reports. The clause goes through toIdList, so quoted ids are unwrapped and
     * non-numeric entries are dropped. No logtype filter is applied to deletes.
     */
    public int deleteLogs(String clause) {
        SecLog.d(TAG, "inside deleteLogs()");

        int result = mContext.getContentResolver().delete(
                mIsSamsungDevice ? Constants2.LOGS_URI : Constants2.CALL_LOG_URI,
                "_id IN (" + toIdList(clause) + ")", null);
        return result;
    }

    /**
     * Turns comma-separated id text into a comma-joined list of longs for an IN clause. Each piece
     * is trimmed, and one pair of surrounding single quotes is removed. The rest must parse as a
     * long, or it is logged and skipped. Example: "12, '34', x, ''" gives "12,34", because "x"
     * fails to parse and "''" becomes empty and fails too. Values are printed back from the parsed
     * long, so "007" becomes "7". Null input gives the empty string.
     */
    private static String toIdList(String ids) {
        StringBuilder list = new StringBuilder();
        if (ids == null) {
            return list.toString();
        }
        for (String id : ids.split(",")) {
            String value = id.trim();
            // The length check keeps a lone quote, which both starts and ends with a quote, from
            // being cut with substring(1, 0), which would throw.
            if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1).trim();
            }
            try {
                long parsed = Long.parseLong(value);
                // A comma is written only before the second and later accepted ids, so skipped
                // entries never leave empty slots or a leading comma.
                if (list.length() > 0) {
                    list.append(',');
                }
                list.append(parsed);
            } catch (NumberFormatException e) {
                SecLog.d(TAG, "log id can't change the integer.");
            }
        }
        return list.toString();
    }

    /**
     * Reads a feature flag by reflection and returns it as a boolean. It first reads the
     * configured contacts package name. When that name equals the package string compared below,
     * the contacts message-log key is queried; otherwise the messaging key is queried. Both
     * queries pass a default of true. Reflection failures are logged and leave the result false.
     */
    private boolean checkMessageLogSupport() {
        Method method = null;
        Class[] paramArgs = new Class[2];
        Object[] params = new Object[2];
        Object result = null;
        // Starts as false so that a failed lookup reports no support. It is typed Object because
        // invoke returns the boxed result.
        Object mMessageSupportResult = false;
        Class<?> mFloatFeature = null;

        try {
            // If this class cannot be loaded, mFloatFeature stays null and the block below tries
            // the second class name. If a later step here fails, mFloatFeature is already set, so
            // the second block is skipped and the result stays false.
            mFloatFeature = Class.forName("com.samsung.android.feature.FloatingFeature");
            method = mFloatFeature.getMethod("getInstance");
            result = method.invoke(mFloatFeature);

            paramArgs[0] = String.class;
            paramArgs[1] = String.class;
            params[0] = "SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME";
            params[1] = "com.android.contacts";
            method = result.getClass().getMethod("getString", paramArgs);
            String mPackage_name = (String) method.invoke(result, params);
            if ("com.samsung.android.contacts".equals(mPackage_name)) {
                paramArgs[0] = String.class;
                paramArgs[1] = boolean.class;
                params[0] = "SEC_FLOATING_FEATURE_CONTACTS_SUPPORT_MESSAGE_LOGS";
                params[1] = true;
                // The first class exposes the flag through getEnableStatus, called with the key
                // and the default true.
                method = result.getClass().getMethod("getEnableStatus", paramArgs);
                mMessageSupportResult = method.invoke(result, params);
            } else {
                paramArgs[0] = String.class;
                paramArgs[1] = boolean.class;
                params[0] = "SEC_FLOATING_FEATURE_MESSAGE_SUPPORT_CLOGS";
                params[1] = true;
                method = result.getClass().getMethod("getEnableStatus", paramArgs);
                mMessageSupportResult = method.invoke(result, params);
            }
        } catch (ClassNotFoundException exception) {
            SecLog.e(TAG, exception.toString());
        } catch (NoSuchMethodException exception) {
            SecLog.e(TAG, exception.toString());
        } catch (InvocationTargetException exception) {
            SecLog.e(TAG, exception.toString());
        } catch (IllegalAccessException exception) {
            SecLog.e(TAG, exception.toString());
        }

        // Newer firmware renamed the feature class
        if (mFloatFeature == null) {
            try {
                mFloatFeature = Class.forName("com.samsung.android.feature.SemFloatingFeature");
                method = mFloatFeature.getMethod("getInstance");
                result = method.invoke(mFloatFeature);
                paramArgs[0] = String.class;
                paramArgs[1] = String.class;
                params[0] = "SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME";
                params[1] = "com.android.contacts";
                method = result.getClass().getMethod("getString", paramArgs);
                String mPackage_name = (String) method.invoke(result, params);

                if ("com.samsung.android.contacts".equals(mPackage_name)) {
                    paramArgs[0] = String.class;
                    paramArgs[1] = boolean.class;
                    params[0] = "SEC_FLOATING_FEATURE_CONTACTS_SUPPORT_MESSAGE_LOGS";
                    params[1] = true;
                    // The second class's boolean getter is getBoolean rather than getEnableStatus.
                    // It takes the same keys and the same default true.
                    method = result.getClass().getMethod("getBoolean", paramArgs);
                    mMessageSupportResult = method.invoke(result, params);
                } else {
                    paramArgs[0] = String.class;
                    paramArgs[1] = boolean.class;
                    params[0] = "SEC_FLOATING_FEATURE_MESSAGE_SUPPORT_CLOGS";
                    params[1] = true;
                    method = result.getClass().getMethod("getBoolean", paramArgs);
                    mMessageSupportResult = method.invoke(result, params);
                }
            } catch (ClassNotFoundException exception) {
                SecLog.e(TAG, exception.toString());
            } catch (NoSuchMethodException exception) {
                SecLog.e(TAG, exception.toString());
            } catch (InvocationTargetException exception) {
                SecLog.e(TAG, exception.toString());
            } catch (IllegalAccessException exception) {
                SecLog.e(TAG, exception.toString());
            }
        }

        SecLog.d(TAG, "checkMessageLogSupport : " + mMessageSupportResult);
        // The cast unboxes whatever the reflective call returned. A null result would throw here,
        // and the constructor's Throwable catch absorbs that.
        return (Boolean) mMessageSupportResult;
    }

    /**
     * @return mIsMsgLogsSupport
     */
    public boolean getIsMsgLogsSupport() {
        // Returns the value probed once in the constructor and does not rerun the reflective
        // check.
        return mIsMsgLogsSupport;
    }

    /**
     * @return mIsShowMsgLogsOption
     */
    public int getIsShowMsgLogsOption() {
        Method method = null;
        Class[] paramArgs = new Class[2];
        Object[] params = new Object[2];
        Object result = null;
        String mPackage_name = "";
        Class<?> mFloatFeature = null;

        try {
            mFloatFeature = Class.forName("com.samsung.android.feature.FloatingFeature");
            method = mFloatFeature.getMethod("getInstance");
            result = method.invoke(mFloatFeature);

            paramArgs[0] = String.class;
            paramArgs[1] = String.class;
            params[0] = "SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME";
            params[1] = "com.android.contacts";
            method = result.getClass().getMethod("getString", paramArgs);
            mPackage_name = (String) method.invoke(result, params);
            if ("com.samsung.android.contacts".equals(mPackage_name)) {
                // Settings.System.getInt returns 0 here when show_message_logs is absent.
                mIsShowMsgLogsOption = Settings.System.getInt(mContext.getContentResolver(),
                        "show_message_logs", 0);
            } else {
                mIsShowMsgLogsOption = 1;
            }
        } catch (ClassNotFoundException exception) {
            SecLog.e(TAG, exception.toString());
        } catch (NoSuchMethodException exception) {
            SecLog.e(TAG, exception.toString());
        } catch (InvocationTargetException exception) {
            SecLog.e(TAG, exception.toString());
        } catch (IllegalAccessException exception) {
            SecLog.e(TAG, exception.toString());
        }

        // Tried only when the first class name could not be loaded, as in checkMessageLogSupport.
        if (mFloatFeature == null) {
            try {
                mFloatFeature = Class.forName("com.samsung.android.feature.SemFloatingFeature");
                method = mFloatFeature.getMethod("getInstance");
                result = method.invoke(mFloatFeature);
                paramArgs[0] = String.class;
                paramArgs[1] = String.class;
                params[0] = "SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME";
                params[1] = "com.android.contacts";
                method = result.getClass().getMethod("getString", paramArgs);
                mPackage_name = (String) method.invoke(result, params);

                if ("com.samsung.android.contacts".equals(mPackage_name)) {
                    mIsShowMsgLogsOption = Settings.System.getInt(mContext.getContentResolver(),
                            "show_message_logs", 0);
                } else {
                    mIsShowMsgLogsOption = 1;
                }
            } catch (ClassNotFoundException exception) {
                SecLog.e(TAG, exception.toString());
            } catch (NoSuchMethodException exception) {
                SecLog.e(TAG, exception.toString());
            } catch (InvocationTargetException exception) {
                SecLog.e(TAG, exception.toString());
            } catch (IllegalAccessException exception) {
                SecLog.e(TAG, exception.toString());
            }
        }

        SecLog.d(TAG, "Support mIsShowMsgLogsOption : " + mIsShowMsgLogsOption);
        return mIsShowMsgLogsOption;
    }
}
