/*
 * Holds the fixed vocabulary the settings code shares: integer action codes grouped by settings
 * category, and string action types and category names. It also holds the XML file, element and
 * attribute names of each category's settings document, preference keys, resource archive and
 * directory names, and the keys of outgoing data fields. There are no methods and no call order to
 * keep; the interface is only a place to look values up by name. Every String and int field here
 * is a compile-time constant, so code that reads one gets the value copied in when that code is
 * compiled, and changing a value here only takes effect in code rebuilt against it.
 */
package com.samsung.android.hostmanager.constant;

/**
 * Fields of an interface are implicitly public, static and final. So the few declared without
 * those modifiers (SETTING_APPID, TTS_SETTING_APPID and the START group further down) are exactly
 * as reachable and as fixed as the rest.
 */
public interface SettingConstant {
    /**
     * Application id text, matched exactly as written; TTS_SETTING_APPID and
     * KEYBOARD_SETTING_APPID below are the two other ids of this kind.
     */
    String SETTING_APPID = "com.samsung.clocksetting.service";
    /**
     * Action codes are laid out by decade per category: sound 0–6, display 10–15, advanced
     * features 20–27, app setting activity 30–31, accessibility 40–53, quick setting 70–71,
     * keyboard 80–89, TTS 91–95, app setting 101–102 and watchface 111–114, with 200 and 300–302
     * apart. Within a decade the offsets mostly repeat: element change is base + 1, attribute
     * change base + 4, lifecycle change base + 5, e.g. display 10, 11, 14, 15.
     */
    public static final int ACTION_SOUND_SETTING = 0;
    public static final int ACTION_SOUND_SETTING_ELEMENT_CHANGED = 1;
    public static final int ACTION_SOUND_SETTING_ATTRIBUTE_CHANGED = 4;
    /**
     * PRELISTEN takes offset 5 in the sound decade, which is why the sound lifecycle code is 6
     * rather than following the base + 5 pattern; read each value from its constant, not from the
     * pattern.
     */
    public static final int ACTION_SOUND_SETTING_PRELISTEN = 5;
    public static final int ACTION_SOUND_SETTING_LIFECYCLE_CHANGED = 6;

    public static final int ACTION_DISPLAY_SETTING = 10;
    public static final int ACTION_DISPLAY_SETTING_ELEMENT_CHANGED = 11;
    public static final int ACTION_DISPLAY_SETTING_ATTRIBUTE_CHANGED = 14;
    public static final int ACTION_DISPLAY_SETTING_LIFECYCLE_CHANGED = 15;

    public static final int ACTION_ADVANCED_FEATURES = 20;
    public static final int ACTION_ADVANCED_FEATURES_ELEMENT_CHANGED = 21;
    public static final int ACTION_ADVANCED_FEATURES_ATTRIBUTE_CHANGED = 24;
    public static final int ACTION_ADVANCED_FEATURES_LIFECYCLE_CHANGED = 25;
    public static final int ACTION_ADVANCED_FEATURES_SYNC_DND_TURN_OFF = 26;
    public static final int ACTION_ADVANCED_FEATURES_ELEMENT_CHANGED_NOT_SEND_MESSAGE = 27;
    /**
     * These two codes form their own decade and are separate from
     * ACTION_APP_SETTING_ELEMENT_CHANGED and ACTION_APP_SETTING_LIFECYCLE_CHANGED at 101 and 102,
     * so code handling app settings has to check both ranges.
     */
    public static final int ACTION_APP_SETTING_ACTIVITY_LIFECYCLE_ON_FINISH = 30;
    public static final int ACTION_APP_SETTING_ACTIVITY_LIFECYCLE_ON_START = 31;

    public static final int ACTION_ACCESSIBILITY = 40;
    public static final int ACTION_ACCESSIBILITY_ELEMENT_CHANGED = 41;
    /**
     * Declared before ATTRIBUTE_CHANGED but valued 46, above the lifecycle code 45; declaration
     * order has no effect, only the numbers count.
     */
    public static final int ACTION_ACCESSIBILITY_ELEMENT_CHANGED_NOT_SEND_TO_WMS = 46;
    public static final int ACTION_ACCESSIBILITY_ATTRIBUTE_CHANGED = 44;
    public static final int ACTION_ACCESSIBILITY_LIFECYCLE_CHANGED = 45;
    public static final int ACTION_ACCESSIBILITY_TUTORIAL_START = 51;
    public static final int ACTION_ACCESSIBILITY_LANGUAGE_DOWNLOAD_START = 52;
    public static final int ACTION_ACCESSIBILITY_VOICE_ASSISTANT_INFO = 53;
    public static final int ACTION_QUICKSETTING = 70;
    public static final int ACTION_QUICKSETTING_LIFECYCLE_CHANGED = 71;
    /**
     * The two FULLDATA codes, 64 and 65, lie outside both the accessibility (40–53) and quick
     * setting (70–71) decades their names point to, so a check on a category's decade alone would
     * not match them.
     */
    public static final int ACTION_SEND_ACCESSIBILITY_FULLDATA = 64;
    public static final int ACTION_SEND_QUICKSETTING_FULLDATA = 65;

    public static final int ACTION_SAMSUNGKEYBOARD = 80;
    public static final int ACTION_SAMSUNGKEYBOARD_ELEMENT_CHANGED = 81;
    public static final int ACTION_SAMSUNGKEYBOARD_ATTRIBUTE_CHANGED = 82;
    /**
     * The keyboard decade uses 80–82 and 85–89: attribute change is 82 here rather than base + 4,
     * and its NOT_SEND_TO_WMS variant is 89, after the three command codes 86–88.
     */
    public static final int ACTION_SAMSUNGKEYBOARD_ATTRIBUTE_CHANGED_NOT_SEND_TO_WMS = 89;
    public static final int ACTION_SAMSUNGKEYBOARD_LIFECYCLE_CHANGED = 85;
    public static final int ACTION_SAMSUNGKEYBOARD_RESET_KEYBOARD_SETTINGS = 86;
    public static final int ACTION_SAMSUNGKEYBOARD_CLEAR_PERSONALIZED_DATA = 87;
    public static final int ACTION_SAMSUNGKEYBOARD_DOWNLOAD_MORE_LANGUAGES = 88;
    public static final int ACTION_APP_SETTING_ELEMENT_CHANGED = 101;
    public static final int ACTION_APP_SETTING_LIFECYCLE_CHANGED = 102;

    public static final int ACTION_TTS_SETTING_ELEMENT_CHANGED = 91;
    public static final int ACTION_TTS_SETTING_ATTRIBUTE_CHANGED = 92;
    public static final int ACTION_TTS_SETTING_DOWNLOAD_START = 93;
    public static final int ACTION_TTS_SETTING_UPDATE_START = 94;
    public static final int ACTION_TTS_SETTING_LIFECYCLE_CHANGED = 95;
    /**
     * Watchface codes take 111 and 112; the resource request and full-path refresh codes follow at
     * 113 and 114 in the same decade.
     */
    public static final int ACTION_WATCHFACE_SETTING_ELEMENT_CHANGED = 111;
    public static final int ACTION_WATCHFACE_SETTING_LIFECYCLE_CHANGED = 112;
    public static final int ACTION_SETTING_RESOURCE_REQUEST = 113;
    public static final int ACTION_SETTING_REFRESH_DATA_FULL_PATH = 114;


    /**
     * The three DND codes sit at 300–302, clear of every category decade and of the service launch
     * code 200.
     */
    public static final int ACTION_GET_IS_SYNC_DO_NOT_DISTURB_ON = 300;
    public static final int ACTION_GET_IS_SUPPORT_SYNC_DO_NOT_DISTURB = 301;
    public static final int ACTION_SEND_DND_DURATION = 302;

    /**
     * All ACTION_ int codes in this interface are distinct from one another, so any of them can
     * appear together as case labels of one switch. A new code has to take an unused value, since
     * Java rejects duplicate case labels.
     */
    public static final int ACTION_SETTING_SERVICE_LAUNCH = 200;


    String TTS_SETTING_APPID = "com.samsung.tts-setting-svc";
    /**
     * The sync-request key below is this preference name with "_sync_req" appended; TTS_PREF and
     * TTS_SETTING_MIRRORING_SYNC_REQ follow the same pattern. INPUT_SETTINGS_MIRRORING_SYNC_REQ
     * has no matching preference name here.
     */
    public static final String PREF = "gear_setting_mirroring";
    public static final String PREF_LAST_MODIFIED_KEY = "lastModified";
    public static final String GEAR_SETTING_MIRRORING_SYNC_REQ = "gear_setting_mirroring_sync_req";

    /**
     * Action type strings are compared as text. ACTION_TYPE_FULLSYNC and FULL_SYNC further down
     * both hold "fullsync", so a string comparison cannot tell which of the two constants produced
     * a value.
     */
    public static final String ACTION_TYPE_CHANGED = "changed";
    public static final String ACTION_TYPE_CHANGED_DND_DURATION = "changed_dnd_duration";
    public static final String ACTION_TYPE_RESTRICTED = "restricted";
    public static final String ACTION_TYPE_SYNCDND = "syncdnd";
    public static final String ACTION_TYPE_SYNCDND_OFF = "syncdndoff";
    public static final String ACTION_TYPE_PRELISTEN = "prelisten";
    public static final String ACTION_TYPE_FULLSYNC = "fullsync";
    public static final String ACTION_TYPE_CLEAR_PERSONALIZED_DATA = "clear_personalized_data";
    public static final String ACTION_TYPE_DOWNLOAD_MORE_LANGUAGES = "download_more_languages";
    public static final String ACTION_TYPE_RESET_KEYBOARD = "reset_keyboard_settings";
    public static final String ACTION_TYPE_CHECK = "check";
    public static final String ACTION_TYPE_DOWNLOAD_START = "download_start";
    public static final String ACTION_TYPE_DOWNLOAD_PROGRESS_UPDATE = "download_progress_update";
    public static final String ACTION_TYPE_UPDATE_START = "update_start";


    public static final String APPSETTING_XML = "appSetting.xml";
    public static final String APPSETTING_XML_TAG_ROOT = "appSetting";
    public static final String APPSETTING_XML_TAG_APP_ORDER = "appOrder";
    public static final String APPSETTING_XML_TAG_VIEWBY = "viewBy";
    public static final String APPSETTING_XML_TAG_AUTOOPENAPPS = "autoOpenApps";

    /**
     * For apps, TTS, keyboard and watchface the category text equals that document's XML root tag.
     * Sound, display, advanced features, accessibility and quick setting use different roots, e.g.
     * "sound" against "soundSetting" and "quickSetting" against "editQuickSettings", so a root tag
     * cannot be derived from the category string.
     */
    public static final String CATEGORY_TYPE_SOUND = "sound";
    public static final String CATEGORY_TYPE_DISPLAY = "display";
    public static final String CATEGORY_TYPE_ADVANCED_FEATURES = "advancedfeatures";
    public static final String CATEGORY_TYPE_ACCESSIBILITY = "accessibility";
    public static final String CATEGORY_TYPE_QUICKSETTING = "quickSetting";
    public static final String CATEGORY_TYPE_APPS_SETTING = "appSetting";
    public static final String CATEGORY_TYPE_TTS_SETTINGS = "ttsSettings";
    public static final String CATEGORY_TYPE_ALL = "all";
    public static final String CATEGORY_TYPE_SAMSUNG_KEYBOARD = "samsungKeyboard";
    public static final String CATEGORY_TYPE_WATCHFACE_SETTING = "watchface";

    /**
     * Each settings document pairs a file name with a ROOT tag and child tags. Child names repeat
     * across documents and parents ("volume", "item", "index", "enabled", "name", "type"), so a
     * tag name is only unambiguous together with its parent element.
     */
    public static final String SOUND_SETTING_XML = "sound_setting.xml";
    public static final String SOUND_SETTING_XML_TAG_ROOT = "soundSetting";
    public static final String SOUND_SETTING_XML_TAG_SOUNDMODE = "soundmode";
    public static final String SOUND_SETTING_XML_TAG_VOLUME = "volume";
    /**
     * The volume children are separate elements under "volume"; the one named for accessibility is
     * written "voice", not "accessibility".
     */
    public static final String SOUND_SETTING_XML_TAG_VOLUME_NOTIFICATIONS = "notification";
    public static final String SOUND_SETTING_XML_TAG_VOLUME_RINGTONE = "ringtone";
    public static final String SOUND_SETTING_XML_TAG_VOLUME_MEDIA = "media";
    public static final String SOUND_SETTING_XML_TAG_VOLUME_BIXBY = "bixby";
    public static final String SOUND_SETTING_XML_TAG_VOLUME_ACCESSIBILITY = "voice";
    public static final String SOUND_SETTING_XML_TAG_VOLUME_SYSTEM = "system";
    public static final String SOUND_SETTING_XML_TAG_RINGTONE = "ringtoneList";
    /**
     * Same text as HIGHLIGHTSONLY further down; either constant matches this attribute.
     */
    public static final String SOUND_SETTING_XML_TAG_RINGTONE_HIGHLIGHTS_ONLY_ATTRIBUTE = "highlightsOnly";
    public static final String SOUND_SETTING_XML_TAG_RINGTONE_LIST_ITEM_NAME = "name";
    public static final String SOUND_SETTING_XML_TAG_RINGTONE_LIST_ITEM_USERTONE = "userTone";
    public static final String SOUND_SETTING_XML_TAG_RINGTONE_VIBRATION = "ringtoneVibration";
    /**
     * The "item" child plus "index" attribute pair recurs for vibration intensity, screen timeout,
     * double press, vibration watch type, reminder interval, TTS speech rate and available TTS.
     * This ringtone "index" and theater mode's "index" appear without an "item" constant, so code
     * reading one of these lists can reuse the same two names only where both are declared.
     */
    public static final String SOUND_SETTING_XML_TAG_RINGTONE_ATTRIBUTE = "index";
    public static final String SOUND_SETTING_XML_TAG_NOTIFICATION_SOUND = "notificationSound";
    public static final String SOUND_SETTING_XML_TAG_NOTIFICATION_VIBRATION = "notificationVibration";
    public static final String SOUND_SETTING_XML_TAG_VIBRATION_INTENSITY = "vibrationIntensity";
    public static final String SOUND_SETTING_XML_TAG_VIBRATION_INTENSITY_ITEM = "item";
    public static final String SOUND_SETTING_XML_TAG_VIBRATION_INTENSITY_ATTRIBUTE = "index";
    public static final String SOUND_SETTING_XML_TAG_TOUCHSOUND = "touchSound";
    public static final String SOUND_SETTING_XML_TAG_LONG_VIBRATION = "longVibration";
    public static final String SOUND_SETTING_XML_TAG_VIBRATE_WITH_SOUND = "vibrateWithSound";
    public static final String DISPLAY_SETTING_XML = "display_setting.xml";
    public static final String DISPLAY_SETTING_XML_TAG_ROOT = "displaySetting";
    public static final String DISPLAY_SETTING_XML_TAG_BRIGHTNESS = "brightness";
    /**
     * An attribute carried on the brightness element, not a separate child element.
     */
    public static final String DISPLAY_SETTING_XML_TAG_BRIGHTNESS_OUTDOORMODE_ATTRIBUTE = "outdoorMode";
    public static final String DISPLAY_SETTING_XML_TAG_AUTO_LOW_BRIGHTNESS = "autoLowBrightness";
    public static final String DISPLAY_SETTING_XML_TAG_SCREEN_TIMEOUT = "screenTimeout";
    public static final String DISPLAY_SETTING_XML_TAG_SCREEN_TIMEOUT_ATTRIBUTE = "index";
    public static final String DISPLAY_SETTING_XML_TAG_SCREEN_TIMEOUT_ITEM = "item";
    public static final String DISPLAY_SETTING_XML_TAG_BACKGROUND_STYLE = "backgroundStyle";
    public static final String DISPLAY_SETTING_XML_TAG_SHOW_LAST_APP = "showLastApp";


    /**
     * Under dndScheduled and dndTurnOnNow the children "enabled" and "endTime" have identical
     * text, so which DND setting a value belongs to is decided only by the parent element it is
     * read from.
     */
    public static final String ADVANCED_FEATURES_XML = "advanced_features.xml";
    public static final String ADVANCED_FEATURES_XML_TAG_ROOT = "advancedFeatures";
    public static final String ADVANCED_FEATURES_XML_TAG_DNDSCHEDULED = "dndScheduled";
    public static final String ADVANCED_FEATURES_XML_TAG_DNDSCHEDULED_ENABLED = "enabled";
    public static final String ADVANCED_FEATURES_XML_TAG_DNDSCHEDULED_STARTTIME = "startTime";
    public static final String ADVANCED_FEATURES_XML_TAG_DNDSCHEDULED_ENDTIME = "endTime";
    public static final String ADVANCED_FEATURES_XML_TAG_DNDSCHEDULED_DAY = "day";
    public static final String ADVANCED_FEATURES_XML_TAG_GOODNIGHTMODE = "goodNightMode";
    public static final String ADVANCED_FEATURES_XML_TAG_DNDMODE_TURNONNOW = "dndTurnOnNow";
    public static final String ADVANCED_FEATURES_XML_TAG_DNDMODE_TURNONNOW_ENALBED = "enabled";
    public static final String ADVANCED_FEATURES_XML_TAG_DNDMODE_TURNONNOW_ENDTIME = "endTime";
    public static final String ADVANCED_FEATURES_XML_TAG_DNDMODE_TURNONNOW_ENDTIMEDISPLAY = "endTimeDisplay";
    public static final String ADVANCED_FEATURES_XML_TAG_DOUBLEPRESS = "doublePress";
    public static final String ADVANCED_FEATURES_XML_TAG_DOUBLEPRESS_ITEM = "item";
    public static final String ADVANCED_FEATURES_XML_TAG_DOUBLEPRESS_ATTRIBUTE = "index";
    public static final String ADVANCED_FEATURES_XML_TAG_DOUBLEPRESS_ITEM_ATTRIBUTE = "enabled";
    public static final String ADVANCED_FEATURES_XML_TAG_THEATERMODE = "theaterMode";
    public static final String ADVANCED_FEATURES_XML_TAG_THEATERMODE_ATTRIBUTE = "index";
    /**
     * XML names are case-sensitive: theater mode's end-time attribute is "endtime" in lowercase,
     * while the DND end-time children are "endTime", and the two never match each other.
     */
    public static final String ADVANCED_FEATURES_XML_TAG_THEATERMODE_ATTRIBUTE_ENDTIME = "endtime";
    public static final String ADVANCED_FEATURES_XML_TAG_TOUCHSENSITIVITY = "touchSensitivity";
    public static final String ADVANCED_FEATURES_XML_TAG_BEZEL_WAKEUP = "bezelWakeUp";
    public static final String ADVANCED_FEATURES_XML_TAG_TOUCH_WAKEUP = "touchWakeUp";
    /**
     * Attribute text "lastModifiedTime" is distinct from PREF_LAST_MODIFIED_KEY ("lastModified"),
     * so the XML attribute and the preference key are separate names.
     */
    public static final String ADVANCED_FEATURES_XML_TAG_DND_LASTMODIFIED_ATTRIBUTE = "lastModifiedTime";
    public static final String ADVANCED_FEATURES_XML_TAG_SCREENCAPTURE = "screenCapture";
    public static final String ADVANCED_FEATURES_XML_TAG_TOUCH_BEZEL = "touchBezel";
    public static final String ADVANCED_FEATURES_XML_TAG_WATERLOCK = "waterLockMode";
    public static final String ADVANCED_FEATURES_XML_TAG_WAKEUP_GESTURE = "wakeUpGesture";

    public static final String OPEN_DO_NOT_DISTURB = "do_not_disturb";
    public static final String OPEN_THEATER_MODE = "theater_mode";
    public static final String OPEN_TOUCH_SENSITIVITY = "touch_sensitivity";
    /**
     * This value holds a space where the other OPEN_ values use underscores, so an exact
     * comparison has to include that space.
     */
    public static final String OPEN_TOUCH_BEZEL = "touch bezel";
    public static final String OPEN_RESET = "reset";
    public static final String OPEN_DOUBLE_PRESS = "double_press";
    public static final String OPEN_WATERLOCK_MODE = "waterlock_mode";
    public static final String OPEN_KEYBOARD_SETTING = "apps_keyboard_setting";

    public static final String SAMSUNG_DND_SCHEDULED_STRING_ID = "twschedule";
    public static final String SYNC_DO_NOT_DISTURB_VALUE = "sync_do_not_disturb_value";
    public static final String SYNC_DO_NOT_DISTURB_NOTIFICATION_FLAG = "sync_do_not_disturb_flag";
    /**
     * The value is identical to the constant's own name.
     */
    public static final String SCHEDULED_DEFAULT_RULE = "SCHEDULED_DEFAULT_RULE";

    /**
     * Each value is the name of the matching PRIORITY_CATEGORY_ field of
     * android.app.NotificationManager.Policy. The first constant's name omits "CATEGORY" but its
     * value includes it.
     */
    public static final String SYNC_DND_PRIORITY_ALARMS = "PRIORITY_CATEGORY_ALARMS";
    public static final String SYNC_DND_PRIORITY_CATEGORY_CALLS = "PRIORITY_CATEGORY_CALLS";
    public static final String SYNC_DND_PRIORITY_CATEGORY_EVENTS = "PRIORITY_CATEGORY_EVENTS";
    public static final String SYNC_DND_PRIORITY_CATEGORY_MEDIA = "PRIORITY_CATEGORY_MEDIA";
    public static final String SYNC_DND_PRIORITY_CATEGORY_MESSAGES = "PRIORITY_CATEGORY_MESSAGES";
    public static final String SYNC_DND_PRIORITY_CATEGORY_REMINDERS = "PRIORITY_CATEGORY_REMINDERS";
    public static final String SYNC_DND_PRIORITY_CATEGORY_REPEAT_CALLERS = "PRIORITY_CATEGORY_REPEAT_CALLERS";
    public static final String SYNC_DND_PRIORITY_CATEGORY_SYSTEM = "PRIORITY_CATEGORY_SYSTEM";

    public static final String FROM_ACCESSIBILITY = "accessibility";

    /**
     * Key texts are camel case and differ from their constant names in places: EVENT_PRIORITY
     * holds "eventsPriority", plural, so use the constant rather than retyping the text.
     */
    public static final String PRIORITY_CALL_SENDERS = "priorityCallSenders";
    public static final String PRIORITY_MESSAGE_SENDERS = "priorityMessageSenders";
    public static final String REPEAT_CALLERS_PRIORITY = "repeatCallersPriority";
    public static final String ALARM_PRIORITY = "alarmPriority";

    public static final String MEDIA_PRIORITY = "mediaPriority";

    public static final String SYSTEM_PRIORITY = "systemPriority";

    public static final String REMINDER_PRIORITY = "reminderPriority";

    public static final String EVENT_PRIORITY = "eventsPriority";

    /**
     * These two ints reuse 0 and 1, the same numbers as ACTION_SOUND_SETTING,
     * ACTION_SOUND_SETTING_ELEMENT_CHANGED, MENU_SOUNDMODE and MENU_VIBINTENSITY. They carry
     * meaning only in the field or parameter they are checked against.
     */
    public static final int CHANGED_DND_SETTING_DURING_DEVICE_DISCONNECTED = 0;
    public static final int CLEAR_DND_SETTING_WHEN_DEVICE_DISCONNECTED = 1;

    public static final String FULL_SYNC_BACKGROUND = "fullsync_background";
    public static final String HIGHLIGHTSONLY = "highlightsOnly";
    public static final String FROMBEGINNING = "fromBeginning";
    /**
     * Position maps a number to mode text: SOUNDMODE[0] is "sound", [1] "vibrate", [2] "mute". An
     * index outside 0–2 throws ArrayIndexOutOfBoundsException. Element 0 has the same text as
     * CATEGORY_TYPE_SOUND.
     */
    public static final String[] SOUNDMODE = {"sound", "vibrate", "mute"};
    public static final String GENDER = "gender";
    public static final String CODE = "code";
    public static final String PERCENT = "percent";

    /**
     * The quick setting document's root is "editQuickSettings", not the file's base name. Its
     * "item" children carry added, type, name, listIcon and quickSettingIcon, and the last two
     * have the same text as the resource subdirectory names near the end of the interface.
     */
    public static final String QUICKSETTING_XML = "quickSetting.xml";
    public static final String QUICK_SETTING_XML_TAG_ROOT = "editQuickSettings";
    public static final String QUICK_SETTING_XML_TAG_EDITQUICKSETTINGS_ITEM = "item";
    public static final String QUICK_SETTING_XML_TAG_EDITQUICKSETTINGS_ADDED = "added";
    public static final String QUICK_SETTING_XML_TAG_EDITQUICKSETTINGS_TYPE = "type";
    public static final String QUICK_SETTING_XML_TAG_EDITQUICKSETTINGS_NAME = "name";
    public static final String QUICK_SETTING_XML_TAG_EDITQUICKSETTINGS_LISTICON = "listIcon";
    public static final String QUICK_SETTING_XML_TAG_EDITQUICKSETTINGS_QUICKSETTINGICON = "quickSettingIcon";

    public static final String QUICK_SETTINGS_TYPE = "2x3";

    /**
     * Two file names for the same accessibility document set: the main file and a separate backup
     * file, both using the root tag below.
     */
    public static final String ACCESSIBILITY_XML = "accessibility.xml";
    public final static String ACCESSIBILITY_BACKUP_XML = "accessibility_backup.xml";
    public static final String ACCESSIBILITY_XML_TAG_ROOT = "accessibilitySetting";
    public static final String ACCESSIBILITY_XML_TAG_VOLUME = "volume";
    public static final String ACCESSIBILITY_XML_TAG_DARKSCREEN = "darkScreen";
    public static final String ACCESSIBILITY_XML_TAG_GREYSCALE = "greyscale";
    public static final String ACCESSIBILITY_XML_TAG_NEGATIVE_COLORS = "negativeColors";
    public static final String ACCESSIBILITY_XML_TAG_MONO_AUDIO = "monoAudio";
    public static final String ACCESSIBILITY_XML_TAG_MUTE_ALL_SOUNDS = "muteAllSounds";
    /**
     * The two-finger triple tap element's children reuse top-level accessibility tag texts
     * ("darkScreen", "greyscale", "negativeColors", "voiceAssistant"). Its "accessibility" child
     * has the same text as CATEGORY_TYPE_ACCESSIBILITY and FROM_ACCESSIBILITY, so these names are
     * only told apart by parent element.
     */
    public static final String ACCESSIBILITY_XML_TAG_TWO_FINGER_TRIPLE_TAP = "twoFingerTripleTap";
    public static final String ACCESSIBILITY_XML_TAG_TWO_FINGER_TRIPLE_TAP_ACCESSIBILITY = "accessibility";
    public static final String ACCESSIBILITY_XML_TAG_TWO_FINGER_TRIPLE_TAP_DARKSCREEN = "darkScreen";
    public static final String ACCESSIBILITY_XML_TAG_TWO_FINGER_TRIPLE_TAP_GREYSCALE = "greyscale";
    public static final String ACCESSIBILITY_XML_TAG_TWO_FINGER_TRIPLE_TAP_NEGATIVECOLORS = "negativeColors";
    public static final String ACCESSIBILITY_XML_TAG_TWO_FINGER_TRIPLE_TAP_VOICE_ASSISTANT = "voiceAssistant";

    public static final String ACCESSIBILITY_XML_TAG_TWO_FINGER_TRIPLE_TAP_ENABLED = "enabled";
    public static final String ACCESSIBILITY_XML_TAG_TUTORIAL = "tutorial";
    public static final String ACCESSIBILITY_XML_TAG_USAGEHINTS = "usageHints";
    public static final String ACCESSIBILITY_XML_TAG_VOICEASSISTANT = "voiceAssistant";
    public static final String ACCESSIBILITY_XML_TAG_ZOOM = "zoom";
    public static final String ACCESSIBILITY_XML_TAG_NOTIFICATION_REMINDER_ENABLED = "notificationReminderEnabled";
    public static final String ACCESSIBILITY_XML_TAG_NOTIFICATION_REMINDER_VIBRATE = "notificationReminderVibrate";

    /**
     * "vibrationWatch" and "vibrationWatchType" are separate tags; only the type tag has the item
     * and index pair declared for it.
     */
    public static final String ACCESSIBILITY_XML_TAG_VIBRATION_WATCH = "vibrationWatch";
    public static final String ACCESSIBILITY_XML_TAG_VIBRATION_WATCH_TYPE = "vibrationWatchType";
    public static final String ACCESSIBILITY_XML_TAG_VIBRATION_WATCH_TYPE_ITEM = "item";
    public static final String ACCESSIBILITY_XML_TAG_VIBRATION_WATCH_TYPE_ATTRIBUTE = "index";

    public static final String ACCESSIBILITY_XML_TAG_NOTIFICATION_REMINDER_INTERVAL = "notificationReminderInterval";
    public static final String ACCESSIBILITY_XML_TAG_NOTIFICATION_REMINDER_INTERVAL_ITEM = "item";
    public static final String ACCESSIBILITY_XML_TAG_NOTIFICATION_REMINDER_INTERVAL_ATTRIBUTE = "index";

    public static final String ACCESSIBILITY_XML_TAG_TTSSPEECHRATE = "ttsSpeechRate";
    public static final String ACCESSIBILITY_XML_TAG_TTSSPEECHRATE_ITEM = "item";
    public static final String ACCESSIBILITY_XML_TAG_TTSSPEECHRATE_ATTRIBUTE = "index";

    public static final String ACCESSIBILITY_XML_TAG_TTSLANGUAGE = "ttsLanguage";
    public static final String ACCESSIBILITY_XML_TAG_TTSLANGUAGE_NAME = "name";
    public static final String ACCESSIBILITY_XML_TAG_TTSLANGUAGE_TYPE = "type";

    /**
     * One of three feature strings sharing the "support." prefix, with
     * DEVICE_FEATURE_SYNC_DND_MODE and FEATURE_SUPPORT_SETTING_RESOURCE_FT at the end.
     */
    public final static String DEVICE_FEATURE_SYNC_ACCESSIBILITY = "support.accessibility.sync";
    /**
     * Menu numbers run 0–7, then 9 and 10, with 8 unassigned. They overlap the action codes and
     * other small ints, so a value is a menu number only where a menu number is expected.
     */
    public static final int MENU_SOUNDMODE = 0;
    public static final int MENU_VIBINTENSITY = 1;
    public static final int MENU_NOTIFICATIONVIBRATION = 2;
    public static final int MENU_RINTONEVIBRATION = 3;
    public static final int MENU_NOTIFICATIONSOUND = 4;
    public static final int MENU_RINGTONE = 5;
    public static final int MENU_SCREEN_TIMEOUT = 6;
    public static final int MENU_SHOW_LAST_APP = 7;
    public static final int MENU_DOUBLE_PRESS_HOME_KEY = 9;
    public static final int MENU_DEFAULT_KEYBOARD = 10;

    public final static String TTS_PREF = "tts_setting_mirroring";
    public final static String TTS_SETTING_MIRRORING_SYNC_REQ = "tts_setting_mirroring_sync_req";
    public final static String INPUT_SETTINGS_MIRRORING_SYNC_REQ = "input_settings_mirroring_sync_req";
    public final static String KEYBOARD_SETTING_APPID = "com.samsung.ime-companion-service";

    /**
     * The available-TTS item attributes "code" and "gender" have the same text as CODE and GENDER
     * above, so either pair of constants reads the same attribute.
     */
    public final static String TTSSETTINGS_XML = "ttsSettings.xml";
    public final static String TTSSETTINGS_XML_TAG_ROOT = "ttsSettings";
    public final static String TTSSETTINGS_XML_TAG_SPEECH_RATE = "speechRate";
    public final static String TTSSETTINGS_XML_TAG_AVAILABLETTS = "availableTTS";
    public final static String TTSSETTINGS_XML_TAG_AVAILABLETTS_ATTRIBUTE = "index";
    public final static String TTSSETTINGS_XML_TAG_AVAILABLETTS_ITEM = "item";
    public final static String TTSSETTINGS_XML_TAG_AVAILABLETTS_ITEM_CODE = "code";
    public final static String TTSSETTINGS_XML_TAG_AVAILABLETTS_ITEM_GENDER = "gender";
    public final static String TTSSETTINGS_XML_TAG_AVAILABLETTS_ITEM_UPDATABLE = "updatable";
    public final static String TTSSETTINGS_XML_TAG_DOWNLOADABLETTS = "downloadableTTS";
    public final static String TTSSETTINGS_XML_TAG_DOWNLOADABLETTS_ITEM = "item";
    public final static String TTSSETTINGS_XML_TAG_DOWNLOADABLETTS_ITEM_GENDER = "gender";

    /**
     * "activate" is the attribute on both keyboard items and downloaded language items, and
     * "enabled" recurs under autoSpacing, keytapSound and handWriting. The handwriting languages
     * tag is "sub-label", with a hyphen.
     */
    public final static String SAMSUNGKEYBOARD_XML = "samsungKeyboard.xml";
    public final static String SAMSUNGKEYBOARD_XML_TAG_ROOT = "samsungKeyboard";
    public final static String SAMSUNGKEYBOARD_XML_TAG_RESET_SETTING = "resetSetting";
    public final static String SAMSUNGKEYBOARD_XML_TAG_RESET_DATA = "resetData";
    public final static String SAMSUNGKEYBOARD_XML_TAG_KEYBOARDLIST = "keyboardList";
    public final static String SAMSUNGKEYBOARD_XML_TAG_KEYBOARDLIST_ATTRIBUTE = "keyboardMenu";
    public final static String SAMSUNGKEYBOARD_XML_TAG_KEYBOARDLIST_ITEM = "keyboard";
    public final static String SAMSUNGKEYBOARD_XML_TAG_KEYBOARDLIST_ITEM_ATTRIBUTE_ACTIVATED = "activate";
    public final static String SAMSUNGKEYBOARD_XML_TAG_KEYBOARDLIST_ITEM_ATTRIBUTE_UUID = "uuid";
    public final static String SAMSUNGKEYBOARD_XML_TAG_AUTOCAPITAL  = "autoCapital";
    public final static String SAMSUNGKEYBOARD_XML_TAG_AUTOSPACING = "autoSpacing";
    public final static String SAMSUNGKEYBOARD_XML_TAG_AUTOSPACING_ENABLED = "enabled";
    public final static String SAMSUNGKEYBOARD_XML_TAG_AUTOPUNCTUATE  = "autoPunctuate";
    public final static String SAMSUNGKEYBOARD_XML_TAG_PREDICTIVETEXT = "predictiveText";
    public final static String SAMSUNGKEYBOARD_XML_TAG_KEYTAP_SOUND = "keytapSound";
    public final static String SAMSUNGKEYBOARD_XML_TAG_KEYTAP_SOUND_ENABLED = "enabled";
    public final static String SAMSUNGKEYBOARD_XML_TAG_KEYTAP_SOUND_DISPLAY = "display";
    public final static String SAMSUNGKEYBOARD_XML_TAG_KEYTAP_VIBRATION = "keytapVibration";
    public final static String SAMSUNGKEYBOARD_XML_TAG_HANDWRITING = "handWriting";
    public final static String SAMSUNGKEYBOARD_XML_TAG_HANDWRITING_ENABLED = "enabled";
    public final static String SAMSUNGKEYBOARD_XML_TAG_HANDWRITING_LANGUAGES = "sub-label";
    public final static String SAMSUNGKEYBOARD_XML_TAG_INPUTLANGUAGES = "inputLanguages";
    public final static String SAMSUNGKEYBOARD_XML_TAG_INPUTLANGUAGES_ITEM = "language";
    public final static String SAMSUNGKEYBOARD_XML_TAG_INPUTLANGUAGES_NAME = "name";
    public final static String SAMSUNGKEYBOARD_XML_TAG_INPUTLANGUAGES_TYPE = "type";
    public final static String SAMSUNGKEYBOARD_XML_TAG_INPUTLANGUAGES_TYPE_ITEM = "item";
    public final static String SAMSUNGKEYBOARD_XML_TAG_DOWNLOADEDLANGUAGES = "downloadedLanguages";
    public final static String SAMSUNGKEYBOARD_XML_TAG_DOWNLOADEDLANGUAGES_ITEM = "language";
    public final static String SAMSUNGKEYBOARD_XML_TAG_DOWNLOADEDLANGUAGES_ITEM_ATTRIBUTE = "activate";
    public final static String SAMSUNGKEYBOARD_XML_TAG_DOWNLOADEDLANGUAGES_ITEM_NAME = "name";

    /**
     * The root "watchface" has the same text as CATEGORY_TYPE_WATCHFACE_SETTING, unlike the root
     * "settings"-style names of other documents.
     */
    public final static String WATCHFACE_SETTING_XML = "watchfaceSetting.xml";
    public final static String WATCHFACE_SETTING_XML_ROOT = "watchface";
    public final static String WATCHFACE_SETTING_XML_WATCHFACE_ORDER = "watchfaceOrder";
    public final static String WATCHFACE_SETTING_XML_WATCH_ALWAYS_ON = "watchAlwaysOn";
    public final static String WATCHFACE_SETTING_XML_SHOW_STATUS = "showStatus";
    public final static String WATCHFACE_SETTING_XML_NOTI_INDICATOR = "notiIndicator";
    public final static String WATCHFACE_SETTING_XML_ONGOING_ICON = "ongoingIcon";
    public final static String WATCHFACE_SETTING_XML_HOURLY_CHIME = "hourlyChime";

    /**
     * The activity start and finish markers are "launch" and "exit". They differ from START and
     * FINISH at the end ("start" and "finish"), so the two sets do not match each other.
     */
    public final static String START_ACTIVITY = "launch";
    public final static String FINISH_ACTIVITY = "exit";

    /**
     * FROM_SETTING has the same text as SETTING_RESOURCE_FILE_DIRNAME. The int sources run 0–4
     * with FROM_NONE at -1, so a check for a value of zero or more separates any known source from
     * none.
     */
    public final static String FROM_SETTING  =   "settings";
    public final static int FROM_GM_SETTING = 0;
    public final static int FROM_GEAR_SETTING = 1;
    public final static int FROM_PHONE_SETTING = 2;
    public final static int FROM_GM_OOBE = 3;
    public final static int FROM_NOTI = 4;
    public final static int FROM_NONE = -1;

    /**
     * Key texts for voice assistant info, matched as written; the misspellings in the constant
     * names do not appear in their values.
     */
    public final static String VOICE_ASSISTANT_CANT_BE_USED_WITH = "unavailableAppList";
    public final static String VOICE_ASSISTANT_INFO_CAN_BE_DOWNLOADED = "canDownload";
    public final static String VOICE_ASSISTANT_INFO_IS_SAME_LANGUAGE_WITH_SYSYEM = "isSameLanguageWithSystem";

    public final static String VOICE_ASSISTANT_TUTORIAL = "voice_assistant_tutorial";
    /**
     * The request and response keys differ only in their "_req" and "_res" suffixes. The language
     * download key is "language_download_start", not the same text as ACTION_TYPE_DOWNLOAD_START
     * ("download_start").
     */
    public final static String VOiCE_ASSISTANT_INFO_REQ = "voice_assistant_info_req";
    public final static String VOiCE_ASSISTANT_INFO_RES = "voice_assistant_info_res";
    public final static String VOiCE_ASSISTANT_LANGUAGE_DOWNLOAD_START = "language_download_start";


    /**
     * Declared without modifiers, these are still public static final, as are all interface
     * fields. FULL_SYNC repeats ACTION_TYPE_FULLSYNC's text "fullsync".
     */
    static final String START = "start";
    static final String DURINGCALL = "duringcall";
    static final String FINISH = "finish";
    static final String FULL_SYNC = "fullsync";
    static final String OOBE_SYNC = "oobesync";

    /**
     * Resource names: the archive "rsrc-default.zip", the top directory "settings", and
     * subdirectories whose names match the background style and quick setting icon tags. The last
     * two are keys for a stored resource version and software version.
     */
    public static final String SETTING_RESOURCE_FILE_ZIP_FILENAME = "rsrc-default.zip";
    public static final String SETTING_RESOURCE_FILE_DIRNAME = "settings";
    public static final String SETTING_RESOURCE__BACKGROUND_STYLE_DIRNAME = "wallpaper";
    public static final String SETTING_RESOURCE__QUICKSETTINGICON_FILE_DIRNAME = "quickSettingIcon";
    public static final String SETTING_RESOURCE__LISTICON_FILE_DIRNAME = "listIcon";
    public static final String SETTING_RESOURCE_VERSION_KEY = "resource_version";
    public static final String SETTING_RESOURCE_SW_VERSION = "sw_version";

    /**
     * Seven field keys for outgoing data. Their texts mix cases ("msgId" but "parenttag"), so use
     * the constants rather than retyping the keys.
     */
    public static final String SENDING_DATA_CATEGORY = "category";
    public static final String SENDING_DATA_MSGID = "msgId";
    public static final String SENDING_DATA_TAG = "tag";
    public static final String SENDING_DATA_PARENT_TAG ="parenttag";
    public static final String SENDING_DATA_ATTRIBUTE = "attribute";
    public static final String SENDING_DATA_VALUE = "value";
    public static final String SENDING_DATA_ACTION= "action";

    /**
     * Package-qualified action texts; the two use different package prefixes, so each has to be
     * matched in full.
     */
    public static final String ACTION_LAUNCH_SYNC_DND = "com.samsung.android.hostmanager.ACTION_LAUNCH_SYNC_DND";

    public static final String ACTION_LAUNCH_QUICK_RESPONSE = "com.samsung.android.gearoplugin.ACTION_LAUNCH_QUICK_RESPONSE";

    /**
     * Feature strings use the same "support." prefix as DEVICE_FEATURE_SYNC_ACCESSIBILITY; each is
     * compared as complete text.
     */
    public final static String DEVICE_FEATURE_SYNC_DND_MODE = "support.dnd.sync";
    public final static String FEATURE_SUPPORT_SETTING_RESOURCE_FT = "support.setting.resource.ft";

}
