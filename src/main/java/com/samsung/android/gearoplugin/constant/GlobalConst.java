/*
 * Holds the plugin's shared constants: int and long codes for activity requests, handler messages,
 * JSON message types and analytics events, and String keys for preferences, intent actions and
 * extras, XML tags and device features, plus one static helper that picks the messaging app's
 * package. Other classes read these members directly. The static final primitives and Strings are
 * compile-time constants that javac copies into each class that reads them, so changing one means
 * recompiling those readers. The fields without final are shared mutable state read at run time.
 * The helper checks the device, then a floating-feature setting, then the PackageManager, and
 * returns the configured package only when the PackageManager finds it.
 */
package com.samsung.android.gearoplugin.constant;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * All members are static except one package-private instance field. No constructor is declared, so
 * Java supplies a public no-argument one and the class can be instantiated, although every static
 * member is reached through the class name.
 */
public class GlobalConst {
    /**
     * Resolves to the simple class name when the class initialises. getMessagePackageName passes
     * it to Log.d as the tag, and because it is private no other class can read it.
     */
    private static final String TAG = GlobalConst.class.getSimpleName();
    /**
     * Equals Activity.RESULT_OK (-1), so comparing a result code with this constant matches an
     * activity that finished with setResult(RESULT_OK).
     */
    public static final int SCS_RESULT_CODE_OK_SIGNIN = -1;
    /**
     * Launch selectors 1 and 2 pick between two ways of starting the account flow. Any switch that
     * branches on them needs them to stay distinct, and they are independent of the 1997–1999
     * request codes below.
     */
    public static final int SCS_LAUNCH_SAMSUNG_ACCOUNT = 1;
    public static final int SCS_LAUNCH_SAMSUNG_ACCOUNT_WEBVIEW = 2;
    /**
     * Request codes 1997, 1998 and 1999 are consecutive. Android hands the request code back
     * unchanged with the result, so onActivityResult can tell the three paths apart by exact
     * value. The same numbers are also MSG_TTS_UNINSTALL_FAILED, MSG_JUST_PROVIDER_UNINSTALLED and
     * MSG_IME_UNINSTALL_SUCCEEDED further down, so code that receives both kinds must separate
     * them by the channel they arrive on, not by value.
     */
    public static final int SCS_REQUEST_CODE_SA_CONFIRMATION = 1997;
    public static final int SCS_REQUEST_CODE_SA_SIGNIN_WEBVIEW = 1998;
    public static final int SCS_REQUEST_CODE_SA_SIGNIN = 1999;
    /**
     * A negative code, which places it outside the positive request codes around it, so a check
     * such as code > 0 never matches it.
     */
    public static final int SCS_REMOTE_CONNECTION_UPDATE_UI = -10;
    /**
     * 4096 and 4097 start a consecutive run that continues with 4098 and 4099 for restore progress
     * further down. A switch over the whole run needs distinct case labels, which the two 4099
     * constants cannot both supply.
     */
    public static final int START_UNINSTALL_APP = 4097;
    public static final int DELAY_INSTALL_APP = 4096;
    /**
     * 1980 stands apart from the other request codes here. As a final int literal it is a
     * compile-time constant, so it can serve directly as a switch case label.
     */
    public static final int REQUEST_REINSTALL_APP = 1980;
    /**
     * Both durations are plain ints with no unit fixed in this class, so the API that receives
     * them decides the unit. For example, 45000 handed to a method that takes milliseconds is
     * forty-five seconds, while the same number read as seconds would be twelve and a half hours.
     */
    public static final int UNINSTALL_APPS_TIMEOUT_DURATION = 45000;
    public static final int WATCHFACE_DATA_TIMEOUT_DURATION = 20000;
    /**
     * 9000 is well above the small permission request codes that follow, so the two groups cannot
     * collide if they go through the same result callback.
     */
    public static final int ACTIVITY_FLAG_REQUEST_SECONDFRAGMENTACTIVITY = 9000;
    /**
     * Permission request codes 127, 129, 130 and 131 are distinct small non-negative ints. Android
     * returns the code given to requestPermissions in onRequestPermissionsResult, so each
     * permission dialog is told apart by one of these values. 128 is not taken by any constant in
     * this group.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 129;
    public static final int STATUS_REQUEST_PERMISSION_WRITE_CONTACTS = 127;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 130;
    public static final int PERMISSIONS_REQUEST_CAMERA = 131;
    /**
     * Preference string for the wearable's phone number. Preference lookups match the exact,
     * case-sensitive text, so readers and writers should go through this constant rather than
     * retyping the value.
     */
    public static final String WEARABLE_PHONENUMBER_PREF = "wearable_phoneNumber_pref";
    /**
     * Feature key in the same dotted support. form as many of the DEVICE_FEATURE_* keys near the
     * end of the class.
     */
    public static final String WEARABLE_DEVICE_FEATURE_SUPPORT_BIXBY = "support.bixby";
    /**
     * The slot 1 and slot 2 keys differ only in their last digit, and the phone-type keys follow
     * the same pattern. Code that maps a slot index to a key picks the SLOT1 constant for index 1
     * and the SLOT2 constant for index 2.
     */
    public static final String PHONENUMBER_SLOT1_PREF = "phone_number_slot1";
    public static final String PHONENUMBER_SLOT2_PREF = "phone_number_slot2";
    public static final String PHONETYPE_SLOT1_PREF = "phone_type_slot1";
    public static final String PHONETYPE_SLOT2_PREF = "phone_type_slot2";
    /**
     * SIM attachment and multi-SIM selection keys. DUALSIM_SELECT_PREF further down holds a
     * different string, so a dual-SIM selection and a multi-SIM selection are stored under
     * separate entries.
     */
    public static final String SIM_ATTACHED_PREF = "sim_attached_pref";
    public static final String MULTISIM_SELECT_PREF = "multisim_select_pref";
    /**
     * Fully qualified class name whose first segments equal SAP_PACKAGENAME, followed by further
     * package and class segments. A comparison with a component's class name has to match the
     * whole string, including case.
     */
    public static final String NOTIFICATION_SERVICE_NAME = "com.samsung.accessory.goproviders.sanotificationservice.SANotificationServiceSystemNotificationListener";
    /**
     * GEAROPLUGIN and GEARGPLUGIN are public static but not final, so they are not compile-time
     * constants. They cannot be switch case labels, each read fetches the current value, and an
     * assignment anywhere in the process changes what every later reader sees.
     */
    public static String GEAROPLUGIN = "com.samsung.android.gearoplugin";
    public static String GEARGPLUGIN = "com.samsung.android.geargplugin";
    /**
     * Unlike the two fields above, this one is final, so its value is fixed and inlined into each
     * class that reads it.
     */
    public static final String SAP_PACKAGENAME = "com.samsung.accessory";
    /**
     * Absolute directory path that ends in a slash, so a file name can be appended directly, e.g.
     * LOG_SAVE_PATH + "dump.txt". The package segment inside it is literal text and does not
     * follow any reassignment of GEAROPLUGIN.
     */
    public static final String LOG_SAVE_PATH = "/data/data/com.samsung.android.gearoplugin/files/";
    /**
     * Keys for battery, time, package and memory/storage readings. REQUESTED_TIME and TIME both
     * hold "time", so putting both into one Bundle or Intent leaves a single entry, with the later
     * put overwriting the earlier, and reading either name returns that one value.
     */
    public static final String EXTRA_BATTERY_RATIO = "battery_ratio";
    public static final String REMAINING_TIME = "remtime";
    public static final String REQUESTED_TIME = "time";
    public static final String TIME = "time";
    public static final String BATTERY = "battery";
    /**
     * Short lower-case keys. String.equals is case-sensitive, so a value such as "APK" would not
     * match APK.
     */
    public static final String APK = "apk";
    public static final String SMCDATA = "smcdata";
    /**
     * RAM and storage keys come in free, total and used triples with matching suffixes, so each
     * reading of one triple has a parallel key in the other.
     */
    public static final String RAM_FREE = "ramfree";
    public static final String RAM_TOTAL = "ramtotal";
    public static final String RAM_USED = "ramused";
    public static final String STORAGE_FREE = "storagefree";
    public static final String STORAGE_TOTAL = "storagetotal";
    public static final String STORAGE_USED = "storageused";
    /**
     * Handler message codes 3000, 3001 and 3002, declared in descending order. As distinct final
     * ints they can share one switch in a handleMessage method.
     */
    public static final int CONNECTION_MANAGER_BOND_STATE_CHANGED_MESSAGE = 3002;
    public static final int CONNECTION_MANAGER_SCAN_FINISHED_MESSAGE = 3001;
    public static final int CONNECTION_MANAGER_SCAN_DEVICE_FOUND_MESSAGE = 3000;
    /**
     * Broadcast action strings. Android matches an intent filter's action by exact string
     * equality, so sender and receiver must use the same constant. The connect and disconnect
     * actions differ only in their last segment.
     */
    public static final String ACTION_SAP_CONNECTED = "com.samsung.android.app.watchmanager.widget.SAPCONNECT";
    public static final String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
    /**
     * Despite the ACTION_ prefix, this value is the short key "packagename", not a dotted action
     * name.
     */
    public static final String ACTION_GEAR_PACKAGENAME = "packagename";
    /**
     * These three actions share the android.intent.watchmanager.action. namespace. They are
     * ordinary strings defined here rather than framework actions, and they reach only components
     * that send or register these exact values.
     */
    public static final String ACTION_CONNECTION_STATUS_CHANGED = "android.intent.watchmanager.action.CONNECTION_STATUS_CHANGED";
    public static final String ACTION_WEARABLE_RESET_NEEDED = "android.intent.watchmanager.action.WEARABLE_RESET_NEEDED";
    public static final String ACTION_WRONG_CONNECTION_RESET_GEAR_RECONNECT = "android.intent.watchmanager.action.RESET_GEAR_RECONNECT";
    public static final String ACTION_SHOW_WEATHER_UPDATE_POPUP = "com.samsung.accessory.saweather.SHOW_WEATHER_UPDATE_POPUP";
    /**
     * Same string as the framework's Intent.ACTION_LOCALE_CHANGED, so a filter built from either
     * constant receives the same system broadcast.
     */
    public static final String ACTION_LOCALE_CHANGED = "android.intent.action.LOCALE_CHANGED";
    /**
     * The backup, restore and reset completion actions share one prefix and differ only in their
     * final word, which is part of the string an IntentFilter compares.
     */
    public static final String ACTION_SYSTEM_BACKUP_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE";
    public static final String ACTION_SYSTEM_RESTORE_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE";
    public static final String ACTION_SYSTEM_RESET_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE";
    /**
     * The constant name speaks of restore, but the value ends in DATA_EXCHANGE_FINISHED. Receivers
     * match the value, not the constant name.
     */
    public static final String DATA_EXCHANGE_FINISHED_FOR_RESTORE = "com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED";
    public static final String ACTION_NOTIFICATION_SET_DEFAULT = "com.samsung.android.hostmanager.NOTIFICATION_SET_DEFAULT";
    public static final String ACTION_CIRCLEAUTOCONNECTION_POPUP = "com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP";
    /**
     * Built from the plugin's package prefix plus a fixed suffix. It is a final literal, so
     * reassigning GEAROPLUGIN does not change it.
     */
    public static final String ACTION_HOSTMANAGER_SERVICE_DISCONNECTED = "com.samsung.android.gearoplugin.ACTION_HOSTMANAGER_SERVICE_DISCONNECTED";
    public static final String ACTION_WEARABLE_BT_ALIAS_RES = "com.samsung.android.hostmanager.action.ACTION_WEARABLE_BT_ALIAS_RES";
    public static final String ACTION_BANNERCARD_AUTOSCROLL = "com.samsung.gear_cards_sdk.fragments.BANNERCARD_AUTOSCROLL";
    /**
     * Broadcast matching compares the whole string, so any change to this value must be made for
     * both sender and receiver at once, or delivery stops.
     */
    public static final String ACTION_NO_NOTITCATION_INTRODUCE = "android.intent.action.NO_NOTIFIATION";
    /**
     * The off action is the on action plus "_off". A startsWith test against the on value would
     * also accept the off action, while exact equals keeps the two apart.
     */
    public static final String ACTION_UPS_MODE_ON = "com.samsung.android.gearoplugin.wearable.upsmode";
    public static final String ACTION_UPS_MODE_OFF = "com.samsung.android.gearoplugin.wearable.upsmode_off";
    public static final String ACTION_FIRST_CONNECTION_COMPLETED = "com.samsung.android.hostmanager.FIRST_CONNECTION_COMPLETED";
    /**
     * Uses the framework's android.intent.action. prefix, but ACTIVITY_STATE is defined here as an
     * ordinary string and is not a framework action.
     */
    public static final String ACTION_ACTIVITY_STATE = "android.intent.action.ACTIVITY_STATE";
    /**
     * Intent extra keys. Camel-case values such as "fromAboutBand" must be read back with the same
     * case, because extras are looked up by exact key.
     */
    public static final String EXTRA_FROM_ABOUT_BAND = "fromAboutBand";
    public static final String EXTRA_GEARMANAGER_UPDATE_AVAILABLE = "updateAvailableForApps";
    /**
     * Two related preference strings. The _KEY constant's value ends in "_key" and the other does
     * not, so they address different entries and cannot be swapped.
     */
    public static final String PREF_IS_RECENTS_OPTION_SELECTED_KEY = "isRecentsOptionSelected_key";
    public static final String PREF_IS_RECENTS_OPTION_SELECTED = "isRecentsOptionSelected";
    /**
     * Static Strings without final, like GEAROPLUGIN. Every read sees the current value, so a
     * reassignment changes the preference key or file that all later code uses, and none of these
     * can be a switch case label.
     */
    public static String PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY = "isWatchSortByRecentsEnabled";
    public static String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_SHOWN_KEY = "isWatchAodHelpBubbleShown";
    /**
     * Separate preference file name, distinct from PREF_WATCHFACE_PREF_FILE, so entries written
     * under one file are not visible through the other.
     */
    public static String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_FILE = "watchface_aod_help_bubble_pref";
    /**
     * Unlike its neighbours, this field is neither public nor static. It is a package-private
     * instance field, so it is read through a GlobalConst object from code in the same package,
     * and each object carries its own copy initialised to this string.
     */
    String PREF_IS_WATCHFACE_ENTERED_STYLIZE = "isWatchfaceEnteredStylize";
    public static String PREF_KEY_BEZEL_IMAGE_FILE_NAME = "bezel_image_file_name";
    /**
     * APP_UPDATE_PREF_NAME names a preference store, and KEY_APP_VERSION,
     * KEY_PREV_UPDATE_CANCEL_COUNT and KEY_UPDATE_NEEDED below are keys. Like
     * PREF_KEY_IS_MANAGE_WF_SUPPORTED, they are static but not final.
     */
    public static String APP_UPDATE_PREF_NAME = "HMRootActivity_appversion";
    /**
     * Final, unlike the preference names around it, so this key is a compile-time constant and is
     * inlined into its readers.
     */
    public static final String PREF_KEY_APPS_ICON_MSG_STATUS = "status";
    public static String PREF_KEY_IS_MANAGE_WF_SUPPORTED = "is_manage_wf_supported";
    public static String KEY_APP_VERSION = "appversion";
    public static String KEY_PREV_UPDATE_CANCEL_COUNT = "prev_update_cancel_count";
    public static String KEY_UPDATE_NEEDED = "update_needed";
    public static String PREF_WATCHFACE_PREF_FILE = "watchfacePref";
    /**
     * EXTRAS_SYSTEM_BACKUP_LOCATION holds its own constant name as its value. The two INTENT_
     * constants below hold lower-case values whose spelling differs from their names, so reading
     * and writing through the constants keeps both sides in step.
     */
    public static final String EXTRAS_SYSTEM_BACKUP_LOCATION = "EXTRAS_SYSTEM_BACKUP_LOCATION";
    public static final String INTENT_BACKUP_FILE_RECIEVED = "intent_backup_file_received";
    public static final String INTENT_RESTORE_FILE_RECIEVED = "intent_restore_file_received";
    public static final String PREF_BACKUP_DONE = "backup_was_done";
    /**
     * RESTORE_APP_INSTALL_PROGRESS_UPDATE and RESTORE_APP_DATA_PROGRESS_UPDATE are both 4099. A
     * message carrying 4099 matches either name, and only one of them can appear as a case label
     * in a given switch. RESTORE_SETTINGS_PROGRESS_UPDATE is 4098.
     */
    public static final int RESTORE_APP_INSTALL_PROGRESS_UPDATE = 4099;
    public static final int RESTORE_APP_DATA_PROGRESS_UPDATE = 4099;
    public static final int RESTORE_SETTINGS_PROGRESS_UPDATE = 4098;
    /**
     * Notification ID. NotificationManager.notify with an ID that this app is already showing
     * replaces that notification, so successive posts with 9110 update one entry instead of
     * stacking.
     */
    public static final int RESTORE_NOTIFICATION_ID = 9110;
    /**
     * 101 is also the value of SCS_HM_WMS_SA_INFO_ARRIVED further down. The two are int constants
     * in unrelated groups.
     */
    public static final int MANAGER_CHANNEL_ID = 101;

    /**
     * 99 lies outside the BNR_* numbers, which stop at 26, so it cannot be mistaken for any of
     * those states.
     */
    public static final int RESTORE_AFTER_RESET = 99;

    /**
     * BNR_* values run from 0 to 26 with no gaps or repeats, so a value v is one of them exactly
     * when 0 <= v <= 26. They are static but not final: they cannot be switch case labels, and any
     * code can reassign one, which changes it for every later reader.
     */
    public static int BNR_STATE_NONE = 0;
    public static int BNR_BACKUP_GET_ITEMS = 1;
    public static int BNR_BACKUP_START = 2;
    public static int BNR_BACKUP_CANCEL = 3;
    public static int BNR_BACKUP_PROGRESS = 4;
    public static int BNR_RESTORE_PROGRESS = 5;
    public static int BNR_RESTORE_GET_DEVICES_LIST_INFO = 6;
    public static int BNR_RESTORE_START = 7;
    public static int BNR_RESTORE_CANCEL = 8;
    public static int BNR_DELETE_DEVICE = 9;
    public static int BNR_AUTO_BACKUP_STATUS = 10;
    public static int BNR_AUTO_BACKUP_SET_ON = 11;
    public static int BNR_AUTO_BACKUP_SET_OFF = 12;
    public static int BNR_BACKUP_PAUSE = 13;
    public static int BNR_BACKUP_RESUME = 14;
    public static int BNR_RESTORE_PAUSE = 15;
    public static int BNR_RESTORE_RESUME = 16;
    public static int BNR_BACKUP_CANCEL_DUIRING_PAUSE = 17;
    public static int BNR_RESTORE_CANCEL_DURING_PAUSE = 18;
    public static int BNR_GM_RESTORE_CANCEL = 19;
    public static int BNR_DELETE_CANCEL = 20;
    /**
     * GM and CDR restore steps extend the sequence at 21 to 24. BNR_USER_INITIATED_CANCEL (25) is
     * separate from the other cancel codes 3, 8, 17, 18, 19 and 20, so a test for every kind of
     * cancel has to list each value.
     */
    public static int BNR_GM_RESTORE_START = 21;
    public static int BNR_GM_RESTORE_PAUSE = 22;
    public static int BNR_CDR_RESTORE_START = 23;
    public static int BNR_CDR_RESTORE_COMPLETE = 24;
    public static int BNR_USER_INITIATED_CANCEL = 25;
    public static int BNR_BACKUP_GET_SIZE = 26;

    /**
     * BT_FULL_SYNC and DISCONNECTED are both 3, and CONNECTED is 1. A test against DISCONNECTED
     * therefore also matches a value meant as BT_FULL_SYNC, and the two cannot both be case labels
     * in one switch. No constant here takes 2.
     */
    public static final int BT_FULL_SYNC = 3;
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 3;
    /**
     * Message code 6000 lies outside the 3000–3002 connection-manager codes, so both groups can be
     * handled in the same Handler without overlap.
     */
    public static final int MSG_FMG_WEARABLE_LOCATION_RES = 6000;
    /**
     * 1000 here is a notification ID. The same number is the long analytics ID that many up-button
     * events share, but those belong to a different type and API.
     */
    public static final int FMG_LOCATION_NOTIFICATION_ID = 1000;
    /**
     * FMG timing values are plain ints with no unit fixed here, so the receiving API decides it.
     * In any unit, the location timeout (120000) is twelve times the reset-connection timeout
     * (10000), and both exceed the button-enable delay (500).
     */
    public static final int FMG_LOCATION_TIME_OUT_PERIOD = 120000;
    public static final int FMG_RESET_BUTTON_ENABLE_TIME_OUT = 500;
    public static final int FMG_RESET_CONNECTION_TIME_OUT_PERIOD = 10000;
    /**
     * 10800 is an int with no unit fixed in this class; the consumer decides how it is read.
     */
    public static final int TIME_OUT_BADGE = 10800;
    public static final int GEAR_LOCK_TIMEOUT_DURATION = 10000;
    /**
     * Named as a size limit. 10000000 fits in an int with plenty of room, since Integer.MAX_VALUE
     * is 2147483647.
     */
    public static final int MAX_ARRAY_SIZE_LIMIT = 10000000;

    /**
     * Version thresholds ordered 400000000 < 420000000 < 420315000. When compared with >=, a
     * version code that passes EXPECTED_VERSION_FOR_USING_SAMSUNGAPPSAPI passes all three, and a
     * code between 420000000 and 420314999 passes only the other two. All three fit in an int.
     */
    public static final int EXPECTED_VERSION_FOR_RENEWAL = 400000000;
    public static final int EXPECTED_VERSION_FOR_USING_SAMSUNGAPPSAPI = 420315000;
    public static final int EXPECTED_VERSION_FOR_USING_SUGGESTEDAPPS = 420000000;

    /**
     * Codes 3048 to 3051 are consecutive. The two String keys after them hold the shared address
     * and timestamp.
     */
    public static final int CMW_LOCATION_SHARE_INFO = 3048;
    public static final int CMW_LOCATION_REQ_START = 3049;
    public static final int CMW_LOCATION_SHARE_TIMEOUT = 3050;
    public static final int CMW_LOCATION_REQ_CANCEL = 3051;
    public static final String CMW_LOCATION_ADDRESS = "cmw_location_address";
    public static final String CMW_LOCATION_TIMESTAMP = "cmw_location_timestamp";

    // Auto CallForwarding
    public static final int QUICK_TEXTTEMPLATE = 1;
    /**
     * Second selector value, one above QUICK_TEXTTEMPLATE, so the pair is 1 and 2.
     */
    public static final int QUICK_CALLREJECT = 2;
    /**
     * SIM 1's key has no suffix while SIM 2's adds "_sim2", so the key for a slot cannot be built
     * by appending a slot number to the SIM 1 key.
     */
    public static final String CFWD_REQUESTED_PREF_SIM1 = "cfwd_requested_pref";
    public static final String CFWD_REQUESTED_PREF_SIM2 = "cfwd_requested_pref_sim2";
    /**
     * Keys for do-not-show-again choices. Each is a separate exact string, and the values keep
     * their mixed case, so they must be read through the same constants.
     */
    public static final String NUMBERSYNC_DO_NOT_AGAIN = "prefNumbersyncDoNotAgain";
    public static final String DUALSIM_SELECT_PREF = "dualsim_select_pref";
    public static final String PREF_ITEM_MULTISIM_DIALOG_DO_NOT_AGAIN = "PrefMultiSimDoNotAgain";
    public static final String PREF_ITEM_ENABLE_DIALOG_DO_NOT_AGAIN = "PrefEnalbeDialogDoNotAgain";
    public static final String PREF_ITEM_DISABLE_DIALOG_DO_NOT_AGAIN = "PrefDisableDialogDoNotAgain";
    public static final String PREF_ITEM_LOGIN_TO_SAMSUNG_ACCOUNT_DIALOG_DO_NOT_AGAIN = "PrefLoginToSamsungAccountDoNotAgain";
    public static final String MOBILE_NETWORK_SELECT_PREF = "mobile_network_select_pref";
    public static final String GEAR_NUMBER_PREF = "gear_number_pref";
    public static final String CALL_FORWARDING_MENU_HIDDEN = "call_forwarding_menu_hidden";
    /**
     * Call-forwarding type strings in upper case. String.equals is case-sensitive, so a lower-case
     * "ussd" would not match FIELD_CF_TYPE_USSD.
     */
    public static final String FIELD_CF_TYPE_USSD = "USSD";
    public static final String FIELD_CF_TYPE_SS = "SS";
    /**
     * AUTO_CALL_FORWARD_PREF and AUTO_CF_PREF are different strings and address different entries,
     * even though both names point at automatic forwarding.
     */
    public static final String AUTO_CALL_FORWARD_PREF = "auto_call_forward_pref";
    public static final String AUTO_CF_PREF = "auto_cf_pref";
    /**
     * "host_dual_model" matches neither DUALSIM_SELECT_PREF nor MULTISIM_SELECT_PREF, so it is a
     * separate stored value.
     */
    public static final String DUAL_MODEL_PREF = "host_dual_model";
    public static final String CALLFORARD_AGREE_PREF = "callforward_agree_pref";

    // Smart Notice Tip Shows
    public static final String NOTICES_TIP_SHOW = "notices_tip_show";
    public static final String APP_RECOMMENDATION_TIP_SHOW = "app_recommendation_tip_show";
    public static final String GEAR_FOTA_RECOMMENDATION_TIP_SHOW = "gear_fota_recommendation_tip_show";
    /**
     * Private, so only this class can read it. Apart from TAG, it is the only private member in
     * the class.
     */
    private static final String PREF_SALOG_SOS = "PrefSALogSOS";

    /**
     * Install-source codes run from 1 to 7 without gaps. 0 is not a source, so an int left at its
     * default value matches none of them.
     */
    public static final int INSTALL_FROM_SAMSUNGAPPS = 1;
    public static final int INSTALL_FROM_OTHER = 2;
    public static final int INSTALL_FROM_OTHER_RESERVE = 3;
    public static final int INSTALL_FROM_RESTORE = 4;
    public static final int INSTALL_FROM_SPECIAL_REQUEST = 5;
    public static final int INSTALL_FROM_AUTO_UPDATE = 6;
    public static final int INSTALL_FROM_WATCHFACE = 7;

    /**
     * Uninstall-source codes are 1 to 6 and then 9, skipping 7 and 8. A range test of 1..6 would
     * leave out UNINSTALL_FROM_WEBSTORE, so tests should compare the constants one by one.
     */
    public static final int UNINSTALL_FROM_APPLICATION_MANAGER = 1;
    public static final int UNINSTALL_FROM_CLOCKS = 2;
    public static final int UNINSTALL_FROM_WAPPS = 3;
    public static final int UNINSTALL_FROM_FONTS = 4;
    public static final int UNINSTALL_FROM_TTS = 5;
    public static final int UNINSTALL_FROM_IME = 6;
    public static final int UNINSTALL_FROM_WEBSTORE = 9;
    /**
     * Category strings are upper case, and two carry a WATCH_ prefix. Matching is by exact,
     * case-sensitive equality.
     */
    public static final String GEAR_APP_CATEGORY_CLOCK = "WATCH_CLOCK";
    public static final String GEAR_APP_CATEGORY_APP = "WATCH_APP";
    public static final String GEAR_APP_CATEGORY_FONT = "FONT";
    public static final String GEAR_APP_CATEGORY_TTS = "TTS";
    public static final String GEAR_APP_CATEGORY_IME = "IME";
    /**
     * Category IDs are kept as ten-character Strings with leading zeros. Integer.parseInt would
     * turn them into 4252 and 4276 and lose the zeros, so they should be compared as Strings.
     */
    public static final String SAMSUNGAPPS_CATEGORY_ID_CLOCK = "0000004252";
    public static final String SAMSUNGAPPS_CATEGORY_ID_FONT = "0000004276";

    /**
     * Result codes 1 to 3. None is 0, so an int result left at its default is never taken for
     * success.
     */
    public static final int UNINSTALL_SUCCEEDED = 1;
    public static final int UNINSTALL_FAILED = 2;
    public static final int UNINSTALL_FAIL_SAP_DICONNECTED = 3;

    /**
     * Uninstall result messages put success and failure for each kind on consecutive numbers:
     * clock 1990/1991, watch app 1992/1993, font 1994/1995, TTS 1996/1997, IME 1999/2000, watch
     * face 2001/2002. In each pair the failure code is the success code plus one. 1998 covers the
     * provider-only case, and 1989, just below the run, is the unknown result.
     */
    public static final int MSG_CLOCK_UNINSTALL_SUCCEEDED = 1990;
    public static final int MSG_CLOCK_UNINSTALL_FAILED = 1991;
    public static final int MSG_WAPP_UNINSTALL_SUCCEEDED = 1992;
    public static final int MSG_WAPP_UNINSTALL_FAILED = 1993;
    public static final int MSG_FONT_UNINSTALL_SUCCEEDED = 1994;
    public static final int MSG_FONT_UNINSTALL_FAILED = 1995;
    public static final int MSG_TTS_UNINSTALL_SUCCEEDED = 1996;
    public static final int MSG_TTS_UNINSTALL_FAILED = 1997;
    public static final int MSG_JUST_PROVIDER_UNINSTALLED = 1998;
    public static final int MSG_IME_UNINSTALL_SUCCEEDED = 1999;
    public static final int MSG_IME_UNINSTALL_FAILED = 2000;
    public static final int MSG_WATCHFACE_UNINSTALL_SUCCEEDED = 2001;
    public static final int MSG_WATCHFACE_UNINSTALL_FAILED = 2002;
    public static final int MSG_UNKNOWN_UNINSTALL_RESULT = 1989;

    /**
     * Auto-update preference key, followed by the XML file names for the app list and the app
     * order.
     */
    public static final String PREF_AUTO_UPDATE = "apps_auto_update";
    public static final String XML_WAPPLIST = "wapplist.xml";
    public static final String XML_WATCHAPPS_REORDER = "apps_order.xml";
    /**
     * Two order-type tokens, one a lower-case word and one camel case. Comparisons have to keep
     * that case.
     */
    public static final String MYAPPS_ORDER_TYPE_ALPHABET = "alphabet";
    public static final String MYAPPS_ORDER_TYPE_APPS_ORDER_XML = "appsOrderXml";

    /**
     * Auto-update keys in PascalCase, unlike the snake_case keys elsewhere in the class. The exact
     * case is part of each key.
     */
    public static final String AUTO_UPDATE_NOTIFICATION_SETTING = "AutoUpdateNotificationSetting";
    public static final String AUTO_UPDATE_CONNECTION_SETTING = "ConnectionOption";
    public static final String AUTO_UPDATE_LAST_UPDATE_TIME = "LastUpdateTime";

    public static final String APP_SYNC_COMPLETED = "appsyncompleted";
    public static final String PLUGIN_DOWNLOAD_FOLDER = "PluginDownload";
    public static final String WATCH_FACE_PREF = "FileLoadedStatus";

    /**
     * DEVICE_SETUP_TYPE_MYAPPS (2) is the only setup type declared in this class.
     */
    public static final int DEVICE_SETUP_TYPE_MYAPPS = 2;
    /**
     * Lower-case tag names without separators. Matching is exact.
     */
    public static final String TAG_CLOCKCOLOR = "clockcolor";
    public static final String TAG_ALWAYSONCLOCK = "alwaysonclock";
    public static final String TAG_MUSICCONTROLLER = "musiccontroller";
    public static final String TAG_FREESRV = "freesrv";

    public static final String CHARGING_MODE = "charging";

    /**
     * XML_CALLFWD_LIST names an XML file. The disable_num, fwdnum, mcc and mnc tag strings
     * declared with it are lower-case names matched exactly.
     */
    public static final String XML_CALLFWD_LIST = "callfwdlist.xml";
    public static final String TAG_DISABLENUM = "disable_num";
    public static final String TAG_FWDNUM = "fwdnum";
    public static final String TAG_MCC = "mcc";
    public static final String TAG_MNC = "mnc";

    /**
     * More lower-case tag names. TAG_CF_LIST is the exception, in PascalCase, and TAG_SETTING_ROOT
     * is "root".
     */
    public static final String TAG_CARRIER = "carrier";
    public static final String TAG_SIMPOLICY = "simpolicy";
    public static final String TAG_LOGS = "logs";
    public static final String TAG_CONTACTS = "contacts";
    public static final String TAG_SMARTRELAY = "smartrelay";
    public static final String TAG_XML_ITEM = "item";
    public static final String TAG_SMS_FWD = "sms_fwd";
    public static final String TAG_CF_LIST = "CallForwardList";
    public static final String TAG_CF_TYPE = "cf_type";
    public static final String TAG_SUPPORT_PRIMARY = "support_primary";
    public static final String TAG_MULTI_SIM = "multi_sim";
    public static final String TAG_SETTING_ROOT = "root";
    public static final String TAG_CF_SUPPORT = "cf_support";
    public static final String TAG_CARRIER_REQ = "carrier_req";

    /**
     * Solution identifiers are short lower-case strings, except SOS_SOLUTION_SER, whose value has
     * spaces and capitals. Each is compared as a whole string.
     */
    public static final String SOS_SOLUTION_ADT = "adt";
    public static final String SOS_SOLUTION_S1 = "s1";
    public static final String SOS_SOLUTION_SAMSUNG = "samsung";
    public static final String SOS_SOLUTION_SER = "Other app name";

    public static final String NUMBER_SYNC_STATE = "number_sync_state";

    /**
     * JSON message-type IDs, declared in alphabetical order of name rather than by value. Many
     * names ending FROM_WEARABLE use 40xx values and many ending FROM_APPSIDE use 50xx, but not
     * every one does: RESPONSE_NUMBERSYNC_REGISTER_FROM_WEARABLE is 6011 and
     * UPDATE_CR_LIST_REQ_FROM_WEARABLE is 9195. So the number range alone does not give the
     * direction.
     */
    public static final int JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE = 4014;
    public static final int JSON_MESSAGE_ACCOUNT_INFO_RES = 5048;
    public static final int JSON_MESSAGE_ACCOUNT_LINKING_RES = 8700;
    public static final int JSON_MESSAGE_ANDROID_INTENT_RES = 5050;
    public static final int JSON_MESSAGE_APP_USER_AGREEMENT_FMDFMG_REQ = 7005;
    public static final int JSON_MESSAGE_APP_USER_AGREEMENT_REQ = 7004;
    public static final int JSON_MESSAGE_AUTO_SWITCH_CONNECTION = 7001;
    public static final int JSON_MESSAGE_BATTERY_CARD_INFO = 7770;
    /**
     * Backup and restore message IDs fill 8001 to 8006: item requests at 8001 and 8003, their
     * responses at 8002 and 8004, then 8005 and this 8006.
     */
    public static final int JSON_MESSAGE_BNR_INTERNAL_REQ = 8006;
    public static final int JSON_MESSAGE_CALL_FORWARDING_MENU_HIDDEN_STATE_FROM_WEARABLE = 4046;
    public static final int JSON_MESSAGE_CALL_FORWARDING_MENU_REFRESH = 4047;
    public static final int JSON_MESSAGE_CHANGE_CALLFORWARD_AGREE_FROM_APPSIDE = 5032;
    public static final int JSON_MESSAGE_CHANGE_FONT_FROM_WEARABLE = 4018;
    public static final int JSON_MESSAGE_CHANGE_HOST_LOCATION_FROM_WEARABLE = 4026;
    public static final int JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE = 4007;
    public static final int JSON_MESSAGE_CHANGE_SETTING_AUTO_CFD_FROM_APPSIDE = 5031;
    public static final int JSON_MESSAGE_CHANGE_SETTING_AUTO_CFD_FROM_WEARABLE = 4037;
    public static final int JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_APPSIDE = 5021;
    public static final int JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_WEARABLE = 4019;
    public static final int JSON_MESSAGE_CHANGE_SETTING_GEAR_NUMBER_FROM_WEARABLE = 4020;
    public static final int JSON_MESSAGE_CHANGE_SETTING_GESTURE_FROM_WEARABLE = 4002;
    public static final int JSON_MESSAGE_CHANGE_SETTING_INCOMING_CALL_FROM_WEARABLE = 4017;
    public static final int JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_APPSIDE = 5028;
    public static final int JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_WEARABLE = 4031;
    public static final int JSON_MESSAGE_CHANGE_SETTING_MULTISIM_FROM_APPSIDE = 5022;
    public static final int JSON_MESSAGE_CHANGE_SETTING_NOTI_INDICATOR_FROM_WEARABLE = 4045;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PALM_OVER_FROM_APPSIDE = 5023;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PALM_OVER_FROM_WEARABLE = 4021;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_APPSIDE = 5019;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_WEARABLE = 4022;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PDPRESSING_FROM_WEARABLE = 4008;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PHONE_NUMBER_FROM_WEARABLE = 4039;
    public static final int JSON_MESSAGE_CHANGE_SETTING_SMART_RELAY_FROM_WEARABLE = 4001;
    public static final int JSON_MESSAGE_CHANGE_UPS_STATE_FROM_WEARABLE = 4025;
    public static final int JSON_MESSAGE_EMAIL_LOGGING_SETTING = 5036;
    public static final int JSON_MESSAGE_ESIM_ACTIVATION_REQ = 7006;
    public static final int JSON_MESSAGE_ESIM_ACTIVATION_RES = 7007;
    public static final int JSON_MESSAGE_FINISH_SETUP_WIZARD_FROM_WEARABLE = 4005;
    /**
     * The FMG lock IDs are not contiguous. State, lock and reset use 4032 to 4035, while the
     * random-value request and response use 4050 and 4051.
     */
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_RAND_REQUEST = 4050;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_RAND_RESPONSE = 4051;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_REQUEST = 4033;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_RESPONSE = 4034;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_STATE_REQUEST = 4032;
    public static final int JSON_MESSAGE_FMG_RESET_GEAR_RESPONSE = 4035;
    public static final int JSON_MESSAGE_LOCALE_CHANGED_FROM_WEARABLE = 4028;
    public static final int JSON_MESSAGE_LOGIN_STATE_TO_TSHARE = 5047;
    public static final int JSON_MESSAGE_MGR_SETTING_APPS_ORDER_TYPE_REQ = 4048;
    public static final int JSON_MESSAGE_PUSH_APPS_LIST_DISABLED_REQ = 7008;
    public static final int JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE = 4041;
    public static final int JSON_MESSAGE_REQUEST_APP_INFO_FROM_APPSIDE = 7052;
    public static final int JSON_MESSAGE_REQUEST_BACKUP_ITEMS_FROM_GEAR = 8001;
    public static final int JSON_MESSAGE_REQUEST_EULA_SCREEN_LAUNCHED_FROM_APPSIDE = 5015;
    public static final int JSON_MESSAGE_REQUEST_FMG_DISABLE_CALLFORWARDING_GEAR = 5017;
    public static final int JSON_MESSAGE_REQUEST_HANDLE_RESET_GEAR_FROM_APPSIDE = 5029;
    public static final int JSON_MESSAGE_REQUEST_RESTORE_ITEMS_FROM_GEAR = 8003;
    public static final int JSON_MESSAGE_REQUEST_SEND_HELP_MSG_VOICE_RECORDING_FROM_APPSIDE = 5013;
    public static final int JSON_MESSAGE_REQUEST_SETTING_VOICE_CONTROL_FROM_APPSIDE = 5012;
    public static final int JSON_MESSAGE_REQUEST_START_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5007;
    public static final int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5008;
    public static final int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_WEARABLE = 4003;
    public static final int JSON_MESSAGE_REQUEST_WEARABLE_LOCATION_FROM_APPSIDE = 5018;
    public static final int JSON_MESSAGE_REQUEST_WEARABLE_RESET_FROM_APPSIDE = 5016;
    public static final int JSON_MESSAGE_RESPONSE_BACKUP_ITEMS_FROM_GEAR = 8002;
    public static final int JSON_MESSAGE_RESPONSE_CHANGE_HOST_LOCATION = 5027;
    public static final int JSON_MESSAGE_RESPONSE_DISABLECALLFORWARDING_FROM_WEARABLE = 4023;
    public static final int JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_ALERTSTART_FROM_WEARABLE = 4016;
    public static final int JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE = 4004;
    public static final int JSON_MESSAGE_RESPONSE_NUMBERSYNC_REGISTER_FROM_WEARABLE = 6011;
    public static final int JSON_MESSAGE_RESPONSE_READY_FOR_RESTORE_FROM_WEARABLE = 4006;
    public static final int JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR = 8004;
    /**
     * 4044 is also JSON_MESSAGE_WATCH_FACE_PROGESS_UPDATE_FROM_WEARABLE. A dispatcher that
     * switches on the message type can list only one of the two as a case, and both names reach
     * the same branch.
     */
    public static final int JSON_MESSAGE_RESPONSE_SCREENLOCK_FROM_WEARABLE = 4044;
    public static final int JSON_MESSAGE_RESPONSE_STATUS_TO_GEAR = 8005;
    public static final int JSON_MESSAGE_RESPONSE_WEARABLE_LOCATION_FROM_WEARABLE = 4015;
    public static final int JSON_MESSAGE_SAFETY_ADT_AVAILABLE_GEAR_RESPONSE = 7051;
    public static final int JSON_MESSAGE_SEND_REQUEST_NUMBERSYNC_SETUP_FROM_APPSIDE = 6010;
    public static final int JSON_MESSAGE_SEND_REQUEST_WATCHFACE_RESOURCE_FROM_APPSIDE = 5038;
    public static final int JSON_MESSAGE_SEND_SETTING_RESULT_DATA = 5009;
    public static final int JSON_MESSAGE_SETTING_AUTO_UPDATE = 5045;
    public static final int JSON_MESSAGE_SETTING_AUTO_UPDATE_NOTIFICATION_SETTING = 5046;
    public static final int JSON_MESSAGE_SETTING_CALLFORWARDING_ACTIVATE_FROM_APPSIDE = 5026;
    public static final int JSON_MESSAGE_SETTING_CHANGE_GEARNUMBER_FROM_APPSIDE = 5025;
    /**
     * 5049 is shared with JSON_MESSAGE_SET_PSM_OFF_ON. As with 4044, the number alone cannot tell
     * which of the two meanings a message carries.
     */
    public static final int JSON_MESSAGE_SETTING_GEAR_BATTERY_USAGE_RESPONSE = 5049;
    public static final int JSON_MESSAGE_SETTING_GEAR_PACKAGE_SIZE_RESPONSE = 5054;
    public static final int JSON_MESSAGE_SETTING_GEAR_RAM_CLEANED_RESPONSE = 5053;
    public static final int JSON_MESSAGE_SETTING_GEAR_RAM_USAGE_RESPONSE = 5051;
    public static final int JSON_MESSAGE_SETTING_GEAR_SMART_MANAGER_RESPONSE = 5052;
    public static final int JSON_MESSAGE_SETTING_GEAR_STORAGE_GEAR_RESPONSE = 5035;
    public static final int JSON_MESSAGE_SETTING_READING_CALLFORWARD_SETTINGS_FROM_APPSIDE = 5030;
    public static final int JSON_MESSAGE_SETTING_SMART_REPLY_FROM_APPSIDE = 5043;
    public static final int JSON_MESSAGE_SET_FONT_FROM_APPSIDE = 5020;
    public static final int JSON_MESSAGE_SET_HIDE_APSS_FROM_APPSIDE = 5055;
    public static final int JSON_MESSAGE_SET_IME_FROM_APPSIDE = 5024;
    public static final int JSON_MESSAGE_SET_MYAPSS_DATA_FROM_APPSIDE = 5041;
    public static final int JSON_MESSAGE_SET_MYAPSS_REORDER_FROM_APPSIDE = 5042;
    public static final int JSON_MESSAGE_SET_PRIMARY_CONTACTS_FROM_APPSIDE_NS = 5044;
    public static final int JSON_MESSAGE_SET_PSM_OFF_ON = 5049;
    public static final int JSON_MESSAGE_SET_SETTING_GESTURE_FROM_APPSIDE = 5005;
    public static final int JSON_MESSAGE_SET_SETTING_POWERKEYDOUBLE_FROM_APPSIDE = 5006;
    /**
     * 5010 and 5011 are adjacent variants of the same setting message; the second is the
     * UNCONDITIONALLY form.
     */
    public static final int JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE = 5010;
    public static final int JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE_UNCONDITIONALLY = 5011;
    public static final int JSON_MESSAGE_SET_SETTING_SMART_RELAY_FROM_APPSIDE = 5004;
    /**
     * 7052 to 7054 and 7004 to 7011 are separate groups in the 7000s, apart from the 40xx and 50xx
     * IDs.
     */
    public static final int JSON_MESSAGE_SET_WIDGETS_REORDER_FROM_APPSIDE = 7054;
    public static final int JSON_MESSAGE_SHOW_HOST_LOCATION_SETTING_FROM_WEARABLE = 4027;
    public static final int JSON_MESSAGE_SHOW_ON_GEAR_REQ = 7011;
    public static final int JSON_MESSAGE_STOP_CALLFORWARDING = 4029;
    public static final int JSON_MESSAGE_STOP_READING_CALLFORWARDING = 4036;
    public static final int JSON_MESSAGE_SYNC_WIFI_AP_DATA_FROM_APPSIDE = 5039;
    public static final int JSON_MESSAGE_TEXT_TEMPLATE_IN_EDIT_MODE_REQ = 7053;
    /**
     * 9195 and 9197 are the only message IDs in the 9000s; no constant takes 9196.
     */
    public static final int JSON_MESSAGE_UPDATE_CR_LIST_REQ_FROM_WEARABLE = 9195;
    public static final int JSON_MESSAGE_UPDATE_NUMBERSYNC_REGISTER_FROM_WEARABLE = 6012;
    public static final int JSON_MESSAGE_UPDATE_QM_LIST_REQ_FROM_WEARABLE = 9197;
    public static final int JSON_MESSAGE_UPS_MODE_RESPONSE_FROM_WEARABLE = 4049;
    public static final int JSON_MESSAGE_WATCH_CMC_REGISTER_REQ = 5061;
    /**
     * Shares 4044 with JSON_MESSAGE_RESPONSE_SCREENLOCK_FROM_WEARABLE, so a value of 4044 answers
     * to both names.
     */
    public static final int JSON_MESSAGE_WATCH_FACE_PROGESS_UPDATE_FROM_WEARABLE = 4044;

    // SA Logging
    public static final String SA_LOG_SCREEN_ID_COMMON = "100";
    /**
     * Analytics screen IDs are numeric text stored as Strings, while the event IDs further down
     * are longs. Moving between the two takes Long.parseLong or String.valueOf.
     */
    public static final String SA_LOG_SCREEN_ID_INFO_TAB = "102";
    public static final String SA_LOG_SCREEN_ID_OOBE_MOVE_CONTACTS = "520";
    public static final String SA_LOG_SCREEN_ID_UPDATE_GEAR_SOFTWARE = "702";
    /**
     * Holds "716", the same text as SA_LOG_SCREEN_ID_CLOUD_SETTINGS, so a logged screen "716"
     * matches both names.
     */
    public static final String SA_LOG_SCREEN_ID_RESTORE = "716";
    /**
     * SA_LOG_SCREEN_ID_TOUCH_WAKE_UP and SA_LOG_SCREEN_ID_DRAWER both hold "250", so a record with
     * screen "250" does not say which of the two it came from.
     */
    public static final String SA_LOG_SCREEN_ID_TOUCH_WAKE_UP = "250";
    public static final String SA_LOG_SCREEN_ID_DRAWER = "250";

    /**
     * Single screen ID for phone-settings sync, "260", outside the 25x group around it.
     */
    public static final String SA_LOG_SCREEN_ID_SYNC_PHONE_SETTINGS = "260";

    /**
     * Smart-manager screen IDs 306 to 308, declared in the order RAM, storage, battery rather than
     * numeric order.
     */
    public static final String SA_LOG_SCREEN_ID_SMART_MANAGER_RAM = "307";
    public static final String SA_LOG_SCREEN_ID_SMART_MANAGER_STORAGE = "306";
    public static final String SA_LOG_SCREEN_ID_SMART_MANAGER_BATTERY = "308";

    /**
     * Advanced-feature and general screen IDs. "856" belongs to the 85x accessibility group
     * declared further down, and 253 and 254 are the general and general-reset screens.
     */
    public static final String SA_LOG_SCREEN_ID_ADVANCED_FEATURES = "226";
    public static final String SA_LOG_SCREEN_ID_TOUCH_SENSITIVITY = "231";
    public static final String SA_LOG_SCREEN_ID_ADVANCED_SETTINGS = "856";
    public static final String SA_LOG_SCREEN_ID_GENERAL = "253";
    public static final String SA_LOG_SCREEN_ID_GENERAL_RESET = "254";

    /**
     * 857 and 858 continue the 850–856 accessibility screen IDs declared further down.
     */
    public static final String SA_LOG_SCREEN_ID_NOTIFICATION_REMINDER = "857";
    public static final String SA_LOG_SCREEN_ID_TWO_FINGER_TRIPLE_TAP = "858";

    /**
     * Call-forwarding screen IDs 600 to 608, one per screen and without gaps.
     */
    public static final String SA_LOG_SCREEN_AUTO_CF_OOBE = "600";
    public static final String SA_LOG_SCREEN_AUTO_CF = "601";
    public static final String SA_LOG_SCREEN_INIT_AUTO_CF = "602";
    public static final String SA_LOG_SCREEN_NUMBER_SETTING = "603";
    public static final String SA_LOG_SCREEN_CF_POPUP = "604";
    public static final String SA_LOG_SCREEN_INIT_CF = "605";
    public static final String SA_LOG_SCREEN_CF = "606";
    public static final String SA_LOG_SCREEN_CF_CDMA = "607";
    public static final String SA_LOG_SCREEN_MULTI_SIM = "608";

    /**
     * SOS and find-my-watch screens use 300 to 304, and the watch-face tab screens use 150 to 153.
     */
    public static final String SA_LOG_SCREEN_ID_SOS_REQUEST = "300";
    public static final String SA_LOG_SCREEN_ID_FMW_ALERT = "301";
    public static final String SA_LOG_SCREEN_ID_FMW_SECURITY = "302";
    public static final String SA_LOG_SCREEN_ID_FMW_REMOTE_LOCK = "303";
    public static final String SA_LOG_SCREEN_ID_FMW_RESET_GEAR = "304";
    public static final String SA_WF_TAB_SCREEN_ID = "150";
    public static final String SA_WF_TAB_CUSTOMIZE_SCREEN_ID = "151";
    public static final String SA_WF_UNINSTALL_SCREEN_ID = "152";
    public static final String SA_WF_SHARE_SCREEN_ID = "153";

    /**
     * Backup and restore screens use 711 to 716. 716 is also SA_LOG_SCREEN_ID_RESTORE.
     */
    public static final String SA_LOG_SCREEN_ID_RESTORE_SETUPWIZARD = "711";
    public static final String SA_LOG_SCREEN_ID_BNR = "712";
    public static final String SA_LOG_SCREEN_ID_CLOUD_STORAGE_FOR_GEAR = "713";
    public static final String SA_LOG_SCREEN_ID_BACKUP_SETTINGS = "715";
    public static final String SA_LOG_SCREEN_ID_CLOUD_SETTINGS = "716";
    public static final String SA_LOG_SCREEN_ID_DELETE_SELECTED_BACKUP = "714";
    /**
     * 552 sits next to the onboarding IDs 553 and 554 declared further down. 519 and 520 are two
     * more onboarding screens.
     */
    public static final String SA_LOG_SCREEN_ID_OOBE_CONNECTION = "552";

    /**
     * SOS event IDs are the longs 3000 to 3004, plus 1000 for back. The two status IDs after them
     * (3005, 3006) are Strings that continue the same numbers in text form.
     */
    public static final long SA_LOG_EVENT_ID_SOS_BACK = 1000;
    /**
     * Event ID 1 is the smallest non-zero event ID in the class.
     */
    public static final long SA_LOG_EVENT_ID_MORE_OPTION = 1;
    /**
     * A screen ID declared among event IDs. Like the other screen IDs it is a String, not a long.
     */
    public static final String SA_LOG_SCREEN_ID_APP_DETAIL = "203";
    public static final long SA_LOG_EVENT_ID_SOS_SWITCH = 3000;
    public static final long SA_LOG_EVENT_ID_SOS_CALL = 3001;
    public static final long SA_LOG_EVENT_ID_SOS_COUNT = 3002;
    public static final long SA_LOG_EVENT_ID_SOS_SWITCH_STATUS = 3003;
    public static final long SA_LOG_EVENT_ID_SOS_RECIPIENT_STATUS = 3004;
    public static final String SA_SOS_CALL_STATUS = "3005";
    public static final String SA_SOS_COUNT_STATUS = "3006";

    /**
     * Find-my-watch event IDs use 3010 to 3017 and 3028 to 3030. FMW_UP_BUTTON reuses 1000, the
     * value shared by many up-button events.
     */
    public static final long SA_LOGGING_EVENT_ID_FMW_ALERT_START = 3010;
    public static final long SA_LOGGING_EVENT_ID_FMW_LOCATE_GEAR = 3011;
    public static final long SA_LOGGING_EVENT_ID_FMW_SECURITY = 3012;
    public static final long SA_LOGGING_EVENT_ID_FMW_SECURITY_REMOTE_LOCK = 3013;
    public static final long SA_LOGGING_EVENT_ID_FMW_SECURITY_RESET_WATCH = 3014;
    public static final long SA_LOGGING_EVENT_ID_FMW_SECURITY_REACTIVATION_LOCK = 3015;
    public static final long SA_LOGGING_EVENT_ID_FMW_REMOTE_LOCK_SWITCH_STATUS = 3016;
    public static final long SA_LOGGING_EVENT_ID_FMW_RESET_GEAR_RESET = 3017;
    public static final long SA_LOGGING_EVENT_ID_FMW_UP_BUTTON = 1000;
    public static final long SA_LOGGING_EVENT_ID_FMW_LOCATE_GEAR_SHOW_ON_MAP = 3028;
    public static final long SA_LOGGING_EVENT_ID_FMW_LOCATE_GEAR_OK = 3029;
    public static final long SA_LOGGING_EVENT_ID_FMW_REMOTE_LOCK_ON_OFF = 3030;

    /**
     * 3018 here is a long. SA_LOGGING_STATUS_REACTIVATION_LOCK_SETTING holds the text "3018",
     * which is never equal to this long without a conversion.
     */
    public static final long SA_STATUS_LOGGING_EVENTID_FMW_REACTIVATION_LOCK = 3018;
    public static final long SA_STATUS_LOGGING_EVENTID_AUTO_UPDATE_APPS = 2059;
    public static final long SA_STATUS_LOGGING_EVENTID_AUTO_UPDATE_NOTIFICATION = 2060;
    /**
     * Status IDs in this block are Strings while the event IDs next to them are longs, so each is
     * passed to a different parameter type.
     */
    public static final String SA_LOG_STATUS_ID_AUTO_SWITCH_STATUS = "1065";
    public static final String SA_LOG_STATUS_ID_CONNECTED_DEVICE_STATUS = "1063";
    public static final String SA_LOG_SCREEN_ID_APPS = "202";
    /**
     * Event ID 0 equals the default value of an unset long field or array element, so a zero read
     * from storage that was never written cannot be told apart from this event.
     */
    public static final long SA_LOGGING_EVENT_ID_DRAWER_OPEN = 0;
    /**
     * Drawer event IDs cover 1025 to 1033, one value each across connect, disconnect, auto switch,
     * selections, manual, help and contact. SA_LOG_EVENT_ID_DRAWER_APP_NOTIFICATION sits apart at
     * 1110.
     */
    public static final long SA_LOG_EVENT_ID_DRAWER_CONNECT_NEW_GEAR = 1026;

    public static final long SA_LOG_EVENT_ID_DRAWER_AUTO_SWITCH = 1031;

    public static final long SA_LOG_EVENT_ID_DRAWER_CURRENT_SELECTED = 1032;
    public static final long SA_LOG_EVENT_ID_DRAWER_OTHER_SELECTED = 1033;

    /**
     * Tab selection events are settings 1002 and watch face 1064. The info tab, declared further
     * down, is 1001.
     */
    public static final long SA_LOG_EVENT_ID_SETTING_TAB = 1002;
    public static final long SA_LOG_EVENT_ID_WATCHFACE_TAB = 1064;

    public static final String SA_LOG_SCREEN_ID_OOBE_GET_STARTED = "553";
    public static final String SA_LOG_SCREEN_ID_OOBE_EULA = "554";
    public static final String SA_LOG_SCREEN_ID_OOBE_SA = "519";

    /**
     * Key values must be used exactly as written. The first is upper case, and the second holds
     * the text "last_connnected_device_type".
     */
    public static final String SETTING_SHARED_PREFERENCES_WAKEUP_GESTURE_KEY = "WHEN_SCREEN_ON";
    public static final String SETTINGS_KEY_LAST_CONNECTED_DEVICE_TYPE = "last_connnected_device_type";
    /**
     * Info-tab swipe events 1021 to 1024: up, down, then right and left in the view pager.
     */
    public static final long SA_LOGGING_INFOTAB_SWIPEUP = 1021;
    public static final long SA_LOGGING_INFOTAB_SWIPEDOWN = 1022;
    public static final long SA_LOGGING_INFOTAB_VIEWPAGER_SWIPERIGHT = 1023;
    public static final long SA_LOGGING_INFOTAB_VIEWPAGER_SWIPELEFT = 1024;

    public static final long SA_LOG_EVENT_ID_DRAWER_DISCONNECT = 1025;
    /**
     * SA_LOG_PREF names a preference store. The two transition strings after it contain "->" and
     * mixed case, while GSIM_LOGGING_ON_TO_OFF and GSIM_LOGGING_OFF_TO_ON use a different
     * lower-case form, so the two sets cannot stand in for each other.
     */
    public static final String SA_LOG_PREF = "SALOGPREF";
    public static final String SA_LOG_ON_TO_OFF = "On->Off";
    public static final String SA_LOG_OFF_TO_ON = "Off->On";
    /**
     * TTS event IDs 2330 and 2331 are longs. Their status counterparts 2340 and 2341 are Strings.
     */
    public static final long SA_LOGGING_GENERAL_TTS_LANGUAGE = 2330;
    public static final long SA_LOGGING_GENERAL_TTS_SPEECH_RATE = 2331;
    public static final String SA_LOGGING_STATUS_GENERAL_TTS_LANGUAGE = "2340";
    public static final String SA_LOGGING_STATUS_GENERAL_TTS_SPEECH_RATE = "2341";
    public static final long SA_LOG_EVENT_ID_DRAWER_CONTACT_US = 1030;
    public static final long SA_LOG_EVENT_ID_DRAWER_HELP = 1028;
    public static final long SA_LOG_EVENT_ID_DRAWER_USER_MANUAL = 1027;
    /**
     * Info-tab item events 1046 to 1048: item, previous, next.
     */
    public static final long SA_LOG_EVENT_ID_INFO_PPMT = 1046;
    public static final long SA_LOG_EVENT_ID_INFO_PPMT_PREVIOUS = 1047;
    public static final long SA_LOG_EVENT_ID_INFO_PPMT_NEXT = 1048;
    /**
     * Battery events use 3024 to 3027 and 3032, with 1000 for the up button.
     */
    public static final long SA_LOGGING_EVENT_ID_BATTERY_APP_CLICK = 3025;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_MODE_CLICK = 3032;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_REFRESH = 3024;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_STATUS = 3026;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_UP = 1000;
    public static final long SA_LOGGING_EVENT_ID_USE_DETAILS_BUTTON = 3027;
    /**
     * Single events for turning off the power-saving mode and connecting, then the power-saving
     * dialog buttons at 1079 and 1080.
     */
    public static final long SA_LOGGING_EVENT_ID_MAIN_TURN_OFF_PSM = 1052;
    public static final long SA_LOGGING_EVENT_ID_MAIN_CONNECT_GEAR = 1029;
    public static final long SA_LOGGING_EVENT_ID_PSM_DIALOG_CANCEL = 1079;
    public static final long SA_LOGGING_EVENT_ID_PSM_DIALOG_TURNOFF = 1080;
    /**
     * 5151 is shared with SA_LOGGING_TUTORIAL_NOTI_PREV, so a logged 5151 answers to both names.
     */
    public static final long SA_LOGGING_EVENT_ID_OOBE_GET_STARTED_CONTINUE = 5151;
    public static final long SA_LOGGING_EVENT_ID_AUTO_SWITCH = 1078;
    public static final long SA_LOG_EVENT_ID_INFO_TAB = 1001;

    /**
     * 1076 and 1077 are also SA_LOGGING_SENDTRACK_TIP_CLOSE and SA_LOGGING_SENDTRACK_TIP_VIEW, so
     * a logged value of 1076 or 1077 does not say which action happened.
     */
    public static final long SA_LOGGING_EVENTID_INFO_CARD_DRAG_UP = 1076;
    public static final long SA_LOGGING_EVENTID_INFO_CARD_DRAG_DOWN = 1077;
    public static final long SA_LOGGING_EVENTID_WATCHCARD_INFO_NO_SUGGESTION = 1014;

    /**
     * App-rating popup events use 1066 to 1075, one value per button across the rating, feedback
     * and positive popups, declared out of numeric order.
     */
    public static final long SA_LOGGING_EVENTID_APPCARD_ALREADY_INSTALLED_ALL = 1019;
    public static final long SA_LOGGING_AUTO_SWITCH_TIP_CLOSE = 1055;
    public static final long SA_LOGGING_AUTO_SWITCH_TIP_VIEW = 1056;
    public static final long SA_LOGGING_APP_RATING_POPUP_YES = 1067;
    public static final long SA_LOGGING_APP_RATING_POPUP_NOT_REALLY = 1066;
    public static final long SA_LOGGING_APP_RATING_POPUP_NO = 1068;
    public static final long SA_LOGGING_APP_RATING_POPUP_RATE_NOW = 1070;
    public static final long SA_LOGGING_APP_RATING_POPUP_LATER = 1069;
    public static final long SA_LOGGING_APP_RATING_POPUP_SEND_FEEDBACK_NO = 1071;
    public static final long SA_LOGGING_APP_RATING_POPUP_SEND_FEEDBACK_YES = 1072;
    public static final long SA_LOGGING_APP_RATING_POPUP_POSITIVE_NO = 1073;
    public static final long SA_LOGGING_APP_RATING_POPUP_POSITIVE_LATER = 1074;
    public static final long SA_LOGGING_APP_RATING_POPUP_POSITIVE_RATE_NOW = 1075;

    /**
     * Tip close and view pairs keep the close ID one below the view ID: 1053/1054, 1055/1056,
     * 1057/1058, 1059/1060, 1061/1062, 1034/1035 and 1036/1037. The software-update tip uses 1038
     * for close and 1039 for tapping update.
     */
    public static final long SA_LOGGING_GEARAPP_UPDATED_TIP_CLOSE = 1053;
    public static final long SA_LOGGING_GEARAPP_UPDATED_TIP_VIEW = 1054;
    /**
     * 1110 is the drawer's app-notification event, apart from the 1025–1033 drawer run.
     */
    public static final long SA_LOG_EVENT_ID_DRAWER_APP_NOTIFICATION = 1110;
    public static final long SA_LOGGING_SACCOUNT_TIP_CLOSE = 1057;
    public static final long SA_LOGGING_SACCOUNT_TIP_VIEW = 1058;
    public static final long SA_LOGGING_LEARN_MORE_TIP_CLOSE = 1059;
    public static final long SA_LOGGING_LEARN_MORE_TIP_VIEW = 1060;
    public static final long SA_LOGGING_CLOSE_APP_UPDATE_TIP = 1034;
    public static final long SA_LOGGING_CLOSE_SOFTWARE_UPDATE_TIP = 1038;
    public static final long SA_LOGGING_TAP_SOFTWARE_UPDATE = 1039;
    public static final long SA_LOGGING_VIEW_APP_UPDATE_TIP = 1035;
    /**
     * Shares 1076 and 1077 with the info-card drag events above.
     */
    public static final long SA_LOGGING_SENDTRACK_TIP_CLOSE = 1076;
    public static final long SA_LOGGING_SENDTRACK_TIP_VIEW = 1077;
    public static final long SA_LOGGING_TUTORIAL_TIP_CLOSE = 1061;
    public static final long SA_LOGGING_TUTORIAL_TIP_VIEW = 1062;
    /**
     * Watch-face tab events take 1500 to 1519, and the STATUSID values 1509 and 1510 sit inside
     * the same numeric run.
     */
    public static final long SA_LOGGING_EVENTID_WF_TAB_UNINSTALL = 1500;
    public static final long SA_LOGGING_EVENTID_WF_TAB_SHARE = 1501;
    public static final long SA_LOGGING_EVENTID_WF_TAB_WF_ORDER = 1502;
    public static final long SA_LOGGING_EVENTID_WF_POPUP_MOST_RECENT = 1503;
    public static final long SA_LOGGING_EVENTID_WF_POPUP_CUSTOM = 1504;
    public static final long SA_LOGGING_EVENTID_WF_TAB_CUSTOMIZE = 1505;
    public static final long SA_LOGGING_EVENTID_WF_TAB_SAMPLER = 1506;
    public static final long SA_LOGGING_EVENTID_WF_TAB_USER_CUSTOM = 1507;
    public static final long SA_LOGGING_EVENTID_WF_TAB_GALAXY_APPS = 1508;
    public static final long SA_LOGGING_STATUSID_WF_TAB_CURRENT_WF = 1509;
    public static final long SA_LOGGING_STATUSID_WF_TAB_WF_NAME = 1510;
    public static final long SA_LOGGING_EVENTID_WF_TAB_CUSTOMIZE_CANCEL = 1511;
    public static final long SA_LOGGING_EVENTID_WF_TAB_CUSTOMIZE_SAVE = 1512;
    public static final long SA_LOGGING_EVENTID_WF_UNINSTALL_DONE = 1513;
    public static final long SA_LOGGING_EVENTID_WF_UNINSTALL_POPUP_CANCEL = 1514;
    public static final long SA_LOGGING_EVENTID_WF_UNINSTALL_POPUP_UNINSTALL = 1515;
    public static final long SA_LOGGING_EVENTID_WF_SHARE_DONE = 1516;
    public static final long SA_LOGGING_EVENTID_WF_SHARE_WATCHFACE = 1517;
    /**
     * 1518 and 1519 serve both as these event IDs and as SA_LOGGING_STATUSID_WF_TAB_RECENT_ORDER
     * and SA_LOGGING_STATUSID_WF_TAB_CUSTOM_ORDER just below.
     */
    public static final long SA_LOGGING_EVENTID_WF_TAB_SELECT_WF = 1518;
    public static final long SA_LOGGING_EVENTID_WF_TAB_CUSTOM_REORDER = 1519;
    /**
     * Uses 1000, the same ID as the other up-button and back events in the class.
     */
    public static final long SA_LOGGING_EVENTID_WF_UNINSTALL_SHARE_UP_BUTTON = 1000;
    public static final long SA_LOGGING_STATUSID_WF_TAB_RECENT_ORDER = 1518;
    public static final long SA_LOGGING_STATUSID_WF_TAB_CUSTOM_ORDER = 1519;

    /**
     * Tutorial events lie between 5136 and 5151, with gaps at 5138 and 5145 to 5149. NOTI_PREV
     * takes 5151, the same value as the onboarding get-started continue event.
     */
    public static final long SA_LOGGING_TUTORIAL_HOME_STRUCTURE_NEXT = 5136;
    public static final long SA_LOGGING_TUTORIAL_HOME_STRUCTURE_SWIPE = 5137;
    public static final long SA_LOGGING_TUTORIAL_HW_SPEC_NEXT = 5139;
    public static final long SA_LOGGING_TUTORIAL_HW_SPEC_PREV = 5150;
    public static final long SA_LOGGING_TUTORIAL_HW_SPEC_SWIPE_NEXT = 5140;
    public static final long SA_LOGGING_TUTORIAL_HW_SPEC_SWIPE_PREV = 5141;
    public static final long SA_LOGGING_TUTORIAL_NOTI_DONE = 5143;
    public static final long SA_LOGGING_TUTORIAL_NOTI_PREV = 5151;
    public static final long SA_LOGGING_TUTORIAL_NOTI_SETTINGS = 5142;
    public static final long SA_LOGGING_TUTORIAL_NOTI_SWIPE_PREV = 5144;

    /**
     * Battery card event 1006, followed by the storage and RAM clean, refresh and up events.
     */
    public static final long SA_LOGGING_BATTERY = 1006;
    public static final long SA_LOGGING_EVENT_ID_STORAGE_CLEAN_NOW = 3021;
    public static final long SA_LOGGING_EVENT_ID_RAM_CLEAN_NOW = 3023;
    /**
     * Storage and RAM run in parallel: clean-now is 3021 and 3023, refresh is 3020 and 3022, and
     * the up button is 1000 for both.
     */
    public static final long SA_LOGGING_EVENT_ID_STORAGE_REFRESH = 3020;
    public static final long SA_LOGGING_EVENT_ID_STORAGE_UP = 1000;
    public static final long SA_LOGGING_EVENT_ID_RAM_REFRESH = 3022;
    public static final long SA_LOGGING_EVENT_ID_RAM_UP = 1000;
    /**
     * Event 3031 is a long, while the status below is the String "3018".
     */
    public static final long SA_LOGGING_EVENT_ID_REACTIVATION_LOCK_SETTING = 3031;
    public static final String SA_LOGGING_STATUS_REACTIVATION_LOCK_SETTING = "3018";

    /**
     * Event names are free text with spaces and mixed case. Several share the same text ("Up
     * button", "Refresh", "Clean now"), so the text alone does not identify the screen.
     */
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_SAMSUNG_GEAR_APP_INFO_BUTTON = "App info";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_SAMSUNG_GEAR_APP_UP = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_SAMSUNG_GEAR_APP_UPDATE_BUTTON = "Checkupdate";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_BACKUP_AND_RESTORE = "Back up and restore";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_BATTERY_USAGE = "Batteryusage";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_DEVICE_INFO = "Device information";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_DEVICE_NAME = "Device name";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_LEGAL_INFO = "Legal information";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_MARKETING_INFO = "Marketing information";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_MARKETING_INFO_STATUS = "Marketing information_Status";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_RAM = "RAM";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_SAMSUNG_ACCOUNT = "Samsung account";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_STORAGE = "Storage";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_UNKNOWN_SOURCES = "Unknown sources";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_UNKNOWN_SOURCES_STATUS = "Unknown sources_Status";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_UPDATE_GEAR_SOFTWARE = "Update Gear software";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_UP_BUTTON = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_APP_CLICK = "Check use details by app";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_MODE_CLICK = "Battery management";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_REFRESH = "Refresh";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_STATUS = "Battery_Status";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_UP = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_INFO_BATTERY = "INFO_Battery";
    public static final String SA_LOGGING_EVENT_NAME_INFO_RAM = "INFO_RAM";
    public static final String SA_LOGGING_EVENT_NAME_INFO_STORAGE = "INFO_Storage";
    public static final String SA_LOGGING_EVENT_NAME_RAM_CLEAN_NOW = "Clean now";
    public static final String SA_LOGGING_EVENT_NAME_RAM_REFRESH = "Refresh";
    public static final String SA_LOGGING_EVENT_NAME_RAM_UP = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_STORAGE_CLEAN_NOW = "Clean now";
    public static final String SA_LOGGING_EVENT_NAME_STORAGE_REFRESH = "Refresh";
    public static final String SA_LOGGING_EVENT_NAME_STORAGE_UP = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_USE_DETAILS_BTN = "Action button";
    /**
     * Smart-manager card events 1003 to 1005 and health cards 1007 and 1008 are longs, but the
     * transaction cards 1009 and 1010 are Strings. Those two need converting before they can be
     * used where a long is taken.
     */
    public static final long SA_LOGGING_SMARTMANAGER_STORAGE = 1004;
    public static final long SA_LOGGING_SMARTMANAGER_BATTERY = 1003;

    public static final long SA_LOGGING_SHEALTH_CARD_1 = 1007;
    public static final long SA_LOGGING_SHEALTH_CARD_2 = 1008;
    public static final String SA_LOGGING_TRANSACTION_CARD_1 = "1009";
    public static final String SA_LOGGING_TRANSACTION_CARD_2 = "1010";
    public static final long SA_LOGGING_SMARTMANAGER_RAM = 1005;

    /**
     * Battery mode detail values; comparisons match the exact capitalisation.
     */
    public static final String SA_LOGGING_EVENT_DETAIL_BATTERY_DEAFULT = "Default";
    public static final String SA_LOGGING_EVENT_DETAIL_BATTERY_PSM = "PSM";

    /**
     * Onboarding events take 5129 and 5131 to 5134; no constant here uses 5130.
     */
    public static final long SA_LOGGING_OOBE_SA_SKIP = 5131;
    public static final long SA_LOGGING_OOBE_SA_SIGN_IN = 5132;
    public static final long SA_LOGGING_OOBE_EULA_NEXT = 5129;
    public static final long SA_LOGGING_OOBE_MOVE_CONTACTS_NEXT = 5133;
    public static final long SA_LOGGING_OOBE_HOW_TO_USE = 5134;
    public static final long SA_LOGGING_EVENT_ID_SAMSUNG_ACCOUNT_FROM_DRAWER = 1112;

    /**
     * The back key and the up buttons on the about screens all use 1000, so 1000 alone does not
     * say which screen's button was pressed.
     */
    public static final long SA_LOGGING_ACTION_BAR_BACK_KEY = 1000;

    public static final long SA_LOGGING_ABOUT_SAMSUNG_GEAR_APP_UP = 1000;

    /**
     * About-app events are 2203 and 2204. The about-watch events below fill 2205 to 2216 with one
     * value each, and the device-information event uses 2254.
     */
    public static final long SA_LOGGING_ABOUT_SAMSUNG_GEAR_APP_INFO_BUTTON = 2203;

    public static final long SA_LOGGING_ABOUT_SAMSUNG_GEAR_APP_UPDATE_BUTTON = 2204;

    public static final long SA_LOGGING_ABOUT_WATCH_DEVICE_INFO = 2254;

    public static final long SA_LOGGING_ABOUT_WATCH_UP_BUTTON = 1000;
    public static final long SA_LOGGING_ABOUT_WATCH_DEVICE_NAME = 2214;

    public static final long SA_LOGGING_ABOUT_WATCH_SAMSUNG_ACCOUNT = 2213;

    public static final long SA_LOGGING_ABOUT_WATCH_MARKETING_INFO = 2212;

    public static final long SA_LOGGING_ABOUT_WATCH_MARKETING_INFO_STATUS = 2216;

    public static final long SA_LOGGING_ABOUT_WATCH_UNKNOWN_SOURCES = 2211;

    public static final long SA_LOGGING_ABOUT_WATCH_UNKNOWN_SOURCES_STATUS = 2215;

    public static final long SA_LOGGING_ABOUT_WATCH_LEGAL_INFO = 2210;

    public static final long SA_LOGGING_ABOUT_WATCH_BACKUP_AND_RESTORE = 2209;

    public static final long SA_LOGGING_ABOUT_WATCH_UPDATE_GEAR_SOFTWARE = 2208;

    public static final long SA_LOGGING_ABOUT_WATCH_RAM = 2207;

    public static final long SA_LOGGING_ABOUT_WATCH_STORAGE = 2206;

    public static final long SA_LOGGING_ABOUT_WATCH_BATTERY_USAGE = 2205;

    /**
     * Software-update events 7000 to 7002. The third is named as a status but typed long like the
     * two events.
     */
    public static final long SA_LOGGING_UPDTAE_GEAR_SOFTWARE_UPDTAE_NOW = 7000;
    public static final long SA_LOGGING_UPDTAE_GEAR_SOFTWARE_AUTO_UPDTAE = 7001;
    public static final long SA_LOGGING_STATUS_UPDTAE_GEAR_SOFTWARE_AUTO_UPDTAE = 7002;

    /**
     * Backup and restore events lie between 7010 and 7022. 7013 and 7015 each appear twice, as
     * BNR_MANAGE_CLD_STORAGE and CLOUD_STORAGE_BACKUP_COUNT, and as BNR_RESTORE and
     * CLOUD_SETTINGS_NEXT.
     */
    public static final long SA_LOGGING_EVENTID_RESTORE_SETUPWIZARD_SKIP_RESTORE = 7010;
    public static final long SA_LOGGING_EVENTID_RESTORE_SETUPWIZARD_RESTORE = 7011;
    public static final long SA_LOGGING_EVENTID_BNR_MANAGE_CLD_STORAGE = 7013;
    public static final long SA_LOGGING_EVENTID_BNR_BACKUP_SETTINGS = 7014;
    public static final long SA_LOGGING_EVENTID_BNR_RESTORE = 7015;
    public static final long SA_LOGGING_EVENTID_CLOUD_STORAGE_BACKUP_COUNT = 7013;
    public static final long SA_LOGGING_EVENTID_CLOUD_SETTINGS_NEXT = 7015;
    public static final long SA_LOGGING_EVENTID_SELECTED_BACKUP_DELETE = 7016;
    public static final long SA_LOGGING_EVENTID_BACKUP_SETTINGS_BACKUP_COUNT = 7017;
    public static final long SA_LOGGING_EVENTID_BACKUP_SETTINGS_INFO = 7018;
    public static final long SA_LOGGING_EVENTID_BACKUP_SETTINGS_AUTO_BACKUP = 7019;
    public static final long SA_LOGGING_EVENTID_BACKUP_SETTINGS_BACKUP_NOW = 7020;
    public static final long SA_LOGGING_EVENTID_RESTORE_NOW = 7022;
    /**
     * Advanced-feature item events between 2181 and 2196 are declared here and in the next blocks
     * in mixed order.
     */
    public static final long SA_LOGGING_GOOD_NIGHT_MODE = 2196;
    public static final long SA_LOGGING_SCREEN_CAPTURE = 2195;
    public static final long SA_LOGGING_THEATER_MODE = 2194;
    public static final long SA_LOGGING_TOUCH_SENSITIVITY = 2185;

    /**
     * Do-not-disturb events 2186 to 2189, 2192 and 2193 are longs, while its status IDs 2190 and
     * 2191 just below are Strings.
     */
    public static final long SA_LOGGING_DND_TURN_ON_AS_SCHEDULED = 2192;
    public static final long SA_LOGGING_DND_TURN_ON_AS_SCHEDULED_DAY = 2193;
    public static final long SA_LOGGING_DND_TURN_ON_AS_SCHEDULED_SWITCH = 2189;
    public static final long SA_LOGGING_DND_TURN_ON_NOW = 2186;
    public static final long SA_LOGGING_DND_TURN_ON_NOW_POP_UP_CANCEL = 2187;
    public static final long SA_LOGGING_DND_TURN_ON_NOW_POP_UP_OK = 2188;

    public static final String SA_LOGGING_STATUS_DND_TURN_ON_NOW = "2190";
    public static final String SA_LOGGING_STATUS_DND_TURN_ON_AS_SCHEDULED = "2191";

    /**
     * Backup status IDs as Strings. "7017" has the same digits as the long
     * SA_LOGGING_EVENTID_BACKUP_SETTINGS_BACKUP_COUNT but never equals it without a conversion.
     */
    public static final String SA_LOGGING_STATUS_AUTO_BACKUP = "7021";
    public static final String SA_LOGGING_STATUS_CLOUD_STORAGE_BACKUP_COUNT = "7017";

    public static final long SA_LOGGING_BEZEL_WAKE_UP = 2183;
    public static final long SA_LOGGING_DOUBLE_PRESS_HOME_KEY_ITEM = 2181;
    public static final long SA_LOGGING_WAKE_UP_GESTURE = 2182;
    public static final long SA_LOGGING_WATER_LOCK_MODE = 2184;
    public static final long SA_LOGGING_TOUCH_WAKE_UP = 2253;

    /**
     * Each _SWITCH ID is one more than its item ID: 2250/2251 for touch wake-up, then the pairs
     * from 2156/2157 up to 2170/2171, including bezel at 2158/2159. DOUBLE_PRESS_HOME_KEY (2155)
     * has no switch, and EDIT_QUICK_SETTING is 2252.
     */
    public static final long SA_LOGGING_ADVANCED_FEATURES_TOUCH_WAKE_UP_SWITCH = 2251;
    public static final long SA_LOGGING_ADVANCED_FEATURES_TOUCH_WAKE_UP = 2250;
    public static final long SA_LOGGING_ADVANCED_FEATURES_EDIT_QUICK_SETTING = 2252;
    public static final long SA_LOGGING_ADVANCED_FEATURES_BEZEL_WAKE_UP_SWITCH = 2159;
    public static final long SA_LOGGING_ADVANCED_FEATURES_BEZEL_WAKE_UP = 2158;
    public static final long SA_LOGGING_ADVANCED_FEATURES_DOUBLE_PRESS_HOME_KEY = 2155;
    public static final long SA_LOGGING_ADVANCED_FEATURES_WAKE_UP_GESTURE_SWITCH = 2157;
    public static final long SA_LOGGING_ADVANCED_FEATURES_WAKE_UP_GESTURE = 2156;
    public static final long SA_LOGGING_ADVANCED_FEATURES_WATER_LOCK_MODE_SWITCH = 2161;
    public static final long SA_LOGGING_ADVANCED_FEATURES_WATER_LOCK_MODE = 2160;
    public static final long SA_LOGGING_ADVANCED_FEATURES_TOUCH_SENSITIVITY_SWITCH = 2163;
    public static final long SA_LOGGING_ADVANCED_FEATURES_TOUCH_SENSITIVITY = 2162;
    public static final long SA_LOGGING_ADVANCED_FEATURES_DO_NOT_DISTURB_SWITCH = 2165;
    public static final long SA_LOGGING_ADVANCED_FEATURES_DO_NOT_DISTURB = 2164;
    public static final long SA_LOGGING_ADVANCED_FEATURES_THEATER_MODE_SWITCH = 2167;
    public static final long SA_LOGGING_ADVANCED_FEATURES_THEATER_MODE = 2166;
    public static final long SA_LOGGING_ADVANCED_FEATURES_SCREEN_CAPTURE_SWITCH = 2169;
    public static final long SA_LOGGING_ADVANCED_FEATURES_SCREEN_CAPTURE = 2168;
    public static final long SA_LOGGING_ADVANCED_FEATURES_GOOD_NIGHT_MODE_SWITCH = 2171;
    public static final long SA_LOGGING_ADVANCED_FEATURES_GOOD_NIGHT_MODE = 2170;

    /**
     * Advanced-feature status IDs are Strings from 2172 to 2180, one per feature, with no constant
     * at 2177.
     */
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_BEZEL_WAKE_UP = "2173";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_DO_NOT_DISTURB = "2176";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_GOOD_NIGHT_MODE = "2180";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_SCREEN_CAPTURE = "2179";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_THEATER_MODE = "2178";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_TOUCH_SENSITIVITY = "2175";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_WAKE_UP_GESTURE = "2172";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_WATER_LOCK_MODE = "2174";

    /**
     * Sound item IDs are longs. VIBRATION_INTENSITY_ITEM (2137) and VOLUME_BIXBY_VOICE (2132) have
     * the same digits as the String status IDs SA_LOGGING_STATUS_VOLUME_BIXBY_VOICE and
     * SA_LOGGING_STATUS_VOLUME_RINGTONE, but a long never equals a String, so only the type keeps
     * them apart.
     */
    public static final long SA_LOGGING_VIBRATION_INTENSITY_ITEM = 2137;
    public static final long SA_LOGGING_VOLUME_BIXBY_VOICE = 2132;
    public static final long SA_LOGGING_VOLUME_SYSTEM = 2131;
    public static final long SA_LOGGING_VOLUME_NOTIFICATIONS = 2130;
    public static final long SA_LOGGING_VOLUME_MEDIA = 2129;
    public static final long SA_LOGGING_VOLUME_ACCESSIBILITY = 2128;
    public static final long SA_LOGGING_VOLUME_RINGTONE = 2127;
    public static final long SA_LOGGING_SOUND_MODE_ITEM = 2126;
    public static final long SA_LOGGING_RINGTONE_VIBRATION_ITEM = 2138;
    public static final long SA_LOGGING_RINGTONE_ITEM = 2217;
    public static final long SA_LOGGING_NOTIFICATION_SOUND_ITEM = 2139;
    public static final long SA_LOGGING_NOTIFICATION_VIBRATION_ITEM = 2140;
    /**
     * Sound-and-vibration menu events fill 2107 to 2116, one value each, declared in descending
     * order.
     */
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_TOUCH_SOUNDS = 2116;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_NOTIFICATION_VIBRATION = 2115;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_NOTIFICATION_SOUND = 2114;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_RINGTONE_VIBRATION = 2113;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_RINGTONE = 2112;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_LONG_VIBRATION = 2111;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_VOLUME = 2109;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_VIBRATION_INTENSITY = 2110;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_VIBRATE_WITH_SOUND = 2108;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_SOUND_MODE = 2107;
    public static final long SA_LOGGING_CLOSE_MY_APPS_TIP = 1036;
    public static final long SA_LOGGING_VIEW_MY_APPS_TIP = 1037;

    /**
     * Display events use 2141 to 2146 and display items 2151 to 2154. Relative-link events from
     * 1120 to 1127 are spread across this and other sections.
     */
    public static final long SA_LOGGING_DISPLAY_RELATIVE_LINK_WATER_LOCK_MODE = 1122;
    public static final long SA_LOGGING_DISPLAY_SHOW_LAST_APP = 2145;
    public static final long SA_LOGGING_DISPLAY_SCREEN_TIMEOUT = 2144;
    public static final long SA_LOGGING_DISPLAY_BACKGROUND_STYLE = 2146;
    public static final long SA_LOGGING_DISPLAY_AUTO_LOW_BRIGHTNESS = 2142;
    public static final long SA_LOGGING_DISPLAY_BRIGHTNESS = 2141;
    public static final long SA_LOGGING_DISPLAY_AUTO_LOW_BRIGHTNESS_SWITCH = 2143;
    public static final long SA_LOGGING_SHOW_LAST_APP_ITEM = 2153;
    public static final long SA_LOGGING_SCREEN_TIMEOUT_ITEM = 2152;
    public static final long SA_LOGGING_BACKGROUND_STYLE_ITEM = 2154;
    public static final long SA_LOGGING_AUTO_LOW_BRIGHTNESS = 2151;
    public static final long SA_LOGGING_ACCESSIBILITY_RELATIVE_LINK_TOUCH_SENSITIVITY = 1125;
    public static final long SA_LOGGING_GENERAL_RELATIVE_LINK_TOUCH_BEZEL = 1127;
    public static final long SA_LOGGING_GENERAL_RELATIVE_LINK_DOUBLE_PRESS_HOME_KEY = 1124;
    public static final long SA_LOGGING_ABOUT_GEAR_RELATIVE_LINK_RESET = 1126;
    public static final long SA_LOGGING_ACCOUNT_AND_BACKUP_RELATIVE_LINK_RESET = 1123;
    /**
     * Accessibility events are longs in the 85xx range. Quick-settings events 8001 to 8005 share
     * their numbers with the int JSON message IDs 8001 to 8006, but differ in type and API.
     */
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_USAGE_HINTS = 8511;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_TUTORIAL = 8506;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_DARK_SCREEN = 8512;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_SETTINGS_VOLUME = 8510;
    public static final long SA_LOGGING_EVENTID_TOUCH_ITEM_QUICK_SETTINGS = 8002;
    public static final long SA_LOGGING_EVENTID_MINUS_ITEM_QUICK_SETTINGS = 8001;
    public static final long SA_LOGGING_EVENTID_PLUS_ITEM_QUICK_SETTINGS = 8003;
    public static final long SA_LOGGING_EVENTID_CANCEL_QUICK_SETTINGS = 8004;
    public static final long SA_LOGGING_EVENTID_SAVE_QUICK_SETTINGS = 8005;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_VOICE_AND_CONTROLS = 8501;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_VISIBILITY_ENHANCEMENTS = 8502;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_AUDIO_ENHANCEMENTS = 8503;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_ADVANCED_SETTINGS = 8504;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_SETTINGS = 8507;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_VOICE_ASSISTANT = 8505;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_VIBRATION_WATCH_SWITCH = 8509;
    public static final long SA_LOGGING_EVENTID_VIBRATION_WATCH_MASTER_SWITCH = 8517;
    public static final long SA_LOGGING_EVENTID_VIBRATION_WATCH_DIGITS = 8518;
    public static final long SA_LOGGING_EVENTID_VIBRATION_WATCH_TERSE = 8519;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_VIBRATION_WATCH = 8508;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_ZOOM = 8520;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_GRAYSCALE = 8521;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_NEGATIVE_COLORS = 8522;
    public static final long SA_LOGGING_EVENTID_AUDIO_ENHANCEMENTS_MONO_AUDIO = 8524;
    public static final long SA_LOGGING_EVENTID_AUDIO_ENHANCEMENTS_MUTE_ALL_SOUNDS = 8523;
    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_NOTIFICATION_REMINDER = 8525;
    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_NOTIFICATION_REMINDER_SWITCH = 8526;
    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_TWO_FINGER_TRIPLE_TAP = 8527;
    /**
     * NOTIFICATION_REMINDER_VIBRATE and NOTIFICATION_REMINDER_INTERVAL are both 8530, so a logged
     * 8530 does not say which of the two changed.
     */
    public static final long SA_LOGGING_EVENTID_NOTIFICATION_REMINDER_VIBRATE = 8530;
    public static final long SA_LOGGING_EVENTID_NOTIFICATION_REMINDER_INTERVAL = 8530;
    public static final long SA_LOGGING_EVENTID_NOTIFICATION_REMINDER_MASTER_SWITCH = 8529;
    /**
     * Two-finger triple-tap events fill 8535 to 8540, one value each.
     */
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_ACCESSIBILITY = 8536;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_DARK_SCREEN = 8538;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_GRAYSCALE = 8539;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_MASTER_SWITCH = 8535;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_NEGATIVE_COLORS = 8540;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_VOICE_ASSISTANT = 8537;
    /**
     * Another use of 1000 for the up button, as in the other screens.
     */
    public static final long SA_LOGGING_EVENTID_UP_BUTTON = 1000;

    /**
     * Accessibility screen IDs 850 to 855 and quick settings 800 are Strings, like every screen ID
     * in the class.
     */
    public static final String SA_LOG_SCREEN_ID_AUDIO_ENHANCEMENTS = "855";
    public static final String SA_LOG_SCREEN_ID_VISIBILITY_ENHANCEMENTS = "854";
    public static final String SA_LOG_SCREEN_ID_VIBRATION_WATCH = "853";
    public static final String SA_LOG_SCREEN_ID_SCREEN_READER_SETTINGS = "852";
    public static final String SA_LOG_SCREEN_ID_SCREEN_READER = "851";
    public static final String SA_LOG_SCREEN_ID_ACCESSIBILITY = "850";
    public static final String SA_LOG_SCREEN_ID_QUICK_SETTINGS = "800";
    public static final String SA_LOG_SCREEN_ID_WIDGETS = "665";
    /**
     * SA_LOG_SCREEN_ID_WATCH_CONNECTION and SA_LOG_SCREEN_ID_ABOUT_SAMSUNG_GEAR_APP both hold
     * "237", so a record with that screen matches either name.
     */
    public static final String SA_LOG_SCREEN_ID_WATCH_CONNECTION = "237";
    public static final String SA_LOG_SCREEN_ID_ABOUT_SAMSUNG_GEAR_APP = "237";
    public static final String SA_LOG_SCREEN_ID_SETTINGS_TAB = "201";
    public static final String SA_LOG_SCREEN_ID_WAKE_UP_GESTURE = "228";
    public static final String SA_LOG_SCREEN_ID_BEZEL_WAKE_UP = "229";
    public static final String SA_LOG_SCREEN_ID_DOUBLE_PRESS_HOME_KEY = "227";
    public static final String SA_LOG_SCREEN_ID_GOOD_NIGHT_MODE = "236";
    public static final String SA_LOG_SCREEN_ID_SCREEN_CAPTURE = "235";
    public static final String SA_LOG_SCREEN_ID_THEATER_MODE = "234";
    public static final String SA_LOG_SCREEN_ID_TURN_ON_AS_SCHEDULED = "233";
    public static final String SA_LOG_SCREEN_ID_DO_NOT_DISTURB = "232";
    public static final String SA_LOG_SCREEN_ID_WATER_LOCK_MODE = "230";
    /**
     * Sound and display screen IDs fill 214 to 225, with 240 for the ringtone screen.
     */
    public static final String SA_LOG_SCREEN_ID_SOUND_VIBRATION = "214";
    public static final String SA_LOG_SCREEN_ID_RINGTONE_VIBRATION = "218";
    public static final String SA_LOG_SCREEN_ID_RINGTONE = "240";
    public static final String SA_LOG_SCREEN_ID_VIBRATION_INTENSITY = "217";
    public static final String SA_LOG_SCREEN_ID_VOLUME = "216";
    public static final String SA_LOG_SCREEN_ID_SOUND_MODE = "215";
    public static final String SA_LOG_SCREEN_ID_NOTIFICATION_SOUND = "219";
    public static final String SA_LOG_SCREEN_ID_NOTIFICATION_VIBRATION = "220";
    public static final String SA_LOG_SCREEN_ID_DISPLAY = "221";
    public static final String SA_LOG_SCREEN_ID_SCREEN_TIMEOUT = "223";
    public static final String SA_LOG_SCREEN_ID_SHOW_LAST_APP = "224";
    public static final String SA_LOG_SCREEN_ID_BACKGROUND_STYLE = "225";
    public static final String SA_LOG_SCREEN_ID_AUTO_LOW_BRIGHTNESS = "222";
    /**
     * App management screens 650 to 652.
     */
    public static final String SA_LOG_SCREEN_ID_APPS_REORDER = "651";
    public static final String SA_LOG_SCREEN_ID_APPS_UNINSTALL = "650";
    public static final String SA_LOG_SCREEN_ID_APP_HIDE = "652";
    /**
     * Widget events 6625 to 6629.
     */
    public static final long SA_LOGGING_EVENTID_WIDGETS_REORDER_CANCEL = 6625;
    public static final long SA_LOGGING_EVENTID_WIDGETS_REORDER_DONE = 6626;
    public static final long SA_LOGGING_EVENTID_WIDGETS_REORDER_DROP = 6627;
    public static final long SA_LOGGING_EVENTID_WIDGET_REMOVE = 6628;
    public static final long SA_LOGGING_EVENTID_WIDGETS_ADD = 6629;
    /**
     * Apps events here span 2050 to 2065 except 2057, 2059 and 2060. 2059 and 2060 are the
     * auto-update status IDs declared earlier.
     */
    public static final long SA_LOGGING_EVENTID_APPS_ONCLICK = 2052;
    public static final long SA_LOGGING_EVENTID_APPS_DOWNLOAD_HISTORY = 2058;
    public static final long SA_LOGGING_EVENTID_APPS_SETTING_ONCLICK = 2053;
    public static final long SA_LOGGING_EVENTID_APPS_UNINSTALL = 2054;
    public static final long SA_LOGGING_EVENTID_APPS_REORDER = 2055;
    public static final long SA_LOGGING_EVENTID_APPS_HIDE = 2056;
    public static final long SA_LOGGING_EVENTID_AUTO_UPDATE_APPS = 2050;
    public static final long SA_LOGGING_EVENTID_AUTO_UPDATE_NOTIFICATION = 2051;
    public static final long SA_LOGGING_EVENTID_APP_INFO_UPDATE = 2061;
    public static final long SA_LOGGING_EVENTID_APP_INFO_FORCE_STOP_CANCEL = 2064;
    public static final long SA_LOGGING_EVENTID_APP_INFO_UNINSTALL_CANCEL = 2062;
    public static final long SA_LOGGING_EVENTID_APP_FORCE_STOP_OK = 2065;
    public static final long SA_LOGGING_EVENTID_APP_INFO_UNINSTALL_OK = 2063;
    /**
     * App uninstall, reorder and hide dialog events 6500 to 6504.
     */
    public static final long SA_LOGGING_EVENTID_APP_REORDER_CANCEL = 6502;
    public static final long SA_LOGGING_EVENTID_APP_REORDER_DONE = 6503;
    public static final long SA_LOGGING_EVENTID_APP_HIDE_APPLY = 6504;
    public static final long SA_LOGGING_EVENTID_APP_UNINSTALL_CANCEL = 6500;
    public static final long SA_LOGGING_EVENTID_APP_UNINSTALL_OK = 6501;

    /**
     * Call-forwarding events fill 6000 to 6027 with one value each, skipping 6005.
     */
    public static final long SA_LOGGING_EVENTID_AUTO_CF_SKIP = 6000;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_AGREE = 6001;
    public static final long SA_LOGGING_EVENTID_AUTO_SWITCH = 6002;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_NUMBER_SETTINGS = 6003;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_HELP = 6004;
    public static final long SA_LOGGING_EVENTID_INIT_AUTO_CF_NEXT = 6006;
    public static final long SA_LOGGING_EVENTID_NUMBER_SETTING_CANCEL = 6007;
    public static final long SA_LOGGING_EVENTID_NUMBER_SETTING_OK = 6008;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_SWITCH_POPUP_CANCEL = 6009;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_SWITCH_POPUP_SETTINGS = 6010;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_POPUP_SETTINGS = 6011;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_POPUP_OK = 6012;
    public static final long SA_LOGGING_EVENTID_INIT_CF_CANCEL = 6013;
    public static final long SA_LOGGING_EVENTID_INIT_CF_OK = 6014;
    public static final long SA_LOGGING_EVENTID_CF_TURN_ON = 6015;
    public static final long SA_LOGGING_EVENTID_CF_TURN_OFF = 6016;
    public static final long SA_LOGGING_EVENTID_CF_NUMBER_SETTINGS = 6017;
    public static final long SA_LOGGING_EVENTID_CF_HELP = 6018;
    public static final long SA_LOGGING_EVENTID_CF_ENABLE_POPUP_OK = 6019;
    public static final long SA_LOGGING_EVENTID_CF_DISABLE_POPUP_OK = 6020;
    public static final long SA_LOGGING_EVENTID_DUAL_SIM_1 = 6021;
    public static final long SA_LOGGING_EVENTID_DUAL_SIM_2 = 6022;
    public static final long SA_LOGGING_EVENTID_CF_CDMA_TURN_ON = 6023;
    public static final long SA_LOGGING_EVENTID_CF_CDMA_TURN_OFF = 6024;
    public static final long SA_LOGGING_EVENTID_CF_NUMBER_SETTING = 6025;
    public static final long SA_LOGGING_EVENTID_MULTI_SIM_POPUP_CANCEL = 6026;
    public static final long SA_LOGGING_EVENTID_MULTI_SIM_POPUP_ENABLE = 6027;

    /**
     * Most settings-tab events between 2002 and 2029 are longs, but QUICK_MESSAGES ("2008") and
     * NUMBERSYNC ("2020") are Strings. AUTOLOCK and AUTOLOCK_ON share 2015, MULTISIM and
     * MULTISIM_ON share 2017, and the _OFF variants have their own values 2023 and 2024.
     */
    public static final long SA_LOGGING_SETTINGSTAB_NOTIFICATIONS = 2002;
    public static final long SA_LOGGING_SETTINGSTAB_APPS = 2003;
    public static final long SA_LOGGING_SETTINGSTAB_TRANSFER_CONTENT = 2004;
    public static final long SA_LOGGING_SETTINGSTAB_SOS = 2005;
    public static final long SA_LOGGING_SETTINGSTAB_FMG = 2006;
    public static final long SA_LOGGING_SETTINGSTAB_GEAR_CONNECTION = 2007;
    public static final String SA_LOGGING_SETTINGSTAB_QUICK_MESSAGES = "2008";
    public static final long SA_LOGGING_SETTINGSTAB_GALAXY_APPS = 2009;
    public static final long SA_LOGGING_SETTINGSTAB_GALAXY_APPS_UPDATES = 2010;
    public static final long SA_LOGGING_SETTINGSTAB_SHEALTH = 2011;
    public static final long SA_LOGGING_SETTINGSTAB_SPAY = 2012;
    public static final long SA_LOGGING_SETTINGSTAB_ABOUT_GEAR = 2013;
    public static final long SA_LOGGING_SETTINGSTAB_ABOUT_GEAR_MANAGER = 2014;
    public static final long SA_LOGGING_SETTINGSTAB_AUTOLOCK = 2015;
    public static final long SA_LOGGING_SETTINGSTAB_AUTOLOCK_ON = 2015;
    public static final long SA_LOGGING_SETTINGSTAB_ESIM = 2016;
    public static final long SA_LOGGING_SETTINGSTAB_MULTISIM = 2017;
    public static final long SA_LOGGING_SETTINGSTAB_MULTISIM_ON = 2017;
    public static final long SA_LOGGING_SETTINGSTAB_CALL_FORWARD = 2018;
    public static final long SA_LOGGING_SETTINGSTAB_AUTO_CALL_FORWARD = 2019;
    public static final String SA_LOGGING_SETTINGSTAB_NUMBERSYNC = "2020";
    public static final long SA_LOGGING_SETTINGSTAB_EMAIL = 2021;
    public static final long SA_LOGGING_SETTINGSTAB_SOCIAL_NETWORKING = 2022;
    public static final long SA_LOGGING_SETTINGSTAB_AUTOLOCK_OFF = 2023;
    public static final long SA_LOGGING_SETTINGSTAB_MULTISIM_OFF = 2024;
    public static final long SA_LOGGING_SETTINGSTAB_WIDGETS = 2025;
    public static final long SA_LOGGING_SETTINGSTAB_SOUND_AND_VIBRATION = 2026;
    public static final long SA_LOGGING_SETTINGSTAB_DISPLAY = 2027;
    public static final long SA_LOGGING_SETTINGSTAB_ADVANCED_FEATURES = 2028;
    public static final long SA_LOGGING_SETTINGSTAB_SMARTTHINGS = 2029;

    public static final String SA_LOG_SCREEN_ID_ABOUT_WATCH = "239";

    public static final String SA_LOGGING_STATUS_SYNC_DO_NOT_DISTURB = "2603";

    /**
     * Do-not-disturb sync events 2600 and 2601 are longs; the matching status "2603" above is a
     * String.
     */
    public static final long SA_LOGGING_SYNC_DO_NOT_DISTURB_MENU = 2600;
    public static final long SA_LOGGING_SYNC_DO_NOT_DISTURB_SWITCH = 2601;

    /**
     * Relative-link events 1120 and 1121, in the same 1120–1127 band as the other relative links.
     */
    public static final long SA_LOGGING_SOUND_VIBRATION_RELATIVE_LINK_DO_NOT_DISTURB = 1120;
    public static final long SA_LOGGING_SOUND_VIBRATION_RELATIVE_LINK_THEATER_MODE = 1121;
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_LONG_VIBRATION = "2120";

    public static final String SA_LOG_SCREEN_ID_ACCOUNT_AND_BACKUP = "251";

    /**
     * Reset events 2332, 2361 and 2362.
     */
    public static final long SA_LOGGING_GENERAL_RESET = 2332;
    public static final long SA_LOGGING_RESET = 2361;
    public static final long SA_LOGGING_RESET_BACK_UP_DATA = 2362;
    /**
     * Sound-and-vibration status IDs 2117 to 2125, volume status IDs 2132 to 2137 and display
     * status IDs 2147 to 2150 are all Strings.
     */
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_NOTIFICATION_SOUND = "2123";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_NOTIFICATION_VIBRATION = "2124";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_RINGTONE_VIBRATION = "2122";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_RINGTONE = "2121";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_TOUCH_SOUNDS = "2125";

    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_VIBRATION_INTENSITY = "2119";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_VIBRATE_WITH_SOUND = "2118";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_SOUND_MODE = "2117";
    public static final String SA_LOGGING_STATUS_VOLUME_RINGTONE = "2132";
    public static final String SA_LOGGING_STATUS_VOLUME_BIXBY_VOICE = "2137";
    public static final String SA_LOGGING_STATUS_VOLUME_SYSTEM = "2136";
    public static final String SA_LOGGING_STATUS_VOLUME_NOTIFICATIONS = "2135";
    public static final String SA_LOGGING_STATUS_VOLUME_MEDIA = "2134";
    public static final String SA_LOGGING_STATUS_VOLUME_ACCESSIBILITY = "2133";
    public static final String SA_LOGGING_STATUS_DISPLAY_SHOW_LAST_APP = "2150";
    public static final String SA_LOGGING_STATUS_DISPLAY_SCREEN_TIMEOUT = "2149";
    public static final String SA_LOGGING_STATUS_DISPLAY_AUTO_LOW_BRIGHTNESS = "2148";
    public static final String SA_LOGGING_STATUS_DISPLAY_BRIGHTNESS = "2147";

    public static final String SA_LOG_SCREEN_ID_BATTERY = "309";

    public static final String SA_LOG_SCREEN_ID_REACTIVATION_LOCK = "305";

    /**
     * Featured-list selectors 0 and 1. A default-initialised int equals FEATURED_TYPE_WATCHFACE.
     */
    public static final int FEATURED_TYPE_WATCHFACE = 0;
    public static final int FEATURED_TYPE_APPS = 1;

    public static final String PREF_SETTING = "PrefSettings";

    /**
     * NULL holds the four letters "null", the text String.valueOf gives for a null Object
     * reference. VALUE_NULL below holds "NULL", and equals is case-sensitive, so the two never
     * match each other.
     */
    public static final String NULL = "null";

    public static final String DEVICE_FEATURE_SUPPORT_PSM = "support.psm";
    public static final String PREF_FMG = "pref_fmg";
    public static final String PREF_FMG_POPUPMENU_TABLET = "pref_fmg_popupmenu_tablet";
    /**
     * The stored key is the exact text "pref_fmg_roatation", so readers and writers must use this
     * constant to reach the same entry.
     */
    public static final String PREF_FMG_ROTATION = "pref_fmg_roatation";
    public static final String FMG_EULA_AGREEMENT_PREF = "FMD&FMG";

    public static final String SA_LOGGING_STATUS_REMOTE_CONN = "2200";
    public static final String SA_LOGGING_STATUS_CONN_NOTI = "2201";

    public static final String PREF_NAME_APPS_ICON_MSG = "pref_app_icon_msg";

    public static final String VALUE_NULL = "NULL";
    /**
     * TRUE and FALSE are the lower-case words. Boolean.parseBoolean(TRUE) gives true, and
     * parseBoolean returns false for any other text, including FALSE, "TRUE " with a space, and
     * null.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * The remote-connection and connection-notice events are declared twice under different names
     * with the values 2197 and 2198, so either pair logs the same IDs.
     */
    public static final long SA_LOGGING_EVENT_REMOTE_CONN = 2197;
    public static final long SA_LOGGING_EVENT_CONN_NOTI = 2198;

    public static final long SA_LOGGING_WATCH_CONNECTION_REMOTE_CONN = 2197;
    public static final long SA_LOGGING_WATCH_CONNECTION_CONN_NOTI = 2198;

    /**
     * Start indexes 12 and 5 are plain ints whose meaning is set by the code that reads them.
     */
    public static final int CHECKED_INDEX_STARTVALUE = 12;
    public static final int CHECKED_INDEX_STARTVALUE_CALL_REJECT = 5;

    /** Extra Launch Mode */
    public static final String EXTRA_LAUNCH_DATA_OOBE_MODE = "is_oobe";
    /**
     * EXTRA_LAUNCH_DATA_UHM_VERSION and EXTRA_LAUNCH_DATA_DEVICE_ADDRESS both hold
     * "device_address". Intent extras are keyed by string, so putting both into one Intent keeps
     * only the later value, and reading either name returns it.
     */
    public static final String EXTRA_LAUNCH_DATA_UHM_VERSION = "device_address";
    public static final String EXTRA_LAUNCH_DATA_TARGET_PAGE = "target_page";
    public static final String EXTRA_LAUNCH_DATA_LAUNCH_MODE = "launch_mode";
    /**
     * A camel-case key among lower-case ones. Extras are looked up by exact key, so the case must
     * match.
     */
    public static final String EXTRA_LAUNCH_DATA_PAIRED_BY_TUHM = "pairedByTUHM";
    public static final String EXTRA_LAUNCH_DATA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_LAUNCH_DATA_DEVICE_NAME = "device_name";
    /**
     * App name, icon and package extras share the app_ prefix.
     */
    public static final String EXTRA_APP_NAME = "app_name";
    public static final String EXTRA_APP_ICON = "app_icon";
    public static final String EXTRA_APP_PACKAGE_NAME = "app_package_name";

    /**
     * HM_AUTO_SWITCH_PREFERENCE and HM_SHARED_PREFERENCE name preference stores, and the two _KEY
     * constants are keys. The callers decide which store each key is written to.
     */
    public static final String HM_AUTO_SWITCH_PREFERENCE = "auto_switch_pref";
    public static final String HM_CONNECTION_NOTI_KEY = "connection_noti_setting_value";
    public static final String HM_AUTO_SWITCH_KEY = "auto_switch_setting_value";
    public static final String HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
    // BT ALiasName
    public static final String BT_ALIAS_TARGET_CLASS_NAME = "com.samsung.android.bixbywatch.BixbyBroadcastReceiver";
    /**
     * Alias-name extra key and the renamed flag key. The values keep their mixed case and must be
     * matched exactly.
     */
    public static final String BT_ALIAS_INTENT_KEY_NAME = "BTALiasName";
    public static final String BT_ALIAS_INTENT_KEY_RENAMED = "BTALiasNameIsRenamed";
    /**
     * Screen-lock preference name and key; the key's value adds "_key" to the name.
     */
    public static final String PREF_SCREEN_LOCK = "screenlock";
    public static final String PREF_SCREEN_LOCK_KEY = "screenlock_key";
    public static final String SYNC_WIFI_AP_SETTING = "sync_wifi_profiles_available";
    /**
     * Camel-case key for setup-wizard completion, matched exactly.
     */
    public static final String PREF_KEY_IS_SETUPWIZARD_COMPLETE = "isSetupWizardComplete";

    /**
     * 101 here equals MANAGER_CHANNEL_ID, in an unrelated group.
     */
    public static final int SCS_HM_WMS_SA_INFO_ARRIVED = 101;
    /**
     * FROM_INFO and FROM_DISCOVER are int origins 0 and 1, while FROM_AD_FEATURE, FROM_RESET and
     * FROM_INFO_TAB below are String origins. A value of one kind never equals one of the other.
     */
    public static final int FROM_INFO = 0;
    public static final int FROM_DISCOVER = 1;
    /**
     * 7 is also BNR_RESTORE_START and INSTALL_FROM_WATCHFACE. Those constants belong to separate
     * groups and share only the number.
     */
    public static final int SYSTEM_RESTORE_LOCAL_GM = 7;
    public static final String FROM_AD_FEATURE = "from_ad_feature";
    public static final String FROM_RESET = "from_reset";
    public static final String FROM_INFO_TAB = "from_info_tab";

    /**
     * Preference keys for two version values, in PascalCase.
     */
    public static final String PREF_KEY_UHM_PROVIDER_VERSION = "UHMProviderVersion";
    public static final String PREF_KEY_UHM_ESSENTIAL_VERSION = "UHMEssentialVersion";
    /**
     * Permission name. Android checks permissions by their full name, so this must match the name
     * declared by the permission's owner exactly.
     */
    public static final String ACCESS_UNIFIED_HOST_MANAGER_PERM = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";
    public static final String PREF_KEY_IS_EULA_NEEDED = "isEulaNeeded";

    public static final String VI_ANIMATION_STATE = "vi_animation_state";
    public static final String SCS_CLIENT_ID_OF_HM = "YOUR_SCS_CLIENT_ID_OF_HM";
    public static final String SCS_CLIENT_KEY_OF_HM = "YOUR_SCS_CLIENT_KEY_OF_HM";
    public static final String SCS_CLIENT_ID_OF_WMS = "YOUR_SCS_CLIENT_ID_OF_WMS";
    public static final String SCS_CLIENT_KEY_OF_WMS = "YOUR_SCS_CLIENT_KEY_OF_WMS";
    public static final String SCS_CLIENT_ID_OF_WMS_AUTH = "YOUR_SCS_CLIENT_ID_OF_WMS_AUTH";
    public static final String SCS_CLIENT_KEY_OF_WMS_AUTH = "YOUR_SCS_CLIENT_KEY_OF_WMS_AUTH";

    /**
     * Default item names for messages and email, lower case.
     */
    public static final String DEFAULT_MESSAGE_ITEM_NAME = "messages";
    public static final String DEFAULT_EMAIL_ITEM_NAME = "email";

    // Scloud Constants
    public static final int SCS_REQUEST_ID_GET_HM_ACCESSTOKEN = 111;
    /**
     * Access-token request IDs 111 to 113 are consecutive. The webview network error code -3 is
     * negative and cannot clash with them.
     */
    public static final int SCS_REQUEST_ID_GET_WMS_ACCESSTOKEN = 112;
    public static final int SCS_REQUEST_ID_GET_HM_ACCESSTOKEN_NOT_FIRST_TIME = 113;
    public static final int SCS_WEBVIEW_NETWORK_ERROR = -3;

    // Constants for GSIM logging [s]
    public static final String GSIM_GENERAL_SAMSUNG_LEGAL = "H005";
    /**
     * GSIM feature codes are short Strings made of letters and digits, grouped by prefix such as
     * H, C, G, P, S and PM. Each is matched exactly.
     */
    public static final String GSIM_GENERAL_OPEN_SOURCE_LICENSES = "H006";
    public static final String GSIM_GENERAL_MOVE_GEAR_CONTACTS = "H008";
    public static final String GSIM_GENERAL_OOBE_RESTORE_CHECK = "C002";
    public static final String GSIM_GENERAL_CONNECT_FROM_MORE_OPTION = "C004";
    public static final String GSIM_GENERAL_DISCONNECT_FROM_MORE_OPTION = "C005";
    public static final String GSIM_GENERAL_LOGGING_APP_SSETTING_CLICKED = "G001";
    public static final String GSIM_GENERAL_MOVE_GEAR_CONTACTS_TO_WHERE = "H012";
    public static final String GSIM_GENERAL_CONNECTION_ON_OFF = "S004";
    public static final String GSIM_GENERAL_DEVICE_INFORMATION = "H003";
    public static final String GSIM_GENERAL_LEGAL_INFORMATION = "H004";
    public static final String GSIM_GENERAL_LOGGING_UNKNOWN_SOURCES = "P001";
    public static final String GSIM_GENERAL_LOGGING_UNINSTALL_WAPP = "P002";
    public static final String GSIM_GENERAL_LOGGING_UNINSTALL_WATCHFACE = "P003";
    public static final String GSIM_GENERAL_KEEP_GEAR_CONNECTED = "H013";
    public static final String GSIM_GENERAL_REMOTECONN_ON_OFF = "G009";
    public static final String GSIM_GENERAL_LOGGING_AUTO_UPDATE_DESCRIPTION = "PM06";
    public static final String GSIM_GENERAL_LOGGING_AUTO_UPDATE_NOTIFICATION = "PM07";
    public static final String GSIM_GENERAL_LOGGING_NEW_VERSION_AVAILABLE_IN_DETAILS = "PM08";
    public static final String GSIM_GENERAL_LOGGING_UPDATE_CLICK_IN_ABOUTSAMSUNGGEAR = "PM09";
    public static final String GSIM_GENERAL_LOGGING_SYNC_WIFI_PROFILES = "G011";
    public static final String GSIM_GENERAL_LOGGING_APPLICATION_RECOMMENDATION_TIPS = "PM12";
    public static final String GSIM_GENERAL_LOGGING_APP_RATING_STEP_1_0_POP_UP = "PM14";
    public static final String GSIM_GENERAL_LOGGING_APP_RATING_STEP_1_1_POP_UP = "PM15";
    public static final String GSIM_GENERAL_LOGGING_APP_RATING_STEP_1_2_POP_UP = "PM16";
    public static final String GSIM_GENERAL_LOGGING_APP_RATING_STEP_2_0_POP_UP = "PM17";
    public static final String GSIM_GENERAL_LOGGING_ON_BUTTON_CLICK_TIPS = "PM18";
    public static final String GSIM_GENERAL_LOGGING_CANCEL_BUTTON_CLICK_TIPS = "PM19";
    public static final String GSIM_STATUS_DEVICE_ALIASNAME_CHANGE = "G007";
    public static final String GSIM_STATUS_LOGGING_AUTO_UPDATE_DESCRIPTION = "PM11";
    public static final String GSIM_STATUS_LOGGING_UNKNOWN_SOURCES = "PM10";
    /**
     * P020 to P022 cover the info-tab item click, item display and use-again codes.
     */
    public static final String GSIM_GENERAL_LOGGING_USE_GEAR_AGAIN = "P022";
    public static final String GSIM_GENERAL_LOGGING_PPMT_ITEM_CLICK = "P020";
    public static final String GSIM_GENERAL_LOGGING_PPMT_ITEM_DISPLAY = "P021";

    /**
     * M405 to M407 are consecutive codes for the FAQ, question and contact entries.
     */
    public static final String GSIM_MUSE_SELECT_FAQ = "M405";
    public static final String GSIM_MUSE_MY_QUESTION = "M406";
    public static final String GSIM_MUSE_CONTACT_US = "M407";

    /**
     * Watch-face codes are W001 and values between G045 and G052. Backup and restore codes take
     * G060 to G063.
     */
    public static final String GSIM_LOGGING_REORDER_WATCHFACE = "W001";
    public static final String GSIM_LOGGING_STYLIZE_WATCHFACE = "G047";
    public static final String GSIM_LOGGING_PHOTO_EDIT = "G048";
    public static final String GSIM_LOGGING_CREATE_WATCHFACE = "G045";
    public static final String GSIM_LOGGING_CUSTOMIZE_CLOCK_PACKAGE_NAME = "G050";
    public static final String GSIM_LOGGING_IDLE_CLOCK_PACKAGE_NAME = "G051";
    public static final String GSIM_LOGGING_SHARE_WATCHFACE = "G052";
    public static final String GSIM_LOGGING_BACKUP_PH2_INITIATED = "G060";
    public static final String GSIM_LOGGING_RESTORE_PH2_INITIATED = "G061";
    public static final String GSIM_LOGGING_RESTORE_NO_OF_BACKUP_DEVICES = "G062";
    public static final String GSIM_LOGGING_RESTORE_OOBE_CHANGE_IN_DEFAULT_VALUE = "G063";
    /**
     * Tab logging mixes plain words ("tab", "swipe", "SETTINGS", "INFO") with the codes M010 to
     * M012.
     */
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_TAB = "tab";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_SWIPE = "swipe";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_HOME_LAUNCH = "M011";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_NOT_HOME_LAUNCH = "M012";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_SWIPE_TAB_ID = "M010";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_SETTINGS = "SETTINGS";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_INFO = "INFO";

    /**
     * GSIM_LOGGING_SUGGESTED_APPS is "m107" with a lower-case m, while its neighbours from M108 to
     * M112 start with upper-case M. String.equals treats "m107" and "M107" as different.
     */
    public static final String GSIM_LOGGING_SUGGESTED_APPS = "m107";
    public static final String GSIM_LOGGING_VIEWMOREAPPS = "M108";
    public static final String GSIM_LOGGING_SUGGESTED_WATCHFACES = "M109";
    public static final String GSIM_LOGGING_VIEWMOREWATCHFACES = "M110";
    /**
     * RAM and storage codes follow one pattern: 00 for the card, 01 for clean now, 02 for refresh
     * (GR00–GR02, GS00–GS02). Battery uses GB01 for the card, GB02 for refresh and GB03 for usage
     * detail.
     */
    public static final String GSIM_LOGGING_BATTERY = "GB01";
    public static final String GSIM_LOGGING_FEATURED_WATCHFACES = "M111";
    /**
     * Backup results are G022 for failed and G023 for completed, and G024 is restore completed.
     */
    public static final String GSIM_LOGGING_BACKUP_COMPLETED = "G023";
    public static final String GSIM_LOGGING_BACKUP_FAILED = "G022";
    public static final String GSIM_LOGGING_RESTORE_COMPLETED = "G024";
    public static final String GSIM_LOGGING_VIEWMORE_FEATUREDWATCHFACES = "M112";
    public static final String GSIM_LOGGING_SHEALTH_CARD = "M103";
    public static final String GSIM_LOGGING_OOBE_AUTO_CF_BUTTON = "G002";
    public static final String GSIM_LOGGING_BATTERY_REFRESH = "GB02";
    public static final String GSIM_LOGGING_BATTERY_USAGE_DETAIL = "GB03";
    public static final String GSIM_LOGGING_BATTERY_CARD_OPEN = "M101";
    public static final String GSIM_LOGGING_RAM = "GR00";
    public static final String GSIM_LOGGING_RAM_CLEAN_NOW = "GR01";
    public static final String GSIM_LOGGING_RAM_REFRESH = "GR02";
    public static final String GSIM_LOGGING_STORAGE = "GS00";
    public static final String GSIM_LOGGING_STORAGE_CLEAN_NOW = "GS01";
    public static final String GSIM_LOGGING_STORAGE_REFRESH = "GS02";
    public static final String GSIM_LOGGING_REQUEST_PSM_OFF = "S901";
    /**
     * Upper-case detail words that go with the card codes.
     */
    public static final String GSIM_LOGGING_SHEALTH_CARD_INSTALL = "INSTALL";
    public static final String GSIM_LOGGING_SHEALTH_CARD_OPEN = "OPEN";
    public static final String GSIM_LOGGING_SMART_MANAGER_CARD_STORAGE = "STORAGE";
    public static final String GSIM_LOGGING_SMART_MANAGER_CARD_RAM = "RAM";
    public static final String GSIM_LOGGING_SMART_MANAGER = "M102";
    public static final String GSIM_LOGGING_SMART_MANAGER_CARD_BATTERY = "BATTERY";
    /**
     * Lower-case "on_to_off" and "off_to_on", distinct from the "On->Off" and "Off->On" text in
     * SA_LOG_ON_TO_OFF and SA_LOG_OFF_TO_ON.
     */
    public static final String GSIM_LOGGING_ON_TO_OFF = "on_to_off";
    public static final String GSIM_LOGGING_OFF_TO_ON = "off_to_on";

    /**
     * Widget layout codes W700 to W702 for add, remove and reorder.
     */
    public static final String GSIM_LOGGING_WIDGETS_LAYOUT_WIDGET_REORDER = "W702";
    public static final String GSIM_LOGGING_WIDGETS_LAYOUT_WIDGET_REMOVE = "W701";
    public static final String GSIM_LOGGING_WIDGETS_LAYOUT_WIDGET_ADD = "W700";

    // Constants for GSIM logging [e]
    public static final String DEVICE_FEATURE_SUPPORT_FALL_DETECTION = "accelerometer.full_scale_range";
    /**
     * Many device feature keys start with "support.". Others are single words such as "gps" or
     * "camera", or dotted groups such as "sensor.heartrate".
     */
    public static final String DEVICE_FEATURE_WEARABLE_PUSH = "support.push";
    public static final String DEVICE_FEATURE_WEARABLE_HEALTH_SOCIAL_NETWORK_SHARING = "support.health.socialnetworksharing";
    public static final String DEVICE_FEATURE_WEARABLE_ONCIRCLE = "support.oncircle";
    public static final String DEVICE_FEATURE_WEARABLE_GESTURE_PALM_MOTION = "support.gesture.palmmotion";
    /**
     * Single-word feature keys. Case and spelling must match exactly.
     */
    public static final String DEVICE_FEATURE_WEARABLE_SCS = "scs";
    public static final String DEVICE_FEATURE_WEARABLE_AUTOCONNECTION = "support.connection.autoconnection";
    public static final String DEVICE_FEATURE_WEARABLE_CONNECTION_AUTO_NECKLET = "support.connection.auto.necklet";
    public static final String DEVICE_FEATURE_WEARABLE_SPEAKER = "speaker";
    public static final String DEVICE_FEATURE_WEARABLE_CAMERA = "camera";
    public static final String DEVICE_FEATURE_WEARABLE_WIFI_DIRECT = "wifidirect";
    public static final String DEVICE_FEATURE_HOST_ESIM_ACTIVATION = "support.esim.activation";
    public static final String DEVICE_FEATURE_WEARABLE_MASS_SUPPORT = "support.mass";
    public static final String DEVICE_FEATURE_WEARABLE_WPS = "wps";
    public static final String DEVICE_FEATURE_HOST_AUTOLOCK = "autolock";
    public static final String DEVICE_FEATURE_SUPPORT_WIDGETS = "support.widgets";
    public static final String DEVICE_FEATURE_WEARABLE_SMARTMANAGER = "support.smartmanager";
    public static final String DEVICE_FEATURE_WEARABLE_SAMSUNG_ACCOUNT = "support.samsung.account";
    public static final String DEVICE_FEATURE_WEARABLE_FONT = "support.font";
    public static final String DEVICE_FEATURE_WEARABLE_IME = "support.ime";
    public static final String DEVICE_FEATURE_WEARABLE_GPS = "gps";
    public static final String DEVICE_FEATURE_WEARABLE_PHONE_NUMBER = "phonenumber";
    /**
     * Same text "phonenumber" as DEVICE_FEATURE_WEARABLE_PHONE_NUMBER, so the string alone does
     * not say which device the feature belongs to.
     */
    public static final String DEVICE_FEATURE_HOST_PHONE_NUMBER = "phonenumber";
    public static final String DEVICE_FEATURE_HOST_TEXTTEMPLATE_LIST_VOLT = "support.texttemplate.default.vp1";
    /**
     * Host and wearable text-template keys hold the same string.
     */
    public static final String DEVICE_FEATURE_WEARABLE_TEXTTEMPLATE_LIST_VOLT = "support.texttemplate.default.vp1";

    public static final String DEVICE_FEATURE_WEARABLE_SCLOUDBACKUP_VERSION = "support.scloudbackup.version";

    public static final String DEVICE_FEATURE_WEARABLE_BACKUP_RESTORE = "support.backuprestore";
    public static final String DEVICE_FEATURE_WEARABLE_DOUBLESPRESSKEY_LASTAPP = "support.doublepressing.lastapp";
    public static final String DEVICE_FEATURE_WEARABLE_PACKAGE_MANAGER = "support.packagemanager";

    public static final String DEVICE_FEATURE_WEARABLE_TTS = "support.tts";
    public static final String DEVICE_FEATURE_WEARABLE_PP_REPORTDIAGNOSTIC = "support.privacypolicy.reportdiagnostic";
    public static final String DEVICE_FEATURE_WEARABLE_PP_NEWSBRIEFING = "support.privacypolicy.newsbriefing";

    /**
     * The phase keys differ only in their last digit, and both extend the "support.scloudbackup."
     * prefix shared with the version key above.
     */
    public static final String DEVICE_FEATURE_WEARABLE_CLOUDBACKUP_PHS1 = "support.scloudbackup.phase1";
    public static final String DEVICE_FEATURE_WEARABLE_CLOUDBACKUP_PHS2 = "support.scloudbackup.phase2";
    public static final String DEVICE_FEATURE_WEARABLE_BATTERY_USAGE = "support.battery.usage";

    public static final String DEVICE_FEATURE_HOST_HEALTH_SOCIAL_NETWORK_SHARING = "support.health.socialnetworksharing";
    /**
     * Same text as DEVICE_FEATURE_HOST_ESIM_ACTIVATION.
     */
    public static final String DEVICE_FEATURE_WEARABLE_ESIM_ACTIVATION = "support.esim.activation";
    public static final String DEVICE_FEATURE_HOST_CALLFWD = "support.callforward";
    public static final String DEVICE_FEATURE_HOST_CALLFWD_PRIMARY = "support.callforward.primary";
    public static final String DEVICE_FEATURE_HOST_CALLFWD_MULTISIM = "support.callforward.multisim";
    public static final String DEVICE_FEATURE_HOST_CALLFWD_CARRIER = "support.callforward.carrier";
    public static final String DEVICE_FEATURE_HOST_APP_NODISPLAY = "support.app.nodisplay";

    /**
     * Same text as DEVICE_FEATURE_WEARABLE_PUSH.
     */
    public static final String DEVICE_FEATURE_HOST_PUSH = "support.push";

    /**
     * Same text as DEVICE_FEATURE_WEARABLE_DOUBLESPRESSKEY_LASTAPP.
     */
    public static final String DEVICE_FEATURE_HOST_DOUBLESPRESSKEY_LASTAPP = "support.doublepressing.lastapp";

    /**
     * The phase 2 key extends the first, so a startsWith test on "support.gear.cmc" matches both,
     * while exact equals does not.
     */
    public static final String DEVICE_FEATURE_SUPPORT_CALL_MESSAGE_CONTINUITY = "support.gear.cmc";
    public static final String DEVICE_FEATURE_SUPPORT_CALL_MESSAGE_CONTINUITY_PHASE2 = "support.gear.cmc.phase2";
    public static final String DEVICE_FEATURE_SUPPORT_IRS = "support.irs";
    public static final String DEVICE_FEATURE_SUPPORT_SILENT_PHONE_ALERT = "support.wearonoff.always";
    public static final String DEVICE_FEATURE_SUPPORT_BEZEL_IMAGE = "support.bezel.image";
    public static final String DEVICE_FEATURE_SUPPORT_BEZEL = "support.rotate.bezel";
    public static final String DEVICE_FEATURE_SUPPORT_HIDE_APPS = "support.hide.apps";
    public static final String DEVICE_FEATURE_BATTERY_CARDINFO = "support.battery.cardinfo";
    public static final String DEVICE_FEATURE_HOST_IME_WORDSTRANFER = "support.ime.wordstransfer";
    public static final String DEVICE_FEATURE_HOST_MESSAGING = "messaging";
    public static final String DEVICE_FEATURE_HOST_SAFETY_ASSISTANCE = "safetyassistance";
    public static final String DEVICE_FEATURE_HOST_SAMSUNGPAY = "support.samsungpay";
    public static final String DEVICE_FEATURE_HOST_SMART_RELAY = "smartrelay";
    public static final String DEVICE_FEATURE_HOST_TABLET = "tablet";
    public static final String DEVICE_FEATURE_HOST_TELEPHONY = "telephony";
    public static final String DEVICE_FEATURE_HOST_VENDOR = "vendor";
    public static final String DEVICE_FEATURE_WEARABLE_CALLFWD_NUMBERSYNC = "support.callforward.numbersync";
    public static final String DEVICE_FEATURE_WEARABLE_DEVICE_STATUS = "support.devicestatus";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_LOCKRESET = "support.findmygear.lockreset";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_OWNERINFO = "support.fmg.ownerinfo";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_REMOTE_PIN_UNLOCK = "support.fmg.remotepinunlock";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_REMOTE_UNLOCK = "support.fmg.remoteunlock";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_UPS = "support.fmg.ups";
    public static final String DEVICE_FEATURE_WEARABLE_GLYMPSE = "support.glympse";
    public static final String DEVICE_FEATURE_WEARABLE_HFP = "support.hfp";
    public static final String DEVICE_FEATURE_WEARABLE_INSTALL_MUSIC = "install.music";
    public static final String DEVICE_FEATURE_WEARABLE_INSTALL_SVOICE = "install.svoice";
    public static final String DEVICE_FEATURE_WEARABLE_MORE_IMAGE_NUM = "support.moreimages.num";
    public static final String DEVICE_FEATURE_WEARABLE_NOTIFICATION = "support.notification";
    public static final String DEVICE_FEATURE_WEARABLE_NOTIFICATION_INDICATOR = "support.notification.indicator";
    public static final String DEVICE_FEATURE_WEARABLE_RELEASE_VERSION = "release.version";
    public static final String DEVICE_FEATURE_WEARABLE_SAFETY_GLYMPSE = "support.safety.glympse";
    public static final String DEVICE_FEATURE_WEARABLE_SAFETY_SOLIS = "support.safety.solis";
    /**
     * Screen height and width keys use the "screen." prefix, and the sensor keys below use
     * "sensor.".
     */
    public static final String DEVICE_FEATURE_WEARABLE_SCREEN_HEIGHT = "screen.height";
    public static final String DEVICE_FEATURE_WEARABLE_SCREEN_WIDTH = "screen.width";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_BAROMETER = "sensor.barometer";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_HRM = "sensor.heartrate";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_IRLED = "sensor.irled";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_MAGNETOMETER = "sensor.magnetometer";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_PHOTOMETER = "sensor.photometer";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_UV = "sensor.ultraviolet";
    public static final String DEVICE_FEATURE_WEARABLE_SORT_BY_RECENTS = "support.sortbyrecents";
    public static final String DEVICE_FEATURE_WEARABLE_VOICECALL = "voicecall";

    public static final String DEVICE_FEATURE_HOST_WATCHFACE_SPECIALEDTION = "support.watchface.specialedition";

    /**
     * Model names contain a space and capitals, so a comparison with a model string must match
     * exactly.
     */
    public static final String MODEL_NAME_NECKLET = "Gear Circle";
    public static final String MODEL_NAME_ICONX = "Gear IconX";

    /**
     * Boolean compile-time constants set to true. javac inlines them, so code guarded by one may
     * be compiled without its false branch, and a change here reaches readers only after they are
     * recompiled.
     */
    public static final boolean FEATURE_GEAR3MR_MYAPPS_IN_SETTING = true;

    public static final boolean FEATURE_USE_CONNECTION_MANAGER = true;

    public static final boolean FEATURE_3G_CONNECTION_SETTING_IN_SETTING_ACTIVITY = true;
    public static final boolean FEATURE_3G_CONNECTION_SETTING_IN_GROUPED_ACTIVITY = true;

    /**
     * CONNECT_TYPE_NONE is -1, not 0, so an int left at its default 0 matches none of NONE, BT (1)
     * or SCS (2).
     */
    public static final int CONNECT_TYPE_NONE = -1;
    public static final int CONNECT_TYPE_BT = 1;
    public static final int CONNECT_TYPE_SCS = 2;

    /**
     * DISCONNECT_RESULT_SUCCESS is 0 and FAIL is 1, unlike UNINSTALL_SUCCEEDED (1) and
     * UNINSTALL_FAILED (2), so results from the two groups cannot be tested with the same numbers.
     */
    public static final int DISCONNECT_RESULT_SUCCESS = 0;
    public static final int DISCONNECT_RESULT_FAIL = 1;

    // Resolves the message app package from the floating feature, falling back to com.android.mms.
    public static String getMessagePackageName(Context context) {
        // The floating-feature setting is read only when SharedCommonUtils.isSamsungDevice()
        // returns true. Any other device falls through to the last return without touching
        // context, so context may be null on that path.
        boolean samsungDevice = SharedCommonUtils.isSamsungDevice();
        // packageName starts at the default and changes only after the PackageManager confirms the
        // configured package. Any exit that skips that confirmation therefore returns the default.
        String packageName = "com.android.mms";
        if (samsungDevice) {
            try {
                Log.d(TAG, "getMessagePackageName");
                // getString receives the setting key and "com.android.mms" as its second argument,
                // and its result is the candidate package name.
                String configured = FloatingFeatureFactory.get()
                        .getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", "com.android.mms");
                // The literal is the receiver of equals, so a null configured value yields false
                // here instead of throwing. When the configured name already equals the default,
                // the method returns at once and skips the PackageManager lookup.
                if ("com.android.mms".equals(configured)) {
                    Log.d(TAG, "getMessagePackageName M OS ");
                    return "com.android.mms";
                }
                try {
                    Log.d(TAG, "getMessagePackageName N OS ");
                    // getPackageInfo throws NameNotFoundException when no package of that name is
                    // installed. The returned PackageInfo is not used; only whether the call
                    // succeeds matters, and flags 0 asks for no extra details. Example: a
                    // configured "com.example.sms" that is installed is returned, while the same
                    // name not installed leaves "com.android.mms" through the catch.
                    context.getPackageManager().getPackageInfo(configured, 0);
                    // Reached only when getPackageInfo returned without throwing.
                    packageName = configured;
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed: keep the default package
                }
                // Returns the confirmed configured name, or the default when the inner catch ran.
                return packageName;
            } catch (Exception e) {
                // Any other Exception from the block, including a NullPointerException from a null
                // context on this path, is printed and replaced by the default name, so the caller
                // gets a String instead of the exception.
                e.printStackTrace();
                return "com.android.mms";
            }
        }
        // Path for devices where isSamsungDevice() is false: the same default, with no
        // configuration read.
        return "com.android.mms";
    }
}
