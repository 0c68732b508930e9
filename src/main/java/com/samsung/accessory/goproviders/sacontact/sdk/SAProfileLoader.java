/*
 * Reads the device owner's profile from a content provider and turns it into contact data rows for
 * callers of BaseProfileLoader. getProfileData first queries a single-row table for name,
 * organization, status and photo into an SAProfileData. It then queries a multi-row table and
 * sorts each row by category into per-kind lists on that same object. Next it converts the object
 * into DataTableEntries laid out like ContactsContract data kinds, and finally appends emergency
 * rows read from the platform's own profile contact. getProfileRepresentData separately builds a
 * family-first display name and a contact id. Every query goes through the context's
 * ContentResolver, and the only state kept between calls is that context.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.samsung.accessory.contactsdk.constants.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.MultiItem;
import com.samsung.accessory.contactsdk.constants.ProfileData;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileName;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.SAProfileData;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;

public class SAProfileLoader implements BaseProfileLoader {
    private static final String TAG = "SAProfileLoader";
    private static final String AUTHORITY = "com.samsung.android.mobileservice.profileProvider";
    /**
     * Serves one row of profile fields; getName and getSingleProfileData read only its first row.
     */
    public static final Uri PROFILE_SINGLE_URI = Uri.parse("content://com.samsung.android.mobileservice.profileProvider/new_profile_single");
    /**
     * Serves one row per multi-valued item, each tagged with a Category code; getContactId reads
     * only the first row's contact_id, while setResultLists reads every row.
     */
    public static final Uri PROFILE_MULTI_URI = Uri.parse("content://com.samsung.android.mobileservice.profileProvider/new_profile_multi");
    /**
     * Source of the ContentResolver for every query in this class; set once in the constructor.
     */
    Context mContext;
    private static final String CONTENT = "content://";

    /**
     * Value of the multi table's type column that marks a birthday; getDataTableEntries emits no
     * row for event items with any other type.
     */
    private static final String EVENT_TYPE_BIRTHDAY = "birthday";
    /**
     * Email type strings matched in getDataTableEntries; a value matching none of home, work or
     * other falls to the default branch and becomes a custom email carrying the row's label.
     */
    private static final String EMAIL_TYPE_HOME = "home";
    private static final String EMAIL_TYPE_WORK = "work";
    private static final String EMAIL_TYPE_OTHER = "other";
    private static final String EMAIL_TYPE_CUSTOM = "custom";
    /**
     * Phone type strings switched on in getDataTableEntries and mapped to the matching
     * Phone.TYPE_* code; they share text with the email constants, but each set is used only in
     * its own switch.
     */
    private static final String PHONE_TYPE_HOME = "home"; //home number
    private static final String PHONE_TYPE_MOBILE = "mobile"; //mobile number
    private static final String PHONE_TYPE_WORK = "work"; //work number
    private static final String PHONE_TYPE_WORK_FAX = "workFax"; //work fax number
    private static final String PHONE_TYPE_HOME_FAX = "homeFax"; //home fax number
    private static final String PHONE_TYPE_PAGER = "pager"; //pager number
    private static final String PHONE_TYPE_OTHER = "other"; //other phone number
    /**
     * Any phone type string outside this set, an empty one included, maps to Phone.TYPE_CUSTOM
     * with the row's label.
     */
    private static final String PHONE_TYPE_CALLBACK = "callback";

    /**
     * Integer codes stored in the multi table's category column; setResultLists routes each row to
     * a list by this value and drops rows with any other code.
     */
    public static class Category {
        public static final int MESSENGER_ACCOUNT = 0;
        public static final int PHONE_NUMBER = 1;
        public static final int EMAIL_ADDRESS = 2;
        public static final int WEB_ADDRESS = 3;
        public static final int EVENT = 4;
    }

    /**
     * Column names of the single-row table; getName and getSingleProfileData look columns up by
     * these names, so a renamed column on the provider side would break those reads.
     */
    public static class SingleData {
        public static final String PROFILE_SOURCE = "profile_source";
        public static final String PROFILE_VERIFIED = "profile_verified";
        public static final String PROFILE_PREFIX_NAME = "profile_prefix_name";
        public static final String PROFILE_GIVEN_NAME = "profile_given_name";
        public static final String PROFILE_MIDDLE_NAME = "profile_middle_name";
        public static final String PROFILE_FAMILY_NAME = "profile_family_name";
        public static final String PROFILE_SUFFIX_NAME = "profile_suffix_name";
        public static final String ACCOUNT_GIVEN_NAME = "account_given_name";
        public static final String ACCOUNT_FAMILY_NAME = "account_family_name";
        public static final String PROFILE_NOTE = "profile_note";
        public static final String PROFILE_PHONETIC_GIVEN_NAME = "profile_phonetic_given_name";
        public static final String PROFILE_PHONETIC_MIDDLE_NAME = "profile_phonetic_middle_name";
        public static final String PROFILE_PHONETIC_FAMILY_NAME = "profile_phonetic_family_name";
        public static final String PROFILE_STATUS_MESSAGE = "profile_status_message";
        public static final String PROFILE_COMPANY = "profile_company";
        public static final String PROFILE_DEPARTMENT = "profile_department";
        public static final String PROFILE_TITLE = "profile_title";
        public static final String CONTACT_PHOTO_DATA_ID = "contact_photo_data_id";
        public static final String CONTACT_PHOTO_MIME = "contact_photo_mime";
        public static final String CONTACT_PHOTO_BLOB = "contact_photo_blob";
        public static final String ACCOUNT_GENDER = "account_gender";

        public static final String PROFILE_BIRTHDAY_SOURCE = "birthday_profile_source";
        public static final String PROFILE_BIRTHDAY_VERIFIED = "birthday_profile_verified";
        public static final String PROFILE_BIRTHDAY_VALUE = "birthday_profile_value";
        public static final String PROFILE_BIRTHDAY_TYPE = "birthday_profile_type";

        public static final String ACCOUNT_SOURCE = "account_source";
        public static final String ACCOUNT_VERIFIED = "account_verified";
        public static final String ACCOUNT_PHOTO = "account_photo";
        public static final String ACCOUNT_NICKNAME = "account_nickname";
        public static final String ACCOUNT_GENDER_VERIFIED = "account_gender_verified";

        public static final String ACCOUNT_BIRTHDAY_SOURCE = "birthday_account_source";
        public static final String ACCOUNT_BIRTHDAY_VERIFIED = "birthday_account_verified";

        public static final String ACCOUNT_YEAR = "account_year";
        public static final String ACCOUNT_MONTH = "account_month";
        public static final String ACCOUNT_DAY = "account_day";
        public static final String LOCALE = "account_locale";
    }

    /**
     * Column names of the multi table, looked up by name in getContactId and setResultLists.
     */
    public static class MultiDataColumn {
        public static final String CONTACT_ID = "contact_id";
        public static final String CATEGORY = "category";
        public static final String TYPE = "type";
        public static final String LABEL = "label";
        public static final String VALUE = "value";
        public static final String CALENDAR_TYPE = "calendat_type";
        public static final String KEY = "key";
    }

    public SAProfileLoader(Context context) {
        mContext = context;
    }


    /**
     * The same SAProfileData is passed through getSingleProfileData and then getMultiItems, so
     * single and multi fields end up in one object that getDataTableEntries reads once. Rows come
     * out in a fixed order: name, phones, emails, organization, photo, birthdays, then emergency
     * rows. Failures in the two provider reads are caught inside them, but getProfileEmergencyData
     * has no catch, so an exception there reaches the caller.
     */
    @Override
    public ArrayList<DataTableEntries> getProfileData() {
        SAContactB2LogUtil.secI(TAG, "getProfileData() ");

        SAProfileData profileData = new SAProfileData();
        ArrayList<DataTableEntries> entries = getDataTableEntries(getMultiItems(getSingleProfileData(profileData)));

        // Emergency rows come from the platform profile contact, not from the profile provider,
        // and are appended after all provider-derived rows.
        ArrayList<DataTableEntries> emergencyEntries = getProfileEmergencyData();
        entries.addAll(emergencyEntries);
        return entries;
    }

    /**
     * Returns null when no name row could be read, which happens on a null or empty cursor or on a
     * caught exception. Otherwise the display name is built from the name parts, and the id comes
     * from the first multi-table row. That id is itself null when the multi table is empty.
     */
    @Override
    public ProfileData getProfileRepresentData() {
        SAContactB2LogUtil.I(TAG, "getProfileDisplayData() ");
        ProfileData data = new ProfileData();
        ProfileName profileName = getName();

        if (profileName == null) {
            SAContactB2LogUtil.W(TAG, "profileName null");
            return null;
        }
        data.setDisplayName(getProfileDisplayNameAlt(profileName));
        data.setDisplayName_id(getContactId());
        return data;
    }

    /**
     * Reads the nine name columns from the first row of the single table. Returns null on a null
     * or empty cursor and also when an exception is caught, because sProfileName is assigned only
     * after every read succeeded.
     */
    private ProfileName getName() {
        SAContactB2LogUtil.secI(TAG, "getName() ");
        String[] projection = {
                SingleData.PROFILE_PREFIX_NAME,
                SingleData.PROFILE_GIVEN_NAME,
                SingleData.PROFILE_MIDDLE_NAME,
                SingleData.PROFILE_FAMILY_NAME,
                SingleData.PROFILE_SUFFIX_NAME,
                SingleData.PROFILE_PHONETIC_GIVEN_NAME,
                SingleData.PROFILE_PHONETIC_MIDDLE_NAME,
                SingleData.PROFILE_PHONETIC_FAMILY_NAME,
                SingleData.ACCOUNT_NICKNAME,
        };
        ProfileName sProfileName = null;
        try {
            Cursor c = mContext.getContentResolver().query(PROFILE_SINGLE_URI, projection, null, null, null);
            int count = 0;
            if (c != null) {
                count = c.getCount();
            }
            // A null cursor leaves count at 0, so passing this check also means c is non-null.
            if (count >= 1) {
                c.moveToFirst();
                String prefixName = c.getString(c.getColumnIndex(SingleData.PROFILE_PREFIX_NAME));
                String givenName = c.getString(c.getColumnIndex(SingleData.PROFILE_GIVEN_NAME));
                String middleName = c.getString(c.getColumnIndex(SingleData.PROFILE_MIDDLE_NAME));
                String familyName = c.getString(c.getColumnIndex(SingleData.PROFILE_FAMILY_NAME));
                String suffixName = c.getString(c.getColumnIndex(SingleData.PROFILE_SUFFIX_NAME));
                String phoneticGivenName = c.getString(c.getColumnIndex(SingleData.PROFILE_PHONETIC_GIVEN_NAME));
                String phoneticMiddleName = c.getString(c.getColumnIndex(SingleData.PROFILE_PHONETIC_MIDDLE_NAME));
                String phoneticFamilyName = c.getString(c.getColumnIndex(SingleData.PROFILE_PHONETIC_FAMILY_NAME));
                String accountNickName = c.getString(c.getColumnIndex(SingleData.ACCOUNT_NICKNAME));

                sProfileName = new ProfileName(prefixName, givenName, middleName, familyName, suffixName, phoneticGivenName,
                        phoneticMiddleName, phoneticFamilyName, accountNickName);
            }
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "getName : " + e.getMessage());
        }
        return sProfileName;
    }

    /**
     * Fills the given object from the first row of the single-profile table. Returns the object
     * unfilled when the cursor is null or empty. On an exception it logs and still returns the object, possibly only
     * partly filled.
     */
    private SAProfileData getSingleProfileData(SAProfileData profileData) {
        // Both getName and this method read the same nine name columns; this one also reads
        // organization, status and photo so one query fills the whole single-table part of the
        // object.
        SAContactB2LogUtil.secI(TAG, "getSingleProfileData() ");
        String[] projection = {
                SingleData.PROFILE_PREFIX_NAME,
                SingleData.PROFILE_GIVEN_NAME,
                SingleData.PROFILE_MIDDLE_NAME,
                SingleData.PROFILE_FAMILY_NAME,
                SingleData.PROFILE_SUFFIX_NAME,
                SingleData.PROFILE_PHONETIC_GIVEN_NAME,
                SingleData.PROFILE_PHONETIC_MIDDLE_NAME,
                SingleData.PROFILE_PHONETIC_FAMILY_NAME,
                SingleData.ACCOUNT_NICKNAME,
                SingleData.CONTACT_PHOTO_BLOB,
                SingleData.CONTACT_PHOTO_MIME,
                SingleData.PROFILE_COMPANY,
                SingleData.PROFILE_DEPARTMENT,
                SingleData.PROFILE_TITLE,
                SingleData.PROFILE_STATUS_MESSAGE
        };
        try {

            ProfileName sProfileName = null;

            Cursor c = mContext.getContentResolver().query(PROFILE_SINGLE_URI, projection, null, null, null);

            int count = 0;
            if (c != null) {
                count = c.getCount();
            }

            // Because count stays 0 for a null cursor, this one test covers both the null and the
            // empty case and returns the object untouched.
            if (count < 1) {
                return profileData;
            }

            c.moveToFirst();

            String prefixName = c.getString(c.getColumnIndex(SingleData.PROFILE_PREFIX_NAME));
            String givenName = c.getString(c.getColumnIndex(SingleData.PROFILE_GIVEN_NAME));
            String middleName = c.getString(c.getColumnIndex(SingleData.PROFILE_MIDDLE_NAME));
            String familyName = c.getString(c.getColumnIndex(SingleData.PROFILE_FAMILY_NAME));
            String suffixName = c.getString(c.getColumnIndex(SingleData.PROFILE_SUFFIX_NAME));
            String phoneticGivenName = c.getString(c.getColumnIndex(SingleData.PROFILE_PHONETIC_GIVEN_NAME));
            String phoneticMiddleName = c.getString(c.getColumnIndex(SingleData.PROFILE_PHONETIC_MIDDLE_NAME));
            String phoneticFamilyName = c.getString(c.getColumnIndex(SingleData.PROFILE_PHONETIC_FAMILY_NAME));
            String accountNickName = c.getString(c.getColumnIndex(SingleData.ACCOUNT_NICKNAME));
            String company = c.getString(c.getColumnIndex(SingleData.PROFILE_COMPANY));
            String department = c.getString(c.getColumnIndex(SingleData.PROFILE_DEPARTMENT));
            String title = c.getString(c.getColumnIndex(SingleData.PROFILE_TITLE));
            String profileInfo = c.getString(c.getColumnIndex(SingleData.PROFILE_STATUS_MESSAGE));

            sProfileName = new ProfileName(prefixName, givenName, middleName, familyName, suffixName, phoneticGivenName,
                    phoneticMiddleName, phoneticFamilyName, accountNickName);

            // The setters run only after all text columns were read, so a failure in those reads
            // leaves none of these fields set. The photo blob is read last, so a failure there
            // leaves the name and text fields already set.
            profileData.setName(sProfileName);
            profileData.setCompany(company);
            profileData.setDepartment(department);
            profileData.setProfileTitle(title);
            profileData.setStatusMessage(profileInfo);
            profileData.setPhotoBlob(c.getBlob(c.getColumnIndex(SingleData.CONTACT_PHOTO_BLOB)));
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "getSingleProfileData : " + e.getMessage());
        }
        return profileData;
    }

    /**
     * Returns the contact_id of the first multi-table row, or null when the cursor is null or
     * empty. No exception is caught here, so a provider failure propagates to
     * getProfileRepresentData.
     */
    private String getContactId() {
        String[] projection = {
                MultiDataColumn.CONTACT_ID,
        };
        Cursor c = mContext.getContentResolver().query(PROFILE_MULTI_URI, projection, null, null, null);
        int count = 0;
        if (c != null) {
            count = c.getCount();
        }
        if (c == null || count < 1) {
            SAContactB2LogUtil.D(TAG, "getContactId null");
            return null;
        } else {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(MultiDataColumn.CONTACT_ID));
        }
    }

    /**
     * Queries the multi table and hands a non-empty cursor to setResultLists. On a null or empty
     * cursor, or on a caught exception, it returns the same object it received. Because
     * setResultLists adds to that object's lists in place, items added before an exception stay in
     * it.
     */
    private SAProfileData getMultiItems(SAProfileData profileData) {
        SAContactB2LogUtil.secI(TAG, "getMultiItems");
        Cursor cursor = null;
        try {
            // A null projection asks for all columns, which setResultLists then finds by name.
            cursor = mContext.getContentResolver().query(PROFILE_MULTI_URI, null, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if(count != 0 ) {
                    SAContactB2LogUtil.I(TAG, "getMultiItems new");
                    profileData = setResultLists(cursor, profileData);
                    return profileData;
                }
            }
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, e.getMessage());
        }

        SAContactB2LogUtil.secI(TAG, "getMultiItems origin");

        return profileData;
    }

    /**
     * Walks the cursor from its current position, which is before the first row for a fresh query,
     * so moveToNext visits every row once. Each row becomes a MultiItem added to the list for its
     * category; for example, category 1 with type mobile goes to the phone list, while category 7
     * is read and then dropped. The lists come from profileData's getters and must be non-null.
     */
    private SAProfileData setResultLists(Cursor cursor, SAProfileData profileData) {
        SAContactB2LogUtil.I(TAG, "setResultLists");
        int i = 0;
        String value = "";
        String type = "";
        String label = "";
        int category = 0;
        String key = "";
        while (cursor.moveToNext()) {
            SAContactB2LogUtil.I(TAG, "i = " + i);
            category = cursor.getInt(cursor.getColumnIndex(MultiDataColumn.CATEGORY));
            value = cursor.getString(cursor.getColumnIndex(MultiDataColumn.VALUE));
            // Web address rows never read the type and label columns; both are set to empty
            // strings, so those items carry only value, key and category.
            type = (category == Category.WEB_ADDRESS) ? "" : cursor.getString(cursor.getColumnIndex(MultiDataColumn.TYPE));
            label = (category == Category.WEB_ADDRESS) ? "" : cursor.getString(cursor.getColumnIndex(MultiDataColumn.LABEL));
            key = cursor.getString(cursor.getColumnIndex(MultiDataColumn.KEY));

            MultiItem tmpItem = new MultiItem(value, type, label, key, category);
            switch (category) {
                case Category.MESSENGER_ACCOUNT:
                    profileData.getMessengerList().add(tmpItem);
                    break;
                case Category.PHONE_NUMBER:
                    profileData.getPhoneNumberList().add(tmpItem);
                    break;
                case Category.EMAIL_ADDRESS:
                    profileData.getEmailAddressList().add(tmpItem);
                    break;
                case Category.WEB_ADDRESS:
                    profileData.getWebAddressList().add(tmpItem);
                    break;
                case Category.EVENT:
                    profileData.getEventList().add(tmpItem);
                    break;
                default:
                    break;
            }
            // The counter only feeds the log line at the top of the loop.
            i++;
        }
        return profileData;
    }

    /**
     * Builds a family-first name: prefix, then family, then given after a comma, middle after a
     * space and suffix after a comma. Each separator is added only when the builder already holds
     * text, so missing parts leave no stray punctuation. For example, prefix Dr, family Smith,
     * given Anna, middle J and suffix Jr give "Dr Smith, Anna J, Jr". Only given Anna gives
     * "Anna", and a null name gives an empty string.
     */
    private String getProfileDisplayNameAlt(ProfileName profileName) {
        SAContactB2LogUtil.secI(TAG, "getProfileDisplayNameAlt");
        StringBuilder displayName = new StringBuilder();
        if (profileName != null) {
            if (!TextUtils.isEmpty(profileName.getPrefixName()))
                displayName.append(profileName.getPrefixName());

            if (!TextUtils.isEmpty(profileName.getFamilyName())) {
                if (!TextUtils.isEmpty(displayName))
                    displayName.append(" ");
                displayName.append(profileName.getFamilyName());
            }
            if (!TextUtils.isEmpty(profileName.getGivenName())) {
                if (!TextUtils.isEmpty(displayName))
                    displayName.append(", ");
                displayName.append(profileName.getGivenName());
            }

            if (!TextUtils.isEmpty(profileName.getMiddleName())) {
                if (!TextUtils.isEmpty(displayName))
                    displayName.append(" ");
                displayName.append(profileName.getMiddleName());
            }
            if (!TextUtils.isEmpty(profileName.getSuffixName())) {
                if (!TextUtils.isEmpty(displayName))
                    displayName.append(", ");
                displayName.append(profileName.getSuffixName());
            }
        }
        return displayName.toString();
    }

    /**
     * Converts the profile object into rows shaped like ContactsContract data rows: the MIME type
     * picks the kind, and mdata1..mdata15 stand for that kind's DATA1..DATA15 columns. A null
     * object gives an empty list. Each section adds rows only when its source is non-null and, for
     * lists and company, non-empty.
     */
    private ArrayList<DataTableEntries> getDataTableEntries(SAProfileData profileData) {
        SAContactB2LogUtil.I(TAG, "getDataTableEntries: ");
        ArrayList<DataTableEntries> dataTableEntriesArrayList = new ArrayList<>();
        if (profileData != null) {
            // Name
            if (profileData.getName() != null) {
                // StructuredName layout: DATA2 given, DATA3 family, DATA4 prefix, DATA5 middle,
                // DATA6 suffix, and DATA7 to DATA9 the phonetic given, middle and family names.
                // The nickname is not written to this row.
                DataTableEntries dataTableEntries = new DataTableEntries();
                dataTableEntries.setmMIMEtype(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                dataTableEntries.setMdata2(profileData.getName().getGivenName());
                dataTableEntries.setMdata3(profileData.getName().getFamilyName());
                dataTableEntries.setMdata4(profileData.getName().getPrefixName());
                dataTableEntries.setMdata5(profileData.getName().getMiddleName());
                dataTableEntries.setMdata6(profileData.getName().getSuffixName());
                dataTableEntries.setMdata7(profileData.getName().getPhoneticGivenName());
                dataTableEntries.setMdata8(profileData.getName().getPhoneticMiddleNmae());
                dataTableEntries.setMdata9(profileData.getName().getPhoneticFamilyName());
                dataTableEntriesArrayList.add(dataTableEntries);
            }

            // PhoneNumber
            if (profileData.getPhoneNumberList() != null && !profileData.getPhoneNumberList().isEmpty()) {
                for (MultiItem item : profileData.getPhoneNumberList()) {
                    DataTableEntries dataTableEntries = new DataTableEntries();
                    String type = null;
                    dataTableEntries.setmMIMEtype(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    // The type string selects a Phone.TYPE_* code, stored as text in data2; for
                    // example, workFax becomes the decimal string of TYPE_FAX_WORK. Unmatched
                    // strings take the default branch, which is the only branch that also stores
                    // the item's label in data3.
                    switch (item.getType()) {
                        case PHONE_TYPE_MOBILE:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            dataTableEntries.setMdata2(type);
                            break;
                        case PHONE_TYPE_HOME:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                            dataTableEntries.setMdata2(type);
                            break;
                        case PHONE_TYPE_WORK:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                            dataTableEntries.setMdata2(type);
                            break;
                        case PHONE_TYPE_WORK_FAX:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
                            dataTableEntries.setMdata2(type);
                            break;
                        case PHONE_TYPE_HOME_FAX:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
                            dataTableEntries.setMdata2(type);
                            break;
                        case PHONE_TYPE_PAGER:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_PAGER);
                            dataTableEntries.setMdata2(type);
                            break;
                        case PHONE_TYPE_OTHER:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
                            dataTableEntries.setMdata2(type);
                            break;
                        case PHONE_TYPE_CALLBACK:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK);
                            dataTableEntries.setMdata2(type);
                            break;
                        default:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                            dataTableEntries.setMdata2(type);
                            dataTableEntries.setMdata3(item.getLabel());
                            break;
                    }

                    // The number goes to data1 and also, unchanged, to data4, which is the column
                    // the Phone kind uses for the normalized number.
                    dataTableEntries.setMdata1(item.getValue());
                    dataTableEntries.setMdata4(item.getValue());
                    dataTableEntriesArrayList.add(dataTableEntries);
                }
            }

            // Email
            if (profileData.getEmailAddressList() != null && !profileData.getEmailAddressList().isEmpty()) {
                for (MultiItem item : profileData.getEmailAddressList()) {
                    DataTableEntries dataTableEntries = new DataTableEntries();
                    String type = null;
                    dataTableEntries.setmMIMEtype(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                    // Same scheme as phones: home, work and other get their Email.TYPE_* codes,
                    // and anything else becomes TYPE_CUSTOM with the row's label in data3.
                    switch (item.getType()) {
                        case EMAIL_TYPE_HOME:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                            dataTableEntries.setMdata2(type);
                            break;
                        case EMAIL_TYPE_WORK:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                            dataTableEntries.setMdata2(type);
                            break;
                        case EMAIL_TYPE_OTHER:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
                            dataTableEntries.setMdata2(type);
                            break;
                        default:
                            type = String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
                            dataTableEntries.setMdata2(type);
                            dataTableEntries.setMdata3(item.getLabel());
                            break;
                    }
                    dataTableEntries.setMdata1(item.getValue());
                    dataTableEntriesArrayList.add(dataTableEntries);
                }
            }

            // Company
            if (profileData.getCompany() != null && !profileData.getCompany().isEmpty()) {
                DataTableEntries dataTableEntries = new DataTableEntries();
                dataTableEntries.setmMIMEtype(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                dataTableEntries.setMdata1(profileData.getCompany());
                dataTableEntries.setMdata4(profileData.getProfileTitle());
                dataTableEntries.setMdata5(profileData.getDepartment());

                dataTableEntriesArrayList.add(dataTableEntries);
            }

            //image
            if (profileData.getPhotoBlob() != null) {
                DataTableEntries dataTableEntries = new DataTableEntries();
                dataTableEntries.setmMIMEtype(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                dataTableEntries.setMdata15(profileData.getPhotoBlob());

                dataTableEntriesArrayList.add(dataTableEntries);
            }

            // Only birthday events are emitted, with the value text in data1 and TYPE_BIRTHDAY in
            // data2; other event types produce no row.
            if (profileData.getEventList() != null && !profileData.getEventList().isEmpty()) {
                for (MultiItem item : profileData.getEventList()) {
                    DataTableEntries dataTableEntries = new DataTableEntries();
                    dataTableEntries.setmMIMEtype(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);

                    if (item.getType().equals(EVENT_TYPE_BIRTHDAY)) {
                        dataTableEntries.setMdata1(item.getValue());
                        dataTableEntries.setMdata2(String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY));
                        dataTableEntriesArrayList.add(dataTableEntries);
                    }
                }
            }
        }
        return dataTableEntriesArrayList;
    }

    /**
     * Reads the data rows of the platform's own profile contact, filtered to one MIME type, and
     * copies each row's columns into a DataTableEntries. Returns an empty list when the cursor is
     * null. Columns fetched with getColumnIndexOrThrow make the call throw
     * IllegalArgumentException if they are absent, and nothing in this class catches that.
     */
    private ArrayList<DataTableEntries> getProfileEmergencyData() {
        Cursor cursor = null;
        DataTableEntries data = null;

        final String[] PROJECTION_EMERGENCY = {
                Data.MIMETYPE,
                Data.CONTACT_ID,
                Data.RAW_CONTACT_ID,
                Data.STARRED,
                Data.IS_PRIMARY,
                Data.IS_SUPER_PRIMARY,
                Data.DATA1,
                Data.DATA2,
                Data.DATA3,
                Data.DATA4,
                Data.DATA5,
                Data.DATA6,
                Data.DATA7,
                Data.DATA8,
                Data.DATA9,
                Data.DATA15,
                Contacts.PHOTO_ID,
                Data.NAME_RAW_CONTACT_ID
        };
        SAContactB2LogUtil.D(TAG, "getEmergencyData() ");

        // Appending the data directory to Profile.CONTENT_URI addresses the data rows of the
        // device owner's profile contact, not those of ordinary contacts.
        Uri EMERGENCY_CONTENT_URI = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
        // The MIME value is passed as a selection argument bound to the placeholder rather than
        // concatenated into the selection string.
        cursor = mContext.getContentResolver().query(
                EMERGENCY_CONTENT_URI,
                PROJECTION_EMERGENCY,
                Data.MIMETYPE + "=?",
                new String[]{"vnd.sec.cursor.item/emergency_info"},
                null
        );

        ArrayList<DataTableEntries> emergencyEntries = new ArrayList<DataTableEntries>();
        if (cursor != null) {
            SAContactB2LogUtil.D(TAG, "size of cursor getData-->" + cursor.getCount());
            data = new DataTableEntries();
            while (cursor.moveToNext()) {
                data.setmMIMEtype(cursor.getString(cursor.getColumnIndexOrThrow(Data.MIMETYPE)));
                data.setmRawContactId(cursor.getString(cursor.getColumnIndexOrThrow(Data.RAW_CONTACT_ID)));
                data.setmStarred(cursor.getInt(cursor.getColumnIndexOrThrow(Data.STARRED)));
                data.setmIsPrimary(cursor.getInt(cursor.getColumnIndexOrThrow(Data.IS_PRIMARY)));
                data.setmIsSuperPrimary(cursor.getInt(cursor.getColumnIndexOrThrow(Data.IS_SUPER_PRIMARY)));
                data.setMdata1(cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                data.setMdata2(cursor.getString(cursor.getColumnIndex(Data.DATA2)));
                data.setMdata3(cursor.getString(cursor.getColumnIndex(Data.DATA3)));
                data.setMdata4(cursor.getString(cursor.getColumnIndex(Data.DATA4)));
                data.setMdata5(cursor.getString(cursor.getColumnIndex(Data.DATA5)));
                data.setMdata6(cursor.getString(cursor.getColumnIndex(Data.DATA6)));
                data.setMdata7(cursor.getString(cursor.getColumnIndex(Data.DATA7)));
                data.setMdata8(cursor.getString(cursor.getColumnIndex(Data.DATA8)));
                data.setMdata9(cursor.getString(cursor.getColumnIndex(Data.DATA9)));
                data.setMdata9(cursor.getString(cursor.getColumnIndex(Data.DATA9)));
                data.setMdata15(cursor.getBlob(cursor.getColumnIndex(Data.DATA15)));
                data.setmPhotoId(cursor.getInt(cursor.getColumnIndex(Contacts.PHOTO_ID)));
                data.setmContactId(cursor.getString(cursor.getColumnIndexOrThrow(Data.CONTACT_ID)));
                data.setDisplayRawContactId(cursor.getString(cursor.getColumnIndex(Data.NAME_RAW_CONTACT_ID)));

                // the same entry object is reused, so each row is stored as a copy
                emergencyEntries.add(data.clone());
            }
        }
        // The close comes only after the loop, once every value has been copied out of the cursor
        // into the cloned entries.
        if (cursor != null) {
            cursor.close();
        }
        return emergencyEntries;
    }
}
