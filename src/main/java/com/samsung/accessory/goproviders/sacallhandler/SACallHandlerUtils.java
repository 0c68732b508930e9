/*
 * Static helpers for call handling: they read quick-reject messages from the call-settings content
 * provider, silence and later restore the ringer, look up a caller's contact name and photo, work
 * out the active SIM's subscription and phone id on multi-SIM devices, and test the SDK level.
 * Photos from either source are re-encoded as JPEG and returned as Base64 text inside an image
 * structure, together with the number, width, height and a found flag. The two ringer methods
 * share one static field, so runSilenceRinger must run before returnToOriginalRingerMode for
 * anything to be restored. getPhoneId(context, ...) builds on getSubId, which may call
 * getSubIdPOS. These methods reach telephony methods by reflection and fall back to 0 whenever a
 * step fails.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Base64;

import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Every member is static. Apart from PHOTO_TARGET_WIDTH, which is only read, mOriginalRingerMode
 * is the one field whose value changes at run time.
 */
public class SACallHandlerUtils {
    private static final String AUTHORITY = "com.android.phone.callsettings";
    private static final String LOG_TAG = "SecCallHandlerProviderUtils";
    private static final String REJECTMSG_TABLE = "reject_msg_list";
    /**
     * Built from the same authority and table as the constants above; getRejectMsgList queries it.
     */
    private static final Uri REJECTMSG_CONTENT_URI = Uri.parse("content://com.android.phone.callsettings/reject_msg_list");
    private static final String REJECT_MESSAGE = "reject_message";
    private static final String ACTION_SENDTO_NO_CONFIRMATION = "com.android.mms.intent.action.SENDTO_NO_CONFIRMATION";
    /**
     * Holds the ringer mode saved by runSilenceRinger; -1 means nothing is saved. The save only
     * happens when the mode is not RINGER_MODE_SILENT (0), so a saved value is always positive,
     * which is what returnToOriginalRingerMode tests.
     */
    private static int mOriginalRingerMode = -1;

    /**
     * Used as both the width bound and the height bound when sampling contact photos down in
     * getImageFromContact.
     */
    private static int PHOTO_TARGET_WIDTH = 216;

    /**
     * Columns requested by the filter-URI lookups. _ID feeds the contact URI in
     * getImageFromContact and DISPLAY_NAME feeds getContactName. The profile lookup passes a null
     * projection instead.
     */
    private static final String[] PROJECTION = {
            ContactsContract.PhoneLookup._ID,
            ContactsContract.PhoneLookup.DISPLAY_NAME};

    /**
     * Returns the reject messages with the highest _id first, or null when the query throws or
     * returns no cursor. An empty table yields an empty list, and rows whose message is null are
     * skipped. An exception part way through keeps the messages already added.
     */
    public static SACallHandlerRejectMessageList getRejectMsgList(Context context){
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // A failed query is only logged here; the null check below turns it into a null
            // result.
            cursor = resolver.query(REJECTMSG_CONTENT_URI, null, null, null, "_id desc");
        } catch (Exception e) {
            CSLog.e(LOG_TAG, "getRejectMsgList exception");
        }
        if (cursor == null) {
            CSLog.e(LOG_TAG, "rejectmsg cursor is null");
            return null;
        }

        SACallHandlerRejectMessageList rejectMsgList = new SACallHandlerRejectMessageList();

        try {
            if (cursor.moveToFirst()) {
                do {

                    int colIndex = cursor.getColumnIndex(REJECT_MESSAGE);
                    String item = cursor.getString(colIndex);

                    if (item != null) {
                        CSLog.e(LOG_TAG, "rejectmsg : " + item);
                        rejectMsgList.add(item);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CSLog.e(LOG_TAG, "rejectmsg exception");
        } finally {
            // Runs on every path past the null check, including a failure inside the loop.
            cursor.close();
        }
        return rejectMsgList;
    }

    /**
     * previousState is compared with TelephonyManager call-state constants, so callers pass the
     * last known call state. On LOLLIPOP and LOLLIPOP_MR1 the ring stream is also muted. When
     * overLos() is true and isOutgoning is set, the ringer is silenced through TelecomManager and
     * the ringer mode itself is left unchanged. Otherwise the mode is set to RINGER_MODE_SILENT.
     */
    public static void runSilenceRinger(Context mContext, int previousState, boolean isOutgoning) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The current mode is saved only when the branch below silences the ringer. A later
        // returnToOriginalRingerMode then restores the mode that was saved there.
        int currentRingerMode = audioManager.getRingerMode();
        CSLog.i(LOG_TAG, "runSilenceRinger, mOriginalRingerMode = " + currentRingerMode);
        /* Check call state(Ringing) */
        if (previousState == TelephonyManager.CALL_STATE_RINGING
                && currentRingerMode != AudioManager.RINGER_MODE_SILENT) {
            mOriginalRingerMode = currentRingerMode;
            CSLog.i(LOG_TAG, "Set RingerMode to SILENT");
            // The mute set here is undone by the matching isLos branch in
            // returnToOriginalRingerMode.
            if (isLos()) {
                CSLog.i(LOG_TAG, "RINGER_MODE_VIBRATE : mute true");
                audioManager.setStreamMute(AudioManager.STREAM_RING, true);
            }
            // Example: SDK 23 with isOutgoning true takes the TelecomManager path. SDK 23 with
            // isOutgoning false, or any SDK below LOLLIPOP, sets the mode to silent instead.
            if (overLos() && isOutgoning) {
                try {
                    TelecomManager telecomManager =
                            (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
                    telecomManager.silenceRinger();
                } catch (Exception e) {
                    e.printStackTrace();
                    CSLog.i(LOG_TAG, "Exception silenceRinger");
                }
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } else {
            CSLog.i(LOG_TAG, "Already In SILENT or Not Ringing, DO NOTHING!");
        }
    }
	
    /**
     * Acts only when runSilenceRinger saved a mode. After the TelecomManager path, this re-applies
     * the mode that was in force before silencing, besides unmuting. Resetting to -1 makes further
     * calls do nothing until the ringer is silenced again.
     */
    public static void returnToOriginalRingerMode(Context mContext) {
        CSLog.i(LOG_TAG, "returnToOriginalRingerMode = " + mOriginalRingerMode);
        if (mOriginalRingerMode > 0) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (isLos()) {
                CSLog.i(LOG_TAG, "RINGER_MODE_VIBRATE : mute false");
                audioManager.setStreamMute(AudioManager.STREAM_RING, false);
            }
            audioManager.setRingerMode(mOriginalRingerMode);
            mOriginalRingerMode = -1;
        }
    }

    /*
     * Get the contact name from contact DB
     * */
    public static String getContactName(Context context, String number, boolean isOmcVer5) {
        // Returns null for a null number, or on M and later when READ_CONTACTS is not granted,
        // after calling SACallPermissionsNoti.isShowNotification. Returns "" when no contact
        // matches or the lookup throws. Otherwise returns the first matching row's display name,
        // which can itself be null. isOmcVer5 chooses between the standard phone-lookup filter URI
        // and the profile-inclusive lookup.
        Cursor cursor = null;
        String displayName = "";
        CSLog.i(LOG_TAG, "getContactName ");

        if (number == null) {
            return null;
        }

        if (overMos()) {
            if (context.checkSelfPermission(android.Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                CSLog.i(LOG_TAG, "no permission for READ_CONTACTS");
                SACallPermissionsNoti.isShowNotification(context, android.Manifest.permission.READ_CONTACTS);
                return null;
            }
        }

        try {
            Uri uri = null;
            // Uri.encode escapes characters such as '+' or '#', so the number stays a single path
            // segment.
            if (!isOmcVer5) {
                uri = Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(number));
                cursor = context.getContentResolver().query(uri, PROJECTION,
                        null, null, null);
            } else {
                // Lookup that also includes the profile number
                uri = Uri.withAppendedPath(
                        ContactsContract.AUTHORITY_URI, "phone_lookup_with_profile").buildUpon()
                        .appendPath(number)
                        .appendQueryParameter("INCLUDE_PROFILE", "true").build();
                // With a null projection every column is returned, so DISPLAY_NAME is located by
                // name below; appendPath encodes the number itself.
                cursor = context.getContentResolver().query(uri, null, null, null, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                final int nameColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                // -1 means the cursor has no DISPLAY_NAME column, and displayName then stays
                // empty.
                if (nameColumnIndex != -1) {
                    displayName = cursor.getString(nameColumnIndex);
                }
            }
            // Closed here and again in the catch, because there is no finally block.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return displayName;
    }

    /**
     * Get image from caller id
     */
    public static SACallHandlerImageStructure getImageFromCoreApps(String number, byte[] callID) {

        // callID holds encoded image bytes for BitmapFactory. The decoded bitmap is recompressed
        // as JPEG at quality 80 and Base64-encoded without line breaks. The found flag is true
        // whenever both arguments are non-null, even if decoding fails; width, height and data are
        // then 0, 0 and empty. A null argument yields an empty structure flagged false.
        SACallHandlerImageStructure mContactImage;
        boolean callerImageExists = false;

        if (callID == null || number == null) {
            mContactImage = new SACallHandlerImageStructure("", 0, 0, "", false);
        } else {
            Bitmap bitmap = BitmapFactory.decodeByteArray(callID, 0, callID.length);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytearrayoutputstream);
                String encodedBytes = null;
                if (bytearrayoutputstream.toByteArray() != null) {
                    encodedBytes = Base64.encodeToString(bytearrayoutputstream.toByteArray(), Base64.NO_WRAP);
                    try {
                        bytearrayoutputstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mContactImage = new SACallHandlerImageStructure(number, bitmap.getWidth(),
                            bitmap.getHeight(), encodedBytes, true);
                } else {
                    mContactImage = new SACallHandlerImageStructure(number, bitmap.getWidth(),
                            bitmap.getHeight(), "", true);
                }
                // Recycled only after its width and height have been copied into the structure.
                bitmap.recycle();
            } else {
                mContactImage = new SACallHandlerImageStructure(number, 0, 0, "", true);
            }
            // Set for any non-null pair, matching the true flag in each structure built above;
            // here it only feeds the log line.
            callerImageExists = true;
        }
        CSLog.d(LOG_TAG, "getImageFromCoreApps - phoneNumber : " + (number != null)
                + " callerImageExists : " + callerImageExists);
        return mContactImage;
    }

    /**
     * Get image from contact directly
     */
    public static SACallHandlerImageStructure getImageFromContact(Context context, String number) {
        // Looks up the contact id for the number, then decodes the contact's photo sampled down
        // toward PHOTO_TARGET_WIDTH and returns it as Base64 JPEG at quality 90. Missing
        // READ_CONTACTS on M and later, or a null number, gives an empty structure flagged false.
        // No matching contact gives the number flagged false. A contact without a photo stream
        // gives the number, 0 by 0 and no data, flagged true.
        SACallHandlerImageStructure mContactImage = null;
        boolean callerImageExists = false;

        Uri contactUri = null;

        if (overMos()) {
            if (context.checkSelfPermission(android.Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                CSLog.i(LOG_TAG, "no permission for READ_CONTACTS");
                SACallPermissionsNoti.isShowNotification(context, android.Manifest.permission.READ_CONTACTS);
                return new SACallHandlerImageStructure("", 0, 0, "", false);
            }
        }

        if (number != null) {
            Cursor cursor = null;
            try {
                Uri uri = Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(number));
                cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    final int nameColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    final int idColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup._ID);

                    // PhoneLookup._ID is the contact's id, so appending it to Contacts.CONTENT_URI
                    // gives the URI the photo stream is opened from.
                    if (idColumnIndex != -1) {
                        final long personId = cursor.getLong(idColumnIndex);
                        contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, personId);
                    }
                }
            } catch (Exception e) {
            } finally {
                // Closing in finally also covers a query that throws before the id is read;
                // contactUri then stays null.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }

            if (contactUri != null) {

                // First pass only reads the bounds to compute the sample size
                BitmapFactory.Options opts = new BitmapFactory.Options();
                try {
                    InputStream stream = ContactsContract.Contacts
                            .openContactPhotoInputStream(context.getContentResolver(),
                                    contactUri, true);
                    // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight
                    // without allocating pixels; calculateInSampleSize reads those two fields.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(stream, null, opts);
                    opts.inSampleSize = calculateInSampleSize(opts, PHOTO_TARGET_WIDTH, PHOTO_TARGET_WIDTH);
                    stream.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // A second stream is opened because the bounds pass consumed the first. The same
                // opts carry the computed inSampleSize into the real decode.
                InputStream stream = ContactsContract.Contacts
                        .openContactPhotoInputStream(context.getContentResolver(),
                                contactUri, true);

                if (stream != null) {
                    // Cleared so that this pass returns an actual bitmap.
                    opts.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeStream(stream, null, opts);

                    /* Converting bitmap to byte array */
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytearrayoutputstream);

                        String encodedBytes = null;
                        if (bytearrayoutputstream.toByteArray() != null) {
                            encodedBytes = Base64.encodeToString(bytearrayoutputstream.toByteArray(), Base64.NO_WRAP);
                            try {
                                bytearrayoutputstream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mContactImage = new SACallHandlerImageStructure(number,
                                    bitmap.getWidth(), bitmap.getHeight(), encodedBytes, true);
                        } else {
                            mContactImage = new SACallHandlerImageStructure(number,
                                    bitmap.getWidth(), bitmap.getHeight(), "", true);
                        }
                        bitmap.recycle();
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else { // If ContactImage Stream is null,
                    mContactImage = new SACallHandlerImageStructure(number, 0, 0, "", true);
                }
                // Set for any contact that was found, with or without a photo.
                callerImageExists = true;
            } else { // If ContactUri is null,
                mContactImage = new SACallHandlerImageStructure(number, 0, 0, "", false);
                callerImageExists = false;
            }
        } else { // If number is null,
            mContactImage = new SACallHandlerImageStructure("", 0, 0, "", false);
        }
        CSLog.d(LOG_TAG, "getImageFromContact - phoneNumber : " + (number != null)
                + " callerImageExists : " + callerImageExists);

        return mContactImage;
    }

    /**
     * Returns a whole-number divisor for BitmapFactory, or 1 when the image already fits the
     * bounds. Example: a 1000 by 600 photo against 216 by 216 gives heightRatio round(2.78)=3 and
     * widthRatio round(4.63)=5, so 3 is chosen and the decode is about 333 by 200. For 300 by 250
     * both ratios round to 1, so no sampling happens.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * The duration is in seconds, as DateUtils.formatElapsedTime expects; an hour or more adds an
     * hours field.
     */
    private static String formatTimeString(long duration) {
        return DateUtils.formatElapsedTime(duration);
    }

    // Check if multi-sim configured!
    public static boolean isMultiSimConfigEnabled() {
        // Reads one system property through SystemPropertyFactory. Only the three exact,
        // case-sensitive values tested below count as multi-SIM; null or any other value gives
        // false. getPhoneId and getSubId skip their reflective lookups when this is false.
        String configStateStr;
        boolean isMultiSimEnabled = false;
        configStateStr = SystemPropertyFactory.getAndroidSystemProperty().get("persist.radio.multisim.config");

        if (configStateStr != null && (configStateStr.equals("dsds")
                || configStateStr.equals("dsda") || configStateStr.equals("tsts"))) {
            isMultiSimEnabled = true;
        }

        return isMultiSimEnabled;
    }

    /**
     * Returns 0 on a single-SIM configuration or when reflection fails. Otherwise it returns the
     * value the class loaded by name gives for argument 0. The Class object is passed as the
     * receiver to invoke, and the cast unboxes the int result.
     */
    public static int getPhoneId() {

        int mPhoneId = 0;

        if (isMultiSimConfigEnabled()) {
            try {
                // get mPhoneId from MultiSimManager
                Class managerClass = Class.forName("com.samsung.android.telephony.MultiSimManager");
                Method phoneId = managerClass.getDeclaredMethod("getMultiSimPhoneId",
                        int.class/*parameter1*/);
                phoneId.setAccessible(true);

                mPhoneId = (int) phoneId.invoke(managerClass, 0);

                CSLog.d(LOG_TAG, "getMultiSimPhoneId, mPhoneId : " + mPhoneId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mPhoneId;
    }

    /**
     * Returns 0 below M and on single-SIM setups. Otherwise it maps the subscription id from
     * getSubId to a phone id through SubscriptionManager.getPhoneId(int), reached by reflection.
     * If getSubId falls back to 0, that 0 is what gets mapped.
     */
    public static int getPhoneId(Context context, boolean isCanceledOS) {
        int mPhoneId = 0;
        if (!overMos()) {
            return mPhoneId;
        }

        if (isMultiSimConfigEnabled()) {
            try {
                // get mPhoneId from getPhoneId()
                Class managerClass = Class.forName("android.telephony.SubscriptionManager");
                Method phoneId = managerClass.getDeclaredMethod("getPhoneId",
                        int.class/*parameter1*/);
                phoneId.setAccessible(true);

                mPhoneId = (int) phoneId.invoke(managerClass, getSubId(context, isCanceledOS));

                CSLog.d(LOG_TAG, "getMultiSimPhoneId, mPhoneId : " + mPhoneId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mPhoneId;
    }

    /**
     * Returns 0 without a TelephonyManager, below M, or on single-SIM setups. On multi-SIM,
     * isCanceledOS together with overPos() selects the call-state scan in getSubIdPOS. Otherwise
     * the no-argument getSubId is called reflectively on the TelephonyManager instance.
     */
    public static int getSubId(Context context, boolean isCanceledOS) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        int mSubId = 0;
        if (telephonyManager == null) {
            return mSubId;
        }
        if (!overMos()) {
            return mSubId;
        }

        if (isMultiSimConfigEnabled()) {
            if (overPos() && isCanceledOS) {
                mSubId = getSubIdPOS(context, telephonyManager);
            } else {
                try {
                    // getDeclaredMethod searches only the runtime class itself, not its
                    // superclasses. If the method is not declared there, the exception is caught
                    // and 0 is returned.
                    Class telephonyManagerClass = Class.forName(telephonyManager.getClass().getName());
                    Method getSubId = telephonyManagerClass.getDeclaredMethod("getSubId");
                    getSubId.setAccessible(true);

                    mSubId = (int) getSubId.invoke(telephonyManager);
                    CSLog.d(LOG_TAG, "getSubId, mSubId : " + mSubId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mSubId;
    }

    // Picks the subscription of the SIM slot that is not idle
    private static int getSubIdPOS(Context context, TelephonyManager telephonyManager) {
        // Requires SIM slots 0 and 1 both to be active; otherwise it returns 0. Slot 0 wins when
        // its call state is not idle, so if both slots are busy, slot 0 is chosen. Example: slot 0
        // idle and slot 1 ringing returns slot 1's subscription id, and both idle returns 0.
        CSLog.d(LOG_TAG, "getSubIdPOS");
        SubscriptionManager subscriptionManager =
                SubscriptionManager.from(context);
        int mSubId = 0;
        if (subscriptionManager != null) {
            SubscriptionInfo infoSimSlot1 =
                    subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
            SubscriptionInfo infoSimSlot2 =
                    subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);

            if (infoSimSlot1 != null && infoSimSlot2 != null) {
                int subId0 = infoSimSlot1.getSubscriptionId();
                int subId1 = infoSimSlot2.getSubscriptionId();
                CSLog.d(LOG_TAG, "getSubIdPOS subId1: " + subId0 + " subId2: " + subId1);
                try {
                    Class telephonyManagerClass = Class.forName(telephonyManager.getClass().getName());
                    // The per-subscription getCallState(int) is reached by reflection; any failure
                    // leaves mSubId at 0.
                    Method getCallState = telephonyManagerClass.getDeclaredMethod("getCallState",
                            int.class);

                    getCallState.setAccessible(true);
                    int callState0 = (int) getCallState.invoke(telephonyManager, subId0);
                    CSLog.d(LOG_TAG, "getSubIdPOS callState SIM1: " + callState0);
                    if (callState0 != TelephonyManager.CALL_STATE_IDLE) {
                        mSubId = subId0;
                    } else {
                        // Slot 1 is queried only when slot 0 is idle.
                        int callState1 = (int) getCallState.invoke(telephonyManager, subId1);
                        CSLog.d(LOG_TAG, "getSubIdPOS callState SIM2: " + callState1);
                        if (callState1 != TelephonyManager.CALL_STATE_IDLE) {
                            mSubId = subId1;
                        }
                    }
                    CSLog.d(LOG_TAG, "getSubIdPOS mSubId : " + mSubId);
                } catch (Exception e) {
                    CSLog.d(LOG_TAG, "getSubIdPOS exception");
                    e.printStackTrace();
                }
            }
        }
        return mSubId;
    }

    /**
     * Unlike the SDK helpers below, this one does not log.
     */
    public static boolean overSdk22() {
        return Build.VERSION.SDK_INT >= 22;
    }

    /**
     * Each of the SDK checks below logs SDK_INT at info level on every call, and runSilenceRinger
     * and the contact lookups call them each time they run. This one is true from LOLLIPOP on,
     * while isLos is true only for LOLLIPOP and LOLLIPOP_MR1.
     */
    public static boolean overLos() {
        CSLog.i(LOG_TAG, "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLos() {
        CSLog.i(LOG_TAG, "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean overMos() {
        CSLog.i(LOG_TAG, "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean overOos() {
        CSLog.i(LOG_TAG, "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Strictly above O, so it is false on O itself and true from O_MR1 on.
     */
    public static boolean overOHIO81() {
        CSLog.i(LOG_TAG, "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O;
    }

    /**
     * Strictly above O_MR1, so it is true from P on; getSubId uses it when deciding whether to
     * call getSubIdPOS.
     */
    public static boolean overPos() {
        CSLog.i(LOG_TAG, "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }

    /**
     * Strictly above P, so it is false on P itself.
     */
    public static boolean overQos() {
        CSLog.i(LOG_TAG, "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * Queries PackageManager for the named system feature; a thrown exception is logged and false
     * is returned.
     */
    public static boolean isSupportSemLite(Context context) {
        boolean available = false;

        try {
            available = context.getPackageManager()
                    .hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite");
        } catch (Exception e) {
            e.printStackTrace();
        }

        CSLog.d(LOG_TAG, "isSupportSemLite available: " + available);
        return available;
    }
}
