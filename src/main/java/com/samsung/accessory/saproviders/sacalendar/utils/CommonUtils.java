package com.samsung.accessory.saproviders.sacalendar.utils;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;

import androidx.core.util.Pair;

import com.samsung.android.app.watchmanager.plugin.libfactory.SECCalendarFeature.SECCalendarFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    private static final String MODEL_SAMSUNG = "samsung";
    private static final String MODEL_GOOGLE = "google";
    private static final String TAG = "CommonUtils";
    private static final String DATE_TIME_FORMAT = "yyyyMMdd,HHmmss";

    /**
     * Cached on first call; null means not yet computed.
     */
    private static Boolean sSupportSamsungFeature;
    private static Boolean sIsLunarCalendarSupported;

    private CommonUtils() {
        throw new UnsupportedOperationException();
    }

    public static boolean supportSamsungFeature() {
        if (sSupportSamsungFeature == null) {
            sSupportSamsungFeature = isSamsungDevice();
        }
        return sSupportSamsungFeature;
    }

    private static boolean isSamsungDevice() {
        String model = Build.BRAND.toLowerCase(Locale.ENGLISH);
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);

        // A samsung brand counts. Otherwise a samsung manufacturer counts, unless the brand is
        // google.
        boolean isSamsung = model.equals(MODEL_SAMSUNG) ||
                (!model.equals(MODEL_GOOGLE) && manufacturer.equals(MODEL_SAMSUNG));
        return isSamsung;
    }

    /**
     * Cached after the first call. Feature classes or methods missing at runtime are caught and
     * treated as unsupported. Non-Samsung devices are also treated as unsupported.
     */
    public static boolean isLunarCalendarSupported() {
        if (sIsLunarCalendarSupported == null) {
            if (supportSamsungFeature()) {
                try {
                    sIsLunarCalendarSupported = SECCalendarFeatureFactory.get().isLunarCalendarSupported();
                } catch (NoClassDefFoundError | NoSuchMethodError e) {
                    Log.e(TAG, e.getMessage());
                    sIsLunarCalendarSupported = false;
                }
            } else {
                sIsLunarCalendarSupported = false;
            }
        }
        return sIsLunarCalendarSupported;
    }

    /**
     * Case-insensitive match against "My calendar" or the local account type; null gives false.
     */
    public static boolean isLocalAccount(final String accountName) {
        return "My calendar".equalsIgnoreCase(accountName) ||
                CalendarContract.ACCOUNT_TYPE_LOCAL.equalsIgnoreCase(accountName);
    }

    /**
     * Returns string that represents date time in the format of 'yyyyMMdd'T'HHmmss'Z'.
     *
     * @param dateTime the longvalue date time string
     * @return String date time string or null if there is an error
     */
    static String getDateTimeString(final String dateTime) {
        // Non-numeric or null input is logged and returns null.
        try {
            return getDateTimeString(Long.parseLong(dateTime));
        } catch (NumberFormatException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Returns string that represents date time in the format of 'yyyyMMdd'T'HHmmss'Z'.
     *
     * @param dateTime the Long value of date time in long
     * @return String date time string
     */
    public static String getDateTimeString(final long dateTime) {
        // The comma splits the date from the time, so "T" can be inserted between them and "Z"
        // appended.
        final SimpleDateFormat inputFormat = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH);
        inputFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        final Date date = new Date(dateTime);
        String tempString = inputFormat.format(date);
        final String[] tempStringArray = tempString.split(",");

        return tempStringArray[0] + "T" + tempStringArray[1] + "Z";
    }

    /**
     * Takes time in text as accepted by {@link Time#parse(String)} and converts into
     * time in milliseconds
     *
     * @param dateTime time in text
     * @return time in ms
     */
    public static long getTimeMillis(final String dateTime) {
        final Time t = new Time();
        // Time.parse throws TimeFormatException for text it cannot parse; that exception is not
        // caught here.
        t.parse(dateTime);
        return t.toMillis(false);
    }

    /**
     * Set maximum length of text
     *
     * @param text String to trim
     * @param maxSize Maximum size of text
     * @return String trimmed
     */
    public static String setTextMaxLength(final String text, final int maxSize) {
        // The text is returned unchanged when maxSize is 0 or less, when the text is null or
        // empty, or when it is shorter than maxSize.
        if (maxSize <= 0 || TextUtils.isEmpty(text) || text.length() < maxSize) {
            return text;
        } else if (Character.isHighSurrogate(text.charAt(maxSize - 1))) {
            return text.substring(0, maxSize - 1);
        } else {
            return text.substring(0, maxSize);
        }
    }

    /**
     * Compares Strings ignoring null
     *
     * @param left Left string
     * @param right Right string
     * @return true if equals, false otherwise
     */
    public static boolean isSameString(final String left, final String right) {
        // null counts as empty and surrounding whitespace is ignored, so null matches "  ".
        return TextUtils.equals(left == null ? "" : left.trim(), right == null ? "" : right.trim());
    }

    /**
     * Get intent to handle snooze
     *
     * @param context context
     * @param eventId event ID
     * @param notifyId notify ID
     * @param isEventAlert flag to identify event alert
     * @param bDismiss flag to identify dismiss
     * @return Intent
     */
    public static Intent getAlertIntent(final Context context, final long eventId, final int notifyId,
                                        final boolean isEventAlert, final boolean bDismiss) {
        Intent intent = new Intent();

        // Below M, the calendar's own action is used. From O on, the package is set so the intent
        // goes only to the calendar app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            intent.setAction("com.android.calendar.DISMISS_SNOOZE");
        } else {
            intent.setAction("com.samsung.accessory.saproviders.sacalendar.DISMISS_SNOOZE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setPackage("com.samsung.android.calendar");
            }
        }
        intent.putExtra("eventid", eventId);
        intent.putExtra("isEventAlert", isEventAlert);
        intent.putExtra("notificationid", notifyId);
        intent.putExtra("bDismiss", bDismiss);

        // Start and end are added only for event alerts with a positive ID whose row can be read.
        if (isEventAlert && eventId > 0) {
            Pair<Long, Long> pair = getEventStartEndTime(context.getContentResolver(), eventId);
            if (pair != null) {
                intent.putExtra("eventstart", pair.first);
                intent.putExtra("eventend", pair.second);
            }
        }
        return intent;
    }

    /**
     * Retrieve from calendar content provider
     *
     * @param cr ContentResolver
     * @param eventId event ID
     * @return Pair(dtstart, dtend), null in error cases
     */
    private static Pair<Long, Long> getEventStartEndTime(final ContentResolver cr, final long eventId) {
        Pair<Long, Long> retVal = null;
        Cursor cursor = null;
        // Only the first matching row is used. No row, or a failed query, gives null.
        String [] EVENTS_PROJECTION = new String[] {"dtstart", "dtend"};
        try {
            cursor = cr.query(CalendarContract.Events.CONTENT_URI,
                    EVENTS_PROJECTION, CalendarContract.Events._ID + " = " + eventId,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                retVal = Pair.create(cursor.getLong(0), cursor.getLong(1));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retVal;
    }

    /**
     * Show event
     *
     * @param context Context
     * @param eventId event ID
     * @param begin start time in milliseconds
     * @param end   end time in milliseconds
     */
    public static void showEvent(final Context context, final long eventId, final long begin, final long end) {
        // Wakes the screen, or dismisses the keyguard if the screen is already on, before the
        // event view starts.
        turnOnScreenIfNeeded(context);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        final Uri dataUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        intent.setData(dataUri);
        intent.putExtra("beginTime", begin);
        intent.putExtra("endTime", end);
        // NEW_TASK is required when the context is not an Activity. CLEAR_TASK makes the event
        // view replace any existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Fail to startActivity, " + e + " intent : " + intent);
        }
    }

    /**
     * A null context or a missing PowerManager does nothing.
     */
    private static void turnOnScreenIfNeeded(final Context context) {
        Log.d(TAG, "turnOnScreenIfNeeded");
        if (context == null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        if (pm.isScreenOn()) {
            dismissKeyguard(context);
        } else {
            wakeUpScreen(context, pm);
        }
    }

    @SuppressWarnings("deprecation")
    private static void wakeUpScreen(final Context context, final PowerManager powerManager) {
        Log.d(TAG, "wakeUpScreen");
        IntentFilter screenOnfilter = new IntentFilter();
        screenOnfilter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered before the wake lock so the screen-on broadcast that follows is received.
        context.registerReceiver(new ScreenOnBroadcastReceiver(), screenOnfilter);

        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; the lock is
        // released right after.
        PowerManager.WakeLock fullWakeLock = powerManager
                .newWakeLock((PowerManager.FULL_WAKE_LOCK) |
                                                    PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        TAG);
        if (fullWakeLock == null) {
            return;
        }
        if (!fullWakeLock.isHeld()) {
            fullWakeLock.acquire();
        }

        if (fullWakeLock.isHeld()) {
            fullWakeLock.release();
        }
    }

    /**
     * Does nothing for a null context.
     */
    static void dismissKeyguard(final Context context) {
        Log.d(TAG, "dismissKeyguard");
        if (context != null) {
            KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            WindowManagerFactory.get().dismissKeyguard(manager);
        }
    }
}
