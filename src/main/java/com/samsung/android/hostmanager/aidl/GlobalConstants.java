/*
 * Shared constants for the host manager and the code that talks to it: result codes, transport and
 * connection codes, launch modes, connection-manager request codes, notification ids, preference
 * file names and keys, intent extras, permission names and broadcast action strings. Fields of an
 * interface are implicitly public, static and final. The int, boolean and String values are
 * compile-time constants that the compiler copies into each caller, so a changed value reaches a
 * caller only after that caller is recompiled. Several groups reuse the same small integers with
 * unrelated meanings, so a code only means something within the group it came from.
 */
package com.samsung.android.hostmanager.aidl;

public interface GlobalConstants {
	/**
	 * Holds the same package string as PACKAGE_NAME_GEARO further down, so either constant refers
	 * to the same package.
	 */
	public static final String PACKAGE_NAME_GEARA = "com.samsung.android.gearoplugin";

	public static final String GEAR_AS_THING_PREF_SETTINGS = "gear_as_thing_pref";
	public static final String GEAR_AS_THING_TRACKER_SETTING = "gear_as_thing_tracker_setting";

	// Error Codes
	public final static int RESULT_INVALID = 100;
	/**
	 * Success is 0 and failure is -1, while RESULT_INVALID above is 100. A sign test therefore
	 * picks out RESULT_FAIL but groups RESULT_INVALID with RESULT_SUCCESS, so compare against each
	 * constant instead.
	 */
	public final static int RESULT_SUCCESS = 0;
	public final static int RESULT_FAIL = -1;

	public final static String OOBE_WATCH_LOGIN_REQUESTED = "oobe_watch_login_requested";

	// Support Devices
	public static final String[] SUPPORT_DEVICE_LIST = new String[]{
			"Gear O",
			"Gear S2",
			"Gear S3",
			"Gear A",
			"Gear C",
			"Gear POP",
			"Gear Sport",
			"Gear S4",
			"Galileo",
			"Galaxy Watch",
			"Galaxy Pulse",
			"Galaxy Watch Active",
			"Galaxy Watch Active2"
	};

	// connection type
	public static final int TRANSPORT_WIFI = 0x1;
	/**
	 * Each transport is a distinct single bit (1, 2, 4, 8 and 16, counting TRANSPORT_WIFI above),
	 * so several can be OR-ed into one mask and tested with &. For example, WIFI | BT gives 0x3,
	 * and 0x3 & TRANSPORT_BLE is 0. A new transport needs the next free bit, 0x20.
	 */
	public static final int TRANSPORT_BT = 0x2;
	public static final int TRANSPORT_BLE = 0x4;
	public static final int TRANSPORT_USB = 0x8;
	public static final int TRANSPORT_SCS = 0x10;

	/**
	 * Text forms of the BT and SCS connection types, kept apart from the integer CONNECT_TYPE_*
	 * codes below.
	 */
	public static final String CONNECT_TYPE_BT_STRING = "BT";

	public static final String CONNECT_TYPE_SCS_STRING = "SCS";

	public static final String GEAR_AS_THING_SETTING = "gear_as_thing_setting";
	public static final String CONNECT_TYPE = "wearable_connect_type";

	/**
	 * A plain enumeration, not bit flags: none is -1, BT is 1 and SCS is 2. Among the TRANSPORT_*
	 * masks, 2 means TRANSPORT_BT, so a value cannot move between the two groups without mapping.
	 */
	public static final int CONNECT_TYPE_NONE = -1;
	public static final int CONNECT_TYPE_BT = 1;
	public static final int CONNECT_TYPE_SCS = 2;

	public static final String SIMPLE_FRAGMENT_ACTIVITY = "SimpleFragmentActivity";
	/**
	 * Permission names are matched as whole strings, so code that checks or declares this
	 * permission must use this exact value.
	 */
	public static final String PERM_ACCESS_WEARABLE_STATE = "com.samsung.android.hostmanager.permission.ACCESS_WEARABLE_STATE";

	/**
	 * An intent filter matches an action only by exact string equality, so senders and receivers
	 * should both refer to these constants.
	 */
	public static final String ACTION_SAP_CONNECTED = "com.samsung.android.app.watchmanager.widget.SAPCONNECT";
	public static final String ACTION_PHONE_CMC_ACTIVATED = "com.samsung.android.hostmanager.PHONE_CMC_ACTIVATED";

	/**
	 * Default LaunchMode
	 */
	public static final int LAUNCH_MODE_CONNECTION_COMPLETE = 1000;
	/**
	 * Launch modes run consecutively from 1000 (LAUNCH_MODE_CONNECTION_COMPLETE) to 1011
	 * (LAUNCH_MODE_QR_SCANNER), with LAUNCH_MODE_UNKNOWN set apart at 1999. New modes can take
	 * 1012 onward without reaching the unknown marker.
	 */
	public static final int LAUNCH_MODE_IDLE = 1001;
	public static final int LAUNCH_MODE_BT_SETTING = 1002;
	public static final int LAUNCH_MODE_DEVICE_LIST = 1003;
	public static final int LAUNCH_MODE_QUICK_PANNEL = 1004;
	public static final int LAUNCH_MODE_NFC = 1005;
	public static final int LAUNCH_MODE_DRAWER = 1006;
	public static final int LAUNCHED_AFTER_UPDATE = 1007;
	public static final int LAUNCHED_AFTER_REINSTALL_PLUGIN = 1008;
	public static final int LAUNCHED_AUTO_SWITCH_CONNECTION = 1009;
	public static final int LAUNCH_MODE_FIRST_CONNECTION_AFTER_INSTALL = 1010;
	public static final int LAUNCH_MODE_QR_SCANNER = 1011;

	public static final int LAUNCH_MODE_UNKNOWN = 1999;

	/**
	 * intent
	 */
	public static final String INTENT_CONNECTION_STATUS_CHANGED = "com.samsung.android.hostmanager.CONNECTION_STATUS_CHANGED";

	/**
	 * extra key for initial launch
	 */
	public static final String INITIAL_LAUNCH = "initial_launch";

	/**
	 * Value 1 is also TRANSPORT_WIFI, CONNECT_TYPE_BT and REQUEST_CM_CONNECT, so it only has
	 * meaning where it is read.
	 */
	public final static int LAST_LAUNCHED_DEVICE = 1;
	/**
	 * Setting Informations
	 */
	public final static int MANAGER_CHANNEL_ID = 103;
	public static final int CONN_NOTI_ID = 721;
	/**
	 * Three separate keys. The model-name key is the device-name key with a connected_ prefix, so
	 * the two never collide.
	 */
	public static final String CONNINFO_MODEL_NAME = "connected_wearable_device_name";

	public static final String CONNINFO_DEVICE_NAME = "wearable_device_name";
	public static final String CONNINFO_PACKAGE_NAME = "wearable_package_name";

	public static final String PERM_ACCESS_UNIFIED_HOST_MANAGER = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";
	public static final String ACTION_WEARABLE_DEVICE_CONNECTED = "com.samsung.android.wearable.action.WEARABLE_DEVICE_CONNECTED";
	public static final String ACTION_WEARABLE_DEVICE_DISCONNECTED = "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED";

	/**
	 * hm_common_temp_pref.xml
	 */
	public static final String PREF_HM_COMMON_TEMP = "hm_common_temp_pref";

	/**
	 * message type
	 */
	public static final String ACTION_GEAR_AS_THING_SETTING_RES = "com.samsung.android.hostmanager.action.ACTION_GEAR_AS_THING_SETTING_RES";
	public static final String ACTION_TRACKER_SETTING_RES = "com.samsung.android.hostmanager.action.ACTION_TRACKER_SETTING_RES";
	public static final String ACTION_HM_TOKEN_RECEIVED = "com.samsung.android.hostmanager.action.ACTION_HM_TOKEN_RECEIVED";
	public static final String ACTION_START_FOTA_UPDATE = "com.samsung.android.hostmanager.FOTA_UPDATE_IN_PROGRESS";

	public static final String ACTION_UPDATE_DB_REQUEST = "com.samsung.android.hostmanager.REQUEST_UPDATE_DB";
	public static final String ACTION_LAUNCH_NOTIFICATION = "com.samsung.android.gearoplugin.ACTION_LAUNCH_NOTIFICATION";
	public static final String ACTION_LAUNCH_SETTINGS_SUB_MENU = "com.samsung.android.gearoplugin.ACTION_LAUNCH_SETTINGS_SUB_MENU";

	/**
	 * The response is split into separate connection and disconnection actions, so a receiver that
	 * needs both must register both strings.
	 */
	public static final String ACTION_REQUEST_GEAR_CONNECTION_STATE = "com.samsung.android.hostmanager.action.REQUEST_GEAR_CONNECTION_STATE";
	public static final String ACTION_RESPONSE_GEAR_CONNECTION_INFO = "com.samsung.android.hostmanager.action.RESPONSE_GEAR_CONNECTION_INFO";
	public static final String ACTION_RESPONSE_GEAR_DISCONNECTION_INFO = "com.samsung.android.hostmanager.action.RESPONSE_GEAR_DISCONNECTION_INFO";
	public static final String ACTION_PLUGIN_CHANGE_NOTI = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";
	public static final String ACTION_CIRCLE_CONNECTABLE_STATE_SUCCESS = "com.samsung.android.necklet.service.CHANGE_CIRCLE_CONNECTABLE_SUCCESS";

	public static final String ACTION_REQUEST_SCS_DATA = "android.accessory.action.REQUEST_SCS_DATA";

	public static final String GEAR_DEVICE_MANAGER_TYPE = "Gear";
	/**
	 * Each model name here also appears in SUPPORT_DEVICE_LIST above, in a different order, so
	 * adding a model means updating both places.
	 */
	public static final String GEARO_BT_NAME = "Gear O";
	public static final String GEARS2_BT_NAME = "Gear S2";
	public static final String GEARS3_BT_NAME = "Gear S3";
	public static final String GEARPOP_BT_NAME = "Gear POP";
	public static final String GEARA_BT_NAME = "Gear A";
	public static final String GEARC_BT_NAME = "Gear C";
	public static final String GEARSPORT_BT_NAME = "Gear Sport";
	public static final String GEARS4_BT_NAME = "Gear S4";
	public static final String GEARS_GALILEO_BT_NAME = "Galileo";

	/**
	 * GALAXY_WATCH_BT_NAME is a prefix of both Active names, and GALAXY_WATCH_ACTIVE_BT_NAME is a
	 * prefix of the Active2 name. Only an exact comparison tells them apart; a startsWith test for
	 * the plain watch name would also accept the other two.
	 */
	public static final String GALAXY_WATCH_BT_NAME = "Galaxy Watch";
	public static final String GALAXY_PULSE_BT_NAME = "Galaxy Pulse";
	public static final String GALAXY_WATCH_ACTIVE_BT_NAME = "Galaxy Watch Active";
	public static final String GALAXY_WATCH_ACTIVE2_BT_NAME = "Galaxy Watch Active2";

	/**
	 * Same string value as PACKAGE_NAME_GEARA at the top of the interface.
	 */
	public static final String PACKAGE_NAME_GEARO = "com.samsung.android.gearoplugin";

	/**
	 * A compile-time true constant, so a condition on it is settled when the caller compiles, and
	 * flipping it requires rebuilding every user.
	 */
	public static final boolean WINGTIP_EXCLUSIVE_CONNECTION = true;

	/* Connection manager request types */
	public static final int REQUEST_CM_NONE = -1;
	/**
	 * Request codes form a plain sequence from -1 to 11, not bit flags.
	 * SYNC_APPS_INFO_WIDGETS_ONLY is 0x3, which equals REQUEST_CM_CONNECT | REQUEST_CM_DISCONNECT,
	 * so OR-ing two codes yields a different request rather than a combination.
	 */
	public static final int REQUEST_CM_CONNECT = 0x1;
	public static final int REQUEST_CM_DISCONNECT = 0x2;

	public static final int SYNC_APPS_INFO_WIDGETS_ONLY = 0x3;
	public static final int REQUEST_CM_CONNECT_BY_DEVICE_PICKER = 0x4;
	public static final int REQUEST_CM_CANCEL = 0x5;
	public static final int REQUSET_CM_CONNECT_BY_PLUGIN = 0x6;
	public static final int REQUEST_CM_WIFI_P2P_CONNECT = 0x7;
	public static final int REQUEST_CM_WIFI_P2P_DISCONNECT = 0x8;
	public static final int REQUEST_CM_DISCONNECT_BLUETOOTH_SERVICE_TYPE_SWITCH = 0x09;
	/**
	 * Numbering continues in decimal after 0x09, so the next free code after
	 * REQUEST_CM_DISCONNECT_BY_UPDATE is 12.
	 */
	public static final int REQUEST_CM_SCS_CONNECT = 10;

	public static final int REQUEST_CM_DISCONNECT_BY_UPDATE = 11;

	public static final String PUSH_SERVICE_PREF_FILENAME = "pushservice_pref_data";

	/**
	 * Value 5001 lies outside the launch-mode range of 1000 to 1999, so the two ranges do not
	 * overlap.
	 */
	public static final int REQUEST_ID_BATTERY_OPTIMIZING_POPUP = 5001;


	public static final String SCS_PREF_NAME_HM = "scs_pref_HM";
	public static final String SCS_PREF_NAME_WMS = "scs_pref_WMS";
	public static final String SCS_PREF_KEY_SETTING_VALUE = "scs_setting_value";
	public static final String SCS_ACCOUNT_FAIL_COUNT = "scs_account_fail_count";
	/**
	 * Upper bound of 3, paired by name with the SCS_ACCOUNT_FAIL_COUNT key above.
	 */
	public static final int SCS_ACCOUNT_FAIL_MAX_COUNT = 3;

	public static final String SCS_PREF_REACTIVATION_LOCK = "scs_pref_RL";

	public static final String SCS_PREF_BATTERY_OPTIMIZING = "scs_pref_DOZE";

	public static final String SA_ACCOUNT_STATUS_INFO = "sa_account_status_info";

	public static final String SA_DISABLE_SA_LOGIN_BROADCAST = "disable_sa_login_broadcast";

	/**
	 * Value 4 is unrelated to CONNECT_TYPE_SCS (2) and TRANSPORT_SCS (0x10); each belongs to its
	 * own numbering.
	 */
	public static final int SCS_CONNECTED = 4;

	public static final String SCS_TOKEN_REQUEST_HTTPGET_URL = "https://account.samsung.com/mobile/account/check.do";
	public static final String SCS_TOKEN_UPDATE_HTTPPOST_URL = "https://auth.samsungosp.com/auth/oauth2/token";


	/**
	 * A status that equals neither string, such as null, matches neither constant.
	 */
	public static final String NOTIFICATION_APPS_ICON_STATUS_REQUESTED = "requested";
	public static final String NOTIFICATION_APPS_ICON_STATUS_DONE = "done";

	/**
	 * The JSON field names are application_name and package_name, although the constants say LABEL
	 * and IDENTIFIER; the string values are what appear in the JSON.
	 */
	public static final String NOTIFICATION_JSON_GEARAPP_LABEL = "application_name";

	public static final String NOTIFICATION_JSON_GEARAPP_IDENTIFIER = "package_name";

	/**
	 * Extras are looked up by exact, case-sensitive name, and these two keys are upper case,
	 * unlike most keys here.
	 */
	public static final String NOTIFICATION_LIST_UPDATE_EXTRA_APP_ID = "APP_ID";
	public static final String NOTIFICATION_LIST_UPDATE_EXTRA_IS_MARKED = "IS_MARKED";
	
	/************* SA Related Values *******************/
	public static final int SA_TOKEN_TEST_CMD_SET_INVALID_TOKEN = 0;
	/**
	 * Test command codes run from 0 to 6 without gaps, counting
	 * SA_TOKEN_TEST_CMD_SET_INVALID_TOKEN at 0, so a new command takes 7.
	 */
	public static final int SA_TOKEN_TEST_CMD_CALL_SAP_TOKEN_ERR_ROUTINE = 1;
	public static final int SA_TOKEN_TEST_CMD_TEST_MODE_OFF = 2;
	public static final int SA_TOKEN_TEST_CMD_CLEAR_SCS_TOKEN_PREF = 3;
	public static final int SA_TOKEN_TEST_CMD_KILL_PROCESS = 4;
	public static final int SA_TOKEN_TEST_CMD_REQUEST_NORMAL_TOKEN = 5;
	public static final int SA_TOKEN_TEST_CMD_REQUEST_SA_LINK_REQ= 6;
	public static final String SA_IS_SEND_LOGOUT_MSG = "sa_is_send_logout_msg";
	public static final String IS_SEND_SCS_SETTING = "is_send_scs_setting";

	public static final String USER_DATA_SETTING_VALE = "user_data_setting_value";
			

	/** ****************
	 * Gear Notifications Settings
	 * ********************/

	public static final String NOTIFICATION_SETTINGS_CHANNEL_PREF_NAME = "notification_settings_channel";
	/**
	 * Each channel key is a distinct string beginning with key_, so every channel setting has its
	 * own entry.
	 */
	public static final String NOTIFICATION_SETTINGS_CHANNEL_KEY_MASTER = "key_master";
	public static final String NOTIFICATION_SETTINGS_CHANNEL_KEY_CONTENT_TRANSFERRED = "key_content_transferred";
	public static final String NOTIFICATION_SETTINGS_CHANNEL_KEY_SYNC_DO_NOT_DISTURB = "key_sync_do_not_disturb";
	public static final String NOTIFICATION_SETTINGS_CHANNEL_KEY_DEVICE_CONNECTED = "key_device_connected";
	public static final String NOTIFICATION_SETTINGS_CHANNEL_KEY_NOTIFICATION_DELAYS = "key_notification_delays";
	public static final String NOTIFICATION_SETTINGS_CHANNEL_KEY_BACKUP_AND_RESTORE = "key_backup_and_restore";
	public static final String NOTIFICATION_SETTINGS_CHANNEL_KEY_GENERAL_NOTIFICATIONS = "key_general_notifications";
	public static final String NOTIFICATION_SETTINGS_CHANNEL_KEY_OTHER_NOTIFICATIONS = "key_other_notifications";
	public static final String NOTIFICATION_SETTINGS_CHANNEL_KEY_IMPORTANT_NOTICES = "key_important_notices";
	public static final String NOTIFICATION_SETTINGS_CHANNEL_KEY_MARKETING_INFORMATION = "key_marketing_information";
	public static final String NOTIFICATION_SETTINGS_CHANNEL_KEY_SOFTWARE_UPDATES = "key_software_updates";

	/************* Intent actions *******************/

	public static final String ACTION_GEAR_UPS_MODE_ENABLED = "com.samsung.android.gearoplugin.wearable.upsmode";
	/**
	 * The two values differ only by the _off suffix, so an exact-match filter for one never
	 * receives the other.
	 */
	public static final String ACTION_GEAR_UPS_MODE_DISABLED = "com.samsung.android.gearoplugin.wearable.upsmode_off";

	/**
	 *  Background data setting action
	 */
	public static final String ACTION_BACKGROUND_DATA_SETTINGS =
			"com.samsung.android.gearoplugin.ACTION_BACKGROUND_DATA_SETTINGS";

	/**
	 *  GEAR WEAR ON/OFF setting update
	 */
	public static final String ACTION_GEAR_WEAR_ONOFF_SETTING_UPDATE = "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE";

	public static final String ACTION_GEARNOTIFICATION_LOCALE_UPDATE_FINISHED = "android.intent.watchmanager.gearnotification_locale_update_finished";
	public static final String ACTION_GEAR_APP_UNBLOCKED_FROM_GM = "android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM";
	public static final String ACTION_GEAR_APP_BLOCKED_FROM_GM = "android.intent.action.GEAR_APP_BLOCKED_FROM_GM";
	public static final String ACTION_GEAR_APP_BLOCKED_FROM_GEAR = "android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR";
	public static final String ACTION_GEAR_APP_UNBLOCKED_FROM_GEAR = "android.intent.action.GEAR_APP_UNBLOCKED_FROM_GEAR";
	public static final String ACTION_NOTIFICATION_RESTORE_FINISHED = "android.intent.hostmanager.action.ACTION_NOTIFICATION_RESTORE_FINISHED";

	public static final String ACTION_NOTIFICATION_APP_NAME_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE";
	public static final String ACTION_NOTIFICATION_LIST_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE";
	public static final String ACTION_NOTIFICATION_LIST_CREATED = "android.intent.hostmanager.action.NOTIFICATION_LIST_CREATED";
	public static final String ACTION_NOTIFICATION_SETTING_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE";
	public static final String ACTION_NOTIFICATION_HISTORY_UPDATE = "android.intent.hostmanager.action.ACTION_NOTIFICATION_HISTORY_UPDATE";

	/************* Bluetooth states *******************/
	public final static int BT_UNPAIRED = 0;
	/**
	 * Bluetooth states numbered 0 to 3, running from unpaired through disconnected and connected
	 * to full sync.
	 */
	public final static int BT_DISCONNECTED = 1;
	public final static int BT_CONNECTED = 2;
	public final static int BT_FULL_SYNC = 3;


	/**
	 * The two OOBE variants are 0 and 1, and manual is 2.
	 */
	public final static int CMC_REQUEST_TYPE_OOBE_DEFAULT_TRIGGER = 0;
	public final static int CMC_REQUEST_TYPE_OOBE_DEFAULT_SKIP_WAITING = 1;
	public final static int CMC_REQUEST_TYPE_MANUAL = 2;

	public final static String NEED_TO_SHOW_AUTOCONNECTION_POPUP = "needToShowAutoConnectionPopup";

	/**
	 * These actions come from several namespaces, and an intent filter matches only the full
	 * string.
	 */
	public static final String ACTION_UHM_DB_CONNECTION_UPDATED = "com.samsung.android.uhm.db.CONNECTION_UPDATED";

	public static final String ACTION_OOBE_FINISHED = "com.samsung.android.wearable.action.ACTION_OOBE_FINISHED";
	public static final String ACTION_EULA_FINISHED = "android.intent.hostmanager.action.EULA_FINISHED";

	public static final String ACTION_SA_TOKEN_TEST_RESULT_LOG = "com.samsung.android.hostmanager.ACTION_SA_TOKEN_TEST_RESULT_LOG";

	public static final String ACTION_GEAR_SA_LOGIN_RES = "com.samsung.android.hostmanager.action.ACTION_GEAR_SA_LOGIN_RES";
	public static final String ACTION_MOBILE_SA_LOGIN_RES = "com.samsung.android.hostmanager.action.ACTION_MOBILE_SA_LOGIN_RES";

}
