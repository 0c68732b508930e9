/*
 * Holds the shared values for the Reminder accessory provider: the Reminder package and provider
 * authority, method and argument strings for ContentResolver.call, bundle keys, retry codes and
 * delays. SAReminderHandler switches on the RetryType codes, and SAReminderHelper maps message ids
 * onto those same codes. The receiver and the helper build their provider calls from these
 * strings.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SAReminderConstants {

    public static final int INTERFACE_VERSION_PROVIDER_CALL_FILE_URI_BASE = 2;
    /**
     * Bound used by SAReminderHelper.needToCompression: a "list" array of 101 or more entries
     * calls for compression, and exactly 100 does not.
     */
    public static final int MAX_REMINDER_COUNT                            = 100;

    /**
     * Every ContentResolver.call in the shown code targets this authority.
     */
    public static final Uri AUTHORITY_URI_REMINDER = Uri.parse("content://com.samsung.android.app.reminder");
    static final String PACKAGE_GEAR_O_PLUGIN = "com.samsung.android.gearoplugin";
    static final String PACKAGE_GEAR_G_PLUGIN = "com.samsung.android.geargplugin";
    static final String PACKAGE_GEAR_P_PLUGIN = "com.samsung.android.gearpplugin";
    public static final String REMINDER_PACKAGE = "com.samsung.android.app.reminder";
    public static final String REMINDER_RECEIVER_CLASS = REMINDER_PACKAGE + ".gear.receiver.GearReceiver";

    public static final int REMINDER_BASE_VERSIONCODE = 120100000;
    public static final int REMINDER_10_VERSIONCODE = 1000000000;
    public static final int REMINDER_DYNAMIC_PLUGIN_VERSIONCODE = 140414001;
    public static final int REMINDER_GEAR_G_VERSIONCODE = 140201000;

    /**
     * Method name for command calls; a GEAR_ARG_* string travels as the call's arg to choose the
     * command.
     */
    public static final String GEAR_METHOD_CMD = "gear-method-command";
    public static final String GEAR_ARG_UPDATE_CONNECTION_INFO = "gear-update-connection-info";
    public static final String GEAR_ARG_UPDATE_CLEAR_GM_IGNORE = "gear-update-clear-gm-ignore";

    public static final String GEAR_ARG_MESSAGE = "gear-message";

    public static final String GEAR_ARG_SEND_SUCCESS = "gear-send-success";

    public static final String GEAR_ARG_UPDATE_GEAR_INFO = "gear-update-gear-info";

    public static final String GEAR_ARG_REQ_WRITE_FILE_URI = "gear-req-write-file-uri";

    public static final String GEAR_PROVIDER_CALL_KEY_CONNECTED_DEVICE_ID = "connected_device_id";

    public static final String GEAR_PROVIDER_CALL_KEY_PEER_ID = "peer_id";

    public static final String GEAR_PROVIDER_CALL_KEY_MIN_INTERFACE_SUPPORT_VERSION = "min_interface_support_version";

    public static final String GEAR_PROVIDER_CALL_KEY_SEND_ONLY_MESSAGE = "send_only_message";

    public static final String GEAR_PROVIDER_CALL_KEY_JSON_FILE_URI = "json_file_uri";

    public static final String GEAR_PROVIDER_CALL_KEY_SEQUENCE_NUMBER = "sequence_number";

    /**
     * key name for connect info address
     */
    public static final String GEAR_PROVIDER_CALL_KEY_CONNECT_INFO_ADDRESS = "device_address";

    /**
     * key name for connection start time
     */
    public static final String GEAR_PROVIDER_CALL_KEY_CONNECTION_START_TIME = "connection_start_time";

    /**
     * Matched by exact name against the connected device in the receiver, where a match sends the
     * clear-gm-ignore command. The list is unmodifiable, so callers cannot change it.
     */
    public static final List<String> REMINDER_NOT_SUPPORT_DEVICE_LIST =
            Collections.unmodifiableList(Arrays.asList("Gear S2", "Gear O", "Gear A"));

    /**
     * In each of the three pairs below, the _PREF string is the method name passed to
     * ContentResolver.call, and the _VALUE string is the key read back from the returned bundle.
     */
    public static final String FIRST_LAUNCH_PREF = "firstLaunch";
    public static final String FIRST_LAUNCH_VALUE = "firstLaunch";

    public static final String IS_GEAR_SYNC_SUPPORTED_PREF = "getIsGearSyncSupported";
    public static final String IS_GEAR_SYNC_SUPPORTED_VALUE = "is_gear_sync_supported";

    public static final String IS_COMPRESSION_SYNC_AVAILABLE_PREF = "getIsCompressionSyncAvailable";
    public static final String IS_COMPRESSION_SYNC_AVAILABLE_VALUE = "is_compression_sync_available";

    public static final String METHOD_SET_IS_COMPRESSION_AVAILABLE = "SetIsCompressionAvailable";

    public static final String KEY_IS_COMPRESSION_AVAILABLE = "is_compression_available";

    public static final class ConnectStatus {
        public static final int NONE = -1;
        public static final int FINDING_PEER = 1;
        public static final int FOUND_PEER = 2;
        public static final int SERVICE_CONNECTING = 3;
        public static final int SERVICE_CONNECTED = 4;
    }

    /**
     * Used as Message.what by SAReminderHandler. The first two trigger the provider's retry
     * methods, and five message kinds are resent. MSG_GEAR_UPDATE reaches the default case there
     * and does nothing. The helper's value 0 for unmapped ids matches none of these.
     */
    public static final class RetryType {
        public static final int MSG_REQUEST_SERVICE = 1;
        public static final int MSG_FIND_PEER = 2;
        public static final int MSG_MOBILE_UPDATE = 3;
        public static final int MSG_NOTIFICATION = 4;
        public static final int MSG_MOBILE_NOTIACTION = 5;
        public static final int MSG_SORT_TYPE_UPDATE = 6;
        public static final int MSG_GEAR_UPDATE = 7;
        public static final int MSG_SPACE_CATEGORY_MOBILE_UPDATE = 8;
    }

    /**
     * SAReminderHandler resends while the attempt count is below 3, so a message gets at most
     * three resends.
     */
    public static final int MAX_RETRY_COUNT = 3;

    public static final int STOP_SELF_SERVICE_DELAY = 60 * 1000;
    public static final int FIND_PEER_DELAY = 3 * 1000;
    public static final int STOP_SERVICE_DELAY = 1000;
    public static final int RETRY_SERVICE_ACK_DELAY = 1000;
    public static final int RETRY_SERVICE_DELAY = 15000;

    public static final String INTENT_TEMP_CACHE_FILE_PREFIX = "temp_";
    public static final String INTENT_TEMP_CACHE_FOLDER = "reminder_temp";

    public static final int REMINDER_DATA_CHANNEL_ID = 103;
}
