/*
 * Holds named string and integer values that other code refers to by name. They cover broadcast
 * action strings, preference and extra keys, device feature keys, JSON message type codes, numeric
 * codes for backup, restore, install, uninstall and setup steps, XML file names, and default
 * quick-message lists. Every field is implicitly public, static and final, so code reads them
 * through the interface name or by implementing it. The String and int fields are compile-time
 * constants that are copied into each caller when it is compiled, so a changed value reaches only
 * code rebuilt afterwards. Only the five lists and the closing array are real objects created at
 * run time.
 */
package com.samsung.android.hostmanager.constant;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Declares no methods, so implementing it only brings the constant names into scope; there is one
 * static copy of each field, not one per instance. Fields are laid out by name, not by value or
 * feature, so related codes such as pause, resume and cancel for one flow sit apart.
 */
public interface GlobalConst {
    /**
     * Same text as FIELD_CF_PRIMARY_NUMBER_NONE, so an equals check on the string alone cannot
     * tell which of the two constants produced it.
     */
    String ABSENT_SIM_CARD_STATE = "none";
    String ACCESS_UNIFIED_HOST_MANAGER_PERM = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";
    /**
     * The action strings below are matched as exact text, so a sender and a receiver agree only if
     * both use the same constant. Their prefixes come from several package namespaces rather than
     * one shared root.
     */
    String ACTION_BACKUP_LOG = "com.samsung.android.plugin.BACKUP_LOG";
    String ACTION_CITY_INFO_RESPONSE = "watchdualclock.response.CITYINFO";
    String ACTION_CM_BONDSTATE_CHANGE = "com.samsung.android.watchmanager.ACTION_HM_CM_BONDSTATE_CHANGE";
    String ACTION_DEVICE_ATTACHED = "android.accessory.device.action.ATTACHED";
    String ACTION_DEVICE_DETACHED = "android.accessory.device.action.DETACHED";
    String ACTION_DUALCLOCK_SETTING_INFO = "watchdualclock.WATCH_DUALCLOCK_SETTINGINFO";
    String ACTION_FOTA_UPDATE_BADGE_COUNT = "com.sec.android.fotaprovider.FOTA_BADGECOUNT";
    String ACTION_FULL_SYNC_NEEDED = "com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED";
    String ACTION_GEAR_WEAR_ONOFF_SETTING_UPDATE = "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE";
    String ACTION_LANGUAGE_CHANGING = "android.intent.watchmanager.action.LANGUAGE_CHANGING";
    /**
     * Same text as the platform's Intent.ACTION_LOCALE_CHANGED, the system broadcast sent when the
     * device locale changes.
     */
    String ACTION_LOCALE_CHANGED = "android.intent.action.LOCALE_CHANGED";
    String ACTION_NOTIFICATION_SILENT_PHONE_ALERT_OPTION = "android.intent.hostmanager.action.NOTIFICATION_SILENT_PHONE_ALERT_OPTION";
    String ACTION_NUMBERSYNC_REGISTER = "com.samsung.android.watchmanager.ACTION_NUMBERSYNC_REGISTER";
    String ACTION_NUMBERSYNC_STATE = "com.samsung.android.watchmanager.ACTION_NUMBERSYNC_STATE";
    String ACTION_PLUGIN_CHANGE_NOTI = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";
    String ACTION_START_FOTA_UPDATE = "com.sec.android.fotaprovider.UPDATE_IN_PROGRESS";
    String ACTION_START_NOTIFICATION_INIT = "android.intent.hostmanager.action.NOTIFICATION_INIT_START";
    String ACTION_WAPPLIST_LOCALE_UPDATE_FINISHED = "android.intent.watchmanager.wapplist_locale_update_finished";
    String ACTION_WEARABLE_RESET_NEEDED = "android.intent.watchmanager.action.WEARABLE_RESET_NEEDED";
    String ACTION_WRONG_CONNECTION_RESET_GEAR_RECONNECT = "android.intent.watchmanager.action.RESET_GEAR_RECONNECT";
    /**
     * Simple activity class names with no package part, so an equals check against a fully
     * qualified class name does not match unless the package is first stripped from that name.
     */
    String ACTIVITY_NAME_GEAROPLUGIN_MAIN = "HMRootActivity";
    String ACTIVITY_NAME_GEAROPLUGIN_SECOND = "HMSecondFragmentActivity";
    String ACTIVITY_NAME_TUTORIAL = "SetupWizardTutorialActivity";
    String ACTIVITY_NAME_UHM_CONNECT = "HMLaunchActivity";
    /**
     * Fifteen afy_ keys follow, and each value is its own constant name in lower case; for example
     * AFY_SELLER_NAME is afy_seller_name. The key text can therefore be read straight off the
     * name.
     */
    String AFY_AVERAGE_RATING = "afy_average_rating";
    String AFY_CURRENCY_UNIT = "afy_currency_unit";
    String AFY_DISCOUNT_FLAG = "afy_discount_flag";
    String AFY_DISCOUNT_PRICE = "afy_discount_price";
    String AFY_END_INDEX = "afy_end_index";
    String AFY_HAPP_ID = "afy_happ_id";
    String AFY_PRICE = "afy_price";
    String AFY_PRODUCT_ICON = "afy_product_icon";
    String AFY_PRODUCT_ID = "afy_product_id";
    String AFY_PRODUCT_NAME = "afy_product_name";
    String AFY_SCREENSHOT_IMG = "afy_screenshot_img";
    String AFY_SELLER_NAME = "afy_seller_name";
    String AFY_START_INDEX = "afy_start_index";
    String AFY_TOTAL_COUNT = "afy_total_count";
    String AFY_WAPP_ID = "afy_wapp_id";
    /**
     * Setup category codes are scattered by name through the interface: CLOCKS_SETUP 1,
     * MYAPPS_SETUP 2, SETTING_SETUP 4, CLOCK_SETUP_WITHOUT_IDLE_CLOCK_SYNC 6, APPS_ORDER_SETUP 7,
     * FONTS_SETUP 8, TTS_SETUP 9, IME_SETUP 10, CLOCKS_ORDER_SETUP 11, WIDGET_SETUP 12,
     * WIDGET_ORDER 13 and this 17. Each value is used once in that set, so a new code has to be
     * checked against all of them.
     */
    int APPS_ORDER_RECENT_SETUP = 17;
    int APPS_ORDER_SETUP = 7;
    String APP_RECOMMENDATION_TIP_APPS_COUNT_SHOW = "app_recommendation_tip_app_count_show";
    String APP_RECOMMENDATION_TIP_SHOW = "app_recommendation_tip_show";
    String APP_SYNC_COMPLETED = "appsyncompleted";
    /**
     * Like AUTH_SERVER_URL and WHERE, its value carries an ACCOUNTLINKING_ prefix and a _KEY
     * suffix that the constant names leave out.
     */
    String AUTH_CODE = "ACCOUNTLINKING_AUTH_CODE_KEY";
    String AUTH_SERVER_URL = "ACCOUNTLINKING_AUTH_SERVER_URL_KEY";
    String AUTO_CALL_FORWARD_PREF = "auto_call_forward_pref";
    String AUTO_CF_PREF = "auto_cf_pref";
    String AUTO_UPDATE_CONNECTION_SETTING = "ConnectionOption";
    String AUTO_UPDATE_LAST_UPDATE_TIME = "LastUpdateTime";
    String AUTO_UPDATE_NOTIFICATION_SETTING = "AutoUpdateNotificationSetting";
    /**
     * Begins with an underscore, so it can be appended to a base name as a suffix; for a base x
     * the result is x_backup_time. RESTORE_TIME has the same shape.
     */
    String BACKUP_TIME = "_backup_time";
    String BATTERY = "battery";
    String BLOCK_EMERGENCY_MESSAGE = "block_emergency_message";
    /**
     * The BNR codes from BNR_STATE_NONE 0 up to BNR_BACKUP_GET_SIZE 26 use every integer in that
     * range exactly once. Each code names one state or request, and the next unused value is 27.
     */
    int BNR_AUTO_BACKUP_SET_OFF = 12;
    int BNR_AUTO_BACKUP_SET_ON = 11;
    int BNR_AUTO_BACKUP_STATUS = 10;
    int BNR_BACKUP_CANCEL = 3;
    int BNR_BACKUP_CANCEL_DUIRING_PAUSE = 17;
    int BNR_BACKUP_GET_ITEMS = 1;
    int BNR_BACKUP_GET_SIZE = 26;
    int BNR_BACKUP_PAUSE = 13;
    int BNR_BACKUP_PROGRESS = 4;
    int BNR_BACKUP_RESUME = 14;
    int BNR_BACKUP_START = 2;
    int BNR_CDR_RESTORE_COMPLETE = 24;
    int BNR_CDR_RESTORE_START = 23;
    int BNR_DELETE_CANCEL = 20;
    int BNR_DELETE_DEVICE = 9;
    int BNR_GM_RESTORE_CANCEL = 19;
    int BNR_GM_RESTORE_PAUSE = 22;
    int BNR_GM_RESTORE_START = 21;
    int BNR_RESTORE_CANCEL = 8;
    int BNR_RESTORE_CANCEL_DURING_PAUSE = 18;
    int BNR_RESTORE_GET_DEVICES_LIST_INFO = 6;
    int BNR_RESTORE_PAUSE = 15;
    int BNR_RESTORE_PROGRESS = 5;
    int BNR_RESTORE_RESUME = 16;
    int BNR_RESTORE_START = 7;
    int BNR_STATE_NONE = 0;
    int BNR_USER_INITIATED_CANCEL = 25;
    String CALLFORARD_AGREE_PREF = "callforward_agree_pref";
    String CALL_FORWARDING_MENU_HIDDEN = "call_forwarding_menu_hidden";
    String CAPABILITY_EXCHANGE_TYPE_CONNECT = "connect";
    String CAPABILITY_EXCHANGE_TYPE_FORCESYNC = "sync";
    String CATEGORY_LIST_FILE_NAME = "CategoryLists.xml";
    String CATEGORY_LIST_FILE_NAME_S3_OS_BELOW_4 = "CategoryLists_TizenOSBelow4.xml";
    String CATEGORY_LIST_VERSION_FILE = "CategoryListVersion.txt";
    String CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION = "preference_category.category_list_version";
    /**
     * The slot-one key has no slot suffix while the slot-two key adds _sim2, so the two keys
     * differ only by that ending.
     */
    String CFWD_REQUESTED_PREF_SIM1 = "cfwd_requested_pref";
    String CFWD_REQUESTED_PREF_SIM2 = "cfwd_requested_pref_sim2";
    String CHARGING_MODE = "charging";
    int CHECKED_INDEX_STARTVALUE = 12;
    int CHECKED_INDEX_STARTVALUE_CALLREJECT = 5;
    int CLOCKS_ORDER_SETUP = 11;
    int CLOCKS_SETUP = 1;
    int CLOCK_SETUP_WITHOUT_IDLE_CLOCK_SYNC = 6;
    String CONNECTION_CHANGE_INTENT_TO_APPSTORE = "com.samsung.android.pm.action.WEARABLE_DEVICE_CHANGED";
    String CONNECTION_CHANGE_INTENT_TO_EXTERNAL = "com.samsung.android.action.WEARABLE_CONNECTION_STATUS_CHANGED";
    /**
     * CONNECT_TYPE_NONE is -1 rather than 0. A zero-initialised int therefore matches none of the
     * three connection types, and a test against NONE cannot rely on a default value.
     */
    int CONNECT_TYPE_BT = 1;
    int CONNECT_TYPE_NONE = -1;
    int CONNECT_TYPE_SCS = 2;
    String CROSS_CONNECTION_TAG = "CrossConnection";
    String DATA_EXCHANGE_FINISHED_FOR_RESTORE = "com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED";
    /**
     * Each of these four keys is its own constant name as text, so DEFAULT_FONT_FAMILYNAME is the
     * string DEFAULT_FONT_FAMILYNAME.
     */
    String DEFAULT_CLOCK_PKGNAME = "DEFAULT_CLOCK_PKGNAME";
    String DEFAULT_FONT_FAMILYNAME = "DEFAULT_FONT_FAMILYNAME";
    String DEFAULT_IME_CLASSNAME = "DEFAULT_IME_CLASSNAME";
    String DEFAULT_PD_CLASSNAME = "DEFAULT_PD_CLASSNAME";
    String DEVICEINFO_CONNECTED = "com.samsung.android.hostmanager.DEVICEINFO_CONNECTED";
    /**
     * Feature keys below are exact strings. Several HOST_ and WEARABLE_ constants carry identical
     * text: both PUSH constants are support.push, and both PHONE_NUMBER constants are phonenumber.
     * A lookup by either constant reads the same key, so the prefix does not keep the host and
     * wearable sides apart.
     */
    String DEVICE_FEATURE_BATTERY_CARDINFO = "support.battery.cardinfo";
    String DEVICE_FEATURE_HOST_APP_NODISPLAY = "support.app.nodisplay";
    /**
     * A plain word with no dots; the feature keys here mix dotted support. names with bare words,
     * so a key cannot be assumed to start with support.
     */
    String DEVICE_FEATURE_HOST_AUTOLOCK = "autolock";
    String DEVICE_FEATURE_HOST_CALLFWD = "support.callforward";
    String DEVICE_FEATURE_HOST_CALLFWD_CARRIER = "support.callforward.carrier";
    String DEVICE_FEATURE_HOST_CALLFWD_MULTISIM = "support.callforward.multisim";
    String DEVICE_FEATURE_HOST_CALLFWD_PRIMARY = "support.callforward.primary";
    String DEVICE_FEATURE_HOST_CALLFWD_PRIMARYNUM = "support.callforward.primarynum";
    String DEVICE_FEATURE_HOST_DOUBLESPRESSKEY_LASTAPP = "support.doublepressing.lastapp";
    String DEVICE_FEATURE_HOST_EMAIN_SYNC = "support.email.sync";
    String DEVICE_FEATURE_HOST_ESIM_ACTIVATION = "support.esim.activation";
    String DEVICE_FEATURE_HOST_HEALTH_SOCIAL_NETWORK_SHARING = "support.health.socialnetworksharing";
    String DEVICE_FEATURE_HOST_IME_WORDSTRANFER = "support.ime.wordstransfer";
    String DEVICE_FEATURE_HOST_MESSAGING = "messaging";
    String DEVICE_FEATURE_HOST_PHONE_NUMBER = "phonenumber";
    String DEVICE_FEATURE_HOST_PUSH = "support.push";
    String DEVICE_FEATURE_HOST_SAFETY_ASSISTANCE = "safetyassistance";
    String DEVICE_FEATURE_HOST_SAMSUNGPAY = "support.samsungpay";
    String DEVICE_FEATURE_HOST_SMART_RELAY = "smartrelay";
    String DEVICE_FEATURE_HOST_TABLET = "tablet";
    String DEVICE_FEATURE_HOST_TELEPHONY = "telephony";
    String DEVICE_FEATURE_HOST_TEXTTEMPLATE_LIST_VOLT = "support.texttemplate.default.vp1";
    String DEVICE_FEATURE_HOST_VENDOR = "vendor";
    String DEVICE_FEATURE_HOST_WATCHFACE_SPECIALEDTION = "support.watchface.specialedition";
    String DEVICE_FEATURE_QUICK_MESSAGE_SYNC = "support.quickmessage.sync";
    String DEVICE_FEATURE_SUPPORT_BEZEL_IMAGE = "support.bezel.image";
    String DEVICE_FEATURE_SUPPORT_CALL_MESSAGE_CONTINUITY = "support.gear.cmc";
    String DEVICE_FEATURE_SUPPORT_CALL_MESSAGE_CONTINUITY_PHASE2 = "support.gear.cmc.phase2";
    /**
     * The key text names an accelerometer range, not fall detection. Lookups use this string,
     * whatever the constant is called; the same holds for the silent phone alert key, whose text
     * is support.wearonoff.always.
     */
    String DEVICE_FEATURE_SUPPORT_FALL_DETECTION = "accelerometer.full_scale_range";
    String DEVICE_FEATURE_SUPPORT_FULL_RESOURCE_REQUEST = "support.fullresource.request";
    String DEVICE_FEATURE_SUPPORT_HIDE_APPS = "support.hide.apps";
    String DEVICE_FEATURE_SUPPORT_IRS = "support.irs";
    String DEVICE_FEATURE_SUPPORT_SILENT_PHONE_ALERT = "support.wearonoff.always";
    String DEVICE_FEATURE_SUPPORT_WIDGETS = "support.widgets";
    String DEVICE_FEATURE_SUPPROT_DIRECT_BOOTMODE = "support.direct.bootmode";
    String DEVICE_FEATURE_WEARABLE_AUTOCONNECTION = "support.connection.autoconnection";
    String DEVICE_FEATURE_WEARABLE_BACKUP_RESTORE = "support.backuprestore";
    String DEVICE_FEATURE_WEARABLE_BATTERY_USAGE = "support.battery.usage";
    String DEVICE_FEATURE_WEARABLE_CALLFWD_NUMBERSYNC = "support.callforward.numbersync";
    String DEVICE_FEATURE_WEARABLE_CAMERA = "camera";
    String DEVICE_FEATURE_WEARABLE_CLOUDBACKUP_PHS1 = "support.scloudbackup.phase1";
    String DEVICE_FEATURE_WEARABLE_CLOUDBACKUP_PHS2 = "support.scloudbackup.phase2";
    String DEVICE_FEATURE_WEARABLE_CONNECTION_AUTO_NECKLET = "support.connection.auto.necklet";
    String DEVICE_FEATURE_WEARABLE_DEVICE_STATUS = "support.devicestatus";
    String DEVICE_FEATURE_WEARABLE_DOUBLESPRESSKEY_LASTAPP = "support.doublepressing.lastapp";
    String DEVICE_FEATURE_WEARABLE_ESIM2_EXIST_SMDS_SERVER = "support.esim2.exist.smds.server";
    String DEVICE_FEATURE_WEARABLE_ESIM2_NOREBOOT_ENABLE_PROFILE = "support.esim2.noreboot.enable.profile";
    String DEVICE_FEATURE_WEARABLE_ESIM2_SPLIT_DOWNLOAD = "support.esim2.split.download.profile";
    String DEVICE_FEATURE_WEARABLE_ESIM_ACTIVATION = "support.esim.activation";
    String DEVICE_FEATURE_WEARABLE_FMG_LOCKRESET = "support.findmygear.lockreset";
    String DEVICE_FEATURE_WEARABLE_FMG_OWNERINFO = "support.fmg.ownerinfo";
    String DEVICE_FEATURE_WEARABLE_FMG_REMOTE_PIN_UNLOCK = "support.fmg.remotepinunlock";
    String DEVICE_FEATURE_WEARABLE_FMG_REMOTE_UNLOCK = "support.fmg.remoteunlock";
    String DEVICE_FEATURE_WEARABLE_FMG_UPS = "support.fmg.ups";
    String DEVICE_FEATURE_WEARABLE_FONT = "support.font";
    String DEVICE_FEATURE_WEARABLE_GESTURE_PALM_MOTION = "support.gesture.palmmotion";
    String DEVICE_FEATURE_WEARABLE_GPS = "gps";
    String DEVICE_FEATURE_WEARABLE_HEALTH_SOCIAL_NETWORK_SHARING = "support.health.socialnetworksharing";
    String DEVICE_FEATURE_WEARABLE_IME = "support.ime";
    String DEVICE_FEATURE_WEARABLE_INSTALL_MUSIC = "install.music";
    String DEVICE_FEATURE_WEARABLE_INSTALL_SVOICE = "install.svoice";
    String DEVICE_FEATURE_WEARABLE_MASS_SUPPORT = "support.mass";
    String DEVICE_FEATURE_WEARABLE_MORE_IMAGE_NUM = "support.moreimages.num";
    String DEVICE_FEATURE_WEARABLE_NOTIFICATION = "support.notification";
    String DEVICE_FEATURE_WEARABLE_NOTIFICATION_INDICATOR = "support.notification.indicator";
    String DEVICE_FEATURE_WEARABLE_ONCIRCLE = "support.oncircle";
    String DEVICE_FEATURE_WEARABLE_PACKAGE_MANAGER = "support.packagemanager";
    String DEVICE_FEATURE_WEARABLE_PHONE_NUMBER = "phonenumber";
    String DEVICE_FEATURE_WEARABLE_PP_NEWSBRIEFING = "support.privacypolicy.newsbriefing";
    String DEVICE_FEATURE_WEARABLE_PP_REPORTDIAGNOSTIC = "support.privacypolicy.reportdiagnostic";
    String DEVICE_FEATURE_WEARABLE_PUSH = "support.push";
    String DEVICE_FEATURE_WEARABLE_RELEASE_VERSION = "release.version";
    String DEVICE_FEATURE_WEARABLE_SAFETY_GLYMPSE = "support.safety.glympse";
    String DEVICE_FEATURE_WEARABLE_SAFETY_RESPONSE = "support.safety.response";
    String DEVICE_FEATURE_WEARABLE_SAFETY_SOLIS = "support.safety.solis";
    String DEVICE_FEATURE_WEARABLE_SAMSUNG_ACCOUNT = "support.samsung.account";
    String DEVICE_FEATURE_WEARABLE_SCLOUDBACKUP_VERSION = "support.scloudbackup.version";
    String DEVICE_FEATURE_WEARABLE_SCREEN_HEIGHT = "screen.height";
    String DEVICE_FEATURE_WEARABLE_SCREEN_WIDTH = "screen.width";
    String DEVICE_FEATURE_WEARABLE_SCS = "scs";
    String DEVICE_FEATURE_WEARABLE_SENSOR_BAROMETER = "sensor.barometer";
    String DEVICE_FEATURE_WEARABLE_SENSOR_HRM = "sensor.heartrate";
    String DEVICE_FEATURE_WEARABLE_SENSOR_IRLED = "sensor.irled";
    String DEVICE_FEATURE_WEARABLE_SENSOR_MAGNETOMETER = "sensor.magnetometer";
    String DEVICE_FEATURE_WEARABLE_SENSOR_PHOTOMETER = "sensor.photometer";
    String DEVICE_FEATURE_WEARABLE_SENSOR_UV = "sensor.ultraviolet";
    String DEVICE_FEATURE_WEARABLE_SMARTMANAGER = "support.smartmanager";
    String DEVICE_FEATURE_WEARABLE_SORT_BY_RECENTS = "support.sortbyrecents";
    String DEVICE_FEATURE_WEARABLE_SPEAKER = "speaker";
    String DEVICE_FEATURE_WEARABLE_TEXTTEMPLATE_LIST_VOLT = "support.texttemplate.default.vp1";
    String DEVICE_FEATURE_WEARABLE_TTS = "support.tts";
    String DEVICE_FEATURE_WEARABLE_VOICECALL = "voicecall";
    String DEVICE_FEATURE_WEARABLE_WIFI_DIRECT = "wifidirect";
    String DEVICE_FEATURE_WEARABLE_WPS = "wps";
    /**
     * These values differ from the matching *_SETUP family for settings, 5 against 4, and for
     * fonts, 6 against 8. The two families therefore cannot be swapped even where clocks 1 and my
     * apps 2 happen to agree.
     */
    int DEVICE_SETUP_TYPE_CALLFORWARDING = 7;
    int DEVICE_SETUP_TYPE_CLOCKS = 1;
    int DEVICE_SETUP_TYPE_FONTS = 6;
    int DEVICE_SETUP_TYPE_MYAPPS = 2;
    int DEVICE_SETUP_TYPE_SETTINGS = 5;
    String DIGITAL_CLOCK_NAME = "digital";
    String DUAL_MODEL_PREF = "host_dual_model";
    String EXTRA_AUTH_REQUEST = "EXTRA_AUTH_REQUEST";
    /**
     * Lower-case text, not a boolean. Boolean.parseBoolean returns true only for text equal to
     * true, ignoring case, so it gives false for this value and for any other string.
     */
    String FALSE = "false";
    String FIELD_CARRIER_REQ_CONDITIONAL = "conditional";
    String FIELD_CARRIER_REQ_CONDITIONAL_ALL = "conditional_all";
    String FIELD_CARRIER_REQ_CONDITIONAL_BUSY = "conditional_busy";
    String FIELD_CARRIER_REQ_CONDITIONAL_NOT_REACHABLE = "conditional_not_reachable";
    String FIELD_CARRIER_REQ_CONDITIONAL_UNANSWERED = "conditional_unanswered";
    String FIELD_CARRIER_REQ_UNCONDITIONAL = "unconditional";
    String FIELD_CF_PRIMARY_NUMBER_NONE = "none";
    String FIELD_CF_TYPE_ARS = "ARS";
    String FIELD_CF_TYPE_SS = "SS";
    String FIELD_CF_TYPE_USSD = "USSD";
    String FILE_TRANS_PROVIDER = "com.samsung.accessory.safiletransfer";
    int FONTS_SETUP = 8;
    String FORCE_WIFI_DIRECT_INSTALL_APP_CONSUMER_PACKAGE_NAME = "consumer_package_name";
    String FORCE_WIFI_DIRECT_INSTALL_APP_PROVIDER_PACKAGE_NAME = "hPackageName";
    String FORCE_WIFI_DIRECT_INSTALL_DEVICE_ID = "force_wifi_install_deviceId";
    String FORCE_WIFI_DIRECT_INSTALL_FROM = "from";
    String FORCE_WIFI_DIRECT_INSTALL_REQUEST_ACTION = "com.samsung.android.gearoplugin.SHOW_FORCE_WIFI_DIRECT_INSTALL_DIALOG";
    String FORCE_WIFI_DIRECT_INSTALL_RESULT_ACTION = "com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT";
    String FROM_SPOTIFY_GEAR_APP = "com.spotify.w-spotify";
    int GALLERY = 2;
    /**
     * GALLERY_FOLDER has a slash at each end, so a file name can be appended to it without a
     * separator. For example, joining folder, prefix, the text 3 and this extension gives
     * /Gallery/extended_wallpaper_3.png.
     */
    String GALLERY_EXTENSION = ".png";
    String GALLERY_FOLDER = "/Gallery/";
    String GALLERY_GIF_EXTENSION = ".gif";
    String GALLERY_PREFIX_FILE_NAME = "extended_wallpaper_";
    /**
     * These String categories share the GEAR_APP_CATEGORY_ prefix with the int codes further down
     * but form a separate set: WATCH_APP, WATCH_CLOCK, FONT, IME and TTS. A String category and an
     * int code cannot be compared with each other.
     */
    String GEAR_APP_CATEGORY_APP = "WATCH_APP";
    String GEAR_APP_CATEGORY_CLOCK = "WATCH_CLOCK";
    /**
     * The int categories run from UNKNOWN -1 through 7, with each value used once. Downloaded
     * standalone first install is 0 while the preload first install is 1, so an int left at its
     * default of 0 reads as a downloaded standalone first install, not as unknown.
     */
    int GEAR_APP_CATEGORY_DOWNLOADED_COMBO_CONVERTED_TO_STANDALONE = 7;
    int GEAR_APP_CATEGORY_DOWNLOADED_STANDALONE_CONVERTED_TO_COMBO = 6;
    int GEAR_APP_CATEGORY_DOWNLOADED_STANDALONE_FIRST_INSTALL = 0;
    int GEAR_APP_CATEGORY_DOWNLOADED_STANDALONE_UPDATED = 4;
    String GEAR_APP_CATEGORY_FONT = "FONT";
    String GEAR_APP_CATEGORY_IME = "IME";
    int GEAR_APP_CATEGORY_PRELOAD_COMBO_APP_UPDATED = 3;
    int GEAR_APP_CATEGORY_PRELOAD_STANDALONE_CONVERTED_TO_COMBO = 5;
    int GEAR_APP_CATEGORY_PRELOAD_STANDALONE_FIRST_INSTALL = 1;
    int GEAR_APP_CATEGORY_PRELOAD_STANDALONE_UPDATED = 2;
    String GEAR_APP_CATEGORY_TTS = "TTS";
    int GEAR_APP_CATEGORY_UNKNOWN = -1;
    String GEAR_MODEM_STATE = "gear_modem_state";
    String GEAR_NUMBER_PREF = "gear_number_pref";
    String HISTORYBG_LIST_FILENAME = "HomeBackground_Gallery.xml";
    String HM_AUTO_SWITCH_KEY = "auto_switch_setting_value";
    String HM_CONNECTION_NOTI_KEY = "connection_noti_setting_value";
    String HM_GLOBAL_PREF = "HOSTMANAGER_GLOBAL_PREFERENCE";
    int IME_SETUP = 10;
    String INCOMING_CALL_PREF = "INCOMING_CALL_PREF";
    String INSTALLED_COMPANION_APP_LIST = "installed_companion_applist";
    /**
     * Install sources use 1 to 8, each once; no source is 0, so a default int matches none of
     * them. PENDING_INSTALL_FROM_OTHER further down has the same value, 2, as INSTALL_FROM_OTHER.
     */
    int INSTALL_FROM_AUTO_UPDATE = 6;
    int INSTALL_FROM_EXTERNAL_SAMSUNG_APP = 8;
    int INSTALL_FROM_OTHER = 2;
    int INSTALL_FROM_OTHER_RESERVE = 3;
    int INSTALL_FROM_RESTORE = 4;
    int INSTALL_FROM_SAMSUNGAPPS = 1;
    int INSTALL_FROM_SPECIAL_REQUEST = 5;
    int INSTALL_FROM_WATCHFACE = 7;
    String INTENT_BACKUP_FILE_RECIEVED = "intent_backup_file_received";
    String INTENT_SCSTOKEN_UPDATED = "com.samsung.android.hostmanager.SCSTOKEN_UPDATED";
    String IS_FIRST_CONNECTION = "isFirstConnection";
    String IS_GEAR_RESET_NEEDED = "isGearResetNeeded";
    /**
     * JSON message type codes are plain int constants, so each can serve as a switch case label.
     * Names ending FROM_WEARABLE mostly lie in the 4000s and FROM_APPSIDE mostly in the 5000s.
     * Some fall outside, such as RESPONSE_NUMBERSYNC_REGISTER_FROM_WEARABLE at 6011 and
     * REQUEST_APP_INFO_FROM_APPSIDE at 7052, so the numeric range alone does not give the
     * direction.
     */
    int JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE = 4014;
    int JSON_MESSAGE_ACCOUNT_INFO_RES = 5048;
    int JSON_MESSAGE_ACCOUNT_LINKING_RES = 8700;
    int JSON_MESSAGE_ANDROID_INTENT_RES = 5050;
    int JSON_MESSAGE_APP_USER_AGREEMENT_FMDFMG_REQ = 7005;
    int JSON_MESSAGE_APP_USER_AGREEMENT_REQ = 7004;
    int JSON_MESSAGE_AUTO_SWITCH_CONNECTION = 7001;
    int JSON_MESSAGE_BNR_INTERNAL_REQ = 8006;
    int JSON_MESSAGE_CALL_FORWARDING_MENU_HIDDEN_STATE_FROM_WEARABLE = 4046;
    int JSON_MESSAGE_CALL_FORWARDING_MENU_REFRESH = 4047;
    int JSON_MESSAGE_CHANGE_CALLFORWARD_AGREE_FROM_APPSIDE = 5032;
    int JSON_MESSAGE_CHANGE_FONT_FROM_WEARABLE = 4018;
    int JSON_MESSAGE_CHANGE_HOST_LOCATION_FROM_WEARABLE = 4026;
    int JSON_MESSAGE_CHANGE_IME_FROM_WEARABLE = 4024;
    int JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE = 4007;
    int JSON_MESSAGE_CHANGE_SETTING_AUTO_CFD_FROM_APPSIDE = 5031;
    int JSON_MESSAGE_CHANGE_SETTING_AUTO_CFD_FROM_WEARABLE = 4037;
    int JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_APPSIDE = 5021;
    int JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_WEARABLE = 4019;
    int JSON_MESSAGE_CHANGE_SETTING_GEAR_NUMBER_FROM_WEARABLE = 4020;
    int JSON_MESSAGE_CHANGE_SETTING_GESTURE_FROM_WEARABLE = 4002;
    int JSON_MESSAGE_CHANGE_SETTING_INCOMING_CALL_FROM_WEARABLE = 4017;
    int JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_APPSIDE = 5028;
    int JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_WEARABLE = 4031;
    int JSON_MESSAGE_CHANGE_SETTING_MULTISIM_FROM_APPSIDE = 5022;
    int JSON_MESSAGE_CHANGE_SETTING_NOTI_INDICATOR_FROM_WEARABLE = 4045;
    int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PALM_OVER_FROM_APPSIDE = 5023;
    int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PALM_OVER_FROM_WEARABLE = 4021;
    int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_APPSIDE = 5019;
    int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_WEARABLE = 4022;
    int JSON_MESSAGE_CHANGE_SETTING_PDPRESSING_FROM_WEARABLE = 4008;
    int JSON_MESSAGE_CHANGE_SETTING_SMART_RELAY_FROM_WEARABLE = 4001;
    int JSON_MESSAGE_CHANGE_UPS_STATE_FROM_WEARABLE = 4025;
    int JSON_MESSAGE_EMAIL_LOGGING_SETTING = 5036;
    /**
     * The eSIM activation request is 7006 and its response is 7007, one above it.
     */
    int JSON_MESSAGE_ESIM_ACTIVATION_REQ = 7006;
    int JSON_MESSAGE_ESIM_ACTIVATION_RES = 7007;
    int JSON_MESSAGE_FINISH_SETUP_WIZARD_FROM_WEARABLE = 4005;
    /**
     * Request and response codes here sit one apart: the lock-gear random request 4050 is answered
     * by 4051, and the lock-gear request 4033 by 4034.
     */
    int JSON_MESSAGE_FMG_LOCK_GEAR_RAND_REQUEST = 4050;
    int JSON_MESSAGE_FMG_LOCK_GEAR_RAND_RESPONSE = 4051;
    int JSON_MESSAGE_FMG_LOCK_GEAR_REQUEST = 4033;
    int JSON_MESSAGE_FMG_LOCK_GEAR_RESPONSE = 4034;
    int JSON_MESSAGE_FMG_LOCK_GEAR_STATE_REQUEST = 4032;
    int JSON_MESSAGE_FMG_RESET_GEAR_RESPONSE = 4035;
    int JSON_MESSAGE_GET_APP_ICON = 9101;
    int JSON_MESSAGE_GET_WIDGET_ICON = 9102;
    int JSON_MESSAGE_LOCALE_CHANGED_FROM_WEARABLE = 4028;
    int JSON_MESSAGE_LOGIN_STATE_TO_TSHARE = 5047;
    int JSON_MESSAGE_MGR_SETTING_APPS_ORDER_TYPE_REQ = 4048;
    int JSON_MESSAGE_PUSH_APPS_LIST_DISABLED_REQ = 7008;
    int JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE = 4041;
    int JSON_MESSAGE_REQUEST_APP_INFO_FROM_APPSIDE = 7052;
    /**
     * The backup and restore messages use the 8000s. Backup items are requested with 8001 and
     * answered with 8002, restore items are requested with 8003 and answered with 8004, the status
     * message is 8005, and the internal request is 8006.
     */
    int JSON_MESSAGE_REQUEST_BACKUP_ITEMS_FROM_GEAR = 8001;
    int JSON_MESSAGE_REQUEST_EULA_SCREEN_LAUNCHED_FROM_APPSIDE = 5015;
    int JSON_MESSAGE_REQUEST_FMG_DISABLE_CALLFORWARDING_GEAR = 5017;
    int JSON_MESSAGE_REQUEST_HANDLE_RESET_GEAR_FROM_APPSIDE = 5029;
    int JSON_MESSAGE_REQUEST_RESTORE_ITEMS_FROM_GEAR = 8003;
    int JSON_MESSAGE_REQUEST_SEND_HELP_MSG_VOICE_RECORDING_FROM_APPSIDE = 5013;
    int JSON_MESSAGE_REQUEST_SETTING_VOICE_CONTROL_FROM_APPSIDE = 5012;
    int JSON_MESSAGE_REQUEST_START_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5007;
    int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5008;
    int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_WEARABLE = 4003;
    int JSON_MESSAGE_REQUEST_WEARABLE_LOCATION_FROM_APPSIDE = 5018;
    int JSON_MESSAGE_REQUEST_WEARABLE_RESET_FROM_APPSIDE = 5016;
    int JSON_MESSAGE_RESPONSE_BACKUP_ITEMS_FROM_GEAR = 8002;
    int JSON_MESSAGE_RESPONSE_DISABLECALLFORWARDING_FROM_WEARABLE = 4023;
    int JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_ALERTSTART_FROM_WEARABLE = 4016;
    int JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE = 4004;
    int JSON_MESSAGE_RESPONSE_NUMBERSYNC_REGISTER_FROM_WEARABLE = 6011;
    int JSON_MESSAGE_RESPONSE_READY_FOR_RESTORE_FROM_WEARABLE = 4006;
    int JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR = 8004;
    int JSON_MESSAGE_RESPONSE_SCREENLOCK_FROM_WEARABLE = 4044;
    int JSON_MESSAGE_RESPONSE_STATUS_TO_GEAR = 8005;
    int JSON_MESSAGE_RESPONSE_WEARABLE_LOCATION_FROM_WEARABLE = 4015;
    int JSON_MESSAGE_SEND_REQUEST_NUMBERSYNC_SETUP_FROM_APPSIDE = 6010;
    int JSON_MESSAGE_SEND_REQUEST_WATCHFACE_RESOURCE_FROM_APPSIDE = 5038;
    int JSON_MESSAGE_SEND_SETTING_RESULT_DATA = 5009;
    int JSON_MESSAGE_SETTING_AUTO_UPDATE = 5045;
    int JSON_MESSAGE_SETTING_AUTO_UPDATE_NOTIFICATION_SETTING = 5046;
    int JSON_MESSAGE_SETTING_CALLFORWARDING_ACTIVATE_FROM_APPSIDE = 5026;
    int JSON_MESSAGE_SETTING_CHANGE_GEARNUMBER_FROM_APPSIDE = 5025;
    int JSON_MESSAGE_SETTING_READING_CALLFORWARD_SETTINGS_FROM_APPSIDE = 5030;
    int JSON_MESSAGE_SETTING_SMART_REPLY_FROM_APPSIDE = 5043;
    int JSON_MESSAGE_SET_FONT_FROM_APPSIDE = 5020;
    int JSON_MESSAGE_SET_HIDE_APSS_FROM_APPSIDE = 5055;
    int JSON_MESSAGE_SET_IME_FROM_APPSIDE = 5024;
    int JSON_MESSAGE_SET_MYAPSS_DATA_FROM_APPSIDE = 5041;
    int JSON_MESSAGE_SET_MYAPSS_REORDER_FROM_APPSIDE = 5042;
    int JSON_MESSAGE_SET_PRIMARY_CONTACTS_FROM_APPSIDE_NS = 5044;
    int JSON_MESSAGE_SET_PSM_OFF_ON = 5049;
    int JSON_MESSAGE_SET_SETTING_GESTURE_FROM_APPSIDE = 5005;
    int JSON_MESSAGE_SET_SETTING_POWERKEYDOUBLE_FROM_APPSIDE = 5006;
    int JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE = 5010;
    int JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE_UNCONDITIONALLY = 5011;
    int JSON_MESSAGE_SET_SETTING_SMART_RELAY_FROM_APPSIDE = 5004;
    int JSON_MESSAGE_SET_WIDGETS_REORDER_FROM_APPSIDE = 7054;
    int JSON_MESSAGE_SHOW_ON_GEAR_REQ = 7011;
    int JSON_MESSAGE_SHOW_WHILE_WEARING_GEAR_REQ = 6013;
    int JSON_MESSAGE_STOP_CALLFORWARDING = 4029;
    int JSON_MESSAGE_STOP_READING_CALLFORWARDING = 4036;
    int JSON_MESSAGE_SYNC_WIFI_AP_DATA_FROM_APPSIDE = 5039;
    int JSON_MESSAGE_TEXT_TEMPLATE_IN_EDIT_MODE_REQ = 7053;
    int JSON_MESSAGE_UPDATE_CR_LIST_REQ_FROM_WEARABLE = 9195;
    int JSON_MESSAGE_UPDATE_NUMBERSYNC_REGISTER_FROM_WEARABLE = 6012;
    int JSON_MESSAGE_UPDATE_QM_LIST_REQ_FROM_WEARABLE = 9197;
    int JSON_MESSAGE_UPS_MODE_RESPONSE_FROM_WEARABLE = 4049;
    int JSON_MESSAGE_WATCH_CMC_REGISTER_REQ = 5061;
    int JSON_MESSAGE_WATCH_FACE_PROGESS_UPDATE_FROM_WEARABLE = 4044;
    String LAST_APPS_FOR_YOU_PREF = "last_apps_for_you_pref";
    String LATEST_RETAIL_MODE_S3 = "com.samsung.retailmode_s3";
    String LATEST_RETAIL_MODE_SPORT = "com.samsung.retailmode_sport";
    String LAUNCH_ACCOUNT_LINKING = "com.samsung.android.gearOplugin.ACTION_LAUNCH_LINKING";
    int MANAGER_CHANNEL_ID = 103;
    /**
     * Ten million, far below Integer.MAX_VALUE of 2,147,483,647, so it can be compared with any
     * int length or count without overflow.
     */
    int MAX_ARRAY_SIZE_LIMIT = 10000000;
    int MAX_SETUP_CATEGORY = 14;
    /**
     * The 6000s here also hold RESTORE_PROGRESS_UPDATE 6004 and RESTORE_NOW_COMPLETE 6005, which
     * are listed further down by name.
     */
    int MESSAGE_CLOCKS_UNINSTALL_COMPLETE = 6003;
    int MESSAGE_RESTORE_COMPLETE = 6002;
    int MESSAGE_RESTORE_READY = 6001;
    int MESSAGE_WAPPS_UNINSTALL_COMPLETE = 6007;
    int MESSAGE_WEARABLE_APP_UNINSTALL_COMPLETE = 6008;
    String METADATA_FOR_COMPANION_APP_GEAR_VERSION = "gear_app_min_version";
    String METADATA_FOR_COMPANION_APP_WGT_PACKAGENAME = "gear_app_packagename";
    String MGR_SM_LOG_REQUEST = "com.samsung.android.gearlog_sm_request";
    String MOBILE_NETWORK_PREF = "mobile_network_pref";
    String MOBILE_NETWORK_SELECT_PREF = "mobile_network_select_pref";
    String MODEL_NAME_GEAR = "GALAXY Gear";
    String MODEL_NAME_NECKLET = "Gear Circle";
    String MULTISIM_SELECT_PREF = "multisim_select_pref";
    String MYAPPS_ORDER_TYPE_ALPHABET = "alphabet";
    String MYAPPS_ORDER_TYPE_APPS_ORDER_XML = "appsOrderXml";
    int MYAPPS_SETUP = 2;
    String MY_PHOTO_CLOCK_NAME = "photo";
    /**
     * The four-letter text null, not the Java null reference. NULL.equals(x) is true only for that
     * exact text and is false when x is a null reference.
     */
    String NULL = "null";
    String NUMBERSYNC_DO_NOT_AGAIN = "prefNumbersyncDoNotAgain";
    String NUMBER_SYNC_REGISTER = "number_sync_register";
    String NUMBER_SYNC_STATE = "number_sync_state";
    int OOBE_FLOW_CONTINUE_REQUEST = 5062;
    /**
     * Same text as the first element of providerPkgNames.
     */
    String PACKAGE_NAME_SAP_ACCESSORY = "com.samsung.accessory";
    String PACKAGE_NAME_TSHARE = "com.sk.vas.tshare";
    String PALM_OVER_PREF = "palm_over_pref";
    String PALM_SWIPE_CAPTURE_PREF = "palm_swipe_capture_pref";
    String PENDING_APP_INSTALL_DEVICE_ID = "deviceID";
    String PENDING_H_PACKAGE_NAME = "h_packageName";
    int PENDING_INSTALL_FROM_OTHER = 2;
    String PHONENUMBER_SLOT1_PREF = "phone_number_slot1";
    String PHONENUMBER_SLOT2_PREF = "phone_number_slot2";
    String PHONETYPE_SLOT1_PREF = "phone_type_slot1";
    String PHONETYPE_SLOT2_PREF = "phone_type_slot2";
    String PLUGIN_UPDATE_FINISH_IN_TUHM = "com.samsung.android.app.watchmanager.PLUGIN_UPDATE_FINISH_IN_TUHM";
    /**
     * Contains an ampersand, which is reserved in XML text and in URL query strings, so the value
     * has to be escaped if it is written into either.
     */
    String PP_AGREEMENT_FMGFMD = "FMD&FMG";
    String PREFERENCE_CATEGORY = "preference_category";
    String PREF_BACKUP_DONE = "backup_was_done";
    String PREF_DEVICE_FEATURE_SUPPORT = "device_feature_support";
    String PREF_DEVICE_FEATURE_SUPPORT_KEY_DIRECT_BOOTMODE = "is_support_direct_bootmode";
    String PREF_EMERGENCY_APP_ID = "pref_emergency_app_id";
    String PREF_EMERGENCY_CALL_NAME = "send_help_emergency_contact_name_pref";
    String PREF_EMERGENCY_CALL_NUMBER = "send_help_emergency_contact_number_pref";
    String PREF_GEAR_WEAR_STATUS = "pref_gear_wear_status";
    String PREF_IS_RECENTS_OPTION_SELECTED = "isRecentsOptionSelected";
    String PREF_IS_RECENTS_OPTION_SELECTED_KEY = "isRecentsOptionSelected_key";
    String PREF_IS_WATCHFACE_ENTERED_STYLIZE = "isWatchfaceEnteredStylize";
    String PREF_IS_WATCHFACE_INVALID_IMAGE_PATCHED = "isWatchInvalidImagePatched";
    String PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY = "isWatchSortByRecentsEnabled";
    String PREF_IS_WIFI_MONITORING = "is_wifi_monitoring";
    String PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN = "PrefSafetyAgreementsDoNotAgain";
    String PREF_KEY_APPS_ICON_MSG_STATUS = "status";
    String PREF_KEY_BEZEL_IMAGE_FILE_NAME = "bezel_image_file_name";
    /**
     * The mode values are -1 for none and 1 for scloud. No mode 0 is defined, so an int left at 0
     * matches neither.
     */
    String PREF_KEY_BNR_MODE = "backup_restore_mode";
    int PREF_KEY_BNR_MODE_NONE = -1;
    int PREF_KEY_BNR_MODE_SCLOUD = 1;
    String PREF_KEY_IS_MANAGE_WF_SUPPORTED = "is_manage_wf_supported";
    String PREF_NAME_APPS_ICON_MSG = "pref_app_icon_msg";
    String PREF_SAFETY_ENABLE = "safety_enable";
    String PREF_SCREEN_LOCK = "screenlock";
    String PREF_SCREEN_LOCK_KEY = "screenlock_key";
    String PREF_SEND_B_EMERGENCY_MESSAGE = "send_b_emergency_message";
    String PREF_SETTING = "PrefSettings";
    String PREF_SOS_CONTACT_INFOS = "pref_sos_contact_infos";
    String PREF_USER_AGREE_TO_USE_LOCATION = "user_agree_to_use_location_service";
    String PREF_WATCHFACE_PREF_FILE = "watchfacePref";
    int QUICK_CALLREJECT = 2;
    /**
     * Implicitly static and final, so the reference cannot be reassigned, but the ArrayList built
     * from Arrays.asList is resizable and its contents can be changed. Such a change is seen by
     * every user of the constant. Unlike the String and int fields, this list is created when the
     * interface is initialised, which happens on the first access to a non-constant field. It
     * holds five resource-style keys.
     */
    ArrayList<String> QUICK_MSG_CALL_REJECT_LIST = new ArrayList<String>(Arrays.asList(new String[]{"WDS_WNOTI_BODY_I_CANT_TALK_NOW_ABB",
            "WDS_WNOTI_BODY_ILL_CALL_YOU_BACK_ABB", "WDS_WNOTI_BODY_CAN_YOU_TEXT_ME_Q_ABB", "WDS_WNOTI_BODY_IM_ON_MY_WAY_ABB",
            "WDS_CST_MBODY_IM_WORKING_OUT"}));
    /**
     * Holds five keys, the same count as QUICK_MSG_CALL_REJECT_LIST_VALUES_OLD.
     */
    ArrayList<String> QUICK_MSG_CALL_REJECT_LIST_OLD = new ArrayList<String>(Arrays.asList(new String[]{"IDS_CST_POP_SORRY_IM_BUSY_CALL_BACK_LATER_VODA",
            "IDS_COM_BODY_IM_IN_A_MEETING", "IDS_MSGF_BODY_IM_DRIVING", "IDS_CST_BODY_IM_AT_THE_CINEMA",
            "IDS_CST_BODY_IM_IN_A_CLASS_ABB"}));
    ArrayList<String> QUICK_MSG_CALL_REJECT_LIST_VALUES_OLD = new ArrayList<String>(Arrays.asList(new String[]{"Sorry, I'm busy. Call back later.",
            "I'm in a meeting.", "I'm driving.", "I'm at the movie theater.", "I'm in a class"}));
    /**
     * Holds seventeen entries. The last one, emoticon_smile, is lower case and does not follow the
     * WDS_ resource-name pattern of the other sixteen.
     */
    ArrayList<String> QUICK_MSG_REPLY_LIST = new ArrayList<String>(Arrays.asList(new String[]{"WDS_IME_MBODY_YES_M_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_YES_PLEASE_M_TEXT_TEMPLATE_ABB", "WDS_IME_MBODY_OK_M_TEMPLATE_ABB", "WDS_IME_MBODY_NO_M_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_NO_THANKS_M_TEXT_TEMPLATE_ABB", "WDS_IME_MBODY_NOPE_M_TEMPLATE_ABB", "WDS_IME_MBODY_THANKS_M_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_THANK_YOU_M_TEXT_TEMPLATE_ABB", "WDS_WMGR_MBODY_ON_MY_WAY_M_TEXT_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_WHATS_UP_Q_M_TEXT_TEMPLATE_ABB", "WDS_WMGR_MBODY_TALK_TO_YOU_LATER_M_TEXT_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_NICE_M_TEXT_TEMPLATE_ABB", "WDS_WMGR_MBODY_I_AGREE_M_TEXT_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_GREAT_E_M_TEXT_TEMPLATE_ABB", "WDS_WMGR_MBODY_WHAT_Q_M_TEXT_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_OMG_E_M_TEXT_TEMPLATE_ABB", "emoticon_smile"}));
    /**
     * Holds seven keys, the same count as QUICK_MSG_REPLY_LIST_VALUES_OLD.
     */
    ArrayList<String> QUICK_MSG_REPLY_LIST_OLD = new ArrayList<String>(Arrays.asList(new String[]{"IDS_WMGR_MBODY_HOWS_IT_GOING_Q_M_TEXT_TEMPLATE",
            "IDS_WMGR_MBODY_WHATS_UP_Q_M_TEXT_TEMPLATE", "IDS_WMGR_MBODY_ILL_TALK_TO_YOU_SOON_M_TEXT_TEMPLATE",
            "IDS_WMGR_MBODY_ILL_CALL_YOU_LATER_M_TEXT_TEMPLATE", "IDS_MSG_BODY_WHERE_ARE_YOU_Q_M_TEXT_TEMPLATES",
            "IDS_MSG_BODY_WHEN_CAN_WE_MEET_Q_M_TEXT_TEMPLATES", "IDS_CALL_BODY_CALL_ME_LATER"}));
    /**
     * Each text lines up by index with QUICK_MSG_REPLY_LIST_OLD. For example, index 6 pairs
     * IDS_CALL_BODY_CALL_ME_LATER with "Call me later.", and index 0 pairs the HOWS_IT_GOING key
     * with "How's it going?".
     */
    ArrayList<String> QUICK_MSG_REPLY_LIST_VALUES_OLD = new ArrayList<String>(Arrays.asList(new String[]{"How's it going?", "What's up?",
            "I'll talk to you soon.", "I'll call you later.", "Where are you?", "When can we meet?",
            "Call me later."}));
    int QUICK_TEXTTEMPLATE = 1;
    String RAM_FREE = "ramfree";
    String RAM_TOTAL = "ramtotal";
    String RAM_USED = "ramused";
    String REMAINING_TIME = "remtime";
    String REPLY_CHOICE_VALUE = "reply_choice_value";
    /**
     * Same text as TIME, so either constant reads or writes the same key.
     */
    String REQUESTED_TIME = "time";
    int RESTORE_NOTIFICATION_ID = 9110;
    int RESTORE_NOW_COMPLETE = 6005;
    int RESTORE_PROGRESS_UPDATE = 6004;
    String RESTORE_TIME = "_restore_time";
    String RESULT_VALUE = "result";
    String SAMSUNGAPPS_DISABLED_STATUS = "com.samsung.android.gearOplugin.samsungApps_disabled";
    int SCLOUD_DOWNLOAD_BACKUP = 1;
    int SCLOUD_EXTRACTING_DATA = 4;
    int SCLOUD_LOCAL_RESTORE = 2;
    int SCLOUD_PKG_RESTORE = 3;
    String SEND_HELP_AUTO_START_PREF = "send_help_auto_start_pref";
    String SEND_HELP_DELAY_TIMER_PREF = "send_help_delay_timer_pref";
    String SEND_HELP_LOCATION_PREF = "send_help_location_pref";
    String SEND_HELP_PREF = "send_help_pref";
    String SEND_HELP_SILENT_CALL_PREF = "send_help_silent_call_pref";
    String SEND_VOCREC = "send_vocrec";
    String SETTINGS_KEY_LAST_CONNECTED_DEVICE_TYPE = "last_connnected_device_type";
    String SETTING_AUTO_CLOUD_BACKUP = "auto_cloud_backup";
    int SETTING_SETUP = 4;
    String SETTING_SHARED_PREFERENCES_WAKEUP_GESTURE_KEY = "WHEN_SCREEN_ON";
    String SETTING_SMART_REPLY_PREF = "setting_smart_reply_pref";
    String SETTING_UNKNOWN_PREF = "unknown_sources";
    String SHARED_PREF_BACKUP_TIME = "last_backup_time";
    String SHARE_LOCATION_PREF = "share_location_pref";
    /**
     * Not equal to TRUE, and Boolean.parseBoolean returns false for it. It is therefore told apart
     * from false only by comparing the text directly.
     */
    String SHOW_ONLY_IF_PRELOADED = "trueonlyifpreloaded";
    String SIM_ATTACHED_PREF = "sim_attached_pref";
    String SMART_MANAGER_PREF = "smart_manager_pref";
    String SMCDATA = "smcdata";
    String STORAGE_FREE = "storagefree";
    String STORAGE_TOTAL = "storagetotal";
    String STORAGE_USED = "storageused";
    int SYNC_IDLE_CLOCK = 6001;
    int SYNC_SETTING_LIST = 6003;
    String SYNC_WIFI_AP_SETTING = "sync_wifi_profiles_available";
    String TAG_ALWAYSONCLOCK = "alwaysonclock";
    String TAG_CARRIER = "carrier";
    String TAG_CARRIER_REQ = "carrier_req";
    String TAG_CF_SUPPORT = "cf_support";
    String TAG_CF_TYPE = "cf_type";
    String TAG_CLOCKCOLOR = "clockcolor";
    String TAG_CONTACTS = "contacts";
    String TAG_DISABLENUM = "disable_num";
    String TAG_FREESRV = "freesrv";
    String TAG_FWDNUM = "fwdnum";
    String TAG_LOGS = "logs";
    String TAG_MCC = "mcc";
    String TAG_MNC = "mnc";
    String TAG_MULTI_SIM = "multi_sim";
    String TAG_MULTI_SIM_CATEGORY = "multi_sim_category";
    String TAG_MUSICCONTROLLER = "musiccontroller";
    String TAG_PRIMARY_NUMBER = "primary_num";
    String TAG_SETTING_ROOT = "root";
    String TAG_SIMPOLICY = "simpolicy";
    String TAG_SMARTRELAY = "smartrelay";
    String TAG_SMS_FWD = "sms_fwd";
    String TAG_SUPPORT_PRIMARY = "support_primary";
    String TAG_XML_ITEM = "item";
    String THIN_UNIFIED_HOST_MANAGER = "com.samsung.android.app.twatchmanager";
    String TIME = "time";
    String TRUE = "true";
    int TTS_SETUP = 9;
    String U1_CLOCK_NAME = "u1";
    /**
     * Uninstall result codes 0 to 3 and source codes -1 to 9 reuse the same small integers: 2 is
     * both UNINSTALL_FAILED and UNINSTALL_FROM_CLOCKS. An int has to be read in the right family,
     * and a default of 0 equals both UNINSTALL_UNKNOWN_RESULT and UNINSTALL_FROM_FINISH_CHECKER.
     */
    int UNINSTALL_FAILED = 2;
    int UNINSTALL_FAIL_SAP_DICONNECTED = 3;
    int UNINSTALL_FROM_APPLICATION_MANAGER = 1;
    int UNINSTALL_FROM_CLOCKS = 2;
    int UNINSTALL_FROM_FINISH_CHECKER = 0;
    int UNINSTALL_FROM_FONTS = 4;
    int UNINSTALL_FROM_IME = 6;
    int UNINSTALL_FROM_PRELOAD = 8;
    int UNINSTALL_FROM_RESTORE = 7;
    int UNINSTALL_FROM_TTS = 5;
    int UNINSTALL_FROM_UNKNOWN_REQUEST = -1;
    int UNINSTALL_FROM_WAPPS = 3;
    int UNINSTALL_FROM_WEBSTORE = 9;
    int UNINSTALL_SUCCEEDED = 1;
    int UNINSTALL_UNKNOWN_RESULT = 0;
    /**
     * As with the force Wi-Fi Direct install pair above, the request action sits in the
     * gearoplugin namespace and the result action in hostmanager. A sender of one and a receiver
     * of the other must use these two different strings.
     */
    String UNKNOWN_SOURCE_REQUEST_ACTION = "com.samsung.android.gearoplugin.SHOW_UNKNOWN_SOURCE_ALERT";
    String UNKNOWN_SOURCE_RESULT_ACTION = "com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT";
    String UPS_MODE_STATUS_PREF = "ups_mode_status_pref";
    int WALLPAPERS = 1;
    String WAPP_COMPANION_PERMISSION_NAME = "com.samsung.WATCH_APP_TYPE.Companion";
    String WAPP_PERMISSION_NAME = "com.samsung.wmanager.APP";
    String WATCH_FACE_PREF = "FileLoadedStatus";
    String WEARABLE_PHONENUMBER_INIT_PREF = "wearable_phoneNumber_init_pref";
    String WEARABLE_PHONENUMBER_PREF = "wearable_phoneNumber_pref";
    String WHERE = "ACCOUNTLINKING_WHERE_KEY";
    int WIDGET_ORDER = 13;
    int WIDGET_SETUP = 12;
    /**
     * Same file name as XML_WATCHAPPS_REORDER, so both constants refer to one file name.
     */
    String XML_APPS_ORDER = "apps_order.xml";
    String XML_APPS_ORDER_RECENT = "apps_order_recent.xml";
    String XML_CALLFWD_LIST = "callfwdlist.xml";
    String XML_CLOCKLIST = "clocklist.xml";
    String XML_CLOCKS_ORDER = "clocklist_order.xml";
    String XML_FONTLIST = "fontlist.xml";
    String XML_IMELIST = "imelist.xml";
    String XML_SETTINGS_RESULT = "settings_result.xml";
    String XML_TTSLIST = "ttslist.xml";
    String XML_WAPPLIST = "wapplist.xml";
    String XML_WATCHAPPS_REORDER = "apps_order.xml";
    String XML_WIDGETLIST = "widgetlist.xml";
    String XML_WIDGETS_ORDER = "widgetlist_order.xml";
    String X_OSP_CODE_KEY = "x-osp-code";
    /**
     * A two-element array whose entries have the same text as PACKAGE_NAME_SAP_ACCESSORY and
     * FILE_TRANS_PROVIDER. The field cannot be reassigned, but its elements can be overwritten,
     * and any such change is seen by every user of the array.
     */
    String[] providerPkgNames = new String[]{"com.samsung.accessory", "com.samsung.accessory.safiletransfer"};
}
