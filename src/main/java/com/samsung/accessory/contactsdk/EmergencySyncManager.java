/*
 * Reads emergency contacts from the Android contacts provider into lists of EmergencyContacts.
 * getAllEmergencyData queries a dedicated emergency URI for rows whose default_emergency column is
 * 2 or 3. Only if that query throws does it call getEmergencyGroupData, which reads the members of
 * the contacts group titled ICE instead. Both methods sort by display name, refill one
 * EmergencyContacts object per cursor row, add its clone to the list, and close their own cursor
 * before returning. The Context given to the constructor is the only state and supplies the
 * content resolver for both queries.
 */
package com.samsung.accessory.contactsdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.samsung.accessory.contactsdk.constants.EmergencyContacts;

import java.util.ArrayList;

public class EmergencySyncManager {
    private static final String DEFAULT_EMERGENCY = "default_emergency";
    private static final String TAG = "SAEmergencySyncManager";
    private Context mContext;

    /**
     * If querying this URI throws, getAllEmergencyData falls back to the ICE group; if the query
     * returns a null cursor, an empty list is returned with no fallback.
     */
    private final Uri EMERGENCY_CONTACTS_URI = Uri.parse("content://com.android.contacts/emergency");

    /**
     * These column names are read back with getColumnIndex in getAllEmergencyData; a name missing
     * from the result gives index -1, the following get call throws, and the method takes the
     * group fallback.
     */
    private String[] mEmergencyContactProjectionSamsungDevice = new String[] { "_id", "display_name", "number",
            DEFAULT_EMERGENCY };

    private Uri mEmergencyGroupUri = ContactsContract.Groups.CONTENT_URI
            .buildUpon()
            .appendEncodedPath("title")
            .appendEncodedPath("ICE")
            .appendEncodedPath("contacts")
            .appendQueryParameter("emergency", "1")
            .appendQueryParameter("defaultId", "0")
            .build();

    /**
     * Here the phone number is read from data1 instead of number, and there is no
     * default_emergency column, so setDefaultEmergency is never called for group results.
     */
    private String[] mEmergencyGroupContactProjection = new String[] { "_id", "display_name", "data1" };

    /**
     * EmergencySyncManager Constructor
     *
     * @param context context used to query the contacts provider
     */
    public EmergencySyncManager(Context context) {
        SecLog.d("SAEmergencySyncManager", "EmergencySyncManager constructor");
        this.mContext = context;
    }

    /**
     * Returns all emergency data available on the device; falls back to the
     * emergency group data if the query fails.
     *
     * @return list of emergency contacts
     */
    public ArrayList<EmergencyContacts> getAllEmergencyData() {
        SecLog.i("SAEmergencySyncManager",
                "getAllEmergencyData adding where clause to fetch default emergency 2 oor 3 ");
        Cursor c = null;
        String orderBy = ContactsContract.Contacts.DISPLAY_NAME;
        ArrayList<EmergencyContacts> emergencyContactList = new ArrayList<EmergencyContacts>();

        try {
            // The selection is "default_emergency = 2 OR default_emergency = 3 " with no selection
            // arguments, so only rows holding one of those two values are returned.
            c = mContext.getContentResolver().query(EMERGENCY_CONTACTS_URI, mEmergencyContactProjectionSamsungDevice,
                    DEFAULT_EMERGENCY + " = 2 OR " + DEFAULT_EMERGENCY + " = 3 ", null, orderBy);
            // Check for null cursor
            if (c != null) {
                SecLog.d("SAEmergencySyncManager", "Cursur count: " + c.getCount());
                // One instance is refilled on every row; adding contactData itself would put the
                // same object in every list slot, which is why its clone is added instead.
                EmergencyContacts contactData = new EmergencyContacts();
                while (c.moveToNext()) {
                    contactData.setId(c.getInt(c.getColumnIndex("_id")));
                    contactData.setName(c.getString(c.getColumnIndex("display_name")));
                    contactData.setNumber(c.getString(c.getColumnIndex("number")));
                    contactData
                            .setDefaultEmergency(c.getString(c
                                    .getColumnIndex(DEFAULT_EMERGENCY)));
                    // insert contact in the list
                    emergencyContactList.add(contactData.clone());
                }
            }
        } catch (Exception ex) {
            SecLog.e("SAEmergencySyncManager", "getAllEmergencyData, SQLiteException:" + ex.getMessage());
            // The list is replaced, not appended to, so rows read before the exception are dropped
            // and the result comes entirely from the ICE group; a failure there yields an empty
            // list.
            emergencyContactList = getEmergencyGroupData();
        }

        // Closing after the catch releases a cursor that was opened before an exception was
        // thrown.
        if (c != null) {
            c.close();
        }
        return emergencyContactList;
    }

    /**
     * Returns all contacts of the ICE emergency group
     *
     * @return list of emergency contacts
     */
    public ArrayList<EmergencyContacts> getEmergencyGroupData() {
        SecLog.i("SAEmergencySyncManager", "getEmergencyGroupData");
        ArrayList<EmergencyContacts> emergencyContactList = new ArrayList<EmergencyContacts>();
        Cursor c = null;
        String orderBy = ContactsContract.Contacts.DISPLAY_NAME;
        try {
            // No selection is given, so every row the group URI returns is taken, ordered by
            // display name.
            c = mContext.getContentResolver().query(mEmergencyGroupUri, mEmergencyGroupContactProjection, null, null,
                    orderBy);
            // Check for null cursor
            if (c != null) {
                SecLog.d("SAEmergencySyncManager", "Cursur count: " + c.getCount());
                EmergencyContacts contactData = new EmergencyContacts();

                while (c.moveToNext()) {
                    contactData.setId(c.getInt(c.getColumnIndex("_id")));
                    contactData.setName(c.getString(c.getColumnIndex("display_name")));
                    contactData.setNumber(c.getString(c.getColumnIndex("data1")));
                    // insert contact in the list
                    emergencyContactList.add(contactData.clone());
                }
            }
        } catch (Exception ex) {
            // Errors here are only logged, with no further fallback; rows added before the
            // exception stay in the returned list.
            SecLog.e("SAEmergencySyncManager", "getEmergencyGroupData, SQLiteException:" + ex.getMessage());
        }

        if (c != null) {
            c.close();
        }
        return emergencyContactList;
    }
}
