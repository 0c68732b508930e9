/*
 * Constants shared by host manager clients and services across the AIDL boundary: result flags,
 * service interface names, backup and restore broadcast actions and extra keys, connection and
 * Bluetooth state codes, transport bit flags, firmware update statuses and error codes. None of
 * them hold any state. The string constants are matched by exact text, and the int groups are
 * compared by value, so a changed value has to be changed on every side that sends or receives it.
 */
package com.samsung.android.hostmanager.aidl;

public class Constant {

    /**
     * Boolean aliases for call results, so that a returned true reads as SUCCESS and a returned
     * false reads as FAIL.
     */
    public static final boolean SUCCESS = true;
    public static final boolean FAIL = false;

    /**
     * Fully qualified interface names, kept as strings. Any lookup or binding that compares
     * against them needs the text to match character for character.
     */
    public static final String INTERFACE_ICHOSTMANAGER = "com.samsung.android.hostmanager.service.ICHostManager";
    public static final String INTERFACE_NSHOSTMANAGER = "com.samsung.android.hostmanager.service.NSHostManager";
    public static final String INTERFACE_IUHOSTMANAGER = "com.samsung.android.hostmanager.service.IUHostManager";

    /*
     * META
     */
    public static final String INCOMING_CALL_PREF = "INCOMING_CALL_PREF";
    /**
     * Preference keys whose stored name is the same as the constant name.
     */
    public static final String LAST_BACKUP_TIME = "LAST_BACKUP_TIME";
    public static final String LAST_RESTORE_TIME = "LAST_RESTORE_TIME";
    /**
     * Broadcast action strings. A receiver only sees these when its intent filter holds exactly
     * the same text, so the values must match on the sending and the receiving side.
     */
    public static final String ACTION_APP_BACKUP_COMPLETE = "com.samsung.android.app.watchmanager_BACKUP_COMPLETE";
    public static final String ACTION_SYSTEM_BACKUP_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE";
    public static final String ACTION_SYSTEM_RESTORE_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE";
    public static final String ACTION_SYSTEM_RESET_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE";
    public static final int RESTORE_AFTER_RESET = 99;

    public static final String ACTION_WATCHMANAGER_BACKUP = "android.intent.watchmanager.action.BACKUP";

    /**
     * SCLOUD
     */
    public static final String EXTRAS_SYSTEM_BACKUP_LOCATION = "EXTRAS_SYSTEM_BACKUP_LOCATION";
    /**
     * The extra key stored here is the value BACKUP_LOCAL_OR_CLOUD, not the constant name, so any
     * code reading the extra by raw string has to use that value.
     */
    public static final String BACKUP_TYPE = "BACKUP_LOCAL_OR_CLOUD";
    /**
     * Backup and restore location codes, numbered 1 through 7 with each value distinct, so a
     * received code can be checked with == or a switch.
     */
    public static final int SYSTEM_BACKUP_CLOUD = 1;
    public static final int SYSTEM_BACKUP_LOCAL = 2;
    public static final int SYSTEM_BACKUP_SCLOUD = 3;
    public static final int SYSTEM_BACKUP_SCLOUD_GM = 4;
    public static final int SYSTEM_RESTORE_SCLOUD_GM = 5;
    public static final int SYSTEM_RESTORE_AFTER_RESET_SCLOUD_GM = 6;
    public static final int SYSTEM_RESTORE_LOCAL_GM = 7;
    /**
     * Lower-case extra keys for progress and status values that travel with backup and restore
     * broadcasts.
     */
    public static final String PROGRESS = "progress";
    public static final String STATUS = "status";
    public static final String ACTION_SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR = "com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR";
    public static final String ACTION_SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR = "com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR";
    public static final String ACTION_SYSTEM_SCLOUD_GM_BACKUP_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_SCLOUD_GM_BACKUP_COMPLETE";
    /**
     * Case codes 1001 to 1004 do not overlap the location codes 1 to 7 above, so both kinds can be
     * told apart in the same switch.
     */
    public static final int CASE_BACKUP_THROUGH_GEAR = 1001;
    public static final int CASE_RESTORE_THROUGH_GEAR = 1002;
    public static final int CASE_SENDING_RESTORE_PROGRESS_FROM_PLUGIN = 1003;
    public static final int CASE_SENDING_RESTORE_ITEMS_FROM_PLUGIN = 1004;
    public static final String ACTION_SYSTEM_BACKUP_FOR_SCLOUD_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_BACKUP_FOR_SCLOUD_COMPLETE";
    public static final String ACTION_SYSTEM_RESTORE_FOR_SCLOUD_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESTORE_FOR_SCLOUD_COMPLETE";
    public static final String ACTION_OPEN_BACKUP_RESTORE_PAGE_THROUGH_NOTIFICATION = "com.samsung.android.hostmanager.OPEN_BACKUP_RESTORE_PAGE_THROUGH_NOTI";
    public static final String BACKUP_RESTORE_PAGE_THROUGH_NOTIFICATION_EXTRA = "isBackupOrRestore";


    /**
     * Sentinel -1 for "nothing stored". It lies outside the connection state range 0 to 4 below,
     * so it can't be taken for a real state.
     */
    public static final int NO_SAVED_STATE = -1;

    /**
     * connection state
     */
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTING = 2;
    public static final int STATE_DISCONNECTED = 3;
    public static final int STATE_NONE = 4;

    /**
     * connect/disconnect result
     */
    public static final int CONNECT_RESULT_SUCCESS = 0;
    public static final int CONNECT_RESULT_ALREADY_CONNECT = 1;
    public static final int CONNECT_RESULT_FAIL = -1;
    public static final int CONNECT_RESULT_FAIL_BY_DEVICEID = -2;
    public static final int CONNECT_RESULT_FAIL_BY_HOSTMANAGER = -3;
    public static final int CONNECT_RESULT_FAIL_BY_CM = -4;
    public static final int CONNECT_RESULT_FAIL_BY_SAP = -5;
    public static final int CONNECT_RESULT_FAIL_BY_SETUPMANAGER = -6;

    /**
     * transport type
     */
    public static final int TRANSPORT_WIFI = 0x00000001;
    public static final int TRANSPORT_BT = 0x00000002;
    public static final int TRANSPORT_BLE = 0x00000004;
    public static final int TRANSPORT_USB = 0x00000008;
    public static final int TRANSPORT_SCS = 0x00000010;
    public static final int TRANSPORT_MOBILE = 0x00000010;

    /**
     * connection manager message type
     */
    public static final String CONNECTION_MANAGER_MESSAGE_TYPE_LINK_STATE_CHANGED = "connection_manager_message_type_link_state_changed";
    public static final String CONNECTION_MANAGER_MESSAGE_TYPE_ONERROR = "connection_manager_message_type_onerror";

    /**
     * bluetooth state
     */
    public static final int BT_UNPAIRED = 0;
    public static final int BT_DISCONNECTED = 1;
    public static final int BT_CONNECTED = 2;
    public static final int WIFI_DISCONNECTED = 2;
    public static final int GEAR_DISCONNECTED = 1;
    public static final int CONNECT_STATE_CHANGED_MESSAGE = 100;

    /**
     * notification policy changed from where
     */
    public static final int NS_MARKED_FROM_WHEARE_UI = 1;
    public static final int NS_MARKED_FROM_WHEARE_ADD = 2;
    public static final int NS_MARKED_FROM_WHEARE_CHANGED = 3;
    public static final int NS_MARKED_FROM_WHEARE_RECOVERY = 4;

    /**
     * fota update status
     */
    public static final int STATUS_UPDATE_CHECK_START = 1;
    public static final int STATUS_UPDATE_CHECK_FAILED = 2;
    public static final int STATUS_UPDATE_NOT_AVAILABLE = 3;
    public static final int STATUS_UPDATE_DOWNLOAD_START = 4;
    public static final int STATUS_UPDATE_DOWNLOAD_FAILED = 5;
    public static final int STATUS_UPDATE_DOWNLOAD_SUCCESS = 6;
    public static final int STATUS_ESSENTIAL_DOWNLOAD_START = 7;
    public static final int STATUS_ESSENTIAL_DOWNLOAD_FAILED = 8;
    public static final int STATUS_ESSENTIAL_DOWNLOAD_SUCCESS = 9;
    public static final int STATUS_DOWNLOAD_PROGRESS = 10;
    public static final int STATUS_NO_NETWORK = 11;
    public static final int STATUS_UPDATE_DOWNLOAD_URL_NOT_AVAILABLE = 12;
    public static final int STATUS_ESSENIAL_DOWNLOAD_URL_NOT_AVAILABLE = 13;
    public static final int STATUS_DOWNLOAD_NOT_REQUIRED = 14;
    public static final int STATUS_INSTALL_SUCCEED = 15;
    public static final int STATUS_INSTALL_FAILED = 16;

    /**
     * error codes
     */
    public static final int ERROR_WIFIP2P_CONNECT_ERROR = 6;
    public static final int ERROR_WIFIP2P_CONNECT_TIMEOUT = 7;
    public static final int ERROR_WIFIP2P_CONNECT_BUSY = 8;
    public static final int ERROR_WIFIP2P_CONNECT_NOT_SUPPORTED = 9;

    /**
     * service types
     */
    public static final int SERVICE_TYPE_NONE = -1;
    public static final int SCS_SERVICE_TYPE_ALL = 0;
    public static final int BLUETOOTH_SERVICE_TYPE_GATT = 1;
    public static final int BLUETOOTH_SERVICE_TYPE_PAN = 2;
    public static final int BLUETOOTH_SERVICE_TYPE_HFP = 4;
    public static final int BLUETOOTH_SERVICE_TYPE_SPP = 5;
    public static final int BLUETOOTH_SERVICE_TYPE_ALL = 6;

    /**
     * Keys under which the notification attribute priority and size are stored, one pair for
     * Bluetooth and one for BLE.
     */
    public static final String DEVICE_BT_NOTIFICATION_ATTRIBUTE_PRIORITY = "DeviceBTNotificationAttributePriority";
    public static final String DEVICE_BLE_NOTIFICATION_ATTRIBUTE_PRIORITY = "DeviceBLENotificationAttributePriority";
    public static final String DEVICE_BT_NOTIFICATION_SIZE = "DeviceBTNotificationSize";
    public static final String DEVICE_BLE_NOTIFICATION_SIZE = "DeviceBLENotificationSize";

    /**
     * General result codes, where 0 means no error and -1 means unknown. The two larger values are
     * specific error codes.
     */
    public static final int NO_ERROR = 0;
    public static final int UNKNOWN_ERROR = -1;
    public static final int NETWORK_ERROR = 33000;
    public static final int DORMANT_MODE_ERROR = 19012;
}
