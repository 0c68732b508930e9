/*
 * Holds the shared fixed values of the notification code. These are the bit flags for the four
 * notification lists, handler message codes, setting keys, storage file names and package metadata
 * keys. Two lookup maps give a virtual name such as "call", or a real package name, either a label
 * string resource or a numeric app id. Every member is static, so callers read values without
 * creating an instance. getTypeString turns a single list flag back into its name.
 */
package com.samsung.android.hostmanager.notification.define;

import com.samsung.android.hostmanager.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NSConstants {
    /**
     * These ids equal the values stored for "call", "missedcall" and "voicemail" in
     * PREDEFINED_APP_ID_MAP, and CALL_APP_ID_LIST collects exactly these three.
     */
    public abstract static class PredefinedAppId {
        public static final int CALL = 10;
        public static final int MISSED_CALL = 100;
        public static final int VOICE_MAIL = 104;
    }

    /**
     * Each value is a configuration key string whose text ends in PACKAGE_NAME, not a package name
     * itself, so it cannot be compared directly with installed package names.
     */
    public abstract static class FloatingFeature {
        public abstract static class PackageName {
            public static final String CALENDAR = "SEC_FLOATING_FEATURE_CALENDAR_CONFIG_PACKAGE_NAME";
            public static final String MESSAGE = "SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME";
            public static final String CLOCK = "SEC_FLOATING_FEATURE_CLOCK_CONFIG_PACKAGE_NAME";
        }
    }

    /**
     * Each list type is a distinct power of two, so types can be OR-ed into one mask and tested
     * with &; NOTI_LIST_ALL is 1 | 2 | 4 | 8 = 15.
     */
    public static final int NOTI_ALERT = 1;
    public static final int NOTI_MORE = 2;
    public static final int NOTI_NORMAL = 4;
    public static final int NOTI_GEAR = 8;
    public static final int NOTI_LIST_ALL = NOTI_ALERT | NOTI_MORE | NOTI_NORMAL | NOTI_GEAR;

    /**
     * The order is NORMAL, MORE, ALERT, GEAR rather than flag order, so a loop over this array
     * visits the lists in that sequence.
     */
    public static final int[] NotificationTypes = new int[] {
            NOTI_NORMAL,
            NOTI_MORE,
            NOTI_ALERT,
            NOTI_GEAR
    };


    /**
     * Handler message codes run from 100; 109 and 115 to 119 are not assigned here, and MSG_DUMP
     * stands apart at 120. MSG_READ_APP_LIST shares the value 100 with
     * PredefinedAppId.MISSED_CALL, so a bare number does not say which it is.
     */
    public static final int MSG_READ_APP_LIST = 100;
    public static final int MSG_SAVE_ALL_APP_LIST = 101;
    public static final int MSG_SAVE_APP_DATA= 102;
    public static final int MSG_UPDATE_APP_MARKED= 103;
    public static final int MSG_UPDATE_MARKED_FOR_ALL = 104;
    public static final int MSG_DELETE_APP_LIST = 105;
    public static final int MSG_DELETE_APP = 106;
    public static final int MSG_DELETE_DB_FILE = 107;
    public static final int MSG_CHECK_DB_VERSION = 108;
    public static final int MSG_MIGRATE_APP_LIST_DATA = 110;
    public static final int MSG_MIGRATE_SETTINGS_DATA = 111;
    public static final int MSG_RESTORE_DATABASE_FILE = 112;
    public static final int MSG_RESTORE_PREFERENCE_FILE = 113;
    public static final int MSG_REMOVE_BACKUP_FILES = 114;
    public static final int MSG_DUMP = 120;

    public static final String SETTING_IS_ON = "IS_ENABLED";
    public static final String SETTING_SMART_RELAY = "SMART_RELAY";
    public static final String SETTING_SCREEN_ONOFF = "SCREEN_ONOFF";
    public static final String SETTING_DETAIL_GESTURE = "DETAIL_GESTURE";
    public static final String SETTING_NOTIFICATION_INDICATION = "NOTIFICATION_INDICATION";
    public static final String SETTING_SILENT_PHONE_ALERT = "SILENT_PHONE_ALERT";
    public static final String SETTING_LIMIT_NOTIFICATION = "LIMIT_NOTIFICATION";
    public static final String SETTING_SHOW_WHILE_USING_PHONE = "SHOW_WHILE_USING_PHONE";
    public static final String SETTING_SHOW_WHILE_WEARING_GEAR = "SHOW_WHILE_WEARING_GEAR";
    public static final String SETTING_APPS_INSTALLED_IN_THE_FUTURE = "APPS_INSTALLED_IN_THE_FUTURE";

    public static final String SETTING_MCC_ON_FIRST_CONNECTION = "SETTING_MCC_ON_FIRST_CONNECTION";

    /**
     * One XML file per notification list type, plus one for the settings.
     */
    public static final String DATA_XML_GEAR = "notification_gearnotifications.xml";
    public static final String DATA_XML_NORMAL = "notification_normalnotifications.xml";
    public static final String DATA_XML_MORE = "notification_morenotifications.xml";
    public static final String DATA_XML_ALERT = "notification_alertnotifications.xml";
    public static final String DATA_XML_SETTINGS = "notification_settings.xml";

    /**
     * Suffixes for per-instance file names; NotificationDbConstants appends ".db" to the database
     * suffix to give "_notiAppData.db".
     */
    public static final String POSTFIX_DATABASE_FILE_NAME = "_notiAppData";
    public static final String POSTFIX_PREF_FILE_NAME = "_NOTI_SETTINGS";

    public static final String META_DATA_FORWARD_NOTIFICATION_TO_WATCH_BY_SELF = "com.samsung.accessory.wmanager.forward_notificaiton_to_watch_by_self";
    public static final String META_NOTIFICATION_MAX_BYTE = "app_notification_maxbyte";
    public static final String META_DATA_ALWAYS = "always";
    public static final String META_DATA_NOTHING = "nothing";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000. Casting the first factor to long makes the whole product
     * long. History.getDeleteLastDaysQuery multiplies this by an int day count, and the result
     * stays long, so it does not overflow int.
     */
    public static final long MILLISECONDS_PER_DAY = (long) 24 * 60 * 60 * 1000;

    public static final int REQUESTED_NOTI_BLOCKED = -1;

    /**
     * Maps four virtual package names to string resources for their display labels. "call" has no
     * entry, so get("call") returns null. The map uses double-brace initialization, which creates
     * an anonymous HashMap subclass whose instance block runs the puts.
     */
    public static final Map<String, Integer> LABEL_MAP = new HashMap<String, Integer>() {{
        put("alarm", R.string.notification_alarm);
        put("calendar", R.string.notification_schedule);
        put("email", R.string.notification_email);
        put("messages", R.string.notification_messages);
    }};

    /**
     * Maps a virtual name or a package name to its app id. Several keys share one id: all eight
     * weather packages map to 103, both Knox portal packages to 211, and the three plugin packages
     * to 222. The map therefore cannot be inverted to a single package. Virtual names take 10 to
     * 13 and 100 to 104, and individual packages take 201 onward.
     */
    public final static Map<String, Integer> PREDEFINED_APP_ID_MAP = new HashMap<String, Integer>() {{
        put("call", 10);
        put("alarm", 11);
        put("calendar", 13);

        put("missedcall", 100);
        put("messages", 101);
        put("email", 102);
        // weather
        put(PackageName.Samsung.Service.Widget.ACCU_WEATHER_AT, 103);
        put(PackageName.Samsung.Service.Widget.ACCU_WEATHER_AP, 103);
        put(PackageName.Samsung.Service.Widget.K_WEATHER_AT, 103);
        put(PackageName.Samsung.Service.Widget.K_WEATHER_AP, 103);
        put(PackageName.Samsung.Service.Widget.CMA_WEATHER_AT, 103);
        put(PackageName.Samsung.Service.Widget.CMA_WEATHER_AP, 103);
        put(PackageName.Samsung.Application.WEATHER, 103);
        put(PackageName.Samsung.Application.WEATHER_DAEMON, 103);
        // voicemail
        put("voicemail", 104);
        put(PackageName.Samsung.Service.CHAT_ON, 201);
        put(PackageName.Google.GMAIL, 202);
        put(PackageName.ThirdParty.FACEBOOK, 203);
        put(PackageName.ThirdParty.TWITTER, 204);
        put(PackageName.Google.GOOGLE_PLUS, 205);
        put(PackageName.Google.HANGOUT, 206);
        put(PackageName.Google.GOOGLE_SEARCH, 207);
        put(PackageName.Samsung.Application.GEO_LOOKOUT, 208);
        put(PackageName.Google.GOOGLE_PLAY_NEWS_STAND, 209);
        put(PackageName.Google.GOOGLE_PLAY_STORE, 210);
        put(PackageName.Samsung.Service.KNOX_PORTAL, 211);
        put(PackageName.Samsung.Service.KNOX_PORTAL_UI, 211);
        put(PackageName.Samsung.Service.SAMSUNG_WALLET, 212);
        put(PackageName.Samsung.Application.SMART_ASSISTANT, 213);
        put(PackageName.Samsung.Service.SAMSUNG_HEALTH, 214);
        put(PackageName.Samsung.Application.SOUND_DETECTOR_FOR_T, 215);
        put(PackageName.Samsung.Application.SOUND_DETECTOR, 216);

        put(PackageName.ThirdParty.WE_CHAT, 217);
        put(PackageName.ThirdParty.KAKAO_TALK, 218);
        put(PackageName.ThirdParty.NAVER_LINE, 219);
        put(PackageName.ThirdParty.QQ, 220);
        put(PackageName.Samsung.Service.KNOX_MESSANGER, 221);
        put("com.samsung.android.gearfit2plugin", 222);
        put("com.samsung.android.gearoplugin", 222);
        put("com.samsung.android.geargplugin", 222);
        put(PackageName.ThirdParty.WHATS_APP, 223);
        put(PackageName.ThirdParty.BAND, 224);
        put(PackageName.ThirdParty.FACEBOOK_MESSANGER, 225);
        put(PackageName.ThirdParty.TELEGRAM, 226);
        put(PackageName.ThirdParty.INSTAGRAM, 227);
        put(PackageName.ThirdParty.VIVER, 228);
        put(PackageName.ThirdParty.SNAP_CHAT, 229);
        put(PackageName.SKT.NATE_ON, 230);
        put(PackageName.Samsung.Application.SYSTEM_UI, 231);
    }};

    /**
     * Arrays.asList returns a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<Integer> CALL_APP_ID_LIST = Arrays.asList(
            PredefinedAppId.CALL,
            PredefinedAppId.MISSED_CALL,
            PredefinedAppId.VOICE_MAIL
    );

    public static final String PERMISSION_ENABLE_NOTIFICATION = "com.samsung.wmanager.ENABLE_NOTIFICATION";

    public static final String MANUFACT_VIVO = "vivo";

    /**
     * BLOCKING_MODE_NOTICIATION is 100, the same number as MSG_READ_APP_LIST and MISSED_CALL, so
     * only the context of use tells them apart.
     */
    public static final int BLOCKING_MODE_ALARM = 200;
    public static final int BLOCKING_MODE_NOTICIATION = 100;

    /**
     * Only a single flag matches a case. A combined mask such as NOTI_LIST_ALL (15), or 0, falls
     * through to "UNKNOWN".
     */
    public static String getTypeString(int type) {
        switch (type) {
            case NSConstants.NOTI_ALERT:
                return "ALERT";
            case NSConstants.NOTI_MORE:
                return "MORE";
            case NSConstants.NOTI_NORMAL:
                return "NORMAL";
            case NSConstants.NOTI_GEAR:
                return "GEAR";
            default:
                break;
        }
        return "UNKNOWN";
    }
}
