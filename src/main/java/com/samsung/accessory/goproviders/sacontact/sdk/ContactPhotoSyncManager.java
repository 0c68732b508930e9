/*
 * Reads contact photo rows from the contacts provider and returns them as PhotoData items, either
 * every row found or only those whose data version differs from the one last recorded. Recorded
 * versions live in a map keyed by raw contact id. The map is loaded from a serialized file when
 * the object is built, and written back after a query adds entries while change-only mode is on.
 * resetPhotoData deletes that file. Two further methods check whether a raw contact has a stored
 * full-size photo and read it, rescaling non-GIF images to JPEG.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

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
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactPhotoSyncManager {
    private static final String TAG = "ContactPhotoSyncManager";

    /**
     * Maps raw contact id to the last PhotoData recorded for it. It is set by
     * readDataVersionHashMap and is non-null once the constructor has returned.
     */
    HashMap<Integer, PhotoData> mPhotoSyncedMap;
    private Context mContext;
    private final Uri DATA_URI = android.provider.ContactsContract.Data.CONTENT_URI;
    /**
     * getPhotoData reads these columns by name, so their order here does not matter.
     */
    String[] mProjection = new String[]{
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Photo.PHOTO,
            ContactsContract.Data.DATA_VERSION
    };

    /**
     * When false, every row counts as changed. Sent rows still update the in-memory map, but the
     * map is not written to the file.
     */
    private boolean sendChangedPhotoOnly = false;

    public ContactPhotoSyncManager(Context context,
                                   boolean sendChangedPhotoOnly) {
        this.sendChangedPhotoOnly = sendChangedPhotoOnly;
        SAContactB2LogUtil.I(TAG, "ContactPhotoSyncManager constructor: sendChangedPhotoOnly->" + sendChangedPhotoOnly);
        mContext = context;
        // This must run before getPhotoData, which dereferences mPhotoSyncedMap without a null
        // check.
        readDataVersionHashMap();

    }

    public boolean isSendChangedPhotoOnly() {
        return sendChangedPhotoOnly;
    }

    public void setSendChangedPhotoOnly(boolean sendChangedPhotoOnly) {
        SAContactB2LogUtil.I(TAG, "setSendChangedPhotoOnly->" + sendChangedPhotoOnly);
        this.sendChangedPhotoOnly = sendChangedPhotoOnly;
    }

    /**
     * The selection and its arguments go unchanged to a query on the Data table, and no mimetype
     * filter is added here. The result is empty when the cursor is null or no row needs sending.
     */
    public   ArrayList<PhotoData>  getPhotoData(final String selection, final String[] selectionArgs) {
        ArrayList<PhotoData> mPhotoDataList = new ArrayList<>();
        SAContactB2LogUtil.I(TAG, "getPhotoData");
        Cursor cursor = mContext.getContentResolver().query(DATA_URI, mProjection, selection,
                selectionArgs, null);
        boolean hasUpdatedContents = false;
        if (null != cursor) {

            SAContactB2LogUtil.I(TAG, "cursor count:  " + cursor.getCount());
            // A single PhotoData is reused for every row. Clones are stored, so later rows do not
            // overwrite earlier entries.
            PhotoData photoData = new PhotoData();
            while (cursor.moveToNext()) {
                int dataVersion = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA_VERSION));
                // The raw contact id is parsed from its string form, so a non-numeric value would
                // throw NumberFormatException.
                int rawContactId = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow
                        (ContactsContract.Data.RAW_CONTACT_ID)));

                // Only changed photos are synced when a matching data version was already sent
                boolean isPhotoSyncRequired = false;
                // Example: the map holds id 5 at version 3. A row for id 5 at version 3 is
                // skipped, while a row at version 4 is sent and the map moves to 4. An id missing
                // from the map, or change-only mode being off, falls to the else branch.
                if (sendChangedPhotoOnly && mPhotoSyncedMap.containsKey(rawContactId)) {
                    SAContactB2LogUtil.secI(TAG, "Raw_Contact_Id: " + rawContactId + ", data_Version: "
                            + dataVersion + "- map value-->+" + mPhotoSyncedMap.get(rawContactId).getDataVersion());
                    PhotoData photoInfo = mPhotoSyncedMap.get(rawContactId);
                    // The null check covers a key that is present but mapped to null.
                    if (photoInfo == null || photoInfo.getDataVersion() != dataVersion) {
                        isPhotoSyncRequired = true;

                    }

                } else {
                    SAContactB2LogUtil.W(TAG, "New photo image for raw_contact_id: " + rawContactId);
                    isPhotoSyncRequired = true;
                }

                if (isPhotoSyncRequired) {
                    SAContactB2LogUtil.I(TAG, "Photo sync required Raw_Contact_Id: " + rawContactId + ", " +
                            "current data version: " + dataVersion);
                    photoData.setMimetype(cursor.getString(cursor.getColumnIndexOrThrow
                            (ContactsContract.Data.MIMETYPE)));
                    photoData.setRawContactId(cursor.getString(cursor.getColumnIndexOrThrow
                            (ContactsContract.Data.RAW_CONTACT_ID)));
                    photoData.setData15(cursor.getBlob(cursor.getColumnIndex
                            (ContactsContract.CommonDataKinds.Photo.PHOTO)));
                    photoData.setDataVersion(dataVersion);
                    // The map and the returned list each get their own clone, so neither shares
                    // the reused photoData object.
                    mPhotoSyncedMap.put(rawContactId, photoData.clone());
                    mPhotoDataList.add(photoData.clone());
                    hasUpdatedContents = true;
                }

            }


            // The file is rewritten only when at least one row was sent, so a query with no
            // changes leaves it untouched.
            if (sendChangedPhotoOnly && hasUpdatedContents) {
                updateDataVersionHashMap();
            }
        }

        if (null != cursor) {
            cursor.close();
        }

        return mPhotoDataList;
    }

    private void readDataVersionHashMap() {
        // A missing serialized object, or one holding a null map, gives an empty map, so every
        // photo counts as new.
        PhotoDataSerializable mPhotoDataSerializable = PhotoDataSerializable.readSerializeObject(mContext);

        SAContactB2LogUtil.I(TAG, "readDataVersionHashMap");
        if (mPhotoDataSerializable != null) {
            mPhotoSyncedMap = mPhotoDataSerializable.getPhotoSyncedMap();
        }

        if (mPhotoSyncedMap == null) {
            mPhotoSyncedMap = new HashMap<>();
        }

    }


    private void updateDataVersionHashMap() {
        PhotoDataSerializable mPhotoDataSerializable = new PhotoDataSerializable();
        // The whole current map is handed over for writing, not just the entries added by the
        // latest query.
        mPhotoDataSerializable.setPhotoSyncedMap(mPhotoSyncedMap);
        PhotoDataSerializable.writeSerializableObject(mContext, mPhotoDataSerializable);


    }


    /**
     * Instances that already exist keep their in-memory map, and they write it back on their next
     * change-only update with changes.
     */
    public static void resetPhotoData(Context mContext) {
        SAContactB2LogUtil.secI(TAG, "resetPhotoData");
        PhotoDataSerializable.deleteDataSerializableFile(mContext);
    }


    /**
     * Returns true if at least one data row for this raw contact has a non-null PHOTO_FILE_ID.
     * Profile ids are queried through the profile data path instead of the shared Data table.
     */
    public boolean hasHighDefinitionPhoto(long rawContactId) {
        boolean returnValue = false;
        boolean isProfile = ContactsContract.isProfileId(rawContactId);
        SAContactB2LogUtil.secI(TAG, "hasHighDefinitionPhoto - isProfile : " + isProfile);
        Uri photoUri = null;
        if (isProfile) {
            photoUri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "profile/data");
        } else {
            photoUri = ContactsContract.Data.CONTENT_URI;
        }
        Cursor cursor = mContext.getContentResolver().query(photoUri,
                new String[]{ContactsContract.CommonDataKinds.Photo._ID},
                ContactsContract.Data.RAW_CONTACT_ID + "=?"
                        + "AND " + ContactsContract.CommonDataKinds.Photo
                        .PHOTO_FILE_ID + " IS NOT NULL", new String[]{String.valueOf(rawContactId)}, null);
        if (null != cursor && cursor.getCount() != 0) {
            returnValue = true;
        }
        SAContactB2LogUtil.I(TAG, "hasHighDefinitionPhoto returnValue : " + returnValue);
        if (null != cursor) {
            cursor.close();
        }
        return returnValue;
    }

    /**
     * For a profile, the profile display photo is opened and rawContactId is not used. The result
     * stays null when no descriptor opens, the stream is empty, or an IO error occurs.
     */
    public byte[] getHighDefinitionPhoto(long rawContactId, int width, int height, boolean isProfile) {

        byte[] returnValue = null;
        try {
            Uri uri = null;
            if (isProfile) {
                uri = Uri.withAppendedPath(android.provider.ContactsContract.Profile.CONTENT_URI,
                        android.provider.ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
            } else {
                uri = Uri.withAppendedPath(ContentUris.withAppendedId(android.provider.ContactsContract.RawContacts.CONTENT_URI,
                        rawContactId), ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
            }
            ContentResolver cr = mContext.getContentResolver();
            AssetFileDescriptor fd = null;
            if (cr != null) {
                fd = cr.openAssetFileDescriptor(uri, "r");
            }
            if (fd == null) {
                return returnValue;
            }
            // The whole file is copied into memory in 16 KB chunks before any decoding.
            byte[] buffer = new byte[16384];
            FileInputStream fis = fd.createInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();

            try {
                int length;
                while ((length = fis.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }

                byte[] bArray = result.toByteArray();
                if( bArray != null && bArray.length > 0 ){
                    // GIF images are sent as they are to keep the animation
                    boolean skipCompressing = isAGIFImage(bArray);
                    if( !skipCompressing ) {
                        // The image is scaled to exactly width by height, so the aspect ratio is
                        // not kept. It is then re-encoded as JPEG at quality 100.
                        Bitmap bt = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(bArray, 0, bArray.length),
                                width, height, true);
                        ByteArrayOutputStream test = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 100, test);
                        bArray = test.toByteArray();
                    }
                    returnValue = bArray;
                }
            } finally {
                // Both streams are closed even if reading or decoding throws. In that case
                // returnValue is still null.
                fis.close();
                fd.close();
            }
        } catch (FileNotFoundException e) {
            SAContactB2LogUtil.W(TAG, "getHighDefinitionPhoto->FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            SAContactB2LogUtil.E(TAG, "getHighDefinitionPhoto->IOException");
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Decodes the first three bytes with the default charset and compares them to "GIF" ignoring
     * case. Arrays shorter than three bytes give false.
     */
    private boolean isAGIFImage(byte[] bArray) {

        boolean isGIF = false;
        String imageName = null;

        if( bArray.length >= 3 ) {
            imageName = new String(bArray, 0, 3);
            if (!TextUtils.isEmpty(imageName)) {
                if ("GIF".equalsIgnoreCase(imageName)) {
                    isGIF = true;
                }
            }
        }
        SAContactB2LogUtil.I(TAG, "isAGIFImage skipCompressing : " + isGIF);

        return isGIF;
    }
}
