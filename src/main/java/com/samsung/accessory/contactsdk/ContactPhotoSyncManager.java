/*
 * Reads contact photo rows from the data table and returns copies of them. It can also skip any
 * photo whose data version matches the one last recorded for the same raw contact id. That
 * per-contact record is loaded from a serialized file when the object is built. It is written back
 * after a query in which filtering was on and at least one photo was returned. Separate methods
 * check for a high-definition photo and load its display-photo stream, returning GIF bytes as read
 * and re-encoding other images as scaled JPEG.
 */
package com.samsung.accessory.contactsdk;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.samsung.accessory.contactsdk.constants.PhotoData;
import com.samsung.accessory.contactsdk.constants.PhotoDataSerializable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactPhotoSyncManager {

    private Context mContext;
    private static final String TAG = "ContactPhotoSyncManager";
    private final Uri DATA_URI = ContactsContract.Data.CONTENT_URI;

    /**
     * getPhotoData reads all four columns by name; data15 holds the photo blob and data_version is
     * the change counter compared against the map.
     */
    String[] mProjection = {ContactsContract.RawContacts.Data.RAW_CONTACT_ID,
            ContactsContract.RawContacts.Data.MIMETYPE,
            ContactsContract.RawContacts.Data.DATA15,
            ContactsContract.RawContacts.Data.DATA_VERSION};

    /**
     * Maps a raw contact id to a copy of the PhotoData last returned for it; never null after
     * construction.
     */
    HashMap<Integer, PhotoData> mPhotoSyncedMap;
    /**
     * When false, every queried row is returned and the map is not written to disk, although it is
     * still updated in memory.
     */
    private boolean sendChangedPhotoOnly = false;

    public ContactPhotoSyncManager(Context context, boolean isPhotoSyncSupported) {
        sendChangedPhotoOnly = isPhotoSyncSupported;
        SecLog.d(TAG, "ContactPhotoSyncManager constructor: sendChangedPhotoOnly->"+ sendChangedPhotoOnly);
        mContext = context;
        // The stored map is loaded before any query, so the first getPhotoData call already
        // compares against the last saved state.
        readDataVersionHashMap();
    }

    public boolean isSendChangedPhotoOnly() {
        return sendChangedPhotoOnly;
    }

    public void setSendChangedPhotoOnly(boolean sendChangedPhotoOnly) {
        SecLog.d(TAG, "setSendChangedPhotoOnly->"+sendChangedPhotoOnly);
        this.sendChangedPhotoOnly = sendChangedPhotoOnly;
    }

    /**
     * Passes the selection straight to a data-table query; on a null cursor it returns an empty
     * list.
     */
    public ArrayList<PhotoData> getPhotoData(String selection,
            String[] selectionArgs) {

        ArrayList<PhotoData> arraylist = new ArrayList<PhotoData>();
        PhotoData photoData;
        boolean update_data_version = false;

        SecLog.d(TAG, "getPhotoData");

        Cursor cursor = mContext.getContentResolver().query(DATA_URI,
                mProjection, selection, selectionArgs, null);

        if (cursor != null) {
            SecLog.d(TAG, "cursor count:  " + cursor.getCount());

            // One PhotoData instance is reused for every row, so clones are stored to keep each
            // entry from being overwritten by the next row.
            photoData = new PhotoData();

            while (cursor.moveToNext()) {
                boolean sync_photo = true;

                int current_data_version = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.Data.DATA_VERSION));
                // The id comes back as a string and is parsed; a non-numeric value would throw
                // NumberFormatException.
                int raw_contact_id = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.Data.RAW_CONTACT_ID)));

                // Skip photos whose data version has not changed since the last sync
                if (sendChangedPhotoOnly && mPhotoSyncedMap.containsKey(raw_contact_id)) {
                    SecLog.d(TAG, "Raw_Contact_Id: " + raw_contact_id + ", data_Version: " + current_data_version +
                            "- map value-->+" + mPhotoSyncedMap.get(raw_contact_id).getDataVersion());
                    PhotoData data_map = mPhotoSyncedMap.get(raw_contact_id);
                    // Example: the map holds id 7 at version 3. A row for id 7 at version 3 is
                    // skipped, while a row at version 4 is returned and replaces the map entry.
                    if ((data_map != null) &&
                            (data_map.getDataVersion() == current_data_version))
                        sync_photo = false;
                }
                else {
                    SecLog.d(TAG, "New photo image for raw_contact_id: " + raw_contact_id);
                }

                if (sync_photo) {
                    SecLog.d(TAG, "Photo sync required Raw_Contact_Id: " + raw_contact_id + ", current data version: " + current_data_version);

                    // Records that at least one photo changed, so the file is written once after
                    // the loop rather than for each row.
                    if (!update_data_version)
                        update_data_version = true;

                    photoData.setMimetype(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.Data.MIMETYPE)));
                    photoData.setRawContactId(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.Data.RAW_CONTACT_ID)));
                    photoData.setData15(cursor.getBlob(cursor.getColumnIndex(ContactsContract.RawContacts.Data.DATA15)));
                    photoData.setDataVersion(current_data_version);

                    // The map is updated even when filtering is off, so turning filtering on later
                    // compares against what this instance last returned.
                    mPhotoSyncedMap.put(raw_contact_id, photoData.clone());
                    arraylist.add(photoData.clone());
                }
            }

            if ((sendChangedPhotoOnly) && (update_data_version))
                updateDataVersionHashMap();
        }
        if (cursor != null) {
            cursor.close();
        }
        return arraylist;
    }

    /**
     * Falls back to an empty map when no serialized data exists or it holds no map.
     */
    private void readDataVersionHashMap() {
        PhotoDataSerializable data = PhotoDataSerializable
                .readSerializeObject(mContext);
        SecLog.d(TAG, "readDataVersionHashMap");
        if (data != null) {
            mPhotoSyncedMap = data.getPhotoSyncedMap();
        }
        if (mPhotoSyncedMap == null) {
            mPhotoSyncedMap = new HashMap<Integer, PhotoData>();
        }
    }

    /**
     * Replaces the whole serialized file with the current map.
     */
    private void updateDataVersionHashMap() {

        PhotoDataSerializable data = new PhotoDataSerializable();
        data.setPhotoSyncedMap(mPhotoSyncedMap);

        PhotoDataSerializable
                .writeSerializableObject(mContext, data);

    }

    /**
     * Only deletes the file; an existing instance keeps its in-memory map until a new instance is
     * constructed.
     */
    public static void resetPhotoData(Context context) {
        SecLog.d(TAG, "resetPhotoData");
        PhotoDataSerializable.deleteDataSerializableFile(context);
    }

    /**
     * Profile ids query the profile data path. The result is true when any row for the raw contact
     * has a non-null DATA14, which is the column the full-size photo file id lives in.
     */
    public boolean hasHighDefinitionPhoto(long rawContactId)
    {
        boolean returnValue  = false;

        boolean isProfile = ContactsContract.isProfileId(rawContactId);
        SecLog.d(TAG, "hasHighDefinitionPhoto - isProfile : " + isProfile);

        final Uri uri_input = isProfile ? Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "profile/data") : ContactsContract.Data.CONTENT_URI;
        final Cursor c = mContext.getContentResolver().query(uri_input, new String[] { ContactsContract.CommonDataKinds.Photo._ID }, ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID + "=?" + "AND " + ContactsContract.CommonDataKinds.Photo.DATA14 + " IS NOT NULL", new String[] { String.valueOf(rawContactId) }, null);

        if((c != null) && (c.getCount() != 0)) {
            returnValue = true;
        }

        SecLog.d(TAG, "hasHighDefinitionPhoto returnValue : " + returnValue);

        if (c != null) {
            c.close();
        }

        return returnValue;

    }

    /**
     * For a profile, the profile display photo is used and rawContactId is ignored. Returns null
     * when no descriptor can be opened, when the stream is empty, or after a FileNotFoundException
     * or IOException.
     */
    public byte[] getHighDefinitionPhoto(long rawContactId, int photoWidth, int photoHeight, boolean isProfile)
    {
        byte[] data = null;
        Uri uri = null;
        try {
            if(isProfile) {
                uri= Uri.withAppendedPath( ContactsContract.Profile.CONTENT_URI, "display_photo");
            }
            else {
                uri= Uri.withAppendedPath( ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId), "display_photo");
            }
            AssetFileDescriptor fd = null;
            ContentResolver resolver = mContext.getContentResolver();
            if(resolver != null) {
                fd = resolver.openAssetFileDescriptor(uri, "r");
            }
            if(fd == null) {
                return null;
            }

            // Copies the whole stream into memory in 16 KB chunks until read returns -1.
            byte[] buf = new byte[16384];
            FileInputStream fis = fd.createInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                while (true) {
                    int cnt = fis.read(buf);
                    if (cnt == -1) break;
                    baos.write(buf, 0, cnt);
                }
                byte[] photoBytes = baos.toByteArray();
                if (photoBytes != null && photoBytes.length > 0) {
                    // GIF bytes are returned exactly as read, with no scaling or re-encoding.
                    if (isAGIFImage(photoBytes)) {
                        data = photoBytes;
                        return data;
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                    // Scales to exactly the requested size without keeping the aspect ratio; for
                    // example, 720x480 with 360x360 requested becomes 360x360.
                    bitmap = Bitmap.createScaledBitmap(bitmap,
                        photoWidth, photoHeight, true);
                    ByteArrayOutputStream sPhotoStream = new ByteArrayOutputStream();
                    // Re-encoded as JPEG at quality 100, so a PNG source loses any transparency.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, sPhotoStream);
                    data = sPhotoStream.toByteArray();
                }
                return data;
            } finally {
                fis.close();
                fd.close();
            }
        } catch (FileNotFoundException e) {
            SecLog.d(TAG, "getHighDefinitionPhoto->FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            SecLog.d(TAG, "getHighDefinitionPhoto->IOException");
            e.printStackTrace();
        }
        return data;
    }
    /**
     * Arrays shorter than three bytes return false. The first three bytes are turned into a string
     * with the platform default charset before they are compared.
     */
    private boolean isAGIFImage(byte[] data) {
        boolean skipCompressing = false;
        if(data.length >= 3) {
            String temp = new String(data, 0, 3); // GIF signature, any case
            if ((TextUtils.isEmpty(temp) == false) && "GIF".equalsIgnoreCase(temp)) {
                skipCompressing = true;
            }
        }
        SecLog.d(TAG, "isAGIFImage skipCompressing : " + skipCompressing);
        return skipCompressing;
    }
}
