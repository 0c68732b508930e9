package com.samsung.accessory.goproviders.sacontact.utils;

import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;

/**
 * The content URIs whose change notices route a data change to the contact provider.
 */
public class SAContactB2Constants {
    public static final Uri LOGS_URI = CallLog.Calls.CONTENT_URI;
    public static final Uri URI_EMERGENCY_CONTACTS = Uri.parse("content://com.android.contacts/emergency");
    public static final Uri URI_RAW_CONTACTS = ContactsContract.RawContacts.CONTENT_URI;
    /** The "show_message_logs" system setting. */
    public static final Uri SHOW_MESSAGE_LOGS_URI = Uri.withAppendedPath(Settings.System.CONTENT_URI, "show_message_logs");
}
