/*
 * Static helpers for the notification service. They derive keys for StatusBarNotification objects
 * and match them against stored NotificationUnit entries. They decide from power, keyguard, cover
 * and desktop-mode state whether the phone is in active use, and they launch apps or
 * PendingIntents. They also turn notification text and MessagingStyle content into HTML or JSON.
 * LaunchAppFromPackageName first calls wakeUpScreen, which either dismisses the keyguard or takes
 * a timed wake lock and flags the shared NotificationData singleton. isDeviceActive combines
 * isDesktopMode, isScreenOn and isKeyLocked, and both HTML helpers cap text at
 * NOTI_TEXT_MAX_LENGTH.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains utility functions which are used commonly within the library
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";
    private static final String NEVER_UPDATED = "never updated";

    /**
     * Cap on notification text length used by both HTML helpers; longer text is cut to its first
     * 2047 characters (the limit minus one), so a 3000-character body comes out at 2047.
     */
    public static final int NOTI_TEXT_MAX_LENGTH = 2048;
    /**
     * Threshold for isOnGoingNotification; the comparison there is strictly greater, so the
     * foreground-service rule applies only from API 32 upward.
     */
    private static final int S_OS_SDK_VERSION = 31;

    public static boolean gIsInitDone = false;

    public static long NSCreateTime = 0;

    /**
     * Formats a timestamp as "MM-dd HH:mm:ss.SSS", or "never updated" for -1.
     *
     * @return the formatted time, or an empty string on error
     */
    public static String getTimeToStringFormat(long time) {
        String stringformat = "";
        try {
            if (time == -1) {
                stringformat = NEVER_UPDATED;
            } else {
                Date date = new Date(time);
                // SimpleDateFormat is not thread-safe, so a new instance per call avoids sharing
                // one between threads; the pattern carries no year.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
                stringformat = sdf.format(date);
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getTimeToStringFormat", e.toString());
        }

        return stringformat;

    }

    /**
     * Models matched by isSamsungGEDModel are reported as non-Samsung even though their
     * manufacturer is Samsung, so isDeviceActive takes its non-Samsung path for them.
     */
    public static boolean isSamsungDevice() {
        if(isSamsungGEDModel()) return false;
        NSLog.d2(TAG, "isSamsungDevice()");
        return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }

    /**
     * Matching is by substring, so any model string containing either listed value counts,
     * including longer variants; a null model gives false.
     */
    private static boolean isSamsungGEDModel() {
        String model = Build.MODEL;

        if(model != null &&
            ( model.contains("SM-G900FG")
                || model.contains("GT-I9505G")
            )
            ) {
            NSLog.d(TAG, "isSamsungGEDModel", "true " + model);
            return true;
        }
        return false;
    }

    /**
     * Compares Build.TYPE exactly and case-sensitively with "eng", so user and userdebug builds
     * return false.
     */
    public static boolean isEngBuild() {
        if (Build.TYPE.equals("eng"))
            return true;
        else
            return false;

    }

    /**
     * Check pending mute noti is enabled
     * @param isSupportMutePendingNoti support pending mute noti from UX
     * @return always false, the feature is disabled
     */
    public static boolean isEnablePendingMuteFeature(boolean isSupportMutePendingNoti, boolean isTurnOnScreen) {
        NSLog.v(TAG, "isEnablePendingMuteFeature-isSupportMutePendingNoti: " + isSupportMutePendingNoti + ", isTurnOnScreen: " + isTurnOnScreen + ", Feature: false");
        return false;
    }

    /**
     * True only when the notification's key equals the unit's window id, ignoring case, and its
     * when timestamp is at or after the unit's stored time. Example: stored time 1000 with when
     * 1000 gives true, with when 999 gives false.
     */
    public static boolean isExistOrUpdatedNoti(StatusBarNotification sbn, NotificationUnit notiUnit) {
        String wKey = getKey(sbn);
        if (wKey == null || !wKey.equalsIgnoreCase(notiUnit.getWindowID())) {
            // If the original NotificationData has different ID, return false.
            return false;
        }

        Notification notification = sbn.getNotification();
        return ((notification != null) && (notification.when >= notiUnit.getTime()));
    }

    /**
     * Lollipop and later use the system key; earlier releases build an id from package, id and tag
     * through generateWindowId.
     */
    public static String getKey(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return sbn.getKey();
        } else {
            return generateWindowId(sbn.getPackageName(), sbn.getId(), sbn.getTag());
        }
    }

    /**
     * The "Tizen"-prefixed String.hashCode is the same on every run, but it can be negative and
     * two packages can collide.
     */
    public static int generateGearAppID(String pkg) {
        return ("Tizen" + pkg).hashCode();
    }

    /**
     * Example: package com.example, id 5, tag chat gives com.example#5#chat; a null or empty tag
     * gives com.example#5.
     */
    public static String generateWindowId(String packagename, int id, String tag) {
        // The tag is appended only when it holds a real value
        if (tag != null && !tag.equals("#%_VALUE_NULL_%#") && !tag.isEmpty()) {
            return packagename + "#" + id + "#" + tag;
        } else {
            return packagename + "#" + id;
        }

    }

    /**
     * All three states are read before branching, so they are queried even when desktop mode
     * decides the result. On Samsung devices desktop mode alone means active; otherwise the cover
     * must be open, the screen interactive and the keyguard unlocked. Other devices ignore
     * mIsCoverOpen and need only screen on and unlocked.
     */
    public static boolean isDeviceActive(Context context, boolean mIsCoverOpen) {
        boolean desktop_mode = isDesktopMode(context);
        boolean screenOn = isScreenOn(context);
        boolean keylock = isKeyLocked(context);

        if (isSamsungDevice()) {
            NSLog.d(TAG, "isDeviceActive isDesktopMode: " + desktop_mode);
            if (desktop_mode) {
                return true;
            }
            NSLog.d(TAG, "isDeviceActive", "isScreenOn: " + screenOn + ", isKeyLocked: " + keylock + ", isCoverOpen: " + mIsCoverOpen);
            if (mIsCoverOpen && screenOn && !keylock) {
                NSLog.d2(TAG, "[P_STATUS] DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
                return true;
            }
        } else {
            if (screenOn && !keylock) {
                NSLog.d2(TAG, "[P_STATUS] DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
                return true;
            }
        }
        return false;
    }

    public static PendingIntent getPendingIntentByPackageName(String package_name) {
        NSLog.i(TAG, "getPendingIntentByPackageNameForAndroid13AndAbove - package: " + package_name);

        // Uses the application context from HMApplication rather than a caller's context; a
        // package with no launcher activity yields null.
        PackageManager pm = HMApplication.getAppContext().getPackageManager();
        Intent mIntent = pm.getLaunchIntentForPackage(package_name);
        if (mIntent == null) {
            NSLog.e(TAG, "getPendingIntentByPackageName", "no launch intent for package");
            return null;
        }
        // The copy constructor keeps the PackageManager's intent untouched.
        Intent intent = new Intent(mIntent);
        int flags;

        // FLAG_IMMUTABLE is mandatory when targeting Android 12 or later. With FLAG_UPDATE_CURRENT
        // and the fixed request code 1, a later call for an equal launch intent reuses and updates
        // the existing PendingIntent rather than making a new one.
        flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getActivity(HMApplication.getAppContext(), 1, intent, flags);
    }

    public static String getPackageNameFromWindowID(String windowid) {
        NSLog.i(TAG, "getPackageNameFromWindowID - windowID: " + windowid);
        // Splits on a literal vertical bar, escaped because split takes a regex, and returns the
        // second field. Example: a|com.example|b yields com.example. An id with no bar throws
        // ArrayIndexOutOfBoundsException.
        String arr[] = windowid.split("\\|");
        NSLog.i(TAG, "returning - " + arr[1]);
        return arr[1];
    }

    public static boolean isMediaStyle(Notification noti) {
        Bundle extras = NotificationCompat.getExtras(noti);
        if (extras == null) {
            return false;
        }
        // EXTRA_TEMPLATE holds a class name such as android.app.Notification$MediaStyle. The part
        // after the first dollar sign must equal MediaStyle exactly. A template with no dollar
        // sign throws inside the try and ends in false.
        String extra_template = extras.getString(Notification.EXTRA_TEMPLATE);
        if (extra_template != null) {
            NSLog.d(TAG, "isMediaStyle", "extra_template: " + extra_template);
            String media_style = null;

            try {
                media_style = extra_template.split("\\$")[1];

                if (media_style != null) {
                    if (media_style.equals("MediaStyle")) {
                        return true;
                    }
                }
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                aioobe.printStackTrace();
            }
        }
        return false;
    }

    public static boolean getInternetStatus(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connManager.getActiveNetworkInfo();

        // Any active network counts, whether or not it is connected yet; no active network gives
        // false.
        if (net != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The screen is woken before the package name is checked, so an empty name still wakes the
     * device. The app is launched unless it is already in the foreground on an unlocked device. A
     * background app's intent gets NEW_TASK and SINGLE_TOP, so it can start from a non-activity
     * context and reuse an instance already on top.
     */
    public static void LaunchAppFromPackageName(Context mContext, String packageName) {
        CommonUtil.wakeUpScreen(mContext);
        boolean bLock = false, bForeGround = false;

        if (TextUtils.isEmpty(packageName)) {
            NSLog.e(TAG, "LaunchAppFromPackageName", "packageName is null");
            return;
        }

        Intent i = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        bForeGround = PackageUtil.isPackageInForeground(mContext, packageName);

        if (bForeGround == false) {
            NSLog.d(TAG, "LaunchAppFromPackageName", "package in background");
            if (i != null) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }

        bLock = isKeyLocked(mContext);
        NSLog.d(TAG, "LaunchAppFromPackageName", "bLock: " + bLock + ", bForeGround: " + bForeGround);

        if (bLock == false && bForeGround == true) {
            NSLog.d(TAG, "LaunchAppFromPackageName", "package in foregfound and unlocked");
        } else if (i != null) {
            startActivity(mContext, i);
        } else {
            NSLog.d(TAG, "LaunchAppFromPackageName", "intent null");
        }
    }

    /**
     * A missing target activity is printed and swallowed; the caller is not told the launch did
     * not happen.
     */
    private static void startActivity(Context context, Intent i) {
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException activityNotFound) {
            activityNotFound.printStackTrace();
        }
    }

    /**
     * Returns false instead of throwing when send fails, for example with
     * PendingIntent.CanceledException for a cancelled intent.
     */
    public static boolean launchPendingIntent(PendingIntent i) {
        try {
            i.send();
            return true;
        } catch (Exception e) {
            NSLog.e(TAG, "launchPendingIntent", e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean launchPendingIntentWithExtras(Context context, PendingIntent i, String data) {
        // The string travels in a fill-in intent under extra_action_data, which send merges into
        // the PendingIntent's own intent before delivery.
        Intent intent = new Intent();
        intent.putExtra("extra_action_data", data);

        try {
            i.send(context, 0, intent);
            return true;
        } catch (Exception e) {
            NSLog.d(TAG, "launchPendingIntent", e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

    /**
     * If the screen is already on, only the keyguard is dismissed. Otherwise the NotificationData
     * singleton is flagged as woken by this service, and a full wake lock that also turns the
     * screen on is held for 5000 ms, then releases itself. If the singleton is null, nothing is
     * done and the screen stays off.
     */
    public static void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn()) {
            dismissKeyguard(context);
        } else {
            NotificationData notificationData = NotificationData.getInstance();
            if (notificationData != null) {
                notificationData.setWakeUpFromNS(true);

                int flags = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
                String tag = ":" + TAG;
                final PowerManager.WakeLock wakeLock = pm.newWakeLock(flags, tag);
                wakeLock.acquire(5000L);
                NSLog.d(TAG, "wakelocked. Now calling dismiss()");
            }
        }
    }

    /**
     * A missing KeyguardManager is treated as unlocked.
     */
    private static boolean isKeyLocked(Context context) {
        boolean isLocked = false;

        KeyguardManager kmm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        if (kmm != null) {
            isLocked = kmm.isKeyguardLocked();
        }

        return isLocked;
    }

    /**
     * Delegates to the plugin WindowManagerFactory, handing it the system KeyguardManager.
     */
    public static void dismissKeyguard(Context context) {
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        WindowManagerFactory.get().dismissKeyguard(keyguardManager);
    }

    private static boolean isScreenOn(Context context) {
        boolean isScreenOn = false;

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (powerManager != null) {

            // isScreenOn is used up to KitKat and isInteractive after it; a missing PowerManager
            // reports the screen as off.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                isScreenOn = powerManager.isScreenOn();
            } else {
                isScreenOn = powerManager.isInteractive();
            }
        }

        return isScreenOn;
    }

    /**
     * Returns the MD5 digest as lowercase hex through BigInteger, which drops leading zeros, so a
     * digest starting 0x0a yields text starting with a rather than 0a, and the result can be
     * shorter than 32 characters. A missing MD5 provider becomes UnsupportedOperationException.
     */
    public static String generateHash(byte[] bytes) {
        String messageDigestMD5 = "MD5";

        try {
            MessageDigest digest = MessageDigest.getInstance(messageDigestMD5);
            digest.update(bytes);
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException nase) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Only an object whose runtime class is named exactly SpannableString takes the HTML path;
     * other CharSequences, SpannedString included, come back as plain truncated text. On the HTML
     * path Html.toHtml renders the styles, and then every span open and close tag is stripped so
     * only other markup remains. addtag prefixes the marker string, and index only labels log
     * lines.
     */
    public static String makeHtmlStringWithTags(Object spannable, Boolean addtag, int index) {

        String temp_string;
        String temp_ret;

        if (spannable.getClass().getSimpleName().equals("SpannableString")) {
            SpannableString temp_span = new SpannableString((CharSequence) spannable);

            if (temp_span.length() > NOTI_TEXT_MAX_LENGTH) {
                temp_span = new SpannableString(temp_span.subSequence(0, NOTI_TEXT_MAX_LENGTH - 1));
            }

            temp_string = Html.toHtml(temp_span);

            NSLog.privateInfo(TAG, "[span][" + index + "] before : " + temp_string, "[span][" + index + "] before : private content");


            // Remove span tags which indicate the text style.
            Pattern pattern = Pattern.compile("<span[^>]*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher localMatcher = pattern.matcher(temp_string);
            temp_string = localMatcher.replaceAll("");

            pattern = Pattern.compile("</span>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            localMatcher = pattern.matcher(temp_string);
            temp_string = localMatcher.replaceAll("");

            NSLog.privateInfo(TAG, "[span][" + index + "] after : " + temp_string, "[span][" + index + "] after : private content");

            if (addtag) {
                temp_ret = "<*#samsung.v1.span#>" + temp_string;
                NSLog.privateInfo(TAG, "[span][" + index + "] ret : " + temp_ret, "[span][" + index + "] ret : private content");
            } else {
                temp_ret = temp_string;
            }
        } else {
            String temp_span_str = spannable.toString();

            if (temp_span_str.length() > NOTI_TEXT_MAX_LENGTH) {
                temp_span_str = temp_span_str.substring(0, NOTI_TEXT_MAX_LENGTH - 1);
            }

            temp_ret = temp_span_str;
        }

        return temp_ret;
    }

    /**
     * Same as makeHtmlStringWithTags, except span tags from Html.toHtml are kept and nothing is
     * logged.
     */
    public static String makeHtmlString(Object spannable, Boolean addtag) {

        String temp_string;
        String temp_ret;

        if (spannable.getClass().getSimpleName().equals("SpannableString")) {
            SpannableString temp_span = new SpannableString((CharSequence) spannable);

            if (temp_span.length() > NOTI_TEXT_MAX_LENGTH) {
                temp_span = new SpannableString(temp_span.subSequence(0, NOTI_TEXT_MAX_LENGTH - 1));
            }

            temp_string = Html.toHtml(temp_span);

            if (addtag) {
                temp_ret = "<*#samsung.v1.span#>" + temp_string;
            } else {
                temp_ret = temp_string;
            }
        } else {
            String temp_span_str = spannable.toString();

            if (temp_span_str.length() > NOTI_TEXT_MAX_LENGTH) {
                temp_span_str = temp_span_str.substring(0, NOTI_TEXT_MAX_LENGTH - 1);
            }

            temp_ret = temp_span_str;
        }

        return temp_ret;
    }

    /**
     * Convert MessagingStyle UtilMessaging Object into JSON Object
     */
    public static JSONObject getJsonFromMessagingStyle(UtilMessagingStyle utilMessagingStyle) {

        List<UtilMessagingStyle.UtilMessage> utilMessagingStyleMessageList
                = utilMessagingStyle.getMessages();
        List<UtilMessagingStyle.UtilMessage> utilMessagingStyleHistoricMessageList
                = utilMessagingStyle.getHistoricMessages();
        // user_display_name and conversation_title are written only when non-null, while messages
        // and historicMessages are always written from each message's own getJSONObject output. A
        // failed put is printed and skipped, so a partial object can be returned.
        CharSequence userDisplayName = utilMessagingStyle.getUserDisplayName();
        CharSequence conversationTitle =  utilMessagingStyle.getConversationTitle();


        JSONObject messageObject = new JSONObject();
        //put displayName
        if(userDisplayName != null){
            try {
                messageObject.put("user_display_name", userDisplayName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //put conversationTitle
        if(conversationTitle != null){
            try {
                messageObject.put("conversation_title", conversationTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //put messages
        JSONArray messages = new JSONArray();
        for(int i = 0; i < utilMessagingStyleMessageList.size(); i++) {
            messages.put(utilMessagingStyleMessageList.get(i).getJSONObject());
        }
        try {
            messageObject.put("messages", messages);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // put historicMessages
        JSONArray historicMessages = new JSONArray();
        for (int i = 0; i < utilMessagingStyleHistoricMessageList.size(); i++) {
            historicMessages.put(utilMessagingStyleHistoricMessageList.get(i).
                    getJSONObject());
        }
        try {
            messageObject.put("historicMessages", historicMessages);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getMessagingStyleFromJson(messageObject);

        return messageObject;
    }

    /**
     * Convert JSON Object into MessagingStyle UtilMessaging Object
     */
    public static UtilMessagingStyle getMessagingStyleFromJson(JSONObject json) {
        // Reads back user_display_name, conversation_title and messages; historicMessages is not
        // read. Each message needs mSender, mTimestamp and mText. One bad entry aborts the loop
        // before setMessages, so none of the parsed messages are kept. A missing name or title is
        // logged and left unset.
        NSLog.FUNC_START_NO_DUMP(TAG, "getMessagingStyleFromJson");

        UtilMessagingStyle mUtilMessagingStyle = new UtilMessagingStyle();
        List<UtilMessagingStyle.UtilMessage> messageList = new ArrayList<>();

        try {
            String name = json.getString("user_display_name");
            mUtilMessagingStyle.setUserDisplayName(name);
            NSLog.d(TAG, " name: " + name);
        } catch (JSONException e) {
            e.printStackTrace();
            NSLog.d(TAG, "error getting user_display_name, " + e);
        }

        try {
            String name = json.getString("conversation_title");
            mUtilMessagingStyle.setConversationTitle(name);
            NSLog.d(TAG, " title: " + name);
        } catch (JSONException e) {
            e.printStackTrace();
            NSLog.d(TAG, "error getting conversation_title, " + e);
        }

        try {
            JSONArray jsonArray = json.getJSONArray("messages");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject message = jsonArray.getJSONObject(i);
                String sender = message.getString("mSender");
                Long timestamp = message.getLong("mTimestamp");
                String text = message.getString("mText");
                UtilMessagingStyle.UtilMessage new_message
                        = new UtilMessagingStyle.UtilMessage(text, timestamp.longValue(), sender);
                messageList.add(new_message);
            }
            mUtilMessagingStyle.setMessages(messageList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mUtilMessagingStyle;
    }

    public static boolean isDesktopMode(Context context) {
        boolean isDex = false;
        try {
            // Uses Utils.isSamsungDevice from the host manager rather than this class's own check,
            // and requires Android N or later.
            if (Utils.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SemDesktopModeManager mDesktopModeManager = context.getSystemService(SemDesktopModeManager.class);
                if (mDesktopModeManager != null) {
                    NSLog.d(TAG, "isDesktopMode state: " + mDesktopModeManager.getDesktopModeState().enabled);
                    // Desktop mode counts as active from state 3 upward
                    if (mDesktopModeManager.getDesktopModeState().enabled >= 3) {
                        isDex = true;
                    }
                } else {
                    NSLog.e(TAG, "isDesktopMode manager is null");
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "isDesktopMode exception: " + e.getMessage());
        } catch (Error err) {
            NSLog.e(TAG, "isDesktopMode error: " + err.getMessage());
        }

        return isDex;
    }

    private static boolean isForeground(StatusBarNotification notification) {
        // Reads the notification's flags bit field, not an importance level.
        int importance = notification.getNotification().flags;
        return (importance & Notification.FLAG_FOREGROUND_SERVICE) > 0;
    }

    /**
     * From API 32 on, a foreground-service notification counts as ongoing even when isOngoing is
     * false; on earlier levels only isOngoing decides.
     */
    public static boolean isOnGoingNotification(StatusBarNotification sbn) {
        NSLog.d(TAG, "sbn.isOngoing(): " + sbn.isOngoing()
                + " isForeground(sbn) " + isForeground(sbn));

        /* Above S_OS_SDK_VERSION, foreground service notifications also count as ongoing. */
        if (Build.VERSION.SDK_INT > S_OS_SDK_VERSION && isForeground(sbn)) {
            return true;
        }

        return sbn.isOngoing();
    }
}
