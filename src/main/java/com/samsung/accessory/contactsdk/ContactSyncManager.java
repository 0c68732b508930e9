/*
 * Reads contacts, raw contacts, profile data and data-table rows from the Android contacts
 * provider, either all of them or only those changed or created after a given timestamp.
 * getAllContactsData compares each contact against two static maps holding its last seen
 * times-contacted count and starred flag, and defers contacts whose only change is that count.
 * Deferred contact IDs live in mSkippedContacts and are saved to a private SharedPreferences
 * string set, so a resumed sync can query them again. getData fills each row's image raw contact
 * ID from the map that setHashmapForRepresentPhoto builds, so that method must run first or the
 * field stays null. getUpdatedRawContactsDataUsingContactIds first narrows contact IDs to raw
 * contact IDs through getValidRawContactIds.
 */
package com.samsung.accessory.contactsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;

import com.samsung.accessory.contactsdk.constants.ContactsDataTimeStamp;
import com.samsung.accessory.contactsdk.constants.DataTableEntries;
import com.samsung.accessory.contactsdk.constants.ProfileData;
import com.samsung.accessory.contactsdk.constants.RawContactsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ContactSyncManager {

    private static final String TAG = "SAContactSyncManager";

    private Context mContext = null;

    private HashMap<String, String> imageRawContactIdMap = null;

    /**
     * Static, so every instance shares these maps across calls; keyed by contact _id and filled by
     * initialize and by getAllContactsData in timestamp mode, where they hold the values seen on
     * the previous pass.
     */
    private static HashMap<Integer, Integer> mContactId_TimeContactedMap = new HashMap<>(0);
    private static HashMap<Integer, Integer> mContactId_FavouritesMap = new HashMap<Integer, Integer>(0);
    private boolean mIsHostSamsung = true;
    private boolean mIsAndroidSdkBelow18 = true;

    /**
     * Contact IDs, as strings, whose sync was deferred. It stays null unless
     * readDataFromSharedPreference runs, which the constructor calls only when isAndroidSdkBelow18
     * or isHostSamsung is false.
     */
    private ArrayList<String> mSkippedContacts;

    public ArrayList<String> getmSkippedContacts() {
        return mSkippedContacts;
    }

    /**
     * Returns the value that the last getAllContactsData call left in
     * mLastSkippedContactsUpdateTime.
     */
    public long getmLastUpdateTime() {
        return mLastSkippedContactsUpdateTime;
    }

    /**
     * -1 means no timestamp was recorded; otherwise it holds the newest update time among contacts
     * that were all skipped in one pass.
     */
    private long mLastSkippedContactsUpdateTime = -1;

    public ContactSyncManager(Context context, boolean isHostSamsung, boolean isAndroidSdkBelow18) {
        mContext = context;

        SecLog.d(TAG, "ContactSyncManager constructor");
        mIsAndroidSdkBelow18 = isAndroidSdkBelow18;
        mIsHostSamsung = isHostSamsung;

        // The persisted skipped list is loaded only when the SDK is 18 or above, or the host is
        // not Samsung; when both flags are true, mSkippedContacts stays null.
        if (!mIsAndroidSdkBelow18 || !mIsHostSamsung) {
            readDataFromSharedPreference();
        }
    }

    /**
     * Seeds both static maps from the current contacts table, using the same row filter as
     * getAllContactsData, so that a later timestamp-mode pass has earlier values to compare
     * against.
     */
    private void initialize() {
        SecLog.i(TAG, "initialize()...");
        String[] mContactProjection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.TIMES_CONTACTED,
                ContactsContract.Contacts.STARRED
        };
        // Keeps contacts that have a phone number, plus contacts whose raw contacts own a data row
        // with mimetype_id 1.
        String selection = "(has_phone_number = 1 OR _id in (select contact_id from raw_contacts where _id in (select " +
                "raw_contact_id from data where mimetype_id = 1)))";
        Cursor mContactCursor = mContext.getContentResolver().query(Constants2.CONTACTS_URI, mContactProjection, selection, null, null);
        if ( mContactCursor != null ) {
            // Puts the cursor before the first row so that the first moveToNext lands on row 0.
            mContactCursor.moveToPosition(-1);
            int id, timeContacted, starred;
            while (mContactCursor.moveToNext()) {
                id = mContactCursor.getInt(mContactCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                timeContacted = mContactCursor.getInt(mContactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.TIMES_CONTACTED));
                starred = mContactCursor.getInt(mContactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.STARRED));
                // A repeated contact ID overwrites the earlier entry, so each ID keeps the values
                // from its last row.
                mContactId_TimeContactedMap.put(id, timeContacted);
                mContactId_FavouritesMap.put(id, starred);
            }
            mContactCursor.close();
        } else
            SecLog.e(TAG, "initialize Cursor is null");
    }

    /**
     * Returns the profile contact's last-updated timestamp, or 0 when the cursor is null or the
     * profile has no row.
     */
    public long getProfileUpdateTime() {
        SecLog.i(TAG, "getProfileUpdateTime");
        String[] projection = new String[]{ContactsContract.Profile.CONTACT_LAST_UPDATED_TIMESTAMP};
        Cursor cur = mContext.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, projection, null, null, null);
        try {
            if (cur != null && cur.moveToFirst()) {
                return cur.getLong(cur.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_LAST_UPDATED_TIMESTAMP));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /**
     * With isSmartswitchUpdate true, only raw contacts whose creation_time is greater than
     * mTimeLastUpdateStamp are returned; with false, every raw contact that passes the filter is
     * returned. Results run from newest creation time to oldest.
     */
    public ArrayList<RawContactsData> getRawContactsData(boolean isSmartswitchUpdate, long mTimeLastUpdateStamp) {
        SecLog.d(TAG, "getRawContactsData updated ->" + isSmartswitchUpdate + " mLastUpdateTime--> " + mTimeLastUpdateStamp);
        ArrayList<RawContactsData> mContactsData_samsung_updated = new ArrayList<RawContactsData>();
        // Keeps raw contacts that are not deleted, have a primary or alternative display name, and
        // either belong to a contact with a phone number or own a data row with mimetype_id 1.
        String selection = ContactsContract.Data.DELETED + " =0  AND ( " +
                ContactsContract.Contacts.DISPLAY_NAME + " is not null" + " OR " +
                ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE + " is not null ) " +
                " AND ( " + ContactsContract.RawContacts.CONTACT_ID + " in (select _id from contacts where has_phone_number = 1) OR " +
                ContactsContract.RawContacts._ID + " in (select raw_contact_id from data where mimetype_id = 1) " +
                ") ";
        String orderByTime = "creation_time" + " DESC";
        String[] selectionArgsStrings = new String[]{String.valueOf(mTimeLastUpdateStamp)};
        // The timestamp argument is passed only when the "creation_time >?" placeholder is added;
        // otherwise the selection has no placeholder, so the argument array is set to null.
        if (isSmartswitchUpdate) {
            selection = "creation_time" + " >? AND  " + selection;
        } else {
            selectionArgsStrings = null;
        }

        Cursor cursor = mContext.getContentResolver().query(Constants2.RAW_CONTACTS_URI, Constants2.mRawContactProjectionSamsungDevice, selection, selectionArgsStrings, orderByTime);
        if (cursor != null) {
            SecLog.d(TAG, "size ofcursor getRawContactsData-->" + cursor.getCount());
            // A single holder is refilled for each row, and a clone() of it is added, so the list
            // does not hold one shared object many times.
            RawContactsData mRawContact = new RawContactsData();
            while (cursor.moveToNext()) {
                String id = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID)));
                String contactid = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.CONTACT_ID)));
                long creationTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("creation_time"));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                mRawContact.setRawContactId(id);
                mRawContact.setContactId(contactid);
                mRawContact.setDisplayName(displayName);
                mRawContact.setCreation_time(creationTimestamp);
                mContactsData_samsung_updated.add(mRawContact.clone());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return mContactsData_samsung_updated;
    }


    /*
     * Takes a comma separated string of contact IDs, resolves the raw contacts that have
     * at least a phone number or an e-mail, and returns their raw contact data.
     * @param contact ID string
     * @return ArrayList<RawContactsData>
     * */
    public ArrayList<RawContactsData> getUpdatedRawContactsDataUsingContactIds(StringBuilder str) {
        SecLog.d(TAG, "getUpdatedRawContactsDataUsingContactIds sb-> " + str.toString());
        ArrayList<RawContactsData> mContactsData_samsung_updated = new ArrayList<RawContactsData>();
        // The contact IDs are replaced by raw contact IDs that have a phone or e-mail row. If that
        // result is empty, no query runs and an empty list is returned.
        str = getValidRawContactIds(str);
        SecLog.d(TAG, "getValidRawContactIds: " + str.toString());
        if (str != null && str.length() > 0) {
            String selection = ContactsContract.RawContacts.DELETED + " =0  AND ( " +
                    ContactsContract.Contacts.DISPLAY_NAME + " is not null" + " OR " +
                    ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE + " is not null )";
             // The IDs are placed directly into the SQL text, so str must be a comma-separated
             // list such as "12,15" for the in clause to parse.
             selection = selection + " AND " + ContactsContract.RawContacts._ID + " in ( " +
                    str.toString() + "  )";

            SecLog.d(TAG, "getUpdatedRawContactsDataUsingContactIds selection-> " + selection);
            Cursor cursor = mContext.getContentResolver().query(Constants2.RAW_CONTACTS_URI, Constants2.mRawContactProjection, selection, null, null);
            if (cursor != null) {
                SecLog.d(TAG, "size ofcursor getUpdatedRawContactsDataUsingContactIds-->" + cursor.getCount());

                // One holder is reused across rows, and a clone() is added for each row, as in
                // getRawContactsData.
                RawContactsData mRawContact = new RawContactsData();
                while (cursor.moveToNext()) {
                    String rawContactId = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID)));
                    String contactId = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.CONTACT_ID)));
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                    mRawContact.setContactId(contactId);
                    mRawContact.setDisplayName(displayName);
                    mRawContact.setRawContactId(rawContactId);
                    mContactsData_samsung_updated.add(mRawContact.clone());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            SecLog.d(TAG, "getValidRawContactIds: builder is empty");
        }

        return mContactsData_samsung_updated;

    }


    /*
     * Takes a comma separated string of contact IDs and returns the comma separated IDs of
     * their raw contacts that have at least a phone number or an e-mail.
     * @param contact ID string
     * @return StringBuilder of raw contact IDs
     * */
    public StringBuilder getValidRawContactIds(StringBuilder str) {
        SecLog.d(TAG, "getValidRawContactIds");
        StringBuilder strRawContactIds = new StringBuilder();
        String mimeTypeSelection = " (" +
                ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" +
                " OR " +
                ContactsContract.CommonDataKinds.Email.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'" + " ) ";
        // For str "3,7", the selection reads "contact_id in (3,7) AND (mimetype = phone type OR
        // mimetype = e-mail type)". An empty str yields "in ()", so callers should pass at least
        // one ID.
        String selection = ContactsContract.Data.CONTACT_ID + " in (" + str.toString() + ")" + "  AND " + mimeTypeSelection;
        String[] projection = {ContactsContract.Data.RAW_CONTACT_ID};
        // Starts as an empty string so that the first row is always appended; after that, a row is
        // skipped only when its raw contact ID equals the previous row's ID.
        String lastRawContactID = "";
        SecLog.d(TAG, "selection: " + selection);

        Cursor cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, null, "lookup DESC");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String strRawContactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                if (lastRawContactID != null && lastRawContactID.equals(strRawContactId)) {
                    continue;
                } else
                    lastRawContactID = strRawContactId;

                // Commas go only between IDs; for example, rows 5, 5, 9 give "5,9".
                if (strRawContactIds.length() == 0)
                    strRawContactIds.append(strRawContactId);
                else {

                    strRawContactIds.append("," + strRawContactId);

                }
            }
        } else {
            SecLog.d(TAG, "getValidRawContactIds, Cursor null or empry");
        }
        if (cursor != null)
            cursor.close();

        return strRawContactIds;

    }

    /**
     * With isSmartswitchUpdated false, every contact that passes the filter is returned and the
     * static maps are left untouched. With it true, only contacts updated after
     * mTimeLastUpdateStamp are returned, minus contacts skipped for a times-contacted-only change.
     * isResumeSync also brings back the contacts skipped earlier. Results run from newest update
     * to oldest.
     */
    public ArrayList<ContactsDataTimeStamp> getAllContactsData(boolean isSmartswitchUpdated, long mTimeLastUpdateStamp, boolean isResumeSync) {
        SecLog.d(TAG, "getAllContactsData updated: "+ isSmartswitchUpdated +", mLastUpdateTime--> " + mTimeLastUpdateStamp);

        ArrayList<ContactsDataTimeStamp> mContactsData_samsung_updated = new ArrayList<ContactsDataTimeStamp>();

        // Reset on every call, so a timestamp from an earlier call does not outlive it; only the
        // skip branch below sets it again.
        mLastSkippedContactsUpdateTime = -1;
        String selection = "(has_phone_number = 1 OR _id in (select contact_id from raw_contacts where _id in (select " +
                "raw_contact_id from data where mimetype_id = 1)))";
        String orderByTime = ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC";

        String[] selectionArgsStrings = new String[]{String.valueOf(mTimeLastUpdateStamp)};

        if (isSmartswitchUpdated) {
        	if(isResumeSync){
        		// readSkippedIds also empties mSkippedContacts and its saved copy, so the IDs are
        		// included in this query only once unless they get skipped again.
        		String stringSelection = readSkippedIds();
        		String stringBuilder = "";
        		if(!stringSelection.equals("")) stringBuilder = "_id in (" +stringSelection + ") OR ";
        		// With skipped IDs 4 and 8, the selection becomes "(_id in (4,8) OR
        		// contact_last_updated_timestamp >? ) AND ...", which returns those contacts even
        		// when they are older than the stamp.
        		selection = "(" + stringBuilder + " " + ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " >? ) AND " + selection;
        	}else
        		selection = ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " >?  AND " + selection;
        } else {
            selectionArgsStrings = null;
        }

        // Try-with-resources closes the cursor. Any exception in the loop is printed, and the list
        // built up to that point is still returned.
        try (Cursor cursor = mContext.getContentResolver().query(Constants2.CONTACTS_URI, Constants2.mContactProjection, selection, selectionArgsStrings, orderByTime)) {
            if (cursor != null) {
                SecLog.d(TAG, "size of cursor getAllContactsData-->" + cursor.getCount());
                ContactsDataTimeStamp mContact = new ContactsDataTimeStamp();
                boolean isStateChanged = false;
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    long time = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Contacts
                            .CONTACT_LAST_UPDATED_TIMESTAMP));
                    int timeContacted = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts
                            .TIMES_CONTACTED));
                    int starred = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.STARRED));
                    // A non-numeric ID leaves id at -1, so its map entries go under key -1 while
                    // contactId keeps the string form.
                    int id = -1;
                    try {
                        id = Integer.valueOf(contactId);
                    }catch (NumberFormatException nfe){
                        SecLog.e(TAG, "getAllContactsData NumberFormatException: "+nfe.getMessage());
                    }
                    boolean sync = true;

                    if (isSmartswitchUpdated) {
                        SecLog.d(TAG, "id: "+id +", Times contacted: "+mContactId_TimeContactedMap.get(id) +", time_contacted: "+ timeContacted +", sync: "+ sync +" FavouritesMap.get(id)->"+mContactId_FavouritesMap.get(id) +" starred->"+starred);
                        // Only a changed "times contacted" count, with the favourite state unchanged, is skipped
                        if (mContactId_TimeContactedMap.containsKey(id) &&
                                mContactId_TimeContactedMap.get(id) != timeContacted &&
                                mContactId_FavouritesMap.containsKey(id) &&
                                mContactId_FavouritesMap.get(id) == starred) {
                            sync = false;
                            isStateChanged = true;


                            if (!mSkippedContacts.contains(contactId))
                                mSkippedContacts.add(contactId);
                        }

                        // Both maps take this row's values whether it was skipped or not, so the
                        // next pass compares against the latest counts.
                        mContactId_TimeContactedMap.put(id, timeContacted);
                        mContactId_FavouritesMap.put(id, starred);

                    }

                    if (sync) {
                        // A contact that is synced again leaves the deferred list, which keeps
                        // only IDs still waiting.
                        if ( isSmartswitchUpdated && mSkippedContacts.contains(contactId)) {
                            mSkippedContacts.remove(contactId);
                        }
                        mContact.setContactId(contactId);
                        mContact.setUpdatedTimeStamp(time);
                        mContactsData_samsung_updated.add(mContact.clone());
                    } else {
                        SecLog.i(TAG, "Skipped contact id: " + contactId);
                    }
                }

                // Saving happens only when at least one contact was skipped in this pass.
                if (isStateChanged) {
                    setSharedPreference();

                    // fetch the last time stamp of the skipped contacts to store
                    if (isSmartswitchUpdated && mContactsData_samsung_updated != null && mContactsData_samsung_updated.size() == 0) {
                        SecLog.i(TAG, "Contact list is zero");
                        if (cursor.moveToFirst()) {
                            mLastSkippedContactsUpdateTime = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP));
                        } else {
                            mLastSkippedContactsUpdateTime = -1;
                        }
                    } else
                        mLastSkippedContactsUpdateTime = -1;
                    SecLog.i(TAG, "mLastSkippedContactsUpdateTime: "+ mLastSkippedContactsUpdateTime );
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mContactsData_samsung_updated;
    }

    /**
     * Joins the deferred IDs with commas, for example ["4","8"] gives "4,8", and returns "" when
     * the list is null or empty. It then clears the list and saves the now empty set.
     */
    private String readSkippedIds() {
        String ids = "";
        if (mSkippedContacts != null && mSkippedContacts.size() > 0) {
            for (int i = 0; i < mSkippedContacts.size(); i++) {
                if (i == 0)
                    ids = mSkippedContacts.get(i);
                else
                    ids = ids + "," + mSkippedContacts.get(i);
            }
        }
        if (mSkippedContacts != null)
            mSkippedContacts.clear();
        setSharedPreference();

        return ids;
    }

    /**
     * Represent profile data.
     */
    public ProfileData getProfileRepresentData() {

        // Returns null when the profile has no row; otherwise it fills the display name, name raw
        // contact ID and photo file ID from the first row.
        ProfileData profileData = new ProfileData();
        String projection[] = {
                ContactsContract.Profile.DISPLAY_NAME,
                ContactsContract.Profile.NAME_RAW_CONTACT_ID,
                ContactsContract.Profile.PHOTO_FILE_ID

        };
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
                projection, null, null, null);

        if (cursor.moveToNext()) {
            profileData.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Profile.DISPLAY_NAME)));
            profileData.setDisplayName_id(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Profile.NAME_RAW_CONTACT_ID)));
            profileData.setDisplayPhoto_id(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Profile.PHOTO_FILE_ID)));

            cursor.close();
        }
        else
        	profileData = null;
        return profileData;
    }

    /**
     * it represent contact details
     *
     * @param selection null reads the profile's data rows, otherwise the data table is queried with it.
     *
     */
    public ArrayList<DataTableEntries> getData(String selection, String[] selectionArgs) {
        // A null selection reads the profile's own data rows, and any other selection reads the
        // shared data table; selectionArgs is passed through either way.
        Uri arg = null;
        if (selection == null) {
            arg = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data");
        } else {
            arg = Data.CONTENT_URI;
        }
        // Rows are sorted by lookup key, descending, so rows of one contact are grouped together
        // in the list.
        Cursor mDataTableCursor = mContext.getContentResolver().query(arg, Constants2.projection_data_table, selection, selectionArgs, "lookup DESC");

        ArrayList<DataTableEntries> mContacts = new ArrayList<DataTableEntries>();
        if (mDataTableCursor != null) {

            SecLog.d(TAG, "size ofcursor getData-->" + mDataTableCursor.getCount());
            // One holder is refilled for each row, and its clone() is added to the list.
            DataTableEntries dataTable_values = new DataTableEntries();
            while (mDataTableCursor.moveToNext()) {
                dataTable_values.setmMIMEtype(mDataTableCursor.getString(mDataTableCursor.getColumnIndexOrThrow(Data.MIMETYPE)));
                dataTable_values.setmRawContactId(mDataTableCursor.getString(mDataTableCursor.getColumnIndexOrThrow(Data.RAW_CONTACT_ID)));
                dataTable_values.setmStarred(mDataTableCursor.getInt(mDataTableCursor.getColumnIndexOrThrow(Data.STARRED)));
                dataTable_values.setmIsPrimary(mDataTableCursor.getInt(mDataTableCursor.getColumnIndexOrThrow(Data.IS_PRIMARY)));
                dataTable_values.setmIsSuperPrimary(mDataTableCursor.getInt(mDataTableCursor.getColumnIndexOrThrow(Data.IS_SUPER_PRIMARY)));
                dataTable_values.setMdata1(mDataTableCursor.getString(mDataTableCursor.getColumnIndex(Data.DATA1)));
                dataTable_values.setMdata2(mDataTableCursor.getString(mDataTableCursor.getColumnIndex(Data.DATA2)));
                dataTable_values.setMdata3(mDataTableCursor.getString(mDataTableCursor.getColumnIndex(Data.DATA3)));
                dataTable_values.setMdata4(mDataTableCursor.getString(mDataTableCursor.getColumnIndex(Data.DATA4)));
                dataTable_values.setMdata5(mDataTableCursor.getString(mDataTableCursor.getColumnIndex(Data.DATA5)));
                dataTable_values.setMdata6(mDataTableCursor.getString(mDataTableCursor.getColumnIndex(Data.DATA6)));
                dataTable_values.setMdata7(mDataTableCursor.getString(mDataTableCursor.getColumnIndex(Data.DATA7)));
                dataTable_values.setMdata8(mDataTableCursor.getString(mDataTableCursor.getColumnIndex(Data.DATA8)));
                dataTable_values.setMdata9(mDataTableCursor.getString(mDataTableCursor.getColumnIndex(Data.DATA9)));
                dataTable_values.setMdata9(mDataTableCursor.getString(mDataTableCursor.getColumnIndex(Data.DATA9)));
                dataTable_values.setMdata15(mDataTableCursor.getBlob(mDataTableCursor.getColumnIndex(Data.DATA15)));
                dataTable_values.setmPhotoId(mDataTableCursor.getInt(mDataTableCursor.getColumnIndex(Data.PHOTO_ID)));

                String strContactid = mDataTableCursor.getString(mDataTableCursor.getColumnIndexOrThrow(Data.CONTACT_ID));
                dataTable_values.setmContactId(strContactid);
                try {
                    // Looks up the raw contact ID that owns the contact's photo row. If
                    // setHashmapForRepresentPhoto has not run, the map is null, and the exception
                    // handler stores null instead.
                    dataTable_values.setImageRawContactId(imageRawContactIdMap.get(strContactid));
                } catch (NullPointerException e) {
                    dataTable_values.setImageRawContactId(null);
                }
                dataTable_values.setDisplayRawContactId(mDataTableCursor.getString(mDataTableCursor.getColumnIndex(Data.NAME_RAW_CONTACT_ID)));
                mContacts.add(dataTable_values.clone());
            }
        }
        if (mDataTableCursor != null) {
            mDataTableCursor.close();
        }
        return mContacts;
    }

    /**
     * Builds imageRawContactIdMap, from contact ID to the raw contact ID whose data row is the
     * contact's photo, for getData to read. Each call replaces the previous map.
     */
    public void setHashmapForRepresentPhoto() {
        SecLog.d(TAG, "setHashmapForRepresentPhoto() ");
        imageRawContactIdMap = new HashMap<String, String>();

        // Collects every non-null photo ID from the contacts table; these are data row _id values.
        ArrayList<Integer> photoIdArray = new ArrayList<>();
        Cursor photoCursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.PHOTO_ID}, ContactsContract.Contacts.PHOTO_ID + " is NOT NULL ", null, null);

        String strPhotoId;
        while (photoCursor != null && photoCursor.moveToNext()) {
            strPhotoId = photoCursor.getInt(photoCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID)) + "";
            photoIdArray.add(Integer.valueOf(strPhotoId));
        }
        if (photoCursor != null) {
            photoCursor.close();
        }

        // Sorted so that each batch covers a contiguous range of IDs.
        Collections.sort(photoIdArray); // sort the photo id in ascending order

        // For 1200 photo IDs, queries run after indices 500, 1000 and 1199, so the first batch
        // holds 501 IDs, the second 500 and the last 199.
        int dataTableCursorLimitLoop = 500;
        String dataTableCursorLimit = "";
        StringBuilder stringBuilder = new StringBuilder();

        String imageProjection[] = {ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.CONTACT_ID};

        int counter = 0;
        stringBuilder.append(ContactsContract.Data._ID + " in (");
        while (counter < photoIdArray.size()) {
            stringBuilder.append(photoIdArray.get(counter));
            // The parenthesis closes either when a batch boundary is reached or at the last ID; an
            // empty list never enters the loop, so no query runs.
            if ((counter != 0 && counter % dataTableCursorLimitLoop == 0)  // upper limit of 500 is reached
                    || counter == photoIdArray.size() - 1) { // Last element in the list is reached

                stringBuilder.append(")");
                dataTableCursorLimit = stringBuilder.toString();
                // Query each contact id against each raw contact id
                Cursor imageCursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, imageProjection, dataTableCursorLimit, null, null);
                while ( imageCursor.moveToNext() ) {

                    String strRawContactId = imageCursor.getString(imageCursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                    String strContactid = imageCursor.getString(imageCursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));

                    //Add into hashmap
                    imageRawContactIdMap.put(strContactid, strRawContactId);
                }
                if (imageCursor != null)
                    imageCursor.close();

                // A fresh builder starts the next in clause after each query.
                stringBuilder = new StringBuilder();
                stringBuilder.append(ContactsContract.Data._ID + " in (");
            } else
                stringBuilder.append(", ");
            counter++;
        }


    }


    /**
     * Replaces mSkippedContacts with the saved set, or with an empty list when nothing is saved.
     * The set does not keep order, so the loaded order can differ from the saved order.
     */
    private void readDataFromSharedPreference() {

        SecLog.d(TAG, "readDataFromSharedPreference() ");

        SharedPreferences pref = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
        // The key "contact_id" and this preference file name must match what setSharedPreference
        // and resetSkippedContacts use.
        Set<String> rawContactList = pref.getStringSet("contact_id", null);

        if (mSkippedContacts != null)
            mSkippedContacts.clear();

        if (rawContactList != null)
            mSkippedContacts = new ArrayList<>(rawContactList);
        else
            mSkippedContacts = new ArrayList<>();

    }

    // Persists the ids of the temporarily skipped contacts
    public void setSharedPreference() {
        // The list is copied into a HashSet, so duplicate IDs collapse into one. commit() writes
        // synchronously, and when mSkippedContacts is null nothing is written.
        try {
            SharedPreferences pref = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
            if (mSkippedContacts != null) {
                Set<String> rawContactList = new HashSet<>(mSkippedContacts);
                SharedPreferences.Editor editor = pref.edit();
                editor.putStringSet("contact_id", rawContactList);
                editor.commit();
            }
        } catch (Exception exception) {
            SecLog.e(TAG, "Exception at saving shared preference: " + exception.getMessage());
        }

    }

    /**
     * Removes only the saved set. The in-memory mSkippedContacts keeps its entries until
     * readDataFromSharedPreference or readSkippedIds replaces or clears it.
     */
    public void resetSkippedContacts() {
        SecLog.e(TAG, "resetSkippedContacts removing shared preference");
        try {
            SharedPreferences pref = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("contact_id");
            editor.commit();
        } catch (Exception exception) {
            SecLog.e(TAG, "Exception at saving shared preference: " + exception.getMessage());
        }

    }
}
