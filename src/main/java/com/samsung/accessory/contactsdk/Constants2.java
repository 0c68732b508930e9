/*
 * Gathers the column names, content URIs, SQL selection fragments and projection arrays used when
 * querying contacts, raw contacts, the data table and call logs. The call-log projections come in
 * tiers: Samsung sets that carry vendor columns for different platform levels, and shorter sets
 * built only from standard CallLog columns. The tiers differ only in which columns are appended,
 * so code that reads a cursor should look columns up by name rather than by position.
 */
package com.samsung.accessory.contactsdk;

import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

public class Constants2 {
	
    final public static String CONTACT_LAST_UPDATED_TIMESTAMP="contact_last_updated_timestamp";
    final public static String DISPLAY_NAME="display_name";
    final public static String DISPLAY_NAME_ALT="display_name_alt";
    final public static String HAS_PHONE_NUMBER = "has_phone_number";
    final public static String DELETED="deleted";
    final public static String _ID = "_id";
    final public static String DESC = "DESC";
    final public static String DEFAULT_EMERGENCY = "default_emergency";

    /**
     * Expands to "lookup DESC", a sort order on the lookup column in descending order.
     */
    final public static String orderByDataTable = "lookup" + " " + DESC;

    public static final Uri RAW_CONTACTS_URI = ContactsContract.RawContacts.CONTENT_URI;
    public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
    public static final String SKIPPED_CONTACT_IDS_PREF = "skipped_contacts_preference";
    public static final String SKIPPED_CONTACT_ID_SET = "contact_id";
    public static final String CREATION_TIME = "creation_time";
    public static final String MIME_TYPE = "mimetype";
    public static final String MIME_TYPE_ID = "mimetype_id";
    public static final String SIM_ID = "sim_id";
    /**
     * These two strings match the item MIME types that ContactsContract uses for phone and email
     * data rows.
     */
    public static final String PHONE_MIME_TYPE = "vnd.android.cursor.item/phone_v2";
    public static final String EMAIL_MIME_TYPE = "vnd.android.cursor.item/email_v2";
    /**
     * In phone and email data rows the number or address is held in the generic data1 column.
     */
    public static final String NUMBER_DATA1 = "data1";
    /**
     * A complete WHERE clause selecting contacts that own a raw contact with a data row whose
     * mimetype_id equals 1.
     */
    public static final String HAS_EMAIL_TYPE = "_id in (select contact_id from raw_contacts where _id in (select raw_contact_id from data where mimetype_id = 1))";

    /**
     * Starts with " AND", so it can only be appended to an existing selection. The whole OR is
     * wrapped in parentheses so that it binds as one term after that AND. A row matches if its
     * contact has has_phone_number = 1 or if its _id is among the raw_contact_id values of data
     * rows with mimetype_id 1.
     */
    public static final String STRING_QUERY_HAS_PHONE_NUMBER_OR_EMAIL = " AND ( "
            + ContactsContract.Data.CONTACT_ID + " in " + "(select " + ContactsContract.Contacts._ID + " from contacts"
            + " where " + Constants2.HAS_PHONE_NUMBER + " = 1) OR _id in (select raw_contact_id from data where mimetype_id = 1) ) ";

    /**
     * Projection for raw contacts on other devices; these three columns are returned in this
     * order.
     */
    public static final String[] mRawContactProjection = {
            "_id",
            "display_name",
            "contact_id"
    };
    /**
     * Projection for raw contacts on Samsung devices; it adds creation_time and moves display_name
     * to the end, so column indexes differ from the plain projection.
     */
    public static final String[] mRawContactProjectionSamsungDevice = {
            "_id",
            "contact_id",
            CREATION_TIME,
            "display_name"
    };
    /**
     * Unlike the other projections this array is not final, so the reference can be reassigned at
     * runtime.
     */
    public static String[] mContactProjection = {
            "_id",
            "contact_last_updated_timestamp",
            "times_contacted",
            "starred"
    };
    /**
     * Two call-log content URIs; the second is the path the platform CallLog provider uses.
     */
    public static final Uri LOGS_URI = Uri.parse("content://logs/call");
    public static final Uri CALL_LOG_URI = Uri.parse("content://call_log/calls");
    /**
     *  SAMSUNG CONSTANT
     */
    public static final String CALL_LOGS_COLUMN_CNAP_NAME = "cnap_name";
    public static final String CALL_LOGS_COLUMN_FNAME = "fname";
    public static final String CALL_LOGS_COLUMN_LNAME = "lname";
    public static final String CALL_LOGS_COLUMN_BNAME = "bname";
    public static final String CALL_LOGS_COLUMN_SIMNUM = "simnum";
    public static final String CALL_LOGS_COLUMN_LINESTATUS = "sec_line_status";
    public static final String NUMBER = "number";
    public static final String NUMBER_PRESENTATION = "presentation";
    public static final String SERVICE_TYPE = "service_type";
    /**
     * Largest Samsung call-log column set; it equals the KitKat set plus sec_line_status as the
     * last column.
     */
    public static final String[] COLUMNS_ALL_LOG_FOR_SAMSUNG_OVER_MARSHMALLOW = {
        CallLog.Calls._ID,
        CallLog.Calls.DATE,
        CallLog.Calls.TYPE,
        CallLog.Calls.NUMBER,
        CallLog.Calls.DURATION,
        CallLog.Calls.CACHED_NAME,//"name"
        "logtype",
        CallLog.Calls.CACHED_LOOKUP_URI,//"lookup_uri"
        "raw_contact_id",
        "contactid",
        CALL_LOGS_COLUMN_CNAP_NAME,
        CALL_LOGS_COLUMN_FNAME,
        CALL_LOGS_COLUMN_LNAME,
        CALL_LOGS_COLUMN_BNAME,
        SIM_ID,
        CALL_LOGS_COLUMN_SIMNUM,
        NUMBER_PRESENTATION,
        SERVICE_TYPE,
        CALL_LOGS_COLUMN_LINESTATUS
    };

    /**
     * Same as the marshmallow set minus sec_line_status; presentation is still present.
     */
    public static final String[] COLUMNS_ALL_LOG_FOR_SAMSUNG_OVER_KITKAT = {
        CallLog.Calls._ID,
        CallLog.Calls.DATE,
        CallLog.Calls.TYPE,
        CallLog.Calls.NUMBER,
        CallLog.Calls.DURATION,
        CallLog.Calls.CACHED_NAME,//"name"
        "logtype",
        CallLog.Calls.CACHED_LOOKUP_URI,//"lookup_uri"
        "raw_contact_id",
        "contactid",
        CALL_LOGS_COLUMN_CNAP_NAME,
        CALL_LOGS_COLUMN_FNAME,
        CALL_LOGS_COLUMN_LNAME,
        CALL_LOGS_COLUMN_BNAME,
        SIM_ID,
        CALL_LOGS_COLUMN_SIMNUM,
        NUMBER_PRESENTATION,
        SERVICE_TYPE
    };

    /**
     * Drops both presentation and sec_line_status, leaving the standard columns plus the
     * Samsung-specific name, sim and service columns.
     */
    public static final String[] COLUMNS_ALL_LOG_FOR_SAMSUNG_UNDER_KITKAT = {
        CallLog.Calls._ID,
        CallLog.Calls.DATE,
        CallLog.Calls.TYPE,
        CallLog.Calls.NUMBER,
        CallLog.Calls.DURATION,
        CallLog.Calls.CACHED_NAME,//"name"
        "logtype",
        CallLog.Calls.CACHED_LOOKUP_URI,//"lookup_uri"
        "raw_contact_id",
        "contactid",
        CALL_LOGS_COLUMN_CNAP_NAME,
        CALL_LOGS_COLUMN_FNAME,
        CALL_LOGS_COLUMN_LNAME,
        CALL_LOGS_COLUMN_BNAME,
        SIM_ID,
        CALL_LOGS_COLUMN_SIMNUM,
        SERVICE_TYPE
    };
    /**
     * Uses only standard columns; this set adds presentation to the base call fields.
     */
    public static final String[] COLUMNS_ALL_LOG_FOR_GED_OVER_KITKAT = {
        CallLog.Calls._ID,
        CallLog.Calls.DATE,
        CallLog.Calls.TYPE,
        CallLog.Calls.NUMBER,
        CallLog.Calls.DURATION,
        CallLog.Calls.CACHED_NAME,//"name"
        NUMBER_PRESENTATION,
    };
    /**
     * The smallest call-log set: id, date, type, number, duration and cached name.
     */
    public static final String[] COLUMNS_ALL_LOG_FOR_GED_UNDER_KITKAT = {
        CallLog.Calls._ID,
        CallLog.Calls.DATE,
        CallLog.Calls.TYPE,
        CallLog.Calls.NUMBER,
        CallLog.Calls.DURATION,
        CallLog.Calls.CACHED_NAME,//"name"
    };


    /**
     * Data-table projection covering data1 to data9 and data15, but not data10 to data14, plus
     * photo and name-source ids.
     */
    public static final String[] projection_data_table = {"mimetype",
            "contact_id",
            "raw_contact_id",
            "starred",
            "is_primary",
            "is_super_primary",
            "data1", "data2", "data3", "data4",
            "data5", "data6", "data7", "data8",
            "data9", "data15",
            "photo_id",
            "name_raw_contact_id"
    };
}
