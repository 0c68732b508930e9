package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.debug.Log;

/**
 * Names of message senders and recipients from the phone's contacts.
 */
public class SAContact {
    private static final String TAG = "GM/SAContact";

    private SAContact() {
    }

    /**
     * The display name of the contact with this number; the address itself when no contact has
     * it (or the contacts can't be read); "" for an empty address.
     */
    public static String getContactName(Context context, String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (c != null && c.moveToFirst()) {
                String name = c.getString(0);
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "getContactName " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return address;
    }

    /**
     * True when both are the same phone number (or the same address); false when either is null.
     */
    public static boolean compare(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b) || PhoneNumberUtils.compare(a, b);
    }
}
