/*
 * Keeps a list of emergency contacts as a JSON array of phone data-row ids in a system-settings
 * entry, and creates, reads and updates those contacts through the platform contacts provider.
 * Stored ids are the `_ID` values of phone-number rows in `ContactsContract.Data`. The helpers
 * that add, remove or migrate ids all go through `getSOSContact_Ids`: they read the stored array,
 * change the list in memory and write the whole array back. Restoring a backup clears the stored
 * list first. It then looks up each contact by name and number or creates a new local contact, and
 * stores the resulting phone row ids. On Android M and later, reads and writes go to the imported
 * `Settings` provider class; on older releases they go to the platform `Settings.System`.
 */
package com.samsung.android.hostmanager.utils;

import com.samsung.android.hostmanager.log.Log;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.hostmanager.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SOSUtil {

    /**
     * Settings key under which the JSON array of phone data-row ids is stored, for example
     * `["12","15"]`.
     */
    public static final String PREF_SOS_CONTACT__IDS = "pref_sos_contact__ids";

    /**
     * Name and number pair that is read back from a stored phone row by `getContactInfos` and
     * handed to `restoreSOSContacts` to rebuild contacts.
     */
    public static class ContactInfo {
        String name;
        String number;

        public ContactInfo(String name, String number) {
            this.name = name;
            this.number = number;
        }
    }

    private static final String TAG = "SOSUtil";

    /**
     * Lists every phone-number row that belongs to the given raw contact and returns the `_ID` of
     * the last row the cursor yields, or null when there is none. The caller passes a raw contact
     * id taken from a freshly inserted contact, so the result is the id of that contact's phone
     * row.
     */
    public static String findLastIdFromNewRawContact(String rawID, Context ctx) {
        Log.d(TAG, "findLastIdFromNewRawContact RawContactID" + rawID);
        Cursor cursor = null;
        String lastID = null;

        try {

            cursor = ctx.getContentResolver()
                    .query(ContactsContract.Data.CONTENT_URI,
                            null, ContactsContract.Data.RAW_CONTACT_ID +
                            " = ? AND " +
                            ContactsContract.Data.MIMETYPE + "=?",
                            new String[]{rawID,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                                    null
                            );

            if (cursor != null) {

                Log.d(TAG, "findLastIdFromNewRawContact - getCount() "
                        + cursor.getCount());

                // Each pass overwrites `lastID`, so with phone rows 40 and 41 the method returns
                // "41".
                while (cursor.moveToNext()) {
                    lastID = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Data._ID));
                    Log.d(TAG, "found _ID : " + lastID);
                }// end while
            }// end if cursor != null

        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d(TAG, "contact does not exist");
        return lastID;
    }

    /**
     * Mutable holder that `getUpdatedDataFromContact` fills in place; both fields start as empty
     * strings, so a failed lookup leaves them empty rather than null.
     */
    public static class SoSRawContact {
        public String _name = "";
        public String _number = "";
        public SoSRawContact() {

        }
        public SoSRawContact(String name, String number) {
            _name = name;
            _number = number;
        }

    }

    /**
     * Looks up one phone row by its data `_ID` and copies the display name and number into
     * `exist`. Returns true only if a row was found. Because `_ID` is unique the loop runs at most
     * once, and `exist` is left untouched when nothing matches.
     */
    public static boolean getUpdatedDataFromContact(String id, Context ctx, SoSRawContact exist) {
        Cursor cursor = null;
        boolean isExist = false;
        Log.d(TAG, "id " + id);
        try {
            cursor = ctx.getContentResolver()
                        .query(
                                ContactsContract.Data.CONTENT_URI,
                                null,
                                ContactsContract.Data._ID + " = ? AND "
                                        + ContactsContract.Data.MIMETYPE + "=?",
                                new String[] {
                                        id,
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                                        }, null);

            if (cursor != null) {
                Log.d(TAG, "RAW_CONTACT_ID - getCount() "
                    + cursor.getCount());

                while (cursor.moveToNext()) {
                Log.d(TAG, "cursor.moveToNext()");
                // `DISPLAY_NAME` here is the aggregated contact's display name, which the Data
                // view exposes alongside the phone columns.
                exist._name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                exist._number = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                Log.d(TAG, "index : 0" + exist._name + "/" + exist._number);
                isExist = true;
                }
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d(TAG, "contact does not exist");
        return isExist;
    }

    /**
     * Rewrites an existing emergency contact in a single batch. `contactID` is the phone row's
     * data `_ID`, which selects the number to change, while `mSecondRawContactID` selects the raw
     * contact whose structured-name row is changed. The four name updates set the display name,
     * put the whole name into the given-name column (DATA2) and clear the family (DATA3) and
     * middle (DATA5) name columns. Without these, old name parts could still shape the shown name.
     */
    public static void updateContactInPhone(Context ctx, String contactID,
            final String mSecondRawContactID, String name, String number) {

        Log.i(TAG, "updateContactInPhone called with contact id = " + contactID
                + " rawcontactID " + mSecondRawContactID + " name = " + name + " number =  "
                + number);

        ArrayList<ContentProviderOperation> operations =
                new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation
                .newUpdate(Data.CONTENT_URI)
                .withSelection(
                        Data._ID + "=? AND " + Data.MIMETYPE + "=?" // phone number
                        , new String[] { contactID, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE})
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number).build());

        operations.add(ContentProviderOperation
                .newUpdate(Data.CONTENT_URI)
                .withSelection(
                        Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?" // display name
                        , new String[] { mSecondRawContactID, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}
                ).withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());

        operations.add(ContentProviderOperation
                .newUpdate(Data.CONTENT_URI)
                .withSelection(
                        Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?"
                        , new String[] { mSecondRawContactID, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}
                ).withValue(Data.DATA2, name)
                .build());

        operations.add(ContentProviderOperation
                .newUpdate(Data.CONTENT_URI)
                .withSelection(
                        Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?"
                        , new String[] { mSecondRawContactID, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}
                ).withValue(Data.DATA3, null)
                .build());

        operations.add(ContentProviderOperation
                .newUpdate(Data.CONTENT_URI)
                .withSelection(
                        Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?"
                        , new String[] { mSecondRawContactID, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}
                ).withValue(Data.DATA5, null)
                .build());

        // The authority string is the contacts provider authority. If the batch fails, the
        // exception is caught and the method returns without telling the caller.
        try {
            ctx.getContentResolver().applyBatch("com.android.contacts", operations);

        } catch (RemoteException e) {

        } catch (OperationApplicationException e) {

        }
    }

    /**
     * Builds a new local contact in one batch and returns the provider results, or null if the
     * batch throws. Operation 0 inserts a raw contact with no account. The phone and name inserts
     * then use back references to take the raw contact id from result 0, so `cpr[0].uri` points to
     * the new raw contact. That URI is what `makeNewSOSContact` parses.
     */
    public static ContentProviderResult[] addNewContactForSoS(Context ctx, String name, String ph) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // Taken before the first add, so it is always 0, the index of the raw contact insert that
        // the back references point to.
        final int rawContactInsertIndex = operations.size();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.AGGREGATION_MODE, 2)
                .withValue(RawContacts.ACCOUNT_NAME, null).build());

        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(Phone.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, ph).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());

        // When no name is given, the number is used as the display name, so a contact added with
        // number "5550100" and an empty name shows as "5550100". Both branches store the same
        // marker string in DATA12.
        if (TextUtils.isEmpty(name)) {
            Log.i(TAG, "name field empty!");
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID,
                            rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, ph)
                    .withValue(Data.DATA12, "EmergencyGearONS").build());
        } else {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, name)
                    .withValue(Data.DATA12, "EmergencyGearONS").build());
        }
        ContentProviderResult[] cpr = null;
        try {

            String authorities = ContactsContract.AUTHORITY;
            Log.i(TAG, " UnitTesting  onSave Contact Saving shared preferemce "
                    + "ContactsContract.AUTHORITY " + authorities);
            cpr = ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        return cpr;

    }

    /**
     * Returns the stored ids as a new mutable list, which callers change and write back. A
     * missing, empty or JSON-null setting gives an empty list. Text that is not valid JSON makes
     * Gson throw, and that exception is not caught here.
     */
    public static List<String> getSOSContact_Ids(Context ctx) {
        String result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.System.getString(ctx, PREF_SOS_CONTACT__IDS, null);
        } else {
            result = android.provider.Settings.System.getString(ctx.getContentResolver(), PREF_SOS_CONTACT__IDS);
        }

        Log.d(TAG, "SOS: " + result);
        List<String> ids;
        if (TextUtils.isEmpty(result)) {
            ids = new ArrayList<>();
        } else {
            ids = new Gson().fromJson(result, new TypeToken<List<String>>(){}.getType());
            if (ids == null) {
                ids = new ArrayList<>();
            }
        }
        return ids;
    }

    /**
     * Counts stored ids without checking whether the rows still exist in the contacts provider.
     */
    public static int getSOSContactSize(Context ctx) {
        int result = 0;
        result = getSOSContact_Ids(ctx).size();
        Log.d(TAG, "getSOSContactSize " + result);
        return result;
    }

    /**
     * Maps a phone data-row id to the id of the raw contact that owns it, or returns null if no
     * phone row has that id.
     */
    public static String getRawContactID(Context ctx, String id) {
        Cursor cursor = null;

        try {
            cursor = ctx.getContentResolver()
                    .query(ContactsContract.Data.CONTENT_URI,
                            null, ContactsContract.Data._ID +
                            " = ? AND " +
                            ContactsContract.Data.MIMETYPE + "=?",
                            new String[]{id,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                                    null
                            );

            if (cursor != null && cursor.moveToLast()) {
                return cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                }
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Add a contact data id to the stored SOS contact ids
     * @param ctx
     * @param id
     */
    public static void addSOSContact(Context ctx, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        List<String> ids = getSOSContact_Ids(ctx);

        if (ids.contains(id)) {
            return;
        }
        ids.add(id);

        String json = new Gson().toJson(ids);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putString(ctx, PREF_SOS_CONTACT__IDS, json);
        } else {
            android.provider.Settings.System
                    .putString(ctx.getContentResolver(), PREF_SOS_CONTACT__IDS, json);

        }
    }

    /**
     * Merges many ids with a single settings write. Null, empty and already-present ids are
     * skipped, and ids repeated within `rawids` are added only once because each added id is seen
     * by the next `contains` check. A null or empty argument returns before anything is written.
     */
    public static void addSOSContacts(Context ctx, List<String> rawids) {
        if (rawids == null || rawids.isEmpty()) {
            return;
        }

        List<String> ids = getSOSContact_Ids(ctx);

        for (String id : rawids) {
            if (ids.contains(id) || TextUtils.isEmpty(id)) {
                continue;
            } else {
                ids.add(id);
            }
        }

        String json = new Gson().toJson(ids);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putString(ctx, PREF_SOS_CONTACT__IDS, json);
        } else {
            android.provider.Settings.System
                    .putString(ctx.getContentResolver(), PREF_SOS_CONTACT__IDS, json);
        }
    }

    /**
     * Resolves each stored id through `getUpdatedDataFromContact`. Ids whose phone row has been
     * deleted are skipped, so the result can be shorter than the stored list. `i` counts the
     * entries added and so ends equal to the size of `sosContacts`.
     */
    public static List<ContactInfo> getContactInfos(Context ctx) {
        List<String> ids = getSOSContact_Ids(ctx);
        List<ContactInfo> sosContacts = new ArrayList<>();
        int i = 0;
        for (String id : ids) {
            SoSRawContact contact = new SoSRawContact();

            if (!getUpdatedDataFromContact(id, ctx, contact)) {
                continue;
            }
            sosContacts.add(new ContactInfo(contact._name, contact._number));
            i++;
        }

        Log.d(TAG, "getContactInfos " + i);
        return sosContacts;
    }

    /**
     * Replaces the stored list with the given contacts. The clear runs before the null check, so a
     * null argument leaves the list empty. For each entry, an existing phone row with exactly the
     * same name and number is reused. Otherwise a new contact is created, and entries for which
     * neither step yields an id are dropped.
     */
    public static void restoreSOSContacts(Context ctx, List<ContactInfo> contactinfos) {
        removeAllSOSContact(ctx);
        Log.i(TAG, "restoreSOSContacts");
        if (contactinfos == null) {
            return;
        }
        List<String> rawids = new ArrayList<>();
        for (ContactInfo info : contactinfos) {
            String existedContactId = getRawContactId(ctx, info.number, info.name);
            if (existedContactId == null) {
                Log.i(TAG, "Create a new contact ");
                existedContactId = makeNewSOSContact(ctx, info.number, info.name);
            }
            if (existedContactId != null) {
                Log.i(TAG, "Add raw contact Id to list: " + existedContactId);
                rawids.add(existedContactId);
            }
        }

        addSOSContacts(ctx, rawids);
    }

    /**
     * Creates a contact and turns the returned raw-contact URI into a phone data-row id. For a URI
     * ending in `/raw_contacts/42`, the last path segment is "42", the split leaves it unchanged,
     * and the phone row of raw contact 42 is then looked up. A segment of "0" is treated as an
     * existing contact and gives null, as does a failed batch.
     */
    private static String makeNewSOSContact(Context ctx, String ph, String name) {
        ContentProviderResult[] cpr = addNewContactForSoS(ctx, name, ph);
        if (cpr != null && cpr.length > 0 && cpr[0].uri != null) {
            Uri uri = cpr[0].uri;
            Log.d(TAG, "URI added contact:" + uri);
            String[] strArr = uri.getLastPathSegment().split("/");
            int length = strArr.length;
            String findId = "";
            if (strArr != null && length > 0) {
                findId = strArr[strArr.length - 1];
            }
            if (findId.equals("0")) { // Contact exist
                Log.d(TAG, "Exist contact");
                return null;
            } else { // new contact added
                return findLastIdFromNewRawContact(findId, ctx);
            }
        }
        return null;
    }

    /**
     * Removes one occurrence of the id and writes the list only if the id was stored; an unknown
     * id leaves the setting unchanged.
     */
    public static void removeSOSContact(Context ctx, String id) {

        List<String> ids = getSOSContact_Ids(ctx);

        if (ids.contains(id)) {
            ids.remove(id);
            String json = new Gson().toJson(ids);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putString(ctx, PREF_SOS_CONTACT__IDS, json);
            } else {
                android.provider.Settings.System
                        .putString(ctx.getContentResolver(), PREF_SOS_CONTACT__IDS, json);
            }
        }
    }

    /**
     * Writing null clears the entry; `getSOSContact_Ids` then reads it as empty because
     * `TextUtils.isEmpty(null)` is true.
     */
    public static void removeAllSOSContact(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putString(ctx, PREF_SOS_CONTACT__IDS, null);
        } else {
            android.provider.Settings.System
                    .putString(ctx.getContentResolver(), PREF_SOS_CONTACT__IDS, null);
        }
    }

    /**
     * Checks whether any stored phone row holds the given number, ignoring formatting. It returns
     * on the first match. An empty stored list answers false without querying the provider.
     */
    public static boolean isContactExist(Context ctx, String ph) {
        List<String> ids = getSOSContact_Ids(ctx);
        if (ids.isEmpty()) {
            return false;
        }

        Cursor cursor = null;
        // Each iteration opens its own cursor and the finally block closes it, including when the
        // loop returns early from inside the try.
        for (String id : ids) {
            try {
                cursor = ctx.getContentResolver()
                        .query(ContactsContract.Data.CONTENT_URI,
                                null, ContactsContract.Data._ID +
                                " = ? AND " +
                                ContactsContract.Data.MIMETYPE + "=?",
                                new String[]{id,
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                                        null
                                );

                if(cursor != null) {
                    Log.d(TAG, "cursor size : " + cursor.getCount());
                }

                if (cursor != null && cursor.moveToLast()) {
                    Log.d(TAG, "cursor.moveToNext()");
                    String phone = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Both numbers are reduced to the characters kept by the same pattern before
                    // comparing, so "+1 (555) 010-2000" and "15550102000" both become
                    // "15550102000" and match.
                    String new_ph = phone.replaceAll("[^a-zA-Z0-9\\\\u00b0]+","");
                    String target = ph.replaceAll("[^a-zA-Z0-9\\\\u00b0]+","");
                    if (new_ph.equals(target)) {
                        return true;
                    }
                }
            }
            catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Moves ids kept by older storage into the settings entry. From each of three
     * SharedPreferences files, the keys are taken as ids and the values are ignored; a key found
     * in more than one file is kept once. Each file is cleared after it is read, then all
     * collected ids are merged by `addSOSContacts`. Returns true in every case.
     */
    public static boolean migrationData(Context ctx) {

        Log.d(TAG, "migrationData");

        List<String> datas = new ArrayList<>();

        String[] prefNames = {"EMERGENCY_CONTACT_ID_SEETINGS", "bnr_hm_EMERGENCY_CONTACT_ID", "bnr_EMERGENCY_CONTACT_ID"};
        for (String prefName : prefNames) {
            Log.d(TAG, "prefName " + prefName);
            SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            if (pref == null || pref.getAll() == null) {
                continue;
            }

            Set<? extends Map.Entry<String, ?>> set = pref.getAll().entrySet();
            for (Map.Entry<String, ?> entry : set) {
                if (!datas.contains(entry.getKey()))
                datas.add(entry.getKey());
            }

            // `apply` clears the file in the background, so the ids exist only in `datas` until
            // `addSOSContacts` writes them below.
            pref.edit().clear().apply();
            Log.d(TAG, prefName + " cleared");
        }
        addSOSContacts(ctx, datas);
        return true;
    }

    /**
     * Maps a phone data-row id to the id of the aggregated contact that owns it, or returns null
     * if no phone row has that id.
     */
    public static String getContactID(Context ctx, String msgID) {
        Log.i(TAG, "getContactID()");
        Cursor cursor = null;

        try {
            cursor = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                            null,
                            ContactsContract.Data._ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "=?",
                            new String[] {msgID, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                            null);

            if (cursor != null && cursor.moveToLast()) {
                return cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
            }
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Finds a phone row whose display name and number (DATA1, the phone number column) both match
     * exactly, and returns that row's data `_ID`, not a raw contact id. The first row the cursor
     * yields wins. A null name or phone is passed straight into the selection arguments.
     */
    public static String getRawContactId(Context ctx, String phone, String name) {
        Log.i(TAG, "getRawContactId()");
        Cursor cursor = null;

        try {
            cursor = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    null, 
                    ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.Data.DISPLAY_NAME + "=? AND " + ContactsContract.Data.DATA1 + "=?",
                    new String[] {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, name, phone},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
            }
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }
}
