/*
 * Static helpers for the email backend: a check that the device is awake and unlocked, a
 * background runner, regex scans of message HTML for image and cid tags, timestamp clamps around a
 * 31-day window, EXIF rotation mapping, and lookups of resources and per-account settings.
 * getBefore31daysTimestamp yields the kind of lower bound that getModifiedTimestampForReceivedInd
 * compares against. The nested EmailAnalytics class wraps SamsungAnalytics event and
 * setting-preference logging. The only shared state is the TAG string passed to every log call.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailConst;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SAEmailUtils {

    private static String TAG = "SAEmailUtils";

    /**
     * Returns true only when the screen is on and the keyguard is not locked; a lit lock screen
     * counts as inactive.
     */
    public static boolean isScreenOn(Context context) {
        boolean result = false;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        SAEmailNotiLogs.LogD(TAG,
                "isDeviceActive()-isKeyguardLocked:" + km.isKeyguardLocked() + "_isScreenOn:"
                + pm.isScreenOn());
        if (pm.isScreenOn() && !(km.isKeyguardLocked())) {
            SAEmailNotiLogs.LogD(TAG, "DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
            result = true;
        } else {
            SAEmailNotiLogs.LogD(TAG, "INACTIVE");
        }

        return result;
    }

    /**
     * execute() uses AsyncTask's default serial executor, so runnables passed here run one after
     * another off the calling thread. The returned task can be kept to cancel or query it.
     */
    public static AsyncTask<Void, Void, Void> runAsync(final Runnable r) {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // The name stays on the pool thread after the runnable ends, so later tasks on
                // that thread show it too.
                Thread.currentThread().setName("AST:SAEmail:AsyncTask");
                r.run();
                return null;
            }
        }.execute();
    }

    /**
     * Returns false for null input. Otherwise it returns true as soon as any match carries a
     * quoted SRC attribute. Matching is case-sensitive, so lowercase tags or attributes are not
     * found.
     */
    public static boolean parseHtmlATag(String data) {
        SAEmailNotiLogs.LogD(TAG, "parseHtmlATag enter");
        if (data == null)
            return false;

        // look for an IMG tag that carries a SRC attribute
        boolean result = false;
        Pattern pattern1 = Pattern.compile("<IMG+.*?>");
        Matcher matcher1 = pattern1.matcher(data);
        while (matcher1.find()) {
            SAEmailNotiLogs.LogD(TAG, "while enter");
            String s = matcher1.group();
            if (s != null) {
                SAEmailNotiLogs.LogD(TAG, "if enter");
                // Only quoted forms count, either double or single quotes; an unquoted SRC= does
                // not match.
                if (s.contains("SRC=\"") || s.contains("SRC='")) {
                    SAEmailNotiLogs.LogD(TAG, "returning true");
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * cidAttachment must be non-null, because Pattern.matcher throws on null. Each "<tag:cid:...>"
     * occurrence adds one entry, duplicates included.
     */
    public static List<String> parseImageDatafromCid(String cidAttachment)
    {
        List<String> results = new ArrayList<String>();
        SAEmailNotiLogs.LogD(TAG, "parseCidTag enter");
        Pattern pattern = Pattern.compile("<tag:cid:+.*?>");
        Matcher matcher = pattern.matcher(cidAttachment);
        while (matcher.find()) {
            SAEmailNotiLogs.LogD(TAG, "while enter");
            String s = matcher.group();
            // The prefix "<tag:cid:" is 9 characters, so substring(9, length-1) drops it and the
            // closing '>'; "<tag:cid:abc>" yields "abc".
            results.add(s.substring(9, s.length() - 1));
        }
        return results;
    }

    public static boolean isTablet()
    {
        String qcomfeature = SAEmailConfig.getSystemProperties("ro.build.characteristics");
        // A null property reads as not a tablet.
        return qcomfeature != null && qcomfeature.contains("tablet");
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Returns epoch milliseconds for the current instant shifted back 31 calendar days.
     * Calendar.add adjusts across month and year ends, so from March 3 the result falls in late
     * January or early February.
     */
    public static long getBefore31daysTimestamp(){
        // Get calendar set to current date and time
        Calendar c = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
        // Set the calendar to 31 days ago
        c.add(Calendar.DATE, -31);
        return c.getTimeInMillis();
    }

    /**
     * Returns the later of the two values. With latest 100 and bound 250 it returns 250; with
     * latest 300 and bound 250 it returns 300.
     */
    public static long getModifiedTimestampForReceivedInd(long latestTimestamp, long before31daysTimestamp){
        printTimestamp(latestTimestamp, "latestTimestamp");
        printTimestamp(before31daysTimestamp, "before31daysTimestamp");
        if(before31daysTimestamp > latestTimestamp){
            //change timestamp as before31daysTimestamp
            SAEmailNotiLogs.LogD(TAG, "change timestamp as before31daysTimestamp");
            return before31daysTimestamp;
        }
        return latestTimestamp;
    }

    /**
     * The carrier flag picks which localized string resource supplies the signature.
     */
    public static String getDefaultSignature(Context context){
        String defaultSignature = "";
        if(SAEmailConst.IS_CARRIER_JPN){
            defaultSignature = context.getResources().getString(R.string.default_sign_jpn);

        } else {
            defaultSignature = context.getResources().getString(R.string.default_sign);
        }
        return defaultSignature;
    }

    private static void printTimestamp(long timestamp, String message) {
        SAEmailNotiLogs.LogD(TAG, message + " : " + timestamp);
    }

    /**
     * Inverts the stored per-account check flag: an account whose flag is not checked reports sync
     * off.
     */
    public static boolean isAccountSyncOff(int i_accountid, Context context) {

        boolean isSyncOff = false;
        if (!SAEmailAccountInfoXml.isXmlAccountChecked(i_accountid, context)) {
            SAEmailNotiLogs.LogD(TAG, "check is false, not allow to sendAlertData for this account");
            isSyncOff = true;
        }

        return isSyncOff;
    }

    /**
     * Only the three pure-rotation EXIF codes map to 90, 180 or 270. Normal, undefined, flip and
     * transpose codes all give 0.
     */
    public static float exifOrientationToDegrees(int exifOrientation) {
        float f_degrees = 0;

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            f_degrees = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            f_degrees = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            f_degrees = 270;
        }

        return f_degrees;
    }

    /**
     * Returns -1 when nothing is stored yet (stored 0) or when the inbox time is later than the
     * stored one. Otherwise it returns the inbox time: stored 500 with inbox 400 gives 400, equal
     * values give the inbox value, and inbox 600 gives -1.
     */
    public static long getDestinationTimestampForExistStateInd(long stored_timestamp, long inbox_timestamp){
        long retTimestamp = -1;

        if(stored_timestamp == 0){
            return retTimestamp;
        }

        if(inbox_timestamp > stored_timestamp){
            return retTimestamp;
        } else {
            retTimestamp = inbox_timestamp;
        }

        return retTimestamp;
    }

    /**
     * Screen, event and preference identifiers are passed as strings to the analytics SDK, and the
     * switch constants are short detail values.
     */
    public static class EmailAnalytics {

        public static final String SCREEN_ID_ACCOUNTS = "204";
        public static final String EVENT_ID_SET_UP_EMAIL = "2068";
        public static final String EVENT_ID_EMAIL_SWITCH = "2069";
        public static final String EVENT_ID_ADD_ACCOUNT = "2070";

        /**
         * This field is not final, unlike the other identifiers, so code can reassign it.
         */
        public static String PREFERENCE_STATUS_LOG = "preference_for_status_logging";
        public static final String PREFERENCE_ID_ENABLED_ACCOUNTS = "2074";
        public static final String PREFERENCE_ID_DISABLED_ACCOUNTS = "2075";

        public static final String EVENT_ID_UP_BUTTON = "1000";

        public static final String SCREEN_ID_SIGNATURE = "205";
        public static final String EVENT_ID_EDIT_SIGNATURE = "2071";
        public static final String EVENT_ID_CANCEL = "2072";
        public static final String EVENT_ID_DONE = "2073";

        public static final String SWITCH_TRANSITIVE_TO_OFF = "a";
        public static final String SWITCH_TRANSITIVE_TO_ON = "b";

        /**
         * A null screenID only writes the debug log and sends nothing; a null event is passed on
         * to the builder as it is.
         */
        public static void insertSALog(String screenID, String event) {

            SAEmailNotiLogs.LogD(TAG, "screenID = " + screenID + " / event = " + event);

            if (screenID != null) {
                SamsungAnalytics.getInstance().sendLog(
                        new LogBuilders.EventBuilder()
                                .setScreenView(screenID)
                                .setEventName(event).build());
            }
        }

        /**
         * The detail value goes into a one-entry dimension map under the key "det", alongside the
         * same screen and event fields as the two-argument form.
         */
        public static void insertSALog(String screenID, String event, String det) {

            SAEmailNotiLogs.LogD(TAG, "screenID = " + screenID + " / event = " + event + " / detail = " + det);

            if (screenID != null) {
                Map<String, String> dim = new HashMap<String, String>();
                dim.put("det", det);

                SamsungAnalytics.getInstance().sendLog(
                        new LogBuilders.EventBuilder()
                                .setScreenView(screenID)
                                .setEventName(event)
                                .setDimension(dim)
                                .build());
            }

        }

        /**
         * Registers one key/value pair as a setting preference with the analytics SDK rather than
         * sending an event.
         */
        public static void registerPrefValueSALog(String key, String value) {
            LogBuilders.SettingPrefBuilder pref = new LogBuilders.SettingPrefBuilder();
            pref.addKey(key, value);

            SamsungAnalytics.getInstance().registerSettingPref(pref.build());
        }

        /**
         * This only stores the int in the given preferences; apply() commits asynchronously, and
         * nothing is sent to analytics here.
         */
        public static void updatePreferenceSALog(SharedPreferences preferences, String key, int value) {
            preferences.edit().putInt(key, value).apply();
        }
    }
}
